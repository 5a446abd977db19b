/*
 * Stores a background drawable until a view is attached, then apply() sets it on the view.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Holds the background drawable of an image view.
 */
public class ImageViewHolder extends ViewHolder {

    private Drawable mBackground;

    public ImageViewHolder(Context context) {
        super(context);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        mBackground = drawable;
    }

    /**
     * The resource is resolved now through the holder's context, not at apply() time.
     */
    public void setBackgroundDrawable(int resId) {
        mBackground = getContext().getResources().getDrawable(resId);
    }

    @Override
    public void apply() {
        View view = getView();
        if (view != null) {
            // A null background clears the view's background.
            view.setBackgroundDrawable(mBackground);
        }
    }
}
