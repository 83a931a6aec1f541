/*
 * Shows the tenant's name, e-mail, avatar, allocataire number and CAF center, read once from
 * BraratorLocataireManager in afterViews, and posts the information tab title on the default
 * EventBus. Each view has a fallback when no tenant is loaded: the default avatar and the
 * not-specified text.
 */
package fr.brarator.refacto.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.TenantModel;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.views.RoundImage.RoundedTransformationBuilder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_user_info)
public class UserInfoFragment extends Fragment {

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.numAllocataireValue)
    public TextView numAllocataireValue;

    @ViewById(R.id.imgUser)
    public ImageView imgUser;

    @ViewById(R.id.organiseCafValue)
    public TextView organiseCafValue;

    @AfterViews
    public void afterViews() {

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_information));

        // No tenant is loaded yet (null) until the login has fetched it.
        TenantModel aTenant = BraratorLocataireManager.getInstance().getTenant();

        // Without a tenant, name and e-mail keep the layout's own text and no avatar is loaded.
        if (aTenant != null) {
            userName.setText(aTenant.getCivility() + ". " + aTenant.getFirstName() + " " + aTenant.getLastName());
            userMail.setText(aTenant.getEmail());

            Transformation transform = new RoundedTransformationBuilder()
                    .cornerRadiusDp(50f)
                    .oval(false)
                    .build();

            Picasso.with(getContext())
                    .load(aTenant.getAvatarUrl())
                    .transform(transform)
                    .into(imgUser);
        }

        // This also covers the no-tenant case. With a tenant, the default shows only until Picasso
        // sets the image, unless the image came from the memory cache.
        if (imgUser.getDrawable() == null) {
            imgUser.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.utilisateur));
        }

        // Allocataire and organise_center
        if (aTenant != null && aTenant.getAllocNumber() != null && aTenant.getCafCenter() != null) {
            // Both values show only when the tenant and both values are non-null; if either is
            // null, both fields show the not-specified text. An empty string counts as present.
            numAllocataireValue.setText(aTenant.getAllocNumber());
            organiseCafValue.setText(aTenant.getCafCenter());
        } else {
            numAllocataireValue.setText(getString(R.string.Mob_not_specified));
            organiseCafValue.setText(getString(R.string.Mob_not_specified));
        }
    }
}
