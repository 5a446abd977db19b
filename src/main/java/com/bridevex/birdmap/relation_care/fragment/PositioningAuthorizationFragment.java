/*
 * Shows the positioning authorization state of one child relation and lets the user refresh it,
 * re-add it, delete it or open the terms. Arguments from newInstance are copied into mChildrenInfo
 * in onViewCreated; after a forced login the fragment queries the status, first checking the
 * relation against the child list when the host reports a push launch. refreshAuthInfo then turns
 * the status code into one visible panel, the step row driven by activeAuthStep, and the button
 * states. In sample mode fixed fake data replaces the network, clicks are ignored, and a guide
 * mask can be shown. Several callbacks cast the host to ReportEmergencyActivity, so the fragment
 * must live inside that activity.
 */
package com.bridevex.birdmap.relation_care.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cache.RelationGuideCheck;
import com.bridevex.birdmap.date.Duration;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.relation_care.RelationCareTermsActivity;
import com.bridevex.birdmap.relation_care.ReportEmergencyActivity;
import com.bridevex.birdmap.relation_care.constants.FakeData;
import com.bridevex.birdmap.relation_care.interfaces.IMaskViewListenner;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 携带参数:
 * {@link ChildListInfo.ChildrenBean mChildrenBean}
 * {@link boolean sample}
 */
public class PositioningAuthorizationFragment extends Fragment implements View.OnClickListener, IMaskFragment {

    /**
     * 是否是演示模式
     */
    private static final String BUNDLE_KEY_SAMPLE = "PositioningAuthorization.sample";

    /**
     * Bundle key for the ChildListInfo.ChildrenBean that identifies the relation to show; it is
     * read only when sample mode is off.
     */
    private static final String BUNDLE_KEY_INFO = "PositioningAuthorization.info";
    private TextView mTxtExpire;
    private TextView mTxtExpireDay;
    private TextView mTxtAuthInfoTitle;
    private TextView mTxtAuthInfoDetail;
    private View mOverTimeLogo;
    private View mBtnDelete, mBtnReAdd, mBtnRefresh, mBtnReadTerms;
    private View mMarkApp, mMarkMsg, mMarkPhoneApply, mMarkPhoneSure;
    private TextView mTxtStateAppAuth, mTxtStatePhoneApply, mTxtStateMsg, mTxtStatePhoneSure;
    private View mWrapperfail;
    private View mWrapperSuccess;
    private View mWrapperAuthing;
    private View mWrapperReqError;
    private TextView mFailText;
    private View mInfoWrapper;
    private View mCtrlWrapper;
    private View mAuthStepApp, mAuthStepPhoneApply, mAuthStepMsg, mAuthStepPhoneSure, mAuthStepComplete;
    private ProgressBar mWaitingBar;
    /**
     * Set in onAttach only when the host context implements the interface, otherwise it stays
     * null.
     */
    IMaskViewListenner mMaskListenner;

    /**
     * These three lists are index-aligned by initAuthStep: index 0 is the app step and index 1 the
     * phone-confirm step. mStepViews also has a third entry for the complete step, which has no
     * mark or state text.
     */
    private List<View> mStepViews = new ArrayList<>();
    private List<View> mStepMarks = new ArrayList<>();
    private List<TextView> mStepStates = new ArrayList<>();

    /**
     * Only used by showWaitingDialog and dismissWaitingDialog, which keep at most one waiting
     * dialog on screen at a time.
     */
    private CustomWaitingDialog mWaitingDialog = null;

    /**
     * Starts empty, gets its identity fields from the arguments, and is then replaced as a whole
     * by each successful status query or by the fake child in sample mode.
     */
    private ChildInfo mChildrenInfo = new ChildInfo();
    /**
     * True when the fragment runs in demonstration mode; set from the arguments in
     * handleArguments.
     */
    private boolean mSample = false;


    /**
     * Private so callers must use newInstance; the lint annotation silences the check that expects
     * a public no-argument fragment constructor.
     */
    @SuppressLint("ValidFragment")
    private PositioningAuthorizationFragment() {
    }

    /**
     * Stores the bean and the sample flag in the arguments bundle rather than in fields, so
     * handleArguments can read them again when the framework recreates the fragment.
     */
    public static final PositioningAuthorizationFragment newInstance(ChildListInfo.ChildrenBean info, boolean sample) {
        PositioningAuthorizationFragment fragment = new PositioningAuthorizationFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_INFO, info);
        bundle.putBoolean(BUNDLE_KEY_SAMPLE, sample);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check keeps a host without the mask interface from failing here; showMask
        // is the only user of the listener.
        if (context instanceof IMaskViewListenner) {
            mMaskListenner = (IMaskViewListenner) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_positioning_authorization, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initAuthStep and the status request below, because both the sample flag
        // and the relation id used by the request come from the arguments.
        handleArguments(getArguments());
        mWrapperfail = view.findViewById(R.id.autorization_include_fail);
        mWrapperSuccess = view.findViewById(R.id.autorization_include_success);
        mWrapperAuthing = view.findViewById(R.id.autorization_include_text);
        mWrapperReqError = view.findViewById(R.id.req_failed_layout);
        mInfoWrapper = view.findViewById(R.id.infoWrapper);
        mCtrlWrapper = view.findViewById(R.id.ctrl_wrapper);

        mBtnReAdd = view.findViewById(R.id.btn_readd_authority);
        mBtnDelete = view.findViewById(R.id.btn_delete_authority);
        mBtnReadTerms = view.findViewById(R.id.read_service_item);
        mFailText = (TextView) view.findViewById(R.id.authorization_failed_text);

        mWaitingBar = (ProgressBar) view.findViewById(R.id.waitingBar);
        mBtnRefresh = view.findViewById(R.id.btnRefresh);
        mTxtExpire = (TextView) view.findViewById(R.id.txtExpireTime);

        mOverTimeLogo = view.findViewById(R.id.overTimeLogo);

        mTxtAuthInfoTitle = (TextView) view.findViewById(R.id.txtAuthInfoTitle);
        mTxtAuthInfoDetail = (TextView) view.findViewById(R.id.txtAuthInfoDetail);

        mMarkApp = view.findViewById(R.id.mkStepAppAuth);
        mMarkPhoneApply = view.findViewById(R.id.mkStepPhoneApply);
        mMarkMsg = view.findViewById(R.id.mkStepMsgApply);
        mMarkPhoneSure = view.findViewById(R.id.mkStepPhoneSure);

        mTxtStateAppAuth = (TextView) view.findViewById(R.id.stateAppAuth);
        mTxtStatePhoneApply = (TextView) view.findViewById(R.id.statePhoneApply);
        mTxtStateMsg = (TextView) view.findViewById(R.id.stateMsgApply);
        mTxtStatePhoneSure = (TextView) view.findViewById(R.id.statePhoneSure);
        mTxtExpireDay = (TextView) view.findViewById(R.id.txtExpireDay);

        mAuthStepApp = view.findViewById(R.id.wrapperStepAppAuth);
        mAuthStepPhoneApply = view.findViewById(R.id.wrapperStepPhoneApply);
        mAuthStepMsg = view.findViewById(R.id.wrapperStepMsgApply);
        mAuthStepPhoneSure = view.findViewById(R.id.wrapperStepPhoneSure);
        mAuthStepComplete = view.findViewById(R.id.wrapperStepComplete);
        // The complete step starts disabled; activeAuthStep enables it only when the step index
        // reaches 2.
        mAuthStepComplete.setEnabled(false);

        mBtnReadTerms.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnReAdd.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);

        // SRC_IN tints every opaque pixel of the spinner drawable with the sky blue color.
        mWaitingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),
                R.color.common_sky_blue), PorterDuff.Mode.SRC_IN);

        initAuthStep();

        // 刷新状态
        if (mChildrenInfo.getRelationid() >= 0) {
            // The status request runs only after a forced login. If the host says it was opened
            // from a push, requestListInfo first confirms that the relation still exists. If login
            // fails, the host activity is closed.
            CMLoginManager.instance().forceLogin(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    if (((ReportEmergencyActivity) getActivity()).isIsPush()) {
                        requestListInfo();
                    } else {
                        requestAuthStatus();
                    }
                }

                @Override
                public void onLoginFailed(LogInStatus status) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fetches the user's child list and looks for an entry whose relation id equals
     * mChildrenInfo's. When it is found, the status query runs; otherwise a toast is shown and the
     * host goes back. A response with a nonzero error code does nothing here.
     */
    private void requestListInfo() {
        RelationCareService.childrenList(getActivity())
                .request(new RelationCareListener<Context, ChildListInfo>(getActivity()) {

                    @Override
                    public void onUIFinished(HttpResponseAp<ChildListInfo> ap) {
                        if (ap.getErrorCode() == 0) {
                            boolean find = false;
                            // The loop keeps going after a match, so find only records whether any
                            // entry matched.
                            for (ChildListInfo.ChildrenBean cb : ap.getInput().getChildren()) {
                                if (cb.getRelationid() == mChildrenInfo.getRelationid()) {
                                    find = true;
                                }
                            }
                            if (find) {
                                requestAuthStatus();
                            } else {
                                Toast.makeText(getActivity(), R.string.relation_no_match_phone, Toast.LENGTH_SHORT).show();
                                ((ReportEmergencyActivity) getActivity()).onGoBack();
                            }
                        }
                    }

                    @Override
                    public void errorOperation() {
                        this.showToast(R.string.net_device_error);
                    }

                    private void errorToast() {
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // In sample mode every button is inert, so the demonstration never reaches the network.
        if (mSample) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnRefresh:
                requestAuthStatus();
                break;
            case R.id.btn_readd_authority: {
                reAddWithTip();
            }
            break;
            case R.id.btn_delete_authority: {
                delChild();
            }
            break;
            case R.id.read_service_item: {
                RelationCareTermsActivity.openMe(getActivity(), false);
            }
            break;
        }
    }

    /**
     * Called by the host when the mask may be shown; outside sample mode it does nothing.
     */
    @Override
    public void readyShowMask() {
        if (mSample) {
            showMask();
        }
    }

    /**
     * Runs the guide check off the main thread. onPostExecute runs on the UI thread, and only when
     * the check returns false does it ask the host to draw the auth mask around the re-add button
     * and the success panel.
     */
    private void showMask() {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return RelationGuideCheck.instance().authCheck();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (!aBoolean) {
                    mMaskListenner.onAuthMaskShow(mBtnReAdd, mWrapperSuccess);
                }
            }
        }.execute();
    }

    /**
     * The lists are cleared first, so calling this again does not add duplicate entries and break
     * the index alignment that activeAuthStep relies on. Each state TextView's tag holds the text
     * shown once that step is passed. Only the app and phone-confirm steps are registered; the
     * phone-apply and message views are looked up but left out of the lists.
     */
    private void initAuthStep() {
        mStepMarks.clear();
        mStepViews.clear();
        mStepStates.clear();
        mStepMarks.add(mMarkApp);
        mStepMarks.add(mMarkPhoneSure);

        mTxtStateAppAuth.setTag(getString(R.string.relation_auth_complete));
        mStepStates.add(mTxtStateAppAuth);
        mTxtStatePhoneSure.setTag(getString(R.string.relation_auth_answer));
        mStepStates.add(mTxtStatePhoneSure);
        mStepViews.add(mAuthStepApp);
        mStepViews.add(mAuthStepPhoneSure);
        mStepViews.add(mAuthStepComplete);
    }

    /**
     * Resets every mark, step view and state label, then walks steps 0..step. Earlier steps get
     * enabled, their mark activated, and their tag text shown. The current step is activated when
     * not waiting, or gets its mark activated when waiting, and its label reads "doing" or
     * "refuse". Example step 1, waiting: step 0 shows the complete tag with its mark on; step 1 is
     * enabled with its mark on and reads doing. With step 2 both labels show their tags and the
     * complete view is activated. A step of -1 only resets. The step must not exceed 2, the last
     * index of mStepViews.
     */
    private void activeAuthStep(int step, boolean waiting) {
        for (View view : mStepMarks) {
            view.setActivated(false);
        }

        for (View view : mStepViews) {
            view.setEnabled(false);
            view.setActivated(false);
        }

        for (TextView textView : mStepStates) {
            textView.setVisibility(View.GONE);
        }

        for (int idx = 0; idx <= step; idx++) {
            mStepViews.get(idx).setEnabled(true);
            if (idx < step) {
                mStepStates.get(idx).setVisibility(View.VISIBLE);
                mStepStates.get(idx).setText((CharSequence) mStepStates.get(idx).getTag());
                mStepMarks.get(idx).setActivated(true);
            }
            if (idx == step) {
                if (!waiting) {
                    mStepViews.get(idx).setActivated(true);
                }
                // The bounds checks are needed because mStepMarks and mStepStates have two entries
                // while step may be 2, the index of the complete view.
                if (waiting && idx < mStepMarks.size()) {
                    mStepMarks.get(idx).setActivated(true);
                }

                if (idx < mStepStates.size()) {
                    TextView tv = mStepStates.get(idx);
                    tv.setVisibility(View.VISIBLE);
                    if (waiting) {
                        tv.setText(R.string.relation_auth_doing);
                    } else {
                        tv.setText(R.string.relation_auth_refuse);
                    }
                }
            }
        }
    }

    /**
     * Maps mChildrenInfo.getAuthStatus() to the screen. It first hides every panel and then makes
     * exactly one of success, fail or authing visible, plus any step progress, title, icon and
     * detail text for that code.
     */
    private void refreshAuthInfo() {

        Date dto = new Date();
        Duration duration = TimeInfoUtil.generateRemaningTime(mChildrenInfo.getCreatedtime(), dto);
        if (duration.toHour() < 24) {
            String remaining = TimeInfoUtil.convertDoubleFormatTime(duration.getHour()) + ":"
                    + TimeInfoUtil.convertDoubleFormatTime(duration.getMinute()) + ":"
                    + TimeInfoUtil.convertDoubleFormatTime(duration.getSecond());
        }

        // Everything is hidden and the detail text cleared first, so nothing from an earlier
        // status stays visible after a refresh.
        mWrapperfail.setVisibility(View.GONE);
        mWrapperSuccess.setVisibility(View.GONE);
        mWrapperAuthing.setVisibility(View.GONE);
        mWrapperReqError.setVisibility(View.GONE);
        mOverTimeLogo.setVisibility(View.GONE);
        mTxtAuthInfoTitle.setVisibility(View.GONE);
        mTxtAuthInfoDetail.setText("");
        // Both action buttons are disabled while getFrozenPeriod() equals 1. Status 5 below
        // disables them as well, whatever that value is.
        mBtnReAdd.setEnabled(mChildrenInfo.getFrozenPeriod() != 1);
        mBtnDelete.setEnabled(mChildrenInfo.getFrozenPeriod() != 1);

        Log.i("fzm", "mChildrenInfo.getAuthStatus():" + mChildrenInfo.getAuthStatus());

        switch (mChildrenInfo.getAuthStatus()) {
            // Success panel: shows the expiry date, and shows a days-left line only when fewer
            // than 7 days remain. It also re-enables the host's tabs.
            case 0:
                mWrapperSuccess.setVisibility(View.VISIBLE);
                String str = generateTimeInfo(mChildrenInfo.getExpiredtime());
                mTxtExpire.setText(getString(R.string.authed_validity_tip, str));

                Duration extireDto = TimeInfoUtil.generateRemaningTime(mChildrenInfo.getExpiredtime(), new Date());
                // Example: toDay() of 4.5 gives day 3.5, which is above 1, so the text uses
                // (int)(4.5 + 1) = 5. toDay() of 1.5 gives day 0.5, so the one-day text is used.
                // Every value below 2 days therefore shows the one-day text.
                if (extireDto.toDay() < 7) {
                    float day = extireDto.toDay() - 1;
                    if ((day) <= 1) {
                        mTxtExpireDay.setText(getString(R.string.auth_expire_one_day));
                    } else {
                        mTxtExpireDay.setText(getString(R.string.auth_expire_day, (int) (extireDto.toDay() + 1)));
                    }
                } else {
                    mTxtExpireDay.setText("");
                }


                ((ReportEmergencyActivity) getActivity()).setTabEnable(true);
                break;
            case 1:
                mWrapperfail.setVisibility(View.VISIBLE);
                mFailText.setText(R.string.authorization_failed);
                break;
            // Step row at step 1 while waiting, with the in-progress title and icon.
            case 401:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                activeAuthStep(1, true);
                mTxtAuthInfoTitle.setVisibility(View.VISIBLE);
                mTxtAuthInfoTitle.setText(R.string.auth_tlt);
                // getResources() needs the fragment to be attached, and this code can run from a
                // network callback after detachment, so the icon is set only while isAdded() is
                // true.
                if (isAdded()) {
                    mTxtAuthInfoTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_authing), null, null, null);
                }
                break;
            // 201 and 301 show the same in-progress title as 401 but do not call activeAuthStep,
            // so the step row keeps whatever state it already had.
            case 201:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                mTxtAuthInfoTitle.setVisibility(View.VISIBLE);
                mTxtAuthInfoTitle.setText(R.string.auth_tlt);
                if (isAdded()) {
                    mTxtAuthInfoTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_authing), null, null, null);
                }
                break;
            case 301:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                mTxtAuthInfoTitle.setVisibility(View.VISIBLE);
                mTxtAuthInfoTitle.setText(R.string.auth_tlt);
                if (isAdded()) {
                    mTxtAuthInfoTitle.setCompoundDrawablesWithIntrinsicBounds(
                            getActivity().getResources().getDrawable(R.drawable.icon_authing),
                            null, null, null);
                }
                break;
            // Step row at step 2, not waiting, with the refused title. The detail string is
            // formatted with getOdd_add_num().
            case 402:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                activeAuthStep(2, false);
                mTxtAuthInfoTitle.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    mTxtAuthInfoTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.refuse_author), null, null, null);
                }
                mTxtAuthInfoTitle.setText(R.string.auth_refuse_temp_tlt);
                mTxtAuthInfoDetail.setText(getString(R.string.auth_refuse_temp_desc, mChildrenInfo.getOdd_add_num()));  //剩余机会时间
                break;
            // Same title and detail as 402 but without touching the step row.
            case 302:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                mTxtAuthInfoTitle.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    mTxtAuthInfoTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.refuse_author), null, null, null);
                }
                mTxtAuthInfoTitle.setText(R.string.auth_refuse_temp_tlt);
                mTxtAuthInfoDetail.setText(getString(R.string.auth_refuse_temp_desc, mChildrenInfo.getOdd_add_num()));
                break;
            // Like 402 but the step row stops at step 1, so that step is activated and its label
            // reads refuse.
            case 202:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                activeAuthStep(1, false);
                mTxtAuthInfoTitle.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    mTxtAuthInfoTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.refuse_author), null, null, null);
                }
                mTxtAuthInfoTitle.setText(R.string.auth_refuse_temp_tlt);
                mTxtAuthInfoDetail.setText(getString(R.string.auth_refuse_temp_desc, mChildrenInfo.getOdd_add_num()));  //剩余机会时间
                break;
            // Same step row as 402 but with the permanent refusal texts, and both buttons disabled
            // after the frozen-period setting above.
            case 5:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                activeAuthStep(2, false);
                mTxtAuthInfoTitle.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    mTxtAuthInfoTitle.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.refuse_author), null, null, null);
                }
                mTxtAuthInfoTitle.setText(R.string.auth_refuse_forever_tlt);
                mTxtAuthInfoDetail.setText(R.string.auth_refuse_forever_desc);
                mBtnReAdd.setEnabled(false);
                mBtnDelete.setEnabled(false);
                break;
            // Overtime logo and text; step -1 leaves the whole step row reset.
            case 2:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                mOverTimeLogo.setVisibility(View.VISIBLE);
                mOverTimeLogo.setBackgroundResource(R.drawable.overtime);
                mTxtAuthInfoDetail.setText(R.string.auth_overtime);  //超时
                activeAuthStep(-1, false);
                break;
            // Expired logo with the expiry time formatted by generateTimeInfo; the step row is
            // reset as in case 2.
            case 3:
                mWrapperAuthing.setVisibility(View.VISIBLE);
                activeAuthStep(-1, false);
                mOverTimeLogo.setBackgroundResource(R.drawable.outtime);
                mOverTimeLogo.setVisibility(View.VISIBLE);
                String exprireTime = generateTimeInfo(mChildrenInfo.getExpiredtime());
                mTxtAuthInfoDetail.setText(getString(R.string.auth_outoftime, exprireTime)); //授权失效
                break;
            // Fail panel whose text includes the formatted getUpdatedtime() value.
            case 4:
                mWrapperfail.setVisibility(View.VISIBLE);
                String revocationTime = generateTimeInfo(mChildrenInfo.getUpdatedtime());
                mFailText.setText(getString(R.string.auth_revocation, revocationTime)); //撤销授权
                break;
            // Any other code shows the fail panel without setting mFailText, so it keeps whatever
            // text it already had.
            default:
                mWrapperfail.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Thin wrapper that passes the raw time string to TimeInfoUtil.generateTimeInfo.
     */
    private String generateTimeInfo(String htime) {
        return TimeInfoUtil.generateTimeInfo(htime);
    }

    /**
     * In sample mode this swaps in the fake child and redraws without a request. Otherwise it
     * queries the relation by id and hides the info and control areas behind the spinner for the
     * whole request. mChildrenInfo is replaced and redrawn only when the response error code is 0,
     * so on any other code the previous screen stays.
     */
    private void requestAuthStatus() {
        if (mSample) {
            mChildrenInfo = FakeData.FAKE_CHILD;
            refreshAuthInfo();
            return;
        }
        RelationCareService.queryChild(getActivity(), mChildrenInfo.getRelationid())
                .request(new RelationCareListener<Activity, ChildInfo>(getActivity()) {
                    @Override
                    public void onUIStart() {
                        super.onUIStart();
                        mInfoWrapper.setVisibility(View.GONE);
                        mCtrlWrapper.setVisibility(View.GONE);
                        mWaitingBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onUIFinished(HttpResponseAp<ChildInfo> ap) {
                        if (ap.getErrorCode() == 0) {
                            mChildrenInfo = ap.getInput();
                            refreshAuthInfo();
                        }
                    }

                    @Override
                    public void onUIEnd() {
                        super.onUIEnd();
                        mInfoWrapper.setVisibility(View.VISIBLE);
                        mCtrlWrapper.setVisibility(View.VISIBLE);
                        mWaitingBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void errorOperation() {
                        this.showToast(R.string.net_device_error);
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * Copies only the relation id, names, auth status and auth description. Times and the frozen
     * period stay at the ChildInfo defaults until a status query or the fake child replaces the
     * whole object. With no arguments, mChildrenInfo stays empty and mSample stays false.
     */
    private void handleArguments(Bundle args) {
        if (args != null) {
            mSample = args.getBoolean(BUNDLE_KEY_SAMPLE);
            ChildListInfo.ChildrenBean cb;
            if (mSample) {
                cb = FakeData.FAKE_CHILDREN_DATA;
            } else {
                cb = args.getParcelable(BUNDLE_KEY_INFO);
            }
            mChildrenInfo.setRelationid(cb.getRelationid());
            mChildrenInfo.setChildName(cb.getChildName());
            mChildrenInfo.setChildAlias(cb.getChildAlias());
            mChildrenInfo.setAuthStatus(cb.getAuthStatus());
            mChildrenInfo.setAuthDesc(cb.getAuthDesc());
        }
    }

    /**
     * Asks for confirmation, with the negative button highlighted, before deleting the relation.
     * Success, or the listener's normal-error path, broadcasts the local "RelationCare.update"
     * intent and closes the host, so any receiver registered for it can reload its list.
     */
    private void delChild() {
        CustomSimpleDialog ad = CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.caution, R.string.relation_del_tip,
                R.string.cancel, R.string.sure,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RelationCareService.delChild(getActivity(), mChildrenInfo.getRelationid())
                                .request(new RelationCareListener<Activity, Void>(getActivity()) {

                                    @Override
                                    public void errorOperation() {
                                        this.showToast(R.string.net_device_error);
                                    }

                                    @Override
                                    public void onUIFinished(HttpResponseAp<Void> ap) {
                                        if (ap.getErrorCode() == 0) {
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("RelationCare.update"));
                                            getActivity().finish();
                                        }
                                    }

                                    @Override
                                    public void normalErrorOpration() {
                                        super.normalErrorOpration();
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("RelationCare.update"));
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }.setDialogMsgId(R.string.relation_deling));
                    }
                });
        ad.activeButton(DialogInterface.BUTTON_NEGATIVE);
        ad.show();
    }

    /**
     * Confirmation dialog for re-adding, with the positive button highlighted; confirming calls
     * reAuth.
     */
    private void reAddWithTip() {
        CustomSimpleDialog ad = CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.alert_tip, R.string.relation_readd_tip,
                R.string.cancel, R.string.sure,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reAuth();
                    }
                });
        ad.activeButton(DialogInterface.BUTTON_POSITIVE);
        ad.show();
    }

    /**
     * Requests a re-add of the relation. On error code 0 it shows a toast and re-queries the
     * status, so the screen shows the new step state. A nonzero code shows the network error
     * toast. The normal-error path broadcasts "RelationCare.update" and closes the host, the same
     * as in delChild.
     */
    public void reAuth() {
        RelationCareService.reAddChild(getActivity(), mChildrenInfo.getRelationid()).request(new RelationCareListener<Activity, Void>(getActivity()) {
            @Override
            public void onUIFinished(HttpResponseAp<Void> ap) {
                if (ap.getErrorCode() == 0) {
                    Toast.makeText(getActivity(), R.string.relation_readd_ok, Toast.LENGTH_SHORT).show();
                    requestAuthStatus();
                } else {
                    errorOperation();
                }
            }

            @Override
            public void normalErrorOpration() {
                super.normalErrorOpration();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("RelationCare.update"));
                getActivity().finish();
            }

            @Override
            public void otherOpration() {
                super.otherOpration();
            }

            @Override
            public void errorOperation() {
                this.showToast(R.string.net_device_error);
            }

            @Override
            public void cancel() {

            }
        }.setDialogMsgId(R.string.relationcare_adding_child));
    }

    /**
     * A new dialog is built only when none exists or the last one is no longer showing, so
     * repeated calls do not stack dialogs.
     */
    private void showWaitingDialog(@StringRes int resId, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), resId, cancelable, listener);
            mWaitingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was built or the last one is already dismissed.
     */
    private void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

}
