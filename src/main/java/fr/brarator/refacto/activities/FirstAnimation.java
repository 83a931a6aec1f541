package fr.brarator.refacto.activities;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.MainActivity;
import fr.brarator.refacto.R;
import fr.brarator.refacto.utils.Constants;

/**
 * Splash screen; when its animation ends it opens MainActivity.
 */
public class FirstAnimation extends AwesomeSplash {

    @Override
    public void initSplash(ConfigSplash configSplash) {
        int colorApp;

        // FLAVOR is fixed at build time ("ToulonHabitat" here), so colorApp is white.
        if (BuildConfig.FLAVOR.equals("VarHabitat")) {
            colorApp = R.color.color_varhabitat;
        } else {
            colorApp = R.color.color_white;
        }
        // For this flavor the logo comes from Constants.customImage, which must already be
        // initialised or this throws.
        if (BuildConfig.FLAVOR.equals("HabitatdeLaVienne")) {
            configSplash.setLogoSplash(R.drawable.logo_splash);
        }else {
            configSplash.setLogoSplash(Constants.customImage.appLogoImage);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //dark status bar icons for the HabitatdeLaVienne flavor
            if (BuildConfig.FLAVOR.equals("HabitatdeLaVienne")) {
                View view = getWindow().getDecorView();
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            Window window = getWindow();
            window.setStatusBarColor(Constants.customColor.appColorStatus);
        }

        // colorApp is a colour resource id, not an ARGB value; the splash library's setters take
        // ids.
        configSplash.setBackgroundColor(colorApp);
        configSplash.setAnimCircularRevealDuration(1000); //int ms
        configSplash.setTitleTextColor(colorApp);

        configSplash.setPathSplashStrokeColor(colorApp);
        configSplash.setPathSplashFillColor(colorApp); //path object filling color
    }

    @Override
    public void animationsFinished() {

        //open the main screen

        Intent intent = new Intent(this,MainActivity.class);
        // The splash is not finished here, so Back from MainActivity can return to it.
        startActivity(intent);
    }
}
