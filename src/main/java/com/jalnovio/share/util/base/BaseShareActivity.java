package com.jalnovio.share.util.base;

import android.app.Activity;

import com.jalnovio.share.util.tool.ShareIntentFactory;

/**
 * Activity that runs one share for a BaseShare; its results are broadcast under getShareKey().
 */
public class BaseShareActivity extends Activity {

    public String getShareKey() {
        return getIntent().getStringExtra(ShareIntentFactory.EXTRA_SHARE_KEY);
    }
}
