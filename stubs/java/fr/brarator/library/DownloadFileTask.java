// Stand-in for the maker's library (not available): downloads a URL with the session cookie into a file.
package fr.brarator.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<String, Integer, String> {

    private final Context context;
    private final String phpSessId;
    private final String completeName;
    private final ProgressDialog progressDialog;

    public DownloadFileTask(Context context, String phpSessId, String completeName, ProgressDialog progressDialog) {
        this.context = context;
        this.phpSessId = phpSessId;
        this.completeName = completeName;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    /** Returns null when the file was saved, else the error message. */
    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (phpSessId != null)
                conn.setRequestProperty("Cookie", "PHPSESSID=" + phpSessId);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "HTTP " + conn.getResponseCode();
            int length = conn.getContentLength();
            File dir = context.getExternalFilesDir(null);
            if (dir == null)
                dir = context.getFilesDir();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, completeName));
            byte[] buf = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (isCancelled())
                    break;
                out.write(buf, 0, n);
                total += n;
                if (length > 0)
                    publishProgress((int) (total * 100 / length));
            }
            out.close();
            in.close();
            return null;
        } catch (Exception e) {
            Log.e("DownloadFileTask", "Download failed", e);
            return e.toString();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismiss();
    }
}
