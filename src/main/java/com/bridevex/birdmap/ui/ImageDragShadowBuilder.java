package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drag shadow drawn from an image instead of the dragged view. The touch mode says where the
 * finger holds the image: at its left or its right edge (middle of the height).
 */
public class ImageDragShadowBuilder extends View.DragShadowBuilder {

    public enum TOUCH_MODE {
        left, right
    }

    private final Drawable mShadow;
    private TOUCH_MODE mTouchMode = TOUCH_MODE.right;

    private ImageDragShadowBuilder(Drawable shadow) {
        mShadow = shadow;
        mShadow.setBounds(0, 0, shadow.getIntrinsicWidth(), shadow.getIntrinsicHeight());
    }

    public static ImageDragShadowBuilder fromResource(Context context, int resId) {
        return new ImageDragShadowBuilder(context.getResources().getDrawable(resId));
    }

    public void setTouchMode(TOUCH_MODE touchMode) {
        mTouchMode = touchMode;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        int width = Math.max(1, mShadow.getBounds().width());
        int height = Math.max(1, mShadow.getBounds().height());
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(mTouchMode == TOUCH_MODE.left ? 0 : width, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        mShadow.draw(canvas);
    }
}
