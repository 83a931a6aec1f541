/*
 * Hosts the dashboard's fragment container and toolbar, and themes them from the shared Constants
 * colour and image settings that onCreate rebuilds. Fragments are swapped through changeFragment,
 * which ChangeFragment events reach via EventBus. ChangeTabTitle and ChangeTabTitleString events
 * switch the toolbar between two states: a home state with the logo and a disconnect icon that
 * asks for confirmation, and a titled state with a back button and a house icon that restarts the
 * dashboard. The activity registers with EventBus after setContentView and unregisters in
 * onDestroy, so subscribers only touch views that already exist.
 */
package fr.brarator.refacto.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;

import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.MainActivity;
import fr.brarator.refacto.R;
import fr.brarator.refacto.SplashScreen;
import fr.brarator.refacto.configApp.CustomColor;
import fr.brarator.refacto.configApp.CustomImage;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.fragments.DashboardFragment;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.JSONParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DashboardActivity extends AppCompatActivity {

    private GoogleApiClient client;
    private ImageView backBtn;
    private TextView tabTitle;
    private Toolbar mToolbar;
    private FrameLayout frameLayout;
    private static String message1="The elevator C is broken";
    private static String message2=" In the next month: The building will be under work";
    private static String message3=" In the next week: The car park will be under work";

    private ImageView toolbarLogo;
    private ImageView disconnect;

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

        // Window.setStatusBarColor exists only from API 21, hence the version check around the
        // whole status bar block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          //   Dark status bar icons for the HabitatdeLaVienne flavor
            if (BuildConfig.FLAVOR.equals("HabitatdeLaVienne")) {
                View view = getWindow().getDecorView();
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            Window window = getWindow();
            // Reads Constants.customColor before it is rebuilt further down, so the colour used is
            // whatever an earlier screen left there.
            window.setStatusBarColor(Constants.customColor.appColorStatus);
        }
        setContentView(R.layout.activity_home);
        EventBus.getDefault().register(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        backBtn = (ImageView) findViewById(R.id.back_btn);
        toolbarLogo = (ImageView) findViewById(R.id.toolbar_logo);
        tabTitle=(TextView) findViewById(R.id.tabTitle);
        disconnect = (ImageView) findViewById(R.id.disconnect);
        frameLayout=(FrameLayout)findViewById(R.id.frameContainer);
        setSupportActionBar(mToolbar);



        // Both shared settings objects are replaced with fresh instances initialised from this
        // activity; every colour and image read below, in changeFragment and in AlertDialogCreate
        // comes from these instances.
        Constants.customColor =new CustomColor();
        Constants.customColor.init(this);
        Constants.customImage = new CustomImage();
        Constants.customImage.init(this);
        mToolbar.setBackgroundColor(Constants.customColor.appColorBar);
        // Resource id 0 clears the current drawable before the logo from customImage is set.
        toolbarLogo.setImageResource(0);
        Constants.customImage =new CustomImage();
        Constants.customImage.init(this);
        toolbarLogo.setImageResource(Constants.customImage.appLogoImage);
        // A home background image wins when non-zero, then a non-zero homeBgColor, else
        // appColorBg; for example appFondHomeImage 0 and homeBgColor 0 gives appColorBg.
        if(Constants.customImage.appFondHomeImage==0){
            if(Constants.customColor.homeBgColor==0){
                frameLayout.setBackgroundColor(Constants.customColor.appColorBg);
            }else {
                frameLayout.setBackgroundColor(Constants.customColor.homeBgColor);
            }
        }else {
            frameLayout.setBackgroundResource(Constants.customImage.appFondHomeImage);
        }
        // SRC_ATOP tints only the icon's opaque pixels with homeColorBarBtn, so the icon shape is
        // kept.
        backBtn.setColorFilter(
                Constants.customColor.homeColorBarBtn,
                PorterDuff.Mode.SRC_ATOP
        );
        disconnect.setColorFilter(
                Constants.customColor.homeColorBarBtn,
                PorterDuff.Mode.SRC_ATOP
        );
        tabTitle.setTextColor(Constants.customColor.homeColorTitleBar);
        disconnect.setVisibility(View.VISIBLE);
        // Initial disconnect action logs out without confirmation; the title events below replace
        // this listener.
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it in the task, so
                // MainActivity becomes the only screen and back cannot return here.
                finishAffinity();
                startActivity(new Intent(DashboardActivity.this, MainActivity.class));
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
        });


        //show the message passed along by the popup
        if (getIntent().getExtras() != null) {
            // Only the presence of "comeFromPopup" matters; its value is never read, and the
            // dialog body comes from the "message" extra.
            if (getIntent().hasExtra("comeFromPopup")) {
                new MaterialDialog.Builder(this)
                        .title("")
                        .iconRes(R.drawable.ibeacon)
                        .content(getIntent().getStringExtra("message"))
                        .positiveText("Ok")
                        .maxIconSize(160)
                        .show();
            }
        }

        // The first DashboardFragment is committed without a back stack entry, so it stays at the
        // bottom: onBackPressed finishes the task once the stack count reaches 0.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContainer, DashboardFragment.newInstance());
        ft.commit();









    }

    /**
     * A back stack entry named after the fragment's class is popped back to when present;
     * otherwise the fragment replaces the container and is recorded under that same name.
     */
    public void changeFragment(Fragment fragment) {
        //Check for activity state before loading the fragment
        if (!isDestroyed() && !isFinishing()) {
            if(fragment.getClass().getName().equals("MyDocumentFragment")){
                if(Constants.customImage.appFondDocumentImage==0){
                    if(Constants.customColor.homeBgColor==0){
                        frameLayout.setBackgroundColor(Constants.customColor.appColorBg);
                    }else {
                        frameLayout.setBackgroundColor(Constants.customColor.homeBgColor);
                    }
                }else {
                    frameLayout.setBackgroundResource(Constants.customImage.appFondDocumentImage);
                }
            }
            String fragmentTag = fragment.getClass().getName();
            FragmentManager fm = getSupportFragmentManager();
            // Once the state is saved (in the background) popping throws, so the screen is added.
            boolean fragmentPopped = !fm.isStateSaved() && fm.popBackStackImmediate(fragmentTag, 0);
            if (!fragmentPopped && fm.findFragmentByTag(fragmentTag) == null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_NONE)
                        .replace(R.id.frameContainer, fragment);
                ft.addToBackStack(fragment.getClass().getName());
                // commitAllowingStateLoss permits the commit after state is saved, and
                // executePendingTransactions runs it at once so the new fragment is in place
                // before this method returns.
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }
    }

    /**
     * new Handler() binds to the looper of the thread delivering the event, so changeFragment runs
     * in a later message on that thread rather than inside the poster's call.
     */
    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeFragment event) {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                changeFragment(event.fragment);

            }
        });
    }

    /**
     * title is a string resource id; 0 selects the home toolbar state, and any other value is
     * shown as the title with the back button and house icon.
     */
    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeTabTitle event) {
        if (event.title == 0){
            tabTitle.setVisibility(View.INVISIBLE);
            toolbarLogo.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
            disconnect.setImageResource(R.drawable.deconnexion_icon);
            disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogCreate();
                }
            });
        }
        else{
            tabTitle.setText(event.title);
            tabTitle.setVisibility(View.VISIBLE);
            toolbarLogo.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
            disconnect.setVisibility(View.VISIBLE);
            disconnect.setImageResource(R.drawable.house_promo);
            disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAffinity();
                    // finishAffinity plus a fresh DashboardActivity rebuilds the dashboard with an
                    // empty back stack and the home fragment.
                    startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                }
            });

        }
    }

    /**
     * Same switch as the resource-id event, keyed on an empty string instead of 0; titleString
     * must not be null or length() throws.
     */
    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeTabTitleString event) {
        if (event.titleString.length() == 0){
            tabTitle.setVisibility(View.INVISIBLE);
            toolbarLogo.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
            disconnect.setImageResource(R.drawable.deconnexion_icon);
            disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogCreate();
                }
            });
        }
        else{
            tabTitle.setText(event.titleString);
            tabTitle.setVisibility(View.VISIBLE);
            toolbarLogo.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
            disconnect.setVisibility(View.VISIBLE);
            disconnect.setImageResource(R.drawable.house_promo);
            disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAffinity();
                    startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                }
            });

        }
    }

    /**
     * Confirms logout: "Oui" finishes the task, empties JSONParser's four lease lists and opens
     * MainActivity, while "Non" only dismisses the dialog.
     */
    public  void AlertDialogCreate(){

        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);

        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle(R.string.deconnexion);
        builder.setMessage(R.string.Request_deconnexion);

        builder.setPositiveButton("Oui",null);
        builder.setNegativeButton("Non",null);

        // Add the buttons.
        builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finishAffinity();
                JSONParser.logementBailArray.clear();
                JSONParser.stationnementBailArray.clear();
                JSONParser.garageBailArray.clear();
                JSONParser.jardinBailArray.clear();
                startActivity(new Intent(DashboardActivity.this, MainActivity.class));
            }
        }).create();
        builder.setNegativeButton("Non", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).create();
        final AlertDialog dialog = builder.create();
        // AlertDialog creates its buttons during show(), so getButton must follow this call to get
        // non-null buttons to style.
        dialog.show();
        //For alertDialog button customisations
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Constants.customColor.appColorCancelBtnBg);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        (dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setGravity(Gravity.CENTER);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The cast relies on the dialog's buttons sitting in a LinearLayout; the 20 pixel right
        // margin separates "Non" from "Oui".
        LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        negativeButtonLL.rightMargin = 20;
        negativeButton.setLayoutParams(negativeButtonLL);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Constants.customColor.appColorActionBtnBg);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        (dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        // The count only covers entries added by changeFragment, since the initial dashboard
        // fragment is not on the back stack.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if(count > 0){
            // Popping one entry returns to the previous screen, and the disconnect icon is reset
            // to deconnexion_lgmp.
            getSupportFragmentManager().popBackStack();
            disconnect.setImageResource(R.drawable.deconnexion_lgmp);
        }else{
            // With an empty stack the whole task is finished rather than returning to an earlier
            // activity.
            finishAffinity();
        }
    }

    private void askPhoneCallPermission(){
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CALL_PHONE
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus drops its reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
