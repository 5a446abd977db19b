package com.bridevex.baselib.db.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表字段/列注解
 */
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface DbField {
    /**
     * 数据库中对应的列名
     */
    String name();

    /**
     * 该字段是否为主键，默认为false
     */
    boolean isDbKey() default false;

    /**
     * 该字段是否由数据库生成，默认为false
     */
    boolean isDbGenerate() default  false;
    /**
     * 在实体类中有继承关系时，该字段在子类中是否可录入，默认为true
     */
    boolean inheritable() default true;
}
