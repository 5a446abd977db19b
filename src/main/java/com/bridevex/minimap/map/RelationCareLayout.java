package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bridevex.birdmap.relation_care.RelationCareMainActivity;

/**
 * The relation care ("love monitor") entry button on the main map.
 */
public class RelationCareLayout extends LiveLayout {
    public RelationCareLayout(FragmentActivity activity, View button) {
        super(activity, button);
    }

    @Override
    protected void onOpenLive(View v) {
        RelationCareMainActivity.openMe(mActivity, null);
    }
}
