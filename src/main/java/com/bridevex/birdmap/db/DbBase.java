/*
 * Gives each data-access subclass the process-wide main DbContext, fetched through DbContextHelper
 * with the application context.
 */
package com.bridevex.birdmap.db;

import android.content.Context;

import com.bridevex.baselib.db.DbContext;

/**
 * 数据访问基类
 */
public abstract class DbBase {
    protected DbContext dbContext;

    protected DbBase(Context context) { // 构造函数
        this.dbContext = DbContextHelper.getMainDbContext(context.getApplicationContext());
    }
}
