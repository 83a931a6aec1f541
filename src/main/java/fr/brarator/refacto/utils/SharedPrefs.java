package fr.brarator.refacto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own saved values: the registration token and security code.
 */
public class SharedPrefs {

    public static final String TOKEN = "token";
    public static final String SECURITY_CODE = "security_code";

    private static SharedPreferences prefs(Context context) {
        // Every value shares this one private preferences file. Keys are the constants above.
        return context.getSharedPreferences("fr.brarator.refacto", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply() writes to disk in the background, but readers in this process see the new value
        // at once.
        prefs(context).edit().putString(key, value).apply();
    }

    // Never null: an unknown key gives "".
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
