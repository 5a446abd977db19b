/*
 * Builds a route panel where a seek bar picks car, bus or walk mode, and a list shows four
 * strategy rows for car or bus, with exactly one row checked at a time. MyAdapter reads
 * mCheck/mImage or mBusCheck/mBusImage to draw rows and writes them when a row is tapped.
 * Host-supplied listeners receive mode changes through onRoute, strategy picks as car indices 0 to
 * 3 or bus codes, and back and preference taps. The static mCarorBus decides which strategy
 * listener a row tap reports to; while it holds its initial -1, taps report nothing. Every
 * listener is called without a null check, so the host must set the ones it triggers before the
 * user interacts.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 五心导航选择路线的列表
 * 
 */
public class AllRouteView extends LinearLayout implements OnClickListener,
		OnItemClickListener, OnSeekBarChangeListener {
	/**
	 * Mode indices shared by switchLine, mCarorBus and the type argument of onRoute; the seek bar
	 * puts them at progress 0, 50 and 100.
	 */
	public static final int CAR_ROUTE = 0;
	public static final int BUS_ROUTE = 1;
	public static final int WALK_ROUTE = 2;
	/**
	 * Four labels per mode, one per row; a row's position is also its index into the matching
	 * check and image arrays.
	 */
	private static final String[] mCarStrateg = { "推荐路线", "费用少", "路程短", "躲避拥堵" };
	private static final String[] mBusStrateg = { "推荐路线", "步行少", "换乘少", "地铁优先" };

	private TextView mCarRoute, mBusRoute, mWalKroute;
	private ImageView mBtn_back;
	private Button mPreferences;
	/**
	 * Adapter rows, each a map with a single "line" key; initList rebuilds it on every car or bus
	 * switch.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Scratch reference, used only while initList fills mData.
	 */
	private Map<String, Object> mRow;

	/**
	 * Toggled after each preference-button tap, so onShowStrategy receives the state as it was
	 * before the tap.
	 */
	private boolean mIsOpen = false;
	private ListView mRouteList;
	// 当前导航类型
	public static int mCarorBus = -1;

	/** 复选框是否被选中图片 */
	private int[] mImage = new int[] { R.drawable.unselected_five,
			R.drawable.unselected_five, R.drawable.unselected_five,
			R.drawable.unselected_five };
	/**
	 * Bus counterpart of mImage, kept in step with mBusCheck; init may preselect one entry from
	 * stored preferences.
	 */
	private int[] mBusImage = new int[] { R.drawable.unselected_five,
			R.drawable.unselected_five, R.drawable.unselected_five,
			R.drawable.unselected_five };
	/*
	 * 开车偏好四个选项的状态
	 */
	private Boolean[] mCheck = new Boolean[] { false, false, false, false };
	/*
	 * 公交偏好四个选项的状态
	 */
	private Boolean[] mBusCheck = new Boolean[] { false, false, false, false };
	// 当前的策略
	private int mCurrentStrategy = 0;
	// 当前的策略样式
	private int mCurrentStyle = 0;
	private SeekBar mSeekBar;
	// 拖动滑块是上一次的位置
	private int mSeekBarIndex = 0;
	/**
	 * Reassigned by every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder mHolder;
	private OnRouteSelectedListener mOnRouteSelectedListener;
	private OnCarStrategyChangeListener mOnCarStrategyChangeListener;
	private OnBusStrategyChangeListener mOnBusStrategyChangeListener;
	/**
	 * Hidden here on every mode switch and by hidePreferenceView; showing it is left to
	 * onShowStrategy.
	 */
	private View mPreferencelay;

	public AllRouteView(Context context) {
		super(context);
		// Car labels are loaded here, but no adapter is attached until switchLine runs, so the
		// list stays empty until then.
		init(context);
		// 初始化列表
		initList(context, mCarStrateg);
	}

	public AllRouteView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
		// 初始化列表
		initList(context, mCarStrateg);
	}

	/**
	 * Inflates into this view, finds and wires the children, then preselects one bus row from
	 * stored preferences; no car row starts checked.
	 */
	private void init(final Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.allroutelayout, this, true);
		mBtn_back = (ImageView) view.findViewById(R.id.aimage_back);
		mCarRoute = (TextView) view.findViewById(R.id.acarroute);
		mCarRoute.setTextColor(getResources().getColor(R.color.navi_start));
		mBusRoute = (TextView) view.findViewById(R.id.abusroute);
		mBusRoute.setTextColor(getResources().getColor(R.color.navi_start));
		mWalKroute = (TextView) view.findViewById(R.id.awalkroute);
		mWalKroute.setTextColor(getResources().getColor(R.color.navi_start));
		mPreferences = (Button) view.findViewById(R.id.apreferences);
		mSeekBar = (SeekBar) view.findViewById(R.id.aseekbar);
		mPreferencelay = view.findViewById(R.id.preference_layout);
		mRouteList = (ListView) view.findViewById(R.id.route_list);
		setOnRouteListener();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE);
		// A missing key yields 99, which checks row 0. The cases mirror the row-to-code mapping
		// used when bus strategy is reported, and any other stored value leaves every bus row
		// unchecked.
		int busLineType = sharedPreferences.getInt("BusLineType", 99);
		switch (busLineType) {
		case 2:
			mBusCheck[2] = true;
			mBusImage[2] = R.drawable.selected_five;
			break;
		case 3:
			mBusCheck[1] = true;
			mBusImage[1] = R.drawable.selected_five;
			break;
		case 10:
			mBusCheck[3] = true;
			mBusImage[3] = R.drawable.selected_five;
			break;
		case 99:
			mBusCheck[0] = true;
			mBusImage[0] = R.drawable.selected_five;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only back and preference taps are handled; the three mode labels use this listener too,
		// but their ids match no case.
		switch (v.getId()) {
		case R.id.aimage_back:
			mOnRouteSelectedListener.onBack(mBtn_back);
			break;
		case R.id.apreferences:
			mOnRouteSelectedListener.onShowStrategy(mIsOpen, mPreferencelay);
			mIsOpen = !mIsOpen;
			break;
		}
	}

	/**
	 * 隐藏偏好的界面
	 */
	public void hidePreferenceView() {
		// Only acts when open, so mIsOpen stays in step with the panel's visibility.
		if (mIsOpen) {
			mPreferencelay.setVisibility(GONE);
			changeOpenIndex();
		}
	}

	/**
	 * 修改点击偏好的索引
	 */
	public void changeOpenIndex() {
		// Flips only the flag and leaves the panel alone, so the caller must change its visibility
		// to match.
		mIsOpen = !mIsOpen;
	}

	private void setOnRouteListener() {
		// Must run after init has found every view, since each one is dereferenced here.
		mBtn_back.setOnClickListener(this);
		mCarRoute.setOnClickListener(this);
		mBusRoute.setOnClickListener(this);
		mWalKroute.setOnClickListener(this);
		mPreferences.setOnClickListener(this);
		mRouteList.setOnItemClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	public void setOnRouteSelectedListener(
			OnRouteSelectedListener mOnRouteSelectedListener) {
		this.mOnRouteSelectedListener = mOnRouteSelectedListener;
	}

	public void setOnCarStrategyChangeListener(
			OnCarStrategyChangeListener mOnCarStrategyChangeListener) {
		this.mOnCarStrategyChangeListener = mOnCarStrategyChangeListener;
	}

	public void setOnBusStrategyChangerListener(
			OnBusStrategyChangeListener mOnBusStrategyChangeListener) {
		this.mOnBusStrategyChangeListener = mOnBusStrategyChangeListener;
	}

	/**
	 * 车和公交单击列表项
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param row
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long row) {
		// Reports the current mode's checked row; when mCarorBus is neither CAR_ROUTE nor
		// BUS_ROUTE, nothing is sent.
		switch (mCarorBus) {
		case CAR_ROUTE:
			// Rows are checked in order, so the lowest checked index wins; -1 is sent when no car
			// row is checked, which is the state before any car tap.
			int carStrategy = -1;
			if (mCheck[0]) {
				carStrategy = 0;
			} else if (mCheck[1]) {
				carStrategy = 1;
			} else if (mCheck[2]) {
				carStrategy = 2;
			} else if (mCheck[3]) {
				carStrategy = 3;
			}
			mOnCarStrategyChangeListener.onCarStrategyChange(carStrategy);
			break;
		case BUS_ROUTE:
			// Rows 0 to 3 map to codes 99, 3, 2 and 10, the same codes init reads back from
			// BusLineType; -1 means no bus row is checked.
			int busStrategy = -1;
			if (mBusCheck[0]) {
				busStrategy = 99;
			} else if (mBusCheck[1]) {
				busStrategy = 3;
			} else if (mBusCheck[2]) {
				busStrategy = 2;
			} else if (mBusCheck[3]) {
				busStrategy = 10;
			}
			mOnBusStrategyChangeListener.onBusStrategyChange(busStrategy);
			break;
		}
	}

	/**
	 * 切换线路
	 */
	public void switchLine(int index, boolean isclick) {
		// Moves the thumb to the mode's stop, hides that mode's own label, and for car or bus
		// reloads the rows and attaches a new adapter. onRoute is called only when isclick is
		// true.
		switch (index) {
		case AllRouteView.CAR_ROUTE:
			mSeekBar.setProgress(0);
			mSeekBar.setThumb(getResources()
					.getDrawable(R.drawable.carup_five));
			mCarRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mCarRoute.setVisibility(View.GONE);
			mBusRoute.setVisibility(View.VISIBLE);
			mWalKroute.setVisibility(View.VISIBLE);
			mBusRoute.setTextColor(getResources()
					.getColor(R.color.navi_start));
			mWalKroute.setTextColor(getResources().getColor(
					R.color.navi_start));
			mPreferences.setVisibility(View.VISIBLE);
			mPreferences.setTextColor(getContext().getResources().getColor(
					R.color.navi_start));
			// mData is replaced before the adapter is set, so the new adapter counts and labels
			// the new rows.
			initList(getContext(), mCarStrateg);
			mPreferencelay.setVisibility(View.GONE);
			// true makes the adapter read and write the car arrays.
			mRouteList.setAdapter(new MyAdapter(true));
			if (isclick) {
				mOnRouteSelectedListener.onRoute(mCarRoute, mBusRoute,
						mWalKroute, mSeekBar, CAR_ROUTE, mCurrentStyle);
			}
			break;
		case AllRouteView.BUS_ROUTE:
			mSeekBar.setProgress(50);
			mSeekBar.setThumb(getResources()
					.getDrawable(R.drawable.busup_five));
			mCarRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mBusRoute.setTextColor(getResources()
					.getColor(R.color.navi_start));
			mWalKroute.setTextColor(getResources().getColor(
					R.color.navi_start));
			mCarRoute.setVisibility(View.VISIBLE);
			mBusRoute.setVisibility(View.GONE);
			mWalKroute.setVisibility(View.VISIBLE);
			mPreferences.setVisibility(View.VISIBLE);
			mPreferences.setTextColor(getContext().getResources().getColor(
					R.color.navi_start));
			initList(getContext(), mBusStrateg);
			mPreferencelay.setVisibility(View.GONE);
			mRouteList.setAdapter(new MyAdapter(false));
			if (isclick) {
				mOnRouteSelectedListener.onRoute(mCarRoute, mBusRoute,
						mWalKroute, mSeekBar, BUS_ROUTE, mCurrentStyle);
			}
			break;
		// Walk keeps whatever adapter the list already has and hides the preference button.
		case AllRouteView.WALK_ROUTE:
			mSeekBar.setProgress(100);
			mSeekBar.setThumb(getResources().getDrawable(
					R.drawable.walkup_five));
			mCarRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mBusRoute.setTextColor(getResources()
					.getColor(R.color.navi_start));
			mWalKroute.setTextColor(getResources().getColor(
					R.color.navi_start));
			mCarRoute.setVisibility(View.VISIBLE);
			mBusRoute.setVisibility(View.VISIBLE);
			mWalKroute.setVisibility(View.GONE);
			mPreferences.setTextColor(Color.GRAY);
			mPreferences.setVisibility(View.INVISIBLE);
			mPreferencelay.setVisibility(View.GONE);
			if (isclick) {
				mOnRouteSelectedListener.onRoute(mCarRoute, mBusRoute,
						mWalKroute, mSeekBar, WALK_ROUTE, mCurrentStyle);
			}
			break;
		}
	}

	private void initList(Context context, String[] strateg) {
		// Builds exactly four rows, so strateg needs at least four entries.
		mData = new ArrayList<Map<String, Object>>();
		mRow = new HashMap<String, Object>();
		mRow.put("line", strateg[0]);
		mData.add(mRow);
		mRow = new HashMap<String, Object>();
		mRow.put("line", strateg[1]);
		mData.add(mRow);
		mRow = new HashMap<String, Object>();
		mRow.put("line", strateg[2]);
		mData.add(mRow);
		mRow = new HashMap<String, Object>();
		mRow.put("line", strateg[3]);
		mData.add(mRow);
	}

	/**
	 * 车或公交适配器
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * true selects mCheck/mImage, false selects mBusCheck/mBusImage.
		 */
		boolean select = true;

		public MyAdapter(boolean select) {
			this.select = select;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int id) {
			return 0;
		}

		public View getView(final int position, View vi,
				final ViewGroup GroupView) {
			// Reuses a recycled row's holder from its tag; a new row is inflated without a parent,
			// so the list supplies no layout params for its root.
			if (vi == null) {
				mHolder = new ViewHolder();
				vi = LayoutInflater.from(getContext()).inflate(
						R.layout.route_itemlayout, null);
				mHolder.routeText = (TextView) vi
						.findViewById(R.id.routeitem_text);
				mHolder.routeImage = (ImageView) vi
						.findViewById(R.id.routeitem_image);
				vi.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) vi.getTag();
			}
			// A checked row gets navi_start text and otherwise navi_black; its icon comes from the
			// image array, which a tap keeps matched to the check array.
			if (select) {
				if (mCheck[position]) {
					mHolder.routeText.setTextColor(getResources().getColor(
							R.color.navi_start));
				} else {
					mHolder.routeText.setTextColor(getResources().getColor(
							R.color.navi_black));
				}
				mHolder.routeImage.setImageResource(mImage[position]);
			} else {
				if (mBusCheck[position]) {
					mHolder.routeText.setTextColor(getResources().getColor(
							R.color.navi_start));
				} else {
					mHolder.routeText.setTextColor(getResources().getColor(
							R.color.navi_black));
				}
				mHolder.routeImage.setImageResource(mBusImage[position]);
			}
			mHolder.routeText.setText(mData.get(position).get("line")
					.toString());

			// A new listener on each bind captures this row's position, so a recycled view reports
			// the row it now shows.
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// 汽车
					if (select) {
						// Finds the first checked row, falling back to 0 when none is checked.
						int index = 0;
						for (int i = 0; i < mCheck.length; i++) {
							if (mCheck[i]) {
								index = i;
								break;
							}
						}
						final ViewHolder viewHolder = (ViewHolder) v.getTag();
						// Tapping an already checked row changes nothing, so a row cannot be
						// unchecked. E.g. with row 1 checked and row 3 tapped, row 1 is cleared,
						// row 3 is set and the list is redrawn.
						if (!mCheck[position]) {
							// 取消选中 (first, so that with none checked the tapped row stays checked)
							mCheck[index] = false;
							mImage[index] = R.drawable.unselected_five;
							// 被选中
							mCheck[position] = true;
							mImage[position] = R.drawable.selected_five;
							notifyDataSetChanged();
						}
					} else {
						// 公交
						int index = 0;
						for (int i = 0; i < mBusCheck.length; i++) {
							if (mBusCheck[i]) {
								index = i;
								break;
							}
						}
						final ViewHolder viewHolder = (ViewHolder) v.getTag();
						if (!mBusCheck[position]) {
							// 取消选中 (first, so that with none checked the tapped row stays checked)
							mBusCheck[index] = false;
							mBusImage[index] = R.drawable.unselected_five;
							// 被选中
							mBusCheck[position] = true;
							mBusImage[position] = R.drawable.selected_five;
							notifyDataSetChanged();
						}
					}
					// The report follows mCarorBus, not this adapter's select flag, and it is sent
					// even when the tap changed nothing.
					switch (mCarorBus) {
					case CAR_ROUTE:
						int carStrategy = -1;
						if (mCheck[0]) {
							carStrategy = 0;
							// mCurrentStrategy is recorded only on the car path; bus taps leave it
							// unchanged.
							mCurrentStrategy = 0;
						} else if (mCheck[1]) {
							carStrategy = 1;
							mCurrentStrategy = 1;
						} else if (mCheck[2]) {
							carStrategy = 2;
							mCurrentStrategy = 2;
						} else if (mCheck[3]) {
							carStrategy = 3;
							mCurrentStrategy = 3;
						}
						mOnCarStrategyChangeListener
								.onCarStrategyChange(carStrategy);
						break;
					case BUS_ROUTE:
						int busStrategy = -1;
						if (mBusCheck[0]) {
							busStrategy = 99;
						} else if (mBusCheck[1]) {
							busStrategy = 3;
						} else if (mBusCheck[2]) {
							busStrategy = 2;
						} else if (mBusCheck[3]) {
							busStrategy = 10;
						}
						mOnBusStrategyChangeListener
								.onBusStrategyChange(busStrategy);
						break;
					}
				}
			});
			return vi;
		}
	}

	class ViewHolder {
		TextView routeText;
		ImageView routeImage;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Remembers the stop before the drag, so the release can tell whether the mode really
		// changed.
		mSeekBarIndex = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Snaps to a stop: below 35 is car, 35 to 69 is bus, 70 and above is walk. E.g. starting
		// at 0 and releasing at 60 switches to bus and notifies; starting at 0 and releasing at 20
		// snaps back to car silently.
		int index = seekBar.getProgress();
		if (index < 35) {
			if (mSeekBarIndex != 0) {
				switchLine(CAR_ROUTE, true);
			} else {
				switchLine(CAR_ROUTE, false);
			}
		} else if (35 <= index && index < 70) {
			if (mSeekBarIndex != 50) {
				switchLine(BUS_ROUTE, true);
			} else {
				switchLine(BUS_ROUTE, false);
			}
		} else if (index >= 70) {
			if (mSeekBarIndex != 100) {
				switchLine(WALK_ROUTE, true);
			} else {
				switchLine(WALK_ROUTE, false);
			}
		}
	}

	public void setSeekBarProgress(int index) {
		// Sets the mode from code without calling onRoute, then stores the index as mCurrentStyle
		// for later onRoute calls. A mode change made by dragging leaves mCurrentStyle as it was.
		switch (index) {
		case 0:
			switchLine(CAR_ROUTE, false);
			setCurrentStyle(0);
			break;
		case 1:
			switchLine(BUS_ROUTE, false);
			setCurrentStyle(1);
			break;
		case 2:
			switchLine(WALK_ROUTE, false);
			setCurrentStyle(2);
			break;
		}
	}

	/**
	 * onRoute receives the three mode labels, the seek bar, the new mode and mCurrentStyle;
	 * onShowStrategy receives the flag from before the tap and the panel view.
	 */
	public interface OnRouteSelectedListener {
		void onShowStrategy(boolean b, View v);

		void onRoute(TextView tv1, TextView tv2, TextView tv3, SeekBar seekBar,
				int type, int index);

		void onBack(ImageView v);
	}

	public interface OnCarStrategyChangeListener {
		void onCarStrategyChange(int strategy);
	}

	public interface OnBusStrategyChangeListener {
		void onBusStrategyChange(int strategy);
	}

	public void setCurrentStyle(int currentStyle) {
		this.mCurrentStyle = currentStyle;
	}

	/**
	 * Scans every row, so the last checked index wins, and returns 0 when none is checked;
	 * onItemClick instead reports -1 in that case.
	 */
	public int getCurrentCarStrategy() {
		int index = 0;
		for (int i = 0; i < mCheck.length; i++) {
			if (mCheck[i]) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Returns the row index (0 to 3), not the code sent to onBusStrategyChange; e.g. a stored
	 * BusLineType of 3 gives 1.
	 */
	public int getCurrentBusStrategy() {
		int index = 0;
		for (int i = 0; i < mBusCheck.length; i++) {
			if (mBusCheck[i]) {
				index = i;
			}
		}
		return index;
	}
}
