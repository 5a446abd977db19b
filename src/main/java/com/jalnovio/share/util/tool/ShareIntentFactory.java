/*
 * Builds one intent per share step, each tagged with the share key under EXTRA_SHARE_KEY so a
 * receiver can tell which share it belongs to; only the error intent adds a second extra, the
 * error text. createFilter matches all six actions, so one receiver registered with it hears every
 * step and must read the key to pick out its own share.
 */
package com.jalnovio.share.util.tool;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Local broadcasts by which a share activity reports the steps of a share to its BaseShare.
 */
public class ShareIntentFactory {
    /**
     * These extra names are read back by whoever receives the broadcasts, so changing a value here
     * changes what a receiver must look up.
     */
    public static final String EXTRA_SHARE_KEY = "ShareKey";
    public static final String EXTRA_ERROR = "ShareError";
    public static final String ACTION_START = "com.jalnovio.share.START";
    public static final String ACTION_END = "com.jalnovio.share.END";
    public static final String ACTION_SUCCESS = "com.jalnovio.share.SUCCESS";
    public static final String ACTION_CANCEL = "com.jalnovio.share.CANCEL";
    public static final String ACTION_FAILURE = "com.jalnovio.share.FAILURE";
    public static final String ACTION_ERROR = "com.jalnovio.share.ERROR";

    public static Intent createStartIntent(String shareKey) {
        return create(ACTION_START, shareKey);
    }

    public static Intent createEndIntent(String shareKey) {
        return create(ACTION_END, shareKey);
    }

    public static Intent createSuccessIntent(String shareKey) {
        return create(ACTION_SUCCESS, shareKey);
    }

    public static Intent createCancelIntent(String shareKey) {
        return create(ACTION_CANCEL, shareKey);
    }

    public static Intent createFailureIntent(String shareKey) {
        return create(ACTION_FAILURE, shareKey);
    }

    public static Intent createErrorIntent(String shareKey, String error) {
        return create(ACTION_ERROR, shareKey).putExtra(EXTRA_ERROR, error);
    }

    /**
     * A new action needs adding here as well, or a receiver registered with this filter never sees
     * it.
     */
    public static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter(ACTION_START);
        filter.addAction(ACTION_END);
        filter.addAction(ACTION_SUCCESS);
        filter.addAction(ACTION_CANCEL);
        filter.addAction(ACTION_FAILURE);
        filter.addAction(ACTION_ERROR);
        return filter;
    }

    /**
     * A null share key is still put, and a receiver then reads null under EXTRA_SHARE_KEY.
     */
    private static Intent create(String action, String shareKey) {
        return new Intent(action).putExtra(EXTRA_SHARE_KEY, shareKey);
    }
}
