/*
 * A single-button tip dialog: callers store a message, a button label and a click listener before
 * the dialog is shown, and onCreate applies them. onCreate removes the title, makes the window
 * background transparent, sets the content layout, then copies the stored text into the views and
 * wires the button. The text is pushed into the views only during onCreate, so setters called
 * after the first show do not change what is displayed. A button press always dismisses the dialog
 * before the listener runs.
 */
package com.bridevex.birdmap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;

public class OneBlueBtnTipDialog extends Dialog{
	private TextView mOneButton;
	private TextView mMessageTextView;
	private DialogInterface.OnClickListener mClickListener = null;
	/**
	 * Both start empty, so the layout's own text stays unless a setter supplies a value that
	 * StringUtils.isBlank does not reject.
	 */
	private CharSequence mMsg = "";
	private CharSequence mButtonText = "";
	public OneBlueBtnTipDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this must
		// come before init() calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background means only the layout's own drawing is visible around
		// the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		init();
	}
	
	private void init(){
		setContentView(R.layout.dialog_onebutton);
		initView();
		bindDataView();
	}
	
	private void initView(){
		mOneButton = findViewById(R.id.btnsure);
		mMessageTextView = findViewById(R.id.simple_msg);
	}
	
	/**
	 * Runs once, from init, after initView has found both views; a blank message or label leaves
	 * the layout default untouched.
	 */
	private void bindDataView(){
		if (!StringUtils.isBlank(mMsg)) {
			mMessageTextView.setText(mMsg);
		}
		if (!StringUtils.isBlank(mButtonText)) {
			mOneButton.setText(mButtonText);
		}
		mOneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal happens first, so the dialog is already closed when the listener runs,
				// and it closes even when no listener is set.
				dismiss();
				if (mClickListener != null) {
					// The button reports itself as BUTTON_NEUTRAL, so a shared listener can tell
					// it apart from positive or negative buttons.
					mClickListener.onClick(OneBlueBtnTipDialog.this,  DialogInterface.BUTTON_NEUTRAL);
				}
			}
		});
	}
	
	public void setButtonClickListenr(DialogInterface.OnClickListener listener){
		mClickListener = listener;
	}
	
	public void setButtonText(CharSequence text){
		mButtonText = text;
	}
	
	/**
	 * Resolves the string resource through the dialog's context and stores it like plain text.
	 */
	public void setButtonText(int resId){
		setButtonText(getContext().getString(resId));
	}
	
	public void setMsg(CharSequence msg){
		mMsg = msg;
	}
	
	public void setMsg(int resId){
		setMsg(getContext().getString(resId));
	}
}
