/*
 * Fills the static configuration fields in Constants that the rest of the app reads, then starts
 * FirstAnimation. The server URL comes from shared preferences, with the production URL of
 * ConfigAppsBaseURL as the fallback. The colours and images created here must exist before
 * MainActivity runs, or MainActivity restarts this activity.
 */
package fr.brarator.refacto;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import fr.brarator.refacto.activities.FirstAnimation;
import fr.brarator.refacto.configApp.ConfigAppsBaseURL;
import fr.brarator.refacto.configApp.CustomColor;
import fr.brarator.refacto.configApp.CustomImage;
import fr.brarator.refacto.utils.Constants;

public class SplashScreen extends AppCompatActivity {

    private Button btnF, btnS;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init configuration from add configuration java
        ConfigAppsBaseURL configAppsBaseURL = new ConfigAppsBaseURL();
        configAppsBaseURL.init(this);
        //---------
        Constants.COMPANY_URL = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.SERVER_VALUE_PREFS, configAppsBaseURL.BASE_URL_PROD);
        Constants.nameClient = configAppsBaseURL.nameClient;
        Constants.nameApp = configAppsBaseURL.nameApp;
        Constants.urlForgetLogin = configAppsBaseURL.URL_FORGET_LOGIN;
        Constants.urlForgetPwd = configAppsBaseURL.URL_FORGET_PWD;

        Log.e("name ",Constants.nameClient+" build "+BuildConfig.FLAVOR);

        Constants.customColor = new CustomColor();
        Constants.customColor.init(this);
        Constants.customImage = new CustomImage();
        Constants.customImage.init(this);

        // status bar color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(BuildConfig.FLAVOR.equals("HabitatdeLaVienne"))
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Same status bar rule as MainActivity: dark icons only for the HabitatdeLaVienne
            // flavour, and the configured colour for all flavours.
            getWindow().setStatusBarColor(Constants.customColor.appColorStatus);
        }

        setContentView(R.layout.activity_splash);
        // change activity
        Intent intent = new Intent(SplashScreen.this, FirstAnimation.class);
        // This activity is not finished, so it stays on the back stack beneath FirstAnimation.
        startActivity(intent);
    }
}
