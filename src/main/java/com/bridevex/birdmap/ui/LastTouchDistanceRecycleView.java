/*
 * RecyclerView that records, for the latest gesture, how far it moved horizontally from the down
 * point to the release point, and the release velocity on both axes. ACTION_DOWN arrives through
 * onInterceptTouchEvent, where it stores the start x and empties the VelocityTracker. Later events
 * go through track, whether onInterceptTouchEvent or onTouchEvent receives them. The getters
 * return the values from the most recent release.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Keeps the horizontal distance and release velocity of the last gesture, before and after the
 * list intercepts it.
 */
public class LastTouchDistanceRecycleView extends RecyclerView {

    float mLastX = 0;
    /**
     * Release x minus down x. For example, a down at 100 and an up at 40 gives -60, so a negative
     * value means a leftward move.
     */
    float mLastDistanceX = 0;

    /**
     * Velocities in pixels per second. They are written only on ACTION_UP and keep their value
     * until the next release.
     */
    float mLastXVolecity = 0 ;
    float mLastYVolecity = 0 ;

    /**
     * A single tracker serves the whole life of the view. It is cleared on each down instead of
     * being obtained again.
     */
    VelocityTracker mVelocityTracker = VelocityTracker.obtain();


    public LastTouchDistanceRecycleView(Context context) {
        super(context);
    }

    public LastTouchDistanceRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LastTouchDistanceRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getlastDistanceX(){
        return mLastDistanceX;
    }

    public float getLastXVolecity(){
        return mLastXVolecity;
    }

    public float getLastYVolecity(){
        return mLastYVolecity;
    }

    /**
     * Returns the live tracker, so its samples change with the next gesture.
     */
    public VelocityTracker getVelocityTracker(){
        return mVelocityTracker;
    }

    public float getLastTouchX(){
        return mLastX;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getX();
                // The down event is not added to the tracker, so velocity is computed from MOVE
                // and UP samples only.
                mVelocityTracker.clear();
                break;
            default:
                track(e);
                break;
        }


        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Once the list has intercepted, later MOVE and UP events arrive here instead.
        track(e);
        return super.onTouchEvent(e);
    }

    /** Adds a MOVE to the velocity tracker; an UP also records the distance and the velocity. */
    private void track(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                mLastDistanceX = e.getX() - mLastX;
                mVelocityTracker.addMovement(e);
                // A units value of 1000 makes the tracker report pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                mLastXVolecity = mVelocityTracker.getXVelocity();
                mLastYVolecity = mVelocityTracker.getYVelocity();
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(e);
                break;
        }
    }


}
