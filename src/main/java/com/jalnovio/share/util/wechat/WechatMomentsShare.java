/*
 * A WechatShare whose getShareType answers 2, the moments value sent in WechatShare's extras;
 * everything else, including the intent built in share, is inherited.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;

/**
 * Shares to WeChat moments through WechatShareActivity.
 */
public class WechatMomentsShare extends WechatShare {

    protected WechatMomentsShare(Context context) {
        super(context);
    }

    public static WechatMomentsShare getInstance(Context context) {
        return create(context);
    }

    public static WechatMomentsShare create(Context context) {
        return new WechatMomentsShare(context);
    }

    @Override
    protected int getShareType() {
        return 2;
    }
}
