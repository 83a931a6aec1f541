package fr.brarator.refacto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.brarator.refacto.R;

/**
 * Cells of the availability grid (hour rows by day columns), each a check box that the grid's
 * item click toggles.
 */
public class CalendarGridAdapter extends ArrayAdapter<String> {

    public CalendarGridAdapter(Context context, String[] cells) {
        super(context, R.layout.row_calendar_cell, cells);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells carry no text. A new cell is inflated as is, and a reused cell is returned
        // unchanged with whatever state the click gave it.
        return convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_calendar_cell, parent, false);
    }
}
