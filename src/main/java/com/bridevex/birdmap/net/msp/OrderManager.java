/*
 * Checks and opens service subscriptions ("orders") for the current user. Each service is
 * identified by an spId/appId/svn triple read from the shared UserInfo. The boolean query methods
 * call doOrder on the calling thread; doOrder builds an OrderQueryRequester from the user and
 * login request info, treats three ResultCode values as subscribed, and records the matching
 * status in a field. The listener overloads pass the same triple to an OrderTask, which runs the
 * check on a background thread. The open methods check connectivity with isNetworkOk and then
 * start OrderActivity with the identifiers as extras, storing an optional notifier in
 * DmDataStorage and passing only its key.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.OrderActivity;
import com.bridevex.birdmap.config.AuthUrlConfig;
import com.bridevex.birdmap.config.RelationOrderUrlConfig;
import com.bridevex.birdmap.config.SpotQueryAllOrderUrlConfig;
import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.order.OrderQueryBean;
import com.bridevex.birdmap.net.ap.requester.order.OrderQueryRequester;
import com.bridevex.birdmap.order.OnOrderListenner;
import com.bridevex.birdmap.order.PoiOrderStatusActivity;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.util.AsyncTaskExecutor;

import java.io.IOException;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderManager {

    /**
     * Used both as the extra key and as the extra value when fromExperienceOpenOrderActivity is
     * reached through the six-argument openOrderActivity.
     */
    private static final String ORDER_FROM_EXPERIEN = "AboradOrderManager";
    /**
     * Read once from the singletons when the manager is built. Every identifier getter and every
     * BindFreeRequestInfo below goes through these two references.
     */
    private UserInfo mUserInfo = UserInfoManager.instance().getUserInfo();
    private RequestInfo mRequestInfo = CMLoginManager.instance().getRequestInfo();

    /**
     * The synchronous doOrder appends an AuthSync here on every call and never removes it, so the
     * list grows for the life of the instance. abort walks the whole list.
     */
    private List<AuthSync> mDaDoAuthList = new LinkedList<AuthSync>();
    private Context mContext = null;

    private Logger mOrderLogger = LoggerFactory.getLogger(OrderManager.class);
    /**
     * Last parsed order status from a doOrder call that matched ok, noOrder or freeOrder. It stays
     * 0 until such a call happens on this instance. OrderTask reads it through getStatus right
     * after its query.
     */
    int status;
    public int getStatus(){
        return status;
    }

    private OrderManager(Context ctx) {
        mContext = ctx;
    }

    /**
     * Returns a new manager on every call, so status and the AuthSync list are never shared
     * between callers. The context is kept for requests, toasts and starting activities.
     */
    public static OrderManager instance(Context ctx) {
        return new OrderManager(ctx);
    }

    /**
     * Runs the synchronous doOrder with the force flag set, using the bus identifiers from
     * UserInfo.
     */
    public boolean doRuntimeBusForceOrder() {
        return doForceOrder(mUserInfo.getSpIdBus(), mUserInfo.getAppIdBus(),
                mUserInfo.getSvnBus());
    }

    public boolean doForceOrder(String spId, String appId, String svn) {
        return doOrder(spId, appId, svn, true);
    }

    /**
     * Synchronous check against the default AuthUrlConfig URL. It runs the query on the calling
     * thread and returns only after the requester returns or throws.
     */
    public boolean isOrder(String spId, String appId, String svn){
        return doOrder(spId, appId, svn, false);
    }

    /**
     * Same check, but with a caller-supplied URL in place of the default.
     */
    public boolean isOrder(String autUrl, String spId, String appId, String svn){
        return doOrder(autUrl,spId, appId, svn, false);
    }

    /**
     * Listener variant: the query runs inside an OrderTask, nothing is returned here, and the
     * outcome arrives later through onOrderDone.
     */
    public void isOrder(String spId, String appId, String svn, OnOrderListenner listener){
        doOrder(spId, appId, svn, false, listener);
    }

    public void isOrder(String autUrl, String spId, String appId, String svn, OnOrderListenner listener){
        doOrder(autUrl,spId, appId, svn, false, listener);
    }

    /**
     * Passes null for spId, appId and svn, so the query is built with no service identifiers.
     */
    public boolean isJalnoVioOrder() {
        return doOrder(null, null, null, false);
    }

    public void isJalnoVioOrder(OnOrderListenner listener) {
        doOrder(null, null, null, false, listener);
    }

    /**
     * Bus service check using the bus triple from UserInfo. The following carwash, park, road
     * video and drive secretary pairs follow the same pattern with their own getters.
     */
    public boolean isRuntimeBusOrder() {
        return isOrder(mUserInfo.getSpIdBus(),
                mUserInfo.getAppIdBus(), mUserInfo.getSvnBus());
    }

    public void isRuntimeBusOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdBus(),
                mUserInfo.getAppIdBus(), mUserInfo.getSvnBus(), listener);
    }

    public boolean isCarwashOrder() {
        return isOrder(mUserInfo.getSpIdCarWash(),
                mUserInfo.getAppIdCarWash(), mUserInfo.getSvnCarWash());
    }

    public void isCarwashOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdCarWash(),
                mUserInfo.getAppIdCarWash(), mUserInfo.getSvnCarWash(), listener);
    }

    /**
     * The park service takes its svn from getSvnRuntimeParkKownAll, not from a getter named like
     * the spId and appId ones.
     */
    public boolean isRuntimeParkOrder() {
        return isOrder(mUserInfo.getSpIdRuntimePark(),
                mUserInfo.getAppIdRuntimePark(),
                mUserInfo.getSvnRuntimeParkKownAll());
    }

    public void isRuntimeParkOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdRuntimePark(),
                mUserInfo.getAppIdRuntimePark(),
                mUserInfo.getSvnRuntimeParkKownAll(), listener);
    }

    public boolean isRoadVideoOrder() {
        return isOrder(mUserInfo.getSpIdRoadVideo(),
                mUserInfo.getAppIdRoadVideo(),
                mUserInfo.getSvnIdRoadVideo());
    }

    public void isRoadVideoOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdRoadVideo(),
                mUserInfo.getAppIdRoadVideo(),
                mUserInfo.getSvnIdRoadVideo(), listener);
    }

    public boolean isDirveSecretaryViolationOrder() {
        return isOrder(mUserInfo.getSpIdDriveSecretaryViolation(),
                mUserInfo.getAppIdDriveSecretaryViolation(),
                mUserInfo.getSvnDriveSecretaryViolation());
    }

    public void isDirveSecretaryViolationOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdDriveSecretaryViolation(),
                mUserInfo.getAppIdDriveSecretaryViolation(),
                mUserInfo.getSvnDriveSecretaryViolation(), listener);
    }

    public boolean isDriveSecretaryMonthPay() {
        return isOrder(mUserInfo.getSpIdDriveSecretaryMonthPay(),
                mUserInfo.getAppIdDriveSecretaryMonthPay(),
                mUserInfo.getSvnDriveSecretaryMonthPay());
    }

    public void isDriveSecretaryMonthPay(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdDriveSecretaryMonthPay(),
                mUserInfo.getAppIdDriveSecretaryMonthPay(),
                mUserInfo.getSvnDriveSecretaryMonthPay(), listener);
    }

    /**
     * Queries all spot orders for the view-guide spId through PoiQueryAllOrderRequester. It
     * returns true only when both the response and its ResultCode are non-null and the code equals
     * ResultCode.ok. Unlike doOrder, it never updates status.
     */
    public boolean isSmartSightsOrder() {
        PoiQueryAllOrderRequester requester = new PoiQueryAllOrderRequester(mContext,
                SpotQueryAllOrderUrlConfig.getInstance().getConfig(), mUserInfo.getSpIdViewGuide());

        try {
            HttpResponseMsp<List<PoiOrderStatus>> httpResponseMsp = requester.request();
            if (httpResponseMsp != null) {
                ResultCode resultCode =  httpResponseMsp.getResultCode();
                if (resultCode != null) {
                    if (resultCode.equals(ResultCode.ok)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            // An I/O failure is logged and reported as not subscribed.
            mOrderLogger.error(e.toString());
            return false;
        }

        return false;
    }

    public void isSmartSightsOrder(OnOrderListenner listener) {
        // Passes the view-guide spId with empty appId and svn. OrderTask.doInBackground recognises
        // this spId and calls isSmartSightsOrder instead of doOrder.
        AsyncTaskExecutor.execute(new OrderTask(mContext, false, listener),mUserInfo.getSpIdViewGuide(), "", "");
    }

    /**
     * Uses the relation URL in place of the default auth URL, with null spId and appId and an
     * empty svn. The listener overload below passes a null svn instead.
     */
    public boolean isRelationCareOrder() {
        return isOrder(
                RelationOrderUrlConfig.getInstance().getConfig(),
                null, null, "");
    }

    public void isRelationCareOrder(OnOrderListenner listener) {
        isOrder(
                RelationOrderUrlConfig.getInstance().getConfig(),
                null, null, null, listener);
    }


    /**
     * Calls abort on every AuthSync this instance has created; null entries are skipped. OrderTask
     * builds its own OrderManager, so AuthSyncs made by listener-based checks are not in this
     * list.
     */
    public void abort() {
        for (AuthSync authSync : mDaDoAuthList) {
            if (authSync != null)
                authSync.abort();
        }
    }

    /**
     * Both private overloads start an OrderTask with spId, appId and svn as its three params in
     * that order. doInBackground reads them by position.
     */
    private void doOrder(String spId, String appId, String svn, boolean isForceOrder, OnOrderListenner listener) {
        AsyncTaskExecutor.execute(new OrderTask(mContext, isForceOrder, listener), spId, appId, svn);
    }

    private void doOrder(String autUrl, String spId, String appId, String svn, boolean isForceOrder, OnOrderListenner listener) {
        AsyncTaskExecutor.execute(new OrderTask(mContext, autUrl, isForceOrder, listener), spId, appId, svn);
    }

    /**
     * Falls back to the default AuthUrlConfig URL.
     */
    public boolean doOrder(String spId, String appId, String svn, boolean isForceOrder) {
        return doOrder(AuthUrlConfig.getInstance().getConfig(), spId, appId, svn, isForceOrder);
    }

    /**
     * Synchronous status query. It registers an AuthSync for the URL so abort can reach it, then
     * sends an OrderQueryRequester built from the stored user and request info plus spId and
     * appId.
     */
    public boolean doOrder(String autUrl, String spId, String appId, String svn, boolean isForceOrder) {
        AuthSync authSync = new AuthSync(autUrl);
        mDaDoAuthList.add(authSync);
        try {
            BindFreeRequestInfo bindFreeRequestInfo = new BindFreeRequestInfo(mUserInfo, mRequestInfo);
            OrderQueryRequester orderQueryRequester = new OrderQueryRequester(mContext, bindFreeRequestInfo, spId, appId);
            HttpResponseAp<OrderQueryBean> responseBean = orderQueryRequester.request();
            // If request() returns null, this line throws NullPointerException, which the generic
            // catch below turns into false.
            OrderQueryBean orderQueryBean = responseBean.getInput();
            // Only a response that carries a bean and has error code 0 is inspected further;
            // anything else returns false.
            if (orderQueryBean != null && responseBean.getErrorCode() == 0) {
                // The status string is parsed as an int and compared with the ok, noOrder and
                // freeOrder codes, and any of the three counts as true. For example, a status
                // equal to ResultCode.noOrder.getValue() returns true and stores that value in
                // status. A non-numeric status throws NumberFormatException, which is caught below
                // as false.
                if (Integer.parseInt(orderQueryBean.getStatus()) == ResultCode.ok.getValue()
                        || Integer.parseInt(orderQueryBean.getStatus()) == ResultCode.noOrder.getValue()
                        || Integer.parseInt(orderQueryBean.getStatus()) == ResultCode.freeOrder.getValue()) {
                    // Only these three outcomes write the field; every false path leaves the
                    // earlier value in place.
                    status = Integer.parseInt(orderQueryBean.getStatus());
                    return true;
                } else if (!isForceOrder) {
                    return false;
                } else {
                    return false;
                }
            } else
                return false;
        } catch (SocketException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Goes through the three-argument openOrderActivity, which supplies an empty URL and no
     * notifier.
     */
    public void openJalnoVioOrder() {
        openOrderActivity(null, null, null);
    }

    /**
     * The notifier variant passes a null URL rather than the empty string used by the overload
     * above.
     */
    public void openJalnoVioOrder(OrderSync.Notifier notifier) {
        openOrderActivity(null, null, null, null, notifier);
    }

    /**
     * openRelationCareOrder(订购关怀)
     * 
     */

    public void openRelationCareOrder() {
        // Passes the relation URL with empty identifiers and no notifier.
        openOrderActivity(
                RelationOrderUrlConfig.getInstance().getConfig(),
                "", "", "", null);
    }

    public void openRelationCareOrder(OrderSync.Notifier notifier) {
        openOrderActivity(
                RelationOrderUrlConfig.getInstance().getConfig(),
                "", "", "", notifier);
    }

    /**
     * Three-argument form: empty URL, no notifier. Each service below has a pair like this, and
     * the notifier form passes a null URL.
     */
    public void openCarwashOrder() {
        openOrderActivity(
                mUserInfo.getSpIdCarWash(),
                mUserInfo.getAppIdCarWash(), mUserInfo.getSvnCarWash());
    }

    public void openCarwashOrder(OrderSync.Notifier notifier) {
        openOrderActivity(
                null,
                mUserInfo.getSpIdCarWash(),
                mUserInfo.getAppIdCarWash(), mUserInfo.getSvnCarWash(), notifier);
    }

    public void openRuntimeBusOrder() {
        openOrderActivity(
                mUserInfo.getSpIdBus(),
                mUserInfo.getAppIdBus(), mUserInfo.getSvnBus());
    }

    public void openRuntimeBusOrder(OrderSync.Notifier notifier) {
        openOrderActivity(
                null,
                mUserInfo.getSpIdBus(),
                mUserInfo.getAppIdBus(), mUserInfo.getSvnBus(), notifier);
    }

    public void openRuntimeParkOrder() {
        openOrderActivity(
                mUserInfo.getSpIdRuntimePark(),
                mUserInfo.getAppIdRuntimePark(),
                mUserInfo.getSvnRuntimeParkKownAll());
    }

    public void openRuntimeParkOrder(OrderSync.Notifier notifier) {
        openOrderActivity(
                null,
                mUserInfo.getSpIdRuntimePark(),
                mUserInfo.getAppIdRuntimePark(),
                mUserInfo.getSvnRuntimeParkKownAll(), notifier);
    }

    public void openRoadVideoOrder() {
        openOrderActivity(
                mUserInfo.getSpIdRoadVideo(),
                mUserInfo.getAppIdRoadVideo(),
                mUserInfo.getSvnIdRoadVideo());
    }

    public void openRoadVideoOrder(OrderSync.Notifier notifier) {
        openOrderActivity(
                null,
                mUserInfo.getSpIdRoadVideo(),
                mUserInfo.getAppIdRoadVideo(),
                mUserInfo.getSvnIdRoadVideo(), notifier);
    }

    /**
     * Opens PoiOrderStatusActivity with no extras when a network is connected; otherwise it shows
     * the data_error toast and opens nothing.
     */
    public void openSmartSightsOrder() {
        if (isNetworkOk()) {
            Intent intent = new Intent(mContext, PoiOrderStatusActivity.class);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, R.string.data_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void openDriveSecretaryMonthPay() {
        openOrderActivity(
                mUserInfo.getSpIdDriveSecretaryMonthPay(),
                mUserInfo.getAppIdDriveSecretaryMonthPay(),
                mUserInfo.getSvnDriveSecretaryMonthPay());
    }

    public void openDriveSecretaryMonthPay(OrderSync.Notifier notifier) {
        openOrderActivity(
                null,
                mUserInfo.getSpIdDriveSecretaryMonthPay(),
                mUserInfo.getAppIdDriveSecretaryMonthPay(),
                mUserInfo.getSvnDriveSecretaryMonthPay(), notifier);
    }

    public void openDirveSecretaryViolation() {
        openOrderActivity(
                mUserInfo.getSpIdDriveSecretaryViolation(),
                mUserInfo.getAppIdDriveSecretaryViolation(),
                mUserInfo.getSvnDriveSecretaryViolation());
    }

    public void openDirveSecretaryViolation(OrderSync.Notifier notifier) {
        openOrderActivity(
                null,
                mUserInfo.getSpIdDriveSecretaryViolation(),
                mUserInfo.getAppIdDriveSecretaryViolation(),
                mUserInfo.getSvnDriveSecretaryViolation(), notifier);
    }

    /**
     * Shortcut with an empty URL and no notifier.
     */
    public void openOrderActivity(String spId, String appId, String svn) {
        openOrderActivity("", spId, appId, svn, null);
    }

    /**
     * Delegates with no notifier, tagging the intent with ORDER_FROM_EXPERIEN and the given
     * latitude and longitude.
     */
    public void openOrderActivity(String authUrl, String spId, String appId, String svn, double mLat, double lon) {
        fromExperienceOpenOrderActivity(authUrl, spId, appId, svn, null, ORDER_FROM_EXPERIEN, mLat, lon);
    }

    /**
     * Uses the extra keys ORDER_URL, SpId, AppId and Svn. The notifier itself is never put into
     * the intent; it is stored in DmDataStorage, and only the returned key travels as NotifierKey,
     * the same key OrderSync uses.
     */
    public void openOrderActivity(String autUrl, String spId, String appId, String svn, OrderSync.Notifier notifier) {
        if (isNetworkOk()) {
            Intent intent = new Intent(mContext, OrderActivity.class);
            intent.putExtra("ORDER_URL", autUrl);
            intent.putExtra("SpId", spId);
            intent.putExtra("AppId", appId);
            intent.putExtra("Svn", svn);
            if (null != notifier) {
                intent.putExtra("NotifierKey",
                        DmDataStorage.getInstance().storeData(notifier));
            }
            // No FLAG_ACTIVITY_NEW_TASK is added here, unlike in OrderSync, so this relies on
            // mContext being an Activity context.
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, R.string.data_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the same intent as the five-argument openOrderActivity, adding the source tag under
     * ORDER_FROM_EXPERIEN and the lat and lon doubles.
     */
    public void fromExperienceOpenOrderActivity(String authUrl, String spId, String appId, String svn,
                                                OrderSync.Notifier notifier, String fromExperien,
                                                double lat, double lon) {
        if (isNetworkOk()) {
            Intent intent = new Intent(mContext, OrderActivity.class);
            intent.putExtra("ORDER_URL", authUrl);
            intent.putExtra("SpId", spId);
            intent.putExtra("AppId", appId);
            intent.putExtra("Svn", svn);
            intent.putExtra(ORDER_FROM_EXPERIEN, fromExperien);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            if (null != notifier) {
                intent.putExtra("NotifierKey",
                        DmDataStorage.getInstance().storeData(notifier));
            }
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, R.string.data_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED. Other network
     * types are not consulted, and a connecting state counts as offline.
     */
    public boolean isNetworkOk() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // a device may lack one of the network types, in which case no info is returned
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing NetworkInfo maps to a null state, which never equals CONNECTED.
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        if (mobileState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTED)
            return true;
        else
            return false;
    }

}
