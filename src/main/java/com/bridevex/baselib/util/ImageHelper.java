/*
 * Loads an app resource as a Bitmap by decoding its raw stream through BitmapDrawable and then
 * closing the stream; a null context or a resource id of zero or less returns null.
 */
package com.bridevex.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片辅助类
 */
public class ImageHelper {

    /**
     * 返回位图
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap getBitmap(Context context, int resId) {
        Bitmap bt = null;
        if (context == null || resId <= 0) {
            return bt;
        }

        InputStream is = context.getResources().openRawResource(resId);
        // The drawable decodes the stream in its constructor, so the stream can be closed before
        // getBitmap is called.
        BitmapDrawable bmpDraw = new BitmapDrawable(is);

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        bt = bmpDraw.getBitmap();
        return bt;
    }
}
