/*
 * A Handler on the main looper that shows and dismisses the modules' waiting dialogs through an
 * owner activity. handleMessage records in bhandled whether the latest message was one of those
 * two kinds. A subclass can therefore call it first and use isHandled to skip them; other message
 * codes are left to the subclass.
 */
package com.bridevex.minimap.module;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridevex.minimap.MiniHandler;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class ModuleHandler extends Handler {

	protected Context mContext;
	private boolean bhandled = false;
	protected BaseActivity mActContext;
	
	public ModuleHandler() {
        super(Looper.getMainLooper());
		mContext = null;
	}

    public ModuleHandler(Context context) {
        super(Looper.getMainLooper());
        mContext = context;
    }

	public ModuleHandler(BaseActivity context) {
        super(Looper.getMainLooper());
	    mActContext = context;
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Reset on every message, so isHandled reflects only the latest one.
		bhandled = false;
		switch (msg.what) {
		case MiniHandler.ON_PROGRESSBAR_SHOW:
			// Without an owner activity, the dialog message is still marked as handled, but
			// nothing is shown.
			if (mActContext != null) {
				mActContext.showDialog((Dialog) msg.obj);
			}
			bhandled = true;
			break;
		case MiniHandler.ON_PROGRESSBAR_DISMISS:
			if (mActContext != null) {
				mActContext.dismissDialog((Dialog) msg.obj);
			}
			bhandled = true;
			break;
		default:
			break;
		}
	}
	
	public boolean isHandled() {
		return bhandled;
	}

	public void setOwnerActivity(BaseActivity activity) {
		mActContext = activity;
		mContext = activity;
	}
	
	public void setOwnerContext(Context context) {
		mContext = context;
	}
	
	public void dismissDialog(Dialog dialog) {
		if (mActContext != null) {
			mActContext.dismissDialog(dialog);
		}
	}

}
