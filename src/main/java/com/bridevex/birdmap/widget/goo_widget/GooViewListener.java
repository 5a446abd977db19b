package com.bridevex.birdmap.widget.goo_widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Touch listener for a count badge: pressing it lays a GooView over the whole window, centred on
 * the badge, and hands it the drag; letting go removes the GooView and reports onDisappear (dragged
 * out of range) or onReset. Subclasses hide and show the badge in onStart and the two reports.
 */
public class GooViewListener implements View.OnTouchListener, GooView.OnDisappearListener {

    private final Context mContext;
    private final View mPointView;
    private GooView mGooView;
    private String mNumber;

    public GooViewListener(Context context, View pointView) {
        mContext = context;
        mPointView = pointView;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDisappear(PointF point) {
        removeGooView();
    }

    @Override
    public void onReset(boolean isOutOfRange) {
        removeGooView();
    }

    private void removeGooView() {
        if (mGooView != null && mGooView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGooView.getParent()).removeView(mGooView);
        }
        mGooView = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!(mContext instanceof Activity)) {
                return false;
            }
            ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
            int[] badge = new int[2];
            int[] root = new int[2];
            mPointView.getLocationInWindow(badge);
            decor.getLocationInWindow(root);
            mGooView = new GooView(mContext);
            mGooView.setNumber(mNumber);
            mGooView.setOnDisappearListener(this);
            decor.addView(mGooView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mGooView.initCenter(badge[0] - root[0] + mPointView.getWidth() / 2f, badge[1] - root[1] + mPointView.getHeight() / 2f);
            onStart();
        }
        if (mGooView == null) {
            return false;
        }
        MotionEvent raw = MotionEvent.obtain(event);
        int[] root = new int[2];
        mGooView.getLocationOnScreen(root);
        raw.setLocation(event.getRawX() - root[0], event.getRawY() - root[1]);
        mGooView.onTouchEvent(raw);
        raw.recycle();
        return true;
    }
}
