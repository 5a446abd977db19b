/*
 * Prompts for text with cancel and sure buttons, prefilled with a default value, and reports the
 * result through OnHtmlPromptListener. The dialog itself is both the button listener and the
 * cancel listener. So the cancel button and any cancel of the dialog both end in onCancel, while
 * the sure button passes the field's text to onConfirm.
 */
package com.bridevex.birdmap.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;

/**
 * html 提示框
 */
public class HtmlPromptDialog extends CustomSimpleDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
	private EditText mEdtInfo;		///< 输入控件
	private CharSequence mDefValue;
	private OnHtmlPromptListener mPromptListener;
	
	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public HtmlPromptDialog(Context context) {
		super(context);
	}
	
	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param title 标题
	 * @param defValue 默认文本值
	 */
	public HtmlPromptDialog(Context context, CharSequence title, CharSequence defValue) {
		super(context);
		
		// mTitle is a field of the base dialog; the title and the default value are only read when
		// onCreate runs.
		mTitle = title;
		mDefValue = defValue;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_prompt, null);
		mEdtInfo = (EditText)view.findViewById(R.id.edtInfo);
		mEdtInfo.setText(mDefValue);
		
		// Puts the cursor after the prefilled text.
		if(!StringUtils.isBlank(mDefValue)) {
			mEdtInfo.setSelection(mDefValue.length());
		}
		
		setCancelBtnOnclickListenner(this);
		setSureBtnOnclickListenner(this);
		
		setCancelText(R.string.cancel);
		setSureText(R.string.sure);
		
		setOnCancelListener(this);
		setView(view);
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 设置默认文本
	 * 
	 * @param defValue
	 */
	public final void setDefaultValue(CharSequence defValue) {
		// Only takes effect if called before onCreate, which is where mDefValue is copied into the
		// edit field.
		mDefValue = defValue;
	}
	
	/**
	 * 设置事件监听器
	 * 
	 * @param listener
	 */
	public void setPromptListener(OnHtmlPromptListener listener) {
		mPromptListener = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if(mPromptListener != null) {
			mPromptListener.onCancel();
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(mPromptListener == null) {
			return;
		}
		
		switch(which) {
		case DialogInterface.BUTTON_NEGATIVE:
			mPromptListener.onCancel();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// Passes the EditText's Editable itself, not a String copy, so later edits show
			// through it.
			mPromptListener.onConfirm(mEdtInfo.getText());
			break;
		default:
			break;
		}
	}
	
	/**
	 * html 提示监听器
	 */
	public interface OnHtmlPromptListener {
		/**
		 * 回调接口,完成
		 * 
		 * @param value 输入的文本
		 */
		void onConfirm(CharSequence value);
		
		/**
		 * 回调接口,取消
		 */
		void onCancel();
	}
}
