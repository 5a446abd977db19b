/*
 * Maps annotated entity objects to SQLite rows. Each public operation opens the shared connection
 * through a reference count and may wrap its work in a transaction. It then builds values and
 * WHERE clauses through ModifySqlMaker, or runs queries and maps rows to objects through
 * QuerySqlMaker, and releases the connection in a finally block. A static map holds one instance
 * per package name, file name and version, and every operation on an instance shares its mDb and
 * mConnCount under mDbLock. The methods ending in WithoutTransaction never open the connection
 * themselves, so they must run while another call on the same instance holds it open, as add,
 * update and ModifySqlMaker's nested-entity handling do.
 */
package com.bridevex.baselib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.baselib.db.reflect.DbReflectHelper;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 操作数据库的类，使用本类的好处是将SQL语句的编撰止于实体类与WHERE条件，让你的数据访问层变得像面向对象编程一样！<br>
 * <br>
 * 线程安全！
 *
 */
public class DbContext {

	/**
	 * 数据库操作事务接口，使用时重写该接口执行相关数据库操作，只管实现，事务交给本{@link DbContext}去处理
	 *
	 */
	public interface IDbTransaction {
		
		/**
		 * 重写该方法，实现逻辑，并保证对数据库的操作都用的本{@link DbContext}（为了保证事务性）
		 */
		public void run();
	}
	
	/**
	 * Keyed by the concatenated package name, file name and version. ConcurrentHashMap lets the
	 * unlocked containsKey and get in getInstance run alongside a put made under lock.
	 */
	private static volatile Map<String, DbContext> instanceMap = new ConcurrentHashMap<String, DbContext>();
	/**
	 * A zero-length array used only as the monitor for creating instances.
	 */
	private static final byte[] lock = new byte[0];

	private Context mContext;
	private volatile SQLiteDatabase mDb;
	private SQLiteOpenHelper mDbOpenHelper;
	/**
	 * How many operations are currently between openDb and closeDb; it is only read and changed
	 * inside mDbLock.
	 */
	private volatile Integer mConnCount;
	/**
	 * Monitor for mConnCount and for replacing mDb, so concurrent callers end up sharing one
	 * opened handle.
	 */
	private final byte[] mDbLock= new byte[0];
	private ModifySqlMaker mModifySqlHelper;
	private QuerySqlMaker mQuerySqlHelper;

    public Context getContext(){
        return this.mContext;
    }

    /**
     * 构造方法，私有的，为了做单例
     *
     * @param context
     *            上下文环境
     * @param dbFileName
     *            数据库文件名
     * @param version
     *            版本号
     */
    private DbContext(Context context, String dbFileName, int version) {
        mContext = context;
        mDbOpenHelper = new DbOpenHelper(mContext, dbFileName, version);
        mDb = null;
        mConnCount = 0;
        // Both makers hold this instance, because ModifySqlMaker calls back into
        // addWithoutTransaction and updateWithoutTransaction to persist referenced entities.
        mModifySqlHelper = new ModifySqlMaker(this);
        mQuerySqlHelper = new QuerySqlMaker(this);
    }

    /**
     * 获取实例，包名、数据库文件名与版本号相同时共用同一个实例
     *
     * @param context
     *            上下文环境
     * @param dbFileName
     *            数据库文件名
     * @param version
     *            版本号
     * @return 数据库操作实例
     */
    public static DbContext getInstance(Context context, String dbFileName, int version) {
        // The parts are joined with no separator: package "com.app", file "main.db" and version 3
        // give the key "com.appmain.db3".
        String key = context.getPackageName() + dbFileName + version;
        DbContext instance;
        // Double-checked lookup: the usual case returns without locking, and the second check
        // under lock makes two racing first calls create only one instance.
        if (!instanceMap.containsKey(key)) {
            synchronized (lock) {
                if (!instanceMap.containsKey(key)) {
                    instance = new DbContext(context, dbFileName, version);
                    instanceMap.put(key, instance);
                } else {
                    instance = instanceMap.get(key);
                }
            }
        } else {
            instance = instanceMap.get(key);
        }
        return instance;
    }

	/**
	 * 数据库打开方法，引用计数加一，执行完毕后关闭，引用计数减一，引用计数为0时，才会真正关闭数据库<br>
	 * 数据库链接只打开一次，提升性能！
	 */
	private void openDb() {
		synchronized (mDbLock) {
			mConnCount++;

			// Reopens whenever the handle is missing or was closed when the count last reached
			// zero. On first open, getReadableDatabase may run DbOpenHelper's onCreate or
			// onUpgrade.
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDbOpenHelper.getReadableDatabase();
			}
		}
	}

	/**
	 * 数据库关闭方法，引用计数减一，引用计数为0时，才会真正关闭数据库<br>
	 * 数据库链接只打开一次，提升性能！
	 */
	private void closeDb() {
		synchronized (mDbLock) {
			mConnCount--;
			// Closes only when the last user leaves. With two callers open the count is 2; the
			// first close leaves 1 and keeps the handle, and the second drops it to 0 and closes
			// it. Every openDb must therefore be paired with exactly one closeDb, which each
			// caller does in finally.
			if (mConnCount <= 0) {
				mDb.close();
			}
		}
	}
	
	/**
	 * 执行数据库事务操作，成功则提交事务，失败则回滚。建议重写{@link IDbTransaction#run()}方法执行数据库操作
	 * 
	 * @param transaction
	 *            数据库事务对象
	 */
	public void runTransaction(IDbTransaction transaction) {

		// The transaction begins after openDb and ends before closeDb runs in finally, so the
		// handle is still open when endTransaction is called.
		this.openDb();
		this.mDb.beginTransaction();
		try{
			// Operations the callback calls on this instance use the same mDb, so their own begin
			// and end calls nest inside this transaction.
			transaction.run();
			this.mDb.setTransactionSuccessful();
			this.mDb.endTransaction();
		} catch (RuntimeException e) {
			// Because setTransactionSuccessful was skipped, this endTransaction rolls back
			// everything the callback wrote before the exception is rethrown.
			this.mDb.endTransaction();
			throw e;
		} finally{
			this.closeDb();
		}
	}

    /**
     * 直接执行SQL语句，支持更新等非查询语句，无预处理，请谨慎<br></br>
     * <b>注：内部并未使用事务，请将事务放到SQL语句中执行！</b>
     *
     * @param sql SQL语句
     * @param bindArgs 参数数组
     * @throws com.bridevex.baselib.db.DbRTException
     * @see {@link android.database.sqlite.SQLiteDatabase#execSQL(String,Object[]) execSQL}
     */
    public void execSQL(String sql, Object[] bindArgs) throws DbRTException {
        Object[] args = bindArgs;
        // A null argument array is replaced with an empty one before it reaches execSQL.
        if (args == null) {
            args = new Object[0];
        }
        this.openDb();
        try {
            this.mDb.execSQL(sql, args);
        }
        catch (SQLException e) {
            // The SQL text is added to the message so the failing statement appears in the
            // exception.
            throw new DbRTException("\u6570\u636e\u6267\u884c\u51fa\u9519\uff01\u5bf9\u5e94SQL\u8bed\u53e5\uff1a"
                    + sql, e);
        }
        finally {
            this.closeDb();
        }
    }

    /**
     * 直接执行SQL语句，支持查询语句，无预处理，请谨慎
     *
     * @param sql
     * @param selectionArgs
     * @param clazz
     * @return 对应实体类对象的列表
     * @see {@link android.database.sqlite.SQLiteDatabase#rawQuery(String, String[]) rawQuery}
     */
    public <Entity> List<Entity> rawQuery(String sql, String[] selectionArgs, Class<? extends Object> clazz) throws DbRTException {
        // Delegates with enumerateReferenceType set to false; what that flag changes is decided
        // inside QuerySqlMaker.cursorToEntity.
        return rawQuery(sql, selectionArgs, clazz, false);
    }
	
	/**
	 * 直接执行SQL语句，支持查询语句，无预处理，请谨慎
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @param clazz
	 * @return 对应实体类对象的列表
	 * @see {@link android.database.sqlite.SQLiteDatabase#rawQuery(String, String[]) rawQuery}
	 */
	@SuppressWarnings("unchecked")
	public <Entity> List<Entity> rawQuery(String sql, String[] selectionArgs, Class<? extends Object> clazz, boolean enumerateReferenceType) throws DbRTException {
		List<Entity> result = new ArrayList<Entity>();
 
		Cursor cursor = null;
		Entity currentEntity = null;
		this.openDb();
		try{
			cursor = this.mDb.rawQuery(sql, selectionArgs);
			
			// Each row becomes a new object of clazz in cursor order. A query with no rows returns
			// an empty list, never null.
			while(cursor.moveToNext() == true){
				currentEntity = (Entity) mQuerySqlHelper.cursorToEntity(cursor, clazz, enumerateReferenceType);
				result.add(currentEntity);
			}
		} catch (SQLException e){
			throw new DbRTException("\u6570\u636e\u67e5\u8be2\u51fa\u9519\uff01sql:"+sql, e);
		} finally {
			// cursor is still null when rawQuery itself threw, so only a cursor that was created
			// gets closed; closeDb then releases the count even on failure.
			if(cursor != null){
				cursor.close();
			}
			this.closeDb();
		}
		
		return result;
	}

    /**
     * 增加一个实体的数据到数据中，请注意isDbGenerate属性为true的字段，该字段的值会被赋予，不要与之冲突！
     * <br>
     * @param obj
     *            实体本体
     * @return 新增记录ID
     * @throws com.bridevex.baselib.db.DbRTException
     */
    public long add(Object obj) throws DbRTException {
        this.openDb();
        // The row insert and any referenced-entity inserts or updates made while building its
        // ContentValues commit or roll back together.
        this.mDb.beginTransaction();

        long result;
        try {
            result = this.addWithoutTransaction(obj);

            this.mDb.setTransactionSuccessful();
            this.mDb.endTransaction();
        }
        catch (RuntimeException e) {
            this.mDb.endTransaction();
            throw e;
        }
        finally {
            this.closeDb();
        }

        return result;
    }

    /**
	 * 增加一个实体的数据到数据中，请注意isDbGenerate属性为true的字段，该字段的值会被赋予，不要与之冲突！
	 * <b>注：本方法并未使用事务</b><br>
	 * <br>
	 * 特殊：如一个实体类A的属性c为类型为C，C的唯一主键字段属性d为字符型，且在数据库中对应非自增字段。现在需要保持A实体类对象数据入库，则需要先保持C实体类对象的数据到库中， 然后变更A实体类对象的c属性值，再
	 * 保持A实体类对象的数据到库中！
	 *
	 *
	 * @param obj
	 *            实体本体
	 * @return 新增记录ID
	 * @throws DbRTException
	 */
    public long addWithoutTransaction(Object obj) throws DbRTException {
        if (obj == null) {
            throw new IllegalArgumentException("Null value");
        }

        // The class must carry @DbTable, whose name gives the target table.
        Class<?> clazz = obj.getClass();
        DbTable dbTableAnno = clazz.getAnnotation(DbTable.class);
        String tableName = dbTableAnno.name();
        // Building the values may first insert or update referenced entities, so their keys exist
        // before this row is written.
        ContentValues contentValues = mModifySqlHelper.getContentValues(obj);

        try {
            // insertOrThrow raises SQLException on failure, which is rethrown as DbRTException.
            // ModifySqlMaker relies on that exception to fall back to an update.
            long result = this.mDb.insertOrThrow(tableName, null,
                    contentValues);

            // 若实体本体有主键字段，并且该主键字段为数据库生成主键，则取执行结果表的主键字段数值设置到该实体的主键字段中去。
            List<Field> keyFields = DbReflectHelper.getDbKeyFields(clazz);
            // The row id is written back only when the class has exactly one key field and it is
            // marked isDbGenerate. For example, inserting an entity whose generated key is null
            // and getting row id 7 sets that field to Long 7; classes with several key fields are
            // left untouched.
            if (keyFields.size() == 1) {
                Field keyField = keyFields.get(0);
                DbField dbFieldAnno = keyField.getAnnotation(DbField.class);
                if (dbFieldAnno.isDbGenerate()) {
                    ReflectHelper.setFieldValue(obj, keyField, Long.valueOf(result), true);
                }
            }

            return result;
        }
        catch (SQLException e) {
            throw new DbRTException("\u6570\u636e\u6dfb\u52a0\u51fa\u9519\uff01table:" + tableName, e);
        }
    }
	
	/**
	 * 增加一个实体的数据到数据中，请注意isDbGenerate属性为true的字段，该字段的值会被赋予，不要与之冲突！<br>
	 * <br>
	 * 特殊：如一个实体类A的属性c为类型为C，C的唯一主键字段属性d为字符型，且在数据库中对应非自增字段。现在需要保持A实体类对象数据入库，则需要先保持C实体类对象的数据到库中，
	 * 然后变更A实体类对象的c属性值，再保持A实体类对象的数据到库中！
	 * 
	 * @param <Entity>
	 *            实体类类型
	 * @param list
	 *            实体类对象的列表
	 * @throws DbRTException
	 */
	public <Entity> void add(List<Entity> list) throws DbRTException {
		if(list == null){
			throw new IllegalArgumentException("Null values");
		}
		
		// One transaction covers the whole list, so if any element fails, rows already inserted
		// for earlier elements are rolled back. An empty list commits nothing.
		this.openDb();
		this.mDb.beginTransaction();

		try{
			for (Entity entity : list) {
				this.addWithoutTransaction(entity);
			}

			this.mDb.setTransactionSuccessful();
			this.mDb.endTransaction();
		} catch (RuntimeException e) {
			this.mDb.endTransaction();
			throw e;
		} finally{
			this.closeDb();
		}
	}

	/**
	 * 根据实体数据，删除数据库记录！
	 * 
	 * @param obj
	 *            实体本体
	 * @return 删除记录总数
	 * @throws DbRTException
	 */
	public int delete(Object obj) throws DbRTException {
		if (obj == null) {
			throw new IllegalArgumentException("Null value");
		}

		Class<?> clazz = obj.getClass();
		DbTable dbTableAnno = clazz.getAnnotation(DbTable.class);
		String tableName = dbTableAnno.name();
		// With keyOnly false, every non-null mapped field becomes an equality condition, so the
		// delete matches rows equal on all set fields, not only on the key.
		ModifySqlMaker.ModifySql modifySql = mModifySqlHelper.makeSql(obj, false);

		// No explicit transaction is started here; the delete runs on its own.
		this.openDb();

		int result;

		try {
			result = this.mDb.delete(tableName, modifySql.getWhereClause(),
					modifySql.getArgList().toArray(new String[0]));

			// 若实体本体有主键字段，并且该主键字段为数据库生成主键，则将该实体的主键字段数值设置为null
			List<Field> keyFields = DbReflectHelper.getDbKeyFields(clazz);
			// Unlike add, every generated key field is cleared, however many key fields the class
			// has, so the object no longer carries the removed row's key.
			for (Field keyField : keyFields) {
				DbField dbFieldAnno = keyField.getAnnotation(DbField.class);
				if (dbFieldAnno.isDbGenerate()) {
					ReflectHelper.setFieldValue(obj, keyField, null, true);
				}
			}

		} catch (SQLException e) {
			throw new DbRTException("\u6570\u636e\u5220\u9664\u51fa\u9519\uff01table:" + tableName, e);
		} finally {
			this.closeDb();
		}

		return result;
	}

	/**
	 * 根据实体的数据，更新该实体在表中的数据
	 * 
	 * @param obj
	 *            实体本体
	 * @return 更新记录总数
	 * @throws DbRTException
	 */
	public int update(Object obj) throws DbRTException {
		this.openDb();
		mDb.beginTransaction();

		int result;
		try {
			result = this.updateWithoutTransaction(obj);
		
			this.mDb.setTransactionSuccessful();
			this.mDb.endTransaction();
		} catch (RuntimeException e) {
			this.mDb.endTransaction();
			throw e;
		} finally {
			this.closeDb();
		}

		return result;
	}

	/**
	 * 根据实体的数据，更新该实体在表中的数据，本方法未使用事务
	 * 
	 * @param obj
	 *            实体本体
	 * @return 更新记录总数
	 * @throws DbRTException
	 */
	public int updateWithoutTransaction(Object obj) throws DbRTException {
		if (obj == null) {
			throw new IllegalArgumentException("Null value");
		}

		// With keyOnly true, the WHERE clause uses only the key fields that hold a value.
		ModifySqlMaker.ModifySql modifySql = mModifySqlHelper.makeSql(obj, true);

		// Without a non-null key value there is no condition to match on, so the update is refused
		// before any SQL runs.
		if(modifySql.getArgList().size() <=0){
			throw new DbRTException("\u5b9e\u4f53\u7c7b\u5fc5\u987b\u6709\u4e3b\u952e\u5b57\u6bb5\uff01");
		}
		// The values cover every mapped field, key fields included, so the key columns are written
		// again with their current values.
		ContentValues contentValues = mModifySqlHelper.getContentValues(obj);
		Class<?> clazz = obj.getClass();
		DbTable dbTableAnno = clazz.getAnnotation(DbTable.class);
		String tableName = dbTableAnno.name();

		try {
			return this.mDb.update(tableName, contentValues,
					modifySql.getWhereClause(),
					modifySql.getArgList().toArray(new String[0]));
		} catch (SQLException e) {
			throw new DbRTException("\u6570\u636e\u66f4\u65b0\u51fa\u9519\uff01table:" + tableName, e);
		}
	}

	/**
	 * 根据实体列表的数据，更新表中这些数据
	 * 
	 * @param <Entity>
	 *            实体类类型
	 * @param list
	 *            实体类对象的列表
	 * @return 更新记录总数
	 * @throws DbRTException
	 */
	public <Entity> int update(List<Entity> list) throws DbRTException {
		if (list == null) {
			throw new IllegalArgumentException("Null values");
		}
		int result = 0;

		this.openDb();
		this.mDb.beginTransaction();

		try {

			for (Entity entity : list) {
				// Adds up the affected-row counts; three entities updating 1, 0 and 1 rows return
				// 2. Any failure rolls back all of them.
				result += this.updateWithoutTransaction(entity);
			}

			this.mDb.setTransactionSuccessful();
			this.mDb.endTransaction();
		} catch (RuntimeException e) {
			this.mDb.endTransaction();
			throw e;
		} finally {
			this.closeDb();
		}

		return result;
	}

	/**
	 * 根据实体数据查询数据库，获得数据列表
	 * 
	 * @param <Entity>
	 *            实体类类型
	 * @param obj
	 *            实体本体
	 * @return 实体类对象列表
	 * @throws DbRTException
	 */
	@SuppressWarnings("unchecked")
	public <Entity> List<Entity> getList(Entity obj) throws DbRTException {
		if (obj == null) {
			throw new IllegalArgumentException("Null value");
		}
		List<Entity> result = new ArrayList<Entity>();
		Class<Entity> clazz = (Class<Entity>) obj.getClass();
		// The query is built by QuerySqlMaker from the example object's field values.
		QuerySqlMaker.QuerySql querySql = mQuerySqlHelper.makeSql(obj);

		Entity currentEntity = null;
		Cursor cursor = null;

		this.openDb();
		try {
			cursor = this.mDb.rawQuery(querySql.getSql(), querySql.getArgList().toArray(new String[0]));
			while (cursor.moveToNext() == true) {
				// Passes true for enumerateReferenceType, unlike the three-argument rawQuery.
				currentEntity = (Entity) mQuerySqlHelper.cursorToEntity(cursor, clazz, true);
				result.add(currentEntity);
			}

		} catch (SQLException e) {
			throw new DbRTException("\u6570\u636e\u67e5\u8be2\u51fa\u9519\uff01sql:" + querySql.getSql(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			this.closeDb();
		}

		return result;
	}
	
	/**
	 * 根据实体数据查询数据库，获得唯一该数据
	 * 
	 * @param <Entity>
	 *            实体类类型
	 * @param obj
	 *            实体本体
	 * @return 实体类对象
	 * @throws DbRTException
	 */
	public <Entity> Entity get(Entity obj) throws DbRTException {
		if(obj == null){
			throw new IllegalArgumentException("Null value");
		}
		
		List<Entity> list = this.getList(obj);
		Entity result = null;
		
		// No match returns null, one match returns that object, and two or more matches throw
		// DbRTException.
		if(list.size()>0){
			if(list.size() == 1){
				result = list.get(0);
			} else {
				throw new DbRTException("\u610f\u56fe\u83b7\u53d6\u5355\u6761\u6570\u636e\u65f6\u8fd4\u56de\u4e86\u4e0d\u6b62\u4e00\u6761\u6570\u636e\uff01");
			}
		}
		
		return result;
	}
}
