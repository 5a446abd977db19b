/*
 * Shows a mall's stores as a searchable list with a side index, loads them in the background and
 * opens the store that is tapped. initStoreList starts an MBSConnection request tagged "store".
 * StoreListDataCallbackListener parses the returned document with StoreListXMLParser. On success,
 * updateAfterGetData builds a StoreListAdapter and wires up the SideBar and item clicks. Typing in
 * the search box drives the adapter's filter through the TextWatcher, and the SideBar is hidden
 * while the box holds text. mfInitingStoreList marks a request in flight so a repeat call for the
 * same mall is ignored.
 */
package com.melridex.amap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSGroupedItem;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MBSStoreItemInfo;
import com.melridex.mbsmap.StoreListXMLParser;
import com.bridevex.birdmap.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class StoreListView extends RelativeLayout{
	
	/**
	 * Both constructors inflate the layout into this view before initLayout, because initLayout
	 * looks up the inflated children by id.
	 */
	public StoreListView(Context context){
		super(context);
		View.inflate(context, R.layout.search_store_list, this);
		initLayout();
	}
	public StoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.search_store_list, this);
        initLayout();
    }
	
	Activity mActivity;
	
	/**
	 * A null parent is ignored and the earlier activity is kept. While none is set, a tap always
	 * starts a new IndoorMapActivity.
	 */
	public void setParentActivity(Activity parent){
		if(parent!=null){
			mActivity = parent;
		}
		
	}
	
	
	/**
	 * Set by initStoreList and cleared on failure or by the site-id success callback, so a second
	 * request for the same city and mall is skipped while one runs.
	 */
	boolean mfInitingStoreList = false;
	String mCityCode; 
    LayoutInflater mInflater;
    String mMallId;
    String mMallName;
    ArrayList<MBSStoreItemInfo> mStoreList = null;
    StoreListAdapter mAdapter = null;
    
    static final String kstr_store = "store";
    EditText mSearchEdit = null;
    SideBar mSideBar = null;

	boolean fInFilterMode = false;
	ListView mListView = null;
	TextView mFilterResultText = null;
	
	StoreListXMLParser mStoreListXMLParser = null;
	/**
	 * One listener instance serves every connection this view opens, and all of them write to the
	 * same fields.
	 */
	StoreListDataCallbackListener mStoreListDataCallbackListener = new StoreListDataCallbackListener();
	public class StoreListDataCallbackListener implements MBSConnectionAsycCallbackListener{

		@Override
		public void onSuccess(String localhtmlpath) {
			
		}

		@Override
		public void onSuccess(String localhtmlpath, String siteid) {

			mfInitingStoreList = false;
			
		}

		@Override
		public void onSuccess(InputStream in, String id) {
			
		}

		@Override
		public void onSuccess(Document doc, String TAG) {
			// A null document is treated the same as a network failure.
			if (doc == null) {
				postFailMessage();
				return;
			}
			// Only responses tagged "store" are handled. Documents with any other tag are dropped
			// without feedback.
			if (TAG!=null && TAG.equals(kstr_store)) {
				if(mStoreListXMLParser == null){
					mStoreListXMLParser = new StoreListXMLParser();
				}
				boolean fSucc = mStoreListXMLParser.parseStore(doc, true);
				if (!fSucc) {
					postFailMessage();
					return;
				}
				// The parsed list replaces any earlier one. A null list counts as a failure even
				// when parsing reported success.
				mStoreList = mStoreListXMLParser.getStoreList();
				if (mStoreList!=null) {
					updateAfterGetData(mStoreListXMLParser.getGroupedLabels());
				} else {
					postFailMessage();
				}
			}
			
		}
		
		@Override
		public void onFailure(String TAG) {
			postFailMessage();
		}
		
		/**
		 * View.post puts the toast on the UI thread, whatever thread the callback runs on. The
		 * flag is reset straight away so a later initStoreList can retry.
		 */
		private void postFailMessage(){
			post(new Runnable(){
				@Override
				public void run() {
					showFailToast(getContext());
				}
			});
			mfInitingStoreList = false;
		}
	}
	
    
	private void initLayout(){
        
		mProgress = (ProgressBar) findViewById(R.id.storelist_layout_progress_bar);
		 
		// Colour 0 is fully transparent, so whatever lies behind this layout shows through.
		setBackgroundColor(0);
		     
        mFilterResultText = (TextView)findViewById(R.id.store_search_noitem_warning);
        mListView = (ListView)findViewById(R.id.store_search_listView);
        mSearchEdit = (EditText)findViewById(R.id.store_search_ET);
        // The three listeners together let the placeholder text, the filter and the SideBar react
        // to the search box.
        mSearchEdit.setOnFocusChangeListener(mSearchEditOnFocusListenr);
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchEdit.setOnKeyListener(mSearchEditOnKeyLister);
        mSideBar = (SideBar)findViewById(R.id.sideBar);
    }
	
	public void onShow(){
		
		if(mSearchEdit==null){
			mSearchEdit = (EditText)findViewById(R.id.store_search_ET);
		}
		
        if(mStoreList!=null && mStoreList.size()>0){
        	// Setting the placeholder fires afterTextChanged, which returns early for the
        	// placeholder text. The adapter's filter mode is therefore switched off here by hand.
        	mSearchEdit.setText(R.string.brandsearch);
        	if (mAdapter!=null && mAdapter.mFilterMode) {
        		mAdapter.mFilterMode = false;
			}
        	mFilterResultText.setVisibility(View.GONE);
        	if (mSideBar.getVisibility() == View.GONE) {
        		mSideBar.tryShowView();
			}
        } else {
        	// With no data yet, the load is retried only if an earlier initStoreList stored both
        	// codes.
        	if (mCityCode!=null && mMallId!= null) {
        		initStoreList(mCityCode, mMallId,mMallName);
			}
        	
        }
	}
	
	
	
	//region EditText的部分
	

	
	public static class FilterParam {
		public String strContent;
		public boolean fNewCharacter;//true 新字符，false 删除一个字符
	}
	
	public String getCurrentSearchText(){
		return mSearchEdit.getText().toString();
	}
	public void setSearchText(String str){
		if(str==null)
			return;
		mSearchEdit.setText(str);
	}
	
	OnFocusChangeListener mSearchEditOnFocusListenr = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus){
					// On focus, the placeholder text is cleared so typing starts from an empty
					// box. Text the user entered is kept.
					if(mSearchEdit.getText().toString().equals(getResources().getText(R.string.brandsearch)) ){	
						mSearchEdit.setText("");
					}
				} else {
					// The SideBar comes back when the box loses focus, even if filter text
					// remains.
					mSideBar.tryShowView();
				}
			
		}
	};
	TextWatcher mTextWatcher = new TextWatcher() {
		// These fields carry the previous query between calls, so each change can be classed as
		// typing or deleting.
		int mLastCharCount = 0;
		String mLastText = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Changes made before the data arrives are ignored, since there is nothing to filter
			// yet.
			if(mAdapter==null)  
			      return;
			
			mFilterResultText.setVisibility(View.GONE);
			String str = mSearchEdit.getText().toString();
			if(str.equals(getResources().getText(R.string.brandsearch)))
				return;
			
			// For example, after "ab", typing "abc" gives l=3, which is more than 2 and keeps the
			// prefix, so fNewCharacter is true. Pasting "xy" over it gives false.
			int l = str.length();
			FilterParam param = new FilterParam();
			// A longer text that starts with the last query counts as a new character; any other
			// text, such as a same-length replacement, counts as a deletion.
			if(l > mLastCharCount && str.startsWith(mLastText))
				param.fNewCharacter = true;
			else
				param.fNewCharacter = false;
			
			// An empty query resets the length counter and brings back the SideBar. Any other text
			// hides the SideBar, because the index no longer matches the filtered rows.
			if (str.equals("")) {
				mLastCharCount = 0;
				if (mSideBar.getVisibility() == View.GONE) {
					mSideBar.tryShowView();
				}
			} else {
				mLastCharCount = l;
				mSideBar.setVisibility(View.GONE);				
			}
			
			mLastText = str;
			param.strContent = str;
			
			
			mAdapter.updateFilteredStoreList(param.strContent, param.fNewCharacter);
			
			//搜索关键词异常，搜索字符串无效，过滤后结果为空时，显示提示文本
			if ( mAdapter.mFilterMode && mAdapter.mFilteredStoreList!=null && mAdapter.mFilteredStoreList.size()==0 ) {
				mFilterResultText.setVisibility(View.VISIBLE);
			}
			
		}
	};
	
	/**
	 * onKey returns false for every view and key, so key events are never consumed and the
	 * EditText handles them as usual.
	 */
	OnKeyListener mSearchEditOnKeyLister = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			int viewid = v.getId();
			
			if (viewid != R.id.store_search_ET){
				return false;
			}
			
			return false;
		}
	};
	
	//end
	
    
	
    AdapterView.OnItemClickListener mStorelistListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The keyboard is hidden first, so it closes even when the tap is then ignored.
			CommonUtil.hideVirtualKeyboard(getContext(), StoreListView.this);

			if (mStoreList == null) {
				return;
			}

			// The position is checked against the full list here and again below against the list
			// on screen, because the filtered list can be shorter.
			if (position >= 0 && position < mStoreList.size()) /* 防止崩溃 */
			{

				ArrayList<MBSStoreItemInfo> list =null;
				if(mAdapter.mFilterMode){
					list = mAdapter.mFilteredStoreList;
				} else {
					list = mAdapter.mStoreList;
				}
				
				if(position >= 0 && position< list.size()){
					final MBSStoreItemInfo storeInfo = list.get(position );
					
					// Inside IndoorMapActivity the store is selected in place. Anywhere else, a
					// new IndoorMapActivity is started with the mall and floor passed as extras.
					if (mActivity !=null && mActivity instanceof IndoorMapActivity) {
						setVisibility(View.GONE);
						((IndoorMapActivity) mActivity).updateSearchBtnResource(true);
						((IndoorMapActivity) mActivity).selectStore(storeInfo.mId, storeInfo.mFrno);
					} else { 
						setVisibility(View.GONE);
						if(mActivity!=null && mActivity instanceof FloorSelectorActivity  ){
							((FloorSelectorActivity) mActivity).updateSearchBtnResource(true);					
						}
						
						Bundle bundle = new Bundle();
						bundle.putString("storeId", storeInfo.mId);
						bundle.putString("mallId", mMallId );
						bundle.putString("mallName", mMallName );
						bundle.putString("cityCode", mCityCode );
						bundle.putString("floorNo", storeInfo.mFrno);
						
						Intent intent = new Intent(getContext(), IndoorMapActivity.class);
						intent.putExtras(bundle);

						getContext().startActivity(intent);
						
					}

					
				}
				

				
			}
		}
	}; // end public void onItemClick(AdapterView<?> parent, View view, int
		// position, long id)
	
	private void updateAfterGetData(ArrayList<MBSGroupedItem> groupedStoreItemList) {
		
		mProgress.setVisibility(View.GONE);
		// Each successful load builds a new adapter, which drops any earlier filter state.
		mAdapter = new StoreListAdapter(getContext(), mStoreList);
		mAdapter.mGroupedLabels = groupedStoreItemList;
		mAdapter.mCityCode = mCityCode;
		mListView.setAdapter(mAdapter);
		mSideBar.setGroupedLabels(groupedStoreItemList);
		mSideBar.setListView(mListView);
		// The SideBar needs both the group labels and the ListView before tryShowView, so that
		// index taps can scroll the list.
		mSideBar.tryShowView();
		
		
		mListView.setOnItemClickListener(mStorelistListener);
	}
	
	/*
	 * 获取店铺列表并初始化
	 */
	public void initStoreList(String cityCode, String mallId, String mallName) {
		// A repeat request for the same city and mall is ignored while one is still loading.
		if (mfInitingStoreList && mCityCode.equals(cityCode) && mMallId.equals(mallId))  {
			return;
		}
		mCityCode = cityCode;
		mMallId = mallId;
		mMallName = mallName;

		mProgress.setVisibility(View.VISIBLE);
		
		mfInitingStoreList = true;
		MBSConnection conn = new MBSConnection(mStoreListDataCallbackListener);
		String tag = StoreListView.kstr_store;
		conn.setTag(tag);
		// 3600 * 24 * 7 = 604800, the number of seconds in seven days.
		conn.setCacheTimeOut(3600 * 24 * 7);
    	conn.setCheckServerTime(true);
		String url = MBSOperations.getGroupedStoreListUrl(mCityCode, mMallId);
		// The cache file name is built from the city and mall, for example "c1" and "m1" give
		// "c1/m1".
		conn.setPageFileName(cityCode+"/"+mallId);
		conn.asyncGet(url);

	}
	
	
    private ProgressBar mProgress = null;
	
	//region 显示Toast 例如获取数据失败
	private void showFailToast(Context context){
		// The spinner is hidden so a failed load does not leave it showing.
		mProgress.setVisibility(View.GONE);
		int duration = Toast.LENGTH_SHORT;
		String prompt = "获取数据失败！";
		Toast toast = Toast.makeText(context, prompt, duration);
		toast.show();
	}
	//end 显示Toast
}
