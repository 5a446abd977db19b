/*
 * Builds CustomWaitingDialog instances with an optional message and cancel listener, under a
 * class-wide lock. The cancelable flag feeds setCancelable, while outside-touch cancel is always
 * off. The ID overload resolves its message with getString, and the no-message overload passes
 * null.
 */
package com.bridevex.birdmap.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;

public class CmccWaitingDialogBuilder {
	private static byte[] synch = new byte[1];
	
	public static CustomWaitingDialog buildWaitingDialog(Context context, CharSequence msg, boolean cancelable, OnCancelListener cancelListenner){
		synchronized (synch) {
			CustomWaitingDialog waitingDialog = new CustomWaitingDialog(context);
			waitingDialog.setWaitingMessage(msg);
			waitingDialog.setCancelable(cancelable);
			waitingDialog.setCanceledOnTouchOutside(false);
			// A null listener is skipped rather than set.
			if(cancelListenner != null){
				waitingDialog.setOnCancelListener(cancelListenner);
			}
			return waitingDialog;
		}
	}

	public static CustomWaitingDialog buildWaitingDialog(Context context, int msgID, boolean cancelable, OnCancelListener cancelListenner){
		return buildWaitingDialog(context, context.getString(msgID), cancelable, cancelListenner);
	}
	
	public static CustomWaitingDialog buildWaitingDialog(Context context, boolean cancelable, OnCancelListener cancelListenner){
		return buildWaitingDialog(context, null, cancelable, cancelListenner);
	}
	
	public static CustomWaitingDialog buildWaitingDialog(Context context){
		return new CustomWaitingDialog(context);
	}

}
