/*
 * Runs a PoiOrder's authorization off the UI thread and reports start, result and end to an
 * optional listener. Free orders, and orders whose authorization was already requested, are
 * returned unchanged; any other order calls authOrder in the background first.
 */
package com.bridevex.minimap.util;

import android.os.AsyncTask;

import com.bridevex.birdmap.order.PoiOrder;

public class ViewGuideOrderSyncTask extends AsyncTask<PoiOrder, Void, PoiOrder>{

    private OnPoiOrderListener mOrderListener = null;

    public interface OnPoiOrderListener{
        void onStart(ViewGuideOrderSyncTask entryPoiOrderSyncTask);
        void onPoiOrder(PoiOrder order);
        void onEnd(ViewGuideOrderSyncTask entryPoiOrderSyncTask);
    }

    public ViewGuideOrderSyncTask(OnPoiOrderListener listener){
        mOrderListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mOrderListener != null)
            mOrderListener.onStart(this);
    }

    @Override
    protected PoiOrder doInBackground(PoiOrder... poiOrders) {
        // Only the first order passed to execute is used.
        PoiOrder order = poiOrders[0];
        if (order.isFree()){//如果是免费解说
            return order;
        }
        if (order.isAuthRequested()){
            return order;
        }
        order.authOrder();
        return order;
    }

    @Override
    protected void onCancelled() {
        if (mOrderListener != null)
            mOrderListener.onEnd(this);
    }

    @Override
    protected void onPostExecute(PoiOrder poiOrder) {
        // A cancelled task reports its end only through onCancelled, so onEnd fires once either
        // way.
        if (isCancelled())
            return;
        if (mOrderListener != null) {
            mOrderListener.onPoiOrder(poiOrder);
            mOrderListener.onEnd(this);
        }
    }
}
