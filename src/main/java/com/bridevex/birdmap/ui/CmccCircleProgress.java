/*
 * Shows a single image, padded on all sides, that plays an animation loaded from resources for as
 * long as the view is attached to a window. Both constructors run the same setup, and the view
 * registers itself as its own attach-state listener, so starting and stopping the animation
 * follows attachment.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

public class CmccCircleProgress extends LinearLayout implements View.OnAttachStateChangeListener{

    ImageView mImageCircle = null;
    Animation mInfiniteRotate = null;

    public CmccCircleProgress(Context context){
        super(context);
        init(context);
    }

    public  CmccCircleProgress(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mInfiniteRotate = AnimationUtils.loadAnimation(context,R.anim.circle_anim);

        mImageCircle = new ImageView(context);
        mImageCircle.setImageResource(R.drawable.circle_light);
        mImageCircle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageCircle.setLayoutParams(layoutParams);

        // getDimension returns pixels as a float. The cast truncates it, and the same value pads
        // all four sides so the image stays centred.
        int padding = (int) context.getResources().getDimension(R.dimen.waitingdialog_progressbar_padding);
        setPadding(padding, padding, padding, padding);

        addView(mImageCircle);

        addOnAttachStateChangeListener(this);
    }

    public void onViewAttachedToWindow(View v) {
        // The animation starts here rather than in init, so it begins once the view is on screen
        // and again after each re-attach.
        mImageCircle.startAnimation(mInfiniteRotate);
    }

    public void onViewDetachedFromWindow(View v) {
        // Clearing on detach stops the animation while the view is off the window; the next attach
        // restarts it.
        mImageCircle.clearAnimation();
    }
}
