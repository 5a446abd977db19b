/*
 * Lets the user edit their display name. newInstance puts the current name and sex into the
 * arguments, and initializeView copies them into fields and the edit box. The OK button validates
 * the text and then sends an update carrying only the name and the unchanged sex. The helper's
 * start and end callbacks show and dismiss a waiting dialog. On success the fragment forces a
 * user-info refresh, reports the new name through OnNameChangeListener, and removes itself.
 */
package com.bridevex.birdmap.roadlive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.ap.utils.commen.UpdateUserInfoHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.util.SearchTextUtil;
import com.bridevex.minimap.util.InputMethodUtil;
import com.bridevex.minimap.util.Log;

public class ChangeUserNameFragment extends BaseFragment implements View.OnClickListener,MineTitleBarLayout.OnBackClickListener{
    private static final String FRAGMENT_USERNAME_CHAR = "username";
    private static final String FRAGMENT_SEX_CHAR = "sex";
    public static final String TAG_FRAGMENT = "ChangeUserNameFragment";
    public static final int TAGMENT_FRAGMENT_CODE = 0x201;

    private MineTitleBarLayout mTitlebar;
    private Button mBtn_ok;
    private EditText mEditText;
    /**
     * Filled from the arguments in initData and used only as the initial text of the edit box.
     */
    private String mOlderUsername = "";
    /**
     * Read from the arguments and never edited here, so every update sends back the sex value the
     * caller supplied.
     */
    private int mSex = 0;
    private ImageView mImgDele;
    private CustomWaitingDialog mCustomWaitingDialog;
    /**
     * Set by onAttach when the host activity implements the interface, or by
     * setOnNameChangeListener; whichever runs last wins.
     */
    private OnNameChangeListener mOnNameChangeListener;

    /**
     * Values go through the arguments Bundle so they survive recreation of the fragment; initData
     * reads them back under the same keys.
     */
    public static ChangeUserNameFragment newInstance(String usernmae,int sex){
        ChangeUserNameFragment changeUserNameFragment = new ChangeUserNameFragment();
        Bundle args = new Bundle();
        args.putString(FRAGMENT_USERNAME_CHAR,usernmae);
        args.putInt(FRAGMENT_SEX_CHAR,sex);
        changeUserNameFragment.setArguments(args);
        return changeUserNameFragment;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstance) {
        mTitlebar = (MineTitleBarLayout)view.findViewById(R.id.titlebar);
        mBtn_ok = (Button)view.findViewById(R.id.btn_ok);
        mImgDele = (ImageView)view.findViewById(R.id.del_img);
        mEditText = (EditText) view.findViewById(R.id.edit_username);

        mTitlebar.setTitleName(R.string.rdlv_rename);

        // Listeners are attached before initData calls setText, so the watcher already sees the
        // prefilled name and shows the clear icon when that name is non-empty.
        initListener();
        initData(getArguments());

    }

    private void initData(Bundle argument) {
        mSex = argument.getInt(FRAGMENT_SEX_CHAR,0);
        mOlderUsername = argument.getString(FRAGMENT_USERNAME_CHAR,"");
        mEditText.setText(mOlderUsername);
    }
    private void initListener(){
        mTitlebar.setOnBackClickListener(this);
        mBtn_ok.setOnClickListener(this);
        mImgDele.setOnClickListener(this);
        mEditText.addTextChangedListener(editWatcher);
    }

    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible only while the field has text, so emptying the field
            // through del_img hides it again.
            if (s.length() > 0){
                mImgDele.setVisibility(View.VISIBLE);
            } else{
                mImgDele.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public void onGoBack() {
        // Hides the soft keyboard before leaving, so it does not stay open over the previous
        // screen.
        InputMethodUtil.hideActivityInputMethod(getActivity());
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_img:
                mEditText.setText("");
                break;
            case R.id.btn_ok:
                // The raw text, spaces included, is both validated and sent; only the emptiness
                // test in checkInputAva ignores spaces.
                String updateName = mEditText.getText().toString();
                if (checkInputAva(updateName)) {
                    // Photo, hobby and signature are passed as null, so only the name and sex are
                    // supplied to the update.
                    updateUserInfor(getContext(), updateName, null, null,null,mSex);
                }
                break;
        }

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnNameChangeListener){
            mOnNameChangeListener = (OnNameChangeListener) activity;
        }
    }

    private void updateUserInfor(final Context context, final String updateName, final String photoUrl,
                                 final String hobby, final String signature, int sex) {

        // A new dialog is built on each valid OK press, and its cancel listener only dismisses the
        // dialog.
        mCustomWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                R.string.un_userinfo_waiting, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        UpdateUserInfoHelper.getInstance(context).updateUser(updateName, photoUrl, hobby, signature, sex, new UpdateUserInfoHelper.OnUpdateUserInfoListenner() {
            @Override
            public void onUpdateStart() {
                Log.d("onUpdateStart","onUpdateStart");
                mCustomWaitingDialog .show();

            }

            @Override
            public void onUpdateEnd() {
                Log.d("onUpdateEnd","onUpdateEnd");
                mCustomWaitingDialog.dismiss();

            }

            @Override
            public void onUpdateSuccess() {
                // All success handling, including the forced refresh, the toast and closing the
                // fragment, runs only when a listener is set; with none, a successful update
                // leaves this screen open and silent.
                if (mOnNameChangeListener != null){
                    GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
                    Toast.makeText(context, R.string.updatename_success, Toast.LENGTH_SHORT).show();
                    mOnNameChangeListener.onNameChange(updateName);
                    // Removes this fragment with a direct transaction instead of calling goBack.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(ChangeUserNameFragment.this).commit();
                }
            }

            @Override
            public void onUpdateError() {
                Toast.makeText(context, R.string.updatename_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_road_live_change_name;
    }

    /**
     * Returns true only when the text is not blank and SearchTextUtil answers 0. For example, "  "
     * becomes "" once spaces are removed, so the empty-name toast shows and false is returned. A
     * result of 2 shows the illegal-name toast, and any other result returns false with no
     * message.
     */
    private boolean checkInputAva(String inputString) {
        boolean ret = false;

        String value = inputString.replace(" ","");

        if (TextUtils.equals(value,"")) {
            Toast.makeText(getActivity(), R.string.rdlv_namenull, Toast.LENGTH_SHORT).show();
            return ret;
        }

        int searchResult = SearchTextUtil.isSearchTextAvailable(getActivity(), inputString,false);
        switch (searchResult) {
            case 0: {
                ret = true;
                break;
            }
            case 2: {
                Toast.makeText(getActivity(), R.string.rdlv_nameillege, Toast.LENGTH_SHORT).show();
                break;
            }
            default:

                break;
        }

        return ret;
    }

    public void setOnNameChangeListener(OnNameChangeListener onNameChangeListener){
        mOnNameChangeListener = onNameChangeListener;
    }
    public interface OnNameChangeListener{
        void onNameChange(String newName);
    }
}
