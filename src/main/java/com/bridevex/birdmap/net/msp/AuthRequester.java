/*
 * Builds an authentication request whose body carries only the spid, and afterwards decides from
 * the response code whether to run an order sync, abort, or record the user's paid state. A caller
 * sends the request through the base task and then passes the response to doOrderSyncIfNeed. That
 * second call may create an OrderSync, whose abort state then also feeds isAborted. The response
 * body is never parsed: deserialize returns null, so only the result code and description are
 * used.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.widget.OrderDataLoaderWlan;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthRequester extends HttpTaskMsp<Void, Void> {

    private final static String LOG_TAG = "Login-Auth";
    private final static Logger logger=  LoggerFactory.getLogger(LOG_TAG);


    private Context mContext;
    private boolean mDoOrder;
    private String mSpId;
    private String mAppId;
    private String mSvn;
    /**
     * Created only by doOrderSyncIfNeed when an order is placed, and null otherwise, which is why
     * isAborted checks it.
     */
    private OrderSync mDaOrder;

    public AuthRequester(Context context, String url, UserInfo userInfo,
                            RequestInfo requestInfo, String spid, String appId,
                            String svn, boolean doOrder) {
        super(context, url, userInfo, requestInfo, null);
        mContext = context;
        mDoOrder = doOrder;
        mSpId = spid;
        mAppId = appId;
        mSvn = svn;
    }



    @Override
    protected byte[] serialize(Void data) throws IOException {
        logger.debug("auth begin");
        String requestBody = "spid=" + getSpId();
        return serializeString(requestBody);
    }

    @Override
    protected String getSpId() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the base class
        // spid.
        if (TextUtils.isEmpty(mSpId)) {
            return super.getSpId();
        } else {
            return mSpId;
        }
    }

    @Override
    public boolean isAborted() {
        // Once an order sync has started, aborting that sync also makes this request report itself
        // as aborted.
        if (mDaOrder != null) {
            return super.isAborted() || mDaOrder.isAborted();
        } else {
            return super.isAborted();
        }
    }


    public ResultCode doOrderSyncIfNeed(HttpResponseMsp<Void> response) throws IOException {

        ResultCode result = response.getResultCode();
        // Both no-order codes take the same path; with an empty description nothing else happens
        // and the code is returned unchanged.
        if (result == ResultCode.noOrderRelation
                || result == ResultCode.noOrder) {
            if (!TextUtils.isEmpty(response.getDescription())) {
                // When ordering is disabled the request is aborted instead, and the no-order code
                // is still returned.
                if(mDoOrder){
                    // The description is turned into order infos and then into an order query
                    // page, which OrderSync submits; its result replaces the auth result.
                    OrderDataLoaderWlan odlw = new OrderDataLoaderWlan(mContext, mUserInfo, mRequestInfo, mSpId, mAppId, mSvn, false);
                    String orderHtml = odlw.makeOrderQueryHtml(odlw.makeOrderInfos(response.getDescription()));
                    mDaOrder = new OrderSync(orderHtml);
                    result = mDaOrder.doOrder(mContext, mSpId, mAppId, mSvn);
                } else {
                    abort();
                }
            }
        } else  if(result == ResultCode.ok) {
            mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);
        } else if (result != ResultCode.counterError) {
            mUserInfo.setOrderStatus(UserInfo.OrderStatus.unpaied);
        }
        logger.debug("auth request finished, result="+result);
        return result;
    }

    @Override
    protected Void deserialize(InputStream is) throws IOException {
        return null;
    }

    @Override
    protected boolean isNeedCounter() {
        return true;
    }


}
