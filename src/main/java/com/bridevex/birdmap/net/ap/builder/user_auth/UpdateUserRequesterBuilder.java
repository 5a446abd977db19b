/*
 * Fluent builder that gathers profile fields (name, Weixin, Weibo and QQ strings, plus a sex code)
 * and hands them to an UpdateUserRequester on build. Each setter returns this for chaining. String
 * fields never set stay null and reach the requester as null.
 */
package com.bridevex.birdmap.net.ap.builder.user_auth;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.user_auth.UpdateUserRequester;

public class UpdateUserRequesterBuilder extends BaseApRequesterBuilder<UpdateUserRequester> {
    private String mName;
    private String mWeixin;
    private String mWeibo;
    private String mQQ;
    /**
     * Defaults to 1, so build always passes a sex value even when setSex is never called.
     */
    private int mSex = 1;

    public UpdateUserRequesterBuilder setName(String name){
        mName = name;
        return this;
    }

    public UpdateUserRequesterBuilder setWeixin(String weixin){
        mWeixin = weixin;
        return this;
    }

    public UpdateUserRequesterBuilder setWeibo(String weibo){
        mWeibo = weibo;
        return this;
    }

    public UpdateUserRequesterBuilder setQQ(String qq){
        mQQ = qq;
        return this;
    }

    public UpdateUserRequesterBuilder setSex(int sex){
        mSex = sex;
        return this;
    }

    public UpdateUserRequesterBuilder(Context context) {
        super(context);
    }

    @Override
    public UpdateUserRequester build() {
        // The argument order must match the requester constructor: name, Weixin, Weibo, QQ, then
        // sex.
        return new UpdateUserRequester(mContext,mName,mWeixin,mWeibo,mQQ,mSex);
    }
}
