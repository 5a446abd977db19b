/*
 * Reads a picture file's EXIF orientation as a rotation in degrees, and turns a bitmap by such an
 * angle into a new bitmap.
 */
package com.bridevex.birdmap.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns camera pictures upright by their EXIF orientation.
 */
public class BitmapRotator {

    /** Clockwise degrees (0, 90, 180 or 270) the picture file must be turned to stand upright. */
    public static int getPictureFileDegree(String filePath) throws IOException {
        // A file without the tag counts as normal, and mirrored or transposed orientations fall to
        // the default, so both give 0.
        int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap rotateBitMap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating a 4000x3000 bitmap by 90 gives 3000x4000; filtering smooths the resampled
        // pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
