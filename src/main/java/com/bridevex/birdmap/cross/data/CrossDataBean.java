/*
 * Persists one cross-data package record, keyed by admin code, and drives its download.
 * CrossDataManager calls createDownload to attach an HttpDownloadTask and mark the bean waiting,
 * then calls startDownload, pauseDownload or cancelDownload. The task reports back through the
 * private TaskListener, which forwards progress, errors and completion to the registered
 * DownloadListeners. Data is written to a ".tmp" file, and finishDownload renames it to the final
 * package path. getState derives the shown state from forceUpdate, the waiting flag, whether the
 * final file exists, and the task status.
 */
package com.bridevex.birdmap.cross.data;

import android.content.Context;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.baselib.net.http.download.DownloadStatus;
import com.bridevex.baselib.net.http.download.HttpDownloadTask;
import com.bridevex.baselib.net.http.download.TaskListener;
import com.bridevex.birdmap.db.DbContextHelper;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.download.HttpDownloadManager;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DbTable(name = "CrossDataBean")
public class CrossDataBean {

    private static final String LOG_TAG = "CrossDataDownload";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public static final String NAME = "name";
    public static final String DURL = "durl";
    public static final String SIZE = "size";
    public static final String PINYIN = "pinyin";
    public static final String CITYCODE = "citycode";
    /**
     * Folder under the resources path that holds both the ".tmp" download and the finished
     * package.
     */
    public static final String FILE_DIR_NAME = "400_400";

    @DbField(name = "categoryTag")
    private String categoryTag;

    @DbField(name = "beanName")
    private String beanName;

    /**
     * Primary key of the table, supplied by the caller rather than generated by the database.
     */
    @DbField(isDbGenerate = false, isDbKey = true, name = "adminCode")
    private String adminCode;

    @DbField(name = "url")
    private String url;

    @DbField(name = "dataSize")
    private Long dataSize;

    /**
     * Persisted with the row; null means no download is in progress, and getState relies on that.
     */
    @DbField(name = "downloadTask")
    private HttpDownloadTask downloadTask;

    @DbField(name = "simpleName")
    private String simpleName;

    @DbField(name = "cityCode")
    private String cityCode;

    /**
     * Boxed flag: null and false both mean no pending update, and it is reset to null after a
     * successful update or a deletion.
     */
    @DbField(name = "forceUpdate")
    private Boolean forceUpdate;

    /**
     * 300 * 1024 = 307200 bytes, handed to createTask as the block size.
     */
    private final static int BLOCK_SIZE = 300 * 1024;

    public interface DownloadListener{
        void onStartDownload();
        void onPause();
        void onWaitting();
        void onDownloading(int percent);
        void onFinished();

        void onFileError(IOException e);
        void onNetworkError(IOException e, Integer responseCode);
    }

    /**
     * A copy-on-write list, so notification loops can iterate while other threads register or
     * unregister listeners.
     */
    private final List<DownloadListener> mDownloadListenerList = new CopyOnWriteArrayList<>();
    /**
     * Has no DbField annotation, so it is not stored and starts as false on every new instance.
     */
    private boolean isWaitting = false;
    /**
     * Set by finishDownload so that onFinished can skip the success callbacks after a rename
     * failure or a missing temp file.
     */
    private boolean isFinishFailed = false;

    /**
     * Listeners hear onWaitting only when the flag turns true; clearing it is silent.
     */
    void setWaitting(boolean isWaitting){
        this.isWaitting = isWaitting;
        if (isWaitting){
            for (DownloadListener downloadListener : mDownloadListenerList){
                downloadListener.onWaitting();
            }
        }
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    public void setCategoryTag(String categoryTag) {
        this.categoryTag = categoryTag;
    }


    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * The checks run in priority order: a forced update without a task reports update even when
     * the old file exists. A task whose status is neither downloading nor paused falls through to
     * undownload.
     */
    public CrossDataBeanState getState() {
        if ((forceUpdate != null && forceUpdate) && (downloadTask == null)){
            return CrossDataBeanState.update;
        }

        if (isWaitting){
            return CrossDataBeanState.waitting;
        }

        // An existing file counts as downloaded only without a task, because during a forced
        // update the old package is still present while the new one downloads.
        File file = new File(getFileName());
        if (file.exists() && downloadTask == null){
            return CrossDataBeanState.downloaded;
        }

        if (downloadTask != null){
            if (downloadTask.getStatus() == DownloadStatus.downloading){
                return CrossDataBeanState.downloading;

            }
            else if (downloadTask.getStatus() == DownloadStatus.paused){
                return CrossDataBeanState.paused;
            }
        }

        return CrossDataBeanState.undownload;
    }

    public void forceUpdate() {
        forceUpdate = true;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getAdminCode() {
        return adminCode;
    }

    public void setAdminCode(String adminCode) {
        this.adminCode = adminCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Adopts the other bean's task reference, so both beans then share the same task object.
     */
    public void changeHttpDownloadTask(CrossDataBean crossDataBean) {
        setHttpDownloadTask(crossDataBean.getHttpDownloadTask());
    }

    private HttpDownloadTask getHttpDownloadTask(){
        return downloadTask;
    }

    private void setHttpDownloadTask(HttpDownloadTask downloadTask){
        this.downloadTask = downloadTask;
    }


    public void registerDownloadListener(DownloadListener listener) {
        if (listener == null) {
            logger.error("listener is null");
            return;
        }
        synchronized (mDownloadListenerList) {
            mDownloadListenerList.add(listener);
        }
    }

    public void unRegisterDownloadListener(DownloadListener listener) {
        if (listener == null) {
            logger.error("listener is null");
            return;
        }
        synchronized (mDownloadListenerList) {
            mDownloadListenerList.remove(listener);
        }
    }

    /**
     * An existing task is reused rather than replaced. This only queues the bean: it marks it
     * waiting and persists it through the manager, and no transfer starts here.
     */
    void createDownload(Context context){
        if (downloadTask == null){
            downloadTask = createHttpDownloadTask(context);
        }
        setWaitting(true);
        CrossDataManager.instance().updateCrossDataBean(this);
    }

    /**
     * Requires a task, so createDownload must run first. The listener is registered before
     * starting so that no early callback is missed.
     */
    void startDownload(){
        setWaitting(false);
        downloadTask.registerTaskListener(mTaskListener);
        downloadTask.startDownload();
        for (DownloadListener downloadListener : mDownloadListenerList){
            downloadListener.onStartDownload();
        }
    }

    /**
     * Only a task that is actually downloading is detached and paused, but listeners receive
     * onPause in every case.
     */
    void pauseDownload(){
        setWaitting(false);
        if (downloadTask != null && downloadTask.getStatus().equals(DownloadStatus.downloading)){
            downloadTask.unregisterTaskListener(mTaskListener);
            downloadTask.pauseDownload();
        }
        for (DownloadListener downloadListener : mDownloadListenerList){
            downloadListener.onPause();
        }
    }

    /**
     * Stops and detaches the task and deletes its record, then removes the temp file; the finished
     * package is left untouched.
     */
    void cancelDownload(){
        setWaitting(false);
        if (downloadTask != null){
            downloadTask.pauseDownload();
            downloadTask.unregisterTaskListener(mTaskListener);
            deleteDownloadTask();
        }

        //删除文件
        deleteTmpCrossData();
    }

    /**
     * Removes the finished package and clears any pending forced update. The change is persisted
     * so that getState no longer reports update.
     */
    public void deleteCrossData(){
        File file = new File(getFileName());
        if (file.exists()){
            file.delete();
        }
        if (forceUpdate != null && forceUpdate){
            forceUpdate = null;
            CrossDataManager.instance().updateCrossDataBean(this);
        }
    }

    /**
     * For a forced update the old package is deleted first, so the rename target is free.
     */
    void finishDownload(){
        setWaitting(false);
        isFinishFailed = false;
        if (forceUpdate != null && forceUpdate){
            //删除之前的包
            File deletedFile = new File(getFileName());
            if (deletedFile.exists()){
                deletedFile.delete();
            }
        }

        //修改文件名称
        String tmpFileName = getTmpFileName();
        File tmpFile = new File(tmpFileName);
        if (tmpFile.exists()){
            // On a failed rename or a missing temp file, the failure is routed through
            // mTaskListener.onFileError, which asks the manager to cancel the download.
            if (!tmpFile.renameTo(new File(getFileName()))){
                logger.error("rename failed");
                isFinishFailed = true;
                mTaskListener.onFileError(new IOException("rename failed"));
            }else {
                CrossDataManager.instance().successDownload(this);
                if (forceUpdate != null && forceUpdate){
                    forceUpdate = null;
                }

                deleteDownloadTask();
            }

        }else{
            isFinishFailed = true;
            mTaskListener.onFileError(new IOException("下载文件临时文件丢失"));
        }

        // Runs whether or not the rename succeeded, so the manager's autoDownload is always
        // triggered.
        completeDownload();
    }

    void completeDownload(){
        CrossDataManager.instance().autoDownload();
    }

    /**
     * Also persists the bean with a null task, so a reloaded bean reports downloaded or undownload
     * instead of a stale task state.
     */
    private void deleteDownloadTask(){
        //删除下载
        if (downloadTask != null){
            CrossDataManager.instance().deleteCrossDataBeanDownloadTask(downloadTask);
            downloadTask = null;
            CrossDataManager.instance().updateCrossDataBean(this);
        }
    }

    /**
     * Progress against the expected size; for example, 150 bytes of 600 gives (int)(0.25 * 100) =
     * 25.
     */
    public int getDownloadPercent(){
        if (downloadTask != null && downloadTask.getCurrentSize() != null){
            return (int)((float)downloadTask.getCurrentSize() / dataSize * 100);

        }
        return 0;
    }

    private HttpDownloadTask createHttpDownloadTask(Context context){
        return HttpDownloadManager.getInstance(DbContextHelper.getMainDbContext(context)).createTask(
                getUrlParams(), getTmpFileName(), BLOCK_SIZE, dataSize);
    }

    private void deleteTmpCrossData(){
        File downloadFile = new File(getTmpFileName());
        if (downloadFile.exists()){
            downloadFile.delete();
        }
    }


    /**
     * Bridges task callbacks to the bean's state and its DownloadListeners.
     */
    private TaskListener mTaskListener = new TaskListener() {

        @Override
        public void onNetworkError(IOException e, Integer responseCode) {
            CrossDataManager.instance().onError(CrossDataBean.this);
            downloadTask.unregisterTaskListener(mTaskListener);

            logger.debug("" + responseCode);

            if (mDownloadListenerList.size() > 0) {
                synchronized (mDownloadListenerList) {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onNetworkError(e, responseCode);
                    }
                }
            }
        }

        @Override
        public void onFinished() {
            finishDownload();
            if (isFinishFailed) {
                return;
            }

            if (mDownloadListenerList.size() > 0) {
                synchronized (mDownloadListenerList) {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onFinished();
                    }
                }
            }
        }


        @Override
        public void onFileError(IOException e) {
            CrossDataManager.instance().cancelDownload(CrossDataBean.this);
            logger.debug(e.getMessage(), e);

            if (mDownloadListenerList.size() > 0) {
                synchronized (mDownloadListenerList) {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onFileError(e);
                    }
                }
            }
        }

        @Override
        public void onDownloading(long currentSize) {
            if (CrossDataBean.this.getState() != CrossDataBeanState.downloading){
                return;
            }

            if (mDownloadListenerList.size() > 0) {
                synchronized (mDownloadListenerList) {
                    int percent = (int)((float)currentSize / (float)(getDataSize()) * 100);
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onDownloading(percent);
                    }
                }
            }
        }
    };


    /**
     * Joins with "&", so the city code (empty when null) and the bind key extend the query string
     * already in url.
     */
    private String getUrlParams(){
        String citycode = getCityCode();
        if (citycode == null){
            citycode = "";
        }
        return url + "&" +
                CITYCODE + "=" + citycode + "&" +
                "mark" + "=" + CMLoginManager.instance().getRequestInfo().getBindKey();
    }

    /**
     * Same path as getFileName plus ".tmp"; both are derived from url, so changing url moves both
     * files.
     */
    private String getTmpFileName(){
        return NaviUtilTools.getResourcesPath() + "/" + FILE_DIR_NAME + "/" + NaviUtilTools.getCrossDataPackageName(url) + ".tmp";
    }

    private String getFileName(){
        return NaviUtilTools.getResourcesPath() + "/" + FILE_DIR_NAME + "/" + NaviUtilTools.getCrossDataPackageName(url);
    }
}
