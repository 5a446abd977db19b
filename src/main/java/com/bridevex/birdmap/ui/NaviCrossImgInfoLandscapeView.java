/*
 * Landscape panel for intersection guidance: a cross image, a road-sign icon, the next road's
 * name, distance and unit, and a segment bar. Each setter null-checks its view and writes into it.
 * setNextRoadName also picks the direction word ("到达 " for "目的地", "进入 " otherwise).
 * setNextRoadDisUnit appends "后", and setNextXunjiRoadDisUnit writes the unit as given.
 * setSegWidthRate sizes the bar as a fraction of this panel's current width.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class NaviCrossImgInfoLandscapeView extends FrameLayout {

    private ImageView mCrossImg;
    private TextView mNextRoadDis;
    private TextView mNextRoadDisUnit;
    private TextView mNextRoadName;
    private TextView mSegBgTextView;
    private ImageView mRoadSign;

    public NaviCrossImgInfoLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        LayoutInflater.from(getContext()).inflate(R.layout.navi_corss_img_top_info_landscape_view, NaviCrossImgInfoLandscapeView.this, true);
        mRoadSign = (ImageView) findViewById(R.id.navi_cross_road_sign);
        mNextRoadName = (TextView) findViewById(R.id.navi_cross_next_road_name);
        mNextRoadDis = (TextView) findViewById(R.id.navi_cross_next_road_dis);
        mNextRoadDisUnit = (TextView) findViewById(R.id.navi_cross_next_road_dis_unit);
        mSegBgTextView = (TextView) findViewById(R.id.navi_cross_seg_bg);
        mCrossImg = (ImageView) findViewById(R.id.navi_cross_img);
    }

    public void setCrossImg(Bitmap crossBitmap, int forbidType) {
        if (mCrossImg != null) {
            mCrossImg.setImageBitmap(crossBitmap);
        }
    }

    /**
     * The int is passed straight to setImageResource, so it must be a drawable resource id.
     */
    public void setRoadSign(int forbidType) {
        if (mRoadSign != null) {
            mRoadSign.setImageResource(forbidType);
        }
    }

    public void setNextRoadName(CharSequence roadName) {
        if (mNextRoadName != null) {
            mNextRoadName.setText(roadName);
        }

        // Looked up on every call and used without a null check; the word is chosen by an exact
        // match of roadName with "目的地".
        TextView directionDesc = (TextView) findViewById(R.id.direction_desc);
        if ("目的地".equals(roadName)) {
            directionDesc.setText("到达 ");
        } else {
            directionDesc.setText("进入 ");
        }
    }

    public void setNextRoadDis(CharSequence roadDis) {
        if (mNextRoadDis != null) {
            mNextRoadDis.setText(roadDis);
        }
    }

    public void setNextRoadDisUnit(CharSequence roadDisUnit) {
        if (mNextRoadDisUnit != null) {
            // Appends "后" to the unit, for example "km" becomes "km后".
            mNextRoadDisUnit.setText(roadDisUnit + "后");
        }
    }

    public void setNextXunjiRoadDisUnit(CharSequence roadDisUnit) {
        if (mNextRoadDisUnit != null) {
            mNextRoadDisUnit.setText(roadDisUnit);
        }
    }

    /**
     * Returns an empty string when the view is missing; otherwise the text includes any "后" suffix
     * added by setNextRoadDisUnit.
     */
    public String getNextRoadDisUnit() {
        return mNextRoadDisUnit != null ? mNextRoadDisUnit.getText().toString() : "";
    }

    /**
     * Width is rate times this panel's width, raised to the background's minimum width. For
     * example, rate 0.25 on an 800 px panel gives 200, and a 240 px minimum raises it to 240.
     * Before layout getWidth() is 0, so the minimum applies.
     */
    public void setSegWidthRate(double rate) {
        if (mSegBgTextView != null) {
            int minLimitWidth = mSegBgTextView.getBackground().getMinimumWidth();
            ViewGroup.LayoutParams layoutParams = mSegBgTextView.getLayoutParams();
            int width = (int) (rate * getWidth());
            layoutParams.width = width < minLimitWidth ? minLimitWidth : width;
            // Pins the height to the current measured height, once measured, so that only the width changes.
            layoutParams.height = mSegBgTextView.getMeasuredHeight() > 0 ? mSegBgTextView.getMeasuredHeight() : layoutParams.height;
            mSegBgTextView.setLayoutParams(layoutParams);
        }
    }

}
