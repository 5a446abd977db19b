/*
 * Tracks whether the user may use the overseas travel service, caching the answer in memory and in
 * the AboardOrder setting. updateOrder refreshes it from an order query on a background thread.
 * checkIsOrder lets callers proceed, or shows a prompt leading to the order page when the user is
 * not entitled and the location has no map data. init must supply a Context before updateOrder
 * runs, because the query uses that static context. The isToOrder flag stops the prompt from being
 * shown again while one is pending.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.content.DialogInterface;

import com.amap.api.location.CoordinateConverter;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.order.OrderQueryBean;
import com.bridevex.birdmap.net.ap.requester.order.OrderQueryRequester;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;

//查询用户是否是支持出境游的号码
public class AboardOrderManager {

    private static AboardOrderManager self = new AboardOrderManager();

    private static Context mContext;

    /**
     * Starts from the persisted setting, or false if it was never stored, so the last known answer
     * is available before any query finishes.
     */
    private boolean mIsOrder = AutoNaviSettingConfig.instance().getBoolean(
            "AboardOrder", false);

    public static AboardOrderManager instance() {
        return self;
    }

    public void init(Context context) {
        AboardOrderManager.mContext = context;
    }

    /**
     * Set once the prompt has been shown or the user chose to order. The cancel button and
     * updateOrder clear it, which lets the prompt appear again.
     */
    private boolean isToOrder = false;
    public void updateOrder() {
        isToOrder = false;

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    UserInfo info = UserInfoManager.instance().getUserInfo();
                    RequestInfo reqInfo = CMLoginManager.instance().getRequestInfo();

                    OrderQueryRequester requester = new OrderQueryRequester(
                            mContext, new BindFreeRequestInfo(info, reqInfo),
                            null, null);

                    OrderQueryBean result = null;
                    result = requester.request().getInput();

                    // && binds tighter than ||, so this reads as: a result exists and its status
                    // is 200, 411 or 412. Any other status, or no result, records false both in
                    // memory and in the setting.
                    if ((result != null)
                            && (result.getStatus().equals("200")) || (result != null)
                            && (result.getStatus().equals("411")) || (result != null)
                            && (result.getStatus().equals("412"))) {
                        AboardOrderManager.self.mIsOrder = true;
                        AutoNaviSettingConfig.instance().setBoolean(
                                "AboardOrder", true);
                    } else {
                        AboardOrderManager.self.mIsOrder = false;
                        AutoNaviSettingConfig.instance().setBoolean(
                                "AboardOrder", false);
                    }

                } catch (IOException e) {
                    // On a network failure, the cached and stored values are left as they were.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public boolean ismIsOrder() {
        return mIsOrder;
    }

    public void setmIsOrder(boolean mIsOrder) {
        this.mIsOrder = mIsOrder;
    }

    public boolean checkIsOrder(final Context context, final double latitude, final double longitude) {
        // While the isFristOpen setting is still at its default of "0", every check passes.
        if (AutoNaviSettingConfig.instance().getString("isFristOpen", "0").equals("0")) {
            return true;
        }

        //判断当前位置是否有高德地图数据
        CoordinateConverter converter = new CoordinateConverter(context);
        boolean aMapDataAvailable = CoordinateConverter.isAMapDataAvailable(latitude, longitude);

        // Access is allowed when the user is entitled or map data exists at this position. Only
        // when neither holds can the prompt follow.
        if (mIsOrder || aMapDataAvailable) {
            return true;
        }

        if(mIsOrder || context == null ){
            return mIsOrder;
        }

        // A prompt is already showing or the user went to order, so a second dialog is not stacked
        // on top.
        if(isToOrder){
            return mIsOrder;
        }


        //弹出提示框，提示无权限，进订购界面
        CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(context,
                "温馨提示",
                "海外出行服务，包括海外地区地图浏览、离线地图下载、信息点搜索、驾车、公交、步行路线规划。",
                "取消",
                "去体验",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isToOrder = false;
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderManager.instance(context)
                                .openOrderActivity("http://notice.example:8487/amnaccess/onDemandQueryOver", null, null, null, latitude, longitude);
                        isToOrder = true;
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        isToOrder = true;
        // The dialog does not block, so this returns false at once. A change shows up only when
        // mIsOrder is updated later, for example by updateOrder.
        return mIsOrder;
    }

}
