/*
 * Shows a dialog whose content is a clickable panel with two lines of text, placed inside the base
 * dialog's frame; the second line can have a drawable on its left. The setters only store values.
 * onCreate inflates the layout, copies the stored texts, the listener and the drawable into it,
 * and gives the container to the base class as its content view. Because of this, every setter has
 * to run before the dialog is first shown.
 */
package com.bridevex.birdmap.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class CustomDoubleTextDialog extends CustomSimpleDialog {

    private  View mFeedBack;

    private TextView mTextMain;
    private TextView mTextFirst;
    private View.OnClickListener mOnClickListener;
    //第二行文字
    private String mSecond = "";
    //第一行文字
    private String mFirst = "";
    //第二行drawble 左边
    private int mSecondImage = -1;

    private View mContainer;
    public CustomDoubleTextDialog(Context context) {
        super(context);
    }

    public CustomDoubleTextDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CustomDoubleTextDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {



        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.custom_feedback_dialog,null);
        mContainer = view.findViewById(R.id.contaner);

        mFeedBack = view.findViewById(R.id.linear_main);
        mTextFirst = (TextView) view.findViewById(R.id.text_first);
        mTextMain = (TextView) view.findViewById(R.id.text_main);

        // A null listener leaves the panel with no click handler. A click on the panel calls only
        // this listener and does not dismiss the dialog.
        mFeedBack.setOnClickListener(mOnClickListener);

        mTextFirst.setText(mFirst);
        mTextMain.setText(mSecond);

        setSecondDrawable();

        // setView has to come before super.onCreate, because the base init reads the stored inner
        // view to fill its content area.
        setView(mContainer);
        super.onCreate(savedInstanceState);
    }

    public void setOnFeedBackClickListener(View.OnClickListener listener){
        mOnClickListener = listener;
    }

    /**
     * 设置第二行文字
     * @param val
     */
    public void setSecondText(String val){
        mSecond = val;
    }

    /**
     * 设置第一行文字
     * @param val
     */
    public void setFirstText(String val){
        mFirst = val;
    }

    /**
     * 设置第二行文字
     * @param res  string的id
     */
    public void setSecondText(int res){
        // The string is looked up at once, so a resource overload and a string overload overwrite
        // the same field, and the later call wins.
        mSecond = getContext().getResources().getString(res);
    }

    /**
     * 设置第一行文字
     * @param res string的id
     */
    public void setFirstText(int res){
        mFirst = getContext().getResources().getString(res);
    }

    /**
     * 设置第二行文字左边的drawable
     * @param id
     */
    public void setSecondImage(int id){
        mSecondImage = id;
    }


    /**
     * 生成第二行的drawable
     */
    private void setSecondDrawable(){

        if(mSecondImage!=-1) {

            // mSecondImage must be a valid drawable resource ID, because any value other than -1
            // is looked up here.
            Drawable drawable = getContext().getResources().getDrawable(mSecondImage);

            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextMain.setCompoundDrawables(drawable, null, null, null);
            // The padding is 10 pixels, not density-scaled, so the gap looks smaller on denser
            // screens.
            mTextMain.setCompoundDrawablePadding(10);

        }
    }

}
