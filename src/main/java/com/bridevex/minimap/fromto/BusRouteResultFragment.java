/*
 * Shows one public-transport plan between two points: a header with the line names and a summary
 * of time, walking distance and fare, and a swipe list with one row for the start, each walk, each
 * ride and the arrival. getBusLineData flattens the busPath into four lists that stay
 * index-aligned with the list rows: row maps, per-row real-time query parameters, per-row station
 * names and per-row text lines. For the first qualifying bus ride, two requests fetch the line's
 * station names and the number of stops until the next bus; their callbacks fill disStation and
 * mBusRealNum by row position and refresh the adapter. initDate must run before the adapter is
 * built, because the adapter constructor reads mBusPath and both points.
 */
package com.bridevex.minimap.fromto;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.location.CoordinateConverter;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.BusSearchRealTimeRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.CalcBusStationRequesBuilder;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.utils.BusPathConverter;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightImageBtnTitleBar;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.fragment.MapBusDetailFragment;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.BusStation;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.data.station;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRouteResultFragment extends BaseFragment implements OnClickListener, MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener {

	private TextView mBusDeparturedtSation;
	private TextView mBusStartSation;
	private TextView mBuslinedesc;
	/**
	 * Row maps the adapter draws from; set once by the adapter constructor, and each map's "type"
	 * is "0" for start/arrival, "2" for a walk and "1" for a ride.
	 */
	private List<Map<String, Object>> mPathData;
	private Button mBusfromtofd;
	private busPathSection[] mPathSection;

	private String mEndWalkLength;
	private String mStartWalkLength;
	private TextView mRemindset;
	private int mIndex;
	private TextView mBusNumbersites;
	private BusCarListAdapter mBusPlanAdapter;
	private ImageView mBusImage;
	private TextView mBusSite;
	private TextView mBusTerminus;
	/**
	 * Per-row station names, aligned with the list rows: ride rows hold that section's stop names,
	 * every other row holds the single marker "false".
	 */
	private List<String[]> stationData;
	private station[] mStation;
	/**
	 * One readable text line per row, built alongside the row maps in getBusLineData.
	 */
	private List<String> mSendObjectList;
	private TextView mSerialNumber;
	private ImageView mBusPlanType;
	private LinearLayout mAlertset;
	private TextView mBusTxt;
	private View realtime_desc_layout;
	/**
	 * Stops remaining until the next bus, keyed by list row position; "" means no real-time value.
	 * Filled from request callbacks and read by getView through position.
	 */
	private Map<Integer, String> mBusRealNum = new ConcurrentHashMap<>();
	private NaviPoint mFromPoint;
	private NaviPoint mToPoint;
	private busPath mBusPath = null;
	private int mSectionNum = 0;
	private int mTotalLength = 0;
	/**
	 * Per-row real-time query parameters (citycode, busname, station, realtip), index-aligned with
	 * the row maps; only rows with realtip "1" and a bus name trigger requests.
	 */
	private List<Map<String, Object>> mBusSectionNum = null;
	/**
	 * Stop names returned by the station request; the real-time frame in a ride row is shown only
	 * once this is non-null.
	 */
	private String[] disStation = null;
	/**
	 * Bus name and boarding station of the last row that qualified for real-time lookup; onClosed
	 * does nothing while either is null.
	 */
	private String mbusName = null;
	private String mbusStation = null;
	private String mbusID = null;
	private SwipeListView res_listview;
	private RightImageBtnTitleBar titlebar;

	@Override
	public void onRootViewLayoutDone(View contentView, Bundle savedInstanceState) {
		// Order matters: views must be found before initDate fills them, and initDate must load
		// mBusPath and the points before initListener builds the adapter from them.
		initView(contentView);
		initDate();
		initListener();
	}

	private void initListener() {
		mAlertset.setOnClickListener(this);

		titlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			@Override
			public void onGoBack() {
				goBack();
			}
		});
		titlebar.setImageBtnOnclickListenner(this);

		mBusfromtofd.setOnClickListener(this);
		res_listview.setSwipeMode(1);
		res_listview.setSwipeActionLeft(0);
		res_listview.setAnimationTime(100); // Animation time
		res_listview.setSwipeOpenOnLongPress(false); // enable or disable SwipeOpenOnLongPress
		res_listview.setItemsCanFocus(true);
		res_listview.setSwipeListViewListener(new ToseGmentBaseSwipeListViewListener());
		// The adapter constructor calls getBusLineData, so it needs mBusPath, mFromPoint and
		// mToPoint already set by initDate.
		mBusPlanAdapter = new BusCarListAdapter();
		res_listview.setAdapter(mBusPlanAdapter);
		// Rebuilds the per-row lists and sends the real-time requests for the first ride; the
		// adapter argument itself is not read.
		notifySectionDataChange(mBusPlanAdapter);
	}

	public static final String TAG_FRAGMENT = "BusRouteResultFragment";

	private void initDate() {
		Bundle bundle = getArguments();
		mBusPath = (busPath) bundle.getSerializable(CURBUSPATH);
		mFromPoint = bundle.getParcelable(POI_FROM);
		mToPoint = bundle.getParcelable(POI_TO);
		// A name holding "^" after its first character is shown as its first two parts joined by a
		// space, so "A^B^C" becomes "A B"; a name that starts with "^" is left as is.
		if ( mFromPoint.getName().indexOf("^") > 0 ) {
			String[] res = mFromPoint.getName().split("\\^", -1);
			mFromPoint.setName(res[0] + " " + res[1]);
		}
		if ( mToPoint.getName().indexOf("^") > 0 ) {
			String[] res = mToPoint.getName().split("\\^", -1);
			mToPoint.setName(res[0] + " " + res[1]);
		}

		busPath path = mBusPath;
		StringBuffer planTitle = new StringBuffer();
		String nameStr = "";
		// Builds HTML for the header: each non-null section's name before "(" followed by a
		// bus_mark image tag, except after the last section, so two sections give "12路<img…>5路".
		for ( int i = 0; i < path.mSectionNum; i++ ) {

			if ( path.mPathSections[i] != null ) {

				nameStr = this.dealName(path.mPathSections[i].mSectionName);
				planTitle.append(nameStr);

				if ( path.mSectionNum > 1 && i < path.mSectionNum - 1 ){
					planTitle.append("<img src='bus_mark'/>");
				}

			}
		}

		String searchDesc = "";
		int totalLength = path.mTotalLength;
		int walkLength = BusPathConverter.convertFeetLength(mBusPath);
		int busTime = path.mTime;

		String measureUnitA = "";
		String measureUnitB = "";
		String measureUnitC = "";
		String measureUnitD = "";
		// The estimated time segment is added only when the walking length is non-zero, so a
		// walk-free plan's description starts with " | 全程".
		if ( walkLength != 0 ) {
			measureUnitA = "约" + NaviUtilTools.getRestTime(busTime);
			searchDesc = measureUnitA ;
		}

		if ( totalLength != 0 ) {
			measureUnitB = " | 全程" + MapUtil.getLengDesc(totalLength);
			searchDesc += measureUnitB ;
		}

		if ( walkLength != 0 ) {
			measureUnitC = " | 步行" + NaviUtilTools.getRestDistance(walkLength) + "公里";
			searchDesc += measureUnitC ;
		}

		if ( path.mPathCost > 0 ) {
			measureUnitD = " | " + path.mPathCost + "元";
			searchDesc += measureUnitD ;
		}

		// Every case leaves the plan-type icon GONE; cases 1 to 4 also set the icon matching the
		// suggestion type.
		switch ( path.mSugType ) {
		case 1:
			mBusPlanType.setVisibility(View.GONE);
			mBusPlanType.setImageResource(R.drawable.speedimage_p);
			break;
		case 2:
			mBusPlanType.setVisibility(View.GONE);
			mBusPlanType.setImageResource(R.drawable.changeintolessimage_p);
			break;
		case 3:
			mBusPlanType.setVisibility(View.GONE);
			mBusPlanType.setImageResource(R.drawable.walklessimage_p);
			break;
		case 4:
			mBusPlanType.setVisibility(View.GONE);
			mBusPlanType.setImageResource(R.drawable.comfortable_p);
			break;
		default:
			mBusPlanType.setVisibility(View.GONE);
			break;
		}

		String htmlStr = planTitle.toString();
		// Html.fromHtml calls this for each img tag; it returns the bus_mark drawable whatever the
		// source and sizes it to its intrinsic bounds so the image can be laid out inline.
		ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				drawable = getResources().getDrawable(R.drawable.bus_mark);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		CharSequence charSequence = Html.fromHtml(htmlStr, imgGetter, null);
		mBusDeparturedtSation.setText(charSequence);
		// The second header line shows only the text before the first marker, which is the first
		// line name; with a single section the whole title is used.
		if ( htmlStr.contains("<img src='bus_mark'/>") ){
			String[] split = htmlStr.split("<img src='bus_mark'/>");
			String string =  split[0];
			mBusStartSation.setText("" + string);
		}else {
			mBusStartSation.setText("" + htmlStr);
		}
		// spliteDesc drops the total-length part, so the line shows time, walk and fare, or
		// nothing when one of the four parts is missing.
		mBuslinedesc.setText(spliteDesc(searchDesc));
	}

	/**
	 * Returns the text before the first "(", e.g. "12路(A--B)" gives "12路"; a name with no "(" or
	 * with nothing after the split point, such as "12路(", gives "".
	 */
	public String dealName(String str) {
		String startString = "";
		if ( str.indexOf("(") >= 0 ) {
			String[] name = str.split("\\(");
			if ( name.length > 1 ) {
				startString = name[0];
			}
		}
		return startString;
	}

	@Override
	public void onStart() {
		super.onStart();
		// On every start the section lists are rebuilt and the real-time requests are sent again,
		// so the remaining-stop counts are refreshed.
		notifySectionDataChange(mBusPlanAdapter);

	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	/**
	 * Splits on "|" and keeps parts 0, 2 and 3. "约T | 全程L | 步行W公里 | C元" gives "约T  |  步行W公里  |
	 * C元". Fewer than four parts, such as a plan with no fare or no walking, gives "".
	 */
	private String spliteDesc(String searchDesc) {

		String[] split = searchDesc.split("\\|");
		if ( split.length > 3 ) {
			return split[0] + " | " + split[2] + " | " + split[3];
		}
		return "";
	}

	private void initView(View contentView) {
		mBusDeparturedtSation = (TextView) contentView.findViewById(R.id.busdeparturedtation);
		mSerialNumber = (TextView) contentView.findViewById(R.id.serialnumber);
		mBusStartSation = (TextView) contentView.findViewById(R.id.secondbusdeparturedtation);
		mBuslinedesc = (TextView) contentView.findViewById(R.id.buslinedesc);
		realtime_desc_layout = contentView.findViewById(R.id.bus_realtime_desc);
		mBusNumbersites = (TextView) contentView.findViewById(R.id.busnumbersites);
		mBusImage = (ImageView) contentView.findViewById(R.id.busimage);
		mBusSite = (TextView) contentView.findViewById(R.id.bussite);
		mBusTxt = (TextView) contentView.findViewById(R.id.bus_txt);
		mBusPlanType = (ImageView) contentView.findViewById(R.id.busplantype);
		mBusfromtofd = (Button) contentView.findViewById(R.id.busfromtofd);

		titlebar = (RightImageBtnTitleBar) contentView.findViewById(R.id.titlebar);
		res_listview = (SwipeListView) contentView.findViewById(R.id.list_bus);
		mAlertset = (LinearLayout) contentView.findViewById(R.id.alertset);
		mRemindset = (TextView) contentView.findViewById(R.id.remindset);
		// Same view as titlebar; its back listener here is replaced in initListener by one that
		// also calls goBack.
		final MineTitleBarLayout mineTitleBarLayout = (MineTitleBarLayout) contentView.findViewById(R.id.titlebar);
		mineTitleBarLayout.setOnBackClickListener(this);
	}

	public static final String CURBUSPATH = "BusRouteResultFragment.CURBUSPATH";
	public static final String POI_FROM = "BusRouteResultFragment.FROM";
	public static final String POI_TO = "BusRouteResultFragment.TO";

	/**
	 * Packs the plan and both points under the keys read back by initDate; the plan must be
	 * Serializable and the points Parcelable to fit in the Bundle.
	 */
	public static BusRouteResultFragment newInstance(busPath nowbusPath, NaviPoint fromPoint, NaviPoint toPoint) {
		BusRouteResultFragment frgnt = new BusRouteResultFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(CURBUSPATH, nowbusPath);
		bundle.putParcelable(POI_TO, toPoint);
		bundle.putParcelable(POI_FROM, fromPoint);
		frgnt.setArguments(bundle);
		return frgnt;
	}

	@Override
	public void onRightBtnClicked(View view) {
		backFragmentByBackStack("MapBusOverview", 3);
	}

	@Override
	public void onGoBack() {
		goBack();
	}

	/**
	 * getBusLineData's returned row list is discarded here; only the per-row lists it resets on
	 * the fragment are used, followed by the real-time requests built from them.
	 */
	private void notifySectionDataChange(BusCarListAdapter mPlanAdapter) {
		getBusLineData(mBusPath);
		processRealTimeBusData(mBusSectionNum);

	}

	private void processRealTimeBusData(List<Map<String, Object>> mBusSectionNum) {


		if ( mBusSectionNum == null && mBusSectionNum.size() == 0 ) {
			return;
		}
		int size = mBusSectionNum.size();
		for ( int i = 0; i < size; i++ ) {
			String citycode = mBusSectionNum.get(i).get("citycode").toString();
			String busname = mBusSectionNum.get(i).get("busname") == null ? "" : mBusSectionNum.get(i).get("busname").toString();
			String station = mBusSectionNum.get(i).get("station").toString();
			String realtip = mBusSectionNum.get(i).get("realtip").toString();
			// Clears the previous count for each row before deciding whether to query, so rows
			// that no longer qualify show nothing.
			mBusRealNum.put(i, "");
			// 根据城市名，公交名,加公交site，获得公交实时信息
			if ( busname.equals("") || citycode.equals("") || realtip == null || !realtip.equals("1") ) {
				continue;
			}
			// Remembered for the swipe listener, which ignores right-side closes until some row
			// has qualified.
			mbusStation = station;
			mbusName = busname;
			// Requests are sent only when MapStatic reports a network type other than -1.
			if ( MapStatic.getAPNType() != -1 ) {
				byBusToGetStation(busname, citycode);
				processRealTimeNumber(citycode, busname, station, i);
			}
		}

	}

	/**
	 * Returns the row maps and, as a side effect, replaces mBusSectionNum, mSendObjectList and
	 * stationData with new lists that have exactly one entry per returned row, in the same order,
	 * so a row position indexes all of them.
	 */
	private List<Map<String, Object>> getBusLineData(busPath sortedPathArray) {
		mTotalLength = sortedPathArray.mTotalLength;
		mEndWalkLength = sortedPathArray.mEndWalkLength + "";
		mStartWalkLength = sortedPathArray.mStartWalkLength + "";
		mPathSection = sortedPathArray.mPathSections;
		mSectionNum = sortedPathArray.mSectionNum;
		List<Map<String, Object>> mapdata = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = null;
		mBusSectionNum = new ArrayList<>();
		mSendObjectList = new ArrayList<String>();
		stationData = new ArrayList<String[]>();
		stationData.removeAll(stationData);
		String[] sttionflag = { "false" };
		stationData.add(sttionflag);
		// The first row is always the start point, type "0", with sNumber "-1".
		item = new HashMap<String, Object>();
		item.put("type", "0");
		item.put("walkLength", "");
		item.put("walkTime", "");
		item.put("sName", "从" + mFromPoint.getName() + "出发");
		item.put("eName", "");
		item.put("lName", "");
		item.put("time", "");
		item.put("sNumber", "-1");
		item.put("sTime", "");
		item.put("eTime", "");
		mapdata.add(item);
		Map<String, Object> busSectionNumItem = new HashMap<String, Object>();
		busSectionNumItem.put("citycode", "");
		busSectionNumItem.put("busname", "");
		busSectionNumItem.put("station", "");
		busSectionNumItem.put("realtip", "0");
		mBusSectionNum.add(busSectionNumItem);
		mSendObjectList.add("从" + mFromPoint.getName() + "出发");
		for ( int i = 0; i < mSectionNum; i++ ) {
			item = new HashMap<String, Object>();
			item.put("type", "2");
			item.put("walkLength", mPathSection[i].mWalkLength);
			item.put("walkTime", mPathSection[i].mWalkTime);
			item.put("sName", "");
			item.put("eName", "");
			item.put("lName", "");
			item.put("time", "");
			item.put("sNumber", "-1");
			item.put("sTime", "");
			item.put("eTime", "");
			// A walk row before a ride is added only when that section has a non-empty walk
			// length; when skipped, no entry is added to the other lists either, which keeps them
			// aligned.
			if ( mPathSection[i].mWalkLength == null || mPathSection[i].mWalkLength.equals("") ) {
			} else {
				mapdata.add(item);
				busSectionNumItem = new HashMap<String, Object>();
				busSectionNumItem.put("citycode", "");
				busSectionNumItem.put("busname", "");
				busSectionNumItem.put("station", "");
				busSectionNumItem.put("realtip", "0");
				mBusSectionNum.add(busSectionNumItem);
				sttionflag = new String[] { "false" };
				stationData.add(sttionflag);
				// Walk time is in seconds and shown in whole minutes, e.g. "300" gives 5; a value
				// under 60 gives 0.
				int watl = Integer.parseInt(mPathSection[i].mWalkTime.toString()) / 60;
				mSendObjectList
						.add("步行" + mPathSection[i].mWalkLength + "米 " + "约" + watl + "分钟到达" + mPathSection[i].mStartName);
			}
			item = new HashMap<String, Object>();
			item.put("type", "1");
			item.put("walkLength", mPathSection[i].mWalkLength);
			item.put("walkTime", mPathSection[i].mWalkTime);
			item.put("sName", mPathSection[i].mStartName);
			item.put("eName", mPathSection[i].mEndName);
			item.put("lName", mPathSection[i].mSectionName);
			item.put("time", mPathSection[i].mBusTime);
			item.put("sNumber", mPathSection[i].mStationNum);
			item.put("sTime", mPathSection[i].mStartTime);
			item.put("eTime", mPathSection[i].endTime);
			mapdata.add(item);
			busSectionNumItem = new HashMap<String, Object>();
			// Every ride row uses the fixed city code "024" for its real-time queries.
			busSectionNumItem.put("citycode", "024");
			// The bus name is stored only when the section name contains "("; without it the key
			// is absent and processRealTimeBusData reads it as "".
			if ( mPathSection[i].mSectionName.contains("(") ) {
				busSectionNumItem.put("busname", mPathSection[i].mSectionName);
			}

			busSectionNumItem.put("station", mPathSection[i].mStartName);
			// Only the first section may ask for real-time data, and not when its name contains
			// "地铁" or "号线".
			if ( i == 0 && !mPathSection[i].mSectionName.contains("地铁") && !mPathSection[i].mSectionName.contains("号线") ) {
				busSectionNumItem.put("realtip", "1");
			} else {
				busSectionNumItem.put("realtip", "0");
			}

			mBusSectionNum.add(busSectionNumItem);
			int disStation_num = mPathSection[i].mStationNum;
			// Copies the section's mStationNum stop names; the array length follows mStationNum,
			// so mStations must hold at least that many entries.
			String[] disStation_1 = new String[disStation_num];
			for ( int j = 0; j < mPathSection[i].mStationNum; j++ ) {
				disStation_1[j] = mPathSection[i].mStations[j].mName;
			}
			stationData.add(disStation_1);
			mSendObjectList.add(mPathSection[i].mStartName + "上车<乘坐" + mPathSection[i].mSectionName + "经过"
					+ mPathSection[i].mStationNum + "站>" + mPathSection[i].mEndName + "下车");
		}
		item = new HashMap<String, Object>();
		item.put("type", "2");
		item.put("walkLength", sortedPathArray.mWalkLength);
		item.put("walkTime", sortedPathArray.mWalktime);
		item.put("sName", "");
		item.put("eName", "");
		item.put("lName", "");
		item.put("time", "");
		item.put("sNumber", "-1");
		item.put("sTime", "");
		item.put("eTime", "");
		// The final walk to the destination uses the path-level walk length and time and is added
		// only when the length is non-empty.
		if ( sortedPathArray.mWalkLength == null || sortedPathArray.mWalkLength.equals("") ) {
		} else {
			mapdata.add(item);
			busSectionNumItem = new HashMap<String, Object>();
			busSectionNumItem.put("citycode", "");
			busSectionNumItem.put("busname", "");
			busSectionNumItem.put("station", "");
			busSectionNumItem.put("realtip", "0");
			mBusSectionNum.add(busSectionNumItem);
			sttionflag = new String[] { "false" };
			stationData.add(sttionflag);
			int watl = Integer.parseInt(sortedPathArray.mWalktime) / 60;
			mSendObjectList.add("步行" + sortedPathArray.mWalkLength + "米 " + "约" + watl + "分钟");
		}

		// The last row is always the arrival point, type "0"; getView relies on it being at size −
		// 1.
		item = new HashMap<String, Object>();
		item.put("type", "0");
		item.put("walkLength", "");
		item.put("walkTime", "");
		item.put("sName", "到达" + mToPoint.getName());
		item.put("eName", "");
		item.put("lName", "");
		item.put("time", "");
		item.put("sNumber", "-1");
		item.put("sTime", "");
		item.put("eTime", "");
		mapdata.add(item);
		busSectionNumItem = new HashMap<String, Object>();
		busSectionNumItem.put("citycode", "");
		busSectionNumItem.put("busname", "");
		busSectionNumItem.put("station", "");
		busSectionNumItem.put("realtip", "0");
		mBusSectionNum.add(busSectionNumItem);
		String[] endstation = { "false" };
		stationData.add(endstation);
		mSendObjectList.add("到达" + mToPoint.getName());
		return mapdata;
	}

	@Override
	public void onClick(View view) {
		switch ( view.getId() ) {
		// The alert row takes no action on click; the detail button opens the plan detail at
		// section index 0.
		case R.id.alertset:
			break;
		case R.id.busfromtofd:
			goFragment(MapBusDetailFragment.newInstance(mBusPath, 0, mFromPoint, mToPoint), "MapBusDetailFragment",
					"MapBusDetailFragment");
			break;

		}

	}

	/**
	 * Caches the views of one buslinedetail_item row in the inflated view's tag so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView retaimStation;
		TextView toStartSta;
		TextView sgeton;
		TextView sgeton_station;
		TextView srest_number;
		TextView getOff;
		TextView getOn;
		TextView startStation;
		TextView endStation;
		TextView startTime;
		TextView firstName;
		TextView endTime;
		TextView busName;
		ImageView busImage;
		TextView busNumber;
		TextView descDirection;
		TextView startred_border;
		TextView endred_border;
		TextView descTime;
		CompoundButton toggBtn;
		LinearLayout detailLayout;
		ImageView slidingLeft;
		View controlLayout;
		TextView mSetOnWork;
		TextView mSetTemporary;
		TextView mSetWorkDelete;
		TextView mSetOffWork;
		TextView mRemindType;
		View totalitem_layout;
		ImageView mStartImg;
		ImageView mEndImg;
		View topLayout;
		View bottomLayout;
		View frontLayout;
		View mediumLayout;
		View frameLayout;

		/**
		 * 设置上班提句柄，监听在SBTextView上.
		 *
		 * @param gotoWorkRemindListener
		 *            the new goto work remind listener
		 */
		public void setGoToWorkRemindListener(OnClickListener gotoWorkRemindListener) {
			mSetOnWork.setOnClickListener(gotoWorkRemindListener);
		}

		public void setAfterWorkRemindListener(OnClickListener afterWorkRemindListener) {
			mSetOffWork.setOnClickListener(afterWorkRemindListener);
		}

		public void setTemporaryRemindListener(OnClickListener temporaryRemindListener) {
			mSetTemporary.setOnClickListener(temporaryRemindListener);
		}

		/**
		 * 设置删除提醒
		 *
		 * @param deleteRemindListener
		 */
		public void setDeleteRemindListener(OnClickListener deleteRemindListener) {
			mSetWorkDelete.setOnClickListener(deleteRemindListener);
		}
	}

	/**
	 * Shows the reminder-time dialog with a cancel button and a set-alert button; the set-alert
	 * handler is empty.
	 */
	public void showDialog() {

		CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.alert_tip, R.string.settime_dialog,
				R.string.cancel, R.string.setalert_dialog, null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * Draws the rows of mPathData; each row's type picks one of three layouts inside the same item
	 * view, so every branch must set the visibility of every part it uses.
	 */
	class BusCarListAdapter extends BaseAdapter {
		Context mContext;
		Integer[] Drawables = null;

		public BusCarListAdapter() {
			mContext = getActivity();
			Drawables = drawables_this;
			// Also resets the fragment's per-row lists, which stay aligned with this row list
			// because both come from the same mBusPath.
			mPathData = getBusLineData(mBusPath);
		}

		@Override
		public int getCount() {
			if ( mPathData.size() == 0 ) {
				return 0;
			}
			return mPathData.size();
		}

		@Override
		public Object getItem(int position) {
			return mPathData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if ( convertView == null ) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.buslinedetail_item, null);
				holder.totalitem_layout = view.findViewById(R.id.totalitem_layout);
				holder.frontLayout = view.findViewById(R.id.front_layout);
				holder.topLayout = view.findViewById(R.id.top_layout);
				holder.sgeton_station = (TextView) view.findViewById(R.id.sgeton_station);
				holder.sgeton = (TextView) view.findViewById(R.id.sgeton);
				holder.srest_number = (TextView) view.findViewById(R.id.srest_number);
				holder.frameLayout = view.findViewById(R.id.frame_layout);
				holder.mediumLayout = view.findViewById(R.id.medium_layout);
				holder.controlLayout = view.findViewById(R.id.showdetail_layout);
				holder.bottomLayout = view.findViewById(R.id.bottom_layout);
				holder.detailLayout = (LinearLayout) view.findViewById(R.id.detail_layout);
				holder.busImage = (ImageView) view.findViewById(R.id.bussub_img);
				holder.startred_border = (TextView) view.findViewById(R.id.startred_border);
				holder.endred_border = (TextView) view.findViewById(R.id.endred_border);
				holder.busName = (TextView) view.findViewById(R.id.bussub_name);
				holder.busNumber = (TextView) view.findViewById(R.id.bussub_number);
				holder.firstName = (TextView) view.findViewById(R.id.busfirst_name);
				holder.descDirection = (TextView) view.findViewById(R.id.desc_direction);
				holder.descTime = (TextView) view.findViewById(R.id.desc_time);
				holder.endStation = (TextView) view.findViewById(R.id.getoff_station);
				holder.startStation = (TextView) view.findViewById(R.id.geton_station);
				holder.getOff = (TextView) view.findViewById(R.id.getoff);
				holder.getOn = (TextView) view.findViewById(R.id.geton);
				holder.retaimStation = (TextView) view.findViewById(R.id.remain_station);
				holder.toStartSta = (TextView) view.findViewById(R.id.rest_number);
				holder.startTime = (TextView) view.findViewById(R.id.start_time);
				holder.endTime = (TextView) view.findViewById(R.id.end_time);
				holder.slidingLeft = (ImageView) view.findViewById(R.id.sliding_img);
				holder.toggBtn = (ToggleButton) view.findViewById(R.id.showdetail);
				holder.mRemindType = (TextView) view.findViewById(R.id.remindtype);
				holder.mSetOnWork = (TextView) view.findViewById(R.id.setsb);
				holder.mSetTemporary = (TextView) view.findViewById(R.id.setls);
				holder.mSetWorkDelete = (TextView) view.findViewById(R.id.setdelete);
				holder.mSetOffWork = (TextView) view.findViewById(R.id.setxb);
				holder.mStartImg = (ImageView) view.findViewById(R.id.start_img);
				holder.mEndImg = (ImageView) view.findViewById(R.id.end_img);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			// The first row gets the start border and the last gets the end border; the next check
			// gives every middle row the plain border, so a recycled view never keeps the wrong
			// border.
			if ( position == 0 ) {
				holder.totalitem_layout.setBackgroundResource(R.drawable.busdetail_white_border);
				holder.startred_border.setVisibility(View.VISIBLE);
				holder.endred_border.setVisibility(View.GONE);

			} else if ( position == mPathData.size() - 1 ) {
				holder.totalitem_layout.setBackgroundResource(R.drawable.border_busdetail_top);
				holder.endred_border.setVisibility(View.VISIBLE);
				holder.startred_border.setVisibility(View.GONE);

			}
			if ( (position > 0) && (position < mPathData.size() - 1) ) {
				holder.totalitem_layout.setBackgroundResource(R.drawable.border_line_noleft);
				holder.endred_border.setVisibility(View.GONE);
				holder.startred_border.setVisibility(View.GONE);
			}

			// Position of the first ride row; only that row can show the real-time frame.
			int busFlag = 0;
			for ( int i = 0; i < mPathData.size(); i++ ) {
				if ( mPathData.get(i).get("type").toString().equals("1") ) {
					busFlag = i;
					break;
				}
			}
			int type = Integer.parseInt(mPathData.get(position).get("type").toString());
			if ( type == 1 ) {
				// Rows without a stored count use "", which the later checks treat as no real-time
				// data.
				String real_num = null;
				if ( mBusRealNum == null ) {
					real_num = "";
				} else {
					real_num = mBusRealNum.get(position);
					if ( real_num == null ) {
						real_num = "";
					}
				}
				String busName = mPathData.get(position).get("lName").toString();
				String busName_fc = busName.split("\\(")[0];
				String siteName = mPathData.get(position).get("sName").toString();
				holder.mediumLayout.setVisibility(View.VISIBLE);
				holder.detailLayout.setVisibility(View.VISIBLE);
				// The real-time frame replaces the plain top layout only for the first ride, not a
				// subway line, once both a stop count and the station list have arrived.
				if ( (position == busFlag) && !busName_fc.contains("地铁") && !busName_fc.contains("号线")
						&& real_num != null && !real_num.equals("") && disStation != null ) {
					holder.topLayout.setVisibility(View.GONE);
					holder.frameLayout.setVisibility(View.VISIBLE);
					int len = 3;
					// The arrow image reflects whether the remind label was visible before it is
					// hidden a few lines below.
					if ( holder.mRemindType.getVisibility() == View.VISIBLE ) {
						holder.slidingLeft.setImageResource(R.drawable.rocket_right3);
					} else {
						holder.slidingLeft.setImageResource(R.drawable.rocket_left3);
					}
					holder.getOn.setVisibility(View.VISIBLE);
					holder.getOff.setVisibility(View.VISIBLE);
					holder.toStartSta.setVisibility(View.VISIBLE);
					holder.sgeton_station.setText(siteName);
					holder.sgeton_station.setTextColor(getActivity().getResources().getColor(R.color.navi_start));
					holder.sgeton_station.setMaxEms(5);
					holder.sgeton_station.setSingleLine(true);
					CharSequence sgText = null;
					CharSequence srText = null;
					holder.mRemindType.setVisibility(View.GONE);
					// Count "0" shows "下辆车即将到站" with characters 3 to 5 ("即将") colored, and "即将" in
					// the header.
					if ( real_num.equals("0") ) {
						len = 5;
						sgText = new SpannableString("下辆车即将到站");
						((SpannableString) sgText).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 3,
								len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						srText = new SpannableString("即将");
						((SpannableString) srText).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 0, 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// The span covers the digits after "下辆车还有": for count "3" it runs from 5
						// to 6, and the header text "还有3站" is colored from 2 to 3.
						len = 5 + real_num.length();
						sgText = new SpannableString("下辆车还有" + real_num + "站");
						((SpannableString) sgText).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 5,
								len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						srText = new SpannableString("还有" + real_num + "站");
						((SpannableString) srText).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 2,
								2 + real_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					holder.srest_number.setText(sgText);
					// The count is also written to the fragment-level header view, not only to
					// this row.
					mBusSite.setText(srText);
					if ( real_num == null || real_num.equals("") ) {
						holder.srest_number.setVisibility(View.GONE);
						mAlertset.setVisibility(View.GONE);
						realtime_desc_layout.setVisibility(View.GONE);
					} else {
						mAlertset.setVisibility(View.VISIBLE);
						realtime_desc_layout.setVisibility(View.VISIBLE);
						holder.srest_number.setVisibility(View.VISIBLE);
					}

				} else {
					// Without real-time data the plain top layout is used; an empty count still
					// builds "下辆车还有站" with an empty span, and the view is then hidden below.
					holder.topLayout.setVisibility(View.VISIBLE);
					holder.frameLayout.setVisibility(View.GONE);
					holder.getOn.setVisibility(View.VISIBLE);
					holder.getOff.setVisibility(View.VISIBLE);
					holder.toStartSta.setVisibility(View.VISIBLE);
					holder.startStation.setText(siteName);
					holder.startStation.setTextColor(getActivity().getResources().getColor(R.color.navi_start));
					holder.startStation.setMaxEms(5);
					holder.startStation.setSingleLine(true);
					CharSequence sgText;
					if ( real_num.equals("0") ) {
						sgText = new SpannableString("下辆车即将到站");
						((SpannableString) sgText).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 3, 5,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						sgText = new SpannableString("下辆车还有" + real_num + "站");
						((SpannableString) sgText).setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 5,
								5 + real_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					holder.toStartSta.setText(sgText);

					if ( real_num == null || real_num.equals("") ) {
						holder.toStartSta.setVisibility(View.GONE);
					} else {
						holder.toStartSta.setVisibility(View.VISIBLE);
					}
				}

				// A line name with "--" and a ")", such as "12路(A--B)", shows "B方向". Without "--" no direction is shown.
				String[] dirParts = busName.split("\\--");
				String direction = dirParts.length > 1 ? dirParts[1].split("\\)", -1)[0] + "方向" : "";
				holder.descDirection.setText(direction);
				// The ride time is in seconds; null or "" becomes "0" and shows "< 1分钟", "45"
				// gives 0 minutes and also "< 1分钟", and "125" gives "约2分钟".
				String time = mPathData.get(position).get("time") == null ? "0" : mPathData.get(position).get("time").toString();
				if ( time.equals("") ) {
					time = "0";
				}
				if ( time.equals("0") ) {
					time = "< 1" + "分钟";
					holder.descTime.setText(time);
				} else {
					int minute = Integer.parseInt(time) / 60;
					if ( minute <= 0 ) {
						holder.descTime.setText("< 1分钟");
					} else {
						holder.descTime.setText("约" + minute + "分钟");
					}
				}
				CoordinateConverter converter = new CoordinateConverter(getActivity());
				// When the destination is outside the area AMap's converter accepts, first and
				// last bus times and their icons are hidden; otherwise sTime and eTime are shown,
				// with 6:00 and 18:00 when either is null.
				if ( !CoordinateConverter.isAMapDataAvailable(mToPoint.getLatitude(), mToPoint.getLongitude()) ) {
					holder.startTime.setText("");
					holder.endTime.setText("");
					holder.mEndImg.setVisibility(View.GONE);
					holder.mStartImg.setVisibility(View.GONE);

				} else {

					if ( mPathData.get(position).get("sTime") == null ) {
						holder.startTime.setText("6:00");
					} else {
						holder.startTime.setText(mPathData.get(position).get("sTime").toString());
					}
					if ( mPathData.get(position).get("eTime") == null ) {
						holder.endTime.setText("18:00");
					} else {
						holder.endTime.setText(mPathData.get(position).get("eTime").toString());
					}
				}
				busName = mPathData.get(position).get("lName").toString();
				// Line name before "(" decides the icon and how the number is split out.
				String bus_fc = busName.split("\\(")[0];
				// Names without "路", or with "地铁" or "号线", are drawn as subway or other lines; the
				// rest as numbered bus lines.
				if ( !bus_fc.contains("路") || bus_fc.contains("地铁") || bus_fc.contains("号线") ) {
					if ( bus_fc.contains("地铁") && bus_fc.contains("号线") ) {
						String stationName = null;
						// For "地铁1号线(…)", the text before "号" is "地铁1" and the part after "铁" is
						// "1", which becomes the number; the text after "号" is "线", shown as "号线"
						// beside the "地铁" label.
						String stn = busName.split("\\(")[0].split("号")[0].split("铁")[1];
						if ( stn == null || stn.equals("") ) {
							stationName = "";
							holder.busNumber.setVisibility(View.INVISIBLE);
						} else {
							stationName = stn;
							holder.busNumber.setVisibility(View.VISIBLE);
						}
						holder.busNumber.setText(stn);
						busName = busName.split("\\(")[0].split("号")[1];

						// A full-width "（" left in the name is cut off here, since the earlier
						// split only used the ASCII "(".
						busName = busName.contains("（") ? busName.split("\\（")[0] : busName;

						holder.busImage.setImageResource(Drawables[2]);
						holder.busName.setVisibility(View.VISIBLE);
						holder.firstName.setVisibility(View.VISIBLE);
						holder.firstName.setText("地铁");
						holder.busName.setText("号" + busName);
						holder.busImage.setImageResource(Drawables[2]);
					} else {
						// Other non-bus names are shown whole and centered, with no number and the
						// icon at index 5.
						holder.firstName.setVisibility(View.GONE);
						holder.busName.setVisibility(View.VISIBLE);
						holder.busName.setText(bus_fc);
						holder.busName.setGravity(Gravity.CENTER);
						holder.busNumber.setVisibility(View.INVISIBLE);
						holder.busImage.setImageResource(Drawables[5]);
					}
				} else {

					String stationName = null;

					holder.busName.setVisibility(View.VISIBLE);
					// The index returned by StringUtils picks one of three layouts: 0 puts all of
					// the text before "路" in the number view, −1 shows the whole name with no
					// number, any other index splits the text before "路" into a prefix label and a
					// number.
					int indexInt = StringUtils.indexOfDigit(bus_fc);

					int indexchinese = bus_fc.indexOf("路");
					if ( indexInt == 0 ) {
						stationName = bus_fc.split("路")[0];
						// Guards against "路" being the last character, where split drops the empty
						// tail: for "12路" the index 2 is not less than 2, so the suffix is "".
						busName = indexchinese < bus_fc.length() - 1 ? bus_fc.split("路")[1] : "";
						holder.firstName.setVisibility(View.GONE);
						holder.busNumber.setText(stationName);
						holder.busName.setText("路" + busName);
					} else if ( indexInt == -1 ) {
						stationName = "";
						holder.firstName.setVisibility(View.GONE);
						holder.busName.setText(bus_fc);
					} else {

						String firString = bus_fc.split("路")[0];
						stationName = (firString).substring(indexInt, firString.length());
						String firstName = (firString).substring(0, indexInt);
						busName = indexchinese < bus_fc.length() - 1 ? bus_fc.split("路")[1] : "";
						holder.firstName.setVisibility(View.VISIBLE);
						holder.firstName.setText(firstName);
						holder.busNumber.setText(stationName);
						holder.busName.setText("路" + busName);
					}

					// The number view keeps its space but goes invisible when no number was found.
					if ( stationName == null || stationName.equals("") ) {
						holder.busNumber.setVisibility(View.INVISIBLE);
					} else {
						holder.busNumber.setVisibility(View.VISIBLE);
					}
					holder.busImage.setImageResource(Drawables[5]);

				}
				holder.endStation.setText(mPathData.get(position).get("eName").toString());
				// Stop count for the ride; null or "" becomes 0 and is shown as "*站".
				String num = mPathData.get(position).get("sNumber") == null ? "0" : mPathData.get(position).get("sNumber").toString();
				if ( num.equals("") ) {
					num = "0";
				}
				int number = Integer.parseInt(num);
				if ( number == 0 ) {
					holder.retaimStation.setText("*站");
				} else {
					holder.retaimStation.setText(number + "站");
				}
				// The toggle carries its row's detail layout in its tag so the listener expands
				// that row even after the view is recycled.
				holder.toggBtn.setTag(holder.detailLayout);
				holder.toggBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						LinearLayout viewItem = (LinearLayout) button.getTag();
						// Checking adds one line per stop; unchecking hides the layout and removes
						// all lines, so toggling again never doubles them.
						if ( isChecked ) {
							for ( int j = 0; j < number; j++ ) {
								View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.detaillayout_item,
										null);
								TextView detailTxt = (TextView) layoutView.findViewById(R.id.detail_txt);
								if ( stationData != null ) {
									// Rows marked "false" have no stop names, so their lines stay
									// empty.
									if ( stationData.get(position)[0].equals("false") ) {
										detailTxt.setText("");
									} else {
										detailTxt.setText(stationData.get(position)[j]);
									}
								} else {
									detailTxt.setText("");
								}
								viewItem.addView(layoutView);
							}
							viewItem.setVisibility(View.VISIBLE);
							res_listview.invalidate();
						} else {
							viewItem.setVisibility(View.GONE);
							viewItem.removeAllViews();
						}
					}
				});

				final CompoundButton togBtn = holder.toggBtn;
				holder.controlLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clicking the control area flips the toggle, which runs the
						// checked-change listener above.
						togBtn.setChecked(!(togBtn.isChecked()));
					}
				});

			} else if ( type == 0 ) {

				// Start and arrival rows differ only in icon, index 0 for the first row and 1 for
				// the last; both hide every ride part.
				if ( position == 0 ) {
					holder.busImage.setImageResource(Drawables[0]);
					String startStation = mPathData.get(position).get("sName").toString();
					holder.endStation.setText(startStation);

				}
				if ( position == mPathData.size() - 1 ) {
					holder.busImage.setImageResource(Drawables[1]);
					String endStation = mPathData.get(position).get("sName").toString();
					holder.endStation.setText(endStation);
				}
				holder.endStation.setTextColor(getActivity().getResources().getColor(R.color.navi_start));
				holder.mediumLayout.setVisibility(View.GONE);
				holder.detailLayout.setVisibility(View.GONE);
				holder.topLayout.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				holder.getOff.setVisibility(View.GONE);
				holder.toStartSta.setVisibility(View.GONE);
				holder.firstName.setVisibility(View.GONE);
				holder.busName.setVisibility(View.GONE);
				holder.busNumber.setVisibility(View.INVISIBLE);

			} else if ( type == 2 ) {
				// Walk rows show the distance in metres, "0" when missing, and the walk time below
				// it.
				String distance = mPathData.get(position).get("walkLength") == null ? "0" : mPathData.get(position).get("walkLength")
						.toString();
				if ( distance.equals("") ) {
					distance = "0";
				}
				String walkDistance = "步行" + distance + "米";
				holder.endStation.setText(walkDistance);
				holder.endStation.setTextColor(getActivity().getResources().getColor(R.color.navi_start));
				String time = mPathData.get(position).get("walkTime") == null ? "0" : mPathData.get(position).get("walkTime").toString();
				if ( distance.equals("") ) {
					time = "0";
				}
				holder.getOff.setTextColor(getResources().getColor(R.color.gray_color));
				holder.getOff.setTextSize(12);
				// Walk time is in seconds, so 90 gives "约1分钟" and 59 gives "< 1分钟".
				int minute = Integer.parseInt(time) / 60;
				if ( minute <= 0 ) {
					holder.getOff.setText("< 1分钟");
				} else {
					holder.getOff.setText("约" + minute + "分钟");
				}
				holder.busImage.setImageResource(Drawables[4]);
				holder.mediumLayout.setVisibility(View.GONE);
				holder.detailLayout.setVisibility(View.GONE);
				holder.topLayout.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				holder.toStartSta.setVisibility(View.GONE);
				holder.firstName.setVisibility(View.GONE);
				holder.busName.setVisibility(View.GONE);
				holder.busNumber.setVisibility(View.INVISIBLE);
			}
			// Each reminder button carries the row's remind label in its tag so its handler can
			// update that label.
			holder.mSetOnWork.setTag(holder.mRemindType);
			holder.mSetOnWork.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					showDialog();
				}
			});
			holder.mSetOffWork.setTag(holder.mRemindType);
			holder.mSetOffWork.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					showDialog();
				}
			});
			// Delete clears and hides the remind label, closes the swiped row and points the arrow
			// left again.
			holder.mSetWorkDelete.setTag(holder.mRemindType);
			final ViewHolder finalHolder = holder;
			holder.mSetWorkDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					TextView v = (TextView) view.getTag();
					v.setText("");
					v.setVisibility(View.GONE);
					res_listview.closeAnimate(position);
					finalHolder.slidingLeft.setImageResource(R.drawable.rocket_left3);
				}
			});
			// Temporary sets the label to "临时", shows it, closes the row and points the arrow
			// right, the state the real-time frame reads on its next draw.
			holder.mSetTemporary.setTag(holder.mRemindType);
			holder.mSetTemporary.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					TextView v = (TextView) view.getTag();
					v.setText("临时");
					v.setVisibility(View.VISIBLE);
					res_listview.closeAnimate(position);
					finalHolder.slidingLeft.setImageResource(R.drawable.rocket_right3);
				}
			});
			// A name containing Chinese characters gets a width of 1 em, otherwise 2 ems.
			if ( isContainChinese(holder.busName.getText().toString()) ) {
				holder.busName.setEms(1);
			} else {
				holder.busName.setEms(2);
			}
			return view;
		}

		public boolean isContainChinese(String str) {

			Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
			Matcher m = p.matcher(str);
			if ( m.find() ) {
				return true;
			}
			return false;
		}

	}

	private void getPathStation(busPathSection[] sortedPathArray, int mSectionNum2) {

		for ( int i = 0; i < mSectionNum2; i++ ) {

		}

	}

	/**
	 * Handles swipe gestures on the list: front-view clicks open the detail screen, and right-side
	 * opens and closes recolor the delete button and reset the row's reminder state.
	 */
	class ToseGmentBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);

			// The list position is passed as the detail index, so it counts start and walk rows as
			// well as rides.
			goFragment(
					MapBusDetailFragment.newInstance(mBusPath, position, mFromPoint, mToPoint), "MapBusDetailFragment", "MapBusDetailFragment");

		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			super.onDismiss(reverseSortedPositions);
		}

		@Override
		public void onPreOpen(int position, boolean toRight) {
			if ( toRight ) {
				int mWebViewjsScrollY = res_listview.getFirstVisiblePosition();
				// getChildAt counts only visible children, so the first visible position is
				// subtracted: position 5 with 3 first visible gives child 2; off-screen rows give
				// null and are skipped.
				View backView = res_listview.getChildAt(position - mWebViewjsScrollY);
				if ( backView != null ) {
					View setdelete = backView.findViewById(R.id.back).findViewById(R.id.setdelete);
					setdelete.setBackgroundColor(getActivity().getResources().getColor(R.color.delete_red));
				}
			}

		}

		@Override
		public void onClosed(int position, boolean toRight) {
			super.onClosed(position, toRight);

			if ( toRight ) {
				// Right-side closes are ignored until a row has qualified for real-time lookup.
				if ( mbusName == null || mbusStation == null ) {
					return;
				}
				int mWebViewjsScrollY = res_listview.getFirstVisiblePosition();
				View backView = res_listview.getChildAt(position - mWebViewjsScrollY);
				if ( backView != null && getActivity() != null ) {
					View setdelete = backView.findViewById(R.id.back).findViewById(R.id.setdelete);

					setdelete.setBackgroundColor(getActivity().getResources().getColor(R.color.delete_gray));
					View frontView = backView.findViewById(R.id.front_layout);
					((ImageView) (frontView.findViewById(R.id.sliding_img)))
							.setImageResource(R.drawable.rocket_left3);
					((TextView) (frontView.findViewById(R.id.remindtype))).setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void onOpened(int position, boolean toRight) {
			super.onOpened(position, toRight);
			// A right-side open is closed again at once with animation.
			if ( toRight ) {
				res_listview.closeAnimate(position);

			}
		}

	}

	/**
	 * Asks for the stop names of a line by bus name and city code; the result is stored in
	 * disStation and mbusID, and the adapter is refreshed so the first ride can show its real-time
	 * frame.
	 */
	private void byBusToGetStation(String busname, String cityCode) {

		new CalcBusStationRequesBuilder(getActivity())
				.setBusName(busname)
				.setCityCode(cityCode)
				.build()
				.request(new HttpTaskAp.ApListener<BusStation>() {

					@Override
					public void onStart() {
						postUIThreadRunnable(new Runnable() {

							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onFinished(HttpResponseAp<BusStation> response) {
						if ( response != null ) {
							BusStation result = response.getInput();
							if ( result == null ) {
								return;
							}
							// The refresh only happens once a bus name has been recorded and the
							// adapter exists.
							disStation = result.mBusStationName;
							mbusID = result.mBusId;
							if ( disStation != null && mbusName != null && mBusPlanAdapter != null ) {
								mBusPlanAdapter.notifyDataSetChanged();
							}
						} else {
							// A null response shows a toast, but only while the fragment is still
							// attached to an activity.
							if ( getActivity() != null )
								Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.route_request_null),
										Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onEnd() {
						postUIThreadRunnable(new Runnable() {

							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onError(Exception e, int requestTaskID) {

					}
				});
	}

	/**
	 * Asks how many stops the next bus on the line is from the boarding station and stores the
	 * answer under the row index passed in, which matches the row position getView reads.
	 */
	private void processRealTimeNumber(String cityCode, String sectionName, String site, final int index) {

		new BusSearchRealTimeRequestBuilder(getActivity()).setCityCode(cityCode).setSectionName(sectionName).setStartName(site).setTranNumber("1").build().request(new HttpTaskAp.ApListener<JSONArray>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(HttpResponseAp<JSONArray> response) {
				if ( response != null ) {
					JSONArray result = response.getInput();
					if ( result == null ) {
						return;
					}
					try {
						// Only the first object is read; RspCode "0" means StNumber holds the stop
						// count. An empty array throws JSONException, which is caught, and nothing
						// changes.
						JSONObject item0 = result.getJSONObject(0);
						String resultCode = item0.getString("RspCode");
						if ( resultCode.equals("0") ) {
							String stNumber = item0.getString("StNumber");
							mBusRealNum.put(index, stNumber);
							final boolean fHasRuntime;
							boolean hasRuntime = false;
							// The bus icon is shown when any row, not just this one, has a
							// non-empty count.
							for ( Map.Entry<Integer, String> eachEntry : mBusRealNum.entrySet() ) {
								String stNum = eachEntry.getValue();
								if ( stNum != null && !stNum.equals("") ) {
									hasRuntime = true;
									break;
								}

							}
							
							fHasRuntime = hasRuntime;
							// View changes and the adapter refresh are posted to the UI thread.
							postUIThreadRunnable(new Runnable() {
								public void run() {
									if ( fHasRuntime ) {
										mBusImage.setVisibility(View.VISIBLE);

									} else {
										mBusImage.setVisibility(View.GONE);
									}

									if ( mBusPlanAdapter != null )
										mBusPlanAdapter.notifyDataSetChanged();
								}
							});

						}
					} catch (JSONException e) {

					}

				}
			}
			@Override
			public void onError(Exception e, int requestTaskID) {
			}
			@Override
			public void onEnd() {
			}
		});

	}

	/**
	 * Row icons by index: 0 start, 1 end, 2 subway, 3 transfer, 4 walk, 5 real-time bus; getView
	 * uses indices 0, 1, 2, 4 and 5.
	 */
	public Integer[] drawables_this = { R.drawable.ui_buscarstart, R.drawable.ui_buscarend, R.drawable.ui_subway,
			R.drawable.ui_bustransfer, R.drawable.ui_buswalk, R.drawable.realtimebus };

	@Override
	public int getLayoutResource() {
		return R.layout.busline_remindreuslt_layout;
	}

	// 不适用此新方法
	@Override
	protected void initializeView(View rootView, Bundle savedInstanceState) {

	}

	// 本界面的view信息不允许被recreat更新。
	@Override
	protected boolean isRecreateView() {
		return false;
	}

}
