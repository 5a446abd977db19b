/*
 * Sends check_care_business with the current map position and maps the reply to CheckBean. The
 * constructor picks the coordinates once: from the switched city if one is set, or else from the
 * stored map-center settings. serialize then writes them as the JSON body.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.CheckBean;
import com.bridevex.dataset.dao.cityinfo.City;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRequester extends BaseRelationCareJsonRequester<String, CheckBean> {

    double mLng;
    double mLat;

    public CheckRequester(Context context) {
        super(context);
        City switchCity = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
        if (switchCity != null) {
            mLat = switchCity.getLatitude();
            mLng = switchCity.getLongitude();
        } else {
            // With no stored values, the defaults give lng 123.445575 and lat 41.80854. A stored
            // value that is not numeric makes parseDouble throw NumberFormatException from the
            // constructor.
            mLng = Double.parseDouble(AutoNaviSettingConfig.instance().getString("map_center_longitude", "123.445575"));
            mLat = Double.parseDouble(AutoNaviSettingConfig.instance().getString("map_center_latitude", "41.80854"));
        }
    }

    @Override
    protected String serialize(String tInput) throws IOException {
        JSONObject object = new JSONObject();
        try {
            object.put("lng", mLng + "");
            object.put("lat", mLat + "");
        } catch (JSONException e) {

        }
        return object.toString();
    }

    @NonNull
    @Override
    public Class getResultType() {
        return CheckBean.class;
    }

    @Override
    protected String getFunction() {
        return "check_care_business";
    }
}
