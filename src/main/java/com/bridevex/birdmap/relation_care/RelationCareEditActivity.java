/*
 * Lets the user rename one relation-care child, whose bean arrives as a Parcelable extra through
 * openMe. onCreate reads the bean first and then fills the name and alias views from it. A
 * TextWatcher keeps the name at most five characters long. On save, a blank name is refused;
 * otherwise RelationCareService.updateChild is sent with the bean's relation id. A success
 * response sends a local "RelationCare.update" broadcast, shows a toast and closes the page.
 */
package com.bridevex.birdmap.relation_care;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.base.FragmentRouterActivity;

/**
 * description: 亲友圈 编辑child页面
 */

public class RelationCareEditActivity extends FragmentRouterActivity implements View.OnClickListener {
    private static final String BUNDLE_DATA = "RelationCareEdit.data";
    private MineTitleBarLayout mTitlebar;
    /**
     * Filled from the extras in handleData and read by initView and saveInfo. It must be set
     * before initView runs.
     */
    ChildListInfo.ChildrenBean mChildrenBean = null;
    private TextView mTextTerm,mTxtPhone;
    private View mBtnSave;
    private EditText mEditName;
    private CustomWaitingDialog mWaitingDialog = null;
    public static final void openMe(Context ctx, ChildListInfo.ChildrenBean childrenBean){
        Intent intent = new Intent(ctx, RelationCareEditActivity.class);
        intent.putExtra(BUNDLE_DATA, childrenBean);
        ctx.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.read_service_item){
            goTermsPage();
        }else if(id == R.id.relationcare_edit_ok){
            saveInfo();
        }
    }
    /**
     * Blank input, as judged by StringUtils.isBlank, only shows the nickname prompt and sends no
     * request.
     */
    private void saveInfo(){
        String name = mEditName.getText().toString();
        if(StringUtils.isBlank(name)){
            Toast.makeText(this, R.string.relation_input_nick, Toast.LENGTH_SHORT).show();;
            return;
        }
        RelationCareService.updateChild(this, mChildrenBean.getRelationid(), name)
                .request(new RelationCareListener<Context, Void>(this) {
                    @Override
                    public void cancel() {

                    }
                    @Override
                    public void errorOperation() {
                        showToast(R.string.net_device_error);
                    }

                    @Override
                    public void onUIFinished(HttpResponseAp resp) {
                        // Only error code 0 counts as success. Any other code leaves the page open
                        // with no message from this method, and cancel does nothing.
                        if (resp.getErrorCode() == 0) {
                            // Sent through LocalBroadcastManager, so only receivers registered in
                            // this app for the "RelationCare.update" action hear about the rename.
                            LocalBroadcastManager.getInstance(RelationCareEditActivity.this).sendBroadcast(new Intent("RelationCare.update"));
                            Toast.makeText(RelationCareEditActivity.this, R.string.update_success,Toast.LENGTH_SHORT).show();
                            RelationCareEditActivity.this.finish();
                        }
                    }
                }.setDialogMsgId(R.string.updating));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcare_editpage);
        // handleData has to run before initView, because initView reads mChildrenBean to fill the
        // phone and name fields.
        handleData(getIntent().getExtras());
        initView();
    }

    private void handleData(Bundle bundle) {
        mChildrenBean  = bundle.getParcelable(BUNDLE_DATA);
    }

    private void initView() {
        mTextTerm = (TextView) findViewById(R.id.read_service_item);
        mBtnSave = findViewById(R.id.relationcare_edit_ok);
        mEditName = (EditText) findViewById(R.id.relationcare_edit_name);
        mTitlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTxtPhone = (TextView) findViewById(R.id.relationcare_edit_phone);
        // setFlags replaces all existing paint flags with the underline flag, which is why
        // anti-aliasing is turned back on on the next line.
        mTextTerm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextTerm.getPaint().setAntiAlias(true);
        mTextTerm.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                onBackPressed();
            }
        });
        mTxtPhone.setText(mChildrenBean.getChildAlias());
        // The saved name is set before the watcher is attached, so a stored name longer than five
        // characters is shown as it is, without the limit toast or trimming.
        mEditName.setText(mChildrenBean.getChildName());
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the new text so that afterTextChanged can check its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mEditName.getSelectionStart();
                selectionEnd = mEditName.getSelectionEnd();
                // nick name is limited to 5 characters
                if (temp.length() > 5) {
                    Toast.makeText(RelationCareEditActivity.this, R.string.nick_name_num_limit, Toast.LENGTH_SHORT).show();
                    // Deletes from one character before the selection start through the selection
                    // end. For example, typing a sixth character with the cursor at 6 runs
                    // delete(5, 6), which drops that character and leaves five.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText starts the watcher again. On that pass temp holds the five-character
                    // text, so the length check fails and the loop stops.
                    mEditName.setText(s);
                    mEditName.setSelection(tempSelection);
                }
            }
        });
    }
    /**
     * Latest text seen by onTextChanged; afterTextChanged compares its length against the limit.
     */
    private CharSequence temp;
    /**
     * Cursor positions captured in afterTextChanged, used to choose which characters to delete
     * when the limit is passed.
     */
    private int selectionStart ;
    private int selectionEnd ;
    private void goTermsPage() {
        startActivity(new Intent(this, RelationCareTermsActivity.class));
    }
    private void showWaitingDialog(@StringRes int showMsg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // A new dialog is built only when none exists or the current one is not showing, so
        // repeated calls never stack two visible dialogs.
        if(mWaitingDialog == null || !mWaitingDialog.isShowing()){
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this,showMsg,cancelable,listener);
            mWaitingDialog.show();
        }
    }

    private void dismissWaitingDialog() {
        // Dismisses only a dialog that is showing, so calling this with no dialog, or a dialog
        // already hidden, does nothing.
        if(mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
    }
}
