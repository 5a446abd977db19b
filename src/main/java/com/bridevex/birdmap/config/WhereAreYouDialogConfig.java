/*
 * Boolean switch for whether the "WhereAreYou" dialog is enabled, backed by a bool resource and
 * the key "where_are_you". The instance is built eagerly when this class is initialized and is
 * also public as _instance. getInstance simply returns that field.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 是否开启“WhereAreYou”对话框
 * 
 */
public class WhereAreYouDialogConfig extends ConfigSettingBase<Boolean> {
	public static final WhereAreYouDialogConfig _instance = new WhereAreYouDialogConfig();
	
	private WhereAreYouDialogConfig(){}
	
	public static WhereAreYouDialogConfig getInstance(){
		return _instance;
	}
	
	@Override
	protected Integer getResId() {
		return R.bool.where_are_you;
	}

	@Override
	protected Class<Boolean> getValueType() {
		 return Boolean.TYPE;
	}

	@Override
	protected String getKey() {
		return "where_are_you";
	}

	@Override
	protected String getSpecialKey() {
		return "where_are_you";
	}

}
