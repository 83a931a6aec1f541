// Stand-in for the maker's library (not available): small string and number helpers.
package fr.brarator.library;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Random;

public class Utils {

    private static final Random RANDOM = new Random();

    /** A random int between min and max, both included. */
    public static int randInt(int min, int max) {
        return RANDOM.nextInt(max - min + 1) + min;
    }

    /** Base64 (no line breaks) of the UTF-8 bytes of s. */
    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /** "" for null or "null", s otherwise. */
    public static String nullFilter(String s) {
        return s == null || s.equals("null") ? "" : s;
    }
}
