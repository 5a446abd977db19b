/*
 * Keeps favourite places in a greenDAO database keyed by each bean's md5key, using
 * BaseDataService's generic helpers. init stores the Context, and the first newInstance call after
 * it opens the database and caches one shared service. insert and update stamp creation and
 * modification times. save chooses between them so that a bean whose key already exists replaces
 * that row while keeping its id and creation time.
 */
package com.bridevex.minimap.favorite;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.favorite.DaoMaster;
import com.bridevex.dataset.dao.favorite.DaoSession;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.dataset.dao.favorite.FavoriteBeanDao;

import org.greenrobot.greendao.AbstractDao;

public class FavoriteSaveService extends BaseDataService<FavoriteBean> {

    private static Context appContext;
    private DaoSession mDaoSession;
    private FavoriteBeanDao mFavoriteBeanDao;
    private static FavoriteSaveService mService;
    private static final String DB_NAME = "favoritesave";


    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Synchronized so two first callers cannot both open the database. Later calls return the
     * cached service, and a Context passed to init after that point is not used.
     */
    public static synchronized FavoriteSaveService newInstance() {
        if (mService == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
            mService = new FavoriteSaveService(new DaoMaster(helper.getWritableDatabase()).newSession());
        }
        return mService;
    }

    private FavoriteSaveService(DaoSession daoSession) {
        mDaoSession = daoSession;
        mFavoriteBeanDao = mDaoSession.getFavoriteBeanDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mFavoriteBeanDao;
    }

    @Override
    public long insert(FavoriteBean data) {
        // Both times get the same instant on insert, so a new favourite starts with gentime equal
        // to modifytime.
        long now = System.currentTimeMillis();
        data.setGentime(now);
        data.setModifytime(now);
        return super.insert(data);
    }

    @Override
    public void update(FavoriteBean data) {
        data.setModifytime(System.currentTimeMillis());
        super.update(data);
    }


    public void save(FavoriteBean data) {
        FavoriteBean exist = getUnique(FavoriteBeanDao.Properties.Md5key,data.getMd5key());
        if (exist != null) {
            // Copying the stored id makes update overwrite the existing row instead of adding one.
            // Copying gentime keeps the first-save time, because update only stamps modifytime.
            data.setId(exist.getId());
            data.setGentime(exist.getGentime());
            update(data);
        }else{
            insert(data);
        }

    }

    /**
     * Removes the row whose md5key equals key and does nothing when none matches.
     */
    public void deleteByKey(String key) {
        FavoriteBean favs = getUnique(FavoriteBeanDao.Properties.Md5key,key);
        if (favs != null) {
            delete(favs);
        }
    }

    /**
     * True when any row has this bean's md5key. No other field is compared.
     */
    public boolean isExit(FavoriteBean data) {
       return  has(FavoriteBeanDao.Properties.Md5key,data.getMd5key());
    }

    /**
     * Same as the String overload, with the key taken from the bean's md5key.
     */
    public void deleteByKey(FavoriteBean data) {
        FavoriteBean favs = getUnique(FavoriteBeanDao.Properties.Md5key,data.getMd5key());
        if (favs != null) {
            delete(favs);
        }

    }

    /**
     * Looks up the stored row by md5key and returns null when there is none.
     */
    public FavoriteBean queryName(FavoriteBean data){
        return getUnique(FavoriteBeanDao.Properties.Md5key,data.getMd5key());
    }
}
