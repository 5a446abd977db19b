package com.bridevex.dataset.base;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * Common store operations of the greenDAO-backed data services: each subclass hands its DAO
 * through {@link #getDataDao()} and gets insert, update, delete, listing and property queries.
 */
@SuppressWarnings("unchecked")
public abstract class BaseDataService<T> {

    public abstract AbstractDao getDataDao();

    public long insert(T data) {
        return getDataDao().insert(data);
    }

    public void update(T data) {
        getDataDao().update(data);
    }

    public void delete(T data) {
        getDataDao().delete(data);
    }

    public void delete(Property property, Object value) {
        delete(new Property[]{property}, new Object[]{value});
    }

    public void delete(Property[] properties, Object[] values) {
        where(properties, values).buildDelete().executeDeleteWithoutDetachingEntities();
        getDataDao().detachAll();
    }

    public void deleteAll() {
        getDataDao().deleteAll();
    }

    public void deleteAll(Property property, Object value) {
        delete(property, value);
    }

    public long count() {
        return getDataDao().count();
    }

    public List<T> loadAll() {
        return getDataDao().loadAll();
    }

    /** All rows ordered by the property, ascending or descending. */
    public List<T> loadAllByOrder(Property property, boolean asc) {
        QueryBuilder<T> builder = getQueryBuilder();
        if (asc) {
            builder.orderAsc(property);
        } else {
            builder.orderDesc(property);
        }
        return builder.list();
    }

    public List<T> get(Property property, Object value) {
        return get(new Property[]{property}, new Object[]{value});
    }

    /** Rows whose properties equal the values, pair by pair. */
    public List<T> get(Property[] properties, Object[] values) {
        return where(properties, values).list();
    }

    public T getUnique(Property property, Object value) {
        return getUnique(new Property[]{property}, new Object[]{value});
    }

    public T getUnique(Property[] properties, Object[] values) {
        return queryUnique(where(properties, values));
    }

    public boolean has(Property property, Object value) {
        return where(new Property[]{property}, new Object[]{value}).count() > 0;
    }

    /** The first row, or null for an empty table. */
    public T first() {
        return queryUnique(getQueryBuilder());
    }

    public QueryBuilder<T> getQueryBuilder() {
        return getDataDao().queryBuilder();
    }

    public List<T> query(QueryBuilder<T> builder) {
        return builder.list();
    }

    public T queryUnique(QueryBuilder<T> builder) {
        return builder.limit(1).unique();
    }

    /** Runs a whole SQL statement on this service's database, then forgets cached entities. */
    public void updateSql(String sql) {
        getDataDao().getDatabase().execSQL(sql);
        getDataDao().detachAll();
    }

    private QueryBuilder<T> where(Property[] properties, Object[] values) {
        QueryBuilder<T> builder = getQueryBuilder();
        for (int i = 0; i < properties.length; i++) {
            WhereCondition condition = values[i] == null ? properties[i].isNull() : properties[i].eq(values[i]);
            builder.where(condition);
        }
        return builder;
    }
}
