/*
 * Draws a selection marker centred in the view: a translucent blue disc of radius mRadius with a
 * more opaque outline, plus a 10 px blue dot ringed in white at the centre. setRadius resizes the
 * disc.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bridevex.birdmap.R;

public class SelectCircleView extends View {

    private Paint paint;

    /**
     * Disc radius in pixels, 150 until setRadius is called; it is not tied to the view size.
     */
    float mRadius = 150;

    public SelectCircleView(Context context) {
        this(context, null);
    }

    public SelectCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = getWidth() / 2;
        int y = getHeight() / 2;

        // One Paint serves every circle, so colour, style and stroke width are set again before
        // each draw.
        paint.setColor(Color.argb(75, 131, 182, 222));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, mRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(225, 131, 182, 222));
        paint.setStrokeWidth(1);
        canvas.drawCircle(x, y, mRadius, paint);

        // Dot and ring radius stays 10 whatever mRadius is.
        paint.setColor(getResources().getColor(R.color.relationcare_blue));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, 10, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawCircle(x, y, 10, paint);


        super.onDraw(canvas);
    }

    public void setRadius(float r){
        this.mRadius = r;
        // postInvalidate lets setRadius be called from a non-UI thread.
        postInvalidate();
    }
}
