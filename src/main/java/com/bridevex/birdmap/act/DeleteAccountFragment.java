/*
 * Runs the account deletion flow started by the confirm button, as a chain of callbacks. An order
 * status query runs first: status "0" opens CancelOrderDescriptionFragment with the server's
 * description, and any other status asks the user to confirm. A confirmed delete request that
 * returns error code 0 starts a logout through CMLoginManager. Only a successful logout wipes the
 * locally stored user data and leaves the screen. Both requests share one waiting dialog field,
 * and the logout callbacks depend on the logout dialog being built before quitLogin is called.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dm.DmHistory;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.delete_account.OrderResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.delete_account.DeleteAccountRequester;
import com.bridevex.birdmap.net.ap.requester.delete_account.QueryOrderResultRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.save.helper.DataBaseCookiHelper;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.searchhistory.SearchHistoryRecoder;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.ToastUtil;

import java.util.UUID;

/**
 * DeleteAccountFragment：删除个人数据fragment
 *
 */
public class DeleteAccountFragment extends BaseFragment implements View.OnClickListener, CMLoginManager.LoginOutCallback, MineTitleBarLayout.OnBackClickListener {
    public static String TAG_FRAGMENT = "DeleteAccountFragment";
    private MineTitleBarLayout mTitle;
    /**
     * Shared by the order query and the delete request. Each onUIStart builds it only if null, and
     * each onUIEnd dismisses it and sets it back to null, so each request gets a fresh dialog with
     * its own text.
     */
    private CustomWaitingDialog mWaitDialog;//发起请求等待滚动条
    /**
     * Built once on the first successful delete and then reused. Both logout callbacks dismiss it
     * without a null check, so it must exist before quitLogin runs.
     */
    private CustomWaitingDialog mLoginWaitDialog;//登出滚动条
    /**
     * Replaced each time an order query returns a non-"0" status.
     */
    private CustomSimpleDialog customSimpleDialog;


    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }


    @Override
    public int getLayoutResource() {
        return R.layout.frag_delete_person_data;
    }

    @Override
    public void onRootViewLayoutDone(View root, Bundle savedInstanceState) {
        // Views are wired here, after the root layout is done; initializeView is left empty.
        initView(root);
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {

    }

    /**
     * 初始化界面
     */
    private void initView(View contentView) {
        mTitle = (MineTitleBarLayout) contentView.findViewById(R.id.delete_account_title_bar_layout);
        View commit = contentView.findViewById(R.id.btn_confirm);
        mTitle.setOnBackClickListener(this);
        commit.setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Confirm does not delete directly; it starts the chain with the order query, which
        // decides whether deletion may be offered.
        switch (v.getId()) {
            case R.id.btn_confirm:
                //先查询订单状态
                requestOrderStatus();

                break;
            default:
                break;
        }
    }

    /**
     * 请求删除个人数据
     */
    private void requestDelteAccount() {
        // Declared final so the dialog's cancel listener can abort this same request.
        final DeleteAccountRequester deleteAccountRequester = new DeleteAccountRequester(getActivity());
        deleteAccountRequester.request(new ApHandlerListener<Context, Void>(getActivity()) {
            @Override
            public void onUIStart() {
                if (mWaitDialog == null) {
                    // Cancelling this waiting dialog aborts the delete request while it is
                    // running.
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.delete_user_ing, false, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            deleteAccountRequester.abort();
                        }
                    });
                }
                mWaitDialog.setCanceledOnTouchOutside(false);
                mWaitDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp response) {
                // Error code 0 counts as success. Any other code, or an exception in onUIError,
                // only shows the failure toast and leaves the user logged in.
                if (response.getErrorCode() == 0) {
                    ToastUtil.showShortToast(getActivity(), R.string.delete_user_success);
                    //删除成功后退出登录
                    if (mLoginWaitDialog == null) {
                        mLoginWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.outoflogin, false, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                    }
                    mLoginWaitDialog.setCanceledOnTouchOutside(false);
                    mLoginWaitDialog.show();
                    // Passes this fragment as the callback, so onLoginOutSuccess or
                    // onLoinOutFailed continues the flow.
                    CMLoginManager.instance().quitLogin(DeleteAccountFragment.this);

                } else {
                    ToastUtil.showShortToast(getActivity(), R.string.delete_user_faliure);
                }
            }

            @Override
            public void onUIError(Exception e, int status) {
                ToastUtil.showShortToast(getActivity(), R.string.delete_user_faliure);
            }

            @Override
            public void onUIEnd() {
                // Clearing the field means the next onUIStart builds a new dialog instead of
                // reusing this one with the wrong text.
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        });
    }


    /**
     * 查询订单状态
     */
    private void requestOrderStatus() {
        // Each query is built with a newly generated random UUID string, so no two queries share
        // that value.
        QueryOrderResultRequester requester = new QueryOrderResultRequester(getActivity(), UUID.randomUUID().toString());
        requester.request(new ApHandlerListener<Context, OrderResultBean>(getActivity()) {
            @Override
            public void onUIStart() {
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.qurey_order, false, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                }
                mWaitDialog.setCanceledOnTouchOutside(false);
                mWaitDialog.show();
            }

            @Override
            public void onUIError(Exception e, int status) {
                ToastUtil.showShortToast(getActivity(), R.string.delete_user_faliure);
            }

            @Override
            public void onUIFinished(HttpResponseAp<OrderResultBean> response) {
                // With no parsed body, nothing else happens; onUIEnd still dismisses the waiting
                // dialog.
                OrderResultBean input = response.getInput();
                if (input != null) {
                    // For example, status "0" opens the description screen with the server's
                    // description text, while "1" shows the continue/cancel dialog whose positive
                    // button calls requestDelteAccount.
                    if (input.getResultstatus().equals("0")) {
                        goFragment(CancelOrderDescriptionFragment.newInstance(input.getResultdesc()), CancelOrderDescriptionFragment.TAG_FRAGMENT, CancelOrderDescriptionFragment.TAG_FRAGMENT);

                    } else {
                        //订单信息满足注销条件，显示信息框
                        customSimpleDialog = CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.delete_account, R.string.delete_account_des, R.string.continue_delete, R.string.cancel_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //发出删除自己个人数据的请求
                                requestDelteAccount();
                            }
                        }, new DialogInterface.OnClickListener() {
                            // Cancelling only closes the dialog; no request is sent.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        customSimpleDialog.show();
                    }
                }
            }

            @Override
            public void onUIEnd() {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        });
    }

    /**
     * 清除本地存储的个人数据
     */
    private void clearUserData() {
        // 用户信息、导航起终点记录、搜索记录、收藏、路线、cookie、家和公司的位置、目的地记录以及SharedPreferences
        GetUserInfoHelper.getInstance().clearUserInfo();
        NaviFromToHistoryRecorder.instance().clearHistory();
        SearchHistoryRecoder.getInstance().clearHistory();
        FavoriteDataBaseHelper.newInstance().clear();
        RouteLineSaveDataService.newInstance().deleteAll();
        DataBaseCookiHelper.getHCInstance(getActivity()).delSaveCookie();
        // Passing null resets the saved home and company locations.
        BaseActivity.SetMyHome(getActivity(), null);
        BaseActivity.SetMyCompany(getActivity(), null);
        // Only the destination history stored under the "WhereYou" key is cleared here.
        DmHistory.getInstance(getActivity()).clearHistory("WhereYou");
        // Every entry of the preferences file named "SharedPreferences" is removed. commit writes
        // synchronously, so the file is already empty when the caller goes back.
        SharedPreferences sp = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.commit();
    }

    @Override
    public void onGoBack() {
        this.goBack();
    }

    /**
     * Local data is wiped only after the logout succeeds. The dialog is dismissed after the wipe,
     * so it stays on screen while the data is cleared, and then the screen is left.
     */
    @Override
    public void onLoginOutSuccess() {
        //清除本地个人数据
        clearUserData();
        //清除完个人数据之后回退
        mLoginWaitDialog.dismiss();
        this.goBack();
    }

    /**
     * By this point the delete request has already succeeded, but local data stays and the
     * fragment remains open; only the dialog is closed.
     */
    @Override
    public void onLoinOutFailed() {
        //登出失败，关闭等待框
        mLoginWaitDialog.dismiss();
    }
}
