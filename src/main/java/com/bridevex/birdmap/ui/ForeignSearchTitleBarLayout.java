/*
 * A title bar view that inflates its layout into itself and finds a back image, a search edit
 * field and a title text in it. Taps on the back image and the search field go to one registered
 * listener, and setTtile only changes the title text.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class ForeignSearchTitleBarLayout extends LinearLayout implements View.OnClickListener{
	
	private LinearLayout mLinearLayout;
	private ImageView mTitleBackBtn;
	private EditText mSearchTitle;
	private TextView mTitleTxt;
	/**
	 * Stays null until setOnSearchTitleBarInteractListener is called. onClick returns early while
	 * it is null, so taps made before then are dropped.
	 */
	private OnSearchTitleBarInteractListener mOnSearchTitleBarInteractListener = null;
	public interface OnSearchTitleBarInteractListener {
		public void onEditClick();
		public void onGoBack();
	}
	
	public ForeignSearchTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitleBackBtn = null;
		mSearchTitle = null;
		mTitleTxt = null;
		init(context, attrs);
	}
	
	public ForeignSearchTitleBarLayout(Context context) {
		super(context);
		mTitleBackBtn = null;
		mSearchTitle = null;
		mTitleTxt = null;
		init(context, null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		// Inflating with this as the root attaches the layout's children to this view and returns
		// this view, so mLinearLayout refers to this layout itself.
		mLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.foreign_search_title_bar_layout, this);
		mTitleBackBtn = (ImageView) mLinearLayout.findViewById(R.id.title_goback);
		mSearchTitle = (EditText) mLinearLayout.findViewById(R.id.search_title);
		// This view listens for clicks on both children, and onClick tells them apart by view id.
		mTitleBackBtn.setOnClickListener(this);
		mSearchTitle.setOnClickListener(this);
		mTitleTxt = (TextView) mLinearLayout.findViewById(R.id.title);
	}
	
	public void setTtile(CharSequence text){
	    mTitleTxt.setText(text);
	}
	
	/**
	 * Replaces any earlier listener, and passing null turns forwarding off again.
	 */
	public void setOnSearchTitleBarInteractListener(OnSearchTitleBarInteractListener onSearchTitleBarInteractListener){
		mOnSearchTitleBarInteractListener = onSearchTitleBarInteractListener;
	}
	@Override
	public void onClick(View v) {
		if(mOnSearchTitleBarInteractListener == null){
			return;
		}
		switch(v.getId()){
		case R.id.search_title:
			mOnSearchTitleBarInteractListener.onEditClick();
			break;
		case R.id.title_goback:
			mOnSearchTitleBarInteractListener.onGoBack();
			break;
		}
	}
	
	
	
}
