package com.melridex.amap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The floor name of a floor switcher item, on one line.
 */
public class TitleTextView extends TextView {

	public TitleTextView(Context context) {
		this(context, null);
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}
}
