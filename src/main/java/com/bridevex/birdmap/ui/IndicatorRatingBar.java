/*
 * Draws a horizontal row of star bitmaps that shows a fractional rating. Every slot first gets an
 * empty star, the whole-number part is drawn over with full stars, and a cropped slice of the full
 * star covers the fraction. init reads the drawables, rating, maximum and spacing from XML
 * attributes. onMeasure sizes the view from the full star's intrinsic size, and onDraw uses the
 * star dimensions stored there. setRating and setMaxRating clamp their input and trigger a redraw.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.bridevex.birdmap.R;

public class IndicatorRatingBar extends View {

    private int mProgressDrawable = R.drawable.star_full;// 满星图片
    private int mBackgroundDrawable = R.drawable.star_empty;// 空星图片
    /**
     * This default applies only when no attribute set is given. Otherwise init replaces it with
     * the XML value, or 0 when the attribute is absent.
     */
    private float mRating = 3.7f;// 当前评分
    private int mMaxRating = 5;// 最大评分
    /**
     * Gap between neighbouring stars in pixels. From XML it is read as a dimension, so units are
     * converted.
     */
    private float mStarMargin = 8.0f;// 星星间距
    /**
     * Star size in pixels, set in onMeasure from the full-star drawable. onDraw uses it both as
     * the source crop and as the destination size.
     */
    private int mProgressWidth = 0;
    private int mProgressHeight = 0;


    // 重写几个构造方法
    public IndicatorRatingBar(Context context) {
        super(context);
        init(context, null);
    }

    public IndicatorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IndicatorRatingBar(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IndicatorRatingBar(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr,defStyleRes);
        init(context, attrs);
    }

    // 重写测量方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Resources res = getResources();
        Drawable dStar = res.getDrawable(mProgressDrawable);
        mProgressHeight = dStar.getIntrinsicHeight();
        mProgressWidth = dStar.getIntrinsicWidth();


        int marginNum = mMaxRating - 1;

        // Width is the star width times the count, plus one margin between each pair of stars. For
        // example, 40 px stars, 5 slots and an 8 px margin give 200 + 32 = 232. The parent's
        // measure specs do not affect this size.
        setMeasuredDimension((int) (mProgressWidth * mMaxRating + mStarMargin * marginNum), mProgressHeight);
    }

    /**
     * 自定属性
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                            R.styleable.indiratingbar);
            mProgressDrawable = a.getResourceId(2,mProgressDrawable);
            mBackgroundDrawable = a.getResourceId(0,mBackgroundDrawable);
            mRating = a.getFloat(3, 0);
            mMaxRating = a.getInt(1,mMaxRating);
            mStarMargin = a.getDimension(4,mStarMargin);
            a.recycle();

        }
    }

    public void setMaxRating(int max) {
        // Values of 1 or less become 1, so at least one slot is always drawn.
        this.mMaxRating = max <= 1 ? 1 : max;
        invalidate();
    }

    public void setRating(float rating) {
        // Clamps the rating to 0..mMaxRating, using the maximum in effect at the time of the call.
        this.mRating = rating > mMaxRating ? mMaxRating : rating;
        this.mRating = mRating < 0 ? 0 : mRating;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Splits the rating into whole stars and a fraction. A rating of 3.7 gives full = 3 and a
        // leftover of about 0.7, so with 40 px stars the partial slice is about 28 px wide.
        float leftover = mRating % 1;
        int full = (int) mRating;
        float leftoverWidth = leftover * mProgressWidth;

        // Both bitmaps are decoded on every draw and recycled at the end of it.
        Bitmap backgroundStar = BitmapFactory.decodeResource(getResources(), mBackgroundDrawable);
        Bitmap fullStar = BitmapFactory.decodeResource(getResources(), mProgressDrawable);

        // Horizontal step from one star slot to the next, for example 40 + 8 = 48.
        int width = (int) (mProgressWidth + mStarMargin);

        int drawLeft = 0;
        int drawTop = 0;
        int drawRight = 0;
        int drawBottom = 0;


        for (int i = 0; i < mMaxRating; i++) {
            drawLeft = width * i;
            drawRight = drawLeft + mProgressWidth;
            drawBottom = drawTop + mProgressHeight;
            canvas.drawBitmap(backgroundStar, new Rect(0, 0, mProgressWidth, mProgressHeight), new Rect(drawLeft, drawTop, drawRight, drawBottom), null);
        }

        for (int i = 0; i < full; i++) {
            drawLeft = width * i;
            drawRight = drawLeft + mProgressWidth;
            drawBottom = drawTop + mProgressHeight;
            canvas.drawBitmap(fullStar, new Rect(0, 0, mProgressWidth, mProgressHeight), new Rect(drawLeft, drawTop, drawRight, drawBottom), null);
        }

        // After the full-star loop, drawLeft is width*(full-1), so adding width lands on the next
        // slot; with 48 px steps and full = 3 the slice starts at 144. When full is 0, drawLeft
        // still holds the last background slot, which is why 0 is used explicitly.
        int needLeft = (full>0)? (drawLeft + width):0;
        int needRight = (int) (needLeft + leftoverWidth);
        int needBottom = drawTop + mProgressHeight;
        // The source rectangle keeps the left part of the full star, so the partial star fills
        // from the left.
        canvas.drawBitmap(fullStar, new Rect(0, 0, (int) leftoverWidth, mProgressHeight), new Rect(needLeft, drawTop, needRight, needBottom), null);

        backgroundStar.recycle();
        fullStar.recycle();
    }


}
