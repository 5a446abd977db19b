/*
 * Describes one downloadable app as a row of the ApkDownloader table, keyed by package name,
 * together with display state such as its icon and install status. saveData inserts the row and
 * falls back to an update when the insert fails, so it works as an insert-or-update. The icon
 * comes from the installed package when one exists. Otherwise it comes from image bytes stored in
 * the row, which downloadBmpImage fetches from the image URL and then persists. Several setters,
 * including those for the package name, the URLs and the stored image bytes, are package-private.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.db.DbRTException;
import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.baselib.util.InputStreamHelper;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;

import java.io.IOException;
import java.net.SocketException;

@DbTable(name = "ApkDownloader")
public class AppInfo {

    public static final String TAG_APP_INFO = "AppInfo";
    public static final String TAG_APPLICATION = "Application";
    public static final String TAG_APP_ID = "AppID";
    public static final String TAG_APP_NAME = "AppName";
    public static final String TAG_APP_SVN = "AppSVN";
    public static final String TAG_APP_PKG_NAME = "AppPkgName";
    public static final String TAG_APP_DOWN_URL = "AppDownURL";
    public static final String TAG_APP_IMAGE_URL = "AppImageURL";
    public static final String TAG_APP_PKG_SIGN = "AppPkgSign";
    public static final String TAG_UPDATE_TIME = "UpdateTime";
    public static final String TAG_APP_TYPE_ID = "AppTypeId";
    public static final String TAG_APP_TYPE_NAME = "AppTypeName";

    /**
     * The package name is the table key, and getAppImageBitmap also uses it to look up the
     * installed app.
     */
    @DbField(isDbKey = true, name = "apk_name")
    private String appPkgName;
    @DbField(name = "appName")
    private String appName;
    @DbField(name = "appSVN")
    private String appSvn;
    @DbField(name = "appImageURL")
    private String appImageURL;
    @DbField(name = "appDownUrl")
    private String appDownURL;
    @DbField(name = "appInfo")
    private String appInfo;
    @DbField(name = "appID")
    private String appId;
    @DbField(name = "appPkgSign")
    private String appPkgSign;
    @DbField(name = "updateTime")
    private Long updateTime;
    @DbField(name = "appTypeID")
    private String appTypeId;
    @DbField(name = "appTypeName")
    private String appTypeName;
    @DbField(name = "appType")
    private AppType appType;//应用种类
    /**
     * Raw image bytes persisted in the row. They are decoded into bitmap only when no installed
     * icon is found.
     */
    @DbField(name = "bitmap")
    private byte[] appImageBitmap = null;
    /**
     * Supplies both persistence and the Android Context used for package lookups.
     */
    private DbContext mDbContext;
    /**
     * Caches the decoded stored image, while active_bitmap caches the installed app's icon.
     * Neither one is a table field.
     */
    private Bitmap bitmap = null;
    private Bitmap active_bitmap = null;
    public int appImgId = 0;
    //安装状态
    public String appStateOfInstall;
    public String appStateOfInstallTitle;
    private boolean mBmpImgDownloading = false;

    public AppInfo(DbContext dbContext) {
        mDbContext = dbContext;
    }

    public int getAppImgId() {
        return appImgId;
    }

    public void setAppImgId(int appImgId) {
        this.appImgId = appImgId;
    }

    /**
     * Tries an insert first. A DbRTException from add is taken to mean the row already exists, and
     * the same object is then written as an update. An exception from update itself propagates to
     * the caller.
     */
    public void saveData() {
        try {
            mDbContext.add(this);
        } catch (DbRTException e) {
            mDbContext.update(this);
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppSvn() {
        return appSvn;
    }

    public void setAppSvn(String appSvn) {
        this.appSvn = appSvn;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }


    public String getAppDownURL() {
        return appDownURL;
    }

    void setAppDownURL(String appDownURL) {
        this.appDownURL = appDownURL;
    }

    public String getAppImageURL() {
        return appImageURL;
    }

    void setAppImageURL(String appImageURL) {
        this.appImageURL = appImageURL;
    }

    public Bitmap getAppImageBitmap() {
        // The package lookup runs on every call until an icon has been found, so a later install
        // of the app is picked up by the same object.
        if(active_bitmap == null) {
            try {
                PackageInfo i_pkgInfo = mDbContext.getContext().getPackageManager().getPackageInfo(appPkgName, 0);
                if (i_pkgInfo != null) {
                    Drawable icon = i_pkgInfo.applicationInfo.loadIcon(mDbContext.getContext().getPackageManager());
                    // A bitmap drawable is used directly. Any other drawable with a positive size
                    // is drawn onto a new ARGB_8888 bitmap of its intrinsic size, so one reporting
                    // 96x96 gives a 96x96 bitmap. A drawable with no intrinsic size is skipped.
                    if (icon instanceof BitmapDrawable) {
                        active_bitmap = ((BitmapDrawable) icon).getBitmap();
                    } else if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
                        Bitmap drawn = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(drawn);
                        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        icon.draw(canvas);
                        active_bitmap = drawn;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // When the package is not installed, NameNotFoundException is swallowed and the stored
        // bytes are decoded once and cached. If no bytes were stored, the method returns null.
        if(active_bitmap == null && bitmap == null &&  appImageBitmap != null) {
            bitmap = BitmapFactory.decodeByteArray(appImageBitmap, 0, appImageBitmap.length);
        }

        Bitmap want_return_val = null;

        if(active_bitmap != null) {
            want_return_val = active_bitmap;
        } else {
            want_return_val = bitmap;
        }

        return want_return_val;
    }

    void setAppImageBitmap(byte[] appImageBitmap) {
        this.appImageBitmap = appImageBitmap;
    }

    public String getAppInfo() {
        return appInfo;
    }

    void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getAppId() {
        return appId;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppPkgSign() {
        return appPkgSign;
    }

    void setAppPkgSign(String appPkgSign) {
        this.appPkgSign = appPkgSign;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public void setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public static enum AppType {
        recommendApp(0),
        publicApp(1);

        private int value;

        private AppType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * A value with no matching constant falls back to recommendApp, so 7 gives recommendApp
         * and 1 gives publicApp.
         */
        public static AppType getInstance(int value) {
            AppType recommendApp = AppType.recommendApp;
            for (AppType tmp : AppType.values()) {
                if (tmp.getValue() == value) {
                    recommendApp = tmp;
                }
            }
            return recommendApp;
        }
    }

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public void setStateOfInstall(String state) {
        this.appStateOfInstall = state;
    }

    public String getStateOfInstall() {
        return this.appStateOfInstall;
    }

    /**
     * Maps the install state "0", "1" or "2" to a fixed title, and any other value to an empty
     * string. setStateOfInstall must have been called first, because the state is compared
     * directly.
     */
    public String getStateOfInstallTitle() {
        if (appStateOfInstall.equals("0")) {
            this.appStateOfInstallTitle = "已安装工具";
        } else if (appStateOfInstall.equals("1")) {
            this.appStateOfInstallTitle = "未安装工具";
        } else if (appStateOfInstall.equals("2")) {
            this.appStateOfInstallTitle = "精品应用";
        } else {
            this.appStateOfInstallTitle = "";
        }
        return this.appStateOfInstallTitle;
    }


    /**
     * True only from the start of downloadBmpImage's request until that request completes or
     * fails.
     */
    public boolean isBmpImageDownloading() {
        return mBmpImgDownloading;
    }


    private void setBmpImageDownloading(boolean isDownloading) {
        mBmpImgDownloading = isDownloading;
    }

    /**
     * The request and the full read happen on the calling thread. On success, the bytes are
     * stored, the flag is cleared and the row is saved through saveData.
     */
    public void downloadBmpImage(Context context) {
        try {
            setBmpImageDownloading(true);

            setAppImageBitmap(InputStreamHelper.readToEnd(HttpTaskFactoryOM.instance()
                    .createAutoHttpTask(context, getAppImageURL()).request().getInputStream()));
            setBmpImageDownloading(false);

            saveData();
        } catch (SocketException e) {
            // Any I/O failure clears the flag and leaves the stored image and the database row
            // unchanged.
            setBmpImageDownloading(false);
        } catch (IOException e) {
            setBmpImageDownloading(false);
        }
    }
}
