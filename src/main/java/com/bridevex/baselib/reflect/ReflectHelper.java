package com.bridevex.baselib.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Static wrappers over java.lang.reflect. Checked reflection exceptions are rethrown as
 * ReflectException, with the class and member name in the message.
 */
public class ReflectHelper
{
    /**
     * 获取指定类的所有字段
     * 
     * @param clasz 目标类
     * @return
     */
    public static List<Field> getClassFields(Class<? extends Object> clasz)
    {
        if (clasz == null)
        {
            throw new IllegalArgumentException("Null value");
        }

        List<Field> fields = new ArrayList<Field>();

        Class<? extends Object> superClas = clasz.getSuperclass();

        if (superClas != null)
        {
            // Superclass fields are put at index 0, so the list runs from the topmost ancestor
            // down to clasz. For C extends B, B's fields come before C's. Recursion ends at a
            // class whose superclass is null.
            fields.addAll(0, getClassFields(superClas));
        }

        // getDeclaredFields returns private and static fields of this class only. A field name
        // declared in both a subclass and its superclass appears twice.
        Field[] sonFields = clasz.getDeclaredFields();
        for (Field field : sonFields)
        {
            fields.add(field);
        }

        return fields;
    }

    /**
     * 显示对象
     * 
     * @param obj obj
     * @return
     * @throws ReflectException
     */
    public static String showObject(Object obj)
        throws ReflectException
    {
        if (obj == null)
        {
            throw new IllegalArgumentException("Null value");
        }
        StringBuilder sb = new StringBuilder();

        // Every field, static ones included, is read with access checks forced. One "name:value"
        // line per field, with null values printed as "null".
        List<Field> fields = getClassFields(obj.getClass());
        sb.append("\n---------------------\n");
        for (Field field : fields)
        {
            sb.append(field.getName()).append(":");
            sb.append(getFieldValue(obj, field, true)).append("\n");
        }
        sb.append("---------------------");

        return sb.toString();
    }

    /**
     * 获取指定类的反射字段
     * 
     * @param obj
     * @param fildName
     * @return
     * @throws ReflectException
     */
    public static Field getField(Object obj, String fildName)
        throws ReflectException
    {
        Class<? extends Object> clasz = obj.getClass();
        return getField(clasz, fildName);
    }

    /**
     * 获取指定类的反射字段
     * 
     * @param clasz 指定的类
     * @param fildName 字段名
     * @return
     * @throws ReflectException 如果没找到异常 或者出现安全问题就抛出异常
     */
    public static Field getField(Class<? extends Object> clasz, String fildName)
        throws ReflectException
    {
        Field field = null;
        try
        {
            // getDeclaredField finds private fields but not inherited ones, which is why a miss
            // walks up to the superclass.
            field = clasz.getDeclaredField(fildName);
        }
        catch (SecurityException e1)
        {
            throw new ReflectException("获取类" + clasz.getName() + "的名为" + fildName + "的字段时出错！", e1);
        }
        catch (NoSuchFieldException e1)
        {
            // The class nearest clasz that declares the name wins, so a subclass field hides a
            // superclass field of the same name. When the search runs out, the message names the
            // last class searched, not the one first asked for.
            Class<? extends Object> supClas = clasz.getSuperclass();
            if (supClas == null)
            {
                throw new ReflectException("类" + clasz.getName() + "并不存在名为" + fildName + "的字段！", e1);
            }
            else
            {
                field = getField(supClas, fildName);
            }

        }

        return field;
    }

    /**
     * 获取字段的值
     * 
     * @param clasz 字段所在的类
     * @param fieldName 字段名称
     * @param canAnyAccess 是否需要无视访问权限
     * @return 字段的值
     * @throws ReflectException 反射异常
     */
    public static Object getFieldValue(Class<? extends Object> clasz, String fieldName, boolean canAnyAccess)
        throws ReflectException
    {
        return getFieldValue(clasz, getField(clasz, fieldName), canAnyAccess);
    }

    /**
     * 获取字段的值
     * 
     * @param obj 字段所在类的实例
     * @param fieldName 字段名称
     * @param canAnyAccess 是否需要无视访问权限
     * @return 字段的值
     * @throws ReflectException  反射异常
     */
    public static Object getFieldValue(Object obj, String fieldName, boolean canAnyAccess)
        throws ReflectException
    {
        return getFieldValue(obj, getField(obj, fieldName), canAnyAccess);
    }

    /**
     * 获取对象上字段的值
     * 
     * @param obj 对象
     * @param fild 字段
     * @param canAnyAccess 是否需要无视访问权限
     * @return 字段值
     * @throws ReflectException 反射异常
     */
    public static Object getFieldValue(Object obj, Field fild, boolean canAnyAccess)
        throws ReflectException
    {
        Object result = null;
        // clasz is used only to build error messages, so obj must be non-null even for a static
        // field.
        Class<? extends Object> clasz = obj.getClass();
        try
        {
            // Access is forced only when the field is not already accessible and the caller asks
            // for it. The flag is then set back to false.
            if (!fild.isAccessible() && canAnyAccess)
            {
                fild.setAccessible(true);

                result = fild.get(obj);

                fild.setAccessible(false);
            }else{
                result = fild.get(obj);
            }
        }
        catch (IllegalArgumentException e)
        {
            // Raised when obj is not an instance of the field's declaring class.
            throw new ReflectException("参数问题，获取字段值失败，字段路径：" + clasz.getName() + "." + fild.getName(), e);
        }
        catch (IllegalAccessException e)
        {
            throw new ReflectException("访问权限问题，获取字段值失败，字段路径：" + clasz.getName() + "." + fild.getName(), e);
        }

        return result;
    }

    /**
     * 设置字段的值
     * 
     * @param clasz 字段所在类
     * @param fieldName 字段名称
     * @param value 字段值
     * @param canAnyAccess 是否需要无视访问权限
     * @throws ReflectException 反射异常
     */
    public static void setFieldValue(Class<? extends Object> clasz, String fieldName, Object value, boolean canAnyAccess)
        throws ReflectException
    {
        setFieldValue(clasz, getField(clasz, fieldName), value, canAnyAccess);
    }

    /**
     * 设置字段的值
     * 
     * @param obj 字段所在类的实例
     * @param fieldName 字段名称
     * @param value 字段值
     * @param canAnyAccess 是否需要无视访问权限
     * @throws ReflectException 反射异常
     */
    public static void setFieldValue(Object obj, String fieldName, Object value, boolean canAnyAccess)
        throws ReflectException
    {
        setFieldValue(obj, getField(obj, fieldName), value, canAnyAccess);
    }

    /**
     * 设置字段的值
     * 
     * @param obj 字段所在类的实例
     * @param fild 字段
     * @param value 字段值
     * @param canAnyAccess 是否需要无视访问权限
     * @throws ReflectException 反射异常
     */
    public static void setFieldValue(Object obj, Field fild, Object value, boolean canAnyAccess)
        throws ReflectException
    {
        Class<? extends Object> clasz = obj.getClass();
        try
        {
            if (!fild.isAccessible() && canAnyAccess)
            {
                fild.setAccessible(true);

                // set unboxes and widens for primitive fields. A value of an incompatible type
                // gives IllegalArgumentException, which is rethrown below.
                fild.set(obj, value);

                fild.setAccessible(false);
            }else{
                fild.set(obj,value);
            }

        }
        catch (IllegalArgumentException e)
        {
            throw new ReflectException("参数问题，设置字段值失败，字段路径：" + clasz.getName() + "." + fild.getName(), e);
        }
        catch (IllegalAccessException e)
        {
            throw new ReflectException("访问权限问题，设置字段值失败，字段路径：" + clasz.getName() + "." + fild.getName(), e);
        }
    }

    /**
     * 获取方法
     * 
     * @param obj 对象
     * @param methodName 方法名称
     * @param arguments 方法参数列表
     * @return 方法 
     * @throws ReflectException
     */
    public static Method getMethod(Object obj, String methodName, Class<? extends Object>[] arguments)
        throws ReflectException
    {
        Class<? extends Object> clasz = obj.getClass();
        return getMethod(clasz, methodName, arguments);
    }

    /**
     * 获取方法
     * 
     * @param clasz 方法所在类
     * @param methodName 方法名字
     * @param arguments 方法参数列表
     * @return 方法
     * @throws ReflectException 反射异常
     */
    public static Method getMethod(Class<? extends Object> clasz, String methodName, Class<? extends Object>[] arguments)
        throws ReflectException
    {
        Method method = null;
        try
        {
            // Class.getMethod sees only public methods, inherited ones included, so a private
            // method cannot be found by name here whatever canAnyAccess says. A null arguments
            // array means no parameters.
            method = clasz.getMethod(methodName, arguments);
        }
        catch (SecurityException e1)
        {
            throw new ReflectException("获取类" + clasz.getName() + "的名为" + methodName + "的方法时出错！", e1);
        }
        catch (NoSuchMethodException e1)
        {
            throw new ReflectException("类" + clasz.getName() + "并不存在名为" + methodName + "的方法！", e1);
        }

        return method;
    }

    /**
     * 执行方法
     * 
     * @param clasz 方法所在类  
     * @param methodName 方法名称
     * @param canAnyAccess 是否需要无视访问权限
     * @return 方法返回值
     * @throws ReflectException 反射异常
     */
    public static Object execMethod(Class<? extends Object> clasz, String methodName, boolean canAnyAccess)
        throws ReflectException
    {
        // Null type and value arrays select and call the no-argument method.
        return execMethod(clasz, methodName, null, null, canAnyAccess);
    }

    
    /**
     * 执行方法
     * 
     * @param obj 方法所在类的实例
     * @param methodName 方法名称
     * @param canAnyAccess 是否需要无视访问权限
     * @return 方法返回值
     * @throws ReflectException 反射异常
     */
    public static Object execMethod(Object obj, String methodName, boolean canAnyAccess)
        throws ReflectException
    {
        return execMethod(obj, methodName, null, null, canAnyAccess);
    }


    /**
     * 执行方法
     * 
     * @param obj 方法所在类的实例
     * @param method 方法
     * @param canAnyAccess 是否需要无视访问权限
     * @return 方法返回值
     * @throws ReflectException 反射异常
     */
    public static Object execMethod(Object obj, Method method, boolean canAnyAccess)
        throws ReflectException
    {
        return execMethod(obj, method, null, canAnyAccess);
    }

    /**
     *  执行方法
     * 
     * @param clasz 方法所在类
     * @param methodName 方法名称
     * @param arguments 传参类型列表
     * @param argList 传参值列表
     * @param canAnyAccess 是否需要无视访问权限
     * @return 方法返回值
     * @throws ReflectException 反射异常
     */
    public static Object execMethod(Class<? extends Object> clasz,
                                    String methodName,
                                    Class<? extends Object>[] arguments,
                                    Object[] argList,
                                    boolean canAnyAccess)
        throws ReflectException
    {
        return execMethod(clasz, getMethod(clasz, methodName, arguments), argList, canAnyAccess);
    }

    /**
     *  执行方法
     * 
     * @param obj 方法所在类的实例
     * @param methodName 方法名称
     * @param arguments 传参类型列表
     * @param argList 传参值列表
     * @param canAnyAccess 是否需要无视访问权限
     * @return 方法返回值
     * @throws ReflectException 反射异常
     */
    public static Object execMethod(Object obj,
                                    String methodName,
                                    Class<? extends Object>[] arguments,
                                    Object[] argList,
                                    boolean canAnyAccess)
        throws ReflectException
    {
        return execMethod(obj, getMethod(obj, methodName, arguments), argList, canAnyAccess);
    }

    /**
     * 执行方法
     * 
     * @param obj  方法所在类的实例
     * @param method 方法
     * @param argList 传参列表
     * @param canAnyAccess 是否需要无视访问权限
     * @return 方法返回值
     * @throws ReflectException 反射异常
     */
    public static Object execMethod(Object obj, Method method, Object[] argList, boolean canAnyAccess)
        throws ReflectException
    {
        Object result = null;
        // obj must be non-null because its class is read for messages, even though invoke ignores
        // obj for static methods.
        Class<? extends Object> clasz = obj.getClass();
        try
        {
            // Same rule as for fields: access is forced only on request and only when the method
            // is not already accessible.
            if (!method.isAccessible() && canAnyAccess)
            {
                method.setAccessible(true);

                result = method.invoke(obj, argList);

                method.setAccessible(false);
            }
            else
            {
                result = method.invoke(obj, argList);
            }

        }
        catch (IllegalArgumentException e)
        {
            throw new ReflectException("参数问题，获取方法返回值失败，方法路径：" + clasz.getName() + "." + method.getName(), e);
        }
        catch (IllegalAccessException e)
        {
            throw new ReflectException("访问权限问题，获取方法返回值失败，方法路径：" + clasz.getName() + "." + method.getName(), e);
        }
        catch (InvocationTargetException e)
        {
            // The invoked method itself threw. Its exception is the cause of e, so it sits two
            // levels down in the ReflectException.
            throw new ReflectException("被调用方法出现异常，获取方法返回值失败，方法路径：" + clasz.getName() + "." + method.getName(), e);
        }

        return result;
    }

    /**
     * 创建对象实例
     * 
     * @param clasz 要创建对象实例的类
     * @param isSetAccess 是否需要无视访问权限
     * @return 生成的对象实例
     * @throws ReflectException 反射异常
     */
    public static Object newInstance(Class<? extends Object> clasz, boolean isSetAccess)
        throws ReflectException
    {
        Object obj = null;
        try
        {
            // Only the no-argument constructor is looked up, private ones included. A class
            // without one ends in the NoSuchMethodException branch.
            Constructor<? extends Object> constructor = clasz.getDeclaredConstructor();
            try
            {
                if (!constructor.isAccessible() && isSetAccess)
                {
                    constructor.setAccessible(true);

                    obj = constructor.newInstance();

                    constructor.setAccessible(false);
                }
                else
                {
                    // Class.newInstance passes any exception thrown by the constructor through
                    // unwrapped, so InvocationTargetException can only come from the forced-access
                    // path.
                    obj = clasz.newInstance();
                }

            }
            catch (IllegalAccessException e)
            {
                throw new ReflectException("权限问题，无法创建类‘" + clasz.getName() + "’的实例！", e);
            }
            catch (InstantiationException e)
            {
                throw new ReflectException("实例化出错，无法创建类‘" + clasz.getName() + "’的实例！", e);
            }
            catch (IllegalArgumentException e)
            {
                throw new ReflectException("参数问题，无法创建类‘" + clasz.getName() + "’的实例！", e);
            }
            catch (InvocationTargetException e)
            {
                throw new ReflectException("类‘" + clasz.getName() + "’的无参构造方法抛出异常，无法创建该类的实例！", e);
            }

        }
        catch (SecurityException e1)
        {
            throw new ReflectException("获取类‘" + clasz.getName() + "’的无参构造函数时出错！", e1);
        }
        catch (NoSuchMethodException e1)
        {
            throw new ReflectException("类‘" + clasz.getName() + "’缺少无参构造函数！", e1);
        }
        return obj;
    }

}
