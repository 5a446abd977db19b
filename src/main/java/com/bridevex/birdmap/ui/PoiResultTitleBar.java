/*
 * A search-results title bar with an editable query field and back, map and delete buttons. init
 * inflates the layout, sends the clicks of those four controls to this view and attaches mWatcher,
 * which shows the delete icon only while the field holds text. onClick forwards each tap to one
 * listener and passes this bar, so one listener can serve several bars. A tap on the field and a
 * tap on delete both arrive through onEditClick, told apart by the isDelete flag.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

public class PoiResultTitleBar extends LinearLayout implements View.OnClickListener {
    private OnPoiResultInterActListener mOnPoiResultInterActListener = null;

    private EditText mTextTitle = null;
    private ImageView mMapButton = null;
    private ImageView mImage_delete = null;

    public PoiResultTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public PoiResultTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PoiResultTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        final View v;
        // With attachToRoot true, v is this bar itself.
        v = LayoutInflater.from(context).inflate(R.layout.poi_result_title, this, true);
        mTextTitle = (EditText) v.findViewById(R.id.sbox_text);
        mMapButton = (ImageView) v.findViewById(R.id.sbox_map);
        mImage_delete = (ImageView) v.findViewById(R.id.img_delete);

        // The back button is not kept in a field; only its click is wired.
        v.findViewById(R.id.sbox_back).setOnClickListener(this);

        mMapButton.setOnClickListener(this);

        mTextTitle.setOnClickListener(this);

        // mWatcher is a field initializer, which runs before the constructor body, so it is
        // already non-null when init runs.
        mTextTitle.addTextChangedListener(mWatcher);
        mImage_delete.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (null == mOnPoiResultInterActListener) return;
        switch (v.getId()) {
            case R.id.sbox_back:
                mOnPoiResultInterActListener.onBack(this);
                break;
            case R.id.sbox_text:
                mOnPoiResultInterActListener.onEditClick(this,false);
                break;
            case R.id.sbox_map:
                mOnPoiResultInterActListener.onMap(this);
                break;
            case R.id.img_delete:
                mOnPoiResultInterActListener.onEditClick(this,true);
                break;
            default:
                break;
        }
    }


    /**
     * Setting the text fires mWatcher, so setTitleName("") hides the delete icon and any non-empty
     * title shows it.
     */
    public void setTitleName(String titleName) {
        mTextTitle.setText(titleName);
    }

    public String getTitleName() {
        return mTextTitle.getText().toString();
    }

    public OnPoiResultInterActListener getOnPoiResultInterActListener() {
        return mOnPoiResultInterActListener;
    }

    public void setOnPoiResultInterActListener(OnPoiResultInterActListener listener) {
        mOnPoiResultInterActListener = listener;
    }

    /**
     * Disabling leaves the map button visible but unclickable, while setMapBtnVisible hides it
     * with INVISIBLE and keeps its space.
     */
    public void setMapBtnEnable(boolean isEnable) {
        mMapButton.setEnabled(isEnable);
    }

    public void setMapBtnVisible(boolean isVisible) {
        mMapButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * This replaces the button's background resource, not its image source.
     */
    public void setMapBtnImage(int id) {
        mMapButton.setBackgroundResource(id);
    }

    public interface OnPoiResultInterActListener {
        void onMap(PoiResultTitleBar view);

        void onEditClick(PoiResultTitleBar view,boolean isDelete);

        void onBack(PoiResultTitleBar view);
    }



    /**
     * This reacts on every edit. For example, deleting the last character gives length 0 and hides
     * the delete icon, and typing one character shows it again.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();

            if (str.length() > 0) {
                mImage_delete.setVisibility(VISIBLE);
            } else {
                mImage_delete.setVisibility(GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
