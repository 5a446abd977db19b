/*
 * Draws a drag-to-dismiss badge from two points: mStickCenter stays at the badge's original centre
 * and mDragCenter follows the finger. initCenter must be called first to place both points. Each
 * touch then moves the drag point and redraws, and on release the listener learns whether the drop
 * was past mFarest. mOutOfRange latches once the distance exceeds mFarest and is cleared only by
 * initCenter, so a broken bridge stays gone even if the finger comes back.
 */
package com.bridevex.birdmap.widget.goo_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The "sticky" badge drawn while a count badge is dragged: a circle that stays where the badge was,
 * a circle with the number under the finger, and a bridge between them that thins as they part.
 * Past the range the bridge breaks; let go there and the badge disappears, let go inside and it
 * resets.
 */
public class GooView extends View {

    public interface OnDisappearListener {
        void onStart();

        void onDisappear(PointF point);

        void onReset(boolean isOutOfRange);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF mStickCenter = new PointF();
    private final PointF mDragCenter = new PointF();
    /**
     * Radius of the dragged circle, 10 dp; the sticky circle shrinks from this size.
     */
    private final float mRadius;
    /**
     * Distance of 80 dp past which the bridge breaks and a release counts as a disappear.
     */
    private final float mFarest;
    private boolean mOutOfRange;
    private String mNumber = "";
    private OnDisappearListener mListener;

    public GooView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 10 * density;
        mFarest = 80 * density;
        mPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
    }

    public void setOnDisappearListener(OnDisappearListener listener) {
        mListener = listener;
    }

    public void setNumber(String number) {
        mNumber = number == null ? "" : number;
    }

    /**
     * Places both circles on the badge's centre, in this view's coordinates.
     */
    public void initCenter(float x, float y) {
        mStickCenter.set(x, y);
        mDragCenter.set(x, y);
        mOutOfRange = false;
        invalidate();
    }

    private float distance() {
        return (float) Math.hypot(mDragCenter.x - mStickCenter.x, mDragCenter.y - mStickCenter.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = distance();
        if (!mOutOfRange) {
            // The sticky circle shrinks linearly with distance but never below a fifth of mRadius:
            // at d = 40 dp the factor is 1 - 40/80 = 0.5 (5 dp), and at 72 dp it would be 0.1 and
            // is held at 0.2 (2 dp).
            float stickRadius = mRadius * Math.max(0.2f, 1 - d / mFarest);
            canvas.drawCircle(mStickCenter.x, mStickCenter.y, stickRadius, mPaint);
            // At d = 0 there is no direction to build a normal from, so only the circles are
            // drawn.
            if (d > 0) {
                // (nx, ny) is the unit vector perpendicular to the line between the centres; for
                // stick (0,0) and drag (30,40), d = 50 gives (-0.8, 0.6). The midpoint (cx, cy) is
                // the control point of both curves, which pinches the bridge in its middle.
                float nx = -(mDragCenter.y - mStickCenter.y) / d, ny = (mDragCenter.x - mStickCenter.x) / d;
                float cx = (mStickCenter.x + mDragCenter.x) / 2, cy = (mStickCenter.y + mDragCenter.y) / 2;
                Path path = new Path();
                // The outline runs along one side from the sticky circle's edge to the dragged
                // circle's edge, straight across the dragged circle, and back along the other
                // side, so the width at each end equals that circle's diameter.
                path.moveTo(mStickCenter.x + nx * stickRadius, mStickCenter.y + ny * stickRadius);
                path.quadTo(cx, cy, mDragCenter.x + nx * mRadius, mDragCenter.y + ny * mRadius);
                path.lineTo(mDragCenter.x - nx * mRadius, mDragCenter.y - ny * mRadius);
                path.quadTo(cx, cy, mStickCenter.x - nx * stickRadius, mStickCenter.y - ny * stickRadius);
                path.close();
                canvas.drawPath(path, mPaint);
            }
        }
        canvas.drawCircle(mDragCenter.x, mDragCenter.y, mRadius, mPaint);
        // Lowering the baseline by a third of the text size roughly centres the digits on the
        // circle.
        canvas.drawText(mNumber, mDragCenter.x, mDragCenter.y + mTextPaint.getTextSize() / 3, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // DOWN is handled like MOVE, so the drag point jumps to the finger at once.
                mDragCenter.set(event.getX(), event.getY());
                if (distance() > mFarest) {
                    mOutOfRange = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    // Decided by the final distance, not by mOutOfRange: a drag that broke the
                    // bridge but came back inside goes to onReset with true.
                    if (distance() > mFarest) {
                        mListener.onDisappear(new PointF(mDragCenter.x, mDragCenter.y));
                    } else {
                        mListener.onReset(mOutOfRange);
                    }
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
