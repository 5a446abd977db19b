/*
 * Builds one session over a database that owns a single ServerConfigEntryDao. It gives that DAO
 * its own copy of the shared configuration, with an identity scope of the requested type, and
 * registers it so the session can route ServerConfigEntry operations to it; clear() empties that
 * scope.
 */
package com.bridevex.dataset.dao.serverconfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig serverConfigEntryDaoConfig;

    private final ServerConfigEntryDao serverConfigEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up below private to this session instead of
        // altering the shared map entry.
        serverConfigEntryDaoConfig = daoConfigMap.get(ServerConfigEntryDao.class).clone();
        serverConfigEntryDaoConfig.initIdentityScope(type);

        serverConfigEntryDao = new ServerConfigEntryDao(serverConfigEntryDaoConfig, this);

        registerDao(ServerConfigEntry.class, serverConfigEntryDao);
    }
    
    public void clear() {
        serverConfigEntryDaoConfig.clearIdentityScope();
    }

    public ServerConfigEntryDao getServerConfigEntryDao() {
        return serverConfigEntryDao;
    }

}
