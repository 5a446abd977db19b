/*
 * Checks a server for a newer app version, shows the result, and drives the download, MD5 check
 * and install of the update package, reporting the final outcome to a caller-supplied Handler.
 * Control flows showLayout → doCheckUpgrade → checkUpgrade, whose response callback stores the
 * result in UpgradeInfoManager and then picks a prompt; accepting leads to doUpgrade, whose
 * TaskListener leads to doUpgradeFinished or one of the retry dialogs. Every terminal path sends
 * either KEY_CONTINUE or KEY_EXIT_APP as the obj of a Message. A forced upgrade (S_FORCE_UPGRADE)
 * never lets the user skip: its dialogs offer only upgrade, retry or exit.
 */
package com.bridevex.birdmap.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.bridevex.baselib.net.http.download.TaskListener;
import com.bridevex.baselib.util.MD5Util;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.IntentUriLauncher;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MspUpdateUrlConfig;
import com.bridevex.birdmap.db.DbContextHelper;
import com.bridevex.birdmap.dialog.ProgressBarStyleDialog;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.HttpTaskMsp;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.upgrade.UpgradeInfoManager.UpgradeInfo;
import com.bridevex.birdmap.upgrade.UpgradeInfoManager.UpgradeType;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.MapStatic;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Once cancel() runs, mIsCanceled is never set back to false, so this instance cannot start
 * another check; a new instance is needed for each.
 */
public class UpgradeChecker {
    /**
     * Handler messages from this class carry one of these two strings in Message.obj, and the
     * receiver tells them apart by that value.
     */
    public static final String KEY_CONTINUE = "UpgradeLayout_Continue";
    public static final String KEY_EXIT_APP = "UpgradeLayout_Exit_App";

    private Activity mActivity;
    /**
     * Receives the single outcome of each check or download; nothing else in this class reports
     * completion.
     */
    private Handler mHandler;
    /**
     * In auto mode the waiting dialog stays hidden, errors pass silently to KEY_CONTINUE, and the
     * stored no-prompt flag can suppress optional upgrades.
     */
    private boolean mIsAutoChecking;// auto check upgrade or manual check upgrade
    private boolean mIsCanceled = false;
    /**
     * Kept so cancel() can abort the request in flight and onIOException can tell an abort from a
     * real failure.
     */
    private UpgradeCheckRequest mUpgradeCheckRequest;

    private static final String LOG_TAG = "UpgradeChecker";
    private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * The Handler must be non-null, because every notifier sends on it without a check.
     */
    public UpgradeChecker(Activity activity, Handler handler, boolean isAutoChecking) {
        mActivity = activity;
        mHandler = handler;
        mIsAutoChecking = isAutoChecking;
        mIsCanceled = false;
    }

    /**
     * Uses a new Message with only obj set, so the receiver must switch on obj, not on what.
     */
    private void notifierContinue() {
        Message msg = new Message();
        msg.obj = KEY_CONTINUE;
        mHandler.sendMessage(msg);

    }

    private void notifierExit() {
        Message msg = new Message();
        msg.obj = KEY_EXIT_APP;
        mHandler.sendMessage(msg);

    }

    /** A forced upgrade that cannot be downloaded ends the app; any other lets it continue. */
    private void notifierExitOrContinue(UpgradeInfo upgradeInfo) {
        if (isForceUpgrade(upgradeInfo)) {
            notifierExit();
        } else {
            notifierContinue();
        }
    }

    /**
     * Does nothing after cancel(), so a check that was dismissed early is not restarted.
     */
    public void showLayout() {
        if (mIsCanceled) {
            return;
        }
        doCheckUpgrade();
    }

    private void doCheckUpgrade() {
        CustomWaitingDialog prDlg = createCheckUpgradePDlg();
        prDlg.setCanceledOnTouchOutside(false);
        doCheckUpgrade(prDlg);
    }

    /**
     * The mIsCanceled test is repeated here and in checkUpgrade because cancel() can be called
     * between these steps.
     */
    private void doCheckUpgrade(final CustomWaitingDialog prDlg) {
        if (mIsCanceled) {
            return;
        }
        if (mIsAutoChecking) {
            // Returning false leaves the back key to the dialog's normal handling after the exit
            // confirmation is opened; null upgradeInfo means nothing is deleted on exit.
            prDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        showConfirmExitDlg(null, false);
                    }
                    return false;
                }
            });
        } else {
            // A manual check can be cancelled by the user, which aborts the request through
            // cancel().
            prDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel();
                }
            });
        }

        // Only a manual check shows the spinner, so an auto check at startup runs without visible
        // UI until a result needs a dialog.
        if (!prDlg.isShowing() && !mIsAutoChecking) {
            prDlg.show();
        }

        RequestInfo requestInfo = CMLoginManager.instance().getRequestInfo();

        UserInfo userInfo = UserInfoManager.instance().getUserInfo();
        checkUpgrade(prDlg, userInfo, requestInfo);
    }

    /**
     * The request URL comes from MspUpdateUrlConfig at call time, so a config change applies to
     * the next check.
     */
    private void checkUpgrade(final CustomWaitingDialog prDlg, final UserInfo userInfo,
                              final RequestInfo requestInfo) {
        if (mIsCanceled) {
            return;
        }
        final String url = MspUpdateUrlConfig.getInstance().getConfig();
        mUpgradeCheckRequest = new UpgradeCheckRequest(mActivity, url, userInfo, requestInfo);
        // The main looper is passed along with the listener; the callbacks below show dialogs and
        // toasts, which Android allows only on the UI thread.
        mUpgradeCheckRequest.request(new HttpTaskMsp.MspListener<UpgradeInfo>() {
            @Override
            public void onFinished(HttpResponseMsp<UpgradeInfo> httpResponseMsp) {
                if (prDlg.isShowing()) {
                    prDlg.dismiss();
                }
                ResultCode responseCode = httpResponseMsp.getResultCode();
                UpgradeInfo upgradeInfo = httpResponseMsp.getInput();

                // For "no upgrade" the response input is replaced by a fresh UpgradeInfo typed
                // NO_UPGRADE, so the stored record is overwritten with that state below.
                if (responseCode == ResultCode.noUpgradeVersion) {
                    upgradeInfo = new UpgradeInfo(
                            DbContextHelper.getMainDbContext(mActivity));
                    upgradeInfo.setType(UpgradeType.NO_UPGRADE);
                }

                // Any code other than ok or noUpgradeVersion is a failure: a manual check shows an
                // error toast, an auto check just continues.
                if (responseCode != ResultCode.noUpgradeVersion
                        && responseCode != ResultCode.ok) {
                    if (!mIsAutoChecking) {
                        IOException e = new IOException("protocol status error, resultCode=" + responseCode);
                        showCheckUpgradeErrorDlg(e);
                    } else {
                        notifierContinue();
                    }
                } else {
                    // The info is saved and then read back, so the decisions below use the
                    // instance held by UpgradeInfoManager rather than the one from the response.
                    UpgradeInfoManager upgradeInfoStorage = UpgradeInfoManager.getInstance(DbContextHelper.getMainDbContext(mActivity.getApplicationContext()));
                    upgradeInfoStorage.updateUpgradeInfo(upgradeInfo);
                    upgradeInfo = upgradeInfoStorage.getUpgradeInfo();
                    if (upgradeInfo.getType() != UpgradeType.NO_UPGRADE) {
                        // The prompt is skipped only when all three hold: the user opted out, this
                        // is an auto check, and the upgrade is optional. For example, an auto
                        // check with isUnPrompt() true and a non-forced type goes straight to
                        // KEY_CONTINUE.
                        if (!upgradeInfo.isUnPrompt() || !mIsAutoChecking
                                || isForceUpgrade(upgradeInfo)) {

                            showUpgradeDlg(upgradeInfo);
                        } else {
                            notifierContinue();
                        }
                    } else {
                        if (!mIsAutoChecking) {
                            showNoUpgradeDlg();
                        } else {
                            notifierContinue();
                        }
                    }
                }
            }

            @Override
            public void onIOException(IOException e) {
                if (prDlg.isShowing()) {
                    prDlg.dismiss();
                }
                if (!mIsAutoChecking) {
                    // After cancel() has aborted the request, the resulting IOException is not
                    // shown as an error.
                    if (!mUpgradeCheckRequest.isAborted()) {
                        showCheckUpgradeErrorDlg(e);
                    }
                } else {
                    notifierContinue();
                }
            }
        }, Looper.getMainLooper());
    }

    /**
     * Only S_FORCE_UPGRADE counts as forced; every other type, NO_UPGRADE included, returns false.
     */
    private boolean isForceUpgrade(final UpgradeInfo upgradeInfo) {
        final boolean forced = (upgradeInfo.getType() == UpgradeType.S_FORCE_UPGRADE);
        return forced;
    }

    private CustomWaitingDialog createCheckUpgradePDlg() {
        CustomWaitingDialog prDlg = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity);
        prDlg.setWaitingMessage(mActivity.getText(R.string.upgrade_checking));
        prDlg.setCanceledOnTouchOutside(false);

        return prDlg;
    }

    /**
     * Shows a toast rather than a dialog and then continues at once, so a failed manual check
     * never blocks the caller. A -1 from getAPNType selects the data_error text instead of
     * net_error.
     */
    private void showCheckUpgradeErrorDlg(IOException e) {
        int type = MapStatic.getAPNType();
        if (-1 == type) {
            Toast.makeText(mActivity, R.string.data_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_LONG).show();
        }
        notifierContinue();
    }

    /**
     * The single button both closes the dialog and sends KEY_CONTINUE.
     */
    private void showNoUpgradeDlg() {
        CmccDialogBuilder.buildSimpleDialogWithOneButton(
                mActivity,
                R.string.prompt,
                R.string.upgrade_unavailable,
                R.string.sns_checkin_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();
                        notifierContinue();
                    }
                }).show();
    }

    private void showUpgradeDlg(final UpgradeInfo upgradeInfo) {

        // A finishing Activity cannot host a new dialog, so the prompt is dropped; no Handler
        // message is sent in that case.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        CustomSimpleDialog alrt = CmccDialogBuilder.buildDialog(mActivity);

        // Dismissing first keeps the prompt from staying under the download progress dialog that
        // doUpgrade shows.
        OnClickListener onOKClickListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doUpgrade(upgradeInfo);
            }
        };
        LayoutInflater inflater = mActivity.getLayoutInflater();

        View autoUpgradeLayout = inflater.inflate(R.layout.upgrade, null);

        final CheckBox checkBoxIgnore = ((CheckBox) autoUpgradeLayout
                .findViewById(R.id.checkBoxIgnore));
        final TextView textViewMessage = (TextView) autoUpgradeLayout
                .findViewById(R.id.TextViewMessage);
        // The checkbox starts from the stored flag, and each change writes straight to this
        // UpgradeInfo object.
        checkBoxIgnore.setChecked(upgradeInfo.isUnPrompt());
        checkBoxIgnore.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                upgradeInfo.setUnPrompt(isChecked);
            }
        });
        String textMessage = null;
        alrt.setView(autoUpgradeLayout);

        boolean isForceUpgrade = isForceUpgrade(upgradeInfo);

        // The forced variant hides the opt-out checkbox and replaces "cancel" with an exit button,
        // so the user can only upgrade or leave the app.
        if (isForceUpgrade) {
            alrt.setTitle(R.string.upgrade_force_title);
            checkBoxIgnore.setVisibility(View.GONE);
            textMessage = mActivity.getString(R.string.upgrade_force);
            alrt.setSureButton(R.string.upgrade_now, onOKClickListener);// 就是确定的按钮
            alrt.setCancelButton(R.string.exit,
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifierExit();
                        }
                    });
            // Returning true consumes the search key and the back key, so neither can dismiss the
            // forced dialog; back goes through the exit confirmation instead.
            alrt.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i,
                                     KeyEvent keyEvent) {
                    if (KeyEvent.KEYCODE_SEARCH == i) {
                        return true;
                    }
                    if (i == KeyEvent.KEYCODE_BACK
                            && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        showConfirmExitDlg(upgradeInfo, false);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            alrt.setTitle(R.string.upgrade_title);
            textMessage = mActivity.getString(R.string.upgrade_available);
            alrt.setSureButton(R.string.upgrade_now, onOKClickListener);
            alrt.setCancelButton(R.string.cancel_jalnovio,
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifierContinue();
                        }
                    });
            // For an optional upgrade, dismissing the dialog in any way still sends KEY_CONTINUE,
            // so the caller is never left waiting.
            alrt.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    notifierContinue();
                }
            });

        }

        // A null size prints "Unknown"; otherwise the size is scaled by parseByteSizeToString.
        Long fs = upgradeInfo.getFileSize();
        StringBuilder sb = new StringBuilder();
        String strFileSize = "Unknown";
        if (fs != null) {
            strFileSize = parseByteSizeToString(fs);
        }
        sb.append(textMessage)
                .append("\r\n")
                .append(mActivity.getText(R.string.upgrade_version))
                .append(upgradeInfo.getVersion())
                .append("\r\n")
                .append(mActivity.getText(R.string.upgrade_package_size))
                .append(strFileSize)
                .append("\r\n")
                .append(mActivity.getText(R.string.upgrade_content))
                .append(upgradeInfo.getDesc());
        // The text is built with "\r\n" and then switched to the platform line separator before
        // display.
        textViewMessage.setText(sb.toString().replace("\r\n",
                System.getProperty("line.separator")));
        alrt.setCanceledOnTouchOutside(false);
        alrt.show();

    }

    /**
     * upgradeInfo may be null when called from the check stage, where no download exists.
     * deletePrevFile is true only from the MD5-failure dialog, so only a bad download is removed
     * when the user exits.
     */
    private void showConfirmExitDlg(
            final UpgradeInfo upgradeInfo, final boolean deletePrevFile) {
        CustomSimpleDialog alrt = CmccDialogBuilder.buildDialog(mActivity);
        alrt.setTitle(R.string.exit);
        alrt.setMessage(R.string.tip_exit_app);

        OnClickListener onOKClickListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (upgradeInfo != null) {
                    // The download task is destroyed before the exit message, so it does not keep
                    // running after the app is told to quit.
                    upgradeInfo.destoryDownloadTask();

                    if (deletePrevFile) {
                        upgradeInfo.getFile().delete();
                    }
                }
                notifierExit();
            }
        };
        alrt.setSureButton(R.string.ok, onOKClickListener);

        alrt.setCancelText(R.string.cancel_jalnovio);
        alrt.show();

    }

    /**
     * Sets the flag before aborting, so a callback started by the abort already sees the instance
     * as cancelled.
     */
    public void cancel() {
        mIsCanceled = true;
        if (mUpgradeCheckRequest != null) {
            mUpgradeCheckRequest.abort();
        }
    }

    /**
     * The factory result is cast to ProgressBarStyleDialog, so the dialog id passed here must map
     * to that class.
     */
    private ProgressBarStyleDialog createDoUpgradePDlg(final UpgradeInfo upgradeInfo) {
        ProgressBarStyleDialog p = (ProgressBarStyleDialog) App.getDialogFactory()
                .getDialog(
                        5, mActivity);
        p.setMessage(mActivity.getText(R.string.upgrade_doing));
        p.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // With max 100 the bar holds a whole percentage, which onDownloading computes.
        p.setMax(100);
        p.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i,
                                 KeyEvent keyEvent) {
                if (KeyEvent.KEYCODE_SEARCH == i) {
                    return true;
                }
                // Back during a forced download asks whether to exit the app; during an optional
                // one it asks whether to stop the download only.
                if (i == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isForceUpgrade(upgradeInfo)) {
                        showConfirmExitDlg(upgradeInfo, false);
                    } else {
                        showConfirmCancelUpDlg(upgradeInfo, dialogInterface);
                    }

                    return true;
                }
                return false;
            }
        });
        p.setCanceledOnTouchOutside(false);
        return p;
    }

    /**
     * Confirming destroys the task, closes the progress dialog passed in and continues; declining
     * leaves the download running.
     */
    private void showConfirmCancelUpDlg(UpgradeInfo upgradeInfo, final DialogInterface prDlg) {
        CustomSimpleDialog confirmCancelDlg = CmccDialogBuilder.buildDialog(mActivity);
        confirmCancelDlg.setTitle(R.string.upgrade_cancel_title);
        confirmCancelDlg.setMessage(R.string.upgrade_cancel_context);
        final UpgradeInfo cancelledInfo = upgradeInfo;
        confirmCancelDlg.setSureButton(R.string.ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelledInfo.destoryDownloadTask();
                prDlg.dismiss();
                notifierContinue();
            }
        });
        confirmCancelDlg.setCancelText(R.string.cancel_jalnovio);
        confirmCancelDlg.show();
    }

    private void doUpgrade(final UpgradeInfo upgradeInfo) {
        doUpgrade(upgradeInfo, createDoUpgradePDlg(upgradeInfo));
    }

    /**
     * doUpgrade is also the retry path, reusing the same progress dialog, which is shown again
     * here if an error had dismissed it.
     */
    private void doUpgrade(final UpgradeInfo upgradeInfo, final ProgressBarStyleDialog prDlg) {
        if (!prDlg.isShowing()) {
            prDlg.show();
        }
        // The listener is registered before startDownloadTask, so callbacks from the newly started
        // task reach it. Each callback that ends the download unregisters this listener, so a
        // retry, which registers a new one, does not get duplicate events.
        upgradeInfo.registerTaskListener(new TaskListener() {
            private Date lastCallBack;

            @Override
            public void onDownloading(long downloadedSize) {
                // Updates are throttled to one every 500 ms; the first call compares against 0 and
                // always passes. Progress example: 1,234,567 of 2,000,000 bytes gives 0.617, then
                // 61 after the int cast.
                if (System.currentTimeMillis()
                        - (lastCallBack == null ? 0 : lastCallBack.getTime()) < 500) {
                    return;
                }
                lastCallBack = new Date();

                Long totalSize = upgradeInfo.getTotalSize();
                // Without a known total no percentage can be drawn, but the timestamp is still
                // advanced.
                if (totalSize != null) {
                    double progress = downloadedSize / (double) totalSize;
                    int progressInt = (int) (progress * 100);
                    prDlg.setProgress(progressInt);
                }
            }

            @Override
            public void onFinished() {
                if (prDlg != null) {
                    // Forces the bar to full, since throttling may have dropped the last progress
                    // update.
                    prDlg.setProgress(100);
                }
                AutoNaviSettingConfig.instance().setCMCCLeaded(false);

                upgradeInfo.unregisterTaskListener(this);

                doUpgradeFinished(upgradeInfo, prDlg);

            }

            @Override
            public void onNetworkError(IOException e, Integer responseCode) {
                upgradeInfo.unregisterTaskListener(this);

                showDoUpgradeErrorDlg(upgradeInfo, prDlg, e);
            }

            @Override
            public void onFileError(IOException e) {
                // The progress dialog closes before a cause is chosen; a later retry through
                // showDoUpgradeErrorDlg shows it again.
                upgradeInfo.unregisterTaskListener(this);


                prDlg.dismiss();

                // Causes are checked in order: storage not mounted, then 10 MB or less free, then
                // a generic error dialog with retry.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mActivity, "没有SD卡，请插入SD卡后继续下载",
                            Toast.LENGTH_LONG).show();
                    notifierExitOrContinue(upgradeInfo);
                } else if (getAvailaleSizeMB() <= 10) {
                    CustomSimpleDialog alrt = CmccDialogBuilder.buildDialog(mActivity);
                    alrt.setTitle(mActivity.getResources().getString(R.string.sns_prompt_text));
                    alrt.setMessage(mActivity.getResources().getString(R.string.up_data_txt_save_size_not));
                    // The button and the cancel path both end the flow the same way: exit for a
                    // forced upgrade, continue otherwise.
                    alrt.setSureButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    notifierExitOrContinue(upgradeInfo);
                                }
                            });
                    alrt.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            notifierExitOrContinue(upgradeInfo);
                        }
                    });
                    alrt.show();
                } else {
                    showDoUpgradeErrorDlg(upgradeInfo, prDlg, e);
                }
            }


        });
        upgradeInfo.startDownloadTask();
    }


    /**
     * Retry destroys the task and deletes the file before downloading again, so the new download
     * starts clean.
     */
    private void showMd5CheckFailDlg(final UpgradeInfo upgradeInfo, final ProgressBarStyleDialog prDlg) {
        CustomSimpleDialog alrt = CmccDialogBuilder.buildDialog(mActivity);
        alrt.setTitle(R.string.upgrade_title);
        alrt.setMessage(R.string.upgrade_md5_tip);
        OnClickListener retryButton = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upgradeInfo.destoryDownloadTask();
                upgradeInfo.getFile().delete();
                doUpgrade(upgradeInfo, prDlg);
            }
        };
        // A forced upgrade puts retry on the cancel button and sets nothing on the sure button;
        // back offers only the app-exit confirmation, which also deletes the bad file.
        if (isForceUpgrade(upgradeInfo)) {
            alrt.setCancelText(R.string.retry);
            alrt.setCancelBtnOnclickListenner(retryButton);
            alrt.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i,
                                     KeyEvent keyEvent) {
                    if (KeyEvent.KEYCODE_SEARCH == i) {
                        return true;
                    }
                    if (i == KeyEvent.KEYCODE_BACK
                            && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        showConfirmExitDlg(upgradeInfo, true);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            alrt.setSureText(R.string.retry);
            alrt.setSureBtnOnclickListenner(retryButton);
            alrt.setCancelText(R.string.cancel_jalnovio);
            // Declining the retry cleans up in the same order as a dismissal: close progress,
            // destroy the task, delete the file, then continue.
            alrt.setCancelBtnOnclickListenner(new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prDlg.dismiss();
                    upgradeInfo.destoryDownloadTask();
                    upgradeInfo.getFile().delete();
                    notifierContinue();
                }
            });
            alrt.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    prDlg.dismiss();
                    upgradeInfo.destoryDownloadTask();
                    upgradeInfo.getFile().delete();
                    notifierContinue();
                }
            });
        }
        alrt.show();
    }

    /**
     * The expected digest is upper-cased before comparing, and TextUtils.equals is case-sensitive,
     * so a match needs MD5Util to produce the same uppercase form.
     */
    private void doUpgradeFinished(UpgradeInfo upgradeInfo, ProgressBarStyleDialog prDlg) {
        String expectedMD5 = upgradeInfo.getMd5();
        expectedMD5 = expectedMD5.toUpperCase(Locale.CHINA);
        String actualMD5 = null;
        try {
            // If hashing throws, actualMD5 stays null, the comparison fails, and the user gets the
            // MD5 retry dialog.
            actualMD5 = MD5Util.getFileMD5String(upgradeInfo.getFile());
        } catch (IOException e) {
        }
        boolean bMD5Equal = TextUtils.equals(expectedMD5, actualMD5);
        if (!bMD5Equal) {
            showMd5CheckFailDlg(upgradeInfo, prDlg);
        } else {
            // The dismiss is skipped when the Activity is finishing, since its window may already
            // be gone.
            if (prDlg.isShowing() && !mActivity.isFinishing()) {
                prDlg.dismiss();
            }

            IntentUriLauncher.getInstance().installAppByUri(upgradeInfo.getSavePath(), mActivity);
            // After a forced upgrade starts the installer, the app is told to exit so the old
            // version is not used.
            if (isForceUpgrade(upgradeInfo)) {
                notifierExit();
            }
        }
    }

    /**
     * Unlike the MD5 failure path, retry here keeps the partly downloaded file and task as they
     * are and just calls doUpgrade again.
     */
    private void showDoUpgradeErrorDlg(
            final UpgradeInfo upgradeInfo, final ProgressBarStyleDialog prDlg, IOException e) {
        CustomSimpleDialog alrt = CmccDialogBuilder.buildDialog(mActivity);
        alrt.setTitle(R.string.upgrade_title);
        alrt.setMessage(R.string.network_error_msg);
        OnClickListener retryButton = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doUpgrade(upgradeInfo, prDlg);
            }
        };

        // A forced upgrade puts retry on the cancel button, leaving only retry or the exit
        // confirmation reached with back.
        if (isForceUpgrade(upgradeInfo)) {
            alrt.setCancelText(R.string.retry);
            alrt.setCancelBtnOnclickListenner(retryButton);
            alrt.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i,
                                     KeyEvent keyEvent) {
                    if (KeyEvent.KEYCODE_SEARCH == i) {
                        return true;
                    }
                    if (i == KeyEvent.KEYCODE_BACK
                            && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        showConfirmExitDlg(upgradeInfo, false);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // An optional upgrade offers retry or cancel; cancel and dismissal both close the
            // progress dialog and continue.
            alrt.setSureText(R.string.retry);
            alrt.setSureBtnOnclickListenner(retryButton);
            alrt.setCancelText(R.string.cancel_jalnovio);
            alrt.setCancelBtnOnclickListenner(new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prDlg.dismiss();
                    notifierContinue();
                }
            });

            alrt.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    prDlg.dismiss();
                    notifierContinue();
                }
            });
        }

        alrt.show();

    }

    /*
     * 将数据单位字节转换成 K M G T显示
     */
    private static String parseByteSizeToString(long byteSize) {
        // Each unit divides the one before by 1024, and the first unit whose value reaches 1 is
        // used. Example: 5,347,737 bytes gives 5222.4 K and 5.1 M, so the result is "5.1MB".
        double KSize, MSize, GSize, TSize;
        KSize = (double) byteSize / 1024.0;
        MSize = KSize / 1024.0;
        GSize = MSize / 1024.0;
        TSize = GSize / 1024.0;
        // The default-locale NumberFormat always prints one fraction digit, so 512 bytes becomes
        // "512.0Byte", and the decimal mark follows the device locale.
        NumberFormat nbf = NumberFormat.getInstance();
        nbf.setMaximumFractionDigits(1);
        nbf.setMinimumFractionDigits(1);
        if (TSize >= 1) {
            return nbf.format(TSize) + "TB";
        }
        if (GSize >= 1) {
            return nbf.format(GSize) + "GB";
        }
        if (MSize >= 1) {
            return nbf.format(MSize) + "MB";
        }
        if (KSize >= 1) {
            return nbf.format(KSize) + "KB";
        }
        return nbf.format(byteSize) + "Byte";
    }

    // return M
    private static long getAvailaleSizeMB() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Block count times block size gives free bytes in external storage, and integer division
        // truncates them. Example: 3,000 blocks of 4,096 bytes is 12,288,000 bytes, which gives
        // 11.
        return availableBlocks * blockSize / 1024 / 1024;
    }
}
