/*
 * Wraps any adapter it is given in a BaseAdapter that adds one hint slot before the adapter's
 * items. Each method maps position p to the inner item at p - 1. hintView tags each hint row it
 * inflates with the spinner, and reusable uses that tag to keep hint rows out of the inner
 * adapter's view recycling.
 */
package fr.brarator.refacto.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Spinner whose position 0 is a hint row (the android:prompt text) put before the adapter's
 * items, so position 0 means "nothing chosen" and position p shows item p - 1.
 */
public class MaterialSpinner extends AppCompatSpinner {

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra slot holds the hint, so an empty adapter still gives a count of 1.
                return adapter.getCount() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position == 0 ? getPrompt() : adapter.getItem(position - 1);
            }

            @Override
            public long getItemId(int position) {
                // Ids are the outer positions, not the inner adapter's own ids.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return position == 0 ? hintView(parent, android.R.layout.simple_spinner_item) : adapter.getView(position - 1, reusable(convertView), parent);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return position == 0 ? hintView(parent, android.R.layout.simple_spinner_dropdown_item) : adapter.getDropDownView(position - 1, reusable(convertView), parent);
            }
        });
    }

    private View reusable(View convertView) {
        // A recycled view tagged by hintView is a hint row. Passing null instead makes the inner
        // adapter inflate its own row rather than reuse a TextView it did not create.
        return convertView != null && convertView.getTag() == this ? null : convertView;
    }

    private View hintView(ViewGroup parent, int layout) {
        TextView hint = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
        hint.setText(getPrompt());
        hint.setTextColor(Color.GRAY);
        hint.setTag(this);
        return hint;
    }
}
