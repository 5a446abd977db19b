/*
 * Feeds a grid of menu items, each with a label from adapterList and an icon from images at the
 * same index. A new item view is inflated on every getView call. The first item's icon is marked
 * activated from the saved traffic setting, so it reflects whether traffic display is on.
 */
package com.bridevex.birdmap.routeplan.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<String> adapterList;
	private int[] images = null;
	/**
	 * images must have at least as many entries as adapterList, since getView indexes it by the
	 * same position.
	 */
	public GridViewAdapter(Context context, ArrayList<String> adapterList, int[] images) {
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.adapterList = adapterList;
		this.images = images;
	}

	@Override
	public int getCount() {
		return adapterList.size();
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
		View view = inflater.inflate(R.layout.pop_list_item_main, null);
		TextView itemTv = (TextView) view.findViewById(R.id.grid_item_tv);
		itemTv.setText(adapterList.get(position));
		ImageView gridImageView = (ImageView) view.findViewById(R.id.grid_item_image);
		gridImageView.setImageResource(images[position]);
		//处理交通UI
		if(position == 0){
			// Only position 0 is tied to the traffic state; other icons keep their default
			// activated state.
			gridImageView.setActivated(AutoNaviSettingConfig.instance().getTrafficState());
		}
		
		return view;
	}
}
