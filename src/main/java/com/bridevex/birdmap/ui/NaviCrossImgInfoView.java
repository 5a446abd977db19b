/*
 * Shows the turn panel used while a junction image is on screen: a road-sign icon, the next road
 * name with an enter or arrive prefix, the distance and its unit, a progress bar, the junction
 * bitmap, the current speed and a row of lane icons. The caller pushes each value through a
 * setter. The child views are looked up once in setupView, which the constructor runs, so every
 * setter relies on that inflation. setSpeed holds the only real logic: it switches the speed badge
 * between a blue style and a red flashing overspeed style without restarting a flash that is
 * already running.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.NaviInfo;
import com.bridevex.birdmap.R;
import com.bridevex.navi.laneinfo.LaneInfoView;

public class NaviCrossImgInfoView extends FrameLayout {
    private ImageView mRoadSign;
    private TextView mNextRoadName;
    private TextView mNextRoadDis;
    private TextView mNextRoadDisUnit;
    private TextView mSegBgTextView;
    private ImageView mCrossImg;
    private TextView mSpeedTextView;
    private TextView mSpeedUnitView;
    private View mSpeedView;
    private LaneInfoView mLaneInfoView;

    public NaviCrossImgInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        // Inflating with attachToRoot true puts the layout's children directly under this
        // FrameLayout, so the findViewById calls below find them on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.navi_corss_img_top_info_view, this, true);
        mRoadSign  = (ImageView) findViewById(R.id.navi_cross_road_sign);
        mNextRoadName = (TextView) findViewById(R.id.navi_cross_next_road_name);
        mNextRoadDis = (TextView) findViewById(R.id.navi_cross_next_road_dis);
        mNextRoadDisUnit = (TextView) findViewById(R.id.navi_cross_next_road_dis_unit);
        mSegBgTextView = (TextView) findViewById(R.id.navi_cross_seg_bg);
        mCrossImg = (ImageView) findViewById(R.id.navi_cross_img);
        mSpeedTextView = (TextView)findViewById(R.id.cross_img_name_or_speed);
        mSpeedUnitView = (TextView)findViewById(R.id.cross_img_speed_unit);
        mSpeedView = findViewById(R.id.cross_img_speed_view);
        mLaneInfoView = (LaneInfoView)findViewById(R.id.cross_img_laneinfo_view);
    }

    public void setCrossImg(Bitmap bitmap, int iterno){
        if(null != mCrossImg){
            mCrossImg.setImageBitmap(bitmap);
        }
    }

    public void setSpeedShow(boolean isShow) {
        // Visibility changes only when the requested state differs from the current one; hiding
        // uses INVISIBLE, which keeps the badge's space in the layout.
        if((mSpeedView.getVisibility() == View.VISIBLE) != isShow) {
            if (isShow) {
                mSpeedView.setVisibility(View.VISIBLE);
            } else {
                mSpeedView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setRoadSign(int resid){
        if(null != mRoadSign){
            mRoadSign.setImageResource(resid);
        }
    }

    public void setNextRoadName(CharSequence name){
        if(null != mNextRoadName){
            mNextRoadName.setText(name);
        }

        // The prefix view is looked up on every call rather than cached. The name "目的地"
        // (destination) gets "到达 " (arrive); any other name, including null, gets "进入 " (enter).
        TextView view = (TextView)findViewById(R.id.direction_desc);
        if("目的地".equals(name)){
            view.setText("到达 ");
        }else{
            view.setText("进入 ");
        }
    }

    public void setNextRoadDis(CharSequence distence){
        if(null != mNextRoadDis){
            mNextRoadDis.setText(distence);
        }
    }

    public void setNextRoadDisUnit(CharSequence unit){
        if(null != mNextRoadDisUnit){
            // Appends "后" (after) to the unit, so "公里" shows as "公里后"; getNextRoadDisUnit later
            // returns the text with this suffix.
            mNextRoadDisUnit.setText(unit+"后");
        }
    }
    
    public void setNextXunjiRoadDisUnit(CharSequence unit){
        if(null != mNextRoadDisUnit){
            // Sets the unit exactly as given, with no suffix added.
            mNextRoadDisUnit.setText(unit);
        }
    }

    public String getNextRoadDisUnit(){
        // Returns an empty string when the unit view is absent.
        if(null != mNextRoadDisUnit){
            return mNextRoadDisUnit.getText().toString();
        }
        return "";
    }

    public void setSegWidthRate(double rate){
        if(null != mSegBgTextView){
            int minWidth = mSegBgTextView.getBackground().getMinimumWidth();
            ViewGroup.LayoutParams params = mSegBgTextView.getLayoutParams();
            // The width is the given fraction of this view's current width, floored at the
            // background drawable's minimum width. With this view 400 px wide and rate 0.25 the
            // bar gets 100 px, but a 120 px minimum raises it to 120. Before the first layout
            // getWidth() is 0, so the minimum applies.
            int paramsWidth = (int) (rate * getWidth());
            params.width = paramsWidth < minWidth?minWidth:paramsWidth;
            // Keeps the measured height once the bar has been measured; otherwise it keeps the
            // height already in its layout params.
            params.height = mSegBgTextView.getMeasuredHeight() > 0 ? mSegBgTextView.getMeasuredHeight() : params.height;
            mSegBgTextView.setLayoutParams(params);
        }
    }

    public void setSpeed(NaviInfo naviInfo, int speed) {
        // The number is shown even when naviInfo is null; the early return then leaves the current
        // colours and animation as they are.
        mSpeedTextView.setText(String.valueOf(speed));
        if (naviInfo == null){
            return;
        }
        // Overspeed means the guidance info carries a camera coordinate, has camera type 0 and has
        // a limit below the speed. With limit 60, speed 72 turns the badge red and flashing, while
        // speed 60 does not.
        if(naviInfo.getCameraCoord() != null && naviInfo.getCameraType() == 0
                && naviInfo.getLimitSpeed() < speed){
            // Starts the flash only if none is running, so repeated updates while over the limit
            // don't restart it.
            if(mSpeedView.getAnimation() == null){
                startFlick(mSpeedView);
            }
            mSpeedView.setBackgroundResource(R.drawable.navi_heigh__speed_circle_background_view_selecter);
            mSpeedTextView.setTextColor(getResources().getColor(R.color.solid_red));
            mSpeedUnitView.setTextColor(getResources().getColor(R.color.solid_red));
            return;
        }
        // Stops any flash left over from an overspeed update before the blue style is restored.
        if(mSpeedView.getAnimation() != null) {
            stopFlick(mSpeedView);
        }
        mSpeedView.setBackgroundResource(R.drawable.navi_speed_circle_background_view_selecter);
        mSpeedTextView.setTextColor(getResources().getColor(R.color.title_blue));
        mSpeedUnitView.setTextColor(getResources().getColor(R.color.title_blue));
    }

    private void startFlick(View viewToFlick){
        if(viewToFlick == null){
            return;
        }
        // Fades from full opacity to 0.2 in 500 ms and back again without end, so one full flash
        // lasts one second until clearAnimation is called.
        AlphaAnimation flickAnimation = new AlphaAnimation(1f, 0.2f);
        flickAnimation.setDuration(500);
        flickAnimation.setInterpolator(new LinearInterpolator());
        flickAnimation.setRepeatCount(Animation.INFINITE);
        flickAnimation.setRepeatMode(Animation.REVERSE);
        viewToFlick.startAnimation(flickAnimation);
    }

    private void stopFlick(View viewToFlick) {
        if(viewToFlick == null){
            return;
        }
        viewToFlick.clearAnimation();
    }

    public void hideLaneInfo(){
        // Clearing the tag marks the lane row as hidden; showLaneInfo sets it to true.
        mLaneInfoView.setTag(null);
        mLaneInfoView.removeAllViews();
        mLaneInfoView.setVisibility(View.GONE);
    }

    public void showLaneInfo(MapLaneInfo[] laneInfo){
        // Old items are removed first, so repeated calls replace the lane row instead of adding to
        // it; one item is added for each array entry, in order.
        mLaneInfoView.removeAllViews();
        mLaneInfoView.setTag(true);
        mLaneInfoView.setVisibility(View.VISIBLE);
        for(int i=0; i < laneInfo.length; i++){
            mLaneInfoView.addItemView(laneInfo[i]);
        }
    }
}
