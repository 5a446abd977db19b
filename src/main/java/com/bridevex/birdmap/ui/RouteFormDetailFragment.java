/*
 * Base fragment whose subclasses reload their history list when any of them sends an update
 * through the app-local broadcast manager. The receiver is registered only while the view exists,
 * from onCreateView to onDestroyView. Each matching intent calls the subclass's loadHistoryToList.
 */
package com.bridevex.birdmap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridevex.birdmap.ui.fragment.BaseFragment;

/**
 * 主要用来接受通知更新数据
 */

public abstract class RouteFormDetailFragment extends BaseFragment {
    private static final String UPDATE_HISTORY_ACTION = "udpate_history";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册广播接受者
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRoutePlanBroadCastReceiver, new IntentFilter(UPDATE_HISTORY_ACTION));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Pairs with the registration in onCreateView. Each view lifetime registers once and
     * unregisters once.
     */
    @Override
    public void onDestroyView() {
        //销毁广播接受者
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRoutePlanBroadCastReceiver);
        super.onDestroyView();
    }

    /**
     * 广播接受者
     */
    private BroadcastReceiver mRoutePlanBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UPDATE_HISTORY_ACTION.equals(intent.getAction())) {
                //通知需要更新数据
                loadHistoryToList();
            }
        }
    };

    /**
     * 更新数据
     */
    protected abstract void loadHistoryToList();

    /**
     * 需要更新数据页面更新数据
     */
    protected void updateHistoryByBroadcastReceiver() {
        // Every fragment of this type whose view exists receives it, the sender included, so the
        // sender's own list reloads too.
        Intent intent = new Intent(UPDATE_HISTORY_ACTION);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
