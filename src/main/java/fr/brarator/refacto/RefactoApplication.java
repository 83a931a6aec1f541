/*
 * Keeps the running Application in a static field set in onCreate, so getContext and getInstance
 * only work after that point. It also loads one bold typeface from assets on first use.
 */
package fr.brarator.refacto;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.support.v7.app.AppCompatDelegate;

@SuppressWarnings("deprecation")
public class RefactoApplication extends Application {

    private Typeface variableBoldFont;

    private static RefactoApplication APPLICATION = null;
    @Override
    public void onCreate() {
        super.onCreate();

        APPLICATION = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The builder enables no detections, so the installed VM policy checks nothing.
        StrictMode.setVmPolicy(builder.build());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static Context getContext(){
        return APPLICATION.getApplicationContext();
    }

    public static RefactoApplication getInstance(){
        return APPLICATION;
    }

    public Typeface getVariableBoldFont(){
        // The font is loaded once. A failed load is swallowed, so null is returned and the load is
        // tried again on the next call.
        if (variableBoldFont == null) {
            try {
                variableBoldFont = Typeface.createFromAsset(getAssets(),"fonts/Variable Bold.ttf");
            } catch (Exception e) {
            }
        }
        return variableBoldFont;
    }

}
