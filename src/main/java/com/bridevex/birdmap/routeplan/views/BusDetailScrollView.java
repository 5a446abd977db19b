/*
 * Shows the details of one public-transport route plan out of several, in a panel that slides over
 * the map. A title pager switches between plans, and a swipeable list shows the plan's rows:
 * start, optional walks, rides and end. A footer under the list holds screenshot and favourite
 * actions. initDate must run first: it stores the plans, endpoints and overview layout, fills the
 * header through reloadData, wires the pager and list, then parks the panel at half height.
 * getBusLineData fills several lists in the same row order, which the adapter, the station
 * expansion and the real-time lookups all index by row position. The panel moves by negative
 * scroll offsets, through its own touch handling on a 140dp header band and through nested
 * pre-scrolls from the list, and a Scroller snaps it to a half or full position.
 */
package com.bridevex.birdmap.routeplan.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.location.CoordinateConverter;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.util.MD5;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.BusSearchRealTimeRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.CalcBusStationRequesBuilder;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineDeleteBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineDeleteNaviLines;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveNaviLines;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanDeleteRequester;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanSaveRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.routeplan.model.BusDescItem;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.request.RouteRequesterUtil;
import com.bridevex.birdmap.routeplan.utils.BusPathConverter;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.MapBusDetailFragment;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.birdmap.widget.DotLineView;
import com.bridevex.birdmap.widget.RoundLineView;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.BusStation;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.data.station;
import com.bridevex.minimap.map.MapBusOverViewLayout;
import com.bridevex.minimap.navi.NaviActivity;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.minimap.widget.DotIndicatorView;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scroll offsets here are never positive: scrollY 0 shows the panel at the top of its parent, and
 * a negative scrollY pushes the content down so more of the map stays visible.
 */
public class BusDetailScrollView extends LinearLayout implements
		NestedScrollingParent, ViewPager.OnPageChangeListener,View.OnClickListener, BusPathPageAdapter.OnBusPathListener{

	private TextView mBusDeparturedtSation;
	private TextView mSerialNumber;
	private TextView mBusStartSation;
	private TextView mBusNumbersites;
	private ImageView mBusImage;
	private TextView mBuslinedesc;
	private View realtime_desc_layout;
	private TextView mBusSite;
	private TextView mBusTxt;
	private TextView mBusTerminus;
	private Button mBusfromtofd;
	private SwipeListView res_listview;
	private LinearLayout mAlertset;
	private TextView mRemindset;
	private ImageView mBusPlanType;
	/**
	 * Real-time "stations until the next bus" text, keyed by row index in mPathData. An empty
	 * string means no count is known. processRealTimeBusData resets every row to "", network
	 * callbacks fill it, getView reads it, and a page change clears it.
	 */
	private Map<Integer, String> mBusRealNum = new ConcurrentHashMap<Integer, String>();
	private busPath mBusPath = null;
	private NaviPoint mFromPoint;
	private NaviPoint mToPoint;
	private int mSectionNum = 0;
	private int mTotalLength = 0;
	private String mEndWalkLength;
	private String mStartWalkLength;
	/**
	 * One map per list row, in the same order as mPathData, holding citycode, busname, station and
	 * realtip. processRealTimeBusData walks it by index, so entry k must describe row k.
	 */
	private List<Map<String, Object>> mBusSectionNum = null;
	/**
	 * Station names returned by byBusToGetStation for the real-time bus line. A non-null value is
	 * one of the conditions for the first ride row to show its real-time block. A page change
	 * resets it to null.
	 */
	private String[] disStation = null;
	private String mbusName = null;
	private busPathSection[] mPathSection;
	private String mbusStation = null;
	private BusCarListAdapter mBusPlanAdapter;
	/**
	 * Rows shown by BusCarListAdapter. The "type" key picks the layout: "0" for start or end, "1"
	 * for a ride section, "2" for a walk.
	 */
	private List<Map<String, Object>> mPathData;
	private station[] mStation;
	private List<String> mSendObjectList;
	private ViewPager mRoutePager = null;
	private DotIndicatorView mDotIndicator = null;
	/**
	 * Toggle buttons of ride rows seen by getView, kept so onPageScrolled can uncheck every one of
	 * them and collapse expanded station lists when the plan changes.
	 */
	private ArrayList tagButtons = new ArrayList();
	private View mParent;
	private float listViewScrollY = 1;
	private MapBusOverViewLayout busOverViewLayout;
	/**
	 * Node coordinates in this order: start point, then the first and last point of each section,
	 * then the end point. With two sections that is six entries.
	 */
	private List<LatLng> mNodePositions = new ArrayList<LatLng>();

	private View mMapZoomWidget;
	private View mMapWidget;
	private View mMapScrollLine;

	private int mIndex;
	private busPath[] mPaths;

	/**
	 * Station names per row, parallel to mPathData. Rows without stations hold a one-element array
	 * whose only entry is "false", which the expansion code reads as "show blank labels".
	 */
	private List<String[]> stationData;
	private View mFooterView;
	private String mbusID = null;
	private CustomWaitingDialog mWaitingDialog = null;
	LinearLayout mTitleViewPager ;
	/**
	 * Drives the snap animation. startScroll sets the target, and computeScroll pulls each frame's
	 * offset and applies it through the clamping scrollTo.
	 */
	private Scroller mScroller;
	/**
	 * Minimum finger travel, in pixels, before onInterceptTouchEvent takes a move away from the
	 * children.
	 */
	private int mTouchSlop;
	private float mLastX;
	private float mLastY;
	private boolean isUp;
	private float mDownY;
	private boolean isDrag;
	private boolean isParentScroll;
	private int mScrollState;
	float mDetailY;

	private float touchY;

	public BusDetailScrollView(Context context) {
		super(context);
		init(context);
	}

	public BusDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout
	 * before initView looks them up. The Scroller and touch slop are created here because the
	 * touch and nested-scroll handlers use them.
	 */
	private void init(Context context) {
		View contentView = LayoutInflater.from(context).inflate(
				getLayoutResource(), this, true);
		initView(contentView);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Protected so that a subclass can supply another layout. initView expects the same view ids
	 * in it.
	 */
	protected int getLayoutResource() {
		return R.layout.busline_remindreuslt_layout;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The parent is not known in the constructor, so the sibling map widgets are looked up on
		// the first layout pass. The null check keeps later layouts from repeating the lookup.
		super.onLayout(changed, l, t, r, b);
		if (mParent == null && mMapWidget== null && mMapZoomWidget == null) {
			mParent = (View) getParent();
			mMapWidget = mParent.findViewById(R.id.group_wrapper);
			mMapZoomWidget = mParent.findViewById(R.id.right_bottom_layout);
			mMapScrollLine = mParent.findViewById(R.id.scrollLine);
		}
	}


	@Override
	public void setVisibility(int visibility){
        super.setVisibility(visibility);
    }


     /**
      * Stacks foot under head in one new ARGB_8888 bitmap. Its width is the wider of the two and
      * its height is their sum; for example 720x200 over 700x3000 gives 720x3200. Pixels not
      * covered by either image stay transparent.
      */
     private Bitmap addBitmap(Bitmap head,Bitmap foot){
        Bitmap foreground = head;
        Bitmap background = foot;

		Bitmap mbitmap = Bitmap.createBitmap(Math.max(foreground.getWidth(), background.getWidth()), foreground.getHeight() + background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mcanvas = new Canvas(mbitmap);
        mcanvas.drawBitmap(foreground, 0, 0, null);
        mcanvas.drawBitmap(background,0, foreground.getHeight(), null);
        return mbitmap;
    }



	/**
	 * Renders every adapter row, including rows scrolled off screen, into one tall bitmap. Each
	 * row is freshly inflated, its station list is expanded in place of the toggle, and it is
	 * measured at the list's exact width with unbounded height. The row is then laid out and
	 * captured through its drawing cache. The captures are drawn top to bottom, and each one is
	 * recycled once it has been copied.
	 */
	public Bitmap shotListView(ListView lv){
        ListAdapter adapter=lv.getAdapter();
        int itemscount=adapter.getCount();
        int allitemsheight=0;
        List<Bitmap> bmps=new ArrayList<Bitmap>();

        for (int i=0;i<itemscount;i+=1)
        {

            // Passing null as convertView makes the adapter inflate a new row, so the rows
            // currently on screen are not rebound or disturbed by the capture.
            View childView=adapter.getView(i, null, lv);
			ViewHolder holder = (ViewHolder) childView.getTag();
			if(holder !=null){
				childView = holder.item_layout;
				LinearLayout linearLayout = (LinearLayout)childView.findViewById(R.id.detail_layout);
				int stationNumber;
				// A missing or empty sNumber counts as zero stations. Start, walk and end rows
				// store "-1", which parses to -1, so the loop below runs zero times for them.
				if(mPathData.get(i).get("sNumber") == null){
					stationNumber = 0;
				}else{
					String stationNumb = mPathData.get(i).get("sNumber").toString();
					if(stationNumb.equals("")){
						stationNumb = "0";
					}
					stationNumber = Integer.parseInt(stationNumb);
				}
				// The capture always shows the stations expanded, so the toggle control is hidden
				// in the copied row.
				childView.findViewById(R.id.showdetail_layout).setVisibility(View.GONE);
				for (int j = 0; j < stationNumber; j++) {
					View stationView = LayoutInflater.from(getContext()).inflate(R.layout.detaillayout_item,null);
					TextView textView = (TextView)stationView.findViewById(R.id.detail_txt);

					// Rows whose stationData entry starts with "false" get blank station labels.
					// Ride rows take the station name at index j, which relies on the array
					// holding at least stationNumber names.
					if(stationData != null) {
						if (stationData.get(i)[0].equals("false")) {
							textView.setText("");
						} else {
							textView.setText(stationData.get(i)[j]);
						}
					}else{
						textView.setText("");
					}
					if(linearLayout != null) {
						linearLayout.addView(stationView);
					}
				}
				if(linearLayout != null) {
					linearLayout.setVisibility(View.VISIBLE);
				}
			}

            // An UNSPECIFIED height spec lets each row report its full height with the added
            // station views, instead of being cut to the list's visible area.
            int h=View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            childView.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(),
                    View.MeasureSpec.EXACTLY), h);
            childView.layout(0, 0, childView.getMeasuredWidth(),childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight+=childView.getMeasuredHeight();
        }

        // The canvas uses the list's measured width and the summed row heights. A list 720px wide
        // with rows of 150, 400 and 150px gives a 720x700 bitmap.
        Bitmap bigbitmap=Bitmap.createBitmap(lv.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas=new Canvas(bigbitmap);


        Paint paint=new Paint();
        int iHeight=0;

        for (int i=0;i<bmps.size();i+=1)
        {

            Bitmap bmp=bmps.get(i);
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight+=bmp.getHeight();

            // Once drawn onto the big canvas, a row's drawing-cache bitmap is recycled to release
            // its memory early.
            bmp.recycle();
        }

        return bigbitmap;
    }

	//将LinearLayout 转换为bitmap
	public static Bitmap getLinearLayoutBitmap(LinearLayout linearLayout) {
		// The bitmap height is the sum of the children's current heights, not the layout's own
		// height, so padding and child margins are not counted. The canvas is filled white before
		// the layout draws itself, so gaps come out white rather than transparent.
		int h = 0;
		Bitmap bitmap;
		// 获取所有子View的总高度
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			h += linearLayout.getChildAt(i).getHeight();

		}
		// 创建对应大小的bitmap
		bitmap = Bitmap
				.createBitmap(linearLayout.getWidth(), h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		linearLayout.draw(canvas);
		return bitmap;

	}


	private void saveBitmap(Bitmap bitmap) {
		// Writes into the shared public Pictures directory and creates it first if it does not
		// exist yet.
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dir =  new File(path.getAbsolutePath() + File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name is the current time in milliseconds plus ".jpg", so repeated screenshots
		// do not overwrite each other.
		File file = new File(path.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
		FileOutputStream outputStream = null;
		boolean saved = false;
		try {
			outputStream = new FileOutputStream(file);
			// JPEG at quality 50. compress returns false when encoding fails, and then saved stays
			// false even though the stream flushed.
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
			outputStream.flush();
			saved = compressed;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The success toast appears only when the image was written, flushed and closed.
			// Any failure is reported.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					saved = false;
				}
			}
			if (saved) {
				Toast.makeText(getContext(), R.string.bus_cut_finish, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getContext(), R.string.bus_cut_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Wires clicks, swipe behaviour, the list adapter and the footer. The offset flag is passed to
	 * the adapter. The adapter constructor reads mBusPath, mFromPoint and mToPoint, so this must
	 * run after initDate has stored them. The last call starts the real-time lookups for the
	 * current plan.
	 */
	private void initListener(boolean offset) {
		mAlertset.setOnClickListener(this);
		mBusfromtofd.setOnClickListener(this);
		res_listview.setSwipeMode(1);
		res_listview.setSwipeActionLeft(0);
		res_listview.setAnimationTime(100);

		res_listview.setSwipeOpenOnLongPress(false);
		res_listview.setItemsCanFocus(true);
		// Front-view taps and swipe open or close events go to the inner listener, which opens the
		// detail fragment and recolours the delete area.
		res_listview.setSwipeListViewListener(new ToseGmentBaseSwipeListViewListener());
		res_listview.setEnabled(true);
		mBusPlanAdapter = new BusCarListAdapter(offset);
		res_listview.setAdapter(mBusPlanAdapter);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.route_bus_detail_footer_layout, null);
		mFooterView.findViewById(R.id.btn_cut).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Screenshot flow: show a waiting dialog, fill in and show the header with start,
				// end and today's date, wait one second, then capture the top layout and the whole
				// list, hide the header, save the image and close the dialog.
				mWaitingDialog = null;
				mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),R.string.screenshoting, false, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				mWaitingDialog.show();

				// The header sits outside this view, so it is looked up from the root view. It is
				// made visible only for the capture and hidden again in the delayed task.
				final RelativeLayout headerView = (RelativeLayout) getRootView().findViewById(R.id.bus_cut_header_layout);
				headerView.setVisibility(View.VISIBLE);

				TextView startName = (TextView) headerView.findViewById(R.id.from_name);
				startName.setText(mFromPoint.getName());

				TextView endName = (TextView) headerView.findViewById(R.id.to_name);
				endName.setText(mToPoint.getName());

				TextView timeView = (TextView) headerView.findViewById(R.id.time);
				Date curDate = new Date(System.currentTimeMillis());
				// The date is formatted as year, month and day in the pattern's own local wording.
				timeView.setText(new SimpleDateFormat("yyyy年MM月dd日").format(curDate));


				// The one-second delay gives the header, just made visible and filled, a chance to
				// be measured and drawn before getLinearLayoutBitmap reads its size.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LinearLayout listTopLayout = (LinearLayout) getRootView().findViewById(R.id.list_top_layout);
						Bitmap topBitmap = getLinearLayoutBitmap(listTopLayout);
						Bitmap bottomBitmap = shotListView(res_listview);
						// The top layout goes above the list rows in the saved image.
						Bitmap tempBitmap = addBitmap(topBitmap,bottomBitmap);
						headerView.setVisibility(GONE);
						saveBitmap(tempBitmap);
						BusDetailScrollView.this.invalidate();
						mWaitingDialog.dismiss();
					}
				}, 1000);
			}
		});
		// The favourite entry is hidden here, but its click still goes to onClick under the
		// bus_route_favor id.
		View favorView = mFooterView.findViewById(R.id.bus_route_favor);
		favorView.setVisibility(GONE);
		favorView.setOnClickListener(this);
		res_listview.addFooterView(mFooterView);
		// Called after the footer is added so that the real-time lookups for the first plan start
		// as soon as the list exists.
		notifySectionDataChange(mBusPlanAdapter);

		res_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row position is passed to the detail fragment together with the
				// current plan and both endpoints.
				busOverViewLayout.goFragment(MapBusDetailFragment.newInstance(mBusPath,position,mFromPoint,mToPoint), "MapBusDetailFragment", "MapBusDetailFragment");
			}
		});
	}


    public int getListViewScrollY() {
		// Estimates how far the list has scrolled, assuming every row above is as tall as the
		// first visible one. For example, first visible position 3, row height 120 and top -40
		// gives 40 + 360 = 400. It returns 0 when no row is attached.
		View c = res_listview.getChildAt(0); // this is the first visible row
		if (c == null) {
			return 0;
		}
		int scrollY = -c.getTop() + res_listview.getFirstVisiblePosition()
				* c.getHeight();
		return scrollY;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The pager starts far into a large item range, so positions are folded back with modulo.
		// With three plans, position 77 maps to plan 2.
		int index =  position % mPaths.length;
		busOverViewLayout.onPageScrolled(index,positionOffset,positionOffsetPixels);
		// Only a change of plan rebuilds the header, the rows and the real-time state. Plain
		// scroll callbacks within one page skip this block.
		if(mIndex != index) {
			mIndex = index;
			mBusPath = mPaths[mIndex];
			// Clears the counts and station names of the previous plan so they are not shown
			// against the new plan's rows before fresh results arrive.
			mBusRealNum.clear();
			disStation = null;
			reloadData();
			if (mBusPlanAdapter != null) {
				// update rebuilds mPathData from the new mBusPath, and notifySectionDataChange
				// then starts the new plan's real-time requests.
				mBusPlanAdapter.update();
				mBusPlanAdapter.notifyDataSetChanged();
				notifySectionDataChange(mBusPlanAdapter);
			}
			// Unchecking a toggle fires its listener, which collapses that row's station list.
			// Rows left expanded would otherwise keep station views built for the old plan.
			if (tagButtons != null) {
				for (int i = 0; i < tagButtons.size(); i++) {
					CompoundButton b = (CompoundButton) tagButtons.get(i);
					if (b.isChecked()) {
						b.setChecked(false);
					}
				}
			}
		}
		// Runs on every scroll callback, so the node positions and the favourite icon follow
		// whichever plan is current.
		notifyNodePositions();
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onDetail(int position) {
		// Pager-adapter callback. The position is folded with modulo and passed as the index to
		// the detail fragment, together with the current mBusPath.
		int index  = position % mPaths.length;
		busOverViewLayout.goFragment(MapBusDetailFragment.newInstance(mBusPath,index,mFromPoint,mToPoint), "MapBusDetailFragment", "MapBusDetailFragment");
	}

	/**
	 * Swipe-list callbacks. A tap on a row's front opens the detail fragment. A right-side open is
	 * closed again at once. Opening and closing recolour the delete area at the back of the row.
	 */
	class ToseGmentBaseSwipeListViewListener extends
			BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			busOverViewLayout.goFragment(MapBusDetailFragment.newInstance(mBusPath,position,mFromPoint,mToPoint), "MapBusDetailFragment", "MapBusDetailFragment");
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			super.onDismiss(reverseSortedPositions);
		}

		@Override
		public void onPreOpen(int position, boolean isRight) {
			if (isRight) {
				// getChildAt takes an index among the attached children, so the adapter position
				// is shifted by the first visible position. A row scrolled off screen gives null
				// and is skipped.
				int firstVisiblePosition = res_listview.getFirstVisiblePosition();
				View v = res_listview.getChildAt(position - firstVisiblePosition);
				if (v != null) {
					View v1 = v.findViewById(R.id.back);
					View v2 = v1.findViewById(R.id.setdelete);
					v2.setBackgroundColor(getContext().getResources().getColor(R.color.delete_red));
				}
			}
		}

		@Override
		public void onClosed(int position, boolean isRight) {
			super.onClosed(position, isRight);
			if (isRight) {
				// The visual reset runs only once a real-time bus name and station have been
				// recorded by processRealTimeBusData.
				if (mbusName != null && mbusStation != null) {
					int firstVisiblePosition = res_listview.getFirstVisiblePosition();
					View v = res_listview.getChildAt(position - firstVisiblePosition);
					if (v != null) {
						if (getContext() != null) {
							View v1 = v.findViewById(R.id.back);
							View v2 = v1.findViewById(R.id.setdelete);
							v2.setBackgroundColor(getContext().getResources().getColor(R.color.delete_gray));
							View v3 = v.findViewById(R.id.front_layout);
							ImageView imageView = (ImageView) v3.findViewById(R.id.sliding_img);
							// After closing, the row is reset to the left-arrow icon and the
							// remind label is hidden, matching the not-set state.
							imageView.setImageResource(R.drawable.rocket_left3);
							TextView v4 = (TextView) v3.findViewById(R.id.remindtype);
							v4.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		@Override
		public void onOpened(int position, boolean toRight) {
			super.onOpened(position,toRight);
			if (toRight){
				// Any opening toward the right is closed again with an animation, so the right
				// side never stays open.
				res_listview.closeAnimate(position);
			}
		}

	}

	/**
	 * Rebuilds the header from mBusPath. Section names, cut before their first "(", are joined by
	 * an inline bus-mark image tag, and time, total distance, walk distance and fare are joined by
	 * " | ". Sections "12路(A--B)" and "5路(C--D)" give "12路<img src='bus_mark'/>5路". A name without
	 * "(" adds nothing, but the separator is still appended.
	 */
	private void reloadData(){
		StringBuffer path = new StringBuffer();
		busPath busPath = mBusPath;
		for (int j = 0; j < busPath.mSectionNum; j++) {
			if (busPath.mPathSections[j] != null) {
				path.append(dealName(busPath.mPathSections[j].mSectionName));
				// The separator goes only between sections: none after the last one, and none when
				// there is a single section.
				if (busPath.mSectionNum > 1
						&& j < busPath.mSectionNum - 1) {
					path.append("<img src='bus_mark'/>");
				}
			}
		}
		int totalLength = busPath.mTotalLength;
		int walkLength = 0;
		walkLength = BusPathConverter.convertFeetLength(mBusPath);
		int walkTime = busPath.mTime;
		String str = "";
		// Each piece is added only when non-zero, so the summary can have fewer parts. spliteDesc
		// then decides what stays visible.
		if (walkTime != 0) {
			str +=	"约" + NaviUtilTools.getRestTime(walkTime) ;
		}
		// 带分割线的路程
		if (totalLength != 0) {
			str += " | 全程" + MapUtil.getLengDesc(totalLength);
		}
		if (walkLength != 0) {
			str += " | 步行"
					+ NaviUtilTools.getRestDistance(walkLength) + "公里";

		}
		// 带分割线的价格
		if (busPath.mPathCost > 0) {
			str += " | " + busPath.mPathCost + "元";
		}

		// Every branch leaves the plan-type icon hidden. The suggestion type only changes which
		// image it holds.
		switch (busPath.mSugType) {
			case 1:
				mBusPlanType.setVisibility(View.GONE);
				mBusPlanType
						.setImageResource(R.drawable.speedimage_p);
				break;
			case 2:
				mBusPlanType.setVisibility(View.GONE);
				mBusPlanType
						.setImageResource(R.drawable.changeintolessimage_p);
				break;
			case 3:
				mBusPlanType.setVisibility(View.GONE);
				mBusPlanType
						.setImageResource(R.drawable.walklessimage_p);
				break;
			case 4:
				mBusPlanType.setVisibility(View.GONE);
				mBusPlanType
						.setImageResource(R.drawable.comfortable_p);
				break;
			default:
				mBusPlanType.setVisibility(View.GONE);
		}

		String pathStr = path.toString();
		// The image getter returns the bus-mark drawable for every img tag, whatever its source,
		// sized to its intrinsic bounds so it lines up with the text.
		Spanned spanned = Html.fromHtml(pathStr, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.bus_mark);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		}, null);
		mBusDeparturedtSation.setText(spanned);
			// The secondary label shows only the text before the first marker, which is the first
			// section's name. A single-section plan shows the whole string.
			if(pathStr.contains("<img src='bus_mark'/>")) {
				String str_temp1 = pathStr.split("<img src='bus_mark'/>")[0];
				mBusStartSation.setText("" + str_temp1);
			}else{
				mBusStartSation.setText(""+pathStr);
			}
		// The description keeps only some of the summary parts and becomes empty when fewer than
		// four parts exist.
		mBuslinedesc.setText(spliteDesc(str));
	}

	/**
	 * Entry point; it must run before the list and pager are used. Order matters: reloadData needs
	 * mBusPath, and the pager is positioned before this view listens to it. initListener builds
	 * the adapter from the stored endpoints. scrollTo then parks the panel at the half position,
	 * and notifyNodePositions needs the footer that initListener created.
	 */
	public void initDate(busPath busPath, NaviPoint fromPoint,NaviPoint toPoint,MapBusOverViewLayout busOverViewLayout,int index,busPath[] busPaths) {
		this.mBusPath = busPath;
		this.mFromPoint = fromPoint;
		this.mToPoint = toPoint;
		this.busOverViewLayout = busOverViewLayout;
		mIndex=index;
		mPaths = busPaths;
		reloadData();

		List<BusDescItem> list = BusPathConverter.busPathToDesc(busPaths);
		new CoordinateConverter(getContext());

		// Checks the start coordinates with the converter's data-availability check. The result
		// goes both to the pager adapter and, through initListener, to the list adapter.
		boolean isOffSet =	CoordinateConverter.isAMapDataAvailable(mFromPoint.getLatitude(),mFromPoint.getLongitude());

		BusPathPageAdapter adapter = new BusPathPageAdapter(list, this,isOffSet);
		mRoutePager.setAdapter(adapter);
		// Starts 25 full cycles into the pager's range so the user can swipe backwards. With three
		// plans and index 1 the item is 1 + 75 = 76, and 76 % 3 = 1 maps back to the same plan.
		mRoutePager.setCurrentItem(mIndex + list.size()*25);
		// Added after setCurrentItem, so the initial jump does not reach onPageScrolled and
		// trigger a second reload.
		mRoutePager.addOnPageChangeListener(this);
		mDotIndicator.attatchViewPager(mRoutePager, mPaths.length);
		initListener(isOffSet);
		// Initial half position: minus half the screen plus the status bar height. A 1920px screen
		// with a 72px status bar gives -960 + 72 = -888.
		scrollTo(0,-getScreenHeight()/2 + getStatusHeight(
				getContext()));
		showHalfScr();
		notifyNodePositions();
	}

	/***
	 * 更新起点、各段首末站点和终点的位置坐标，并刷新收藏状态图标
	 */
	private void notifyNodePositions() {
		// Rebuilt from scratch on each call, so the list always matches the current plan.
		mNodePositions.clear();
		mNodePositions.add(new LatLng(mFromPoint.getLatitude(), mFromPoint
				.getLongitude()));
		for (int i = 0; i < mBusPath.mSectionNum; i++) {
			busPathSection section = mBusPath.mPathSections[i];
			// Each section needs at least one point. The first and last entries of mXs/mYs give
			// the section's two nodes, and with one point both nodes are the same.
			int pointNum = mBusPath.mPathSections[i].mPointNum;
			mNodePositions.add(getPoint(new GeoPoint(section.mXs[0],
					section.mYs[0])));
			mNodePositions.add(getPoint(new GeoPoint(section.mXs[pointNum - 1],
					section.mYs[pointNum - 1])));
		}
		mNodePositions.add(new LatLng(mToPoint.getLatitude(), mToPoint
				.getLongitude()));

		TextView favorView = (TextView) mFooterView.findViewById(R.id.favor_text_view);
		// Builds the same request the favourite button uses and asks the local store whether this
		// route is already saved, so the footer icon reflects the current plan.
		RouteLineSaveNaviLines saveRequestContent = getSaveRequestContent();
		if (saveRequestContent == null) {
			return;
		}
		RouteLineSaveContent RouteLineSaveNaviLine = saveRequestContent.getNaviline().get(0);
		final RouteLineSaveBean requstBean = RouteLineSaveNaviLine.getRouteLineSaveBean();
		if (RouteLineSaveDataService.newInstance().isSaveLine(requstBean)) {
			favorView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.main_favor),null,
					null,null);
			favorView.setCompoundDrawablePadding(4);
		}else{
			favorView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.main_no_favor),null,
					null,null);
			favorView.setCompoundDrawablePadding(4);
		}
	}

	private LatLng getPoint(GeoPoint geoPoint) {
		// Section coordinates are pixel values at projection level 20. They are turned into
		// degrees, and the y result is used as latitude and x as longitude.
		CDPoint pixelPoint = VirtualEarthProjection.PixelsToLatLong(
				geoPoint.x, geoPoint.y, 20);
		return new LatLng(pixelPoint.y , pixelPoint.x);
	}

	/**
	 * Returns the text before the first "(" only when the name contains "(" with something after
	 * it. Otherwise it returns "". "12路(A--B)" gives "12路"; "abc(" splits into one piece and gives
	 * ""; a name without parentheses also gives "".
	 */
	public String dealName(String str) {
		String mStationName = "";
		if (str.indexOf("(") >= 0) {
			String[] str_temp = str.split("\\(");
			if(str_temp.length > 1) {

				mStationName = str_temp[0];
			}
		}
		return mStationName;
	}

	/**
	 * Restarts the real-time lookups and reattaches the dot indicator. It does nothing until
	 * initDate has set mPaths.
	 */
	public void onStart() {
		if (mPaths != null) {
			notifySectionDataChange(mBusPlanAdapter);
			if (mDotIndicator != null && mRoutePager != null) {
				mDotIndicator.attatchViewPager(mRoutePager, mPaths.length);
			}
		}
	}

	private String spliteDesc(String str) {
		// Splits on "|" and keeps parts 0, 2 and 3, dropping part 1. "A | B | C | D" becomes "A  |
		// C  |  D", with doubled spaces because each part keeps its own. With three or fewer parts
		// the result is "".
		String[] parts = str.split("\\|");
		if (parts.length > 3) {
			return parts[0] + " | " + parts[2] + " | " + parts[3];
		}
		return "";
	}

	/**
	 * Binds the views of the inflated layout once. Every field set here is later used without a
	 * null check.
	 */
	private void initView(View view) {
		mBusDeparturedtSation = (TextView) view.findViewById(R.id.busdeparturedtation);
		mSerialNumber = (TextView) view.findViewById(R.id.serialnumber);
		mBusStartSation = (TextView) view.findViewById(R.id.secondbusdeparturedtation);
		mBuslinedesc = (TextView) view.findViewById(R.id.buslinedesc);
		realtime_desc_layout = view.findViewById(R.id.bus_realtime_desc);
		mBusNumbersites = (TextView) view.findViewById(R.id.busnumbersites);
		mBusImage = (ImageView) view.findViewById(R.id.busimage);
		mBusSite = (TextView) view.findViewById(R.id.bussite);
		mBusTxt = (TextView) view.findViewById(R.id.bus_txt);
		mBusPlanType = (ImageView) view.findViewById(R.id.busplantype);
		mBusfromtofd = (Button) view.findViewById(R.id.busfromtofd);
		res_listview = (SwipeListView) view.findViewById(R.id.list_bus);
		mAlertset = (LinearLayout) view.findViewById(R.id.alertset);
		mRemindset = (TextView) view.findViewById(R.id.remindset);
		mRoutePager = (ViewPager) view.findViewById(R.id.view_title_pager);
		mDotIndicator = (DotIndicatorView) view.findViewById(R.id.dot_indicator);
		mTitleViewPager = (LinearLayout) view.findViewById(R.id.bottom_content_title);
	}

	// 通过反射读取系统状态栏高度，失败时返回-1
	private int getStatusHeight(Context context) {
		// The resource id comes from the platform's internal dimen class through reflection. On
		// any failure the result is -1, and callers then shift their positions by that value.
		int statusHeight;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
			statusHeight = -1;
		}
		return statusHeight;
	}

	public int getScreenHeight() {
		return ScreenUtil.getScreenHeight(this);
	}

	/**
	 * On API 17 and above, a soft navigation bar is assumed when the real display height differs
	 * from the usable height. Below that, a device with neither a permanent menu key nor a back
	 * key is assumed to have on-screen keys.
	 */
	public static boolean isNavigationBarShow(Activity activity) {
		if (Build.VERSION.SDK_INT >= 17) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
			return realSize.y != size.y;
		}
		boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
	}

	/**
	 * Adapter over the outer mPathData. Its constructor and update both rebuild that list from the
	 * current mBusPath. getView reads the outer real-time map, station data and toggle registry
	 * for each row.
	 */
	class BusCarListAdapter extends BaseAdapter {
		Integer[] Drawables = null;
		Context mContext = null;
		boolean inChina;
		public BusCarListAdapter(boolean offSet) {
			super();
			// getView uses these indexes: 0 for the start row, 1 for the end row, 2 for subway
			// rides, 4 for walks and 5 for bus or other rides.
			Drawables = drawables_this;
			mContext = BusDetailScrollView.this.getContext();
			inChina = offSet;
			mPathData = getBusLineData(mBusPath);
		}

		public void update(){
			mPathData = getBusLineData(mBusPath);
		}

		@Override
		public int getCount() {
			// Both branches give mPathData.size(); an empty list yields 0 rows.
			if (mPathData.size() == 0) {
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
			// A holder is built once per inflated row and kept in the view tag. Recycled rows
			// reuse it, so each bind below has to reset state that an earlier position may have
			// changed.
			ViewHolder holder = null;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getContext()).inflate(R.layout.buslinedetail_item, null);
				holder.item_layout = view;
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
				holder.detailLayout = (LinearLayout)view.findViewById(R.id.detail_layout);
				holder.busImage = (ImageView) view.findViewById(R.id.bussub_img);
				holder.startred_border = (DotLineView) view.findViewById(R.id.startred_border);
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
				holder.mFirstDot = (DotLineView) view.findViewById(R.id.first_dot);
				holder.mSecondDot = (DotLineView) view.findViewById(R.id.second_dot);
				holder.mThirdtDot = (DotLineView) view.findViewById(R.id.third_dot);
				holder.mFourthDot = (DotLineView) view.findViewById(R.id.four_dot);
				holder.mFirstRound = (RoundLineView) view.findViewById(R.id.first_round);
				holder.mSecondRound = (RoundLineView) view.findViewById(R.id.second_round);
				holder.mThirdRound = (RoundLineView) view.findViewById(R.id.third_round);
				holder.mFourthRound = (RoundLineView) view.findViewById(R.id.four_round);
				holder.mBusRouteLayout = view.findViewById(R.id.bus_route_layout);
				holder.mStartEndIcon = (ImageView)view.findViewById(R.id.start_end_image);
				holder.mBusNameTv = (TextView)view.findViewById(R.id.bus_name);
				holder.mBusTypeIcon = (ImageView)view.findViewById(R.id.bus_type_icon);
				holder.mWalkIcon = (ImageView) view.findViewById(R.id.walk_icon);
				holder.mWalkNaviBtn = view.findViewById(R.id.btn_follow_me);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			final ViewHolder finalHolder1 = holder;
			//重置复用item的默认状态
			finalHolder1.mStartEndIcon.setVisibility(View.GONE);
			finalHolder1.bottomLayout.setBackgroundColor(Color.WHITE);
			finalHolder1.mWalkIcon.setVisibility(GONE);
			finalHolder1.mWalkNaviBtn.setVisibility(GONE);
			finalHolder1.endStation.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// Tapping the expanded station area unchecks the toggle, and its listener collapses
			// the list.
			finalHolder1.detailLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finalHolder1.toggBtn.setChecked(false);
				}
			});

			//步行导航按钮点击
			finalHolder1.mWalkNaviBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walk navigation starts from the last GPS fix and ends at
					// mNodePositions.get(position). This needs a non-null last location and a node
					// entry at the row's index. A failed walk-route request shows a retry toast.
					Location location = GpsController.instance().getLastLocation();
					NaviPoint nodePoint = new NaviPoint();
					nodePoint.setLongitude(location.getLongitude());
					nodePoint.setLatitude(location.getLatitude());
					NaviPoint endPoint = new NaviPoint();
					endPoint.setLatitude(mNodePositions.get(position).latitude);
					endPoint.setLongitude(mNodePositions.get(position).longitude);
					RouteRequesterUtil.requestWalkRoute(getContext(), nodePoint, endPoint, null, new RouteRequesterUtil.OnRouteRequestListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onEnd(boolean isSuccess, int errorCode, MapNaviPath naviPath, List<MapNaviPath> alterNavipaths, List<MapNaviGuide> naviGuilds) {
							if (isSuccess) {
								doWalkNavi(true, mNodePositions.get(position));
							} else {
								Toast.makeText(getContext(), R.string.navi_filed_tryagain, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});

			// First and last rows get the start and end decorations. Ride and walk branches below
			// set their own dots again, and a start or end row that is type 0 keeps these
			// settings.
			if (position == 0) {
				holder.totalitem_layout.setBackgroundResource(R.drawable.busdetail_white_border);
				holder.startred_border.setVisibility(View.VISIBLE);
				holder.endred_border.setVisibility(View.GONE);
				holder.mFirstDot.setVisibility(View.INVISIBLE);
				holder.mSecondDot.setVisibility(View.INVISIBLE);
				holder.mThirdtDot.setVisibility(View.INVISIBLE);
				holder.mFourthDot.setVisibility(View.VISIBLE);
				holder.mFirstRound.setVisibility(View.INVISIBLE);
				holder.mSecondRound.setVisibility(View.INVISIBLE);
				holder.mThirdRound.setVisibility(View.INVISIBLE);
				holder.mFourthRound.setVisibility(View.INVISIBLE);
				holder.mBusRouteLayout.setVisibility(View.INVISIBLE);
				holder.mStartEndIcon.setVisibility(View.VISIBLE);
				holder.mStartEndIcon.setImageResource(R.drawable.bus_route_start_icon);
			}else if(position == mPathData.size() -1){
				holder.endred_border.setVisibility(View.VISIBLE);
				holder.startred_border.setVisibility(View.GONE);
				holder.mFirstDot.setVisibility(View.INVISIBLE);
				holder.mSecondDot.setVisibility(View.INVISIBLE);
				holder.mThirdtDot.setVisibility(View.VISIBLE);
				holder.mFourthDot.setVisibility(View.INVISIBLE);
				holder.mFirstRound.setVisibility(View.INVISIBLE);
				holder.mSecondRound.setVisibility(View.INVISIBLE);
				holder.mThirdRound.setVisibility(View.INVISIBLE);
				holder.mFourthRound.setVisibility(View.INVISIBLE);
				holder.mBusRouteLayout.setVisibility(View.INVISIBLE);
				holder.mStartEndIcon.setVisibility(View.VISIBLE);
				holder.mStartEndIcon.setImageResource(R.drawable.bus_route_des);
			}

			// Middle rows drop both red borders a recycled start or end row may have shown.
			if(position > 0 && position < mPathData.size()-1){
				holder.endred_border.setVisibility(View.GONE);
				holder.startred_border.setVisibility(View.GONE);
			}

			// 第一段乘车（type为1）所在的位置
			int flag = 0;
			for (int i = 0; i < mPathData.size(); i++) {
				if (mPathData.get(i).get("type").toString().equals("1")) {
					flag = i;
					break;
				}
			}

			String typeStr = mPathData.get(position).get("type").toString();
			int type = Integer.parseInt(typeStr);
			if (type == 1) {
				String realNumber = "";
				// The row's real-time count, or "" when none has arrived. Because
				// processRealTimeBusData stores "" for every row, an unfilled row reads as empty
				// rather than null.
				if(mBusRealNum == null){
					realNumber = "";
				}else{
					realNumber = mBusRealNum.get(position);
					if(realNumber == null){
						realNumber = "";
					}
				}
				final String lname = mPathData.get(position).get("lName").toString();
				// The line name up to its first "(" is the name shown on the route badge.
				final String strLine = lname.split("\\(")[0];
				String startName = mPathData.get(position).get("sName").toString();
				holder.mediumLayout.setVisibility(View.VISIBLE);
				holder.detailLayout.setVisibility(View.VISIBLE);
				holder.mBusNameTv.setText(strLine);
				holder.getOff.setVisibility(View.GONE);
				// The real-time layout is used only on the first ride row, for a line whose name
				// does not look like a metro line, once a count has arrived and the station list
				// has loaded. Every other ride row uses the plain top layout.
				if(position == flag && !strLine.contains("地铁") && !strLine.contains("号线")
						&& realNumber != null && !realNumber.equals("") && disStation != null){
					holder.topLayout.setVisibility(View.GONE);
					holder.frameLayout.setVisibility(View.VISIBLE);
					if (holder.mRemindType.getVisibility() == View.VISIBLE) {
						holder.slidingLeft.setImageResource(R.drawable.rocket_right3);
					} else {
						holder.slidingLeft.setImageResource(R.drawable.rocket_left3);
					}
					holder.getOn.setVisibility(View.VISIBLE);
					holder.getOff.setVisibility(View.VISIBLE);
					holder.toStartSta.setVisibility(View.VISIBLE);
					holder.sgeton_station.setText(startName);
					holder.sgeton_station.setTextColor(BusDetailScrollView.this.getContext().getResources().getColor(R.color.navi_start));
					holder.sgeton_station.setMaxEms(5);
					holder.sgeton_station.setSingleLine(true);
					holder.mRemindType.setVisibility(View.GONE);
					SpannableString ss;
					SpannableString mStr2;
					// "0" means the bus is about to arrive. Otherwise the count is highlighted
					// inside the sentence: for "12" the span runs from 5 to 7, covering exactly
					// the two digits after the five fixed leading characters.
					if (realNumber.equals("0")) {
						ss = new SpannableString("下辆车即将到站");
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mStr2 = new SpannableString("即将");
						mStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						ss = new SpannableString("下辆车还有" + realNumber + "站");
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 5, realNumber.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mStr2 = new SpannableString("还有" + realNumber + "站");
						mStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 2, realNumber.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.srest_number.setText(ss);
					// The panel header gets the shorter text, with the same highlighting shifted
					// to start after its two leading characters.
					mBusSite.setText(mStr2);
					if (realNumber == null || realNumber.equals("")) {
						holder.srest_number.setVisibility(View.GONE);
						mAlertset.setVisibility(View.GONE);
						realtime_desc_layout.setVisibility(View.GONE);
					}else{
						mAlertset.setVisibility(View.VISIBLE);
						realtime_desc_layout.setVisibility(View.VISIBLE);
						holder.srest_number.setVisibility(View.VISIBLE);
					}
				}else{
					holder.topLayout.setVisibility(View.VISIBLE);
					holder.frameLayout.setVisibility(View.GONE);
					holder.getOn.setVisibility(View.VISIBLE);
					holder.getOff.setVisibility(View.VISIBLE);
					holder.toStartSta.setVisibility(View.VISIBLE);
					holder.startStation.setText(startName);
					holder.startStation.setMaxEms(5);
					holder.startStation.setSingleLine(true);
					SpannableString ss;
					if (realNumber.equals("0")) {
						ss = new SpannableString("下辆车即将到站");
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						ss = new SpannableString("下辆车还有" + realNumber + "站");
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navi_start)), 5, realNumber.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.toStartSta.setText(ss);
					if(realNumber == null || realNumber.equals("")){
						holder.toStartSta.setVisibility(View.GONE);
					}else{
						holder.toStartSta.setVisibility(View.VISIBLE);
					}
				}
				holder.getOff.setText("下车");
				holder.getOff.setTextColor(getResources().getColor(R.color.black_color));
				holder.getOff.setTextSize(14);
				holder.mFirstDot.setVisibility(View.VISIBLE);
				holder.mSecondDot.setVisibility(View.INVISIBLE);
				holder.mThirdtDot.setVisibility(View.INVISIBLE);
				holder.mFourthDot.setVisibility(View.VISIBLE);
				holder.mFirstRound.setVisibility(View.INVISIBLE);
				holder.mSecondRound.setVisibility(View.VISIBLE);
				holder.mThirdRound.setVisibility(View.VISIBLE);
				holder.mFourthRound.setVisibility(View.INVISIBLE);
				holder.mBusRouteLayout.setVisibility(View.VISIBLE);

				// The direction is the text between the first "--" and the following ")":
				// "12路(A--B)" gives "B方向". A name without "--" leaves the split with one element,
				// and reading index 1 throws.
				String direString = lname.split("\\--")[1].split("\\)")[0] + "方向";
				holder.descDirection.setText(direString);
				String timeStr;
				if (mPathData.get(position).get("time") == null) {
					timeStr = "0";
				} else {
					timeStr = mPathData.get(position).get("time").toString();
					if (timeStr.equals("")) {
						timeStr = "0";
					}
				}
				// The time is in seconds and is shown in whole minutes. "150" gives 2 and
				// "(约2分钟)"; "45" gives 0 and "(< 1分钟)"; a missing or empty value is treated as
				// "0".
				if (timeStr.equals("0")) {
					holder.descTime.setText("(" + "< 1" + "分钟)");
				} else {
					int min = Integer.parseInt(timeStr);
					min = min/60;
					if(min<=0) holder.descTime.setText("(< 1分钟)");
					else holder.descTime.setText("(约" + min + "分钟)");
				}
				new CoordinateConverter(BusDetailScrollView.this.getContext());
				// The same availability check, applied to the destination, decides whether service
				// hours are shown. Missing hours default to 6:00 and 18:00; outside the covered
				// area both times and their icons are hidden.
				boolean isChina = CoordinateConverter.isAMapDataAvailable(mToPoint.getLatitude(),mToPoint.getLongitude());
				 if(isChina){
					 if(mPathData.get(position).get("sTime") == null){
						 holder.startTime.setText("6:00");
					 }else{
						 holder.startTime.setText(mPathData.get(position).get("sTime").toString());
					 }
					 if(mPathData.get(position).get("eTime") == null){
						 holder.endTime.setText("18:00");
					 }else{
						 holder.endTime.setText(mPathData.get(position).get("eTime").toString());
					 }
				 }else {
					 holder.startTime.setText("");
					 holder.endTime.setText("");
					 holder.mEndImg.setVisibility(View.GONE);
					 holder.mStartImg.setVisibility(View.GONE);
				 }
				String str_name = mPathData.get(position).get("lName").toString();
				String str_bus = str_name.split("\\(")[0];
				// Splits a bus name around its first digit and the first "路". "K12路快线" has its
				// digit at index 1, giving prefix "K", number "12" and name "路快线". "12路" gives
				// number "12" and name "路". With no digit (-1) the whole name is shown and the
				// prefix is hidden.
				if (str_bus.contains("路") && !str_bus.contains("地铁") && !str_bus.contains("号线")) {
					holder.busName.setVisibility(View.VISIBLE);
					int index = -1;
					index = StringUtils.indexOfDigit(str_bus);
					String str_first = "";
					String str_number = "";
					String str_bus_right = "";
					int index1 = str_bus.indexOf("路");
					if (index == 0) {
						str_number = str_bus.split("路")[0];
						// The part after "路" is read only when "路" is not the last character;
						// otherwise str_bus_right stays "".
						if (index1 < str_bus.length() - 1) {
							str_bus_right = str_bus.split("路")[1];
						}
						holder.firstName.setVisibility(View.GONE);
						holder.busNumber.setText(str_number);
						holder.busName.setText("路" + str_bus_right);
					} else if (index == -1) {
						str_first = "";
						str_number = "";
						str_bus_right = str_bus;
						holder.firstName.setVisibility(View.GONE);
						holder.busName.setText(str_bus);
					} else {
						String str_temp = str_bus.split("路")[0];
						str_number = str_temp.substring(index, str_temp.length());
						str_first = str_temp.substring(0, index);
						if (index1 < str_bus.length() - 1) {
							str_bus_right = str_bus.split("路")[1];
						}
						holder.firstName.setVisibility(View.VISIBLE);
						holder.firstName.setText(str_first);
						holder.busNumber.setText(str_number);
						holder.busName.setText("路" + str_bus_right);
					}
					if (str_number == null || str_number.equals("")) {
						holder.busNumber.setVisibility(View.INVISIBLE);
					} else {
						holder.busNumber.setVisibility(View.VISIBLE);
					}
					holder.busImage.setImageResource(Drawables[5]);
					holder.mBusTypeIcon.setImageResource(R.drawable.bus_route_icon);
				} else if (str_bus.contains("地铁") && str_bus.contains("号线")) {
					holder.busName.setVisibility(View.VISIBLE);
					String subwayName = str_name.split("\\(")[0];
					String subNumber = subwayName.split("号")[0].split("铁")[1];
					String subName = subwayName.split("号")[1];
					if (subName.contains("（")) {
						subName = subName.split("\\（")[0];
					}
					holder.firstName.setVisibility(View.VISIBLE);
					holder.firstName.setText("地铁");
					holder.busName.setText("号" + subName);
					holder.busNumber.setText(subNumber);
					if (subNumber == null || subNumber.equals("")) {
						holder.busNumber.setVisibility(View.INVISIBLE);
					} else {
						holder.busNumber.setVisibility(View.VISIBLE);
					}
					holder.busImage.setImageResource(Drawables[2]);
					holder.mBusTypeIcon.setImageResource(R.drawable.subway_route_icon);
				} else {
					holder.firstName.setVisibility(View.GONE);
					holder.busName.setVisibility(View.VISIBLE);
					holder.busName.setText(str_bus);
					holder.busName.setGravity(Gravity.CENTER);
					holder.busNumber.setVisibility(View.INVISIBLE);
					holder.busImage.setImageResource(Drawables[5]);
					holder.mBusTypeIcon.setImageResource(R.drawable.bus_route_icon);
				}
				holder.endStation.setText(mPathData.get(position).get("eName").toString());
				String sNumber;
				if (mPathData.get(position).get("sNumber") == null) {
					sNumber = "0";
				} else {
					sNumber = mPathData.get(position).get("sNumber").toString();
					if (sNumber.equals("")) {

						sNumber = "0";
					}
				}

				// sNumber defaults to "0" when missing or empty, which shows "*站". This count also
				// sets how many station views an expansion adds.
				final int mStationNumber = Integer.parseInt(sNumber);
				if(mStationNumber == 0){
					holder.retaimStation.setText("*站");
				}else{
					holder.retaimStation.setText(mStationNumber + "站");
				}
				// The old listener is removed before the reset. Otherwise setChecked(false) on a
				// recycled row would run a listener bound to the previous position and its station
				// count.
				holder.toggBtn.setOnCheckedChangeListener(null);
				holder.toggBtn.setChecked(false);
				holder.detailLayout.removeAllViews();
				holder.controlLayout.setVisibility(View.VISIBLE);
				// The toggle carries its own row's detail layout as its tag, so the listener adds
				// views to the right container even after recycling.
				holder.toggBtn.setTag(holder.detailLayout);
				holder.toggBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						// Checking inflates one label per station from stationData at this
						// position and hides the toggle control. Unchecking hides the container
						// and removes the views, so a later expansion does not duplicate them.
						LinearLayout layout = (LinearLayout) buttonView.getTag();
						finalHolder1.controlLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
						if (isChecked) {
							for (int j = 0; j < mStationNumber; j++) {
								View stationView = LayoutInflater.from(BusDetailScrollView.this.getContext()).inflate(R.layout.detaillayout_item,null);
								TextView textView =(TextView)stationView.findViewById(R.id.detail_txt);
								if(stationData != null) {
									if (stationData.get(position)[0].equals("false")) {
										textView.setText("");
									} else {
										textView.setText(stationData.get(position)[j]);
									}
								}else{
									textView.setText("");
								}
								layout.addView(stationView);
							}
							layout.setVisibility(View.VISIBLE);
							res_listview.invalidate();
						} else {
							layout.setVisibility(View.GONE);
							layout.removeAllViews();
						}
					}
				});
				final CompoundButton b = holder.toggBtn;
				if(b != null){
					// A button is added only once, even when its row is bound again.
					if (!tagButtons.contains(b)) {
						tagButtons.add(b);
					}
				}

				// The whole control area flips the toggle, so the user does not have to hit the
				// small button.
				holder.controlLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isChecked = b.isChecked();
						b.setChecked(!isChecked);
					}
				});
			} else if (type == 0) {
				// A start or end row shows its sName, such as "起点（name）" or "到达name", in the
				// station text with the start or end image, and hides every ride-only view.
				if (position == 0) {

					holder.busImage
							.setImageResource(Drawables[0]);
					holder.endStation.setText(mPathData.get(position).get("sName").toString());
				}
				if (position == mPathData.size() - 1) {
					holder.busImage.setImageResource(Drawables[1]);
					holder.endStation.setText(mPathData.get(position).get("sName").toString());
				}
				holder.mediumLayout.setVisibility(View.GONE);
				holder.detailLayout.setVisibility(View.GONE);
				holder.topLayout.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				holder.getOff.setVisibility(View.GONE);
				holder.toStartSta.setVisibility(View.GONE);
				holder.firstName.setVisibility(View.GONE);
				holder.busName.setVisibility(View.GONE);
				holder.busNumber.setVisibility(View.INVISIBLE);
			} else if (type == 2) {
				String str;
				// Walk length is shown in metres as stored. A missing or empty value shows "0".
				if(mPathData.get(position).get("walkLength") == null){
				 	str = "0";
				}else{
					str = mPathData.get(position).get("walkLength").toString();
					if(str.equals("")){
						str = "0";
					}
				}

				holder.endStation.setText("步行" + str + "米");
				holder.endStation.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				String str_walk_time;
				if(mPathData.get(position).get("walkTime") == null){
					str_walk_time = "0";
				}else{
					str_walk_time = mPathData.get(position).get("walkTime").toString();
				 if(str.equals("")){
						str_walk_time = "0";
				 }
				}
				holder.getOff.setTextColor(getResources().getColor(R.color.gray_color));
				holder.getOff.setTextSize(12);
				// The walk time is in seconds and shown in whole minutes: "300" gives "约5分钟",
				// anything under 60 gives "< 1分钟". A value that does not parse as an integer
				// throws.
				int walkTime = Integer.parseInt(str_walk_time)/60;
				if(walkTime<=0) holder.getOff.setText("< 1分钟");
				else
				holder.getOff.setText("约" + Integer.parseInt(str_walk_time)/60  + "分钟");
				holder.getOff.setVisibility(View.VISIBLE);

				holder.busImage.setImageResource(Drawables[4]);
				holder.mediumLayout.setVisibility(View.GONE);
				holder.detailLayout.setVisibility(View.GONE);
				holder.topLayout.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				holder.toStartSta.setVisibility(View.GONE);
				holder.firstName.setVisibility(View.GONE);
				holder.busName.setVisibility(View.GONE);
				holder.busNumber.setVisibility(View.INVISIBLE);
				holder.mFirstDot.setVisibility(View.INVISIBLE);
				holder.mSecondDot.setVisibility(View.INVISIBLE);
				holder.mThirdtDot.setVisibility(View.VISIBLE);
				holder.mFourthDot.setVisibility(View.VISIBLE);
				holder.mFirstRound.setVisibility(View.INVISIBLE);
				holder.mSecondRound.setVisibility(View.INVISIBLE);
				holder.mThirdRound.setVisibility(View.INVISIBLE);
				holder.mFourthRound.setVisibility(View.INVISIBLE);
				holder.mBusRouteLayout.setVisibility(View.INVISIBLE);

				// Walk rows get a grey half-transparent bottom and the walk icon. The reset at the
				// top of getView restores white for other rows.
				holder.bottomLayout.setBackgroundColor(getResources().getColor(R.color.gray_half_tran));
				holder.mWalkIcon.setVisibility(View.VISIBLE);
				holder.mWalkNaviBtn.setVisibility(View.GONE);
			}
			// The remind buttons on the back of the row carry the row's remind label as their tag.
			// The work buttons only open a dialog. Delete clears the label and closes the swipe,
			// and "temporary" sets the label and the right-arrow icon.
			holder.mSetOnWork.setTag(holder.mRemindType);
			holder.mSetOnWork.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
			holder.mSetOffWork.setTag(holder.mRemindType);
			holder.mSetOffWork.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
			holder.mSetWorkDelete.setTag(holder.mRemindType);
			holder.mSetWorkDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView remindType = (TextView) v.getTag();
					remindType.setText("");
					remindType.setVisibility(View.GONE);
					res_listview.closeAnimate(position);
					finalHolder1.slidingLeft.setImageResource(R.drawable.rocket_left3);
				}
			});
			holder.mSetTemporary.setTag(holder.mRemindType);
			holder.mSetTemporary.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView remindType = (TextView) v.getTag();
					remindType.setText("临时");
					remindType.setVisibility(View.VISIBLE);
					res_listview.closeAnimate(position);
					finalHolder1.slidingLeft.setImageResource(R.drawable.rocket_right3);
				}
			});
			return view;

		}

	}


	private void notifySectionDataChange(BusCarListAdapter adapter) {
		// The rebuilt row list is not stored, but the call refreshes mBusSectionNum, stationData
		// and mSendObjectList for the current plan before the real-time pass reads mBusSectionNum.
		busPath path = mBusPath;
		getBusLineData(path);
		processRealTimeBusData(mBusSectionNum);
	}


	/**
	 * For each row, resets its real-time count to "". For a row with a bus name, a city code and
	 * realtip "1", it records the name and station and, when the network type is not -1, requests
	 * the line's stations and the row's real-time count. getBusLineData sets realtip "1" only on
	 * the first section.
	 */
	private void processRealTimeBusData(List<Map<String, Object>> data) {
		if (data == null && data.size() == 0) {
			return;
		}
		String cityCode;
		String mBusName;
		String mBusSta;
		int index = 0;
		int size = data.size();
		for (int k = 0; k < size; k++) {
			cityCode = data.get(k).get("citycode").toString();
			mBusName = data.get(k).get("busname").toString();
			mBusSta = data.get(k).get("station").toString();
			String realtip = data.get(k).get("realtip").toString();
			index = k;
			mBusRealNum.put(index, "");
			if (!mBusName.equals("") && !cityCode.equals("") && realtip != null && realtip.equals("1")) {
				mbusStation = mBusSta;
				mbusName = mBusName;
				if (MapStatic.getAPNType() != -1) {
					byBusToGetStation(mBusName, cityCode);
					processRealTimeNumber(cityCode, mBusName, mBusSta, index);
				}
			}
		}
	}

	/**
	 * Builds rows in this order: a start row; then, for each section, a walk row when its walk
	 * length is non-empty, followed by a ride row; then a final walk row when the path's walk
	 * length is non-empty; then an end row. mBusSectionNum, stationData and mSendObjectList grow
	 * in step, so all four share indexes. Two sections with a walk before the first and a final
	 * walk give six rows: start, walk, ride, ride, walk, end.
	 */
	private List<Map<String, Object>> getBusLineData(busPath busPath) {
		String str_start_name = "";
		if (busPath == null) {
			mTotalLength = 100;
			mEndWalkLength = "100";
			mStartWalkLength = "100";
			mPathSection = null;
			mSectionNum = 3;
		} else {
			mTotalLength = busPath.mTotalLength;
			mEndWalkLength = busPath.mEndWalkLength + "";
			mStartWalkLength = busPath.mStartWalkLength + "";
			this.mPathSection = busPath.mPathSections;
			this.mSectionNum = busPath.mSectionNum;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		mBusSectionNum = new ArrayList<Map<String, Object>>();
		mSendObjectList = new ArrayList<String>();
		stationData = new ArrayList<String[]>();
		stationData.removeAll(stationData);
		String[] stationArray = new String[1];
		stationArray[0] = "false";
		stationData.add(stationArray);
		Map<String, Object> startMap = new HashMap<String, Object>();
		startMap.put("type", "0");
		startMap.put("walkLength", "");
		startMap.put("walkTime", "");
		str_start_name = "起点（" + mFromPoint.getName() + "）";
		startMap.put("sName", str_start_name);
		startMap.put("eName", "");
		startMap.put("lName", "");
		startMap.put("time", "");
		// "-1" marks rows without stations, so the station loops in shotListView run zero times
		// for them.
		startMap.put("sNumber", "-1");
		startMap.put("sTime", "");
		startMap.put("eTime", "");
		list.add(startMap);

		Map<String, Object> startBusMap = new HashMap<String, Object>();
		startBusMap.put("citycode", "");
		startBusMap.put("busname", "");
		startBusMap.put("station", "");
		startBusMap.put("realtip", "0");
		mBusSectionNum.add(startBusMap);

		mSendObjectList.add("起点（" + mFromPoint.getName() + "）");
		if (mSectionNum > 0) {
			for (int k = 0; k < mSectionNum; k++) {

				Map<String, Object> walkMap = new HashMap<String, Object>();
				walkMap.put("type", "2");
				walkMap.put("walkLength", mPathSection[k].mWalkLength);
				walkMap.put("walkTime", mPathSection[k].mWalkTime);
				walkMap.put("sName", "");
				walkMap.put("eName", "");
				walkMap.put("lName", "");
				walkMap.put("time", "");
				walkMap.put("sNumber", "-1");
				walkMap.put("sTime", "");
				walkMap.put("eTime", "");
				if (mPathSection[k].mWalkLength != null
						&& !mPathSection[k].mWalkLength.equals("")) {
					list.add(walkMap);
					Map<String, Object> walkBusMap = new HashMap<String, Object>();
					walkBusMap.put("citycode", "");
					walkBusMap.put("busname", "");
					walkBusMap.put("station", "");
					walkBusMap.put("realtip", "0");
					mBusSectionNum.add(walkBusMap);
					String[] firstStation = new String[1];
					firstStation[0] = "false";
					stationData.add(firstStation);
					// mWalkTime is in seconds and must parse as an integer. 600 becomes 10 minutes
					// in the summary text.
					int totalTime = Integer
							.parseInt(mPathSection[k].mWalkTime.toString()) / 60;

					mSendObjectList.add("步行" + mPathSection[k].mWalkLength + "米 约" + totalTime +"分钟到达" + mPathSection[k].mStartName);
					}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");
				map.put("walkLength", mPathSection[k].mWalkLength);
				map.put("walkTime", mPathSection[k].mWalkTime);
				map.put("sName", mPathSection[k].mStartName);
				map.put("eName", mPathSection[k].mEndName);
				map.put("lName", mPathSection[k].mSectionName);
				map.put("time", mPathSection[k].mBusTime);
				map.put("sNumber", mPathSection[k].mStationNum);
				map.put("sTime", mPathSection[k].mStartTime);
				map.put("eTime", mPathSection[k].endTime);
				list.add(map);
				Map<String, Object> busMap = new HashMap<String, Object>();
				// Every ride row gets the same fixed city code string, so the city-code check in
				// processRealTimeBusData always passes for ride rows.
				busMap.put("citycode", "024");
				// A section name without "(" gets an empty bus name, which keeps that row out of
				// the real-time lookups.
				if(mPathSection[k].mSectionName.contains("(")) {
					busMap.put("busname", mPathSection[k].mSectionName);
				} else {
					busMap.put("busname", "");
				}
				busMap.put("station", mPathSection[k].mStartName);
				// Only the first section can request real-time data, and only when its name does
				// not look like a metro line.
				if(k == 0 && !mPathSection[k].mSectionName.contains("地铁")
						&& !mPathSection[k].mSectionName.contains("号线")) {
					busMap.put("realtip", "1");
				}else{
					busMap.put("realtip", "0");
				}
				mBusSectionNum.add(busMap);
				// Holds mStationNum names copied from mStations. The section must carry at least
				// that many station entries.
				String[] stationArraySplite = new String[mPathSection[k].mStationNum];
				for (int i = 0; i < mPathSection[k].mStationNum; i++) {
					stationArraySplite[i] = mPathSection[k].mStations[i].mName;
				}
				stationData.add(stationArraySplite);
				mSendObjectList.add(mPathSection[k].mStartName + "上车<乘坐" + mPathSection[k].mSectionName +
									"经过" + mPathSection[k].mStationNum + "站>" + mPathSection[k].mEndName + "下车");
			}
		}

		// Final walk to the destination, taken from the path itself rather than from a section. It
		// is added only when a walk length is present.
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("type", "2");
		map1.put("walkLength", busPath.mWalkLength);
		map1.put("walkTime", busPath.mWalktime);
		map1.put("sName", "");
		map1.put("eName", "");
		map1.put("lName", "");
		map1.put("time", "");
		map1.put("sNumber", "-1");
		map1.put("sTime", "");
		map1.put("eTime", "");
		if (busPath.mWalkLength != null && !busPath.mWalkLength.equals("")) {
			list.add(map1);
			Map<String, Object> walkBusMap1 = new HashMap<String, Object>();
			walkBusMap1.put("citycode", "");
			walkBusMap1.put("busname", "");
			walkBusMap1.put("station", "");
			walkBusMap1.put("realtip", "0");
			mBusSectionNum.add(walkBusMap1);
			String[] firstStation = new String[1];
			firstStation[0] = "false";
			stationData.add(firstStation);
			// mWalktime is in seconds and must parse as an integer; it is shown in whole minutes.
			int totalWalkTime = Integer.parseInt(busPath.mWalktime) / 60;
			mSendObjectList.add("步行" + busPath.mWalkLength + "米 约" + totalWalkTime +"分钟");
		}

		Map<String, Object> endMap = new HashMap<String, Object>();
		endMap.put("type", "0");
		endMap.put("walkLength", "");
		endMap.put("walkTime", "");

		endMap.put("sName", "到达" + mToPoint.getName());
		endMap.put("eName", "");
		endMap.put("lName", "");
		endMap.put("time", "");
		endMap.put("sNumber", "-1");
		endMap.put("sTime", "");
		endMap.put("eTime", "");
		list.add(endMap);
		Map<String, Object> endBusMap = new HashMap<String, Object>();
		endBusMap.put("citycode", "");
		endBusMap.put("busname", "");
		endBusMap.put("station", "");
		endBusMap.put("realtip", "0");
		mBusSectionNum.add(endBusMap);
		String[] firstStation = new String[1];
		firstStation[0] = "false";
		stationData.add(firstStation);
		mSendObjectList.add("到达" + mToPoint.getName());

		return list;
	}

	/**
	 * Builds a save request with a single route for the current plan. Travel mode is "2".
	 * Suggestion types 1 to 4 become conditions "20" to "23", and anything else gives "20". The
	 * whole path is stored as JSON text through Gson, and the custom name is the header's display
	 * text.
	 */
	private RouteLineSaveNaviLines getSaveRequestContent(){
		RouteLineSaveNaviLines saveRequest = new RouteLineSaveNaviLines();
		RouteLineSaveContent naviLine = new RouteLineSaveContent();
		naviLine.setTravelMode("2");
		switch (mBusPath.mSugType) {
			case 1:
				naviLine.setCondition("20");
				break;
			case 2:
				naviLine.setCondition("21");
				break;
			case 3:
				naviLine.setCondition("22");
				break;
			case 4:
				naviLine.setCondition("23");
				break;
			default:
				naviLine.setCondition("20");
				break;
		}
		// A fresh random id, with dashes removed and in upper case, is made on every call, so two
		// calls for the same plan give different ids.
		String id = UUID.randomUUID().toString().replace("-","").toUpperCase();
		naviLine.setId(id);
		naviLine.setLineTime(RouteHelper.formatTime(mBusPath.mTime)+"");
		naviLine.setLineLength(RouteHelper.formatDistance(mBusPath.mTotalLength)+"");
		Gson gson = new Gson();
		String lineContent = gson.toJson(mBusPath);
		naviLine.setLineDesc(lineContent);
		naviLine.setCustomname(mBusDeparturedtSation.getText().toString());
		// Coordinates are stored as integer micro-degrees, truncated: a latitude of 39.1234567
		// becomes "39123456".
		naviLine.setStartPointLat((int) (mFromPoint.getLatitude() * 1e6) + "");
		naviLine.setStartPointLon((int) (mFromPoint.getLongitude() * 1e6) + "");
		naviLine.setStartPointName(mFromPoint.getName());
		naviLine.setEndPointLat((int) (mToPoint.getLatitude() * 1e6) + "");
		naviLine.setEndPointLon((int) (mToPoint.getLongitude() * 1e6) + "");
		naviLine.setEndPointName(mToPoint.getName());
		naviLine.setVia(new ArrayList<>());
		naviLine.setAvoid(new ArrayList<>());
		ArrayList<RouteLineSaveContent> naviLineList = new ArrayList<>();
		naviLineList.add(naviLine);
		saveRequest.setNaviline(naviLineList);
		return saveRequest;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bus_route_favor:
				TextView view2 = (TextView) mFooterView.findViewById(R.id.favor_text_view);
				RouteLineSaveNaviLines requestContent = getSaveRequestContent();
				if (requestContent == null) {
					return;
				}
				RouteLineSaveContent routeLineSaveContent = requestContent.getNaviline().get(0);
				final RouteLineSaveBean requstBean = routeLineSaveContent.getRouteLineSaveBean();

				// When a user is logged in and a phone number is cached, the bean's user id
				// becomes the MD5 of that phone number before the saved-or-not check.
				if(CMLoginManager.instance().isLogin() && GetUserInfoHelper.getInstance().getUserInfoCache() != null && GetUserInfoHelper.getInstance().getUserInfoCache().getPhone() != null){
					requstBean.setUserid(MD5.toMD5(GetUserInfoHelper.getInstance().getUserInfoCache().getPhone()));
				}
				// Toggle: an unsaved route is saved locally, and sent to the server when logged
				// in; a saved route is deleted the same way. The server requests run without
				// waiting for or using their results, and the icon and toast change right away.
				if (!RouteLineSaveDataService.newInstance().isSaveLine(requstBean)) {
					if (CMLoginManager.instance().isLogin()) {

						new RoutePlanSaveRequester(getContext(), requestContent).request(new HttpTaskAp.ApListener<Void>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onError(Exception e, int errorCode) {
							}

							@Override
							public void onEnd() {
							}

							@Override
							public void onFinished(HttpResponseAp<Void> response) {
							}
						});
					}
					RouteLineSaveDataService.newInstance().save(requstBean);
					view2.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.main_favor),null,
							null,null);
					view2.setCompoundDrawablePadding(4);
					Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				}else{
					if (CMLoginManager.instance().isLogin()) {

						String id = RouteLineSaveDataService.newInstance().getServiceid(requstBean);
						// Deleting on the server needs the stored service id. Without one the
						// method returns before the local delete, so the route stays saved and the
						// icon does not change.
						if (id == null || id.equals("")) {
							return;
						}
						RouteLineDeleteNaviLines deleteContent =  new RouteLineDeleteNaviLines();
						ArrayList<RouteLineDeleteBean> deleteBeans = new ArrayList<>();
						RouteLineDeleteBean deleteBean = new RouteLineDeleteBean();
						deleteBean.setId(id);
						deleteBean.setCustomname(requstBean.getCustomName());
						deleteBeans.add(deleteBean);
						deleteContent.setNaviline(deleteBeans);
						RoutePlanDeleteRequester deleteRequester = new RoutePlanDeleteRequester(getContext(), deleteContent);
						deleteRequester.request(new HttpTaskAp.ApListener<Void>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onError(Exception e, int errorCode) {
							}

							@Override
							public void onEnd() {
							}

							@Override
							public void onFinished(HttpResponseAp<Void> response) {
							}
						});
					}
					RouteLineSaveDataService.newInstance().deleteLine(requstBean);
					view2.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.main_no_favor),null,
							null,null);
					view2.setCompoundDrawablePadding(4);
					Toast.makeText(getContext(),"删除收藏成功",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.alertset:
				break;
			case R.id.busfromtofd:
				// Opens the detail fragment at section index 0.
				busOverViewLayout.goFragment(MapBusDetailFragment.newInstance(mBusPath,0,mFromPoint,mToPoint), "MapBusDetailFragment", "MapBusDetailFragment");
				break;
		}
	}

	/**
	 * Requests the line's station list. On a result it stores the station names and line id and
	 * refreshes the list, but only once a bus name has been recorded and the adapter exists. A
	 * null response shows a toast while the view still has a context.
	 */
	private void byBusToGetStation(String busName, String cityCode) {
		CalcBusStationRequesBuilder builder = new CalcBusStationRequesBuilder(getContext());
		HttpTaskAp.ApListener<BusStation> listener = new HttpTaskAp.ApListener<BusStation>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(Exception e, int errorCode) {

			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onFinished(HttpResponseAp<BusStation> response) {
				if (response != null) {
					BusStation busStation = response.getInput();
					if(busStation == null){
						return;
					}
					disStation = busStation.mBusStationName;
					mbusID = busStation.mBusId;
					if (disStation == null || mbusName == null
							|| mBusPlanAdapter == null) {
						return;
					}
					mBusPlanAdapter.notifyDataSetChanged();
				}else{
					if(getContext() != null){
						Toast.makeText(getContext(),getContext().getResources().getString(R.string.route_request_null),Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		builder.setBusName(busName).setCityCode(cityCode).build().request(listener);
	}

	/**
	 * Requests the real-time station count for one row. When the first JSON object's RspCode is
	 * "0", its StNumber is stored under the row index. The map is then scanned: if any row holds a
	 * non-empty count the bus image is shown, otherwise it is hidden, and the list is refreshed.
	 * An empty array or malformed JSON throws JSONException, which leaves everything as it was.
	 */
	private void processRealTimeNumber(String cityCode, String mBusName,String mBusStation, final int index) {
        BusSearchRealTimeRequestBuilder builder =  new BusSearchRealTimeRequestBuilder(getContext());
        HttpTaskAp.ApListener<JSONArray> listener = new HttpTaskAp.ApListener<JSONArray>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e, int errorCode) {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFinished(HttpResponseAp<JSONArray> response) {
                if (response != null) {
                    String stNumber;
                    JSONArray data = response.getInput();
                    if (data == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = data.getJSONObject(0);
                        if (jsonObject.getString("RspCode").equals("0")) {
                            stNumber = jsonObject.getString("StNumber");
                            mBusRealNum.put(index, stNumber);
                            boolean flag = false;
                            Iterator<Map.Entry<Integer, String>> it = mBusRealNum
                                    .entrySet().iterator();

                            // 检查是否有任一段已获得实时站数
                            while (it.hasNext()) {
                                Map.Entry<Integer, String> pair = it
                                        .next();

                                String stStr = pair.getValue();
                                if (stStr != null
                                        && !stStr.equals("")) {
                                    flag = true;
                                    break;
                                }
                            }
                            final boolean fHasRuntime = flag;
                            // new Handler() binds to the looper of the thread that runs this
                            // callback, so the UI update runs on that thread's queue.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {

                                    if (fHasRuntime) {
                                        mBusImage
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        mBusImage
                                                .setVisibility(View.GONE);
                                    }
                                    if (mBusPlanAdapter != null) {
                                        mBusPlanAdapter
                                                .notifyDataSetChanged();
                                    }
                                }
                            });
                            return;
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        };
        // Queries by city code, section name and start station, with a transfer number of "1".
        builder.setCityCode(cityCode).setSectionName(mBusName).setStartName(mBusStation).setTranNumber("1").build().request(listener);
	}

	private List<Map<String, String>> getBusList(String city, String[] mStation,
                                                 String busId){
		return new ArrayList<Map<String, String>>();
	}

	public void showDialog() {
		// Shows a confirm dialog whose cancel button has no listener and whose confirm button does
		// nothing else.
		CmccDialogBuilder.buildCommonDialog(
				getContext(), R.string.alert_tip, R.string.settime_dialog,
				R.string.cancel, R.string.setalert_dialog, null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
	}

	@Override
	public int getNestedScrollAxes() {
		return 0;
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		// Accepts every nested scroll from any descendant, so drags in the list reach
		// onNestedPreScroll.
		return true;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {

	}

	@Override
	public void onStopNestedScroll(View child) {


		// Snaps only when this view took part of the nested scroll; otherwise the list scrolled by
		// itself and the panel stays put.
		if (!isParentScroll) {
			return;
		}

		// Same snap rules as the touch release. Let H be 1920, status 72 and scrollY -1000 while
		// moving up: 1000 > 960, so it scrolls by 1000 - 960 + 72 = 112 and ends at the half
		// position, -888. From -500 moving up it scrolls by +1920, which scrollTo clamps to 0, the
		// full position.
		if(isUp){
			if(-getScrollY() > getScreenHeight()/2){
				mScroller.startScroll(0,getScrollY(),0,-getScrollY() - ScreenUtil.getScreenHeight(this)/2 + ScreenUtil.getStatusHeight(
					getContext()),500);
				showHalfScr();
			}else{
				mScroller.startScroll(0,getScrollY(),0,ScreenUtil.getScreenHeight(this),1000);
				showFullScr();
			}
		}else{
			// Moving down from -500 (500 < 960), it scrolls by 500 - 960 + 72 = -388 and reaches
			// -888. From -1200 it scrolls by -1920, which scrollTo clamps to the lowest allowed
			// offset.
			if(-getScrollY() < getScreenHeight()/2){
				mScroller.startScroll(0,getScrollY(),0,-getScrollY() - ScreenUtil.getScreenHeight(this)/2 + ScreenUtil.getStatusHeight(
					getContext()),500);
				showHalfScr();
			}else {
				mScroller.startScroll(0,getScrollY(),0,-ScreenUtil.getScreenHeight(this),1000);
				showFullScr();
			}
		}

		// Cleared so that a later nested scroll which this view does not consume is not snapped.
		isParentScroll = false;
		invalidate();
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		boolean tempVal;
		// The panel takes the scroll only when the finger drags down (negative dy) and the list is
		// already at its top. The list keeps every other scroll.
		if(dy <0 && !ViewCompat.canScrollVertically(target, -1)){
			tempVal = true;
		}else{
			tempVal = false;
		}
		if (tempVal) {
			// This branch runs only for negative dy, so isUp is always set false here, and the
			// next stop uses the downward snap rules.
			isUp = dy > 0;
			isParentScroll = true;
			// Moves the panel by the whole dy and reports it all as consumed, so the list itself
			// does not move.
			scrollBy(0, dy);
			consumed[1] = dy;  //竖直方向的滚动全部由父控件消费
		}

	}

	/**
	 * Last offset applied after clamping.
	 */
	int tempY;

	@Override
	public void scrollTo(int x, int y) {

		// Clamps every offset, including those from scrollBy and the Scroller. The top limit is 0.
		// The bottom limit is -H + 140dp + status height: with H 1920, density 3 and status 72
		// that is -1920 + 420 + 72 = -1428, so a 140dp strip below the status bar stays visible.
		if (y > 0) {
			y = 0;
		}
		if (y <= -getScreenHeight() + 0 + dp2px(140) + getStatusHeight(
				getContext())) {
			y = -getScreenHeight() + 0 + dp2px(140) + getStatusHeight(
					getContext());
		}
		super.scrollTo(x, y);
		tempY = y;
	}


	@Override
	public void scrollBy(int x, int y) {
		// View.scrollBy goes through scrollTo, so the clamp above also applies here.
		super.scrollBy(x, y);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used so positions stay comparable while this view's own
		// offset changes during the drag.
		final float x = event.getRawX();
		float y = event.getRawY();

		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				mLastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// Takes over a move only past the touch slop and only when the finger is inside
				// the 140dp band that starts at the panel's current top edge, -scrollY plus the
				// status height. Touches elsewhere stay with the children.
				if (Math.abs(mLastY - y) > mTouchSlop &&
						y > -getScrollY() + ScreenUtil.getStatusHeight(this.getContext())
						&& y < -getScrollY() + ScreenUtil.getStatusHeight(this.getContext()) + dp2px(140)) {
					return true;
				}
				break;
		}

		return super.onInterceptTouchEvent(event) ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles drags on the header band, after a down inside it or after onInterceptTouchEvent
		// took the gesture over.
		float y = event.getRawY();
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				mDownY = y;
				// Claims the gesture only when it starts inside the header band. Returning false
				// lets touches elsewhere in the panel pass through.
				if (mLastY > -getScrollY() + ScreenUtil.getStatusHeight(this.getContext())
						&& mLastY < -getScrollY() + ScreenUtil.getStatusHeight(this.getContext()) + dp2px(140)) {
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				// The panel follows the finger: a 30px move down gives scrollBy(0, -30), which
				// lowers the panel. A zero delta keeps the last direction.
				int deltaY = (int) (y - mLastY);
				scrollBy(0, -deltaY);
				mLastY = y;
				if(deltaY != 0){
					isUp = deltaY < 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release the panel snaps with the same rules as onStopNestedScroll: moving up
				// past half the screen goes to half, otherwise to full; moving down while above
				// half goes to half, otherwise to the lowest position.
				if(isUp){
					if(-getScrollY() > getScreenHeight()/2){
						mScroller.startScroll(0,getScrollY(),0,-getScrollY() - ScreenUtil.getScreenHeight(this)/2 + ScreenUtil.getStatusHeight(
								getContext()),500);
						showHalfScr();
					}else{
						mScroller.startScroll(0,getScrollY(),0,ScreenUtil.getScreenHeight(this),1000);
						showFullScr();
					}
				}else{
					if(-getScrollY() < getScreenHeight()/2){
						mScroller.startScroll(0,getScrollY(),0,-getScrollY() - ScreenUtil.getScreenHeight(this)/2 + ScreenUtil.getStatusHeight(
								getContext()),500);
						showHalfScr();
					}else {
						mScroller.startScroll(0,getScrollY(),0,-ScreenUtil.getScreenHeight(this),1000);
						showFullScr();
					}
				}
				invalidate();
				isDrag = false;
				break;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		// Pulls the next animated offset each frame and asks for another frame until the Scroller
		// finishes. scrollTo clamps each step.
		if(mScroller.computeScrollOffset()){
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}

	private int dp2px(int value){
		// Converts dp to pixels for the current display and truncates toward zero: 140dp at
		// density 2.75 gives 385.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
	}

	private void showHalfScr(){
		// The list shrinks to half the screen minus 146dp. The overview layout is told the panel
		// is at half height and is given half the screen height.
		setListHeight(getScreenHeight()/2 - dp2px(146));
		if (null != busOverViewLayout) {
			busOverViewLayout.onScrollHalf(true, getScreenHeight()/2);
		}
	}

	private void showFullScr(){
		// In full mode the list fills the screen minus the status bar and 146dp.
		setListHeight(getScreenHeight() - getStatusHeight(
				getContext()) - dp2px(146));
		if (null != busOverViewLayout) {
			busOverViewLayout.onScrollHalf(false, getScreenHeight()/2);
		}
	}

	private void setListHeight(int height){
		// Setting the layout params makes the list lay out again at the new height.
		ViewGroup.LayoutParams layoutParams = res_listview.getLayoutParams();
		layoutParams.height = height;
		res_listview.setLayoutParams(layoutParams);
	}

	/**
	 * 导航步行路线
	 */
	private void doWalkNavi(boolean isMapRequest,LatLng endPoint) {
		// Starts navigation in walking mode toward endPoint, with simulation off and engine type
		// 1. The context is cast to Activity, so this view must be hosted directly in one. The
		// result comes back under the map activity's navigation request code.
		Intent intent = new Intent(getContext(), NaviActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("show_route", isMapRequest);
		bundle.putBoolean("is_sim_mode", false);
		bundle.putBoolean("is_walk_navi", true);
		bundle.putParcelable("end_point", endPoint);
		bundle.putInt("engine_type", 1);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		((Activity)getContext()).startActivityForResult(intent, MapActivity.NAVI_PAGER_REQUESTCODE);
	}


	private void getPathStation(busPathSection[] pathSections,int sectionNum){
		for (int k = 0; k < sectionNum;k++){
		}
	}



	/**
	 * Views of one list row, found once at inflation and kept in the row's tag so recycled rows
	 * skip the lookups.
	 */
	class ViewHolder {
		LinearLayout detailLayout;
		TextView sgeton_station;
		TextView sgeton;
		TextView srest_number;
		View topLayout;
		View mediumLayout;
		View frameLayout;
		View controlLayout;
		View bottomLayout;

		View item_layout;
		View totalitem_layout;
		View frontLayout;
		View mBusRouteLayout;
		ImageView busImage;
		TextView firstName;
		TextView busName;
		TextView busNumber;
		TextView descTime;
		TextView descDirection;
		TextView startTime;
		TextView endTime;
		TextView endStation;
		TextView toStartSta;
		TextView retaimStation;
		TextView startStation;
		TextView getOff;
		TextView getOn;
		TextView mSetOnWork;
		TextView mSetOffWork;
		TextView mSetTemporary;
		TextView mSetWorkDelete;
		TextView mRemindType;
		CompoundButton toggBtn;
		ImageView slidingLeft;
		ImageView mStartImg;
		ImageView mEndImg;
		TextView endred_border;
		DotLineView startred_border;
		DotLineView mFirstDot;
		DotLineView mSecondDot;
		DotLineView mThirdtDot;
		DotLineView mFourthDot;
		RoundLineView mFirstRound;
		RoundLineView mSecondRound;
		RoundLineView mThirdRound;
		RoundLineView mFourthRound;
		TextView mBusNameTv;
		ImageView mBusTypeIcon;
		ImageView mWalkIcon;
		View mWalkNaviBtn;
		ImageView mStartEndIcon;

		public void setGoToWorkRemindListener(View.OnClickListener listener) {
			mSetOnWork.setOnClickListener(listener);
		}

		public void setAfterWorkRemindListener(View.OnClickListener listener) {
			mSetOffWork.setOnClickListener(listener);
		}

		public void setTemporaryRemindListener(View.OnClickListener listener) {
			mSetTemporary.setOnClickListener(listener);
		}

		public void setDeleteRemindListener(View.OnClickListener listener) {
			mSetWorkDelete.setOnClickListener(listener);
		}
	}

	/**
	 * Row icons by index, read by BusCarListAdapter. Field initialisers run after the superclass
	 * constructor and before init, so the array exists before any adapter is created.
	 */
	public  Integer[] drawables_this =
			{
					R.drawable.icon_route_detail_start,
					R.drawable.icon_route_detail_end,
					R.drawable.icon_route_detail_start,
					R.drawable.icon_route_detail_start,
					R.drawable.icon_route_detail_start,
					R.drawable.icon_route_detail_start
			};
	float DownX  = 0f;
	float DownY = 0f;
	float moveX = 0f;
	float moveY = 0f;
	long currentMS = 0;

	int scrollMode = 0;

	int showMode = 0;

}
