/*
 * Gives BaseDataService access to ServerConfigEntry rows stored in the SQLite database named
 * server_config. init must store a context before the first newInstance, which builds the shared
 * open helper from it once and then wraps the helper's writable database in a new session for each
 * instance.
 */
package com.bridevex.dataset.dao.serverconfig;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;

import org.greenrobot.greendao.AbstractDao;

public class ServerConfigService extends BaseDataService<ServerConfigEntry> {

    private static Context _appContext = null;
    private static final String DB_NAME = "server_config";
    private static DaoMaster.DevOpenHelper _sharedOpenHelper = null;

    /**
     * This only stores the context. It must run before the first newInstance, because the helper
     * is created from _appContext at that point.
     */
    public static final void init(Context context) {
        _appContext = context;
    }

    public static synchronized ServerConfigService newInstance() {
        // All calls share one helper and database handle, but each opens a new session, so separate
        // instances never share a session.
        if (_sharedOpenHelper == null) {
            _sharedOpenHelper = new DaoMaster.DevOpenHelper(_appContext, DB_NAME, null);
        }
        DaoMaster.DevOpenHelper _daoOpenHelper = _sharedOpenHelper;
        DaoMaster _deoMaster = new DaoMaster(_daoOpenHelper.getWritableDatabase());

        return new ServerConfigService(_deoMaster.newSession());
    }

    private DaoSession mDaoSession;

    private ServerConfigService(DaoSession daoSession) {
        this.mDaoSession = daoSession;
        // The dao comes from this instance's own session, and getDataDao returns it.
        this.mDao = this.mDaoSession.getServerConfigEntryDao();
    }


    private ServerConfigEntryDao mDao;








    @Override
    public AbstractDao getDataDao() {
        return mDao;
    }

}
