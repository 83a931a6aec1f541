/*
 * Hosts the app's screens as fragments in one container, styled from the colour and image settings
 * held in Constants. onCreate styles the toolbar, background and status bar, then installs
 * LoginFragment as the root screen. Later screens are swapped in by changeFragment or
 * changeFragmentWithTransition; each swap pushes a back-stack entry, which onBackPressed pops.
 * Fragments, adapters and views ask for swaps by posting ApplicationEvents on the default
 * EventBus. This activity is subscribed from onCreate until onDestroy.
 */
package fr.brarator.refacto;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fr.brarator.refacto.configApp.CustomImage;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.fragments.LoginFragment;
import fr.brarator.refacto.models.FragmentTrasitionModel;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.Logr;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private Toolbar toolbar;
    private ImageView toolbarLogo;
    private String TAG = "MainfActivity" ;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored straight after the process was killed, the configuration SplashScreen sets is
        // missing: start again from SplashScreen.
        if (Constants.customColor == null) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return;
        }
        // Registration comes after the early return, so an instance that immediately redirects to
        // SplashScreen never subscribes to events.
        setContentView(R.layout.activity_main);

        // to get certains events from different fragments
        EventBus.getDefault().register(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // important to set color of toolbar
        frameLayout = (FrameLayout) findViewById(R.id.frameContainer);
        toolbar.setBackgroundColor(Constants.customColor.appColorBar);

        //--- to put images customizable
        toolbarLogo = (ImageView) findViewById(R.id.toolbar_logo);
        // reset image
        toolbarLogo.setImageResource(0);
        // new editor custom image
        Constants.customImage = new CustomImage();
        // A fresh CustomImage replaces whatever instance Constants held, so every later reader of
        // Constants.customImage sees this one.
        Constants.customImage.init(this);
        // put photo
        toolbarLogo.setImageResource(Constants.customImage.appLogoImage);

        // Background priority is login image, then home image, then plain colour, where a resource
        // id of 0 means that image is not set. For example, login 0 with a non-zero home id gives
        // the home image.
        if (Constants.customImage.appFondLoginImage == 0)
            if(Constants.customImage.appFondHomeImage == 0)
                frameLayout.setBackgroundColor(Constants.customColor.appColorBg);
            else
                frameLayout.setBackgroundResource(Constants.customImage.appFondHomeImage);
        else
            frameLayout.setBackgroundResource(Constants.customImage.appFondLoginImage);

        // status bar color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the HabitatdeLaVienne flavour asks for dark status bar icons, while every
            // flavour gets the configured status bar colour.
            if(BuildConfig.FLAVOR.equals("HabitatdeLaVienne"))
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Constants.customColor.appColorStatus);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // LoginFragment is the root and is not added to the back stack. With no pushed screens,
        // Back therefore reaches the finishAffinity branch of onBackPressed.
        ft.replace(R.id.frameContainer, LoginFragment.newInstance());
        ft.commitAllowingStateLoss();


    }

    /**
     * Because super is not called, no fragment state is written, so a recreated activity starts
     * over from onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }

    public void changeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContainer, fragment);
        // The entry is named after the fragment's class, and pushed screens are popped one at a
        // time by onBackPressed.
        ft.addToBackStack(fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // On the root screen, Back closes this activity and the activities below it in the task,
        // instead of returning to SplashScreen or FirstAnimation.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            finishAffinity();

    }

    public void changeFragmentWithTransition(Fragment fragment, List<FragmentTrasitionModel> transitions) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContainer, fragment);
        ft.addToBackStack(fragment.getClass().getName());

        // Each model pairs a view in the current screen with a transition name. An empty list
        // gives a plain replace.
        for (FragmentTrasitionModel transition : transitions) {
            ft.addSharedElement(transition.getView(), transition.getTransitionName());
        }
        ft.commit();
    }


    //------------------------- these events come from different fragments/adapters/views
    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeFragment event) {
        // The Handler is bound to the looper of the thread that delivers the event, which for
        // EventBus's default mode is the poster's thread. Posting defers the swap until the
        // current dispatch has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeFragment(event.fragment);
            }
        });
    }

    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeFragmentWithTransition event) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeFragmentWithTransition(event.fragment, event.transitions);
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logr.i(TAG, "*****onDestroy*****") ;
        EventBus.getDefault().unregister(this);
    }

}
