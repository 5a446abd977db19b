/*
 * Queries the user's order relation and acts on the returned status in doOrderSyncIfNeed. With no
 * order relation and a server prompt, it builds an order page and places an order through
 * OrderSync. Otherwise it records paid or unpaid status on the user info. The code returned is
 * either the queried status or the outcome of that order attempt.
 */
package com.bridevex.birdmap.net.ap.requester.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.order.OrderQueryBean;
import com.bridevex.birdmap.net.msp.OrderSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.widget.OrderDataLoaderWlan;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Func: 订购查询
 */
public class OrderQueryRequester extends BaseOrderRequester<OrderQueryBean> {
    private final String mSpid;
    private final String mAppid;
    /**
     * Holds the OrderSync of the latest order attempt; it stays null until a no-order status with
     * a prompt is handled.
     */
    private OrderSync mDaOrder;

    public OrderQueryRequester(Context context, BindFreeRequestInfo info, String spid, String appid) {
        super(context, info);
        mSpid = spid;
        mAppid = appid;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return OrderQueryBean.class;
    }

    @Override
    protected Map<String, String> addParams() {
        Map<String,String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mAppid))
            params.put("appid", AESUtil.encrypt(mAppid, "<order-aes-key>"));
        params.put("spid", AESUtil.encrypt(TextUtils.isEmpty(mSpid) ? mContext.getResources().getString(R.string.spid) : mSpid, "<order-aes-key>"));
        return params;
    }

    public ResultCode doOrderSyncIfNeed(HttpResponseAp<OrderQueryBean> ap) throws IOException {
        OrderQueryBean bean = ap.getInput();
        // The status must be a numeric string; Integer.parseInt throws NumberFormatException
        // otherwise.
        ResultCode code = ResultCode.getInstance(Integer.parseInt(bean.getStatus()));

        // With either no-order status and an empty prompt, the code is returned unchanged and the
        // user's order status is left untouched.
        if (code == ResultCode.noOrderRelation || code == ResultCode.noOrder) {
            // 无订购关系时按服务端提示信息发起订购
            if (!TextUtils.isEmpty(bean.getPrompt())) {
                OrderDataLoaderWlan dataLoaderWlan = new OrderDataLoaderWlan(
                        mContext,
                        mUserInfo,
                        mRequestInfo,
                        mSpid,
                        mAppid,
                        mUserInfo.getSoftVersion(),
                        false);
                // The prompt is parsed into order infos and rendered as HTML, which OrderSync then
                // uses to place the order.
                String html = dataLoaderWlan.makeOrderQueryHtml(dataLoaderWlan.makeOrderInfos(bean.getPrompt()));

                mDaOrder = new OrderSync(html);

                // The doOrder outcome replaces the queried code, so the caller sees the result of
                // the order attempt.
                code = mDaOrder.doOrder(mContext, mSpid, mAppid, mUserInfo.getSoftVersion());
            }
        } else {
            // Only ok marks the user as paid; counterError keeps the previous status, and any
            // other code marks the user as unpaid.
            if (code == ResultCode.ok) {
                mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);
            } else if(code == ResultCode.counterError){
                // 计次错误：保持原订购状态
            } else {
                mUserInfo.setOrderStatus(UserInfo.OrderStatus.unpaied);
            }

        }

        logger.debug("auth request finished, result=" + code);

        return code;
    }

    @Override
    protected String getFunction() {
        return "order_query";
    }
}
