/*
 * A LiveLayout whose open-live action launches RoadLiveActivity from the host activity with a
 * plain intent and no extras.
 */
package com.bridevex.minimap.map;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bridevex.birdmap.roadlive.activity.RoadLiveActivity;

public class RoadLivelayout extends LiveLayout {
    public RoadLivelayout(FragmentActivity activity, View viewRad) {
        super(activity, viewRad);
    }

    @Override
    protected void onOpenLive(View v) {
        mActivity.startActivity(new Intent(mActivity, RoadLiveActivity.class));
    }
}
