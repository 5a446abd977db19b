// Stand-in for the banner library's Banner view (com.youth.banner, not served): shows a list of
// pictures one at a time through the app's ImageLoader, moving to the next one every delay ms when
// auto play is on. Called members only: a(ImageLoader), a(Transformer), a(boolean) auto play,
// a(int) delay, b(int) indicator gravity, c(int) style, a(List) pictures, a() start.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private ImageLoader imageLoader;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int indicatorGravity;
    private int bannerStyle;
    private final List<Object> images = new ArrayList<>();
    private ImageView imageView;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                show((current + 1) % images.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner a(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner a(Transformer transformer) {
        return this;
    }

    public Banner a(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner a(int delay) {
        delayTime = delay;
        return this;
    }

    public Banner b(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public Banner c(int style) {
        bannerStyle = style;
        return this;
    }

    public Banner a(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    /** Shows the first picture and starts auto play. */
    public Banner a() {
        removeCallbacks(next);
        if (imageLoader != null && imageView == null) {
            imageView = imageLoader.createImageView(getContext());
            if (imageView == null) imageView = new ImageView(getContext()); // as the library does for a loader that makes none
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!images.isEmpty()) {
            show(0);
            if (autoPlay) {
                postDelayed(next, delayTime);
            }
        }
        return this;
    }

    private void show(int index) {
        current = index;
        if (imageLoader != null && imageView != null) {
            imageView.setAlpha(0f);
            imageLoader.displayImage(getContext(), images.get(index), imageView);
            imageView.animate().alpha(1f).setDuration(300);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
