/*
 * Answers whether a network connection is up and shows a standard no-network message. One instance
 * is created eagerly; getInstance stores the application context in a static field, and isOnline
 * depends on that having happened at least once with a non-null context.
 */
package fr.brarator.refacto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import fr.brarator.refacto.R;

public class NetworkUtils {
    private static NetworkUtils instance = new NetworkUtils();

    /**
     * Static and set to the application context, so it is shared by all callers and does not keep
     * an activity alive.
     */
    static Context context;
    ConnectivityManager connectivityManager;
    boolean connected = false;

    public static NetworkUtils getInstance(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
        return instance;
    }

    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();
            return connected;


        } catch (Exception e) {
            // On any exception, including a null context, the error is logged and the last
            // computed value is returned, which is false before any successful check.
            Log.v("connectivity", e.toString());
        }
        return connected;
    }

    public static void showNetworkSnackBar(View aRootView) {
        Snackbar snackbar = Snackbar.make(aRootView, R.string.network_error, Snackbar.LENGTH_LONG);
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
