/*
 * Adapter listing floor names for a gallery or list, with one highlighted floor. Clicks arrive
 * through the listener installed by setOnItemSelectedListener, which updates the selection and
 * asks the MBSFloorSwitchHelper to switch to that floor. In reverse mode the display order is
 * mirrored, so row p shows floor size-1-p. mSelectedTab then holds the floor index, while
 * setSelectedTab and getSelectedTab take and return row positions.
 */
package com.melridex.amap;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.melridex.mbsmap.FloorInfo;
import com.melridex.mbsmap.MBSFloorSwitchHelper;
import com.bridevex.birdmap.R;

import java.util.ArrayList;

/**
 * 楼层水平或垂直显示切换Adapter。
 */
public class FloorGalleryAdapter extends BaseAdapter {

	public ArrayList<FloorInfo> mfloorList;
	private Context mContext;
	/**
	 * A value of -1 means nothing is highlighted.
	 */
	private int mSelectedTab = -1;
	public MBSFloorSwitchHelper mHelper = null;
	/**
	 * Both colours stay 0 until their setters are called.
	 */
	private int mUnselectedBGColor = 0;
	private int mSelectedBGColor = 0;
	boolean mfReverseMode = false;

	AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			setSelectedTab(position);

			// The helper receives the floor index, not the row. With 5 floors in reverse mode,
			// tapping row 0 switches to floor 4.
			if (mHelper != null)
				mHelper.switchToSpecialFloor(mSelectedTab);

		}
	};

	public FloorGalleryAdapter(Context context,ArrayList<FloorInfo> floorList) {
		super();
		this.mContext = context;
		this.mfloorList = floorList;
	}
	
	public  void update(ArrayList<FloorInfo> floorList,int newpos){
		// If newpos is out of range for the new list, the old selection index is kept.
		mfloorList = floorList;
		this.setSelectedTab(newpos);
		
	}

	public void setSelectedTab(int newpos) {
		
		if(mfloorList==null || mfloorList.size()<=0)
			return;
		
		// Positions at or beyond the list size are ignored, leaving the selection unchanged.
		if(newpos>=mfloorList.size())
			return;
		
		// 反向模式下索引按对称位置换算
		if(mfReverseMode){
			newpos = (mfloorList.size()-newpos)-1;	
		}
		
		// The views are refreshed only when the selection actually changes.
		if(newpos != mSelectedTab){
			mSelectedTab = newpos;	
			this.notifyDataSetChanged();
		}
	}
	
	public void setUnselectedBGColor(int color){
		mUnselectedBGColor = color;
	}
	
	public void setSelectedBGColor(int color){
		mSelectedBGColor = color;
	}

	public void setOnItemSelectedListener(AdapterView<ListAdapter> View) 
	{
		View.setOnItemClickListener(mClickListener);
	}

	public int getSelectedTab() {
		
		if(mfloorList==null || mfloorList.size()<=0)
			return -1;
		
		// A stored index beyond a shorter replacement list reports -1 rather than a stale row.
		if(mSelectedTab>=mfloorList.size())
			return -1;

		if(mfReverseMode){
			return (mfloorList.size()-mSelectedTab)-1;
		}
		
		return mSelectedTab;
	}

	@Override
	public int getCount() {
		if (mfloorList == null)
			return 0;

		return mfloorList.size();
	}

	@Override
	public Object getItem(int position) {
		return mfloorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class ViewHolder {
		TitleTextView mTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		if(mfloorList==null || mfloorList.size()<=0)
			return null;
		if(position>=mfloorList.size())
			return null;
		
		// From here position is the floor index, which is what mSelectedTab and the title lookup
		// are compared with.
		if(mfReverseMode){
			position = (mfloorList.size()-position)-1;
		}
		
		if (view == null) {
			if(mfReverseMode == false){
				// The context must be an Activity for this cast to succeed. Normal and reverse
				// modes inflate different row layouts.
				view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.floornm_hl_view_item, null);
			}else{
				view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.floornm_vl_view_item, null);
			}
			holder = new ViewHolder();

			holder.mTitle = (TitleTextView)view.findViewById(android.support.v4.R.id.title);
			view.setBackgroundColor(mUnselectedBGColor);
			
			view.setTag(holder);
							
		}else{
			// Each row is reset to the unselected colour first, because a recycled view may still
			// carry the selected colour from another row.
			view.setBackgroundColor(mUnselectedBGColor);
			holder = (ViewHolder) view.getTag();
		}
		
		if(mSelectedTab != -1){
			if(mSelectedTab == position){
				view.setBackgroundColor(mSelectedBGColor);
			}
		}		
		holder.mTitle.setText(mfloorList.get(position).mNm);
		
		return view;
	}
}
