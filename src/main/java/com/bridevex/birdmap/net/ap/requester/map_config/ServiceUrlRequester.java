/*
 * Posts a map-center point, a location point and a URL type, and reads back a url and a data
 * string. Each coordinate goes through getGeoSecretParam before it is posted, and
 * deserializeResult builds the result bean field by field from the reply JSON.
 */
package com.bridevex.birdmap.net.ap.requester.map_config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.dataentry.map_config.ServiceUrlPostContent;
import com.bridevex.birdmap.net.ap.dataentry.map_config.ServiceUrlResultBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a service URL for a type. It extends the plain JSON object base, so it repeats the
 * jalnovio_config type itself.
 */
public class ServiceUrlRequester
        extends BasePostJsonResultJsonApRequester<ServiceUrlPostContent,ServiceUrlResultBean>{
    String mUrlType = null;
    LatLng mMapCenter = null;
    LatLng mLocPoint = null;
    public ServiceUrlRequester(Context context,String type,LatLng mapCenter,LatLng locPoint) {
        super(context);
        mUrlType = type;
        mMapCenter = mapCenter;
        mLocPoint = locPoint;
    }

    @Override
    protected ServiceUrlPostContent getPostContent() {

        // Each coordinate stays an empty string when its point is null, so a missing map center or
        // location still gives a post body with all four fields.
        String map_center_lon = "";
        String map_center_lat = "";
        String loc_point_lon = "";
        String loc_point_lat = "";
        if(mMapCenter!=null){
            // The four values must reach ServiceUrlPostContent in the order center lon, center
            // lat, point lon, point lat, as the constructor call below passes them.
            map_center_lon = getGeoSecretParam(mMapCenter.longitude);
            map_center_lat = getGeoSecretParam(mMapCenter.latitude);
        }
        if(mLocPoint!=null){
            loc_point_lon = getGeoSecretParam(mLocPoint.longitude);
            loc_point_lat = getGeoSecretParam(mLocPoint.latitude);
        }
        return new ServiceUrlPostContent(map_center_lon,map_center_lat,loc_point_lon,loc_point_lat,mUrlType);
    }


    @Override
    protected ServiceUrlResultBean deserializeResult(String responseData) throws IOException, JSONException {
        ServiceUrlResultBean bean = new ServiceUrlResultBean();
        // Both keys are required: getString throws JSONException when url or data is missing, so
        // the caller gets an error rather than a half-filled bean.
        JSONObject object = new JSONObject(responseData);
        bean.setUrl(object.getString("url"));
        bean.setData(object.getString("data"));

        return bean;
    }



    @Override
    @NonNull
    public Class getResultType() {
        return ServiceUrlResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "service_url";
    }

    @Override
    protected String getType() {
        return "jalnovio_config";
    }

}
