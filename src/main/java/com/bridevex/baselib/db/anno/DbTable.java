/*
 * Marks an entity class as mapped to a named database table.
 */
package com.bridevex.baselib.db.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表注解
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface DbTable {

    // Used as the table name and as the default alias.
    String name();
}
