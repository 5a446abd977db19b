/*
 * Compound view for entering a graphic verification code. It inflates its layout into itself and
 * wires three click targets: tapping the refresh area spins the refresh icon and asks the listener
 * for a new code, tapping the icon asks without spinning, and the delete button clears the input.
 * A text watcher shows the delete button while there is input and tells the listener whenever the
 * text is exactly four characters long. The host sends the new image through setGraphicCode and
 * stops the spin with clearImageAnimation.
 */
package com.bridevex.birdmap.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

public class RegisterRefreshLayout extends LinearLayout implements View.OnClickListener {

    private LinearLayout mRefreshLayout;
    private ImageView mRefreshImage;
    private EditText mInditifyEdit;
    private ImageView mDeleteImage;
    private ImageView mIdentifyImage;
    /**
     * May be null; every callback site checks it first, so events that happen before
     * setRegisterRefreshListener are dropped.
     */
    private OnRegisterRefreshListener mRegisterRefreshListener;
    private View mRefreshLinear;

    public RegisterRefreshLayout(Context context) {
        super(context);
        init();
    }

    public RegisterRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegisterRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // With this view as root and attach on, inflate returns the root itself, so mRefreshLayout
        // is this view and the cast to LinearLayout holds. Lookups through it and through
        // findViewById are therefore the same.
        mRefreshLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.register_refresh_code,this);
        mRefreshLinear = mRefreshLayout.findViewById(R.id.refresh_linear);
        mRefreshImage = (ImageView) mRefreshLayout.findViewById(R.id.refresh_image);
        mInditifyEdit = (EditText) mRefreshLayout.findViewById(R.id.identifyCode);
        mIdentifyImage = (ImageView) findViewById(R.id.identifyImage);
        mDeleteImage = (ImageView) mRefreshLayout.findViewById(R.id.btn_delcontent);
        mRefreshLinear.setOnClickListener(this);
        mDeleteImage.setOnClickListener(this);
        mInditifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This fires on every change that leaves exactly four characters: typing the
                // fourth character, and also deleting back from five to four.
                if (s.length() == 4  && mRegisterRefreshListener != null) {
                        mRegisterRefreshListener.textChanged(s,start,before,count);
                }
                if (s.length()>0) {
                    mDeleteImage.setVisibility(VISIBLE);
                } else {
                    mDeleteImage.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRefreshImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.refresh_image:
                if (mRegisterRefreshListener != null)
                    mRegisterRefreshListener.onRefreshGraphicCode();
                break;
            case R.id.btn_delcontent:
                // Clearing the text runs onTextChanged with length 0, which hides the delete
                // button again.
                mInditifyEdit.setText("");
                break;
            case R.id.refresh_linear:
                // Only a tap on the refresh area starts the spin; a tap on refresh_image requests
                // a new code without the animation.
                Animation refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ani_register_refresh);
                mRefreshImage.startAnimation(refreshAnimation);
                if (mRegisterRefreshListener != null)
                    mRegisterRefreshListener.onRefreshGraphicCode();
                break;
        }

    }


    public interface OnRegisterRefreshListener {
        void onRefreshGraphicCode();
        void textChanged(CharSequence s, int start, int before, int count);
    }

    public void setRegisterRefreshListener(OnRegisterRefreshListener l) {

        mRegisterRefreshListener = l;
    }

    public void clearImageAnimation() {

        // Stops the animation started by a tap on the refresh area. The refresh request itself is
        // not affected.
        mRefreshImage.clearAnimation();
    }

    public String getEditText() {

        return mInditifyEdit.getText().toString();
    }

    /**
     * The text watcher runs here as well, so setting a four-character string notifies the listener
     * just as typing would.
     */
    public void setEditeText(String s) {
        mInditifyEdit.setText(s);
    }

    /**
     * The current drawable must be a BitmapDrawable or null, or the cast throws. The old bitmap is
     * read before the swap and recycled only after the view shows the new one. It is skipped when
     * the same bitmap is passed again or it is already recycled. Callers must not use an old
     * bitmap after handing over a new one.
     */
    public void setGraphicCode(Bitmap bitmap) {

        //获取ImageView资源中的图片
        BitmapDrawable ableDrwable = (BitmapDrawable) mIdentifyImage.getDrawable();
        Bitmap ableBitmap = null;
        if (ableDrwable != null) {
            ableBitmap = ableDrwable.getBitmap();
        }
        mIdentifyImage.setImageBitmap(bitmap);

        if (ableBitmap != null && ableBitmap != bitmap && !ableBitmap.isRecycled()) {
            ableBitmap.recycle();
        }

    }

}
