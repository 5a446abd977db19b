/*
 * Lets the user tick up to ten phone numbers from the device contacts and hands them back to the
 * calling activity. During creation it reads every phone row from the contacts provider and sorts
 * contacts into letter groups using NameSearchUtil.getFirstLetter, with unplaced contacts under
 * "#". These groups fill an expanded grouped list beside a letter index that jumps to a group.
 * Typing in the search box filters by number when the text is numeric and by name keywords
 * otherwise, and swaps in a flat result list with its own tick state. Each list rebuilds its own
 * number list on every toggle; confirming returns the list that matches mCurrentMode, while cancel
 * or back returns RESULT_CANCEL.
 */
package com.bridevex.birdmap.redenvelope;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.util.InputMethodUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedenContactsActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	/**
	 * Display modes passed to changeListView and kept in mCurrentMode; "nonestring" is the grouped
	 * list with the overlay view shown, used while the search box is active but empty.
	 */
	private static final String MODE_NONESTRING = "nonestring";
	private static final String MODE_SEARCH = "search";
	private static final String MODE_SHOW = "show";
	/**
	 * Result code for cancel or back; differs from Activity.RESULT_OK (-1) and
	 * Activity.RESULT_CANCELED (0).
	 */
	public static final int RESULT_CANCEL = 0x202;
	public static final String BUNDLE_NUMBERS = "numbers";
	/**
	 * Order here sets both the index rows and the order in which checkZiMuList builds groups; "#"
	 * is shown in the index but is filled only from contacts no letter claimed.
	 */
	private static final String[] mZimus = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };// 字母列表

	/**
	 * Read by checkChoicData to pick which selection to return; only MODE_SEARCH and MODE_SHOW can
	 * return numbers.
	 */
	private String mCurrentMode = MODE_SHOW;// 当前显示的列表名

	private ExpandableListView mExpandedList;// 分组联系人列表
	private ListView mListview;// 字母表
	private ListView mSearchList;// 搜索列表
	private TextView mTexttop;
	private EditText mEdit;
	private TextView mTextCancel, mTextSure;
	private View mBlackView;

	private MyExpandableAdapter mAdapter = null;// 分组适配器
	private ZiMuAdapter mZimadapter = null;// 字母列表适配器
	private SearchListAdapter mSearchListAdapter = null;// 搜索列表的适配器

	/**
	 * Group keys in display order, rebuilt by checkZiMuList; index i here is group position i in
	 * the adapter and row i of its checkArray.
	 */
	private List<String> mGroups = null;// 字母列表
	/**
	 * Parallel to mGroups: the contact count of each group, in the same order.
	 */
	private List<Integer> mLengthArrays = null;// 字母列表中联系人数量
	/**
	 * Largest group size, used as the column count of the grouped check array so any child index
	 * fits.
	 */
	private int mMaxArrayLong = 0;// 各分组中最多的联系人数量

	private ArrayList<String> resultNumbers = null;// 分组列表中选中的电话号码
	private ArrayList<String> resultSearchNumbers = null;// 搜索列表中选中的电话号码

	private List<PhoneBean> phoneBeanLists = null;// 电话号码

	/**
	 * getAllPhone adds every contact here and checkZiMuList removes each one it places under a
	 * letter, so what remains becomes the "#" group; getAllPhone must therefore run first.
	 */
	private List<PhoneBean> otherphoneBeanLists = new ArrayList<PhoneBean>();// 不属于字母分组的电话号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reden_contacts);
		// initView loads phoneBeanLists and the leftover list, which initListView consumes, so
		// this order must hold.
		initView();
		initListener();
		initListView();
	}

	private void initView() {
		mExpandedList = (ExpandableListView) findViewById(R.id.expanded_list);
		mListview = (ListView) findViewById(R.id.list_zimu);
		mSearchList = (ListView) findViewById(R.id.search_list);
		mTexttop = (TextView) findViewById(R.id.text_top);
		mEdit = (EditText) findViewById(R.id.edit_search);
		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		mTextSure = (TextView) findViewById(R.id.text_sure);
		mBlackView = findViewById(R.id.view_search);
		mTexttop.setText("A");
		// getAllPhone returns null when the cursor is null; checkZiMuList and contactsSearch both
		// guard against that and then build no letter groups and find no matches.
		phoneBeanLists = getAllPhone();
	}

	private void initListener() {
		mTextCancel.setOnClickListener(this);
		mTextSure.setOnClickListener(this);
		mEdit.addTextChangedListener(searchEdit);
		mBlackView.setOnClickListener(this);
		mSearchList.setOnItemClickListener(this);
		mEdit.setOnClickListener(this);
	}

	private void initListView() {
		// 初始化分组列表
		Map<String, List<PhoneBean>> dataList = checkZiMuList();
		// checkZiMuList assigns mGroups and mMaxArrayLong as side effects, so it must run before
		// the adapter constructor reads them.
		mAdapter = new MyExpandableAdapter(dataList, mGroups);
		mExpandedList.setAdapter(mAdapter);
		resultNumbers = new ArrayList<String>();
		mExpandedList.setOnGroupClickListener(this);
		mExpandedList.setOnChildClickListener(this);
		mExpandedList.setOnScrollListener(this);
		// 展开所有
		int groupCount = mExpandedList.getCount();
		for (int i = 0; i < groupCount; i++) {
			mExpandedList.expandGroup(i);
		}
		// 初始化字母列表
		mZimadapter = new ZiMuAdapter();
		mListview.setAdapter(mZimadapter);
	}

	/**
	 * MODE_SHOW clears the search text; if searchEdit were still attached, that clear would call
	 * back into MODE_NONESTRING, so callers entering MODE_SHOW remove the watcher first.
	 */
	private void changeListView(String type) {
		mCurrentMode = type;
		switch (type) {
		case MODE_SHOW:
			mExpandedList.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.VISIBLE);
			mSearchList.setVisibility(View.GONE);
			mBlackView.setVisibility(View.GONE);
			mEdit.setText("");
			break;
		case MODE_SEARCH:
			mExpandedList.setVisibility(View.GONE);
			mSearchList.setVisibility(View.VISIBLE);
			mBlackView.setVisibility(View.GONE);
			mListview.setVisibility(View.GONE);
			break;
		case MODE_NONESTRING:
			mExpandedList.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.VISIBLE);
			mSearchList.setVisibility(View.GONE);
			mBlackView.setVisibility(View.VISIBLE);
			break;
		default:
			mExpandedList.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.VISIBLE);
			mSearchList.setVisibility(View.GONE);
			mBlackView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Each call starts a new adapter with fresh tick flags and a new resultSearchNumbers, so every
	 * keystroke drops what was ticked in search mode.
	 */
	private void setSearchData(List<PhoneBean> lst) {
		mSearchListAdapter = new SearchListAdapter(lst);
		mSearchList.setAdapter(mSearchListAdapter);
		resultSearchNumbers = new ArrayList<String>();
	}

	/**
	 * Null or empty text yields an empty list. Numeric text matches as a substring of the stored
	 * number, e.g. "138" matches "13812345678"; other text is checked by
	 * NameSearchUtil.keywordContains against the keywords set in checkZiMuList. Contacts in the
	 * "#" group never get setKeywords called here.
	 */
	private List<PhoneBean> contactsSearch(String searchstring) {
		List<PhoneBean> searchlst = new ArrayList<PhoneBean>();
		if (searchstring != null && searchstring.length() > 0) {
			boolean isNumber = NameSearchUtil.isNumeric(searchstring);
			if (phoneBeanLists != null && phoneBeanLists.size() > 0) {
				for (int i = 0; i < phoneBeanLists.size(); i++) {
					PhoneBean phoneBean = phoneBeanLists.get(i);
					if (isNumber) {
						String num = phoneBean.getNumber();
						if (num != null && num.contains(searchstring)) {
							searchlst.add(phoneBean);
						}
					} else {
						String name = phoneBean.getName();
						if (NameSearchUtil.keywordContains(
								phoneBean.getKeywords(),
								searchstring, name)) {
							searchlst.add(phoneBean);
						}
					}
				}
			}
		}
		return searchlst;
	}

	/**
	 * Letters form the outer loop and contacts the inner one, so groups come out in alphabet order
	 * and letters with no contacts get no group. If getFirstLetter gives "A" for one name, "B" for
	 * another and no letter for a third, mGroups becomes [A, B, #].
	 */
	private Map<String, List<PhoneBean>> checkZiMuList() {
		Map<String, List<PhoneBean>> dataList = new HashMap<String, List<PhoneBean>>();
		mGroups = new ArrayList<String>();
		// 判断联系人属于哪个字母
		List<String> showZimulst = new ArrayList<String>(Arrays.asList(mZimus));
		if (showZimulst.contains("#")) {
			showZimulst.remove("#");
		}
		if (phoneBeanLists != null && phoneBeanLists.size() > 0) {
			// Created only when contacts exist; the leftover list can only be non-empty when
			// contacts exist, because both are filled in the same loop, so this list is present
			// when the "#" size is added.
			mLengthArrays = new ArrayList<Integer>();
			for (int i = 0; i < showZimulst.size(); i++) {
				List<PhoneBean> phoneLst = new ArrayList<PhoneBean>();
				String zimu = showZimulst.get(i);
				for (int j = 0; j < phoneBeanLists.size(); j++) {
					PhoneBean phoneBean = phoneBeanLists.get(j);
					// 判断姓名属于哪个字母开头的
					String name = phoneBean.getName();
					String StartZimu = NameSearchUtil.getFirstLetter(name);
					// equalsIgnoreCase lets a lower-case first letter still match its upper-case
					// group.
					if (StartZimu.equalsIgnoreCase(zimu)) {
						// 把拼音首字母设置为关键字，用于搜索
						String keywords = NameSearchUtil.getKwywordChar(name);
						phoneBean.setKeywords(keywords);
						phoneLst.add(phoneBean);
						// Each placed contact leaves the leftover list so it does not also show
						// under "#".
						otherphoneBeanLists.remove(phoneBean);
					}
				}
				if (phoneLst != null && phoneLst.size() > 0) {
					dataList.put(zimu, phoneLst);
					mLengthArrays.add(phoneLst.size());
					mGroups.add(zimu);
				}
			}
		}
		if (otherphoneBeanLists != null && otherphoneBeanLists.size() > 0) {
			// The "#" group uses the leftover list object itself rather than a new list.
			dataList.put("#", otherphoneBeanLists);
			mLengthArrays.add(otherphoneBeanLists.size());
			mGroups.add("#");
		}

		if (mLengthArrays != null && mLengthArrays.size() > 0) {
			maoPaoSort();
		}

		return dataList;
	}

	/**
	 * Only finds the largest value in mLengthArrays and stores it in mMaxArrayLong; the list
	 * itself stays in group order. Sizes [3, 7, 2] give 7.
	 */
	private void maoPaoSort() {
		if (mLengthArrays != null && mLengthArrays.size() > 0) {
			int maxArrayLong = 0;
			for (int i = 0; i < mLengthArrays.size(); i++) {
				if (maxArrayLong < mLengthArrays.get(i)) {
					maxArrayLong = mLengthArrays.get(i);
				}
			}
			mMaxArrayLong = maxArrayLong;
		}

	}

	/**
	 * Non-empty text rebuilds the search results and switches to MODE_SEARCH; empty text switches
	 * to MODE_NONESTRING, which hides the search list and shows the overlay.
	 */
	TextWatcher searchEdit = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null && s.length() > 0) {
				List<PhoneBean> searchLst = contactsSearch(s.toString());
				setSearchData(searchLst);
				// The visibility guard calls changeListView only on the first non-empty keystroke,
				// not on every change.
				if (mSearchList.getVisibility() != View.VISIBLE) {
					changeListView(MODE_SEARCH);
				}
			} else {
				changeListView(MODE_NONESTRING);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	class GroupHolder {
		TextView text;
	}

	/**
	 * Shared by both adapters, which inflate the same child row layout.
	 */
	class ChildHolder {
		CheckBox checkBox;
		TextView nameText;
		TextView numText;
		View divider;

		public void setChildData(PhoneBean phoneBean) {
			nameText.setText(phoneBean.getName());
			numText.setText(phoneBean.getNumber());
		}
	}

	/**
	 * Tick state lives in checkArray[group][child], not in PhoneBean; a position is resolved
	 * through groupLists to a key and then into dataList.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {
		Map<String, List<PhoneBean>> dataList = null;
		List<String> groupLists = null;
		boolean[][] checkArray = null;

		public MyExpandableAdapter(Map<String, List<PhoneBean>> dataList,
				List<String> groupLists) {
			this.dataList = dataList;
			this.groupLists = groupLists;
			// One row per group and one column per slot of the largest group, so every valid child
			// position has a flag; 150 columns is the fallback when no size was recorded.
			if (mMaxArrayLong > 0) {
				checkArray = new boolean[this.groupLists.size()][mMaxArrayLong];
			} else {
				checkArray = new boolean[this.groupLists.size()][150];
			}
		}

		@Override
		public int getGroupCount() {
			return groupLists.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String gKey = null;
			gKey = groupLists.get(groupPosition);
			return dataList.get(gKey).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupLists.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String gKey = groupLists.get(groupPosition);
			return dataList.get(gKey).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Holder pattern: a recycled row keeps its looked-up views in its tag, so findViewById
			// runs only on inflation.
			GroupHolder holder = null;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = LayoutInflater.from(RedenContactsActivity.this)
						.inflate(R.layout.expanable_item_group, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.text_group);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			String group = groupLists.get(groupPosition);
			holder.text.setText(group);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder = null;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = LayoutInflater.from(RedenContactsActivity.this)
						.inflate(R.layout.expanable_item_child, null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_childview);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.text_childname);
				holder.numText = (TextView) convertView
						.findViewById(R.id.text_childnum);
				holder.divider = convertView.findViewById(R.id.view_divider);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			// Tick state is reapplied on every bind because a recycled row may still show another
			// contact's tick.
			holder.checkBox.setChecked(checkArray[groupPosition][childPosition]);
			// The first child of each group hides its divider; later children show it.
			if (childPosition == 0) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			String gKey = null;
			gKey = groupLists.get(groupPosition);
			PhoneBean phoneBean = dataList.get(gKey).get(childPosition);
			holder.setChildData(phoneBean);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * NameSearchUtil.checkNumber counts ticks across the whole grouped array. Below 10 any row
		 * toggles; at exactly 10 only a ticked row may toggle off, e.g. 10 ticked and a ticked row
		 * tapped leaves 9; anything else shows the limit toast. Rows outside the group list are
		 * ignored.
		 */
		public void notifityClickChange(int groupPosition, int childPosition) {
			if (groupPosition < groupLists.size() && childPosition < 50) {
				int checkNum = NameSearchUtil.checkNumber(checkArray);
				if (checkNum < 10) {
					checkArray[groupPosition][childPosition] = !checkArray[groupPosition][childPosition];
					updateNumberList();
					notifyDataSetChanged();
				} else {
					if (checkNum == 10
							&& checkArray[groupPosition][childPosition]) {
						checkArray[groupPosition][childPosition] = !checkArray[groupPosition][childPosition];
						updateNumberList();
						notifyDataSetChanged();
					} else {
						Toast.makeText(RedenContactsActivity.this,
								R.string.reden_contacts_select_up,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		private void updateNumberList(String number, boolean isadd) {
			if (resultNumbers != null) {
				if (isadd && !resultNumbers.contains(number)) {
					resultNumbers.add(number);
				} else if (resultNumbers.contains(number)) {
					resultNumbers.remove(number);
				}
			}

		}

		/**
		 * Rebuilds resultNumbers from scratch by walking groups in display order, so returned
		 * numbers follow list order rather than click order.
		 */
		private void updateNumberList() {
			if (resultNumbers != null) {
				resultNumbers.clear();
			}
			if (resultNumbers != null && groupLists != null && dataList != null) {
				for (int i = 0; i < groupLists.size(); i++) {
					String groupFlag = groupLists.get(i);
					List<PhoneBean> child = dataList.get(groupFlag);
					if (child != null) {
						for (int j = 0; j < child.size(); j++) {
							PhoneBean phoneBean = child.get(j);
							if (checkArray[i][j]) {
								resultNumbers.add(phoneBean.getNumber());
							}
						}
					}
				}
			}
		}
	}

	// 字母索引滚动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		View v = mExpandedList.getChildAt(1);
		int top = (v == null) ? 0 : v.getTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			setActivityResult(null);
			break;
		case R.id.text_sure:
			checkChoicData();
			break;
		case R.id.edit_search:
			// Removing before adding leaves exactly one watcher attached, even after repeated taps
			// or after view_search or back removed it.
			mEdit.removeTextChangedListener(searchEdit);
			mEdit.addTextChangedListener(searchEdit);
			// Activating an empty box shows the overlay over the grouped list instead of search
			// results.
			if (mEdit.getText() == null || mEdit.getText().length() <= 0) {
				changeListView(MODE_NONESTRING);
			}
			break;
		case R.id.view_search:
			// The watcher goes before changeListView(MODE_SHOW) clears the text; otherwise the
			// clear would switch the mode back to MODE_NONESTRING.
			mEdit.removeTextChangedListener(searchEdit);
			InputMethodUtil.hideActivityInputMethod(this);
			changeListView(MODE_SHOW);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the search selection in MODE_SEARCH and the grouped one in MODE_SHOW; an empty
	 * selection or any other mode shows the prompt toast and keeps the activity open.
	 */
	private void checkChoicData() {
		if (mCurrentMode.equals(MODE_SEARCH)) {
			if (resultSearchNumbers != null && resultSearchNumbers.size() > 0) {
				setActivityResult(resultSearchNumbers);
			} else {
				Toast.makeText(RedenContactsActivity.this,
						R.string.reden_invite_number, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (mCurrentMode.equals(MODE_SHOW)) {
			if (resultNumbers != null && resultNumbers.size() > 0) {
				setActivityResult(resultNumbers);
			} else {
				Toast.makeText(RedenContactsActivity.this,
						R.string.reden_invite_number, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(RedenContactsActivity.this,
					R.string.reden_invite_number, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Null means cancel: RESULT_CANCEL with no data; otherwise RESULT_OK with the numbers under
	 * BUNDLE_NUMBERS. Both paths finish the activity.
	 */
	private void setActivityResult(ArrayList<String> lst) {
		if (lst != null) {
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList(RedenContactsActivity.BUNDLE_NUMBERS, lst);
			mIntent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, mIntent);
		} else {
			setResult(RedenContactsActivity.RESULT_CANCEL, null);
		}
		finish();
	}

	/**
	 * Always 27 rows from mZimus, whether or not a letter has contacts.
	 */
	class ZiMuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mZimus.length;
		}

		@Override
		public Object getItem(int position) {
			return mZimus[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GroupHolder holder = null;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = LayoutInflater.from(RedenContactsActivity.this)
						.inflate(R.layout.zimu_list_item, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.text_zimu);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.text.setText(mZimus[position]);
			// Set on every bind so a recycled row acts for its current position, not the one it
			// was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTexttop.setText(mZimus[position]);
					goSelectItem(mZimus[position]);
				}
			});
			return convertView;
		}
	}

	/**
	 * A letter with no group, such as one no contact name starts with, only changes the header
	 * text set by the caller.
	 */
	private void goSelectItem(String selectZimu) {
		if (mGroups.contains(selectZimu)) {
			int selection = mGroups.indexOf(selectZimu);
			mExpandedList.setSelectedGroup(selection);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (mAdapter != null) {
			mAdapter.notifityClickChange(groupPosition, childPosition);
		}
		// Returning true marks the click handled; the tick change already happened in the adapter.
		return true;
	}

	/**
	 * Flags are sized to the result list when the adapter is built, and a new adapter is built per
	 * keystroke, so flags and rows always match in length.
	 */
	class SearchListAdapter extends BaseAdapter {
		private List<PhoneBean> contactsList = null;
		private boolean[] checkArrays = null;

		public SearchListAdapter(List<PhoneBean> contactsList) {
			this.contactsList = contactsList;
			checkArrays = new boolean[contactsList.size()];
		}

		@Override
		public int getCount() {
			return contactsList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ChildHolder holder = null;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = LayoutInflater.from(RedenContactsActivity.this)
						.inflate(R.layout.expanable_item_child, null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_childview);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.text_childname);
				holder.numText = (TextView) convertView
						.findViewById(R.id.text_childnum);
				holder.divider = convertView.findViewById(R.id.view_divider);
				// Hidden once at inflation; only this adapter binds these rows, so search rows
				// never show a divider.
				holder.divider.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			holder.setChildData(contactsList.get(position));
			holder.checkBox.setChecked(checkArrays[position]);
			return convertView;
		}

		/**
		 * Same ten-tick rule as the grouped list, but counted over search flags only; grouped
		 * ticks are not included.
		 */
		public void notifyCheckArrays(int position) {
			if (position < checkArrays.length) {
				int checkNum = NameSearchUtil.checkNumber(checkArrays);
				if (checkNum < 10) {
					checkArrays[position] = !checkArrays[position];
					updateNumberList();
					notifyDataSetChanged();
				} else {
					if (checkNum == 10 && checkArrays[position]) {
						checkArrays[position] = !checkArrays[position];
						updateNumberList();
						notifyDataSetChanged();
					} else {
						Toast.makeText(RedenContactsActivity.this,
								R.string.reden_contacts_select_up,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		private void updateNumberList(String number, boolean isadd) {
			if (resultSearchNumbers != null) {
				if (isadd && !resultSearchNumbers.contains(number)) {
					resultSearchNumbers.add(number);
				} else if (resultSearchNumbers.contains(number)) {
					resultSearchNumbers.remove(number);
				}
			}
		}

		/**
		 * Rebuilt from scratch in result-list order after every toggle.
		 */
		private void updateNumberList() {
			if (resultSearchNumbers != null) {
				resultSearchNumbers.clear();
			}
			if (resultSearchNumbers != null && contactsList != null) {
				for (int j = 0; j < contactsList.size(); j++) {
					PhoneBean phoneBean = contactsList.get(j);
					if (checkArrays[j]) {
						resultSearchNumbers.add(phoneBean.getNumber());
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position,
			long id) {
		if (mSearchListAdapter != null) {
			mSearchListAdapter.notifyCheckArrays(position);
		}
	}

	// 获取手机所有联系人
	private List<PhoneBean> getAllPhone() {
		// Each phone row becomes its own PhoneBean, so a contact with two numbers appears twice
		// under the same name.
		List<PhoneBean> phoneLst = new ArrayList<PhoneBean>();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
		Cursor phonesCursor = getContentResolver().query(uri, projection, null,
				null, null);
		if (phonesCursor == null)
			return null;
		while (phonesCursor.moveToNext()) {
			// Column indices follow the projection order: 0 is the number, 1 the display name.
			String number = phonesCursor.getString(0);
			String name = phonesCursor.getString(1);
			PhoneBean phoneBean = new PhoneBean();
			// Spaces are stripped so a numeric search typed without spaces still matches, e.g.
			// "138 1234" is stored as "1381234".
			String dealednum = number.replace(" ", "");
			phoneBean.setNumber(dealednum);
			phoneBean.setName(name);
			phoneLst.add(phoneBean);
			// Every contact also starts in the leftover list; checkZiMuList then removes those it
			// places.
			otherphoneBeanLists.add(phoneBean);
		}
		phonesCursor.close();
		return phoneLst;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the overlay or search list shows, back returns to the grouped list and consumes
		// the key, removing the watcher first for the same reason as the view_search click;
		// otherwise it sets the cancel result and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBlackView.getVisibility() == View.VISIBLE
					|| mSearchList.getVisibility() == View.VISIBLE) {
				mEdit.removeTextChangedListener(searchEdit);
				changeListView(MODE_SHOW);
			} else {
				setActivityResult(null);
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Consuming group clicks keeps groups from collapsing, so every group stays expanded from
		// initListView onward.
		return true;
	}
}
