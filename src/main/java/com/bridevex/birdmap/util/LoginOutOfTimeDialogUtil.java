/*
 * Shows a login-expired prompt, throttled so repeated triggers within ten seconds produce one
 * dialog. showDialog may be called from any thread; it posts the work to the main looper, where
 * the login manager is told the login failed and a two-button dialog offers to reopen the login
 * screen.
 */
package com.bridevex.birdmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginOutOfTimeDialogUtil {
    /**
     * Single shared instance, so the throttle timestamp covers the whole process.
     */
    private static final LoginOutOfTimeDialogUtil instance = new LoginOutOfTimeDialogUtil();
    private long mLastTime;
    private String mCurrentDate;
    public static LoginOutOfTimeDialogUtil getInstance(){
        return instance;
    }

    /**
     * synchronized keeps concurrent callers from both passing the check. The window starts when a
     * dialog is scheduled, not shown: calls at 0 s, 5 s and 12 s schedule at 0 s and 12 s, even if
     * the first never appears.
     */
    public synchronized void showDialog(final Context context){
        long currentTime =System.currentTimeMillis();
        if(mLastTime == 0 || (currentTime-mLastTime)>(10*1000)){
            mLastTime = currentTime;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    // After the one-second delay the context must be a running Activity; otherwise
                    // nothing happens, not even the failure notification.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        CMLoginManager.instance().notifyLoginFailed();
                        CmccDialogBuilder.buildCommonDialog(
                                context,
                                "登录",
                                "对不起，您的登录已过期，请重新登录",
                                "取消",
                                "登录",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CMLoginManager.instance().openLoginActivity(null);
                                    }
                                }

                        ).show();
                    }
                }
            },1*1000L);
        }


    }
    private String getCurrentDate(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }
}
