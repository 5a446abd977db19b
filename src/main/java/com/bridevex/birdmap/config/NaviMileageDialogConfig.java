/*
 * Boolean setting whose default resource lives among the integer resources and whose keys are both
 * "navi_mileage". getInstance() returns the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class NaviMileageDialogConfig extends
		ConfigSettingBase<Boolean> {
    private NaviMileageDialogConfig(){
    }

    public static NaviMileageDialogConfig getInstance(){
    	return NaviMileageDialogConfigHolder._instance;
    }

    /**
     * The holder is loaded, and the object created, on the first getInstance() call.
     */
    static class NaviMileageDialogConfigHolder{
        public final static NaviMileageDialogConfig _instance = new NaviMileageDialogConfig();
        private NaviMileageDialogConfigHolder(){
        }
    }

	@Override
	protected Integer getResId() {
		return R.integer.navi_mileage;
	}

	/**
	 * boolean.class is typed Class<Boolean>, matching the type parameter.
	 */
	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

	@Override
	protected String getKey() {
		return "navi_mileage";
	}
	
	@Override
	protected String getSpecialKey() {
		return "navi_mileage";
	}

}
