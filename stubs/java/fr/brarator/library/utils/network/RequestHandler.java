// Stand-in for the maker's library (not available): the default Volley error listener, which only logs.
package fr.brarator.library.utils.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RequestHandler {

    public static Response.ErrorListener errorListener(final String tag) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "Network error: " + error, error);
            }
        };
    }
}
