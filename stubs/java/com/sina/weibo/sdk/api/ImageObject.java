/* Stand-in for the Weibo SDK's image part (com.sina.weibo.sdk.api.ImageObject), not served;
 * a() sets the image. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    public void a(Bitmap bitmap) {
        this.image = bitmap;
    }
}
