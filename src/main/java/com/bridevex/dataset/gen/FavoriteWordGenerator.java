/*
 * main sets up a Schema at version 2 for package com.bridevex.dataset.dao.favorite, lets addEntry
 * make its calls on the FavoriteBean Entity, and then passes the schema and outDir to a
 * DaoGenerator.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class FavoriteWordGenerator {
    public static void main(String[] args) throws Exception {
        // 数据库的版本号，用于数据库升级的管理
        final int schemaVersion = 2;

        // Version 2 here, while the cache, city, draft and feedback generators use 1.
        final Schema schema = new Schema(schemaVersion, "com.bridevex.dataset.dao.favorite");

        addEntry(schema);

        // 自动生成类的位置
        final String outDir = "./app/src/main/java";

        new DaoGenerator().a(schema, outDir);
    }

    /** 增加收藏表 */
    private static void addEntry(final Schema schema) {

        // Several field lines below end with an extra c() call; poiType and extra do not.
        final Entity fav = schema.a("FavoriteBean");
       
        fav.a().a().b().b("自增主键");
        fav.e("md5key").b("确定POI唯一性的键").c();
        fav.e("oid").b("POIid").c();
        fav.e("oname").b("POI名字").c();
        fav.e("address").b("POI地址").c();
        
        
        fav.e("poiType").b("POI类型字段");
        fav.b("longitude").b("POI经度(像素坐标)").c();
        fav.b("latitude").b("POI纬度(像素坐标)").c();
        
        fav.e("extra").b("POI的额外信息，最好使用json数据，这样就可以扩展了");
        
        fav.c("gentime").b("当前数据的生成时间，指加入到数据库的时间").c();
        fav.c("modifytime").b("当前数据的修改时间，只当前数据进行修改的时间，例如update").c();

        // The last call on fav before the helper returns.
        fav.p();

    }
}
