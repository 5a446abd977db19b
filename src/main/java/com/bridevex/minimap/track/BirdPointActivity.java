/*
 * Lists nearby bird points from a location-based search and returns the one the user picks to the
 * caller. onCreate sets up a vertical RecyclerView with BirdPointsAdapter. It then builds a
 * BirdPointSearchRequester from the latest GPS location with the get_bird_around function.
 * LocalLifeSearchListener either feeds the POI results to the adapter or shows a toast. Tapping an
 * item puts its name and id into the launch intent and finishes with result code 120.
 */
package com.bridevex.minimap.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.builder.bird_point_search.BirdPointSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.bird_point_search.BirdPointSearchRequester;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.adapter.BirdPointsAdapter;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class BirdPointActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener {
    /**
     * Click callback handed to BirdPointsAdapter. The activity's implementation receives the
     * tapped POI.
     */
    public interface OnRecyclerItemClickListener {
        public void onItemClick(POI poi);
    }

    MineTitleBarLayout titlebar;
    RecyclerView bird_point_recyclerview;
    BirdPointsAdapter adapter;
    private ArrayList<POI> mDatas = new ArrayList<>();
    BirdPointSearchRequester mBirdPointSearchRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bird_points);
        titlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        titlebar.setTitleName("鸟点列表");
        titlebar.setOnBackClickListener(this);
        bird_point_recyclerview = (RecyclerView) findViewById(R.id.bird_point_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bird_point_recyclerview.setLayoutManager(layoutManager);
        adapter = new BirdPointsAdapter(R.layout.item_bird_point);
        bird_point_recyclerview.setAdapter(adapter);
        adapter.setRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(POI bean) {
                // The launching intent is reused, so its existing extras travel back together with
                // name and poiid. setClass launches nothing here, because the intent only carries
                // the result.
                Intent resultIntent = getIntent();
                resultIntent.setClass(BirdPointActivity.this,SaveTrackLineActivity.class);
                resultIntent.putExtra("name",bean.getmName());
                resultIntent.putExtra("poiid",bean.getmId());
                // The caller must check for result code 120. finish() then delivers the result.
                BirdPointActivity.this.setResult(120,resultIntent);
                finish();
            }
        });
        // The location is read once at creation, and the search is not repeated later in this
        // activity.
        mBirdPointSearchRequester = new BirdPointSearchBuilder(this).setCitysuggestion(true).setLocation(GpsController.instance().getLatestLocation()).build();
        mBirdPointSearchRequester.setRequesterFunction("get_bird_around");
        mBirdPointSearchRequester.request(new LocalLifeSearchListener(this));
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    protected void handleIntent(Intent intent) {

    }


    class LocalLifeSearchListener extends OnPoiSearchResultWithUiListenner {
        public LocalLifeSearchListener(Context context) {
            super(context);
        }

        @Override
        public void onPoiReceived(POI[] items, Bus[] buses, GroupPoiResultBean groupbean) {
            // && binds tighter than ||, so the search counts as found when either array is
            // non-empty. With items null and two buses, the adapter gets an empty POI list instead
            // of the toast.
            if (items != null && items.length != 0 || buses != null && buses.length != 0) {
                adapter.notifyDataSetChanged(Arrays.asList(items != null ? items : new POI[0]));
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(BirdPointActivity.this, R.string.not_find_result,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCitySelected(CitySuggestion city) {
        }

        @Override
        public void onSuggestWordSelected(String word) {
        }

        @Override
        public void onCancelSearch() {
            // Only a requester that exists and has not already been aborted is aborted.
            if (mBirdPointSearchRequester != null && !mBirdPointSearchRequester.isAborted()) {
                mBirdPointSearchRequester.abort();
            }
        }
    }

}
