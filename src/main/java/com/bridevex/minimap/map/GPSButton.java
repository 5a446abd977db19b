/*
 * An image button that tracks a location-mode state and shows a matching background for each
 * state. On touch down it switches to the pressed form of the current state. A move after the view
 * stops counting as pressed restores the resting form. A release advances the mode while GPS is
 * marked on: unlocked goes to locked, locked to 3D, and 3D back to locked. setGpsState records the
 * previous state and the last state that is not off, which setLastFixState can restore.
 * setGpsStateDown changes state without updating that last non-off state.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.bridevex.birdmap.R;

public class GPSButton extends ImageButton {

    /**
     * 不可用状态
     */
    public static final int STATE_OFF = 0;

    /**
     * 非锁定状态
     */
    public static final int STATE_UNLOCKCENTER = 1;


    /**
     * 锁定中心状态
     */
    public static final int STATE_LOCKCENTER = 2;

    /**
     * 不可用状态下，按下状态
     */
    public static final int STATE_OFF_FOCUS = 3;

    /**
     * 非锁定中心状态，按下状态
     */
    public static final int STATE_UNLOCKCENTER_FOCUS = 4;

    /**
     * 锁定状态下，按下状态
     */
    public static final int STATE_LOCKCENTER_FOCUS = 5;
    /**
     * 3D锁定状态
     */
    public static final int STATE_LOCKCENTER_3D = 6;
    /**
     * 3D模式按下状态
     */
    public static final int STATE_LOCKCENTER_3D_FOCUS = 7;

    boolean mEnable = false;
    /**
     * Set by callers through setGpsOn. While it is false, a release always drops the button to
     * STATE_OFF.
     */
    boolean isGpsOn = false;

    /**
     * Starts at unlocked, so the constructor's switch to STATE_OFF counts as a change and draws
     * the off icon.
     */
    private int gpsState = STATE_UNLOCKCENTER;
    private int lastState = STATE_OFF;
    /**
     * Last state other than STATE_OFF passed to setGpsState. Pressed states are not excluded, so
     * it can hold one.
     */
    private int lastFixState = STATE_UNLOCKCENTER;

    public Location mLocation = null;

    public boolean bNoLock = false;

    Context mContext;

    public GPSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGpsState(STATE_OFF);
        setTouchListener();

    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setGpsState(int gpsState) {

        // Setting the current state again does nothing: lastState and the icon both stay as they
        // are.
        if (this.gpsState != gpsState) {
            lastState = this.gpsState;
            // Turning off keeps the previous fix state. For example, LOCKCENTER followed by OFF
            // leaves lastFixState at LOCKCENTER for setLastFixState.
            if (gpsState != STATE_OFF) {
                lastFixState = gpsState;
            }
            this.gpsState = gpsState;
            onStateChange();
        }
    }

    public void setLastFixState() {
        setGpsState(lastFixState);
    }

    public int getGpsState() {
        return gpsState;
    }

    /**
     * 判断GPS是否可用
     * @return true 可用，false 不可用
     */
    public boolean isGpsON() {
        return isGpsOn;
    }

    public void setGpsOn(boolean _isGpsOn)
    {
        this.isGpsOn = _isGpsOn;
    }

    /**
     * Pressed forms count as locked too, so a lock check made during a touch still reports locked.
     */
    public boolean isGpsCenterLocked() {
        return gpsState == STATE_LOCKCENTER
                || gpsState == STATE_LOCKCENTER_FOCUS;
    }

    public boolean isGpsCenter3DLocked() {
        return gpsState == STATE_LOCKCENTER_3D
                || gpsState == STATE_LOCKCENTER_3D_FOCUS;
    }

    public int getLastState() {
        return lastState;
    }

    public void onStateChange() {
        // STATE_UNLOCKCENTER and any value not listed fall through to the default find icon.
        switch (gpsState) {
            case STATE_LOCKCENTER_FOCUS:
                setBackgroundResource(R.drawable.icon_location_lockcent_p);
                break;
            case STATE_OFF:
            case STATE_OFF_FOCUS:
                setBackgroundResource(R.drawable.icon_location_un);
                break;
            case STATE_LOCKCENTER:
                setBackgroundResource(R.drawable.icon_location_lockcent);
                break;
            case STATE_UNLOCKCENTER_FOCUS:
                setBackgroundResource(R.drawable.icon_location_find_p);
                break;
            case STATE_LOCKCENTER_3D:
                setBackgroundResource(R.drawable.icon_location_3d);
                break;
            case STATE_LOCKCENTER_3D_FOCUS:
                setBackgroundResource(R.drawable.icon_location_3d_p);
                break;
            default:
                setBackgroundResource(R.drawable.icon_location_find);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setTouchListener() {
        setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Once the view no longer counts as pressed, a pressed state reverts to its
                    // resting form before the finger is lifted. A later release then finds a
                    // resting state and changes nothing.
                    if (!isPressed()) {
                        if (gpsState == STATE_OFF_FOCUS) {
                            setGpsState(STATE_OFF);
                        } else if (gpsState == STATE_LOCKCENTER_FOCUS) {
                            setGpsState(STATE_LOCKCENTER);

                        } else if (gpsState == STATE_UNLOCKCENTER_FOCUS) {
                            setGpsState(STATE_UNLOCKCENTER);
                        } else if (gpsState == STATE_LOCKCENTER_3D_FOCUS) {
                            setGpsState(STATE_LOCKCENTER_3D);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (gpsState == STATE_OFF) {
                        setGpsStateDown(STATE_OFF_FOCUS);
                    } else if (gpsState == STATE_LOCKCENTER) {
                        setGpsStateDown(STATE_LOCKCENTER_FOCUS);
                    } else if (gpsState == STATE_UNLOCKCENTER) {

                        setGpsStateDown(STATE_UNLOCKCENTER_FOCUS);
                    } else if (gpsState == STATE_LOCKCENTER_3D){
                        setGpsStateDown(STATE_LOCKCENTER_3D_FOCUS);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: from unlocked, a press gives UNLOCKCENTER_FOCUS and the release
                    // gives LOCKCENTER. A second tap ends in LOCKCENTER_3D, and a third returns to
                    // LOCKCENTER.
                    if (isGpsOn) {
                        if (gpsState == STATE_LOCKCENTER_FOCUS) {

                            setGpsState(STATE_LOCKCENTER_3D);
                        }else if(gpsState == STATE_UNLOCKCENTER_FOCUS){
                            setGpsState(STATE_LOCKCENTER);
                        }else if(gpsState == STATE_LOCKCENTER_3D_FOCUS){
                            setGpsState(STATE_LOCKCENTER);
                        }else if(gpsState == STATE_OFF_FOCUS){
                            setGpsState(STATE_OFF);
                        }
                    } else {
                        // GPS不可用
                        setGpsState(STATE_OFF);
                    }
                }
                // Returning false leaves the event to ImageButton, so the view's own pressed
                // handling and click listeners still run.
                return false;
            }
        });
    }

    /**
     * 触摸下按钮状态同步
     *
     * @param gpsState
     *            当前状态
     *            :0为初始化图标状态；1为定位图标状态；2为锁定图标状态；3为初始化图标，当前按下以后；4为定位图标，当前按下以后;5为锁定图标，当前按下以后
     */
    public void setGpsStateDown(int gpsState) {

        // Unlike setGpsState, this leaves lastFixState alone, so a pressed state set here is never
        // what setLastFixState restores.
        if (this.gpsState != gpsState) {
            lastState = this.gpsState;
            this.gpsState = gpsState;
            onStateChange();
        }
    }

    /**
     * Maps any pressed state to its resting state through setGpsState, which records a non-off
     * resting state as lastFixState. States that are already resting are left unchanged.
     */
    public void resumeState() {
        if (gpsState == STATE_OFF_FOCUS) {
            setGpsState(STATE_OFF);
        } else if (gpsState == STATE_LOCKCENTER_FOCUS) {
            setGpsState(STATE_LOCKCENTER);
        } else if (gpsState == STATE_UNLOCKCENTER_FOCUS) {
            setGpsState(STATE_UNLOCKCENTER);
        } else if (gpsState == STATE_LOCKCENTER_3D_FOCUS){
            setGpsState(STATE_LOCKCENTER_3D);
        }
    }

}
