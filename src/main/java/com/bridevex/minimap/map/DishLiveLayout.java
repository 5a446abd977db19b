/*
 * Binds the button handed to LiveLayout so that clicking it starts DishLiveActivity.
 */
package com.bridevex.minimap.map;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bridevex.birdmap.dish_live.activity.DishLiveActivity;

public class DishLiveLayout extends LiveLayout{

    public DishLiveLayout(FragmentActivity fragmentActivity,View rootLayout) {
        super(fragmentActivity, rootLayout);
    }

    @Override
    protected void onOpenLive(View v) {
        // Uses an explicit intent with no extras, so the activity gets no data from this layout.
        mActivity.startActivity(new Intent(mActivity, DishLiveActivity.class));
    }
}
