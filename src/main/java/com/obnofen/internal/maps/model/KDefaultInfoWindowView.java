/*
 * Builds a vertical info-window panel: white background, light grey 1-pixel border, rounded
 * corners and 8 dp padding. One constructor adds the marker's title and snippet as text rows; the
 * other wraps a given contents view.
 */
package com.obnofen.internal.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The info window used when no adapter gives one: a rounded white frame around the marker's title
 * and snippet, or around the adapter's contents view.
 */
public class KDefaultInfoWindowView extends LinearLayout {

	public KDefaultInfoWindowView(Context context, KMarker marker) {
		super(context);
		init();
		addText(context, marker.getTitle(), 16, Color.BLACK);
		addText(context, marker.getSnippet(), 14, Color.DKGRAY);
	}

	public KDefaultInfoWindowView(Context context, View contents) {
		super(context);
		init();
		addView(contents);
	}

	private void init() {
		setOrientation(VERTICAL);
		// 8 dp in pixels, also used as the corner radius; at density 3.0 that is 24 px.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setStroke(1, Color.LTGRAY);
		bg.setCornerRadius(pad);
		setBackground(bg);
	}

	private void addText(Context context, String text, int sp, int color) {
		// Null or empty text adds no row, so a marker with only a title shows one line.
		if (TextUtils.isEmpty(text))
			return;
		TextView tv = new TextView(context);
		tv.setText(text);
		// setTextSize takes scaled pixels, so 16 and 14 follow the user's font-size setting.
		tv.setTextSize(sp);
		tv.setTextColor(color);
		addView(tv);
	}
}
