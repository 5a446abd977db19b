/*
 * Prepares images for storage or upload. It downsamples a file through BitmapCompressor, turns it
 * upright using the orientation from BitmapRotator, and re-encodes it as PNG when alpha is
 * requested and as JPEG otherwise. The result is written to a sibling file, returned as a bitmap,
 * or encoded as a Base64 string.
 */
package com.bridevex.birdmap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapConverter {

    /**
     * Writes the upright, downsampled image to filePath + "_c" and returns that file's absolute
     * path. The source bitmap is recycled once it has been rotated or written.
     */
    public static final String compressBitmapFile(int fileMaxWidth, int fileMaxHeight, float quality, String filePath, boolean alpha
    ) throws IOException {
        int degree = BitmapRotator.getPictureFileDegree(filePath);
        Bitmap bitmap = getOriginBitmap(fileMaxWidth, fileMaxHeight, filePath, alpha);
        if (degree > 0) {
            Bitmap newBitmap = BitmapRotator.rotateBitMap(bitmap, degree);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        // If the file already exists, createNewFile does nothing and the FileOutputStream
        // truncates it, so an earlier result at this path is overwritten.
        File tmpFile = new File(filePath + "_c");
        tmpFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(tmpFile);
        try {
        int qu = (int) (quality * 100);
        if (qu <= 1) {
            qu = 1;
        } else if (qu > 100) {
            qu = 100;
        }
        //质量压缩方法，这里100表示不压缩，把压缩后的数据写入文件中
        bitmap.compress(alpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, qu, fos);
        fos.flush();
        } finally {
            fos.close();
        }
        bitmap.recycle();
        return tmpFile.getAbsolutePath();

    }

    /**
     * Encodes at full quality. Base64.DEFAULT inserts line breaks in the output.
     */
    public static String bitmapToBase64(Bitmap bitmap, boolean alpha) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(alpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
    }

    private static final Bitmap getOriginBitmap(int fileMaxWidth, int fileMaxHeight, String filePath, boolean alpha) {
        return BitmapCompressor.compressBitmapByOutSize(fileMaxWidth, fileMaxHeight, filePath, alpha);
    }

    /**
     * Compresses before rotating, so the rotation works on the decoded compressed image. The
     * caller owns the returned bitmap.
     */
    public static final Bitmap compressBitmapFileInBytes(int fileMaxWidth, int fileMaxHeight, float quality, String filePath, boolean alpha
    ) throws IOException {
        int degree = BitmapRotator.getPictureFileDegree(filePath);
        Bitmap bitmap = getOriginBitmap(fileMaxWidth, fileMaxHeight, filePath, alpha);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int qu = (int) (quality * 100);
        if (qu <= 1) {
            qu = 1;
        } else if (qu > 100) {
            qu = 100;
        }
        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        bitmap.compress(alpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, qu, baos);

        // The source can be recycled here because its encoded bytes are already in the buffer.
        bitmap.recycle();
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        Bitmap newBitmap = BitmapFactory.decodeStream(bais);

        if (degree > 0) {
            Bitmap rotateBitmap = BitmapRotator.rotateBitMap(newBitmap, degree);
            newBitmap.recycle();
            newBitmap = rotateBitmap;
        }
        return newBitmap;
    }
}
