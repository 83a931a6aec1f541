/*
 * Shows the details of one contact (agency, caretaker or manager) and offers call, mail and map
 * actions. setUserProfile must run first: it stores the profile and looks up the matching
 * ContactModel in the BraratorLocataireManager singleton. Once the annotated views are bound,
 * setContactInfo resolves the name, phone and e-mail, fills the views and hides buttons for
 * missing data. It then sets the avatar and address, requests runtime permissions and calls
 * makeupView. makeupView applies colours and the per-profile visibility flags from Constants, and
 * posts the tab title on the default EventBus. The click handlers reuse the phone, e-mail and
 * contact resolved there.
 */
package fr.brarator.refacto.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.ContactModel;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.Logr;
import fr.brarator.refacto.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.contact_details)
public class ContactDetailsFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 154;

    private ContactModel contact;
    private String userProfile;
    /**
     * Address, name, phone and e-mail are resolved once in setContactInfo/setInfoLayout; the click
     * handlers read phoneNumber and emailAddress from here.
     */
    private String adressContact;
    private String nameContact;
    private String phoneNumber;
    private String emailAddress;
    private String notSpecified;
    private String TAG = "ContactDetailsFragment";

    @ViewById(R.id.contact_name)        public TextView name;
    @ViewById(R.id.contact_address)     public TextView address;
    @ViewById(R.id.contact_address_label)  public TextView addressLabel;
    @ViewById(R.id.contact_phone)       public TextView phone;
    @ViewById(R.id.contact_phone_label)       public TextView phoneLabel;
    @ViewById(R.id.contact_hours)       public TextView hours;
    @ViewById(R.id.contact_avatar)      public ImageView avatar;

    // Actions
    @ViewById(R.id.contact_map_btn)     public Button mapAction;
    @ViewById(R.id.contact_phone_btn)   public Button callAction;
    @ViewById(R.id.contact_mail_btn)    public Button mailAction;
    @ViewById(R.id.contactDetailsRoot)    public RelativeLayout mRootView;

    /**
     * Must be called before the views are bound: setContactInfo, makeupView and setAvatar call
     * methods on userProfile, so a null profile throws there.
     */
    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
        setContact();
    }

    @AfterViews
    public void setContactInfo() {


        // Placeholder text passed to Tools.strFilter as the fallback, and always shown for the
        // opening hours.
        notSpecified = getActivity().getResources().getString(R.string.Mob_not_specified);
        // Default resolution for any profile: full name, else libelle; office phone, else mobile,
        // else the generic telephone.
        if(contact != null) {
            if (contact.getFullName() != null) {
                nameContact = contact.getFullName();
            } else {
                nameContact = contact.getLibelle();
            }

            if (contact.getOfficePhone() != null) {
                phoneNumber = contact.getOfficePhone();
            } else if (contact.getMobilePhone() != null) {
                phoneNumber = contact.getMobilePhone();
            } else {
                phoneNumber = contact.getTelephone();
            }
            emailAddress = contact.getEmail();
        }

        // For an agency, each phone source is taken only when present and its display flag is on.
        // For example, with an office number but display_AGENCE_DETAIL_TEL_FIXE off, and a mobile
        // number with its flag on, the mobile wins. Otherwise it falls through to the generic
        // telephone, which may be null.
        if (contact!=null && userProfile.equalsIgnoreCase("agency"))
        {
            if (contact.getFullName() != null) {
                nameContact = contact.getFullName();
            } else {
                nameContact = contact.getLibelle();
            }
            if (contact.getOfficePhone() != null && Constants.configFlags.display_AGENCE_DETAIL_TEL_FIXE) {
                phoneNumber = contact.getOfficePhone();
            } else if (contact.getMobilePhone() != null && Constants.configFlags.display_AGENCE_DETAIL_TEL_MOBILE) {
                phoneNumber = contact.getMobilePhone();
            } else {
                phoneNumber = contact.getTelephone();
            }


        }

        // Same rule for a caretaker with its own flags; a manager keeps the default resolution
        // from above.
        if (contact!=null && userProfile.equalsIgnoreCase("caretaker"))
        {
            if (contact.getFullName() != null) {
                nameContact = contact.getFullName();
            } else {
                nameContact = contact.getLibelle();
            }

            if (contact.getOfficePhone() != null && Constants.configFlags.display_CARE_TAKER_DETAIL_TEL_FIXE) {
                phoneNumber = contact.getOfficePhone();
            } else if (contact.getMobilePhone() != null && Constants.configFlags.display_CARE_TAKER_DETAIL_TEL_MOBILE) {
                phoneNumber = contact.getMobilePhone();
            } else {
                phoneNumber = contact.getTelephone();
            }
        }

        name.setText(Tools.strFilter(nameContact, notSpecified));
        phone.setText(Tools.strFilter(phoneNumber, notSpecified));
        hours.setText(notSpecified);

        // Without an e-mail address the mail button is hidden at this point.
        if (phoneNumber == null) {
            // This hiding can be undone: makeupView runs afterwards and sets callAction and
            // mailAction by the display flags for each known profile.
            callAction.setVisibility(View.GONE);
        }

        if (emailAddress == null) {
            mailAction.setVisibility(View.GONE);
        }

        // setInfoLayout reads notSpecified, so it must run after the assignment at the top of this
        // method.
        setAvatar();
        setInfoLayout();

        checkAndRequestPermissions();

        // Runs last so that its flag-driven visibility overrides the data-driven hiding done
        // earlier.
        makeupView();

    }

    public void makeupView()
    {
        // couleur de l'onglet
        int colorContactAllBg = (Constants.customColor.contactAllBgColor != 0) ? Constants.customColor.contactAllBgColor : Constants.customColor.folderColorText;

        addressLabel.setTextColor(colorContactAllBg);
        phoneLabel.setTextColor(colorContactAllBg);
        name.setTextColor(colorContactAllBg);
        mapAction.setBackgroundColor(colorContactAllBg);

        String titleDefaut;
        // The title comes from configuration, else a default string. It is uppercased and posted
        // as a ChangeTabTitleString event for whichever subscriber owns the tab bar.
        if (contact!=null && userProfile.equalsIgnoreCase("agency"))
        {
            titleDefaut = (Constants.configFlags.title_MON_AGENCE== null) ? getString(R.string.Mob_antenna) : Constants.configFlags.title_MON_AGENCE;
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString(titleDefaut.toUpperCase()));
            // visibilité des éléments du contact
            name.setVisibility(Constants.configFlags.display_AGENCE_DETAIL_NOM ? View.VISIBLE : View.GONE);

            addressLabel.setVisibility(Constants.configFlags.display_AGENCE_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            address.setVisibility(Constants.configFlags.display_AGENCE_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            mapAction.setVisibility(Constants.configFlags.display_AGENCE_DETAIL_MAP? View.VISIBLE : View.GONE);

            // The phone row and call button show when either phone flag is on, even if the
            // resolved number is null.
            boolean display_Phone = (  Constants.configFlags.display_AGENCE_DETAIL_TEL_MOBILE || Constants.configFlags.display_AGENCE_DETAIL_TEL_FIXE );

            phoneLabel.setVisibility(display_Phone ? View.VISIBLE : View.GONE);
            phone.setVisibility(display_Phone ? View.VISIBLE : View.GONE);
            callAction.setVisibility(display_Phone ? View.VISIBLE : View.GONE);

            mailAction.setVisibility(Constants.configFlags.display_AGENCE_DETAIL_MAIL ? View.VISIBLE : View.GONE);

        }
        if (contact!=null && userProfile.equalsIgnoreCase("caretaker"))
        {
            titleDefaut = (Constants.configFlags.title_CARE_TAKER == null) ? getString(R.string.Mob_caretaker)  :  Constants.configFlags.title_CARE_TAKER;
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString(titleDefaut.toUpperCase()));
            // visibilité des éléments du contact
            name.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_NOM ? View.VISIBLE : View.GONE);
            addressLabel.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            address.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            // For a caretaker the map button follows the address flag; there is no separate map
            // flag.
            mapAction.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);

            boolean display_Phone = (  Constants.configFlags.display_CARE_TAKER_DETAIL_TEL_MOBILE || Constants.configFlags.display_CARE_TAKER_DETAIL_TEL_FIXE );

            phoneLabel.setVisibility(display_Phone ? View.VISIBLE : View.GONE);
            phone.setVisibility(display_Phone ? View.VISIBLE : View.GONE);
            callAction.setVisibility(display_Phone ? View.VISIBLE : View.GONE);
            mailAction.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_MAIL ? View.VISIBLE : View.GONE);
        }

        // The manager branch reads the caretaker display flags for every element.
        if (contact!=null && userProfile.equalsIgnoreCase("manager"))
        {
            titleDefaut = (Constants.configFlags.title_MANAGER == null) ? getString(R.string.Mob_customer_support)  :  Constants.configFlags.title_MANAGER;
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString(titleDefaut.toUpperCase()));
            // visibilité des éléments du contact
            name.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_NOM ? View.VISIBLE : View.GONE);
            addressLabel.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            address.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            mapAction.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);

            boolean display_Phone = (  Constants.configFlags.display_CARE_TAKER_DETAIL_TEL_MOBILE || Constants.configFlags.display_CARE_TAKER_DETAIL_TEL_FIXE );

            phoneLabel.setVisibility(display_Phone ? View.VISIBLE : View.GONE);
            phone.setVisibility(display_Phone ? View.VISIBLE : View.GONE);
            callAction.setVisibility(display_Phone ? View.VISIBLE : View.GONE);
            mailAction.setVisibility(Constants.configFlags.display_CARE_TAKER_DETAIL_MAIL ? View.VISIBLE : View.GONE);
        }

    }

    @Click(R.id.contact_phone_btn)
    public void callContact() {
        // Calls directly only when CALL_PHONE is already granted; this method does not request it
        // and only shows a toast otherwise.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (phoneNumber!=null) {
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.Mob_error_phone_call_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            Logr.e(TAG, "phone number is null");
        }
    }

    @Click(R.id.contact_mail_btn)
    public void mailContact() {
        if (emailAddress!=null) {
            // Uses contact.getEmail() directly, and only the subject is URI-encoded. When no app
            // can handle ACTION_SENDTO, nothing happens.
            String mailto = "mailto:" + contact.getEmail() + "?subject=" + Uri.encode(getResources().getString(R.string.Mob_subject));
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(mailto));
            if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.Mob_send_an_email)));
            }
        }
    }

    @Click(R.id.contact_map_btn)
    public void showContactLocation() {
        // For an agency with both a main address and an antenna address, both blocks run and two
        // map views are started one after the other.
        if (null != contact && null != contact.getAddress() && null != contact.getAddress().getFullAddress()) {
            String uri = contact.getAddress().getFullAddress();

            if (uri != null) {
                Intent gmmIntentUri = new Intent(Intent.ACTION_VIEW);

               // The address is appended to the query without encoding, so Uri.parse receives it
               // raw.
               String geoMap = "http://maps.google.co.in/maps?q=" + uri;
                Uri geo = Uri.parse(geoMap);
                gmmIntentUri.setData(geo);

                startActivity(gmmIntentUri);
            } else {
                Logr.e(TAG, "Location is null");
            }
        }

        if (userProfile.equalsIgnoreCase("agency") && null != contact && null != contact.getAdresseAntenna() && null != contact.getAdresseAntenna().getFullAddress()) {
            String uri = contact.getAdresseAntenna().getFullAddress();

            if (uri != null) {
                Intent gmmIntentUri = new Intent(Intent.ACTION_VIEW);
                String geoMap = "http://maps.google.co.in/maps?q=" + uri;
                Uri geo = Uri.parse(geoMap);
                gmmIntentUri.setData(geo);
                startActivity(gmmIntentUri);
            } else {
                Logr.e(TAG, "Location is null");
            }
        }
    }

    /**
     * When the list is null or empty, contact keeps whatever value it had before. compareTo throws
     * if a contact has a null profile.
     */
    private void setContact() {

        // Linear search for the first contact whose profile matches exactly, case-sensitive; when
        // none matches, there is no contact.
        ArrayList<ContactModel> contactAll = BraratorLocataireManager.getInstance().getContactModel();
        if (null != contactAll) {
            if (contactAll.size() > 0) {

                int i = 0;
                boolean finded = false;
                while (i < contactAll.size() && !finded) {

                    contact = contactAll.get(i);
                    if (userProfile.compareTo(contact.getUserProfile()) == 0 ) finded = true;

                    i++;
                }
                if (!finded) contact = null;

                if (i == 3 && !finded) {
                    Logr.e(TAG, "Contact not found");
                }
            }
        }
    }

    private void setAvatar() {
        // A String switch throws on a null profile; an unknown profile leaves the layout's default
        // image.
        switch (userProfile) {
            case "caretaker":
                avatar.setImageResource(R.drawable.caretaker_logo);
                break;
            case "agency":
                avatar.setImageResource(R.drawable.agency_logo);
                break;
            case "manager":
                avatar.setImageResource(R.drawable.manager_logo);
                break;
        }
    }

    private void setInfoLayout() {

        if (userProfile.equalsIgnoreCase("manager")) {
            // For a manager, makeupView later sets mapAction visibility again from the caretaker
            // address flag, so this hiding does not hold on its own.
            mapAction.setVisibility(View.GONE);
        }

        if (null != contact && null != contact.getAddress() && null != contact.getAddress().getFullAddress() && !TextUtils.isEmpty(contact.getAddress().getFullAddress())) {
            adressContact = contact.getAddress().getFullAddress();
        }

        // For an agency, a non-empty antenna address replaces the main address.
        if (userProfile.equalsIgnoreCase("agency") && null != contact && null != contact.getAdresseAntenna() && null != contact.getAdresseAntenna().getFullAddress() && !TextUtils.isEmpty(contact.getAdresseAntenna().getFullAddress())) {
            adressContact = contact.getAdresseAntenna().getFullAddress();
        }

        // If neither address applies, adressContact keeps its previous value, which is null on
        // first display.
        address.setText(Tools.strFilter(adressContact, notSpecified));
    }


    /*
        * Requests the location, camera and calendar permissions.
        * Returns false when a request was sent, true otherwise.
        */

    private boolean checkAndRequestPermissions() {
        int camPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int locationfinePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int locationcoursePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int calendarReadCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR);
        int calendarWriteCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR);

        List<String> listPermissionsNeeded = new ArrayList<>();

        listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        listPermissionsNeeded.add(Manifest.permission.CAMERA);
        listPermissionsNeeded.add(Manifest.permission.READ_CALENDAR);
        listPermissionsNeeded.add(Manifest.permission.WRITE_CALENDAR);
        // All five permissions are added unconditionally, so this branch is taken, the request is
        // sent and false is returned. setContactInfo ignores the return value.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }


    /*
        * When user press allow or deny to permissions(if not already permitted)
        * for each permission.*/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Every permission starts as granted, and results then overwrite the entries they
                // cover. A permission absent from the result keeps the granted default. An empty
                // grantResults, as when the dialog is cancelled, leaves everything untouched.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for ACCESS_FINE_LOCATION and others

                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

                        Log.d(TAG, "all services permission granted");
                        // accessToApp only writes a debug log; no other action follows the grant.
                        accessToApp();
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                    }
                }
            }
            // Other request codes fall through to the empty default and are ignored here.
            break;
            default:
        }
    }

    private void accessToApp() {
        fr.brarator.library.utils.Logr.d(TAG, "Access Garanted");
    }
}
