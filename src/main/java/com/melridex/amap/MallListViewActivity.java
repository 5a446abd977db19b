/*
 * Shows the malls of one city as a clickable list, where the city comes from the CityCode intent
 * extra, and opens the indoor map for the mall the user picks. On creation the activity registers
 * itself as a listener with MallListConnectionManager and asks it to prepare data for the city.
 * When the manager reports success, getMallList takes a fresh clone of the city's mall list into
 * mMallList and refreshes the adapter. The inner adapter reads mMallList straight from the outer
 * activity, so replacing or clearing that field changes what every row shows.
 */
package com.melridex.amap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSImageDownloader;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MallListDataUpdatedCallback;
import com.bridevex.birdmap.R;

import java.io.File;
import java.util.ArrayList;

public class MallListViewActivity extends MBSActivity implements MallListDataUpdatedCallback {

	private String mCityCode;
	private ListView mMallListView;
	/**
	 * Replaced as a whole on each refresh and null until a clone arrives; while it is null the
	 * adapter reports zero rows.
	 */
	private ArrayList<MBSMallItemInfo> mMallList = null;
	/**
	 * Created in onCreate after initData has run, with the blank mall drawable given through
	 * setImageNo; getView uses it for every row icon.
	 */
	private MBSImageDownloader mImageDownloader = null;
	private MallListAdapter mMallListAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView( R.layout.mall_listview);

		mCityCode = getIntent().getStringExtra( "CityCode");

		mMallListView = (ListView) findViewById( R.id.mall_listview);
		mMallListView.setOnItemClickListener( mMallLvListener);

		initData();

		mImageDownloader = new MBSImageDownloader();
		mImageDownloader.setImageNo( R.drawable.iconblank_mall);
	}

	private void initData(){
		// Registers before prepareData is called so the update callbacks at the end of this class
		// can reach this activity.
		MallListConnectionManager.addToMallListeners(this, true);

		kickOffPrepareDataTask();
	}

	private void kickOffPrepareDataTask(){
		boolean prepareDataResult = MallListConnectionManager.prepareData(mCityCode);
		// When called from onCreate the adapter is still null, so this branch is skipped and the
		// list is first filled by onMallListDataUpdateSuccess.
		if( prepareDataResult && mMallListAdapter != null){
			getMallList();
			mMallListView.setAdapter(mMallListAdapter);
		}
	}

	/**
	 * Always returns true. If the manager returns null, mMallList stays null after being cleared,
	 * so the list shows no rows instead of keeping the old ones.
	 */
	public boolean getMallList(){

		if( mMallList != null){
			mMallList.clear();
			mMallList = null;
		}

		ArrayList<MBSMallItemInfo> res = MallListConnectionManager.getMallListClone(mCityCode, 0);
		if( res != null){
			mMallList = res;
		}

		// The adapter is created on the first refresh and attached once; later calls only notify
		// it of the new data.
		if (mMallListAdapter == null) {
			mMallListAdapter = new MallListAdapter( this);
			mMallListView.setAdapter(mMallListAdapter);
		}

		if( mMallListAdapter != null)
			mMallListAdapter.notifyDataSetChanged();

		return true;
	}

	AdapterView.OnItemClickListener mMallLvListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The size check covers a click that arrives after a refresh has shortened or emptied
			// the list.
			if( mMallList != null && mMallList.size() > position){
				MBSMallItemInfo mallItemInfo = mMallList.get(position);
				if( mallItemInfo != null && mallItemInfo.mId != null){

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("mallId", mallItemInfo.mId);
					bundle.putString("mallName", mallItemInfo.mNm);
					bundle.putString("cityCode", mCityCode);
					// The indoor map always opens on floor "1" when reached from this list.
					bundle.putString("floorNo", "1");

					intent.setClass( MallListViewActivity.this, IndoorMapActivity.class);
					intent.putExtras( bundle);

					startActivity( intent);
				}
			}
		}
	};

	public class MallListAdapter extends BaseAdapter {

		private Context mContext;

		MallListAdapter( Context hintContext){
			mContext = hintContext;
		}

		/**
		 * Clears the list shared with the outer activity, which makes getCount return zero until
		 * the next refresh.
		 */
		public void destory(){
			if( mMallList != null){
				mMallList.clear();
				mMallList = null;
			}
		}

		@Override
		public int getCount() {
			int itemsnum = 0;
			itemsnum = mMallList == null ? 0 : mMallList.size();
			return itemsnum;
		}

		@Override
		public Object getItem(int position) {
			return mMallList == null ? null : mMallList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if( mMallList == null)
				return null;

			MBSMallItemInfo mallItem = mMallList.get(position);
			if( mallItem == null)
				return null;

			View tempLayout = convertView;
			MallListAdapter.ViewHolder holder;

			if( tempLayout == null){
				LayoutInflater inflater = LayoutInflater.from(mContext);
				tempLayout = inflater.inflate( R.layout.malllist_item, null);

				holder = new ViewHolder();
				holder.mIcon = (ImageView)tempLayout.findViewById( R.id.list_item_icon);
				holder.mTitle = (TextView)tempLayout.findViewById( R.id.list_item_title);

				tempLayout.setTag(holder);
			}
			else{
				holder = (ViewHolder)tempLayout.getTag();
			}

			if( mallItem.mNm != null){
				holder.mTitle.setText( mallItem.mNm);
			}

			// The URL is built before the check but used only when mLogo is non-empty; otherwise
			// null is passed to the downloader for this view instead.
			String logoUrl = MBSOperations.getMallLogoBaseUrl()+File.separator+mallItem.mLogo;
			if( mallItem.mLogo != null && mallItem.mLogo.length() > 0){
				mImageDownloader.download( logoUrl, holder.mIcon);
			}
			else {
				mImageDownloader.download( null, holder.mIcon);
			}

			// Stripes the rows: position 3 gets light grey rgb(243,243,243) and position 4 gets
			// white. A recycled view is recoloured every time because its new position decides the
			// color.
			if( position % 2 == 1){
				tempLayout.setBackgroundColor( Color.rgb(243, 243, 243));
			}
			else {
				tempLayout.setBackgroundColor( Color.rgb(255, 255, 255));
			}

			return tempLayout;
		}

		/**
		 * Kept in each row's tag so findViewById runs only when a row is first inflated; getView
		 * fills only mIcon and mTitle.
		 */
		public class ViewHolder{
			ImageView mFavimg;
			ImageView mIcon;
			TextView mTitle;
			TextView mSubTitle;
			TextView mDiscount;
			TextView mDistance;
		}
	}

	@Override
	public int getClassTag() {
		return 0;
	}

	@Override
	public void onMallListDataUpdateSuccess(String jsonStr) {
		getMallList();
	}

	@Override
	public void onMallListDataUpdateFailure(String errMsg) {
		// A failure only shows a short toast and leaves the current list as it is.
		Toast.makeText(this, "获取商场列表失败", Toast.LENGTH_SHORT).show();
	}

}
