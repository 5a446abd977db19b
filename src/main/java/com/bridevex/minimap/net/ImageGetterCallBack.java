/*
 * Receives a network image fetch's error, cancellation, progress percent or finished bitmap with
 * its URL.
 */
package com.bridevex.minimap.net;

import android.graphics.Bitmap;

public interface ImageGetterCallBack {
    void onNetGetterError();
    void onNetGetterCancel();
    void onNetSchedule(int percent);
    void onNetRecivedImage(String url, Bitmap bmp);
}
