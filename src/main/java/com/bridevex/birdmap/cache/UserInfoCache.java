/*
 * Binds BaseDataCache to the live-user-info key with an empty-string default. Each newInstance()
 * call returns a fresh object for that same key.
 */
package com.bridevex.birdmap.cache;

import com.bridevex.minimap.datacache.BaseDataCache;

public class UserInfoCache extends BaseDataCache{

    private UserInfoCache(){
    }
    public static UserInfoCache newInstance(){
        return new UserInfoCache();
    }
    @Override
    protected String getDefValue() {
        return "";
    }

    @Override
    protected String getKey() {
        return CacheDataEntry.LIVE_USER_INFO_CACHE_NAME;
    }
}
