/*
 * Walks a user through a password reset in three panels: phone number entry, SMS code plus a new
 * password typed twice, and a success screen. changeView decides which panel shows. The send
 * button checks the number and asks AuthToken for an SMS code. When the reply's code is 103000 or
 * 102000, the password panel opens and a resend countdown starts. The countdown's task runs on a
 * java.util.Timer and is handed a main-looper Handler, which rewrites and disables the resend
 * button on each tick and restores it at the end. initializeView must create the Timer and Handler
 * before startTimer can run, and onDestroy cancels both the task and the Timer.
 */
package com.bridevex.birdmap.unification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.AuthToken;
import com.bridevex.birdmap.login.UITokenListener;
import com.bridevex.birdmap.login.util.ErrorMsgUtil;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.util.PhoneHelper;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class UnResetPasswordFragment extends BaseFragment implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener {

    public static String FG_TAG = "UnResetPasswordFragment";

    private MineTitleBarLayout mTitlebar;
    private View mNumberView, mPassWordView, mSuccessView, mContractView, mIndacteView;
    private TextView mNumberText, mPassTextView, mSuccessText;
    private Button mBtnSendCode, mBtnFind, mBtnReSendCode, mBtnSucess, mBtnLoginImmediate;
    private EditText mEdtPhoneNum, mEdtVerCode, mEdtPassword, mEdtConfirm;
    CustomWaitingDialog mWaitingDialog = null;
    /**
     * Holds the number read from the field when the send button was pressed; the resend button
     * reuses this value.
     */
    String mStrPhoneNum;

    private Timer mTimer;
    private CommonTimeRecordTask mTimerRecordDownTask;
    private Handler mHandler;

    /**
     * Panel states read only by changeView.
     */
    private static final int LOGIN_STATUS_MODE_CODE = 0;
    private static final int LOGIN_STATUS_MODE_PASS = 1;
    private static final int LOGIN_STATUS_MODE_SUCCESS = 2;


    public static UnResetPasswordFragment newInstance() {
        UnResetPasswordFragment fragment = new UnResetPasswordFragment();

        return fragment;
    }


    @Override
    protected void initializeView(View root, Bundle savedInstanceState) {
        // initView must run first because changeView touches the views it looks up, and initTimer
        // must run before any startTimer call.
        initView(root);
        initTimer();
        changeView(LOGIN_STATUS_MODE_CODE);
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    private void initView(View rootView) {
        mTitlebar = (MineTitleBarLayout)  rootView.findViewById(R.id.titlebar);

        mNumberView = rootView.findViewById(R.id.view_editnum);
        mPassWordView = rootView.findViewById(R.id.view_editpass);
        mSuccessView = rootView.findViewById(R.id.view_success);
        mSuccessText = (TextView) mSuccessView.findViewById(R.id.texts_success);
        // The root lookup below also finds R.id.btn_success; only mBtnSucess gets the click
        // listener.
        mBtnLoginImmediate = (Button) mSuccessView.findViewById(R.id.btn_success);
        mSuccessText.setText(getString(R.string.un_reset_success));
        mBtnLoginImmediate.setText(R.string.un_login_immediate);
        mContractView = mNumberView.findViewById(R.id.view_contract);
        mIndacteView = rootView.findViewById(R.id.view_indacte);
        mNumberText = (TextView) mIndacteView.findViewById(R.id.text_editnum);
        mPassTextView = (TextView) mIndacteView.findViewById(R.id.text_setpass);
        mBtnSendCode = (Button) rootView.findViewById(R.id.btn_numviewsure);
        mEdtPhoneNum = (EditText) rootView.findViewById(R.id.edit_numviewedit);
        mEdtVerCode = (EditText) rootView.findViewById(R.id.edit_codeviewedit);
        mEdtPassword = (EditText) rootView.findViewById(R.id.edit_passviewpo);
        mEdtConfirm = (EditText) rootView.findViewById(R.id.edit_passviewpt);
        mBtnReSendCode = (Button) rootView.findViewById(R.id.btn_codeviewget);
        mBtnFind = (Button) rootView.findViewById(R.id.btn_passviewsure);
        mBtnSucess = (Button) rootView.findViewById(R.id.btn_success);

        mBtnFind.setText(getString(R.string.sure));

        // The contract row inside the number panel is hidden for this flow.
        mContractView.setVisibility(View.GONE);

        mPassTextView.setText(getString(R.string.un_reset_password));
        mTitlebar.setOnBackClickListener(this);
        mBtnSendCode.setOnClickListener(this);
        mBtnReSendCode.setOnClickListener(this);
        mBtnFind.setOnClickListener(this);
        mBtnSucess.setOnClickListener(this);
    }

    /**
     * Every panel is hidden and both step labels are disabled first, then exactly one panel is
     * restored. For example, status 1 shows the password panel and enables mPassTextView. The
     * success state also hides the step indicator. Any other value leaves only the indicator
     * visible, with both steps disabled.
     */
    private void changeView(int status){
        mNumberText.setEnabled(false);
        mPassTextView.setEnabled(false);
        mNumberView.setVisibility(View.GONE);
        mPassWordView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mIndacteView.setVisibility(View.VISIBLE);
        if (status == LOGIN_STATUS_MODE_CODE) {
            mNumberView.setVisibility(View.VISIBLE);
            mNumberText.setEnabled(true);
        } else if (status == LOGIN_STATUS_MODE_PASS) {
            mPassWordView.setVisibility(View.VISIBLE);
            mPassTextView.setEnabled(true);
        } else if (status == LOGIN_STATUS_MODE_SUCCESS) {
            mSuccessView.setVisibility(View.VISIBLE);
            mIndacteView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns. For example, code
     * "1234", password "abc" and confirm "abd" pass the three blank checks and stop at the
     * equality check with tip_code_not_same.
     */
    private void processReset(){
        String strCheckNum = mEdtVerCode.getText().toString();
        String strPassword = mEdtPassword.getText().toString();
        String strConfirm = mEdtConfirm.getText().toString();

        if(StringUtils.isBlank(strCheckNum)){
            toastMsg(R.string.register_login_verifyCode_null);
            return;
        }

        if(StringUtils.isBlank(strPassword)){
            toastMsg(R.string.tip_code_setting);
            return;
        }

        if(StringUtils.isBlank(strConfirm)){
            toastMsg(R.string.tip_code_confirm);
            return;
        }

        if(!strPassword.equals(strConfirm)){
            toastMsg(R.string.tip_code_not_same);
            return;
        }

        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), R.string.usr_resetting, false, null);
        mWaitingDialog.show();

    }

    /**
     * Only an exact empty string gets the "number empty" toast; whitespace-only text goes on to
     * PhoneHelper.isMobileNumber and is judged there.
     */
    private void processPhoneNumber(String phoneNum){
        if ("".equals(phoneNum)) {
            toastMsg(R.string.register_login_telephone_null);
        } else if (!PhoneHelper.isMobileNumber(phoneNum)) {
            toastMsg(R.string.register_login_telephone_wrong);
        } else {
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
                    R.string.fetching_code, false, null);
            mWaitingDialog.show();
            // The waiting dialog is shown before the request and dismissed first in the callback,
            // whatever the outcome; after that, a fragment already detached is left alone.
            AuthToken.instance().getSmsCode(phoneNum , "", new UITokenListener() {
                @Override
                public void onComplete(JSONObject rst) {
                    mWaitingDialog.dismiss();
                    // Once the fragment is detached, getResources and changeView must not be
                    // reached, so the callback returns here.
                    if (getActivity() == null) {
                        return;
                    }
                    String toastMsg = getResources().getString(
                            R.string.fetching_code_error);
                    try {
                        int errCode = rst.getInt("");
                        // Either of these two codes counts as a sent SMS: the user moves to the
                        // password panel and the 30-step countdown begins.
                        if (errCode == 103000 || errCode == 102000) {
                            changeView(LOGIN_STATUS_MODE_PASS);
                            startTimer();
                            return;
                        }else{
                            // Any other code stops a running countdown, and the toast text is
                            // built by ErrorMsgUtil from the code.
                            if(mTimerRecordDownTask != null){
                                mTimerRecordDownTask.cancel();
                            }
                        }

                        toastMsg = ErrorMsgUtil.generateErrorMsg(errCode, rst.getString(""));
                    } catch (JSONException e) {
                        if(mTimerRecordDownTask != null){
                            mTimerRecordDownTask.cancel();
                        }
                    }
                    toastMsg(toastMsg);
                }
            });
        }
    }

    private void toastMsg(int msgId){
        Toast.makeText(getContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    private void toastMsg(String strMsg){
        Toast.makeText(getContext(), strMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_numviewsure:
                mStrPhoneNum = mEdtPhoneNum.getText().toString();
                processPhoneNumber(mStrPhoneNum);
                break;
            case R.id.btn_passviewsure:
                processReset();
                break;
            case R.id.btn_success:
                goBack();
                break;
            case R.id.btn_codeviewget:
                processPhoneNumber(mStrPhoneNum);
                break;
        }
    }

    private void initTimer(){
        // Bound to the main looper so that messages coming from the Timer thread update the button
        // on the UI thread.
        mHandler = new TimeRecordHandler(Looper.getMainLooper());
        mTimer = new Timer();
    }

    /**
     * Each call creates a fresh task with a value of 30, run first at once and then every 1000 ms.
     * After onDestroy nulls mTimer, the check skips scheduling, because Timer.schedule throws on a
     * cancelled Timer.
     */
    private void startTimer(){
        mTimerRecordDownTask = new CommonTimeRecordTask(mHandler);
        mTimerRecordDownTask.setTimeValue(30);

        if(mTimer != null)
            mTimer.schedule(mTimerRecordDownTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A late SMS reply can still call startTimer; onDestroy sets mTimer to null so that call
        // does nothing.
        if (mTimerRecordDownTask != null) {
            mTimerRecordDownTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * An inner, non-static class, so it reads and writes the fragment's button and task fields
     * directly.
     */
    class TimeRecordHandler extends Handler {

        public TimeRecordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // countdown tick: obj holds the remaining seconds
                case 0:
                {
                    // The button text is prefix + seconds + suffix, so an obj of "25" is shown
                    // between the two resource strings, and the button stays disabled.
                    String strPrefix = getString(R.string.un_login_msgstart);
                    String strSuffix = getString(R.string.un_login_msgend);
                    String strNum = (String)msg.obj;
                    mBtnReSendCode.setText(strPrefix + strNum  + strSuffix);
                    mBtnReSendCode.setEnabled(false);
                }
                    break;
                // countdown finished
                case 1:
                    // At the end of the countdown the task is cancelled so it stops firing, and
                    // the button goes back to its clickable "get code" text.
                    if (mTimerRecordDownTask != null) {
                        mTimerRecordDownTask.cancel();
                    }
                    mBtnReSendCode.setText(R.string.un_versify_code);
                    mBtnReSendCode.setEnabled(true);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through goBack, the same as the title bar's back
        // action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_un_reset_password;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }
}
