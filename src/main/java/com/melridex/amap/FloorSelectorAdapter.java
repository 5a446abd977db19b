/*
 * Supplies one row per floor to a list widget, reading names, brief descriptions and ids from a
 * FloorInfo list held by reference from the caller. Each row is inflated fresh and filled with the
 * floor's name and brief. It also gets four image slots, and each slot's logo is fetched by its
 * own downloader keyed by a flat slot index.
 */
package com.melridex.amap;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.mbsmap.FloorInfo;
import com.melridex.mbsmap.MBSImageDownloader;
import com.bridevex.birdmap.R;

import java.util.ArrayList;

public class FloorSelectorAdapter extends BaseAdapter {
	
	private Context context;
	
	ArrayList<FloorInfo> mFloorInfoList = null;
	
	public FloorSelectorAdapter(Context _context, ArrayList<FloorInfo> _floorList){
		mFloorInfoList = _floorList;
		context = _context;
	}
	

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows rather than failing.
		return (mFloorInfoList!=null ? mFloorInfoList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Returns the floor's display name, not the FloorInfo itself.
		return mFloorInfoList.get(position).mNm;
	}

	@Override
	public long getItemId(int position) {
		// The floor id is held as text, so a non-numeric id makes Long.parseLong throw
		// NumberFormatException.
		return Long.parseLong(mFloorInfoList.get(position).mId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		// The context is cast to Activity, so the adapter must be built with an Activity rather
		// than an application context, or this throws ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Android releases below 3.1 use a separate row layout
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			rowView = inflater.inflate(R.layout.floorlist_row_below3_1, null);
		} else {
			rowView = inflater.inflate(R.layout.floorlist_row, null);
		}
		FloorInfo floorItem = mFloorInfoList.get(position);
		TextView nmView = (TextView) rowView.findViewById(R.id.textView);
		nmView.setText(floorItem.mNm);

		TextView despView = (TextView) rowView
				.findViewById(R.id.DesptextView);
		despView.setText(floorItem.mBrief);
		
		
		ImageView  floorLogoImageView = (ImageView) rowView.findViewById(R.id.floor_brief_imageView1);
		MBSImageDownloader imageDownloader =   new MBSImageDownloader();
		//粗糙的办法，最多的用四个imageView
		imageDownloader.setImageNo(R.drawable.logo_melridex);
		// Slots are numbered four per row: row 2 asks for logos 8, 9, 10 and 11, so no two rows
		// request the same index.
		imageDownloader.downloadFloorLogo((position*4),floorLogoImageView);
		
		floorLogoImageView = (ImageView) rowView.findViewById(R.id.floor_brief_imageView2);
		imageDownloader =   new MBSImageDownloader();
		imageDownloader.setImageNo(R.drawable.logo_melridex);
		imageDownloader.downloadFloorLogo((position*4 +1),floorLogoImageView);
		
		floorLogoImageView = (ImageView) rowView.findViewById(R.id.floor_brief_imageView3);
		imageDownloader =   new MBSImageDownloader();
		imageDownloader.setImageNo(R.drawable.logo_melridex);
		imageDownloader.downloadFloorLogo((position*4 +2) ,floorLogoImageView);
		
		floorLogoImageView = (ImageView) rowView.findViewById(R.id.floor_brief_imageView4);
		imageDownloader =   new MBSImageDownloader();
		imageDownloader.setImageNo(R.drawable.logo_melridex);
		imageDownloader.downloadFloorLogo((position*4 + 3) ,floorLogoImageView);
		
		
		return rowView;
	
	}

	/**
	 * Every position maps to section 0, and getSections returns null, so no section index is
	 * offered.
	 */
	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}

}
