/*
 * Decodes an image file or bitmap at a reduced size, picking a power-of-two sample size from the
 * image bounds. It can also re-encode the image as JPEG at a given quality. Each decode first
 * reads only the width and height, then decodes again with the chosen sample size.
 */
package com.bridevex.birdmap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    public static final Bitmap compressBitmapByOutSize(int fileMaxWidth, int fileMaxHeight, String filePath, boolean alpha) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;//只解码图片边沿获取宽高

        if (alpha) {
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else {
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        BitmapFactory.decodeFile(filePath, opt);
        // The sample size doubles while half the sampled width or height is still over the limit.
        // For example, a 4000x3000 image with a 1000x1000 limit stops at 2 (4000/2/2 = 1000 is not
        // over), giving about 2000x1500, so a result can stay up to about twice the limits.
        int ss = 1;
        while (true) {
            //宽或高的一半仍超过上限时，采样率翻倍
            if (opt.outWidth / ss / 2 > fileMaxWidth || opt.outHeight / ss / 2 > fileMaxHeight) {
                ss *= 2;
            } else {
                break;
            }
        }
        // The same options object is reused for the real decode, so the bounds-only flag must be
        // cleared or no pixels are returned.
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = ss;
        return BitmapFactory.decodeFile(filePath, opt);
    }

    /**
     * Decodes the file at a reduced size, then round-trips it through JPEG at the clamped quality;
     * the alpha channel is lost in the JPEG step.
     */
    public static final Bitmap compressBitmap(int fileMaxWidth, int fileMaxHeight, float quality, String filePath, boolean alpha) {

        Bitmap bitmap = compressBitmapByOutSize(fileMaxWidth, fileMaxHeight, filePath, alpha);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality is a 0..1 fraction scaled to JPEG's 1..100. For example, 0.8 gives 80, 0.005
        // gives 1 and 1.5 gives 100.
        int qu = (int) (quality * 100);
        if (qu <= 1) {
            qu = 1;
        } else if (qu > 100) {
            qu = 100;
        }
        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, qu, baos);
        byte[] byteArray = baos.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * Unlike the file version, this compresses first and then picks the sample size from the
     * bounds of the compressed JPEG bytes.
     */
    public static final Bitmap compressBitmap(int fileMaxWidth, int fileMaxHeight, float quality, Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int qu = (int) (quality * 100);
        if (qu <= 1) {
            qu = 1;
        } else if (qu > 100) {
            qu = 100;
        }
        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, qu, baos);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;//只解码图片边沿获取宽高
        BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opt);
        int ss = 1;
        while (true) {
            //宽或高的一半仍超过上限时，采样率翻倍
            if (opt.outWidth / ss / 2 > fileMaxWidth || opt.outHeight / ss / 2 > fileMaxHeight) {
                ss *= 2;
            } else {
                break;
            }
        }
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = ss;
        // The buffer is copied again here because the bounds-only pass above returned no bitmap to
        // reuse.
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opt);
    }
}
