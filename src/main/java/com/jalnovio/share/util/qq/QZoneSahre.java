/*
 * Differs from CMQQShare only by answering true to isQZone; getInstance and create each return a
 * new instance for the given context, not a shared one.
 */
package com.jalnovio.share.util.qq;

import android.content.Context;

/**
 * Shares to QZone through CMQQShareActivity.
 */
public class QZoneSahre extends CMQQShare {

    protected QZoneSahre(Context context) {
        super(context);
    }

    public static QZoneSahre getInstance(Context context) {
        return create(context);
    }

    public static QZoneSahre create(Context context) {
        return new QZoneSahre(context);
    }

    @Override
    protected boolean isQZone() {
        return true;
    }
}
