// Stand-in for the maker's library (not available): a Volley string request that carries the session cookie.
package fr.brarator.library.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SimpleRequest extends StringRequest {

    private final String phpSessId;
    private final String serverId;
    private Priority priority = Priority.NORMAL;

    public SimpleRequest(int method, String url, String phpSessId, String serverId,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.phpSessId = phpSessId;
        this.serverId = serverId;
    }

    public void setPriority(Request.Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return sessionHeaders(phpSessId, serverId);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return parseUtf8(response);
    }

    /** Headers with "Cookie: PHPSESSID=..; SERVERID=.." (null parts left out). */
    public static HashMap<String, String> sessionHeaders(String phpSessId, String serverId) {
        HashMap<String, String> headers = new HashMap<>();
        String cookie = "";
        if (phpSessId != null)
            cookie = "PHPSESSID=" + phpSessId;
        if (serverId != null)
            cookie += (cookie.isEmpty() ? "" : "; ") + "SERVERID=" + serverId;
        if (!cookie.isEmpty())
            headers.put("Cookie", cookie);
        return headers;
    }

    /** Decodes the body with the Content-Type charset, UTF-8 when none is given. */
    public static Response<String> parseUtf8(NetworkResponse response) {
        try {
            // Volley's own StringRequest falls back to ISO-8859-1 instead, so without this
            // override a reply that names no charset would decode differently.
            String s = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
