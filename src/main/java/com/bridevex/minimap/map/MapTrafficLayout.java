/*
 * Ties a traffic switch to the map's traffic layer and to the stored traffic setting. Construction
 * applies the saved state to both map and switch; each later toggle updates the map, saves the
 * value and, when turned on, sends a query through the log update manager.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.log.LogUpdateManager;

public class MapTrafficLayout extends MapLayout implements
		CompoundButton.OnCheckedChangeListener {
	CompoundButton mSwitchTraffic = null;

	public MapTrafficLayout(FragmentActivity parent, MapView view, Map map,
			CompoundButton btn) {
		super(parent, view, map);
		init(btn);
	}
	
	private void init(CompoundButton btn) {
		mSwitchTraffic = btn;
		boolean traffictick = AutoNaviSettingConfig.instance().getTrafficState();
		mMap.setTrafficEnabled(traffictick);
		// The switch is checked before the listener is registered, so restoring the stored state
		// does not run onCheckedChanged, which would write the setting back and send a query.
		mSwitchTraffic.setChecked(traffictick);
		mSwitchTraffic.setOnCheckedChangeListener(this);
	}

	@Override
	public void setVisible(int visible) {
		mSwitchTraffic.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		return mSwitchTraffic.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mMap.setTrafficEnabled(isChecked);
		AutoNaviSettingConfig.instance().setTrafficState(isChecked);
		if (isChecked) {
			LogUpdateManager.sendTmcQuery(getActivity());
		}
	}
}
