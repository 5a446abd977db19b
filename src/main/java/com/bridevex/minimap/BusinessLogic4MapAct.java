/*
 * Drives the business flow of the main map screen on top of a BaseActivity handed to init, which
 * must run before onCreate because nearly every step uses mActivity. onCreate starts a first-run
 * and disclaimer path that records a first-use timestamp, then checks for upgrades, logs in, and
 * sets up message push. A successful login pulls favorites, saved routes and navigation and map
 * settings from the server and pushes local track lines that were never uploaded. The fields
 * simpleDateFormat and date are shared state: the first-run path fills them and the login
 * callbacks read them. onAppExit cancels the upgrade checker and uploads the recorded usage and
 * navigation data.
 */
package com.bridevex.minimap;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.navi.MapNavi;
import com.pelbetec.push.target.PushAgent;
import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.baselib.util.MD5;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.action_recommend.ActionRecommendDialog;
import com.bridevex.birdmap.action_recommend.ActionRecommendManager;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.config.FirstLoginConfig;
import com.bridevex.birdmap.config.GpsCheckConfig;
import com.bridevex.birdmap.config.ManualLoginConfig;
import com.bridevex.birdmap.config.ManualLogoutConfig;
import com.bridevex.birdmap.config.MessagePushConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.global.bean.util.CenterCity;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.birdmap.locversion.data.UserBehave;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.navisetting.NaviSettingSaver;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.short_cut.ShortCutInfoRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSearchBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSearchLines;
import com.bridevex.birdmap.net.ap.dataentry.short_cut.ShortCutResultBean;
import com.bridevex.birdmap.net.ap.requester.commen.GetAuthorizationRequester;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteQueryRequester;
import com.bridevex.birdmap.net.ap.requester.mapsetting.MapSettingRequesterUtil;
import com.bridevex.birdmap.net.ap.requester.push.PushBindUserRequester;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanSearchRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.bridevex.birdmap.net.msp.util.order.OrderStatusHelper;
import com.bridevex.birdmap.upgrade.UpgradeChecker;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.log.CrashHandler;
import com.bridevex.minimap.navi.NaviTrackRecorder;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;
import com.bridevex.minimap.shortcut.impl.ShortCutImpl;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.net.ApCoordinate;
import com.bridevex.minimap.track.net.ApTrackLinesEntry;
import com.bridevex.minimap.track.net.TrackLinesAddOneRequester;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.OfflineMapDownloadDialogBuilder;
import com.bridevex.navi.NaviInfoRecorder;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 地图主界面 特有的业务
public class BusinessLogic4MapAct extends BusinessLogicManager {

    /**
     * Tag passed to the SLF4J LoggerFactory, so every log line from this class appears under this
     * name.
     */
    private final static String LOG_TAG = "BusinessLogic";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Created in checkUpgrade and kept here so that cleanInstances can cancel it and drop the
     * reference when the app exits.
     */
    private UpgradeChecker mUpgradeChecker;
    /**
     * Set to true after the offline-map prompt is shown, so checkOfflineMapAutoDownLoad shows it
     * at most once for each instance of this class.
     */
    private   boolean  mIsShowOfflineDownLoad = false;

    private BaseActivity mActivity;
    /**
     * Created lazily in showDisclarDialog; the login success callbacks test it for null before
     * formatting, because it stays null unless the first-run path ran in this instance.
     */
    private SimpleDateFormat simpleDateFormat = null;
    /**
     * Time of first use captured in showDisclarDialog. The login callbacks format it and hand it
     * to authorizationUpLoad, so it stays null and no upload happens unless the first-run path ran
     * first.
     */
    private Date date = null;

    /**
     * Registered in initLocReceiver for both location actions and unregistered in cleanLocReceiver
     * from onDestroy.
     */
    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {

        private boolean mbIsfirst = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action cannot match either action string, so it is dropped
            // before the equals call, which would otherwise throw on null.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Only the success action leads to work, namely removing the shortcut; the failure
            // action is registered but no branch here handles it.
            if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
                delShortcut(context);
            }
        }
    };

    private boolean mIsDownload = false;

    private void prepareShortcutData(Context context) {
        // The request carries the current location and the screen density. The callbacks below are
        // delivered on the main looper and none of them reads the response.
        ShortCutInfoRequesterBuilder mShortCutInfoRequesterBuilder = new ShortCutInfoRequesterBuilder(context).useLocation().useDeviceDensity();
        HttpTaskAp<?, ShortCutResultBean> mShortCutRequester = mShortCutInfoRequesterBuilder.build();
        mShortCutRequester.request(new HttpTaskAp.ApListener<ShortCutResultBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e, int errorCode) {
            }

            @Override
            public void onFinished(HttpResponseAp<ShortCutResultBean> t) {

            }

            @Override
            public void onEnd() {

            }
        }, Looper.getMainLooper());
    }

    private void installShortcut(Context context) {
        // Works through mActivity rather than the context argument, so init must have set
        // mActivity before this runs.
        new ShortCutImpl(mActivity).installShortcut();
    }

    private void delShortcut(Context context) {
        // Called from the location receiver whenever a location-ok broadcast arrives; like
        // installShortcut it goes through mActivity.
        new ShortCutImpl(mActivity).delShortcut();
    }

    public void init(BaseActivity activity) {
        // The superclass runs first; mContext, which later methods use, is not assigned anywhere
        // in this class.
        super.init(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate() {
        // checkDisclaimer always ends in afterAgreeDisclaimer, so the upgrade check, login and
        // push setup all start from here. The location receiver is registered after them.
        checkDisclaimer();
        initLocReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate and then clears the cached order status.
        cleanLocReceiver();
        OrderStatusHelper.cleanOrderStatus();
    }

    @Override
    public void onAppExit() {
        // Only the app-exit path cancels the upgrade checker and uploads the collected statistics;
        // onDestroy does neither.
        cleanInstances();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Each guard returns quietly. The prompt needs all of the following: it has not been shown by
     * this instance, the persisted "already shown" flag is false, the activity is not finishing,
     * the current city resolves to an offline-map entry whose state is not 6, and a GPS location
     * exists.
     */
    public void checkOfflineMapAutoDownLoad() {
        if (mIsShowOfflineDownLoad) {
            return;
        }
        boolean offlineMapDownLoadShowed = AutoNaviSettingConfig.instance().getOfflineMapDownloadShowed(false);
        if (offlineMapDownLoadShowed) {
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }

        // getCurrentCityName returns an empty string rather than null when the city code is
        // unknown. The empty name then fails the offline-map lookup and returns at the null check
        // that follows.
        String currentCity = getCurrentCityName();
        if (currentCity == null) {
            return;
        }
        // The lookup is by display name, so the name built with the "市" suffix in
        // getCurrentCityName must match the names the offline-map manager holds.
        OfflineMapCity offlineMapCity = CmOfflineMapManager.getInstance().getItemByCityName(currentCity);
        if (offlineMapCity == null) {
            return;
        }
        if (offlineMapCity.getState() == 6) {
            return;
        }

        if (GpsController.instance() == null) {
            return;
        }

        if (GpsController.instance().getLocation() == null) {
            return;
        }
        final AutoNaviSettingConfig autoNaviSetting = AutoNaviSettingConfig.instance();
        boolean offlineMapDownLoadStatus = autoNaviSetting.getOfflineMapAutoDownLoadStatus(false);
        // The dialog is shown only when the persisted auto-download switch is on and the user has
        // not chosen "no more prompt". Both values default to false when unset.
        if (offlineMapDownLoadStatus) {
            boolean noPrompt = autoNaviSetting.getOfflineMapAutoDownLoadNoMorePrompt(false);
            if (!noPrompt) {
                // 信息框提示下载
                String cityName = offlineMapCity.getName();
                Dialog dialog = null;
                // Both trailing arguments are null, so the builder receives no listeners from this
                // class. The flag below is set only after show().
                dialog = OfflineMapDownloadDialogBuilder.buildeOfflineMapDownloadDialog(mContext, cityName, offlineMapCity.getSize(), null, null);
                dialog.show();
                mIsShowOfflineDownLoad = true;
            }
        }

    }

    /**
     * Resolves the city by the located city's code rather than by name. It throws if
     * getLocationCity returns null, because getCitycode is called without a check.
     */
    private OfflineMapCity getCurrentOfflineMapCity() {
        SwitchedCurrentCityHelp mCurrentCityHelp = SwitchedCurrentCityHelp.getInstance();
        com.bridevex.dataset.dao.cityinfo.City mLoadCity = mCurrentCityHelp.getLocationCity();
        String curLoadCityCode = mLoadCity.getCitycode();
        return CmOfflineMapManager.getInstance().getItemByCityCode(curLoadCityCode);
    }

    private String getCurrentCityName() {
        // An empty code is passed when no located city is stored, and queryCity's answer for that
        // decides whether a name comes back.
        String curCityCode = AutoNaviSettingConfig.instance().getCurrentLocateCityCode("");
        CenterCity city = CenterCityHelper.queryCity(curCityCode, true);
        if (null != city) {
            // Appends "市" to the bare city name. For example, a stored name of "Foo" yields
            // "Foo市", the form used for the offline-map lookup above.
            return city.getCityName() + "市";
        }
        return "";

    }

    private void checkDisclaimer() {
        // True means the first-run path, which also records the first-use timestamp. False skips
        // straight to the common setup. Both branches end in afterAgreeDisclaimer.
        if (DisclaimerConfig.instance().getConfig()) {
            showDisclarDialog();
        } else {
            afterAgreeDisclaimer();
        }
    }

    private void authorizationUpLoad(final String data) {
        // The request is synchronous, so it runs on a new thread to stay off the caller's thread.
        // A null response ends the thread early, and an IOException is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetAuthorizationRequester mAppReportRequester = new GetAuthorizationRequester(mContext, data);
                try {
                    HttpResponseAp<String> resultBean = mAppReportRequester.request();
                    if (null == resultBean) {
                        return;
                    }
                    String status = resultBean.getStatus();
                    // Status is compared with equals on the returned string, so a response whose
                    // status is null would throw here rather than fall into either branch.
                    if (status.equals("success")) {
                        // 成功
                    } else {
                        // 失败
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean isNotificationEnabled() {
        // Asks NotificationManagerCompat whether the user allows notifications for this app, which
        // decides whether checkMessagePush shows its prompt.
        return NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
    }


    private void gotoSet() {
        //跳转到应用通知设置界面
        Intent intent = new Intent();
        // Android 8.0 and later take the package through the standard APP_PACKAGE extra. API 21 to
        // 25 use the "app_package" and "app_uid" extras instead. Older releases fall back to the
        // app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", mActivity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", mActivity.getPackageName());
            intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
        } else {
            //低版本跳转到应用详情页面
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        }
        // The flag lets the settings screen start as its own task from this launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }


    private void checkMessagePush() {

        // Nothing happens unless the stored push preference is true. The prompt's negative button
        // writes false, so once the user declines, later calls skip all of this.
        if (MessagePushConfig.instance().getConfig()) {
            // The prompt appears only when notifications are off and the activity is still alive.
            // When the activity is finishing, the else branch enables push without asking.
            if (!isNotificationEnabled() && !mActivity.isFinishing()) {
                DialogUtil.buildMessagePushPromptDialg(mActivity,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting keeps the preference true, turns push on, and opens
                                // the system notification settings so the user can re-enable
                                // notifications there.
                                MessagePushConfig.instance().setConfig(true);
                                PushAgent.openPush(mActivity);
                                gotoSet();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining stores false, which stops checkMessagePush from acting
                                // on later calls, and turns push off.
                                MessagePushConfig.instance().setConfig(false);
                                PushAgent.closePush(mActivity);
                            }
                        }
                ).show();
            } else {
                MessagePushConfig.instance().setConfig(true);
                PushAgent.openPush(mActivity);
            }
        }
    }

    private void cleanLocReceiver() {
        if (mActivity != null) {
            try {
                // Android throws IllegalArgumentException when the receiver is not registered, for
                // example if onDestroy runs without onCreate having registered it. That case is
                // ignored.
                mActivity.unregisterReceiver(mLocationBr);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void initLocReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalnovio.autonavi.location.ok");
        filter.addAction("jalnovio.autonavi.location.fail");
        // Registered against mActivity, so cleanLocReceiver must unregister it on the same
        // activity.
        mActivity.registerReceiver(mLocationBr, filter);
    }

    private void initInstances() {
        // Called from afterAgreeDisclaimer before login and the upgrade check.
        CrashHandler.getInstance().upDataErrorTxt();
    }

    /**
     * 在退出APP的时候清理所有的Instance
     */
    private void cleanInstances() {
        // Cancelled and nulled first so that a second exit call skips the cancel. The uploads
        // below then run on every call.
        if (mUpgradeChecker != null) {
            mUpgradeChecker.cancel();
            mUpgradeChecker = null;
        }

        UserTrack.getInstance().record();

        // Both recorders receive the application context rather than the activity, which is
        // exiting.
        NaviInfoRecorder.instance().upLoadNaviInfo(mActivity.getApplicationContext());
        NaviTrackRecorder.instance().upload();

        QualityMonitoringRecorder.instance().upLoadNaviInfo(mActivity.getApplicationContext());
        //UA数据上报
        MapStatic.getUserAction().Report();

        //用户行为轨迹记录-退出应用的时候进行上传
        UserBehave.instance().existSucess();
        // existSucess is called before upload, so the exit is recorded before the behaviour data
        // is sent.
        UserBehave.instance().upload();
    }

    private void checkMultiSim() {
        // Despite its name, this only starts the automatic login.
        initLogin();
    }

    /**
     * GPS状态检测
     */
    private void checkGpsState() {
        // Does anything only when this is not the first start of the current version; the config
        // value read inside is not kept.
        if (!AutoNaviSettingConfig.instance().isFirstStartThisVersion(true)) {
            GpsCheckConfig.instance().getConfig().booleanValue();
        }
    }

    /**
     * 版本检测 升级
     */
    private void checkUpgrade() {
        // The handler runs on the main looper, so the exit call below runs on the UI thread.
        // msg.obj is compared as a string: "continue" does nothing, "exit app" asks the activity
        // to exit, and anything else is logged.
        Handler checkHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj.equals("UpgradeLayout_Continue")) {

                } else if (msg.obj.equals("UpgradeLayout_Exit_App")) {
                    mActivity.onExitAppConfirmed();
                } else {
                    logger.debug("UnKnown message msg.obj=" + msg.obj);
                }
            }
        };

        // cancel 放在 退出App的时候
        mUpgradeChecker = new UpgradeChecker(mActivity, checkHandler, true);
        // The checker is stored in the field before showLayout, so cleanInstances can cancel it
        // even while the layout is still showing.
        mUpgradeChecker.showLayout();
    }


    private void showDisclarDialog() {
        //这里是用户第一次使用，设置时间
        if (simpleDateFormat == null) {
            // The pattern gives second-resolution text such as "2000-01-31 13:05:09", stored under
            // "autoData" and sent later by authorizationUpLoad.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        date = new Date(System.currentTimeMillis());
        AutoNaviSettingConfig.instance().setString("autoData", simpleDateFormat.format(date));
        // Turns GPS on if needed, gives the controller the application context, then requests a
        // location. The setContext call comes after startGpsLocate, so that call cannot rely on
        // the context set here.
        if (!GpsController.instance().isGpsOpened()) {
            GpsController.instance().startGpsLocate();
        }
        GpsController.instance().setContext(mContext.getApplicationContext());
        GpsController.instance().startLocate();

        // Clearing the disclaimer flag makes checkDisclaimer take the other branch on later
        // starts, so the timestamp is recorded only once.
        DisclaimerConfig.instance().setConfig(false);

        afterAgreeDisclaimer();
    }

    private void afterAgreeDisclaimer() {
        // On the first start of this version the flag is flipped to false; the "isFristOpen"
        // marker below is written every time.
        if (AutoNaviSettingConfig.instance().isFirstStartThisVersion(true)) {
            // 设置参数为老用户
            AutoNaviSettingConfig instance = AutoNaviSettingConfig.instance();
            instance.setFirstStartThisVersion(false);
        }
        AutoNaviSettingConfig.instance().setString("isFristOpen", "1");
        initInstances();
        // 先清理所有的cache key

        CMLoginManager.instance().clearCacheKey();
        // The cache key and stored number are cleared before the upgrade check and the login
        // below, so the login runs with both already cleared.
        CMLoginManager.instance().clearMsisdn();


        // check upgrade
        checkUpgrade();

        // Reads "islogin" from the "Permissions" preferences file. A missing value defaults to
        // "true", so automatic login runs unless another value has been stored.
        SharedPreferences muserinfi = mContext.getSharedPreferences("Permissions", Context.MODE_PRIVATE);
        String key = muserinfi.getString("islogin", "true");
        if ("true".equals(key)) {
            checkMultiSim();
        }

        // Runs after the login has only been started, so the push prompt does not wait for the
        // login result.
        checkMessagePush();

        initVoice();

        // A non-empty channel mark turns navigation debug on only for "M0001" and off for every
        // other value. An empty mark leaves the debug setting as it was.
        String channel = UserInfoManager.instance().getUserInfo().getChannelMark();
        if (!TextUtils.isEmpty(channel)) {

            if (channel.equals("M0001")) {
                MapNavi.getInstance(mContext).setDebug(true);
            } else {

                MapNavi.getInstance(mContext).setDebug(false);
            }
        }
    }


    private void initLogin() {
        try {
            // Logs the manual-logout flag at error level; this call does not branch on that flag.
            logger.error("Manual:initLogin" + ManualLogoutConfig.instance().getConfig());

            CMLoginManager.instance().autoLogin(new LoginListener() {
                @Override
                public void onLoginSuccess() {

                    // Syncing starts first; the first-login block below then uploads the timestamp
                    // only if the first-run path filled both date fields.
                    afterLoginSucess();

                    if (FirstLoginConfig.instance().getConfig()) {
                        if (simpleDateFormat != null && date != null) {
                            authorizationUpLoad(simpleDateFormat.format(date));
                        }
                        // Unlike autoFirstLogin, this path leaves FirstLoginConfig set, so a later
                        // successful login can upload the timestamp again if the date fields are
                        // filled.
                        AutoNaviSettingConfig.instance().setBoolean("first_login", true);
                    }
                }

                @Override
                public void onLoginFailed(LogInStatus status) {
                    logger.error("onLoginFailed auto_login_failed status:" + status.getStatus());
                }
            });

        } catch (Exception e) {
        }
    }


    private void processActionRecommend() {
        // Shows the recommendation dialog only when the manager is available and has at least one
        // cell.
        if (ActionRecommendManager.getInstance().isAvailable()
                && !ActionRecommendManager.getInstance().getCells().isEmpty()) {
            ActionRecommendDialog actionRecommendDialog = new ActionRecommendDialog(mContext);
            mActivity.showDialog(actionRecommendDialog);
        }
    }

    private void afterLoginSucess() {
        GetEncPhoneNumberHelper.newInstance().request(mActivity, null);

        GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();

        // Set to true before startCollectionAsync, whose success callback sets it back to false; a
        // failed or unsuccessful request leaves it true.
        FavoritesActivity.IsFirst = true;
        startCollectionAsync();
        startRouteLineAsync();
        startTrackLineAsync();
        // The three sync calls, the push binding and the settings requests are each started here.
        // Their results arrive through their own callbacks in no fixed order.
        PushBindUserRequester.bindPushUser(mContext);

        processNaviSetting();

        MapSettingRequesterUtil.getMapSetting(mActivity);
    }

    private double getMaxHeight(List<TrackPointEntry> listPoint) {

        // The set removes duplicate heights, and removing 0.0 treats zero heights as missing
        // readings. For heights 0, 12.5, 12.5 and 30 the set is {12.5, 30}, giving a max of 30.
        // With no non-zero height the method returns 0.
        Set<Double> set = new HashSet<>();

        for (TrackPointEntry mTrackPointEntry : listPoint) {

            set.add(Double.valueOf(mTrackPointEntry.getHeight()));
        }
        set.remove(0.0);
        if (set.isEmpty()) {
            return 0;
        }
        return Collections.max(set);
    }

    private double getMinHeight(List<TrackPointEntry> listPoint) {

        // Uses the same rules as getMaxHeight. For heights 0, 12.5 and 30 the min is 12.5, not 0,
        // so the rise computed from the two is 17.5.
        Set<Double> set = new HashSet<>();

        for (TrackPointEntry mTrackPointEntry : listPoint) {

            set.add(Double.valueOf(mTrackPointEntry.getHeight()));
        }
        set.remove(0.0);
        if (set.isEmpty()) {
            return 0;
        }
        return Collections.min(set);
    }

    private void startTrackLineAsync() {
        //先从数据库查询线路表信息
        final TrackLineDataBaseHelper trackLineDataBaseHelper = TrackLineDataBaseHelper.newInstance();
        final TrackPointDataBaseHelper trackPointDataBaseHelper = TrackPointDataBaseHelper.newInstance();
        // Loads every locally stored track line; only lines without a server track ID are uploaded
        // below.
        List<TrackLineEntry> listLine = trackLineDataBaseHelper.queryHttpTrackInfo();

        for (final TrackLineEntry mTrackLineEntry : listLine) {
            // 尚未上传到服务器的轨迹线
            if (TextUtils.isEmpty(mTrackLineEntry.getHttpTrackID())) {
                UserInfoBean userInfoBean = GetUserInfoHelper.getInstance().getUserInfoCache();
                CenterCity city = CenterCityHelper.queryCity(AutoNaviSettingConfig.instance().getCurrentLocateCityCode(""), true);
                // Province, city, latitude and longitude come from the current located city rather
                // than from the line itself. A line is skipped, not dropped, when that city is
                // unknown, so it is retried after a later login.
                if (city == null) {
                    continue;
                }
                // 插入到服务器
                ApTrackLinesEntry param = new ApTrackLinesEntry();
                param.setName(mTrackLineEntry.getTrackLineName());
                param.setStartname(mTrackLineEntry.getTrackLineStartName());
                param.setEndname(mTrackLineEntry.getTrackLineEndName());
                // 轨迹线 的总里程
                param.setKilometres(mTrackLineEntry.getTotalKilometres());
                param.setCreated(mTrackLineEntry.getCreatedTime());
                // 等于创建时间
                param.setStarted(mTrackLineEntry.getCreatedTime());
                param.setEnded(mTrackLineEntry.getEndTrackTime());
                param.setDeleted("0");
                param.setPicid("0");
                param.setKey(mTrackLineEntry.getTrackLineID());
                param.setStartaddress(mTrackLineEntry.getTrackLineBeginAddress());
                param.setEndaddress(mTrackLineEntry.getTrackLineEndAddress());
                param.setTriptype(mTrackLineEntry.getTrackLineType());
                // 总时长
                param.setAlltime(mTrackLineEntry.getTotalTime());
                param.setChannel("ex2");
                // 轨迹截图
                param.setImgbase64(mTrackLineEntry.getHttpTrackPicBase64());

                param.setPoiid(mTrackLineEntry.getPoiid());
                param.setPublicmark(mTrackLineEntry.getPublicmark());
                // 省市区
                param.setProvincename(city.getProvinceName());
                param.setCityname(city.getCityName() + "市");
                param.setCitycode(city.getCityCode());
                param.setDescs("描述");
                // 用户头像
                param.setHeadbase64(userInfoBean != null ? userInfoBean.getPic_url() : null);
                param.setLat("" + city.getLat());
                param.setLng("" + city.getLngt());
                // 高度
                param.setRises(String.valueOf(new BigDecimal(mTrackLineEntry.getTrackLineEndHeight()).setScale(1, BigDecimal.ROUND_FLOOR).doubleValue()));

                List<ApCoordinate> mCoordinate = new ArrayList<>();
                List<TrackPointEntry> listPoint2 = trackPointDataBaseHelper.queryCurrentTrackPoints(mTrackLineEntry.getTrackLineID());

                // A line with no stored points is still uploaded, with an empty coordinate list
                // and the end-height rise.
                if (listPoint2.size() != 0) {
                    // 总海拔高度 max - min
                    param.setRises("" + (getMaxHeight(listPoint2) - getMinHeight(listPoint2)));
                    for (TrackPointEntry mEntry : listPoint2) {
                        ApCoordinate acc = new ApCoordinate();
                        acc.setCx(mEntry.getLongitude());
                        acc.setCy(mEntry.getLatitude());
                        acc.setDirection(mEntry.getDirection());
                        // The point type encodes two flags. Type 0 has neither a mileage number
                        // nor a collection mark, 1 has a mileage number only, 2 has a collection
                        // mark only, and 3 has both.
                        if (TextUtils.isEmpty(mEntry.getPointMileagePointNum())) {
                            if (TextUtils.isEmpty(mEntry.getIsCollection())) {
                                acc.setType("0");
                            } else {
                                acc.setType("2");
                            }
                        } else {
                            if (TextUtils.isEmpty(mEntry.getIsCollection())) {
                                acc.setType("1");
                            } else {
                                acc.setType("3");
                            }
                        }

                        mCoordinate.add(acc);
                    }
                }
                param.setCoordinates(mCoordinate);

                TrackLinesAddOneRequester mAddOneRequester = new TrackLinesAddOneRequester(mActivity, param);
                mAddOneRequester.request(new HttpTaskAp.ApListener<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Exception e, int errorCode) {

                    }

                    @Override
                    public void onFinished(HttpResponseAp<String> t) {
                        // The response input is the server track ID. TextUtils.isEmpty also
                        // rejects null, so a missing ID leaves the line to be retried later.
                        if (!TextUtils.isEmpty(t.getInput())) {
                            trackLineDataBaseHelper.updateHttpTrackId(mTrackLineEntry.getTrackLineID(), t.getInput());
                        }

                    }

                    @Override
                    public void onEnd() {

                    }
                });
            }
        }
    }

    /**
     * 登录成功的时候启动
     */
    private void startRouteLineAsync() {
        final RouteLineSaveDataService routeLineSaveDataService = RouteLineSaveDataService.newInstance();

        // 更新数据 userid 存入md5后的手机号
        if (CMLoginManager.instance().isLogin()) {
            // Local routes are tagged with the MD5 of the cached phone number, but only when
            // logged in and the cache holds a phone; otherwise stored routes keep their current
            // user ID.
            if (GetUserInfoHelper.getInstance().getUserInfoCache() != null
                    && GetUserInfoHelper.getInstance().getUserInfoCache().getPhone() != null) {
                String userId = MD5.toMD5(GetUserInfoHelper.getInstance().getUserInfoCache().getPhone());
                routeLineSaveDataService.updateWithUserId(userId);
            }
        }

        RouteLineSearchLines mLines = new RouteLineSearchLines();
        RouteLineSearchBean mSearchBean = new RouteLineSearchBean();
        // Asks for page 1 with 100 entries per page; no further pages are requested, so at most
        // one page of routes is restored.
        mSearchBean.setPageno("1");
        mSearchBean.setPagenum("100");
        mLines.setNaviline(mSearchBean);
        RoutePlanSearchRequester requester = new RoutePlanSearchRequester(mContext,
                mLines);
        requester.request(new HttpTaskAp.ApListener<List<RouteLineSaveContent>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e, int errorCode) {

            }

            @Override
            public void onFinished(HttpResponseAp<List<RouteLineSaveContent>> t) {

                // A null or empty list leaves the local store unchanged; each returned route is
                // saved through a fresh service instance.
                if (t.getInput() == null || t.getInput().size() <= 0) {
                    return;
                }
                for (int i = 0; i < t.getInput().size(); i++) {
                    RouteLineSaveBean saveBean = t.getInput().get(i).getRouteLineSaveBean();

                    //保存到数据库中
                    RouteLineSaveDataService.newInstance().save(saveBean);

                }

            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * 登录成功的时候启动
     */
    private void startCollectionAsync() {
        FavoriteQueryRequester.FavorQueryRequestParam param = new FavoriteQueryRequester.FavorQueryRequestParam();

        // Asks for favorites starting at index 0, at most 100 of them, in a single request.
        param.index = 0;
        param.num = 100;

        FavoriteQueryRequester requester = new FavoriteQueryRequester(mContext,
                param);

        requester.request(new HttpTaskAp.ApListener<List<FavoriteBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e, int errorCode) {

            }

            @Override
            public void onFinished(HttpResponseAp<List<FavoriteBean>> t) {
                // Only a "success" status writes anything. Any other status leaves
                // FavoritesActivity.IsFirst true as afterLoginSucess set it.
                if (t.getStatus().equals("success")) {

                    FavoriteDataBaseHelper favoriteDataBaseHelper = FavoriteDataBaseHelper.newInstance();
                    for (int i = 0; i < t.getInput().size(); i++) {
                        FavoriteBean bean = t.getInput().get(i);
                        // 5: 家
                        if (bean.getCategory().equals("5")) {
                            POI poi = FavoriteBeanGenerator.generatePOIFromFavoriteBean(bean);
                            BaseActivity.SetMyHome(mContext, poi);
                            continue;
                        }
                        // 6: 公司
                        if (bean.getCategory().equals("6")) {
                            POI poi = FavoriteBeanGenerator.generatePOIFromFavoriteBean(bean);
                            BaseActivity.SetMyCompany(mContext, poi);
                            continue;
                        }
                        favoriteDataBaseHelper.save(bean);
                    }
                    FavoritesActivity.IsFirst = false;
                }

            }

            @Override
            public void onEnd() {

            }
        });

    }


    private void autoSimIdLogin() {
        // 如果第一次登录，静默登录。
         if (FirstLoginConfig.instance().getConfig() && !ManualLoginConfig.instance().getConfig()) {
            Toast.makeText(mContext, R.string.auto_logining, Toast.LENGTH_SHORT).show();
            CMLoginManager.instance().loginBySimId(MultiSimCardSupport.instance().getSimID(), new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    Toast.makeText(mContext, R.string.auto_login_success, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    intent.setAction("RedenvelopeLayout");
                    intent.putExtra("RedenvelopeLayout", true);
                    // The broadcast uses the action "RedenvelopeLayout" with a matching boolean
                    // extra set to true, telling any listener that silent login succeeded.
                    mActivity.sendBroadcast(intent);

                    afterLoginSucess();

                    // Only date is checked here. It is assigned only after simpleDateFormat has
                    // been created in showDisclarDialog, so the formatter exists whenever date is
                    // non-null.
                    if (date != null) {
                        authorizationUpLoad(simpleDateFormat.format(date));
                    }
                    AutoNaviSettingConfig.instance().setBoolean("first_login", true);
                }

                @Override
                public void onLoginFailed(LogInStatus status) {
                    // A failed silent login falls back to the interactive login screen, opened
                    // with an empty argument.
                    CMLoginManager.instance().openLoginActivity("");
                }
            });
            // The first-login flag is cleared as soon as the login has started, not when it
            // finishes, so whatever the result this silent path is tried at most once.
            FirstLoginConfig.instance().setConfig(false);

        } else {
            initLogin();
        }
    }


    private void autoFirstLogin() {

        // 如果第一次登录，静默登录。
        if (FirstLoginConfig.instance().getConfig() && !ManualLoginConfig.instance().getConfig()) {
            Toast.makeText(mContext, R.string.auto_logining, Toast.LENGTH_SHORT).show();
            CMLoginManager.instance().autoLogin(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    Toast.makeText(mContext, R.string.auto_login_success, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    intent.setAction("RedenvelopeLayout");
                    intent.putExtra("RedenvelopeLayout", true);
                    mActivity.sendBroadcast(intent);

                    afterLoginSucess();

                    if (simpleDateFormat != null && date != null) {
                        authorizationUpLoad(simpleDateFormat.format(date));
                    }
                    AutoNaviSettingConfig.instance().setBoolean("first_login", true);
                }

                @Override
                public void onLoginFailed(LogInStatus status) {
                    CMLoginManager.instance().openLoginActivity("");
                }
            });
            // As in autoSimIdLogin, the flag is cleared right after the request starts, so the
            // silent attempt is not repeated.
            FirstLoginConfig.instance().setConfig(false);

        } else {
            initLogin();
        }
    }


    public void processNaviSetting() {
        HttpTaskAp<?, NaviSettingBean> mNaviSettingRequester = new GetNaviSettingRequestBuilder(mContext).build();
        mNaviSettingRequester.request(new HttpTaskAp.ApListener<NaviSettingBean>() {


            @Override
            public void onFinished(HttpResponseAp<NaviSettingBean> t) {
                // Whatever the response carries, including null, is handed straight to the saver.
                NaviSettingBean bean = t.getInput();
                NaviSettingSaver.getInstance().saveNaviSetting(bean);
            }


            @Override
            public void onStart() {

            }


            @Override
            public void onError(Exception e, int errorCode) {

            }

            @Override
            public void onEnd() {

            }
        });
    }


    private void bindPushKey() {
    }


    private void initVoice() {
    }

    /**
     * The map, view, key and lifecycle callbacks from here to the end have empty bodies. The logic
     * in this class is driven by init, onCreate, onDestroy and onAppExit.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Returns null for every id, so this class supplies no dialog through this hook.
        return null;
    }

    @Override
    public void onCreateView() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key code without looking at the event.
        return false;
    }

    @Override
    public void onMapLoadFailure() {
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

}
