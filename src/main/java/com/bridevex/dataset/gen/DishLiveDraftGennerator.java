/*
 * main sets up a Schema at version 1 for package com.bridevex.dataset.dao.dishlive, lets addRemind
 * make its calls on the DishLiveDraftBean Entity, and then passes the schema and outDir to a
 * DaoGenerator.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class DishLiveDraftGennerator {

    public static void main(String[] args) throws Exception {
        // 数据库的版本号，用于数据库升级的管理
        final int schemaVersion = 1;

        final Schema schema = new Schema(schemaVersion, "com.bridevex.dataset.dao.dishlive");

        // Every call on the entity happens inside this helper, before the DaoGenerator call below
        // receives the schema.
        addRemind(schema);

        // 自动生成类的位置
        final String outDir = "./app/src/main/java";

        new DaoGenerator().a(schema, outDir);
    }

    /** 增加餐厅草稿表 */
    private static void addRemind(final Schema schema) {

        // The same helper name as in CityInfoGenerator, but here it works on the DishLiveDraftBean
        // Entity.
        final Entity dishLive = schema.a("DishLiveDraftBean");
       
        dishLive.a().a().b();
        
        dishLive.c("date").b("提交日期");
        dishLive.b("state").b("当前的提交状态");
        dishLive.e("desc").b("提交的描述信息");
        dishLive.e("poiid").b("餐厅的POIID");
        dishLive.e("poiname").b("餐厅的名称");
        dishLive.e("adcode").b("餐厅所在城市的adcode");
        dishLive.e("picpaths").b("图片的路径，使用\",\"隔开");
        dishLive.e("poilatlng").b("餐厅的经纬度序列");
        
        // The last call on dishLive before the helper returns.
        dishLive.p();

    }

}
