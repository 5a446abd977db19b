/*
 * Singleton that owns the road camera data directory under the app home path, the nearbycity.db
 * database opened through CMRoadDataDB, and the data version read from it. initContext must run
 * before the first instance() call. updateDB downloads a newer database through
 * CMRoadCameraDataUpdateRunnable, swaps it in, reloads the version and deletes text files of other
 * versions. prepareRoadCameraData then hands the city list and that version to
 * CMRoadCameraDataPrepareRunnable. Both runnables run on CMThreadPool and report through listeners
 * on a given looper.
 */
package com.bridevex.birdmap.roadcamera;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bridevex.birdmap.global.CMGlobal;
import com.bridevex.birdmap.thread.CMThreadPool;
import com.zenvivio.db.CMRoadDataDB;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 路况相机数据管理工具
 */
public class CMRoadCameraDataTool {

    /**
     * Static so the private constructor can read it; set by initContext.
     */
    private static Context context;
    private static final Logger logger = LoggerFactory.getLogger("CMRoadCameraDataTool");
    /**
     * volatile together with the lock gives double-checked initialization, so the instance is
     * created at most once even when threads race on first access.
     */
    private static volatile CMRoadCameraDataTool instance;
    private static final byte[] lock = new byte[0];
    private final static String[] columns = {"nearbycity"};
    private static final String BASE_VERSION = "0.0.1";
    DBUpdateListener updateListener;
    /**
     * Starts at 0.0.1 and is replaced by the version stored in the database whenever one is opened
     * and reports a non-null version.
     */
    private String mDataVersion = BASE_VERSION;//启动的版本
    private String mDataPath;
    private String mDataBaseUrl = "";
    CMRoadCameraDataPrepareRunnable prepareRunnable;

    public static void initContext(Context _context) {
        context = _context;
    }

    /**
     * 获取CMRoadCameraDataTool单例
     */
    public static CMRoadCameraDataTool instance() {
        // Throws IllegalArgumentException on first use if initContext has not supplied a context;
        // later calls return the same object.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CMRoadCameraDataTool();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the shared database but keeps the instance, so a later instance() returns the same
     * tool with its database closed.
     */
    public static void release() {
        if (instance != null) {
            instance.destoryTool();
        }
    }

    private CMRoadCameraDataTool() {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Holds the database, its temporary download and the per-city versioned text files.
        mDataPath = CMGlobal.homeFilePath(context) + File.separator + "RoadCamera";

        File mDataDir = new File(mDataPath);
        if (!mDataDir.exists()) {
            mDataDir.mkdirs();
        }

        mDataBaseUrl = getConfigBaseUrl();
        String datafile = mDataPath + File.separator + "nearbycity.db";
        File mDatabaseFile = new File(datafile);

        // Without a database file nothing is opened, and the version stays at the base value until
        // updateDB installs one.
        if (mDatabaseFile.exists()) {
            openDataBase(mDatabaseFile.getAbsolutePath());
        }
    }


    private void openDataBase(String file) {
        CMRoadDataDB.getInstance().open(file);
        String ver = CMRoadDataDB.getInstance().getVersion();
        if (ver != null) {
            mDataVersion = ver;
        }
    }

    private void destoryTool() {
        CMRoadDataDB.getInstance().close();
    }

    /**
     * 移除旧文件
     * @param ver
     */
    public synchronized void removeData(final String ver) {
        // Deletes each .txt file in the data directory whose name does not end in _ver.txt. For
        // ver 0.0.2, a_0.0.1.txt is removed and a_0.0.2.txt kept. A null version deletes nothing.
        if (ver == null) {
            return;
        }

        File datafile = new File(mDataPath);
        if (datafile.exists() && datafile.isDirectory()) {
            String[] cameraFile = datafile.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.endsWith(".txt") && !name.endsWith("_" + ver + ".txt");
                }
            });

            if (cameraFile != null && cameraFile.length > 0) {
                for (int i = 0; i < cameraFile.length; i++) {
                    String file = cameraFile[i];
                    String storagePath = datafile.getAbsolutePath() + File.separator + file;
                    File delFile = new File(storagePath);
                    delFile.delete();
                }
            }
        }
    }

    /**
     * 判断城市当前版本的路况相机数据文件是否存在
     * @param city
     * @return
     */
    public boolean isCameraDataPrepared(String city) {
        // Checks the same name the prepare runnable produces, dataPath/city_version.txt, for the
        // version currently loaded.
        if (TextUtils.isEmpty(city) || mDataVersion == null) {
            return false;
        }
        File cameraFiles = new File(mDataPath + File.separator + city + "_" + mDataVersion +".txt");
        return cameraFiles.exists();
    }

    /**
     *  准备区域路况相机数据
     * @param cities
     * @param prepareListener
     * @param looper
     */
    public void prepareRoadCameraData(String cities,final CMRoadCameraDataPrepareListener prepareListener,Looper looper) {

        // Each call replaces prepareRunnable, so removeUpdateDBListener detaches only the newest
        // one. A null base URL is reported synchronously on the calling thread, while download
        // results arrive on the looper passed here.
        if (mDataVersion  == null) {
            return;
        }

        if (mDataBaseUrl == null) {
            prepareListener.onPreparedFailed(new IOException("database file can not find baseurl"));
            return;
        }

        //下载城市路况相机数据;
        prepareRunnable = new CMRoadCameraDataPrepareRunnable(context, mDataPath, cities, mDataVersion);
        prepareRunnable.setOnPrePareListener(prepareListener, looper);
        CMThreadPool.instance().executeRunnable(prepareRunnable);
    }

    private String getConfigBaseUrl() {
        return CMRoadCameraUrlConfig.instance().getConfig();
    }


    /**
     * onStart fires synchronously before the download is queued, and nothing happens at all when
     * the base URL is null. The currently loaded version is sent with the request.
     */
    public void updateDB(DBUpdateListener listener, Looper looper) {
        this.updateListener = listener;
        if (mDataBaseUrl != null) {
            if (updateListener != null) {
                updateListener.onStart();
            }
            //下载最新的文件
            CMRoadCameraDataUpdateRunnable updateRunnable = new CMRoadCameraDataUpdateRunnable(context, mDataPath, mDataVersion, mDataBaseUrl);
            updateRunnable.setOnUpdateListener(new CMRoadCameraDataUpdateRunnable.CMRoadCameraDataUpdateListener() {
                @Override
                public void onUpdateFinished(String filePath) {
                    // Runs on the looper given to updateDB. The database is closed before its file
                    // is deleted and replaced. The new file is opened only if the rename succeeds,
                    // which also refreshes mDataVersion.
                    CMRoadDataDB.getInstance().close();
                    File file = new File(filePath);
                    String tmpFileName = mDataPath + File.separator + "nearbycity.db";
                    File tmp = new File(tmpFileName);
                    if (tmp.exists()) {
                        tmp.delete();
                    }

                    if (file.renameTo(new File(tmpFileName))) {
                        openDataBase(tmpFileName);
                    }
                    // Uses the version just read from the new database, so text files of older
                    // versions are deleted and those cities are downloaded again on the next
                    // prepare.
                    removeData(mDataVersion);
                    logger.debug("onUpdateFinished");
                    if (updateListener != null) {
                        updateListener.onComplete();
                    }
                }

                @Override
                public void onUpdateFailed(Exception e) {
                    logger.debug(e.getMessage());
                    // An update failure still counts as completion when an older database file
                    // exists; onError is sent only when there is no database file at all.
                    File file = new File(mDataPath + File.separator + "nearbycity.db");
                    if (file.exists()) {
                        if (updateListener != null) {
                            updateListener.onComplete();
                        }
                    } else {
                        if (updateListener != null) {
                            updateListener.onError(e);
                        }
                    }
                }

                @Override
                public void onNoUpdate() {
                    logger.debug("onNoUpdate");
                    if (updateListener != null) {
                        updateListener.onComplete();
                    }
                }
            }, looper);
            CMThreadPool.instance().executeRunnable(updateRunnable);
        }
    }

    public String getDataVersion() {
        return mDataVersion;
    }

    public String getDataPath() {
        return mDataPath;
    }

    /**
     * Clears the update listener and the latest prepare runnable's listener. The update runnable
     * still delivers to its inner callback, which then skips the cleared listener.
     */
    public void removeUpdateDBListener() {
        this.updateListener = null;
        if (prepareRunnable != null) {
            prepareRunnable.setOnPrePareListener(null, null);
        }
    }

    public interface DBUpdateListener {
        void onStart();
        void onError(Exception e);
        void onComplete();
    }
}
