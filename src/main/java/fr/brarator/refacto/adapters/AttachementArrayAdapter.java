package fr.brarator.refacto.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One text per row, in the given row layout (whose root is a TextView).
 */
public class AttachementArrayAdapter extends ArrayAdapter<String> {

    /**
     * The row layout's root must be a TextView, or ArrayAdapter throws when it draws a row.
     */
    public AttachementArrayAdapter(Context context, int resource, ArrayList<String> values) {
        super(context, resource, values);
    }
}
