/*
 * Lets the user pick weekdays with seven checkboxes and reports the choice as a bar-separated list
 * of day indexes, where 0 is Sunday and 1 to 6 are Monday to Saturday. A pattern in the same
 * format can preload the checks. weekList mirrors the checkbox states by index: it is filled in
 * onCreate and updated by onCheckedChanged. The sure button's onClick turns it back into the
 * string for the listener.
 */
package com.bridevex.birdmap.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for selecting weekdays.
 */
public class CustomWeekDialog extends CustomSimpleDialog implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private List<Boolean> weekList = new ArrayList<Boolean>();
	String mWeekPatter = "";
	private onSelectWeekdayListener mListenr;
	
	public CustomWeekDialog(Context context, onSelectWeekdayListener listener)
	{
		super(context);
		mListenr = listener;
	}
	
	public CustomWeekDialog(Context context, String weekPatter, onSelectWeekdayListener listener)
	{
		super(context);
		mWeekPatter = weekPatter;
		mListenr = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_week_item, null);
		CheckBox monday = (CheckBox)contentView.findViewById(R.id.monday);
		CheckBox tuesday = (CheckBox)contentView.findViewById(R.id.tuesday);
		CheckBox wednesday = (CheckBox)contentView.findViewById(R.id.wednesday);
		CheckBox thursday = (CheckBox)contentView.findViewById(R.id.thursday);
		CheckBox friday = (CheckBox)contentView.findViewById(R.id.friday);
		CheckBox saturday = (CheckBox)contentView.findViewById(R.id.saturday);
		CheckBox sunday = (CheckBox)contentView.findViewById(R.id.sunday);
		
		// weekList starts as seven false entries, so set(index) below is valid for indexes 0 to 6.
		for(int i = 0; i < 7; i++)
		{
			weekList.add(false);
		}
		
		if(!StringUtils.isBlank(mWeekPatter))
		{
			// Each bar-separated token is parsed; for "1|3", Monday and Wednesday are checked.
			// Tokens that are not numbers, or numbers outside 0 to 6, throw inside the try and are
			// skipped.
			String[] split = mWeekPatter.split("\\|");
			for(String s : split)
			{
				try
				{
					int week = Integer.parseInt(s);
					weekList.set(week, true);
					switch(week)
					{
					case 0:		sunday.setChecked(true);break;		
					case 1:		monday.setChecked(true);break;		
					case 2:		tuesday.setChecked(true);break;		
					case 3:		wednesday.setChecked(true);break;		
					case 4:		thursday.setChecked(true);break;		
					case 5:		friday.setChecked(true);break;		
					case 6:		saturday.setChecked(true);break;
					}
				}catch(Exception e)
				{}
			}
		}
		
		// Listeners are attached only after the preload, so the setChecked calls above do not fire
		// onCheckedChanged; weekList was already set directly instead.
		monday.setOnCheckedChangeListener(this);
		tuesday.setOnCheckedChangeListener(this);
		wednesday.setOnCheckedChangeListener(this);
		thursday.setOnCheckedChangeListener(this);
		friday.setOnCheckedChangeListener(this);
		saturday.setOnCheckedChangeListener(this);
		sunday.setOnCheckedChangeListener(this);
		
		setView(contentView);
		setSureText(R.string.sure);
		setCancelText(R.string.cancel);
		setTipDrawableSrc(R.drawable.week_icon);
		setTitle(R.string.week_list);
		setSureBtnOnclickListenner(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int id = buttonView.getId();
		switch(id)
		{
		case R.id.monday:
			weekList.set(1, isChecked);
			break;
		case R.id.tuesday:
			weekList.set(2, isChecked);
			break;
		case R.id.wednesday:
			weekList.set(3, isChecked);
			break;
		case R.id.thursday:
			weekList.set(4, isChecked);
			break;
		case R.id.friday:
			weekList.set(5, isChecked);
			break;
		case R.id.saturday:
			weekList.set(6, isChecked);
			break;
		case R.id.sunday:
			weekList.set(0, isChecked);
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String weekString = "";
		// Collects the checked indexes in order, each followed by a bar, e.g. "1|3|", then cuts
		// the last character to give "1|3"; with nothing checked the listener gets an empty
		// string.
		for(int i = 0; i < 7; i++)
		{
			if(weekList.get(i))
			{
				weekString += i+"|";
			}
		}
		mListenr.onSelectWeekday(TextUtils.isEmpty(weekString) ? "" : weekString.substring(0, weekString.length()-1));
	}
	
	public interface onSelectWeekdayListener
	{
		void onSelectWeekday(String weekString);
	}
}
