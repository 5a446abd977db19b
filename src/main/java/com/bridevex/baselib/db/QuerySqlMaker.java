/*
 * Builds parameterized select statements from a DbTable-annotated entity and turns result rows
 * back into entity objects. getSqlInfo walks the entity's DbField fields recursively and gathers
 * the pieces into a SqlInfo: aliased column labels, left joins for fields whose type is itself a
 * table, and equality conditions for non-null values. makeSql trims the trailing separators of
 * those pieces and joins them into a QuerySql. cursorToEntity reads a row back using the same
 * "alias_column" labels, so the label scheme in getSqlInfo and the prefix scheme in getFieldValue
 * must stay in step.
 */
package com.bridevex.baselib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.baselib.db.reflect.DbReflectHelper;
import com.bridevex.baselib.reflect.ReflectHelper;
import com.bridevex.baselib.serialize.SerializeHelper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 根据加了数据库映射注解的实体创建查询SQL及参数List的创建和相应结果的转换
 */
public class QuerySqlMaker {

    /**
     * Used both to format Date condition arguments and to parse Date columns, so a stored date
     * only matches or reads back if it was written in this pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Passed to DbReflectHelper.newInstance, so entities that have a DbContext constructor receive
     * this context when built here.
     */
    private DbContext mDbContext;

    public QuerySqlMaker(DbContext dbContext) {
        mDbContext = dbContext;
    }


    /**
     * Fields left null add no condition. For table "user" with columns id and name and only name
     * set to "Tom", the result is "select user.id as user_id,user.name as user_name from user
     * where user.name=?" with args ["Tom"].
     */
    public <Entity> QuerySql makeSql(Entity condition) {
        if (condition == null) {
            throw new IllegalArgumentException("Null value");
        }

        QuerySql querySql = new QuerySql();

        // A null alias makes the top table use its own name as alias, which cursorToEntity relies
        // on when appendAliasName is true.
        SqlInfo sqlInfo = getSqlInfo(condition, null);

        StringBuilder sb = new StringBuilder();
        sb.append("select ");

        // 选择列,为空表明使用所有默认列
        if (sqlInfo.columns.length() > 0) {// 去掉最后一个逗号
            // When the entity has no DbField fields the list is empty and "*" is selected, so the
            // result labels are bare column names rather than alias_column.
            sqlInfo.columns = sqlInfo.columns.substring(0, sqlInfo.columns.length() - 1);
            sb.append(sqlInfo.columns);
        } else {
            sb.append("*");
        }

        sb.append(" from ");
        sb.append(sqlInfo.tableName);
        sb.append(" ");
        // Each join fragment ends with a space, so "where" can follow directly; with no joins this
        // appends an empty string.
        sb.append(sqlInfo.leftJoin);

        // 条件为空表明要select所有
        if (sqlInfo.whereArgList.size() > 0) {// 去掉多余的 and
            // Testing the argument count works because every clause adds exactly one argument. 5
            // is the length of " and ", so "a.x=? and b.y=? and " becomes "a.x=? and b.y=?".
            sqlInfo.whereClause = sqlInfo.whereClause.substring(0, sqlInfo.whereClause.length() - 5);
            sb.append("where ");
            sb.append(sqlInfo.whereClause);
        }
        querySql.mSql = sb.toString();
        // The arguments are in the same order as the ? placeholders, since each was added together
        // with its clause.
        querySql.mArgList = sqlInfo.whereArgList;

        return querySql;
    }

    /**
     * The alias prefixes both column references and result labels. A nested table gets alias
     * "parent_table_column", e.g. "order" joining "user" on column "uid" gives
     * "order_user_uid.id as order_user_uid_id". Entity
     * types must not reference each other in a cycle, or the recursion never ends.
     */
    private <Entity> SqlInfo getSqlInfo(Entity condition, String aliasName) {
        SqlInfo sqlInfo = new SqlInfo();

        StringBuilder columnsSb = new StringBuilder(); // 解析到的所有的列名
        StringBuilder whereClauseSb = new StringBuilder();// 用来查询的条件
        List<String> argsList = new ArrayList<String>();// 用来查询的条件（where子句里有问号的值）
        StringBuilder leftJoinSb = new StringBuilder();// 关联sql的left join部分

        // The entity class must carry DbTable; without it getAnnotation returns null and reading
        // the table name fails.
        Class<?> entityClass = condition.getClass();
        DbTable dbTable = entityClass.getAnnotation(DbTable.class);
        String tableName = dbTable.name();
        String alias = (aliasName == null ? tableName : aliasName);
        // 添加本表字段
        List<Field> fieldList = DbReflectHelper.getClassDbFields(entityClass);
        for (Field field : fieldList) {
            DbField dbField = field.getAnnotation(DbField.class);
            String columnLabel = dbField.name();

            // Every field gets a label, including join fields, whose own foreign-key column is
            // selected as well as the joined table's columns.
            columnsSb.append(alias).append(".");
            columnsSb.append(columnLabel).append(" as ");
            columnsSb.append(alias).append("_").append(columnLabel).append(",");

            // 字段对应的值为空则表明查询时忽略该字段，否则根据该字段的值构造相应的条件语句
            Object value = ReflectHelper.getFieldValue(condition, field, true);
            // The join is chosen by the field's declared type, not by its value, so a null
            // reference still produces the join and the nested columns.
            if (field.getType().isAnnotationPresent(DbTable.class)) {// 如果注解里声明该字段有对应数据库表，则把Join条件构造好
                // 左联表
                DbTable annotation = field.getType().getAnnotation(DbTable.class);
                String labledTableNameA = annotation.name();
                leftJoinSb.append("left join ").append(labledTableNameA).append(" as ");
                String currentAlias = alias + "_" + labledTableNameA + "_" + columnLabel;
                leftJoinSb.append(currentAlias);
                // 左联条件
                leftJoinSb.append(" on ");
                leftJoinSb.append(alias).append(".").append(columnLabel);
                leftJoinSb.append("=");
                leftJoinSb.append(currentAlias).append(".");
                // The join condition compares this column with the single primary key of the
                // referenced table; a type with no key or with several keys cannot be joined and
                // raises DbRTException.
                List<Field> pkFields = DbReflectHelper.getDbKeyFields(field.getType());
                // 暂时只支持主键为一个的情形
                if (pkFields.size() != 1) {
                    throw new DbRTException(
                            "名为：" + columnLabel + "的字段值类型无法处理，必须有主键且主键只能有一个！");
                }

                Field keyField = pkFields.get(0);
                DbField dbKey = keyField.getAnnotation(DbField.class);
                leftJoinSb.append(dbKey.name());
                leftJoinSb.append(" ");

                SqlInfo currentSqlInfo = null;
                // Nested columns and joins are added even when the field is null. A fresh instance
                // is used then, and its field values do not become conditions.
                if (value != null) {// 这里需要递归构造，而且无论entity的对应字段是否为空
                    currentSqlInfo = getSqlInfo(value, currentAlias);
                } else {
                    // The fresh instance only supplies the nested field list; its conditions are
                    // dropped by the value check below.
                    Object currentObject = DbReflectHelper.newInstance(field.getType(), true, mDbContext);
                    currentSqlInfo = getSqlInfo(currentObject, currentAlias);
                }
                columnsSb.append(currentSqlInfo.columns);
                leftJoinSb.append(currentSqlInfo.leftJoin);
                if (value != null) {
                    whereClauseSb.append(currentSqlInfo.whereClause);
                    argsList.addAll(currentSqlInfo.whereArgList);
                }
            } else {
                if (value != null && ModifySqlMaker.isSerializedChar(field.getType())) {
                    // A char column holds the serialized value, compared as hex as in ModifySqlMaker.
                    whereClauseSb.append("hex(").append(alias).append(".").append(columnLabel).append(")=? and ");
                    argsList.add(ModifySqlMaker.serializedHex(value));
                } else if (value != null) {
                    whereClauseSb.append(alias).append(".").append(columnLabel).append("=? and ");
                    // Dates are written in DATE_FORMAT and everything else with toString, so a
                    // boolean becomes "true" or "false", the text getFieldValue parses back.
                    if (field.getType().isAssignableFrom(Date.class)) {
                        argsList.add(new SimpleDateFormat(DATE_FORMAT).format(value));
                    } else {
                        argsList.add(value.toString());
                    }

                }
            }
        }

        // columns still ends with a comma and whereClause with " and "; makeSql removes these,
        // while nested results are appended untrimmed into the parent.
        sqlInfo.tableName = tableName;
        sqlInfo.columns = columnsSb.toString();
        sqlInfo.whereClause = whereClauseSb.toString();
        sqlInfo.whereArgList = argsList;
        sqlInfo.leftJoin = leftJoinSb.toString();

        return sqlInfo;
    }

    /**
     * Pass appendAliasName as true for rows from makeSql, whose labels are "table_column", and
     * false for rows whose labels are the plain column names.
     */
    public <Entity> Entity cursorToEntity(Cursor cursor, Class<?> entityClass,
                                         boolean appendAliasName) {
        return cursorToEntity(cursor, entityClass, appendAliasName, null);
    }

    private <Entity> Entity cursorToEntity(Cursor cursor, Class<?> entityClass,
                                          boolean appendAliasName, String prefixName) {
        DbTable dbTable = entityClass.getAnnotation(DbTable.class);
        List<Field> fieldList = DbReflectHelper.getClassDbFields(entityClass);

        // Fields with no matching column, or whose value reads as null, keep whatever the
        // constructor set.
        Object entity = DbReflectHelper.newInstance(entityClass,true,mDbContext);

        String currentPrefix = "";
        if (appendAliasName) {
            if (prefixName == null) {
                // At the top level the prefix is the table name, matching the alias getSqlInfo
                // uses when called with a null alias.
                prefixName = dbTable.name();
            }
            currentPrefix = prefixName + "_";
        }
        for (Field field : fieldList) {
            DbField dbField = field.getAnnotation(DbField.class);
            String columnLabel = currentPrefix + dbField.name();
            Object value = getFieldValue(columnLabel, field, cursor, appendAliasName, prefixName);
            if (value != null) {
                ReflectHelper.setFieldValue(entity,field,value,true);
            }
        }
        return (Entity) entity;
    }

    private Object getFieldValue(String columnLabel, Field field, Cursor cursor,
                                 boolean appendAliasName, String prefixName) throws DbRTException {
        // A missing label returns null, so the caller leaves the field unset rather than failing.
        int index = cursor.getColumnIndex(columnLabel);
        if (index < 0) {
            return null;
        }

        Object value = null;
        Class<?> clazz = field.getType();

        try {
            String stringValue = cursor.getString(index);
            // SQL NULL yields null for reference types; primitive fields go on to the typed
            // getters, and a primitive boolean gets false because parseBoolean(null) returns
            // false.
            if (stringValue == null && !clazz.isPrimitive()) {
                return null;
            }
            if (clazz.isAssignableFrom(Byte.class) || clazz.isAssignableFrom(byte.class)) {
                // The value is read as a short and narrowed, so a stored 300 becomes 44.
                value = (byte) cursor.getShort(index);
            } else if (clazz.isAssignableFrom(Short.class) || clazz.isAssignableFrom(short.class)) {
                value = cursor.getShort(index);
            } else if (clazz.isAssignableFrom(Integer.class) || clazz.isAssignableFrom(int.class)) {
                value = cursor.getInt(index);
            } else if (clazz.isAssignableFrom(Long.class) || clazz.isAssignableFrom(long.class)) {
                value = cursor.getLong(index);
            } else if (clazz.isAssignableFrom(Float.class) || clazz.isAssignableFrom(float.class)) {
                value = cursor.getFloat(index);
            } else if (clazz.isAssignableFrom(Double.class) || clazz.isAssignableFrom(double.class)) {
                value = cursor.getDouble(index);
            } else if (clazz.isAssignableFrom(Boolean.class) || clazz.isAssignableFrom(boolean.class)) {

                try {
                    // Only the text "true", ignoring case, gives true; any other text gives false.
                    value = Boolean.parseBoolean(stringValue);
                } catch (NumberFormatException e) {
                    throw new DbRTException("将名为" + columnLabel + "的字段转换为Boolean型时出错！value:"
                            + stringValue, e);
                }
            } else if (clazz.isAssignableFrom(String.class)) {
                value = stringValue;
            } else if (clazz.isEnum()) {
                // The stored text must equal a constant's name, since it is passed straight to the
                // enum's valueOf.
                value = ReflectHelper.execMethod(clazz,"valueOf",new Class[]{String.class},new Object[]{stringValue},false);
            } else if (clazz.isAnnotationPresent(DbTable.class)) {
                // 如果注解里声明该字段有对应数据库表，则把对象构造好
                DbTable annotation = clazz.getAnnotation(DbTable.class);
                String labledTableNameA = annotation.name();
                String prefixName2 = null;
                if (appendAliasName) {
                    // For example, prefix "order", table "user" and column "uid" give
                    // "order_user_uid", the same alias getSqlInfo used.
                    prefixName2 = prefixName + "_" + labledTableNameA + "_"
                            + field.getAnnotation(DbField.class).name();
                } else {
                    // Without aliases the nested entity reads the same unprefixed labels as its
                    // parent, so equal column names in both tables map to the same result column.
                    prefixName2 = prefixName;
                }
                value = cursorToEntity(cursor, clazz, appendAliasName, prefixName2);
            } else if (clazz.isAssignableFrom(Date.class)) {
                // A new formatter is made per value, so no formatter state is shared between
                // calls.
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                try {
                    value = sdf.parse(stringValue);
                } catch (ParseException e) {
                    throw new DbRTException("将名为" + columnLabel + "的字段转换为Date型时出错！value:"
                            + stringValue, e);
                }

            } else {
                // 其他类型按序列化的blob处理
                value = SerializeHelper.deserialize(cursor.getBlob(index));
            }
        } catch (SQLiteException e) {
            // 无法按字符串读取时按序列化的blob处理
            value = SerializeHelper.deserialize(cursor.getBlob(index));
        }
        return value;
    }



    /**
     * Holds the pieces getSqlInfo builds for one table and everything nested in it; columns ends
     * with a comma, whereClause ends with " and ", and whereArgList lines up with the ?
     * placeholders.
     */
    class SqlInfo {
        private String tableName;
        private String columns;// 列名集合
        private String whereClause;// where语句部分
        private List<String> whereArgList;// where部分有问号部分对应的值
        private String leftJoin;// 关联的left join部分

        private SqlInfo() {}
    }

    /**
     * Final statement plus its arguments, meant to be passed together to a parameterized query.
     */
    public class QuerySql {
        private String mSql;
        private List<String> mArgList;

        public String getSql() {
            return mSql;
        }

        public List<String> getArgList() {
            return mArgList;
        }
    }

}
