/*
 * Draws a vertical bar lineWidth wide down the full view height, with optional round caps at the
 * head (top) and foot (bottom). Each cap can have a white centre that leaves a 4 px coloured ring.
 * Width, colour and the four flags are read once from the roundline styleable in init, and
 * onMeasure pins the view's width to the bar width.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.util.ScreenUtil;

public class RoundLineView extends View {
    private int lineHeight = 200;
    private int lineColor = 0xFF0000FF;//蓝色
    private Paint paint;
    private float lineWidth;
    private boolean headCircleVisible;
    private boolean headHollowCircleVisible;
    private boolean footCircleVisible;
    private boolean footHollowCircleVisible;
    private Paint circlePaint;

    public RoundLineView(Context context) {
        this(context, null);
    }

    public RoundLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.roundline, defStyleAttr, 0);

        // Defaults are a width of 20 passed through ScreenUtil.dp2px, blue, and every cap and
        // hollow centre shown.
        lineWidth = typedArray.getDimension(R.styleable.roundline_lineWidth, ScreenUtil.dp2px(context, 20));
        lineColor = typedArray.getColor(R.styleable.roundline_lineColor, lineColor);
        headCircleVisible = typedArray.getBoolean(R.styleable.roundline_h_circle_visible, true);
        headHollowCircleVisible = typedArray.getBoolean(R.styleable.roundline_h_hollow_circle_visible, true);
        footCircleVisible = typedArray.getBoolean(R.styleable.roundline_f_circle_visible, true);
        footHollowCircleVisible = typedArray.getBoolean(R.styleable.roundline_f_hollow_circle_visible, true);

        // Returns the TypedArray for reuse, so it has to come after all reads.
        typedArray.recycle();

        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setStyle(Paint.Style.FILL);

    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // With a cap shown, the rectangle stops half a width short of that end so the cap circle
        // of diameter lineWidth rounds it off; e.g. width 40 and height 200 give a rect from y 20
        // to 180 with caps centred at 20 and 180.
        canvas.drawRect(0, headCircleVisible ? lineWidth / 2 : 0, lineWidth, footCircleVisible ? getHeight() - lineWidth / 2 : getHeight(), paint);
        if (headCircleVisible)
            canvas.drawCircle(lineWidth / 2, lineWidth / 2, lineWidth / 2, paint);
        if (footCircleVisible)
            canvas.drawCircle(lineWidth / 2, getHeight() - lineWidth / 2, lineWidth / 2, paint);
        // A hollow centre is drawn only over a visible cap; its white circle of radius lineWidth/2
        // - 4 leaves a 4 px ring.
        if (headCircleVisible && headHollowCircleVisible)
            canvas.drawCircle(lineWidth / 2, lineWidth / 2, lineWidth / 2 - 4, circlePaint);
        if (footCircleVisible && footHollowCircleVisible)
            canvas.drawCircle(lineWidth / 2, getHeight() - lineWidth / 2, lineWidth / 2 - 4, circlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is forced to lineWidth whatever the parent offers; the height from the default
        // measure is kept.
        setMeasuredDimension((int)lineWidth,getMeasuredHeight());
    }
}
