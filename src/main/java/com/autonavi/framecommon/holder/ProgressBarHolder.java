/*
 * Records progress bar settings and applies them once a ProgressBar is attached with setView;
 * values never set are left as the view has them.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Holds maximum, progress and indeterminate mode of a progress bar.
 */
public class ProgressBarHolder extends ViewHolder {

    /**
     * Null until set, so apply() can tell an unset value from zero.
     */
    private Integer mMax;
    private Integer mProgress;
    private boolean mIndeterminate;

    public ProgressBarHolder(Context context) {
        super(context);
    }

    public ProgressBarHolder(Context context, String name) {
        super(context, name);
    }

    public Integer getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public Integer getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
    }

    @Override
    public void apply() {
        // The attached view must be a ProgressBar, or the cast fails.
        ProgressBar view = (ProgressBar) getView();
        if (view != null) {
            // Max goes before progress because the bar clamps progress to its max: with an old max
            // of 100, setting progress 300 first would stop at 100 before max 500 arrives.
            if (mMax != null) {
                view.setMax(mMax);
            }
            if (mProgress != null) {
                view.setProgress(mProgress);
            }
            // Unlike max and progress this is always applied, so a flag that was never set turns
            // indeterminate mode off.
            view.setIndeterminate(mIndeterminate);
        }
    }
}
