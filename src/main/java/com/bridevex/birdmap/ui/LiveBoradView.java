/*
 * Builds a live-entry panel on top of HorizontalStretchView. The base class slides the mid panel
 * returned by getStretchView toward the left, starting closed, and this class reacts to its
 * stretch and shrink callbacks by spinning the open button, swapping its image and showing or
 * hiding the live buttons. A click on the open button toggles the panel. The road and dish buttons
 * forward to OnLiveOpenListener when one is set, and the separator between them is shown only
 * while both are visible.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bridevex.birdmap.R;

/**
 * 直播入口view
 */

public class LiveBoradView extends HorizontalStretchView implements View.OnClickListener {

    /**
     * Returned to the base class as the starting state, so the panel begins shrunk.
     */
    private static final STRETCH_STATE INIT_STRETCH_STATE = STRETCH_STATE.close;
    private static final int LIVE_BUTTON_CLOSE_RESOURCE = R.drawable.icon_btn_live_close;
    private static final int LIVE_BUTTON_OPEN_RESOURCE = R.drawable.selector_btn_live;

    View mContentView = null;
    View mLiveWrapper = null;
    ImageView mBtnOpenLive = null;
    View mLvbrdSep = null;
    View mOpenRoadLive = null;
    View mOpenDishLive = null;

    private OnLiveOpenListener mLiveOpenListener = null;

    public LiveBoradView(Context context) {
        super(context);
        init(context, null);
    }

    public LiveBoradView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LiveBoradView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LiveBoradView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected View getStretchView() {
        return mContentView;
    }

    @Override
    protected STRETCH_STATE OnGetInitialState() {
        return INIT_STRETCH_STATE;
    }

    @Override
    protected STRETCH_MODE getStretchMode() {
        return STRETCH_MODE.toleft;
    }

    /**
     * The width left showing while shrunk, which onLayout subtracts from the panel width.
     */
    @Override
    protected float getStretchOffset() {
        return getContext().getResources().getDimension(R.dimen.lvbrd_radius);
    }

    /**
     * On opening, the button spins and shows the close icon and the live buttons at once. On
     * closing, they are hidden only in OnShrinkEnd, so they stay visible while the panel slides
     * back.
     */
    @Override
    protected void OnStretchStart() {
        super.OnStretchStart();

        scrollView(mBtnOpenLive, false);
        mBtnOpenLive.setImageResource(R.drawable.icon_btn_live_close);
        mLiveWrapper.setAlpha(1);
    }

    @Override
    protected void OnShrinkStart() {
        super.OnShrinkStart();

        scrollView(mBtnOpenLive, true);
    }

    @Override
    protected void OnShrinkEnd() {
        super.OnShrinkEnd();

        mBtnOpenLive.setImageResource(R.drawable.selector_btn_live);
        mLiveWrapper.setAlpha(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_openlive:
                toggleStretchView();
                break;
            case R.id.btn_roadlive:
                if (mLiveOpenListener != null) {
                    mLiveOpenListener.onOpenRoadLive();
                }
                break;
            case R.id.btn_dishlive:
                if (mLiveOpenListener != null) {
                    mLiveOpenListener.onOpenDishLive();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies the button image and wrapper alpha from the current state on every layout pass.
     * When the panel is not open, it is pushed right by its measured width minus the offset: with
     * a width of 300px and an offset of 40px, translationX is 260, so only its left 40px stay
     * within the original width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        STRETCH_STATE state = getStretchState();
        if (STRETCH_STATE.open.equals(state)) {
            mBtnOpenLive.setImageResource(LIVE_BUTTON_CLOSE_RESOURCE);
            mLiveWrapper.setAlpha(1);
        } else {
            mBtnOpenLive.setImageResource(LIVE_BUTTON_OPEN_RESOURCE);
            mLiveWrapper.setAlpha(0);
            View contentView = getStretchView();
            float offset = contentView.getMeasuredWidth() - getStretchOffset();
            contentView.setTranslationX(offset);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        //默认就是要添加view
        View root = LayoutInflater.from(context).inflate(R.layout.view_liveboard, this);
        mContentView = root.findViewById(R.id.mid_panel);
        mBtnOpenLive = (ImageView) root.findViewById(R.id.btn_openlive);
        mOpenRoadLive = root.findViewById(R.id.btn_roadlive);
        mOpenDishLive = root.findViewById(R.id.btn_dishlive);
        mLiveWrapper = root.findViewById(R.id.live_wrapper);
        mLvbrdSep = root.findViewById(R.id.lvbrd_sep);

        mBtnOpenLive.setOnClickListener(this);
        //init sub view click event
        mOpenDishLive.setOnClickListener(this);
        mOpenRoadLive.setOnClickListener(this);
    }

    /**
     * Spins the view one full turn about its centre, counter-clockwise when opening and clockwise
     * when closing, using the slide's duration and interpolator so both end together. fillAfter
     * keeps the end frame, which after a full turn matches the start.
     */
    private void scrollView(View scrollView, boolean isClose) {
        int duration = getStretchDuration();
        float degree = isClose ? 360 : -360;
        RotateAnimation animation = new RotateAnimation(0, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        animation.setInterpolator(mDefaultInterpolator);
        scrollView.startAnimation(animation);
    }

    public void setLiveOpenListener(OnLiveOpenListener liveOpenListener) {
        mLiveOpenListener = liveOpenListener;
    }

    /**
     * 开启道路直播、关闭道路直播按钮
     */
    public void setRoadLiveVisible(boolean isVisible) {
        mOpenRoadLive.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        invalidateSepView();
    }

    /**
     * 开启美食直播、关闭美食直播按钮
     */
    public void setDishLiveVisible(boolean isVisible) {
        mOpenDishLive.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        invalidateSepView();
    }

    /**
     * Shows the separator only between two visible buttons; with one visible button or none, it is
     * hidden.
     */
    private void invalidateSepView() {
        if (mOpenRoadLive.getVisibility() == View.VISIBLE &&
                mOpenDishLive.getVisibility() == View.VISIBLE) {
            mLvbrdSep.setVisibility(View.VISIBLE);
        } else {
            mLvbrdSep.setVisibility(View.GONE);
        }
    }


    /**
     * Called only from onClick, and only when a listener has been set.
     */
    public interface OnLiveOpenListener {

        void onOpenRoadLive();

        void onOpenDishLive();
    }
}
