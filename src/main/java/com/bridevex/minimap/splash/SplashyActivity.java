/*
 * Runs the app's launch screen: it shows a consent panel with policy links until the user agrees,
 * then walks the user through location, storage and phone permissions before handing off to the
 * guide screen or the map. The consent flag and the "Permissions"/"isQuan" preference decide which
 * path runs. Work is serialized through SplashHandler on the main looper. Message codes double as
 * permission request codes, so the same constant can mean "request storage" in
 * onRequestPermissionsResult and "open the map" in the handler. Each one-argument startActivity
 * call also finishes this activity, so every hand-off ends the splash.
 */
package com.bridevex.minimap.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.handlers.SafeHandler;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.splashy.SplashyImageManager;
import com.bridevex.birdmap.ui.dialog.PermissionTipDialog;
import com.bridevex.birdmap.ui.fragment.LocalLifeFragment;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.uninstalllast.VersionDetect;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.util.TimeLogger;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.launch_record.LaunchRecorder;
import com.bridevex.minimap.lead.GuideFragActivity;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.ComponentInitializer;
import com.bridevex.minimap.util.DeviceInfo;

public class SplashyActivity extends FragmentActivity {
    /**
     * Request code for the first-run batch request of PermissionInitProcessor.INIT_PERMISSONS in
     * afterDialog; its result branch is also where "isQuan" gets set to "true".
     */
    private static final int REQUEST_PHONE_STATE = 1;
    /**
     * Delay in milliseconds before a posted MSG_GONEXT_PAGE is delivered to SplashHandler.
     */
    private static final long SPLASH_TIME = 160;
    /**
     * Used as the handler code that opens the map and as the request code for a storage-only
     * permission request.
     */
    public static final int MEG_STARTMAP = 102;
    public static final int MEG_GONGLVIEW = 103;
    /**
     * Handler code that opens the guide screen, sent by goNextMapPage when the stored disclaimer
     * version differs from the current one.
     */
    public static final int MEG_CMCC_LEAD = 104;
    /**
     * Used as the handler code that runs goNextMapPage and as the request code for a location-only
     * permission request.
     */
    public static final int MSG_GONEXT_PAGE = 101;
    /**
     * Splash bitmap for the current time, if one is loaded; onDestroy recycles it.
     */
    private Bitmap mDynamicImage;
    private TimeLogger timeLogger;
    private VersionDetect mVersionDetect;
    private static final String LOG_TAG = "SplashyActivity";
    /**
     * Created in permissionsViewAfter, so it stays null while the consent panel is still showing.
     */
    private SplashHandler mMainHandler = null;
    /**
     * Created with the activity but started at most once, from permissionsViewAfter, when the user
     * has not opted out of the uninstall prompt.
     */
    private VersionThread m_VersionThread = new VersionThread();
    private Button agree;
    private CheckBox checkBox;
    /**
     * Set when a policy link opens a web fragment, so the next back key closes that page instead
     * of killing the process.
     */
    private boolean mIsToPolicy = false;
    private String isQuan = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        MapStatic.APP_STATUS = 1;
        super.onCreate(savedInstanceState);

        // An instance that is not the root of its task closes at once and does no setup, so only
        // the root instance shows the splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.splash);
        // The server entry config is initialised and requested before the consent panel is built,
        // because the policy link handlers read their URLs from it.
        ServerConfigEntryHelper.instance().init();
        ServerConfigEntryHelper.instance().requestEntry(SplashyActivity.this);
        checkBox = findViewById(R.id.policycheck);
        agree = findViewById(R.id.agree);
        // Keeps the agree button enabled only while the box is ticked, so consent needs the tick
        // first.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    agree.setEnabled(true);
                    checkBox.setChecked(true);
                } else {
                    agree.setEnabled(false);
                    checkBox.setChecked(false);
                }
            }
        });

        // Runs before the consent check, so a launch is recorded whether or not the panel is
        // shown.
        processLaunchRecord();

        // The "permissions" flag is false until the user taps agree; while it is false the consent
        // panel is shown and the rest of the startup waits for that tap.
        if (!AutoNaviSettingConfig.instance().getBoolean("permissions", false)) {
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before moving on, so later launches skip the panel and go
                    // straight to permissionsViewAfter.
                    AutoNaviSettingConfig.instance().setBoolean("permissions", true);
                    findViewById(R.id.permissions_layout).setVisibility(View.GONE);
                    permissionsViewAfter();
                }
            });

            // Uses onBackPressed, not onKeyDown, so the process-kill branch in onKeyDown does not
            // run for this button.
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The two links are placed by counting back from the end of the policy string, so the
            // string resource must keep both link words in its last 13 characters.
            TextView textView = findViewById(R.id.policy);
            CharSequence str = getText(R.string.permissions_policy);
            int color = getResources().getColor(R.color.title_blue_p);
            SpannableString style = new SpannableString(str);
            // First link spans [length-13, length-7). For a 40-character string that is characters
            // 27 to 32; character 33 is left out between the two links.
            style.setSpan(new NoUnderlineSpan() {
                @Override
                public void onClick(View widget) {
                    mIsToPolicy = true;
                    goFragment(PoiWebFragment.newInstance(ServerConfigEntryHelper.instance().hdtexemptEntry(), "隐私政策", "yes"), "PoiWebFragment.tag", "PoiWebFragment.tag");
                }
            }, str.length() - 13, str.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Second link spans the last six characters, [length-6, length); for a 40-character
            // string that is 34 to 39.
            style.setSpan(new NoUnderlineSpan() {
                @Override
                public void onClick(View widget) {
                    mIsToPolicy = true;
                    goFragment(PoiWebFragment.newInstance(ServerConfigEntryHelper.instance().hdtserviceEntry(), "服务条款", "yes"), "PoiWebFragment.tag", "PoiWebFragment.tag");
                }
            }, str.length() - 6, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour spans are added on the same ranges as the click spans, so the link text
            // takes the title_blue_p colour.
            style.setSpan(new ForegroundColorSpan(color), str.length() - 13, str.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), str.length() - 6, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
            // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            findViewById(R.id.permissions_layout).setVisibility(View.VISIBLE);
        } else {
            // Consent was given on an earlier launch, so startup continues right away.
            permissionsViewAfter();
        }
    }

    /**
     * Shows the fragment in R.id.container through GoFragmentHelper, passing the tag and
     * back-stack tag.
     */
    private void goFragment(Fragment fragment, String tag, String backTag) {
        GoFragmentHelper.goFragment(this, R.id.container, fragment, tag, backTag);
    }

    /**
     * Second stage of startup, after consent. It sets up the handler, hands geo intents to the
     * map, shows a dynamic splash image if storage is ready, and then starts either the version
     * check or the permission flow.
     */
    private void permissionsViewAfter() {
        MapActivity.map_Launch = true;
        // The handler must exist before afterDialog, goNextMapPage or VersionDetect use it; they
        // all post to it.
        mMainHandler = new SplashHandler(Looper.getMainLooper(), this);
        LocalLifeFragment.setIsRefreshCache(true);

        timeLogger = new TimeLogger(LOG_TAG, "splashy onCreate");
        timeLogger.start();
        DeviceInfo mInfo = new DeviceInfo(this);
        mInfo.setStartTime();
        timeLogger.record("new deviceInfo finished");
        timeLogger.record("get firstStartApp from SharedPreferences finished");
        // A geo intent has already been forwarded to MapActivity, and this activity finished, so
        // nothing else runs.
        boolean isProcessGeoDone = processGeoIntent();
        timeLogger.record("processGeoIntent finished");
        if (isProcessGeoDone) {
            return;
        }
        // The custom image is read only when the storage permission state is 0; for any other
        // state the default image stays.
        int result = PermissionChecker.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == 0) {
            try {
                // Any exception while loading the image is swallowed, which leaves mDynamicImage
                // null and keeps the default image.
                mDynamicImage = SplashyImageManager.instance().getCurrentTimeSplashyBitMap();
            } catch (Exception e) {}
            if (mDynamicImage != null && this != null) {
                findViewById(R.id.default_image).setVisibility(View.GONE);
                ImageView dynamicImageView = findViewById(R.id.dynamic_image);
                dynamicImageView.setImageBitmap(mDynamicImage);
                dynamicImageView.setVisibility(View.VISIBLE);
            }
        }
        // The detector gets the splash handler so it can post its outcome back to the main thread.
        mVersionDetect = new VersionDetect(this, mMainHandler);
        // When "uninstall_mind" is "never", the version check is skipped and the permission flow
        // starts at once. Otherwise detect runs on VersionThread, and the flow waits for a handler
        // message.
        String str = getSharedPreferences("never_mind", MODE_PRIVATE).getString("uninstall_mind", "next");
        if ("never".equals(str)) {
            afterDialog();
        } else {
            m_VersionThread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as open again whenever this screen resumes.
        BaseActivity.APPLICATION_CLOSED = false;
        Log.d(LOG_TAG, "onResume");
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Super runs first, so the default back handling, such as popping a fragment, still
        // happens. The method then always returns true.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from a policy page only clears the flag. Any other back press ends the whole
            // process.
            if (mIsToPolicy) {
                mIsToPolicy = false;
            } else {
                Process.killProcess(Process.myPid());
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the splash bitmap's pixels once the activity is gone; the isRecycled check stops a
        // second recycle.
        if ((mDynamicImage != null) && !mDynamicImage.isRecycled()) {
            mDynamicImage.recycle();
            System.gc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the application settings page
        if (requestCode == 201) {
            // Re-checks the permissions in the order location, storage, phone after the user
            // returns from settings. It requests the first one whose state is not 0, or goes on to
            // the next page if all are 0. Unlike afterDialog, it calls goNextMapPage directly
            // instead of posting a delayed message.
            int result1 = PermissionChecker.getPermissionState(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (result1 != 0) {
                PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MSG_GONEXT_PAGE);
            } else {
                int result2 = PermissionChecker.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result2 != 0) {
                    PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MEG_STARTMAP);
                } else {
                    int result3 = PermissionChecker.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
                    if (result3 != 0) {
                        PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                    } else {
                        goNextMapPage();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code handles the result of one request. The branches then choose whether to
        // re-request directly, show a tip dialog whose button re-requests, or send the user to app
        // settings, based on shouldShowRequestPermissionRationale.
        switch (requestCode) {
            case REQUEST_PHONE_STATE:
                // commit writes synchronously, so "isQuan" is "true" before any dialog below.
                // Later launches then skip the batch request in afterDialog and use the one-by-one
                // chain.
                SharedPreferences sp = getSharedPreferences("Permissions", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("isQuan", "true");
                editor.commit();
                // Keeps only the permissions from this result whose state is -1. An empty array
                // means none is in that state, and the flow moves on to the next page.
                final String[] PERMISSIONSLs = PermissionChecker.getPermissionsWithState(this, permissions, -1);
                if (PERMISSIONSLs.length != 0) {
                    // Only the first match among location, storage and phone, in the order the
                    // array lists them, gets a dialog. The return after each dialog stops more
                    // dialogs from stacking.
                    for (String permission : PERMISSIONSLs) {
                        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                            // A true rationale means the system dialog can still be shown, so the
                            // tip's button asks again under request code 101. Otherwise the button
                            // goes to settings, and the result comes back through
                            // onActivityResult.
                            if (shouldShowRequestPermissionRationale) {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MSG_GONEXT_PAGE);
                                    }
                                }).create().show();
                            } else {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            }
                            return;
                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (shouldShowRequestPermissionRationale) {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MEG_STARTMAP);
                                    }
                                }).create().show();
                            } else {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            }
                            return;
                        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.READ_PHONE_STATE);
                            if (shouldShowRequestPermissionRationale) {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                                    }
                                }).create().show();
                            } else {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            }
                            return;
                        }
                    }
                } else {
                    // No permission was reported in state -1, so the flow moves on to the next
                    // page.
                    goNextMapPage();
                }
                break;
            // Result of a phone-only request (code 100).
            case 100:
                String[] PERMISSION_PHONE = PermissionChecker.getPermissionsWithState(this, permissions, -1);
                // Only the first entry is checked, because code 100 always requests
                // READ_PHONE_STATE alone.
                if (PERMISSION_PHONE.length > 0 && PERMISSION_PHONE[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.READ_PHONE_STATE);
                    // A false rationale after a refusal means asking again will not show the
                    // system dialog. So this branch only offers settings, titled for the first
                    // missing permission in the order location, storage, phone.
                    if (!shouldShowRequestPermissionRationale) {
                        int result1 = PermissionChecker.getPermissionState(this, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (result1 == 0) {
                            int result2 = PermissionChecker.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (result2 == 0) {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            } else {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            }
                        } else {
                            PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToSetting();
                                }
                            }).create().show();
                        }
                    } else {
                        // The system dialog can still be shown, so the tip's button asks for the
                        // phone permission again.
                        PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                            }
                        }).create().show();
                    }
                } else {
                    // The phone permission was not refused. Move on only if location and storage
                    // are both in state 0; otherwise send the user to settings for the first
                    // missing one.
                    int result1 = PermissionChecker.getPermissionState(this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (result1 == 0) {
                        int result2 = PermissionChecker.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (result2 == 0) {
                            goNextMapPage();
                        } else {
                            PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToSetting();
                                }
                            }).create().show();
                        }
                    } else {
                        PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToSetting();
                            }
                        }).create().show();
                    }
                }
                break;
            // Result of a location-only request (code 101). It also checks storage and phone so
            // the user is led to the next missing permission.
            case MSG_GONEXT_PAGE:
                String[] PERMISSION_LOCATION = PermissionChecker.getPermissionsWithState(this, permissions, -1);
                if (PERMISSION_LOCATION.length > 0 && PERMISSION_LOCATION[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    // Location is refused with no rationale. The dialog either re-asks for storage
                    // or phone when their rationale allows it, or falls back to a settings dialog
                    // titled for location.
                    if (!shouldShowRequestPermissionRationale) {
                        int result2 = PermissionChecker.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (result2 != 0) {
                            boolean shouldShowRequestPermissionRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // Storage can still be asked for, so its tip re-requests it under code
                            // 102, and that result carries the chain on.
                            if (shouldShowRequestPermissionRationale2) {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MEG_STARTMAP);
                                    }
                                }).create().show();
                            } else {
                                // Storage cannot be asked for again here, so the phone permission
                                // decides between a phone re-request and the location settings
                                // dialog.
                                int result3 = PermissionChecker.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
                                if (result3 != 0) {
                                    boolean shouldShowRequestPermissionRationale3 = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.READ_PHONE_STATE);
                                    if (shouldShowRequestPermissionRationale3) {
                                        PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                                            }
                                        }).create().show();
                                    } else {
                                        PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                goToSetting();
                                            }
                                        }).create().show();
                                    }
                                } else {
                                    PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            goToSetting();
                                        }
                                    }).create().show();
                                }
                            }
                        } else {
                            // Storage is in state 0, so only the phone permission decides between
                            // its re-request dialog and the location settings dialog.
                            int result4 = PermissionChecker.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
                            if (result4 != 0) {
                                boolean shouldShowRequestPermissionRationale3 = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.READ_PHONE_STATE);
                                if (shouldShowRequestPermissionRationale3) {
                                    PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                                        }
                                    }).create().show();
                                } else {
                                    PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            goToSetting();
                                        }
                                    }).create().show();
                                }
                            } else {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            }
                        }
                        // Stops here so the location re-request dialog in the else branch is not
                        // also shown.
                        return;
                    } else {
                        // The system dialog for location can still be shown, so the tip's button
                        // asks again under code 101.
                        PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请定位权限").setTextMsg(getResources().getString(R.string.permissions_location_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MSG_GONEXT_PAGE);
                            }
                        }).create().show();
                    }
                } else {
                    // Location was not refused. Storage and then phone are requested directly,
                    // with no tip, when their rationale allows; otherwise a settings dialog is
                    // shown.
                    int result2 = PermissionChecker.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result2 != 0) {
                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (shouldShowRequestPermissionRationale) {
                            PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MEG_STARTMAP);
                        } else {
                            int result3 = PermissionChecker.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
                            if (result3 != 0) {
                                boolean shouldShowRequestPermissionRationale3 = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.READ_PHONE_STATE);
                                if (shouldShowRequestPermissionRationale3) {
                                    PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                                } else {
                                    PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            goToSetting();
                                        }
                                    }).create().show();
                                }
                            } else {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            }
                        }
                        // Stops after the storage branch so the phone checks below do not run as
                        // well.
                        return;
                    } else {
                        // Location and storage are both settled, so the phone permission is the
                        // last gate before the next page.
                        int result3 = PermissionChecker.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
                        if (result3 != 0) {
                            boolean shouldShowRequestPermissionRationale3 = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.READ_PHONE_STATE);
                            if (shouldShowRequestPermissionRationale3) {
                                PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                            } else {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            }
                        } else {
                            goNextMapPage();
                        }
                    }
                }
                break;
            // Result of a storage-only request (code 102). After storage it checks only the phone
            // permission, since location was handled earlier in the chain.
            case MEG_STARTMAP:
                String[] WRITE_EXTERNAL_STORAGE = PermissionChecker.getPermissionsWithState(this, permissions, -1);
                if (WRITE_EXTERNAL_STORAGE.length > 0 && WRITE_EXTERNAL_STORAGE[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Storage is refused with no rationale. The phone tip is offered if phone can
                    // still be asked for; otherwise a storage settings dialog is shown.
                    if (!shouldShowRequestPermissionRationale) {
                        int result2 = PermissionChecker.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
                        if (result2 != 0) {
                            boolean shouldShowRequestPermissionRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.READ_PHONE_STATE);
                            if (shouldShowRequestPermissionRationale2) {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                                    }
                                }).create().show();
                            } else {
                                PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSetting();
                                    }
                                }).create().show();
                            }
                        } else {
                            PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToSetting();
                                }
                            }).create().show();
                        }
                        return;
                    } else {
                        // The system dialog for storage can still be shown, so the tip's button
                        // asks again under code 102.
                        PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请存储权限").setTextMsg(getResources().getString(R.string.permissions_save_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionRequestor.requestPermissions(SplashyActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MEG_STARTMAP);
                            }
                        }).create().show();
                    }
                } else {
                    // Storage was not refused. Phone is requested directly when its rationale
                    // allows, a settings dialog is shown when it does not, and the flow moves on
                    // once phone is in state 0.
                    int result2 = PermissionChecker.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
                    if (result2 != 0) {
                        boolean ShouldShow = ActivityCompat.shouldShowRequestPermissionRationale(SplashyActivity.this, Manifest.permission.READ_PHONE_STATE);
                        if (ShouldShow) {
                            PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                        } else {
                            PermissionTipDialog.build(this).setPerMissTitle("“和地图”向您申请电话权限").setTextMsg(getResources().getString(R.string.permissions_phone_desc)).setOnClickListenerLL(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToSetting();
                                }
                            }).create().show();
                        }
                    } else {
                        goNextMapPage();
                    }
                }
                break;
            // Any other request code goes to the FragmentActivity handling, so fragments that made
            // their own requests still get their results.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Starts LaunchRecorder only for ACTION_MAIN launches. A null intent or a blank action does
     * nothing.
     */
    private void processLaunchRecord() {
        if (getIntent() == null) {
            return;
        }
        String action = getIntent().getAction();
        if (StringUtils.isBlank(action)) {
            return;
        }
        if (action.equals(Intent.ACTION_MAIN)) {
            LaunchRecorder.getInstance().startRecord();
        }
    }

    /**
     * Returns true when the intent carries the custom action and its data has been handed to
     * MapActivity. The caller then stops the rest of startup.
     */
    private boolean processGeoIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null && action.equals("com.bridevex.jalnovio.ACTION")) {
            String data = intent.getDataString();
            Intent intent3 = new Intent(this, MapActivity.class);
            intent3.setAction("com.bridevex.jalnovio.ACTION");
            intent3.setData(Uri.parse(data));
            intent.putExtras(new Bundle());
            // This goes through the overridden startActivity, which also finishes the splash.
            startActivity(intent3);
            return true;
        }
        return false;
    }

    /**
     * Starts the permission flow, through SplashHandler or directly. Before "isQuan" is "true" it
     * asks for the whole INIT_PERMISSONS set at once under code 1. After that it checks location,
     * storage and phone one at a time.
     */
    private void afterDialog() {
        timeLogger.record("finished");
        SharedPreferences preferences = getSharedPreferences("Permissions", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if ("false".equals(preferences.getString("isQuan", "false"))) {
            // The returned flag decides whether the code itself posts the next step. When it is
            // false, a MSG_GONEXT_PAGE is posted after SPLASH_TIME.
            boolean isAllGranted = PermissionRequestor.requestPermissions(this, PermissionInitProcessor.INIT_PERMISSONS, REQUEST_PHONE_STATE);
            if (!isAllGranted) {
                Message message = mMainHandler.obtainMessage(MSG_GONEXT_PAGE);
                mMainHandler.sendMessageDelayed(message, SPLASH_TIME);
            }
        } else {
            // Asks for only the first permission not in state 0. Its result handler then leads on
            // to the rest.
            int result1 = PermissionChecker.getPermissionState(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (result1 != 0) {
                PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MSG_GONEXT_PAGE);
            } else {
                int result2 = PermissionChecker.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result2 != 0) {
                    PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MEG_STARTMAP);
                } else {
                    int result3 = PermissionChecker.getPermissionState(this, Manifest.permission.READ_PHONE_STATE);
                    if (result3 != 0) {
                        PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, 100);
                    } else {
                        // All three are in state 0, so goNextMapPage runs after a SPLASH_TIME (160
                        // ms) delay through the handler.
                        Message message = mMainHandler.obtainMessage(MSG_GONEXT_PAGE);
                        mMainHandler.sendMessageDelayed(message, SPLASH_TIME);
                    }
                }
            }
        }
    }

    /**
     * Last step before leaving. It initialises app components, then shows the guide screen or the
     * map depending on whether the stored disclaimer version matches the installed version name.
     */
    private void goNextMapPage() {
        initComponent();
        AutoNaviSettingConfig config = AutoNaviSettingConfig.instance();
        config.setOfflineMapDownloadShowed(false);
        boolean isCMCCLeaded = config.isCMCCLeaded();
        String currentVersion = UserInfoManager.instance().getUserInfo().getVersionName();
        String storeVersion = config.getString("Disclaimer1.1version", "");
        // On a first run the stored value is the default "", so any non-empty version name differs
        // and the guide is shown.
        if (!storeVersion.equals(currentVersion)) {
            // Posted rather than called, so the switch happens on a later main-looper pass after
            // this permission callback has returned.
            mMainHandler.obtainMessage(MEG_CMCC_LEAD).sendToTarget();
        } else {
            mMainHandler.obtainMessage(MEG_STARTMAP).sendToTarget();
        }
    }

    /**
     * Initialises the application-wide components through ComponentInitializer, right before
     * leaving the splash.
     */
    private void initComponent() {
        ComponentInitializer.init(getApplication());
    }

    /**
     * Opens GuideFragActivity. Extras and action are copied only when the launch intent has
     * extras, so an intent with an action but no extras reaches the guide with neither.
     */
    private void goLead() {
        Intent intent = getIntent();
        Intent intent2 = new Intent(this, GuideFragActivity.class);
        if (intent.getExtras() != null) {
            intent2.putExtras(intent.getExtras());
            intent2.setAction(intent.getAction());
        }
        startActivity(intent2);
    }

    /**
     * Reuses the launch intent, retargeted to MapActivity, so its action and data reach the map.
     * It adds the markers the map reads: FromActivity = 1, dataChanged and pushToStack.
     */
    private void goMap() {
        Intent intent;
        if (getIntent() == null) {
            intent = new Intent();
        } else {
            intent = getIntent();
        }
        intent.setClass(this, MapActivity.class);
        Bundle bundle = getIntent().getExtras();
        // The mask isolates the launched-from-history bit. For a launch from recents a fresh
        // bundle is used in place of the incoming extras bundle.
        if ((getIntent().getFlags() & 0x00100000) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            Log.d(LOG_TAG, "launch from recent------------------");
            bundle = new Bundle();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        int mMainPage = 0;
        if (getIntent().getExtras() != null) {
            mMainPage = getIntent().getExtras().getInt("page");
        }

        // FromActivity is set to 1 in the bundle before it is merged into the intent.
        bundle.putInt("FromActivity", 1);
        intent.putExtras(bundle);
        // SINGLE_TOP makes an existing MapActivity at the top of the stack receive this intent
        // instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("dataChanged", true);
        intent.putExtra("pushToStack", true);
        startActivity(intent);
    }

    /**
     * Every one-argument start from this activity also finishes it. goToSetting uses
     * startActivityForResult, which this does not cover, so the splash stays alive to receive
     * onActivityResult.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        finish();
    }

    /**
     * Opens this app's system details page. Code 201 brings control back to onActivityResult,
     * which re-checks the permissions.
     */
    private void goToSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Keeps the settings screen out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(intent, 201);
    }

    /**
     * Runs the splash steps on the main looper. The activity comes from getReference, which may
     * return null; then the message is dropped.
     */
    static class SplashHandler extends SafeHandler<SplashyActivity> {
        public SplashHandler(final Looper looper, final SplashyActivity theObject) {
            super(looper, theObject);
        }

        @Override
        public void handleMessage(final Message msg) {
            SplashyActivity outsider = getReference();
            if (outsider == null) {
                return;
            }
            // Codes 101, 102 and 104 are posted by this class. Codes 0, 1, 2 and any other value
            // are not sent here; mVersionDetect is the only other object given this handler.
            // Unknown codes fall through to afterDialog, as code 0 does.
            switch (msg.what) {
                case 0:
                    outsider.afterDialog();
                    break;
                case MEG_CMCC_LEAD:
                    outsider.goLead();
                    break;
                case MEG_STARTMAP:
                    outsider.goMap();
                    break;
                case MSG_GONEXT_PAGE:
                    outsider.goNextMapPage();
                    break;
                case 1:
                    outsider.finish();
                    break;
                // Shows the detector's prompt only if the detector was created, which happens in
                // permissionsViewAfter.
                case 2:
                    if (outsider.mVersionDetect != null) {
                        outsider.mVersionDetect.showDialogTip();
                    }
                    break;
                default:
                    outsider.afterDialog();
                    break;
            }
        }

    }

    /**
     * Runs the version check off the main thread. It reads the outer mVersionDetect, which
     * permissionsViewAfter assigns before calling start.
     */
    class VersionThread extends Thread {
        @Override
        public void run() {
            if (mVersionDetect != null) {
                mVersionDetect.detect();
            }
        }
    }

    /**
     * Base for the policy links. It draws link-coloured text without an underline, and its own
     * onClick does nothing, so each link gets its action from an anonymous subclass.
     */
    public class NoUnderlineSpan extends ClickableSpan implements UpdateAppearance {
        @Override
        public void updateDrawState(TextPaint ds) {
            // TextPaint's linkColor supplies the colour here. A ForegroundColorSpan on the same
            // range also sets a colour.
            if (ds != null) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);//去掉下划线
            }
        }
        @Override
        public void onClick(View widget) {

        }
    }
}
