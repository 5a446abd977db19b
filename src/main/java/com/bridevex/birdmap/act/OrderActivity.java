package com.bridevex.birdmap.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.msp.OrderSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.widget.OrderDataLoaderWlan;
import com.bridevex.birdmap.widget.OrderView;
import com.bridevex.birdmap.widget.OrderViewClient;

import java.io.IOException;

/**
 * The order (subscription) pages of a service: an OrderView fed by OrderDataLoaderWlan for the
 * extras SpId, AppId and Svn. It shows the page given as "OrderHtml", else loads "ORDER_URL". The
 * outcome (finished with its result code, cancelled, failed, unsubscribe link) goes to the
 * OrderSync.Notifier stored under "NotifierKey", if any, and the screen closes.
 */
public class OrderActivity extends Activity {

    private OrderSync.Notifier mNotifier;
    private boolean mReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String notifierKey = getIntent().getStringExtra("NotifierKey");
        if (notifierKey != null) {
            mNotifier = (OrderSync.Notifier) DmDataStorage.getInstance().takeData(notifierKey);
        }
        OrderView orderView = new OrderView(this);
        orderView.setOrderDataLoader(new OrderDataLoaderWlan(this, UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo(), getIntent().getStringExtra("SpId"),
                getIntent().getStringExtra("AppId"), getIntent().getStringExtra("Svn"), false));
        orderView.setOrderViewClient(new OrderViewClient() {
            @Override
            public void onOrderFinished(ResultCode resultCode) {
                if (mNotifier != null && !mReported) {
                    mNotifier.onFinished(resultCode);
                }
                mReported = true;
                finish();
            }

            @Override
            public void onOrderCanceled() {
                cancel();
            }

            @Override
            public void onIOException(IOException ioe) {
                if (mNotifier != null && !mReported) {
                    mNotifier.onIOException(ioe);
                }
                mReported = true;
                finish();
            }

            @Override
            public void onOrderUnsubscribe(String spIdAndCorpId) {
                if (mNotifier != null && !mReported) {
                    mNotifier.onUnsubscribe(spIdAndCorpId);
                }
                // The order is left unfinished: a waiting OrderSync is released as cancelled.
                cancel();
            }
        });
        setContentView(orderView);
        String html = getIntent().getStringExtra("OrderHtml");
        if (!TextUtils.isEmpty(html)) {
            orderView.showOrder(html);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("ORDER_URL"))) {
            orderView.loadUrl(getIntent().getStringExtra("ORDER_URL"));
        }
    }

    private void cancel() {
        if (mNotifier != null && !mReported) {
            mNotifier.onCanceled();
        }
        mReported = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        // A screen closed any other way still releases a waiting OrderSync.
        if (!mReported && mNotifier != null) {
            mNotifier.onCanceled();
        }
        super.onDestroy();
    }
}
