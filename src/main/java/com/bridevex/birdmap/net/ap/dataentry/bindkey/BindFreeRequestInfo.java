/*
 * Carries a UserInfo and a RequestInfo together as one value. Both are set only in the constructor
 * and read through getters, with no setters. Null arguments are stored as given.
 */
package com.bridevex.birdmap.net.ap.dataentry.bindkey;

import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;

/**
 * 封装用户信息和请求信息
 */
public class BindFreeRequestInfo {
    private UserInfo mUserInfo;
    private RequestInfo mRequestInfo;

    public BindFreeRequestInfo(UserInfo userInfo, RequestInfo requestInfo){
        mUserInfo = userInfo;
        mRequestInfo = requestInfo;
    }

    public UserInfo getUserInfo(){
        return mUserInfo;
    }

    public RequestInfo getRequestInfo(){
        return mRequestInfo;
    }
}
