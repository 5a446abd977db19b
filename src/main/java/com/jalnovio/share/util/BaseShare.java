/*
 * Collects share content through chainable setters, many of them aliases writing one field, and
 * leaves build, share and getPlatformExtra to each platform. A subclass's share fills an Intent
 * and calls startShareActivity, which tags it with a fresh key and registers a local-broadcast
 * receiver; dispatch maps broadcasts carrying that key to listener calls. One receiver is held at
 * a time, so a new share or release stops delivery for the previous one.
 */
package com.jalnovio.share.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.jalnovio.share.util.tool.ShareIntentFactory;

/**
 * Base of every share: holds the content, builds and sends it. The public shares (WechatShare,
 * WeiboShare, CMQQShare, ...) hand the content to a share activity and turn the broadcasts it
 * sends back, tagged with a share key, into OnShareListenner calls.
 */
public abstract class BaseShare {
    protected Context context;
    protected String title;
    protected String text;
    protected String imageUrl;
    protected String link;
    protected Bitmap bitmap;
    protected OnShareListenner listener;
    /**
     * Broadcasts whose key differs, such as ones from an earlier share, are ignored by the
     * receiver.
     */
    private String shareKey;
    private BroadcastReceiver resultReceiver;

    public interface OnShareListenner {
        void onShareStart();

        void onShareEnd();

        void onShareSuccess();

        void onShareError(String errorStr);

        void onShareCancel();
    }

    protected BaseShare(Context context) {
        this.context = context;
    }

    public abstract BaseShare build();

    public abstract BaseShare share();

    protected String getPlatformName() {
        return getClass().getSimpleName();
    }

    protected abstract String getPlatformExtra();

    /**
     * prepare is build under another name and sends nothing.
     */
    public BaseShare prepare() {
        return build();
    }

    public BaseShare setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseShare setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * setSummary, setDescription and setContent all overwrite text, so the last call wins.
     */
    public BaseShare setSummary(String summary) {
        return setText(summary);
    }

    public BaseShare setDescription(String description) {
        return setText(description);
    }

    public BaseShare setContent(String content) {
        return setText(content);
    }

    public BaseShare setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public BaseShare setImage(Bitmap bitmap) {
        return setBitmap(bitmap);
    }

    public BaseShare setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BaseShare setImagePath(String imagePath) {
        return setImageUrl(imagePath);
    }

    /**
     * setUrl, setWebUrl and setTargetUrl write this same field, as setImagePath writes imageUrl.
     */
    public BaseShare setLink(String link) {
        this.link = link;
        return this;
    }

    public BaseShare setUrl(String url) {
        return setLink(url);
    }

    public BaseShare setWebUrl(String url) {
        return setLink(url);
    }

    public BaseShare setTargetUrl(String url) {
        return setLink(url);
    }

    public BaseShare setOnShareListener(OnShareListenner listener) {
        this.listener = listener;
        return this;
    }

    public BaseShare setShareListener(OnShareListenner listener) {
        return setOnShareListener(listener);
    }

    /**
     * Starts the share activity with a new share key and listens for the results tagged with it.
     * The listener is read when a result arrives, so it may be set after share().
     */
    protected void startShareActivity(Intent intent) {
        // Unregistering the previous receiver first keeps at most one registered per instance;
        // otherwise each share would leave a receiver behind.
        release();
        shareKey = String.valueOf(System.nanoTime());
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent result) {
                // The key field is read when a broadcast arrives, so once a newer share has
                // started, only its key matches.
                if (shareKey != null && shareKey.equals(result.getStringExtra(ShareIntentFactory.EXTRA_SHARE_KEY))) {
                    dispatch(result);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, ShareIntentFactory.createFilter());
        intent.putExtra(ShareIntentFactory.EXTRA_SHARE_KEY, shareKey);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void dispatch(Intent result) {
        if (listener == null) {
            return;
        }
        String action = result.getAction();
        if (ShareIntentFactory.ACTION_START.equals(action)) {
            listener.onShareStart();
        } else if (ShareIntentFactory.ACTION_END.equals(action)) {
            listener.onShareEnd();
        } else if (ShareIntentFactory.ACTION_SUCCESS.equals(action)) {
            listener.onShareSuccess();
        } else if (ShareIntentFactory.ACTION_CANCEL.equals(action)) {
            listener.onShareCancel();
        } else {
            // Any action other than the four known ones is reported as an error with the
            // EXTRA_ERROR text, which may be null.
            listener.onShareError(result.getStringExtra(ShareIntentFactory.EXTRA_ERROR));
        }
    }

    /**
     * Stops listening for the results of the last share.
     */
    public void release() {
        // A repeated call does nothing because the field is cleared; after release, broadcasts for
        // the last share are no longer delivered.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }
}
