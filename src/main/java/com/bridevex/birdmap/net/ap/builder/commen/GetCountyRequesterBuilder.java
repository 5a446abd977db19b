/*
 * Holds a city adcode and passes it, with the context, to a GetCountyRequester in build().
 */
package com.bridevex.birdmap.net.ap.builder.commen;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.commen.GetCountyRequester;

//根据指定的cityadcode，获取下面的县的信息
public class GetCountyRequesterBuilder extends BaseApRequesterBuilder<GetCountyRequester> {
    /**
     * Null by default and passed on as is, so calling build() before setCityAdCode sends a null
     * code.
     */
    private String mCityAdCode = null;

    public GetCountyRequesterBuilder(Context context){
        super(context);
    }

    public GetCountyRequesterBuilder setCityAdCode(String cityAdCode) {
        this.mCityAdCode = cityAdCode;
        return this;
    }
    @Override
    public GetCountyRequester build() {
        return new GetCountyRequester(mContext, mCityAdCode);
    }
}
