// Stand-in for the maker's library (not available): a Volley multipart/form-data POST carrying the session cookie.
package fr.brarator.library;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;

import fr.brarator.library.utils.network.SimpleRequest;

public class MultipartRequest extends Request<String> {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String boundary = "----BraratorBoundary" + System.currentTimeMillis();
    private final String phpSessId;
    private final String serverId;
    private final Response.Listener<String> listener;
    private final Map<String, String> params;
    private final Map<String, Bitmap> bitmaps;
    private final Map<String, File> files;

    public MultipartRequest(String url, String phpSessId, String serverId, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, Map<String, String> params,
                            Map<String, Bitmap> bitmaps, Map<String, File> files) {
        super(Method.POST, url, errorListener);
        this.phpSessId = phpSessId;
        this.serverId = serverId;
        this.listener = listener;
        this.params = params;
        this.bitmaps = bitmaps;
        this.files = files;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return SimpleRequest.sessionHeaders(phpSessId, serverId);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() == null || e.getKey().isEmpty())
                        continue;
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
                }
            }
            if (bitmaps != null) {
                for (Map.Entry<String, Bitmap> e : bitmaps.entrySet()) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    e.getValue().compress(Bitmap.CompressFormat.JPEG, 75, jpeg);
                    writePart(out, e.getKey(), e.getKey(), "image/jpeg", jpeg.toByteArray());
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    String type = URLConnection.guessContentTypeFromName(e.getValue().getName());
                    writePart(out, e.getKey(), e.getValue().getName(),
                            type == null ? "application/octet-stream" : type, readFile(e.getValue()));
                }
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot build the multipart body", e);
        }
        return out.toByteArray();
    }

    private void writePart(ByteArrayOutputStream out, String name, String fileName, String type, byte[] data) {
        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n");
        out.write(data, 0, data.length);
        write(out, "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF8);
        out.write(b, 0, b.length);
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return SimpleRequest.parseUtf8(response);
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null)
            listener.onResponse(response);
    }
}
