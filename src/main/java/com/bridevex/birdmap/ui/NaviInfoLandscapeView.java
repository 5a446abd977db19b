/*
 * Shows the landscape navigation panel. The constructor inflates the layout into this FrameLayout
 * and caches its child views, and setters write the turn sign, road names, distances and
 * remaining-time text into them. Three display states are switched by visibility: the
 * continue-navigation button, the progress area, and the remaining-distance and expected-time row.
 * setProgressView and setContinueNaviBtnShow pick the state, and setExpectedTimeViewVisible stores
 * a flag that setProgressView reads later. setNowRoadName and setGPSText do nothing in this
 * layout.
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

public class NaviInfoLandscapeView extends FrameLayout {
    private boolean btnShow;
    private View mProgressView;
    private TextView mProgressText;
    private View mBtnNavi;
    private TextView mNextRoadDisUnit;
    private TextView mNextRoadDis;
    private ImageView mRoadSign;
    private TextView mNextRoadName;
    private TextView mSegBgTextView;
    private TextView mRemainedDistanceTimeView;
    private TextView mExpectedTimeView;

    /**
     * Saved choice for the expected-time view. setProgressView reads it when it reveals the
     * remaining-distance row, so a hide request made while the button or progress state is showing
     * still applies afterwards.
     */
    private boolean isShowExpectedTime = true;

    public NaviInfoLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view makes the inflated children this view's own, so the findViewById
        // calls below find them.
        inflater.inflate(R.layout.navi_info_view_landscape, this, true);
        mRoadSign = (ImageView) findViewById(R.id.road_sign);
        mNextRoadName = (TextView) findViewById(R.id.next_road_name);
        mNextRoadDis = (TextView) findViewById(R.id.next_road_dis);
        mNextRoadDisUnit = (TextView) findViewById(R.id.next_road_dis_unit);
        mSegBgTextView = (TextView) findViewById(R.id.seg_bg);
        mRemainedDistanceTimeView = (TextView) findViewById(R.id.navi_remained_distance_time);
        mExpectedTimeView = (TextView) findViewById(R.id.navi_expected_time);
        mProgressView = findViewById(R.id.progress);
        mProgressText = (TextView) findViewById(R.id.progress_bar_text);
        mBtnNavi = findViewById(R.id.btn_container_navi);


    }

    /**
     * Click listeners go to the continue-button container rather than to the whole frame, so taps
     * elsewhere on the panel do nothing.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mBtnNavi.setOnClickListener(l);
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
        // String.equals is true only for a String argument with the same characters. So "目的地"
        // gives the prefix "到达 ", and any other name, or a non-String CharSequence, gives "进入 ".
        if("目的地".equals(text)){
            dirTv.setText("到达 ");
        }else{
            dirTv.setText("进入 ");
        }
        dirTv.setVisibility(View.VISIBLE);
    }
    public void setMileagePointName(CharSequence text) {
        if (mNextRoadName != null) {
            mNextRoadName.setText(text);
        }
        // dispose "进入或者到达"
        TextView dirTv = (TextView) findViewById(R.id.direction_desc);
        // INVISIBLE keeps the prefix's space, so the name does not shift. setNextRoadName makes
        // the prefix visible again.
        dirTv.setVisibility(View.INVISIBLE);
    }

    public void setNextRoadDis(CharSequence text) {
        if (mNextRoadDis != null) {
            mNextRoadDis.setText(text);
        }
    }

    public void setNextRoadDisUnit(CharSequence text) {
        if (mNextRoadDisUnit != null) {
            // Appends "后" to the unit, so "米" shows as "米后". getNextRoadDisUnit then returns the
            // text with that suffix.
            mNextRoadDisUnit.setText(text + "后");
        }
    }

    /**
     * Writes the unit exactly as given, with no "后" suffix.
     */
    public void setNextXunjiRoadDisUnit(CharSequence text) {
        if (mNextRoadDisUnit != null) {
            mNextRoadDisUnit.setText(text);
        }
    }

    /**
     * Returns whatever the unit view currently shows, including any "后" suffix. Returns an empty
     * string if the view was not found.
     */
    public String getNextRoadDisUnit(){
        if(mNextRoadDisUnit != null){
            return mNextRoadDisUnit.getText().toString();
        }else {
            return "";
        }
    }

    /**
     * The width is the rate times the panel width, but never less than the background's minimum
     * width. For example, rate 0.3 on a 1000 px panel gives 300 px. Rate 0.02 gives 20 px, which a
     * 40 px minimum raises to 40. Before layout getWidth() is 0, so the width falls to the
     * minimum.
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
        //横屏没有此功能
    }

    public void setGPSText(CharSequence text) {
        //横屏没有此功能
    }

    public void setRemainedDistanceTime(CharSequence txt)
    {
        if (mRemainedDistanceTimeView != null) {
            mRemainedDistanceTimeView.setText(txt);
        }
    }

    public void setExpectedTime(CharSequence txt)
    {
        if (mExpectedTimeView != null) {
            mExpectedTimeView.setText(txt);
        }
    }

    /**
     * The button is hidden in both branches, and the text always goes to the progress label. With
     * true, the progress area hides, remaining distance shows, and expected time shows only if
     * isShowExpectedTime is set. With false, the progress area shows and both time views are
     * removed.
     */
    public void setProgressView(boolean b,CharSequence text){

        mBtnNavi.setVisibility(View.GONE);
        if(b){
            mProgressView.setVisibility(View.GONE);
            mProgressText.setText(text);
            mRemainedDistanceTimeView.setVisibility(View.VISIBLE);
            if (isShowExpectedTime) {
                mExpectedTimeView.setVisibility(View.VISIBLE);
            }
        }else{
            mProgressView.setVisibility(View.VISIBLE);
            mProgressText.setText(text);
            mRemainedDistanceTimeView.setVisibility(View.GONE);
            mExpectedTimeView.setVisibility(View.GONE);
        }

    }

    /**
     * The flag is always saved. The view is forced to GONE while the button or the progress area
     * is visible, so it cannot appear in those states.
     */
    public void setExpectedTimeViewVisible(boolean isShow) {
        isShowExpectedTime = isShow;
        if (mBtnNavi.getVisibility() == View.VISIBLE || mProgressView.getVisibility() == View.VISIBLE) {
            mExpectedTimeView.setVisibility(View.GONE);
        } else {
            mExpectedTimeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' space in the layout. A later
     * setProgressView call hides the button again.
     */
    public void setContinueNaviBtnShow(){
        mBtnNavi.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);
        mRemainedDistanceTimeView.setVisibility(View.INVISIBLE);
        mExpectedTimeView.setVisibility(View.INVISIBLE);
    }
    /**
     * Reads the button's real visibility, so it stays correct after setProgressView hides the
     * button.
     */
    public boolean isBtnShow(){
        return mBtnNavi.getVisibility()==View.VISIBLE;
    }
}
