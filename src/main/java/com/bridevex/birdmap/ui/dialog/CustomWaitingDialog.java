/*
 * Shows a borderless, untitled waiting dialog with a message and an optional cancel button. The
 * message and the cancelable flag are held in fields and only read when onCreate builds the view,
 * so they must be set before the dialog is first shown. Later changes to them do not update the
 * text or the button already shown.
 */
package com.bridevex.birdmap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class CustomWaitingDialog extends Dialog  implements View.OnClickListener{


    private static final int DEFAULT_WAITING_MSG = R.string.sns_loading_text;
    private boolean mIsCancelable = false;
    private CharSequence mWaitingMessage = null;
    private TextView mTxtWaitingMsg = null;
	public CustomWaitingDialog(Context context) {
		super(context);
	}

	public CustomWaitingDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CustomWaitingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

         // The window feature is requested before setContentView, as Android requires; the
         // background is a fully transparent color, so only the layout itself is drawn.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cmcc_waiting_dialog, null);
        setContentView(contentView);
        initView(contentView);
	}

    private void initView(View contentView) {
        ImageButton imgbtnCancel = (ImageButton) contentView.findViewById(R.id.img_cancle);
        mTxtWaitingMsg = (TextView) contentView.findViewById(R.id.txt_waiting_msg);
        // The cancel button is made visible and wired only when the dialog is cancelable;
        // otherwise it keeps whatever visibility the layout gives it.
        if (mIsCancelable){
            imgbtnCancel.setVisibility(View.VISIBLE);
            imgbtnCancel.setOnClickListener(this);
        }
        setCancelable(mIsCancelable);
        // With no custom message, the default string resource is shown.
        if (mWaitingMessage == null){
            mTxtWaitingMsg.setText(DEFAULT_WAITING_MSG);
        }else{
            mTxtWaitingMsg.setText(mWaitingMessage);
        }

    }


    /**
     * Records the flag for initView and passes it on to the base Dialog.
     */
    @Override
    public void setCancelable(boolean cancelable) {
       mIsCancelable = cancelable;
       super.setCancelable(cancelable);
    }

    public void setWaitingMessage(CharSequence pWaitingMsg){
        mWaitingMessage = pWaitingMsg;
    }

    public void setWaitingMessage(int pWaitingMsgId){
        setWaitingMessage(getContext().getString(pWaitingMsgId));
    }

    @Override
     public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        switch (clickedId){
            // Tapping the cancel button calls cancel(), so a registered OnCancelListener is
            // notified as the dialog closes.
            case R.id.img_cancle :
                cancel();
                break;
        }
    }
}
