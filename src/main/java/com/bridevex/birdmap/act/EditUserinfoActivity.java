/*
 * Shows and edits the signed-in user's profile screen: avatar, name, masked phone number, sex,
 * password change, account binding and logout. Profile data is read from the shared
 * GetUserInfoHelper cache on creation. Sex changes go through UpdateUserInfoHelper, and the
 * checkboxes and default avatar change only in its success callback. A new avatar follows a fixed
 * chain of activity results: camera or gallery, then a square UCrop crop into the cache directory,
 * then UploadUserPotraitTask, whose onSuccess or onFailed reports back here. mCurrentCheck,
 * mUserSetHeadIcon, mDefaultImageId and mCurrentBitMap are shared by these paths to decide which
 * avatar to draw.
 */
package com.bridevex.birdmap.act;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.ManualLogoutConfig;
import com.bridevex.birdmap.config.RedenvelopeSettingConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.dataset.TokenDb;
import com.bridevex.birdmap.login.dataset.TokenFrom;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.requester.road_live.EditorPortraitRoadLiveRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.ap.utils.commen.UpdateUserInfoHelper;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.net.msp.util.order.OrderStatusHelper;
import com.bridevex.birdmap.roadlive.fragment.ChangeUserNameFragment;
import com.bridevex.birdmap.roadlive.util.ImageClipUtil;
import com.bridevex.birdmap.task.UploadUserPotraitTask;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.unification.UnChangePasswordFragment;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.birdmap.util.TakePhotoHelper;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.util.Log;
import com.bridevex.minimap.util.ToastUtil;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditUserinfoActivity extends FragmentRouterActivity implements View.OnClickListener, ChangeUserNameFragment.OnNameChangeListener, UploadUserPotraitTask.OnUploadUserPotraitListenner, MineTitleBarLayout.OnBackClickListener {
    /**
     * Request code for the gallery pick; onActivityResult routes its result to the cropper.
     */
    private static final int GALLORY_PHOTO = 10000;
    public static final int USER_POTRAIT_SIZE = 100;
    /**
     * Passed to ImageClipUtil.getCircleBitmap each time a rounded avatar drawable is built.
     */
    public static final int USER_POTRAIT_RADIUS = 16;
    public static final float QUALITY_RATION = 0.34f;
    public static final float SIZE_RATION = 0.8f;
    private ImageView mManCheckbox;
    private ImageView mWemanCheckbox;
    private TextView mName;
    private TextView mNumber;
    private View mHeadLayout;
    private View mNameLayout;
    private View mBindWechat;
    private View mManCheckview;
    private View mWemanCheckview;
    private MineTitleBarLayout mTitleBar;
    private View mExit;
    private View viewChanagerPass;
    private ImageView mHeadimg;
    /**
     * Selected sex: 0 until setUsernameInfo reads the cache, then 1 for man or 2 for woman.
     * onClick compares against it so no request is sent for the sex already chosen.
     */
    private int mCurrentCheck = 0;
    //用户是否已经上传或设置了头像
    private boolean mUserSetHeadIcon = false;
    /**
     * Base64 text of the avatar from the cached user info. It is emptied after an upload so that
     * changeSex draws mCurrentBitMap instead of the older image.
     */
    private String mDefaultImageId = "";
    /**
     * Bitmap returned by the last successful upload in this activity.
     */
    private Bitmap mCurrentBitMap = null;
    EditorPortraitRoadLiveRequester requester = null;
    /**
     * File URI of the camera output, set by takePhoto and read when the TAKE_PHOTO result arrives.
     */
    private String mPicTakePath = null;
    /**
     * Drawable resource id of the default avatar for the current sex, set by setUsernameInfo and
     * switchUserpic.
     */
    private int mUserHeadpic = 0;
    /**
     * Crop output URI. It is built in onCreate because the cache directory needs the activity
     * context.
     */
    private String mCropPath = "";
    /**
     * Built anew for each sex update so that the update callbacks can show and dismiss it.
     */
    private CustomWaitingDialog mCustomWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        mCropPath = "file://" + this.getCacheDir().getAbsolutePath() + "/cropimg";
        initView();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void triggerUserinfo() {
        // Forces the shared user info to be fetched again so the cache reflects changes made on
        // this screen.
        GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
    }

    private void initView() {
        mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        mHeadLayout = findViewById(R.id.head_layout);
        mNameLayout = findViewById(R.id.name_layout);
        mBindWechat = findViewById(R.id.weixin_layout);
        mManCheckbox = (ImageView) findViewById(R.id.mancheck_button);
        mWemanCheckbox = (ImageView) findViewById(R.id.wemancheck_button);
        mManCheckview = findViewById(R.id.mancheckview);
        mWemanCheckview = findViewById(R.id.wemancheckview);
        mExit = findViewById(R.id.exit_layout);
        mName = (TextView)findViewById(R.id.name);
        mNumber = (TextView)findViewById(R.id.number);
        mHeadimg = (ImageView)findViewById(R.id.head_img);
        viewChanagerPass = findViewById(R.id.view_changepass);
        // The change-password row is made visible only when the stored token came from a
        // username-and-password login; otherwise it keeps its layout visibility.
        if(TokenFrom.USRPSD.equals(TokenDb.newInstance().getTokenFrom())){
            viewChanagerPass.setVisibility(View.VISIBLE);
        }
        // The fields are filled from the cache before the click listeners are attached.
        setUsernameInfo();
        initListener();
    }

    private void initListener() {
        mHeadLayout.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mBindWechat.setOnClickListener(this);
        mManCheckview.setOnClickListener(this);
        mWemanCheckview.setOnClickListener(this);
        mExit.setOnClickListener(this);
        viewChanagerPass.setOnClickListener(this);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_layout:
                showQuitLoginDialog(this);
                break;
            case R.id.head_layout:
                processHeadPicChoose();
                break;
            case R.id.mancheckview:
                // Tapping the sex already selected sends nothing. mCurrentCheck changes only in
                // changeSex, after the server accepts the update.
                if (mCurrentCheck != 1)
                    changeSexRequest(1);
                break;
            case R.id.wemancheckview:
                if (mCurrentCheck != 2)
                    changeSexRequest(2);
                break;
            case R.id.weixin_layout:
                weixinAuth();
                break;
            case R.id.name_layout:
                // Passes the shown name and the current sex to the rename fragment, which reports
                // the new name back through onNameChange.
                addFragment(ChangeUserNameFragment.newInstance(mName.getText().toString(),getSex()), "ChangeUserNameFragment", "ChangeUserNameFragment");
                break;
            case R.id.view_changepass:
                addFragment(UnChangePasswordFragment.newInstance(),UnChangePasswordFragment.FRAG_TAG,UnChangePasswordFragment.FRAG_TAG);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNameChange(String strName) {
        mName.setText(strName);
    }

    /**
     * True when an avatar was uploaded in this session, or when the cached user info holds a
     * non-blank picture string. A missing cache counts as no avatar.
     */
    private boolean isUserHeadIconAva(Context context) {
        if (mUserSetHeadIcon) {
            return true;
        }
        UserInfoBean userInfoBean = GetUserInfoHelper.getInstance().getUserInfoCache();
        if (userInfoBean == null) {
            return false;
        } else {
            String pic_url = userInfoBean.getPic_url();
            if (StringUtils.isBlank(pic_url)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Called by UploadUserPotraitTask after the cropped bitmap has been uploaded.
     */
    @Override
    public void onSuccess(final Bitmap resBitmap) {
        Toast.makeText(EditUserinfoActivity.this,R.string.headimage_setting_success, Toast.LENGTH_SHORT).show();
        RoundedBitmapDrawable roundedBitmapDrawable = ImageClipUtil.getCircleBitmap(this, resBitmap, USER_POTRAIT_RADIUS);
        mHeadimg.setImageDrawable(roundedBitmapDrawable);
        // Clearing the cached string makes changeSex redraw mCurrentBitMap rather than the
        // previous avatar.
        mDefaultImageId = "";
        mCurrentBitMap = resBitmap;
        mUserSetHeadIcon = true;
        // Refreshes the shared cache so the new avatar is seen outside this screen.
        triggerUserinfo();

    }
    @Override
    public void onFailed() {
        Toast.makeText(EditUserinfoActivity.this,R.string.headimage_setting_failure, Toast.LENGTH_SHORT).show();
    }

    private void setUsernameInfo() {
        // On the call from initView, mCurrentCheck is still 0, so this picks the male default. The
        // branches below overwrite mUserHeadpic once the sex is known.
        switchUserpic();
        UserInfoBean userInfoBean = GetUserInfoHelper.getInstance().getUserInfoCache();
        // With no cached info, the fields keep their layout defaults and mCurrentCheck stays 0.
        if (userInfoBean == null)
            return;
        String name = userInfoBean.getName();
        String phone = userInfoBean.getPhone();
        String picUrl = userInfoBean.getPic_url();
        int sex;
        // A sex that is not a number counts as 1. Any value other than 2 takes the male branch, so
        // "0" and "x" both check the man box.
        try {
            sex = Integer.parseInt(userInfoBean.getSex());
        } catch (NumberFormatException e) {
            sex = 1;
        }
        if (sex == 2) {
            mWemanCheckbox.setImageResource(R.drawable.sex_check_true);
            mManCheckbox.setImageResource(R.drawable.sex_check_false);
            mCurrentCheck = 2;
            mUserHeadpic = R.drawable.default_headimg_mineweman;
        } else {
            mManCheckbox.setImageResource(R.drawable.sex_check_true);
            mWemanCheckbox.setImageResource(R.drawable.sex_check_false);
            mCurrentCheck = 1;
            mUserHeadpic = R.drawable.default_headimg_mineman;
        }
        
        mName.setText(name);
        // Numbers longer than 7 characters keep the first 3 and everything from index 7 on, so
        // 12345678901 becomes 123****8901. Shorter or empty numbers are shown as they are.
        if(!TextUtils.isEmpty(phone) && phone.length()>7){
            String la = phone.substring(0,3);
            String h = phone.substring(7,phone.length());
            mNumber.setText(la+"****"+h);
        }else{
            mNumber.setText(phone);
        }
        
        
        // An avatar already uploaded in this session is kept as drawn; otherwise the cached avatar
        // or the default is shown.
        if (mUserSetHeadIcon) {

        } else {
            if (!StringUtils.isBlank(picUrl)) {
                mDefaultImageId = picUrl;
                // The picture field holds Base64 image bytes rather than a link, so it is decoded
                // and rounded locally.
                byte[] decodedString = Base64.decode(mDefaultImageId, Base64.NO_WRAP);
                Bitmap initInputBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                RoundedBitmapDrawable roundedBitmapDrawable = ImageClipUtil.getCircleBitmap(this, initInputBitmap, USER_POTRAIT_RADIUS);
                mHeadimg.setImageDrawable(roundedBitmapDrawable);
            }else{
                mHeadimg.setImageResource(mUserHeadpic);
            }
        }


    }
    /**
     * Sends only the sex; the other profile fields are passed to updateUser as null.
     */
    private void updateUserInfo(Context context, final int sex){
        // The dialog must exist before updateUser starts, because onUpdateStart shows it.
        mCustomWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, R.string.un_userinfo_waiting, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        UpdateUserInfoHelper.getInstance(context).updateUser(null, null, null, null, sex, new UpdateUserInfoHelper.OnUpdateUserInfoListenner() {
            @Override
            public void onUpdateStart() {
                Log.d("onUpdateStart","onUpdateStart");
                mCustomWaitingDialog.show();
            }

            @Override
            public void onUpdateEnd() {
                Log.d("onUpdateEnd","onUpdateEnd");
                mCustomWaitingDialog.dismiss();
            }

            @Override
            public void onUpdateSuccess() {
                Log.d("onUpdateSuccess","onUpdateSuccess");
                toastMsg(R.string.updatename_success);

                // The checkboxes, mCurrentCheck and the avatar change only here, so a failed
                // update leaves the screen as it was.
                changeSex(sex);

            }

            @Override
            public void onUpdateError() {
                Log.d("onUpdateError","onUpdateError");
                Toast.makeText(EditUserinfoActivity.this,R.string.un_userinfo_updatefailed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decides how to reach the avatar picker. It uses the camera permission state and the
     * "REQUEST_CAMERA" flag in the "Permissions" preferences, which records whether the last
     * request was denied.
     */
    private void processHeadPicChoose() {

        int isPermissionOn;

        SharedPreferences preferences = getSharedPreferences("Permissions", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        isPermissionOn = PermissionChecker.getPermissionState(this, Manifest.permission.CAMERA);
        // State 0 opens the picker at once. It also resets the flag, so a later loss of the
        // permission starts with the explanation dialog again.
        if (isPermissionOn == 0) {
            editor.putString("REQUEST_CAMERA", "false");
            editor.commit();
            showHeadpicDialog();
        } else {
            String hasAlerted = preferences.getString("REQUEST_CAMERA", "false");
            // Not denied before: explain, then ask the system. When requestPermission returns
            // false the picker opens straight away; otherwise onRequestPermissionsResult takes
            // over.
            if ("false".equals(hasAlerted)) {
                CmccDialogBuilder.buildCommonDialog(this,
                        "“和地图”想申请您的相机权限", "获取后可允许您使用相机拍摄个性化照片作为头像、拍摄道路实时情况，用于上报。", "取消", "继续", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!PermissionRequestor.requestPermission(EditUserinfoActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA)) {
                                    showHeadpicDialog();
                                }
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // Denied before: the dialog sends the user to this app's system settings page
                // instead of asking again.
                CmccDialogBuilder.buildCommonDialog(this, "权限申请", "该权限获取后可允许您使用相机拍摄个性化照片作为头像、拍摄道路实时情况，用于上报。请前往系统设置页面开启。", "取消", "继续", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + EditUserinfoActivity.this.getPackageName()));
                        // These flags keep the settings page out of this activity's task, off the
                        // back stack and out of the recents list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    private void showHeadpicDialog() {
        List<Map<String, Object>> data = setData();
        CustomSimpleListDialog customSimpleListDialog = CmccListDialogBuilder.buildeSimpleListDialog(this, R.string.edit_headpic, new SimpleAdapter(this, data, R.layout.edit_headpic_itemlayout, new String[]{"title", "img"}, new int[]{R.id.edit_title, R.id.edit_img}), new CustomSimpleListDialog.OnDialogListItemClicked() {
            @Override
            public boolean onItemClicked(DialogInterface itemPopDialog, AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order built by setData: 0 is the camera and 1 is the
                // gallery.
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        doPickPhotoFromGallery();
                        break;
                }
                itemPopDialog.dismiss();
                return true;
            }
        });
        customSimpleListDialog.setCancelText(R.string.Cancel);
        customSimpleListDialog.show();
    }

    /**
     * Builds the two picker rows. Each row maps "title" to its label and "img" to its icon id,
     * which SimpleAdapter binds to edit_title and edit_img.
     */
    private List<Map<String, Object>> setData() {
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title", "拍照");
        map1.put("img", R.drawable.take_headphoto);
        data.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", "相册");
        map2.put("img", R.drawable.photo_gallory);
        data.add(map2);
        return data;
    }


    /**
     * On success, local login-related state is cleared before the screen closes. On failure, only
     * a toast is shown and nothing is cleared.
     */
    private void quitLogin() {
        CMLoginManager.instance().quitLogin(new CMLoginManager.LoginOutCallback() {
            @Override
            public void onLoginOutSuccess() {
                OrderStatusHelper.cleanOrderStatus();
                GetUserInfoHelper.getInstance().clearUserInfo();
                ManualLogoutConfig.instance().setConfig(true);
                RedenvelopeSettingConfig.instance().setIsExit(true);
                ToastUtil.showShortToast(EditUserinfoActivity.this, R.string.quitlogin_success);
                AutoNaviSettingConfig.instance().setBoolean("AboardOrder", false);
                AboardOrderManager.instance().setmIsOrder(false);
                EditUserinfoActivity.this.finish();
            }

            @Override
            public void onLoinOutFailed() {
                ToastUtil.showShortToast(EditUserinfoActivity.this, R.string.quitlogin_failed);
            }
        });
    }

    private void showQuitLoginDialog(Context context) {
        // Logout runs only after the user presses the confirm button.
        CmccDialogBuilder.buildCommonDialog(context, R.string.dialog_tip, R.string.quit_login, R.string.cancel, R.string.ok,
                null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitLogin();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Request code for the camera permission, handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Request code for the camera capture result.
     */
    private static final int TAKE_PHOTO = 10001;
    private static final int RESULT_PHOTO = 10002;

    /**
     * Stores the camera output path as a file URI for onActivityResult. On IOException only a
     * toast is shown, and mPicTakePath keeps its previous value.
     */
    private void takePhoto() {
        try {
            mPicTakePath = "file://" + TakePhotoHelper.getInstance().takePhoto(EditUserinfoActivity.this, TAKE_PHOTO);
        } catch (IOException e) {
            Toast.makeText(this, R.string.failed_take_photo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Crops any picked or taken image to a 1:1 square no larger than 100 by 100 pixels and writes
     * it to mCropPath. The result returns under UCrop.REQUEST_CROP.
     */
    private void gotoCrop(Uri data) {
        UCrop.of(data, Uri.parse(mCropPath))
                .withAspectRatio(1, 1)
                .withMaxResultSize(100, 100)
                .start(EditUserinfoActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                SharedPreferences preferences = this.getSharedPreferences("Permissions", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Granted: clear the flag and open the picker. Denied: set the flag so the next
                // tap shows the settings dialog.
                if (!PermissionChecker.hasDeniedPermission(grantResults)) {
                    editor.putString("REQUEST_CAMERA", "false");
                    showHeadpicDialog();
                } else {
                    editor.putString("REQUEST_CAMERA", "true");
                }
                // commit writes synchronously, so the flag is stored before processHeadPicChoose
                // can read it again.
                editor.commit();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. A cancelled camera, gallery or crop step ends the avatar chain
        // here.
        if (resultCode != -1) return;
        switch (requestCode) {
            case GALLORY_PHOTO:
                // The picked image's URI comes in the intent data; a null intent ends the chain.
                if (intent != null) {
                    gotoCrop(intent.getData());
                }
                break;
            case TAKE_PHOTO:
                // A blank path means takePhoto failed or has not run in this instance.
                if (!StringUtils.isBlank(mPicTakePath)) {
                    gotoCrop(Uri.parse(mPicTakePath));
                } else {
                    Toast.makeText(this, R.string.failed_fetch_photo, Toast.LENGTH_SHORT).show();
                }
                break;
            case UCrop.REQUEST_CROP:
                // The cropped file is decoded and passed to the upload task. A null output URI
                // does nothing.
                final Uri resultUri = UCrop.getOutput(intent);
                if (resultUri != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                    editUserPotraitRequest(bitmap);
                }
                break;
        }

    }

    protected void doPickPhotoFromGallery() {
        // Accepts any image type from any app that handles content picking.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, GALLORY_PHOTO);
    }

    private void editUserPotraitRequest(Bitmap bitmap) {
        // The upload runs in the background. This activity is passed as the listener that receives
        // onSuccess or onFailed.
        AsyncTaskExecutor.execute(new UploadUserPotraitTask(this,bitmap,this), (Void) null);
    }

    private void weixinAuth() {
        WechatOAuthHelper.getInstance().initAPI(this).sendOAuthRequest();
    }

    /**
     * Applies a sex the server has accepted. Values 1 and 2 update the checkboxes and
     * mCurrentCheck; any other value only refreshes the cache.
     */
    private void changeSex(int sex) {
        if (sex == 1) {
            mWemanCheckbox.setImageResource(R.drawable.sex_check_false);
            mManCheckbox.setImageResource(R.drawable.sex_check_true);
            mCurrentCheck = 1;
            // Without any avatar, the default for the new sex is drawn. With an avatar, the cached
            // Base64 image is drawn, or this session's uploaded bitmap when that string has been
            // cleared.
            if (!isUserHeadIconAva(this)) {
                switchUserpic();
                mHeadimg.setImageResource(mUserHeadpic);
            } else {
                if (mDefaultImageId != null && !mDefaultImageId.equals("")) {
                    glidHeadImage(mDefaultImageId, R.drawable.default_headimg_mineman);
                } else {
                    if (mCurrentBitMap != null) {
                        mHeadimg.setImageBitmap(mCurrentBitMap);
                    }
                }

            }
        } else if (sex == 2) {
            mWemanCheckbox.setImageResource(R.drawable.sex_check_true);
            mManCheckbox.setImageResource(R.drawable.sex_check_false);
            mCurrentCheck = 2;

            if (!isUserHeadIconAva(this)) {
                switchUserpic();
                mHeadimg.setImageResource(mUserHeadpic);
            } else {
                if (mDefaultImageId != null && !mDefaultImageId.equals("")) {
                    glidHeadImage(mDefaultImageId, R.drawable.default_headimg_mineweman);
                } else {
                    if (mCurrentBitMap != null) {
                        mHeadimg.setImageBitmap(mCurrentBitMap);
                    }
                }
            }
        }
        triggerUserinfo();
    }

    private void glidHeadImage(String url, int defaultRid) {
        // Decoding is skipped once the activity is finishing.
        if (isFinishing()) return;
        // The string holds Base64 image bytes. It is decoded straight into a bitmap and set
        // without the rounding used elsewhere.
        byte[] decodedString = Base64.decode(url, Base64.NO_WRAP);
        Bitmap initInputBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        mHeadimg.setImageBitmap(initInputBitmap);
    }

    /**
     * 获取性别 1 ：男  2 ：女
     */
    private int getSex(){
        // Returns 0 while no sex has yet been set from the cache or the server.
        int sex = 0;
        if(mCurrentCheck == 1){
            sex = 1;
        }else if(mCurrentCheck == 2){
            sex = 2;
        }
        return sex;
    }

    private void changeSexRequest(int sex){
        updateUserInfo(this, sex);
    }

    private void switchUserpic() {
        int sex = manIsCheck();
        // Only 2 picks the female image; 0 (not yet loaded) and 1 both pick the male one.
        if (sex == 2) {
            mUserHeadpic = R.drawable.default_userheadphoto_weman;
        } else {
            mUserHeadpic = R.drawable.default_userheadphoto_man;
        }
    }

    /**
     * @return 1: 男  2 ：女
     */
    private int manIsCheck() {
        return mCurrentCheck;
    }

    private void toastMsg(int message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

}
