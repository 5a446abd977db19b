/*
 * Shows a hot-scenic entry view only when the switched city's adcode starts with "21". The check
 * runs at construction and on each city change that SwitchedCurrentCityHelp reports. A click logs
 * an event and starts a group POI search around the current map center. Results open
 * HotScenicListFragment with the returned POIs, while city or word suggestions give a not-found
 * toast instead. The city notifier is registered in onCreate and removed in onDestroy.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.fragment.HotScenicListFragment;
import com.bridevex.birdmap.ui.interfaces.IMapPosInterface;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;

public class HotScenicLayout extends BaseFragLayout implements SwitchedCurrentCityHelp.Notifier {

    /**
     * The entry view is the whole rootLayout passed in, not a child found by id.
     */
    View mToggleHotScenic;

    CustomWaitingDialog mWaitingDialog = null;


    /**
     * Holds the latest request so onCancelSearch can abort it; each click replaces it with a new
     * one.
     */
    private GroupPoiSearchRequester mPoiSearchNetWork = null;
    IMapPosInterface mMapPosInterface;
    public HotScenicLayout(FragmentActivity fragmentActivity, View rootLayout, IMapPosInterface iMapPosInterface) {
        super(fragmentActivity);
        init(rootLayout,iMapPosInterface);
    }

    @Override
    public void setVisible(int visiable) {
        mToggleHotScenic.setVisibility(visiable);
    }

    @Override
    public boolean isVisible() {
        return mToggleHotScenic.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        SwitchedCurrentCityHelp.getInstance().addNotifier(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SwitchedCurrentCityHelp.getInstance().removeNotifier(this);
    }

    @Override
    public void onPositionChanged(String provider, long netTime, long gpsTime, float speed) {

    }

    @Override
    public void onCityChanged(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE switch_from_code) {
        // A city change only checks visibility again; it does not start a search.
        invalidateHotSenicVisible(city.getAdcode());
    }

    private void init(View rootLayout, IMapPosInterface iMapPosInterface) {
        mToggleHotScenic = rootLayout;
        mToggleHotScenic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startHotScenicSearch();
            }
        });
        mMapPosInterface = iMapPosInterface;
        // Requires getSwitchCity to return a city at construction time, because getAdcode is
        // called on the result directly.
        invalidateHotSenicVisible(SwitchedCurrentCityHelp.getInstance().getSwitchCity().getAdcode());

    }

    /**
     * Example: "210100" shows the entry, while "110000", a null adcode or a blank one hides it
     * with GONE.
     */
    private void invalidateHotSenicVisible(final String adcode) {
        boolean hotSenicVisible = false;
        if (!StringUtils.isBlank(adcode)) {
            if (adcode.startsWith("21")) {
                // 辽宁省
                hotSenicVisible = true;
            }
        }
        setVisible(hotSenicVisible ? View.VISIBLE : View.GONE);

    }
    
    public void startHotScenicSearch() {
        ChaMaUtil.instance().monEvent(getActivity(),"SBC","一框搜","","","","","","");
        // 发起网络请求
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(mActivity);
        // The request has an empty keyword, so what it finds rests on the custom parameter, the
        // location setting and the center point from the map interface.
        builder.setCustom("EX040:1")
                .setKeyword("")
                .useLocation()
                .setCenterPoint(mMapPosInterface.getCurrentMapCenterPoint())
        ;
        mPoiSearchNetWork = builder.build();

        OnPoiSearchResultWithUiListenner onPoiSearchListener = new OnPoiSearchResultWithUiListenner(mActivity) {
            @Override
            public void onCitySuggesstion(CitySuggestion[] citySuggestions) {
                // A suggestion means there is no direct POI list, so both suggestion callbacks are
                // treated as no result.
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWordSuggesstion(String[] wordSuggesstion) {
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCitySelected(CitySuggestion citySuggestion) {

            }

            @Override
            public void onSuggestWordSelected(String keyword) {
            }

            @Override
            public void onPoiReceived(POI[] searchResultPoi, Bus[] searchResultBus, GroupPoiResultBean groupPoiResultBean) {
                // The POI array is wrapped in a PoiList for the fragment; the bus results and the
                // result bean are not passed on.
                goFragment(HotScenicListFragment.newInstance(new PoiList(searchResultPoi)), "HotScenicListFragment", "HotScenicListFragment");
            }

            @Override
            public void onCancelSearch() {
                if (mPoiSearchNetWork != null) {
                    mPoiSearchNetWork.abort();
                }
            }
        };
        // Results come back through the callbacks above, and a cancel goes through onCancelSearch
        // to the stored request.
        mPoiSearchNetWork.request(onPoiSearchListener);
    }

}
