/*
 * Downloads and readies per-city road camera text files for one data version on a worker thread,
 * and reports results through a listener on a chosen looper. run splits the city list and reuses
 * files already present for the version. For each missing city it calls loadData, which fetches a
 * zip from the URL stored in CMRoadDataDB, unpacks it and renames the text file with the version
 * suffix. Failures are posted per city, and successes are posted once as a path array.
 */
package com.bridevex.birdmap.roadcamera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.birdmap.net.HttpRequester;
import com.bridevex.minimap.util.ZipEncrypt;
import com.zenvivio.db.CMRoadDataDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 文件下载runnable
 */
public class CMRoadCameraDataPrepareRunnable implements Runnable {

    private Context mContext;
    private HttpRequester mRequester;
    private String mDataDirectory;
    private String mCities;
    private String mVersion;
    /**
     * Suffix shared by run's lookup and loadData's final rename, so both name the same file;
     * version "0.0.1" gives "_0.0.1.txt".
     */
    private String datatxtend;

    private Handler mHandler;
    private CMRoadCameraDataPrepareListener mPrepareListener;


    public CMRoadCameraDataPrepareRunnable(Context context, String dataDirectory, String cities, String version) {
        mContext = context;
        mDataDirectory = dataDirectory;
        mCities = cities;
        mVersion = version;

        datatxtend = "_" + mVersion + ".txt";
    }

    /**
     * Results are posted to a Handler on the given looper, or on the main looper when none is
     * given, so listener callbacks run on that thread rather than the worker. Passing a null
     * listener drops the handler too, and later results are then not delivered.
     */
    public void setOnPrePareListener(CMRoadCameraDataPrepareListener prepareListener, Looper looper) {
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

    /**
     * Cities are separated by ';', so for "a;;b" the empty middle entry is skipped. Each city
     * yields dataDir/city_version.txt, either already on disk or freshly downloaded. onPrepared
     * fires once after the loop and only when at least one path was collected; an empty or null
     * city list reports nothing.
     */
    @Override
    public void run() {

        if (!TextUtils.isEmpty(mCities)) {

            String[] car_cities = mCities.split(";");

            ArrayList<String> filePathList = new ArrayList<>();
            for (int i = 0; i < car_cities.length; i++) {
                String city = car_cities[i];

                //存在空城市
                if (TextUtils.isEmpty(city)) {
                    continue;
                }

                //数据库未打开，跳过
                if (!CMRoadDataDB.getInstance().isOpen()) {
                    continue;
                }

                String filepath = mDataDirectory + File.separator + city + datatxtend;

                File file = new File(filepath);

                //本地没有的场景数据，就下载。
                if (!file.exists()) {
                    String cameraFilepath = mDataDirectory + File.separator + city;
                    String base_url = CMRoadDataDB.getInstance().getCityUrl(city);
                    // A failed download is left out of the list. Its error was already posted by
                    // loadData, and the other cities can still succeed.
                    if (loadData(cameraFilepath, base_url)) {
                        filePathList.add(filepath);
                    }
                } else {
                    filePathList.add(filepath);
                }
            }
            if (filePathList.size() > 0) {
                onPrepared(filePathList.toArray(new String[0]));
            }
        }

    }

    /**
     * 删除本地已存在的文件，始终返回false
     * @param filename：filename
     * @return boolean
     */
    private boolean checkfile(String filename){
        File newFile = new File(filename);
        if (newFile.exists()) {
            newFile.delete();
        }
        return false;
    }

    /**
     * 删除文件
     * @param filepath
     */
    private void deleteFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns true only when the versioned text file is in place, and an empty or null URL returns
     * false without any callback. Trace for directory /d, city a, version 0.0.1: download to
     * /d/a.zip.tmp, rename to /d/a.zip, unzip into /d, delete the zip, then rename the extracted
     * /d/a.txt to /d/a_0.0.1.txt, the path run expects.
     */
    private boolean loadData(String cameraFilepath, String base_url) {
        boolean ret = false;

        if (base_url == null || base_url.equals("")) {
            return ret;
        }

        /**
         * 下载文件为  cameraFilepath.zip.tmp,下载完成后重命名为zip，将zip文件解压，然后删除zip文件
         */
        String zipfile = cameraFilepath + ".zip.tmp";  //首先下载到zip.tmp，成功后，重命名为zip
        String zipName = cameraFilepath + ".zip";  //首先下载到zip.tmp，成功后，重命名为zip

        // Removes a leftover partial download before writing; the return value is not used.
        checkfile(zipfile);

        String url = base_url;

        // Kept in a field so cancelRunnable can abort the request of the city now downloading;
        // each call replaces it.
        mRequester = new HttpRequester(mContext, url);
        FileOutputStream fos = null;
        InputStream input = null;
        try {
            fos = new FileOutputStream(zipfile);
            IHttpResponse response = mRequester.request();
            int statusCode = response.getStatusCode();
            // A non-200 status becomes an IOException, so it goes through the same failure
            // callback as network and file errors.
            if (statusCode != 200) {
                throw new IOException("status code is " + statusCode);
            }
            input = response.getInputStream();

            byte[] bs = new byte[2048];
            for (int r; (r = input.read(bs)) != -1; ) {
                fos.write(bs, 0, r);
            }
            fos.flush();
            fos.close();
            // Nulling the stream stops the finally block from closing it a second time.
            fos = null;

            //重命名方法
            File file = new File(zipfile);
            File newFile = new File(zipName);
            file.renameTo(newFile);

            // The next step looks for cameraFilepath + ".txt", so the archive must yield city.txt
            // directly inside mDataDirectory.
            ZipEncrypt.unZip(mDataDirectory,zipName);
            deleteFile(zipName);

            file = new File(cameraFilepath + ".txt");
            newFile = new File(cameraFilepath + datatxtend);
            // A failed rename is turned into an exception, so a zip without the expected text file
            // counts as a failed download, not a success.
            if (!file.renameTo(newFile)) {
                throw new IOException("rename failed: " + file.getPath());
            }
            ret = true;

        } catch (Exception e) {
            // Catches every exception, including runtime ones from unzipping, and posts it to the
            // listener; ret stays false.
            onPreparedFailed(e);
        } finally {
            // Closing errors are ignored; streams already closed above are null here.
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

        return ret;
    }

    /**
     * Aborts only the most recent request. run's loop does not stop, so cities not yet reached are
     * still attempted afterwards.
     */
    public void cancelRunnable() {
        if (mRequester != null) {
            mRequester.abort();
        }
    }

    /**
     * The listener check also guards the handler, which is set together with the listener; the
     * array is delivered on the handler's looper.
     */
    private void onPrepared(final String[] files) {
        if (mPrepareListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPrepareListener.onPrepared(files);
                }
            });
        }
    }

    private void onPreparedFailed(final Exception e) {
        if (mPrepareListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPrepareListener.onPreparedFailed(e);
                }
            });
        }
    }
}
