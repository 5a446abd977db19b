/*
 * Captures the screen into a bitmap, saves it as a JPEG in the public Pictures folder and reports
 * the outcome through OnScreenStateListener. There are two paths. screenShotOnLowerVersion copies
 * the window's drawing cache synchronously. On API 21 and up, startShot asks the user for capture
 * permission, and the result of that request goes to handlerScreenBitmap, which mirrors the
 * display into an ImageReader on a short-lived background thread. Both paths store the image in
 * mCurrentBitmap and call saveBitmap, which posts the file path to ImageHandler. Success is
 * reported from that handler, while failures call onShootEnd directly with ERROR_EXCEPTION.
 */
package com.bridevex.birdmap.net.ap.dataentry.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Instances come only from newInstance; each one keeps its own activity, listener, handlers and
 * last bitmap.
 */
public class ScreenShotHelper {
    private static ScreenShotHelper instance;

    public static final int HANDLER_WHAT_BITAMP = 0X20;
    /**
     * A HANDLER_WHAT_FILEPATH message carries the saved JPEG's absolute path in msg.obj.
     */
    public static final int HANDLER_WHAT_FILEPATH = 0X30;

    //标志是否正在截屏
    private AtomicInteger mScreenShotAtimic = new AtomicInteger(0);

    /**
     * Result codes passed as the first argument of onShootEnd.
     */
    public static final int ERROR_EXCEPTION = 0;
    public static final int SUCCESS = 1;

    /**
     * mScreenHandler runs ImageReader callbacks on a background thread and is set back to null
     * when a capture ends; mImageHandler delivers the success callback on the looper of the thread
     * that created it.
     */
    private Handler mScreenHandler;
    private Handler mImageHandler;

    /**
     * Newest captured bitmap, written by the capture code and read by ImageHandler when the path
     * message is handled; it is handed to the listener, not recycled here.
     */
    private Bitmap mCurrentBitmap = null;

    private OnScreenStateListener mOnScreenStateListener;

    private Activity mActivity;

    //取得当前屏幕的显示值
    WindowManager mManager;
    /**
     * Stays null below API 21; the API 21 paths fetch it again if it is missing.
     */
    private MediaProjectionManager mMediaManager;

    /**
     * Returns a new helper on every call.
     */
    public static ScreenShotHelper newInstance(Activity act,
                                               OnScreenStateListener onScreenStateListener) {
        return new ScreenShotHelper(act, onScreenStateListener);
    }


    /**
     * The projection manager is fetched only on API 21 and later; the window manager is kept for
     * getScreenSize.
     */
    private ScreenShotHelper(Activity act, OnScreenStateListener onScreenStateListener) {
        mActivity = act;
        mOnScreenStateListener = onScreenStateListener;
        mManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaManager = (MediaProjectionManager)
                    mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    /**
     * Captures on the calling thread and returns the cropped bitmap, or null. Success reaches the
     * listener later through ImageHandler, while a null activity or an empty drawing cache reports
     * ERROR_EXCEPTION at once. When mImageHandler is still null, this must run on a thread that
     * has a Looper, since a no-argument Handler binds to the current looper.
     */
    public Bitmap screenShotOnLowerVersion() {
        if (mOnScreenStateListener != null) {
            mOnScreenStateListener.onShootStart();
        }

        if (mImageHandler == null) {
            mImageHandler = new ImageHandler();
        }

        if (mActivity == null) {
            if (mOnScreenStateListener != null) {
                mOnScreenStateListener.onShootEnd(ERROR_EXCEPTION,
                        null, null);
            }
            return null;
        }

        Bitmap bmp = null;
        View view = mActivity.getWindow().getDecorView().getRootView();
        int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels;
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        // The cache is built only for this copy and destroyed below, so the crop has to be taken
        // before destroyDrawingCache.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        if (b != null) {
            // The visible frame's top edge is taken as the status bar height. Example: on a
            // 1080x1920 display with frame.top 63, the copy starts at row 63 and is 1080x1857.
            bmp = Bitmap.createBitmap(b, 0, statusBarHeight, widthPixels,
                    heightPixels - statusBarHeight);
            mCurrentBitmap = bmp;
            // saveBitmap writes the file and queues the success message; the same bitmap is still
            // returned to the caller.
            saveBitmap(mCurrentBitmap);
        } else {
            if (mOnScreenStateListener != null) {
                mOnScreenStateListener.onShootEnd(ERROR_EXCEPTION,
                        null, null);
            }
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bmp;
    }


    /**
     * 方法描述：启动截屏
     */
    public void startShot(int requestCode) {
        // Opens the system capture-permission screen, and the result delivered for requestCode is
        // what handlerScreenBitmap expects. onShootStart fires right after launching, before the
        // user answers. Below API 21 the listener gets ERROR_EXCEPTION with an empty path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //得到当前手机的屏幕管理者，用于截屏
            if (mMediaManager == null) {
                mMediaManager = (MediaProjectionManager)
                        mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }

            // Created here on the calling thread, so the success callback arrives on this thread's
            // looper even though the capture itself runs on a background thread.
            if (mImageHandler == null) {
                mImageHandler = new ImageHandler();
            }

            Intent shotIntent = mMediaManager.createScreenCaptureIntent();
            mActivity.startActivityForResult(shotIntent, requestCode);

            if (mOnScreenStateListener != null) {
                mOnScreenStateListener.onShootStart();
            }
        } else {
            if (mOnScreenStateListener != null) {
                mOnScreenStateListener.onShootEnd(ERROR_EXCEPTION, null, "");
            }
        }
    }


    /**
     * 持有截屏当中
     */
    private synchronized void screenBegin() {
        // Sets the in-progress flag to 1; screenOver sets it back to 0 in the capture's finally
        // block.
        mScreenShotAtimic.set(1);
    }

    /**
     * 持有截屏完成
     */
    private synchronized void screenOver() {
        mScreenShotAtimic.set(0);
    }
    /**
     * 方法描述：使用MediaProjection截屏
     */
    public void handlerScreenBitmap(final int resulCode, final Intent data) {
        // Bound to the calling thread's looper, so this method must be called from a thread that
        // has one; the capture starts 1000 ms after the call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mActivity == null) {
                        return;
                    }

                    //持有截屏当中
                    screenBegin();

                    if (mMediaManager == null) {
                        mMediaManager = (MediaProjectionManager)
                                mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    }
                    // Turns the permission result into a projection; when it is null, no virtual
                    // display is created and no end callback is made.
                    final MediaProjection medProjection = mMediaManager.getMediaProjection(resulCode, data);
                    // getRealSize includes the system bars, so the capture covers the whole
                    // display.
                    int width = getScreenSize().x;
                    int height = getScreenSize().y;


                    // The reader buffers at most two images; the listener uses only the latest and
                    // closes the reader after it.
                    final ImageReader mReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                    if (medProjection != null) {
                        Surface surface = mReader.getSurface();
                        // Mirrors the display at its real size into the reader's surface; frames
                        // arrive on the background handler passed with the listener below.
                        final VirtualDisplay vDisplay = medProjection.createVirtualDisplay("screenshot",
                                width, height, DisplayMetrics.DENSITY_MEDIUM,
                                DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, surface, null, null);

                        mReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                            @Override
                            public void onImageAvailable(ImageReader reader) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // acquireLatestImage can return null before a frame is ready;
                                    // the listener then does nothing, and the display and thread
                                    // stay up for the next frame.
                                    Image image = reader.acquireLatestImage();
                                    if (image != null) {
                                        /*********************保存成图片********************/
                                        try {
                                            Image.Plane[] planes = image.getPlanes();
                                            // Returning here still runs the finally block, so
                                            // resources are released even though no bitmap is
                                            // made.
                                            if (planes == null || planes.length <= 0) {
                                                return;
                                            }
                                            ByteBuffer buffer = planes[0].getBuffer();
                                            int pixelStride = planes[0].getPixelStride();
                                            int rowStride = planes[0].getRowStride();
                                            // Buffer rows can be wider than the image. Example:
                                            // width 1080, pixelStride 4 and rowStride 4352 give
                                            // rowPadding 4352 - 4320 = 32 bytes, so the temporary
                                            // bitmap is 1080 + 32/4 = 1088 pixels wide to match
                                            // the buffer layout.
                                            int rowPadding = rowStride - pixelStride * width;

                                            Bitmap mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride,
                                                    height, Bitmap.Config.ARGB_8888);
                                            mBitmap.copyPixelsFromBuffer(buffer);
                                            // Cropping back to width x height drops the padding
                                            // columns, which is 8 in the example above.
                                            Bitmap resultBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
                                            mCurrentBitmap = resultBitmap;
                                            saveBitmap(mCurrentBitmap);
                                            // Bitmap.createBitmap may return its source when
                                            // nothing is cut, so the identity check keeps the
                                            // result from being recycled.
                                            if (mBitmap != null && mBitmap != resultBitmap) {
                                                mBitmap.recycle();
                                            }
                                            if (resultBitmap != null && resultBitmap != mCurrentBitmap) {
                                                resultBitmap.recycle();
                                            }
                                        } catch (Exception e) {
                                            // Any failure while copying or saving reports
                                            // ERROR_EXCEPTION with an empty path; cleanup still
                                            // follows in finally.
                                            if (mOnScreenStateListener != null) {
                                                mOnScreenStateListener.onShootEnd(ERROR_EXCEPTION, null, "");
                                            }
                                            e.printStackTrace();
                                        } finally {
                                            // Cleanup runs after the first delivered image: the
                                            // image, reader, virtual display and projection are
                                            // all released, so one permission result gives one
                                            // capture.
                                            if (image != null) {
                                                image.close();
                                            }
                                            if (mReader != null) {
                                                mReader.close();
                                            }
                                            if (vDisplay != null) {
                                                vDisplay.release();
                                            }

                                            mReader.setOnImageAvailableListener(null, null);
                                            screenOver();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                medProjection.stop();
                                            }
                                            // This listener runs on the background thread, so
                                            // myLooper is that thread's looper; quitting it ends
                                            // the thread, and clearing mScreenHandler first lets
                                            // the next capture start a new one.
                                            mScreenHandler = null;
                                            Looper.myLooper().quitSafely();
                                        }
                                    }
                                }
                            }
                        }, getScreenHandler());

                    }
                }
            }
        }, 1000);


    }



    /**
     * 方法描述：取得当前屏幕的显示值
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Point getScreenSize() {
        // Refetches the window manager if it is missing; getRealSize fills the point with the full
        // display size in pixels, system bars included.
        if (mManager == null) {
            mManager = (WindowManager) mActivity
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        Point point = new Point();
        mManager.getDefaultDisplay().getRealSize(point);
        return point;
    }


    /**
     * 方法描述：创建截屏回调使用的后台线程
     */
    private Handler getScreenHandler() {
        // One background thread is created lazily for a capture and quit when that capture
        // ends.
        if (mScreenHandler == null) {
            // The handler is built from the thread's looper only after start, so ImageReader
            // callbacks run off the caller's thread at background priority.
            HandlerThread ht = new HandlerThread("screenshot",
                    Process.THREAD_PRIORITY_BACKGROUND);
            ht.start();
            mScreenHandler = new Handler(ht.getLooper());
        }
        return mScreenHandler;
    }

    /**
     * 方法描述：保存截屏并且发送更新广播
     */
    private void saveBitmap(Bitmap bitmap) {
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File dir = new File(path.getAbsolutePath() + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Each file is named by the current time in milliseconds, as <millis>.jpg; two saves in
        // the same millisecond would share a name, and the later one overwrites the earlier.
        File file = new File(path.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // Quality 50 out of 100 gives a smaller file at the cost of detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);//压缩保存指定的截屏图

            // The path message is queued before flush, close and the media scan. If ImageHandler
            // runs on another thread, the success callback can be handled before those steps
            // finish; on the same thread it waits until this method returns.
            if (mImageHandler == null) {
                mImageHandler = new ImageHandler();
            }
            if (mImageHandler != null) {
                Message msg = mImageHandler.obtainMessage();
                msg.what = HANDLER_WHAT_FILEPATH;
                msg.obj = file.getAbsolutePath();
                mImageHandler.sendMessage(msg);
            }


            os.flush();

            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new file so
            // gallery apps can list it.
            mActivity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            // Only a file that cannot be opened reports ERROR_EXCEPTION; other IOExceptions are
            // only printed, after the success message has already been queued.
            if (mOnScreenStateListener != null) {
                mOnScreenStateListener.onShootEnd(ERROR_EXCEPTION, null, "");
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {

            }
        }

    }


    /**
     * onShootEnd gets SUCCESS with the newest bitmap and the saved path, or ERROR_EXCEPTION with a
     * null bitmap and a null or empty path.
     */
    public interface OnScreenStateListener {
        void onShootStart();

        void onShootEnd(int resulCode, Bitmap bitmap, String filePath);
    }


    /**
     * Bound to the looper of the thread that creates it, so the success callback runs on that
     * thread. It reads mCurrentBitmap when the message is handled, which is the newest capture at
     * that moment.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_BITAMP:

                    break;
                case HANDLER_WHAT_FILEPATH:
                    String filePath = (String) msg.obj;
                    if (mOnScreenStateListener != null) {
                        mOnScreenStateListener.onShootEnd(SUCCESS, mCurrentBitmap, filePath);
                    }
                    break;
            }
        }
    }
}
