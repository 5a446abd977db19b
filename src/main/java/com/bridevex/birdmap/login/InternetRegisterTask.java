/*
 * Runs a phone-number registration and login request off the UI thread while a modal waiting
 * dialog is shown, then reports the result to an OnInternetRegisterListenner. onPreExecute shows
 * the dialog. doInBackground sends the request and, on success, fetches a key. onPostExecute or
 * onCancelled then dismisses the dialog and calls back. Cancelling the dialog only aborts the
 * underlying requester; the task itself is not cancelled by it.
 */
package com.bridevex.birdmap.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.msp.InternetPassportLoginRequester;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.io.IOException;

/**
 * 短信登陆注册,
 */
public class InternetRegisterTask extends AsyncTask<Void, Void, ResultCode> {
    
    private String mPhoneNum;
    private String mVerCode;
    private String mPicCode;
    private Context mContext;
    private Dialog mWaitingDialog = null;
    private InternetPassportLoginRequester mInternetPassportLoginRequester = null;
    private OnInternetRegisterListenner mInternetRegisterListenner = null;

    /**
     * Callback for the outcome: onComplete receives the request's ResultCode, failures included,
     * and onCancel fires when the task has been cancelled.
     */
    public interface OnInternetRegisterListenner {
        void onComplete(ResultCode resultCode);
        void onCancel();
    }
    
    public InternetRegisterTask(Context context, String phoneNum, String verCode, String picCode, 
            OnInternetRegisterListenner listenner) {
        mPhoneNum = phoneNum;
        mVerCode = verCode;
        mPicCode = picCode;
        mContext = context;
        mInternetRegisterListenner = listenner;
        
        // The requester is built once here, so the dialog's cancel listener and doInBackground act
        // on the same instance; calling abort() on it is how the dialog interrupts a running
        // request.
        mInternetPassportLoginRequester = new InternetPassportLoginRequester(mContext, phoneNum, verCode, picCode);
    }
    
    @Override
    protected void onPreExecute() {
        // The dialog is created only on the first run and reused afterwards, and touches outside
        // it are ignored, so only an explicit cancel reaches the abort listener.
        if (mWaitingDialog == null) {
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.register_login_registerAndLogin_ing, true, null);
            mWaitingDialog.setCanceledOnTouchOutside(false);
            mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (mInternetPassportLoginRequester != null) {
                        mInternetPassportLoginRequester.abort();
                    }
                }
            });
        }
        mWaitingDialog.show();
    }
    
    @Override
    protected ResultCode doInBackground(Void... params) {
        try {
            ResultCode resultCode = mInternetPassportLoginRequester.request().getResultCode();
            // The key fetch runs only when the result is ok, and it runs on this background thread
            // before the result is handed to onPostExecute.
            if (ResultCode.ok == resultCode) {
                GetOrRequestKeySync getOrRequestKeySync = new GetOrRequestKeySync();
                getOrRequestKeySync.getOrRequest(false);
            }
            return resultCode;
        } catch (IOException e) {
            if (null != mWaitingDialog) {
                mWaitingDialog.dismiss();
            }
            // Network failures reach the listener as serverError instead of being thrown.
            return ResultCode.serverError;
        }
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(null != mInternetRegisterListenner){
            mInternetRegisterListenner.onCancel();
        }
        if (null != mWaitingDialog) {
            mWaitingDialog.dismiss();
        }
    }
    
    @Override
    protected void onPostExecute(ResultCode result) {
        if(mWaitingDialog!=null){
            mWaitingDialog.dismiss(); 
        }
        // Checked after dismissing, so the dialog closes on both paths; a cancelled task reports
        // onCancel and not onComplete.
        if(isCancelled()) {
            if(null != mInternetRegisterListenner){
                mInternetRegisterListenner.onCancel();
            }
            return;
        }
        if(null != mInternetRegisterListenner){
            mInternetRegisterListenner.onComplete(result);
        }
    }
}
