/*
 * main sets up a Schema at version 2 for package com.bridevex.dataset.dao.navifromto, and addEntry
 * then makes calls on two Entity objects, NaviFromToBean and NaviWayPoint. The naviId Property
 * taken from way is passed to one call on navi and one on way, and the schema then goes with
 * outDir to a DaoGenerator.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.Schema;

public class NaviFromtoGenerator {
    public static void main(String[] args) throws Exception {
        // 数据库的版本号，用于数据库升级的管理
        final int schemaVersion = 2;

        final Schema schema = new Schema(schemaVersion, "com.bridevex.dataset.dao.navifromto");

        addEntry(schema);

        // 自动生成类的位置
        final String outDir = "./app/src/main/java";

        new DaoGenerator().a(schema, outDir);
    }

    /** 导航的from Too */
    private static void addEntry(final Schema schema) {

        // Two Entity objects are set up in this helper, and this one is used both before and after
        // the second.
        final Entity navi = schema.a("NaviFromToBean");
       
        navi.a().a().b().b("自增主键");
        navi.e("startName").b("起始名称").c();
        navi.e("endName").b("终点名称").c();
        navi.e("startType").b("起点类型");
        navi.e("endType").b("终点类型");
        
        navi.d("startLat").b("起始点纬度坐标").c();
        navi.d("startLng").b("起始点经度坐标").c();
        navi.d("endLat").b("终点纬度坐标").c();
        navi.d("endLng").b("终点经度坐标").c();
        navi.c("gentime").b("生成时间");
            
        // A second Entity on the same schema, NaviWayPoint.
        final Entity way = schema.a("NaviWayPoint");
        way.a().a().b("主键");
        way.e("name").b("途经点名称");
        way.e("type").b("类型");
        way.d("latitude").b("纬度");
        way.d("longitude").b("经度");
        // Kept in a variable because the two calls after the field list take it as an argument.
        final Property naviId = way.c("naviId").b("附属的导航记录的Id").e();
        
        // This call and the next both receive the same naviId Property object, with navi and way
        // in swapped positions.
        navi.a(way, naviId, "wayPoints");
        way.b(navi, naviId);
        // The last call on navi, made after both calls that take naviId.
        navi.p();

    }

}
