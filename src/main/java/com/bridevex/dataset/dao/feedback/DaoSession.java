/*
 * Builds a greenDAO session serving only FeedbackEntryDao: it clones that DAO's config from the
 * shared map, gives the clone its own identity scope, creates the DAO with it and registers it for
 * FeedbackEntry.
 */
package com.bridevex.dataset.dao.feedback;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig feedbackEntryDaoConfig;

    private final FeedbackEntryDao feedbackEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A missing FeedbackEntryDao.class entry makes get return null and clone throw; the clone
        // keeps this session's cache apart from the shared config.
        feedbackEntryDaoConfig = daoConfigMap.get(FeedbackEntryDao.class).clone();
        feedbackEntryDaoConfig.initIdentityScope(type);

        feedbackEntryDao = new FeedbackEntryDao(feedbackEntryDaoConfig, this);

        registerDao(FeedbackEntry.class, feedbackEntryDao);
    }

    public void clear() {
        feedbackEntryDaoConfig.clearIdentityScope();
    }

    public FeedbackEntryDao getFeedbackEntryDao() {
        return feedbackEntryDao;
    }

}
