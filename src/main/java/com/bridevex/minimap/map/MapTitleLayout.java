/*
 * Wraps a MineTitleBarLayout for a map screen. Each constructor finds or receives the bar, and
 * init makes this layout its back-click listener so pressing back finishes the activity. setTitle
 * and the visibility methods forward straight to the bar.
 */
package com.bridevex.minimap.map;

import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class MapTitleLayout extends MapLayout implements MineTitleBarLayout.OnBackClickListener
{
	MineTitleBarLayout mTitleView = null;

	public MapTitleLayout(BaseActivity activity, MapView mapView, Map map) {
		super(activity, mapView, map);
		// Looked up in the activity by the fixed titlebar id, unlike the other constructors.
		init((MineTitleBarLayout) activity.findViewById(R.id.titlebar));
	}

	public MapTitleLayout(BaseActivity activity, MapView mapView, Map map, View parent, int id) {
		super(activity, mapView, map);
		MineTitleBarLayout layout = (MineTitleBarLayout) parent.findViewById(id);
		init(layout);
	}

	public MapTitleLayout(BaseActivity activity, MapView mapView, Map map, MineTitleBarLayout mineTitleBarLayout) {
		super(activity, mapView, map);
		init(mineTitleBarLayout);
	}

	@Override
	public void onGoBack() {
		// Finishes the whole activity instead of popping a fragment.
		getActivity().finish();
	}

	public void setTitle(String title) {
		mTitleView.setTitleName(title);
	}

	@Override
	public void setVisible(int visibility) {
		mTitleView.setVisibility(visibility);
	}

	@Override
	public boolean isVisible() {
		return mTitleView.getVisibility() == View.VISIBLE;
	}

	private void init(MineTitleBarLayout mineTitleBarLayout) {
		mTitleView = mineTitleBarLayout;
		mTitleView.setOnBackClickListener(this);
	}
}
