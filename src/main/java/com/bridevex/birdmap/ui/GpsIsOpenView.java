/*
 * A LinearLayout that inflates the gpsopen layout into itself and registers itself as the click
 * listener for its gps_cancel and gps_here text views, so their taps arrive in onClick keyed by
 * view id.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class GpsIsOpenView extends LinearLayout implements View.OnClickListener {

	private TextView mImgCancel;
	private TextView mImgHere;
	
	/**
	 * Holds the context given at construction, set in initialize.
	 */
	Context mContext;	
	
	public GpsIsOpenView(Context context, AttributeSet attr) {
		super(context, attr);
		mImgCancel = null;
		mImgHere = null;
		initialize(context);
	}

	public GpsIsOpenView(Context context) {
		super(context);
		mImgCancel = null;
		mImgHere = null;
		initialize(context);
	}

	public static final String BROADCAST_ACTION = "GpsIsOpenView";
	
	private void initialize(Context context) {
		mContext = context;
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout here and returns this view, which is
		// why the cast to LinearLayout holds.
		LinearLayout mView = (LinearLayout) inflater.inflate(R.layout.gpsopen, this);
		mImgCancel = (TextView) mView.findViewById(R.id.gps_cancel);
		mImgHere = (TextView) mView.findViewById(R.id.gps_here);
		mImgHere.setOnClickListener(this);
		mImgCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
	    case R.id.gps_cancel:
	    	break;		
		}
	}

}
