/*
 * String setting with a string resource default and "msp_update_url" as both keys. getInstance()
 * returns the one object from a lazily initialized holder.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MspUpdateUrlConfig extends
		ConfigSettingBase<String> {
    private MspUpdateUrlConfig(){
    }

    /**
     * 获取该对象存储实例
     * @return
     */
    public static MspUpdateUrlConfig getInstance(){
        return MspUpdateUrlConfigHolder._instance;
    }

 /**
  * Class initialization of this holder happens once, on first use, so every caller gets the same
  * object.
  */
 static class MspUpdateUrlConfigHolder{
  public final static MspUpdateUrlConfig _instance = new MspUpdateUrlConfig();
  private MspUpdateUrlConfigHolder(){
   
  }
 }

	@Override
	protected Integer getResId() {
		return R.string.msp_update_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "msp_update_url";
	}
	
	@Override
	protected String getSpecialKey() {
		return "msp_update_url";
	}

}
