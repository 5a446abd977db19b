/*
 * main sets up a Schema at version 1 for package com.bridevex.dataset.dao.feedback, lets addSchema
 * make its calls on the FeedbackEntry Entity, and then passes the schema and outDir to a
 * DaoGenerator. Twelve field names are passed, one for each screen named in the inline comments.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class FeedbackEntryGenerator {
    public static void main(String[] args) throws Exception {
        // 数据库的版本号，用于数据库升级的管理
        final int schemaVersion = 1;
        // 自动生成类的位置
        final String outDir = "./app/src/main/java";
        // 自动生成的类文件的包名称
        final String generatePkg = "com.bridevex.dataset.dao.feedback";

        final Schema schema = new Schema(schemaVersion, generatePkg);

        // Every call on the entity happens inside addSchema, before the DaoGenerator call below
        // receives the schema.
        addSchema(schema);

        new DaoGenerator().a(schema, outDir);
    }

    /** 增加反馈地址表 */
    private static void addSchema(final Schema schema) {

        // The names below run from home to walkLine. PoiDetail is the only one that starts with an
        // upper-case letter, and the field names are used exactly as written.
        final Entity feedback = schema.a("FeedbackEntry");

        feedback.a().a().b().b("自增主键");

        /* 首页界面反馈 */
        feedback.e("home").b("首页反馈地址");

        /* 地图界面反馈 */
        feedback.e("map").b("地图反馈地址");

        /* 公交路线反馈 */
        feedback.e("busLine").b("公交路线反馈地址");

        /* 公交站点反馈 */
        feedback.e("busStation").b("公交站点反馈地址");

        /* 驾车路线反馈 */
        feedback.e("driveLine").b("驾车路线反馈地址");

        /* 地图界面定位反馈 */
        feedback.e("mapLocation").b("地图定位反馈地址");

        /* 导航反馈 */
        feedback.e("navigation").b("导航反馈地址");

        /* 离线地图界面反馈 */
        feedback.e("offlineMap").b("离线地图反馈地址");

        /* 一键通界面反馈 */
        feedback.e("oneKeyCall").b("一键通反馈地址");

        /* POI详情界面反馈 */
        feedback.e("PoiDetail").b("POI反馈地址");

        /* 搜索界面反馈 */
        feedback.e("search").b("搜搜反馈地址");

        /* 步行路线反馈 */
        feedback.e("walkLine").b("步行路线反馈地址");

        // The last call on feedback, after all twelve named fields.
        feedback.p();

    }
}
