/*
 * Shows live bus positions for one bus line on a map overlay. A bus is registered with the
 * BusLineRemindManager singleton, which reports runtime data through a listener; a non-empty JSON
 * array reply is passed to the UI thread, where the overlay is cleared and refilled with one point
 * per bus. onStart re-registers for the last bus given and onStop unregisters and hides the
 * overlay, so at most one registration is held at a time.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.task.RequestTaskListenner;
import com.bridevex.minimap.busline.BusLineRemindManager;
import com.bridevex.minimap.data.Bus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapBusRealTimeImageLayout extends MapLayout {

    private BusOverlay mBusOverlay;
    /**
     * Last bus passed in; null until setOnPOiToBusImage, in which case onStart registers nothing.
     */
    private Bus mBus;
    /**
     * Handle of the current registration, or null when none is active.
     */
    private IHttpTask mBuslineTask;

    public MapBusRealTimeImageLayout(FragmentActivity activity, MapView mapView,
                                  Map map, BusOverlay busOverlay) {
        super(activity, mapView, map);
        init(busOverlay);
    }

    private void init(BusOverlay busOverlay) {
        mBusOverlay = busOverlay;
    }

    /**
     * Registers at once, even if onStart has not yet run.
     */
    public void setOnPOiToBusImage(Bus bus) {
        registerBusLineRuntimeTask(bus);
    }

    @Override
    public void onStart() {
        super.onStart();
        mBusOverlay.setVisible(true);
        registerBusLineRuntimeTask(mBus);
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterBusLineRuntimeTask();
        mBusOverlay.setVisible(false);
    }

    @Override
    public void setVisible(int visibility) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    private void registerBusLineRuntimeTask(Bus bus) {
        if(bus == null) {
            return;
        }
        mBus = bus;
        // Dropping any earlier task first keeps a single live registration per layout.
        unRegisterBusLineRuntimeTask();
        mBuslineTask = BusLineRemindManager.instance().registerBusLineRuntimeInfo(
                bus.cityCode, bus.name, new RequestTaskListenner() {
                    @Override
                    public void onTaskDone(IHttpTask task, IHttpResponse response) {
                        // Only HttpResponseAp replies are read; their input is cast to JSONArray,
                        // so another input type throws ClassCastException here.
                        if (response != null && response instanceof HttpResponseAp) {
                            final JSONArray result = (JSONArray) (((HttpResponseAp) response).getInput());
                            if (result != null && result.length() > 0) {
                                // The overlay is updated through postUIThread rather than on the
                                // listener's thread.
                                postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateBusPostion(result);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onTaskQuit(IHttpTask task) {

                    }

                    @Override
                    public void onException(IHttpTask task, Exception e, String message) {

                    }
                });
    }

    /**
     * Each entry is read with X as longitude and Y as latitude; entries lacking either key are
     * skipped.
     */
    private void updateBusPostion(JSONArray array) {
        mBusOverlay.clear();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.has("X") && jsonObject.has("Y")) {
                    double lat = jsonObject.getDouble("Y");
                    double lon = jsonObject.getDouble("X");
                    // Zero or negative coordinates are skipped, e.g. {"X":0,"Y":30} adds nothing.
                    if(lat <= 0 || lon <= 0) {
                        continue;
                    }
                    mBusOverlay.addItem(new LatLng(lat, lon));
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A second call does nothing, because the handle is nulled after unregistering.
     */
    private void unRegisterBusLineRuntimeTask() {
        if (mBuslineTask != null) {
            BusLineRemindManager.instance().unRegisterTask(mBuslineTask);
            mBuslineTask = null;
        }
    }
}
