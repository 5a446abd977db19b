/*
 * Shows four route-strategy checkboxes, using the jam, fee, not-highway and highway drawables,
 * with initial states from checked[0] to checked[3]. Each checkbox is stored in a field when its
 * view is built, and the getters expose those fields for reading the current choices. The shared
 * change listener keeps highway-preference exclusive: checking fee or not-highway clears highway,
 * and checking highway clears both of them.
 */
package com.bridevex.birdmap.routeplan.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bridevex.birdmap.R;

public class GridViewDriveStrategyAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private CompoundButton mToggleJam,mToggleFee,mToggleNotHighway,mToggleHightWay;
	/**
	 * Must hold at least four entries. The adapter only reads it, so later toggles are not written
	 * back here.
	 */
	private boolean[] checked = null;
	
	public void setChecked(boolean[] checked) {
		this.checked = checked;
	}

	public GridViewDriveStrategyAdapter(Context context,boolean[] checked) {
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checked = checked;
	}

	public CompoundButton getmToggleFee() {
		return mToggleFee;
	}
	
	public CompoundButton getmToggleHightWay() {
		return mToggleHightWay;
	}
	
	public CompoundButton getmToggleJam() {
		return mToggleJam;
	}
	
	public CompoundButton getmToggleNotHighway() {
		return mToggleNotHighway;
	}
	@Override
	public int getCount() {
		// Fixed at four to match the four cases in getView.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.pop_list_navi_strategy_item, null);
		CheckBox toggle = (CheckBox) view.findViewById(R.id.toggle_jam);
		// The tag 2000 + position tells the listener which box changed; tag 2003 gives case 3.
		toggle.setTag(2000 + position);
		switch(position){
		case 0://避开拥堵
			mToggleJam = toggle;
			toggle.setButtonDrawable(R.drawable.route_strategy_jam);
			toggle.setChecked(checked[0]);
			break;
		case 1://避开收费
			mToggleFee = toggle;
			toggle.setButtonDrawable(R.drawable.route_strategy_fee);
			toggle.setChecked(checked[1]);
			break;
		case 2://避开高速
			mToggleNotHighway = toggle;
			toggle.setButtonDrawable(R.drawable.route_strategy_not_highway);
			toggle.setChecked(checked[2]);
			break;
		case 3://优先高速
			mToggleHightWay = toggle;
			toggle.setButtonDrawable(R.drawable.route_strategy_highway);
			toggle.setChecked(checked[3]);
			break;
		}
		
		final int temp = 2000;
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// All four fields must be set, meaning all four views have been built, before any
				// box changes. Clearing another box fires that box's own listener, which only sets
				// it to false again and does not re-check anything.
				switch((Integer)buttonView.getTag() - temp){
				case 0:
					mToggleJam.setChecked(isChecked);
					break;
				case 1:
					mToggleFee.setChecked(isChecked);
					if(mToggleFee.isChecked())
					    mToggleHightWay.setChecked(false);
					break;
				case 2:
					mToggleNotHighway.setChecked(isChecked);
					if(mToggleNotHighway.isChecked())
						mToggleHightWay.setChecked(false);
					break;
				case 3:
					mToggleHightWay.setChecked(isChecked);
					if(mToggleHightWay.isChecked()){
						mToggleNotHighway.setChecked(false);
						mToggleFee.setChecked(false);
					}
					break;
				}
			}
		});

		return view;
	}
}
