/*
 * Hosts a web fragment that loads a guide page bundled in the app's assets into the container
 * view.
 */
package com.bridevex.minimap.lead;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;

public class LeadActivity extends FragmentActivity {

	private static final String DEF_LEAD_URL = "file:///android_asset/lead/guide.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jalnovio_lead);
		// After recreation, the fragment manager restores the fragment already added, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.container, PoiWebFragment.newInstance(DEF_LEAD_URL, "", "no", true)).commit();
	}

}
