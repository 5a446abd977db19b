/*
 * Runs a keyword POI search for mAddress and reports the outcome to the module handler.
 * startPoiSearchTask aborts any earlier search and builds a group POI request from the keyword
 * with useLocation and useMapConfigCenter. A non-empty hit list posts message 1001 with a
 * PoiModuleResult. Errors, empty results, and city or word suggestions all post 1002 with a
 * resource text. UI start and end show and dismiss the waiting dialog, and UI end also sends the
 * network-end notice.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.os.Message;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;

public class PoisModule extends BaseModule implements MNNetDataCallBack {

    /**
     * Pairs the found POI list with the search keyword, which is passed on as the title.
     */
    public static final class PoiModuleResult {
        public final PoiList poiResult;
        public final String title;

        public PoiModuleResult(PoiList poiResult,String title) {
            this.poiResult = poiResult;
            this.title = title;
        }
    }

    // 目标地址
    public String mAddress;

    /**
     * At most one search is kept; startPoiSearchTask aborts it before replacing it.
     */
    GroupPoiSearchRequester mPoiSearchRequester;


    public PoisModule(Context context, String param) {
        super(context);

        mAddress = param;
    }


    public void startPoiSearchTask() {
        // Drops any dialog left from a previous search before announcing the network start.
        destroyProgressBar();
        notifyNetworkStart();

        if (null != mPoiSearchRequester) {
            mPoiSearchRequester.abort();
            mPoiSearchRequester = null;
        }

        mPoiSearchRequester = new GroupPoiSearchBuilder(mContext).setKeyword(mAddress).useLocation().useMapConfigCenter().build();
        mPoiSearchRequester.request(new OnPoiSearchListenner(mContext) {

            @Override
            public void onUIStart() {
                createProgressBar();
            }

            @Override
            public void onUIEnd() {
                destroyProgressBar();
                notifyNetworkEnd();
            }

            @Override
            public void onUIError(Exception excptn, int errno) {
                Message msg = mHandler.obtainMessage(1002,
                        mContext.getString(R.string.search_error));
                mHandler.sendMessage(msg);
            }

            @Override
            public void onEmptyResult() {
                Message msg = mHandler.obtainMessage(1002,
                        mContext.getString(R.string.poi_not_search));
                mHandler.sendMessage(msg);
            }

            @Override
            public void onPoiReceived(POI[] poiArray, Bus[] busArray, GroupPoiResultBean input) {

                // The hit count comes from poiArray, but the list is built from the POI results in
                // input; for an empty array, onEmptyResult posts the not-found message instead.
                if (poiArray.length != 0) {
                    Message msg = mHandler.obtainMessage(1001);
                    msg.obj = new PoiModuleResult(new PoiList(input.getPoiResults()),mAddress);
                    mHandler.sendMessage(msg);
                } else {
                    onEmptyResult();
                }

            }

            // Suggestions are not offered here: a city suggestion is treated as no result.
            @Override
            public void onCitySuggesstion(CitySuggestion[] array) {

                Message msg = mHandler.obtainMessage(1002,
                        mContext.getString(R.string.poi_not_search));
                mHandler.sendMessage(msg);
            }

            // Word suggestions likewise end in the not-found message.
            @Override
            public void onWordSuggesstion(String[] array) {

                Message msg = mHandler.obtainMessage(1002,
                        mContext.getString(R.string.poi_not_search));
                mHandler.sendMessage(msg);
            }

        });

    }


    @Override
    public void onNetProcess(Requestor request, Responsor respone, int downLen, int totalLen) {

    }


    @Override
    public void onNetCanceled(Requestor request) {
        notifyNetworkEnd();
    }

    @Override
    public void onNetDataError(Requestor request, Responsor respone) {
        // With a null response no error message is posted, but the network-end notice is still
        // sent.
        if (respone != null) {
            String errMsg = respone.getErrorDesc();
            Message msg = mHandler.obtainMessage(1002, errMsg);
            mHandler.sendMessage(msg);
        }
        notifyNetworkEnd();
    }

    @Override
    public void onNetDataFinished(Requestor request) {
        notifyNetworkEnd();
    }

    @Override
    public void onNetDataReceived(Requestor request, Responsor respone) {
    }

}
