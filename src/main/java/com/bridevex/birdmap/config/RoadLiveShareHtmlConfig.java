/*
 * String setting whose default is the string resource rdlv_share_html and whose main and special
 * keys repeat that name. getInstance() returns the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RoadLiveShareHtmlConfig extends
		ConfigSettingBase<String> {
    /**
     * The private constructor keeps creation inside the holder.
     */
    private RoadLiveShareHtmlConfig(){
    }

    /**
     * 获取该对象存储实例
     * @return
     */
    public static RoadLiveShareHtmlConfig getInstance(){
        return RoadLiveShareHtmlConfigHolder._instance;
    }

    /**
     * The holder is initialized on first use, so the object exists only after the first
     * getInstance() call.
     */
    static class RoadLiveShareHtmlConfigHolder{
        public final static RoadLiveShareHtmlConfig _instance = new RoadLiveShareHtmlConfig();
        private RoadLiveShareHtmlConfigHolder(){
        }
    }

    @Override
    protected Integer getResId() {
        return R.string.rdlv_share_html;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "rdlv_share_html";
    }

    @Override
    protected String getSpecialKey() {
        return "rdlv_share_html";
    }

}
