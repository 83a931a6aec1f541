/*
 * Shows the details of the leases attached to the tenant's contract picked in a spinner, for one
 * kind of lease chosen by the "LS" argument ("L", "S", "G" or "J"). afterViews reads the fragment
 * arguments, fills the spinner with the tenant's contracts from the BraratorLocataireManager
 * singleton, selects the starting position and installs a selection listener. On each selection
 * the listener stores the position in the manager, posts a tab-title event on EventBus, and copies
 * the matching lease fields into the text views. makeUpView then applies colours and per-field
 * visibility from the global Constants settings. The manager's contract position and the index
 * shared by the tenant's contract list and the multi-contract model list tie these steps together.
 */
package fr.brarator.refacto.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.SpinAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.BailModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_logement)
public class LogementFragment extends Fragment {
    /**
     * Its positions match indexes in the tenant's contract list, which the selection listener uses
     * to look up contracts and lease lists.
     */
    @ViewById(R.id.contratSpinner)
    public Spinner contratSpinner;

    @ViewById(R.id.adresseTitle)
    public TextView adresseTitleTxt;
    @ViewById(R.id.adresseValue)
    public TextView adresseValue;

    @ViewById(R.id.dateSignTitle)
    public TextView dateSignTitleTxt;
    @ViewById(R.id.dateSignValue)
    public TextView dateSignValue;

    @ViewById(R.id.dateEntreeSignTitle)
    public TextView dateEntreeSignTitleTxt;
    @ViewById(R.id.dateEntreeSignValue)
    public TextView dateEntreeSignValue;

    @ViewById(R.id.surfaceTitle)
    public TextView surfaceTitle;
    @ViewById(R.id.surfaceValue)
    public TextView surfaceValue;

    @ViewById(R.id.estateCodeTitle)
    public TextView estateCodeTitleTxt;
    @ViewById(R.id.moduleValue)
    public TextView moduleValue;

    @ViewById(R.id.loyerTitle)
    public TextView loyerTitle;
    @ViewById(R.id.loyerValue)
    public TextView loyerValue;

    @ViewById(R.id.chargeTitle)
    public TextView chargeTitle;
    @ViewById(R.id.chargeValue)
    public TextView chargeValue;

    @ViewById(R.id.garantieTitle)
    public TextView garantieTitleTxt;
    @ViewById(R.id.garantieValue)
    public TextView garantieValue;

    public String type;
    @ViewById(R.id.imgTitle)
    public ImageView imgTitle;

    /**
     * Reused for every selection and cleared at the start of each one, so it only ever holds the
     * leases of the current contract and kind, or a single null placeholder.
     */
    ArrayList<BailModel> bailList = new ArrayList<>();
    ContratModel contratModel;

    @ViewById(R.id.view1)
    public View view1;
    @ViewById(R.id.view2)
    public View view2;
    @ViewById(R.id.view3)
    public View view3;
    @ViewById(R.id.view4)
    public View view4;
    @ViewById(R.id.icon_spin)
    public ImageView imgSpin;
    @ViewById(R.id.view5)
    public View view5;
    @ViewById(R.id.view6)
    public View view6;
    @ViewById(R.id.view7)
    public View view7;

    /**
     * typeLog comes from the "LS" argument and picks the lease kind; spinnerPosition comes from
     * the "spinnerPosition" argument as a decimal string and gives the first contract to select.
     */
    public String typeLog, typeStat, spinnerPosition;

    /**
     * Runs once the views are bound and needs both arguments. Without a "spinnerPosition" string,
     * Integer.parseInt throws NumberFormatException. Without "LS", typeLog stays null and the
     * equalsIgnoreCase calls throw NullPointerException.
     */
    @AfterViews
    public void afterViews() {

        Bundle bundle = getArguments();

        // Without arguments both fields keep their previous values, which are null on a new
        // instance.
        if (bundle != null) {
            spinnerPosition =  bundle.getString("spinnerPosition");
            typeLog = bundle.getString("LS");
        }

        // The adapter is built over the tenant's contract list from the manager singleton. Its
        // item order is the index order that the listener and the multi-contract model depend on.
        final SpinAdapter<ContratModel> adp = new SpinAdapter<>(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contratSpinner.setAdapter(adp);
        // The starting position must be a valid index in the contract list. The Spinner reports
        // its selection to the listener set next once it is laid out, so the fields are filled for
        // this first position too.
        contratSpinner.setSelection(Integer.parseInt(spinnerPosition));
        contratSpinner.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Stores the chosen index in the shared manager before anything reads it. The
                    // lookups that follow all read it back from there, so they see the position
                    // just selected.
                    BraratorLocataireManager.getInstance().setContractPosition(position);
                    int positionContrat = BraratorLocataireManager.getInstance().getContractPosition();
                    // Resolves the contract at that index. A null entry skips all field filling
                    // below, and the views keep whatever the previous selection wrote.
                    ContratModel currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(positionContrat);
                    int pos = BraratorLocataireManager.getInstance().getContractPosition();
                    final ContratModel model = BraratorLocataireManager.getInstance().getTenant().getContrats().get(pos);

                    // Only show the leases of the newly selected contract
                    bailList.clear();

                    // typeLog is matched ignoring case: "L" housing, "S" parking, "G" garage, "J"
                    // garden. Any other value only clears bailList and leaves the screen as it
                    // was.
                    if (typeLog.equalsIgnoreCase("L")) {
                        // Posted on every selection, before the contract null check, so the tab
                        // title is updated even when no fields are filled.
                        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_housing));

                        if (currentContract != null) {
                            // The multi-contract model list is indexed by the same position as the
                            // tenant's contract list. Both must be the same length, or get throws
                            // IndexOutOfBoundsException. A null housing lease list is skipped
                            // instead of passed to addAll.
                            if (BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getLogementBailList() != null)
                                bailList.addAll(BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getLogementBailList());
                            if (bailList.isEmpty()) bailList.add(null);

                            // Each lease overwrites the same fields, so only the last entry of the
                            // list stays visible. A contract with no lease of this kind gets one
                            // null entry, shown as not specified, so no previous contract's values
                            // stay on screen.
                            for (final BailModel bailModel : bailList) {
                                // A real lease fills each field from its getters; the null
                                // placeholder fills every field with the not-specified string.
                                if (bailModel != null) {
                                    moduleValue.setText(bailModel.getEstateCode());
                                    adresseValue.setText(bailModel.getADDRESS());
                                    // Both dates go through formatDate, so each getter must return
                                    // a string of at least ten characters in year-month-day order.
                                    dateSignValue.setText(formatDate(bailModel.getDATESIGNATURE()));
                                    dateEntreeSignValue.setText(formatDate(bailModel.getDATEDEBUT()));
                                    // Values are joined to their units by string concatenation. A
                                    // surface of 45 shows as "45m²", and a rent of 850 shows as
                                    // "850€".
                                    surfaceValue.setText(bailModel.getSURFHABI() + "m²");
                                    loyerValue.setText(bailModel.getMONTANTLOYER() + "€");
                                    chargeValue.setText(bailModel.getMONTANTCHARGE() + "€");
                                    garantieValue.setText(bailModel.getMONTANTDEPOT() + "€");
                                }else {
                                    // The same localized not-specified string is looked up for
                                    // each of the eight value fields.
                                    moduleValue.setText(getString(R.string.Mob_not_specified));
                                    adresseValue.setText(getString(R.string.Mob_not_specified));
                                    dateSignValue.setText(getString(R.string.Mob_not_specified));
                                    dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                    surfaceValue.setText(getString(R.string.Mob_not_specified));
                                    loyerValue.setText(getString(R.string.Mob_not_specified));
                                    chargeValue.setText(getString(R.string.Mob_not_specified));
                                    garantieValue.setText(getString(R.string.Mob_not_specified));
                                }

                            }
                        }
                        // In the housing branch the image and makeUpView run even when the
                        // contract is null, so colours and housing visibility flags are applied on
                        // every housing selection.
                        imgTitle.setImageResource(R.drawable.maisondrap);
                        // Called after the fields are filled. It resets visibility from the
                        // housing flags, undoing any field hidden by an earlier selection.
                        makeUpView();

                    } else if (typeLog.equalsIgnoreCase("S")) {

                        // Parking selection; this and the garage and garden branches below fill
                        // the same fields the same way but from a different lease list of the
                        // multi-contract model.
                        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_parking));
                        if (currentContract != null) {
                            // Logs the contract's balance under the "Stat size: " tag; the value
                            // is only logged and never shown.
                            Log.i("Stat size: ", currentContract.getSolde() + "");
                            // The parking lease list of the model at the same index; a null list
                            // is skipped, and an empty result becomes one null placeholder below.
                            if (BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getStationnementBailList() != null)
                                bailList.addAll(BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getStationnementBailList());
                            if (bailList.isEmpty()) bailList.add(null);
                            for (final BailModel bailModel : bailList) {
                                if (bailModel != null) {
                                    moduleValue.setText(bailModel.getEstateCode());
                                    adresseValue.setText(bailModel.getADDRESS());
                                    dateSignValue.setText(formatDate(bailModel.getDATESIGNATURE()));
                                    dateEntreeSignValue.setText(formatDate(bailModel.getDATEDEBUT()));
                                    surfaceValue.setText(bailModel.getSURFHABI() + "m²");
                                    loyerValue.setText(bailModel.getMONTANTLOYER() + "€");
                                    chargeValue.setText(bailModel.getMONTANTCHARGE() + "€");
                                    garantieValue.setText(bailModel.getMONTANTDEPOT() + "€");
                                } else {
                                    moduleValue.setText(getString(R.string.Mob_not_specified));
                                    adresseValue.setText(getString(R.string.Mob_not_specified));
                                    dateSignValue.setText(getString(R.string.Mob_not_specified));
                                    dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                    surfaceValue.setText(getString(R.string.Mob_not_specified));
                                    loyerValue.setText(getString(R.string.Mob_not_specified));
                                    chargeValue.setText(getString(R.string.Mob_not_specified));
                                    garantieValue.setText(getString(R.string.Mob_not_specified));
                                }

                            }
                            // Unlike the housing branch, the image and makeUpView only run here
                            // when the contract is non-null.
                            imgTitle.setImageResource(R.drawable.parking);
                            makeUpView();
                        }
                    }else if (typeLog.equalsIgnoreCase("G")) {

                        // Garage selection; it posts its own title but reuses the parking image.
                        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_garage));
                        if (currentContract != null) {
                            Log.i("Stat size: ", currentContract.getSolde() + "");
                            if (BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getGarageBailList() != null)
                                bailList.addAll(BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getGarageBailList());
                            if (bailList.isEmpty()) bailList.add(null);
                            for (final BailModel bailModel : bailList) {
                                if (bailModel != null) {
                                    moduleValue.setText(bailModel.getEstateCode());
                                    adresseValue.setText(bailModel.getADDRESS());
                                    dateSignValue.setText(formatDate(bailModel.getDATESIGNATURE()));
                                    dateEntreeSignValue.setText(formatDate(bailModel.getDATEDEBUT()));
                                    surfaceValue.setText(bailModel.getSURFHABI() + "m²");
                                    loyerValue.setText(bailModel.getMONTANTLOYER() + "€");
                                    chargeValue.setText(bailModel.getMONTANTCHARGE() + "€");
                                    garantieValue.setText(bailModel.getMONTANTDEPOT() + "€");
                                }else {
                                    moduleValue.setText(getString(R.string.Mob_not_specified));
                                    adresseValue.setText(getString(R.string.Mob_not_specified));
                                    dateSignValue.setText(getString(R.string.Mob_not_specified));
                                    dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                    surfaceValue.setText(getString(R.string.Mob_not_specified));
                                    loyerValue.setText(getString(R.string.Mob_not_specified));
                                    chargeValue.setText(getString(R.string.Mob_not_specified));
                                    garantieValue.setText(getString(R.string.Mob_not_specified));
                                }

                            }
                            // This branch does not call makeUpView. The surface row and view4
                            // hidden below therefore stay hidden after this handler, and no
                            // STATIONNEMENT flag turns them back on.
                            imgTitle.setImageResource(R.drawable.parking);
                            // view4 is hidden with the surface row here. In makeUpView, view4 is
                            // instead tied to the entry-date flag.
                            surfaceValue.setVisibility(View.GONE);
                            view4.setVisibility(View.GONE);
                            surfaceTitle.setVisibility(View.GONE);
                        }
                    }else if (typeLog.equalsIgnoreCase("J")) {

                        // Garden selection; it mirrors the garage branch, with its own title, the
                        // garden lease list, the parking image and the surface row hidden.
                        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_jardin));

                        if (currentContract != null) {
                            Log.i("Stat size: ", currentContract.getSolde() + "");
                            // The garden lease list of the model at the current manager position;
                            // the null and empty handling matches the other branches.
                            if (BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getJardinBailList() != null)
                                bailList.addAll(BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getJardinBailList());
                            if (bailList.isEmpty()) bailList.add(null);
                            for (final BailModel bailModel : bailList) {
                                if (bailModel != null) {
                                    moduleValue.setText(bailModel.getEstateCode());
                                    adresseValue.setText(bailModel.getADDRESS());
                                    dateSignValue.setText(formatDate(bailModel.getDATESIGNATURE()));
                                    dateEntreeSignValue.setText(formatDate(bailModel.getDATEDEBUT()));
                                    surfaceValue.setText(bailModel.getSURFHABI() + "m²");
                                    loyerValue.setText(bailModel.getMONTANTLOYER() + "€");
                                    chargeValue.setText(bailModel.getMONTANTCHARGE() + "€");
                                    garantieValue.setText(bailModel.getMONTANTDEPOT() + "€");
                                }else {
                                    moduleValue.setText(getString(R.string.Mob_not_specified));
                                    adresseValue.setText(getString(R.string.Mob_not_specified));
                                    dateSignValue.setText(getString(R.string.Mob_not_specified));
                                    dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                    surfaceValue.setText(getString(R.string.Mob_not_specified));
                                    loyerValue.setText(getString(R.string.Mob_not_specified));
                                    chargeValue.setText(getString(R.string.Mob_not_specified));
                                    garantieValue.setText(getString(R.string.Mob_not_specified));
                                }

                            }
                            // As in the garage branch, makeUpView is skipped so the surface hiding
                            // below is not overridden.
                            imgTitle.setImageResource(R.drawable.parking);
                            surfaceValue.setVisibility(View.GONE);
                            view4.setVisibility(View.GONE);
                            surfaceTitle.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            }
        );
        // Applies colours and visibility once at setup, before the first selection callback is
        // delivered; selections that call it again re-apply the same settings.
        makeUpView();

    }

    /**
     * Applies colours and visibility from the global Constants settings. It needs typeLog set and
     * the views bound, and it changes no field text.
     */
    private void makeUpView() {
        // A zero dossierAllBgColor counts as unset: with dossierAllBgColor 0 the folderColorText
        // value is used, and with any non-zero value that value is used instead.
        int folderTextColor = (Constants.customColor.dossierAllBgColor == 0 ? Constants.customColor.folderColorText : Constants.customColor.dossierAllBgColor);


        // Colours all eight title labels, including the estate code title, whose visibility is
        // never changed below.
        adresseTitleTxt.setTextColor(folderTextColor);
        dateSignTitleTxt.setTextColor(folderTextColor);
        dateEntreeSignTitleTxt.setTextColor(folderTextColor);
        surfaceTitle.setTextColor(folderTextColor);
        loyerTitle.setTextColor(folderTextColor);
        chargeTitle.setTextColor(folderTextColor);
        estateCodeTitleTxt.setTextColor(folderTextColor);
        garantieTitleTxt.setTextColor(folderTextColor);

        // All seven separator views take the same colour. view1 is only coloured here and never
        // hidden by the flags below.
        view1.setBackgroundColor(folderTextColor);
        view2.setBackgroundColor(folderTextColor);
        view3.setBackgroundColor(folderTextColor);
        view4.setBackgroundColor(folderTextColor);
        view5.setBackgroundColor(folderTextColor);
        view6.setBackgroundColor(folderTextColor);
        view7.setBackgroundColor(folderTextColor);

        // The spinner arrow icon is tinted with homeSpinnerTextColor unconditionally, with no zero
        // fallback.
        imgSpin.setColorFilter(Constants.customColor.homeSpinnerTextColor);
        // A zero dossierSpinnerBgColor counts as unset and gives a white spinner background.
        contratSpinner.setBackgroundColor(Constants.customColor.dossierSpinnerBgColor == 0 ? Color.WHITE : Constants.customColor.dossierSpinnerBgColor);

        // Only "L" uses the LOGEMENT_DETAIL flags. Every other type, including "G" and "J", uses
        // the STATIONNEMENT_DETAIL flags. Each flag shows or hides a title, its value and one
        // separator together.
        if(typeLog.equalsIgnoreCase("L")) {
            // A false flag uses GONE rather than INVISIBLE, so the hidden row takes no space and
            // the rows below move up.
            adresseTitleTxt.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            adresseValue.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            view2.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);

            dateSignTitleTxt.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_DATE_SIGNATURE ? View.VISIBLE : View.GONE);
            dateSignValue.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_DATE_SIGNATURE ? View.VISIBLE : View.GONE);
            view3.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_DATE_SIGNATURE ? View.VISIBLE : View.GONE);

            dateEntreeSignTitleTxt.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_DATE_ENTREE ? View.VISIBLE : View.GONE);
            dateEntreeSignValue.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_DATE_ENTREE ? View.VISIBLE : View.GONE);
            view4.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_DATE_ENTREE ? View.VISIBLE : View.GONE);

            surfaceTitle.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_SURFACE_HABITAT ? View.VISIBLE : View.GONE);
            surfaceValue.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_SURFACE_HABITAT ? View.VISIBLE : View.GONE);
            view5.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_SURFACE_HABITAT ? View.VISIBLE : View.GONE);

            loyerTitle.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_MONTANT_LOYER ? View.VISIBLE : View.GONE);
            loyerValue.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_MONTANT_LOYER ? View.VISIBLE : View.GONE);
            view6.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_MONTANT_LOYER ? View.VISIBLE : View.GONE);

            chargeTitle.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_MONTANT_CHARGE ? View.VISIBLE : View.GONE);
            chargeValue.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_MONTANT_CHARGE ? View.VISIBLE : View.GONE);
            view7.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_MONTANT_CHARGE ? View.VISIBLE : View.GONE);

            // The deposit row has no separator, so only its title and value follow this flag.
            garantieTitleTxt.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_DEPOT_GARANTIE ? View.VISIBLE : View.GONE);
            garantieValue.setVisibility(Constants.configFlags.display_LOGEMENT_DETAIL_DEPOT_GARANTIE ? View.VISIBLE : View.GONE);
        }

        else{
            // Used for parking, garage and garden alike. In the garage and garden branches this is
            // called only from setup, and the listener later hides the surface row itself.
            adresseTitleTxt.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            adresseValue.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);
            view2.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_ADRESSE ? View.VISIBLE : View.GONE);

            dateSignTitleTxt.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_DATE_SIGNATURE ? View.VISIBLE : View.GONE);
            dateSignValue.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_DATE_SIGNATURE ? View.VISIBLE : View.GONE);
            view3.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_DATE_SIGNATURE ? View.VISIBLE : View.GONE);

            dateEntreeSignTitleTxt.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_DATE_ENTREE ? View.VISIBLE : View.GONE);
            dateEntreeSignValue.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_DATE_ENTREE ? View.VISIBLE : View.GONE);
            view4.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_DATE_ENTREE ? View.VISIBLE : View.GONE);

            // The surface row follows the same flag name as housing but from the stationnement
            // set, so it can be hidden for parking independently.
            surfaceTitle.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_SURFACE_HABITAT ? View.VISIBLE : View.GONE);
            surfaceValue.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_SURFACE_HABITAT ? View.VISIBLE : View.GONE);
            view5.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_SURFACE_HABITAT ? View.VISIBLE : View.GONE);

            loyerTitle.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_MONTANT_LOYER ? View.VISIBLE : View.GONE);
            loyerValue.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_MONTANT_LOYER ? View.VISIBLE : View.GONE);
            view6.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_MONTANT_LOYER ? View.VISIBLE : View.GONE);

            chargeTitle.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_MONTANT_CHARGE ? View.VISIBLE : View.GONE);
            chargeValue.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_MONTANT_CHARGE ? View.VISIBLE : View.GONE);
            view7.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_MONTANT_CHARGE ? View.VISIBLE : View.GONE);

            // As in the housing set, the deposit flag drives only the title and value, with no
            // separator.
            garantieTitleTxt.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_DEPOT_GARANTIE ? View.VISIBLE : View.GONE);
            garantieValue.setVisibility(Constants.configFlags.display_STATIONNEMENT_DETAIL_DEPOT_GARANTIE ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Reorders a date string in year-month-day layout by fixed character positions: "YYYY-MM-DD"
     * becomes "DD/MM/YYYY". Anything after the tenth character, such as a time part, is dropped. A
     * null argument throws NullPointerException, and a string shorter than ten characters throws
     * StringIndexOutOfBoundsException.
     */
    private String formatDate(String date) {
        // Characters 0 to 3 are the year; the separators at positions 4 and 7 are skipped by the
        // next two substrings, whatever character they hold.
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring(8, 10);

        return day+"/"+mois+"/"+year;
    }
}
