/*
 * Provides one shared greenDAO store for City records in the "city_data" database. init must store
 * a Context before the first newInstance call, because newInstance opens the database helper with
 * that context and then caches the service for all later callers. The count, insert, deleteAll and
 * other storage calls used elsewhere are inherited from BaseDataService, which reaches the table
 * through the DAO that getDataDao returns.
 */
package com.bridevex.birdmap.cityinfo;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.dataset.dao.cityinfo.CityDao;
import com.bridevex.dataset.dao.cityinfo.DaoMaster;
import com.bridevex.dataset.dao.cityinfo.DaoSession;

import org.greenrobot.greendao.AbstractDao;

public class CityDataService extends BaseDataService<City> {
    private static final String DB_NAME = "city_data";

    private static Context appContext = null;
    private static DaoMaster.OpenHelper mHelper = null;
    private static CityDataService mService = null;
    private DaoSession mDaoSession = null;
    private CityDao mDao = null;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Synchronized so that two threads making the first call create only one helper and one
     * session. The helper and service are static, so once built they are reused even if init later
     * receives a different context.
     */
    public static synchronized CityDataService newInstance() {
        if (mService == null) {
            if (mHelper == null) {
                mHelper = new DaoMaster.DevOpenHelper(appContext, DB_NAME,
                        null);
            }
            DaoMaster mDaoMaster = new DaoMaster(
                    mHelper.getWritableDatabase());
            mService = new CityDataService(mDaoMaster.newSession());
        }
        return   mService;
    }


    private CityDataService(DaoSession session) {
        mDaoSession = session;
        mDao = mDaoSession.getCityDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mDao;
    }

    public void updateAll(Iterable<City> cities) {
        // Deleting first means the table ends up holding exactly the given cities, in iteration
        // order; an empty iterable leaves the table empty.
        deleteAll();
        for (City city : cities) {
            insert(city);
        }
    }
}
