/*
 * Builds one HistoryWordDao per session from the config DaoMaster registered. It also registers
 * that DAO for HistoryWord, so the session's generic entity calls reach it.
 */
package com.bridevex.dataset.dao.searchhistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyWordDaoConfig;

    private final HistoryWordDao historyWordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so that this session's identity scope, set up next, is its
        // own and not shared with other sessions.
        historyWordDaoConfig = daoConfigMap.get(HistoryWordDao.class).clone();
        historyWordDaoConfig.initIdentityScope(type);

        historyWordDao = new HistoryWordDao(historyWordDaoConfig, this);

        registerDao(HistoryWord.class, historyWordDao);
    }
    
    public void clear() {
        // Empties only this session's cached HistoryWord objects; stored rows stay.
        historyWordDaoConfig.clearIdentityScope();
    }

    public HistoryWordDao getHistoryWordDao() {
        return historyWordDao;
    }

}
