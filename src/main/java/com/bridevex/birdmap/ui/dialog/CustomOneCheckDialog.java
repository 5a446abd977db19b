/*
 * Shows a message followed by a check box and its label, placed inside the base dialog's frame.
 * The setters store the label, the listener, the visibility and the initial checked state.
 * onCreate inflates the layout, applies these values and gives the view to the base class as its
 * content before calling super.onCreate, which builds the title and buttons around it. The message
 * text comes from the base class field set through setMessage.
 */
package com.bridevex.birdmap.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class CustomOneCheckDialog extends CustomSimpleDialog {

    /** 复选框的文字提示 */
    protected CharSequence mCheckText = null;// 复选框内的 checked text
    /** 复选框是否可见的标志 */
    private boolean mCheckVisible = true;
    /** 复选框的checked变化的处理者 */
    private CompoundButton.OnCheckedChangeListener mCheckChangeListener = null;

    /** 复选框 */
    private CheckBox mMsgCheckBox = null;
    /** 复选框的那个文字 */
    private TextView mMsgCheckText = null;

    /** 复选框是否被选中的标志 */
    private boolean isMessageChecked = false;

    public CustomOneCheckDialog(Context context) {
        super(context);
    }

    public CustomOneCheckDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CustomOneCheckDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this.getContext()).inflate(
                R.layout.dialog_simple_check, null);

        TextView messageText = (TextView) view.findViewById(R.id.dialog_msg);
        mMsgCheckBox = (CheckBox) view.findViewById(R.id.check_box);
        mMsgCheckText = (TextView) view.findViewById(R.id.check_text);

        // message content
        messageText.setText(mMessage == null ? "" : mMessage);
        // check text
        mMsgCheckText.setText(mCheckText == null ? "" : mCheckText);

        // The initial state is applied before the listener is attached, so the value from
        // setChecked does not trigger the listener.
        mMsgCheckBox.setChecked(isMessageChecked);
        mMsgCheckBox.setOnCheckedChangeListener(mCheckChangeListener);


        // The box and its label are shown or removed together. GONE frees their space instead of
        // leaving a blank gap.
        mMsgCheckBox.setVisibility(mCheckVisible ? View.VISIBLE : View.GONE);
        mMsgCheckText.setVisibility(mCheckVisible ? View.VISIBLE : View.GONE);

        // This has to run before super.onCreate, because the base class reads the inner view there
        // to place it in its content area.
        this.setView(view);

        super.onCreate(savedInstanceState);
    }

    /**
     * 设置复选框的文字提示
     *
     * @param text
     */
    public void setCheckText(CharSequence text) {
        mCheckText = text;
    }


    /**
     * 设置复选框被改变选中状态之后的处理者
     *
     * @param changeListener
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
        // The listener is attached only in onCreate, so it must be set before the dialog is first
        // shown.
        mCheckChangeListener = changeListener;
    }

    /**
     * 设置复选框是否可见
     *
     * @param visible
     */
    public void setCheckVisible(boolean visible) {
        mCheckVisible = visible;
    }


    /**
     * 得到复选框的choice情况
     *
     * @return
     */
    public boolean isChecked() {
        // Before onCreate has run there is no check box, so this returns the stored initial state.
        if (mMsgCheckBox != null)
            return mMsgCheckBox.isChecked();
        return isMessageChecked;
    }

    /**
     * 设置复选框初始是否checked
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        // This sets only the initial state. onCreate copies it into the box, and from then on
        // isChecked reads the box, so a later call is not reflected.
        isMessageChecked = checked;
    }
}
