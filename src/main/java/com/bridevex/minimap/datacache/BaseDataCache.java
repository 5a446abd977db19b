/*
 * Gives each subclass one cached string entry. Each call reads, writes, tests or deletes the row
 * named by getKey() through a CacheDataService made in the constructor, and reads fall back to
 * getDefValue().
 */
package com.bridevex.minimap.datacache;

public abstract  class  BaseDataCache {

    CacheDataService mCacheDataService = null;

    public BaseDataCache() {
        // CacheDataService.init must have run before any subclass is built, because newInstance
        // opens the database through the helper that init sets.
        mCacheDataService = CacheDataService.newInstance();
    }

    public void saveCache(String data){
        mCacheDataService.save(getKey(),data);
    }

    public String getCache(){
        return mCacheDataService.get(getKey(), getDefValue());
    }

    public boolean haveCache(){
        return mCacheDataService.hasValue(getKey());
    }

    public void clearCache(){
        mCacheDataService.delete(getKey());
    }

    protected abstract String getKey();

    protected abstract String getDefValue();


}
