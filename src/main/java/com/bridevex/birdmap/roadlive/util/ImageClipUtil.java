/*
 * Prepares pictures for sharing and for portraits: a downscaled share thumbnail, a rounded
 * drawable, and two intents that ask a crop activity for a square image of a given size. Both crop
 * builders share putCropExtras and differ only in whether the source goes in as a URI or as a
 * bitmap extra.
 */
package com.bridevex.birdmap.roadlive.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Bitmap helpers for shared pictures and portraits: share thumbnails, round portraits and the
 * system crop intent.
 */
public class ImageClipUtil {

    /** Longest side of a share thumbnail, in pixels. */
    private static final int THUMB_SIZE = 150;

    /** Scales the bitmap down so that its longest side is at most THUMB_SIZE; smaller ones stay. */
    public static Bitmap matrixBitMap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The scale comes from the longer side, so the aspect ratio is kept: 600 x 300 gives 150 /
        // 600 = 0.25 and a 150 x 75 result.
        float scale = (float) THUMB_SIZE / Math.max(w, h);
        if (scale >= 1.0f) {
            // The same instance is returned when no shrinking is needed, so the caller can't
            // assume it holds a copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public static RoundedBitmapDrawable getCircleBitmap(Context context, Bitmap bitmap, float radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setAntiAlias(true);
        // The radius is in pixels of the drawable; half the side of a square bitmap gives a
        // circle.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Intent getCropImageIntentByUri(Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        return putCropExtras(intent, outputX, outputY);
    }

    public static Intent getCropImageIntentByBitmap(Bitmap bitmap, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.putExtra("data", bitmap);
        return putCropExtras(intent, outputX, outputY);
    }

    private static Intent putCropExtras(Intent intent, int outputX, int outputY) {
        intent.putExtra("crop", "true");
        // An aspect of 1:1 keeps the crop square. outputX and outputY set the size of the result,
        // and return-data asks for the image back in the result intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        return intent;
    }
}
