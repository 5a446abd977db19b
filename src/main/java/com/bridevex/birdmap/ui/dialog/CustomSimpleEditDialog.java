/*
 * Shows a simple dialog whose body is a single edit field, preset with a hint and a gray
 * background, and lets callers put text in and read it back.
 */
package com.bridevex.birdmap.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.bridevex.birdmap.R;

public class CustomSimpleEditDialog extends CustomSimpleDialog implements DialogInterface {

	private EditText mEdit ;
	
	
	public CustomSimpleEditDialog(Context context) {
		super(context);
	}

	public CustomSimpleEditDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CustomSimpleEditDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edite_simple_custom, null);
		mEdit = (EditText)contentView.findViewById(R.id.simple_edit);
		mEdit.setHint(R.string.reden_inviter_number);
		mEdit.setBackgroundResource(R.drawable.edit_gray_background);
		setView(contentView);
		super.onCreate(savedInstanceState);
	}
	
	
	
	
	/**
	 * mEdit is assigned only in onCreate, so both setters and getEdittext need the dialog to have
	 * been created first; the int overload looks the string resource up through the dialog's
	 * context.
	 */
	public void setEdittext(String text){
		mEdit.setText(text);
	}
	
	public void setEdittext(int textId){
		mEdit.setText(getContext().getString(textId));
	}
	
	public String getEdittext(){
		return mEdit.getText().toString();
	}
}
