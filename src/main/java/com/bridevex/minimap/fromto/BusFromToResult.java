/*
 * Shows a list of public transport routes between two places, with four radio buttons that choose
 * how the routes are ranked. A FromToResultDataProvider holds the request and its results.
 * handleIntent passes the launch Intent to it and, unless the "3rd" extra is set, setData marks
 * the current mode button, sorts the routes, builds one summary line per route and binds a list
 * adapter. Fetched route arrays are kept per mode, so clicking a mode already fetched re-sorts and
 * redisplays it, while an unfetched mode asks the provider to start a request. Button taps and
 * back presses are logged under page 9.
 */
package com.bridevex.minimap.fromto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BusFromToResult extends BaseActivity implements View.OnClickListener {

	/**
	 * Page number put into every LogBody this screen records.
	 */
	public final int PAGE_ID = 9;

	private RadioButton mode_buttons[] = null;

	/**
	 * Parallel arrays filled by getBusList: name[i] holds the joined section names of route i and
	 * txt[i] its summary line. The adapter takes its count from name but displays txt.
	 */
	String name[] = null;
	String txt[] = null;
	String bus[] = null;
	/**
	 * Route arrays already obtained, keyed by mode number, so returning to a mode shows them again
	 * without a new request.
	 */
	HashMap<Integer,busPath[]> mBusPaths_list = new HashMap<Integer,busPath[]>();
	busPath[] curBusPaths = null;
	public ListView res_listview;

	public BusListAdapter arrayAdapter;

	FromToResultDataProvider fromto_res_data_provider = null;
	TextView title_tv;
	private int mTaxiPrice;

	@Override
	protected void handleIntent(Intent data) {
		// The provider may already exist if readData restored it from a saved Bundle, so one is
		// created here only when missing.
		if (null == fromto_res_data_provider) {
			fromto_res_data_provider = new FromToResultDataProvider(this, 1);
		}
		fromto_res_data_provider.handleIntent(data);
		if (!getIntent().getBooleanExtra("3rd", false))
			setData();
		title_tv.setText(getResources().getString(R.string.act_fromto_bus_list));
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must run first, because handleIntent sets title_tv and setData uses the mode
        // buttons and list view that setView looks up.
        setView();
        handleIntent(getIntent());
	}

	public void setData() {
		changeMode(fromto_res_data_provider.mModeListIndex);
		// Order matters: initCurBusPaths picks the route array that getBusList formats, and the
		// adapter is created only after name and txt exist.
		initCurBusPaths();
		getBusList();
		arrayAdapter = new BusListAdapter(this);
		if (res_listview != null) {
			res_listview.setAdapter(arrayAdapter);
		}
	}

	private void setView() {
		setContentView(R.layout.busresult_list);
		InitModeButtons();

		res_listview = (ListView) findViewById(R.id.list_bus);
		title_tv = (TextView) findViewById(R.id.title_tv);
		res_listview.setItemsCanFocus(true);
		res_listview.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		res_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		
	}

	@Override
	public void onBackPressed() {
		LogBody logBody = new LogBody();
		// Back is logged as button 90 at the map centre.
		logBody.setPage(PAGE_ID);

		logBody.setBtn(90);
		logBody.setAction((byte) 1);
		logBody.setX(MapStatic.centerPt.x);
		logBody.setY(MapStatic.centerPt.y);
		logBody.setParam("");
		LogRecorder.getInstance().addLog(logBody);

		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
		if (fromto_res_data_provider != null) {
			// Stops any request still running when the screen is destroyed.
			fromto_res_data_provider.cancelNetWork();
		}

		super.onDestroy();
	}

	private void initCurBusPaths() {
		curBusPaths = null;
		curBusPaths = fromto_res_data_provider.mBusPathsResults.mBusPaths;
		// Only mode 0 is sorted here, by travel time. Modes 2 and 3 are reordered in getBusList
		// according to MapStatic.method.
		if(curBusPaths != null && fromto_res_data_provider.mModeListIndex == 0){
			Arrays.sort(curBusPaths, new ByTimeComparator());
		}
		// The taxi price is read from the results even when the route array is null.
		mTaxiPrice = fromto_res_data_provider.mBusPathsResults.mtaxiPrice;
		if (curBusPaths!= null) {
			mBusPaths_list.put(fromto_res_data_provider.mModeListIndex,
					curBusPaths);
		}
	}
	
	/**
	 * Puts routes with fewer sections first, e.g. a 2-section route before a 3-section one.
	 */
	class ByCountComparator implements Comparator<busPath> {
		public int compare(busPath path0, busPath path1) {
			return path0.mSectionNum-path1.mSectionNum;
		}
	}

	/**
	 * Puts routes in ascending mTime order, comparing the values rather than subtracting them.
	 */
	class ByTimeComparator implements Comparator<busPath> {
		public int compare(busPath path0, busPath path1) {
			int time0 = path0.mTime;
			int time1 = path1.mTime;
			if (time0 > time1)
				return (1);
			else if (time0 < time1)
				return (-1);
			else
				return (0);
		}
	}

	public void getBusList() {
		if (curBusPaths == null)
			return;
		int length = curBusPaths.length;
		name = new String[length];
		txt = new String[length];

		List<busPath> busPathList = new ArrayList<busPath>();
		// Method 2 ranks routes by section count and method 3 by BusWalktypeComparator. The sorted
		// list is copied back into curBusPaths, which is the same array stored in mBusPaths_list,
		// so the cached order changes too.
		if (MapStatic.method == 2 || MapStatic.method == 3) {
			for (int i = 0; i < curBusPaths.length; i++) {
				busPathList.add(curBusPaths[i]);
			}

			if (MapStatic.method == 2){
				Collections.sort(busPathList, new ByCountComparator());
			}
			if (MapStatic.method == 3){
				Collections.sort(busPathList, new BusWalktypeComparator());
			}
			for (int i = 0; i < busPathList.size(); i++) {
				curBusPaths[i] = busPathList.get(i);
			}
		}

		String totalStr = "";
		for (int i = 0; i < length; i++) {
			StringBuffer allsb = new StringBuffer();
			StringBuffer tempallsb = new StringBuffer();
			// Joins each section's name, cut by dealName to the part before "(", with ">" between
			// sections. For example, sections "A(x)" and "B(y)" give "A>B". A null section adds
			// nothing, and a ">" is skipped only when the null section is not the last one.
			for (int k = 0; k < curBusPaths[i].mSectionNum; k++) {
				if (curBusPaths[i].mPathSections[k] != null) {
					tempallsb.append(dealName(curBusPaths[i].mPathSections[k].mSectionName));
					if (curBusPaths[i].mSectionNum > 1)// 如果大于1段才有。。的
						if (k < (curBusPaths[i].mSectionNum - 1))
							tempallsb.append(">");// 如果是换乘的时候加右箭头
				}
			}

			name[i] = tempallsb.toString();
					
			allsb.append(tempallsb.toString()).append("\n");
			totalStr = "";

			int totalLength = curBusPaths[i].mTotalLength;
			int walklength = curBusPaths[i].mStartWalkLength
					+ curBusPaths[i].mEndWalkLength;
			
			int time = curBusPaths[i].mTime;
			// The time and walking distance parts appear only when some walking is involved; the
			// fare only when the route's answer gave one.
			if(walklength != 0)
				totalStr += "约" + NaviUtilTools.getRestTime(time) + "|";
			
			// For example, with walking and a fare of 2 the line reads 约time|total length|步行walk
			// length|￥2. Without walking it is just total length|￥2.
			totalStr += MapUtil.getLengDesc(totalLength);
			if (walklength != 0)
				totalStr += "|步行" + MapUtil.getLengDesc(walklength);
			if (curBusPaths[i].mPathCost > 0)
				totalStr += "|￥" + curBusPaths[i].mPathCost;
			
			allsb.append(totalStr);
			txt[i] = totalStr;
		}
	}

	/**
	 * Turns ASCII brackets and book-title marks into full-width brackets, the double quote into “,
	 * and dots and middle dots into spaces. It drops &, ', <, >, *, 【 and 】, and returns an empty
	 * string for null.
	 */
	public String getValidString(String newName) {
		if(newName == null)
			return "";
		return newName.replace("(", "（").replace(")", "）")
				.replace("&", "").replace("'", "").replace("<", "")
				.replace(">", "").replace("\"", "“").replace("·", " ")
				.replace(".", " ").replace("【", "").replace("】", "")
				.replace("*", "").replace("《", "（").replace("》", "）");
	}

	/**
	 * Returns the text before the first "(". A name with no "(", or with nothing after it, gives
	 * an empty string, because split drops trailing empty parts. bs must not be null.
	 */
	public String dealName(String bs) {
		String oneLine = "";
		if (bs.indexOf("(") >= 0) {
			String[] temp = bs.split("\\(");
			if (temp.length > 1) {
				oneLine = temp[0];
			}
		}
		return oneLine;
	}

	/**
	 * Colours each ">" separator with the fixed colour. For "A>BC>D", split gives A, BC, D, and
	 * the spans cover index 1 and then index 4. A trailing ">" is not coloured because split drops
	 * the empty last part.
	 */
	SpannableString getColorString(String str) {
		if (str == null)
			return null;
		SpannableString s = new SpannableString(str);
		if (str.indexOf(">") > -1) {
			String temp[] = str.split(">");
			int count = 0;
			int len = temp.length;
			for (int i = 0; i < len - 1; i++) {
				ForegroundColorSpan span = new ForegroundColorSpan(0xff00479d);
				// colour only the ">" separator after each segment
				s.setSpan(span, count + temp[i].length(), count + temp[i].length() + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				count += temp[i].length() + 1;
			}
		}
		return s;
	}

	class BusListAdapter extends BaseAdapter {
		Context mContext;

		public BusListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// Zero before getBusList has filled name, for example when there were no routes.
			if (name == null)
				return 0;
			return name.length;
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
			// Inflates a new row every time instead of reusing convertView, and tags the row with
			// its position.
			convertView = getLayoutInflater().inflate(
					R.layout.from_to_buses_list_item, null);

			TextView txtbuses = (TextView) convertView
					.findViewById(R.id.txt);
			txtbuses.setText(txt[position]);

			convertView.setTag(position);
			return convertView;
		}

	}

	private int mFocusPos = 0;

	/**
	 * Maps the mode numbers used in onClick (0, 2, 3, 4) to button indexes 0 to 3 and disables
	 * only that button, so the current mode cannot be clicked again. Other values are used as
	 * indexes unchanged: 1 disables button 1, and values above 4 disable none.
	 */
	public void changeMode(int mode) {

		if (mode == 0)
			mode = 0;
		else if (2 == mode)
			mode = 1;
		else if (3 == mode)
			mode = 2;
		else if (4 == mode)
			mode = 3;
		for (int i = 0; i < 4; i++) {
			if (i == mode) {
				mode_buttons[i].setEnabled(false);
			} else
				mode_buttons[i].setEnabled(true);
		}
	}

	public void onClick(View v) {

		fromto_res_data_provider.mFromToType = 1;
		int mode = 0;

		LogBody logBody = new LogBody();
		logBody.setPage(PAGE_ID);

		logBody.setAction((byte) 1);
		logBody.setX(MapStatic.centerPt.x);
		logBody.setY(MapStatic.centerPt.y);
		logBody.setParam("");
		// The buttons map to modes 0, 2, 3 and 4 and log buttons 1 to 4. A view matching none of
		// them keeps mode 0 and logs no button number.
		if (mode_buttons[0].equals(v)) {
			logBody.setBtn(1);
			mode = 0;
		} else if (mode_buttons[1].equals(v)) {
			logBody.setBtn(2);
			mode = 2;

		} else if (mode_buttons[2].equals(v)) {
			logBody.setBtn(3);
			mode = 3;

		} else if (mode_buttons[3].equals(v)) {
			logBody.setBtn(4);
			mode = 4;

		}

		LogRecorder.getInstance().addLog(logBody);

		mFocusPos = 0;
		MapStatic.method = mode;
		curBusPaths = mBusPaths_list.get(mode);
		// An unfetched mode only starts a request here, with MapStatic.method already set to that
		// mode.
		if (curBusPaths == null) {
			fromto_res_data_provider.startNetWork();
		} else {
			changeMode(mode);
			fromto_res_data_provider.mModeListIndex = mode;
			MapStatic.method = mode;
			// Puts the cached array back on the provider's results so they match the mode now
			// shown.
			if (fromto_res_data_provider.mBusPathsResults != null)
				fromto_res_data_provider.mBusPathsResults.mBusPaths = curBusPaths;
			getBusList();
			arrayAdapter = new BusListAdapter(this);
			res_listview.setAdapter(arrayAdapter);
		}
	}
	
	
	private void InitModeButtons() {

		mode_buttons = new RadioButton[4];
		mode_buttons[0] = (RadioButton) findViewById(R.id.btn_mode_fast);
		mode_buttons[1] = (RadioButton) findViewById(R.id.btn_mode_transfer);
		mode_buttons[2] = (RadioButton) findViewById(R.id.btn_mode_walk);
		mode_buttons[3] = (RadioButton) findViewById(R.id.btn_mode_subway);
		
		mode_buttons[0].setOnClickListener(this);
		mode_buttons[1].setOnClickListener(this);
		mode_buttons[2].setOnClickListener(this);
		mode_buttons[3].setOnClickListener(this);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clears the menu and rebuilds it through onCreateOptionsMenu each time it is about to
		// show.
		menu.clear();
		return super.onCreateOptionsMenu(menu);
	}


	
	@Override
	public void saveData(Bundle outstate) {
		super.saveData(outstate);

		fromto_res_data_provider.saveData(outstate);
	}

	@Override
	public void readData(Bundle savedInstanceState) {
		super.readData(savedInstanceState);
		// Builds a new provider from the saved Bundle. If this runs before handleIntent, that
		// method keeps this provider instead of creating another.
		fromto_res_data_provider = new FromToResultDataProvider(this, 1);
		fromto_res_data_provider.readData(savedInstanceState);
	}

	void setColorFromToTitle() {
	}

	/**
	 * Replaces only the array that getBusList reads. The adapter, name, txt and mBusPaths_list
	 * stay as they were.
	 */
	public void setCurBusPath(busPath[] curBusPaths) {
		this.curBusPaths = curBusPaths;
	}

	/**
	 * Returns the summary lines from the last getBusList call, or null if none has filled them
	 * yet.
	 */
	public String[] getString() {
		return txt;
	}
}
