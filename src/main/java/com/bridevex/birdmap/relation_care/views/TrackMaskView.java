/*
 * Track guide overlay on MaskView using layout_track_mask. It starts hidden because onNeedShowMask
 * returns false, and check stores its state in RelationGuideCheck's trace flag. updateTip finds
 * each of four tip views on first use and positions it from its anchor's window location. It
 * relies on measured sizes, so the anchors and tips must already be measured.
 */
package com.bridevex.birdmap.relation_care.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cache.RelationGuideCheck;

public class TrackMaskView extends MaskView {

    View mTipDate;
    View mTipHistory;
    View mTipToggle;
    View mTipTrace;

    public TrackMaskView(Context context) {
        super(context);
    }

    public TrackMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TrackMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean onNeedShowMask() {
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_track_mask;
    }

    @Override
    protected void onLayoutCreated(View root) {

    }

    @Override
    protected void saveCheck(boolean checked) {
        RelationGuideCheck.instance().traceCheck(checked);
    }


    public void updateTip(View dateAnchor, View historyAnchor, View traceAnchor, View toggleAnchor) {
        int[] location = new int[2];

        if (mTipDate == null) {
            mTipDate = findViewById(R.id.tip_date);
        }
        dateAnchor.getLocationInWindow(location);
        // The date tip is right-aligned with the anchor and raised above its top by the anchor's
        // height plus the ctrl_margin_default dimension; top is a float because getDimension
        // returns one.
        int left = location[0] - mTipDate.getMeasuredWidth() + dateAnchor.getMeasuredWidth();
        float top = location[1] - dateAnchor.getMeasuredHeight()
                - getResources().getDimension(R.dimen.ctrl_margin_default);
        mTipDate.setTranslationX(left);
        mTipDate.setTranslationY(top);


        if (mTipHistory == null) {
            mTipHistory = findViewById(R.id.tip_history);
        }
        historyAnchor.getLocationInWindow(location);
        // The history tip is centred horizontally, with its top at the anchor's vertical centre.
        left = location[0] + historyAnchor.getMeasuredWidth() / 2 - mTipHistory.getMeasuredWidth() / 2;
        top = location[1] + historyAnchor.getMeasuredHeight() / 2;
        mTipHistory.setTranslationX(left);
        mTipHistory.setTranslationY(top);


        if (mTipToggle == null) {
            mTipToggle = findViewById(R.id.tip_toggle);
        }
        toggleAnchor.getLocationInWindow(location);
        // The toggle tip is centred horizontally, with its top level with the anchor's top.
        left = location[0] + toggleAnchor.getMeasuredWidth() / 2 - mTipToggle.getMeasuredWidth() / 2;
        top = location[1];
        mTipToggle.setTranslationX(left);
        mTipToggle.setTranslationY(top);

        if (mTipTrace == null) {
            mTipTrace = findViewById(R.id.tip_trace);
        }
        traceAnchor.getLocationInWindow(location);
        left = location[0];
        // The trace tip is left-aligned with the anchor, its bottom edge the anchor's height plus
        // 10 pixels above the anchor's top. An anchor at y 500 with height 40 and a tip of height
        // 60 give top 390.
        top = location[1] - mTipTrace.getMeasuredHeight()
                - traceAnchor.getMeasuredHeight() - 10;
        mTipTrace.setTranslationX(left);
        mTipTrace.setTranslationY(top);
    }
}
