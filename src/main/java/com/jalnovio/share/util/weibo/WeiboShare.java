/*
 * Like WechatShare, sends its fields as extras to an activity that performs the share, here
 * WBShareActivity, and build does nothing. The extra keys carry no platform prefix, so they must
 * match exactly what WBShareActivity reads.
 */
package com.jalnovio.share.util.weibo;

import android.content.Context;
import android.content.Intent;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.jalnovio.share.util.weibo.activity.WBShareActivity;

/**
 * Shares to Weibo through WBShareActivity.
 */
public class WeiboShare extends BaseShare {

    protected WeiboShare(Context context) {
        super(context);
    }

    public static WeiboShare getInstance(Context context) {
        return create(context);
    }

    public static WeiboShare create(Context context) {
        return new WeiboShare(context);
    }

    @Override
    protected String getPlatformExtra() {
        return "";
    }

    @Override
    public BaseShare build() {
        return this;
    }

    @Override
    public BaseShare share() {
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra("reflink", link);
        intent.putExtra("title", title);
        intent.putExtra("imageurl", imageUrl);
        intent.putExtra("text", text);
        // Only the bitmap's ShareBitmapCacher key is sent, -1 when no bitmap is set.
        intent.putExtra("imagebitmap", ShareBitmapCacher.getInstance().putBitmap(bitmap));
        startShareActivity(intent);
        return this;
    }
}
