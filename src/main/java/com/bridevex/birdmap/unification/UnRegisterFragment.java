/*
 * A registration flow in three stages on one screen. The first stage takes a phone number and an
 * agreement checkbox; the send button is enabled only while the box is checked. A valid number
 * requests an SMS code through AuthToken. Either of two accepted response codes moves the screen
 * to the code-and-password stage and starts a 30-step countdown. In the countdown,
 * CommonTimeRecordTask runs on mTimer and posts to TimeRecordHander on the main looper, which
 * updates and locks the resend button until the count ends. Submitting the password stage
 * validates the fields and shows a waiting dialog. The success stage's button goes back, and
 * onDestroy cancels the task and the timer.
 */
package com.bridevex.birdmap.unification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * Description:注册视图
 */

public class UnRegisterFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, MineTitleBarLayout.OnBackClickListener {
    public static String TAG_FRAGMENT = "UnRegisterFragment";
    private MineTitleBarLayout mTitlebar;
    private View mIncludeNum;
    private View mIncludepass;
    private View mSuccessView;
    private TextView mSuccessText;
    private View mLinearRegister;
    private View mIndecteView;
    private TextView mIndNumText;
    private TextView mIndPassText;

    private EditText mEdtPhoneNum;
    private EditText mEdtVerCode;
    private EditText mEdtPassword;
    private EditText mEdtConfirm;
    private Button mBtnSendCode;
    private Button mBtnCodeviewget;
    private Button mBtnPassviewsure;
    private CheckBox mCkboxAgreement;
    private TextView mTextContract;
    private Button mBtnSuccess;
    CustomWaitingDialog mWaitingDialog = null;
    private static final int LOGIN_STATUS_MODE_CODE = 0;
    private static final int LOGIN_STATUS_MODE_PASS = 1;
    private static final int LOGIN_STATUS_MODE_SUCCESS = 2;
    /**
     * A single Timer is shared by every countdown. It is created in initTimer, recreated on demand
     * in processPhoneNumber, and cancelled and nulled in onDestroy.
     */
    private Timer mTimer;
    private TimeRecordHander mHandler;
    /**
     * Holds the most recently scheduled countdown. The handler and the SMS callback use it to stop
     * or reset the count.
     */
    private CommonTimeRecordTask mTimeRecordTask;
    /**
     * The trimmed number from the first stage. The resend button reuses it instead of reading the
     * field again.
     */
    private String mPhoneNumber = "";

    public UnRegisterFragment() {
    }

    public static UnRegisterFragment newInstance() {
        return new UnRegisterFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_un_register;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        initView(view);
        initListener();
        // The timer and handler are created after the views, which they update.
        initTimer();
    }

    private void initView(View view) {

        mTitlebar = view.findViewById(R.id.rtitle);
        mIncludeNum = view.findViewById(R.id.edit_numview);
        mIncludepass = view.findViewById(R.id.edit_passview);
        mSuccessView = view.findViewById(R.id.register_successview);
        mSuccessText = mSuccessView.findViewById(R.id.texts_success);
        mLinearRegister = view.findViewById(R.id.wrapper_register);
        mIndecteView = view.findViewById(R.id.indicate_view);
        mIndNumText = mIndecteView.findViewById(R.id.text_editnum);
        mIndPassText = mIndecteView.findViewById(R.id.text_setpass);
        mEdtPhoneNum = mIncludeNum.findViewById(R.id.edit_numviewedit);
        mEdtVerCode = mIncludepass.findViewById(R.id.edit_codeviewedit);
        mEdtPassword = mIncludepass.findViewById(R.id.edit_passviewpo);
        mEdtConfirm = mIncludepass.findViewById(R.id.edit_passviewpt);
        mBtnSendCode = mIncludeNum.findViewById(R.id.btn_numviewsure);
        // The button starts disabled, and onCheckedChanged is the only place that enables it.
        mBtnSendCode.setEnabled(false);
        mBtnCodeviewget = mIncludepass.findViewById(R.id.btn_codeviewget);
        mBtnPassviewsure = mIncludepass.findViewById(R.id.btn_passviewsure);
        mCkboxAgreement = mIncludeNum.findViewById(R.id.check_numviewcheck);
        mTextContract = mIncludeNum.findViewById(R.id.txt_contract);
        mBtnSuccess = view.findViewById(R.id.btn_success);

        changeView(LOGIN_STATUS_MODE_CODE);
        mBtnPassviewsure.setText(getString(R.string.un_register_title));
        processContract();

    }

    private void initListener() {
        mBtnPassviewsure.setOnClickListener(this);
        mBtnCodeviewget.setOnClickListener(this);
        mBtnSendCode.setOnClickListener(this);
        mBtnSuccess.setOnClickListener(this);
        mTitlebar.setOnBackClickListener(this);

        mIncludeNum.setOnClickListener(this);
        mIncludepass.setOnClickListener(this);
        mSuccessView.setOnClickListener(this);

        mCkboxAgreement.setOnCheckedChangeListener(this);
    }

    /**
     * Colours, underlines and makes clickable the part of the agreement text from index 7 to its
     * end. For a 12-character string, characters 7 to 11 get all three spans. The resource must
     * have at least 7 characters, or setSpan throws IndexOutOfBoundsException.
     */
    private void processContract() {
        String strContract = getResources().getString(R.string.un_register_constract);
        final int strlength = strContract.length();
        final int clor = getResources().getColor(R.color.navi_start);
        SpannableString ss = new SpannableString(strContract);
        ss.setSpan(new ForegroundColorSpan(clor), 7, strlength, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        // 下划线
        UnderlineSpan mUnderlineSpan = new UnderlineSpan();
        ss.setSpan(mUnderlineSpan, 7, strlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 字体可点击事件
        ClickableSpan mClickSpan = new ClickableSpan() {
            // The base method applies the link colour and underline. Setting the colour afterwards
            // makes the clickable part keep the same colour as the ForegroundColorSpan.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(clor);
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getContext(), UserPermitAgreementActivity.class));
            }
        };

        ss.setSpan(mClickSpan, 7, strlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置内容
        mTextContract.setText(ss);
        // 设置点击后的颜色为透明
        mTextContract.setHighlightColor(Color.TRANSPARENT);
        // 开始响应点击事件
        mTextContract.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View view) {
        // Clicks on the three container views match no case and do nothing.
        switch (view.getId()) {
            case R.id.btn_numviewsure://下一步
                mPhoneNumber = mEdtPhoneNum.getText().toString().trim();
                processPhoneNumber(mPhoneNumber);
                break;
            case R.id.btn_passviewsure:
                processRegister();
                break;
            case R.id.btn_success://注册完成
                goBack();
                break;
            case R.id.btn_codeviewget://重新获取验证码
                // The resend uses the number saved at the first stage, so editing the number field
                // later has no effect here.
                processPhoneNumber(mPhoneNumber);
                break;

        }
    }

    /**
     * Same order as the other forms: verification code, password, confirmation, then an exact
     * equality check. The first failure toasts and returns.
     */
    private void processRegister() {

        String verCode = mEdtVerCode.getText().toString(),
                password = mEdtPassword.getText().toString(),
                confirm = mEdtConfirm.getText().toString();
        if (StringUtils.isBlank(verCode)) {
            toastMsg(R.string.register_login_verifyCode_null);
            return;
        }
        if (StringUtils.isBlank(password)) {
            toastMsg(R.string.tip_code_setting);
            return;
        }
        if (StringUtils.isBlank(confirm)) {
            toastMsg(R.string.tip_code_confirm);
            return;
        }
        if (!password.equals(confirm)) {
            toastMsg(R.string.tip_code_not_same);
            return;
        }
        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), R.string.usr_registering, false, null);
        mWaitingDialog.show();


    }

    /**
     * Resets all three stage views and the indicator state, then shows only the requested stage.
     * Any value other than the code and password modes shows the success view and hides the
     * register wrapper.
     */
    private void changeView(int viewstyle) {
        mIncludeNum.setVisibility(View.GONE);
        mIncludepass.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mLinearRegister.setVisibility(View.VISIBLE);
        mIndNumText.setEnabled(false);
        mIncludepass.setEnabled(false);
        if (viewstyle == LOGIN_STATUS_MODE_CODE) {
            mIncludeNum.setVisibility(View.VISIBLE);
            mIndNumText.setEnabled(true);
        } else if (viewstyle == LOGIN_STATUS_MODE_PASS) {
            mIncludepass.setVisibility(View.VISIBLE);
            mIndPassText.setEnabled(true);
        } else {
            mSuccessText.setText(getString(R.string.un_register_success));
            mSuccessView.setVisibility(View.VISIBLE);
            mLinearRegister.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.check_numviewcheck:
                mBtnSendCode.setEnabled(b);
                break;
        }
    }


    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread even though
     * the task runs on the Timer's own thread.
     */
    private void initTimer() {
        mTimer = new Timer();
        mHandler = new TimeRecordHander(Looper.getMainLooper());
    }

    class TimeRecordHander extends Handler {

        public TimeRecordHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonTimeRecordTask.TIME_RECORD_ON_MODE:
                    // For example, the value "29" shows as the start string + "29" + the end
                    // string, and the button stays disabled while the count runs.
                    String str_time = (String) msg.obj;
                    String str_start = getString(R.string.un_login_msgstart);
                    String str_end = getString(R.string.un_login_msgend);
                    mBtnCodeviewget.setText(str_start + str_time + str_end);
                    mBtnCodeviewget.setEnabled(false);
                    break;
                case CommonTimeRecordTask.TIME_RECORD_OFF_MODE:
                    if (mTimeRecordTask != null) {
                        // Cancelling stops later runs of this task only; the Timer stays usable
                        // for the next countdown.
                        mTimeRecordTask.cancel();
                    }
                    mBtnCodeviewget.setText(getString(R.string.un_register_getcode));
                    mBtnCodeviewget.setEnabled(true);
                    break;
            }

        }
    }

    /**
     * A new task is made each time because a TimerTask can be scheduled only once. The zero delay
     * shows 30 at once, then one tick per 1000 ms, so the off message arrives on the 31st run,
     * about 30 seconds later.
     */
    private void startTimer() {

        mTimeRecordTask = new CommonTimeRecordTask(mHandler);
        mTimeRecordTask.setTimeValue(CommonTimeRecordTask.TIME_RECORD_START_VALUE);
        mTimer.schedule(mTimeRecordTask, 0, CommonTimeRecordTask.TIME_RECORD_INTERVAL);

    }

    private void processPhoneNumber(String phoneNumber) {

        // onDestroy nulls the timer, so it is rebuilt here before any countdown might need it.
        if(mTimer == null) {
            mTimer = new Timer();
        }
        // Only an exactly empty number gets the "empty" toast. The caller has already trimmed the
        // text, so spaces alone also end up here.
        if ("".equals(phoneNumber)) {
            toastMsg(R.string.register_login_telephone_null);
        }else {
            boolean isMobile = PhoneHelper.isMobileNumber(phoneNumber);
            if(isMobile){
                mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
                        R.string.fetching_code,false, null);
                mWaitingDialog.show();
                // The dialog is shown before the request, and onComplete dismisses it first on
                // every path; after that, a fragment already detached is left alone.
                AuthToken.instance().getSmsCode(phoneNumber, "", new UITokenListener() {
                    @Override
                    public void onComplete(JSONObject response) {
                        mWaitingDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        String strMsg = getResources().getString(R.string.fetching_code_error);
                        try {
                            int nsuccessCode = response.getInt("");
                            // Either of these two codes switches to the password stage and starts
                            // the countdown. The return skips the error toast.
                            if(nsuccessCode == 103000 || nsuccessCode == 102000){
                                changeView(UnRegisterFragment.LOGIN_STATUS_MODE_PASS);
                                startTimer();
                                return;
                            }else{
                                // Otherwise, a countdown that is still running gets its value
                                // reset. Its next run then sends the off mode and re-enables the
                                // resend button.
                                if(mTimeRecordTask != null) {
                                    mTimeRecordTask.reSetValue();
                                }
                                // The message built by ErrorMsgUtil from the code and text
                                // replaces the default error text.
                                String errorMsg = response.getString("");
                                strMsg = ErrorMsgUtil.generateErrorMsg(nsuccessCode,errorMsg);
                            }

                        } catch (JSONException e) {
                            // A parse failure also resets any countdown. The toast below then
                            // shows the default fetching_code_error text.
                            if (mTimeRecordTask != null) {
                                mTimeRecordTask.reSetValue();
                            }
                        }
                        toastMsg(strMsg);
                    }
                });

            }else{
                toastMsg(R.string.register_login_telephone_wrong);
            }

        }
    }

    private void toastMsg(int strid) {
        Toast.makeText(getContext(), strid, Toast.LENGTH_SHORT).show();
    }

    private void toastMsg(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The task is cancelled before the timer, and the timer is nulled so that a later
        // processPhoneNumber creates a new one.
        if (mTimeRecordTask != null) {
            mTimeRecordTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes back and is reported as handled. Every other key goes to the base
        // class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

}
