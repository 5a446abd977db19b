/*
 * A map card for a single POI, showing its name, address and action buttons, and reporting taps
 * together with the POI it currently holds. init inflates the layout, caches the views and
 * registers this view as the click listener on each button and on the inflated root. onClick
 * passes mPoiObj to the listener method that matches the tapped id. Callers fill the card through
 * setPoiName, setPoiAddress and setPoiObj, and adjust the buttons with resetUI and the chainable
 * visibility setters. clearInfo empties the card so it can be reused.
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

public class PoiInMapSingleCardView extends LinearLayout implements View.OnClickListener {
    private TextView mTxtName = null;
    private TextView mTxtAddress = null;


    private View mBtnRoutePlan = null;
    private View mBtnNearby = null;
    private View mBtnFeedBack = null;
    private View mBtnPoiShare = null;
    private View mViewDetail = null;

    private View mBtnPoiPunction = null;
    private View mBtnNavi = null;

    /**
     * This POI is handed to every callback. It is null until setPoiObj is called and again after
     * clearInfo, and the callbacks then receive null.
     */
    private POI mPoiObj = null;

    OnPoiItemSinageInteractionListener mOnPoiInteractionListener = null;

    public PoiInMapSingleCardView(final Context context) {
        super(context);
        init(context, null);
    }

    public PoiInMapSingleCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // Because the layout is attached to this view, v is this card, and registering v below
        // makes the whole card clickable.
        final View v = LayoutInflater.from(context).inflate(R.layout.view_poi_card_inmap, this);
        mTxtName = (TextView) v.findViewById(R.id.txt_poi_name);
        mTxtAddress = (TextView) v.findViewById(R.id.txt_poi_address);

        mBtnNearby = v.findViewById(R.id.btn_nearby);
        mBtnFeedBack = v.findViewById(R.id.btn_feedback);
        mBtnRoutePlan = v.findViewById(R.id.poinavigetion);
        mViewDetail = v.findViewById(R.id.poi_detail);
        mBtnPoiShare = v.findViewById(R.id.poishare);

        mBtnPoiPunction = v.findViewById(R.id.btn_punction);
        mBtnNavi = v.findViewById(R.id.btn_navi);

        mBtnNearby.setOnClickListener(this);
        mBtnFeedBack.setOnClickListener(this);
        mBtnRoutePlan.setOnClickListener(this);
        mViewDetail.setOnClickListener(this);
        mBtnPoiShare.setOnClickListener(this);
        mBtnPoiPunction.setOnClickListener(this);
        mBtnNavi.setOnClickListener(this);

        //main视图
        v.setOnClickListener(this);
    }

    /**
     * This takes a View visibility constant directly, such as VISIBLE, INVISIBLE or GONE.
     */
    public void setFeedBackVisibity(int visible){
        mBtnFeedBack.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every tap is ignored.
        if (mOnPoiInteractionListener == null) return;
        switch (v.getId()) {
            case R.id.container:
                mOnPoiInteractionListener.onPoiClicked(mPoiObj);
                break;
            case R.id.btn_nearby:
                mOnPoiInteractionListener.onNearby(mPoiObj);
                break;
            case R.id.poi_detail:
                mOnPoiInteractionListener.onDetail(mPoiObj);
                break;
            case R.id.poinavigetion:
                mOnPoiInteractionListener.onLines(mPoiObj);
                break;
            case R.id.btn_feedback:
                mOnPoiInteractionListener.onFeedBack(mPoiObj);
                break;
            case R.id.poishare:
                mOnPoiInteractionListener.onPoiShare(mPoiObj);
                break;
            case R.id.btn_punction:
                mOnPoiInteractionListener.onPoiPunction(mPoiObj);
                break;
            case R.id.btn_navi:
                mOnPoiInteractionListener.onPoiNavi(mPoiObj);
                break;
            default:
                break;
        }
    }

    public void setPoiName(CharSequence charSequence) {
        mTxtName.setText(charSequence);
    }

    public void setPoiAddress(CharSequence text) {
        mTxtAddress.setText(text);
    }


    public void setOnPoiInteractionListener(OnPoiItemSinageInteractionListener listener) {
        mOnPoiInteractionListener = listener;
    }

    public OnPoiItemSinageInteractionListener getOnPoiInteractionListener() {
        return mOnPoiInteractionListener;
    }

    public POI getPoiObj() {
        return mPoiObj;
    }

    public void setPoiObj(POI info) {
        this.mPoiObj = info;
    }

    /**
     * Besides the text and the POI, this drops the listener and the tag, so taps do nothing until
     * a new listener is set. Button visibility is left as it is; resetUI handles that.
     */
    public void clearInfo() {
        mTxtName.setText("");
        mTxtAddress.setText("");
        mOnPoiInteractionListener = null;
        mPoiObj = null;
        setTag(null);
    }

    /**
     * This restores the default buttons: nearby and route shown, share and punction hidden.
     * Feedback is left untouched. It returns this for chaining, for example
     * card.resetUI().setShareVisble(true).
     */
    public PoiInMapSingleCardView resetUI() {
        mBtnNearby.setVisibility(VISIBLE);
        mBtnRoutePlan.setVisibility(VISIBLE);
        mBtnPoiShare.setVisibility(GONE);
        mBtnPoiPunction.setVisibility(GONE);
        return this;
    }

    /**
     * Like the setters below, this chooses between VISIBLE and GONE, so a hidden button frees its
     * space, and it returns this so calls can be chained.
     */
    public PoiInMapSingleCardView setShareVisble(boolean isShareVisible) {
        mBtnPoiShare.setVisibility(isShareVisible ? VISIBLE : GONE);
        return this;
    }

    public PoiInMapSingleCardView setNearByVisble(boolean isShareVisible) {
        mBtnNearby.setVisibility(isShareVisible ? VISIBLE : GONE);
        return this;
    }

    public PoiInMapSingleCardView setRouteVisble(boolean isShareVisible) {
        mBtnRoutePlan.setVisibility(isShareVisible ? VISIBLE : GONE);
        return this;
    }

    public PoiInMapSingleCardView setPunctionVisiable(boolean isShareVisible) {
        mBtnPoiPunction.setVisibility(isShareVisible ? VISIBLE : GONE);
        return this;
    }

    public PoiInMapSingleCardView setNaviVisible(boolean isNaviVisible) {
        return this;
    }

    /**
     * A no-op implementation of every callback, so a caller can subclass it and override only the
     * taps it cares about.
     */
    public static class BaseOnPoiItemSinageInteractionListener implements OnPoiItemSinageInteractionListener {

        @Override
        public void onPoiClicked(POI poi) {

        }

        @Override
        public void onNearby(POI poi) {

        }

        @Override
        public void onDetail(POI poi) {

        }


        @Override
        public void onLines(POI poi) {

        }

        @Override
        public void onFeedBack(POI poi) {

        }


        @Override
        public void onPoiShare(POI poi) {

        }

        @Override
        public void onPoiPunction(POI poi) {

        }

        @Override
        public void onPoiNavi(POI poi) {

        }


    }


    /**
     * Each method receives the card's current mPoiObj, which may be null.
     */
    public interface OnPoiItemSinageInteractionListener {
        public void onPoiClicked(POI poi);

        public void onNearby(POI poi);

        public void onDetail(POI poi);


        public void onLines(POI poi);

        public void onFeedBack(POI poi);


        public void onPoiShare(POI poi);

        public void onPoiPunction(POI poi);

        public void onPoiNavi(POI poi);

    }
}
