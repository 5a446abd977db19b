/*
 * ScrollListenerScrollViewCompat subclass whose touch interception can be vetoed by an optional
 * listener, which is asked on every intercept check.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptScrollViewCompat extends ScrollListenerScrollViewCompat {

    OnInterceptToucheEventListener mInterceptToucheEventListener = null;

    public InterceptScrollViewCompat(Context context) {
        super(context);
    }

    public InterceptScrollViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InterceptScrollViewCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setInterceptToucheEventListener(OnInterceptToucheEventListener listener){
        mInterceptToucheEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptToucheEventListener != null){
            // A false answer stops interception for this event and leaves it to the children. A
            // true answer, or having no listener, falls through to the superclass. The listener
            // can therefore block interception but can never force it.
            if (!mInterceptToucheEventListener.onInterceptEvent(ev)){
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Called before each intercept decision. Returning true lets the scroll view decide as usual.
     */
    public interface OnInterceptToucheEventListener{
        boolean onInterceptEvent(MotionEvent ev);
    }
}
