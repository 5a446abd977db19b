/*
 * A TextView that always reports itself focused, so a marquee ellipsize keeps scrolling without
 * real focus.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *@describe 实现textview的自动跑马灯效果
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Answering true regardless of actual focus state is what keeps the marquee running.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
