/*
 * Adapts a list of PoiModel to two-line rows, with the title on top and the description below,
 * reusing row views that the list view hands back. The adapter stores the list it is given rather
 * than a copy. The display changes only after setPoistList, or after notifyDataSetChanged once
 * that same list has been changed.
 */
package fr.brarator.refacto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import fr.brarator.refacto.models.PoiModel;

/**
 * Points of interest being edited: title and description of each.
 */
public class AddPoiListAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<PoiModel> mPois;

    public AddPoiListAdapter(Context context, ArrayList<PoiModel> pois) {
        mContext = context;
        mPois = pois;
    }

    public void setPoistList(ArrayList<PoiModel> pois) {
        mPois = pois;
        // Without this, the list view keeps the old row count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPois.size();
    }

    @Override
    public Object getItem(int position) {
        return mPois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is kept as it is, because both of its text views are overwritten below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        PoiModel poi = mPois.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(poi.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(poi.getDescription());
        return view;
    }
}
