/*
 * Draws a progress ring sized to the shorter side of the view: first a full light grey circle,
 * then an orange arc from the top for the clamped progress, then the rounded value as text in the
 * centre.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring chart of a scenic spot's popularity: a grey ring with an orange arc for the current
 * progress (0 to 100) and the value as text in the middle.
 */
public class HotChartView extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private double mProgress;

    public HotChartView(Context context) {
        this(context, null);
    }

    public HotChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#FF8800"));
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setCurrentProgress(double progress) {
        // Example: 120 becomes 100, and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        mRingPaint.setStrokeWidth(stroke);
        // The oval is inset by one stroke width so the thick stroke stays inside the view; a 200
        // px view gives a stroke of 20 and an oval from 20 to 180.
        mOval.set(stroke, stroke, size - stroke, size - stroke);
        mRingPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#FF8800"));
        // Starts at the top (-90 degrees) and sweeps 3.6 degrees per percent, so 50 draws half the
        // ring.
        canvas.drawArc(mOval, -90, (float) (mProgress * 3.6), false, mRingPaint);
        mTextPaint.setTextSize(size / 4f);
        // Shows 49.6 as 50; the baseline is moved down by a twelfth of the size so the text sits
        // near the middle.
        canvas.drawText(String.valueOf((int) Math.round(mProgress)), size / 2f, size / 2f + size / 12f, mTextPaint);
    }
}
