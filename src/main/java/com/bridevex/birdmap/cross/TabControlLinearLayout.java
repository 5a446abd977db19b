/*
 * Builds a row of equally weighted tab buttons and keeps one selected, shown in blue while the
 * rest are dark gray. Each tab is an inflated FrameLayout whose tag holds its Button, and the
 * Button's tag holds the tab's string tag; mChildFrameLayout tracks these frames in order. A click
 * on an unselected tab, or a changeTab call, runs resetChildView, which updates every button and
 * then reports the tag to the listener. A marker image in each frame can be shown or hidden by
 * tag.
 */
package com.bridevex.birdmap.cross;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.List;

public class TabControlLinearLayout extends LinearLayout {

    public interface OnTabControlListener {
        void onTabChanged(Object tag);
    }

    private OnTabControlListener mOnTabControlListener;

    /**
     * Filled only by the addView override, so it holds exactly the FrameLayout children added to
     * this view.
     */
    private final List<FrameLayout> mChildFrameLayout = new ArrayList<FrameLayout>();
    private final int blue_color = this.getResources().getColor(R.color.v5_blue);
    private final int black_color = this.getResources().getColor(R.color.darkgray_color);

    public TabControlLinearLayout(Context context) {
        super(context);
    }

    public TabControlLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabControlListener(OnTabControlListener listener) {
        this.mOnTabControlListener = listener;
    }

    public void addTab(String tag, String text) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.tab_button_layout, null);
        Button tabBtn = (Button) layout.findViewById(R.id.tab_layout_inner_button);
        tabBtn.setText(text);
        tabBtn.setTextSize(16);
        tabBtn.setTag(tag);
        tabBtn.setOnClickListener(mClickListener);
        tabBtn.setTextColor(black_color);
        layout.setTag(tabBtn);
        // Weight 1 shares the row's width equally among the tabs.
        this.addView(layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1.0f));
        // The first tab added starts out selected, without notifying the listener.
        if (getChildCount() == 1) {
            tabBtn.setSelected(true);
            tabBtn.setTextColor(blue_color);
        }
    }

    private final OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Pressing the tab that is already selected is ignored, so the listener is not told
            // again.
            if (v.isSelected()) {
                return;
            }
            resetChildView(v.getTag());
        }
    };

    public void changeTab(String tag) {
        resetChildView(tag);
    }

    private void resetChildView(Object tag) {
        for (int i = 0; i < mChildFrameLayout.size(); i++) {
            FrameLayout frame = mChildFrameLayout.get(i);
            Button btn = (Button) frame.getTag();
            // Tags are compared by reference, so changeTab must pass the same String instance used
            // in addTab, or no button ends up selected. The listener is called either way.
            if (btn.getTag() != tag) {
                btn.setSelected(false);
                btn.setTextColor(black_color);
            } else {
                btn.setSelected(true);
                btn.setTextColor(blue_color);
            }
        }
        if (mOnTabControlListener != null) {
            mOnTabControlListener.onTabChanged(tag);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads of ViewGroup end in this one, so non-FrameLayout children
        // are dropped and never tracked.
        if (!(child instanceof FrameLayout)) {
            return;
        }
        super.addView(child, index, params);
        mChildFrameLayout.add((FrameLayout) child);
    }

    public void displayMarkOnTab(String tag){
        for (int i = 0; i < mChildFrameLayout.size(); i++) {
            FrameLayout frame = mChildFrameLayout.get(i);
            Button btn = (Button) frame.getTag();
            // Matches by reference, as resetChildView does; only the marker's visibility changes,
            // not the selection.
            if (btn.getTag() == tag) {
                ImageView markImg = (ImageView) frame.findViewById(R.id.tab_layout_inner_marker);
                markImg.setVisibility(View.VISIBLE);
            }
        }
    }
    public void hideMarkOnTab(String tag){
        for (int i = 0; i < mChildFrameLayout.size(); i++) {
            FrameLayout frame = mChildFrameLayout.get(i);
            Button btn = (Button) frame.getTag();
            if (btn.getTag() == tag) {
                ImageView markImg = (ImageView) frame.findViewById(R.id.tab_layout_inner_marker);
                markImg.setVisibility(View.GONE);
            }
        }
    }
}
