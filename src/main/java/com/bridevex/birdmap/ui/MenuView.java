/*
 * Bottom navigation strip that inflates four buttons and two indicator images into itself and
 * forwards each button tap to the matching method of one registered OnMenuNavigationListenner. The
 * host registers that listener with setMenuNavigationgListenner. It shows or hides the message dot
 * and the download-state image through the visibility setters, and can swap the download-state
 * image.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

public class MenuView extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives one call per tap, and the method that runs is chosen by the tapped button's view
	 * id.
	 */
	public interface OnMenuNavigationListenner {
		void onTrip();

		void onNavi();

		void onLocal();

		void onMine();
	}

	/**
	 * Null until setMenuNavigationgListenner is called; while it is null, every tap is ignored.
	 */
	private OnMenuNavigationListenner mMenuNavigationgListenner = null;

	private View mTripButton = null;
	private View mNaviButton = null;
	private View mLocalButton = null;
	private View mMineButton = null;
	private ImageView mMessagePoint = null;
	private ImageView mDownloadState = null;

	public MenuView(Context context) {
		super(context);
		init(context);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void onClick(View v) {
		if (mMenuNavigationgListenner == null) {
			return;
		}
		// Any id other than the four button ids falls through the switch without a callback.
		switch (v.getId()) {
		case R.id.btn_trip:
			mMenuNavigationgListenner.onTrip();
			break;
		case R.id.btn_navi:
			mMenuNavigationgListenner.onNavi();
			break;
		case R.id.btn_local:
			mMenuNavigationgListenner.onLocal();
			break;
		case R.id.btn_mine:
			mMenuNavigationgListenner.onMine();
			break;
		}
	}

	/**
	 * Inflating with attachToRoot true adds the layout's children to this view, so the lookups
	 * find them here. Listeners are wired only after all four button fields are assigned.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.menuview, this, true);
		mTripButton = view.findViewById(R.id.btn_trip);
		mNaviButton = view.findViewById(R.id.btn_navi);
		mLocalButton = view.findViewById(R.id.btn_local);
		mMineButton = view.findViewById(R.id.btn_mine);
		
		mMessagePoint = (ImageView) view.findViewById(R.id.notic_point);
		mDownloadState = (ImageView) view.findViewById(R.id.notic_downloadstate);
		initListenner();
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE, applied as given.
	 */
	public void setMessageNoticVisiblity(int visibile){
		mMessagePoint.setVisibility(visibile);
	}
	
	public void setDownloadNoticVisiblity(int visibile){
		mDownloadState.setVisibility(visibile);
	}
	
	public void setDownloadNoticImageView(int resourceId){
		mDownloadState.setImageResource(resourceId);
	}

	private void initListenner() {
		mTripButton.setOnClickListener(this);
		mNaviButton.setOnClickListener(this);
		mLocalButton.setOnClickListener(this);
		mMineButton.setOnClickListener(this);
	}

	public void setMenuNavigationgListenner(
			OnMenuNavigationListenner listenner) {
		mMenuNavigationgListenner = listenner;
	}
}
