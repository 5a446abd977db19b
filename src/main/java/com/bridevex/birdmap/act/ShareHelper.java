/*
 * Keeps the Context it is given and a SafeHandler built from it, and exposes one method per
 * sharing target.
 */
package com.bridevex.birdmap.act;

import android.content.Context;

import com.bridevex.birdmap.handlers.SafeHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareHelper {
    private Context mContext;
    public static final String LOG_TAG = "SHARE_HELPER";
    private static SafeHandler<Context> mainHandler;
    private Logger mShareLoger = LoggerFactory.getLogger(ShareHelper.class);

    public ShareHelper(Context context) {
        mContext = context;
        // mainHandler is static, so each construction replaces the handler for every ShareHelper
        // instance, built around the newest Context.
        mainHandler = new SafeHandler<Context>(mContext);
    }

    // 分享到微信聊天
    public void shareWechat(String title, String text, int thumb, String url, String imageUrl, String iamgePath) {
    }

    //分享到微信朋友圈
    public void shareWechatMoments(String title, String text, int thumb, String url, String imageUrl, String imagePath) {
    }


    //新浪微博分享
    public void shareSinaWeibo(String url, String imageurl) {
    }

    /**
     * QQ空间分享
     */
    public void shareQZone(String title, String describe, String sharejumpUrl, String imgageUrl, String imagePath, String appName) {
    }

    /**
     * QQ分享
     *
     * @param summary       摘要
     * @param title         标题
     * @param targetUrl     目标URL
     * @param imageUrl      图片Url
     * @param imageLocalUrl 图片本地地址
     */
    public void shareQQ(final String summary, String title, String targetUrl, String imageUrl, String imageLocalUrl) {
    }

}
