/*
 * Does its work inside onStartCommand, on the thread that delivers that call, and then stops
 * itself for that start id. It needs read access to external storage and a false disclaimer flag;
 * otherwise it exits without network work. When both hold, it requests the server config and
 * splash images, then uploads navigation info (only when a user token exists), navigation tracks,
 * user tracks and quality data.
 */
package com.bridevex.birdmap.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.config.ServerConfigManager;
import com.bridevex.birdmap.splashy.SplashyImageManager;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.navi.NaviTrackRecorder;
import com.bridevex.navi.NaviInfoRecorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start-only service that refreshes the server config and splash images and uploads recorded data
 * each time it is started, then stops itself.
 */
public class SupportService extends Service {
    private static final String LOG_TAG = SupportService.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    @Override
    public void onCreate() {
        super.onCreate();
        logger.debug("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debug("onStartCommand");
        // The application context is used so the managers never hold on to the short-lived
        // service.
        process(getApplicationContext());
        // The work above is done or handed on; nothing needs the service to keep running.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null gives binding clients no interface.
        return null;
    }


    private void process(Context context) {
        logger.debug("running task start");


        // If the storage read permission is not granted, process returns before anything is
        // requested or uploaded.
        int permissionState = PermissionChecker.getPermissionState(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // When getConfig returns true, the method stops here, before any request or upload.
        if (DisclaimerConfig.instance().getConfig()) {
            logger.debug("not disclaimer , will return");
            return;
        } else {
            logger.debug("disclaimered , upload something");

        }


        // The config request is handed the main looper along with the context.
        ServerConfigManager.getInstance().requestConfig(context.getMainLooper(), context);
        SplashyImageManager.instance().requestSplashyImages();

        // Navigation info is uploaded only when the current user has a non-null token.
        if(UserInfoManager.instance().getUserInfo().getToken()!=null) {
            NaviInfoRecorder.instance().upLoadNaviInfo(context);
        }

        NaviTrackRecorder.instance().upload();
        // Only the last two uploads are guarded. An exception from the user-track upload skips the
        // quality upload and is printed, and the service still stops afterward.
        try {
            UserTrack.getInstance().uploadUserTrackInfo();
            QualityMonitoringRecorder.instance().upLoadNaviInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.debug("running task over");

        logger.debug("uploaded");
    }
}
