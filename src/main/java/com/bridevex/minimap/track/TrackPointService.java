/*
 * Stores track points in a greenDAO database named "track_point_db". init must be given a context
 * before the first newInstance call, which opens the shared helper. save updates an existing row
 * that has the same trackLineID, or inserts a new one.
 */
package com.bridevex.minimap.track;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.trackLinePoint.DaoMaster;
import com.bridevex.dataset.dao.trackLinePoint.DaoSession;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntryDao;

import org.greenrobot.greendao.AbstractDao;

public class TrackPointService extends BaseDataService<TrackPointEntry> {

    private DaoSession mDaoSession;
    private TrackPointEntryDao mDao;
    /**
     * Set only by init; if newInstance runs first, the helper is built with a null context.
     */
    private static Context _appContext;
    private static final String DB_NAME = "track_point_db";
    private static DaoMaster.OpenHelper sOpenHelper;


    public static final void init(Context appContext) {
        _appContext = appContext;
    }

    /**
     * All calls share one helper and database; every call gets a fresh session. DevOpenHelper drops
     * and recreates all tables when the schema version changes.
     */
    public static synchronized TrackPointService newInstance() {
        if (sOpenHelper == null) {
            sOpenHelper = new DaoMaster.DevOpenHelper(_appContext, DB_NAME, null);
        }
        DaoMaster daoMaster = new DaoMaster(sOpenHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        return new TrackPointService(daoSession);
    }

    private TrackPointService(DaoSession daoSession) {
        mDaoSession = daoSession;
        mDao = mDaoSession.getTrackPointDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mDao;
    }

    @Override
    public long insert(TrackPointEntry entry) {
        return super.insert(entry);
    }

    @Override
    public void delete(TrackPointEntry entry) {
        super.delete(entry);
    }

    /**
     * Upserts by trackLineID: if a stored point has the same line id, the new entry takes that
     * row's id and overwrites it; otherwise it is inserted as a new row.
     */
    public void save(TrackPointEntry entry) {
        TrackPointEntry findEntry = getUnique(TrackPointEntryDao.Properties.trackLineID, entry.getTrackLineID());
        if (findEntry != null) {
            entry.setId(findEntry.getId());
            update(entry);
        } else {
            insert(entry);
        }
    }
}
