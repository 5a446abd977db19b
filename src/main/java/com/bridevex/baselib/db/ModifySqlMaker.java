/*
 * Turns entity objects into what DbContext passes to SQLite: WHERE clauses with string arguments
 * for matching rows, and ContentValues for insert and update. Both walk the fields DbReflectHelper
 * reports as mapped and convert each value by its declared type. Plain types become text, dates
 * use DATE_FORMAT, referenced entities become their single key, and other values are serialized.
 * Persisting a referenced entity calls back into DbContext's WithoutTransaction methods, so
 * getContentValues must run while DbContext holds the connection open. The WHERE forms mirror the
 * stored forms so that comparisons can match.
 */
package com.bridevex.baselib.db;

import android.content.ContentValues;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.baselib.db.reflect.DbReflectHelper;
import com.bridevex.baselib.reflect.ReflectHelper;
import com.bridevex.baselib.serialize.SerializeHelper;
import com.bridevex.baselib.util.MD5Util;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 辅助增删查改类，生成实体对象所需SQL语句，开发用
 *
 */
public class ModifySqlMaker {
	
	/**
	 * 修改SQL，包括WHERE部分<br>
	 * <br>
	 * ！！值对象中参数与SQL语句中参数顺序必须一致！！<br>
	 * <br>
	 * 由于WHERE条件会出现几乎所有的类型，因此直接用字符串进行比较，所以很多类型在设计时需要直接的toString获得字符串
	 *
	 */
	public class ModifySql {
		/**
		 * Conditions joined by " and ", with one ? for each entry of mArgList, in the same order.
		 */
		private String mWhereClause;
		private List<String> mArgList;

		public String getWhereClause() {
			return mWhereClause;
		}

		public List<String> getArgList() {
			return mArgList;
		}
	}

    /**
     * Used both to store and to match dates, so changing it stops matches against rows written
     * with the old pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Used only to insert or update referenced entities while values are being built.
     */
    private DbContext mDbContext;

    public ModifySqlMaker(DbContext context){
        this.mDbContext = context;
    }

	/**
	 * 生成增删查改的WHERE部分相关语句！
	 *
	 * @param obj
	 *            实体本体
	 * @param keyOnly
	 *            仅有主键
	 * @return 增删查改的WHERE部分相关语句对象
	 */
	public <Entity> ModifySql makeSql(Entity obj, boolean keyOnly) {
		if (obj == null) {
			throw new IllegalArgumentException("Null value");
		}

		ModifySql ret = new ModifySql();
		Class<?> clazz = obj.getClass();
		StringBuilder whereClause = new StringBuilder();
		List<String> argList = new ArrayList<String>();

		List<Field> dbFields;
		// Key fields alone serve update matching; all mapped fields serve delete matching.
		if (keyOnly) {
			dbFields = DbReflectHelper.getDbKeyFields(clazz);
		} else {
			dbFields = DbReflectHelper.getClassDbFields(clazz);
		}

		for (Field dbField : dbFields) {
			Object fieldValue = ReflectHelper.getFieldValue(obj, dbField,
					true);
			DbField dbFieldAnno = dbField.getAnnotation(DbField.class);
			String dbFieldName = dbFieldAnno.name();

			// Null values add no condition, so an object whose fields are all null gives an empty
			// clause and no arguments.
			if (fieldValue != null) {
				Class<?> valueClass = dbField.getType();

				// A referenced entity is matched by its key value, the same text setFieldValue
				// stores in the column. A reference whose key is still null adds no condition.
				if (valueClass.isAnnotationPresent(DbTable.class)) {
					List<Field> valueKeyFieldList = DbReflectHelper.getDbKeyFields(valueClass);
					if (valueKeyFieldList.size() == 1) {
						Field valueKeyField = valueKeyFieldList.get(0);
						Object valueKeyObject = ReflectHelper.getFieldValue(
								fieldValue, valueKeyField, true);
						if (valueKeyObject != null) {
							whereClause.append(dbFieldName).append("=? and ");
							argList.add(valueKeyObject.toString());
						}
					} else {
						throw new DbRTException("\u540d\u4e3a\uff1a" + dbFieldName
								+ "\u7684\u5b57\u6bb5\u503c\u7c7b\u578b\u65e0\u6cd5\u5904\u7406\uff0c\u5fc5\u987b\u6709\u4e3b\u952e\u4e14\u4e3b\u952e\u53ea\u80fd\u6709\u4e00\u4e2a\uff01");
					}
				} else if (isSerializedChar(valueClass)) {
					// A char is stored serialized by setFieldValue, so the column's bytes are
					// compared, as hex text, with the same serialized form.
					whereClause.append("hex(").append(dbFieldName).append(")=? and ");
					argList.add(serializedHex(fieldValue));
				} else {
					whereClause.append(dbFieldName).append("=? and ");
					// Dates are formatted with the pattern setFieldValue stores them in, so
					// equality compares identical text.
					if (valueClass.isAssignableFrom(Date.class)) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
						argList.add(dateFormat.format(fieldValue));
					} else {
						// Other values are compared as toString text, matching how setFieldValue
						// stores numbers, booleans, strings and enums.
						argList.add(fieldValue.toString());
					}
				}
			}
		}

		// 去掉末尾多余的" and "
		if (argList.size() > 0) {
			// Each condition ends with " and " (5 characters). Removing the last one turns "a=?
			// and b=? and " into "a=? and b=?". This is skipped when no condition was added,
			// because the builder is then empty.
			whereClause.delete(whereClause.length() - 5, whereClause.length());
		}

		ret.mWhereClause = whereClause.toString();
		ret.mArgList = argList;

		return ret;
	}

	/**
	 * char and Character are neither primitives that setFieldValue writes as text nor any other
	 * type it names, so they are stored serialized.
	 */
	static boolean isSerializedChar(Class<?> valueClass) {
		return valueClass == Character.TYPE || valueClass == Character.class;
	}

	/**
	 * The serialized value in upper-case hex, the form SQLite's hex() gives for the stored blob.
	 */
	static String serializedHex(Object value) {
		return MD5Util.toHex(SerializeHelper.serialize(value), true);
	}

	/**
	 * 生成相关字段的值对象，其中若有类为实体类，则会将实体类本体的数据新增、更新，或者通过主键验证进行添加！
	 *
	 * @param obj
	 *            实体本体
	 * @return 值对象
	 * @throws DbRTException
	 */
	public ContentValues getContentValues(Object obj) throws DbRTException {
		if (obj == null) {

			throw new IllegalArgumentException("Null value");
		}

		ContentValues result = new ContentValues();
		Class<?> clazz = obj.getClass();
		// Every mapped field is written, with nulls going through putNull, so an update overwrites
		// with null any column whose field is null on the object.
		List<Field> dbFields = DbReflectHelper.getClassDbFields(clazz);

		for (Field dbField : dbFields) {

			Object fieldValue = ReflectHelper.getFieldValue(obj, dbField, true);
			DbField fieldAnno = dbField.getAnnotation(DbField.class);
			String valueColumnName = fieldAnno.name();

			this.setFieldValue(valueColumnName, dbField, fieldValue, result);
		}

		return result;
	}

    /**
     * 设置字段的值到值对象中，是实体类则递归处理
     *
     * @param valueColumnName
     *            字段数据库中的名字
     * @param valueField
     *            - 字段本体
     * @param fieldValue
     *            字段的值
     * @param result
     *            - 值对象
     */
    private void setFieldValue(String valueColumnName, Field valueField, Object fieldValue, ContentValues result) throws DbRTException {
        Class<?> valueClass = valueField.getType();
        String stringFieldValue = null;
        if (fieldValue == null) {
            stringFieldValue = null;
        } else {
            stringFieldValue = fieldValue.toString();
        }

        if (fieldValue == null) {
            result.putNull(valueColumnName);
        }
        else if (valueClass.isPrimitive() && (!valueClass.isAssignableFrom(Character.TYPE))) // 非字符的简单类型可以通过toString转字符
            result.put(valueColumnName, stringFieldValue);
        else if (Number.class.isAssignableFrom(valueClass)) // 数字（含包装类型）可以通过toString转字符
            result.put(valueColumnName, stringFieldValue);
        else if (valueClass.isAssignableFrom(Boolean.class)) // 包装Boolean可以通过toString转字符
            result.put(valueColumnName, stringFieldValue);
        else if (valueClass.isAssignableFrom(String.class)) // 包装字符串可以直接保存
            result.put(valueColumnName, stringFieldValue);
        else if (valueClass.isEnum()) // 枚举可以通过toString转字符进行持久化
            result.put(valueColumnName, stringFieldValue);
        else if (valueClass.isAnnotationPresent(DbTable.class)) // 实体类判断是否有主键，主键无值则添加，有值则尝试添加，失败再更新
        {
            List<Field> valueKeyFieldList = DbReflectHelper.getDbKeyFields(valueClass);
            // A referenced entity must have exactly one key field, and the column stores that
            // key's text.
            if (valueKeyFieldList.size() == 1) {
                Field valueKeyField = valueKeyFieldList.get(0);
                DbField dbColumnAnno = valueKeyField
                        .getAnnotation(DbField.class);
                Object valueKeyObject = ReflectHelper.getFieldValue(fieldValue, valueKeyField, true);
                if (valueKeyObject == null) {
                    // A null generated key means the referenced entity is new. It is inserted
                    // first, which writes its row id into the key field, and that id is then read
                    // back and stored here.
                    if (dbColumnAnno.isDbGenerate()) {
                        mDbContext.addWithoutTransaction(fieldValue);
                        Object tempKeyObject = ReflectHelper.getFieldValue(fieldValue, valueKeyField, true);
                        result.put(valueColumnName, tempKeyObject.toString());
                    } else {
                        throw new DbRTException("\u540d\u4e3a\uff1a" + valueColumnName
                                + "\u7684\u5b57\u6bb5\u503c\u7c7b\u578b\u65e0\u6cd5\u5904\u7406\uff0c\u5185\u5c42\u5b9e\u4f53\u7c7b\u7684\u4e3b\u952e\u4e3a\u7a7a\u7684\u60c5\u51b5\u4e0b\uff0c\u8be5\u4e3b\u952e\u5fc5\u987b\u4e3a\u6570\u636e\u5e93\u81ea\u589e\u5b57\u6bb5");
                    }
                } else {
                    // With a key present, an insert is tried first. If it throws DbRTException,
                    // for example because the key already exists, the row is updated instead;
                    // either way the known key is stored.
                    try {
                        mDbContext.addWithoutTransaction(fieldValue);
                    } catch (DbRTException e) {
                        mDbContext.updateWithoutTransaction(fieldValue);
                    }
                    result.put(valueColumnName, valueKeyObject.toString());
                }
            } else {
                throw new DbRTException("\u540d\u4e3a\uff1a" + valueColumnName
                        + "\u7684\u5b57\u6bb5\u503c\u7c7b\u578b\u65e0\u6cd5\u5904\u7406\uff0c\u5fc5\u987b\u6709\u4e3b\u952e\u4e14\u4e3b\u952e\u53ea\u80fd\u6709\u4e00\u4e2a\uff01");
            }
        } else if (valueClass.isAssignableFrom(Date.class)) // 日期类型格式化为字符串存储
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            result.put(valueColumnName, dateFormat.format(fieldValue));
        } else // 其他无法处理的值类型通过序列化存储
        {
            // Anything left over, including char and Character, is stored in its serialized byte
            // form.
            result.put(valueColumnName, SerializeHelper.serialize(fieldValue));
        }
    }
}
