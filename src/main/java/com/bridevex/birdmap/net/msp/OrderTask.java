/*
 * Runs an order check off the main thread and reports the outcome to an OnOrderListenner on the
 * main thread. doInBackground takes spId, appId and svn as positional params and builds its own
 * OrderManager from a weakly held context. It calls isSmartSightsOrder when spId equals the user's
 * view-guide spId, and otherwise doOrder with the stored URL and force flag. The boolean outcome
 * and the manager's status are packed into an OrderResultBean for onPostExecute.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.os.AsyncTask;

import com.bridevex.birdmap.config.AuthUrlConfig;
import com.bridevex.birdmap.order.OnOrderListenner;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.lang.ref.WeakReference;

public class OrderTask extends AsyncTask<String, Void, OrderTask.OrderResultBean> {

    /**
     * Weak so that a pending task does not keep the context alive. Once the context is cleared, no
     * query runs and no callback fires.
     */
    private WeakReference<Context> mContextReference = null;
    private OnOrderListenner mOrderListenner = null;
    private boolean mForeOrder = false;
    private String mAutUrl = null;

    public OrderTask(Context context, String autUrl, boolean isForceOrder, OnOrderListenner orderListenner) {
        mContextReference = new WeakReference<Context>(context);
        mForeOrder = isForceOrder;
        mOrderListenner = orderListenner;
        mAutUrl = autUrl;
    }

    public OrderTask(Context context, boolean isForceOrder, OnOrderListenner orderListenner) {
        mContextReference = new WeakReference<Context>(context);
        mForeOrder = isForceOrder;
        mOrderListenner = orderListenner;
        // Uses the default auth URL when none is given.
        mAutUrl = AuthUrlConfig.getInstance().getConfig();
    }

    @Override
    protected OrderResultBean doInBackground(String... params) {


        // Expects at least three params; passing fewer throws ArrayIndexOutOfBoundsException here.
        String spid = params[0];
        String appid = params[1];
        String svn = params[2];
        Context context = mContextReference.get();
        OrderManager orderManager = OrderManager.instance(context);
        if (context != null) {
            boolean result;
            // On the smart-sights path the status passed on stays 0, because isSmartSightsOrder
            // never sets it.
            if (UserInfoManager.instance().getUserInfo().getSpIdViewGuide().equals(spid)) {
                result = orderManager.isSmartSightsOrder();
            } else {
                result = orderManager.doOrder(mAutUrl, spid, appid,svn, mForeOrder);
            }
            return new OrderResultBean(spid, result, orderManager.getStatus());
        }

        return null;
    }

    @Override
    protected void onPostExecute(OrderResultBean orderResultBean) {
        super.onPostExecute(orderResultBean);
        // A null bean or a context released during the query skips the listener entirely.
        if (orderResultBean == null || mContextReference.get() == null ) {
            return;
        }

        if (mOrderListenner != null) {
            mOrderListenner.onOrderDone(orderResultBean.isOrder, orderResultBean.spid,orderResultBean.status);
        }
    }

    /**
     * Carries the spId so a listener shared across several checks can tell which service answered.
     */
    public static class OrderResultBean {
        String spid;
        boolean isOrder;
        int status;
        public OrderResultBean(String spid, boolean isOrder,int status) {
            this.spid = spid;
            this.isOrder = isOrder;
            this.status = status;
        }
    }
}
