package fr.brarator.refacto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import fr.brarator.refacto.utils.Constants;

/**
 * Spinner adapter showing each item through its toString. The shown (closed) item takes the
 * configured spinner text colour, like the arrow drawn beside the spinner.
 */
public class SpinAdapter<T> extends ArrayAdapter<T> {

    public SpinAdapter(Context context, int resource, List<T> values) {
        super(context, resource, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the row layout's root to be a TextView. Drop-down rows keep the
        // layout's colour.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // 0 means the colour is not configured.
        if (Constants.customColor != null && Constants.customColor.homeSpinnerTextColor != 0) {
            view.setTextColor(Constants.customColor.homeSpinnerTextColor);
        }
        return view;
    }
}
