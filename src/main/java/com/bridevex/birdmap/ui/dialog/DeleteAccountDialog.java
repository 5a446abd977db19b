/*
 * Builds a confirmation dialog for deleting an account from a fixed layout with a continue button
 * and a cancel button. The Builder stores the two click listeners. create() inflates the layout
 * into a dialog with the dialog style and blocks cancelling by a touch outside. It then wires each
 * button to forward to its listener with the matching DialogInterface button constant.
 */
package com.bridevex.birdmap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.bridevex.birdmap.R;

public class DeleteAccountDialog extends Dialog {

    public DeleteAccountDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder{
        private Context context;

        private DialogInterface.OnClickListener  positiveButtonClickListener;
        private DialogInterface.OnClickListener  negativeButtonClickListener;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * Set the positive button's listener
         */
        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置取消按钮的监听
         */
        public Builder setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * The click handlers read the builder's fields when clicked, so a listener set after
         * create() still takes effect. Neither button dismisses the dialog by itself: the listener
         * must do so, and a button with no listener does nothing.
         */
        public DeleteAccountDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DeleteAccountDialog dialog = new DeleteAccountDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_account, null);
            dialog.setContentView(layout);

            //确定删除按钮
            View continueDeleteButton = layout.findViewById(R.id.continue_delete);
            //取消删除按钮
            View cancelDeleteButton = layout.findViewById(R.id.cancel_delete);
            //点击其他地方无效
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is passed to the listener as the DialogInterface, so the listener can
            // dismiss it.
            continueDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null){
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null){
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            return dialog;
        }
    }

}
