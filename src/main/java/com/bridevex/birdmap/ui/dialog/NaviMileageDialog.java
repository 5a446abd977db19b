/*
 * Shows the mileage earned on a navigation in a dialog with two styled text lines, a confirm
 * button, a tappable text line and a checkbox. The Builder keeps three listeners and the mileage
 * text. create() inflates the layout, styles the two text lines with spans, and wires each control
 * to forward to its listener. None of the controls dismisses the dialog itself.
 */
package com.bridevex.birdmap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;

/**
 * 导航里程弹窗
 *
 */
public class NaviMileageDialog extends Dialog {

    public NaviMileageDialog(Context context) {
        super(context);
    }

    public NaviMileageDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NaviMileageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener MyMileageTextOnClickListener;
        private CompoundButton.OnCheckedChangeListener MyMileageOnCheckedChangeListener;
        private String secondText;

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

        public Builder setTextOnClickListener(DialogInterface.OnClickListener listener) {
            this.MyMileageTextOnClickListener = listener;
            return this;
        }

        public Builder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            this.MyMileageOnCheckedChangeListener = listener;
            return this;
        }

        /**
         * The mileage is kept as its decimal text, e.g. 120 becomes "120", for use in the sentence
         * and its spans.
         */
        public Builder setMileage(int mileage) {
            this.secondText = mileage + "";
            return this;
        }

        public NaviMileageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final NaviMileageDialog dialog = new NaviMileageDialog(context, R.style.dialog);
            //设置布局
            View layout = inflater.inflate(R.layout.navi_mileage_dialog, null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            Button button = (Button) layout.findViewById(R.id.button);
            TextView second = (TextView) layout.findViewById(R.id.second);
            TextView third = (TextView) layout.findViewById(R.id.third);
            TextView fourth = (TextView) layout.findViewById(R.id.fourth);
            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check_box);

            // Without a mileage, or with one that StringUtils.isBlank rejects, the second line
            // keeps the layout's own text.
            if (!StringUtils.isBlank(secondText)) {
                String mileageText = "本次导航获得了 " + secondText + " 里程";
                SpannableStringBuilder spSecond = new SpannableStringBuilder(mileageText);
                // indexOf finds the number's first occurrence. The fixed prefix is eight
                // characters with no digits, so for "120" the color span and the 22 dip size span
                // cover offsets 8 to 11, end exclusive.
                spSecond.setSpan(new ForegroundColorSpan(0xbb1c7af8), mileageText.indexOf(secondText),
                        mileageText.indexOf(secondText) + secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spSecond.setSpan(new AbsoluteSizeSpan(22, true), mileageText.indexOf(secondText),
                        mileageText.indexOf(secondText) + secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                second.setText(spSecond);
            }
            // Styles characters 8 to 13, end exclusive, of the layout's own text with the same
            // color and size. The text must be at least 13 characters long, or setSpan throws an
            // IndexOutOfBoundsException.
            SpannableStringBuilder spOne = new SpannableStringBuilder(third.getText().toString());
            spOne.setSpan(new ForegroundColorSpan(0xbb1c7af8), 8,
                    13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spOne.setSpan(new AbsoluteSizeSpan(22, true), 8,
                    13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            third.setText(spOne);

            //确定按钮
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards with BUTTON_POSITIVE and leaves dismissing to the listener.
                    // Listeners are read when the event happens, so they may also be set after
                    // create().
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            //我的里程按钮
            fourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text line is reported to its own listener as BUTTON_NEUTRAL.
                    if (MyMileageTextOnClickListener != null) {
                        MyMileageTextOnClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox change is passed through unchanged, with the checkbox as
                    // buttonView.
                    if (MyMileageOnCheckedChangeListener != null){
                        MyMileageOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
            return dialog;
        }
    }
}
