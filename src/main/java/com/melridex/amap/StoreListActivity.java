/*
 * Shows a mall's stores in a list that is loaded asynchronously from the server, limited to one
 * store type chosen from a popup, and narrowed as the user types into a search box. onCreate reads
 * the mall id, name and city code from the intent extras, wires the views and calls
 * initStoreListData. The callback listener then parses the returned document, selects the first
 * type, builds the popup and attaches StoreListAdapter. mStoreList is the shared list the adapter
 * draws from. Type changes, search edits and the back key each replace it with the parser's list
 * for currentTypeValue, or with a filtered copy, and then notify the adapter. Tapping a row opens
 * the indoor map for that store and closes this screen.
 */
package com.melridex.amap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSImageDownloader;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MBSStoreItemInfo;
import com.melridex.mbsmap.StoreListXMLParser;
import com.bridevex.birdmap.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class StoreListActivity extends MBSActivity {
	static final String kstr_focus = "focus";
	/**
	 * Tag set on the store-list connection; the callback compares the returned tag with it to
	 * recognise that request's result.
	 */
	static final String kstr_store = "store";

	private ImageView cancel_btn;
	private EditText searchContent;
	private ImageView image_fun; // 筛选按钮
	private TextView txt_typeValue; // 当前类型文本
	/**
	 * Selected store type. It is set from the first parsed type on load and from the popup
	 * afterwards, and it is passed to getStoreListByType whenever the full list is rebuilt.
	 */
	private String currentTypeValue;
	private LinearLayout mListViewContainer; // 广场ListView容器
	private ListView mListView;
	private LinearLayout lyt_type_value; // 类型
	private PopuListAdapter adapter; // 类型弹出列表适配器
	private MBSImageDownloader imageDownloader;
	/**
	 * Type names from the parser, in parser order. The popup rows and the popup height are
	 * computed from this list.
	 */
	private ArrayList<String> filterType = null; // 类型
	private PopupWindow window;
	private ListView list;

	/**
	 * Filled from the "id", "nm" and "cityCode" extras; they build the request URL and cache name
	 * and are forwarded to the indoor map.
	 */
	String mMallId = null;
	String mMallName = null;
	String mCityCode = null;
	StoreListXMLParser mStoreListXMLParser = null;

	private Button mBtnBack = null;
	private TextView mTitle = null;

	private StoreListAdapter mStoreListAdapter;

	/**
	 * Rows the adapter shows. During a search it holds a copy of the matches, so list positions
	 * and this list always line up.
	 */
	ArrayList<MBSStoreItemInfo> mStoreList = null;

	/**
	 * Blocks a second load while one is pending; initStoreListData sets it and the callback's
	 * success and failure paths reset it.
	 */
	boolean mfInitingStoreList = false;
	boolean mfInitingFavoList = false;
	boolean mfGettingFocusDiscount = false;
	
	/**
	 * True while a non-empty search string is applied, false once the search is emptied.
	 */
	public boolean mFilterMode = false;

	StoreListDataCallbackListener mStoreListDataCallbackListener = new StoreListDataCallbackListener();

	/**
	 * Matches of the last search, reused to narrow the results when the next query only appends
	 * characters.
	 */
	private ArrayList<MBSStoreItemInfo> mFilteredStoreList;
	private int mLastCharCount = 0;
	private String mLastText = "";
	/**
	 * Set when a back press only cleared the search, so the matching key-up does not finish the
	 * activity.
	 */
	private boolean mBackClearedSearch = false;
	TextView mFilterResultText = null;

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Trimmed length decides visibility, so whitespace-only text hides the clear button,
			// while afterTextChanged still searches with the untrimmed text.
			if (s.toString().trim().length() > 0) {
				cancel_btn.setVisibility(View.VISIBLE);
			} else {
				cancel_btn.setVisibility(View.GONE);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, including the programmatic setText("") calls elsewhere, which is
			// how those calls restore the full list.
			SearchResultList();
		}
	};
	View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StoreListActivity.this.finish();
		}
	};

	AdapterView.OnItemClickListener mLvListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long id) {
			// pos indexes mStoreList, which holds the filtered copy during a search, so the tapped
			// row and the store always match.
			if ((mStoreList == null) || (mStoreList.size() <= pos)) {
				return;
			}

			MBSStoreItemInfo storeItemInfo = mStoreList.get(pos);

			if (storeItemInfo == null)
				return;

			if (storeItemInfo.mId == null)
				return;

			// Drops focus and the keyboard before the map screen starts.
			searchContent.clearFocus();
			PublicStrsAndFunctions.hideVirtualKeyboard(StoreListActivity.this,
					searchContent);

			Bundle bundle = new Bundle();
			bundle.putString("storeId", storeItemInfo.mId);
			bundle.putString("mallId", mMallId);
			bundle.putString("mallName", mMallName);
			bundle.putString("cityCode", mCityCode);
			bundle.putString("floorNo", storeItemInfo.mFrno);
			// Finishing right after startActivity removes this screen from the back stack, so back
			// from the map does not return to it.
			Intent intent = new Intent(StoreListActivity.this, IndoorMapActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			StoreListActivity.this.finish();
		}
	};

	View.OnClickListener mRefreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears a focused search before reloading; a reload only happens when no stores are
			// loaded.
			if (searchContent.hasFocus() == true) {
				searchContent.setText("");
				searchContent.clearFocus();
			}
			if ((mStoreList == null) || mStoreList.size() == 0) {
				initStoreListData();
			}
		}
	};

	View.OnKeyListener mSearchListerner = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (v.getId() == R.id.storelist_layout_search_edit_view) {
				// Enter on empty text keeps the cursor and focus and consumes the key; non-empty
				// text hides the keyboard, filters, and returns false so default key handling
				// still runs.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					EditText input = (EditText) v;
					if (input.getText() == null)
						return false;

					String text = input.getText().toString();

					if (text == null || text.length() == 0) {
						input.setCursorVisible(true);
						v.setFocusable(true);
						v.requestFocus();
						v.setFocusableInTouchMode(true);
						v.requestFocusFromTouch();
						return true;
					}
					PublicStrsAndFunctions.hideVirtualKeyboard(
							StoreListActivity.this, v);

					calFilteredStoreList(text);
					return false;
				}
			}
			return false;
		}
	};

	AdapterView.OnItemClickListener mSearchLvListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long id) {
			if ((mFilteredStoreList == null)
					|| (pos >= mFilteredStoreList.size())) {
				return;
			}

			MBSStoreItemInfo sii = mFilteredStoreList.get(pos);
			if (sii == null)
				return;

			MBSStoreItemInfo storeItemInfo = null;
			int i = 0;
			for (MBSStoreItemInfo store : mStoreList) {
				if (store.mId.contains(sii.mId)) {
					storeItemInfo = mStoreList.get(i);
					break;
				}
				i++;
			}

			if (storeItemInfo != null && storeItemInfo.mId != null)
				return;

		};
	};

	String mAlertDialogMsg = null;

	/**
	 * Created while the activity is constructed, so posted runnables run on that thread's looper.
	 */
	final Handler mHandler = new Handler();
	// Create runnable for posting
	final Runnable mUpdateFail = new Runnable() {
		public void run() {
			String message = mAlertDialogMsg;
		}
	};

	final Runnable mUpdateSuccess = new Runnable() {
		public void run() {
			String message = mAlertDialogMsg;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.storelist_layout);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mMallId = bundle.getString("id");
			mMallName = bundle.getString("nm");
			mCityCode = bundle.getString("cityCode");
		}

		// Views are looked up and listeners attached before initStoreListData runs, because that
		// call immediately hides mListViewContainer.
		mBtnBack = (Button) this
				.findViewById(R.id.custom_map_storelist_layout_navigation_back_button);
		mBtnBack.setOnClickListener(mBackListener);
		mTitle = (TextView) this.findViewById(R.id.titlebar_storelist_text);
		mTitle.setText(mMallName);

		// 筛选条件
		image_fun = (ImageView) this.findViewById(R.id.image_fun);
		txt_typeValue = (TextView) this.findViewById(R.id.txt_typeValue);
		mListViewContainer = (LinearLayout) this
				.findViewById(R.id.storelist_layout_list_container);

		mListView = (ListView) this.findViewById(R.id.storelist_layout_list_view);
		mListView.setOnItemClickListener(mLvListener);

		searchContent = (EditText) this.findViewById(R.id.storelist_layout_search_edit_view);
		searchContent.setOnKeyListener(this.mSearchListerner);
		searchContent.addTextChangedListener(mTextWatcher);

		lyt_type_value = (LinearLayout) this
				.findViewById(R.id.lyt_type_value); // 类型筛选
		lyt_type_value.setOnClickListener(new LytTypeValueOnClickLinstener());
		cancel_btn = (ImageView) this.findViewById(R.id.cancel_btn); // 取消搜索
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the TextWatcher, which hides the button and restores the
				// list for the current type.
				searchContent.setText("");
				cancel_btn.setVisibility(View.GONE);
			}
		});

		imageDownloader = new MBSImageDownloader();
		imageDownloader.setImageNo(R.drawable.logo_melridex);

		initStoreListData();

		mFilterResultText = (TextView) findViewById(R.id.store_search_noitem_warning);
		mFilterResultText.setVisibility(View.GONE);
	}

	/**
	 * 搜索过滤处理
	 */
	private void SearchResultList() {
		String text = searchContent.getText().toString();
		// Empty text restores the full list for the current type only if a search was run before
		// (mFilteredStoreList exists); the no-results warning is hidden too.
		if (searchContent == null || searchContent.length() == 0) {
			if (mFilteredStoreList != null) {
				mFilteredStoreList.clear();
				mStoreList.clear();
				mStoreList = mStoreListXMLParser.getStoreListByType(currentTypeValue);
				if (mFilterResultText.getVisibility() == View.VISIBLE) {
					mFilterResultText.setVisibility(View.GONE);
				}
				mStoreListAdapter.notifyDataSetChanged();
			}
			return;
		}
		// Non-empty text goes through calFilteredStoreList, which also records it for the next
		// narrowing decision.
		calFilteredStoreList(text);
	}

	/**
	 * 搜索过虑
	 * 
	 * @param text
	 */
	private void calFilteredStoreList(String text) {
		int curCount = text.length();
		// The text counts as added only when it is longer and starts with the previous text. For
		// example, "ab" to "abc" counts as an added character, but replacing one character with
		// another, or replacing the text with a different one, counts as not added, which forces a
		// full rescan.
		boolean isAddChar = curCount > mLastCharCount && text.startsWith(mLastText);

		// Both branches store the text's length, since "" has length 0.
		if (text.equals("")) {
			mLastCharCount = 0;
		} else {
			mLastCharCount = curCount;
		}
		mLastText = text;
		// The adapter exists only after the first successful load, so text typed earlier is just
		// recorded here.
		if (mStoreListAdapter != null) {
			mStoreListAdapter.updateFilteredStoreList(text, isAddChar);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String text = searchContent.getText().toString();
			// With a search active, back clears it and restores the type's full list instead of
			// leaving, and returns true so the press is consumed.
			if (!text.equals("")) {
				if (text != null || text != "") {
					searchContent.setText("");
					searchContent.clearFocus();
				}
				if (mFilteredStoreList != null) {
					mFilteredStoreList.clear();
					mStoreList.clear();
					mStoreList = mStoreListXMLParser.getStoreListByType(currentTypeValue);
					mStoreListAdapter.notifyDataSetChanged();
				}
				mBackClearedSearch = true;
				return true;
			}
		}

		// A plain first back press is not handled here; onKeyUp finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initStoreListData() {
		// Ignores calls while a load is pending, for example repeated taps that would call this
		// again.
		if (mfInitingStoreList)
			return;
		mListViewContainer.setVisibility(View.GONE);
		mfInitingStoreList = true;
		MBSConnection mbsconnection = new MBSConnection(
				mStoreListDataCallbackListener);
		mbsconnection.setTag(StoreListActivity.kstr_store);
		// 86400 * 7 = 604800.
		mbsconnection.setCacheTimeOut(86400 * 7);
		mbsconnection.setCheckServerTime(true);
		String url = MBSOperations.getShopListUrl(mCityCode, mMallId);
		// Cache page name is city code and mall id joined by a slash, e.g. city "A" and mall "B"
		// give "A/B".
		mbsconnection.setPageFileName(mCityCode + "/" + mMallId);
		mbsconnection.asyncGet(url);
	}

	/**
	 * 切换类型
	 */
	private void changeType() {
		// setText("") triggers SearchResultList, so the search is reset before the list is rebuilt
		// for the new currentTypeValue set by the popup click.
		searchContent.setText("");
		searchContent.clearFocus();
		if (mFilterResultText.getVisibility() == View.VISIBLE) {
			mFilterResultText.setVisibility(View.GONE);
		}
		if (mStoreList != null) {
			mStoreList.clear();
		}
		mStoreList = mStoreListXMLParser.getStoreListByType(currentTypeValue);
		if (mStoreList != null) {
			// The adapter is created here if no load has created it yet; otherwise the existing
			// one only needs a refresh.
			if (mStoreListAdapter == null) {
				mStoreListAdapter = new StoreListAdapter(StoreListActivity.this);
				mListView.setAdapter(mStoreListAdapter);
			} else {
				mStoreListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 
	 * 筛选类型popuwindow
	 */
	private void initPopuwindow() {
		// Each type becomes a one-entry map under "key", the name SimpleAdapter binds to
		// R.id.test. This needs filterType to be set already, which the load callback does before
		// calling here.
		ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < filterType.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", filterType.get(i));
			al.add(map);
		}
		adapter = new PopuListAdapter(this,// context
				al,// List
				R.layout.list_item_text, // layout
				new String[] { "key" }, // from
				new int[] { R.id.test }); // to
		// Creates popup views and data binding
		View view = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_view, null);
		list = (ListView) view.findViewById(R.id.list_popu);
		list.setCacheColorHint(0x00000000); // 设置为透明色
		list.setSelector(android.R.color.darker_gray);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// currentTypeValue must be set before changeType, which rebuilds the list from it.
				currentTypeValue = filterType.get(position);
				txt_typeValue.setText(filterType.get(position));
				window.dismiss();
				// 切换分类
				changeType();
				searchContent.requestFocus();
			}
		});
		
		// Creates pop-up box
		window = new PopupWindow(view);
		/**
		 * setFocusable(true) : ListView需要获得焦点才能获取正确的响应
		 * setBackgroundDrawable(BitmapDrawable) : 点击窗口外侧，窗口消失
		 */
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		
		// Any dismissal, whether from a row, an outside tap or the toggle, rotates the arrow back.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				showAnimation(true);
			}
		});
	}

	/**
	 * 动画
	 * @param isClose 是否关闭
	 */
	public void showAnimation(boolean isClose) {
		// Rotation pivots on the icon's centre; setFillAfter keeps the final angle, so the arrow
		// stays flipped while the popup is open.
		float cx = image_fun.getWidth() / 2.0f;
		float cy = image_fun.getHeight() / 2.0f;
		RotateAnimation an = null;
		if (isClose) {
			// 还原（180-0）
			an = new RotateAnimation(180f, 0f, cx, cy);

		} else {
			// 旋转（0-180）
			an = new RotateAnimation(0f, 180f, cx, cy);
		}
		an.setDuration(200);
		an.setFillAfter(true);
		image_fun.startAnimation(an);
	}

	// 类型弹出列表适配器
	class PopuListAdapter extends SimpleAdapter {
		ArrayList<HashMap<String, String>> datas;
		Context context;
		int resource;

		public PopuListAdapter(Context context,
							   List<? extends Map<String, ?>> data, // 数据源
							   int resource, // 列表布局文件（包含需要数据绑定的view）
							   String[] from, // 列表布局文件中拟绑定数据的view的id（tag），用于建立绑定关系
							   int[] to) { // 列表布局文件中的view的id（id），用于建立绑定关系
			super(context, data, resource, from, to);
			this.context = context;
			this.resource = resource;
			this.datas = (ArrayList<HashMap<String, String>>) data;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 填充数据
			convertView = LayoutInflater.from(context).inflate(resource, null);
			TextView tv = (TextView) convertView
					.findViewById(R.id.test);
			tv.setText(datas.get(position).get("key"));
			ImageView imgev = (ImageView) convertView
					.findViewById(R.id.image);
			if (currentTypeValue.equals(datas.get(position).get("key"))) {
				imgev.setImageResource(R.drawable.filter_listitem_selected_marker);
			}
			return convertView;
		}
	}

	/**
	 * Receives the connection's results on the tagged request and fills the list and popup from
	 * the parsed document.
	 */
	public class StoreListDataCallbackListener implements
			MBSConnectionAsycCallbackListener {
		public void onSuccess(Document document, String tag) {
			if (document == null) {
				postFailMessage(tag);
				return;
			}

			if ((tag != null) && tag.equals(StoreListActivity.kstr_store)) {
				if (mStoreListXMLParser == null) {
					mStoreListXMLParser = new StoreListXMLParser();
				}

				mStoreListXMLParser.setIsMelriDex(true);

				// A null document or a failed parse takes the failure path, which resets the
				// loading flag.
				if (mStoreListXMLParser.parseStore(document, true) == false) {
					postFailMessage(tag);
					return;
				}
				filterType = mStoreListXMLParser.getStoreType();
				// Selects the first parsed type by default, so the parser must return at least one
				// type.
				currentTypeValue = filterType.get(0);
				txt_typeValue.setText(currentTypeValue);
				mStoreList = mStoreListXMLParser.getStoreListByType(currentTypeValue);
				mListViewContainer.setVisibility(View.VISIBLE);
				// 类型
				initPopuwindow();
				if (mStoreListAdapter != null) {
					mStoreListAdapter.notifyDataSetChanged();
				} else {
					mStoreListAdapter = new StoreListAdapter(
							StoreListActivity.this);
					mListView.setAdapter(mStoreListAdapter);
				}
				// The flag is reset only after a store-tagged document has been fully applied.
				mfInitingStoreList = false;
			}
		}

		public void onSuccess(String pageFileName, String tagStr) {
			mfInitingStoreList = false;
		}

		public void onSuccess(String resultXml) {

		}

		public void onFailure(String tag) {
			// Shows the container again, because initStoreListData hid it when the load started.
			mListViewContainer.setVisibility(View.VISIBLE);
			postFailMessage(tag);
		}

		private void postFailMessage(String tag) {
			if (tag.equals(StoreListActivity.kstr_store)) {
				// The store request stores its message in mAlertDialogMsg before posting; other
				// tags also reset mfGettingFocusDiscount.
				mAlertDialogMsg = "获取数据失败~";
				mHandler.post(mUpdateFail);
			} else {
				mHandler.post(mUpdateFail);
				mfGettingFocusDiscount = false;
			}
			mfInitingStoreList = false;
		}

		public void onSuccess(InputStream is, String tag) {

		}
	}

	// 商铺列表Item适配器
	public class StoreListAdapter extends BaseAdapter {
		private Context mContext;

		StoreListAdapter(Context context) {
			mContext = context;
		}

		public void destory() {
			// After this, getItem and getView return null.
			if (mStoreList != null) {
				mStoreList.clear();
				mStoreList = null;
			}
		}

		public void updateFilteredStoreList(String userFilterStr,
				boolean bAddChar) {
			// An empty query only drops the old matches and leaves filter mode; SearchResultList
			// restores the rows.
			if (userFilterStr == null || userFilterStr.equals("")) {
				if ((mFilteredStoreList != null)
						&& (mFilteredStoreList.size() > 0)) {
					mFilteredStoreList.clear();
				}
				mFilterMode = false;
				return;
			}

			mFilterMode = true;

			// A query that is not a plain extension starts from the type's full list again.
			if (bAddChar == false) {
				if (mStoreList != null) {
					// just let GC to do its work, remove the old links
					mStoreList.clear();
				}
				mStoreList = mStoreListXMLParser.getStoreListByType(currentTypeValue);
			}

			StringBuffer filterStr = new StringBuffer();
			// When getSpells returns false, the query is replaced by what it wrote to filterStr,
			// and every name and alias below is converted the same way so both sides are compared
			// in one form.
			boolean bIsChinese = ChineseJudger.getSpells(userFilterStr,
					filterStr);
			if (bIsChinese == false) {
				userFilterStr = filterStr.toString();
			}

			boolean bNeedCreate = false;
			if (null == mFilteredStoreList) {
				mFilteredStoreList = new ArrayList<MBSStoreItemInfo>();
				bNeedCreate = true;
			} else {
				if (bAddChar == false) {
					mFilteredStoreList.clear();
					bNeedCreate = true;
				}
			}
			// Narrowing is valid because any name containing "abc" also contains "ab": if "ab"
			// matched 5 stores, "abc" checks only those 5.
			if (bNeedCreate == false && mFilteredStoreList.size() > 0) {
				ArrayList<MBSStoreItemInfo> cloneStoreList = new ArrayList<MBSStoreItemInfo>();
				for (int i = 0; i < mFilteredStoreList.size(); i++) {

					MBSStoreItemInfo storeItem = mFilteredStoreList.get(i);
					String nameStr = storeItem.mNm;
					String alias = storeItem.mAlias;// 别名

					if (bIsChinese == false) {
						StringBuffer storeName = new StringBuffer();
						ChineseJudger.getSpells(nameStr, storeName);
						nameStr = storeName.toString();

						if (!"".equals(alias)) { // 别名不为空，获取首字母
							StringBuffer storeAlias = new StringBuffer();
							ChineseJudger.getSpells(alias, storeAlias);
							alias = storeAlias.toString();
						}

					}

					if (-1 != nameStr.indexOf(userFilterStr)) {
						cloneStoreList.add(storeItem);
					} else if (!"".equals(alias)
							&& (-1 != alias.indexOf(userFilterStr))) {
						cloneStoreList.add(storeItem);
					}
				}
				// The new matches replace the old list before that old list is cleared.
				ArrayList<MBSStoreItemInfo> tempList = mFilteredStoreList;
				mFilteredStoreList = cloneStoreList;
				tempList.clear();
			} else {
				// Full scan of mStoreList. On the append path this list is the previous, empty
				// result copy, so a query that matched nothing keeps matching nothing.
				int storeListCount = mStoreList.size();
				for (int i = 0; i < storeListCount; i++) {
					MBSStoreItemInfo storeItem = mStoreList.get(i);
					String nameStr = storeItem.mNm;
					String alias = storeItem.mAlias;// 别名
					if (bIsChinese == false) {
						StringBuffer storeName = new StringBuffer();
						ChineseJudger.getSpells(nameStr, storeName);
						nameStr = storeName.toString();

						if (!"".equals(alias)) { // 别名不为空，获取首字母
							StringBuffer storeAlias = new StringBuffer();
							ChineseJudger.getSpells(alias, storeAlias);
							alias = storeAlias.toString();
						}
					}

					// A store matches on its name first and otherwise on a non-empty alias, so it
					// is added at most once.
					if (-1 != nameStr.indexOf(userFilterStr)) {
						mFilteredStoreList.add(storeItem);
					} else if (!"".equals(alias)
							&& (-1 != alias.indexOf(userFilterStr))) {
						mFilteredStoreList.add(storeItem);
					}
				}
			}
			mStoreList.clear();
			// The adapter gets a separate copy, so a later clear of mFilteredStoreList does not
			// empty the visible rows.
			mStoreList = (ArrayList<MBSStoreItemInfo>) mFilteredStoreList.clone();
			// No matches show the warning text, and any match hides it.
			if (mFilteredStoreList.isEmpty()) {
				mFilterResultText.setVisibility(View.VISIBLE);
			} else {
				mFilterResultText.setVisibility(View.GONE);
			}
			mStoreListAdapter.notifyDataSetChanged();
		}

		public int getCount() {
			return mStoreList.size();
		}

		public Object getItem(int position) {
			if (mStoreList != null) {
				return mStoreList.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (mStoreList == null)
				return null;

			MBSStoreItemInfo storeItem = mStoreList.get(position);
			if (storeItem == null)
				return null;

			// Views are looked up once per inflated row and kept in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_store, null);
				ViewHolder holder = new ViewHolder();
				holder.mIcon = (ImageView) convertView
						.findViewById(R.id.store_list_item_icon);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.store_list_item_title);
				holder.mSubTitle = (TextView) convertView
						.findViewById(R.id.store_list_item_description);
				holder.mDistance = (TextView) convertView
						.findViewById(R.id.store_list_item_extra);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			// Resets the icon to the default logo before the download request, so a reused row
			// does not keep the previous store's logo.
			holder.mIcon.setImageResource(R.drawable.logo_melridex);
			if (storeItem.mNm != null) {
				holder.mTitle.setText(storeItem.mNm);
			}
			
			if (storeItem.mRno != null) {
				holder.mDistance.setText("NO." + storeItem.mRno);
			}
			
			imageDownloader.downloadStoreLogo(storeItem.mId, mCityCode, storeItem.mLogo, holder.mIcon);

			// Odd positions get a light grey background and even ones white, e.g. position 3 is
			// rgb(243,243,243).
			if (position % 2 == 1) {
				convertView.setBackgroundColor(Color.rgb(243, 243, 243));
			} else {
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			return convertView;
		}

		/**
		 * Row child views cached on the row through setTag.
		 */
		public class ViewHolder {
			TextView mSubTitle;
			ImageView mIcon;
			TextView mTitle;
			TextView mDistance;
			ImageView mFavimg;
			TextView mFavirate; // 收藏
		}
	}

	class LytTypeValueOnClickLinstener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup exists only after the first successful load.
			if (window == null) {
				return;
			}
			if (!window.isShowing()) {
				// 偏移量
				int offsets = ScreenAdaptationTool.DipToPixels(
						StoreListActivity.this, 6);
				int itemHeight = ScreenAdaptationTool.DipToPixels(
						StoreListActivity.this, 35);
				// Each type row is 35dp plus a 6dp offset, each converted to pixels, e.g. 4 types
				// give 4×35+6 = 146dp.
				int listHeight = itemHeight * filterType.size() + offsets;
				int height = listHeight;
				// listHeight高于了list部分区域的高度则popuwindow的高度就是区域的高度
				if (listHeight > mListViewContainer.getHeight()) {
					height = mListViewContainer.getHeight() + offsets;
				}
				list.setScrollbarFadingEnabled(true);

				window.setHeight(height);
				// The popup is 1.2 times the button's width and is shown 2px right of it and
				// lifted by the offset.
				window.setWidth((int)(v.getWidth() * 1.2));

				// Shows the drop-down menu at the bottom of the specified
				// anchor view.
				window.showAsDropDown(v, 2, -offsets);
				// The arrow rotates open here; the dismiss listener rotates it back.
				showAnimation(false);
			} else {
				window.dismiss();
			}
		}
	}

	public void onLoginStateChanged(int state) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the key-up after a back press that only cleared the search.
		if (keyCode == KeyEvent.KEYCODE_BACK && mBackClearedSearch) {
			mBackClearedSearch = false;
			return true;
		}
		// Finishes on the key-up of a first, non-repeated back press, pairing with onKeyDown
		// returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
