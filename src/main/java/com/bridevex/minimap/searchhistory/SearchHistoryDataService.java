/*
 * Data access for HistoryWord rows in the search-history database, built on BaseDataService. A
 * process-wide DaoMaster is opened lazily by the first newInstance, using the context stored by
 * init. Each newInstance then returns a new object over a fresh DaoSession. The methods add a
 * per-word upsert and queries filtered by one or more Type codes, newest first.
 */
package com.bridevex.minimap.searchhistory;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.searchhistory.DaoMaster;
import com.bridevex.dataset.dao.searchhistory.DaoSession;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;
import com.bridevex.dataset.dao.searchhistory.HistoryWordDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SearchHistoryDataService extends BaseDataService<HistoryWord> {

    /**
     * Shared by all instances; created once, under the class lock in newInstance.
     */
    private static DaoMaster _daoMaster;
    private static Context _appContext;
    private DaoSession mDaoSession;
    private HistoryWordDao mHistoryDao;

    public SearchHistoryDataService(DaoSession daoSession) {
        mDaoSession = daoSession;
        mHistoryDao = mDaoSession.getHistoryWordDao();
    }

    /**
     * Must run before the first newInstance, since the open helper needs this context to open the
     * database file.
     */
    public static void init(Context appContext) {
        _appContext = appContext;
    }

    public synchronized static SearchHistoryDataService newInstance() {
        if (_daoMaster == null) {
            // Only the first call opens the writable database; synchronized keeps two threads from
            // both creating it.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(_appContext, SearchHistoryConstants.DB_NAME, null);
            _daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        // Sessions are not reused, so each instance has its own session over the same database.
        return new SearchHistoryDataService(_daoMaster.newSession());
    }

    @Override
    public AbstractDao getDataDao() {
        return mHistoryDao;
    }

    public void saveUniqueByName(HistoryWord historyword) {
        // Looks up a row by word and type together. If none exists, the argument is stamped with
        // the current time and inserted; otherwise only the stored row's date is refreshed, and
        // the argument's other fields are not written.
        HistoryWord result = getUnique(new Property[]{HistoryWordDao.Properties.Word, HistoryWordDao.Properties.Type},
                new Object[]{historyword.getWord(), historyword.getType()});
        if (result == null) {
            historyword.setDate(System.currentTimeMillis());
            insert(historyword);
        } else {
            result.setDate(System.currentTimeMillis());
            update(result);
        }
    }

    public List<HistoryWord> loadAllOrderByTime() {
        return loadAllByOrder(HistoryWordDao.Properties.Date, false);
    }

    @Override
    public long count() {
        return super.count();
    }

    /**
     * With no types, no filter is added and every row is counted.
     */
    public long countOrByType(int... types) {
        QueryBuilder<HistoryWord> builder = getQueryBuilder();
        if (types.length == 1) {
            builder.where(HistoryWordDao.Properties.Type.eq(types[0]), new WhereCondition[0]);
        } else if (types.length == 2) {
            builder.whereOr(HistoryWordDao.Properties.Type.eq(types[0]), HistoryWordDao.Properties.Type.eq(types[1]), new WhereCondition[0]);
        } else if (types.length > 2) {
            // Types past the first two go into the extra-conditions array: (1, 3, 5) gives one
            // extra condition, Type = 5, so the filter is Type = 1 OR 3 OR 5.
            WhereCondition[] whereCondition = new WhereCondition[types.length - 2];
            for (int i = 0; i < types.length - 2; i++) {
                whereCondition[i] = HistoryWordDao.Properties.Type.eq(types[i + 2]);
            }
            builder.whereOr(HistoryWordDao.Properties.Type.eq(types[0]), HistoryWordDao.Properties.Type.eq(types[1]), whereCondition).count();
        }
        return builder.count();
    }

    /**
     * Same filter shape as countOrByType, ordered by Date descending; with no types the query has
     * neither filter nor ordering.
     */
    public List<HistoryWord> loadOrderByTime(int... types) {
        QueryBuilder<HistoryWord> builder = getQueryBuilder();
        if (types.length == 1) {
            builder.where(HistoryWordDao.Properties.Type.eq(types[0]), new WhereCondition[0]).orderDesc(HistoryWordDao.Properties.Date);
        } else if (types.length == 2) {
            builder.whereOr(HistoryWordDao.Properties.Type.eq(types[0]), HistoryWordDao.Properties.Type.eq(types[1]), new WhereCondition[0]).orderDesc(HistoryWordDao.Properties.Date);
        } else if (types.length > 2) {
            WhereCondition[] whereCondition = new WhereCondition[types.length - 2];
            for (int i = 0; i < types.length - 2; i++) {
                whereCondition[i] = HistoryWordDao.Properties.Type.eq(types[i + 2]);
            }
            builder.whereOr(HistoryWordDao.Properties.Type.eq(types[0]), HistoryWordDao.Properties.Type.eq(types[1]), whereCondition).orderDesc(HistoryWordDao.Properties.Date);
        }
        return query(builder);
    }

    public void deleteByType(int type) {
        // Removes every row whose Type equals the given code.
        deleteAll(HistoryWordDao.Properties.Type, type);
    }

}
