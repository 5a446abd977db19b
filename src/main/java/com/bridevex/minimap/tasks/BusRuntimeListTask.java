/*
 * Finds, off the UI thread, which stations of one bus line have a temporary reminder, and hands
 * the result to a listener on the UI thread. doInBackground builds a probe BusLineBean from the
 * city code, station id and line name for each station. It then queries the shared
 * BusLineRemindManager with that bean. onPostExecute passes the collected list on unchanged.
 */
package com.bridevex.minimap.tasks;

import android.os.AsyncTask;

import com.bridevex.minimap.busline.BusLineBean;
import com.bridevex.minimap.busline.BusLineRemindManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusRuntimeListTask extends AsyncTask<Void, Void, List<Map<String, String>>>{
    private BusLineRemindManager mBusmanager = BusLineRemindManager.instance();
    private OnBusRunTimeListListener mBusRunTimeListListener = null;
    private String mBusname;
    private String[] mStation;
    private String mCityCode;

    /**
     * 根据公交线路 站点集合展示
     * @param BusRunTimeListListener
     * @param name
     * @param stationIds
     *
     *
     */
    public BusRuntimeListTask(OnBusRunTimeListListener BusRunTimeListListener, String name, String[] stationIds,String Citycode) {
        this.mBusname = name;
        this.mStation = stationIds;
        this.mCityCode = Citycode;
        mBusRunTimeListListener = BusRunTimeListListener;
    }

    @Override
    protected List<Map<String, String>> doInBackground(Void... voids) {
        List<Map<String,String>>  list = new ArrayList<Map<String,String>>();
        // mStation must be non-null. An empty array produces an empty list, which is still
        // delivered.
        for (int i = 0 ;i<mStation.length;i++){
            BusLineBean busLineBean = new BusLineBean(mCityCode,"",mStation[i],mBusname,"1","0",0,"",false,null);
            Map<String,String> maptemp = new HashMap<String,String>();
           // A station is kept only when the manager reports a tip task for it and the bean's tip
           // type is 2. Each match becomes its own one-entry map from station id to the label. For
           // example, ids {A, B} where only B matches give [{B=临时}].
           if (mBusmanager.hasBusLineStationTipTask(busLineBean) && busLineBean.getTipType() == 2){
               maptemp.put(mStation[i],"临时");
               list.add(maptemp);
           }
        }

        return list;
    }

    @Override
    protected void onPostExecute(List<Map<String, String>> lists) {
        // With a null listener the computed list is simply dropped.
        if (mBusRunTimeListListener != null) {
            mBusRunTimeListListener.showBusResult(lists);
        }

    }

    public interface OnBusRunTimeListListener{
        public void showBusResult(List<Map<String, String>> lists);
    }
}
