/*
 * Keeps one upgrade record per database context, holding the saved UpgradeInfo in memory and
 * writing replacements through DbContext. getInstance builds the manager on first request, and its
 * constructor loads any stored record. updateUpgradeInfo swaps in new info: it carries over the
 * do-not-prompt flag when adding the row fails, and it tears down the old object's download task.
 * Each UpgradeInfo lazily creates one HttpDownloadTask for its URL and save path, and its
 * register, start and destroy calls save the object again so the row follows the task's life.
 */
package com.bridevex.birdmap.upgrade;

import android.os.Environment;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.db.DbRTException;
import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.baselib.net.http.download.HttpDownloadTask;
import com.bridevex.baselib.net.http.download.TaskListener;
import com.bridevex.birdmap.net.download.HttpDownloadManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 升级信息管理类
 */
public class UpgradeInfoManager {

    private static final String LOG_TAG = "UpgradeInfoManager";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * One manager per DbContext, looked up by the context's equals and hashCode.
     */
    private static final Map<DbContext, UpgradeInfoManager> instanceMap = new ConcurrentHashMap<>();
    private UpgradeInfo mUpgradeInfo;
    private DbContext mDbContext;

    /**
     * Double-checked creation. The unlocked containsKey skips the lock once a manager exists, and
     * the second check under the lock stops two threads from each building a manager for the same
     * context.
     */
    public static UpgradeInfoManager getInstance(DbContext dbContext) {
        UpgradeInfoManager instance;
        if (!instanceMap.containsKey(dbContext)) {
            synchronized (instanceMap) {
                if (!instanceMap.containsKey(dbContext)) {
                    instance = new UpgradeInfoManager(dbContext);
                    instanceMap.put(dbContext, instance);
                } else {
                    instance = instanceMap.get(dbContext);
                }
            }
        } else {
            instance = instanceMap.get(dbContext);
        }
        return instance;
    }

    /**
     * 获取UpgradeInfo对象
     */
    public UpgradeInfo getUpgradeInfo() {
        return mUpgradeInfo;
    }

    private UpgradeInfoManager(DbContext dbContext) {
        if (dbContext == null) {
            throw new IllegalArgumentException("the argument 'dbContext' can`t be null, it is necessary for this Class");
        }
        inintManager(dbContext);
    }


    /**
     * 更新升级信息对象
     *
     * @param upgradeInfo 更新后的对象
     */
    public void updateUpgradeInfo(UpgradeInfo upgradeInfo) {
        // New info starts out prompting again. The flag is replaced below only on the fallback
        // path.
        upgradeInfo.isUnPrompt = false;
        try {
            try {
                // The new row is added first, so the old row is deleted and its task destroyed
                // only after the new one is stored. A DbRTException from add, delete or destroy
                // falls through to the update path.
                mDbContext.add(upgradeInfo);
                if (mUpgradeInfo != null) {
                    mDbContext.delete(mUpgradeInfo);
                    mUpgradeInfo.destoryDownloadTask();
                }
            } catch (DbRTException e) {
                // This is the fallback: the row is updated instead of added. Before that, the old
                // object's do-not-prompt choice is copied across and its download task is torn
                // down.
                if (mUpgradeInfo != null) {
                    upgradeInfo.isUnPrompt = mUpgradeInfo.isUnPrompt();
                    mUpgradeInfo.destoryDownloadTask();
                }
                mDbContext.update(upgradeInfo);
            }
            // Reached only when the add path or the fallback update finished without throwing.
            // Otherwise the error is only logged and mUpgradeInfo keeps the old object.
            mUpgradeInfo = upgradeInfo;
        } catch (DbRTException e) {
            logger.error(e.getMessage(), e);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * 从数据库读取已保存的升级信息
     */
    private void inintManager(DbContext dbContext) {
        this.mDbContext = dbContext;
        try {
            // A blank UpgradeInfo from the private constructor serves as the lookup template. That
            // constructor leaves mDbContext null, so a loaded record is given the context here,
            // because its download and save calls need it.
            mUpgradeInfo = this.mDbContext.get(new UpgradeInfo());
            if (mUpgradeInfo != null) {
                mUpgradeInfo.mDbContext = dbContext;
            }
        } catch (DbRTException e) {
            // On failure the manager is still created, and getUpgradeInfo returns whatever was
            // loaded, possibly null.
            logger.error(e.getMessage(), e);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * External storage root with a trailing slash.
     */
    private static String getDataRootPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    /**
     * 升级类型
     */
    public enum UpgradeType {
        NO_UPGRADE(0),//无需升级
        S_MAN_UPGRADE(1),//手动升级
        S_AUTO_UPGRADE(2),//自动升级
        S_FORCE_UPGRADE(3);//强制升级

        private int value;

        UpgradeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans all four constants and returns null when typeValue matches none. For example, 5
         * gives null.
         */
        public static UpgradeType getInstance(int typeValue) {
            UpgradeType[] values = UpgradeType.values();
            UpgradeType upgradeType = null;
            for (UpgradeType type : values) {
                if (type.getValue() == typeValue) {
                    upgradeType = type;
                }
            }
            return upgradeType;
        }
    }


    /**
     * 升级信息类
     */
    @DbTable(name = "UpgradeInfo")
    public static class UpgradeInfo {
        /**
         * Its enum name goes into the saved file name built by getSavePath.
         */
        private UpgradeType type;
        /**
         * The version is the table key, so each version maps to one row.
         */
        @DbField(isDbKey = true, name = "version")
        private String version;
        private Long fileSize;//整个文件的大小
        private Integer blockSize;//分块大小

        private String title;
        private String desc;
        private String webUrl;//升级网页地址
        private String downloadUrl;//下载地址
        private String md5;
        /**
         * An empty value means no path has been worked out yet. getSavePath fills it once and then
         * reuses it.
         */
        private String mFilePath = "";//下载文件保存地址

        @DbField(name = "isUnPrompt")
        private Boolean isUnPrompt;//是否不再提示



        /**
         * Every download and persistence call uses this context. It is set by the public
         * constructor, or by the manager for records loaded from the database.
         */
        private DbContext mDbContext;

        private HttpDownloadTask downloadTask;

        private UpgradeInfo() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public UpgradeInfo(DbContext dbContext) {
            this.mDbContext = dbContext;
        }

        /**
         * 获取下载文件本地保存地址
         */
        public String getSavePath() {
            // The path is worked out only while blank, so it stays fixed for this object. The
            // public Downloads directory is used when storage is mounted. If the platform lacks
            // that field, the external storage root is kept. When storage is not mounted, the
            // download cache directory is used.
            if (StringUtils.isBlank(mFilePath)) {
                String root = Environment.getExternalStorageDirectory().getPath();
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                    } catch (NoSuchFieldError e) {
                        // 保留外部存储根目录
                    }
                } else {
                    root = Environment.getDownloadCacheDirectory().getPath();
                }
                // Example: version "2.1" with S_FORCE_UPGRADE gives root +
                // "/v_2.1_S_FORCE_UPGRADE.apk". A null type is written as "null".
                mFilePath = root + File.separator + "v_" + version + "_" + type + ".apk";
            }
            return mFilePath;
        }

        /**
         * 给UpgradeInfo注册监听器，以监听UpgradeInfo下载状态
         *
         * @param taskListener
         */
        public void registerTaskListener(TaskListener taskListener) {
            // The field is read once without the lock, then checked again under this object's
            // monitor. The synchronized methods below use the same monitor, so this block and
            // startDownloadTask never both create a task.
            HttpDownloadTask task = downloadTask;
            if (task == null) {
                synchronized (this) {
                    if (downloadTask == null) {
                        downloadTask = HttpDownloadManager.getInstance(mDbContext).createTask(downloadUrl, getSavePath(), fileSize);
                        // The object is saved right after it gains a task, so the stored row
                        // follows the task's creation.
                        mDbContext.update(this);
                    }
                    task = downloadTask;
                }
            }
            // The local copy keeps the call on a task even if destoryDownloadTask clears the field
            // meanwhile.
            task.registerTaskListener(taskListener);
        }

        /**
         * 取消注册UpgradeInfo状态监听器
         *
         * @param taskListener
         */
        public void unregisterTaskListener(TaskListener taskListener) {
            if (downloadTask != null) {
                downloadTask.unregisterTaskListener(taskListener);
            }
        }

        /**
         * 开始下载
         */
        synchronized public void startDownloadTask() {
            // Creates the task the same way as registerTaskListener if no listener has done so
            // yet, then starts it.
            if (downloadTask == null) {
                downloadTask = HttpDownloadManager.getInstance(mDbContext).createTask(downloadUrl, getSavePath(), fileSize);
                mDbContext.update(this);
            }
            downloadTask.startDownload();
        }

        /**
         * 停止下载
         */
        synchronized public void pauseDownloadTask() {
            if (downloadTask != null) {
                downloadTask.pauseDownload();
            }
        }

        /**
         * 销毁DownloadTask对象
         */
        synchronized public void destoryDownloadTask() {
            if (downloadTask != null) {
                // The field is cleared before saving and destroying, so the saved state and any
                // later call already see no task.
                HttpDownloadTask task = downloadTask;
                downloadTask = null;
                mDbContext.update(this);
                HttpDownloadManager.getInstance(mDbContext).destroyTask(task);
            }
        }

        public UpgradeType getType() {
            return type;
        }

        public void setType(UpgradeType type) {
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
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            // The one-argument URLDecoder.decode uses the platform default charset. For example,
            // "a%20b" is stored as "a b".
            this.downloadUrl = URLDecoder.decode(downloadUrl);
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        /**
         * 获取下载文件
         */
        public File getFile() {
            return new File(getSavePath());
        }

        /**
         * 获取升级包总长度
         */
        public Long getTotalSize() {
            // The size from the upgrade info wins. The task's total is the fallback, and the
            // result is null when neither is known.
            Long totalSize = null;
            if (fileSize != null) {
                totalSize = fileSize;
            } else if (downloadTask != null) {
                totalSize = downloadTask.getTotalSize();
            }
            return totalSize;
        }

        /**
         * 获取下载文件当前长度
         */
        public Long getCurrentSize() {
            // Returns null, not 0, when nothing has been downloaded to the save path yet.
            File file = getFile();
            Long currentSize = null;
            if (file.exists()) {
                currentSize = file.length();
            }
            return currentSize;
        }

        /**
         * UnPrompt files are not prompt again
         */
        public Boolean isUnPrompt() {
            return isUnPrompt;
        }

        /**
         * unpromot update
         *
         * @param un
         */
        public void setUnPrompt(boolean un) {
            isUnPrompt = un;
            // Saved at once, so the choice survives a restart as long as mDbContext is set.
            mDbContext.update(this);
        }
    }
}
