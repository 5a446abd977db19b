/*
 * Gives access to the road live draft table. init must be called with a context before the first
 * newInstance, which opens the database on first use and keeps its DaoMaster in a static field.
 * Each instance wraps its own session and that session's draft DAO, which getDataDao hands to the
 * base service for its generic queries. insert stamps the save time, and save chooses between
 * insert and update.
 */
package com.bridevex.birdmap.roadlive.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.roadlivesharedraft.DaoMaster;
import com.bridevex.dataset.dao.roadlivesharedraft.DaoSession;
import com.bridevex.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.bridevex.dataset.dao.roadlivesharedraft.RoadLiveDraftBeanDao;

import org.greenrobot.greendao.AbstractDao;

public class RoadLiveDraftDataService extends BaseDataService<RoadLiveDraftBean> {

    /**
     * Used only when the database is first opened.
     */
    private static Context appContext;
    private static DaoMaster sDaoMaster = null;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * The helper and database are opened once and shared; each call builds a new session.
     * DevOpenHelper drops and recreates the tables on a schema upgrade, so stored drafts do not
     * survive one.
     */
    public static synchronized RoadLiveDraftDataService newInstance() {
        if (sDaoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext,
                    "road_live_draft", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            sDaoMaster = new DaoMaster(db);
        }
        DaoSession daoSession = sDaoMaster.newSession();

        return new RoadLiveDraftDataService(daoSession);
    }

    private DaoSession mDaoSession;
    private RoadLiveDraftBeanDao mRoadLiveDraftBeanDao;

    private RoadLiveDraftDataService(DaoSession daoSession) {
        mDaoSession = daoSession;

        mRoadLiveDraftBeanDao = mDaoSession
                .getRoadLiveDraftBeanDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mRoadLiveDraftBeanDao;
    }

    /**
     * Updates when has finds a stored record matching obj on Id and inserts otherwise; only the
     * insert path sets a new save time.
     */
    public void save(RoadLiveDraftBean obj) {
        if (has(RoadLiveDraftBeanDao.Properties.Id, obj)) {
            update(obj);
        } else {
            insert(obj);
        }
    }

    @Override
    public long insert(RoadLiveDraftBean obj) {
        // Overwrites any date already set, so the stored time is when the row was written.
        obj.setDate(System.currentTimeMillis());
        return super.insert(obj);
    }

}
