/*
 * main sets up a Schema at version 1 for package com.bridevex.dataset.dao.cache, makes its calls
 * on the CacheBean Entity and finally passes the schema and outDir to a DaoGenerator.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * 用于生成通用的缓存表格
 *<p>
 */
public class BaseCacheGenerator {
    public static void main(String[] args) throws Exception {
        // 数据库的版本号，用于数据库升级的管理
        final int schemaVersion = 1;
        // 自动生成类的位置
        final String outDir = "./app/src/main/java";
        // 自动生成的类文件的包名称
        final String generatePkg = "com.bridevex.dataset.dao.cache";

        // Version 1 here, while the favorite and navigation generators use 2 and the history
        // generator uses 3.
        final Schema schema = new Schema(schemaVersion, generatePkg);

        {
            /** 全局缓存表管理 */
            final Entity allCache = schema.a("CacheBean");
            allCache.a().a().b();
            {
                allCache.c("date").b("更改日期");
                allCache.c("creatdate").b("创建日期");
                allCache.e("cache").b("缓存内容");
                allCache.e("name").b("缓存名字");
            }
            allCache.p();
        }

        // Comes last, after every call on allCache, and any exception it throws leaves main
        // through its throws clause.
        new DaoGenerator().a(schema, outDir);
    }

}
