package fr.brarator.refacto.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.MonthListAdapter.Month;

/**
 * Month cells of the receipts calendar. A new cell is styled from its month: disabled (grey) from
 * the current month on in the current year, white on the selected background when selected, else
 * black. RentReceiptsFragment restyles cells on clicks and year changes, so a reused cell keeps
 * its style.
 */
public class GridAdapter extends ArrayAdapter<Month> {

    public GridAdapter(Context context, List<Month> months) {
        super(context, R.layout.row_month, months);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Month month = getItem(position);
        // A cell is styled only when first inflated. A reused cell keeps the style of the month it
        // showed before.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_month, parent, false);
            FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame_grid_adapter);
            TextView text = (TextView) view.findViewById(R.id.grid_adapter_textView);
            Calendar now = Calendar.getInstance();
            // In the current year, months from the current one onward are disabled. In May (MONTH
            // 4), May to December are grey. Other years are never disabled here.
            if (month.getYear() == now.get(Calendar.YEAR) && month.getId() >= now.get(Calendar.MONTH)) {
                frame.setEnabled(false);
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.color_grey));
                frame.setBackgroundResource(R.drawable.bg_month);
            } else if (month.isSelected()) {
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
                frame.setBackgroundResource(R.drawable.bg_selected_month);
            } else {
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
                frame.setBackgroundResource(R.drawable.bg_month);
            }
        }
        ((TextView) view.findViewById(R.id.grid_adapter_textView)).setText(month.getName());
        return view;
    }
}
