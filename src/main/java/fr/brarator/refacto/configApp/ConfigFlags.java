/*
 * Loads per-client display switches and screen titles from a bundled JSON asset into public
 * fields. init stores the Context, then fills each field by calling getFlagFromJSON with a key and
 * a section name. getFlagFromJSON reads the whole asset through loadJSONFromAsset and finds the
 * entry of the "clients" array whose "name" equals Constants.nameClient. It then returns the
 * string under that section and key. Boolean fields pass through Boolean.valueOf, so anything
 * other than a case-insensitive "true", including a missing value, ends up false. Field
 * initializers only hold until init runs, and lookups need init to have set the Context first.
 */
package fr.brarator.refacto.configApp;

import android.content.Context;

import fr.brarator.refacto.utils.Constants;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder of mutable public fields that screens can read directly; one init call overwrites
 * almost all of them from the asset.
 */
public class ConfigFlags {

    /**
     * Null until init assigns it; getFlagFromJSON hands it to loadJSONFromAsset, which calls
     * getAssets on it, so lookups on a fresh instance cannot reach the asset.
     */
    private Context context;

    /**
     * Does no loading; the instance keeps the field initializer values until init is called with a
     * Context.
     */
    public ConfigFlags() {}


    // General
    public String systemBank  ;

    //home
    public boolean display_MON_DOSSIER = true;
    /**
     * The true initializers are only pre-init defaults; once init runs, a key absent from the JSON
     * turns the flag false instead of leaving it true.
     */
    public boolean display_MES_DEMANDES = true;
    public boolean display_MES_DOCUMENTS = true;
    public boolean display_MES_CONTACTS = true;
    public boolean display_REGISTER_NOM_EDIT = true;
    public boolean display_REGISTER_PRENOM_EDIT = true;

    //incription
    public boolean display_INSCRIPTION_EMAIL_CHECK = true;
    public boolean display_INSCRIPTION_SMS_CHECK = true;
    public boolean display_INSCRIPTION_DEMATRIALISATION_CHECK = true;
    //titles
    public String title_MENU_DOSSIER = "";
    /**
     * Titles start as empty strings, but init replaces them with the JSON text, or with null when
     * the section or key is absent, so code reading them after init may see null.
     */
    public String title_MENU_DOCUMENTS = "";
    public String title_MENU_DEMANDES = "";
    public String title_MENU_CONTACTS = "";

    //Create Demande
    public boolean display_CREATE_DEMANDE_CATEG = true;
    /**
     * Each of these four switches pairs with a title field below, and both are read from the same
     * CREATE_DEMANDE section under keys that differ only by the _TITLE suffix.
     */
    public boolean display_CREATE_DEMANDE_TYPE = true;
    public boolean display_CREATE_DEMANDE_KIND = true;
    public boolean display_CREATE_DEMANDE_REASON = true;
    public String title_CREATE_DEMANDE_CATEG = "";
    public String title_CREATE_DEMANDE_TYPE = "";
    public String title_CREATE_DEMANDE_KIND = "";
    public String title_CREATE_DEMANDE_REASON = "";

    //Occupants
    public boolean display_OCCUPANT_DETAIL_CIVILITE = true;
    public boolean display_OCCUPANT_DETAIL_NOM = true;
    public boolean display_OCCUPANT_DETAIL_PRENOM = true;
    public boolean display_OCCUPANT_DETAIL_DATE_NAISSANCE = true;
    public boolean display_OCCUPANT_DETAIL_PARENTE = true;
    public boolean display_OCCUPANT_DETAIL_SIGNATAIRE = true;

    // Logement & Stationnement
    public boolean display_LOGEMENT_DETAIL_ADRESSE = true;
    public boolean display_LOGEMENT_DETAIL_DATE_SIGNATURE = true;
    public boolean display_LOGEMENT_DETAIL_DATE_ENTREE = true;

    public boolean display_LOGEMENT_DETAIL_SURFACE_HABITAT = true;
    public boolean display_LOGEMENT_DETAIL_DEPOT_GARANTIE = true;
    public boolean display_LOGEMENT_DETAIL_MONTANT_LOYER = true;
    public boolean display_LOGEMENT_DETAIL_MONTANT_CHARGE = true;

    public boolean display_STATIONNEMENT_DETAIL_ADRESSE = true;
    public boolean display_STATIONNEMENT_DETAIL_DATE_SIGNATURE = true;
    public boolean display_STATIONNEMENT_DETAIL_DATE_ENTREE = true;

    public boolean display_STATIONNEMENT_DETAIL_SURFACE_HABITAT = true;
    public boolean display_STATIONNEMENT_DETAIL_DEPOT_GARANTIE = true;
    public boolean display_STATIONNEMENT_DETAIL_MONTANT_LOYER = true;
    public boolean display_STATIONNEMENT_DETAIL_MONTANT_CHARGE = true;

    // Coordonnees + setting
    public boolean display_COORDONNES_DETAIL_TEL_DOMICILE = true;
    public boolean display_COORDONNES_DETAIL_TEL_MOBILE = true;
    public boolean display_COORDONNES_DETAIL_TEL_FIXE = true;

    public boolean display_PROFESSION_DETAIL_SITUATION_PROFESSION = true;
    public boolean display_PROFESSION_DETAIL_PROFESSION = true;
    public boolean display_PROFESSION_DETAIL_EMPLOYEUR = true;

    public boolean display_SETTING_DETAIL_NOM = true;
    public boolean display_SETTING_DETAIL_MAIL = true;
    public boolean display_SETTING_DETAIL_OPTION_SMS = true;
    public boolean display_SETTING_DETAIL_OPTION_EMAIL = true;

    // Demande
    public boolean display_CREATE_DEMANDE = true;
    public boolean display_SUIVI_DEMANDE = true;
    public boolean display_HISTO_DEMANDE = true;
    public String title_CREATE_DEMANDE = "";
    public String title_SUIVI_DEMANDE = "";
    public String title_HISTO_DEMANDE = "";

    // Agence
    public boolean display_AGENCE_DETAIL_NOM = true;
    public boolean display_AGENCE_DETAIL_MAIL = true;
    public boolean display_AGENCE_DETAIL_TEL_FIXE = true;
    public boolean display_AGENCE_DETAIL_TEL_MOBILE = true;
    public boolean display_AGENCE_DETAIL_ADRESSE = true;
    public boolean display_AGENCE_DETAIL_MAP = true;

    // Care Taker
    public boolean display_CARE_TAKER_DETAIL_NOM = true;
    public boolean display_CARE_TAKER_DETAIL_MAIL = true;
    public boolean display_CARE_TAKER_DETAIL_TEL_FIXE = true;
    public boolean display_CARE_TAKER_DETAIL_TEL_MOBILE = true;
    public boolean display_CARE_TAKER_DETAIL_ADRESSE = true;

    //Contact
    public boolean display_CARE_TAKER = true;
    public boolean display_MON_AGENCE = true;
    public boolean display_MANAGER = true;
    public String title_CARE_TAKER = "";
    public String title_MON_AGENCE =  "";
    public String title_MANAGER =  "";

    public boolean enable_MES_INFOS_AVATAR_ACTION = true;
    public boolean display_PROFESSION_BUTTON = true;
    public boolean display_UPDATE_OCCUPANT_BUTTON = true;
    public boolean display_ADD_OCCUPANT_BUTTON = true;
    /**
     * init never assigns this one, so it stays true whatever the JSON contains.
     */
    public boolean display_UPDATE_ADRESSE_FACT_BUTTON = true;
    public boolean display_PROFESSION = true;
    public boolean display_PARAMETRES = true;
    public boolean display_COORDONNES = true;
    public boolean display_INFOS = true;

    /**
     * No initializer, so both read false before init; init takes them from the SUIVI_DEMANDES and
     * HISTO_DEMANDES sections, which are separate from MES_DEMANDES.
     */
    public boolean display_AJOUTER_SUIVI_BUTON;
    public boolean display_CHARGE_CLIENTELE_VIEW;
    public boolean display_Mes_Avis_Echeances_Switch = true ;
    /**
     * Unlike its neighbours this defaults to false, but init overwrites it like the rest.
     */
    public boolean display_Mes_Bulletins_Regul_Btn = false ;



    /**
     * Must run before any flag is trusted. Each assignment below triggers its own full read and
     * parse of the asset, so the cost grows with the number of fields rather than being paid once.
     */
    public void init(Context context) {
        // Assigned first because every getFlagFromJSON call below reaches the asset through this
        // field.
        this.context = context ;

        // Register
        display_REGISTER_NOM_EDIT =  Boolean.valueOf(getFlagFromJSON("NOM_EDIT","INSCRIPTION"));
        // Worked example: with clients [{"name":"X","INSCRIPTION":{"PRENOM_EDIT":"True"}}] and
        // Constants.nameClient equal to "X", the lookup returns "True" and Boolean.valueOf gives
        // true; a value of "1" or a missing key gives false.
        display_REGISTER_PRENOM_EDIT =  Boolean.valueOf(getFlagFromJSON("PRENOM_EDIT","INSCRIPTION"));
        display_INSCRIPTION_EMAIL_CHECK =  Boolean.valueOf(getFlagFromJSON("RECEPTION_MAIL_CHECK","INSCRIPTION"));
        display_INSCRIPTION_SMS_CHECK =  Boolean.valueOf(getFlagFromJSON("RECEPTION_SMS_CHECK","INSCRIPTION"));
        display_INSCRIPTION_DEMATRIALISATION_CHECK =  Boolean.valueOf(getFlagFromJSON("RECEPTION_DEMATRIALISATION_CHECK","INSCRIPTION"));

        // home
        title_MENU_DOSSIER = getFlagFromJSON("MENU_DOSSIER_TITLE","HOME");
        // Title lookups skip the Boolean conversion and keep the raw string, or null on any
        // failure.
        title_MENU_DEMANDES = getFlagFromJSON("MENU_DEMANDES_TITLE","HOME");
        title_MENU_DOCUMENTS = getFlagFromJSON("MENU_DOCUMENTS_TITLE","HOME");
        title_MENU_CONTACTS = getFlagFromJSON("MENU_CONTACTS_TITLE","HOME");
        // Demande
        display_CREATE_DEMANDE_CATEG =  Boolean.valueOf(getFlagFromJSON("CATEG","CREATE_DEMANDE"));
        display_CREATE_DEMANDE_TYPE =  Boolean.valueOf(getFlagFromJSON("TYPE","CREATE_DEMANDE"));
        display_CREATE_DEMANDE_KIND =  Boolean.valueOf(getFlagFromJSON("KIND","CREATE_DEMANDE"));
        display_CREATE_DEMANDE_REASON =  Boolean.valueOf(getFlagFromJSON("REASON","CREATE_DEMANDE"));
        title_CREATE_DEMANDE_CATEG = getFlagFromJSON("CATEG_TITLE","CREATE_DEMANDE");
        title_CREATE_DEMANDE_TYPE = getFlagFromJSON("TYPE_TITLE","CREATE_DEMANDE");
        title_CREATE_DEMANDE_KIND = getFlagFromJSON("KIND_TITLE","CREATE_DEMANDE");
        title_CREATE_DEMANDE_REASON = getFlagFromJSON("REASON_TITLE","CREATE_DEMANDE");

        // Mon Dossier
        display_MON_DOSSIER =  Boolean.valueOf(getFlagFromJSON("DISPLAY","MON_DOSSIER"));
        // Keys such as DISPLAY repeat across sections (MON_DOSSIER, MES_DOCUMENTS, MES_DEMANDES,
        // MES_CONTACTS); only the section argument tells them apart, so a key and its section must
        // be renamed together.
        display_ADD_OCCUPANT_BUTTON =  Boolean.valueOf(getFlagFromJSON("ADD_OCCUPANT_BUTTON","MON_DOSSIER"));
        display_UPDATE_OCCUPANT_BUTTON =  Boolean.valueOf(getFlagFromJSON("UPDATE_OCCUPANT_BUTTON","MON_DOSSIER"));
        enable_MES_INFOS_AVATAR_ACTION = Boolean.valueOf(getFlagFromJSON("MES_INFOS_AVATAR_ACTION","MON_DOSSIER"));
        display_PROFESSION_BUTTON = Boolean.valueOf(getFlagFromJSON("PROFESSION_BUTTON","MON_DOSSIER"));
        display_PROFESSION =  Boolean.valueOf(getFlagFromJSON("PROFESSION","MON_DOSSIER"));
        display_PARAMETRES =  Boolean.valueOf(getFlagFromJSON("PARAMETRES","MON_DOSSIER"));
        display_COORDONNES =  Boolean.valueOf(getFlagFromJSON("COORDONNES","MON_DOSSIER"));
        display_INFOS =  Boolean.valueOf(getFlagFromJSON("INFOS","MON_DOSSIER"));

        // Occupant Details
        display_OCCUPANT_DETAIL_CIVILITE =  Boolean.valueOf(getFlagFromJSON("OCCUPANT_DETAIL_CIVILITE","OCCUPANT_DETAIL"));
        display_OCCUPANT_DETAIL_NOM =  Boolean.valueOf(getFlagFromJSON("OCCUPANT_DETAIL_NOM","OCCUPANT_DETAIL"));
        display_OCCUPANT_DETAIL_PRENOM =  Boolean.valueOf(getFlagFromJSON("OCCUPANT_DETAIL_PRENOM","OCCUPANT_DETAIL"));
        display_OCCUPANT_DETAIL_DATE_NAISSANCE =  Boolean.valueOf(getFlagFromJSON("OCCUPANT_DETAIL_DATE_NAISSANCE","OCCUPANT_DETAIL"));
        display_OCCUPANT_DETAIL_PARENTE =  Boolean.valueOf(getFlagFromJSON("OCCUPANT_DETAIL_PARENTE","OCCUPANT_DETAIL"));
        display_OCCUPANT_DETAIL_SIGNATAIRE =  Boolean.valueOf(getFlagFromJSON("OCCUPANT_DETAIL_SIGNATAIRE","OCCUPANT_DETAIL"));

        // Logement Details

        display_LOGEMENT_DETAIL_ADRESSE =  Boolean.valueOf(getFlagFromJSON("LOGEMENT_DETAIL_ADRESSE","LOGEMENT_DETAIL"));
        display_LOGEMENT_DETAIL_DATE_SIGNATURE =  Boolean.valueOf(getFlagFromJSON("LOGEMENT_DETAIL_DATE_SIGNATURE","LOGEMENT_DETAIL"));
        display_LOGEMENT_DETAIL_DATE_ENTREE =  Boolean.valueOf(getFlagFromJSON("LOGEMENT_DETAIL_DATE_ENTREE","LOGEMENT_DETAIL"));

        display_LOGEMENT_DETAIL_SURFACE_HABITAT =  Boolean.valueOf(getFlagFromJSON("LOGEMENT_DETAIL_SURFACE_HABITAT","LOGEMENT_DETAIL"));
        display_LOGEMENT_DETAIL_DEPOT_GARANTIE =  Boolean.valueOf(getFlagFromJSON("LOGEMENT_DETAIL_DEPOT_GARANTIE","LOGEMENT_DETAIL"));
        display_LOGEMENT_DETAIL_MONTANT_LOYER =  Boolean.valueOf(getFlagFromJSON("LOGEMENT_DETAIL_MONTANT_LOYER","LOGEMENT_DETAIL"));
        display_LOGEMENT_DETAIL_MONTANT_CHARGE =  Boolean.valueOf(getFlagFromJSON("LOGEMENT_DETAIL_MONTANT_CHARGE","LOGEMENT_DETAIL"));

        // Stationnement Details

        display_STATIONNEMENT_DETAIL_ADRESSE =  Boolean.valueOf(getFlagFromJSON("STATIONNEMENT_DETAIL_ADRESSE","STATIONNEMENT_DETAIL"));
        display_STATIONNEMENT_DETAIL_DATE_SIGNATURE =  Boolean.valueOf(getFlagFromJSON("STATIONNEMENT_DETAIL_DATE_SIGNATURE","STATIONNEMENT_DETAIL"));
        display_STATIONNEMENT_DETAIL_DATE_ENTREE =  Boolean.valueOf(getFlagFromJSON("STATIONNEMENT_DETAIL_DATE_ENTREE","STATIONNEMENT_DETAIL"));

        display_STATIONNEMENT_DETAIL_SURFACE_HABITAT =  Boolean.valueOf(getFlagFromJSON("STATIONNEMENT_DETAIL_SURFACE_HABITAT","STATIONNEMENT_DETAIL"));
        display_STATIONNEMENT_DETAIL_DEPOT_GARANTIE =  Boolean.valueOf(getFlagFromJSON("STATIONNEMENT_DETAIL_DEPOT_GARANTIE","STATIONNEMENT_DETAIL"));
        display_STATIONNEMENT_DETAIL_MONTANT_LOYER =  Boolean.valueOf(getFlagFromJSON("STATIONNEMENT_DETAIL_MONTANT_LOYER","STATIONNEMENT_DETAIL"));
        display_STATIONNEMENT_DETAIL_MONTANT_CHARGE =  Boolean.valueOf(getFlagFromJSON("STATIONNEMENT_DETAIL_MONTANT_CHARGE","STATIONNEMENT_DETAIL"));

        // Coordonnees Details

        display_COORDONNES_DETAIL_TEL_DOMICILE =  Boolean.valueOf(getFlagFromJSON("COORDONNES_DETAIL_TEL_DOMICILE","COORDONNES_DETAIL"));
        display_COORDONNES_DETAIL_TEL_MOBILE =  Boolean.valueOf(getFlagFromJSON("COORDONNES_DETAIL_TEL_MOBILE","COORDONNES_DETAIL"));
        display_COORDONNES_DETAIL_TEL_FIXE =  Boolean.valueOf(getFlagFromJSON("COORDONNES_DETAIL_TEL_FIXE","COORDONNES_DETAIL"));

        // Profession Details

        display_PROFESSION_DETAIL_SITUATION_PROFESSION =  Boolean.valueOf(getFlagFromJSON("PROFESSION_DETAIL_SITUATION_PROFESSION","PROFESSION_DETAIL"));
        display_PROFESSION_DETAIL_PROFESSION =  Boolean.valueOf(getFlagFromJSON("PROFESSION_DETAIL_PROFESSION","PROFESSION_DETAIL"));
        display_PROFESSION_DETAIL_EMPLOYEUR =  Boolean.valueOf(getFlagFromJSON("PROFESSION_DETAIL_EMPLOYEUR","PROFESSION_DETAIL"));

        // Setting Details

        display_SETTING_DETAIL_NOM =  Boolean.valueOf(getFlagFromJSON("SETTING_DETAIL_NOM","SETTING_DETAIL"));
        display_SETTING_DETAIL_MAIL =  Boolean.valueOf(getFlagFromJSON("SETTING_DETAIL_MAIL","SETTING_DETAIL"));
        display_SETTING_DETAIL_OPTION_SMS =  Boolean.valueOf(getFlagFromJSON("SETTING_DETAIL_OPTION_SMS","SETTING_DETAIL"));
        display_SETTING_DETAIL_OPTION_EMAIL =  Boolean.valueOf(getFlagFromJSON("SETTING_DETAIL_OPTION_EMAIL","SETTING_DETAIL"));

        // Agence Details

        display_AGENCE_DETAIL_NOM =  Boolean.valueOf(getFlagFromJSON("AGENCE_DETAIL_NOM","AGENCE_DETAIL"));
        display_AGENCE_DETAIL_MAIL =  Boolean.valueOf(getFlagFromJSON("AGENCE_DETAIL_MAIL","AGENCE_DETAIL"));
        display_AGENCE_DETAIL_TEL_FIXE =  Boolean.valueOf(getFlagFromJSON("AGENCE_DETAIL_TEL_FIXE","AGENCE_DETAIL"));
        display_AGENCE_DETAIL_TEL_MOBILE =  Boolean.valueOf(getFlagFromJSON("AGENCE_DETAIL_TEL_MOBILE","AGENCE_DETAIL"));
        display_AGENCE_DETAIL_ADRESSE =  Boolean.valueOf(getFlagFromJSON("AGENCE_DETAIL_ADRESSE","AGENCE_DETAIL"));
        display_AGENCE_DETAIL_MAP =  Boolean.valueOf(getFlagFromJSON("AGENCE_DETAIL_MAP","AGENCE_DETAIL"));


        // Care Taker Details

        display_CARE_TAKER_DETAIL_NOM =  Boolean.valueOf(getFlagFromJSON("CARE_TAKER_DETAIL_NOM","CARE_TAKER_DETAIL"));
        display_CARE_TAKER_DETAIL_MAIL =  Boolean.valueOf(getFlagFromJSON("CARE_TAKER_DETAIL_MAIL","CARE_TAKER_DETAIL"));
        display_CARE_TAKER_DETAIL_TEL_FIXE =  Boolean.valueOf(getFlagFromJSON("CARE_TAKER_DETAIL_TEL_FIXE","CARE_TAKER_DETAIL"));
        display_CARE_TAKER_DETAIL_TEL_MOBILE =  Boolean.valueOf(getFlagFromJSON("CARE_TAKER_DETAIL_TEL_MOBILE","CARE_TAKER_DETAIL"));
        display_CARE_TAKER_DETAIL_ADRESSE =  Boolean.valueOf(getFlagFromJSON("CARE_TAKER_DETAIL_ADRESSE","CARE_TAKER_DETAIL"));

        // Same DISPLAY key as in MON_DOSSIER, but it is read from the MES_DOCUMENTS object, so the
        // two can differ.
        display_MES_DOCUMENTS =  Boolean.valueOf(getFlagFromJSON("DISPLAY","MES_DOCUMENTS"));
        display_Mes_Avis_Echeances_Switch =  Boolean.valueOf(getFlagFromJSON("MES_AVIS_ECHEANCES_SWITCH","MES_DOCUMENTS"));
        display_Mes_Bulletins_Regul_Btn =  Boolean.valueOf(getFlagFromJSON("MES_BULLETINS_REGULARISATION_BTN","MES_DOCUMENTS"));

        display_MES_DEMANDES =  Boolean.valueOf(getFlagFromJSON("DISPLAY","MES_DEMANDES"));
        display_CREATE_DEMANDE =  Boolean.valueOf(getFlagFromJSON("CREATE_DEMANDE","MES_DEMANDES"));
        display_SUIVI_DEMANDE =  Boolean.valueOf(getFlagFromJSON("SUIVI_DEMANDE","MES_DEMANDES"));
        display_HISTO_DEMANDE =  Boolean.valueOf(getFlagFromJSON("HISTO_DEMANDE","MES_DEMANDES"));

        title_CREATE_DEMANDE = getFlagFromJSON("CREATE_DEMANDE_TITLE","MES_DEMANDES");
        title_SUIVI_DEMANDE = getFlagFromJSON("SUIVI_DEMANDE_TITLE","MES_DEMANDES");
        title_HISTO_DEMANDE = getFlagFromJSON("HISTO_DEMANDE_TITLE","MES_DEMANDES");

        // Detail Demande
        display_AJOUTER_SUIVI_BUTON = Boolean.valueOf(getFlagFromJSON("AJOUTER_SUIVI_BUTON","SUIVI_DEMANDES"));

        // The key and section are matched exactly as written here; changing only the JSON side
        // makes the lookup return null and the flag false.
        display_CHARGE_CLIENTELE_VIEW =  Boolean.valueOf(getFlagFromJSON("HARGE_CLIENTELE_VIEW","HISTO_DEMANDES"));

        // Mes Contacts
        display_MES_CONTACTS =  Boolean.valueOf(getFlagFromJSON("DISPLAY","MES_CONTACTS"));
        display_CARE_TAKER =  Boolean.valueOf(getFlagFromJSON("CARE_TAKER","MES_CONTACTS"));
        display_MON_AGENCE =  Boolean.valueOf(getFlagFromJSON("MON_AGENCE","MES_CONTACTS"));
        display_MANAGER =  Boolean.valueOf(getFlagFromJSON("MANAGER","MES_CONTACTS"));

        title_CARE_TAKER = getFlagFromJSON("CARE_TAKER_TITLE","MES_CONTACTS");
        title_MON_AGENCE = getFlagFromJSON("MON_AGENCE_TITLE","MES_CONTACTS");
        // After this, the last lookup passes a null section so that bankSystem is read straight
        // off the client object.
        title_MANAGER = getFlagFromJSON("MANAGER_TITLE","MES_CONTACTS");

        // General
        systemBank = getFlagFromJSON("bankSystem",null);
    }


    /**
     * Returns the string stored under flag, either inside the named category object of the
     * matching client or, when category is null, on the client object itself. It returns null
     * whenever the asset is unreadable, no client name matches, or the section or key is missing.
     */
    public String getFlagFromJSON(final String flag , String category) {

        // Nothing is cached: the file is loaded and parsed again on every call.
        String jsonString = loadJSONFromAsset(context);
        jsonString = loadJSONFromAsset(context);
        try {
            // The asset's top level must be an object holding a "clients" array; if it is not,
            // JSONException is thrown, caught below, and null is returned.
            JSONArray listClients = new JSONObject(jsonString).getJSONArray("clients");

            boolean isClientFound = false;
            int i = 0;
            // Linear scan in array order. isClientFound is never set, so the loop ends either
            // through a return on the first matching name or after the last entry; with duplicate
            // names, the first match wins.
            while (i < listClients.length() && !isClientFound) {
                JSONObject client = listClients.getJSONObject(i);
                // getString throws when an entry has no "name". That abandons the whole lookup
                // through the catch, even if a later entry would have matched.
                String clientName = client.getString("name");
                // The comparison is case-sensitive and calls equals on the JSON name, so a null
                // Constants.nameClient simply never matches.
                if (clientName.equals(Constants.nameClient)) {

                    // The null-category branch serves top-level client keys such as bankSystem,
                    // which sit beside the section objects rather than inside one.
                    if (category == null ) {
                        return client.getString(flag);
                    }
                    // A missing category object or key throws JSONException here; control goes to
                    // the catch and the method returns null instead of a value.
                    JSONObject menu = client.getJSONObject(category);
                    return menu.getString(flag);
                }
                i++;
            }
        } catch (JSONException e) {
            // The error is only printed; callers cannot tell a missing key from a malformed file,
            // since both produce null.
            e.printStackTrace();
        }

        // Reached when the array holds no matching client, or after a caught exception.
        return null;
    }

    /**
     * Reads the bundled asset DataJson/ConfigFlags.json from the given Context into one string,
     * returning null if opening or reading throws IOException.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("DataJson/ConfigFlags.json");
            // The buffer is sized from available() and filled by a single read call, so the string
            // length equals the byte count reported at that moment.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Bytes are decoded as UTF-8, which suits accented French titles provided the asset is
            // saved in that encoding.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // The null result goes back to getFlagFromJSON, which then fails to parse and also
            // ends up returning null.
            return null;
        }
        return json;
    }
}
