// Stand-in for the maker's library (not available): the library's debug logger.
package fr.brarator.library.utils;

import android.util.Log;

public class Logr {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
