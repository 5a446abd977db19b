/*
 * Shows the portrait navigation panel. It inflates navi_info_view into this FrameLayout, caches
 * the child views, and offers null-guarded setters for the turn sign, the next and current road
 * names, the distance text and the segment bar width. Unlike the landscape panel, it has no button
 * or progress states, it does fill in the current road name, and setGPSText is empty.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class NaviInfoView extends FrameLayout {

    private TextView mNowRoadName;
    private TextView mNextRoadDisUnit;
    private TextView mNextRoadDis;
    private ImageView mRoadSign;
    private TextView mNextRoadName;
    private TextView mSegBgTextView;

    public NaviInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.navi_info_view, this, true);
        mRoadSign = (ImageView) findViewById(R.id.road_sign);
        mNextRoadName = (TextView) findViewById(R.id.next_road_name);
        mNextRoadDis = (TextView) findViewById(R.id.next_road_dis);
        mNextRoadDisUnit = (TextView) findViewById(R.id.next_road_dis_unit);
        mSegBgTextView = (TextView) findViewById(R.id.seg_bg);
        mNowRoadName = (TextView) findViewById(R.id.now_road_name);

    }

    public void setRoadSign(int resId){
        if(mRoadSign != null) {
            mRoadSign.setImageResource(resId);
        }
    }

    public void setNextRoadName(CharSequence text) {
        if (mNextRoadName != null) {
            mNextRoadName.setText(text);
        }
        // change "进入或者到达"
        TextView dirTv = (TextView) findViewById(R.id.direction_desc);
        // Restores the prefix that setMileagePointName hid. "目的地" gives "到达 ", and any other text,
        // including a non-String CharSequence, gives "进入 ".
        dirTv.setVisibility(View.VISIBLE);
        if("目的地".equals(text)){
            dirTv.setText("到达 ");
        }else{
            dirTv.setText("进入 ");
        }
    }
    public void setMileagePointName(CharSequence text) {
        if (mNextRoadName != null) {
            mNextRoadName.setText(text);
        }
        // dispose "进入或者到达"
        TextView dirTv = (TextView) findViewById(R.id.direction_desc);
        // INVISIBLE keeps the prefix's space; setNextRoadName makes it visible again.
        dirTv.setVisibility(View.INVISIBLE);
    }

    public void setNextRoadDis(CharSequence text) {
        if (mNextRoadDis != null) {
            mNextRoadDis.setText(text);
        }
    }

    public void setNextRoadDisUnit(CharSequence text) {
        if (mNextRoadDisUnit != null) {
            // Appends "后" to the unit, so "公里" shows as "公里后". getNextRoadDisUnit returns the text
            // with the suffix.
            mNextRoadDisUnit.setText(text + "后");
        }
    }

    /**
     * Sets the unit text unchanged, without the "后" suffix.
     */
    public void setNextXunjiRoadDisUnit(CharSequence text) {
        if (mNextRoadDisUnit != null) {
            mNextRoadDisUnit.setText(text);
        }
    }

    /**
     * Returns the displayed unit text, or an empty string if the view was not found.
     */
    public String getNextRoadDisUnit(){
        if(mNextRoadDisUnit != null){
            return mNextRoadDisUnit.getText().toString();
        }else {
            return "";
        }
    }

    /**
     * Width is the rate times the panel width, raised to the background's minimum width if
     * smaller. For example, rate 0.5 on an 800 px panel gives 400 px. Height follows the panel
     * height, and both sizes are 0 before the first layout.
     */
    public void setSegWidthRate(double rate) {
        if (mSegBgTextView != null) {
            int mMinItemWidth = mSegBgTextView.getBackground().getMinimumWidth();
            ViewGroup.LayoutParams params = mSegBgTextView.getLayoutParams();
            int newWidth = (int) (rate * getWidth());
            params.width = newWidth < mMinItemWidth ? mMinItemWidth : newWidth;
            params.height=getHeight();
            mSegBgTextView.setLayoutParams(params);
        }
    }

    public void setNowRoadName(CharSequence text) {
        if (mNowRoadName != null) {
            mNowRoadName.setText(text);
        }
    }

    /**
     * Does nothing; the given text is discarded.
     */
    public void setGPSText(CharSequence text) {

    }
}
