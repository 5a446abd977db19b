/*
 * Builds a version-1 greenDAO schema in package com.bridevex.dataset.dao.tokenstate with one
 * entity, TokenBean, and generates its sources under ./app/src/main/java relative to the working
 * directory.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class TokenStateGenerator {
    /**
     * 运行后自动生成./app/src/main/java目录下的java代码
     */
    public static void main(String[] args) throws Exception{
        Schema schema = new Schema(1,"com.bridevex.dataset.dao.tokenstate");
        addSchema(schema);
        new DaoGenerator().a(schema,"./app/src/main/java");
    }

    /**
     * According to its descriptions, state records the current fetch status, time the last change,
     * token the value itself and from how the token was obtained.
     */
    private static void addSchema(Schema schema){
        Entity entity = schema.a("TokenBean");
        entity.a().a().b().b("自增主键");
        entity.b("state").b("当前获取token的状态");
        entity.c("time").b("修改时间");
        entity.e("token").b("当前的token");
        entity.b("from").b("当前的token的获取方式");
        entity.p();
    }
}
