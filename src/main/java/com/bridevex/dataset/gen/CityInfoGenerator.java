/*
 * main sets up a Schema at version 1 for package com.bridevex.dataset.dao.cityinfo, lets addRemind
 * make its calls on the City Entity, and then passes the schema and outDir to a DaoGenerator.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class CityInfoGenerator {
    
    public static void main(String[] args) throws Exception {
        // 数据库的版本号，用于数据库升级的管理
        final int schemaVersion = 1;

        final Schema schema = new Schema(schemaVersion, "com.bridevex.dataset.dao.cityinfo");

        // Must run before the DaoGenerator call, which receives the same schema object afterwards.
        addRemind(schema);

        // 自动生成类的位置
        final String outDir = "./app/src/main/java";

        new DaoGenerator().a(schema, outDir);
    }

    /** 增加城市信息表 */
    private static void addRemind(final Schema schema) {

        // The helper's name stays addRemind even though the Entity it works on is City.
        final Entity city = schema.a("City");
       
        city.a().a().b().b("自增主键");
        
        city.e("province").b("所在省名称");
        city.e("city").b("市名称");
        city.e("adcode").d().b("行政区域编码");
        city.e("citycode").d().b("城市编码");

        city.d("longitude").b("经度");
        city.d("latitude").b("纬度");
        city.b("level").b("显示等级");
        city.e("shortSpell").b("简拼");
        city.e("fullSpell").b("全拼");
        city.e("version").b("版本号");
        
        
        // The last call on city before the helper returns.
        city.p();

    }
}
