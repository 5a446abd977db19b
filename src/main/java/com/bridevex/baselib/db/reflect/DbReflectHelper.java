/*
 * Collects the reflection lookups the database layer shares: the list of DbField fields of an
 * entity class, cached per class name and extended with inherited fields, the key fields drawn
 * from that list, an indented text dump of an entity graph, and object creation that prefers a
 * DbContext constructor. getDbKeyFields and showDbObjectInner both go through getClassDbFields, so
 * they see the same cached field list and order.
 */
package com.bridevex.baselib.db.reflect;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.db.DbRTException;
import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库在使用反射操作时一些特殊的获取字段的方法例如：根据注解获取字段等
 */
public class DbReflectHelper {
    /**
     * Keyed by class name; each list is built once and the same List object is handed to every
     * later caller.
     */
    private static Map<String, List<Field>> classDbFields = new ConcurrentHashMap<String, List<Field>>();

    /**
     * 获取当前实体中可录入数据库的字段列表
     */
    public static List<Field> getClassDbFields(Class<?> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Null value");
        }
        String className = clazz.getName();
        List<Field> result = null;
        // The unlocked check is the fast path; the second check under the class lock ensures one
        // thread builds the list while others wait and then read it.
        if (!classDbFields.containsKey(className)) {
            synchronized (clazz) {
                if (!classDbFields.containsKey(className)) {
                    result = new ArrayList<Field>();
                    Class<?> superClass = clazz.getSuperclass();
                    // Superclass fields come first, filtered by inheritable. The recursion climbs
                    // only while ancestors carry DbTable, so if A extends an unannotated B, B's
                    // DbField fields are not included.
                    if (superClass != null && superClass.isAnnotationPresent(DbTable.class)) {// 子类为具有表对应类的子类，则添加父类的表字段
                        Iterator<Field> iter = DbReflectHelper.getClassDbFields(superClass).iterator();

                        while (iter.hasNext()) {
                            Field currentField = iter.next();
                            DbField annotation = currentField.getAnnotation(DbField.class);
                            if (annotation.inheritable()) {// 可继承字段才添加
                                result.add(currentField);
                            }
                        }

                    }
                    // getDeclaredFields returns only this class's own fields, in no guaranteed
                    // order, and that order becomes the column order of generated SQL.
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.isAnnotationPresent(DbField.class)) {
                            result.add(field);
                        }
                    }
                    classDbFields.put(className, result);
                } else {
                    result = classDbFields.get(className);
                }
            }
        } else {
            result = classDbFields.get(className);
        }
        return result;
    }


    /**
     * 将一个DbTable对象的所有DbField字段的值及字段名作为一个值输出
     * <p>
     * 对于本表中为另一个DB对象的字段，该函数将递归的打印该字段对象
     *
     * @param object 加了DbTable注解的值类型
     */
    public static String showDbObject(Object object) throws DbRTException {
        if (object == null) {
            throw new IllegalArgumentException("Null value");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("---------------------");
        sb.append("\n");
        sb.append(showDbObjectInner(object, 0));
        sb.append("---------------------");
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Prints each field as "name:value" on its own line, indenting by tabCount, then prints nested
     * table values one level deeper beneath their line.
     */
    private static String showDbObjectInner(Object object, int tabCount) throws DbRTException {
        StringBuilder sb = new StringBuilder();

        Class<? extends Object> clazz = object.getClass();
        List<Field> fields = getClassDbFields(clazz);

        for (Field field : fields) {
            // 得到每个字段的名称和值
            Object value = ReflectHelper.getFieldValue(object,field,true);
            // Two tabs per nesting level.
            for (int i = 0; i < tabCount; i++) {
                sb.append("\t\t");
            }
            sb.append(field.getName());
            sb.append(":");
            sb.append(value);
            sb.append("\n");

            Class<?> fieldClass = field.getType();
            // The nested dump requires both a DbTable type and a non-null value, so null
            // references print as "null" with nothing beneath.
            if (fieldClass.isAnnotationPresent(DbTable.class) && value != null) {
                sb.append(showDbObjectInner(value, tabCount + 1));
            }
        }
        return sb.toString();
    }


    /**
     * 获取DB实体中的主键字段
     */
    public static List<Field> getDbKeyFields(Class<?> clazz) throws DbRTException {
        if (clazz == null) {
            throw new IllegalArgumentException("Null value");
        }
        if (!clazz.isAnnotationPresent(DbTable.class)) {
            throw new DbRTException("实体类缺少DbTable标注！");
        }

        List<Field> keyFields = new ArrayList<Field>();

        // Inherited key fields count too, since the cached list includes them; the result may be
        // empty, and callers decide what that means.
        for (Field field : DbReflectHelper.getClassDbFields(clazz)) {
            DbField attr = field.getAnnotation(DbField.class);
            if (attr.isDbKey()) {
                keyFields.add(field);
            }
        }

        return keyFields;
    }


    /**
     * Errors while creating the object are rethrown as ReflectException with the class name in the
     * message.
     */
    public static Object newInstance(Class<?> clazz,boolean bSupportNonPublicObj,DbContext dbContext) throws ReflectException {
        Object obj;
        try {
            // A missing (DbContext) constructor lands in the NoSuchMethodException branch, which
            // builds the object through ReflectHelper.newInstance instead.
            Constructor<?> constructor = clazz.getDeclaredConstructor(DbContext.class);
            try {
                // Access is opened only when needed and allowed, and closed again after
                // construction; a non-accessible constructor with bSupportNonPublicObj false ends
                // in IllegalAccessException.
                if(!constructor.isAccessible() && bSupportNonPublicObj) {
                    constructor.setAccessible(true);
                    obj = constructor.newInstance(dbContext);
                    constructor.setAccessible(false);
                } else {
                    obj = constructor.newInstance(dbContext);
                }
            } catch (IllegalAccessException e) {
                throw new ReflectException("权限问题，无法创建类‘" + clazz.getName() + "’的实例！", e);
            } catch (InstantiationException e) {
                throw new ReflectException("实例化出错，无法创建类‘" + clazz.getName() + "’的实例！", e);
            } catch (IllegalArgumentException e) {
                throw new ReflectException("参数问题，无法创建类‘" + clazz.getName() + "’的实例！", e);
            } catch (InvocationTargetException e) {
                throw new ReflectException("类‘" + clazz.getName() + "’的构造方法抛出异常，无法创建该类的实例！", e);
            }
        } catch (SecurityException e) {
            throw new ReflectException("获取类‘" + clazz.getName() + "’的构造函数时出错！", e);
        } catch (NoSuchMethodException e) {
            // 没有以DbContext为参数的构造方法时按普通方式创建
            obj = ReflectHelper.newInstance(clazz, bSupportNonPublicObj);
        }

        return obj;
    }
}
