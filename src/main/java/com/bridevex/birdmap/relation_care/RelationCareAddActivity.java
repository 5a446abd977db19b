/*
 * Form for adding a relative's phone to follow: a nickname, a phone number, and a picture code
 * that is fetched when the screen opens and on refresh. Tapping add validates and stores the
 * trimmed inputs. It then either saves at once or, when RelationTermShowConfig is on, opens the
 * terms page first and saves only when a request-103 result returns RESULT_OK. A successful save
 * opens the notice page with request 102, and any return from that page finishes this screen with
 * RESULT_OK. A text watcher keeps the nickname to five characters or fewer.
 */
package com.bridevex.birdmap.relation_care;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RelationTermShowConfig;
import com.bridevex.birdmap.login.GetLoginGraphicCodeHelper;
import com.bridevex.birdmap.login.MspStatus;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.RelationBean;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.PhoneHelper;
import com.bridevex.minimap.base.FragmentRouterActivity;

/**
 * 添加亲情关注手机
 */
public class RelationCareAddActivity extends FragmentRouterActivity implements View.OnClickListener {

    /**
     * Set in onTextChanged; afterTextChanged reads its length to decide whether to trim.
     */
    private CharSequence temp;// 最近一次变化后的文本
    /**
     * Cursor range read in afterTextChanged; the trim deletes from one before the start up to the
     * end.
     */
    private int selectionStart;
    private int selectionEnd;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.read_service_item:
                // The terms link opens the page with checked false, while addChild may open it
                // with true.
                goTermsPage(false);
                break;
            case R.id.relationcare_add_ok:
                addChild();
                break;
            case R.id.btnRefresh:
                requestPicCode();
                break;
        }
    }

    private CustomWaitingDialog mWaitingDialog = null;

    private ImageView mBtnRefresh;
    private View mBtnAdd;
    private ImageView mImageCode;
    private TextView mTextTerm;
    private EditText mEditPhone;
    private EditText mEditCode;
    private EditText mEditName;
    private MineTitleBarLayout mTitlebar;

    /**
     * Trimmed inputs kept by addChild so that onActivityResult can call saveChild with them after
     * the terms page.
     */
    String mPhone;
    String mName;
    String mPicCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcare_addpage);
        initView();
    }

    private void showToast(@StringRes int resourceId) {
        Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showWaitingDialog(@StringRes int resourceId, boolean showCancel, DialogInterface.OnCancelListener listener) {
        // Builds a new dialog only when none is showing, so repeated calls do not stack dialogs;
        // the arguments of a call made while one is showing are ignored.
        if (null == mWaitingDialog || !mWaitingDialog.isShowing()) {
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, resourceId, showCancel, listener);
            mWaitingDialog.show();
        }
    }

    private void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void initView() {
        mTextTerm = (TextView) findViewById(R.id.read_service_item);
        mTextTerm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTextTerm.getPaint().setAntiAlias(true); //抗锯齿
        mTextTerm.setOnClickListener(this);
        mBtnAdd = findViewById(R.id.relationcare_add_ok);
        mBtnAdd.setOnClickListener(this);
        mEditName = (EditText)findViewById(R.id.relationcare_add_name);
        mEditPhone = (EditText) findViewById(R.id.relationcare_add_phone);
        mEditCode = (EditText) findViewById(R.id.relationcare_add_code);
        mImageCode = (ImageView) findViewById(R.id.relationcare_add_imagecode);
        mBtnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        mTitlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                onBackPressed();
            }
        });
        mBtnRefresh.setOnClickListener(this);
        // Loads the first picture code as soon as the views are bound.
        requestPicCode();
        // 昵称最多5个字符，超出时删除光标前的字符
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over five characters, the character before the cursor is removed. For example,
                // typing a sixth character at position 2 leaves the cursor at 3, so delete(2, 3)
                // removes it. The end is saved before setText, which fires this watcher again;
                // that pass does nothing once the length is 5.
                selectionStart = mEditName.getSelectionStart();
                selectionEnd = mEditName.getSelectionEnd();
                if (temp.length() > 5) {
                    Toast.makeText(RelationCareAddActivity.this, R.string.nick_name_num_limit, Toast.LENGTH_SHORT).show();
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mEditName.setText(s);
                    mEditName.setSelection(tempSelection);
                }
            }
        });
    }


    private void goTermsPage(boolean checked) {
        RelationCareTermsActivity.openMe(this, checked);
    }

    private void requestPicCode() {
        // The refresh button spins from onGetStart until onGetEnd. onGetEnd shows the new image on
        // SUCCESS and the failure drawable on any other status.
        GetLoginGraphicCodeHelper.getInstance().requestRelationCareVerifyCode(getApplicationContext(), new GetLoginGraphicCodeHelper.OnGetLoginGraphicCodeListenner() {
            @Override
            public void onGetStart() {
                Animation animation = AnimationUtils.loadAnimation(RelationCareAddActivity.this, R.anim.ani_register_refresh);
                mBtnRefresh.startAnimation(animation);
            }

            @Override
            public void onGetEnd(Bitmap bit, MspStatus status) {
                mBtnRefresh.clearAnimation();
                if (MspStatus.SUCCESS.equals(status)) {
                    setGraphicCode(bit);
                } else {
                    mImageCode.setImageResource(R.drawable.imagecode_fail);
                }
            }
        });
    }

    public void setGraphicCode(Bitmap bit) {
        // Reads the currently shown bitmap before it is replaced by the new one.
        BitmapDrawable drawable = (BitmapDrawable) mImageCode.getDrawable();
        Bitmap oldbitmap = null;
        if (drawable != null) {
            oldbitmap = drawable.getBitmap();
        }

        mImageCode.setImageBitmap(bit);
        if (oldbitmap != null && oldbitmap.isRecycled()) {
            oldbitmap.recycle();
        }
    }

    private void addChild() {
        // Inputs are trimmed and stored before validation, so a later save from the terms result
        // uses exactly these values.
        mPhone = mEditPhone.getText().toString().trim();
        mName = mEditName.getText().toString().trim();
        mPicCode = mEditCode.getText().toString().trim();
        if (!checkInfo(mName, mPhone, mPicCode)){
            return;
        }

        // When the config asks for terms, saving waits for the terms page, and onActivityResult
        // saves on request 103.
        if (RelationTermShowConfig.getInstance().getConfig()) {
            goTermsPage(true);
        } else {
            saveChild(mPhone, mName, mPicCode);
        }
    }

    private void saveChild(String phone, String name, String picCode) {
        RelationCareListener<Context, RelationBean> listener = new RelationCareListener<Context, RelationBean>(this) {
            @Override
            public void errorOperation() {
                showToast(R.string.net_device_error);
            }

            @Override
            public void onUIFinished(HttpResponseAp<RelationBean> responseAp) {
                // Only error code 0 shows success and opens the notice page; other codes leave the
                // form as it is.
                if (responseAp.getErrorCode() == 0) {
                    showToast(R.string.relationcare_add_success);
                    goNoticePage();
                }
            }

            @Override
            public void cancel() {
            }
        }.setDialogMsgId(R.string.relationcare_adding_child);
        RelationCareService.addChild(getApplicationContext(), phone, name, picCode).request(listener);
    }

    private void goNoticePage() {
        Intent intent = new Intent(this, RelationCareNoticeActivity.class);
        startActivityForResult(intent, 102);
    }

    /**
     * Checks run in the order phone, nickname, code and stop at the first failure, so a blank
     * phone and a blank nickname give only the phone toast. The phone must be non-blank and pass
     * PhoneHelper.isHandset.
     */
    private boolean checkInfo(String name, String phone, String picCode) {
        if (StringUtils.isBlank(phone) || !PhoneHelper.isHandset(phone)) {
            showToast(R.string.un_login_number);
            return false;
        }
        if (StringUtils.isBlank(name)) {
            showToast(R.string.relation_input_nick);
            return false;
        }
        if (StringUtils.isBlank(picCode)) {
            showToast(R.string.un_login_identify);
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102: {
                // Any return from the notice page, whatever its result code, finishes this screen
                // and reports RESULT_OK to its caller.
                setResult(RESULT_OK);
                finish();
            }
            break;
            case 103: {
                // Saves only on RESULT_OK; otherwise the form stays filled for another try.
                if(RESULT_OK == resultCode){
                    saveChild(mPhone, mName, mPicCode);
                }
            }
            break;
        }
    }
}
