/*
 * Draws a map scale bar: a horizontal line with end ticks and a label above it, sized from the map
 * camera's current zoom. Padding, bar height and font size are given in dp, and init turns them
 * into pixels once per constructor. setMap and setDock choose the map and the corner to draw in.
 * Each draw recomputes the length and the label and stores the label, so getZoomDes returns the
 * last one drawn, which is null before the first draw with a map.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.util.AttributeSet;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.bridevex.minimap.map.ScaleLine;
import com.bridevex.minimap.util.ResUtil;

/**
 * 比例尺 ExtendView
 *
 */

public class ScaleLineView extends View {
    /**
     * These three hold dp values until init converts them to pixels. Every constructor runs init
     * exactly once.
     */
    private int xpadding = 1;
    private int scaleheight = 8;
    private int fontsize = 14;
    private Map mMap = null;
    private boolean mIsLeft = true;
    private boolean mIsBottom = true;
    private String zoomDes ;

    public ScaleLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Uses the pixel values from init: label height plus bar height plus the 5 px gap that
     * paintScaleLine leaves between them.
     */
    public int getMinHeight(){
        return  this.scaleheight + this.fontsize + 5;
    }
    /**
     * Only read while drawing, so a new dock shows on the next redraw.
     */
    public void setDock(boolean isLeft,boolean isBottom){
        mIsLeft = isLeft;
        mIsBottom = isBottom;
    }

    public ScaleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        xpadding = ResUtil.dipToPixel(ctx, xpadding);
        scaleheight = ResUtil.dipToPixel(ctx, scaleheight);
        fontsize = ResUtil.dipToPixel(ctx, fontsize);
    }

    public void setMap(Map map) {
        mMap = map;
    }

    /**
     * init runs before the map is stored, so the sizes are in pixels before any draw.
     */
    public ScaleLineView(Context context, Map map) {
        super(context);
        init(context);
        mMap = map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paintScaleLine(canvas);
        super.onDraw(canvas);
    }

    public String getZoomDes(){
        return zoomDes;
    }
    protected void paintScaleLine(Canvas canvas) {
        if (mMap == null) {
            return;
        }
        // A zoom of exactly 0 draws nothing and leaves the previous label in zoomDes.
        float zoom = mMap.getCameraPosition().zoom;
        if (zoom == 0) {
            return;
        }
        // The integer level picks the ScaleLine entry (level − 1), and the fractional part of the
        // zoom stretches the bar.
        int zoomLevel = (int) zoom;
        int height = getHeight();
        int ext = getWidth();
        // The table length is doubled, converted from dp to px, then multiplied by (zoom + 1 −
        // level), which is 1 plus the fraction. Example: at zoom 12.5 the level is 12, entry 11 is
        // used and the factor is 1.5, so the bar is 3 times the table value in dp.
        int length = ScaleLine.getLength(zoomLevel - 1) << 1;// 左移n位相当于乘以2的n次方
        length = (int) (ResUtil.dipToPixel(getContext(), length) * (  mMap.getCameraPosition().zoom + 1 - zoomLevel));
        zoomDes = ScaleLine.getDesc(zoomLevel - 1);
        Paint paint = new Paint();
        paint.setTextSize(fontsize);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        int tlength = (int) paint.measureText(zoomDes);
        int xsta = xpadding;
        int xend = xpadding + length;
        // By default the bar sits scaleheight px above the bottom edge.
        int ysta =  height - scaleheight ;
        // When docked right, the bar ends xpadding px from the right edge.
        if(mIsLeft == false){
            xsta = ext - length - xpadding;
            xend = xsta + length;
        }

        if(mIsBottom == false){
            // For top docking the text baseline sits fontsize below the top, and the bar 5 px under it.
            ysta =  fontsize + 5 ;
        }


        // The label is centred over the bar. A label wider than the bar starts left of xsta.
        int texx = xsta + ((length - tlength) >> 1);
        int texy = ysta - 5;
        float edwid = 1.0f;
        float larwid = 2.0f;
        // The label is drawn four times in white, each shifted 1 px in one direction, then once in
        // black on top, which gives it a white outline.
        canvas.drawText(zoomDes, texx - 1, texy, paint);
        canvas.drawText(zoomDes, texx + 1, texy, paint);
        canvas.drawText(zoomDes, texx, texy - 1, paint);
        canvas.drawText(zoomDes, texx, texy + 1, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(zoomDes, texx, texy, paint);
        // The bar and the ticks are drawn the same way: four white copies at ±1 px offsets with a
        // 2 px stroke, then one black copy at the centre.
        paint.setStrokeWidth(larwid);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Cap.SQUARE);
        canvas.drawLine(xsta - edwid, ysta - larwid - edwid, xsta - edwid, ysta + larwid - edwid, paint);
        canvas.drawLine(xend - edwid, ysta - larwid - edwid, xend - edwid, ysta + larwid - edwid, paint);
        canvas.drawLine(xsta - edwid, ysta - edwid, xend - edwid, ysta - edwid, paint);

        canvas.drawLine(xsta - edwid, ysta - larwid + edwid, xsta - edwid, ysta + larwid + edwid, paint);
        canvas.drawLine(xend - edwid, ysta - larwid + edwid, xend - edwid, ysta + larwid + edwid, paint);
        canvas.drawLine(xsta - edwid, ysta + edwid, xend - edwid, ysta + edwid, paint);

        canvas.drawLine(xsta + edwid, ysta - larwid - edwid, xsta + edwid, ysta + larwid - edwid, paint);
        canvas.drawLine(xend + edwid, ysta - larwid - edwid, xend + edwid, ysta + larwid - edwid, paint);
        canvas.drawLine(xsta + edwid, ysta - edwid, xend + edwid, ysta + -edwid, paint);

        canvas.drawLine(xsta + edwid, ysta - larwid + edwid, xsta + edwid, ysta + larwid + edwid, paint);
        canvas.drawLine(xend + edwid, ysta - larwid + edwid, xend + edwid, ysta + larwid + edwid, paint);
        canvas.drawLine(xsta + edwid, ysta + edwid, xend + edwid, ysta + +edwid, paint);

        paint.setColor(Color.BLACK);
        // The black ticks reach 2 px above and below the bar.
        canvas.drawLine(xsta, ysta - 2 * edwid, xsta, ysta + 2 * edwid, paint);
        canvas.drawLine(xend, ysta - 2 * edwid, xend, ysta + 2 * edwid, paint);
        canvas.drawLine(xsta, ysta, xend, ysta, paint);
    }
}
