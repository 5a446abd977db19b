/*
 * Radio button that draws a red unread-count badge in its top-right corner on top of the normal
 * drawing. setNum stores the count and redraws. The badge appears only for counts above 0, so both
 * setNoNum's -1 and 0 hide it, and counts over 99 show "99+".
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.bridevex.birdmap.R;

public class RedSpotRadioButton extends AppCompatRadioButton {
    private int num = 0;
    private float radius, textSize;
    private float mPadding;

    public RedSpotRadioButton(Context context) {
        super(context);
    }

    public RedSpotRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedSpotRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    /**
     * 设置为-1，不显示数字
     */
    public void setNoNum() {
        this.num = -1;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The badge inset is read during layout, so it stays 0 until the first layout pass.
        mPadding = getContext().getResources().getDimension(R.dimen.txt_margin_mill);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制未读数
        if (num > 0) {
            // Integer division: a 60 px tall button gives radius 10, with the circle centred 10
            // plus the inset in from the top and right edges.
            radius = getHeight() / 6;
            // Single digits use a font 5 px larger than the radius, e.g. 15 for radius 10.
            if (num < 10) {
                textSize = radius + 5;
            } else {
                textSize = radius;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFF4444);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() - radius - mPadding, radius + mPadding, radius, paint);

            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(textSize);

            int number = num;
            String msg = number + "";
            if (number > 99) {
                msg = "99+";
            }
            // Text starts left of the circle centre by a quarter, half or three quarters of the
            // text size for one digit, two digits or "99+", which roughly centres it.
            float padding;
            if (number < 10) {
                padding = getWidth() - radius - mPadding - textSize / 4;
            } else {
                padding = getWidth() - radius - mPadding - textSize / 2;
            }
            if (number > 99) {
                padding = getWidth() - radius - mPadding - textSize / 4 * 3;
            }
            // The baseline sits a third of the text size below the circle centre.
            canvas.drawText(msg, padding, radius + mPadding + textSize / 3, paint);
        }
    }
}
