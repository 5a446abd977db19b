/*
 * Fluent builder that creates its OneBlueBtnTipDialog at once in the private constructor and
 * forwards each setter to it, returning itself for chaining. build returns that same instance, so
 * repeated calls give one dialog, and setters called after build still change it.
 */
package com.bridevex.birdmap.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface;

import com.bridevex.birdmap.ui.dialog.OneBlueBtnTipDialog;

public class OneBlueBtnTipDialogBuilder implements IDialogBuilder<OneBlueBtnTipDialog> {

	OneBlueBtnTipDialog mDialog = null;
	
	private OneBlueBtnTipDialogBuilder(Context context) {
		mDialog = new OneBlueBtnTipDialog(context);
	}

	/**
	 * The only way to get a builder, since the constructor is private.
	 */
	public static OneBlueBtnTipDialogBuilder getBuilder(Context context) {
		return new OneBlueBtnTipDialogBuilder(context);
	}

	@Override
	public OneBlueBtnTipDialog build() {
		return mDialog;
	}

	public OneBlueBtnTipDialogBuilder setButtonClickListenr(DialogInterface.OnClickListener mButtonClickListenr) {
		this.mDialog.setButtonClickListenr(mButtonClickListenr);
		return this;
	}

	public OneBlueBtnTipDialogBuilder setButtonText(CharSequence mButtonText) {
		this.mDialog.setButtonText(mButtonText);
		return this;
	}

	public OneBlueBtnTipDialogBuilder setButtonText(int resid){
		this.mDialog.setButtonText(resid);
		return this;
	}
	
	public OneBlueBtnTipDialogBuilder setMsg(CharSequence mMsg) {
		this.mDialog.setMsg(mMsg);
		return this;
	}
	public OneBlueBtnTipDialogBuilder setMsg(int resid) {
		this.mDialog.setMsg(resid);
		return this;
	}
}
