/*
 * Fetches a city list from the server asynchronously, parses the returned XML into CityInfo
 * objects and shows the city names in a ListView. onCreate starts the request through tryGetCity.
 * CityListDataCallbackListener receives the parsed Document and passes it to parseCityList. On
 * success, onGetListData binds a CityListViewAdapter over the shared mCityList. Tapping a row
 * opens MallListViewActivity with that city's code in the "CityCode" extra, and a failed request
 * or failed parse shows a short toast instead of a list.
 */
package com.melridex.amap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.mbsmap.CityInfo;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSOperations;
import com.bridevex.birdmap.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CityListViewActivity extends MBSActivity {
	private Context mContext = null;
	/**
	 * The listener exists from construction, so it is ready when tryGetCity hands it to the
	 * connection.
	 */
	private CityListDataCallbackListener mListDataCallbackListener = new CityListDataCallbackListener();
	private ArrayList<CityInfo> mCityList = null;
	private CityInfo cityItem = null;
	private String mCityCode = null;
	private CityListViewAdapter mCityListViewAdapter = null;

	AdapterView.OnItemClickListener mLvListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Returns early when no list has been parsed yet.
			if (mCityList == null || position > mCityList.size()) {
				return;
			}
			cityItem = mCityList.get(position);
			mCityCode = cityItem.mCode;
			Intent intent = new Intent(CityListViewActivity.this,MallListViewActivity.class);
			
			intent.putExtra("CityCode", mCityCode);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		this.setContentView(R.layout.city_listview);

		tryGetCity();
	}

	private void tryGetCity() {
		MBSConnection jConn = new MBSConnection(mListDataCallbackListener);
		String strUrl = MBSOperations.getCityListUrl();

		// The cache timeout and page file name are set before asyncGet so they apply to this
		// request.
		jConn.setCacheTimeOut(172800);
		jConn.setPageFileName("citylist");
		jConn.asyncGet(strUrl);
	}

	/**
	 * Called only after parseCityList returned true. It wires the click listener and builds a new
	 * adapter over mCityList, replacing any earlier adapter on the view.
	 */
	void onGetListData() {
		// 获取城市列表并添加到listview里边
		ListView lv = (ListView) findViewById(R.id.city_listview);
		lv.setOnItemClickListener(mLvListener);
		lv.setVerticalScrollBarEnabled(false);
		lv.setFooterDividersEnabled(true);
		mCityListViewAdapter = new CityListViewAdapter(mCityList);
		lv.setAdapter(mCityListViewAdapter);
	}

	// 解析城市列表数据
	public boolean parseCityList(Document doc) {
		if (null == doc) {
			return false;
		}

		// Creating the list lazily lets parsing append into the one list the adapter later reads.
		if(mCityList==null)
			mCityList = new ArrayList<CityInfo>();

		// A list that already holds entries is kept as it is and reported as success, so a second
		// successful response neither reparses nor duplicates cities.
		if (mCityList.size() > 0) {
			return true;
		} else {
			try {
				Element docElement = doc.getDocumentElement();
				if (null == docElement)
					return (false);
				NodeList ndCityCodeList;
				// Each citycode element anywhere under the root becomes one CityInfo, in document
				// order. Its code, city, lat and lng are copied as attribute strings.
				ndCityCodeList = docElement.getElementsByTagName("citycode");
				for (int i = 0; i < ndCityCodeList.getLength(); i++) {
					Element elCityCode = (Element) ndCityCodeList.item(i);

					CityInfo jCode = new CityInfo();

					jCode.mCode = elCityCode.getAttribute("code");
					jCode.mCity = elCityCode.getAttribute("city");
					jCode.mLat = elCityCode.getAttribute("lat");
					jCode.mLng = elCityCode.getAttribute("lng");
					String szMapSize = elCityCode.getAttribute("mapsize");
					// The mapsize attribute is optional. When present it is parsed as a float, and
					// text that is not a number throws, which the catch below turns into a false
					// result.
					if (szMapSize != null && szMapSize.length() > 0)
						jCode.mMapSize = Float.valueOf(szMapSize);

					mCityList.add(jCode);
				}
			} catch (Exception e) {
				return (false);
			}

		}
		return (true);
	}

	/**
	 * Holds the same list object it is given, so later changes to mCityList show once
	 * setTextChanged calls notifyDataSetChanged.
	 */
	public class CityListViewAdapter extends BaseAdapter {
		ArrayList<CityInfo> mList = null;
		TextView listViewItem = null;

		CityListViewAdapter(ArrayList<CityInfo> list) {
			mList = list;
		}

		public void setTextChanged() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mList != null) {
				return mList.size();
			}

			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (mList != null) {
				return mList.get(position);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// New rows are plain TextViews built in code with text size 30 and height 100. Each
			// view is stored as its own tag so a recycled row can be recovered through getTag.
			if (view == null) {
				listViewItem = new TextView(mContext);
				view = listViewItem;
				listViewItem.setTextSize(30);
				listViewItem.setHeight(100);
				view.setTag(listViewItem);
			} else {
				listViewItem = (TextView) view.getTag();
			}

			CityInfo jCode = null;
			if (mList != null) {
				jCode = mList.get(position);
			}

			if (jCode != null) {
				listViewItem.setText(jCode.mCity);
			}

			// Rows alternate colour by position. Odd positions such as 3 (3 % 2 == 1) get light
			// grey 243,243,243, and even ones such as 4 get white.
			if (position % 2 == 1) {
				view.setBackgroundColor(Color.rgb(243, 243, 243));
			} else {
				view.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			return view;
		}

	}

	class CityListDataCallbackListener implements
			MBSConnectionAsycCallbackListener {

		@Override
		public void onFailure(String strInfo) {

			Toast.makeText(mContext, "获取城市列表失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(Document doc,String strInfo) {
			
			// The list is shown only when parsing reports success; a null Document or a parse
			// error leads to the toast.
			if (parseCityList(doc)) {
				if (mCityList != null)
					onGetListData();
			}else{

				Toast.makeText(mContext, "获取城市列表失败",Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * The other result shapes are not produced by this request's use and are ignored.
		 */
		@Override
		public void onSuccess(InputStream inputStream, String strInfo) {
		}

		@Override
		public void onSuccess(String strInfo) {
		}

		@Override
		public void onSuccess(String strInfo, String strTimeFlag) {
		}
	}

}
