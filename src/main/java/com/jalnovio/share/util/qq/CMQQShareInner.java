/*
 * Builds a QQ share request from the title, text, image URL and link set on the BaseShare base,
 * and reports the outcome as local broadcasts. Calls must go build() then share(). build() fills
 * the shareParams bundle, and share() passes that bundle, together with listener, to the Tencent
 * instance made in the constructor. Each listener callback sends an end broadcast followed by a
 * success, cancel or failure broadcast. All of them carry the hosting activity's share key, so
 * receivers can match them to one share.
 */
package com.jalnovio.share.util.qq;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.valvonor.www.cmsharelibrary.R;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.BaseConstant;
import com.jalnovio.share.util.tool.ShareIntentFactory;
import com.jalnovio.share.util.tool.ShareStringUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class CMQQShareInner extends BaseShare {
    private Tencent tencent;
    private BaseShareActivity activity;
    private Bundle shareParams = new Bundle();

    public CMQQShareInner(BaseShareActivity activity) {
        super(activity);
        this.activity = activity;
        // The app id comes from BaseConstant; the activity is kept because build() and the
        // listener both use it as a Context.
        tencent = Tencent.createInstance(BaseConstant.getQQAppId(), this.activity);
    }

    public static CMQQShareInner create(BaseShareActivity activity) {
        return new CMQQShareInner(activity);
    }

    @Override
    protected String getPlatformExtra() {
        return "";
    }

    @Override
    public BaseShare build() {
        // A non-empty imageUrl that does not start with "http" is treated as a local file path, so
        // "/sdcard/a.jpg" becomes an image share. A value beginning with "https" also starts with
        // "http", so it falls to the web page branch and is sent as a thumbnail URL.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            // 分享图片
            shareParams.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageUrl);
            shareParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        } else {
            //分享网页
            if (!ShareStringUtils.isEmpty(title)) {
                shareParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            }
            if (!ShareStringUtils.isEmpty(text)) {
                shareParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, text);
            }
            if (!ShareStringUtils.isEmpty(imageUrl))
                shareParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
            // link is stored even when null or empty, unlike the optional title, summary and image
            // URL above.
            shareParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, link);
            shareParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        }
        // shareParams is never cleared, so a second build() adds to the keys left by the first,
        // including image keys from an earlier local-file build.
        return this;
    }

    @Override
    public BaseShare share() {
        // Passes shareParams as it stands, so the bundle is empty unless build() ran first.
        tencent.a(activity, shareParams, listener);
        return this;
    }

    IUiListener listener = new IUiListener() {

        @Override
        public void onCancel() {
            // Every callback broadcasts end before the outcome, so receivers always see end first.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    ShareIntentFactory.createEndIntent(activity.getShareKey()));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    ShareIntentFactory.createCancelIntent(activity.getShareKey()));
        }

        @Override
        public void onComplete(Object response) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    ShareIntentFactory.createEndIntent(activity.getShareKey()));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    ShareIntentFactory.createSuccessIntent(activity.getShareKey()));
        }

        @Override
        public void onError(UiError error) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    ShareIntentFactory.createEndIntent(activity.getShareKey()));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    ShareIntentFactory.createFailureIntent(activity.getShareKey()));
        }

    };

    /**
     * Returns the same listener instance that share() passes along.
     */
    public IUiListener getListener() {
        return listener;
    }
}
