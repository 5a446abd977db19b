/*
 * Fetches the POIs of one dynamic map layer by its fid and turns them into WebPOI objects. The
 * base class gets its URL from DynamicLayerInfoUrlConfig, serialize builds the request body from
 * the fid, deserialize turns the JSON reply into an array, and getMapCenterInfo supplies the
 * switched city as centre information.
 */
package com.bridevex.birdmap.locversion.http;

import android.content.Context;

import com.bridevex.baselib.util.InputStreamHelper;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.birdmap.locversion.config.DynamicLayerInfoUrlConfig;
import com.bridevex.birdmap.locversion.data.JsonDataFactory;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicLayerDataRequester extends HttpTaskApLocVersion<String,WebPOI[]>{


    public DynamicLayerDataRequester(Context context,String tFid) {
        super(context, DynamicLayerInfoUrlConfig.instance().getConfig(),tFid);

    }

    @Override
    protected byte[] serialize(String equery) throws IOException {
        if (equery==null)
            return new byte[0];
        // A null fid gives an empty body; otherwise the body is "&fid=" followed by the
        // URL-encoded fid.
        return ("&fid=" + LocVersionHelper.urlEncode(equery)).getBytes();
    }






    @Override
    protected WebPOI[] deserialize(InputStream is) throws IOException {
        byte[] content = InputStreamHelper.readToEnd(is);
        // The bytes are decoded with the platform default charset.
        String strContent = new String(content);

        try {
            JSONObject jsonContent = new JSONObject(strContent);

            int errno = jsonContent.getInt("errno");
            // A nonzero errno stops parsing with a LocVerProtocolException that carries errno and
            // errstr; JSON errors below are wrapped in the same exception type.
            if (errno != 0){
                //判断误差
                String errStr = jsonContent.getString("errstr");
                throw new LocVerProtocolException("error:" + errno+",errStr:"+errStr);
            }
            JSONArray jsonPois = jsonContent.getJSONArray("poi");

            int poislength=jsonPois.length();
            // One WebPOI is built per element, in reply order, so a "poi" array of three objects
            // gives length 3 and an empty array gives length 0.
            WebPOI[] webpois=new WebPOI[poislength];
            for (int i=0;i<poislength;i++){
                webpois[i]= JsonDataFactory.buildDynamicPOI(jsonPois.getJSONObject(i));

            }

            return webpois;
        } catch (JSONException e) {
            throw new LocVerProtocolException("error:" + e.getMessage());
        }

    }
    @Override
    public String[] getMapCenterInfo() {

        // Seven slots, which CenterCityHelper fills from the currently switched city.
        String[] centerInfo = new String[7];
        CenterCityHelper.parseToCityInfoArray(SwitchedCurrentCityHelp.getInstance().getSwitchCity() ,centerInfo);
        return centerInfo;
    }




}
