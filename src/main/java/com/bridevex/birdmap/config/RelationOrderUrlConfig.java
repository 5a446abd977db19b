/*
 * String setting with a string resource default and "relation_order_url" as both keys.
 * getInstance() returns the one object created by its holder.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RelationOrderUrlConfig extends ConfigSettingBase<String> {

    /**
     * Private, so the holder's _INSTANCE is the only object.
     */
    private RelationOrderUrlConfig() {
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static RelationOrderUrlConfig getInstance() {
        return RelationOrderUrlConfigHolder._INSTANCE;
    }

    /**
     * Loaded on the first getInstance() call, which is when _INSTANCE gets built.
     */
    static class RelationOrderUrlConfigHolder{

        public static final RelationOrderUrlConfig _INSTANCE = new RelationOrderUrlConfig();

        private RelationOrderUrlConfigHolder() {
        }
    }

    @Override
    protected Integer getResId() {
        return R.string.relation_order_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "relation_order_url";
    }

    @Override
    protected String getSpecialKey() {
        return "relation_order_url";
    }

}
