/*
 * A compound view that shows a counter starting at 1, with one button that adds 1 and another that
 * subtracts 1. Once the XML inflation finishes, it inflates its own layout into itself, looks up
 * the child views and attaches the click handlers. The count exists only as the text of the text
 * view, and each click parses that text again.
 */
package com.bridevex.birdmap.alertsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class RemindSite extends LinearLayout {

	private TextView mEditText;
	private Button bAdd;
	private Button bReduce;
	
	public RemindSite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout is inflated here rather than in the constructor, so the children are attached
		// before init_widget looks them up. Calling init_widget earlier would make findViewById
		// return null.
		LayoutInflater.from(getContext()).inflate(R.layout.remindsite, this);
		init_widget();
		addListener();
	}
	
	public void init_widget() {
		mEditText = (TextView)findViewById(R.id.tv);
		bAdd = (Button)findViewById(R.id.bt02);
		bReduce = (Button)findViewById(R.id.bt01);
		
		mEditText.setText("1");
	}

	public void addListener() {
		bAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Integer.valueOf throws NumberFormatException if the shown text is not an
				// integer.
				int num = Integer.valueOf(mEditText.getText().toString());
				num += 1;
				mEditText.setText(Integer.toString(num));
			}
		});
		
		bReduce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(mEditText.getText().toString());
				num -= 1;
				// the value never goes below 1
				if (num >= 1)	{
					mEditText.setText(Integer.toString(num));
				}
			}
		});		
	} 
}
