/*
 * Draws a red filled circle with a white integer on it. onLayout records the view size, onDraw
 * sizes the circle to half the shorter side and the text to the radius, and setSize stores the
 * number and redraws.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RedRound extends View {
    private Paint paint;
    private int windX, windY;
    private int size;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        windX = right - left;
        windY = bottom - top;
    }

    public RedRound(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    public RedRound(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedRound(Context context){
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tempx = 0;
        float tempy = 0;
        float x = windX / 2;
        float y = windY / 2;
        // In a 60x40 view the centre is (30, 20) and r is 20; the halves use int division, so odd
        // sizes round down.
        float r = windX > windY ? windY / 2 : windX / 2;
        // The text start moves left by one, two or three steps of r/3.5 for one-digit, two-digit
        // and larger values. With r = 20 and the value 42, x is about 19.07 and the baseline is at
        // 28.5.
        if (size > 9 && size < 100) {
            tempx = x - 2 * r / 3.5f + 0.5f;
        } else if (size > 99) {
            tempx = x - 3 * r / 3.5f + 0.5f;
        } else {
            tempx = x - r / 3.5f + 0.5f;
        }
        tempy = y + r / 2.5f + 0.5f;
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, r, paint);
        paint.setColor(0xffffffff);
        paint.setTextSize(r);
        canvas.drawText(size + "", tempx, tempy, paint);

    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

}
