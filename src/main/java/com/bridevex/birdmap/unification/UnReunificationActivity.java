/*
 * Verifies a phone number by SMS code and reports the outcome to the launcher through a local
 * broadcast. onCreate reads the notify key and phone number from the Intent, builds the views and
 * the waiting dialog, creates the timer, and then immediately requests a code. A successful fetch
 * starts a countdown that disables the send button. Submitting a code goes through
 * FetchSmsCodeHelper.checkSmsCode, and on success sets mLoginSuccess and finishes. finish always
 * broadcasts mLoginSuccess with the notify key, so leaving any other way reports false.
 */
package com.bridevex.birdmap.unification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.FetchSmsCodeHelper;
import com.bridevex.birdmap.login.MspStatus;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.base.FragmentRouterActivity;

import java.util.Timer;

public class UnReunificationActivity extends FragmentRouterActivity implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener {

    private MineTitleBarLayout titlebar;
    private Button btnSendmsg;
    private Button btnCommitcode;
    private EditText mEdtCode;

    private CustomWaitingDialog mWaitingDialog = null;
    private Timer mTimer;
    private CommonTimeRecordTask mTimeRecorderTask;

    /**
     * Becomes true only when checkSmsCode gets MspStatus.SUCCESS; finish sends this value.
     */
    private boolean mLoginSuccess = false;
    /**
     * Copied back unchanged into the result broadcast so the receiver can match it.
     */
    private String mNotifyKey = "";
    private String mPhone = "";

    private Handler mTimeRecorderHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_un_reunification);
        // Must come first: requestSmsCode, called at the end of onCreate, sends mPhone. iniView
        // creates the dialog it shows, and initTimer creates the Timer its callback may schedule
        // on.
        handleData(getIntent().getExtras());
        iniView();
        initListener();
        initTimer();
        requestSmsCode();
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendmsg:
                requestSmsCode();
                break;
            case R.id.btn_commitcode:
                checkSmsCode();
                break;
        }
    }


    /**
     * Removing queued messages keeps countdown ticks already posted from updating views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        if (mTimeRecorderTask != null) {
            mTimeRecorderTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimeRecorderHandler != null) {
            mTimeRecorderHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The broadcast is sent before the activity finishes; the back button, the title bar and a
        // successful check all end up here.
        notifyLoginStatus(mLoginSuccess);
        super.finish();
        if (mTimeRecorderTask != null) {
            mTimeRecorderTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * A blank code is rejected locally. Otherwise there are three outcomes: SUCCESS closes with
     * success, ERROR_WRONG reports an invalid code, and any other status asks the user to retry.
     */
    private void checkSmsCode(){
        String strCode = mEdtCode.getText().toString();
        if(StringUtils.isBlank(strCode)){
            toastMsg(R.string.un_login_msgcode);
            return;
        }

        FetchSmsCodeHelper.instance().checkSmsCode(UnReunificationActivity.this,
                mPhone, strCode
                , new FetchSmsCodeHelper.ISmsCodeCheckListener() {
            @Override
            public void onChecked(MspStatus fetchStatus) {
                if (fetchStatus.equals(MspStatus.SUCCESS)) {
                    mLoginSuccess = true;
                    finish();
                } else if (fetchStatus.equals(MspStatus.ERROR_WRONG)) {
                    toastMsg(R.string.get_checkcode_invalid);
                } else {
                    toastMsg(R.string.verify_code_retry);
                }
            }
        });
    }

    private void requestSmsCode() {
        // The same dialog instance built in iniView is shown on every request and dismissed in the
        // callback, whatever the status.
        mWaitingDialog.show();
        FetchSmsCodeHelper.instance().fetchSmsCode(UnReunificationActivity.this, mPhone,
                new FetchSmsCodeHelper.ISmsCodeFetchListener() {
                    @Override
                    public void onFetched(MspStatus fetchStatus) {
                        mWaitingDialog.dismiss();

                        if (fetchStatus.equals(MspStatus.SUCCESS)) {
                            startTimerCount();
                        } else{
                            toastMsg(R.string.fetching_code_error);
                        }
                    }
                });
    }

    private void iniView() {
        titlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        titlebar.setOnBackClickListener(this);
        btnSendmsg = (Button) findViewById(R.id.btn_sendmsg);
        btnCommitcode = (Button) findViewById(R.id.btn_commitcode);
        mEdtCode = (EditText) findViewById(R.id.edit_validatecode);

        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(UnReunificationActivity.this,
                R.string.fetching_code, false, null);
    }

    private void initListener() {
        btnSendmsg.setOnClickListener(this);
        btnCommitcode.setOnClickListener(this);
    }


    private void handleData(Bundle bundle) {

        // A missing key falls back to "", so an unset notify key is broadcast as "".
        mNotifyKey = bundle.getString("UnLogin.notify_key", "");
        mPhone = bundle.getString("UnLogin.phone", "");
    }

    private void startTimerCount() {
        // Each successful fetch creates a new task with a value of 30, run at once and then every
        // 1000 ms on the shared Timer.
        mTimeRecorderTask = new CommonTimeRecordTask(mTimeRecorderHandler);
        mTimeRecorderTask.setTimeValue(30);
        mTimer.schedule(mTimeRecorderTask, 0, 1000);
    }

    private void initTimer() {
        mTimeRecorderHandler = new TimeRecorderHandler(Looper.getMainLooper());
        mTimer = new Timer();
    }

    private void notifyLoginStatus(boolean isSuccess) {
        // Sent with LocalBroadcastManager, so only receivers registered in this app process for
        // "Login.loginstatus" get it.
        Intent intent = new Intent("Login.loginstatus");
        intent.putExtra("UnLogin.notify_key",
                mNotifyKey);
        intent.putExtra("UnLogin.status", isSuccess);
        LocalBroadcastManager.getInstance(UnReunificationActivity.this)
                .sendBroadcast(intent);
    }

    private void toastMsg(int msgId){
        Toast.makeText(UnReunificationActivity.this, msgId, Toast.LENGTH_SHORT).show();
    }

    private void toastMsg(String strMsg){
        Toast.makeText(UnReunificationActivity.this, strMsg, Toast.LENGTH_SHORT).show();
    }
    class TimeRecorderHandler extends Handler {

        public TimeRecorderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // countdown tick: obj holds the remaining seconds
                case 0:
                {
                    String strNum = (String)msg.obj;
                    // The remaining seconds get an "s" suffix, for example "25" becomes "25s", and
                    // the button stays disabled until message 1.
                    btnSendmsg.setText(strNum  + "s");
                    btnSendmsg.setEnabled(false);
                }
                break;
                // countdown finished
                case 1:
                    // When the countdown finishes, the task is cancelled and the button is
                    // re-enabled so another code can be requested.
                    if (mTimeRecorderTask != null) {
                        mTimeRecorderTask.cancel();
                    }
                    btnSendmsg.setText(R.string.un_versify_code);
                    btnSendmsg.setEnabled(true);
                    break;
            }
        }
    }

}
