/*
 * Builds the app's custom dialogs from either string resource IDs or ready strings, and returns
 * them configured but not yet shown. Most int-ID overloads resolve their IDs with
 * context.getString and then delegate to a String overload, so the setup of CustomSimpleDialog
 * happens in the two full buildDialog methods. Construction runs inside a lock on the class-wide
 * synch array, so concurrent callers of these methods build one dialog at a time.
 * buildDialog(Context) skips both the lock and all configuration. The one-button, simple and
 * common helpers are thin presets that fill their unused slots with null.
 */
package com.bridevex.birdmap.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomDoubleTextDialog;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;

public class CmccDialogBuilder {
	/**
	 * Lock object shared by every synchronized builder in this class; the other builder classes
	 * keep their own, so they do not exclude one another.
	 */
	private static byte[] synch = new byte[1];

	/**
	 * Every ID, including the mid and right button IDs, goes through getString, so each must name
	 * an existing string resource even for a button that will not be used.
	 */
	public static CustomSimpleDialog buildDialog(Context context, int titleID,
			int msg, int leftBtnStringID, int midBtnStringID,
			int rightBtnStringID, OnClickListener leftOnclickListenner,
			OnClickListener midOnclickListenner,
			OnClickListener rightOnclickListenner,
			OnCancelListener onCancelListener, OnDismissListener onDismissListener, boolean cancelable,
			int... activeButton) {
		// The activeButton array is handed on unchanged, so the String overload receives the same
		// varargs array.
		return buildDialog(context, context.getString(titleID),
				context.getString(msg), context.getString(leftBtnStringID),
				context.getString(midBtnStringID),
				context.getString(rightBtnStringID), leftOnclickListenner,
				midOnclickListenner, rightOnclickListenner, onCancelListener,
				onDismissListener, cancelable, activeButton);
	}

	/**
	 * Left text and listener go to the cancel slot, mid to the neutral slot and right to the sure
	 * slot. cancelable only feeds setCanceledOnTouchOutside; setCancelable is not called here.
	 * Each activeButton value is passed to activeButton in order, so passing BUTTON_NEGATIVE and
	 * BUTTON_POSITIVE makes two calls.
	 */
	public static CustomSimpleDialog buildDialog(Context context, String title,
			String msg, String leftBtnStringID, String midBtnStringID,
			String rightBtnStringID, OnClickListener leftOnclickListenner,
			OnClickListener midOnclickListenner,
			OnClickListener rightOnclickListenner,
			OnCancelListener onCancelListener, OnDismissListener onDismissListener, boolean cancelable,
			int... activeButton) {
		synchronized (synch) {
			CustomSimpleDialog registDialog = new CustomSimpleDialog(context);
			registDialog.setTitle(title);
			registDialog.setMessage(msg);
			registDialog.setCancelText(leftBtnStringID);
			registDialog.setNeutralText(midBtnStringID);
			registDialog.setSureText(rightBtnStringID);
			registDialog
					.setCancelBtnOnclickListenner(leftOnclickListenner);
			registDialog
					.setNeutralBtnOnclickListenner(midOnclickListenner);
			registDialog
					.setSureBtnOnclickListenner(rightOnclickListenner);
			registDialog.setOnCancelListener(onCancelListener);
			registDialog.setOnDismissListener(onDismissListener);
			registDialog.setCanceledOnTouchOutside(cancelable);
			// A caller can pass an explicit null array; with no varargs at all the array is empty
			// and the loop does nothing.
			if(null!=activeButton){
				for(int button:activeButton){
					registDialog.activeButton(button);
				}
			}
			return registDialog;
		}
	}
	
	/**
	 * Button labels are fixed to R.string.cancel and R.string.sure, and only the sure button gets
	 * a dialog listener. secondClicked is a View click listener handed to
	 * setOnFeedBackClickListener. Title, texts and image go to the dialog as resource IDs without
	 * getString.
	 */
	public static CustomDoubleTextDialog buildeDoubleTextDialog(Context context, int titleID,
			int firstText, int secondText,int secondImageID,
			View.OnClickListener secondClicked, OnClickListener rightOnclickListenner){
		synchronized (synch) {
			CustomDoubleTextDialog doubleDialog = new CustomDoubleTextDialog(context);
			doubleDialog.setTitle(titleID);
			doubleDialog.setFirstText(firstText);
			doubleDialog.setSecondText(secondText);
			doubleDialog.setSecondImage(secondImageID);
			doubleDialog
					.setOnFeedBackClickListener(secondClicked);
			doubleDialog
					.setSureBtnOnclickListenner(rightOnclickListenner);
			doubleDialog.setCancelText(R.string.cancel);
			doubleDialog.setSureText(R.string.sure);
			// Only BUTTON_NEGATIVE is passed to activeButton here, unlike the varargs builder,
			// where the caller chooses the buttons.
			doubleDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
			return doubleDialog;
		}
	}
	
	/**
	 * Its call resolves to the non-varargs String overload, because Java picks fixed-arity methods
	 * before varargs ones when both fit.
	 */
	public static CustomSimpleDialog buildDialog(Context context, int titleID,
			int msg, int leftBtnStringID, int midBtnStringID,
			int rightBtnStringID, OnClickListener leftOnclickListenner,
			OnClickListener midOnclickListenner,
			OnClickListener rightOnclickListenner,
			OnCancelListener onCancelListener, OnDismissListener onDismissListener, boolean cancelable) {
		return buildDialog(context, context.getString(titleID),
				context.getString(msg), context.getString(leftBtnStringID),
				context.getString(midBtnStringID),
				context.getString(rightBtnStringID), leftOnclickListenner,
				midOnclickListenner, rightOnclickListenner, onCancelListener,
				onDismissListener, cancelable);
	}

	/**
	 * Same setup as the varargs String overload but without the activeButton loop; keep both
	 * bodies in step when changing either one.
	 */
	public static CustomSimpleDialog buildDialog(Context context, String title,
			String msg, String leftBtnStringID, String midBtnStringID,
			String rightBtnStringID, OnClickListener leftOnclickListenner,
			OnClickListener midOnclickListenner,
			OnClickListener rightOnclickListenner,
			OnCancelListener onCancelListener, OnDismissListener onDismissListener, boolean cancelable) {
		synchronized (synch) {
			CustomSimpleDialog registDialog = new CustomSimpleDialog(context);
			registDialog.setTitle(title);
			registDialog.setMessage(msg);
			registDialog.setCancelText(leftBtnStringID);
			registDialog.setNeutralText(midBtnStringID);
			registDialog.setSureText(rightBtnStringID);
			registDialog
					.setCancelBtnOnclickListenner(leftOnclickListenner);
			registDialog
					.setNeutralBtnOnclickListenner(midOnclickListenner);
			registDialog
					.setSureBtnOnclickListenner(rightOnclickListenner);
			registDialog.setOnCancelListener(onCancelListener);
			registDialog.setOnDismissListener(onDismissListener);
			registDialog.setCanceledOnTouchOutside(cancelable);
			return registDialog;
		}

	}

	/**
	 * Resolves the title and button text, but takes msg as an already built string.
	 */
	public static CustomSimpleDialog buildSimpleDialogWithOneButton(
			Context context, int title, String msg, int sureTextID,
			OnClickListener sureButtonListener) {
		return buildSimpleDialogWithOneButton(context,
				context.getString(title), msg,
				context.getString(sureTextID), sureButtonListener);
	}

	public static CustomSimpleDialog buildSimpleDialogWithOneButton(
			Context context, int title, int msg, int sureTextID,
			OnClickListener sureButtonListener) {
		return buildSimpleDialogWithOneButton(context,
				context.getString(title), context.getString(msg),
				context.getString(sureTextID), sureButtonListener);
	}

	/**
	 * The single button is the left (cancel) slot: sureText and its listener fill the left text
	 * and listener, while mid and right get null. Outside-touch cancel is enabled.
	 */
	public static CustomSimpleDialog buildSimpleDialogWithOneButton(
			Context context, String title, String msg, String sureText,
			OnClickListener sureButtonListener) {
		return buildDialog(context, title, msg, sureText, null, null,
				sureButtonListener, null, null, null, null, true);
	}

	/**
	 * Passes null button text and listener, so the dialog's left slot gets a null text and no
	 * listener.
	 */
	public static CustomSimpleDialog buildSimpleDialog(Context context,
			int title, int msg) {
		return buildSimpleDialogWithOneButton(context,
				context.getString(title), context.getString(msg), null, null);
	}

	public static CustomSimpleDialog buildSimpleDialog(Context context,
			String title, String msg) {
		return buildSimpleDialogWithOneButton(context, title, msg, null, null);
	}

	public static CustomSimpleDialog buildCommonDialog(Context context,
			int title, int msg, int leftBtnStringID, int rightBtnStringID,
			OnClickListener leftOnClickLisenner,
			OnClickListener rightOnClickLisenner) {
		return buildCommonDialog(context, context.getString(title),
				context.getString(msg), context.getString(leftBtnStringID),
				context.getString(rightBtnStringID), leftOnClickLisenner,
				rightOnClickLisenner);
	}

	/**
	 * The labels go to left and right while the mid text stays null. The right listener is passed
	 * for both the neutral and sure slots. Outside-touch cancel is on.
	 */
	public static CustomSimpleDialog buildCommonDialog(Context context,
			String title, String msg, String leftBtnString,
			String rightBtnString, OnClickListener leftOnClickLisenner,
			OnClickListener rightOnClickLisenner) {
		return buildDialog(context, title, msg, leftBtnString, null,
				rightBtnString, leftOnClickLisenner, rightOnClickLisenner,
				rightOnClickLisenner, null, null, true);
	}
	
	/**
	 * Returns an unconfigured dialog without taking the lock, for callers who set every field
	 * themselves.
	 */
	public static CustomSimpleDialog buildDialog(Context context){
		return new CustomSimpleDialog(context);
	}

}
