/*
 * Keeps the Context given at construction for subclasses and answers each lifecycle, dialog, key
 * and permission callback with a neutral default value.
 */
package com.bridevex.minimap.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.bridevex.minimap.ILifeCyclable;

/**
 * 此类为抽象生命周期类，生命周期主要有下面几个方法，若在子类中不需要可以不重写 此类中都是空方法
 * 
 */
public abstract class BaseLayout implements ILifeCyclable {
	protected Context mActivity;

	public BaseLayout(Context Activity) {
		this.mActivity = Activity;
	}

	/**
	 * Reports visible by default, and setVisible ignores its argument unless a subclass overrides
	 * both.
	 */
	public boolean isVisible(){
		return true;
	}

	public void setVisible(int visibility){
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public Dialog onCreateDialog(int dialogid) {

		// Null means no dialog is supplied for any id.
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// False reports the key event as not handled by this layout.
		return false;
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// False reports the permission result as not handled by this layout.
		return false;
	}
}
