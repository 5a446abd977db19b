/*
 * A progress bar that, after its normal drawing, paints a filled green circle as tall as the bar,
 * centered at the current progress position.
 */
package com.bridevex.navi.naviwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleCornerHorizontalProgressBar extends ProgressBar {

    private Paint mFillPaint;

    public CircleCornerHorizontalProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public CircleCornerHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleCornerHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();

    }

    private void initPaint() {
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.GREEN);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // cx is progress / max of the width, then clamped by the radius so the circle stays inside
        // the bar. Example: width 200, height 20 and progress 0 give cx 10 instead of 0.
        float ratio = (float)getProgress() / getMax();
        float cy = (float) (height * 0.5);
        float cx = width * ratio;
        float radius = height/2f;
        if (cx < radius){
            cx = radius;
        }
        if (cx > width - radius) {
            cx = width - radius;
        }
        canvas.drawCircle(cx, cy, radius, mFillPaint);
    }
}
