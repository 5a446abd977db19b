/*
 * A map title box with back, title text, list and delete controls that forwards taps to one
 * listener. init stores the context, inflates the layout, caches the children and calls
 * setOnclickListener. That method registers clicks and attaches mWatcher, which keeps the delete
 * icon visible only while the title has text. onClick reports a title tap and a delete tap both
 * through onEditTap, told apart by its boolean.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class PoiTitleView extends LinearLayout implements  View.OnClickListener{

	private View mPoiTitleBack = null;
	
	private TextView mPoiTitleText = null;
	
	private View mPoiTitleList = null;

	private OnPoiTitleViewActionListener mOnPoiTitleViewActionListener;
    private ImageView mImage_delete = null;
	protected Context mContext;

	public PoiTitleView(Context context) {
		super(context);
		init(context);
	}
	public PoiTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.show_map_poititle_box, this, true);
		mPoiTitleText = (TextView) root.findViewById(R.id.poititle_text);
		mPoiTitleBack = root.findViewById(R.id.poititle_back);
		mPoiTitleList = root.findViewById(R.id.poititle_list);
        mImage_delete = (ImageView) root.findViewById(R.id.img_delete);
		// This must run after the lookups, because it wires listeners onto the views they assign.
		setOnclickListener();
	}
	
	private void setOnclickListener() {
		mPoiTitleText.setOnClickListener(this);
        // Setting the title from code also fires this watcher, so setTitle("") hides the delete
        // icon.
        mPoiTitleText.addTextChangedListener(mWatcher);
		mPoiTitleBack.setOnClickListener(this);
		mPoiTitleList.setOnClickListener(this);
        mImage_delete.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Without a listener set, taps are dropped.
		if(null != mOnPoiTitleViewActionListener) {
			switch (v.getId()) {
			case R.id.poititle_text:
                // false means the title text was tapped; the delete icon below sends true.
                mOnPoiTitleViewActionListener.onEditTap(false);
				break;

			case R.id.poititle_back:
				mOnPoiTitleViewActionListener.onBack();
				break;
			
			case R.id.poititle_list:
				mOnPoiTitleViewActionListener.onGoList();
				break;
			
            case R.id.img_delete:
                mOnPoiTitleViewActionListener.onEditTap(true);
                break;
			default:
				break;
			}
		}
	}
	

	
	public void setTitle(CharSequence charTitle) {
		mPoiTitleText.setText(charTitle);
	}
	
	public String getTitle(){
		return mPoiTitleText.getText().toString();
	}
	
	public void setOnPoiTitleViewClickListener(OnPoiTitleViewActionListener listener){
		mOnPoiTitleViewActionListener = listener;
	}
	
	/**
	 * Callbacks for the title box: edit tap (with the delete flag), back and go-to-list.
	 */
	public interface OnPoiTitleViewActionListener {
		void onEditTap(boolean isDelete);
		
		void onBack();
		
		void onGoList();
	}

    /**
     * Created by a field initializer, which runs before the constructor body, so it exists when
     * setOnclickListener attaches it. For example, one character shows the delete icon, and an
     * empty title hides it.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,  int count) {
            String str = s.toString();

            if(str.length() >0){
                mImage_delete.setVisibility(VISIBLE);
            }else{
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
