/*
 * Builds a session over one database that owns the DAO for saved route lines. The constructor
 * gives the DAO its own config with an identity scope of the requested type, then registers it
 * under the entity class so the base session's generic calls reach it; clear() empties that scope.
 */
package com.bridevex.dataset.dao.routeline;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO (with identity scope)
 * * 生成的DaoSession是DaoMaster类型安全对象。
 * * 使用DaoSession可以访问所有DAO和操作（大部分操作DAO）。
 **/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig routeLineSaveBeanDaoConfig;
    private final RouteLineSaveBeanDao routeLineSaveBeanDao;


    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same config map.
        routeLineSaveBeanDaoConfig = daoConfigMap.get(RouteLineSaveBeanDao.class).clone();
        routeLineSaveBeanDaoConfig.initIdentityScope(type);

        routeLineSaveBeanDao = new RouteLineSaveBeanDao(routeLineSaveBeanDaoConfig, this);
        registerDao(RouteLineSaveBean.class, routeLineSaveBeanDao);
    }
    
    public void clear() {
        routeLineSaveBeanDaoConfig.clearIdentityScope();
    }

    public RouteLineSaveBeanDao getRouteLineSaveBeanDao() {
        return routeLineSaveBeanDao;
    }

}
