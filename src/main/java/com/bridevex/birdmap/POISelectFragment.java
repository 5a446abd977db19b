/*
 * Shows a list of POIs with a title and a back button, and reports the tapped one to the target
 * fragment. Arguments are packed by buildArgs and read back in initializeView. A tap runs
 * onPoiSelected, which first closes the page when asked to, then calls the target's
 * onActivityResult directly with its request code. Subclasses reuse buildArgs and change only the
 * result key.
 */
package com.bridevex.birdmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.minimap.data.POI;

/**
 * Lets the user pick one of several places found for a spoken or typed name. The choice goes to
 * the target fragment's onActivityResult (RESULT_OK, the POI under getResultKey()), then the page
 * closes unless it was opened with closeOnSelect false (the caller then moves on by itself).
 */
public class POISelectFragment extends BaseFragment {

    /**
     * Bundle keys written by buildArgs and read back in initializeView and onPoiSelected.
     */
    private static final String KEY_POIS = "POISelectFragment.pois";
    private static final String KEY_TITLE = "POISelectFragment.title";
    private static final String KEY_CLOSE = "POISelectFragment.close";

    /**
     * Starts empty, so an absent or mistyped argument still gives the adapter an array and the
     * list shows empty.
     */
    protected POI[] mPois = new POI[0];

    public static POISelectFragment newInstance(POI[] pois, String title) {
        return newInstance(pois, title, true);
    }

    public static POISelectFragment newInstance(POI[] pois, String title, boolean closeOnSelect) {
        POISelectFragment fragment = new POISelectFragment();
        fragment.setArguments(buildArgs(pois, title, closeOnSelect));
        return fragment;
    }

    protected static Bundle buildArgs(POI[] pois, String title, boolean closeOnSelect) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_POIS, pois);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_CLOSE, closeOnSelect);
        return args;
    }

    /**
     * Extra key under which the chosen POI is put in the result Intent; IsThisPlaceFragment
     * overrides it with "POI".
     */
    protected String getResultKey() {
        return "POISelectFragment.result.POI";
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poi_select;
    }

    @Override
    public boolean isInterceptKeyEvent() {
        return true;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The instanceof test also rejects a missing entry, since null is no instance; mPois then
        // stays the empty array.
        if (args != null && args.getSerializable(KEY_POIS) instanceof POI[]) {
            mPois = (POI[]) args.getSerializable(KEY_POIS);
        }
        ((TextView) rootView.findViewById(R.id.poi_select_title)).setText(args == null ? null : args.getString(KEY_TITLE));
        rootView.findViewById(R.id.poi_select_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ListView list = (ListView) rootView.findViewById(R.id.poi_select_list);
        // text1 is named as the field ArrayAdapter fills with each item's toString(); getView then
        // overwrites it with the name and sets text2 to the address.
        list.setAdapter(new ArrayAdapter<POI>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, mPois) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getmName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getmAddr());
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mPois directly, as the adapter was built on that same array.
                onPoiSelected(mPois[position]);
            }
        });
    }

    protected void onPoiSelected(POI poi) {
        // Closing is the default: with no arguments, or no close flag stored, close is true; only
        // an explicit false passed to newInstance or buildArgs keeps the page open.
        boolean close = getArguments() == null || getArguments().getBoolean(KEY_CLOSE, true);
        if (close) {
            goBack();
        }
        // Without a target fragment the choice is not reported, though with close true the page
        // has already been left.
        if (getTargetFragment() != null) {
            Intent data = new Intent();
            data.putExtra(getResultKey(), poi);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }
}
