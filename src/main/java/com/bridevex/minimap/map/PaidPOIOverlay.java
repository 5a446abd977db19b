/*
 * Adds a paid-data flag to WebPOIOverlay: notifyPaidChanged stores the new value through
 * setIsPaid, isPaid reads it back, and the constructor passes everything to the superclass.
 */
package com.bridevex.minimap.map;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class PaidPOIOverlay extends WebPOIOverlay {

	private boolean isPaid; // 是否是收费数据
	
	
	public PaidPOIOverlay( BaseActivity context, MapView mapView, Map map) {
		super( context, mapView, map);
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setIsPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}
	public void notifyPaidChanged(boolean isPaid) {
		setIsPaid(isPaid);
	}
}
