/*
 * Builds a version-1 greenDAO schema for package com.bridevex.dataset.dao.remind with one entity,
 * Remind, whose columns are declared in addRemind. DaoGenerator then writes the sources under
 * ./app/src/main/java, a path resolved against the working directory.
 */
package com.bridevex.dataset.gen;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class RemindGenerator {

    /**
     * 运行后自动生成./app/src/main/java目录下的java代码
     */
    public static void main(String[] args) throws Exception{
        Schema schema = new Schema(1,"com.bridevex.dataset.dao.remind");
        addRemind(schema);
        new DaoGenerator().a(schema,"./app/src/main/java");
    }

    private static void addRemind(Schema schema){
        Entity entity = schema.a("Remind");
        entity.a().a().b().b("自增主键");
        // The descriptions fix the value formats: remindMark 0 means going to work and 1 means
        // leaving work, week runs from 1 to 7, and startTime is written like 06:30.
        entity.e("remindMark").b("提醒标识（0:上班、1:下班）");
        entity.e("week").b("星期标识（1,2,3,4,5,6,7）");
        entity.e("startTime").b("开始时间(06:30)");
        entity.e("endTime").b("结束时间");
        entity.b("interval").b("距离几站提醒");
        entity.a("smsMode").b("是否短信提醒");
        entity.a("effective").b("是否有效");
        entity.e("busid").b("公家车ID");
        entity.e("line").b("线路");
        entity.e("station").b("站点");
        entity.e("disStation").b("距离站点");
        entity.e("cityCode").b("城市");
        entity.e("extra").b("一些额外的备注信息");
        entity.p();
    }
}
