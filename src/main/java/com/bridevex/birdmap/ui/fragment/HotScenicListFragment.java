/*
 * Shows a list of scenic POIs passed in through the fragment arguments, and for each POI registers
 * a request with the shared HotScenicRequestManager whose result sets that POI's hot level and
 * refreshes the list. newInstance stores the PoiList in the Bundle. initializeView reads it back,
 * starts the requests, then builds the adapter from the same list. Row taps open either a POI
 * detail or a scenic detail fragment, and onDestroy calls clearAll on the manager.
 */
package com.bridevex.birdmap.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.adapter.HotScenicListItemAdapter;
import com.bridevex.birdmap.ui.bean.HotScenicBean;
import com.bridevex.minimap.HotScenicRequestManager;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;

import java.io.Serializable;
import java.util.Iterator;

public class HotScenicListFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener, HotScenicListItemAdapter.OnHotScenicInteractionListener {
    public static final String TAG_FRAGMENT = "HotScenicListFragment";
    /**
     * Key under which newInstance stores the PoiList and handleArguments reads it back; it is
     * prefixed with TAG_FRAGMENT.
     */
    public static final String BUNDLE_KEY_POILIST = TAG_FRAGMENT + ".poilist";
    private PoiList mPoiList = null;
    private ListView mHotSpotTravleList = null;
    private MineTitleBarLayout mTitleBar = null;
    private HotScenicListItemAdapter mScenicListItemAdapter;

    public static HotScenicListFragment newInstance(PoiList poiList) {
        HotScenicListFragment fragment = new HotScenicListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_POILIST, poiList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initializeView(View root, Bundle savedInstanceState) {
        // Arguments must be handled before initView, because the adapter is built from mPoiList,
        // which handleArguments assigns; a fragment not created through newInstance would have
        // null arguments here.
        handleArguments(getArguments());

        initView(root);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners registered in startHotScenicRequest refer back to this fragment's adapter,
        // so the manager is cleared when the fragment is destroyed.
        HotScenicRequestManager.getInstance().clearAll();
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onGoPoi(int position, POI[] pois) {
        // The detail fragment receives the whole array and the tapped position, with an empty
        // first argument.
        goFragment(PoiDetailFragment.newInstance("", pois, position),
                "PoiDetailFragment", "PoiDetailFragment");
    }

    @Override
    public void onGoHotScenic(int position, POI[] poiArray) {
        // Unlike onGoPoi, only the tapped POI is passed on.
        goFragment(HotScenicDetailFragment.newInstance(poiArray[position]),
                "HotScenicDetailFragment", "HotScenicDetailFragment");
    }

    private void initView(View root) {
        mHotSpotTravleList = (ListView) root.findViewById(R.id.list_hotscenics);
        mTitleBar = (MineTitleBarLayout) root.findViewById(R.id.titlebar);

        mScenicListItemAdapter = new HotScenicListItemAdapter(mPoiList.toArray());
        mScenicListItemAdapter.setHotScenicInteractionListener(this);
        mHotSpotTravleList.setAdapter(mScenicListItemAdapter);
        mTitleBar.setOnBackClickListener(this);

    }

    private void handleArguments(Bundle arguments) {
        Serializable serializable = arguments.getSerializable(BUNDLE_KEY_POILIST);
        mPoiList = (PoiList) serializable;
        // Requests start as soon as the arguments are read, before the adapter exists; the
        // callback touches the adapter only inside a Runnable posted to the UI thread.
        startHotScenicRequest();

    }

    private void startHotScenicRequest() {
        Iterator<POI> iterator = mPoiList.iterator();
        while (iterator.hasNext()) {
            POI poi = iterator.next();
            HotScenicRequestManager.getInstance().registerTask(poi, new HotScenicRequestManager.HostScenicTaskListenner(poi) {
                @Override
                protected void onHotScenicInfoDone(POI poi, HotScenicBean bean) {
                    // The score arrives as a string and is parsed with Double.parseDouble, which
                    // throws NumberFormatException on non-numeric text; the list refresh is posted
                    // to the UI thread because adapter changes must happen there.
                    poi.getViewPot().setHotLevel(Double.parseDouble(bean.getNumbFactor()));
                    HotScenicListFragment.this.postUIThreadRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mScenicListItemAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_travel_list;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }
}
