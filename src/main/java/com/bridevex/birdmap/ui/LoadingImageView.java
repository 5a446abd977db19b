/*
 * Shows an animated loading drawable in place of an image while none is set. Laying out with no
 * drawable, or setting a null drawable while empty, starts the animation with CENTER_INSIDE.
 * Setting a real image restores the scale type read at construction.
 */
package com.bridevex.birdmap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridevex.birdmap.R;

public class LoadingImageView extends ImageView {

    AnimationDrawable mLoadingDrawable = null;
    ScaleType mOriginScaleType = ScaleType.FIT_CENTER;

    public LoadingImageView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Read after the super constructor has run, so a scaleType set in XML is the one that gets
        // restored.
        mOriginScaleType = getScaleType();

        mLoadingDrawable = (AnimationDrawable)context.getResources().getDrawable(R.drawable.animat_loadiing);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable shows the animation only when the view is empty; an image that is
        // already shown stays in place.
        if (drawable == null) {
            showLoading();
        } else {
            if (mOriginScaleType != null) {
                setScaleType(mOriginScaleType);    //还原origin显示
            }
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        setScaleType(mOriginScaleType);    //还原origin显示
        super.setImageResource(resId);;
    }

    public void showLoading() {
        // Once the animation is set, getDrawable is no longer null, so later layout passes neither
        // restart it nor replace a real image.
        if (getDrawable() == null) {
            setImageDrawable(mLoadingDrawable);
            // Must come after setImageDrawable, whose non-null branch has just restored the
            // original scale type.
            setScaleType(ScaleType.CENTER_INSIDE);
            mLoadingDrawable.start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        showLoading();
    }
}
