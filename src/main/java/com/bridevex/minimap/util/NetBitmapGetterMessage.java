/*
 * Package-private holder for a fetched bitmap, its url and an integer nSchedule that starts at 0.
 */
package com.bridevex.minimap.util;

import android.graphics.Bitmap;

class NetBitmapGetterMessage {
    Bitmap bitmap;
    int nSchedule = 0;
    String url;
}
