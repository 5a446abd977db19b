/*
 * A two-step screen for changing the password. The number view is shown first, and once the
 * entered text passes PhoneHelper.isMobileNumber, changeView swaps in the password view. That view
 * reads the old, new and confirmation passwords and checks them in order. The first failing check
 * shows a toast and stops. When every check passes, a waiting dialog is shown. Both steps are
 * driven from onClick, and the indicator texts mark which step is current.
 */
package com.bridevex.birdmap.unification;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.util.PhoneHelper;

/**
 * Description:修改密码
 */

public class UnChangePasswordFragment extends BaseFragment implements View.OnClickListener,MineTitleBarLayout.OnBackClickListener{
    public static String FRAG_TAG = "UnChangePasswordFragment";
    private  MineTitleBarLayout mTtitlebar;

    private static final int CHANGE_PASSWORD_MODE_NUMBER = 0;
    private static final int CHANGE_PASSWORD_MODE_PASSWORD = 1;

    private View mNumView,mPasswordView;
    private View mContractView;
    private Button mBtnNumviewsure;
    private View mIndacteview;
    private TextView mNumberText,mPassText;

    private EditText mEditNumber;
    private EditText mEditOldPassword;
    private EditText mEditNewPassword;
    private EditText mEditConfirmPassword;
    private Button mBtnPassViewSure;
    /**
     * Filled only when the password checks pass, and reassigned on each submit.
     */
    CustomWaitingDialog mWaitingDialog = null;
    /**
     * Holds the raw text read at the "next" step; it is not trimmed.
     */
    String mStrPhoneNum ;

    public UnChangePasswordFragment() {
    }

    public static UnChangePasswordFragment newInstance() {
        return new UnChangePasswordFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_un_change_password;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        initView(view);
        // The screen always opens on the number step, whatever the saved state.
        changeView(CHANGE_PASSWORD_MODE_NUMBER);
    }

    private void initView(View view){
        mTtitlebar = view.findViewById(R.id.titlebar);
        mTtitlebar.setOnBackClickListener(this);
        mNumView  = view.findViewById(R.id.view_editnum);
        mPasswordView = view.findViewById(R.id.view_editpass);
        // The contract view is looked up inside the number view and hidden below, so this screen
        // reuses that layout without its agreement row.
        mContractView = mNumView.findViewById(R.id.view_contract);
        mBtnNumviewsure = mNumView.findViewById(R.id.btn_numviewsure);
        mIndacteview = view.findViewById(R.id.view_indacte);
        mNumberText = mIndacteview.findViewById(R.id.text_editnum);
        mPassText = mIndacteview.findViewById(R.id.text_setpass);
        mEditNumber = mNumView.findViewById(R.id.edit_numviewedit);
        mEditOldPassword = mPasswordView.findViewById(R.id.edit_oldpass);
        mEditNewPassword = mPasswordView.findViewById(R.id.edit_newpass);
        mEditConfirmPassword = mPasswordView.findViewById(R.id.edit_surepass);
        mBtnPassViewSure = mPasswordView.findViewById(R.id.btn_passviewsure);

        mContractView.setVisibility(View.GONE);
        mPassText.setText(getString(R.string.un_change_password));
        mBtnNumviewsure.setText(getString(R.string.sure));

        mBtnNumviewsure.setOnClickListener(this);
        mBtnPassViewSure.setOnClickListener(this);

    }

    /**
     * Hides both step views and disables both indicator texts first, so exactly the chosen step is
     * visible and its label is the only enabled one. Any value other than the two modes leaves
     * both views hidden.
     */
    private void changeView(int mode){
        mNumView.setVisibility(View.GONE);
        mPasswordView.setVisibility(View.GONE);
        mNumberText.setEnabled(false);
        mPassText.setEnabled(false);
        if(mode ==CHANGE_PASSWORD_MODE_NUMBER){
            mNumView.setVisibility(View.VISIBLE);
            mNumberText.setEnabled(true);
        }else if(mode == CHANGE_PASSWORD_MODE_PASSWORD){
            mPasswordView.setVisibility(View.VISIBLE);
            mPassText.setEnabled(true);
        }

    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_numviewsure://下一步
                mStrPhoneNum = mEditNumber.getText().toString();
                processPhoneNumber(mStrPhoneNum);
                break;
            case R.id.btn_passviewsure://提交修改密码

                processChangePassword();
                break;
        }
    }
    /**
     * The checks run in order: old, new, confirmation, then equality. Only the first failure is
     * reported. Equality is an exact String.equals, so "abc " and "abc" count as different.
     */
    private void processChangePassword(){
        String oldpassword = mEditOldPassword.getText().toString(),
                newpassword = mEditNewPassword.getText().toString(),
                secondpassword = mEditConfirmPassword.getText().toString();
        if(StringUtils.isBlank(oldpassword)){
            toastMsg(R.string.tip_code_old_null);
            return;
        }
        if(StringUtils.isBlank(newpassword)){
            toastMsg(R.string.tip_code_new_null);
            return;
        }
        if(StringUtils.isBlank(secondpassword)){
            toastMsg(R.string.tip_code_confirm);
            return;
        }
        if(!newpassword.equals(secondpassword)){
            toastMsg(R.string.tip_code_not_same);
            return;
        }
        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), R.string.tip_code_changing,
                false, null);
        mWaitingDialog.show();

    }

    /**
     * Only an exactly empty string gets the "empty" toast. A string of spaces goes on to the
     * mobile-number check, because the text is not trimmed here.
     */
    private void processPhoneNumber(String phoneNumber) {
        if ("".equals(phoneNumber)) {
            toastMsg(R.string.register_login_telephone_null);
        }else {
            boolean isphone = PhoneHelper.isMobileNumber(phoneNumber);
            if(isphone){
                changeView(CHANGE_PASSWORD_MODE_PASSWORD);
            }else{
                toastMsg(R.string.register_login_telephone_wrong);
            }
       }
    }
    /**
     * The two overloads take a string resource id or a literal message. Both use a short toast on
     * the fragment's context.
     */
    private void toastMsg(int strid) {
        Toast.makeText(getContext(), strid,Toast.LENGTH_SHORT).show();
    }
    private void toastMsg(String str) {
        Toast.makeText(getContext(), str,Toast.LENGTH_SHORT).show();
    }

}
