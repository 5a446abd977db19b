/*
 * Hosts the dish-live map screen: after the base activity's onCreate it shows a
 * MapDishLiveFragment tagged "MapDishLiveFragment", uses activity_dish_live as its layout, and
 * ignores map load failures.
 */
package com.bridevex.birdmap.dish_live.activity;

import android.os.Bundle;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dish_live.fragment.MapDishLiveFragment;
import com.bridevex.minimap.BaseMapLocationFragmentActivity;

public class DishLiveActivity extends BaseMapLocationFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goFragment(MapDishLiveFragment.newInstance(), "MapDishLiveFragment", null);
    }

    @Override
    public int getLayoutResource() {
        return  R.layout.activity_dish_live;
    }

    @Override
    public void onMapLoadFailure() {

    }
}
