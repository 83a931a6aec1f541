/*
 * Resolves a client's image settings from the same JSON asset into drawable resource ids. After
 * init stores the context, each field key is looked up with getImageFromJSON. It finds the client
 * named Constants.nameClient, takes that client's own value for the key or else a match in its
 * "images" array, and returns the image name. getIdentifierImage then turns that name into a
 * drawable id, with 0 meaning none.
 */
package fr.brarator.refacto.configApp;

import android.content.Context;
import android.util.Log;

import fr.brarator.refacto.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomImage {
    private Context context;


    /**
     * Each id stays 0 when the key has no value or the name matches no drawable in the package.
     */
    public int appLogoImage = 0;
    public int appFondHomeImage = 0;
    public int appFondLoginImage = 0;
    public int appFondDocumentImage = 0;
    public int appFondDemandeImage = 0;
    public int appFondContactImage = 0;
    public int appFondDossierImage = 0;
    public int docBtnDownloadBgImage = 0;

    /**
     * The context is stored before any lookup, since both asset reading and resource resolution go
     * through it.
     */
    public void init(Context context) {
        this.context = context;

        appLogoImage = getIdentifierImage(getImageFromJSON("logo"));
        appFondHomeImage = getIdentifierImage(getImageFromJSON("image-bg"));
        appFondLoginImage = getIdentifierImage(getImageFromJSON("image-bg-login"));
        appFondDossierImage = getIdentifierImage(getImageFromJSON("image-bg-dossier"));
        appFondDocumentImage = getIdentifierImage(getImageFromJSON("image-bg-document"));
        appFondContactImage = getIdentifierImage(getImageFromJSON("image-bg-contact"));
        appFondDemandeImage = getIdentifierImage(getImageFromJSON("image-bg-demande"));
        // doc img
        docBtnDownloadBgImage = getIdentifierImage(getImageFromJSON("doc_btn_download_bg_image"));
    }

    // Recuperer l'identifiant de l'image
    public int getIdentifierImage(String name) {
        // getIdentifier searches the "drawable" type in this app's package and returns 0 when no
        // resource has that name. For example, "logo_client" resolves to the id of a drawable with
        // that name.
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // Recuperer nom de l'image dans le fchier JSON
    public String getImageFromJSON(String key) {
        JSONObject obj;
        loadJSONFromAsset(context);
        boolean isImageFound = false;

        // Same client selection as the color lookup, but the fallback array is "images" and the
        // value field is "image".
        String jsonClients = loadJSONFromAsset(context);
        try {
            obj = new JSONObject(jsonClients);
            JSONObject client = null;

            // Getting a JSON array by key
            JSONArray listClients = obj.getJSONArray("clients");

            // Creating a map from JSON object
            String name = null;
            HashMap<String, String> map = new HashMap<String, String>();
            boolean isClientFound = false;
            for (int i = 0; i < listClients.length() && !isClientFound; i++) {
                client = listClients.getJSONObject(i);
                name = client.getString("name");

                if (name.equals(Constants.nameClient)) {
                    client.put("name", name);
                    Log.e("name", name);
                    isClientFound = true;
                    // Getting values from the JSON object.
                    if (client.has(key) && !client.getString(key).isEmpty()) {
                        return client.getString(key);
                    } else {
                        // A matched client without an "images" array throws JSONException. That
                        // lookup then returns null from the catch, with no fallback.
                        JSONArray imagesArray = client.getJSONArray("images");
                        for (int j = 0; j < imagesArray.length() && !isImageFound; j++) {
                            JSONObject imageObj = imagesArray.getJSONObject(j);
                            if (imageObj.get("name").equals(key) && imageObj.get("image") != null) {
                                return imageObj.getString("image");
                            }
                        }
                    }
                }
            }

            // Reached only when the loops end without returning a value. For the dossier
            // background key, the lookup retries once with the home background key "image-bg". The
            // recursion cannot repeat, because the retried key is different.
            if (!isImageFound && key.equals("image-bg-dossier")) {
                return getImageFromJSON("image-bg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Lire dans le fichier JSON
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("DataJson/ClientsBrarator.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
