/*
 * Runs a step-by-step overlay guide inside an AbsoluteLayout, where each GuidItem pairs a target
 * view with a guide view, and the guide's child with the given id is centred over the target.
 * show() displays the first item. After that, each tap on the overlay shows the next item, and so
 * does the click the handler fires 5 seconds after each step. Once every item has been shown, the
 * next click hides the overlay. show(), the click listener and showGuide() share curindex, which
 * only moves forward.
 */
package com.bridevex.minimap.widget;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.bridevex.birdmap.util.WindowHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 为浮动控件提供引导
 */
public class FloateGuide {
    /**
     * Guides in display order; each dest appears at most once.
     */
    ArrayList<GuidItem> guidList = new ArrayList<GuidItem>();
    View.OnClickListener mOnClickListener;
    GuidItem curitem;
    BaseActivity mActivity;
    AbsoluteLayout mLayout;
    /**
     * Index of the next guide to show; it equals guidList.size() once every guide has been shown.
     */
    private int curindex = 0;
    Handler mHandler;

    public FloateGuide(BaseActivity activity, AbsoluteLayout layout){
        this.mActivity = activity;
        mLayout = layout;
        mHandler = new Handler();
        initOnClick();
    }

    /**
     * Silently ignores a null view, a zero id, a guide view with no child of that id, or a target
     * already registered (compared with equals).
     */
    public void addView(View dest, View guid, int guidid){
        if (guid == null || dest == null || guidid == 0){
            return;
        }
        View tview = guid.findViewById(guidid);
        if (tview == null){
            return;
        }

        //不允许重复dest
        Iterator<GuidItem> iter = guidList.iterator();
        while (iter.hasNext()){
            GuidItem item = iter.next();
            if (item.dest.equals(dest)){
                return;
            }
        }

        GuidItem item = new GuidItem();
        item.dest = dest;
        item.guid = guid;
        item.guidid = guidid;
        guidList.add(item);
    }

    public void initOnClick(){
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three guides: show() uses index 0, clicks then show 1 and 2, and
                // the fourth click hides the layout without restarting the timer.
                if (curindex < guidList.size()){
                    showGuide();
                    startTimer();
                } else {
                    mLayout.setVisibility(View.GONE);
                }
            }
        };

        mLayout.setOnClickListener(mOnClickListener);
    }

    public synchronized void show(){
        //仅仅支持第一次调用show
        if (curindex != 0 || guidList.size() == 0){
            return;
        }
        showGuide();
        startTimer();
    }

    private void showGuide(){
        curitem = guidList.get(curindex);
        final View guideView = curitem.guid;
        mLayout.removeAllViews();
        mLayout.addView(guideView);
        // Both stay invisible until the pre-draw callback has positioned the guide, so it never
        // flashes at a stale spot.
        guideView.setVisibility(View.INVISIBLE);
        mLayout.setVisibility(View.INVISIBLE);

        // The target's size and window position are only reliable after layout, so positioning
        // waits for its next draw pass.
        curitem.dest.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int statusBarHeight = WindowHelper.getStatusBarHeight(mActivity);

                View img = guideView.findViewById(curitem.guidid);

                int destH = curitem.dest.getMeasuredHeight();
                int destW = curitem.dest.getMeasuredWidth();

                int imgH = img.getMeasuredHeight();
                int imgW = img.getMeasuredWidth();

                //获取目标控件在窗口中的位置
                int [] location = new int[2];
                curitem.dest.getLocationInWindow(location);

                // One-shot: removed so later frames do not reposition the guide.
                curitem.dest.getViewTreeObserver().removeOnPreDrawListener(this);

                //计算引导的控件的正确位置
                int y = location[1] + (destH - imgH)/2 - img.getTop() - statusBarHeight;
                int x = location[0] + (destW - imgW)/2 - img.getLeft();

                x = (x<0)?0:x;
                y = (y<0)?0:y;
                AbsoluteLayout.LayoutParams layoutParams =
                        new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);

                guideView.setLayoutParams(layoutParams);
                guideView.setVisibility(View.VISIBLE);
                mLayout.setVisibility(View.VISIBLE);

                // False cancels this draw pass; the new params and visibility are drawn on a
                // following pass.
                return false;
            }
        });

        // Incremented at once, before the pre-draw callback runs; the callback reads curitem
        // instead.
        curindex++;
    }

    public void startTimer(){
        if(mHandler != null) {
            // Removing first keeps a single pending advance, so a manual tap restarts the 5-second
            // countdown.
            mHandler.removeCallbacks(nextRunnable);
            mHandler.postDelayed(nextRunnable, 5000);
        }
    }

    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLayout != null){
                // Goes through the same listener as a tap, so the guide advances or hides.
                mLayout.performClick();
            }
        }
    };
}
