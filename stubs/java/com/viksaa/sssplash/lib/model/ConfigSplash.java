// Stand-in for the unserved AwesomeSplash library: the splash settings (resource ids and durations).
package com.viksaa.sssplash.lib.model;

public class ConfigSplash {

    private int logoSplash;
    private int backgroundColor;
    private int animCircularRevealDuration = 1000;
    private int animLogoSplashDuration = 1000;
    private int titleTextColor;
    private int pathSplashStrokeColor;
    private int pathSplashFillColor;

    public int getLogoSplash() {
        return logoSplash;
    }

    public void setLogoSplash(int logoSplash) {
        this.logoSplash = logoSplash;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getAnimCircularRevealDuration() {
        return animCircularRevealDuration;
    }

    public void setAnimCircularRevealDuration(int animCircularRevealDuration) {
        this.animCircularRevealDuration = animCircularRevealDuration;
    }

    public int getAnimLogoSplashDuration() {
        return animLogoSplashDuration;
    }

    /**
     * The title and path colours are only stored in this stub; nothing reads them, and no title or
     * path is drawn, unlike in the library.
     */
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setPathSplashStrokeColor(int pathSplashStrokeColor) {
        this.pathSplashStrokeColor = pathSplashStrokeColor;
    }

    public void setPathSplashFillColor(int pathSplashFillColor) {
        this.pathSplashFillColor = pathSplashFillColor;
    }
}
