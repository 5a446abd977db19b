/*
 * Controls a layer menu popup on the navigation screen and keeps map layers in step with saved
 * settings. A toggle button and clicks on the popup open or close it through toggleLayerView,
 * which keeps the button's checked state matching. At construction and on resume, traffic, map
 * type and overlays are set from AutoNaviSettingConfig. The menu reads current state through
 * isLayerInfoShow and reports user choices to onLayerInfoEnable, whose reverse methods change the
 * map, save the setting and log a user action. Between onCreate and onDestroy, a city-change
 * notifier refreshes the indoor overlay on the UI thread.
 */
package com.bridevex.minimap.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.ui.JalnoVioLayerMenuLayout;
import com.bridevex.birdmap.ui.LayerMenuView;
import com.bridevex.birdmap.ui.bean.LayerInfoBean;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class NaviLayerLayout extends MapLayout implements CompoundButton.OnCheckedChangeListener,
        JalnoVioLayerMenuLayout.OnLayerLayoutVisibleActionListenner,
        LayerMenuView.OnLayerEnableListenner {

    /**
     * This is the container the popup is attached to, and its screen origin is the reference for
     * the menu's top offset.
     */
    private ViewGroup mBackGoroundView;

    private ToggleButton mBtnLayerBtn;
    private JalnoVioLayerMenuLayout mLayerView;

    private SaveOverlay mSaveOverlay;
    private MapInroomOverlay mInRoomOverlay;

    private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {
        @Override
        public void onPositionChanged(String event, long time, long distance, float speed) {

        }

        @Override
        public void onCityChanged(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE switch_from_code) {
            // The refresh is posted with runOnUiThread so it runs on the UI thread whatever thread
            // delivers the city change. Position changes are ignored.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateInRoomOverlay();
                }
            });
        }
    };

    public NaviLayerLayout(BaseActivity activity, MapView mapView, Map map,
                           SaveOverlay saveOverlay, MapInroomOverlay inroomOverlay) {
        super(activity, mapView, map);
        mSaveOverlay = saveOverlay;
        mInRoomOverlay = inroomOverlay;
        // init runs in the constructor, so the saved layer state is applied before onCreate
        // registers the city notifier.
        init();
    }

    @Override
    public boolean isVisible() {
        // The popup counts as visible only while it is attached to a parent view.
        return mLayerView.getParent() != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addSwitchCityNotifier();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeSwitchCityNotifier();
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void setVisible(int visible) {
        toggleLayerView(visible == View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved traffic, map type and saved-point settings on each resume and asks
        // the menu to refresh its items. The indoor overlay is refreshed only at init and on a
        // city change.
        updateTmcOverlay();
        updateSatelliteOverlay();
        updateSaveOverlay();
        mLayerView.invalidateLayerInfoState();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean isLayerInfoShow(int layerId) {
        // Satellite (1) and standard (6) are opposite results of the same map-type check, so
        // exactly one of them reads as shown. Id 5 and unknown ids always report false.
        switch (layerId) {
            case 1: // satellite
                return mMap.getMapType() == Map.MAP_TYPE_SATELLITE;
            case 2: // traffic
                return mMap.isTrafficEnabled();
            case 3: // indoor map
                return mInRoomOverlay.isVisible();
            case 4: // saved points
                return mSaveOverlay.isVisible();
            case 5: {
                return false;
            }
            case 6: { // standard map
                return mMap.getMapType() != Map.MAP_TYPE_SATELLITE;
            }
        }
        return false;
    }

    @Override
    public void onLayerInfoEnable(boolean enable, LayerInfoBean bean) {

        // Each id routes to a reverse method that returns early when the map already matches, so a
        // repeated notification neither saves nor logs again.
        switch (bean.getLayerID()) {
            case 6:
                reverseStandered(enable);
                break;
            case 2:
                reverseTraffic(enable);
                break;
            case 4:
                reverseSaveOverlay(enable);
                break;
            case 1:
                reverseSatellite(enable);
                break;
            case 3:
                reverseInroomOverLay(enable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLayerLayoutClick(View v) {
        // A click on the popup closes it, which also unchecks the layer button.
        toggleLayerView(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        toggleLayerView(isChecked);
    }

    @Override
    public void onShowStart() {

    }

    @Override
    public void onShowEnd() {

    }

    @Override
    public void onHideStart() {

    }

    @Override
    public void onHideEnd() {

    }

    private void init() {
        mBackGoroundView = (ViewGroup) mActivity.findViewById(R.id.navi);
        mBtnLayerBtn = (ToggleButton) mActivity.findViewById(R.id.btn_togglelayer);
        mBtnLayerBtn.setOnCheckedChangeListener(this);
        mLayerView = new JalnoVioLayerMenuLayout(mActivity);
        mLayerView.showElecEyeItem(false);
        mLayerView.setOnLayerLayoutVisibleActionListenner(this);
        mLayerView.setLayerEnableListenner(this);
        updateTmcOverlay();
        updateSatelliteOverlay();
        updateSaveOverlay();
        updateInRoomOverlay();
    }

    private void toggleLayerView(boolean show) {
        mLayerView.setLayoutVisiable(mBackGoroundView,
                getMenuShowTopWidth(), show, true);
        // When the button's state differs, setChecked fires onCheckedChanged, which re-enters this
        // method once with the same value. The check then matches, and the recursion stops.
        if (mBtnLayerBtn.isChecked() != show) {
            mBtnLayerBtn.setChecked(show);
        }
    }

    /**
     * @return bottom of the layer button relative to the background view,
     * used as the top offset of the pop menu
     */
    private float getMenuShowTopWidth() {

        Rect bBtnLayerBtnRect = new Rect();
        mBtnLayerBtn.getGlobalVisibleRect(bBtnLayerBtnRect);

        Rect bBgRect = new Rect();
        Point globalOffset = new Point();
        mBackGoroundView.getGlobalVisibleRect(bBgRect, globalOffset);

        // Subtracting the background's screen origin makes the button rectangle local to the
        // background. Example: a button bottom at screen y 300 with the background origin at y 100
        // gives 200.
        bBtnLayerBtnRect.offset(-globalOffset.x, -globalOffset.y);

        return bBtnLayerBtnRect.bottom;
    }

    private void addSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
    }

    private void removeSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().removeNotifier(mSwitchCityNotifier);
    }

    private void updateTmcOverlay() {
        boolean isOpen = AutoNaviSettingConfig.instance().getTrafficState();
        mMap.setTrafficEnabled(isOpen);
    }

    private void updateSatelliteOverlay() {
        boolean isOpen = AutoNaviSettingConfig.instance().getBoolean("satellite", false);
        // A false setting selects map type 3, the same value reverseSatellite uses when satellite
        // is turned off.
        mMap.setMapType(isOpen ? Map.MAP_TYPE_SATELLITE : 3);
    }

    private void updateSaveOverlay() {
        boolean isOpen = AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false);
        mSaveOverlay.setVisible(isOpen);
        // Items are loaded only when the overlay is turned on. Turning it off just hides it.
        if (isOpen) {
            mSaveOverlay.loadAllItems();
        }
    }

    private void updateInRoomOverlay() {
        // Called from init and from the city notifier, so a city change reloads the indoor items
        // whenever the saved setting is on.
        boolean isOpen = AutoNaviSettingConfig.instance().getBoolean("InroomMapOverlay", false);
        mInRoomOverlay.setVisible(isOpen);
        if (isOpen) {
            mInRoomOverlay.loadAllItems();
        }
    }

    private boolean reverseTraffic(boolean isOpen) {
        boolean isTraffice = mMap.isTrafficEnabled();
        // Returning at once when traffic already matches means the setting is saved and action 103
        // logged only on a real change. A traffic query is sent only when turning traffic on.
        if (isTraffice == isOpen) {
            return isOpen;
        }
        mMap.setTrafficEnabled(isOpen);
        AutoNaviSettingConfig.instance().setTrafficState(isOpen);

        //add user action 103
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION103);
        if (isOpen) {
            LogUpdateManager.sendTmcQuery(getActivity());
        }
        return isOpen;
    }

    private boolean reverseStandered(boolean isOpen) {
        boolean isStandered = mMap.getMapType() != Map.MAP_TYPE_SATELLITE;
        if (isOpen == isStandered) {
            return isOpen;
        }
        // Does not change the map type itself. It sets the satellite item (id 1) to the opposite
        // of the requested standard state.
        mLayerView.setLayerItemSelected(1, !isOpen);
        return isOpen;
    }

    private boolean reverseSatellite(boolean isOpen) {
        boolean isSatellite = mMap.getMapType() == Map.MAP_TYPE_SATELLITE;
        if (isOpen == isSatellite) {
            return isOpen;
        }

        // The standard item (id 6) is set opposite to satellite so the two menu items stay
        // opposite.
        if (isOpen) {
            mLayerView
                    .setLayerItemSelected(6, false);
        } else {
            mLayerView
                    .setLayerItemSelected(6, true);
        }
        // The map type changes after the menu is updated. Saving and logging action 101 follow,
        // and a download log is sent only when satellite is turned on.
        mMap.setMapType(isOpen ? Map.MAP_TYPE_SATELLITE
                : 3);
        AutoNaviSettingConfig.instance().setBoolean("satellite", isOpen);

        //add user action 101
        MapStatic.getUserAction().addItemById(
                UserAction.ActionId.ACTION101);
        if (isOpen) {
            LogUpdateManager.sendSatelliteMapDownload(getActivity());
        }
        return isOpen;
    }

    private boolean reverseSaveOverlay(boolean isOpen) {
        boolean isInsaveOverLay = mSaveOverlay.isVisible();
        if (isOpen == isInsaveOverLay) {
            return isOpen;
        }
        // Shows or hides the overlay and loads items only on show, then saves isSaveOverLay and
        // logs action 102.
        mSaveOverlay.setVisible(isOpen);
        if (isOpen) {
            mSaveOverlay.loadAllItems();
        }
        AutoNaviSettingConfig.instance().setBoolean("isSaveOverLay", isOpen);

        //add user action 102
        MapStatic.getUserAction().addItemById(
                UserAction.ActionId.ACTION102);
        return isOpen;
    }

    private boolean reverseInroomOverLay(boolean isOpen) {
        boolean isSaveOverLay = mInRoomOverlay.isVisible();
        if (isOpen == isSaveOverLay) {
            return isOpen;
        }
        // Unlike the other reverse methods, the indoor toggle saves InroomMapOverlay but logs no
        // user action.
        mInRoomOverlay.setVisible(isOpen);
        if (isOpen) {
            mInRoomOverlay.loadAllItems();
        }
        AutoNaviSettingConfig.instance().setBoolean("InroomMapOverlay", isOpen);
        return isOpen;
    }
}
