/*
 * FrameLayout that inflates the category_weather layout into itself; the shorter constructors
 * chain to the three-argument one, so init runs once for each instance.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bridevex.birdmap.R;

public class WeatherView extends FrameLayout{

	public WeatherView(@NonNull Context context) {
		this(context, null);
	}

	public WeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeatherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With attachToRoot true the inflated views become children of this view, so no addView
		// call is needed.
		inflater.inflate(R.layout.category_weather,this,true);

	}
}
