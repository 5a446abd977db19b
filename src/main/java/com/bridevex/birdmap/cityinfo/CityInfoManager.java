/*
 * Keeps the local city table filled and current by chaining AsyncTasks. updateCityInfo starts a
 * check task that counts the stored cities in the background. On the main thread, that task then
 * starts either an import from a bundled asset or an update from the network. Every task shares
 * one CityDataService and replaces the whole table through updateAll. init must run after
 * CityDataService.init, and before getInstance is used.
 */
package com.bridevex.birdmap.cityinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.requester.commen.UpdateCityInfoRequester;
import com.bridevex.dataset.dao.cityinfo.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class CityInfoManager {


    /**
     * Result codes passed from doInBackground to onPostExecute to pick the follow-up task.
     */
    static class CheckUpdateCityAsyncTask extends BaseUpdateCityAsyncTask<Void, Void, Integer> {
        private static final int UPDATE_UNNECESSARY = 0;
        private static final int UPDATE_FROM_NET = 1;
        private static final int UPDATE_FROM_LOCAL = 2;


        public CheckUpdateCityAsyncTask(Context context, CityDataService dataService) {
            super(context, dataService);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // An empty table always takes the asset import, whatever the disclaimer setting. A
            // non-empty table goes to the network only while DisclaimerConfig reports false, and
            // otherwise nothing is done.
            int ret = UPDATE_FROM_LOCAL;
            long count = mDataService.count();

            if (count <= 0) { //本地库中无数据时，从本地文件导入
                return ret;
            } else {
                if (DisclaimerConfig.instance().getConfig() == false) {
                    ret = UPDATE_FROM_NET;
                } else {
                    ret = UPDATE_UNNECESSARY;
                }
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The follow-up task is started here, on the main thread, because AsyncTask.execute
            // must be called from the UI thread. An unknown code falls to default and starts
            // nothing.
            super.onPostExecute(integer);
            switch (integer){
                case UPDATE_UNNECESSARY:
                    break;
                case UPDATE_FROM_NET:
                    updateCityInfoFromNet();
                    break;
                case UPDATE_FROM_LOCAL:
                    updateCityInfoFromLocal();
                    break;
                default:
                    break;
            }
        }

        private void updateCityInfoFromLocal(){
            new ReadCityAsyncTask(mContext,mDataService).execute();
        }

        private void updateCityInfoFromNet(){
            new UpdateCityAsyncTask(mContext,mDataService).execute();
        }
    }

    static class ReadCityAsyncTask extends BaseUpdateCityAsyncTask<Void, Void, Void> {

        public ReadCityAsyncTask(Context context, CityDataService dataService) {
            super(context, dataService);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the asset as UTF-8 one line at a time and keeps only the lines that
            // processCity accepts. An IOException is swallowed, so a missing or unreadable asset
            // leaves the table as it was.
            try {
                InputStream is = mContext.getAssets().open(CITY_FILE_NAME);
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                List<City> cities = new LinkedList<>();
                String line = null;
                while ((line = br.readLine()) != null) {
                    City city = processCity(line);
                    if (city != null) {
                        cities.add(city);
                    }
                }

                is.close();
                // The table is replaced only after the whole file has been parsed, so a read
                // failure never leaves it half cleared.
                mDataService.updateAll(cities);
            } catch (IOException e) {
            }
            return null;
        }

        /**
         * Expects at least nine comma-separated fields: province, city, adcode, citycode, level, a
         * "longitude latitude" pair, short spell, full spell and version. Lines with fewer fields
         * return null and are skipped; extra fields are ignored.
         */
        private City processCity(String line) {
            City item = null;
            String[] citystr = line.split("\\,");
            if (citystr.length >= 9) {
                item = new City();
                item.setProvince(citystr[0]);
                item.setCity(citystr[1]);
                item.setAdcode(citystr[2]);
                item.setCitycode(citystr[3]);
                item.setLevel(Integer.parseInt(citystr[4]));
                // The pair is split on single whitespace characters. For "116.4 39.9", longitude
                // becomes 116.4 and latitude 39.9. With fewer than two parts, both coordinates
                // stay unset while the other fields are still filled.
                String[] xy = citystr[5].split("\\s");
                if (xy.length >= 2) {
                    item.setLongitude(Double.parseDouble(xy[0]));
                    item.setLatitude(Double.parseDouble(xy[1]));
                }
                item.setShortSpell(citystr[6]);
                item.setFullSpell(citystr[7]);
                item.setVersion(citystr[8]);
            }
            return item;
        }

    }

    static class UpdateCityAsyncTask extends BaseUpdateCityAsyncTask<Void, Void, Void> {

        public UpdateCityAsyncTask(Context context, CityDataService dataService) {
            super(context, dataService);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The version of the first stored row is sent to the server, and "0" is sent when the
            // table is empty.
            String version = "0";
            long count = mDataService.count();
            if (count > 0) {
                version = mDataService.first().getVersion();    //取出城市版本
            }

            try {
                HttpResponseAp<List<City>> ap = new UpdateCityInfoRequester(mContext, version).request();
                if (ap != null && ap.getInput() != null) {
                    List<City> cities = ap.getInput();
                    // The table is replaced only by a non-empty list. A null response, a null
                    // list, an empty list or an IOException all fall through to the failure log
                    // and leave the stored cities untouched.
                    if (cities.size() > 0) {
                        Log.d("City", "update from net");
                        mDataService.updateAll(cities);
                        return null;
                    }
                }
            } catch (IOException e) {
            }

            Log.d("City", "update failed by net");
            return null;
        }
    }

    /**
     * Holds the context and data service shared by the check, asset-import and network-update
     * tasks.
     */
    abstract static class BaseUpdateCityAsyncTask<Param,Progress, Result>  extends  AsyncTask<Param,Progress,Result>{
        protected Context mContext;
        protected CityDataService mDataService = null;
        public BaseUpdateCityAsyncTask(Context context,CityDataService dataService){
            mContext = context;
            mDataService = dataService;
        }
    }

    private CityDataService mDataService = null;

    /**
     * Fetches the CityDataService singleton, so CityDataService.init must already have supplied a
     * context.
     */
    private CityInfoManager(Context context) {
        mContext = context;
        mDataService = CityDataService.newInstance();

    }

    public static void init(Context context) {
        // Each call replaces any earlier manager, so getInstance returns the most recently
        // initialised one.
        _self = new CityInfoManager(context);
    }

    public static final CityInfoManager getInstance() {
        // Returns null until init has been called.
        return _self;
    }

    public void updateCityInfo() {
        new CheckUpdateCityAsyncTask(mContext, mDataService).execute();
    }

    private static CityInfoManager _self = null;
    private Context mContext = null;

    private static final String CITY_FILE_NAME = "citylist.city";

}
