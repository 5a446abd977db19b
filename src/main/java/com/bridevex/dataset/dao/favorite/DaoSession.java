/*
 * Builds a greenDAO session that serves a single DAO, FavoriteBeanDao, over the given database.
 * The constructor clones that DAO's shared config, gives the clone its own identity scope, creates
 * the DAO with it and registers it for FavoriteBean; clear() empties that scope.
 */
package com.bridevex.dataset.dao.favorite;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteBeanDaoConfig;

    private final FavoriteBeanDao favoriteBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for FavoriteBeanDao.class, or get returns null and clone
        // throws; the clone keeps this session's identity scope out of the shared config.
        favoriteBeanDaoConfig = daoConfigMap.get(FavoriteBeanDao.class).clone();
        favoriteBeanDaoConfig.initIdentityScope(type);

        favoriteBeanDao = new FavoriteBeanDao(favoriteBeanDaoConfig, this);

        registerDao(FavoriteBean.class, favoriteBeanDao);
    }

    public void clear() {
        favoriteBeanDaoConfig.clearIdentityScope();
    }

    public FavoriteBeanDao getFavoriteBeanDao() {
        return favoriteBeanDao;
    }

}
