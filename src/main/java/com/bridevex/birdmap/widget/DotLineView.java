/*
 * Draws a vertical column of evenly spaced filled circles, centered vertically, in a view whose
 * width is forced to one circle's diameter. Radius and color come from the dotline styleable
 * attributes at construction. draw then fits as many dots as the measured height allows, with a
 * fixed 10 px gap between them.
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

public class DotLineView extends View {

    private Paint circlePaint;
    private int dotColor;
    private float radius;
    private int dotNum = 10;


    public DotLineView(Context context) {
        this(context, null);
    }

    public DotLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.dotline, defStyleAttr, 0);
        radius = a.getDimension(R.styleable.dotline_radius, ScreenUtil.dp2px(context,3));
        dotNum = a.getInt(R.styleable.dotline_dotnum, dotNum);
        dotColor = a.getColor(R.styleable.dotline_color,getResources().getColor(R.color.gray_half_tran));
        a.recycle();
        circlePaint = new Paint();
        circlePaint.setColor(dotColor);
        circlePaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int distance = 10;
        // Fits n dots where n*2r + (n-1)*10 <= height, which is floor((height+10)/(2r+10)). For
        // example, height 100 and r 3 give 110/16 = 6 dots spanning 86 px, so startTop is 7 and
        // centers fall at 10, 26, 42 and so on. A height below one diameter draws nothing.
        int maxDotNum = (int) ((getMeasuredHeight() + distance) / (2 * radius + distance));
        int dotMeasureHeight = (int) (2 * radius * maxDotNum + distance * (maxDotNum -1));

        int startTop = (getMeasuredHeight() - dotMeasureHeight) / 2;

        for(int i = 0; i < maxDotNum; i++) {
            canvas.drawCircle(radius, i == 0 ? (startTop + radius) : (startTop + radius * (2*i+1) + distance * i), radius, circlePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the height the parent measured but forces the width to the diameter, which matches
        // circles drawn at x = radius.
        setMeasuredDimension((int)(radius * 2),getMeasuredHeight());
    }
}
