/*
 * Static helpers for screens: status bar coloring, finding the lease for the selected contract,
 * looking up a profession label, replacing null-like strings with a default, offering camera or
 * gallery for a picture, and checking e-mail and password input. The contract and profession
 * lookups read the shared BraratorLocataireManager. Its tenant, contract position, lease list and
 * categories must be set before those calls.
 */
package fr.brarator.refacto.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import fr.brarator.refacto.R;
import fr.brarator.refacto.models.ContractLeaseModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.SocioProfessionalCategoryModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

    /**
     * Request codes passed to startActivityForResult by selectImage, so the fragment can tell a
     * camera result from a gallery result.
     */
    public static final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    public static final int REQUEST_CODE_SELECT_PICTURE = 2;

    public Tools() {
    }

    /**
     * TargetApi only silences the lint check; Window.setStatusBarColor exists from API 21 on, so
     * callers on older devices must not reach this.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int idRessource) {
        Window window = activity.getWindow();
        // Drawing system bar backgrounds has to be enabled and translucent status cleared for the
        // color set next to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(activity.getResources().getColor(idRessource));
    }

    // Contract detail start
    public static ContractLeaseModel getContractLease() {
        if (BraratorLocataireManager.getInstance().getTenant() != null && BraratorLocataireManager.getInstance().getTenant().getContrats() != null) {
            // Throws IndexOutOfBoundsException if the stored position is not a valid index in the
            // tenant's contract list.
            ContratModel currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition());
            Log.e("sssssssssssssssssssssss", "" + BraratorLocataireManager.getInstance().getContractPosition());

            // Returns the first lease whose insurance matches the current contract id, or else the
            // lease at the current contract's position (the list follows the contracts' order)
            // when it has any housing or parking leases.
            for (int i = 0; i < BraratorLocataireManager.getInstance().getContractLeaseModel().size(); i++) {
                Log.e("sssssssssssssssssssssss", "" + BraratorLocataireManager.getInstance().getContractPosition());
                ContractLeaseModel model = BraratorLocataireManager.getInstance().getContractLeaseModel().get(i);

                if (model.getInsurance() != null && model.getInsurance().getIDCONTRAT().equalsIgnoreCase(currentContract.getId())) {
                    Log.e("aaaaaaaaaaaaaa", "" + currentContract.getId());
                    return model;
                }
                else if(i == BraratorLocataireManager.getInstance().getContractPosition() && model.getLogementBailList() != null && model.getLogementBailList().size() > 0){
                    Log.e("bbbbbbbbbbbbbb", "" + currentContract.getId());
                    return model;
                }else if(i == BraratorLocataireManager.getInstance().getContractPosition() && model.getStationnementBailList() != null && model.getStationnementBailList().size() > 0){
                    Log.e("cccccccccccccccccc", "" + currentContract.getId());
                    return model;
                }
            }
        }
        // Also reached when no lease matches, so callers must handle null.
        return null;
    }

    /**
     * Linear search comparing ids without regard to case. The first match wins and an unmatched id
     * gives an empty string; the categories list must already be set or the loop cannot run.
     */
    public static String getProfession(String profId) {
        String profession = "";
        ArrayList<SocioProfessionalCategoryModel> categories = BraratorLocataireManager.getInstance().getCategories();
        for (SocioProfessionalCategoryModel category : categories) {
            if (category.getId().equalsIgnoreCase(profId)) {
                profession = category.getLibelle();
                break;
            }
        }
        return profession;
    }

    /**
     * Treats null, the literal text 'null' or 'NULL', and the empty string as missing. Other case
     * mixes such as 'Null', and blank text such as ' ', pass through unchanged. Example:
     * strFilter("NULL", "-") returns "-".
     */
    public static String strFilter(String v, String vDefault) {
        if (v == null || v.equals("null") || v.equals("NULL") || v.equals("")) {
            return vDefault;
        }
        return v;
    }

    // Contract detail end

    // Helper for image choose
    public static void selectImage(final Fragment fragment) {
        Resources res = fragment.getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library),
                res.getString(R.string.Mob_action_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(fragment.getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA_CAPTURE);

                } else if (item == 1) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    fragment.startActivityForResult(pickIntent, REQUEST_CODE_SELECT_PICTURE);
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * matches() requires the whole input to fit EMAIL_PATTERN. The pattern is compiled again on
     * every call, and a null email throws NullPointerException.
     */
    public static boolean isEmailValid(String email) {
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(Constants.EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Applies PASS_PATTERN to the whole password; the rule it enforces is described with that
     * constant.
     */
    public static boolean isPasswordValid(String password) {
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(Constants.PASS_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
