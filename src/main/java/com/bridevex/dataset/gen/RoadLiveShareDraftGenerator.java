/*
 * Standalone entry point that declares a version-1 greenDAO schema in package
 * com.bridevex.dataset.dao.roadlivesharedraft with a single entity, RoadLiveDraftBean. Per its
 * descriptions, the entity holds a draft's submit date, description and submit state, the road's
 * id, name and section, picture paths, coordinate line and admin code. All columns are declared
 * before DaoGenerator writes output under the relative directory ./app/src/main/java.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class RoadLiveShareDraftGenerator {

    public static void main(String[] args) throws Exception {
        final String outPath = "./app/src/main/java";
        final String packageName = "com.bridevex.dataset.dao.roadlivesharedraft";

        Schema schema = new Schema(1, packageName);
        Entity roadDraftModel = schema.a("RoadLiveDraftBean");

        roadDraftModel.a().a().b();//设为主键和自增字段
        roadDraftModel.c("date").b("提交日期");
        roadDraftModel.e("desc").b("提交的描述信息");
        roadDraftModel.b("state").b("当前的提交状态");
        roadDraftModel.e("roadid").b("road id");
        roadDraftModel.e("roadname").b("road name");
        roadDraftModel.e("sectionname").b("section name for a road");
        // Several picture paths share this one column as a comma-separated value, so code reading
        // it must split on commas.
        roadDraftModel.e("picpaths").b("pics paths seprete by ,");
        roadDraftModel.e("lineString").b("current road's latitude and longtitude array");
        roadDraftModel.e("adcode").b("current road's admin Code");
        roadDraftModel.p();

        new DaoGenerator().a(schema, outPath);
    }
}
