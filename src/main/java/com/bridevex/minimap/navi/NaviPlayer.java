/*
 * Wraps a PlaySoundThread that speaks guidance text and keeps it quiet while the phone is in a
 * call. Once registerPhoneReciver has run, call-state changes arrive as broadcasts carrying this
 * class's three action strings. A ringing or off-hook broadcast stops and discards the thread,
 * while the other registered action recreates it if it is missing. play checks the call state
 * through the registered activity before queueing text. pause either schedules a spoken prompt
 * after 600 ms, which resume can cancel, or tears the thread down when a call is active.
 */
package com.bridevex.minimap.navi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.navi.PlaySoundThread;

public class NaviPlayer {

    public final static String CALL_STATE_IDLE = "com.bridevex.minimap.navi.NaviPlayer.IDLE";
    public final static String CALL_STATE_OFFHOOK = "com.bridevex.minimap.navi..NaviPlayerOFFHOOK";
    public final static String CALL_STATE_RINGING = "com.bridevex.minimap.navi.NaviPlayer.RINGING";

    /**
     * The filter lists only three actions, so the final branch runs for CALL_STATE_IDLE and only
     * when no thread exists; repeated idle broadcasts therefore never start extra threads.
     */
    private BroadcastReceiver mPhoneBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(CALL_STATE_RINGING)) {
                    stopPlay();
                    clean();
                } else if (intent.getAction().equals(CALL_STATE_OFFHOOK)) {
                    stopPlay();
                    clean();
                } else if (mPlaySoundThread == null) {
                    mPlaySoundThread = new PlaySoundThread(context);
                    mPlaySoundThread.start();
                    mPlaySoundThread.playSound("", null);
                } 
            }
        }
    };

    private PlaySoundThread mPlaySoundThread;
    private Activity mActivity;

    /**
     * Creates and starts the thread only once; later calls do nothing until clean() discards it.
     */
    public void init(Activity activity) {
        if (mPlaySoundThread == null) {
            mPlaySoundThread = new PlaySoundThread(activity);
            mPlaySoundThread.start();
            mPlaySoundThread.playSound("", null);
        }
    }

    public void registerPhoneReciver(Activity activity) {
        IntentFilter phoneIntent = new IntentFilter();
        phoneIntent.addAction(CALL_STATE_IDLE);
        phoneIntent.addAction(CALL_STATE_RINGING);
        phoneIntent.addAction(CALL_STATE_OFFHOOK);
        activity.registerReceiver(mPhoneBr, phoneIntent);
        // The stored activity also enables the call-state check in play and the pause prompt;
        // unregisterPhoneReciver does nothing if this method never ran.
        mActivity = activity;
    }

    public void unregisterPhoneReciver() {
        if (mActivity == null) {
            return;
        }
        mActivity.unregisterReceiver(mPhoneBr);
    }

    public void clean() {
        if (mPlaySoundThread != null) {
            // After this, play and stopPlay ignore requests until init or an idle broadcast
            // creates a new thread.
            mPlaySoundThread.interrupt();
            mPlaySoundThread = null;
        }
    }

    public void play(String playText) {
        play(playText, null);
    }

    public void play(String playText, PlaySoundThread.PlaySoundListener listener) {
        if (mActivity != null) {
            TelephonyManager telManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a registered activity the call check is skipped; during an active or ringing
            // call the text is dropped, not queued.
            if (telManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                if (telManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                    return;
                }
                if (telManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                    return;
                }
            }
        }
        if (mPlaySoundThread != null) {
            mPlaySoundThread.playSound(playText, listener);
        }
    }

    public void stopPlay() {
        if (mPlaySoundThread != null) {
            mPlaySoundThread.stopPlaySound();
        }

    }

    /**
     * Bound to the main looper, so the delayed prompt runs on the UI thread whichever thread calls
     * pause.
     */
    private final Handler mPostHandler = new Handler(Looper.getMainLooper());
    
    private final Runnable mPauseRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped if the thread was discarded, no activity was registered, or the activity is
            // finishing.
            if(mPlaySoundThread!=null&&mActivity!=null&&!mActivity.isFinishing()){
                mPlaySoundThread.playSound("和地图继续为您导航", null);
            }
        }
    };
    
    public void pause() {
        TelephonyManagerEx telephonyManagerEx = TelephonyManagerEx.instance();
        // With no TelephonyManagerEx instance, nothing is scheduled or stopped.
        if (telephonyManagerEx != null) {
            int state = telephonyManagerEx.getCallState();
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Example: pause() followed by resume() within 600 ms removes the runnable, so no
                // prompt plays.
                mPostHandler.postDelayed(mPauseRunnable, 600l);
            } else {
                stopPlay();
                clean();
            }
        }
    }

    public void resume() {
        mPostHandler.removeCallbacks(mPauseRunnable);
    }
}
