/*
 * Creates and upgrades the database from SQL scripts stored as string-array resources, which it
 * finds by reflection on the application's R$array class. SQLiteOpenHelper calls onCreate or
 * onUpgrade when DbContext first opens the database. Each callback builds resource field names
 * from the file name and version, runs the statements of each script in order inside one
 * transaction, and logs any lookup or SQL failure instead of throwing it.
 */
package com.bridevex.baselib.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库操作的帮助类，用于数据库的创建、升级等操作<br>
 * <br>
 * 1.本类用于创建数据库，执行资源中对应版本的建库脚本<br>
 * <br>
 * 2.本类用于数据库版本升级，逐个执行资源中各版本的升级脚本
 * <br>
 * <br>
 * <b>在getReadableDatabase和getWritableDatabase中会触发本类的onCreate或onUpgrade的回调函数，
 * 因此管理好SQLiteDatabase，并手动关闭！</b>
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = "DbOpenHelper";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private Context mContext;
    private String mDbFileName;
    private int mVersion;

    /**
     * 构造函数
     *
     * @param context           上下文
     * @param dbFileName        数据库文件名
     * @param databaseVersionNo 数据库版本号
     */
    public DbOpenHelper(Context context, String dbFileName, int databaseVersionNo) {
        // No CursorFactory is passed, so cursors use the platform default. The version passed here
        // decides whether onCreate or onUpgrade runs.
        super(context, dbFileName, null, databaseVersionNo);
        mContext = context;
        mDbFileName = dbFileName;
        mVersion = databaseVersionNo;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // For file name "main" and version 3 this looks up the array field create_db_main_v_3.
        // Only the script for the current version runs, not the chain of upgrades.
        String createDatabaseFieldName = "create_db_" + mDbFileName + "_v_" + mVersion;
        // Holds the statement being executed so the SQL failure log can show which one failed.
        String sql = null;

        db.beginTransaction();
        try {
            // The R class is resolved from the context's package name, so the scripts must be in
            // that package's resources.
            Class<?> R_Class = Class.forName(mContext.getPackageName() + ".R$array");
            int scriptListId = 0;
            // The field is static, so the argument to get is ignored; its value is the resource id
            // passed to getStringArray.
            scriptListId = (Integer) R_Class.getField(createDatabaseFieldName)
                    .get(R_Class);
            String[] sqlList = mContext.getResources().getStringArray(
                    scriptListId);
            for (String sqlString : sqlList) {
                sql = sqlString;
                db.execSQL(sqlString);
            }
            // Reached only after every statement has run. Any caught exception skips it, so
            // endTransaction in finally rolls back the whole script.
            db.setTransactionSuccessful();
        } catch (ClassNotFoundException e) {
            logger.error("\u5305'" + mContext.getPackageName() + "'\u4e2d\u6ca1\u6709\u540d\u4e3a'R'\u7684\u7c7b\uff01", e);
        } catch (NoSuchFieldException e) {
            logger.error("\u7c7b'R'\u6ca1\u6709\u540d\u4e3a'" + createDatabaseFieldName + "'\u7684\u5b57\u6bb5\uff01", e);
        } catch (SecurityException e) {
            logger.error("\u83b7\u53d6\u7c7b'R'\u7684\u540d\u4e3a'" + createDatabaseFieldName
                    + "'\u7684\u5b57\u6bb5\u5931\u8d25\uff01", e);
        } catch (IllegalArgumentException e) {
            logger.error("\u83b7\u53d6\u7c7b'R'\u7684\u540d\u4e3a'" + createDatabaseFieldName
                    + "'\u7684\u5b57\u6bb5\u5931\u8d25\uff01\u53c2\u6570\u9519\u8bef\uff01", e);
        } catch (IllegalAccessException e) {
            logger.error("\u83b7\u53d6\u7c7b'R'\u7684\u540d\u4e3a'" + createDatabaseFieldName
                    + "'\u7684\u5b57\u6bb5\u5931\u8d25\uff01\u6743\u9650\u4e0d\u8db3\uff01", e);
        } catch (SQLException e) {
            logger.error("\u5efa\u5e93\u811a\u672c\u6267\u884c\u5931\u8d25\uff01sql:" + sql, e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs every step after oldVersion up to newVersion; going from 1 to 3 runs
        // update_db_main_v_2 and then update_db_main_v_3.
        int version = oldVersion + 1;
        String sql = null;

        // All steps share one transaction, so a failure in a later step also undoes the earlier
        // ones.
        db.beginTransaction();
        try {
            Class<?> R_Class = Class.forName(mContext.getPackageName() + ".R$array");
            // version is declared outside the loop so the catch blocks can still read the step
            // that failed.
            for (; version <= newVersion; ++version) {
                int scriptListId = 0;
                scriptListId = (Integer) R_Class.getField(
                        "update_db_" + mDbFileName + "_v_" + version).get(R_Class);
                String[] sqlList = mContext.getResources().getStringArray(
                        scriptListId);
                for (String sqlString : sqlList) {
                    sql = sqlString;
                    db.execSQL(sqlString);
                }
            }
            db.setTransactionSuccessful();
        } catch (ClassNotFoundException e) {
            logger.error("\u5305'" + mContext.getPackageName() + "'\u4e2d\u6ca1\u6709\u540d\u4e3a'R'\u7684\u7c7b\uff01", e);
        } catch (NoSuchFieldException e) {
            logger.error("\u7c7b'R'\u6ca1\u6709\u540d\u4e3a'updatedb_" + version + "'\u7684\u5b57\u6bb5\uff01", e);
        } catch (SecurityException e) {
            logger.error("\u83b7\u53d6\u7c7b'R'\u7684\u540d\u4e3a'updatedb_" + version
                    + "'\u7684\u5b57\u6bb5\u5931\u8d25\uff01", e);
        } catch (IllegalArgumentException e) {
            logger.error("\u83b7\u53d6\u7c7b'R'\u7684\u540d\u4e3a'updatedb_" + version
                    + "'\u7684\u5b57\u6bb5\u5931\u8d25\uff01\u53c2\u6570\u9519\u8bef\uff01", e);
        } catch (IllegalAccessException e) {
            logger.error("\u83b7\u53d6\u7c7b'R'\u7684\u540d\u4e3a'updatedb_" + version
                    + "'\u7684\u5b57\u6bb5\u5931\u8d25\uff01\u6743\u9650\u4e0d\u8db3\uff01", e);
        } catch (SQLException e) {
            logger.error("\u6570\u636e\u5e93\u5347\u7ea7\u811a\u672c\u6267\u884c\u5931\u8d25\uff01sql:" + sql, e);
        } finally {
            db.endTransaction();
        }
    }
}
