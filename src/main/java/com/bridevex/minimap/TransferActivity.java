/*
 * Entry activity that asks for the startup permissions, then initializes app components and
 * forwards the launching intent to MapActivity. When requestPermissions returns false, forwarding
 * happens at once; otherwise onRequestPermissionsResult continues the flow. If every requested
 * permission is granted it forwards; if any is denied, a tip dialog is shown and dismissing it
 * finishes the activity and kills the process. goNextMapPage first lets WebScheme consume the
 * intent. If WebScheme does not consume it, the intent (or a blank one after a launch from
 * history) starts MapActivity with task flags, and this activity finishes.
 */
package com.bridevex.minimap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.ui.dialog.PermissionTipDialog;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.ComponentInitializer;
import com.bridevex.minimap.webinvokescheme.WebScheme;

public class TransferActivity extends Activity {
    /**
     * Extra set to true only for the NAV and NAVFT actions, so MapActivity can tell calls from
     * another app apart.
     */
    public static final String FROM_THIRD_APP_INTERFACE = "third_app_interface";

    public static String KEY_LABEL = "label";
    public static String KEY_LATITUTDE = "latitude";
    public static String KEY_LONGTITUDE = "longtitude";
    public static String KEY_FLABEL = "flabel";
    public static String KEY_FLATITUTDE = "flatitude";
    public static String KEY_FLONGTITUDE = "flongtitude";

    /**
     * Only NAV and NAVFT are checked here; every other action, or none, still opens MapActivity.
     */
    public static final String INTENT_ACTION_NAVFT = "com.cmcc.cmnavi.action.NAVFT";
    public static final String INTENT_ACTION_NAV = "com.cmcc.cmnavi.action.NAV";
    public static final String INTENT_ACTION_REALNAVI = "com.cmcc.cmnavi.action.REALNAVI";
    public static final String INTENT_ACTION_MAP = "com.cmcc.cmnavi.action.MAP";

    public static final String IS_FROM_TRANSFER_ACT = "transferAct";
    public static final int BASEDIALOG_DISCLAIMER = 1100;

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code go to super.
     */
    private static final int REQUEST_PHONE_STATE = 1;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //申请权限
        if (!PermissionRequestor.requestPermissions(this,

                PermissionInitProcessor.INIT_PERMISSONS, REQUEST_PHONE_STATE)) {
            // Only a false return forwards immediately; a true return leaves forwarding to
            // onRequestPermissionsResult.
            goNextMapPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_STATE:


                //筛选出被拒绝的权限
                String[] deniePermissions = PermissionChecker.getPermissionsWithState(this,permissions, -1);
                // State -1 is PackageManager.PERMISSION_DENIED, so an empty array means nothing
                // requested was refused.
                if (deniePermissions.length == 0) {
                    goNextMapPage();

                } else {
                    //存在部分权限被拒绝
                    PermissionTipDialog permissionTipDialog = PermissionTipDialog.build(this).setPermissionDescs(PermissionInitProcessor.getInstance().filterPermissionTips(this,deniePermissions)).create();
                    // Dismissing the tip ends the activity and then the whole process, so the app
                    // does not continue with any denied permission.
                    permissionTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            TransferActivity.this.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    permissionTipDialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private void goNextMapPage(){
        //权限验证成功
        ComponentInitializer.init(getApplication());
        BaseActivity.APPLICATION_CLOSED = false;
        Intent intent = getIntent();
        // A scheme intent handled by WebScheme needs no map launch, so this activity just
        // finishes.
        if (WebScheme.parseInformation(this, intent)) {
            finish();
            return;
        }
        else {
            // A launch from the recents list swaps in an empty intent, so the old action and
            // extras are not delivered again.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                intent = new Intent();
            final String action = intent.getAction();
            if (null != action) {
                if (action.equals(TransferActivity.INTENT_ACTION_NAV) || action.equals(TransferActivity.INTENT_ACTION_NAVFT)
                ) {
                    intent.setClass(TransferActivity.this, MapActivity.class);
                    intent.putExtra(FROM_THIRD_APP_INTERFACE, true);
                }
                else {
                    intent.setClass(TransferActivity.this, MapActivity.class);
                }
            }
            else {
                intent.setClass(TransferActivity.this, MapActivity.class);
            }
            intent.putExtra("pushToStack", true);
            intent.putExtra("dataChanged", true);
            // CLEAR_TOP together with NEW_TASK makes MapActivity come up in its task with
            // activities above it cleared, and pushToStack and dataChanged go along as extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            TransferActivity.this.finish();
        }
    }
}
