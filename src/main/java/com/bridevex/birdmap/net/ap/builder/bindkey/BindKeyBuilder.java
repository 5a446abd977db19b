/*
 * Builder that stores a BindFreeRequestInfo and hands it, with the context, to a new
 * BindKeyRequester.
 */
package com.bridevex.birdmap.net.ap.builder.bindkey;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.requester.bindkey.BindKeyRequester;

/**
 * <p>description:绑定Builder</p>
 */

public class BindKeyBuilder extends BaseApRequesterBuilder<BindKeyRequester> {

    /**
     * Holds the same context as the base class field; build reads this copy.
     */
    private Context mContext;
    private BindFreeRequestInfo mBindFreeRequestInfo;

    public BindKeyBuilder(Context context) {
        super(context);
        mContext = context;
    }

    public BindKeyBuilder setBindInfo(BindFreeRequestInfo bindFreeRequestInfo) {

        mBindFreeRequestInfo = bindFreeRequestInfo;
        return this;
    }

    @Override
    public BindKeyRequester build() {

        // If setBindInfo was never called the requester receives null info; each call creates a
        // new requester from the current values.
        return new BindKeyRequester(mContext,mBindFreeRequestInfo);
    }
}
