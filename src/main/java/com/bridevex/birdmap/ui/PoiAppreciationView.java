/*
 * Shows a row of feature badges and an average-price label for one POI, and hides the whole row
 * when none of them apply. init inflates the layout into this LinearLayout and caches the child
 * views once. invalidataAppreciation then reads flags from the POI and its mViewPot, and sets each
 * badge to VISIBLE or GONE. Last, it sets this view's own visibility from whether anything at all
 * was shown.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;

public class PoiAppreciationView extends LinearLayout {


    private View mGroupTip;
    private View mGuideTip;
    private View mFreeTip;
    private View mOrderTip;
    private View mParkTip;
    private View mTicketTip;
    private View mVideoTip;

    private TextView mPoiConsume ;

    public PoiAppreciationView(Context context) {
        super(context);
        init(context, null);

    }

    public PoiAppreciationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search this view's own tree.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_appreciation, this);

        mGroupTip = v.findViewById(R.id.poi_appre_group);
        mGuideTip = v.findViewById(R.id.poi_appre_guide);
        mFreeTip = v.findViewById(R.id.poi_appre_free);
        mOrderTip = v.findViewById(R.id.poi_appre_order);
        mParkTip = v.findViewById(R.id.poi_appre_park);
        mTicketTip = v.findViewById(R.id.poi_appre_ticket);
        mVideoTip = v.findViewById(R.id.poi_appre_video);
        mPoiConsume = (TextView) v.findViewById(R.id.txt_poi_consume);

    }

    /**
     * Each badge gets an explicit VISIBLE or GONE on every call, so calling this again for another
     * POI never leaves a badge from the previous one; isShow records whether anything was shown.
     */
    public void invalidataAppreciation(POI poi){
        boolean isShow = false;
        if(poi.isMeituanFlag() || poi.isTuanNewFlag()){
            mGroupTip.setVisibility(VISIBLE);
            isShow = true;
        }else{
            mGroupTip.setVisibility(GONE);
        }

        // This is a string comparison with "1", so any other value, such as "0" or an empty
        // string, hides the free badge.
        if(poi.getAttEnd().equals("1")){
            mFreeTip.setVisibility(VISIBLE);
            isShow = true;
        }else{
            mFreeTip.setVisibility(GONE);
        }

        if(poi.getReservation().equals("1")){
            mOrderTip.setVisibility(VISIBLE);
            isShow = true;
        }else{
            mOrderTip.setVisibility(GONE);
        }

        // The ticket badge appears when either of the two mViewPot flags is set.
        if(poi.mViewPot.isShangMeng() || poi.mViewPot.isBookSupport()){
            mTicketTip.setVisibility(VISIBLE);
            isShow = true;
        }else{
            mTicketTip.setVisibility(GONE);
        }


        if(poi.mViewPot.getIs51Guide().equals("1") || poi.mViewPot.getIsTouchChina().equals("1")){
            mGuideTip.setVisibility(VISIBLE);
            isShow = true;
        }else{
            mGuideTip.setVisibility(GONE);
        }

        // Parking shows only with live data and both counts positive. For example, total 50 with
        // left 0 hides it, and so does no runtime park data at all.
        if(poi.hasRuntimePark()){
            int totalCount = poi.getRuntimeParkTotal();
            int leftCount = poi.getRuntimeParkLeftCount();
            if (totalCount>0 && leftCount>0 ){
                mParkTip.setVisibility(VISIBLE);
                isShow = true;
            }else{
                mParkTip.setVisibility(GONE);
            }
        }
        else mParkTip.setVisibility(GONE);


        // The value is trimmed first, so " 1 " also shows the video badge.
        if("1".equals(poi.getLayerType().trim())){
            mVideoTip.setVisibility(VISIBLE);
            isShow = true;
        }else{
            mVideoTip.setVisibility(GONE);
        }

        // For example, mPriceaverage 35 gives the text "35元起". Zero or a negative value hides the
        // label.
        if(poi.mPriceaverage > 0){
            mPoiConsume.setText((poi.mPriceaverage+ "元起"));
            mPoiConsume.setVisibility(VISIBLE);
            isShow = true;
        }else{
            mPoiConsume.setVisibility(GONE);
        }

        // The container collapses to GONE when no badge and no price are visible, so it takes no
        // space.
        if (isShow){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }




}
