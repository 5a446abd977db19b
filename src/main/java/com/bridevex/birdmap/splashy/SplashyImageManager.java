/*
 * Keeps a local set of splash-screen images in step with a server list and picks the one to show
 * now. requestSplashyImages runs at most once per 24 hours of process time and posts work to a
 * background handler thread. That work fetches the current splash IDs and reconciles them with
 * database records, fetches missing metadata, then downloads each image, center-crops it to the
 * screen's aspect ratio and stores it as a PNG under the app's files directory.
 * getCurrentTimeSplashyBitMap picks a downloaded record whose start–end window covers the current
 * time and caches its end time and file between calls. init must be called before instance(),
 * because the constructor reads the static context.
 */
package com.bridevex.birdmap.splashy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.db.DbRTException;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.HttpTaskMsp;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.SplashyImageCheckReuqester;
import com.bridevex.birdmap.net.msp.SplashyImageObtainRequester;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashyImageManager {
    /**
     * LOG_TAG is a compile-time constant, so reading it here before its declaration still yields
     * the tag string.
     */
    private static final Logger logger = LoggerFactory.getLogger(SplashyImageManager.LOG_TAG);
    public static final String LOG_TAG = "SplashyImageManager";

    private static SplashyImageManager instance;

    /**
     * Double-checked locking on lock_byte builds the single instance lazily; the first call needs
     * init to have run, or mContext is null in the constructor.
     */
    public static SplashyImageManager instance() {
        if (instance == null) {
            synchronized (lock_byte) {
                if (instance == null) {
                    instance = new SplashyImageManager();
                }
            }
        }
        return instance;
    }

    private static final byte[] lock_byte = new byte[0];
    private static Context mContext;
    private static DbContext mDbContext;

    /**
     * Stores the database context and derives the Android context from it; both are shared static
     * state used by the constructor and every database step.
     */
    public static void init(DbContext dbContext) {
        mDbContext = dbContext;
        mContext = dbContext.getContext();
    }

    private final String IMAGEPATH;
    private static final String FOLDERNAME = "splashy";

    /**
     * Field initializers such as mUserInfo and mRequestInfo run before this body. Screen size is
     * read once here and reused for every later crop.
     */
    private SplashyImageManager() {
        IMAGEPATH = getImagePath();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    private String getImagePath() {
        File folder = new File(mContext.getFilesDir(), FOLDERNAME);
        return folder.getAbsolutePath();
    }

    /**
     * Returns the file for a splash ID inside the image folder, or null for a null name, a path
     * whose canonical form leaves the folder (for example one containing ".."), or a
     * canonicalization error. Every read, write and delete in this class goes through it.
     */
    private File getImageFile(String name) {
        if (name == null) {
            return null;
        }
        File folder = new File(IMAGEPATH);
        File file = new File(folder, name);
        try {
            // The trailing separator keeps a sibling folder such as "splashy2" from passing the
            // prefix test against "splashy".
            String base = folder.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Zero means no request has been made yet in this process; the value is kept only in memory.
     */
    private long lastRequestTimeMillis = 0;// 上次请求时间
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int.
     */
    public static final int REQUESTTIMESPAN = 24 * 60 * 60 * 1000;// 请求间隔时间

    /**
     * 请求闪屏图id
     */

    public void requestSplashyImages() {
        // The timestamp is recorded before the request runs, so the next call within 24 hours
        // returns early whether or not this request succeeds.
        long now = System.currentTimeMillis();
        if (lastRequestTimeMillis != 0
                && now - lastRequestTimeMillis < REQUESTTIMESPAN) {
            return;
        } else {
            lastRequestTimeMillis = now;
            // Clearing the cached end time makes the next getCurrentTimeSplashyBitMap call query
            // the database again instead of reusing the cached file.
            mLastSplashyEndTime = 0;
        }
        logger.debug("start request SplashyIds");
        SplashyHandlerThread.instance().post(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // This runs on the handler thread, so the Looper.myLooper() passed below is that
                // thread's looper.
                SplashyImageCheckReuqester requester = new SplashyImageCheckReuqester(mContext, mUserInfo, mRequestInfo);
                requester.request(new HttpTaskMsp.MspListener<ArrayList<String>>() {
                    @Override
                    public void onFinished(HttpResponseMsp<ArrayList<String>> responseMsp) {
                        ResultCode resultCode = responseMsp.getResultCode();
                        ArrayList<String> list = responseMsp.getInput();
                        logger.debug("SplashyImageCheckReuqester resultCode = " + resultCode.getValue() + "; resultList = " + list);
                        // Only a successful, non-empty ID list starts reconciliation; with an
                        // empty list, existing records stay as they are.
                        if (resultCode == ResultCode.ok && list != null && list.size() > 0) {
                            checkSplashyId(list);
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {
                        logger.debug("request IOException; e = " + e.getMessage());
                    }
                }, Looper.myLooper());
            }
        });
    }

    /**
     * Reconciles the server's ID list with stored available records. For example, if the server
     * sends [a, b, c] and the database holds available [a, d], then d is marked unavailable and
     * its file deleted, a is kept, and new records are built for b and c. The given list is
     * changed in place.
     */
    private void checkSplashyId(ArrayList<String> list) {
        ArrayList<SplashyImage> imageList = new ArrayList<>();
        SplashyImage image = new SplashyImage();
        image.setAvailableState(SPLASHY_STATE_AVAILABLE);
        List<SplashyImage> listFromDb = mDbContext.getList(image);
        List<SplashyImage> depressedList = new ArrayList<>();
        for (SplashyImage i : listFromDb) {
            // Removing each matched ID from the server list means that whatever is left after the
            // loop is treated as new. With a duplicated ID, only one copy is consumed per stored
            // record.
            int index = list.indexOf(i.getSplashID());
            if (index == -1) {
                i.setAvailableState(SPLASHY_STATE_UNAVAILABLE);
                File oldFile = getImageFile(i.getSplashID());
                // The record is marked unavailable even if the file is missing or cannot be
                // deleted.
                boolean deleteSuccess = oldFile != null && oldFile.delete();
                depressedList.add(i);
                logger.debug("splashyImage has depressed, splashyId = " + i.getSplashID() + "delete success = " + deleteSuccess);
            } else {
                imageList.add(i);
                list.remove(index);
                logger.debug("db has this splashyImage info, splashyId = " + i.getSplashID());
            }
        }
        // Changed records are written back in one update call, and only when there are any.
        if (depressedList.size() != 0) {
            mDbContext.update(depressedList);
        }
        // New records are not stored yet; they reach the database only after their metadata
        // request succeeds in checkSplashyInfo.
        for (String id : list) {
            SplashyImage i = new SplashyImage();
            logger.debug("create new splashyiamge, id = " + id);
            i.setSplashID(id);
            i.setAvailableState(SPLASHY_STATE_AVAILABLE);
            i.setDownloadState(SPLASHY_STATE_UNDOWNLOAD);
            imageList.add(i);
        }
        checkSplashyInfo(imageList);
    }

    /**
     * Captured once when the singleton is built and reused for every later request.
     */
    private UserInfo mUserInfo = UserInfoManager.instance().getUserInfo();
    private RequestInfo mRequestInfo = CMLoginManager.instance().getRequestInfo();

    /**
     * Makes sure each record has its URL and time window, fetching them when needed, then passes
     * it on to checkImage for the download.
     */
    private void checkSplashyInfo(ArrayList<SplashyImage> imageList) {
        for (final SplashyImage i : imageList) {
            // A record missing its URL or either time needs a metadata request; a complete record
            // goes straight to checkImage.
            if (TextUtils.isEmpty(i.getSplashURL()) || i.getStartTime() == null || i.getEndTime() == null) {
                logger.debug("SplashyImage start SplashyImageObtainRequester, id = " + i.getSplashID());
                SplashyImageObtainRequester requester = new SplashyImageObtainRequester(
                        mContext, mUserInfo, mRequestInfo, i);
                requester.request(new HttpTaskMsp.MspListener<SplashyImage>() {
                    @Override
                    public void onFinished(HttpResponseMsp<SplashyImage> responseMsp) {
                        ResultCode resultCode = responseMsp.getResultCode();
                        SplashyImage image = responseMsp.getInput();
                        if (resultCode == ResultCode.ok) {
                            logger.debug("SplashyImageObtainRequester ResultCode = " + resultCode.getValue() + "; SplashyImage = " + image);
                            // Add is tried first; if it throws DbRTException, the same object is
                            // written with update instead.
                            try {
                                mDbContext.add(image);
                            } catch (DbRTException e) {
                                logger.debug("can not add into db, SplashyImage = " + image);
                                mDbContext.update(image);
                            }
                            // The response object, not the loop variable, is checked and
                            // downloaded, so it must carry the ID used for the file name.
                            checkImage(image);
                        } else {
                            logger.debug("SplashyImageObtainRequester ResultCode = " + resultCode.getValue() + "; Splashyid = " + i.getSplashID());
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {
                        logger.debug("SplashyImageObtainRequester IOException, Splashyid = " + i.getSplashID() + "; e = " + e.getMessage());
                    }
                }, Looper.myLooper());
            } else {
                logger.debug("not need request SplashyImageObtainRequester, splashyImage = " + i);
                checkImage(i);
            }
        }
    }

    /**
     * Downloads one image, crops it and saves it as the file named by its ID, then marks the
     * record downloaded. On a non-200 status, a decode failure, an IOException or an
     * OutOfMemoryError, the download state is left as it was, so a later pass tries again.
     */
    private void checkImage(SplashyImage image) {
        File savePath = new File(IMAGEPATH);
        if (!savePath.exists() || !savePath.isDirectory())
            savePath.mkdirs();
        File imageFile = getImageFile(image.getSplashID());
        File temp = getImageFile(image.getSplashID() + ".temp");
        // An ID that resolves outside the folder, directly or with ".temp" added, is skipped
        // entirely.
        if (imageFile == null || temp == null) {
            logger.debug("invalid splashyId, image = " + image);
            return;
        }
        // A record still marked undownloaded has any existing file deleted below and fetched
        // again, so a partly written image is never kept.
        if (imageFile.exists() && image.getDownloadState() != SPLASHY_STATE_UNDOWNLOAD) {//已下载图片
            logger.debug("image is exist, not need request, image = " + image);
            return;
        }
        if (imageFile.exists()) {
            imageFile.delete();
        }
        logger.debug("start request imageurl, url = " + image.getSplashURL());
        IHttpTask httpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(mContext, image.getSplashURL());
        InputStream inputStream = null;
        OutputStream out = null;
        OutputStream fileOut = null;
        try {
            IHttpResponse response = httpTask.request();
            // 判断请求是否成功
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                logger.debug("request imageurl false, StatusCode = " + response.getStatusCode() + "; image = " + image);
            } else {
                inputStream = response.getInputStream();
                // Bytes go to a temporary file first, so the final file is written only from a
                // bitmap that decoded successfully.
                out = new FileOutputStream(temp);
                byte[] data = new byte[4096];
                int len;
                while ((len = inputStream.read(data)) != -1) {
                    out.write(data, 0, len);
                }
                out.close();
                logger.debug("download temp, id = " + image.getSplashID() + " file size = " + temp.length());
                long startTime = System.currentTimeMillis();
                String filePath = temp.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                // The temp file is deleted whether or not decoding succeeded.
                boolean deleteSuccess = temp.delete();
                logger.debug("delete temp file : " + filePath + ", success = " + deleteSuccess);
                if (bitmap == null) {
                    logger.debug("download image bitmap decode is empty, splashyImage = " + image);
                } else {
                    // The cropped bitmap is saved as lossless PNG and then recycled; the database
                    // is updated only after the file is written.
                    bitmap = adjustBitmap(bitmap, mWidth, mHeight);
                    long endTime = System.currentTimeMillis();
                    logger.error("adjust cost = " + (endTime - startTime));
                    fileOut = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
                    bitmap.recycle();
                    image.setDownloadState(SPLASHY_STATE_DOWNLOADED);
                    mDbContext.update(image);
                    logger.debug("download finish, id = " + image.getSplashID() + " file size = " + imageFile.length());
                }
            }
        } catch (IOException e) {
            logger.debug("request imageurl error, url = " + image.getSplashURL() + "; e = " + e.getMessage());
        } catch (OutOfMemoryError e) {
            logger.debug("request imageurl error, url = " + image.getSplashURL() + "; e = " + e.getMessage());
        } finally {
            // Each close sits in a nested finally, so a failure closing one stream does not skip
            // closing the others. Closing the already closed out again has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        } finally {
                            if (fileOut != null) {
                                try {
                                    fileOut.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            } else if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                } finally {
                    if (fileOut != null) {
                        try {
                            fileOut.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Screen size in pixels, set in the constructor and used as the crop target.
     */
    private int mWidth, mHeight;

    /**
     * Center-crops the bitmap to the screen's aspect ratio without scaling, and recycles the
     * original whenever a new bitmap is made. diff compares the ratios by cross-multiplying:
     * positive means the image is wider than the screen, negative means taller, and zero returns
     * the input unchanged.
     */
    private Bitmap adjustBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();

        int diff = screenHeight * bmWidth - screenWidth * bmHeight;
        Bitmap result = bitmap;
        if (diff > 0) {
            // Screen 1080×1920, image 1200×1920: target = 1200 − 1080·1920/1920 = 120, so 60
            // columns are dropped from each side, leaving 1080 wide. Since diff > 0, the integer
            // division rounds down and target is at least 1.
            int target = bmWidth - screenWidth * bmHeight / screenHeight;
            result = Bitmap.createBitmap(bitmap, target / 2, 0,
                    bmWidth - target, bmHeight);
            // Safe to recycle here because target ≥ 1 makes createBitmap return a new, smaller
            // bitmap.
            bitmap.recycle();
        } else if (diff < 0) {
            // Screen 1080×1920, image 1080×2400: target = 2400 − 1920·1080/1080 = 480, so the crop
            // starts at y = 240 and keeps 1920 rows.
            int target = bmHeight - screenHeight * bmWidth / screenWidth;
            result = Bitmap.createBitmap(bitmap, 0, target / 2, bmWidth,
                    bmHeight - target);
            bitmap.recycle();
        }

        int resultHeight = result.getHeight();
        int resultWidth = result.getWidth();
        logger.debug("windom = " + screenHeight + " x " + screenWidth + "; download bitmap = " + bmHeight + " x " + bmWidth + "; adjust bitmap = " + resultHeight + " x " + resultWidth + ";");

        return result;
    }

    public static final String SPLASHY_TAG = "Splash";
    public static final String SPLASHY_ID_TAG = "SplashID";
    public static final String SPLASHY_URL_TAG = "SplashURL";
    public static final String SPLASHY_STARTTIME_TAG = "StartTime";
    public static final String SPLASHY_ENDTIME_TAG = "EndTime";
    /**
     * The first two values are stored in a record's available state and the last two in its
     * download state.
     */
    public static final int SPLASHY_STATE_UNAVAILABLE = 0;
    public static final int SPLASHY_STATE_AVAILABLE = 1;
    public static final int SPLASHY_STATE_UNDOWNLOAD = 2;//未下载
    public static final int SPLASHY_STATE_DOWNLOADED = 3;//已下载

    /**
     * Cache from the last successful pick; both are set together, so a non-zero end time means
     * mSplashyFile is not null.
     */
    private long mLastSplashyEndTime = 0;
    private File mSplashyFile;

    /**
     * Returns the bitmap for the splash image to show now, or null if there is none. On a cache
     * hit it skips the database; otherwise it takes the first available, downloaded record from
     * getList whose window covers now.
     */
    public Bitmap getCurrentTimeSplashyBitMap() {
        long now = System.currentTimeMillis();
        Bitmap bitmap = null;
        // The fast path checks only that the cached end time is still in the future and the file
        // exists; it does not check the start time again.
        if (mLastSplashyEndTime != 0 && mLastSplashyEndTime > now && mSplashyFile.exists()) {
            bitmap = decodeFile(mSplashyFile);
        } else {
            SplashyImage image = new SplashyImage();
            image.setAvailableState(SPLASHY_STATE_AVAILABLE);
            image.setDownloadState(SPLASHY_STATE_DOWNLOADED);
            List<SplashyImage> list = mDbContext.getList(image);
            if (list != null && list.size() > 0) {
                for (SplashyImage splashyImage : list) {
                    long end = splashyImage.getEndTime();
                    long start = splashyImage.getStartTime();
                    // Both ends of the window are inclusive; a record whose ID resolves to no file
                    // is skipped, and the next one is tried.
                    if (start <= now && end >= now) {
                        File splashyFile = getImageFile(splashyImage.getSplashID());
                        if (splashyFile == null) {
                            continue;
                        }
                        // The cache is set before decoding, so a file that fails to decode is
                        // still reused until its end time.
                        this.mLastSplashyEndTime = end;
                        this.mSplashyFile = splashyFile;
                        bitmap = decodeFile(mSplashyFile);
                        break;
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        logger.error("check splashy cost mills " + (end - now));
        return bitmap;
    }

    /**
     * Returns null if the file is missing, cannot be opened, or BitmapFactory cannot decode it;
     * the stream is always closed once opened.
     */
    private Bitmap decodeFile(File file) {
        Bitmap bitmap = null;
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Single background thread shared by all splash work; it is created with the class but started
     * only on its first post.
     */
    static class SplashyHandlerThread extends HandlerThread {
        private static SplashyHandlerThread instance = new SplashyHandlerThread("SplashyHandlerThread");
        private Handler mHandler;

        public static SplashyHandlerThread instance() {
            return instance;
        }

        private SplashyHandlerThread(String name) {
            super(name);
        }

        /**
         * Starts the thread only if it is not running, so repeated posts reuse the same looper.
         */
        private void init() {
            if (!isAlive()) {
                start();
            }
        }

        /**
         * Creates the handler on the new thread as soon as its looper exists.
         */
        @Override
        protected void onLooperPrepared() {
            getHandler();
        }

        /**
         * getLooper on a started HandlerThread waits until the looper is prepared, so the handler
         * can also be built here from the posting thread.
         */
        private Handler getHandler() {
            if (mHandler == null) {
                mHandler = new Handler(getLooper());
            }
            return mHandler;
        }

        /**
         * Starts the thread if needed, then queues the runnable; the result is whether the handler
         * accepted it.
         */
        public boolean post(Runnable runnable) {
            init();
            return getHandler().post(runnable);
        }
    }
}
