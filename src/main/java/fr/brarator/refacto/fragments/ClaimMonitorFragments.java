/*
 * Shows one claim as a card, either an open claim or a closed one from the history. newInstance
 * packs a list position, a scale factor and a history flag into the fragment arguments.
 * onCreateView reads them back and mapData uses the position to pick a ClaimModel from the open
 * list or the history list of the BraratorLocataireManager singleton. mapData fills the date,
 * number, description and status views, then the inflated root is scaled. traduireMsg swaps some
 * English claim texts for fixed French sentences when the claim is flagged as a temporary request.
 */
package fr.brarator.refacto.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.CustomLinearLayout;
import fr.brarator.refacto.models.ClaimModel;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClaimMonitorFragments extends Fragment {

    private boolean isHistory;
    private ClaimModel cm;
    /**
     * Fragment.instantiate builds the fragment by class name and attaches the Bundle as its
     * arguments, so pos, scale and isHistory are read back in onCreateView rather than held in
     * fields.
     */
    public static Fragment newInstance(Context context, int pos, float scale, boolean isHistory) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("isHistory",isHistory);

        return Fragment.instantiate(context, ClaimMonitorFragments.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pos = this.getArguments().getInt("pos");
        // Stored in a field before mapData runs, because both the list choice and the open/closed
        // status branch read it.
        isHistory = getArguments().getBoolean("isHistory");

        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_claim_monitor, container, false);
        mapData(pos, rootView);
        CustomLinearLayout root = (CustomLinearLayout) rootView.findViewById(R.id.root);
        float scale = this.getArguments().getFloat("scale");
        root.setScaleBoth(scale);

        return rootView;
    }

    private void mapData(int pos, LinearLayout rootView)
    {
        TextView publishDate = (TextView) rootView.findViewById(R.id.claim_monitor_date) ;
        TextView claimTitle = (TextView) rootView.findViewById(R.id.claim_monitor_title);
        TextView claimDescription = (TextView) rootView.findViewById(R.id.claim_monitor_description);
        TextView claimStatut =(TextView) rootView.findViewById(R.id.claim_monitor_status);
        ImageView mStatusImg = (ImageView) rootView.findViewById(R.id.claim_monitor_status_img);
        String commentDetailsTxt = getResources().getString(R.string.Mob_your_claim_concerns);

        // pos must be a valid index into the chosen list; an out-of-range value makes get throw
        // IndexOutOfBoundsException.
        if(isHistory)
            cm = BraratorLocataireManager.getInstance().getClaimsHistory().get(pos);
        else
            cm = BraratorLocataireManager.getInstance().getClaims().get(pos);

        // With a nature, the text is the prefix, then the nature, then, when MOTIF is non-empty,
        // the "for" string, a space string and the translated motif. getMOTIF must not be null
        // here, since isEmpty is called on it.
        if (cm.getNature()!=null && !cm.getNature().isEmpty()) {
            commentDetailsTxt += cm.getNature();
            if (!cm.getMOTIF().isEmpty())
                commentDetailsTxt += getResources().getString(R.string.Mob_for) + getResources().getString(R.string.space_demo) + traduireMsg(cm.getMOTIF(), cm);
        } else {
            // without a nature, the claim comment is used as description
            commentDetailsTxt += traduireMsg(cm.getCOMMENT(), cm);
        }
        if (cm.getDATE()!=null) {
            // formatDate expects the stored value in "YYYY-MM-DD hh:mm:ss" shape.
            publishDate.setText(String.format(this.getString(R.string.Mob_published_on_x), this.formatDate(cm.getDATE())));
            publishDate.setTextColor(getResources().getColor(R.color.color_varhabitat));
        } else {
            // With no stored date, the current device time is shown instead, and the accent colour
            // is not applied.
            publishDate.setText(String.format(this.getString(R.string.Mob_published_on_x), (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date())));
        }
        if(cm.getNUMERO_PH()!=null) {
            claimTitle.setText(String.format(this.getString(R.string.Mob_claim_number_x), cm.getNUMERO_PH()));
            claimTitle.setTextColor(getResources().getColor(R.color.color_varhabitat));
            claimTitle.setTypeface(claimTitle.getTypeface(), Typeface.BOLD);
        } else {
            // Without a claim number the title is removed from the layout rather than left empty.
            claimTitle.setVisibility(View.GONE);
        }

        claimDescription.setText(commentDetailsTxt);

        if(!isHistory) {
            claimStatut.setText(getString(R.string.Mob_your_claim_is_open));
            claimStatut.setTextColor(getResources().getColor(R.color.color_orange));
            mStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.status_ko));
        } else {
            claimStatut.setText(getString(R.string.Mob_your_claim_is_closed));
            claimStatut.setTextColor(getResources().getColor(R.color.color_green));
            mStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.status_ok));
        }

        // Custom text color, falling back to the folder text color
        int colorClaimMonitorAllBg = (Constants.customColor.demandAllBgColor != 0) ? Constants.customColor.demandAllBgColor : Constants.customColor.folderColorText;
        // Replaces the colours set above on the date and title; a custom colour of 0 means "unset"
        // and falls back to the folder text colour.
        publishDate.setTextColor(colorClaimMonitorAllBg);
        claimTitle.setTextColor(colorClaimMonitorAllBg);

    }

    /**
     * Rearranges by fixed character positions: "YYYY-MM-DD hh:mm:ss" becomes "DD/MM/YYYY
     * hh:mm:ss". Inputs shorter than 11 characters make substring throw.
     */
    private String formatDate (String date){
        String annee = date.substring( 0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring (8, 10);
        String heure = date.substring(11, date.length());

        return day + "/" + mois + "/" + annee + " " + heure;
    }

    public String traduireMsg (String message,ClaimModel claim){

        // Only applies when TEMP_DEMAND equals "1", ignoring case. The first English phrase found
        // picks the French sentence, and any other text gets the generic one. Otherwise the
        // message is returned unchanged. A null TEMP_DEMAND, or a null message on a flagged claim,
        // throws.
        if (claim.getTEMP_DEMAND().equalsIgnoreCase("1")){
            if(message.contains("A claim for updating the insurance or insurer, using web services")){
                message = "Une demande de mise à jour de votre contrat d’assurance est en cours";
            }
            else if(message.contains("an update your contact information request"))
                message = "une demande de mise à jour de vos coordonnées est en cours";
            else if(message.contains("an update your subscriptions request"))
                message = "une demande de mise à jour de vos abonnements est en cours";
            else if (message.contains("Asking for professional situation update"))
                message = "une demande de mise à jour de votre situation professionnelle est en cours";
            else  if(message.contains("an update your billing address request"))
                message = "une demande de mise à jour de votre adresse de facturation est en cours";
            else
                message ="une demande de mise à jour est en cours";
        }

        return message;
    }
    
}
