package fr.brarator.refacto.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Left column of the availability calendar: one hour-slot label per row.
 */
public class HoursListAdapter extends ArrayAdapter<String> {

    public HoursListAdapter(Context context, String[] hours) {
        // ArrayAdapter wraps the array as a fixed-size list, so add and remove throw.
        super(context, android.R.layout.simple_list_item_1, hours);
    }
}
