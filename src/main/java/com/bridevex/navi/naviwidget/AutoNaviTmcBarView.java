/*
 * Draws a vertical traffic bar for a route. Each traffic-status segment becomes a solid strip
 * whose height is its share of the total length, and the strips are stacked into one bitmap shown
 * behind a background image scaled to the same height. update builds the strips, mergeBitmap
 * stacks them and grays part of the bar, and settmcBarHeight rescales both layers through
 * refreshBitmap. A car marker is placed by setCarPosition, and onLayout and switchMode apply that
 * position again, pinning the car to the bottom when no position is set or preview mode is off.
 * Each replaced bitmap is recycled after its successor is set on the view.
 */
package com.bridevex.navi.naviwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.api.navi.model.MapTrafficStatus;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.route.RouteHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoNaviTmcBarView extends LinearLayout {

    private boolean islandScape = false;
    int tmclandWidth;
    int tmcHeight;
    int tmcWidth;

    Bitmap tmcBitmap;
    Bitmap tmcscaledBg;
    Bitmap tmcLandscaledBg;

    private final View mCar;
    private int mCarPositionY;
    Bitmap tmcBarBg;
    int ntmcbmpW;
    /**
     * Bar height in pixels for both layers; stays 600 until settmcBarHeight is given a value of at
     * least 50.
     */
    int mtmcbarHeight = 600;
    /**
     * Sum of the rounded strip heights from the last update; rounding can make it differ from
     * mtmcbarHeight by a few pixels.
     */
    int mtmcbarRealHeight;
    /**
     * Preview flag set by switchMode; when false the car is kept at the bottom of the bar.
     */
    private boolean mIsAllShow = true;

    int tmcLandHeight;

    /**
     * Strips built by update in top-to-bottom order; mergeBitmap recycles each one after drawing
     * it, so they are only usable between those two steps.
     */
    private ArrayList<Bitmap> tmcBarArray = new ArrayList<>();

    private ImageView mFrontImage;
    private ImageView mBackImge;

    public AutoNaviTmcBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tmcbarlayout, this);
        mFrontImage =  (ImageView)findViewById(R.id.tmcbar_FrontBmp);
        mBackImge = (ImageView)findViewById(R.id.tmcbar_BackBmp);
        mCar = findViewById(R.id.car);

        tmcBarBg = BitmapFactory.decodeResource(getResources(), R.drawable.tmc_bar_body_bg);
        tmcWidth = tmclandWidth = tmcBarBg.getWidth();
        tmcHeight = tmcBarBg.getHeight();

        // Traffic strips are one third as wide as the background image.
        ntmcbmpW = (tmcWidth) / 3;

    }


    /**
     * Replaces the back image with a solid green bar of the given height and strip width, without
     * touching tmcBitmap.
     */
    public void setDefaultColor(int nheight){

        Bitmap bitmap = Bitmap.createBitmap(ntmcbmpW, nheight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0, 197, 12));
        mBackImge.setImageBitmap(bitmap);
    }

    public void settmcBarHeight(int newHeight){
        // Heights under 50 px are ignored and the current bitmaps are kept.
        if (newHeight < 50) {
            return;
        }

        this.mtmcbarHeight = newHeight;

        refreshBitmap();
    }
    private Bitmap dependColorCreateBitmap(int nbmpWidth, int nbmpHeight, int color) {

        Bitmap b = Bitmap.createBitmap(nbmpWidth, nbmpHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);
        canvas.drawColor(color);

        return b;
    }

    /**
     * Rescales the background to mtmcbarHeight and, if a traffic bitmap exists, stretches it to
     * the same height and recycles the old one. Each new bitmap is set on its view before the old
     * one is recycled, so the view never holds a recycled bitmap.
     */
    private void refreshBitmap(){
        if (!islandScape){
            Bitmap theScaledBI = Bitmap.createScaledBitmap(tmcBarBg, tmcBarBg.getWidth(), mtmcbarHeight, true);
            mFrontImage.setImageBitmap(theScaledBI);
            if (tmcscaledBg != null)
                tmcscaledBg.recycle();
            tmcscaledBg = theScaledBI;
        } else {
            Bitmap theScaledBI = Bitmap.createScaledBitmap(tmcBarBg, tmcBarBg.getWidth(), mtmcbarHeight, true);
            mFrontImage.setImageBitmap(theScaledBI);
            if (tmcLandscaledBg != null)
                tmcLandscaledBg.recycle();
            tmcLandscaledBg = theScaledBI;
        }

        if (tmcBitmap != null)
        {
            Bitmap theScaledBI = Bitmap.createScaledBitmap(tmcBitmap, tmcBitmap.getWidth(), mtmcbarHeight, true);
            mBackImge.setImageBitmap(theScaledBI);
            tmcBitmap.recycle();
            tmcBitmap = theScaledBI;
        }


    }

    /**
     * Stacks the strips from y = 0 downward into one bitmap that is ntmcbmpW by mtmcbarHeight,
     * then paints gray over the lower (1 − ratio) share, starting half a car height below ratio ×
     * height. Example: height 600 and ratio 0.25 give a 450 px gray block from y = 150 plus half
     * the car height. A ratio of 1 or more draws no gray.
     */
    private Bitmap mergeBitmap(float ratio) {

        Bitmap b = Bitmap.createBitmap(ntmcbmpW, mtmcbarHeight, Bitmap.Config.ARGB_8888);
        if (b != null) {
            Canvas canvas = new Canvas(b);
            int curHeight = 0;
            for (Bitmap bmp : tmcBarArray){
                canvas.drawBitmap(bmp, 0, curHeight, null);
                curHeight += bmp.getHeight();
                bmp.recycle();
            }
            int passed30Height = (int) (mtmcbarHeight * (1.0F - ratio));
            if (passed30Height>0){
                Bitmap b2 = dependColorCreateBitmap(ntmcbmpW, passed30Height, Color.rgb(169, 169, 169));
                canvas.drawBitmap(b2, 0, mtmcbarHeight * ratio + (mCar != null ? mCar.getHeight()/2 : 0), null);
            }
        }
        return b;
    }

    boolean mbIsCreate = false;

    public boolean isCreated(){
        return mbIsCreate;
    }

    /**
     * A null or empty list clears the strips and returns without changing what is shown. Otherwise
     * strip heights are split by segment length, merged with the given ratio, and the background
     * is rescaled to match.
     */
    public void update(List<MapTrafficStatus> tmcbar, float ratio){
        if (tmcBarArray != null){
            tmcBarArray.clear();
        }

        if (tmcbar == null || tmcbar.isEmpty()){
            return ;
        }

        int sumDis = 0;
        for (MapTrafficStatus trafficStatus : tmcbar){
            sumDis += trafficStatus.getLength();
        }

        mtmcbarRealHeight = 0;
        // Walks the list backwards, so the last segment ends up at the top of the bar and the
        // first at the bottom.
        for (int i = tmcbar.size() - 1; i >= 0; i--){
            MapTrafficStatus tmcWay = tmcbar.get(i);
            float nsecHeight = mtmcbarHeight * ((float)tmcWay.getLength() / sumDis);
            // First decimal digit of the height, used to round half up: 33.46 gives 334 % 10 = 4
            // and stays 33, while 33.5 gives 5 and becomes 34.
            int nfraction = (int)(nsecHeight * 10) % 10;

            int ntotalPixel = (int) nsecHeight;
            if (nfraction >= 5){
                ntotalPixel+=1;
            }
            // A segment shorter than half a pixel still gets a 1 px strip, so it stays visible.
            if (ntotalPixel<=0){
                ntotalPixel +=1;
            }

            int color = RouteHelper.convertTmcStatusToColor(tmcWay.getStatus());
            Bitmap bitmap = dependColorCreateBitmap(ntmcbmpW, ntotalPixel, color);
            tmcBarArray.add(bitmap);
            mtmcbarRealHeight += ntotalPixel;

        }



        // The isRecycled check keeps a bitmap from being recycled twice.
        if (tmcBitmap != null && !tmcBitmap.isRecycled()){
            tmcBitmap.recycle();
        }
        tmcBitmap = mergeBitmap(ratio);

        mBackImge.setImageBitmap(tmcBitmap);


        if (!islandScape){
            Bitmap theScaledBI = Bitmap.createScaledBitmap(tmcBarBg, tmcBarBg.getWidth(), mtmcbarHeight, true);
            mFrontImage.setImageBitmap(theScaledBI);
            if (tmcscaledBg != null)
                tmcscaledBg.recycle();
            tmcscaledBg = theScaledBI;
        } else {
            Bitmap theScaledBI = Bitmap.createScaledBitmap(tmcBarBg, tmcBarBg.getWidth(), mtmcbarHeight, true);
            mFrontImage.setImageBitmap(theScaledBI);
            if (tmcLandscaledBg != null)
                tmcLandscaledBg.recycle();
            tmcLandscaledBg = theScaledBI;
        }

        // Marks that a non-empty update has built the bar; read through isCreated.
        mbIsCreate = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // super.onLayout puts the car back at its layout position, so the chosen position is
        // applied again. The car goes to mCarPositionY when that is set and preview mode is on,
        // and to the bottom edge otherwise. A position of 0 counts as unset.
        if (mCarPositionY != 0 && mIsAllShow){
            mCar.layout((int) mCar.getX()
                    , mCarPositionY
                    , (int) mCar.getX() + mCar.getWidth()
                    , mCarPositionY + mCar.getHeight());
        } else {
            mCar.layout((int) mCar.getX()
                    , getMeasuredHeight() - mCar.getMeasuredHeight()
                    , (int) mCar.getX() + mCar.getWidth()
                    , getMeasuredHeight());
        }
    }

    /**
     * Places the car at ratio × measured height, clamped so the car fits inside the bar. Example:
     * height 600, car 40 and ratio 0.98 give 588, which leaves only 12 px, so the car moves to
     * 560. Negative results become 0.
     */
    public void setCarPosition(float ratio){
        mCar.setVisibility(VISIBLE);
        mCarPositionY = (int) (getMeasuredHeight() * ratio);
        if (getMeasuredHeight()-mCarPositionY < mCar.getHeight()){
            mCarPositionY = getMeasuredHeight() - mCar.getHeight();
        }
        if (mCarPositionY <= 0) {
            mCarPositionY = 0;
        }
        mCar.layout((int) mCar.getX()
                , mCarPositionY
                , (int) mCar.getX() + mCar.getWidth()
                , mCarPositionY + mCar.getHeight());
    }

    public void switchMode(boolean isPreviewMode){
        mIsAllShow = isPreviewMode;
        // Moves the car at once, by the same rule as onLayout.
        if (isPreviewMode && mCarPositionY != 0){
            mCar.layout((int) mCar.getX()
                    , mCarPositionY
                    , (int) mCar.getX() + mCar.getWidth()
                    , mCarPositionY + mCar.getHeight());
        } else {
            mCar.layout((int) mCar.getX()
                    , getMeasuredHeight() - mCar.getHeight()
                    , (int) mCar.getX() + mCar.getWidth()
                    , getMeasuredHeight());
        }
    }
}
