/*
 * Records text and gravity for a TextView attached later, and apply() copies them in; ButtonHolder
 * builds on this step.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.widget.TextView;

/**
 * Holds a text (and its gravity) for a TextView.
 */
public class TextViewHolder extends ViewHolder {

    private CharSequence mText;
    private Integer mGravity;

    public TextViewHolder(Context context) {
        super(context);
    }

    public TextViewHolder(Context context, String name) {
        super(context, name);
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text) {
        mText = text;
    }

    public void setText(int textId) {
        // The resource text is looked up now through the holder's context.
        mText = getContext().getText(textId);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public void apply() {
        // The attached view must be a TextView, or the cast fails.
        TextView view = (TextView) getView();
        if (view == null) {
            return;
        }
        // Text is always written, so a null text empties the view; gravity is written only once it
        // has been set.
        view.setText(mText);
        if (mGravity != null) {
            view.setGravity(mGravity);
        }
    }
}
