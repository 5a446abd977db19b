/*
 * Callbacks that ask for a guide overlay, passing the anchor views that match the parameters of
 * the matching mask view's updateTip.
 */
package com.bridevex.birdmap.relation_care.interfaces;

import android.view.View;

public interface IMaskViewListenner {

    void onTrackMaskShow(View dateAnchor, View historyAnchor, View traceAnchor, View toggleAnchor);//显示轨迹提示弹层

    void onRegionMaskShow(View addAnchor, View ctrlAnchor, View detailAnchor);//显示区域提示弹层

    void onAuthMaskShow(View btnAnchor, View detailAnchor);//显示授权提示弹层

}
