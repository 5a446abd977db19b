/*
 * Title bar that adds a right-hand TextView button to the parent title bar layout. init finds
 * btn_right in the root layout, makes it visible, applies text from the MineTitleBar attributes
 * when present, and routes clicks to a listener that can be set later. The other methods change
 * the button's text, visibility, colour, background and enabled state.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;

/**
 * 带右边按钮的Titlebar
 */

public class RightBtnTitleBar extends MineTitleBarLayout {

    protected TextView mRightButton = null;
    private OnRightBtnClickedListener mRightClick = null;

    public RightBtnTitleBar(Context context) {
        super(context);
        this.init(context, null);
    }

    public RightBtnTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    // 初始化layout
    private void init(Context context, AttributeSet attrs) {
        // Needs the superclass constructor to have built a root layout containing btn_right, since
        // both constructors call init right after super.
        mRightButton = (TextView) this.getRootLayout().findViewById(R.id.btn_right);
        mRightButton.setVisibility(View.VISIBLE);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineTitleBar);
            // Reads the string at index 1 of the MineTitleBar attribute array before recycling it,
            // because a recycled TypedArray must not be read again.
            String right = a.getString(1);
            a.recycle();

            if (right != null) {
                mRightButton.setText(right);
            }
        }
        // The listener field is read at click time, so it can be set after construction; without a
        // listener, clicks do nothing.
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClick != null) {
                    mRightClick.onRightBtnClicked(mRightButton);
                }
            }
        });

    }

    /**
     * 设置右侧按钮是否可见
     * 
     * @param visibility
     */
    public void setRightBtnVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }

    public int getRightBtnVisibility() {
        return mRightButton.getVisibility();
    }

    /**
     * 设置右侧按钮的文字
     * 
     * @param resid
     */
    public void setRightBtnText(int resid) {
        if (mRightButton != null) {
            mRightButton.setText(resid);
        }
    }

    /**
     * 设置右侧按钮的文字
     * 
     * @param text
     */
    public void setRightBtnText(CharSequence text) {
        if (mRightButton != null) {
            mRightButton.setText(text);
        }
    }

    /**
     * 设置右测按钮的背景
     * 
     * @param resid
     */
    public void setRightBtnBackground(int resid) {
        if (mRightButton != null) {
            // setBackgroundResource can replace the view's padding with the drawable's own
            // padding, so the padding is saved first and restored afterwards.
            int padLeft = mRightButton.getPaddingLeft();
            int padTop = mRightButton.getPaddingTop();
            int padRight = mRightButton.getPaddingRight();
            int padBtm = mRightButton.getPaddingBottom();

            mRightButton.setBackgroundResource(resid);
            mRightButton.setPadding(padLeft, padTop, padRight, padBtm);
        }
    }

    public void setRightBtnTextColor(int color) {
        mRightButton.setTextColor(color);
    }

    public void setRightBtnTextStateColor(ColorStateList result) {
        mRightButton.setTextColor(result);
    }

    public void setRightBtnEnable(boolean enable) {
        if (mRightButton != null) {
            mRightButton.setEnabled(enable);
        }
    }

    public void setBtnOnclickListenner(OnRightBtnClickedListener rightClicked) {
        // Replaces any earlier listener; passing null makes clicks do nothing.
        mRightClick = rightClicked;
    }

    public TextView getmRightButton() {
        return mRightButton;
    }
}
