/*
 * Checks whether any of a fixed list of packages is installed as a user-removable app and, if so,
 * lets the user start their uninstall. detect() queries the PackageManager for each name, keeps
 * those that are neither system nor updated-system apps in mPackageInfoList, and then posts
 * CONTINUE or SHOWTIP to the handler given to the constructor. The dialog built by showDialogTip()
 * shares that list and the checkbox created by getView(). Both of its buttons record the checkbox
 * through save() and then post CONTINUE. showDialogTip() has to run after detect(), because the
 * uninstall button walks the list that detect() filled.
 */
package com.bridevex.birdmap.uninstalllast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionDetect {

    /**
     * Package names that detect() probes, in this order; each one found and removable is offered
     * for uninstall.
     */
    private String[] mStringArray =
            new String[]{"com.telenav.app.android.cmcc", "com.telenav.app.android",
                    "com.telenav.app.androidopen", "com.telenav.app.android.map",
                    "com.telenav.app.entry"};

    /**
     * Filled by detect() and read by the uninstall button; it is only appended to here, never
     * cleared.
     */
    private ArrayList<PackageInfo> mPackageInfoList = new ArrayList<PackageInfo>();
    Logger logger = LoggerFactory.getLogger("VersionDetect");

    Activity mActivity;
    Handler mHander;
    /**
     * Created in getView() and read by save(), so the dialog view must exist before either button
     * fires.
     */
    private CheckBox mChbox;

    public static final String NEVER_MIND = "never_mind";
    public static final String UNINSTALL_MIND = "uninstall_mind";
    /**
     * Message.what codes posted to mHander.
     */
    public static final int CONTINUE = 0;
    public static final int EXIST = 1;
    public static final int SHOWTIP = 2;

    public VersionDetect(Activity context, Handler handler) {
        mActivity = context;
        mHander = handler;
    }

    public void detect() {
        PackageInfo packageinfo = null; 
        for (int i = 0; i < mStringArray.length; i++) {
            String name = mStringArray[i];
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // the catch below absorbs it so the loop moves on to the next name.
                packageinfo = mActivity.getPackageManager().getPackageInfo(name, 0);
                if (packageinfo != null) {
                    if (!non_uninstalled(packageinfo)) {
                        mPackageInfoList.add(packageinfo);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                logger.debug("don't exist this package" + name + packageinfo);
            }

        }

        // An empty list means nothing removable was found, so the caller is told to continue;
        // otherwise it is asked to show the tip.
        if (mPackageInfoList.isEmpty()) {
            notifyContinue();
        } else {
            showtipDialog();
        }
    }

    /**
     * 判断该apk是否是系统自带
     */
    @SuppressWarnings("deprecation")
    private boolean non_uninstalled(PackageInfo packageinfo) {
        // An updated system app is treated as non-removable just like a plain system app, so only
        // user-installed packages reach the list.
        if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }
        return (packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public void showDialogTip() {
        CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, mActivity);
        dialog.setDlgTitle("温馨提示");
        dialog.setView(getView());
        dialog.setPositiveButton("立即卸载", mClickListener);
        dialog.setNegativeButton("下次再说", mCancleListener);
        // Back key and outside touches cannot close it, so it closes through one of the two
        // buttons, and each of them posts CONTINUE.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The checkbox is saved first, so the opt-out is stored even when uninstalls are
            // launched.
            save();
            Iterator it = mPackageInfoList.iterator();
            while (it.hasNext()) {
                PackageInfo packageinfo = (PackageInfo) it.next();
                Uri packageUri = Uri.parse("package:" + packageinfo.packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                // NEW_TASK lets each system uninstall screen start in its own task. One is started
                // per package, and CONTINUE is posted straight after, without waiting for the
                // user's answers.
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(uninstallIntent);
            }
            notifyContinue();
        }
        
    };

    private DialogInterface.OnClickListener mCancleListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            save();
            notifyContinue();
        }
        
    };
    
    /**
     * 得到提示框内容
     */
    private View getView() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.uninstallview, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mChbox = (CheckBox) view.findViewById(R.id.never_mind);
        // Every new view starts unchecked, so the opt-out applies only if it is ticked in this
        // dialog.
        mChbox.setChecked(false);
        return view;
    }

    /**
     * 保存提示框选择结果
     */
    private void save() {
        final boolean isAsk = mChbox.isChecked();
        // Only a ticked box writes anything; when it is unticked, any value stored earlier under
        // UNINSTALL_MIND in the NEVER_MIND preferences stays as it was.
        if (isAsk) {
            SharedPreferences.Editor edit = mActivity.getSharedPreferences(NEVER_MIND, Context.MODE_PRIVATE).edit();
            edit.putString(UNINSTALL_MIND, "never");
            // commit() writes synchronously on the calling thread.
            edit.commit();
        }
    }
    
    private void notifyContinue() {
        Message msg = new Message();
        msg.what = CONTINUE;
        mHander.sendMessage(msg);
    }
    
    private void showtipDialog() {
        Message msg = new Message();
        msg.what = SHOWTIP;
        mHander.sendMessage(msg);
    }
}
