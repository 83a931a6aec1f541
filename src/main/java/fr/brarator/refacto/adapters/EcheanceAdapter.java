package fr.brarator.refacto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import fr.brarator.refacto.models.File;

/**
 * Notice files of a contract, one file name per row; a row click downloads the file.
 */
public class EcheanceAdapter extends ArrayAdapter<File> {

    public EcheanceAdapter(Context context, ArrayList<File> files) {
        super(context, android.R.layout.simple_list_item_1, files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base row is the TextView of simple_list_item_1. Its toString text is replaced by the
        // file name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getNom());
        return view;
    }
}
