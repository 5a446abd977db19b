/*
 * Extends the text holder so that a button gets its text and gravity from TextViewHolder.apply()
 * first, then its visibility and click handler. Callers set the state, attach the view with
 * setView and call apply() to push it.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * Holds a button's text and click listener; a button without text is hidden.
 */
public class ButtonHolder extends TextViewHolder {

    private View.OnClickListener mOnClickListener;

    public ButtonHolder(Context context) {
        super(context);
    }

    public ButtonHolder(Context context, String name) {
        super(context, name);
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void apply() {
        // The superclass sets text and gravity first; it returns early on its own when no view is
        // attached.
        super.apply();
        View view = getView();
        if (view == null) {
            return;
        }
        // An empty or null text hides the view with GONE, so it takes no space; a null listener
        // clears any click handler the view had.
        view.setVisibility(TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(mOnClickListener);
    }
}
