/*
 * Gives greenDAO access to the dish_live_draft database for draft beans; the base class's queries
 * work on the DAO returned by getDataDao. init must be called with a context before the first
 * newInstance, which opens the database from that context. save chooses between update and insert
 * by whether a row with the bean's Id exists, and every insert records the current time as the
 * draft's date.
 */
package com.bridevex.birdmap.dish_live.cache;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.dishlive.DaoMaster;
import com.bridevex.dataset.dao.dishlive.DaoSession;
import com.bridevex.dataset.dao.dishlive.DishLiveDraftBean;
import com.bridevex.dataset.dao.dishlive.DishLiveDraftBeanDao;

import org.greenrobot.greendao.AbstractDao;

public class DishLiveDraftDataService extends BaseDataService<DishLiveDraftBean> {

    private DaoSession mDaoSession;
    private DishLiveDraftBeanDao mDishLiveDraftBeanDao;

    private static Context appContext = null;
    private static DaoMaster sDaoMaster = null;
    private static final String DB_NAME = "dish_live_draft";
    public static void init(Context context){
        appContext = context;
    }
    /**
     * The helper and database are opened once and shared; each call gets a new session. DevOpenHelper drops and
     * recreates tables when the schema version changes, so stored drafts are lost.
     */
    public static synchronized DishLiveDraftDataService newInstance() {
        // Because the method is synchronized, this lazy creation happens once even when threads
        // call it at the same time.
        if (sDaoMaster == null) {
            DaoMaster.DevOpenHelper helper =
                    new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
            sDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }

        DaoSession daoSession = sDaoMaster.newSession();
        return new DishLiveDraftDataService(daoSession);
    }

    private DishLiveDraftDataService(DaoSession session) {
        mDaoSession = session;
        mDishLiveDraftBeanDao = mDaoSession.getDishLiveDraftBeanDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mDishLiveDraftBeanDao;
    }

    public void save(DishLiveDraftBean bean) {
        if (has(DishLiveDraftBeanDao.Properties.Id, bean)) {
            update(bean);
        } else {
            insert(bean);
        }
    }

    @Override
    public long insert(DishLiveDraftBean bean) {
        // Only inserts set the date; updates, including those made through save, write whatever
        // date the bean already holds.
        bean.setDate(System.currentTimeMillis());
        return super.insert(bean);
    }
}
