/*
 * A RealSearchBox variant that supplies its own layout through getLayoutResource and can switch
 * text input on and off, using the mSboxDel and mSboxText views held by the base class.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.bridevex.birdmap.R;

public class PoiSearchBox extends RealSearchBox{

	public PoiSearchBox(Context context) {
		super(context);
	}

	public PoiSearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Disabling hides the delete view and makes the text unfocusable. Enabling restores
	 * focusable-in-touch-mode as well, because setFocusable(false) also clears that flag.
	 */
	public void setInputEnble(boolean enable) {
		if(!enable){
			mSboxDel.setVisibility(GONE);
			mSboxText.setFocusable(false);
		}else{
			mSboxDel.setVisibility(VISIBLE);
			mSboxText.setFocusable(true);
			mSboxText.setFocusableInTouchMode(true);
		}
	}
	
	public void setDisAbleSearchText(CharSequence text) {
		mSboxText.setText(text);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.poi_searchbox;
	}
	
}
