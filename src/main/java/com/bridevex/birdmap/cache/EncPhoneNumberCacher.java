/*
 * Binds BaseDataCache to the encrypted-login-phone key with a null default; EncPhoneNumberSaver
 * wraps it to store that value as JSON.
 */
package com.bridevex.birdmap.cache;

import com.bridevex.minimap.datacache.BaseDataCache;

public class EncPhoneNumberCacher extends BaseDataCache {
    private EncPhoneNumberCacher(){

    }
    public static EncPhoneNumberCacher newInstance(){
        return new EncPhoneNumberCacher();
    }
    @Override
    protected String getDefValue() {
        return null;
    }

    @Override
    protected String getKey() {
        return CacheDataEntry.ENCPHONENUMBER_CACHE_NAME;
    }
}
