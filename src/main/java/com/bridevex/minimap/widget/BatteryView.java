/*
 * Draws a battery icon from three shapes: a level fill, an outline and a terminal cap. Its state
 * is a fill fraction, an outline colour and a charging flag. Each setter calls postInvalidate,
 * which triggers onDraw.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
	
    /**
     * Fraction from 0 to 1; the fill width scales by it.
     */
    private float percent = 1;
    private int mColor = Color.BLACK;
    
	private boolean mIsCharge;
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 创建画笔
        Paint paint = new Paint();
        Paint framePaint = new Paint();
        Paint headPaint = new Paint();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if(mIsCharge){
        	 paint.setColor(Color.GREEN);
        }else{
        	// Below the charging case, 0.3 is the cutoff: setProgress(30) gives 0.3, which is not
        	// greater than 0.3f, so it draws red.
        	if (percent>0.3f)
            	paint.setColor(mColor);
            else
                 paint.setColor(Color.RED);
        }
        
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(mColor);
        
        headPaint.setAntiAlias(true);
        headPaint.setStyle(Paint.Style.FILL);
        headPaint.setColor(mColor);

        // 绘制电池
        int width = this.getWidth() - 4;
        int height = this.getHeight() - 4;
        
        float pc = width - 10;
        pc = pc * percent;
        
        RectF rect = new RectF(5, 5, pc, height - 1);//设置矩形
        RectF frameRect = new RectF(1, 1, width - 6 - 1, height + 4 - 1);//设置矩形
        RectF headRect = new RectF(width - 8, (this.getHeight()/2)-8, width, (this.getHeight()/2)+8);//设置矩形
        canvas.drawRect(rect, paint);//绘制矩形
        canvas.drawRoundRect(frameRect, 5, 5, framePaint);
        canvas.drawRoundRect(headRect, 5, 5, headPaint);
        
    }

    public synchronized void setProgress(int n) {
        // For example, 45 becomes 0.45.
        percent = (float) (n / 100.00);
        // postInvalidate lets this be called off the UI thread.
        this.postInvalidate();
    }
    
    public void setBatteryColor(int color) {
        this.mColor = color;
        this.postInvalidate();
    }
    
    public synchronized void setChargeStatus(boolean isCharge){
    	this.mIsCharge = isCharge;
    	 this.postInvalidate();
    }
}
