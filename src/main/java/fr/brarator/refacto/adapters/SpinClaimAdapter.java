package fr.brarator.refacto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter of the claim spinners: item 0 is the spinner's title, the others are labels. The title
 * row is drawn disabled in the drop-down list.
 */
public class SpinClaimAdapter extends SpinAdapter<String> {

    public SpinClaimAdapter(Context context, int resource, List<String> values) {
        super(context, resource, values);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // This is set on every call because drop-down rows are reused, and a reused title row must
        // be enabled again. Only the row's look changes.
        view.setEnabled(position != 0);
        return view;
    }
}
