/*
 * Map activity that uses the road-live layout and, on creation, opens the road-live map fragment
 * under the tag "MapRoadLiveFragment". A map load failure is ignored.
 */
package com.bridevex.birdmap.roadlive.activity;

import android.os.Bundle;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.roadlive.fragment.MapRoadLiveFragment;
import com.bridevex.minimap.BaseMapLocationFragmentActivity;

public class RoadLiveActivity extends BaseMapLocationFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goFragment(MapRoadLiveFragment.newInstance(),"MapRoadLiveFragment",null);
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public int getLayoutResource() {
        return R.layout.act_roadlive;
    }


}
