/*
 * Compound zoom control that inflates a two-button layout into this LinearLayout and forwards
 * zoom-in and zoom-out taps to one OnZoomClickListener. Long-click listeners, enabled states and
 * dark-mode backgrounds go to the inner buttons, not to the container.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

public class ZoomView extends LinearLayout implements View.OnClickListener
{
    private View mZoomIn = null;
    private View mZoomOut = null;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnZoomClickListener mOnZoomClickListener = null;

    public ZoomView(Context context)
    {
        super(context);
        init(context);
    }

    public ZoomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onClick(View v)
    {
        if(mOnZoomClickListener != null)
        {
            // Dispatches by button id; clicks from any other view do nothing.
            switch(v.getId())
            {
                case R.id.btn_zoomin:
                    mOnZoomClickListener.onZoomIn();
                    break;
                case R.id.btn_zoomout:
                    mOnZoomClickListener.onZoomOut();
                    break;
            }
        }
    }

    private void init(Context context)
    {
        View parent = LayoutInflater.from(context).inflate(R.layout.show_map_zoom,this, true);
        mZoomIn = parent.findViewById(R.id.btn_zoomin);
        mZoomOut = parent.findViewById(R.id.btn_zoomout);
        initOnClickListener();
    }


    private void initOnClickListener()
    {
        mZoomIn.setOnClickListener(this);
        mZoomOut.setOnClickListener(this);
    }

    /**
     * Overridden so a long-click listener lands on both buttons; the container itself gets none.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l)
    {
        mZoomIn.setOnLongClickListener(l);
        mZoomOut.setOnLongClickListener(l);
    }


    /**
     * Each button can be enabled on its own, such as turning off zoom-in at a limit while zoom-out
     * stays active.
     */
    public void setZoomInEnable(boolean enable)
    {
        mZoomIn.setEnabled(enable);
    }

    public void setZoomOutEnable(boolean enable)
    {
        mZoomOut.setEnabled(enable);
    }

    public void setOnZoomClickListener(OnZoomClickListener l)
    {
        mOnZoomClickListener = l;
    }

    public interface OnZoomClickListener
    {
        void onZoomIn();

        void onZoomOut();
    }

	/**
	 * Swaps both buttons' backgrounds between the dark and the normal drawables; their enabled
	 * state is left unchanged.
	 */
	public void setDarkMode(boolean dark) {
		mZoomIn.setBackgroundResource(dark ? R.drawable.icon_zoomin_dark : R.drawable.zoomin);
		mZoomOut.setBackgroundResource(dark ? R.drawable.icon_zoomout_dark : R.drawable.zoomout);
	}
}
