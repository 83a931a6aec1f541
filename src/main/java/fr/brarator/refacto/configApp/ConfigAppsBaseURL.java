/*
 * Holds the client name, app name, server base URLs and login and password recovery paths, set by
 * init from BuildConfig.FLAVOR. The fields are public and mutable, and until init runs they keep
 * their initializer values, so init must be called before they are read.
 */
package fr.brarator.refacto.configApp;

import android.content.Context;

import fr.brarator.refacto.BuildConfig;

/**
 * Toutes les URL de chaque client sont définies ici
 *
 */
public class ConfigAppsBaseURL {
    public Context mContext;
    
    public String nameClient="";
    public String nameApp="";
    public String BASE_URL_DEBUG ="";
    public String BASE_URL_PROD="";
    public String URL_FORGET_LOGIN = "/site/connexion/recuperationidentifiant";
    public String URL_FORGET_PWD = "/site/connexion/recuperationdumdp";

    /**
     * Permet l'initialisation des variables
     * @param context (quel contexte)
     */
    public void init(Context context) {
        // The context is stored for callers, and the flavor selection below does not use it.
        mContext = context;

        // Sélection de la configuration selon la variante de build
        if ( BuildConfig.FLAVOR.equals("BraratorMobile") ) {
            // Flavor names are compared with equals, so they must match the build flavor exactly,
            // case included.
            nameClient = "SampleApp";
            BASE_URL_DEBUG = "https://demo.vendor.example/";
            BASE_URL_PROD = "";
            nameApp = "Sample App";
            URL_FORGET_LOGIN = "/site/connexion/recuperationidentifiant";
            URL_FORGET_PWD = "/site/connexion/recuperationdumdp";

        } else if ( BuildConfig.FLAVOR.equals("HabitatdeLaVienne") ) {
            nameClient = "Northfield-Homes";
            BASE_URL_DEBUG = "https://client-a.vendor.example/";
            BASE_URL_PROD = "https://portal.northfield.example/";
            nameApp = "Northfield Homes";
            URL_FORGET_LOGIN = "/site/connexion/recuperation_identifiant";
            URL_FORGET_PWD = "/site/connexion/recuperation_mdp";

        } else if ( BuildConfig.FLAVOR.equals("ToulonHabitat")) {
            nameClient = "Southport Homes";
            BASE_URL_DEBUG = "https://client-b.vendor.example/";
            BASE_URL_PROD = "https://space.southport.example/";
            nameApp = "Southport Homes";
            URL_FORGET_LOGIN = "/site/connexion/recuperationidentifiant";
            URL_FORGET_PWD = "/site/connexion/recuperationdumdp";

        } else if ( BuildConfig.FLAVOR.equals("TerresDuSud") ) {
            nameClient = "Bayview Residences (ex BVR)";
            // This is the same debug server as the previous flavor; only the production URL
            // differs.
            BASE_URL_DEBUG = "https://client-b.vendor.example/";
            BASE_URL_PROD = "https://account.southport.example/";
            nameApp = "Bayview Residences (ex BVR)";
            URL_FORGET_LOGIN = "/site/connexion/recuperationidentifiant";
            URL_FORGET_PWD = "/site/connexion/recuperationdumdp";

        } else {
            // Any other flavor clears the client name and URLs and resets the recovery paths to
            // their defaults, but nameApp is not assigned here and keeps its prior value.
            nameClient = "";
            BASE_URL_DEBUG = "";
            BASE_URL_PROD = "";
            URL_FORGET_LOGIN = "/site/connexion/recuperationidentifiant";
            URL_FORGET_PWD = "/site/connexion/recuperationdumdp";
        }

    }
}
