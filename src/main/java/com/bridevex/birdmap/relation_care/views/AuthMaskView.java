/*
 * Authorization guide overlay built on MaskView. It inflates layout_auth_mask, starts hidden
 * because onNeedShowMask returns false, and stores the user's choice in RelationGuideCheck's auth
 * flag whenever check is called. updateTip moves the two tip images next to anchor views given by
 * the caller, using the anchors' window coordinates as translations.
 */
package com.bridevex.birdmap.relation_care.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cache.RelationGuideCheck;

public class AuthMaskView extends MaskView {

    View mTipBtn ;
    View mTipDetail ;

    public AuthMaskView(Context context) {
        super(context);
    }

    public AuthMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AuthMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean onNeedShowMask() {
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_auth_mask;
    }

    @Override
    protected void onLayoutCreated(View root) {
    }

    @Override
    protected void saveCheck(boolean checked) {
        RelationGuideCheck.instance().authCheck(checked);
    }

    public void updateTip(View btnAnchor, View detailAnchor) {
        // Tip views are looked up once and cached for later calls.
        if(mTipBtn == null){
            mTipBtn = findViewById(R.id.img_tip_btn) ;
        }
        if(mTipDetail == null){
            mTipDetail = findViewById(R.id.img_tip_detail) ;
        }
        int[] location = new int[2] ;
        // The top-left corner of the button tip goes to the centre of btnAnchor.
        btnAnchor.getLocationInWindow(location);
        int left = location[0]+ btnAnchor.getMeasuredWidth()/2;
        int top = location[1] + btnAnchor.getMeasuredHeight()/2;
        mTipBtn.setTranslationX(left);
        mTipBtn.setTranslationY(top);

        detailAnchor.getLocationInWindow(location);
        left = location[0] + detailAnchor.getMeasuredWidth()/2 ;
        // The detail tip's bottom edge sits at the anchor's vertical centre and its left edge at
        // the horizontal centre. Measured sizes are zero before a layout pass, so the anchors and
        // tips should be measured first.
        top = location[1] - mTipDetail.getMeasuredHeight()
            + detailAnchor.getMeasuredHeight()/2  ;

        mTipDetail.setTranslationX(left);
        mTipDetail.setTranslationY(top);
    }
}
