// Stand-in for the unserved AwesomeSplash library: shows the configured background colour and logo, then
// calls animationsFinished() once the configured animation time has passed.
package com.viksaa.sssplash.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigSplash config = new ConfigSplash();
        initSplash(config);

        FrameLayout root = new FrameLayout(this);
        if (config.getBackgroundColor() != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, config.getBackgroundColor()));
        }
        ImageView logo = new ImageView(this);
        logo.setImageResource(config.getLogoSplash());
        root.addView(logo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // The library plays its reveal and logo animations. This stub only waits for the sum of
        // the two durations, 2000 ms with the defaults, before calling animationsFinished().
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                animationsFinished();
            }
        }, config.getAnimCircularRevealDuration() + config.getAnimLogoSplashDuration());
    }
}
