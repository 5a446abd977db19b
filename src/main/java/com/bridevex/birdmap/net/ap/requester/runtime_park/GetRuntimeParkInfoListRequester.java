/*
 * Requests details for several parks at once from the get_park_detail_list function, and
 * RuntimeParkRequester turns the response's result array into a list of RuntimeParkBean.
 */
package com.bridevex.birdmap.net.ap.requester.runtime_park;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;

import java.util.Map;

public class GetRuntimeParkInfoListRequester extends RuntimeParkRequester {

    String[] pkIDList;
    String cityName;

    public GetRuntimeParkInfoListRequester(Context context, String[] parkIDList, String cityName) {
        super(context);
        this.pkIDList = parkIDList;
        this.cityName = cityName;
    }

    @Override
    protected String getFunction() {
        return "get_park_detail_list";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Starts from the parent's parameters and adds to them. A null city is sent as an empty
        // cityname, but a null ID array leaves parkidlist out entirely.
        Map<String, String> params = super.getUrlParam();

        params.put("cityname", cityName == null ? "" : cityName);

        if (pkIDList != null) {
            // The IDs are passed to StringUtils.joinArray with a comma separator to form one
            // parameter value.
            params.put("parkidlist", StringUtils.joinArray(pkIDList, ","));
        }

        params.put("flag", "1");

        return params;
    }
}
