/*
 * Manages downloading one APK to a file named after it in the public Downloads folder, and carries
 * upgrade metadata alongside it. The HttpDownloadTask is made by HttpDownloadManager from the
 * decoded URL, the save path and fileSize, on the first registerTaskListener or startDownloadTask
 * call. Pause and destroy act only on an existing task. Creation, start, pause and destroy hold
 * this instance's lock.
 */
package com.bridevex.birdmap.more;

import android.os.Environment;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.net.http.download.HttpDownloadTask;
import com.bridevex.baselib.net.http.download.TaskListener;
import com.bridevex.birdmap.net.download.HttpDownloadManager;
import com.bridevex.birdmap.upgrade.UpgradeInfoManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ApkDownloader {
    /**
     * Set once at class load and reset by getSavePath on each call, so the path follows later
     * changes in storage state.
     */
    private static String PATH_DOWNLOAD_TEMP = getDataRootPath() + "/";
    /**
     * Uses the public Downloads directory when external storage is mounted, otherwise the download
     * cache directory; if the Downloads constant is missing at runtime, the external storage root
     * read first is kept.
     */
    private static String getDataRootPath() {
        String originalPath = Environment.getExternalStorageDirectory().getPath();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                originalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            } catch (java.lang.NoSuchFieldError error) {
                // anyway, original Download folder already defined, do nothing here
            }
        } else {
            originalPath = Environment.getDownloadCacheDirectory().getPath();
        }
        return originalPath;
    }
    private HttpDownloadTask downloadTask;
    private DbContext mDbContext;

    private String apk_name;

    private String appID;

    private String appTypeID;

    private String appTypeName;

    private String appName;

    private String appInfo;

    private String appSVN;

    private String appImageURL;

    private String appPkgSign;

    private String appDownUrl;

    private String updateTime;

    private UpgradeInfoManager.UpgradeType type;

    private String version;

    private Long fileSize;

    private Integer blockSize;

    private String desc;

    private String webUrl;

    private String md5;

    private Boolean isUnPrompt;

    public ApkDownloader() {

    }
    
    public ApkDownloader(DbContext dbcont, String apk_name, String url )
    {
    	mDbContext = dbcont;
    	this.apk_name = apk_name;
    	this.setDownloadUrl(url);
    }

    /**
     * For apk_name "maps" the result is the current root plus "/maps.apk"; a null name gives
     * "null.apk".
     */
    public String getSavePath() {
        PATH_DOWNLOAD_TEMP = getDataRootPath() + "/";
        return PATH_DOWNLOAD_TEMP + apk_name+".apk";
    }

    /**
     * Creating the task under the lock stops two concurrent first calls from making two tasks; the
     * task gets the URL, path and fileSize current at that moment, so later setter calls are not
     * passed to it.
     */
    public void registerTaskListener(TaskListener taskListener) {
        HttpDownloadTask task;
        synchronized (this) {
            if (downloadTask == null) {
            	downloadTask = HttpDownloadManager.getInstance(mDbContext).createTask(appDownUrl, getSavePath(), fileSize);
            }
            task = downloadTask;
        }
        // The listener is registered outside the lock, on the task captured under the lock above.
        task.registerTaskListener(taskListener);
    }

    /**
     * Reads the field without the lock and does nothing if no task exists yet or it was destroyed.
     */
    public void unregisterTaskListener(TaskListener taskListener) {
        HttpDownloadTask task = downloadTask;
        if (task != null) {
            task.unregisterTaskListener(taskListener);
        }
    }

    public synchronized void startDownloadTask() {
        if (downloadTask == null){
        	downloadTask = HttpDownloadManager.getInstance(mDbContext).createTask(appDownUrl, getSavePath(), fileSize);
        }
        downloadTask.startDownload();
    }

    public synchronized void pauseDownloadTask() {
        if (downloadTask != null)
            downloadTask.pauseDownload();
    }
    
    /**
     * The field is cleared before the manager destroys the task, so a later register or start call
     * builds a new task.
     */
    public synchronized void destoryDownloadTask() {
    	if (downloadTask != null) {
    		HttpDownloadTask task = downloadTask;
    		downloadTask = null;
    		HttpDownloadManager.getInstance(mDbContext).destroyTask(task);
    	}
    }

    public UpgradeInfoManager.UpgradeType getType() {
        return type;
    }

    public void setType(UpgradeInfoManager.UpgradeType type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(Integer blockSize) {
        this.blockSize = blockSize;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getDownloadUrl() {
        return appDownUrl;
    }

    /**
     * Percent-decodes as UTF-8, so "a%20b" becomes "a b"; on UnsupportedEncodingException the raw
     * string is stored.
     */
    public void setDownloadUrl(String downloadUrl) {
        try {
            downloadUrl = URLDecoder.decode(downloadUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {

        }
        this.appDownUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public File getFile() {
        return new File(getSavePath());
    }
    
    /**
     * Prefers the size from setFileSize, then the task's total, else null.
     */
    public Long getTotalSize() {
    	return fileSize != null ? fileSize : (downloadTask != null ? downloadTask.getTotalSize() : null);
    }

    /**
     * Bytes already at the save path, or null if no file is there yet.
     */
    public Long getCurrentSize() {
        File file = getFile();
        return file.exists() ? file.length() : null;
    }

    public Boolean isUnPrompt() {
        return isUnPrompt;
    }

    public void setUnPrompt(boolean isUnPrompt) {
        this.isUnPrompt = isUnPrompt;
    }
}
