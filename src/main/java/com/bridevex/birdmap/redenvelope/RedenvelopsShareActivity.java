/*
 * Lets the user invite friends to the red-envelope activity by SMS or WeChat. Each button runs the
 * same request chain under one waiting dialog: fetch the share content for the configured
 * invitation id, then call inviteFriend to get an invite code. The code is stored in mInviteCode
 * and appended to the text and link; a top-limit flag first shows a notice. SMS needs contacts
 * permission, then picks numbers in RedenContactsActivity and hands them to
 * RedenvelopSendMsgActivity, whose result closes this screen. WeChat shares through
 * RedenvelopsShareHeler and closes on success or cancel.
 */
package com.bridevex.birdmap.redenvelope;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovio.share.util.BaseShare;
import com.bridevex.baselib.os.SmsManagerEx;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RedenvelopeSettingConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.red_envelope.RedEnvelopeService;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.InviteResultBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.ShareContentBean;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.util.ArrayList;

public class RedenvelopsShareActivity extends FragmentActivity implements View.OnClickListener {

    private Button mBtnMessage;
    private Button mBtnWechat;
    private TextView mTextDesc;
    private Button mBtnClose;
    /**
     * Request codes keep the permission requests and the activity results apart in
     * onRequestPermissionsResult and onActivityResult. REQUEST_PREMISSION_CODE and
     * PERMISSION_REQUEST_CONTACTS both ask for READ_CONTACTS but lead to different screens.
     */
    private static final int REQUEST_PREMISSION_CODE = 32;
    private static final int BOOLREQUESTCODE = 16;
    private static final int PERMISSION_REQUEST_CONTACTS = 257;
    private static final int REQUEST_CONTACTS = 51;
    private static final int REQUEST_INVITE = 35;
    private static final String RESULT_INVITE = "invite";
    /**
     * Extra keys read by getBundleData; a key that is absent falls back to an empty string.
     */
    private static final String BUNDLE_TITLE = "title";
    private static final String BUNDLE_EXPLAIN = "explain";
    private static final String BUNDLE_STARTTIME = "startTime";
    private static final String BUNDLE_ENDTIME = "endTime";
    /**
     * Assigned from the inviteFriend response and read later, when the SMS text or the WeChat link
     * is built, so it must be set before inviting runs.
     */
    private String mInviteCode = "";
    private String mActTitle = "";
    private String mActExplain = "";
    private String mActStartTime = "";
    private String mActEndTime = "";
    /**
     * Holds the SMS text from inviting until the contacts result arrives, because both the
     * permission prompt and the contacts screen return asynchronously.
     */
    private String mMessageContent = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_redenvelops_share);
        initView();
    }

    private void initView(){
        mBtnMessage = (Button) findViewById(R.id.btn_message);
        mBtnWechat = (Button) findViewById(R.id.btn_wechat);
        mTextDesc = (TextView) findViewById(R.id.text_desc);
        mBtnClose = (Button) findViewById(R.id.btn_close);
        initListener();
        getBundleData();
    }

    private void getBundleData() {
        Bundle bundle;
        if (getIntent()!=null && getIntent().getExtras()!=null) {
            bundle = getIntent().getExtras();
            mActTitle = bundle.getString(BUNDLE_TITLE,"");
            mActExplain = bundle.getString(BUNDLE_EXPLAIN,"");
            mActStartTime = bundle.getString(BUNDLE_STARTTIME,"");
            mActEndTime = bundle.getString(BUNDLE_ENDTIME,"");
        }
        // A non-empty title means the caller supplied the activity details, so the explain text is
        // shown as given, even when it is empty; otherwise the default description with its
        // coloured range is used.
        if (mActTitle != null && !mActTitle.equals("")) {
            mTextDesc.setText(mActExplain);
        }else {
            setSpannerString();
        }
    }

    private void initListener(){
        mBtnWechat.setOnClickListener(this);
        mBtnMessage.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    private void setSpannerString() {
        String str = getString(R.string.reden_invite_desc);
        SpannableString spannableString = new SpannableString(str);
        // Colours characters 11 to 16 of the resource string, since the end index 17 is exclusive;
        // the resource text must be at least 17 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)),11,17,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextDesc.setText(spannableString);
    }

    private void wechatShare(ShareContentBean contentBean){
        // Checks by package name that the WeChat client is installed; if it is not, a toast is
        // shown and nothing is shared.
        boolean wechatinstall = RedenvelopsShareHeler.isClientAvailable(this,"com.tencent.mm");
        if (!wechatinstall) {
            toastMsg(R.string.reden_weixin_uninstall);
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.recommend_icon);
        RedenvelopsShareHeler shareHeler = new RedenvelopsShareHeler(this);
        // A null content bean skips sharing without any message and leaves the screen open.
        if (contentBean !=null) {
            // The text is the server message with the invite code between two resource strings,
            // and the link carries the code as a query parameter: url u and code 123456 give
            // u?code=123456.
            String msgcode = contentBean.getMessage() +
                    getString(R.string.reden_invite_code1)
                    +mInviteCode +getString(R.string.reden_invite_code2);
            shareHeler.wechatShare(contentBean.getTitle(), msgcode,
                    contentBean.getUrl()+"?code="+mInviteCode, bitmap, listenner);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_wechat:
                // false selects WeChat and true selects SMS; the flag is carried through both
                // requests into inviting.
                inviteContentRequest(false);

                break;
            case R.id.btn_message:
                inviteContentRequest(true);
                break;
            case R.id.btn_close:
                finish();
                break;

        }
    }

    private void inviteFrendRequest(final ShareContentBean contentBean , final Dialog dialog, final boolean ismessage) {
        RedEnvelopeService.inviteFriend(this).request(new HttpTaskAp.ApListener<InviteResultBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e, int errorCode) {
                // Only error code 7 shows the exception text; other errors produce no toast here.
                if (e!=null && errorCode == 7) {
                    toastExeception(e);
                }
            }

            @Override
            public void onFinished(HttpResponseAp<InviteResultBean> ap) {
                // The waiting dialog from inviteContentRequest is shared with this request and
                // dismissed both here and in onEnd; the isShowing check turns the second dismissal
                // into a no-op.
                if (dialog!=null &&dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A success status alone is not enough: a null payload also ends in the
                // send-failed toast.
                if (ap!=null && ap.getStatus().equals("success") && ap.getInput() != null) {
                    InviteResultBean inviteResultBean = ap.getInput();
                    mInviteCode = inviteResultBean.getInviteCode();
                    // When the server reports the top limit, the user sees a notice first and the
                    // invitation goes on only after the button is tapped; otherwise it goes on at
                    // once.
                    if (inviteResultBean!=null && inviteResultBean.isToplimit()) {
                        createTopLimitDialog(ismessage,contentBean).show();
                    }else {
                        inviting(ismessage,contentBean);
                    }
                }else {
                    toastMsg(R.string.reden_activity_introduce_sendfailed);
                }
            }

            @Override
            public void onEnd() {
                if (dialog!=null &&dialog.isShowing()) {
                    dialog.dismiss();
                }
            }


        });
    }


    /**
     * The button's listener both dismisses the dialog and continues with inviting, so the limit
     * notice delays the invitation but does not cancel it.
     */
    private Dialog createTopLimitDialog(final boolean ismessage, final ShareContentBean shareContentBean) {
        Dialog dialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(this, R.string.dialog_tip,
                R.string.reden_invite_uplimit, R.string.I_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            inviting(ismessage,shareContentBean);
                    }
                });
        return dialog;
    }

    private void inviting(boolean ismessage,ShareContentBean bean ){
        if (ismessage) {
            // Joins the title, a fixed literal around the code, the message and the link with the
            // code as a query parameter. The result is kept in a field because it is used only
            // after the contacts result comes back.
            mMessageContent = bean.getTitle() +"，邀请码是"
                    +mInviteCode+"，" +bean.getMessage()
                    +bean.getUrl()+"?code="+mInviteCode;
            checkPermission();

        }else {
            wechatShare(bean);
        }
    }

    private void gotoContactsAct(){
        Intent intent = new Intent(RedenvelopsShareActivity.this,RedenContactsActivity.class);
        startActivityForResult(intent,REQUEST_CONTACTS);
    }

    /**
     * Opens the contacts screen at once when READ_CONTACTS is granted; otherwise the answer
     * arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CONTACTS, which continues the
     * same way.
     */
    private void checkPermission(){
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            gotoContactsAct();
        }else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},PERMISSION_REQUEST_CONTACTS);
        }
    }

    private void inviteContentRequest(final boolean ismessage) {

        // One dialog is created per tap and shown in onStart; it stays up through the follow-up
        // inviteFriend request, which dismisses it.
        final Dialog dialog = createWaitingDialog(R.string.reden_activity_introduce);
        // Share content is requested for the invitation id held by RedenvelopeSettingConfig, with
        // the fixed type sendInvitation.
        RedEnvelopeService.invitationShareContent(this, RedenvelopeSettingConfig.instance().getInvitationid(),
                "sendInvitation").request(new HttpTaskAp.ApListener<ShareContentBean>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onError(Exception e, int errorCode) {
                dialog.dismiss();

                // The exception message is shown only when it is non-empty; otherwise the dialog
                // is dismissed without a toast.
                if (e!=null && e.getMessage() !=null &&!e.getMessage().isEmpty() ) {
                    Toast.makeText(RedenvelopsShareActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished(HttpResponseAp<ShareContentBean> ap) {
                if (ap !=null && ap.getStatus().equals("success")) {
                    ShareContentBean contentBean = ap.getInput();
                    // The dialog is not dismissed on this branch, because closing it is now up to
                    // inviteFrendRequest.
                    inviteFrendRequest(contentBean,dialog,ismessage);
                }else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    toastMsg(R.string.reden_activity_introduce_sendfailed);
                }
            }

            @Override
            public void onEnd() {

            }


        });
    }

    /**
     * Opens the system SMS composer addressed to number, with title, message and url as the body;
     * a null bean leaves a fixed placeholder body.
     */
    private void gotoSendMessage(ShareContentBean bean,String number) {
        Uri uri = Uri.parse("smsto:"+number);
        Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
        if (bean != null) {
            intent.putExtra("sms_body",bean.getTitle()+"\n"
                    +bean.getMessage()+bean.getUrl());
        }else {
            intent.putExtra("sms_body","content");
        }

        startActivity(intent);
    }

    /**
     * Passes the prepared text, the chosen numbers and the title resource to
     * RedenvelopSendMsgActivity; its boolean status extra is checked under REQUEST_INVITE.
     */
    private void sendMessageAct(String msgcontent ,ArrayList<String> strlist) {
        String content = getString(R.string.reden_invite_title);
        Intent intent = new Intent(this,RedenvelopSendMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("messagecontent",msgcontent);
        bundle.putStringArrayList("number",strlist);
        bundle.putString("type",content);
        intent.putExtras(bundle);
        startActivityForResult(intent,REQUEST_INVITE);
    }

    CustomWaitingDialog progressDialog;

    /**
     * Sends the text directly through SmsManagerEx and waits for the sent and delivered broadcasts
     * in sender, which closes the progress dialog. A text longer than 70 characters is split at
     * the first http into two messages, the second starting with the link; a shorter text goes as
     * one message.
     */
    private void sendMessage(ShareContentBean bean,String number) {
        progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
        progressDialog.setWaitingMessage(getString(R.string.sending));
        progressDialog.show();
        String msgcontent = bean.getTitle() +"\n"+bean.getMessage()+bean.getUrl();
        SmsManagerEx manager = SmsManagerEx.instance();
        Intent sentIntent = new Intent(SENT_SMS_ACTION);

        PendingIntent sentPI = PendingIntent.getBroadcast(this,0,sentIntent,0);
        Intent deliver = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliveryPI = PendingIntent.getBroadcast(this,0,deliver,0);
        if (msgcontent.length() > 70) {
            int emailIndex = msgcontent.indexOf("http");
            String msg1 = msgcontent.substring(0, (emailIndex - 1));

            String msg2 = msgcontent.substring(emailIndex);

            String[] contents = new String[]{msg1, msg2};
            for (String sms : contents) {
                manager.sendTextMessage(number, null, sms, sentPI, deliveryPI);
            }
        }else{
            manager.sendTextMessage(number, null, msgcontent, sentPI, deliveryPI);
        }
        // The receiver listens for exactly the two actions set on the PendingIntents above and is
        // registered only after the messages are handed over.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SENT_SMS_ACTION);
        intentFilter.addAction(DELIVERED_SMS_ACTION);
        registerReceiver(sender,intentFilter);
    }

    /**
     * Picks a single contact with the system picker; without READ_CONTACTS it first asks under
     * REQUEST_PREMISSION_CODE, and a grant there opens the same picker.
     */
    private void selectFriend(){
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},REQUEST_PREMISSION_CODE);
        }else {
            Intent getMeirgeIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(getMeirgeIntent, BOOLREQUESTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BOOLREQUESTCODE:
                // Reads the picked contact's mobile number and strips its spaces.
                if (null!=data && resultCode == RESULT_OK) {
                    Uri getData = data.getData();
                    Cursor phonecursor = getContentResolver().query(getData,null,null,null,null);
                    phonecursor.moveToFirst();
                    String number = getPhoneNumber(phonecursor);
                    number = number.replace(" ", "");
                }
                break;
            case REQUEST_CONTACTS:
                // The contacts screen returns its selection under the numbers key; an empty or
                // missing list shows a toast and keeps this screen open.
                if (data != null && resultCode == RESULT_OK ){
                    Bundle bundle = data.getExtras();
                    ArrayList<String> strlist = bundle.getStringArrayList("numbers");
                    if (strlist!=null&& strlist.size()>0) {
                        sendMessageAct(mMessageContent,strlist);
                    }else {
                        Toast.makeText(this,R.string.reden_friend_numberfailed,Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case REQUEST_INVITE:
                if (data != null && resultCode == RESULT_OK) {
                    // A true status extra thanks the user and closes the screen, while a false or
                    // missing status shows the send-failed toast; a result other than RESULT_OK
                    // does nothing.
                    if (data.getExtras() !=null &&data.getExtras().getBoolean("status")) {
                        toastMsg("感谢您的参与");
                        finish();
                    }else{
                        toastMsg(R.string.reden_activity_introduce_sendfailed);
                    }
                }
                break;
        }

    }

    /**
     * Walks every phone row of the contact and keeps the number of the last row typed mobile; home
     * and work rows are ignored. A contact with no mobile row, or without HAS_PHONE_NUMBER, yields
     * an empty string.
     */
    private String getPhoneNumber(Cursor cursor){
        String number = "";
        String hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))>0 ?"true":"false";
        if (hasPhone.equals("true")) {
            String contactid = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phonecursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+contactid,
                    null,
                    null);

            if (phonecursor.moveToFirst()) {
                while (!phonecursor.isAfterLast()) {
                    int index = phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int type = phonecursor.getInt(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    switch (type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            number = phonecursor.getString(index);
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                            break;
                    }
                    phonecursor.moveToNext();
                }

                if (!phonecursor.isClosed()) {
                    phonecursor.close();
                }
            }
        }
        return number;
    }
    private void toastExeception(Exception e) {
        String erroring = e.getMessage();
        if (erroring !=null && !erroring.equals("")) {
            toastMsg(erroring);
        }
    }
    private void toastMsg(int teastid) {
        Toast.makeText(this,getString(teastid),Toast.LENGTH_SHORT).show();
    }

    private void toastMsg(String str) {
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }

    String SENT_SMS_ACTION="SENT_SMS_ACTION";
    String DELIVERED_SMS_ACTION="DELIVERED_SMS_ACTION";
    /**
     * Each sent or delivered broadcast dismisses the progress dialog. RESULT_OK shows the success
     * toast and finishes the screen; any other code shows a generic error toast.
     */
    BroadcastReceiver sender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    progressDialog.dismiss();
                    Toast.makeText(context,R.string.reden_invite_success,Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    progressDialog.dismiss();
                    Toast.makeText(context, R.string.puberr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private Dialog createWaitingDialog(final int resid) {
        Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, resid, true, null);
        // Touching outside does not close the waiting dialog, so it stays up while the requests
        // run.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code resumes the step that asked: the picker for REQUEST_PREMISSION_CODE and the
        // contacts screen for PERMISSION_REQUEST_CONTACTS. A denial or an empty result array shows
        // a toast instead.
        switch (requestCode) {
            case REQUEST_PREMISSION_CODE:
                if (grantResults!=null && grantResults.length>0 &&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    Intent getMeirgeIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(getMeirgeIntent, BOOLREQUESTCODE);
                }else {
                    toastMsg(R.string.un_perssion_request);
                }
                break;
            case PERMISSION_REQUEST_CONTACTS:
                if (grantResults!=null && grantResults.length>0 &&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    gotoContactsAct();
                }else {
                    toastMsg(R.string.reden_activity_readdenity);
                }
                break;
        }
    }
    /**
     * Cancel and success are handled alike: both thank the user and close the screen. Start, end
     * and error do nothing, so a failed share leaves the screen open.
     */
    public BaseShare.OnShareListenner listenner = new BaseShare.OnShareListenner() {
        @Override
        public void onShareEnd() {

        }

        @Override
        public void onShareError(String s) {

        }

        @Override
        public void onShareCancel() {
            toastMsg("感谢您的参与");
            finish();
        }

        @Override
        public void onShareSuccess() {
            toastMsg("感谢您的参与");
            finish();
        }

        @Override
        public void onShareStart() {

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
