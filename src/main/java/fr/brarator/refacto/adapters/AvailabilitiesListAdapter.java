/*
 * Turns a map of days into fixed text rows when the adapter is built, so later changes to the map
 * or to its days are not shown.
 */
package fr.brarator.refacto.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fr.brarator.refacto.adapters.DateAdapter.Day;

/**
 * Availabilities of a claim, one row per day (keys 0 to n - 1): "day number/month : hour slots".
 */
public class AvailabilitiesListAdapter extends ArrayAdapter<String> {

    public AvailabilitiesListAdapter(Context context, Map<Integer, Day> days) {
        super(context, android.R.layout.simple_list_item_1, rows(days));
    }

    private static List<String> rows(Map<Integer, Day> days) {
        List<String> rows = new ArrayList<>();
        // Reads keys 0 to size minus one, so every such key must be present. A missing key gives a
        // null day.
        for (int i = 0; i < days.size(); i++) {
            Day d = days.get(i);
            // Month is 0-based, so it is shifted by one and padded to two digits: number 5 with
            // month 2 gives "5/03".
            rows.add(d.getName() + " " + d.getNumber() + "/" + String.format("%02d", d.getMonth() + 1)
                    + " : " + d.getHours());
        }
        return rows;
    }
}
