/*
 * Prompt overlay with one confirm button and two guide views, of which show() and showLeft()
 * display the left one and showRight() the right one. dismiss() hides the whole overlay. Pressing
 * the button only notifies the registered listener, passing this view and the button, so hiding
 * the overlay is left to the listener. Every touch on the overlay is consumed, so views underneath
 * receive none while it is visible.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridevex.birdmap.R;

public class OneKeyPromptView extends RelativeLayout implements
        android.view.View.OnClickListener {
    private View mBtn_Ikown = null;
    private View mLeftLead = null;
    private View mRightLead = null;

    /**
     * Package-visible; while null, button presses are ignored.
     */
    OnOneKeyPromptListenner mOneKeyPromptListenner = null;

    public interface OnOneKeyPromptListenner {
        public void onSure(OneKeyPromptView view, View v);

    }

    public OneKeyPromptView(Context context) {
        super(context);
        init(getContext(), null);
    }

    public OneKeyPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getContext(), attrs);

    }

    /**
     * Both constructors route here. The button and both guide views must exist in view_onekey_lead
     * because they are used without null checks. With attachToRoot true, inflate returns this
     * view, so the touch listener below sits on the overlay itself.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_onekey_lead, this, true);
        mBtn_Ikown = view.findViewById(R.id.btn_ikown);
        mLeftLead = view.findViewById(R.id.left_lead);
        mRightLead = view.findViewById(R.id.right_lead);

        mBtn_Ikown.setOnClickListener(this);
        // 拦截触摸事件，不传给下层视图
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button has this click listener; its id is still checked before
        // notifying.
        switch (v.getId()) {
            case R.id.btn_ikown:
                if (mOneKeyPromptListenner != null) {
                    mOneKeyPromptListenner.onSure(this, mBtn_Ikown);
                }
                break;
        }
    }

    public void setOneKeyPromptListenner(OnOneKeyPromptListenner l) {
        mOneKeyPromptListenner = l;
    }

    public void show() {
        showLeft();
    }

    public void showLeft() {
        mLeftLead.setVisibility(View.VISIBLE);
        mRightLead.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void showRight() {
        mLeftLead.setVisibility(View.GONE);
        mRightLead.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
