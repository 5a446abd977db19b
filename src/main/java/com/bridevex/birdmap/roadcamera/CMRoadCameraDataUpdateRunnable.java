/*
 * Asks the server whether a newer nearbycity database exists for the current version and, if so,
 * saves the response body as nearbycity.db.tmp in the data directory. The outcome is read from the
 * RoadVersion response header. It is reported through one of three listener callbacks, posted to a
 * handler on the chosen looper.
 */
package com.bridevex.birdmap.roadcamera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.birdmap.net.HttpRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * 检查路况相机数据更新类
 */
public class CMRoadCameraDataUpdateRunnable implements Runnable {
    /**
     * Joined with the version and URL-encoded as one string before being appended to the base URL,
     * so "version=0.0.1" is sent as "version%3D0.0.1".
     */
    private static final String UPDATE_COMMAND = "version=";
    private static final String TEMFILE = "nearbycity.db.tmp";
    private Context mContext;
    private HttpRequester mRequester;
    private String mDataDirectory;
    private String mDataVersion;
    private String mDataBaseUrl;

    private Handler mHandler;
    private CMRoadCameraDataUpdateListener mPrepareListener;


    public interface CMRoadCameraDataUpdateListener {
        void onUpdateFinished(String filePath);
        void onUpdateFailed(Exception e);
        void onNoUpdate();
    }

    public CMRoadCameraDataUpdateRunnable(Context context, String dataDirectory, String dataVersion, String baseUrl) {
        mContext = context;
        mDataDirectory = dataDirectory;
        // A null version becomes empty, so the request carries the command with nothing after it.
        mDataVersion = dataVersion == null ? "" : dataVersion;
        mDataBaseUrl = baseUrl;
    }

    public void setOnUpdateListener(CMRoadCameraDataUpdateListener prepareListener, Looper looper) {
        mPrepareListener = prepareListener;
        if (mPrepareListener != null) {
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            mHandler = new Handler(looper);
        } else {
            mHandler = null;
        }
    }

    @Override
    public void run() {
        // Any leftover temporary file from an earlier run is deleted first, so the file handed to
        // onUpdateFinished holds only this download.
        String filepath = mDataDirectory + File.separator + TEMFILE;
        File newFile = new File(filepath);
        if (newFile.exists()) {
            newFile.delete();
        }
        mRequester = new HttpRequester(mContext, mDataBaseUrl + URLEncoder.encode(UPDATE_COMMAND+ mDataVersion));
        FileOutputStream fos = null;
        InputStream input = null;
        try {
            IHttpResponse response = mRequester.request();
            int statusCode = response.getStatusCode();
            if (statusCode != 200) throw new IOException("statusCode is " + statusCode);

            // A missing or empty header is a failure. A non-numeric value throws
            // NumberFormatException, which the catch also reports as a failure.
            String codestr = response.getHeader().get("RoadVersion");
            if (TextUtils.isEmpty(codestr)) {
                throw new IOException("string code is "+codestr);
            }

            int code = 0;
            code = Integer.parseInt(codestr);
            // 0 means the body is the new database and is written out, 3 means no update, and any
            // other value is reported as failure. Trace: header "3" calls onNoUpdate and no file
            // is written.
            switch (code) {
                case 0:
                    input = response.getInputStream();
                    fos = new FileOutputStream(filepath);
                    byte[] bs = new byte[2048];
                    for (int r; (r = input.read(bs)) != -1; ) fos.write(bs, 0, r);
                    fos.flush();
                    fos.close();
                    fos = null;
                    // Posted only after the stream is flushed and closed, so the receiver can
                    // rename the complete file.
                    onUpdateFinished(filepath);
                    break;
                case 3:
                    onNoUpdate();
                    break;
                default:
                    throw new IOException("int code is "+code);
            }
        } catch (Exception e) {
            // Network, status, header and write errors all end here. A partly written temporary
            // file stays on disk until the next run deletes it.
            onUpdateFailed(e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Aborts the request started by run; a call before run has created one does nothing.
     */
    public void cancelRunnable() {
        if (mRequester != null) {
            mRequester.abort();
        }
    }

    /**
     * Callbacks are posted rather than called directly, so they run on the handler's looper, the
     * main looper by default.
     */
    private void onUpdateFinished(final String filePath) {
        if (mPrepareListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPrepareListener.onUpdateFinished(filePath);
                }
            });
        }
    }

    private void onUpdateFailed(final Exception e) {
        if (mPrepareListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPrepareListener.onUpdateFailed(e);
                }
            });
        }
    }

    private void onNoUpdate() {
        if (mPrepareListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPrepareListener.onNoUpdate();
                }
            });
        }
    }
}
