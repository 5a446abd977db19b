/*
 * Inflates the arrive panel into itself and offers setters for the distance, time, speed and
 * max-speed labels and for the feedback button's visibility. Clicks on the share and feedback
 * buttons go to the last listener registered for each kind, and a click with no listener set is
 * ignored. setUpView runs from the constructor, so every setter can be used right after inflation
 * from XML.
 */
package com.bridevex.minimap.navi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

/**
 * Serves as its own click listener only for the feedback button; the share button has its own
 * anonymous listener, so onClick never needs to check which view was clicked.
 */
public class NaviArriveView extends FrameLayout implements View.OnClickListener {

    private TextView mDistanceText;
    private TextView mTimeText;
    private TextView mSpeedText;
    private TextView mMaxSpeedText;

    private View bt_finish_share;
    private View mFinishFeedbackBtn;

    private OnShareClickListener mOnShareClickListener;

    private OnFeedbackClickListener mOnFeedbackClickListener;

    public NaviArriveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        setUpView();
    }

    public void setUpView(){
        // With attachToRoot true the inflated children are added directly under this FrameLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.navi_arrive_view, this, true);
        mDistanceText = (TextView) findViewById(R.id.arrive_distance);
        mTimeText = (TextView) findViewById(R.id.arrive_time);
        mSpeedText = (TextView) findViewById(R.id.arrive_speed);
        mMaxSpeedText = (TextView) findViewById(R.id.arrive_max_speed);
        bt_finish_share = findViewById(R.id.bt_finish_share);
        bt_finish_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShareClickListener != null) {
                    mOnShareClickListener.onShareClick();
                }
            }
        });

        mFinishFeedbackBtn = findViewById(R.id.bt_finish_feedback);
        mFinishFeedbackBtn.setOnClickListener(this);
    }

    /**
     * Each setter passes its text through unchanged and relies on setUpView having run, which the
     * constructor ensures.
     */
    public void setDistance(String distance) {
        mDistanceText.setText(distance);
    }

    public void setTime(String time) {
        mTimeText.setText(time);
    }

    public void setSpeed(String speed) {
        mSpeedText.setText(speed);
    }

    public void setMaxSpeed(String maxSpeed) {
        mMaxSpeedText.setText(maxSpeed);
    }


    @Override
    public void onClick(View view) {
        if(mOnFeedbackClickListener != null){
            mOnFeedbackClickListener.onFeedbackClick();
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setFeedbackVisible(int visible){
        mFinishFeedbackBtn.setVisibility(visible);
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.mOnShareClickListener = onShareClickListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnShareClickListener {
        void onShareClick();
    }

    public void setOnFeedbackClickListener(OnFeedbackClickListener listener) {
        this.mOnFeedbackClickListener = listener;
    }

    interface OnFeedbackClickListener {
        void onFeedbackClick();
    }
}
