/*
 * Handles files the app gets from the server or from a picker. download starts a background
 * download task behind a cancelable progress dialog. base64DecodeFile writes a Base64 payload to
 * disk and offers to open it, and copyToDataFolder copies a picked document into local storage.
 * Both of those place files in the folder chosen by getDataFolder, which prefers external storage
 * and falls back to the app's internal files directory. User-facing messages are French text
 * written in the code.
 */
package fr.brarator.refacto.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import fr.brarator.library.DownloadFileTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileHelper {

    /**
     * Returns as soon as the task is started; the download runs asynchronously, and the session
     * id, target name and dialog are all handed to the task.
     */
    public static void download(final Context context, String downloadUrl, String completeName, String phpSessId) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Téléchargement en cous ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        final DownloadFileTask downloadTask = new DownloadFileTask(context, phpSessId, completeName, progressDialog);
        Log.i("downloadUrl",downloadUrl);
        downloadTask.execute(downloadUrl);
        // Cancelling the dialog, which is allowed because it is cancelable, asks the task to stop
        // with thread interruption allowed.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    public static void base64DecodeFile(final Context context, String fileName, String fileInBase64) {
        // Input that is not valid Base64 throws IllegalArgumentException, which is not caught
        // here.
        byte[] pdfAsBytes = Base64.decode(fileInBase64, Base64.DEFAULT);

        File folder = getDataFolder(context);
        // The file goes into the data folder under the given name, and a file of the same name
        // there is overwritten.
        File file = new File(folder, fileName);

        // A write failure is shown and no viewer is launched.
        try {
            FileOutputStream os = new FileOutputStream(file);
            os.write(pdfAsBytes);
            os.close();

            // The success message is shown before the viewer is launched, as soon as the bytes are
            // written.
            Toast.makeText(context, "Fichier téléchargé avec succés", Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Toast.makeText(context, "Le fichier n'a pas pu être enregistré", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Open file from stored location
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus '.provider' and must match the declared
        // FileProvider; getUriForFile throws IllegalArgumentException if the file lies outside the
        // provider's configured paths.
        Uri uri =
                FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()
                        + ".provider", file);
        ContentResolver resolver = context.getContentResolver();
        String mime = resolver.getType(uri);

        // When the resolver reports no type, one is guessed from the file name's extension; an
        // unknown extension still leaves it null.
        if (null == mime) {
            mime = URLConnection.guessContentTypeFromName(fileName);
        }
        intent.setDataAndType(uri, mime);
        // setFlags replaces all flags, so it must come before addFlags or the read grant would be
        // lost. The grant lets the viewer open the provider URI, and NO_HISTORY keeps the viewer
        // out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Ouvrir le fichier");
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // Offer user the option to download a doc viewer from the market
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Pas d'application trouvée");
            builder.setMessage("Télécharger une sur Android Market ?");
            builder.setPositiveButton("Oui je veux",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                            context.startActivity(marketIntent);
                        }
                    });
            builder.setNegativeButton("Non merci", null);
            builder.create().show();
        }
    }

    /**
     * Uses a 'myappdata' folder at the root of external storage when that storage is mounted,
     * creating it if needed. If mkdirs fails, the isDirectory check below sends the caller to
     * internal storage instead.
     */
    public static File getDataFolder(Context context) {
        File dataDir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dataDir = new File(Environment.getExternalStorageDirectory(),
                    "myappdata");
            if (!dataDir.isDirectory()) {
                dataDir.mkdirs();
            }
        }
        // Fall back to internal storage when external storage is unavailable
        if (dataDir == null || !dataDir.isDirectory()) {
            dataDir = context.getFilesDir();
        }

        return dataDir;
    }

    /**
     * Copies the document a picker returns (a content URI) into the data folder under the URI's last
     * path segment, so that it can be shown and uploaded as a file.
     */
    public static File copyToDataFolder(Context context, Uri uri) throws IOException {
        // The name comes from the URI's last path segment, so two picks with the same segment
        // overwrite each other.
        File file = new File(getDataFolder(context), new File(uri.getPath()).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1. Try-with-resources closes both streams
            // even when a read or write throws, and the exception then leaves this method.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return file;
    }
}
