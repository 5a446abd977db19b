/*
 * Draws a fixed red drop shape: a filled path made of two quadratic curves through one shared
 * control point, linking two stick points to two drag points, plus two separate circles. All
 * coordinates are px values fixed when the fields are set, and nothing in the class changes them.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MessageDotView extends View{
    private Paint paint;
    /**
     * The path runs from stick[0] to drag[0] through the control point, straight to drag[1], then
     * back to stick[1]; the default fill style closes it to stick[0].
     */
    PointF[] mStickPoints = new PointF[]{new PointF(250, 250), new PointF(250, 350)};
    PointF[] mDragPoints = new PointF[]{new PointF(50, 250), new PointF(50, 350)};;
    PointF mControlPoint = new PointF(150, 300);

    /**
     * The circle centres and radii are independent of the path points; for example, the drag
     * circle sits at (90,90) while the path spans x 50 to 250.
     */
    PointF mDragCenter = new PointF(90,90);
    float mDragRadius = 16f;


  PointF mStickPoint = new PointF(150,150);
  float mStickRadius = 12f;


    public MessageDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MessageDotView(Context context) {
        this(context, null);
    }


    public MessageDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.moveTo(mStickPoints[0].x,mStickPoints[0].y);
        path.quadTo(mControlPoint.x,mControlPoint.y,mDragPoints[0].x,mDragPoints[0].y);

        path.lineTo(mDragPoints[1].x,mDragPoints[1].y);
        path.quadTo(mControlPoint.x,mControlPoint.y,mStickPoints[1].x,mStickPoints[1].y);
        canvas.drawPath(path,paint);
        canvas.drawCircle(mDragCenter.x,mDragCenter.y,mDragRadius,paint);
        canvas.drawCircle(mStickPoint.x,mStickPoint.y,mStickRadius,paint);

    }
}
