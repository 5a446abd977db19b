/*
 * Downloads a URL into a local file using four parallel ranged HTTP requests, stores the task's
 * url, path and sizes through a DbContext, and reports progress to registered listeners.
 * startDownload starts a thread that runs mDownloadRunnable. That runnable prepares the file, then
 * doMultThreadDownLoad asks the server for the length, preallocates the file, adds up earlier
 * progress from per-thread temp files and starts one DownloadThread per byte range. Each worker
 * writes its range into the target file and keeps a "position-downloaded" record in its own .dt
 * temp file, so a later run can resume. Workers post to handler, which passes success, failure and
 * progress to the ListenerTransport; the shared counters are updated under the task's monitor.
 */
package com.bridevex.baselib.net.http.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.baselib.net.http.HttpTaskFactory;
import com.bridevex.baselib.net.http.impl.IHttpRequest;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The DbField-annotated members (id, url, path, bufferSize, totalSize) are the mapped columns of
 * this table; runtime fields such as mIsDownloading carry no annotation.
 */
@DbTable(name = "HttpDownloadTask")
public class HttpDownloadTask {

    private static final String LOG_TAG = "HttpDownload-task";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * 下载的线程数
     */
    private static final int THREAD_COUNT = 4;

    private final byte[] mStatusLock = new byte[0];
    /**
     * Volatile because the caller's thread, the download runnable and every DownloadThread read
     * and write it. It is true from startDownload until success, failure or pause.
     */
    private volatile boolean mIsDownloading;
    private DbContext mDbContext;
    /**
     * Shared fan-out point: handler, both writeToFile variants and the error paths all report
     * through it.
     */
    private final ListenerTransport mListenerTransport = new ListenerTransport();

    /**
     * Key generated by the database, so it is null until the task has been stored.
     */
    @DbField(name = "_id", isDbKey = true, isDbGenerate = true)
    private Long mId;

    @DbField(name = "url")
    private String mUrl;

    @DbField(name = "path")
    private String mPath;

    @DbField(name = "bufferSize")
    private Integer mBufferSize;

    /**
     * Expected total length. It comes from the constructor or from the first Content-Length seen,
     * and setTotalSize persists it. getStatus compares the file length against it.
     */
    @DbField(name = "totalSize")
    private Long mTotalSize;

    /**
     * Only its request URL is read, by doMultThreadDownLoad.
     */
    private IHttpTask mHttpGet;
    /**
     * 连接超时时间
     */
    private static final int CONNECTION_TIMEOUT = 60000;

    /**
     * 等待超时时间
     */
    private static final int SOCKET_TIMEOUT = 60000;

    /**
     * Leaves mDbContext null, so setTotalSize cannot be reached from a task built this way until a
     * context is assigned.
     */
    HttpDownloadTask() {
        mIsDownloading = false;
    }

    private HttpDownloadTask(DbContext context) {
        mDbContext = context;
        mIsDownloading = false;
    }

    HttpDownloadTask(final String url, final String path, DbContext dbContext) {
        this(url, path, null, null, dbContext);
    }

    HttpDownloadTask(final String url, final String path, Integer bufferSize, DbContext dbContext) {
        this(url, path, bufferSize,null,dbContext);
    }


    HttpDownloadTask(final String url, final String path,Long totalSize, DbContext dbContext) {
        this(url, path,null,totalSize,dbContext);
    }

    /**
     * A null bufferSize or totalSize means not given; a bufferSize of 0 or below throws before any
     * field is set.
     */
    HttpDownloadTask(final String url, final String path, Integer bufferSize,Long totalSize, DbContext dbContext) {
        if (bufferSize != null && bufferSize < 1) {
            throw new IllegalArgumentException("the argument 'bufferSize' should >= 1");
        }
        mUrl = url;
        mPath = path;
        mBufferSize = bufferSize;
        mDbContext = dbContext;
        mTotalSize = totalSize;
        mIsDownloading = false;

    }

    public void registerTaskListener(final TaskListener listener) {
        mListenerTransport.registerListener(listener);
    }

    public void registerTaskListener(final TaskListener listener, final Looper looper) {
        mListenerTransport.registerListener(listener, looper);
    }

    public void unregisterTaskListener(final TaskListener listener) {
        mListenerTransport.unregisterListener(listener);
    }

    /**
     * Synchronized so the check and the set of mIsDownloading cannot interleave between two
     * callers. A second call while a download runs starts no new thread.
     */
    public synchronized void startDownload() {
        if (!mIsDownloading) {
            final Thread t = new Thread(mDownloadRunnable) {

            };
            t.start();
        }
        mIsDownloading = true;
    }

    /**
     * pauseDownload returns early when mIsDownloading is already false, so the explicit cancel
     * loop makes sure workers stop even then. Clearing listeners first means later progress
     * messages reach nobody.
     */
    void destroyTask() {
        mListenerTransport.clearAllListeners();
        pauseDownload();
        currLength = 0;
        if (downThreadLists != null && downThreadLists.size() > 0) {
            for (DownloadThread downloadThread : downThreadLists) {
                downloadThread.cancel();
            }
        }



    }

    /**
     * A missing total is filled in from the current file length before the finish callback, so
     * getStatus can then report finished.
     */
    private void setDownloadFinished() {
        mIsDownloading = false;
        Long currentSize = getCurrentSize();
        if (currentSize != null && mTotalSize == null) {
            setTotalSize(currentSize);
        }
        mListenerTransport.onFinished();
    }

    /**
     * Persists the whole row immediately through mDbContext, which therefore must be non-null.
     */
    private void setTotalSize(Long totalSize) {
        mTotalSize = totalSize;
        mDbContext.update(this);
    }

    /**
     * For a new path, mkdirs creates every component, including the last one, as a directory.
     * delete then removes only that last directory, and createNewFile turns it into an empty file.
     * Stale temp records are dropped because no partial data exists; an existing file is kept so a
     * download can resume into it.
     */
    private File prepareFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
            file.delete();
            file.createNewFile();
            deleteTempFile(file.getName());
        }
        return file;
    }

    /**
     * Sum over all threads, including bytes restored from temp records. As an int it fits
     * Message.arg1 for progress messages.
     */
    private volatile int currLength;                //当前文件的下载长度
    /**
     * From Content-Length, which is -1 when the server does not send it.
     */
    private long fileSize;              //文件总大小

    //仍在运行的下载线程数
    private volatile int runningThreadCount;

    //下载线程列表
    private List<DownloadThread> downThreadLists;

    // 获取文件大小后按线程数分段，每段由一个线程通过 Range 请求独立下载并写入目标文件
    private void doMultThreadDownLoad(IHttpTask task, File file) {
        // Reset so a failed probe does not leave the size from an earlier run.
        fileSize = 0;
        IHttpRequest req = task.getHttpRequest();
        URL url = null;
        HttpURLConnection conn = null;
        try {
            // transV4Address returns the URL unchanged.
            url = new URL(transV4Address(req.getUrl()));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            // Probe request: only the status and headers are used, and the connection is closed in
            // finally.
            int code = conn.getResponseCode();

            // Any status other than 200 ends here and reports FAILURE.
            if (code == 200) {
                RandomAccessFile fin = new RandomAccessFile(file.getAbsolutePath(), "rw");
                fileSize = conn.getContentLength();
                try {
                    // Preallocating lets each thread seek to its own offset and write out of
                    // order; it also truncates an existing longer file.
                    fin.setLength(fileSize);
                    if (mTotalSize == null) {
                        setTotalSize(fileSize);
                    }
                } finally {
                    fin.close();
                }
                //得到本地已下载的文件的总累加大小
                currLength = (int) getAlreadyDownLoadSize(file.getName());
                // Equal means every byte is already recorded, e.g. records summing to 1000 for a
                // 1000-byte file, so success is posted without opening any range connections.
                if (fileSize == currLength) {
                    //下载完毕
                    handler.sendEmptyMessage(SUCCESS);
                    return;
                } else {
                    if (currLength > fileSize) {
                        //已下载记录超过文件大小，删除临时文件重新下载
                        deleteTempFile(file.getName());
                        currLength = 0;
                    }
                }
                //分多线程下载
                long partSize = fileSize / THREAD_COUNT;
                // Set before any thread starts, so an early finisher cannot count down to zero too
                // soon.
                runningThreadCount = THREAD_COUNT;
                downThreadLists = new ArrayList<DownloadThread>();

                for (int i = 0; i < THREAD_COUNT; i++) {
                    long startIndex = i * partSize;
                    long endIndex = (i + 1) * partSize - 1;
                    if (i == THREAD_COUNT - 1) {
                        endIndex = fileSize - 1;
                    }
                    // The file's simple name is the temp prefix, so the records are <name>_0.dt to
                    // <name>_3.dt in getTempPath().
                    DownloadThread thread = new DownloadThread(req.getUrl(), file.getAbsolutePath(), file.getName(), i, startIndex, endIndex);
                    downThreadLists.add(thread);
                    thread.start();
                }


            } else {
                // A non-200 reply starts no workers and reports FAILURE.
                mIsDownloading = false;
                handler.sendEmptyMessage(FAILURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsDownloading = false;
            handler.sendEmptyMessage(FAILURE);
            // mIsDownloading is already false here, so this call returns at once.
            pauseDownload();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // 状态
    private final int SUCCESS = 257;
    private final int FAILURE = 258;

    // 更新进度条句柄，通知UI更新
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // After clearing, a later pauseDownload or destroyTask finds no threads to
                    // cancel.
                    if (downThreadLists != null) {
                        downThreadLists.clear();
                    }
                    mListenerTransport.onFinished();
                    mIsDownloading = false;
                    break;
                case FAILURE:
                    //让主线程来提示异常
                    mListenerTransport.onFileError(new IOException(""));
                    break;
                default:
                    // Any code other than SUCCESS or FAILURE carries the current downloaded byte
                    // count as msg.arg1.
                    mListenerTransport.onDownloading(msg.arg1);


                    break;
            }

        }
    };

    /**
     * Only sets flags: each worker stops after its current read and leaves its temp record, which
     * lets the next startDownload resume.
     */
    public void pauseDownload() {
        if (!mIsDownloading) {
            return;
        }
        mIsDownloading = false;
        //通知所有下载线程停止
        if(downThreadLists != null && downThreadLists.size()>0){
            for (DownloadThread downloadThread : downThreadLists) {
                downloadThread.cancel();
            }
        }

    }

    /**
     * Downloads the inclusive byte range [startIndex, endIndex] into the shared target file.
     */
    class DownloadThread extends Thread {
        private String url;
        private String fileName;
        private String tempName;
        private long startIndex;
        /**
         * Bytes this range has received across all sessions, restored from the temp record on
         * resume.
         */
        private long totalSize;         //本线程已下载的大小
        private long endIndex;
        private int threadId;

        private HttpURLConnection httpURLConnection;
        private InputStream inputStream;
        private RandomAccessFile randomAccessFile;
        /**
         * Set by cancel and checked after each read in the copy loop.
         */
        private boolean isCancel;

        public DownloadThread(String url, String fileName, String tempName, int threadId, long startIndex, long endIndex) {
            this.url = url;
            this.fileName = fileName;
            this.tempName = tempName;
            this.threadId = threadId;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            RandomAccessFile rFile = null;
            File tempFile = new File(getTempPath(), tempName + "_" + threadId + ".dt");

            try {
                // Both branches open the same record file. The resume branch reads
                // "next-downloaded", e.g. "2500-500", and moves startIndex to 2500 with 500
                // already counted.
                if (!tempFile.exists() || startIndex > endIndex) {//如果断点文件不存在，或者起始位置大于结束位置,则重新开始下载。
                    rFile = new RandomAccessFile(tempFile, "rwd");
                } else {//断点续传。
                    rFile = new RandomAccessFile(tempFile, "rwd");
                    String startAndEnd = rFile.readLine();
                    if (startAndEnd != null && !"".equals(startAndEnd)) {
                        final String startAndEnds[] = startAndEnd.split("-");
                        startIndex = Long.parseLong(startAndEnds[0]);
                        totalSize =Long.parseLong(startAndEnds[1]);
                    }


                }
                // The restored position is past the range end, e.g. "1000-1000" for range 0-999,
                // so the range counts as finished without a request. The last one to finish posts
                // SUCCESS.
                if (startIndex > endIndex) {
                    synchronized (HttpDownloadTask.this) {
                        runningThreadCount--;
                        if (runningThreadCount == 0) {
                            handler.sendEmptyMessage(SUCCESS);
                        }
                    }
                    return;
                }
                URL url = new URL(transV4Address(this.url));
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(8000);
                httpURLConnection.setReadTimeout(8000);
                // Both ends of the Range header are inclusive. Only 206 is accepted; a 200 that
                // ignores the range is treated as failure.
                httpURLConnection.setRequestProperty("RANGE", "bytes=" + startIndex + "-" + endIndex);
                int code = httpURLConnection.getResponseCode();
                if (code == 206) {
                    inputStream = httpURLConnection.getInputStream();
                    // The field fileName holds the target's absolute path, opened in "rwd" mode
                    // next to the other workers.
                    randomAccessFile = new RandomAccessFile(this.fileName, "rwd");

                    randomAccessFile.seek(startIndex);
                     /*
					文件的写入操作范围只是本线程所负责的区域,
                    临时文件记录本线程当前的下载位置和已下载的大小
					 */
                    int len = 0;
                    // A 10 MiB buffer per thread, about 40 MiB for four threads.
                    byte[] bytes = new byte[1024 * 1024 * 10];
                    long curSize = 0;

                    // The read happens before the cancel check, so one more chunk can be read
                    // after cancel, but it is not written.
                    while ((len = inputStream.read(bytes)) != -1 && !isCancel) {

                        totalSize += len;
                        synchronized (HttpDownloadTask.this) {
                            // Four threads add to currLength, so it is updated under the same
                            // monitor that guards runningThreadCount.
                            currLength += len;//总长度
                        }
                        curSize += len;//本线程所下载的长度
                        randomAccessFile.write(bytes, 0, len);
                        if (currLength <= fileSize) {
                            // 告诉主线程当前所下载文件的大小
                            handler.obtainMessage(0, currLength, 0).sendToTarget();
                            //存储下载过的字节
                            rFile.seek(0L);
                            // Overwrites the record at offset 0 after each chunk. Example:
                            // startIndex 2000, curSize 300 and totalSize 800 write "2300-800", the
                            // next byte to fetch and the bytes done.
                            rFile.write((startIndex + curSize+ "-" + totalSize).getBytes("UTF-8"));

                        }else {
                            pauseDownload();
                            deleteTempFile(tempName);
                            currLength = 0;
                            //让其他线程停止
                            if (downThreadLists != null && downThreadLists.size() > 0) {
                                for (DownloadThread downloadThread : downThreadLists) {
                                    downloadThread.cancel();
                                }
                            }
                            throw new IOException("ERROR");
                        }
                    }
                    // A cancelled thread does not count down, so a paused run never posts SUCCESS.
                    if (!isCancel) {
                        synchronized (HttpDownloadTask.this) {
                            runningThreadCount--;
                            if (runningThreadCount == 0) {
                                handler.sendEmptyMessage(SUCCESS);
                            }
                        }

                    }
                } else {
                    throw new IOException("unexpected response code " + code);
                }

            } catch (IOException e) {
                e.printStackTrace();
                pauseDownload();
                mIsDownloading = false;
                handler.sendEmptyMessage(FAILURE);
            } finally {
                // Closes the temp record, the connection, the stream and the target file in that
                // order; a failure while closing posts FAILURE.
                try {
                    if (rFile != null) {
                        rFile.close();
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAILURE);
                }


            }

        }

        public void cancel() {
            isCancel = true;
        }

    }

    // 删除各线程的临时文件
    public void deleteTempFile(String tempName) {
        // Removes each of the THREAD_COUNT records for the name; missing ones are skipped.
        for (int i = 0; i < THREAD_COUNT; i++) {
            File tempFile = new File(getTempPath(), tempName + "_" + i + ".dt");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }
    /**
     * Adds up the second field of each record and creates empty files for missing ones; the mkdirs
     * trick also creates the temp directory. Example: "250-250", empty, missing and "900-150" give
     * 400.
     */
    public long getAlreadyDownLoadSize(String tempName) throws IOException {
        long totalSizes =0;
        //遍历多个线程赋值的所有的文件，得到已经下载的总的大小
        for (int i = 0; i < THREAD_COUNT; i++) {
            File tempFile = new File(getTempPath(), tempName + "_" + i + ".dt");
            if (tempFile.exists()) {
                RandomAccessFile rFile = new RandomAccessFile(tempFile, "rwd");
               String startAndEnd = rFile.readLine();
                if (!TextUtils.isEmpty(startAndEnd)) {
                    final String[] split = startAndEnd.split("-");
                    totalSizes += Long.parseLong(split[1]);
                }
                rFile.close();
            } else {
                tempFile.mkdirs();
                tempFile.delete();
                tempFile.createNewFile();
            }
        }
        return totalSizes;
    }

    /**
     * 尝试从http响应中获取文件大小
     *
     * @param response http相应信息
     * @return 文件大小; null 如果无法获取文件大小.
     */
    private Long getTotalSize(final IHttpResponse response) {
        // Reads the total after the slash, e.g. "bytes 0-99/1000" gives 1000. A missing header or
        // a non-numeric total such as "*" gives null.
        final String range = response.getHeader().get("Content-Range");
        if(range == null){
            return null;
        }
        final String[] strings = range.split("/");
        if (strings.length > 0){
            try{
                return Long.parseLong(strings[1]);
            }catch (NumberFormatException e){
                return null;
            }
        }
        return null;
    }

    /**
     * 往指定目标写入内容
     */
    private void writeToFile(final IHttpResponse response, final File file,IHttpTask task) throws IllegalStateException, IOException {
        // Appends the response body to the file and reports the file's length after each write.
        // The loop ends at end of stream or when the task is aborted; a write error pauses,
        // notifies and stops. The lock only excludes callers using the same File instance.
        OutputStream outStream = null;
        InputStream inputStream = null;
        synchronized (file) {
            try {
                outStream = new FileOutputStream(file, true);
                inputStream = response.getInputStream();
                final byte[] data = new byte[300 * 1024];
                int count = -1;
                while ((count = inputStream.read(data)) != -1 && !task.isAborted()) {
                    try {
                        outStream.write(data, 0, count);
                        //写入的时候发出状态通知
                        mListenerTransport.onDownloading(file.length());
                    } catch (final IOException e) {
                        pauseDownload();
                        logger.error(e.getMessage(), e);
                        mListenerTransport.onFileError(e);
                        break;
                    }
                }
            } catch (final FileNotFoundException e) {
                throw new IllegalStateException("file '" + file.getPath() + "' not found", e);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            }
        }
    }

    /**
     * Like the other variant, but progress starts from the file's current length plus each read.
     * With 1000 bytes on disk and a 400-byte read it reports 1400. It uses a 5 MiB buffer.
     */
    private void writeToFile(InputStream inputStream, final File file,IHttpTask task) throws IllegalStateException, IOException {
        OutputStream outStream = null;
        java.io.BufferedInputStream in = null;
        long currSize = file.length();
        int readLen = 0;


        synchronized (file) {

            try {

                in = new BufferedInputStream(inputStream);
                outStream = new FileOutputStream(file, true);
                byte[] byt = new byte[5 * 1024 * 1024];

                while ((readLen = in.read(byt, 0, byt.length)) != -1  &&!task.isAborted()) {
                    try {
                        outStream.write(byt, 0, readLen);
                        long downloadedSize = currSize + readLen;
                        //写入的时候发出状态通知
                        mListenerTransport.onDownloading(downloadedSize);
                        currSize = downloadedSize;
                        System.out.println("download:readLen:" + readLen + "-------" + downloadedSize);

                    } catch (IOException e) {
                        pauseDownload();
                        logger.error(e.getMessage(), e);
                        mListenerTransport.onFileError(e);
                        break;
                    }
                }

            } catch (final FileNotFoundException e) {
                throw new IllegalStateException("file '" + file.getPath() + "' not found", e);
            } finally {

                if (inputStream != null) {
                    inputStream.close();
                }
                if (in != null) {
                    in.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            }
        }
    }

    public Long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }

    public Integer getBufferSize() {
        return mBufferSize;
    }

    /**
     * The on-disk length, or null when the file does not exist.
     */
    public Long getCurrentSize() {
        final File file = new File(mPath);
        if (file.exists()) {
            return file.length();
        }
        return null;
    }



    public Long getTotalSize() {
        return mTotalSize;
    }

    /**
     * Finished only when a total is known and the file is at least that long, e.g. 1000 of 1000.
     * Otherwise the flag decides between downloading and paused.
     */
    public DownloadStatus getStatus() {
        Long currentSize = getCurrentSize();
        if (mTotalSize == null || currentSize == null || currentSize < mTotalSize) {
            return mIsDownloading ? DownloadStatus.downloading : DownloadStatus.paused;
        } else {
            return DownloadStatus.finished;
        }
    }

    /**
     * Runs on the thread from startDownload. doMultThreadDownLoad handles its own network errors,
     * so this catch covers file preparation and task creation.
     */
    private Runnable mDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            File file = null;
            try {
                file = prepareFile(mPath);
                mHttpGet = HttpTaskFactory.instance().createHttpTask(mDbContext.getContext(), null, mUrl, null);
                doMultThreadDownLoad(mHttpGet, file);
            } catch (IOException e) {
                pauseDownload();
                logger.error("文件创建错误，请检查路径设置是否正确！", e);
                mListenerTransport.onFileError(e);
            }
        }
    };

    //返回临时文件目录
    public String getTempPath() {
        String baseDir = "";
        // 判断sd是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                baseDir = Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS).getPath();
            } catch (NoSuchFieldError e) {
                baseDir = Environment.getExternalStorageDirectory().getPath();
            }
        } else {
            baseDir = Environment.getDownloadCacheDirectory().getPath();
        }
        return baseDir + File.separator + "appdowntemp";

    }

    /**
     * Returns its input unchanged; every connection URL passes through here.
     */
    private String transV4Address(String url){
        return url;

    }

}
