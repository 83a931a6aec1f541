// Stand-in for the maker's library (not available): the library's waiting dialog.
package fr.brarator.library;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCancelable(false);
        setMessage("Chargement...");
    }
}
