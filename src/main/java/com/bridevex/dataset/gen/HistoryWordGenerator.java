/*
 * main sets up a Schema at version 3 for package com.bridevex.dataset.dao.searchhistory, makes
 * every call on the HistoryWord Entity directly in its body, and then passes the schema and outDir
 * to a DaoGenerator.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class HistoryWordGenerator {
    public static void main(String[] args) throws Exception {
        // 数据库的版本号，用于数据库升级的管理
        final int schemaVersion = 3;

        // Version 3 is the highest among the generators in this package; the others use 1 or 2.
        final Schema schema = new Schema(schemaVersion, "com.bridevex.dataset.dao.searchhistory");

        // Unlike the other generators, the entity calls sit in main itself rather than in a
        // private helper.
        final Entity history = schema.a("HistoryWord");
        history.a().a().b().b("primary key");
        history.c("date").b("modify data");
        history.e("word").b("the word name");
        history.b("type").b("the word type");
        history.e("countryName").b("the poi country name");
        history.e("cityName").b("the poi city name");
        history.e("cityCode").b("the poi city code");
        history.e("provinceName").b("the poi province name");
        history.d("lat").b("the poi latitude");
        history.d("lon").b("the poi longitude");
        history.e("address").b("the poi address");
        history.e("identification").b("the poi identification");
        history.e("poiId").b("the poi id");
        history.e("typeCode").b("the poi type of Amap");


        // The last call on history, made before outDir is declared and the schema is handed on.
        history.p();

        // 自动生成类的位置
        final String outDir = "./app/src/main/java";

        // Any exception from this call leaves main through its throws clause.
        new DaoGenerator().a(schema, outDir);

    }
}
