/*
 * Screen that asks a server where the holder of a phone number is. The user types a number or
 * picks a contact, fills in a graphic verification code and submits. The reply either opens the
 * map at the decrypted position, hands off to a waiting screen, or shows a refusal or a server
 * message. Submissions go from the confirm button, the Enter key or IME Done through
 * sendRequestLocationMessage, which checks the WhereYouTimeChecker gate, then through whereAreYou
 * and request, which validate input before processWhereAreYouRequest sends it. The
 * whereAreYouFailed flag is shared by these steps and the network callbacks, and any attempt that
 * ends with it set gives the gate back through reSetSubmit. Queried numbers are stored through
 * DaSetWhereYou and reloaded into autoList, which backs the history list.
 */
package com.bridevex.birdmap.act;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.minimap.map.CDPoint;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.da.DaSetWhereYou;
import com.bridevex.birdmap.dm.DmContact;
import com.bridevex.birdmap.ds.PoiPoint;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.GetLoginGraphicCodeHelper;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.MspStatus;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.dataentry.user_action.WhereAreYoutResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.user_action.WhereAreYouRequester;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.PhoneHelper;
import com.bridevex.birdmap.util.PoiHelper;
import com.bridevex.birdmap.util.WhereYouTimeChecker;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.InputMethodUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * onKeyDown looks for a PoiWebFragment in R.id.container. The screenshot listener serves the
 * feedback button, and the title-bar button callback onBtnClick does nothing here.
 */
public class WhereAreYouAct extends FragmentRouterActivity implements ScreenShotHelper.OnScreenStateListener, MineTitleBarLayout.OnBtnClickListener{

    private static final String LOG_TAG = "WhereAreYouAct";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Request code passed to ScreenShotHelper.startShot and matched in onActivityResult before the
     * result-code switch.
     */
    public static final int RQ_SCREEN_SHOT = 10;

    /**
     * Set when Back is pressed outside a PoiWebFragment. It is read only by locateOk(PoiPoint),
     * which passes it to getAddrName.
     */
    private boolean mCanceled = false;
    /**
     * Has the same value as the permission request code in processChooseContact, but the two come
     * back through different callbacks, onActivityResult and onRequestPermissionsResult, so they
     * don't meet.
     */
    private final int REQUEST_CONTACT = 1;//表示联系人请求的码
    private EditText mEdtPhone = null;
    private View mBtnConfirm = null;
    /**
     * History rows for the list, in reverse of the stored order. Each map holds "itemtext" (a
     * contact name or the number) and "itemdesc" (the number itself). refreshHistory rebuilds it
     * in place, so the adapter keeps the same list instance.
     */
    private ArrayList<Map<String, Object>> autoList = new ArrayList<Map<String, Object>>();
    private PhoneAdapter mHistoryAdapter;
    private MineTitleBarLayout mTitleBar;
    WhereAreYouRequester mWhereYouRequester;
    private ScreenShotHelper mScreenShotHelper;

    private ImageView picture = null;
    private TextView introduce = null;
    private ListView phoneList = null;

    private View mBtnRefreshCode = null;
    private ImageView mImgVerifyCode = null;
    private EditText mEdtVerifyCode = null;

    /**
     * Number behind a contact picked from the address book. While the contact has several numbers
     * it holds them all joined by "numberSeparated", until one is chosen in the list dialog.
     * getPhoneSend sends it when the field shows the contact's name.
     */
    String mPhoneNumber = "";//手机号
    /**
     * The joined numbers split apart for the selection dialog; the clicked position indexes into
     * it.
     */
    String[] phoneNums = null;
    /**
     * Description of the first reverse-geocode result, used as the map POI name.
     */
    String addressName = null;

    private boolean whereAreYouFailed;
    /**
     * 联系人id
     */
    private String contactId;
    private String contactName;
    /**
     * 打电话时显示的名字
     */
    String name;
    private DmContact.ContactInfo mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.where_are_you);

        // initData must run before initView. initView hides the intro picture and text only when
        // autoList already holds history, and the adapter it builds reads autoList.
        initData();
        initView();
        // Created after the views are bound. makeFeedBack uses it when the title bar's feedback
        // button is tapped.
        mScreenShotHelper = ScreenShotHelper.newInstance(this,this);
    }

    private void makeFeedBack() {
        // No screenshot is started while a login is in progress; the user only gets a wait
        // message.
        if(LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())){
            Toast.makeText(this, R.string.logining_waiting, Toast.LENGTH_SHORT).show();
        }else{
            mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
        }
    }

    @Override
    public void onShootStart(){
        Toast.makeText(this, R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int reqCode, Bitmap screen, String uri){
        // Only the captured screenshot's uri is passed on to this screen's feedback entry; the
        // bitmap is not used here.
        ServerConfigEntryHelper.instance().enterWhereAreYouEntry(this,uri);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh verification image is fetched every time the activity becomes visible, which
        // also clears any code typed before. The views this needs are bound in initView, which
        // onCreate runs first.
        requestVerifyCode();
    }

    private void setButtonStatus(){
        if(mEdtPhone == null){
            return;
        }
        Pattern pattern = Pattern.compile("^[0123456789]+$");
        Matcher matcher = pattern.matcher(mEdtPhone.getText().toString().trim());
        // Only whether the trimmed text is empty decides the button state. For example, "  " trims
        // to "" and disables it, while any other text, a contact name included, enables it.
        if(mEdtPhone.getText().toString().trim().length()==0){
            mBtnConfirm.setEnabled(false);
        } else {
            mBtnConfirm.setEnabled(true);
        }
    }

    private void initView(){
        mTitleBar = findViewById(R.id.mine_title_bar_layout);
        mTitleBar.setTitleName(R.string.where_are_you);
        toastShow(R.string.can_choose_contact);

        picture = findViewById(R.id.picture);
        introduce = findViewById(R.id.introduce);

        if (!autoList.isEmpty()){
            picture.setVisibility(View.GONE);
            introduce.setVisibility(View.GONE);
        }

        mEdtPhone = findViewById( R.id.edt_phonenum );
        //添加适配器
        buildHis();
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                WhereAreYouAct.this.finish();
            }
        });
        mTitleBar.setFeedbackVisible(View.VISIBLE);
        mTitleBar.setBtnClickedListener(this);

        findViewById( R.id.contacts ).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                processChooseContact();
            }
        } );// 跳往联系人
        mBtnConfirm = findViewById( R.id.recomm_but );
        // Stays disabled until the phone field has text; setButtonStatus re-checks it after every
        // edit.
        mBtnConfirm.setEnabled(false);
        mBtnConfirm.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick( View v ) {
                        sendRequestLocationMessage();
                    }

                }
        );//mBtnConfirm OnClickListener

        mBtnRefreshCode = findViewById(R.id.refresh_pic);
        mBtnRefreshCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        mImgVerifyCode = findViewById(R.id.img_verifycode);
        mEdtVerifyCode = findViewById(R.id.edt_verifycode);

        mEdtPhone.setOnEditorActionListener(mEditorActionListener);
        mEdtPhone.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter submits, so a single press sends one request. Input
                // that is blank once spaces are removed shows a toast instead.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if ("".equals(mEdtPhone.getText().toString().replace(" ", ""))){
                        toastShow(R.string.where_you_empty_phone);
                    }else {
                        sendRequestLocationMessage();
                    }

                    return true;
                }
                return false;
            }
        });

        //文本改变监听
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                setButtonStatus();
            }
        });
    }//initView

    private void processChooseContact() {
        // The "REQUEST_CONTACT" entry in the "Permissions" preferences records whether the last
        // runtime request was denied. "false", which is also the default, leads to the rationale
        // dialog and the system prompt; "true" sends the user to the app's settings page.
        SharedPreferences preferences = getSharedPreferences("Permissions", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // A state of 0 resets the stored entry to "false" and opens the picker straight away.
        if (PermissionChecker.getPermissionState(WhereAreYouAct.this, Manifest.permission.READ_CONTACTS) == 0) {
            edit.putString("REQUEST_CONTACT", "false");
            edit.commit();
            chooseContact();

        }else{
            String consFail = preferences.getString("REQUEST_CONTACT", "false");

            if ("false".equals(consFail)){
                CmccDialogBuilder.buildCommonDialog(WhereAreYouAct.this,
                        "“和地图”想申请您的通讯录权限",
                        "该权限获取后可方便的在通讯录中选择联系人。",
                        "取消", "继续", null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Request code 1 is matched in onRequestPermissionsResult. When
                                // requestPermissions returns false, the picker is opened directly
                                // instead of waiting for that callback.
                                boolean isSuc = PermissionRequestor.requestPermissions(
                                        WhereAreYouAct.this,
                                        new String[] {Manifest.permission.READ_CONTACTS},
                                        1);
                                if (!isSuc) {
                                    chooseContact();
                                }
                                dialog.dismiss();
                            }
                        }).show();

            }else{
                CmccDialogBuilder.buildCommonDialog(WhereAreYouAct.this,
                        "权限申请",
                        "权限申请该权限获取后可方便的在通讯录中选择联系人。请前往系统设置页面开启",
                        "取消", "继续", null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Intent mIntent = new Intent();
                                // Opens this app's details page in system settings as a new task
                                // that is kept out of history and the recents list.
                                mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                mIntent.setData(Uri.parse("package:" + getPackageName()));
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(mIntent);
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    private void chooseContact() {
        //调用其他的应用与本次应用交互
        Intent intent = new Intent();
        intent.setAction( Intent.ACTION_PICK );
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        intent.setData( uri );

        //设置了一个额外数据
        intent.putExtra( "bird_contacts", "1" );
        // The picked contact's URI comes back in onActivityResult under REQUEST_CONTACT.
        startActivityForResult( intent, REQUEST_CONTACT );
    }

    /**
     * 显示历史项
     */
    public void buildHis(){
        phoneList = (ListView)this.findViewById(R.id.phone_his);
        phoneList.setOnTouchListener(ListTouch);

        // A one-pixel white footer row. Because of it the list has one more position than
        // autoList, and the item click handler must cope with that.
        TextView footerView = new TextView(this);
        footerView.setBackgroundColor(0xffffffff);
        footerView.setMaxHeight(1);
        phoneList.addFooterView(footerView);

        phoneList.setVisibility(View.VISIBLE);
        mHistoryAdapter = new PhoneAdapter();
        phoneList.setAdapter( mHistoryAdapter );
        phoneList.setOnItemClickListener( new ListView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Map<String,Object> currReq = null;
                try {
                    if (autoList==null||autoList.size()==0) {
                        return;
                    }
                    // Clicking the footer gives position == autoList.size(), so get throws. The
                    // exception is swallowed and currReq stays null, which ends the click.
                    currReq = autoList.get(position);
                } catch (IndexOutOfBoundsException e) {
                }
                if (currReq == null) {
                    return;
                }
                // The stored number, not the shown name, goes into the field, with the cursor
                // placed after its last character.
                String phoneSend = (String)currReq.get("itemdesc");
                mEdtPhone.setText(phoneSend);
                mEdtPhone.setSelection(TextUtils.isEmpty(phoneSend)?0:phoneSend.length());
            }
        });
    }

    /**
     * Holds a row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView iv;
        private TextView tv;

        private ViewHolder() {
        }
    }

    /**
     * Reads autoList directly, so callers must call notifyDataSetChanged after refreshHistory
     * changes it, as sendRequestLocationMessage does.
     */
    class PhoneAdapter extends BaseAdapter {

        private PhoneAdapter() {
        }

        @Override
        public int getCount() {
            if (null == autoList || autoList.size() <= 0) {
                return 0;
            }
            return autoList.size();
        }

        @Override
        public Object getItem(int position) {
            if (null == autoList || autoList.size() <= 0) {
                return null;
            }
            return autoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (null == autoList || autoList.size() <= 0) {
                return 0;
            }
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            Map<String,Object> obj = new HashMap<String,Object>();
            obj = autoList.get(position);
            String content = (String)obj.get("itemtext");
            // A null convertView means a new row must be inflated. Otherwise the recycled row's
            // holder is taken from its tag and only the text is replaced.
            if ( convertView == null ) {
                convertView = getLayoutInflater().inflate(R.layout.auto_list, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.img_view);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv.setText(content);
            return convertView;
        }

    };

    private void initData() {
        refreshHistory();
    }

    /**
     * Returns the field text with all spaces removed, unless that text equals the picked contact's
     * name with spaces removed; then mPhoneNumber is returned. For example, with name "A B" and
     * field "A B" both become "AB", so the contact's number is sent, while a typed "123 45"
     * returns "12345". The name stays set after later typing.
     */
    private String getPhoneSend(){
        String phoneSend = mEdtPhone.getText().toString().replace(" ", "");
        if(name!=null&&name.replace(" ", "").equals(phoneSend)){
            phoneSend = mPhoneNumber;
        }
        return phoneSend;
    }

    private void whereAreYou(){
        String phoneSend = getPhoneSend().replaceAll(" ", "");
        String verifyCode = mEdtVerifyCode.getText().toString();
        // When getAPNType reports -1 nothing is sent, and the failed flag makes the check below
        // reset the time gate.
        if (MapStatic.getAPNType()!=-1) {
            request(phoneSend, verifyCode);
        }else{
            whereAreYouFailed = true;
        	Toast.makeText(this, R.string.data_error, Toast.LENGTH_LONG).show();
        }
        // After a request has been sent the flag is false here, so only attempts rejected before
        // sending reset the gate at this point. Replies reset it in their own callbacks.
        if(whereAreYouFailed){
            WhereYouTimeChecker.instancee().reSetSubmit();
        }
    }

    private void request(String phoneSend, String verifyCode) {
        // Every attempt starts out marked as failed, including attempts that fail validation. A
        // sent request clears the flag until its reply arrives; then only reply types 1 and 2 keep
        // it clear. While it is set, the attempt is passed to WhereYouTimeChecker.reSetSubmit.
        whereAreYouFailed = true;
        if (StringUtils.isBlank(phoneSend)) {
            toastShow(R.string.where_you_empty_phone);
        } else if(!PhoneHelper.isHandset(phoneSend)){
            toastShow(R.string.where_are_you_phonenumber_wrong);
        } else if (StringUtils.isBlank(verifyCode)){
            toastShow(R.string.enter_piccode);
        } else if (verifyCode.length() < 4){
            toastShow(R.string.enter_four_piccode);
        }else{
            whereAreYouFailed = false;
            processWhereAreYouRequest(phoneSend,verifyCode);
            DaSetWhereYou da = new DaSetWhereYou(this);
            da.putHistory(phoneSend);
            logger.debug("reuqest phone: " + phoneSend );
        }
    }

    private void processWhereAreYouRequest(final String phoneSend, String verifyCode) {
        // The waiting dialog is created here but is shown only when the new request's onUIStart
        // runs.
        final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
        // Only one query is in flight at a time: any earlier requester is aborted and dropped
        // before a new one is made.
        if (null != mWhereYouRequester) {
            mWhereYouRequester.abort();
            mWhereYouRequester = null;
        } // end if
        progressDialog.setWaitingMessage(getString(R.string.whereyou_querying));
        // Cancelling the waiting dialog aborts the current request. The field is read when the
        // cancel happens, so it reaches the requester created below.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != mWhereYouRequester) {
                    mWhereYouRequester.abort();
                }
            }
        });
        mWhereYouRequester = new WhereAreYouRequester(this,phoneSend,verifyCode);
        mWhereYouRequester.request(new ApHandlerListener<Context, WhereAreYoutResultBean>(WhereAreYouAct.this) {
            @Override
            public void onUIStart() {
                progressDialog.show();
            }

            @Override
            public void onUIError(Exception e, int totalCostMs) {
                // Only an exception whose message is exactly the server's verification-code error
                // text is shown word for word. Any other error, a null one included, shows the
                // generic location-failed message.
                if (e!=null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals("验证码错误")){
                    Toast.makeText(WhereAreYouAct.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    toastShow(R.string.where_are_you_locationfailed);
                }
                // The verification code is replaced after any error, which also clears the code
                // field.
                requestVerifyCode();
                // A failed query does not count toward the time limit.
                whereAreYouFailed = true;
                WhereYouTimeChecker.instancee().reSetSubmit();

            }

            @Override
            public void onUIFinished(HttpResponseAp<WhereAreYoutResultBean> response) {
                // Starts out as failed; only reply types 1 and 2 clear it below.
                whereAreYouFailed = true;
                // A "verification_error" status skips the reply body and fetches a new code image.
                if ("verification_error".equals(response.getStatus())){
                    toastShow(R.string.verify_code_error_input_again);
                    requestVerifyCode();
                } else {
                    WhereAreYoutResultBean location = response.getInput();
                    if (location != null) {
                        // Type 2 carries coordinates. Longitude and latitude arrive encrypted, are
                        // decrypted with AESUtil and parsed as doubles, then reverse-geocoded in
                        // locateOk(CDPoint).
                        if (location.getType()==2) {
                            whereAreYouFailed = false;
                            double wgsLg = Double.parseDouble(AESUtil.decrypt(location.getLon(),"AES_KEY_PLACEHOLDER"));
                            double wgsLat = Double.parseDouble(AESUtil.decrypt(location.getLat(),"AES_KEY_PLACEHOLDER"));
                            CDPoint data = new CDPoint(wgsLg,wgsLat);
                            locateOk(data);
                        }else if (location.getType()==1) {
                            whereAreYouFailed = false;
                            locateAsync(phoneSend);
                        }else if (location.getType()>2) {
                            if(location.getType()==3){
                                locateRefuse();
                            }else if(location.getType()==4){
                                showError(location.getResmsg());
                            }
                        }
                    }else{
                        toastShow(R.string.where_are_you_locationfailed);
                    }
                }
                // Every outcome except reply types 1 and 2 gives the time gate back through
                // reSetSubmit.
                if(whereAreYouFailed){
                    WhereYouTimeChecker.instancee().reSetSubmit();
                }
            }

            @Override
            public void onUIEnd() {
                progressDialog.dismiss();
            }

        });

        DaSetWhereYou da = new DaSetWhereYou(this);
        da.putHistory(phoneSend);
        logger.debug("reuqest phone: " + phoneSend );
    }

    private void showError(String errorMsg){
        // Plain alert with one OK button that only dismisses it; it shows the message text of a
        // type 4 reply.
        final CustomSimpleDialog alertDialog = CmccDialogBuilder.buildDialog(this);
        alertDialog.setTitle(R.string.alert_tip);
        alertDialog.setMessage(errorMsg);
        alertDialog.setSureText(R.string.Ok);
        alertDialog.setSureBtnOnclickListenner(new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void requestVerifyCode(){
        // Clearing the typed code first keeps an old code from being sent with the new image.
        mEdtVerifyCode.setText("");
        GetLoginGraphicCodeHelper.getInstance().requestApVerifyCode(this, new GetLoginGraphicCodeHelper.OnGetLoginGraphicCodeListenner() {
            @Override
            public void onGetStart() {
                // The refresh button spins while the image loads, and the image view shows a
                // fetching placeholder.
                Animation anim = AnimationUtils.loadAnimation(WhereAreYouAct.this, R.anim.ani_register_refresh);
                mBtnRefreshCode.startAnimation(anim);
                mImgVerifyCode.setImageResource(R.drawable.pic_fetching);
            }

            @Override
            public void onGetEnd(Bitmap graphic, MspStatus mspStatus) {
                mBtnRefreshCode.clearAnimation();
                if(MspStatus.SUCCESS.equals(mspStatus)){
                    setGraphicCode(graphic);
                }else{
                    // Any status other than SUCCESS leaves the failure image in place of a code.
                    mImgVerifyCode.setImageResource(R.drawable.pic_fetch_failed);
                }
            }
        });
    }

    public void setGraphicCode(Bitmap mBitmap) {
        // The previous bitmap is captured before the new one replaces it in the view.
        BitmapDrawable oldBitmapDrawable = (BitmapDrawable) mImgVerifyCode.getDrawable();
        Bitmap oldBitmap = null;
        if (oldBitmapDrawable != null) {
            oldBitmap = oldBitmapDrawable.getBitmap();
        }
        mImgVerifyCode.setImageBitmap(mBitmap);

        if (oldBitmap != null && oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }

    /**
     * Resolves the address name with a direct call to WhereRequestFetch.getAddrName, passing
     * mCanceled. It then opens MapPageActivity in map mode 2 with the converted POI. Unlike the
     * CDPoint overload it sets no title and uses no geocode callback.
     */
    private void locateOk(PoiPoint point){
        SharedPreferences preferences = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
        if (point != null) {
            String address = WhereRequestFetch.getInstance().getAddrName(point, mCanceled);

            Intent intent = new Intent(this, MapPageActivity.class);
            Bundle args = new Bundle();
            POI poi = PoiHelper.poiPointToPoi(point);
            poi.setmName(address, true);

            args.putSerializable("MapActivity.mapmode", 2);
            args.putSerializable("MapActivity.poi", poi);

            intent.putExtras(args);
            startActivity(intent);
        }
    }

    private void locateOk(CDPoint data){
        SharedPreferences preferences = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
        if (data != null) {


            // The Location only carries the point: CDPoint x is the longitude and y the latitude,
            // matching the type 2 reply, where the longitude is passed first.
            Location location = new Location("WhereAreYou");
            location.setLongitude(data.x);
            location.setLatitude(data.y);

            RgeocodeHelper.newInstance().request(this, location, new RgeocodeHelper.OnRgeocodeListenner() {
                @Override
                public void onReqRecived(RGeoCodeResultBean ap) {
                    if(ap!=null){
                        // Only the first geocode result is read. Its description becomes the POI
                        // name and is also kept in addressName.
                        addressName = ap.getResult().get(0).getDesc();
                        Intent intent = new Intent(WhereAreYouAct.this, MapPageActivity.class);
                        Bundle args = new Bundle();
                        POI poi = new POI();
                        // The POI point is the longitude and latitude converted by
                        // NaviUtilTools.latLongToPixels, not the raw coordinates.
                        poi.setPoint(NaviUtilTools.latLongToPixels(data));
                        poi.setmName(addressName, true);

                        // Map mode 2, this screen's title and the POI are passed to
                        // MapPageActivity as extras.
                        args.putSerializable("MapActivity.mapmode", 2);
                        args.putSerializable("MapActivity.title",WhereAreYouAct.this.getString(R.string.where_are_you));
                        args.putSerializable("MapActivity.poi", poi);

                        intent.putExtras(args);
                        startActivity(intent);
                    }
                }

                @Override
                public void onReqStart() {

                }

                @Override
                public void onReqEnd() {

                }

                // The start, end and error callbacks do nothing, so a failed or null geocode opens
                // no map and shows no message.
                @Override
                public void onReqError() {

                }
            });
        }
    }

    /**
     * The result comes back through onActivityResult, which switches on the result code, not on
     * this request code.
     */
    private void locateAsync(String phoneSend){
        Intent intent = new Intent();
        intent.putExtra("phoneSend", phoneSend);
        intent.setClass(this, WaitingGrant.class);
        startActivityForResult(intent,0);
    }

    private void locateRefuse(){
        // Shown for reply type 3, with a fixed refusal message.
        final CustomSimpleDialog alertDialog = CmccDialogBuilder.buildDialog(this);
        alertDialog.setTitle(R.string.alert_tip);
        alertDialog.setMessage(getString(R.string.whereyou_query_refuse));
        alertDialog.setSureButton(R.string.Ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    private void toastShow(int contentId) {
        Toast.makeText(this, contentId, Toast.LENGTH_SHORT).show();
    }

    /**
     * IME Done submits just as the Enter key does. Returning false lets the editor's default Done
     * handling still run.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if ("".equals(mEdtPhone.getText().toString().replace(" ", ""))){
                    toastShow(R.string.where_you_empty_phone);
                }else {
                    sendRequestLocationMessage();
                }
            }
            return false;
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 1 is the contacts request made from the rationale dialog.
        if (requestCode == 1) {
            SharedPreferences preferences = getSharedPreferences("Permissions", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            // On a grant the entry is reset and processChooseContact runs again to re-check the
            // permission. On a denial "true" is stored, so the next tap shows the settings dialog.
            if (!PermissionChecker.hasDeniedPermission(grantResults)) {
                edit.putString("REQUEST_CONTACT", "false");
                processChooseContact();
            } else {
                edit.putString("REQUEST_CONTACT", "true");
            }
            edit.commit();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // Screenshot results go to the helper first; the switch below still runs for them.
        if(resultCode == Activity.RESULT_OK && requestCode == RQ_SCREEN_SHOT){
                mScreenShotHelper.handlerScreenBitmap(resultCode, data);
            }
        // Switches on the result code: RESULT_OK is -1 and 0 is RESULT_CANCELED. A RESULT_OK for
        // any request other than REQUEST_CONTACT has no break and falls through into the case 0
        // block.
        switch ( resultCode ) {
            case Activity.RESULT_OK:
                //联系人界面返回
                if ( requestCode == REQUEST_CONTACT ) {

                    if ( data == null ) { // 用户按返回时，返回null
                        return;
                    }//if
                    //当点击联系人时，获取联系人的uri标示_id
                    Uri result = data.getData();
                    Cursor phones = null;
                    try {
                        //获得的联系人的ID号
                        phones = getContentResolver().query( result, null, null, null, null );
                        while ( phones.moveToNext() ) {
                            try {
                                // Errors reading DISPLAY_NAME are swallowed, so name keeps its
                                // earlier value.
                                name = phones.getString( phones.getColumnIndex( ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME ) );
                            } catch ( Exception e ) {
                            }
                            contactId = phones.getString( phones.getColumnIndex( ContactsContract.Contacts._ID ) );
                            //使用ContentResolver查找联系人的电话号码
                            Cursor phoneNumCursor = getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+ contactId, null, null );
                            // Reset for each contact row, so numbers from different rows aren't
                            // joined.
                            mPhoneNumber = "";
                            while ( phoneNumCursor.moveToNext() ) {
                                String phoneNum = phoneNumCursor.getString(
                                    phoneNumCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1 ) );


                                // Hyphens are removed here; spaces are left for getPhoneSend to
                                // remove.
                                if (phoneNum != null && phoneNum.contains("-")) {
                                    phoneNum = phoneNum.replace("-", "");
                                }

                                // Numbers are joined with the literal "numberSeparated". For
                                // example, "12-34" then "56" give "1234numberSeparated56", which
                                // is split below into {"1234","56"} for the selection dialog.
                                if ( mPhoneNumber != null && mPhoneNumber.length() > 0 ) {
                                    mPhoneNumber += ( "numberSeparated" + phoneNum );
                                }
                                else {
                                    mPhoneNumber = phoneNum;
                                }

                            }
                            if ( mPhoneNumber.contains( "numberSeparated" ) ) {
                                phoneNums = mPhoneNumber.split( "numberSeparated" );
                                final CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(WhereAreYouAct.this,"选择号码", phoneNums, new CustomSimpleListDialog.OnDialogListItemClicked() {
                                    @Override
                                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View v, int pos, long rowid) {
                                            // Choosing an entry keeps only that number and shows
                                            // the contact's name in the field.
                                            mPhoneNumber = phoneNums[pos];
                                            mEdtPhone.setText(name);
                                            return false;
                                    }
                                });
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Dismissing the chooser empties the field, while
                                        // mPhoneNumber still holds the joined numbers.
                                        mEdtPhone.setText("");
                                    }
                                });
                                dialog.show();
                            }
                            phoneNumCursor.close();
                        }//phones.moveToNext()
                    }
                    finally {
                        if ( phones != null ) {
                            phones.close();//关闭数据源
                        }
                    }//finally
                    // The field is cleared, then refilled by case. It shows the name when both
                    // name and number exist, and the number alone when there is no name. A named
                    // contact without a number gets an empty-number toast. A list dialog shown
                    // above is still open at this point.
                    mEdtPhone.setText("");
                    if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(mPhoneNumber)){
                        mEdtPhone.setText(name);
                        mEdtPhone.setSelection( name.length() );
                    }
                    else if(!TextUtils.isEmpty(name)&&TextUtils.isEmpty(mPhoneNumber)){
                        toastShow(R.string.where_you_empty_phone);

                    }
                    else if(!TextUtils.isEmpty(mPhoneNumber)){
                        mEdtPhone.setText(mPhoneNumber);
                        mEdtPhone.setSelection( mPhoneNumber.length() );
                    }

                    break;
                }//if requestCode == REQUEST_CONTACT
                // 其他请求码继续按返回号码处理
            case 0:
                // Reached for result code 0, or by fall-through from RESULT_OK. When data is
                // present, its "phone" extra replaces the field text.
                if(data!=null){
                    Bundle phoneNumBundle = data.getExtras();
                    String phone = phoneNumBundle.getString("phone");
                    mEdtPhone.setText(phone);
                }
                break;
        }//switch

        // Runs after every result. Keyboard input to the phone field is limited to digits and '+',
        // and the confirm button state is re-checked for the new text.
        mEdtPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
        mEdtPhone.setKeyListener(new NumberKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+' };
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

        });
        setButtonStatus();
    }

    /**
     * Rebuilds autoList from DaSetWhereYou, walking the stored list from last to first. Each
     * number is looked up in the contacts, and the first match's non-empty display name becomes
     * the row text; otherwise the number is used. For example, stored [A, B], with B matching a
     * contact named N, gives the rows N (desc B) and then A (desc A).
     */
    private void refreshHistory() {
        autoList.clear();
        DaSetWhereYou da = new DaSetWhereYou( this );
        List<String> his = da.getHistoryList();

        String phone= "";
        // This local shadows the field name, so the picked contact's name is left untouched.
        String name = null ;
        List<DmContact.ContactInfo> contacts;


        for(int i = his.size()-1; i >= 0; i--) {
            phone = his.get(i);
            name = null;
            contacts = DmContact.instance( this.getApplicationContext() ).findContactsByNumber( phone );
            if( contacts.size() > 0 && !TextUtils.isEmpty( contacts.get( 0 ).getDisplayName() ) ){
                name = contacts.get( 0 ).getDisplayName();
            }
            if( name == null ){
                name = phone;
            }


            Map<String, Object> item = new HashMap<String, Object>();
            item.put("itemtext", name);
            item.put("itemdesc", phone);
            autoList.add(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen is paused.
        hideInputMethod();

    }

    void hideInputMethod() {
        InputMethodUtil.hideActivityInputMethod(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed arrive here and only close the keyboard; returning false
        // leaves the event unhandled.
        InputMethodUtil.hideActivityInputMethod(this);
        return false;
    }

    /**
     * Attached to the history list. It returns false, so scrolling and item clicks still happen
     * after the keyboard is hidden.
     */
    View.OnTouchListener ListTouch = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            hideInputMethod();
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

            // Back while a PoiWebFragment fills R.id.container goes straight to the default
            // handling without marking the screen canceled. Any other Back sets mCanceled first.
            if (fragment instanceof PoiWebFragment) {
                return super.onKeyDown(keyCode, event);
            }
            mCanceled = true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onFeedback() {
        makeFeedBack();
    }

    private void sendRequestLocationMessage(){
        // The empty check uses getPhoneSend, so a field showing a contact name counts as filled.
        // If that name matches but mPhoneNumber is "", the method still returns here.
        if("".equals(getPhoneSend())){
            toastShow(R.string.where_you_empty_phone);
            return;
        }
        // The time gate is checked with the current time before anything is sent; a refused
        // attempt shows a time-limit toast.
        if(!WhereYouTimeChecker.instancee().canSubmit(System.currentTimeMillis())){
            toastShow(R.string.where_you_time_lapses);
        }else{
            // Once a query passes the gate, the intro graphics give way to the history list.
            picture.setVisibility(View.GONE);
            introduce.setVisibility(View.GONE);
            phoneList.setVisibility(View.VISIBLE);
            whereAreYou();
        }
        // History is reloaded and redrawn after every attempt, blocked or not, so a number that
        // request saved appears at once.
        refreshHistory();
        mHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBtnClick(){
    }
}//class WhereAreYouAct
