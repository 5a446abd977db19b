/*
 * Shows two checkboxes that mirror whether GPS and Wi-Fi are on. A user tap on either box opens a
 * confirmation dialog that leads to the matching system settings screen. onStart reads the live
 * device state through DzyNetworkTools and flips any box that disagrees. Before every programmatic
 * flip, isFirst is set so that onCheckedChanged swallows that one callback instead of opening
 * another dialog. Cancelling the dialog, by its button or by the back key, flips the box back to
 * undo the user's tap.
 */
package com.bridevex.birdmap.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.zenvivio.utils.DzyNetworkTools;

public class LocateSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, MineTitleBarLayout.OnBackClickListener {


    public static final String TAG_FRAGMENT = "LocateSettingFragment";

    /**
     * Request codes passed to startActivityForResult for the location and Wi-Fi settings screens.
     */
    public static final int GPS_CODE = 1;

    public static final int WIFI_CODE = 2;

    private MineTitleBarLayout layout;

    private CheckBox mGpsCheck;

    private CheckBox mWifiCheck;

    // Set before a programmatic toggle so the next check change does not open a dialog
    private boolean isFirst = false;

    /**
     * Holds the most recent dialog; the key listener in setTouch checks that it is still showing
     * before arming isFirst.
     */
    private CustomAlertDialog customAlertDialog;

    public static LocateSettingFragment newInstance() {
        return new LocateSettingFragment();
    }


    @Override
    protected void initializeView(View root, Bundle bundle) {
        layout = (MineTitleBarLayout) root.findViewById(R.id.mine_title_bar_layout);
        mGpsCheck = (CheckBox) root.findViewById(R.id.gps_check);
        mWifiCheck = (CheckBox) root.findViewById(R.id.wifi_check);
        mGpsCheck.setOnCheckedChangeListener(this);
        mWifiCheck.setOnCheckedChangeListener(this);
        layout.setOnBackClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so after returning from a settings screen the boxes are resynced
        // with what the user actually chose there.
        initSetting();
    }

    private void initSetting() {
        // A box is flipped only on a mismatch, because setChecked with an unchanged value fires no
        // callback. Arming isFirst without a flip would swallow the user's next real tap.
        if (mGpsCheck.isChecked() != DzyNetworkTools.isOpenGPSSettings(getActivity())) {
            isFirst = true;
            mGpsCheck.setChecked(!mGpsCheck.isChecked());
        }
        if (mWifiCheck.isChecked() != DzyNetworkTools.isWiFiActive(getActivity())) {
            isFirst = true;
            mWifiCheck.setChecked(!mWifiCheck.isChecked());
        }
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.locate_setting_layout;
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // Consumes the flag armed before a programmatic flip. For example, if GPS is on while the
        // box is unchecked, initSetting checks the box and this returns without a dialog.
        if (isFirst) {
            isFirst = false;
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.gps_check:
                // isCheck is the box's new state, so a tick asks to turn GPS on and an untick asks
                // to turn it off. The setting itself changes only if the user changes it in the
                // settings screen.
                if (isCheck) {
                    showDialog("GPS已关闭，现在是否打开？", true);
                } else {
                    showDialog("GPS已打开，现在是否关闭？", true);
                }
                break;
            case R.id.wifi_check:
                if (isCheck) {
                    showDialog("WIFI已关闭，现在是否打开？", false);
                } else {
                    showDialog("WIFI已打开，现在是否关闭？", false);
                }
                break;
        }
    }


    private void showDialog(String msg, final boolean isGps) {
        // The result is cast to CustomAlertDialog, so the factory must return that type for this
        // argument.
        customAlertDialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
                1, getContext());
        setTouch(customAlertDialog, isGps);
        customAlertDialog.setDlgTitle("注意").setMsg(msg).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGps) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The box keeps the tapped state; onStart corrects it afterwards if the user
                    // left the setting unchanged.
                    startActivityForResult(intent, GPS_CODE);
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, WIFI_CODE);
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isFirst is armed before reverting the box, so the revert does not reopen the
                // dialog.
                isFirst = true;
                if (isGps) {
                    mGpsCheck.setChecked(!mGpsCheck.isChecked());
                } else {
                    mWifiCheck.setChecked(!mWifiCheck.isChecked());
                }
            }
        }).show();
    }

    /**
     * Disables closing by outside taps, which would leave the box in the tapped state with nothing
     * to revert it.
     */
    private void setTouch(CustomAlertDialog customAlertDialog, final boolean isGps) {
        customAlertDialog.setCanceledOnTouchOutside(false);
        customAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface Idialog, int keyCode, KeyEvent event) {
                // Acts only on the key-down event, so one back press reverts the box once rather
                // than on both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (LocateSettingFragment.this.customAlertDialog != null
                            && LocateSettingFragment.this.customAlertDialog.isShowing()) {
                        isFirst = true;
                    }
                    if (isGps) {
                        mGpsCheck.setChecked(!mGpsCheck.isChecked());
                    } else {
                        mWifiCheck.setChecked(!mWifiCheck.isChecked());
                    }
                }
                // Returning false leaves the back key unconsumed, so the dialog's own back
                // handling still runs.
                return false;
            }
        });
    }
}
