/*
 * Decides once, in the constructor, whether the device runs API 14 or later and keeps the answer
 * in isHighVersion; each of the twelve button setters then picks a superclass method from that
 * flag, as the class comment describes. CustomDialogFactory builds this dialog for id 1.
 */
package com.bridevex.birdmap.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * On API 14 and above, every positive-button setter calls the negative one in the superclass and
 * the reverse; a DialogInterface listener is still told the constant of the setter called (a
 * positive button's listener gets BUTTON_POSITIVE). Below API 14, every call passes straight
 * through.
 */
public class HighVersionSDKCustomAlertDialog extends CustomAlertDialog{
	private boolean isHighVersion = false;
	
	public HighVersionSDKCustomAlertDialog(Context context) {
		super(context);
		// The flag is assigned only after the superclass constructor returns, so a setter called
		// from that constructor would take the pass-through branch.
		isHighVersion=isHighSDKVersion();
	}
	
	@Override
	public CustomAlertDialog setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		// View.OnClickListener variants need no position fix, as such a listener receives only the
		// clicked View.
		if(isHighVersion){
			return super.setPositiveButton(text, listener);
		}else{
			return super.setNegativeButton(text, listener);
		}
	}

	@Override
	public CustomAlertDialog setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		if(isHighVersion){
			// Relabels the holder super just filled so its listener gets BUTTON_NEGATIVE, e.g. on
			// API 16 setNegativeButton("Cancel", l) appears in the positive slot yet l sees
			// BUTTON_NEGATIVE; the cast needs that holder to be a UserButtonHolder.
			super.setPositiveButton(text, listener);
			((UserButtonHolder) getButtonHolderPositive()).setPosition(BUTTON_NEGATIVE);
			return this;
		}else{
			return super.setNegativeButton(text, listener);
		}
	}

	@Override
	public CustomAlertDialog setNegativeButton(CharSequence text) {
		// Text-only variants set no listener, so there is nothing to relabel.
		if(isHighVersion){
			return super.setPositiveButton(text);
		}else{
			return super.setNegativeButton(text);
		}
	}

	@Override
	public CustomAlertDialog setNegativeButton(int textId,
			View.OnClickListener listener) {
		if(isHighVersion){
			return super.setPositiveButton(textId, listener);
		}else{
			return super.setNegativeButton(textId, listener);
		}
	}

	@Override
	public CustomAlertDialog setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		if(isHighVersion){
			super.setPositiveButton(textId, listener);
			((UserButtonHolder) getButtonHolderPositive()).setPosition(BUTTON_NEGATIVE);
			return this;
		}else{
			return super.setNegativeButton(textId, listener);
		}
	}

	@Override
	public CustomAlertDialog setNegativeButton(int textId) {
		if(isHighVersion){
			return super.setPositiveButton(textId);
		}else{
			return super.setNegativeButton(textId);
		}
	}

	@Override
	public CustomAlertDialog setPositiveButton(CharSequence text,
			View.OnClickListener listener) {
		if(isHighVersion){
			return super.setNegativeButton(text, listener);
		}else{
			return super.setPositiveButton(text, listener);
		}
	}

	@Override
	public CustomAlertDialog setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		if(isHighVersion){
			// Mirror of the negative case: the negative holder super just filled is relabelled
			// BUTTON_POSITIVE.
			super.setNegativeButton(text, listener);
			((UserButtonHolder) getButtonHolderNegative()).setPosition(BUTTON_POSITIVE);
			return this;
		}else{
			return super.setPositiveButton(text, listener);
		}
	}

	@Override
	public CustomAlertDialog setPositiveButton(CharSequence text) {
		if(isHighVersion){
			return super.setNegativeButton(text);
		}else{
			return super.setPositiveButton(text);
		}
	}

	@Override
	public CustomAlertDialog setPositiveButton(int textId,
			View.OnClickListener listener) {
		if(isHighVersion){
			return super.setNegativeButton(textId, listener);
		}else{
			return super.setPositiveButton(textId, listener);
		}
	}

	@Override
	public CustomAlertDialog setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		if(isHighVersion){
			super.setNegativeButton(textId, listener);
			((UserButtonHolder) getButtonHolderNegative()).setPosition(BUTTON_POSITIVE);
			return this;
		}else{
			return super.setPositiveButton(textId, listener);
		}
	}

	@Override
	public CustomAlertDialog setPositiveButton(int textId) {
		if(isHighVersion){
			return super.setNegativeButton(textId);
		}else{
			return super.setPositiveButton(textId);
		}
	}

	
	
	/* ********私有方法************ */
	
	private static final int MINIMUM_VERSION=14;	//SDK版本最小的高版本(4.0 ICE_CREAM_SANDWICH,API:14)
	private boolean isHighSDKVersion(){
		// Build.VERSION.SDK is a string, e.g. "14" parses to 14 and gives true while "10" gives
		// false; a non-numeric value would throw NumberFormatException.
		int SDK_INT = Integer.valueOf(android.os.Build.VERSION.SDK);	//API <4（安卓1.5）只能用这种方法获取
		return SDK_INT >= MINIMUM_VERSION;
	}
	
}
