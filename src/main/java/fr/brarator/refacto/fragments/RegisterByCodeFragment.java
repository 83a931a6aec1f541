/*
 * Activates an account with a code the user types. validateClicked compares that text with the
 * code stored in SharedPrefs. On a match it sends the stored token and code through
 * registerBYCodeUser; otherwise it shows an error in msgError. The registerUser reply, filtered by
 * TAG, either shows a toast and switches to LoginFragment or shows a failure toast. EventBus
 * registration happens in afterViews and ends in onDestroyView.
 */
package fr.brarator.refacto.fragments;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.register_by_code_fragment)
public class RegisterByCodeFragment extends Fragment {

    public static String TAG = "RegisterByCodeFragment";

    @ViewById(R.id.code_edittext)
    EditText codeEditext;
    @ViewById(R.id.message_activation)
    TextView msgError;
    @ViewById(R.id.validateRegistration)
    Button  validCodeBtn;

    /**
     * Returns the generated subclass so that view injection and click wiring take effect.
     */
    public static RegisterByCodeFragment newInstance() {
        RegisterByCodeFragment_ f = new RegisterByCodeFragment_();
        return f;
    }


    @AfterViews
    public void afterViews() {
        validCodeBtn.setBackgroundColor(Constants.customColor.appColorActionBtnBg);
        // The guard stops a second registration when afterViews runs again for a recreated view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.validateRegistration)
    public void validateClicked() {
        // The comparison ignores case, so "ab12" typed against a stored "AB12" passes; the stored
        // code, not the typed text, is then sent.
        if(SharedPrefs.getString(getContext(), SharedPrefs.SECURITY_CODE).equalsIgnoreCase(codeEditext.getText().toString())){
            final Map<String, String> params = new HashMap<>();
            params.put("token", SharedPrefs.getString(getContext(), SharedPrefs.TOKEN));
            params.put("code", SharedPrefs.getString(getContext(), SharedPrefs.SECURITY_CODE));
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.registerBYCodeUser(params));
        }else{
            msgError.setText("Votre code d'activation n'est pas valide !");

        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.registerUser event) {
        // Only replies whose destination matches TAG, ignoring case, are handled.
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                Toast.makeText(getActivity(), "Compte activé, Connectez-Vous avec votre email et mot de passe. ", Toast.LENGTH_LONG).show();

                // Asks the host to replace this fragment with the login screen.
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(LoginFragment.newInstance()));
            }else{
                Toast.makeText(getContext(), "Probléme activation du compte.", Toast.LENGTH_SHORT).show();

            }
		}
    }



}
