/*
 * Base for builders that keep a Context and create one HttpTaskAp subtype through build().
 */
package com.bridevex.birdmap.net.ap.builder;

import android.content.Context;

import com.bridevex.birdmap.net.ap.HttpTaskAp;

/**
 * <p>description:鸟窝builderd 基类</p>
 */

public abstract class BaseApRequesterBuilder<TRequester extends HttpTaskAp> {
    protected Context mContext;

    public BaseApRequesterBuilder(Context context){
        mContext = context;
    }
    public abstract TRequester build();
}
