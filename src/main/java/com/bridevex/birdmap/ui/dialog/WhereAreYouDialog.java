/*
 * A "where are you" tip dialog that is meant to be created through its Builder. create() inflates
 * the where_are_you_tip_dialog layout into a dialog with the R.style.dialog theme and turns off
 * cancel on outside touch. It routes the button press and the checkbox toggle to listeners kept on
 * the Builder. Because the handlers read the Builder's fields at event time, listeners set after
 * create() are still honored. Pressing the button does not close the dialog, so the positive
 * listener must dismiss it if that is wanted.
 */
package com.bridevex.birdmap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridevex.birdmap.R;

/**
 * 您在哪？
 */
public class WhereAreYouDialog extends Dialog {

    public WhereAreYouDialog(Context context) {
        super(context);
    }

    /**
     * Theme constructor the Builder uses to apply R.style.dialog.
     */
    public WhereAreYouDialog(Context context, int theme) {
        super(context, theme);
    }

    protected WhereAreYouDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private CompoundButton.OnCheckedChangeListener AccuracyOnCheckedChangeListener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
            this.AccuracyOnCheckedChangeListener = listener;
            return this;
        }

        public WhereAreYouDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            View layout = inflater.inflate(R.layout.where_are_you_tip_dialog, null);
            // Kept final so the button handler can hand this same instance to the positive
            // listener.
            final WhereAreYouDialog dialog = new WhereAreYouDialog(context, R.style.dialog);
            dialog.setContentView(layout);

            // Outside touches cannot cancel the dialog, but the back key still can.
            dialog.setCanceledOnTouchOutside(false);

            Button iKNow = (Button) layout.findViewById(R.id.button);
            TextView secondT = (TextView)layout.findViewById(R.id.second);
            CheckBox checkBox = (CheckBox)layout.findViewById(R.id.check_box);

            iKNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        // Reports BUTTON_POSITIVE. With no listener set, a press does nothing and
                        // the dialog stays visible.
                        positiveButtonClickListener.onClick(dialog,BUTTON_POSITIVE);
                    }
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(AccuracyOnCheckedChangeListener != null){
                        // The toggled view and its checked state go straight to the caller's
                        // listener; with none set, only the box itself changes.
                        AccuracyOnCheckedChangeListener.onCheckedChanged(buttonView,isChecked);
                    }
                }
            });

            return dialog;
        }
    }
}
