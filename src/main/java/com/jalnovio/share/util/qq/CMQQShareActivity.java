package com.jalnovio.share.util.qq;

import android.os.Bundle;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.base.BaseShareActivity;

/**
 * Shows nothing: reads the extras of CMQQShare, shares to QQ or QZone and finishes. The QQ SDK
 * reports the outcome to the inner share's listener, which broadcasts it under the share key.
 */
public class CMQQShareActivity extends BaseShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getIntent().getExtras();
        BaseShare inner = bd.getBoolean("QQ.qzone") ? QZoneShareInner.create(this) : CMQQShareInner.create(this);
        inner.setTitle(bd.getString("QQ.title")).setText(bd.getString("QQ.text"))
                .setImageUrl(bd.getString("QQ.imageurl")).setLink(bd.getString("QQ.reflink")).build().share();
        finish();
    }
}
