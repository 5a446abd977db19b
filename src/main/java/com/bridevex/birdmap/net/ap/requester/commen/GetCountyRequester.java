/*
 * Asks for county entries declared as CountyBean, optionally narrowed by a city area code sent as
 * a URL parameter. The Void content type means serialize has nothing to write.
 */
package com.bridevex.birdmap.net.ap.requester.commen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.BaseJsonArrayResultAprequester;
import com.bridevex.birdmap.net.ap.dataentry.commen.CountyBean;

import java.io.IOException;
import java.util.Map;

public class GetCountyRequester extends BaseJsonArrayResultAprequester<Void,CountyBean>{

	private String mCityAdCode;

	@NonNull
	@Override
	public Class getResultType() {
		return CountyBean.class;
	}

	public GetCountyRequester(Context ctx,String cityAdCode) {
		super(ctx);
		mCityAdCode = cityAdCode;
	}

	@Override
	protected Map<String, String> getUrlParam() {
		Map<String,String> p = super.getUrlParam();
		// A null or blank code leaves cityAdCode out of the parameters.
		if (!StringUtils.isBlank((CharSequence) mCityAdCode)) {
			p.put("cityAdCode", mCityAdCode);
		}
		return p;
	}

	@Override
	protected String getFunction() {
		return "get_county";
	}

	@Override
	protected String getType() {
		return "commen";
	}

	@Override
	protected String serialize(Void content) throws IOException {
		// With Void content there is no body, so null is returned.
		return null;
	}
}
