/*
 * Wraps a ScrollViewPager, inflated from a layout, and feeds it the image paths of a POI; a row of
 * tip points is cleared on each load. Item clicks, the current image index and resume/pause calls
 * go straight through to the pager. The host must forward its own onResume and onPause here so
 * that auto-scrolling stops while paused and the image position is restored afterwards.
 */
package com.bridevex.minimap.poidetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;

public class PoiDetailExtraImage extends FrameLayout {
    private Context mContext;
    private POI mPoi;
    ScrollViewPager mViewPager;
    private LinearLayout mPoitipPoints;
    View.OnClickListener mclicklisenter;

    public PoiDetailExtraImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PoiDetailExtraImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PoiDetailExtraImage(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.poidetail_extrahpager, this);
        mViewPager = (ScrollViewPager) findViewById(R.id.horizontalPager);
        mPoitipPoints = (LinearLayout) findViewById(R.id.poitip_point);
    }

    /**
     * A null poi is ignored and leaves the view as it was. A POI without image paths is given an
     * empty array, so the pager gets a non-null list from this method.
     */
    public void initpoi(POI poi) {
        if (poi != null) {
            mPoi = poi;
            String[] imgs = poi.getImgPaths();
            if (imgs == null) {
                imgs = new String[0];
            }
            mPoitipPoints.removeAllViews();
            mViewPager.setUrls(imgs);
            setVisibility(View.VISIBLE);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mclicklisenter = clickListener;
        mViewPager.setOnItemClickListener(clickListener);
    }

    public int getCurItemIndex() {
        return mViewPager.getCurItemIndex();
    }

    public void onResume() {
        mViewPager.onResume();
    }

    public void onPause() {
        mViewPager.onPause();
    }
}
