/*
 * Inflates a titled section holding a grid of app entries, backed by a list of maps with the keys
 * title, name and appinfo. The constructor wraps the caller's list in a GridAppItemAdapter and
 * calls setTimeDesOrder. updateLayout edits that same list in place, keyed by package name, and
 * then builds a new adapter. Callers attach item clicks through setItemListener.
 */
package com.bridevex.birdmap.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.msp.AppInfo;
import com.bridevex.birdmap.roadlive.view.WholeGrideView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAPPItemWidget extends LinearLayout {
	TextView m_title_view;
	WholeGrideView m_app_grid_body;
	Activity m_activity;
	GridAppItemAdapter gridBodyAdapter;
	View mTopview = null;
	
	 public MoreAPPItemWidget(Context context, Activity activity,ArrayList<HashMap<String, Object>> app_infos) {
	        super(context);
	        m_activity = activity;
	        // Inflating with this as root attaches the layout to the widget, so the returned view
	        // is the widget itself.
	        LinearLayout layout = (LinearLayout) m_activity.getLayoutInflater().inflate(
	                    R.layout.more_app_item, this);
	        
	        m_title_view = (TextView) layout.findViewById(R.id.more_app_item_head_text);
	        gridBodyAdapter = new GridAppItemAdapter(m_activity, app_infos, 0, 0);
	        gridBodyAdapter.setTimeDesOrder();
	        m_app_grid_body = (WholeGrideView) layout.findViewById(R.id.app_grid_body);
	        m_app_grid_body.setAdapter(gridBodyAdapter);
	        mTopview = layout.findViewById(R.id.topview);
	}
	 
	 public void setItemListener(AdapterView.OnItemClickListener listener){
		 m_app_grid_body.setOnItemClickListener(listener);
	 }
	 
	 
	 
	 public GridView getGridBody(){
		 return this.m_app_grid_body;
	 }
	 
	 public void setContent(String content){
		 m_title_view.setText(content);
	 }
	 
	 public void setTopViewVisible(){
			if(mTopview != null){
				mTopview.setVisibility(View.VISIBLE);
			} 
	 }
	 
	/**
	 * Matches on package name: the first map whose appinfo has the same package gets the new
	 * title, name and info, and if none matches, a new map is appended. Maps without appinfo are
	 * skipped, and a null package on newAppInfo never matches because equals is called on the
	 * stored name.
	 */
	public void updateLayout(AppInfo newAppInfo, ArrayList<HashMap<String, Object>> app_infos) {

		boolean isExist = false;
		for (HashMap<String, Object> map : app_infos) {
			AppInfo appInfo = (AppInfo) map.get("appinfo");
			if (appInfo != null) {
				if (appInfo.getAppPkgName() != null
						&& appInfo.getAppPkgName().equals(
								newAppInfo.getAppPkgName())) {
					map.put("title", newAppInfo.getAppTypeName());
					map.put("name", newAppInfo.getAppName());
					map.put("appinfo", newAppInfo);
					isExist = true;
					break;
				}
			}
		}
		if (!isExist) {
			HashMap<String, Object> hashmap1 = new HashMap<String, Object>();
			hashmap1.put("title", newAppInfo.getAppTypeName());
			hashmap1.put("name", newAppInfo.getAppName());
			hashmap1.put("appinfo", newAppInfo);
			app_infos.add(hashmap1);
		}
		 // The adapter is recreated and set again, so the grid reads the edited list through a new
		 // adapter.
		 gridBodyAdapter = new GridAppItemAdapter(m_activity, app_infos, 0, 0);
		 gridBodyAdapter.setTimeDesOrder();
	     m_app_grid_body.setAdapter(gridBodyAdapter);
	     if(gridBodyAdapter != null){
	    	gridBodyAdapter.notifyDataSetChanged();
	    	gridBodyAdapter.notifyDataSetInvalidated();
	     } 
	}

}
