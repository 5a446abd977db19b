/*
 * Pull-down header for a PtrFrameLayout that shows the current and total page, with the previous
 * page number in the pull hint. The frame drives it through the PtrUIHandler callbacks, which swap
 * which of the three texts and the arrow are visible. setPageNum should be called first: the texts
 * format mPageNum, which otherwise stays 0 and shows -1 in the hint.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * @Description 下拉刷新的头部view
 */
public class HeaderRefeshView extends FrameLayout implements PtrUIHandler {
    private ViewGroup mHeadView;
    private TextView mFirstText;
    private TextView mSecondText;
    private TextView mNextText;
    private int mPrePage;
    private int mPageNum;
    private int mTotalNum;
    private View mArrow;

    public HeaderRefeshView(Context context) {
        this(context, null);
    }

    public HeaderRefeshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRefeshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // With attachToRoot true, the inflater returns this view itself, so mHeadView is this
        // FrameLayout holding the inflated children.
        mHeadView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.header_view, this, true);
        mArrow = (ImageView) mHeadView.findViewById(R.id.arrow);
        mFirstText = (TextView) mHeadView.findViewById(R.id.first_text);
        mSecondText = (TextView) mHeadView.findViewById(R.id.second_text);
        mNextText = (TextView) mHeadView.findViewById(R.id.next_text);
    }

    /**
     * For example, setPageNum(3, 5) fills the first text with 3 and 5 and the pull hint with 2,
     * and makes getPrePage() return 2.
     */
    public void setPageNum(int pageNum, int totalNum) {
        mPageNum = pageNum;
        mTotalNum = totalNum;
        mFirstText.setText(String.format(getResources().getString(R.string.cur_total_page), pageNum, totalNum));
        mSecondText.setText(String.format(getResources().getString(R.string.head_pull_to_refresh), pageNum - 1));
        mPrePage = pageNum - 1;
    }

    public int getPrePage() {
        return mPrePage;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        //需要增加其他操作，请在该方法对应的调用后，加上对应的方法
        mFirstText.setVisibility(VISIBLE);
        mSecondText.setVisibility(VISIBLE);
        mSecondText.setText(String.format(getResources().getString(R.string.head_pull_to_refresh), mPageNum - 1));
        mNextText.setVisibility(INVISIBLE);
        //refresh control
        stopRefresh();

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mArrow.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Once the refresh has begun, the page and hint texts are hidden and only the next text is
        // shown.
        mFirstText.setVisibility(INVISIBLE);
        mSecondText.setVisibility(INVISIBLE);
        mNextText.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        //需要增加其他操作，请在该方法对应的调用后，加上对应的方法
        mFirstText.setVisibility(VISIBLE);
        mSecondText.setVisibility(VISIBLE);
        mSecondText.setText(String.format(getResources().getString(R.string.head_pull_to_refresh), mPageNum - 1));
        mNextText.setVisibility(INVISIBLE);
        // On page 1 there is no earlier page, so the texts and the arrow are hidden after the
        // usual reset.
        if (mPageNum - 1 == 0) {
            mFirstText.setVisibility(INVISIBLE);
            mSecondText.setVisibility(INVISIBLE);
            mArrow.setVisibility(INVISIBLE);
        }
        //refresh control ,complete command
        stopRefresh();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Compared against the status byte the frame passes in, so only crossings made with the
        // finger down in that status change the header.
        final int PULL_TO_REFRESH = 2;
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Reacts only when the position crosses the refresh offset. Falling back below it (for
        // example offset 120, last 125, current 118) restores the pull hint, and moving beyond it
        // shows the release text. A position exactly at the offset matches neither branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PULL_TO_REFRESH) {
                mArrow.setVisibility(VISIBLE);
                mSecondText.setVisibility(VISIBLE);
                mSecondText.setText(String.format(getResources().getString(R.string.head_pull_to_refresh), mPageNum - 1));
                mNextText.setVisibility(INVISIBLE);

                stopRefresh();
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PULL_TO_REFRESH) {
                mFirstText.setVisibility(VISIBLE);
                mSecondText.setVisibility(VISIBLE);
                mSecondText.setText(getResources().getText(R.string.head_release_ready));
                mNextText.setVisibility(INVISIBLE);

                startRefresh();
            }
        }
    }

    private void stopRefresh() {
    }

    private void startRefresh() {
    }
}
