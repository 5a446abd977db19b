/*
 * Shows brand-specific steps for letting the app keep recording a track in the background. Tapping
 * the quick-set view opens that brand's system manager screen. Brand detection compares
 * Build.BRAND case-insensitively in the is* helpers. onCreate picks the text and
 * goDifferentFactorySetting picks the target, each through its own if-chain, and the two chains
 * test brands in different orders. Unrecognized brands get no text and no action.
 */
package com.bridevex.minimap.track;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class BackgroundTrackSettingActivity  extends BaseActivity implements View.OnClickListener
        , MineTitleBarLayout.OnBackClickListener
{

    MineTitleBarLayout mMineTitle;
    TextView background_qucik_set;
    TextView phone_name;
    TextView setting_step;
    private CustomAlertDialog customAlertDialog;

    /**
     * Intent data is ignored, because everything shown depends only on the device brand.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_track_setting);
        mMineTitle = (MineTitleBarLayout)findViewById(R.id.mminetitle);
        mMineTitle.setOnBackClickListener(this);
        mMineTitle.setTitleName("记录轨迹权限设置");
        background_qucik_set = (TextView) findViewById(R.id.background_qucik_set);
        background_qucik_set.setOnClickListener(this);
        phone_name = (TextView) findViewById(R.id.phone_name);
        setting_step = (TextView) findViewById(R.id.setting_step);
         // The first matching brand wins. On any other brand, both text views keep whatever the
         // layout gives them.
         if (isHuawei()) {
            phone_name.setText("华为");
            setting_step.setText("设置步骤：手机管家-启动管理-找到和地图鸟网版App-勾选允许后台活动");
        } else if (isMeizu()) {
            phone_name.setText("魅族");
            setting_step.setText("设置步骤：手机管家-权限管理-后台管理-找到和地图鸟网版App-选择允许后台运行");
        } else if (isOPPO()) {
            phone_name.setText("oppo");
            setting_step.setText("设置步骤：手机管家-权限隐私-自启动管理-找到和地图鸟网版App-打开允许后台运行开关");
        } else if (isSamsung()) {
            phone_name.setText("三星");
            setting_step.setText("设置步骤：智能管理器-应用程序管理-管理自动运行-找到和地图鸟网版App-打开允许自启动开关");
        } else if (isVIVO()) {
            phone_name.setText("vivo");
            setting_step.setText("设置步骤：i管家-权限管理-自启动-找到和地图鸟网版App-打开允许自启动开关");
        } else if (isXiaomi()) {
            phone_name.setText("小米");
            setting_step.setText("设置步骤：安全中心-应用管理-权限(授权管理)-自启动管理-找到和地图鸟网版App-打开启动开关");
        }
    }

    /**
     * 根据不同的手机厂商进行相适应的设置
     */
    private void goDifferentFactorySetting() {
        // At most one branch can match, since each helper tests distinct brand names, so the order
        // here does not change the outcome.
        if (isHuawei()) {
            goHuaweiSetting();
        } else if (isXiaomi()) {
            goXiaomiSetting();
        } else if (isOPPO()) {
            goOPPOSetting();
        } else if (isVIVO()) {
            goVIVOSetting();
        } else if (isMeizu()) {
            goMeizuSetting();
        } else if (isSamsung()) {
            goSamsungSetting();
        }
    }

    private void showActivity(@NonNull String packageName) {
        // Per the PackageManager contract, this returns null when the package is not installed or
        // has no launcher entry. The OPPO and Samsung chains move to their next package only if
        // this call throws.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(intent);
    }

    private void showActivity(@NonNull String packageName, @NonNull String activityDir) {
        Intent intent = new Intent();
        // An explicit component that does not exist makes startActivity throw
        // ActivityNotFoundException. goHuaweiSetting relies on that to try its second activity.
        intent.setComponent(new ComponentName(packageName, activityDir));
        // NEW_TASK starts the other app's screen in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 华为
     */
    private void goHuaweiSetting() {
        try {
            // The startup-management screen is tried first, and any exception falls back to the
            // permission manager screen in the same package.
            showActivity("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } catch (Exception e) {
            showActivity("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");
        }
    }

    /**
     * 小米手机
     */
    private void goXiaomiSetting() {
        // Unlike the Huawei path, there is no fallback target, so an exception here leaves
        // onClick.
        showActivity("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
    }

    /**
     * OPPO
     */
    private void goOPPOSetting() {
        // Four package names are tried in order, each only after the previous attempt threw. An
        // exception from the last one is not caught.
        try {
            showActivity("com.coloros.phonemanager");
        } catch (Exception e) {
            try {
                showActivity("com.oppo.safe");
            } catch (Exception e1) {
                try {
                    showActivity("com.coloros.oppoguardelf");
                } catch (Exception e2) {
                    showActivity("com.coloros.safecenter");
                }
            }
        }
    }

    /**
     * vivo
     */
    private void goVIVOSetting() {
        showActivity("com.iqoo.secure");
    }


    /**
     * 魅族
     */
    private void goMeizuSetting() {
        showActivity("com.meizu.safe");
    }

    /**
     * 三星
     */
    private void goSamsungSetting() {
        try {
            // The sm_cn package is tried first, then com.samsung.android.sm if that throws.
            showActivity("com.samsung.android.sm_cn");
        } catch (Exception e) {
            showActivity("com.samsung.android.sm");
        }
    }

    private boolean isHuawei() {
        // A null BRAND yields false, as in the other helpers. Both huawei and honor count as
        // Huawei.
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
        }
    }

    private boolean isXiaomi() {
        return Build.BRAND != null
                && Build.BRAND.toLowerCase().equals("xiaomi");
    }

    private boolean isOPPO() {
        return Build.BRAND != null
                && Build.BRAND.toLowerCase().equals("oppo");
    }

    private boolean isVIVO() {
        return Build.BRAND != null
                && Build.BRAND.toLowerCase().equals("vivo");
    }

    private boolean isMeizu() {
        return Build.BRAND != null
                && Build.BRAND.toLowerCase().equals("meizu");
    }

    private boolean isSamsung() {
        return Build.BRAND != null && Build.BRAND.toLowerCase().equals("samsung");
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
       // The quick-set view is the only view this handler acts on.
       if (i == R.id.background_qucik_set) {
            goDifferentFactorySetting();
        }
    }


}
