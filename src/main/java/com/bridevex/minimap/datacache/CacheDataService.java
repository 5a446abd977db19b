/*
 * Stores string values by name in a greenDAO table of CacheBean rows, using the generic lookup,
 * insert, update and delete helpers of BaseDataService. init must be called once with a Context
 * before newInstance. Each newInstance call opens a writable database through the shared static
 * helper and wraps a new session in a new service.
 */
package com.bridevex.minimap.datacache;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.cache.CacheBean;
import com.bridevex.dataset.dao.cache.CacheBeanDao;
import com.bridevex.dataset.dao.cache.DaoMaster;
import com.bridevex.dataset.dao.cache.DaoSession;

import org.greenrobot.greendao.AbstractDao;

public class CacheDataService extends BaseDataService<CacheBean> {

    private DaoSession mDaoSession;
    private CacheBeanDao mHistoryDao;
    private static DaoMaster.OpenHelper _HELPER;


    public static void init(Context context) {
        _HELPER = new DaoMaster.DevOpenHelper(context, CacheDataConstants.TABLE_NAME, null);
    }


    public static CacheDataService newInstance() {
        DaoMaster mDaoMaster = new DaoMaster(_HELPER.getWritableDatabase());
        return new CacheDataService(mDaoMaster.newSession());
    }

    public CacheDataService(DaoSession daoSession) {
        mDaoSession = daoSession;
        mHistoryDao = mDaoSession.getCacheBeanDao();
    }

    public String get(String key) {
        return get(key, null);
    }

    /**
     * Returns defValue only when no row carries this name, so a row saved with a null value still
     * gives an empty string here.
     */
    public String get(String key, String defValue) {
        CacheBean bean = getUnique(CacheBeanDao.Properties.Name, key);
        if (bean == null) {
            return defValue;
        }
        return bean.getCache();

    }

    /**
     * Does nothing when no row matches the key.
     */
    public void delete(String key) {
        CacheBean bean = getUnique(CacheBeanDao.Properties.Name, key);
        if (bean != null) {
            delete(bean);
        }
    }

    public boolean hasValue(String key) {
        return has(CacheBeanDao.Properties.Name, key);
    }

    public void save(String key, String value) {

        CacheBean bean = getUnique(CacheBeanDao.Properties.Name, key);

        if (bean != null) {
            // A null value is stored as an empty string in both branches, so save(key, null) never
            // removes the entry.
            bean.setCache(value == null ?  "" : value);
            // Only the date field is refreshed on update, and the other time value from the first
            // insert is kept.
            bean.setDate(System.currentTimeMillis());
            update(bean);
        } else {
            // The id is null so the database assigns one, and both time values start at the same
            // current instant.
            bean = new CacheBean(null, System.currentTimeMillis(), System.currentTimeMillis(),
                                 value == null ? "" : value, key);
            insert(bean);
        }
    }

    /**
     * Points the inherited BaseDataService helpers at the CacheBean table.
     */
    @Override
    public AbstractDao getDataDao() {
        return mHistoryDao;
    }


}
