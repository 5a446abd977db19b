/*
 * Shows a tip dialog with a confirm button and a text line that setAddress fills. The Builder
 * collects the listeners. create() inflates the layout into a dialog with the dialog style and
 * turns off cancelling by an outside touch. It also stores the TextView in the dialog's private
 * field and wires the button to the positive listener.
 */
package com.bridevex.birdmap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class IpV6NetTipDialog extends Dialog {
    /**
     * The text view of this dialog, set by the builder in create().
     */
    private TextView textView;

    public IpV6NetTipDialog(Context context) {
        super(context);
    }

    public IpV6NetTipDialog(Context context, int theme) {
        super(context, theme);
    }

    protected IpV6NetTipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Builder is nested in the dialog class, so it can assign the dialog's private textView
     * directly.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private CompoundButton.OnCheckedChangeListener AccuracyOnCheckedChangeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置确定按钮的监听
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            this.AccuracyOnCheckedChangeListener = listener;
            return this;
        }

        public IpV6NetTipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final IpV6NetTipDialog dialog = new IpV6NetTipDialog(context, R.style.dialog);
            //设置布局
            View layout = inflater.inflate(R.layout.ip_v6_tip_dialog, null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            // The confirm button only forwards to the listener with BUTTON_POSITIVE and does not
            // dismiss the dialog; with no listener it does nothing. The listener field is read at
            // click time, so setting it after create() still works.
            Button button = (Button) layout.findViewById(R.id.button);
            // From here on setAddress can be called, even before show().
            dialog.textView = (TextView) layout.findViewById(R.id.third);

            //确定按钮
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            return dialog;
        }
    }

    /**
     * Writes to this dialog's own view. For a dialog not made by the builder the field is null
     * and this throws.
     */
    public void setAddress(String address) {
        textView.setText(address);
    }
}
