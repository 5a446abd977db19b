/*
 * Base for requests that sign their URL. The constructor appends a timestamp as sn and the
 * logged-in user's bind key as key to the given URL. Encoding of URL parameters and adding the
 * content to the parameters are both switched on.
 */
package com.bridevex.birdmap.locversion.http;

import android.content.Context;

import com.bridevex.birdmap.login.CMLoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class HttpTaskApLocVersion<TOutPut,TInput> extends HttpTaskLocVersion<TOutPut,TInput> {
    public HttpTaskApLocVersion(Context context,String url, TOutPut output) {
        // The URL must already carry a query string, because both parameters start with "&".
        super(context, url+"&sn="+getSn()+"&key="+getKey(), output);
    }

    @Override
    protected boolean isUrlParamEncode() {
        return true;
    }

    @Override
    protected boolean isContentAddToParam() {
        return true;
    }

    protected static String getSn(){
        // 17 digits covering year, month, day, hour, minute, second and millisecond.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);

    }
    protected static String getKey(){

        String bindKey = CMLoginManager.instance().getRequestInfo().getBindKey();
        // A missing bind key becomes an empty key parameter.
        if(bindKey==null)
            bindKey = "";//判空
        return bindKey;
    }

}
