/*
 * Shows a list of FollowModel as two-line rows, with the date above and the comment below.
 */
package fr.brarator.refacto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import fr.brarator.refacto.models.FollowModel;

/**
 * Follow-ups of a claim: date and comment of each, in list order.
 */
public class FollowsAdapter extends ArrayAdapter<FollowModel> {

    public FollowsAdapter(Context context, ArrayList<FollowModel> follows) {
        // Passing text1 makes the base class fill text1 with the item's toString, which getView
        // then replaces with the date. The base class also handles row reuse.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, follows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        FollowModel follow = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(follow.getDate());
        ((TextView) view.findViewById(android.R.id.text2)).setText(follow.getComment());
        return view;
    }
}
