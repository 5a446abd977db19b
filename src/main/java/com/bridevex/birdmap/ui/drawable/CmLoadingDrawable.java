/*
 * Draws a loading placeholder: fills its bounds with light grey, then strokes a three-quarter grey
 * ring centred in them, both at the alpha given to setAlpha.
 */
package com.bridevex.birdmap.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Placeholder shown while a picture loads: a light grey area with a grey loading arc in the middle.
 */
public class CmLoadingDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAlpha = 0xFF;

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        // Set again after setColor, which replaces the paint's alpha with the colour's own.
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(b, mPaint);
        // The ring's radius is an eighth of the shorter side and its stroke a quarter of that:
        // 200x120 bounds give radius 15 and stroke 3.75.
        float r = Math.min(b.width(), b.height()) / 8f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r / 4);
        mPaint.setColor(Color.GRAY);
        mPaint.setAlpha(mAlpha);
        // The arc starts at the top (-90 degrees) and sweeps 270 degrees clockwise, leaving a
        // quarter open.
        canvas.drawArc(new RectF(b.exactCenterX() - r, b.exactCenterY() - r, b.exactCenterX() + r, b.exactCenterY() + r),
                -90, 270, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
