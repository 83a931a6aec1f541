/*
 * Lists the points of interest handed to newInstance. newInstance stores the list in the fragment
 * arguments as a Serializable. onCreateView reads it back and maps each point to a two-line row
 * shown through a SimpleAdapter. Because the list lives in the arguments, it is still there when
 * the fragment is recreated.
 */
package fr.brarator.refacto.ar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import fr.brarator.refacto.R;
import fr.brarator.refacto.models.PoiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Points of interest of the augmented-reality screen: each point's title and description, in a list.
 */
public class PanicARFragment extends Fragment {

    public static PanicARFragment newInstance(ArrayList<PoiModel> list) {
        PanicARFragment fragment = new PanicARFragment();
        Bundle args = new Bundle();
        // The key "poi" must match the one read in onCreateView.
        args.putSerializable("poi", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panic_ar, container, false);
        // Yields null when the key is absent, and that case shows an empty list below.
        ArrayList<PoiModel> pois = (ArrayList<PoiModel>) getArguments().getSerializable("poi");

        List<Map<String, String>> rows = new ArrayList<>();
        if (pois != null) {
            for (PoiModel poi : pois) {
                // These map keys must match the from array given to SimpleAdapter, which puts
                // title in text1 and description in text2.
                Map<String, String> row = new HashMap<>();
                row.put("title", poi.getTitle());
                row.put("description", poi.getDescription());
                rows.add(row);
            }
        }
        ListView list = (ListView) view.findViewById(R.id.poi_list);
        list.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
        return view;
    }
}
