/*
 * Account settings page with two rows added in code to the setting_view container: one deletes
 * personal data, the other opens RevocationFragment. Deleting first forces a login, then fetches a
 * token for the logged-in number while a non-cancellable waiting dialog is shown. tokenListener
 * closes the dialog and either opens DeleteAccountFragment or shows the error text. The dialog
 * field is shared between the click handler, the login callbacks and tokenListener.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.CMTokenManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class AccountSettingFragment extends BaseFragment implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener {
    public static String TAG_FRAGMENT = "AccountSettingFragment";
    /**
     * Created lazily on the first delete click and reused afterwards; the user cannot dismiss it,
     * so only the login or token callbacks close it.
     */
    private CustomWaitingDialog mWaitDialog;
    public static AccountSettingFragment newInstance()
    {
        return new AccountSettingFragment();
    }

    /**
     * The rows are built here rather than in initializeView, which stays empty.
     */
    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        initView(rootView);
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {

    }

    private void initView(View rootView)
    {
        MineTitleBarLayout titleBarLayout = (MineTitleBarLayout) rootView.findViewById(R.id.account_setting_layout);
        titleBarLayout.setOnBackClickListener(this);

        // Rows appear in the order they are added: delete first, then revocation.
        LinearLayout batteryLayout = (LinearLayout) rootView.findViewById(R.id.setting_view);

        addDeleteAccountSettingView(batteryLayout);
        addRevocationSettingView(batteryLayout);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_account_setting;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back id is handled through goBack, the same as onGoBack from the title bar.
            case R.id.title_goback:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    private void addDeleteAccountSettingView(LinearLayout eleLayout){

        SettingItemView batteryView = new SettingItemView(getContext());
        batteryView.setTopViewVisible(false);
        batteryView.setTextTopText(R.string.delete_person_data);
        batteryView.setRdlvImageLeftVisibity(View.GONE);
        batteryView.setPlaceViewVisibility(View.INVISIBLE);

        batteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Building the dialog before forceLogin ensures that the callbacks below find it
                // non-null.
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text, false, null);
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(false);
                }

                CMLoginManager.instance().forceLogin(new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        String msisdn = CMLoginManager.instance().getMsisdn();
                        // The dialog is shown only when a number is known, but the token fetch
                        // runs in either case, and tokenListener dismisses the dialog whether or
                        // not it was shown.
                        if (!TextUtils.isEmpty(msisdn)) {
                            mWaitDialog.show();
                        }
                        CMTokenManager.instance().autoFetch(msisdn, new tokenListener());
                    }

                    @Override
                    public void onLoginFailed(LogInStatus failedStatus) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                    }
                });

            }
        });
        eleLayout.addView(batteryView);
    }

    private void addRevocationSettingView(LinearLayout eleLayout){

        SettingItemView batteryView = new SettingItemView(getContext());
        batteryView.setTopViewVisible(false);
        batteryView.setTextTopText(R.string.revocation);
        batteryView.setRdlvImageLeftVisibity(View.GONE);
        batteryView.setPlaceViewVisibility(View.INVISIBLE);

        batteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's TAG_FRAGMENT is passed as both tag arguments to goFragment.
                goFragment(RevocationFragment.newInstance(), RevocationFragment.TAG_FRAGMENT, RevocationFragment.TAG_FRAGMENT);

            }
        });
        eleLayout.addView(batteryView);
    }

    /**
     * An inner, non-static class, so its callbacks can reach mWaitDialog and goFragment of the
     * enclosing fragment.
     */
    class tokenListener implements CMTokenManager.CMTokenListener {

        @Override
        public void onSuccess(String tonkenString) {
            mWaitDialog.dismiss();
            goFragment(DeleteAccountFragment.newInstance(), DeleteAccountFragment.TAG_FRAGMENT, DeleteAccountFragment.TAG_FRAGMENT);
        }

        @Override
        public void onError(int errCode, String desc) {
            mWaitDialog.dismiss();
            // Shows the description returned by the token service as a short toast.
            Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
        }

    }
}
