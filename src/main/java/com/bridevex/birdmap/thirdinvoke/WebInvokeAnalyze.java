/*
 * Recognises a launch through the com.cmcc.cmrealnavi URI scheme whose type query parameter asks
 * for real-time navigation. In that case it builds a destination POI from the URI's latitude,
 * longtitude and name parameters. isInvoke and paseData apply the same scheme and type test, so
 * paseData only reaches IntentUtil for URIs that pass isInvoke.
 */
package com.bridevex.birdmap.thirdinvoke;

import android.content.Intent;
import android.net.Uri;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.intent.IntentUtil;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class WebInvokeAnalyze implements ThirdInvokePauseInterface {
    public static final String Param_Type = "type";
    public static final String TYPE_WEB_REALTIMENAVI = "realtimenavi";
    public static final String CMCCMAPSCHEME = "com.cmcc.cmrealnavi";

    @Override
    public POI paseData(BaseActivity activity) {
        POI param = null;
        if (activity != null && activity.getIntent() != null) {
            String invokeScheme = activity.getIntent().getScheme();
            if (invokeScheme != null && invokeScheme.equals(CMCCMAPSCHEME)) {
                Uri _uri = activity.getIntent().getData();
                //通过名称获取传递的值
                if (_uri != null) {
                    String type = _uri.getQueryParameter(Param_Type);
                    if (type != null) {
                        // Straight and curly single quotes are stripped and surrounding whitespace
                        // is trimmed before comparing. So a value of 'realtimenavi' in quotes
                        // still matches, while a different case such as RealTimeNavi does not.
                        String type_notag = type.replaceAll("\'|\u2018|\u2019|", "").trim();
                        if (type_notag.equals(TYPE_WEB_REALTIMENAVI)) {
                            //要求是实时导航
                            String latitudeStr = _uri.getQueryParameter("latitude");
                            // The query key is spelled longtitude, so a URI that sends longitude
                            // leaves this value null.
                            String longtitudeStr = _uri.getQueryParameter("longtitude");
                            String name = _uri.getQueryParameter("name");
                            param = IntentUtil.paraseCmccPOI(latitudeStr, longtitudeStr, name, true);
                        }
                    }
                }
            }
        }
        return param;
    }

    public static boolean isInvoke(BaseActivity activity) {
        if (activity != null && activity.getIntent() != null) {
            boolean status = false;
            Intent intent = activity.getIntent();
            String invokeScheme = intent.getScheme();
            if (invokeScheme != null && invokeScheme.equals(CMCCMAPSCHEME)) {
                Uri _uri = intent.getData();
                //通过名称获取传递的值
                if (_uri != null) {
                    String type = _uri.getQueryParameter(Param_Type);
                    // A missing scheme, data or type parameter ends with false.
                    if (type != null)
                        return type.replaceAll("\'|\u2018|\u2019|", "").trim().equals(TYPE_WEB_REALTIMENAVI);
                    else
                        status = false;
                }
            }
            return status;
        } else
            return false;
    }


}
