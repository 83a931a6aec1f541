// Stand-in for the maker's library (not available): the login exchange, which fills BraratorManager.
package fr.brarator.library.utils.network;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import fr.brarator.library.utils.BraratorManager;

public class Authenticate extends NetworkProcess {

    private static final String TAG = "Authenticate";

    private final NetworkResponseListener listener;
    private final String baseUrl;
    private final String email;
    private final String password;

    public Authenticate(NetworkResponseListener listener, String baseUrl, String email, String password) {
        this.listener = listener;
        this.baseUrl = baseUrl;
        this.email = email;
        this.password = password;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(baseUrl + "/ws/soap/Authenticate").openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] form = ("email=" + URLEncoder.encode(email, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(form);
            os.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "fail";

            String phpSessId = null;
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (!"Set-Cookie".equalsIgnoreCase(header.getKey()))
                    continue;
                for (String cookie : header.getValue()) {
                    String pair = cookie.split(";")[0].trim();
                    if (pair.startsWith("PHPSESSID="))
                        phpSessId = pair.substring("PHPSESSID=".length());
                }
            }

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                body.write(buf, 0, n);
            in.close();

            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (json.has("error") || phpSessId == null)
                return "fail";
            JSONObject auth = json.getJSONObject("authenticate");
            if (!"success".equals(auth.optString("status")))
                return "fail";

            BraratorManager manager = BraratorManager.getInstance();
            manager.setPhpSessId(phpSessId);
            manager.setIdentityId(auth.getString("identityId"));
            manager.setServerId(auth.isNull("serverId") ? null : auth.getString("serverId"));
            return "success";
        } catch (Exception e) {
            Log.e(TAG, "Login failed", e);
            return "fail";
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String status) {
        NetworkResponseListener target = listener != null ? listener : networkListener;
        if (target != null)
            target.onAuthenticationResponse(status);
    }
}
