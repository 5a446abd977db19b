/*
 * Starts an installed app by package name or, when it is absent, installs its APK from a local
 * download directory, downloading it first if needed. installPackageOnNetWork treats a successful
 * getPackageInfo as "installed" and a NameNotFoundException as "install it". If the APK is not
 * already on disk, it either asks for confirmation when the connection is not Wi-Fi or calls
 * doDownload directly. doDownload writes to a temporary file, reports progress in a dialog and
 * renames the file when done. The static helpers fire the install intent and register for
 * package-added broadcasts.
 */
package com.bridevex.birdmap.pacakgemanger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.bridevex.baselib.net.http.download.HttpDownloadTask;
import com.bridevex.baselib.net.http.download.TaskListener;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.db.DbContextHelper;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.dialog.ProgressBarStyleDialog;
import com.bridevex.birdmap.global.CMGlobal;
import com.bridevex.birdmap.global.CMNetWorkTools;
import com.bridevex.birdmap.locversion.data.CMPackageInfo;
import com.bridevex.birdmap.net.download.HttpDownloadManager;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 检测安装,并启动，如果没安装,尝试下载安装
public class CMPackageInstaller {

    private final static String LOG_TAG = "CMPackageInstaller";
    private static final Logger logger = LoggerFactory
            .getLogger(LOG_TAG);
    /**
     * Any Context, not only an Activity; used for package queries, toasts, dialogs and starting
     * activities.
     */
    private Context mActivity;

    /**
     * Resolved once in the constructor; both the "already downloaded" check and the temp and final
     * download paths are built from it.
     */
    private final String mDownloadFilePath;

    public CMPackageInstaller(Context context) {
        mActivity = context;
        mDownloadFilePath = CMGlobal.downloadFile(mActivity).getAbsolutePath();
    }

    public void installPackageOnNetWork(final CMPackageInfo packageInfo) {
        try {
            logger.debug("CMPackageInfo packageinfo : "
                    + packageInfo.getPackage());
            // The returned info is ignored; the call only matters for the NameNotFoundException it
            // throws when the package is absent, which sends control to the catch block.
            mActivity.getPackageManager().getPackageInfo(packageInfo.getPackage(),
                    PackageManager.GET_ACTIVITIES);
            Intent launchIntent = mActivity.getPackageManager()
                    .getLaunchIntentForPackage(packageInfo.getPackage());
            // getLaunchIntentForPackage returns null for a package with no launcher activity; that
            // case only shows a toast and never falls through to install.
            if (launchIntent != null) {
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mActivity.startActivity(launchIntent);
            } else {
                Toast.makeText(mActivity, "启动失败,未找到启动项!", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.debug("CMPackageInfo packageinfo : "
                    + packageInfo.getPackage() + "NameNotFoundException");
            if (e != null) {
                logger.debug("CMPackageInfo: " + e.getMessage());
            }
            // Only the final file name is checked, so a leftover ".tmp" file from an unfinished
            // download is not treated as downloaded.
            String filepath = mDownloadFilePath + File.separator
                    + packageInfo.getPackageFileName();
            File file = new File(filepath);
            if (file.exists()) {
                logger.debug("CMPackageInfo: installPackage filepath = "
                        + file.getAbsolutePath());
                installPackage(mActivity, file);
            } else {

                logger.debug("CMPackageInfo: download");
                // With no network only a toast is shown. On mobile data the user must confirm in a
                // dialog first. On Wi-Fi the download starts at once.
                if (CMNetWorkTools.isNetWorkAvailable(mActivity)) {
                    if (!CMNetWorkTools.isWifiConnected(mActivity)) {
                        showWifiNotConnectedTip(packageInfo);
                    } else {
                        doDownload(packageInfo);
                    }
                } else {
                    Toast.makeText(mActivity, "无网络连接，请检查网络设置后重试!",
                            Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Only the positive button has a listener and starts doDownload; the negative button just
     * closes the dialog.
     */
    private void showWifiNotConnectedTip(final CMPackageInfo packageInfo) {
        CustomAlertDialog dlg = (CustomAlertDialog) App.getDialogFactory()
                .getDialog(
                        1,
                        mActivity);
        dlg.setDlgTitle(R.string.notice);
        dlg.setMessage(R.string.cm_common_net_state_prompt);
        dlg.setNegativeButton(R.string.cancel);
        dlg.setPositiveButton(R.string.up_data_txt_dialog_download,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDownload(packageInfo);

                    }
                });
        dlg.show();
    }

    /**
     * The progress dialog runs from 0 to 100 and cannot be dismissed by touching outside it;
     * onDownloading feeds it whole percentages.
     */
    private ProgressBarStyleDialog createDownloadingProgressBar(
            String productName) {
        ProgressBarStyleDialog dlg = (ProgressBarStyleDialog) App
                .getDialogFactory().getDialog(
                        5,
                        mActivity);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setFootViewVisible(true);
        dlg.setTitle("正在下载“" + productName + "”客户端");
        dlg.setProgressStyle(2);
        dlg.setMax(100);
        dlg.setProgress(0);
        return dlg;
    }

    // 下载步骤 1. 通过 HttpDownloadManager 创建 HttpDownloadTask 对象
    // 2. 启动任务startDownload
    // 3. 任务状态回调 通过registerTaskListener注册
    private void doDownload(final CMPackageInfo packageInfo) {
        // For file "app.apk" in directory D, the task writes "D/app.apk.tmp" and onFinished
        // renames it to "D/app.apk". A partial file therefore never appears under the name
        // installPackageOnNetWork checks.
        final ProgressBarStyleDialog dlg = createDownloadingProgressBar(packageInfo
                .getName());
        final HttpDownloadManager manager = HttpDownloadManager
                .getInstance(DbContextHelper.getMainDbContext(mActivity));
        final String tmpPackageFilePath = mDownloadFilePath + File.separator
                + packageInfo.getPackageFileName() + ".tmp";
        final String packageFilePath = mDownloadFilePath + File.separator
                + packageInfo.getPackageFileName();

        final HttpDownloadTask downloadTask = manager.createTask(
                packageInfo.getUrl(), tmpPackageFilePath);
        // Cancelling the dialog and pressing its button both pause the task; neither removes the
        // temp file.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.pauseDownload();
            }
        });
        dlg.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadTask.pauseDownload();
                    }
                });

        // The listener is registered with the calling thread's Looper, and before startDownload
        // runs.
        downloadTask.registerTaskListener(new TaskListener() {

            @Override
            public void onNetworkError(IOException ex,
                                       Integer statusCode) {
                logger.debug("onNetworkError:"
                        + ((ex != null) ? ex.getMessage() : "null")
                        + ", code=" + statusCode);
                dlg.dismiss();
                Toast.makeText(mActivity, "服务器连接失败，请稍后重试!", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFinished() {
                logger.debug("onFinished");
                dlg.dismiss();
                // The dialog is already dismissed here; a missing temp file or a failed rename is
                // routed to onFileError, which cleans up and shows the error toast.
                File tmpFile = new File(tmpPackageFilePath);
                if (tmpFile.exists()) {
                    File pkgFile = new File(packageFilePath);
                    if (tmpFile.renameTo(pkgFile)) {
                        CMPackageInstaller.installPackage(mActivity, pkgFile);
                    } else {
                        onFileError(new IOException("rename failed"));
                    }
                } else {
                    onFileError(new IOException("tmp file is not found"));
                }
            }

            @Override
            public void onFileError(IOException ex) {
                logger.debug("onFileError:"
                        + ((ex != null) ? ex.getMessage() : "null"));
                // The partial temp file is removed before the error is reported.
                File tmpFile = new File(tmpPackageFilePath);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                dlg.dismiss();
                Toast.makeText(mActivity, "下载文件出错，请重试!", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onDownloading(long currentSize) {
                // The float cast avoids integer division. For 2,500,000 of 10,000,000 bytes: 0.25
                // × 100 = 25. Long division would give 0 until the download completes.
                int progress = (int) (((float) currentSize / downloadTask
                        .getTotalSize()) * 100);
                dlg.setProgress(progress);
            }

        }, Looper.myLooper());

        // The dialog is shown before the task starts, so progress callbacks update a visible
        // dialog.
        dlg.show();
        downloadTask.startDownload();
    }

    /**
     * The path is concatenated without encoding; the File overload uses Uri.fromFile, which
     * encodes the path.
     */
    public static void installPackage(Context context, String filePath) {
        installPackageGeneral(context, Uri.parse(
                "file://" + filePath));
    }

    public static void installPackage(Context context, File filePath) {
        installPackageGeneral(context, Uri.fromFile(filePath));
    }

    public static void installPackageGeneral(Context context, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type makes the system route the view intent to a package installer.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @SuppressLint("InlinedApi")
    public static void installPackage(Context context, Uri uri) {
        // Unlike installPackageGeneral, no flags or MIME type are set here; the action alone
        // selects the installer.
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, uri);
        context.startActivity(intent);
    }


    public static void registerPackageInstallerBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:<name>" data URI, so without this scheme the
        // filter would match none of them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(broadcastReceiver, intentFilter);

    }

    public static void unRegisterPackageInstallerBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        // Pass the same receiver and context used for registration; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(broadcastReceiver);
    }
}
