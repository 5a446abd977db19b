/*
 * Builds nothing itself, unlike the QQ inner shares: share packs text, title, image URL, link,
 * share type and a bitmap key into extras and starts WechatShareActivity, which builds the WeChat
 * message. Subclasses change only getShareType.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;
import android.content.Intent;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.tool.ShareBitmapCacher;

/**
 * Shares to a WeChat chat through WechatShareActivity.
 */
public class WechatShare extends BaseShare {

    protected WechatShare(Context context) {
        super(context);
    }

    public static WechatShare getInstance(Context context) {
        return create(context);
    }

    public static WechatShare create(Context context) {
        return new WechatShare(context);
    }

    /**
     * 1 shares to a chat, 2 to moments.
     */
    protected int getShareType() {
        return 1;
    }

    @Override
    protected String getPlatformExtra() {
        return "";
    }

    /**
     * The message itself is built by the share activity.
     */
    @Override
    public BaseShare build() {
        return this;
    }

    @Override
    public BaseShare share() {
        Intent intent = new Intent(context, WechatShareActivity.class);
        intent.putExtra("Wechat.text", text);
        intent.putExtra("Wechat.title", title);
        intent.putExtra("Wechat.imageurl", imageUrl);
        intent.putExtra("Wechat.reflink", link);
        intent.putExtra("Wechat.sharetype", getShareType());
        // A bitmap is not put in the extras; it is parked in ShareBitmapCacher and only its int
        // key is sent, -1 when no bitmap is set, and the activity can take each key out once.
        intent.putExtra("Wechat.imagebitmap", ShareBitmapCacher.getInstance().putBitmap(bitmap));
        startShareActivity(intent);
        return this;
    }
}
