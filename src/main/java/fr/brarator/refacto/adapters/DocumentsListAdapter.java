package fr.brarator.refacto.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Empty list of documents (RentReceiptsFragment creates it but shows its receipts with
 * AttachementArrayAdapter).
 */
public class DocumentsListAdapter extends ArrayAdapter<String> {

    public DocumentsListAdapter(Context context) {
        // No list is given, so the adapter starts empty and only add calls fill it.
        super(context, android.R.layout.simple_list_item_1);
    }
}
