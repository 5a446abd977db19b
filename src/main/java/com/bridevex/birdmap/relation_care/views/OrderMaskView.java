/*
 * Order guide overlay on MaskView using layout_order_mask. It is shown at creation until
 * RelationGuideCheck reports the order guide as checked, and check stores the new state there.
 * updateTip places three tip images against anchor views, using window coordinates as
 * translations.
 */
package com.bridevex.birdmap.relation_care.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cache.RelationGuideCheck;

public class OrderMaskView extends MaskView {

    /**
     * These are set to null after MaskView's constructor has already run the hooks, so the tips
     * are looked up lazily in updateTip instead.
     */
    View mTipLocation = null ;
    View mTipDetail = null ;
    View mTipIntro = null ;

    public OrderMaskView(Context context) {
        super(context);
    }

    public OrderMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OrderMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_order_mask ;
    }

    @Override
    protected void onLayoutCreated(View root) {
    }

    @Override
    protected void saveCheck(boolean checked) {
        RelationGuideCheck.instance().orderCheck(checked);
    }

    @Override
    protected boolean onNeedShowMask() {
        return !RelationGuideCheck.instance().orderCheck() ;
    }

    public void updateTip(View locationAnchor, View detailAnchor, View introAnchor) {

        int[] location = new int[2] ;
        // The location array is reused, and each getLocationInWindow call overwrites it.
        locationAnchor.getLocationInWindow(location);
        if(mTipLocation == null){
            mTipLocation = findViewById(R.id.img_tip_location) ;
        }
        // Puts the tip's right edge at the anchor's horizontal centre and its top at the anchor's
        // top. An anchor at x 100 with width 40 and a tip of width 60 give left 60, so the tip
        // ends at 120.
        int left = location[0] - mTipLocation.getMeasuredWidth()
                + locationAnchor.getMeasuredWidth() / 2 ;
        int top = location[1] ;

        mTipLocation.setTranslationX(left);
        mTipLocation.setTranslationY(top);

        detailAnchor.getLocationInWindow(location);

        if(mTipDetail == null){
            mTipDetail = findViewById(R.id.img_tip_detail) ;
        }
        left = location[0] - mTipDetail.getMeasuredWidth()
                + detailAnchor.getMeasuredWidth() / 2 ;
        top = location[1] ;

        mTipDetail.setTranslationX(left);
        mTipDetail.setTranslationY(top);

        introAnchor.getLocationInWindow(location);
        if(mTipIntro == null){
            mTipIntro = findViewById(R.id.img_tip_intro) ;
        }
        // Uses the laid-out getWidth and getHeight rather than measured sizes, centring the tip
        // horizontally on the anchor and aligning their bottom edges.
        left = location[0] + introAnchor.getWidth() / 2 - mTipIntro.getWidth() / 2 ;
        top = location[1] + introAnchor.getHeight() - mTipIntro.getHeight() ;

        mTipIntro.setTranslationX(left);
        mTipIntro.setTranslationY(top);

    }

}
