/*
 * Asks for city records declared as City, passing the caller's version as a URL parameter. The
 * Void content type means serialize has no body to write.
 */
package com.bridevex.birdmap.net.ap.requester.commen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonArrayResultAprequester;
import com.bridevex.dataset.dao.cityinfo.City;

import java.io.IOException;
import java.util.Map;

public class UpdateCityInfoRequester extends BaseJsonArrayResultAprequester<Void,City> {

	String mVersion = "";

	@Override
	@NonNull
	public Class getResultType() {
		return City.class;
	}

	public UpdateCityInfoRequester(Context ctx, String version) {
		super(ctx);
		mVersion = version;
	}

	@Override
	protected Map<String, String> getUrlParam() {
		Map<String,String> p = super.getUrlParam();
		// Always added, even when the version is empty, unlike the blank check in the county
		// request.
		p.put("version", mVersion);
		return p;
	}

	@Override
	protected String getFunction() {
		return "get_cityinfo";
	}

	@Override
	protected String getType() {
		return "andmap_app_config";
	}

	@Override
	protected String serialize(Void content) throws IOException {
		// With Void content there is no body, so null is returned.
		return null;
	}
}
