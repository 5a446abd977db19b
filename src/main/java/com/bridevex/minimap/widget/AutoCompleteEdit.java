package com.bridevex.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

/**
 * Keyword input whose drop-down suggestions come from a provider; without one it is a plain
 * input.
 */
public class AutoCompleteEdit extends AutoCompleteTextView {

	public AutoCompleteEdit(Context context) {
		super(context);
	}

	public AutoCompleteEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the suggestion source (a filterable adapter), or removes it with null.
	 */
	public <T extends ListAdapter & android.widget.Filterable> void setProvider(T provider) {
		if (provider == null)
			dismissDropDown();
		setAdapter(provider);
	}
}
