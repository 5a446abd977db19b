/*
 * Holds the one DAO for track points on a database. The constructor clones the shared config for
 * TrackPointEntryDao, gives the copy an identity scope of the requested type, builds the DAO on
 * that copy and registers it for TrackPointEntry. clear() empties only that copied scope.
 */
package com.bridevex.dataset.dao.trackLinePoint;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 轨迹数据库管理类
 * <p>
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mDaoConfig;

    private final TrackPointEntryDao mTrackPointEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope. A map with no TrackPointEntryDao
        // entry makes get return null, and the clone call then throws.
        mDaoConfig = daoConfigMap.get(TrackPointEntryDao.class).clone();
        mDaoConfig.initIdentityScope(type);

        mTrackPointEntryDao = new TrackPointEntryDao(mDaoConfig, this);

        registerDao(TrackPointEntry.class, mTrackPointEntryDao);
    }
    
    public void clear() {
        mDaoConfig.clearIdentityScope();
    }

    public TrackPointEntryDao getTrackPointDao() {
        return mTrackPointEntryDao;
    }

}
