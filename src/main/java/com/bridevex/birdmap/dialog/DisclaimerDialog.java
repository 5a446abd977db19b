/*
 * Shows a disclaimer with accept and refuse buttons. Accepting clears the DisclaimerConfig flag
 * when set, notifies an optional AgreeListener and dismisses the dialog; refusing, or cancelling
 * it, for example with the back key, kills the app's own process.
 */
package com.bridevex.birdmap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.DisclaimerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisclaimerDialog extends Dialog implements View.OnClickListener {
	private static final String LOG_TAG = "DisclaimerDialog";

	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	Button mBtYes;
	Button mBtNo;

	Context mContext;
	AgreeListener mAgreeListener;

	public DisclaimerDialog(Context context) {
		super(context, R.style.dialog_disclaimer);
		setContentView(R.layout.disclaimer);
		this.mContext = context;
		// Padding is in raw pixels, not density-independent units.
		findViewById(R.id.mainlayout).setPadding(20, 20, 20, 20);
		TextView text_dial = (TextView) findViewById(R.id.textDialog);
		// Html.fromHtml renders the markup held in the body_dial string resource.
		text_dial.setText(Html.fromHtml(context.getString(R.string.body_dial)));

		mBtYes = (Button) findViewById(R.id.btYes);
		mBtYes.setOnClickListener(this);

		mBtNo = (Button) findViewById(R.id.btNo);
		mBtNo.setOnClickListener(this);
		
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				logger.error("refuse disclaimer,killProcess");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btYes:
			if (DisclaimerConfig.instance().getConfig()) {// 是否在本次运行后还显示免责声明页面，本次运行只需在第一次显示
				DisclaimerConfig.instance().setConfig(false);
			}
			// The listener is optional and is only notified if set before the button is tapped.
			if(mAgreeListener != null){
				mAgreeListener.onAgree();
			}
			logger.error("accept disclaimer,DisclaimerActivity finish");
			// dismiss does not invoke the OnCancelListener, so accepting never reaches the
			// killProcess path.
			dismiss();

			break;
		case R.id.btNo:
			// 程序自己直接结束(通过Activity表现得杀死进程)
			logger.error("refuse disclaimer,killProcess");
			// killProcess ends this process at once, so no dismiss or finish follows.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
	}

	public void setAgreeListener(AgreeListener listener){
		mAgreeListener = listener;
	}
	
	public interface AgreeListener {
		public void onAgree();
	}

}
