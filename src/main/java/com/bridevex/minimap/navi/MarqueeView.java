/*
 * Makes the constructor set up single-line text with a marquee that repeats without end (limit
 * -1). The text scrolls only while the view is selected, which startScroll and stopScroll switch
 * on and off.
 */
package com.bridevex.minimap.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls sideways while started. */
public class MarqueeView extends TextView {
	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	public void startScroll() {
		setSelected(true);
	}

	public void stopScroll() {
		setSelected(false);
	}
}
