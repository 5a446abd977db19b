/*
 * Region guide overlay on MaskView using layout_region_mask. It starts hidden because
 * onNeedShowMask returns false, and check stores its state in RelationGuideCheck's region flag.
 * updateTip moves three cached tip images to offsets from the anchor views' window positions.
 */
package com.bridevex.birdmap.relation_care.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cache.RelationGuideCheck;

public class RegionMaskView extends MaskView {

    View mTipAdd ;
    View mTipCtrl ;
    View mTipDetail ;

    public RegionMaskView(Context context) {
        super(context);
    }

    public RegionMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RegionMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean onNeedShowMask() {
        return false ;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_region_mask ;
    }

    @Override
    protected void onLayoutCreated(View root) {
    }

    @Override
    protected void saveCheck(boolean checked) {
        RelationGuideCheck.instance().regionCheck(checked);
    }

    public void updateTip(View addAnchor, View ctrlAnchor, View detailAnchor) {
        // Tips are looked up on first use and then reused.
        if(mTipAdd==null){
            mTipAdd = findViewById(R.id.img_tip_add) ;
        }
        if(mTipCtrl == null){
            mTipCtrl = findViewById(R.id.img_tip_ctrl) ;
        }
        if(mTipDetail == null){
            mTipDetail = findViewById(R.id.img_tip_detail) ;
        }
        int[] location = new int[2] ;
        addAnchor.getLocationInWindow(location);
        // The add tip is centred horizontally on its anchor, with its top at the anchor's vertical
        // centre.
        int left = location[0] - mTipAdd.getMeasuredWidth()/2 + addAnchor.getMeasuredWidth()/2 ;
        int top = location[1] + addAnchor.getMeasuredHeight()/2  ;

        mTipAdd.setTranslationX(left);
        mTipAdd.setTranslationY(top);

        ctrlAnchor.getLocationInWindow(location);
        // The ctrl tip is centred on the point a quarter of the way across the anchor, 300 raw
        // pixels below the anchor's top; this offset is not density-scaled.
        left = location[0] + ctrlAnchor.getMeasuredWidth()/4 - mTipCtrl.getMeasuredWidth()/2 ;
        top = location[1] + 300 ;

        mTipCtrl.setTranslationX(left);
        mTipCtrl.setTranslationY(top);

        detailAnchor.getLocationInWindow(location);
        // The detail tip is centred on the point a third of the way across, with its bottom edge
        // 100 pixels below the anchor's top. An anchor at x 0 with width 300 and a tip of width
        // 120 give left 0 + 100 - 60 = 40.
        left = location[0] + detailAnchor.getMeasuredWidth()/3 -  mTipDetail.getMeasuredWidth()/2 ;
        top = location[1] + 100  - mTipDetail.getMeasuredHeight();

        mTipDetail.setTranslationX(left);
        mTipDetail.setTranslationY(top);
    }
}
