/*
 * Opens the greenDAO database "token_state" and gives BaseDataService the TokenBeanDao to work on.
 * The static init stores the context and open helper. Each newInstance then opens the writable
 * database and starts a new DaoSession.
 */
package com.bridevex.birdmap.login.dataset;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.tokenstate.DaoMaster;
import com.bridevex.dataset.dao.tokenstate.DaoSession;
import com.bridevex.dataset.dao.tokenstate.TokenBean;
import com.bridevex.dataset.dao.tokenstate.TokenBeanDao;

import org.greenrobot.greendao.AbstractDao;

public class TokenService extends BaseDataService<TokenBean> {

    private static Context _appContext = null;
    private static DaoMaster.OpenHelper _DBHelper = null;
    private static final String DB_NAME = "token_state";

    private DaoSession mDaoSession;

    private TokenBeanDao mTokenDao;

    public static final void init(Context context) {
        _appContext = context;
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored tokens do not survive an upgrade.
        _DBHelper= new DaoMaster.DevOpenHelper(_appContext, DB_NAME, null);
    }

    public static TokenService newInstance() {
        // Throws NullPointerException if init has not run, because _DBHelper is still null.
        DaoMaster daoMaster = new DaoMaster(_DBHelper.getWritableDatabase());
        return new TokenService(daoMaster.newSession());
    }

    private TokenService(DaoSession daoSession) {
        this.mDaoSession = daoSession;
        this.mTokenDao = mDaoSession.getTokenBeanDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mTokenDao;
    }
}
