/*
 * QQ share: build returns the instance unchanged, and share packs title, text, image URL, link and
 * the QZone flag into QQ.* extras for CMQQShareActivity, then starts it through startShareActivity
 * so results reach the listener.
 */
package com.jalnovio.share.util.qq;

import android.content.Context;
import android.content.Intent;

import com.jalnovio.share.util.BaseShare;

/**
 * Shares to a QQ friend through CMQQShareActivity.
 */
public class CMQQShare extends BaseShare {

    protected CMQQShare(Context context) {
        super(context);
    }

    public static CMQQShare getInstance(Context context) {
        return create(context);
    }

    public static CMQQShare create(Context context) {
        return new CMQQShare(context);
    }

    /**
     * This returns false here, so QQ.qzone is false; a subclass returning true makes share() send
     * true instead.
     */
    protected boolean isQZone() {
        return false;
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
        Intent intent = new Intent(context, CMQQShareActivity.class);
        intent.putExtra("QQ.title", title);
        intent.putExtra("QQ.text", text);
        intent.putExtra("QQ.imageurl", imageUrl);
        intent.putExtra("QQ.reflink", link);
        intent.putExtra("QQ.qzone", isQZone());
        startShareActivity(intent);
        return this;
    }
}
