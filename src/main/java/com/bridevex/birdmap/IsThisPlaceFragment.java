package com.bridevex.birdmap;

import com.bridevex.minimap.data.POI;

/**
 * "Is it this place?": the places found for a typed address, one to pick. The choice goes back to
 * the target fragment under "POI" (request code as set by the caller) and the page closes. The
 * caller keeps its navigation flag and address slot itself; they change nothing here.
 */
public class IsThisPlaceFragment extends POISelectFragment {

    public static IsThisPlaceFragment newInstance(POI[] pois, boolean isFromNavi, int index) {
        IsThisPlaceFragment fragment = new IsThisPlaceFragment();
        fragment.setArguments(buildArgs(pois, null, true));
        return fragment;
    }

    @Override
    protected String getResultKey() {
        return "POI";
    }
}
