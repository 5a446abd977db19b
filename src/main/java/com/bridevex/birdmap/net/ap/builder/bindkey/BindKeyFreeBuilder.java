/*
 * Builder that stores a BindFreeRequestInfo and hands it, with the context, to a new
 * BindkeyFreeRequester.
 */
package com.bridevex.birdmap.net.ap.builder.bindkey;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.requester.bindkey.BindkeyFreeRequester;

/**
 * <p>description:免费绑定的builder</p>
 */

public class BindKeyFreeBuilder extends BaseApRequesterBuilder<BindkeyFreeRequester> {

    /**
     * Holds the same context as the base class field; build reads this copy.
     */
    private Context mContext;
    private BindFreeRequestInfo mBindFreeRequestInfo;

    public BindKeyFreeBuilder(Context context) {

        super(context);
        mContext = context;
    }

    public BindKeyFreeBuilder setBindFreeRequestInfo(BindFreeRequestInfo bindFreeRequestInfo ) {
        mBindFreeRequestInfo = bindFreeRequestInfo;
        return this;
    }

    @Override
    public BindkeyFreeRequester build() {

        // If setBindFreeRequestInfo was never called the requester receives null info; each call
        // creates a new requester from the current values.
        return new BindkeyFreeRequester(mContext,mBindFreeRequestInfo);
    }
}
