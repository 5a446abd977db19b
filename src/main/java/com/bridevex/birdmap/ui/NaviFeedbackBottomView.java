/*
 * Bottom bar of the navigation screen with quit, finish-feedback and cancel buttons, plus expand
 * and settings buttons in landscape. Clicks are handled here and passed on to one
 * OnFeedbackClickListener. The exceptions are expand, which reopens the bar itself, and cancel in
 * landscape, which collapses it here. The landscape flag set by setLandMode or setTrackLandMode
 * decides how setVisibility(int, boolean) animates the background panel in and how cancel behaves;
 * the flag starts false, so the portrait path applies until one of them is called. dayAndNightMode
 * reads the saved day/night setting and switches the text colour, the icons and the container's
 * activated state.
 */
package com.bridevex.birdmap.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.NaviFeedbackService;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.navi.tools.NaviUtilTools;

public class NaviFeedbackBottomView extends FrameLayout implements View.OnClickListener {

    private View quitNavi;
    private View finishFeedback;
    private TextView mCancel;
    private View divide;
    private View mBackgroud;
    private OnFeedbackClickListener mOnFeedbackClickListener;
    private View mContainer;
    private ImageView mExpand;
    private ImageView mSetting;
    private View mExpandLayout;
    /**
     * True in landscape layouts; it is read when the bar is shown and when cancel is clicked.
     */
    private boolean mIsLand;


    public NaviFeedbackBottomView(@NonNull Context context) {
        this(context, null);
    }

    public NaviFeedbackBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviFeedbackBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.navi_feedback_bottom_view, this,true);
        mContainer = findViewById(R.id.container);
        quitNavi = findViewById(R.id.tv_quit_navi);
        mBackgroud = findViewById(R.id.blackground);
        finishFeedback = findViewById(R.id.tv_finish_feedback);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        divide = findViewById(R.id.divide);
        mSetting = (ImageView) findViewById(R.id.setting);
        mExpand = (ImageView) findViewById(R.id.expand);
        mExpandLayout = findViewById(R.id.expand_layout);
        quitNavi.setOnClickListener(this);
        finishFeedback.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mExpand.setOnClickListener(this);
        mSetting.setOnClickListener(this);
    }

    /**
     * Landscape shows the expand and settings buttons and hides the background panel, so only the
     * buttons remain; portrait does the reverse.
     */
    public void setLandMode(Boolean b) {
        mIsLand = b;
        mExpand.setVisibility(b ? VISIBLE : GONE);
        mSetting.setVisibility(b ? VISIBLE : GONE);
        mBackgroud.setVisibility(b ? GONE : VISIBLE);
    }

    /**
     * Same as setLandMode, except that the settings button stays hidden in both modes.
     */
    public void setTrackLandMode(Boolean b){
        mIsLand =b;
        mExpand.setVisibility(b ? VISIBLE : GONE);
        mSetting.setVisibility(GONE);
        mBackgroud.setVisibility(b ? GONE : VISIBLE);
    }

    /**
     * The extra isReport flag shows finish-feedback and its divider only when true.
     */
    public void setVisibility(int visibility, boolean isReport) {
        super.setVisibility(visibility);
        if (isReport) {
            finishFeedback.setVisibility(VISIBLE);
            divide.setVisibility(VISIBLE);
        } else {
            finishFeedback.setVisibility(GONE);
            divide.setVisibility(GONE);
        }
        // In landscape the expand button is hidden and the panel grows from its left edge in its
        // place; in portrait the panel slides in from the left.
        if (mIsLand){
            mExpand.setVisibility(GONE);
            mBackgroud.setVisibility(VISIBLE);
            showScaleView(mBackgroud);
        } else {
            showView(mBackgroud);
        }
    }

    private void showView(final View view) {
        // The animation waits for the next global layout, because the view's width is only known
        // after layout. The listener removes itself after running, so each call animates once.
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float startWidth = view.getX();
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(view, "x", 0 - view.getWidth(), 0);
                animator.setDuration(500);
                animator.start();

                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // deprecated name.
                if (Build.VERSION.SDK_INT < 16) {
                    //noinspection deprecation
                    view.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void showScaleView(final View view){
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // Holds the pivot at x 0 so the panel grows rightward from its left edge, while
                // scaleX runs from 0 to full size over 500 ms.
                ObjectAnimator pivotXAnimator = ObjectAnimator.ofFloat(view,"pivotX",0.0f,0.0f);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view,"scaleX",0f,1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(pivotXAnimator).with(scaleXAnimator);
                animatorSet.setDuration(500);
                animatorSet.start();

                if (Build.VERSION.SDK_INT < 16){
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else{
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void closeScaleView(final View view,final View globalView){
        int globalViewWidth = globalView.getWidth();
        // The target scale is the expand button's width divided by the panel's width: a 600 px
        // panel and a 60 px button give 0.1, shrinking the panel to about the size of the button.
        final float scaleX = (float)globalView.getWidth()/view.getWidth();
        // The pivot stays at x 1 pixel, next to the left edge, for the whole shrink.
        ObjectAnimator pivotXAnimator = ObjectAnimator.ofFloat(view,"pivotX",1.0f,1.0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view,"scaleX",1f,scaleX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(pivotXAnimator).with(scaleXAnimator);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the shrink ends, the expand button returns and the panel is hidden. The
                // panel's scaleX stays at the reduced value, and showScaleView later animates it
                // from 0 again.
                globalView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand:
                // Reopens the bar; finish-feedback shows only if the feedback service has at least
                // one stored entry.
                setVisibility(View.VISIBLE, NaviFeedbackService.newInstance().loadAll().size() > 0);
            break;
            case R.id.tv_quit_navi:
                if (mOnFeedbackClickListener != null) {
                    mOnFeedbackClickListener.onQuitNaviClick();
                }
            break;
            case R.id.tv_finish_feedback:
                if (mOnFeedbackClickListener != null) {
                    mOnFeedbackClickListener.onFinishFeedbackClick();
                }
            break;
            case R.id.tv_cancel:
                // In landscape, cancel collapses the panel back into the expand button without
                // notifying the listener; in portrait it is passed to the listener.
                if(mIsLand){
                    closeScaleView(mBackgroud,mExpand);
                } else{
                    if (mOnFeedbackClickListener != null) {
                        mOnFeedbackClickListener.onCancelClick();
                    }
                }
            break;
            case R.id.setting:
                if (mOnFeedbackClickListener != null) {
                    mOnFeedbackClickListener.onSettingClick();
                }
            break;
        }
    }

    public void setOnFeedbackClickListener(OnFeedbackClickListener onFeedbackClickListener) {
        mOnFeedbackClickListener = onFeedbackClickListener;
    }

    public void dayAndNightMode(){
       // Setting 0 follows the system time through the day-time check, 1 forces the day style and
       // 2 forces the night style; any other value leaves the style unchanged.
       if(AutoNaviSettingConfig.instance().dayAndNightModel() == 0){
            if(NaviUtilTools.isDayTime()){ //根据系统时间切换日夜样式
                isDayTime(true);
            }else {
                isDayTime(false);
            }
        }else if(AutoNaviSettingConfig.instance().dayAndNightModel() == 1){
            isDayTime(true);
        }else if(AutoNaviSettingConfig.instance().dayAndNightModel() == 2){
            isDayTime(false);
        }
    }

    private void isDayTime(boolean b){
        if(b){
            // The day style clears the container's activated state and uses opaque black cancel
            // text with the light icons; the night style sets it and uses white text with the dark
            // icons.
            mContainer.setActivated(false);
            mCancel.setTextColor(0xff000000);
            mExpand.setImageResource(R.drawable.navi_land_quit);
            mSetting.setImageResource(R.drawable.navi_land_setting);
        }else{
            mContainer.setActivated(true);
            mCancel.setTextColor(0xffffffff);
            mExpand.setImageResource(R.drawable.navi_land_quit_dark);
            mSetting.setImageResource(R.drawable.navi_land_setting_dark);
        }
    }

    /**
     * Callbacks for the bar's buttons; onCancelClick fires only in portrait, because cancel in
     * landscape is handled inside the view.
     */
    public interface OnFeedbackClickListener {
        void onQuitNaviClick();

        void onFinishFeedbackClick();

        void onSettingClick();

        void onCancelClick();
    }
}
