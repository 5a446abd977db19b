/*
 * Base fragment that keeps its screen in step with the offline map manager while started. onAttach
 * requires the host activity to implement OffLineOperateListener and keeps it as the operator for
 * subclasses. Between onStart and onStop a download listener stays registered. onStart and each
 * download, update-check or removal event read the province list, in-progress cities and
 * downloaded cities from mOffManager and pass them to the subclass's refreshOfflineMapData.
 */
package com.bridevex.minimap.update;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapManager;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;

import java.util.ArrayList;

public abstract class OfflineMapFragment extends Fragment {

    protected OffLineOperateListener mOffLineOperator = null;
    protected CmOfflineMapManager mOffManager = CmOfflineMapManager.getInstance();

    /**
     * Ignores the event details and reloads all three lists, so subclasses get the full state
     * rather than the change alone.
     */
    private OfflineMapManager.OfflineMapDownloadListener mMapDownloadListener = new OfflineMapManager.OfflineMapDownloadListener() {

        @Override
        public void onDownload(int status, int completeCode, final String cityName) {
            onUpdateData();
        }

        @Override
        public void onCheckUpdate(boolean hasNew, String name) {
            onUpdateData();
        }

        @Override
        public void onRemove(boolean success, String name, String describe) {
            onUpdateData();
        }

        private void onUpdateData() {
            refreshData();
        }
    };

    public abstract void refreshOfflineMapData(ArrayList<OfflineMapProvince> offlineMapProvinceList,
                                               ArrayList<OfflineMapCity> downLoadingList, ArrayList<OfflineMapCity> downOfflineList);

    public abstract void invalidate();

    public OffLineOperateListener getOffLineOperator() {
        return mOffLineOperator;
    }

    @Override
    public void onStart() {
        super.onStart();

        bindOfflineMapListenner();
        // Refreshes right after registering, so the screen shows changes made while the fragment
        // was stopped.
        refreshData();
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring the registration in onStart.
        unbindOfflineMapListenner();
        super.onStop();
    }

    private void refreshData() {
        refreshOfflineMapData(mOffManager.getOfflineMapProvinceList(), mOffManager.getDownloadingCityList(), mOffManager.getDownloadOfflineMapCityList());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws on attach when the host does not implement OffLineOperateListener, so the
        // operator is set from the host for every attach that succeeds.
        if (!(activity instanceof OffLineOperateListener)) {
            throw new RuntimeException("Not Implements OffLineOperateListener");
        }
        setOffLineOperator((OffLineOperateListener) activity);
    }

    private void bindOfflineMapListenner() {
        CmOfflineMapManager.getInstance().addOfflineMapDownloadListener(mMapDownloadListener);
    }

    private void unbindOfflineMapListenner() {
        CmOfflineMapManager.getInstance().removeOfflineMapDownloadListener(mMapDownloadListener);
    }

    public void setOffLineOperator(OffLineOperateListener offLineOperator) {
        this.mOffLineOperator = offLineOperator;
    }
}
