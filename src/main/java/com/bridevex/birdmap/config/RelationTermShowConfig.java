/*
 * Boolean setting with a boolean resource default and "relation_ck_term" as its main and special
 * key. getInstance() returns the object kept by a lazy holder.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RelationTermShowConfig extends ConfigSettingBase<Boolean> {

    public static RelationTermShowConfig getInstance() {
        return RelationTermShowConfigHolder._instance;
    }

    /**
     * The holder's field is created once, on the first getInstance() call.
     */
    static class RelationTermShowConfigHolder {
        public final static RelationTermShowConfig _instance = new RelationTermShowConfig();

        private RelationTermShowConfigHolder() {
        }
    }

    @Override
    protected Integer getResId() {
        return R.bool.relation_ck_term;
    }

    /**
     * Passes the boxed Boolean.class here, while several sibling Boolean settings pass the
     * primitive boolean.class.
     */
    @Override
    protected Class<Boolean> getValueType() {
        return Boolean.class;
    }

    @Override
    protected String getKey() {
        return "relation_ck_term";
    }

    @Override
    protected String getSpecialKey() {
        return "relation_ck_term";
    }

}
