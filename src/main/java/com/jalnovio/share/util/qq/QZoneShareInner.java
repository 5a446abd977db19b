/*
 * Turns the title, text, image URL and link set on BaseShare into a QZone image-and-text parameter
 * bundle in build, then hands that bundle to the Tencent SDK in share. build must run before
 * share, because share sends whatever shareParams holds at that moment; CMQQShareActivity calls
 * them in that order.
 */
package com.jalnovio.share.util.qq;

import android.os.Bundle;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.BaseConstant;
import com.jalnovio.share.util.tool.ShareStringUtils;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * QZone counterpart of CMQQShareInner; its outcome is broadcast by the same listener.
 */
public class QZoneShareInner extends BaseShare {
    private final Tencent tencent;
    private final BaseShareActivity activity;
    private final Bundle shareParams = new Bundle();

    public QZoneShareInner(BaseShareActivity activity) {
        super(activity);
        this.activity = activity;
        // The Tencent instance is keyed by the QQ app id from BaseConstant and bound to the
        // hosting activity.
        tencent = Tencent.createInstance(BaseConstant.getQQAppId(), activity);
    }

    public static QZoneShareInner create(BaseShareActivity activity) {
        return new QZoneShareInner(activity);
    }

    @Override
    protected String getPlatformExtra() {
        return "";
    }

    @Override
    public BaseShare build() {
        shareParams.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        shareParams.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        // The summary is left out when text is null or empty, while title and link are put even
        // when null.
        if (!ShareStringUtils.isEmpty(text)) {
            shareParams.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, text);
        }
        shareParams.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, link);
        ArrayList<String> images = new ArrayList<>();
        if (!ShareStringUtils.isEmpty(imageUrl)) {
            images.add(imageUrl);
        }
        // The image list is put even when empty, so QZone always receives a list under this key.
        shareParams.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        return this;
    }

    @Override
    public BaseShare share() {
        // The outcome goes to the listener of a fresh CMQQShareInner for the same activity, so QQ
        // and QZone results are reported in the same way.
        tencent.shareToQzone(activity, shareParams, CMQQShareInner.create(activity).getListener());
        return this;
    }
}
