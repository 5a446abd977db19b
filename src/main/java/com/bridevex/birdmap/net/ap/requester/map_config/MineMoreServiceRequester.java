/*
 * Requests the more-services data for a region code. The stored ad code becomes the post body, the
 * more_service function picks the call, and getResultType names MineMoreServiceBean as the result
 * class.
 */
package com.bridevex.birdmap.net.ap.requester.map_config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.map_config.MineMoreServiceBean;
import com.bridevex.birdmap.net.ap.dataentry.map_config.MineMoreServicePostContent;

/**
 * Description 我的-更多服务 网络请求
 */

public class MineMoreServiceRequester
        extends BaseMapConfigRequester<MineMoreServicePostContent,MineMoreServiceBean>{
    /**
     * Region code handed unchanged to a new MineMoreServicePostContent each time getPostContent
     * runs; null is not checked here.
     */
    String mAdCode;
    public MineMoreServiceRequester(Context context,String adCode) {
        super(context);
        mAdCode = adCode;
    }


    @Override
    protected MineMoreServicePostContent getPostContent() {
        return new MineMoreServicePostContent(mAdCode);
    }

    @Override
    @NonNull
    public Class getResultType() {
        return MineMoreServiceBean.class;
    }

    @Override
    protected String getFunction() {
        // Combined with the jalnovio_config type from the base class.
        return "more_service";
    }
}
