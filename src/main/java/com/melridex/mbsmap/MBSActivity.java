package com.melridex.mbsmap;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the indoor map screens: sets up the indoor map's environment before the screen runs.
 */
public class MBSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppEnv.getInstance().init(this);
	}

	/** Tag by which the screen's listeners replace each other. */
	public int getClassTag() {
		return getClass().getName().hashCode();
	}
}
