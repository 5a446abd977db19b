/*
 * Draws a count badge over an image. When the count is positive, onDraw paints a red circle in the
 * top-right corner and writes the count on it in white, showing "99+" for counts above 99. setNum
 * stores the count and invalidates so that the next draw shows it.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageNumView extends AppCompatImageView {

    private int num = 0;

    private float radius;// 圆半径
    private float textSize;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageNumView(Context context) {
        super(context);
    }

    public ImageNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num > 0) {

            // Radius is a sixth of the height, using integer division before widening. A 60 px
            // square view gets radius 10 and a circle centered at (50, 10) that touches the top
            // and right edges.
            radius = getHeight() / 6;
            textSize = radius;

            // Single digits get text 5 larger, so radius 10 gives a text size of 15.
            if (num < 10) {
                textSize += 5;
            }


            mPaint.setColor(Color.rgb(255, 68, 68));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() - radius, radius, radius, mPaint);


            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(textSize);
            // Shifts the text left by a quarter, a half or three quarters of the text size for
            // one, two or three glyphs. With width 60, radius 10, size 15 and num 5, x is 46.25
            // and the baseline is at 15.
            float x = num < 10 ? getWidth() - radius - textSize / 4 : getWidth() - radius - textSize / 2;

            if (num > 99){
                x = getWidth() - radius - textSize / 4 * 3;
            }
            canvas.drawText(num <= 99 ? num + "" : "99+", x, radius + (textSize / 3), mPaint);
        }
    }
}
