/*
 * Writes bitmaps as files under a fixed directory on external storage and reads them back by url.
 * Both methods derive the file name the same way with MD5Tool.toMD5(url, false), so a change to
 * one must be made to the other.
 */
package com.autonavi.jalnovio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bridevex.minimap.util.MD5Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache of the bitmap loader: one PNG file per url (named by the url's MD5) on external
 * storage.
 */
public class LocalCacheUtils {

    private final File mDir = new File(Environment.getExternalStorageDirectory(), "birdmap/imagecache");

    public Bitmap getBitmapFromLocal(String url) {
        // Null or empty urls, missing files, undecodable files and read errors all yield null, so
        // callers treat null as a cache miss.
        if (url == null || url.length() == 0) {
            return null;
        }
        File file = new File(mDir, MD5Tool.toMD5(url, false));
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void setBitmapToLocal(String url, Bitmap bitmap) {
        // The directory is created on the first write; if that fails, the bitmap is silently not
        // cached.
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(mDir, MD5Tool.toMD5(url, false)));
            try {
                // PNG is lossless; an existing file for the same url is overwritten.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
