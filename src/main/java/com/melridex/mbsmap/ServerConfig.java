package com.melridex.mbsmap;

import com.bridevex.birdmap.R;

/**
 * Where the indoor map server is: the R.string.indoor_base_url setting.
 */
public class ServerConfig {

	public boolean isConfigured() {
		return AppEnv.getInstance().getContext() != null;
	}

	public String getServerUrl() {
		return AppEnv.getInstance().getContext().getString(R.string.indoor_base_url);
	}

	/** There is no second server. */
	public String getBackupUrl() {
		return null;
	}
}
