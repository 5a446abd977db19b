/*
 * A horizontal traffic bar drawn directly on the canvas. updateMapTraffic copies the segment list
 * and requests a redraw, and onDraw splits the width by segment length into colored rectangles
 * from left to right.
 */
package com.bridevex.navi.naviwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obnofen.api.navi.model.MapTrafficStatus;
import com.bridevex.minimap.route.RouteHelper;

import java.util.ArrayList;
import java.util.List;

public class SimpleTmcBarView extends View {


    public SimpleTmcBarView(Context context) {
        super(context);
    }

    public SimpleTmcBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleTmcBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SimpleTmcBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    List<MapTrafficStatus> mMapTrafficStatuses = new ArrayList<>();

    /**
     * A null list is ignored and the previous segments stay; otherwise the list is copied, so
     * later changes to the caller's list are not drawn.
     */
    public void updateMapTraffic(List<MapTrafficStatus> routeTmc){
        if(routeTmc == null){
            return;
        }
        mMapTrafficStatuses.clear();
        mMapTrafficStatuses.addAll(routeTmc);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int sumDis = 0;
        for (MapTrafficStatus trafficStatus : mMapTrafficStatuses){
            sumDis += trafficStatus.getLength();
        }
        int startX = 0;
        // Widths are proportional to length: width 300 with lengths 1 and 2 gives 100 and 200 px.
        // An empty list draws nothing.
        for (MapTrafficStatus trafficStatus : mMapTrafficStatuses){
            float distanceWidth = width * ((float)trafficStatus.getLength() / sumDis);
            int nfraction = (int)(distanceWidth * 10) % 10;
            int ntotalPixel = (int) distanceWidth;

            if (nfraction >= 5){
                ntotalPixel+=1;
            }
            if (ntotalPixel<=0){
                ntotalPixel +=1;
            }
            int color = RouteHelper.convertTmcStatusToColor(trafficStatus.getStatus());

            Paint paint = new Paint();
            paint.setColor(color);

            // The rectangle uses the exact float width, while startX advances by the width rounded
            // half up and set to at least 1 px, so even a tiny segment moves the next one along.
            canvas.drawRect(startX, 0, startX + distanceWidth, height, paint);
            startX += ntotalPixel;

        }
    }

}
