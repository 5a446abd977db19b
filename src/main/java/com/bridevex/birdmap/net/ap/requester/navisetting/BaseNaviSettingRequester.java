/*
 * Abstract base for navigation-setting GET requests with JSON results. It fixes the request type
 * to NaviSettingDataEntry.AP_REQUEST_TYPE, so subclasses supply only the function and result type.
 */
package com.bridevex.birdmap.net.ap.requester.navisetting;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingDataEntry;

public abstract class BaseNaviSettingRequester<TInput> extends BaseJsonResultApGetRequester<TInput>{


    public BaseNaviSettingRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return NaviSettingDataEntry.AP_REQUEST_TYPE;
    }
}
