/*
 * Shows a modal progress dialog with no title, a progress bar and an optional message, using the
 * custom_dlg style and the v2_progress_dlg layout. It can notify a listener when the search key is
 * pressed, and it stores the cancel and dismiss listeners it is given so callers can read them
 * back.
 */
package com.bridevex.minimap.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class ProgressDlg extends Dialog{
	public interface OnSearchKeyEvent{
		public void onSearchKeyEvent();
	}
	OnSearchKeyEvent mOnSearchKeyEvent = null;
	private ProgressBar bar;
	private DialogInterface.OnCancelListener mCancelListener = null;
	private DialogInterface.OnDismissListener mDismissListener = null;
	/**
	 * msgId is a string resource id; this constructor always shows the message view.
	 */
	public ProgressDlg(Context context, int msgId){	
		super(context, R.style.custom_dlg);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.v2_progress_dlg); 
		
		bar = (ProgressBar)findViewById(R.id.progressbar);
		TextView tv = (TextView)findViewById(R.id.msg);
		tv.setText(msgId);
	}
	
	public ProgressDlg(Context context, String msg){
		super(context, R.style.custom_dlg);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.v2_progress_dlg); 
		bar = (ProgressBar)findViewById(R.id.progressbar);
		TextView tv = (TextView)findViewById(R.id.msg);
		// A null or empty message hides the text view entirely instead of showing blank space.
		if (msg == null || msg.equals(""))
			tv.setVisibility(View.GONE);
		else
			tv.setText(msg);
	}

	public void setOnSearchKeyEvent(OnSearchKeyEvent listener){
		mOnSearchKeyEvent = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The search callback runs first, and the key then still gets the default Dialog handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && mOnSearchKeyEvent != null)
			mOnSearchKeyEvent.onSearchKeyEvent();
		
		return super.onKeyDown(keyCode, event); 
	}
	
	public int getProgress(){
		return bar.getProgress();
	}
	
	public void setProgress(int value){
		bar.setProgress(value);
	}
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener){
		// Kept so getCancelListener can return the listener most recently set, while Dialog still
		// gets it as usual.
		mCancelListener = listener;
		super.setOnCancelListener(listener);
	}
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		mDismissListener = listener;
		super.setOnDismissListener(listener);
	}
	public DialogInterface.OnCancelListener getCancelListener(){
		return mCancelListener;
	}
	public DialogInterface.OnDismissListener getDismissListener(){
		return mDismissListener;
	}
}
