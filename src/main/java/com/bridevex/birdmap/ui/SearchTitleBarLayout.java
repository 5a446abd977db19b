/*
 * Title bar with a back button, a text field and a voice button, inflated into this LinearLayout.
 * Taps on the three are passed by view id to one listener as onGoBack, onEditClick and onSpeak.
 * setTtile writes the field's text.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

public class SearchTitleBarLayout extends LinearLayout implements View.OnClickListener{
    private LinearLayout mLinearLayout=null;
    private ImageView mTitleBackBtn=null;
    private EditText mSearchTitle=null;
    private View mSboxVoice=null;
    private OnSearchTitleBarInteractListener mOnSearchTitleBarInteractListener=null;
    public SearchTitleBarLayout(Context context) {
        super(context);
        init(context,null);
    }

    public SearchTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    /**
     * The text field is found in init, which both constructors run first.
     */
    public void setTtile(CharSequence title){
        mSearchTitle.setText(title);
    }

    public void setOnSearchTitleBarInteractListener(OnSearchTitleBarInteractListener l) {
        mOnSearchTitleBarInteractListener = l;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are dropped. Ids other than the three are ignored.
        if (mOnSearchTitleBarInteractListener!=null){
            switch (v.getId()) {
                case R.id.title_goback:
                    mOnSearchTitleBarInteractListener.onGoBack();
                    break;
                case R.id.search_title:
                    mOnSearchTitleBarInteractListener.onEditClick();
                    break;
                case R.id.sbox_speak:
                    mOnSearchTitleBarInteractListener.onSpeak();
                    break;

            }
        }
    }

    public interface OnSearchTitleBarInteractListener{
        void onGoBack();
        void onEditClick();
        void onSpeak();
    }




    private void init(Context context, AttributeSet attrs) {
        // inflate with a root and no attach flag attaches the layout to this view and returns this
        // view itself. That is why the cast to LinearLayout holds and the lookups search this
        // view's children.
        mLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.search_title_bar_layout, this);
        mTitleBackBtn = mLinearLayout.findViewById(R.id.title_goback);
        mSearchTitle = mLinearLayout.findViewById(R.id.search_title);
        mSboxVoice = mLinearLayout.findViewById(R.id.sbox_speak);
        mTitleBackBtn.setOnClickListener(this);
        mSearchTitle.setOnClickListener(this);
        mSboxVoice.setOnClickListener(this);
    }




}
