/*
 * Loads one client's color palette from a JSON asset into public int fields that other code reads.
 * Call init first: it stores the context, then fills each field by looking up a key with
 * getColorFromJSON. That lookup reads and parses the whole asset, picks the entry in the "clients"
 * array whose "name" equals Constants.nameClient, and returns that entry's own value for the key,
 * or else the matching item in its "colors" array. The string is then turned into an ARGB int,
 * either by parseColor directly or by getColorFromHex, which maps a missing value to 0.
 */
package fr.brarator.refacto.configApp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import fr.brarator.refacto.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending Color lets the static parseColor be called unqualified, both in field initializers and
 * in init.
 */
public class CustomColor extends Color {
    /**
     * Set at the start of init and read by every getColorFromJSON call, so lookups made before
     * init have no context to open the asset with.
     */
    private Context context;

    // Colors Bar, Button, Background
    public int appColorActionBtnBg = parseColor("#FFFFFF");
    /**
     * These hex defaults hold only until init runs. In init, fields in this group pass the
     * looked-up string straight to parseColor rather than through getColorFromHex.
     */
    public int appColorCancelBtnBg = parseColor("#929292");
    public int appColorBar = parseColor("#FFFFFF");
    public int appColorBg = parseColor("#FFFFFF");
    public int appColorStatus = parseColor("#FFFFFF");

    // Colors Bar Menu Bottom
    public int homeColorBarBtn = parseColor("#FFFFFF");
    public int homeColorText = parseColor("#FFFFFF");
    public int homeColorBgIcon = parseColor("#FFFFFF");
    public int homeColorIcon = parseColor("#FFFFFF");

    /**
     * Fields starting at 0 are filled through getColorFromHex in init, so they stay 0 when the key
     * has no value. As an ARGB int, 0 has zero alpha.
     */
    public int homeBgColor = 0;
    public int homeColorTitleBar = 0;
    public int folderColorText = parseColor("#FFFFFF");

    // Colors View Login
    public int loginTextColor = 0;
    public int loginEditHolderColor = 0;
    public int loginBtnActivCodeBgColor = 0;
    public int loginBtnActivCodeTextColor = 0;
    public int loginBtnConnexionBgColor = 0;
    public int loginBtnConnexionTextColor = 0;
    public int loginBtnSignInBgColor = 0;
    public int loginBtnSignInTextColor = 0;

    // Colors View Home
    public int homeBtnDossierBgColor = 0;
    public int homeBtnDocBgColor = 0;
    public int homeBtnDemandBgColor = 0;
    public int homeBtnContactBgColor = 0;
    public int homeBtnPayBgColor = 0;
    public int homeSpinnerBgColor = 0;
    public int homeSpinnerTextColor = 0;
    public int homeLabelMonSoldeTextColor = 0;
    public int homeLabelSoldeTextColor = 0;
    public int homeLabelPriceTextColor = 0;
    public int homeLabelBonjourTextColor = 0;
    public int homeLabelNomPrenomTextColor = 0;

    // Colors View Doc
    public int docAllBgColor = 0;
    public int docItemBgColor = 0;
    public int docItemTextColor = 0;
    public int docBtnDownloadBgColor = 0;
    public int docCalendarYearBgColor = 0;
    public int docSpinnerBgColor = 0;

    // Colors View Folder
    public int dossierAllBgColor = 0;
    public int dossierItemTextColor = 0;
    public int dossierItemBgColor = 0;
    public int dossierSpinnerBgColor = 0;
    public int dossierBtnAddOccupBg = 0;

    // Colors View Demand
    public int demandAllBgColor = 0;
    public int demandItemBgColor = 0;
    public int demandItemTextColor = 0;
    public int demandSpinnerBgColor = 0;
    public int demandCalendarMonthBgColor = 0;

    // Colors View Contact
    public int contactAllBgColor = 0;
    public int contactItemBgColor = 0;
    public int contactItemTextColor = 0;

    /**
     * Assigning the context must come first, because each getColorFromJSON call below opens the
     * asset through it. Each assignment rereads and reparses the file independently.
     */
    public void init(Context context) {
        this.context = context;

        appColorActionBtnBg = parseColor(getColorFromJSON("color-btn-action"));
        appColorCancelBtnBg = parseColor(getColorFromJSON("color-btn-cancel"));
        appColorBar = parseColor(getColorFromJSON("color-bar"));
        appColorBg = parseColor(getColorFromJSON("color-bg"));
        appColorStatus = parseColor(getColorFromJSON("color-status-bar"));

        homeColorBarBtn = parseColor(getColorFromJSON("home-color-bar-btn"));
        homeColorText = parseColor(getColorFromJSON("home-color-text"));
        homeColorBgIcon = parseColor(getColorFromJSON("home-color-bg-icon"));
        homeColorIcon = parseColor(getColorFromJSON("home-color-icon"));

        // Keys must match the JSON exactly, and this file mixes hyphenated and underscored
        // spellings. This line and the one two below use getColorFromHex, while folderColorText
        // between them goes to parseColor.
        homeBgColor = getColorFromHex(getColorFromJSON("home_color_bg"));
        folderColorText = parseColor(getColorFromJSON("folder-color-txt"));
        homeColorTitleBar = getColorFromHex(getColorFromJSON("home-color-title-bar"));

        loginTextColor = getColorFromHex(getColorFromJSON("login_text_color"));
        loginEditHolderColor = getColorFromHex(getColorFromJSON("login_edit_holder_color"));
        loginBtnActivCodeBgColor = getColorFromHex(getColorFromJSON("login_btn_activ_code_bg_color"));
        loginBtnActivCodeTextColor = getColorFromHex(getColorFromJSON("login_btn_activ_code_text_color"));
        loginBtnConnexionBgColor = getColorFromHex(getColorFromJSON("login_btn_connexion_bg_color"));
        loginBtnConnexionTextColor = getColorFromHex(getColorFromJSON("login_btn_connexion_text_color"));
        loginBtnSignInBgColor = getColorFromHex(getColorFromJSON("login_btn_signin_bg_color"));
        loginBtnSignInTextColor = getColorFromHex(getColorFromJSON("login_btn_signin_text_color"));

        homeBtnDossierBgColor = getColorFromHex(getColorFromJSON("home_btn_dossier_bg_color"));
        homeBtnDocBgColor = getColorFromHex(getColorFromJSON("home_btn_doc_bg_color"));
        homeBtnDemandBgColor = getColorFromHex(getColorFromJSON("home_btn_demand_bg_color"));
        homeBtnContactBgColor = getColorFromHex(getColorFromJSON("home_btn_contact_bg_color"));
        homeBtnPayBgColor = getColorFromHex(getColorFromJSON("home_btn_pay_bg_color"));
        homeSpinnerBgColor = getColorFromHex(getColorFromJSON("home_spinner_bg_color"));
        homeSpinnerTextColor = getColorFromHex(getColorFromJSON("home_spinner_text_color"));
        homeLabelMonSoldeTextColor = getColorFromHex(getColorFromJSON("home_text_mon_solde"));
        homeLabelSoldeTextColor = getColorFromHex(getColorFromJSON("home_text_solde"));
        homeLabelPriceTextColor = getColorFromHex(getColorFromJSON("home_text_price"));
        homeLabelBonjourTextColor = getColorFromHex(getColorFromJSON("home_text_bonjour"));
        homeLabelNomPrenomTextColor = getColorFromHex(getColorFromJSON("home_text_nom_prenom"));

        docAllBgColor = getColorFromHex(getColorFromJSON("doc_all_bg_color"));
        docItemBgColor = getColorFromHex(getColorFromJSON("doc_item_bg_color"));
        docItemTextColor = getColorFromHex(getColorFromJSON("doc_item_text_color"));
        docBtnDownloadBgColor = getColorFromHex(getColorFromJSON("doc_btn_download_bg_color"));
        docCalendarYearBgColor = getColorFromHex(getColorFromJSON("doc_calendar_year_bg_color"));
        docSpinnerBgColor = getColorFromHex(getColorFromJSON("doc_spinner_bg_color"));

        dossierAllBgColor = getColorFromHex(getColorFromJSON("dossier_all_bg_color"));
        dossierItemBgColor = getColorFromHex(getColorFromJSON("dossier_item_bg_color"));
        dossierItemTextColor = getColorFromHex(getColorFromJSON("dossier_item_text_color"));
        dossierSpinnerBgColor = getColorFromHex(getColorFromJSON("dossier_spinner_bg_color"));
        dossierBtnAddOccupBg = getColorFromHex(getColorFromJSON("dossier_btn_add_occup_bg_color"));

        demandAllBgColor = getColorFromHex(getColorFromJSON("demand_all_bg_color"));
        demandItemBgColor = getColorFromHex(getColorFromJSON("demand_item_bg_color"));
        demandItemTextColor = getColorFromHex(getColorFromJSON("demand_item_text_color"));
        demandSpinnerBgColor = getColorFromHex(getColorFromJSON("demand_spinner_bg_color"));
        demandCalendarMonthBgColor = getColorFromHex(getColorFromJSON("demand_calendar_month_bg_color"));

        contactAllBgColor = getColorFromHex(getColorFromJSON("contact_all_bg_color"));
        contactItemBgColor = getColorFromHex(getColorFromJSON("contact_item_bg_color"));
        contactItemTextColor = getColorFromHex(getColorFromJSON("contact_item_text_color"));
    }

    /**
     * A null string, meaning the key was not found, becomes 0 without being parsed. Any other
     * string goes to parseColor, which accepts forms such as "#RRGGBB" or "#AARRGGBB" or a color
     * name, and throws IllegalArgumentException for anything else.
     */
    public int getColorFromHex(String color) {
        return color == null ? 0 : parseColor(color);
    }

    // Recuperer les valeurs du fichier json
    public String getColorFromJSON(String key) {
        JSONObject obj;
        loadJSONFromAsset(context);

        // The lookup uses the full text of the asset. It returns a color string for the current
        // client, or null when the client or key is absent or the JSON cannot be read as expected.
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
            // The loop ends at the first client whose name matches. Later entries with the same
            // name are never examined, and if none matches, the method falls through to return
            // null.
            for (int i = 0; i < listClients.length() && !isClientFound; i++) {
                client = listClients.getJSONObject(i);
                name = client.getString("name");

                // The comparison is an exact, case-sensitive String.equals against the configured
                // client name.
                if (name.equals(Constants.nameClient)) {
                    client.put("name", name);
                    Log.e("name", name);
                    isClientFound = true;
                    // Getting values from the JSON object.
                    if (client.has(key) && !client.getString(key).isEmpty()) {
                        return client.getString(key);
                    } else {
                        // This branch runs when the client has no direct field for the key, or has
                        // one that is empty. Example: with "color-bar": "" and a colors item
                        // {"name":"color-bar","color":"#123456"}, the method returns "#123456". If
                        // nothing matches, control drops out and null is returned.
                        JSONArray colorArray = client.getJSONArray("colors");
                        boolean colorFound = false;
                        for (int j = 0; j < colorArray.length() && !colorFound; j++) {
                            JSONObject colorObj = colorArray.getJSONObject(j);
                            // get throws JSONException when an item has no "name" field. That
                            // exception ends the whole lookup in the catch below.
                            if (colorObj.get("name").equals(key) && colorObj.get("color") != null) {
                                return colorObj.getString("color");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSONException lands here, such as one from a missing "clients" array or a
            // matched client without a "colors" array, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    // Lire dans le fichier JSON
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            // Reads the asset in one read sized by available() and decodes it as UTF-8. An
            // IOException, for example a missing file, yields null.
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
