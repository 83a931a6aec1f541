// Stand-in for the maker's library (not available): the library's own saved login settings.
package fr.brarator.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static final String IS_USER_REMEMBERED = "library_is_user_remembered";
    public static final String LOGIN = "library_login";
    public static final String PASS = "library_pass";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fr.brarator.library", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
