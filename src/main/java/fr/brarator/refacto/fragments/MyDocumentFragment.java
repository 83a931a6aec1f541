/*
 * Sets up the documents screen: posts its tab title, colours three document buttons and the
 * background from the app's custom settings, and hides the regularisation-bulletin button when its
 * config flag is off. Each button click builds the target fragment and posts it in a
 * ChangeFragment event on the default EventBus, and whoever handles that event swaps the screen.
 * The maturity-notice and bulletin buttons open the same fragment type; a static flag set just
 * before posting tells it which of the two pages to show.
 */
package fr.brarator.refacto.fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.utils.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * AndroidAnnotations generates a MyDocumentFragment_ subclass that inflates this layout, injects
 * the views and wires the click handlers below.
 */
@EFragment(R.layout.activity_my_documents)
public class MyDocumentFragment extends Fragment {

    @ViewById(R.id.my_documents_rent_receipts_btn)
    Button btnQuittance;
    @ViewById(R.id.my_document_maturity_notive_btn)
    Button btnAvisEcheance;
    @ViewById(R.id.my_document_bulletin_regul_btn)
    Button btnBulletinRegul;
    @ViewById(R.id.my_documents_root_layout)
    RelativeLayout docRelativeLayout;

    @AfterViews
    public void afterViews() {

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_documents_activity_title));

        final int folderColorText = Constants.customColor.folderColorText;


        //setup bouton fond
        final int docItemBgColor = Constants.customColor.docItemBgColor;
        // A zero docItemBgColor means no custom button colour: buttons get a white background and
        // folderColorText. Any other value is used with docItemTextColor. The text colour choice
        // depends on the background value, not on docItemTextColor.
        int docItemTextColor = Constants.customColor.docItemTextColor;

        btnQuittance.setBackgroundColor(docItemBgColor == 0 ? Color.WHITE : docItemBgColor);
        btnAvisEcheance.setBackgroundColor(docItemBgColor == 0 ? Color.WHITE : docItemBgColor);
        btnBulletinRegul.setBackgroundColor(docItemBgColor==0?Color.WHITE:docItemBgColor);

        btnQuittance.setTextColor(docItemBgColor == 0 ? folderColorText : docItemTextColor);
        btnAvisEcheance.setTextColor(docItemBgColor == 0 ? folderColorText : docItemTextColor);
        btnBulletinRegul.setTextColor(docItemBgColor==0?folderColorText:docItemTextColor);

        // Drawable tints exist from API 23; older devices keep the icons' own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The icon tint follows the same rule as the text, so icon and label always share one
            // colour.
            btnQuittance.setCompoundDrawableTintList(ColorStateList.valueOf(docItemBgColor == 0 ? folderColorText : docItemTextColor));
            btnAvisEcheance.setCompoundDrawableTintList(ColorStateList.valueOf(docItemBgColor == 0 ? folderColorText : docItemTextColor));
            btnBulletinRegul.setCompoundDrawableTintList(ColorStateList.valueOf(docItemBgColor == 0 ? folderColorText : docItemTextColor));
        }

        // GONE removes the button from layout entirely rather than leaving an empty gap.
        btnBulletinRegul.setVisibility(Constants.configFlags.display_Mes_Bulletins_Regul_Btn?View.VISIBLE:View.GONE);


        // Background precedence is a custom image first, then homeBgColor, then appColorBg. A zero
        // resource id or colour counts as unset, so homeBgColor 0 falls through to appColorBg.
        if (Constants.customImage.appFondDocumentImage == 0) {
            if (Constants.customColor.homeBgColor == 0) {
                docRelativeLayout.setBackgroundColor(Constants.customColor.appColorBg);
            } else {
                docRelativeLayout.setBackgroundColor(Constants.customColor.homeBgColor);
            }
        } else {
            docRelativeLayout.setBackgroundResource(Constants.customImage.appFondDocumentImage);
        }

    }

    @Click(R.id.my_documents_rent_receipts_btn)
    public void rentReceiptsClicked() {
        RentReceiptsFragment_ rentReceiptsFragment_ = new RentReceiptsFragment_();
        // The fragment is only created here; the subscriber to ChangeFragment performs the
        // transaction.
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(rentReceiptsFragment_));
    }

    @Click(R.id.my_document_maturity_notive_btn)
    public void maturityNoticeClicked() {
        MyMaturityNotice_ myMaturityNotice_ = new MyMaturityNotice_();
        // The flag is static, so it is shared by every instance. It is set before posting so it is
        // already in place when the event is handled; true selects the maturity-notice page.
        MyMaturityNotice_.isAvisEcheancePage=true;
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myMaturityNotice_));
    }

    @Click(R.id.my_document_bulletin_regul_btn)
    public void BulletinRegulClicked () {
        MyMaturityNotice_ myMaturityNotice_ = new MyMaturityNotice_();
        // Same fragment class as the maturity notice; false selects the regularisation-bulletin
        // page.
        MyMaturityNotice_.isAvisEcheancePage=false;
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myMaturityNotice_));
    }
}
