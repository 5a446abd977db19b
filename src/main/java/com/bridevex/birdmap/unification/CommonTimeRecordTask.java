/*
 * Counts down once per run and reports each step to the given Handler. While the value is
 * positive, a run sends TIME_RECORD_ON_MODE with the current value as a string and then
 * decrements. Once the value is zero or below, each run sends TIME_RECORD_OFF_MODE. The messages
 * are built on the Timer thread and handled on the Handler's looper.
 */
package com.bridevex.birdmap.unification;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * Description:公用计时任务
 */

public class CommonTimeRecordTask extends TimerTask {
    public static final int TIME_RECORD_INTERVAL = 1000;
    public static final int TIME_RECORD_ON_MODE = 0;
    public static final int TIME_RECORD_OFF_MODE = 1;
    public static final int TIME_RECORD_RESET_VALUE = 0;
    public static final int TIME_RECORD_START_VALUE = 30;
    private Handler mHandler;
    private int mTimeValue = 0;

    public CommonTimeRecordTask(Handler handler) {
        mHandler = handler;
    }

    public void setTimeValue(int mTimeValue) {
        this.mTimeValue = mTimeValue;
    }

    public void reSetValue(){
        mTimeValue = 0;
    }

    @Override
    public void run() {
        Message msg = mHandler.obtainMessage();

        // Started at 30, runs send "30", "29" … "1", and the 31st run and each later one send the
        // off mode until the task is cancelled. Calling reSetValue makes the very next run send
        // the off mode.
        if (mTimeValue > 0) {
            msg.what = TIME_RECORD_ON_MODE;
            msg.obj = String.valueOf(mTimeValue);
            mTimeValue--;
        } else {
            msg.what = TIME_RECORD_OFF_MODE;
        }
        mHandler.sendMessage(msg);
    }
}
