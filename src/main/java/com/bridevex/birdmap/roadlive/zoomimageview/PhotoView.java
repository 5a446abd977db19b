/*
 * Zooms and pans by scaling and translating the whole view rather than its image matrix, so
 * getScaleX is the zoom. Both gesture detectors see every touch. Pinch and double tap go through
 * setZoom, which clamps to 1..4 and recenters at 1x, and drags move a zoomed view within bounds.
 */
package com.bridevex.birdmap.roadlive.zoomimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom: pinch between 1x and 4x, double tap toggles 1x and 2.5x, and a
 * zoomed picture can be dragged.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current zoom: 2 x 1.5 gives 3, while 3 x 1.5 =
                // 4.5 is clamped to 4.
                setZoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to 1; only the fitted view jumps to 2.5.
                setZoom(getScaleX() > 1.0f ? 1.0f : DOUBLE_TAP_SCALE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScaleX() <= 1.0f) {
                    return false;
                }
                // Scaling is about the view's center by default, so the picture overhangs by size
                // x (scale - 1) / 2 on each side. A width of 1000 at 2x allows up to 500 px either
                // way.
                float maxX = getWidth() * (getScaleX() - 1) / 2;
                float maxY = getHeight() * (getScaleY() - 1) / 2;
                // dx is the distance scrolled since the last event, so it is subtracted to make
                // the picture follow the finger.
                setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
                setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
                return true;
            }
        });
    }

    /** Current zoom, 1 for the fitted picture. */
    public float getZoom() {
        return getScaleX();
    }

    public void setZoom(float scale) {
        scale = Math.max(1.0f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1.0f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // a zoomed picture keeps the drag from the pager
            getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1.0f);
        }
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
