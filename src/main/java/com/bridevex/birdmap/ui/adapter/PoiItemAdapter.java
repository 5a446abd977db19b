/*
 * Fills an Android list with bus lines first, then stations, then points of interest, plus
 * optional "more" rows that ask a listener to load further lines or stations. Callers push data
 * through notifyPoisDataChanged and notifyBusDataChanged, which trim the input and set the two
 * "more" flags. getCount, getItemViewType and getView each work out row positions from the same
 * arrays and flags, so any change to one must be matched in the others. getView inflates a fresh
 * view per row, binds it through PoiItemViewHolder or MoreHolder, and wires clicks to the two
 * listener interfaces. Both listeners, the distance label and the parking display mode are set on
 * the adapter and read when rows are bound.
 */
package com.bridevex.birdmap.ui.adapter;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.utils.ArrayUtils;
import com.bridevex.birdmap.ui.IndicatorRatingBar;
import com.bridevex.birdmap.ui.PoiAppreciationView;
import com.bridevex.birdmap.widget.SingleRowFlowLayout;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.Distance;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.MapUtil;

import java.util.Arrays;

public class PoiItemAdapter extends BaseAdapter {
	private final static String LOG_TAG = "PoiItemAdapter" ;;
	/**
	 * Backs POI positions; when stations arrive together with POIs it holds the one kept station
	 * followed by the POIs, so mPois[0] is that station.
	 */
	private POI[] mPois = null;
	/**
	 * One station when POIs are also present, or the whole station array when only stations were
	 * given.
	 */
	private POI[] mStations = null;
	private boolean mRuntimeParkOrder = false;
	/**
	 * Holds at most two buses; notifyBusDataChanged trims longer input and sets mIsShowMoreBus.
	 */
	private Bus[] mBusArr = null;
	private OnPoiListItemInteractListenner mPoiItemInteractListenner = null;
	private OnBusInterActListenner mBusInterActListenner;
	/**
	 * Label shown beside each POI distance.
	 */
	private String mDisDesc = "";
	/**
	 * True when buses were trimmed, which adds a more-lines row right after them.
	 */
	private boolean mIsShowMoreBus;
	/**
	 * True when stations were trimmed while POIs exist, which adds a more-stations row after the
	 * kept station.
	 */
	private boolean mIsShowMoreStation;

	/**
	 * A null array leaves mPois null, so the adapter starts with no POI rows.
	 */
	public PoiItemAdapter(POI[] result) {
		super();
		if (result != null)
			mPois = result;
	}

	/**
	 * Without POIs the count is buses plus stations and no more rows; with POIs it is mPois (kept
	 * station included) plus buses plus one per set flag. For example 2 buses with the more-lines
	 * flag, 1 kept station with the more-stations flag and 2 POIs give 3 + 2 + 1 + 1 = 7.
	 */
	@Override
	public int getCount() {
		return !isPOIEnable() ? getBusLength() + getStationLength() : (mPois.length + (isBusEnable() ? getBusLength() : 0)) + (mIsShowMoreBus ? 1 : 0) + (mIsShowMoreStation ? 1
				: 0);
	}

	/**
	 * Takes an index into the data arrays, not a list position; getView converts positions first.
	 * Stations are read directly only when there are no POIs, because otherwise they already sit
	 * at the front of mPois.
	 */
	@Override
	public POI getItem(int position) {
		return (!isPOIEnable() && isStationEnable() ? mStations[position] : mPois[position]);
	}

	public int getPOILength() {
		return ((mPois != null) ? mPois.length : 0);
	}

	public int getBusLength() {
		return ((mBusArr != null) ? mBusArr.length : 0);
	}

	public int getStationLength() {
		return ((mStations != null) ? mStations.length : 0);
	}

	private final int TYPE_NORMAL = 0;
	private final int TYPE_MORE_LINE = 1;
	private final int TYPE_MORE_STATION = 2;

	@Override
	public int getItemViewType(int position) {
		// Both "more" rows share TYPE_MORE_LINE, and getView tells them apart by position. The
		// more-lines row sits right after the buses. The more-stations row sits at
		// busLength + stationLength without a more-lines row, else at busLength + stationLength + 1. For
		// example, 2 buses and 1 station put it at position 4.
		if (isPOIEnable()) {
			if ((isBusEnable() && position == getBusLength() && mIsShowMoreBus)) {
				return TYPE_MORE_LINE;
			} else
				if ((isStationEnable() && position == (mIsShowMoreBus ? getBusLength() + getStationLength() + 1 : getBusLength() + getStationLength()) && mIsShowMoreStation)) {
				return TYPE_MORE_LINE;
			} else {
				return TYPE_NORMAL;
			}
		} else {
			return TYPE_NORMAL;
		}
	}

	/**
	 * These checks treat null and empty arrays alike, as the length getters above return 0 for
	 * both.
	 */
	private boolean isStationEnable() {
		return (mStations != null && mStations.length != 0);
	}

	private boolean isBusEnable() {
		return (mBusArr != null && mBusArr.length != 0);
	}

	private boolean isPOIEnable() {
		return (mPois != null && mPois.length != 0);
	}

	/**
	 * Each row is handled in two passes: the view type first picks which layout to inflate and
	 * which holder to attach, then the same type picks how to bind it.
	 */
	@Override
	public View getView(final int position, View itemView, ViewGroup parent) {
		final int curViewType = getItemViewType(position);
		PoiItemViewHolder holder = null;
		MoreHolder moreHolder = null;

		// 每次都重新创建条目视图，不复用传入的 itemView
		switch (curViewType) {
		case TYPE_NORMAL:
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poilist_item, null);
			holder = new PoiItemViewHolder(itemView);
			itemView.setTag(holder);
			break;
		// A more row gets the compact more layout while buses or stations exist, otherwise the
		// regular item layout.
		case TYPE_MORE_LINE:
			if (isBusEnable() || isStationEnable()) {
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_result_more_item, null);
				moreHolder = new MoreHolder(itemView);
				itemView.setTag(moreHolder);
			} else {
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poilist_item, null);
				holder = new PoiItemViewHolder(itemView);
				itemView.setTag(holder);
			}

			break;
		default:
			break;
		}
		switch (curViewType) {
		case TYPE_MORE_LINE:
			// The more-lines row sits exactly at the bus count, e.g. position 2 after two buses;
			// its click asks the bus listener for further lines.
			if (isBusEnable() && position == getBusLength()) {
				moreHolder.loadMore.setText("更多线路");
				moreHolder.loadMoreBusListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener field is read at click time, so it must be set before the
						// row is tapped.
						mBusInterActListenner.onLoadMoreBus();

					}
				});
				break;
			}
			// Uses the same position formula as getItemViewType; the click asks for further
			// stations.
			if (isStationEnable() && position == (mIsShowMoreBus ? getBusLength() + getStationLength() + 1 : getBusLength() + getStationLength())) {
				moreHolder.loadMore.setText("更多站点");
				moreHolder.loadMoreStationListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mBusInterActListenner.onLoadMoreStation();
					}
				});
				break;
			}
		case TYPE_NORMAL:
			final int busListLength = getBusLength();
			// Buses take the first positions, so a position below the bus count indexes mBusArr
			// directly.
			if (isBusEnable() && position < busListLength) {
				holder.invalidateBus(mBusArr, position, mBusInterActListenner);
			} else {
				// Turns the list position into a data index by removing the bus rows and any more
				// rows before it. With stations and POIs, say 2 buses, a more-lines row, the kept
				// station and a more-stations row, position 5 gives 5 - 2 - 1 = 2, which is at
				// least 1 + 1, so one more is removed and index 1 is the first POI. Without
				// stations only the more-lines row is removed; with stations but no POIs nothing
				// more is.
				int poiInex = (isStationEnable() && isPOIEnable() ? position - busListLength - (mIsShowMoreBus ? 1 : 0) - (mIsShowMoreStation ? ((position - busListLength - (mIsShowMoreBus ? 1 : 0)) >= 1 + getStationLength() ? 1 : 0)
						: 0)
						: position - busListLength - (isStationEnable() ? 0 : (mIsShowMoreBus ? 1 : 0)));

				final POI curPoi = getItem(poiInex);
				// isStationEnable() tells the holder that the leading indices are stations that
				// need an icon instead of a number.
				holder.invalidateInfoMationByPOI(curPoi, poiInex, mDisDesc, mRuntimeParkOrder, isStationEnable());
				// These click handlers capture curPoi and the computed data index, not the list
				// position, and do nothing while no POI listener is set.
				holder.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPoiItemInteractListenner != null) {
							mPoiItemInteractListenner.onPoiClicked(curPoi, poiInex);
						}
					}
				});

				holder.setPoiItemLineListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPoiItemInteractListenner != null) {
							// The POI name is passed as the third argument.
							mPoiItemInteractListenner.onLineCliced(curPoi, poiInex, curPoi.getmName());
						}

					}
				});

				holder.setCellTelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPoiItemInteractListenner != null) {
							mPoiItemInteractListenner.onPoiPhone(curPoi, poiInex);
						}
					}
				});

			}
			break;
		default:
			break;
		}
		return itemView;
	}

	/**
	 * One holder per inflated item; it carries both a bus block and a POI block and each bind
	 * shows one of them and hides the other.
	 */
	public class PoiItemViewHolder extends RecyclerView.ViewHolder {
		// bust name layout
		public TextView mBusName;
		public TextView mBusDesti;
		public TextView mBusRuntimeTip;
		public View mDotSep = null;
		/**
		 * Bottom margin in pixels for the last bus row, read lazily from resources; -1 means not
		 * yet read.
		 */
		public int mBusMgTop = -1;
		private View mBusNameContainer;
		private SingleRowFlowLayout mBusNameLayout;
		// poi name layout
		private ImageView mStationImg;
		private TextView mPoiName;
		private TextView mPoiIndex;
		private TextView mPoiAddress;
		private TextView mPoiDistance;
		private TextView mPoiDistanceDesc;
		private TextView mPoiDistanceNum;
		private LinearLayout mPoiDistanceLayout;
		private TextView mCarwashInfo;
		private ImageView mCompassView;
		private PoiAppreciationView mAppreciationView;
		private View mAppreLayout;
		private View mAppreWrapper;
		private IndicatorRatingBar mRecomRtBr;
		private LinearLayout mPoiRouteplanning;
		private LinearLayout mPoiMakecall;
		/**
		 * Pivot for the compass rotation, half of the arrow drawable's size.
		 */
		private float mDirectionMatricX = 0.0f;
		private float mDirectionMatricY = 0.0f;
		private View itemView;
		private View mRuntimeInfo;
		private TextView mRuntimeNum;

		View mBusContainer = null;
		View mPoiContainer = null;

		/**
		 * Keeps its own reference to the item view and looks up all child views once.
		 */
		public PoiItemViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			initViewHolder();
		}

		private void initViewHolder() {
			View itemView = this.itemView;

			mBusContainer = itemView.findViewById(R.id.layout_bus);
			mBusName = (TextView) itemView.findViewById(R.id.txt_busname);
			mBusDesti = (TextView) itemView.findViewById(R.id.txt_busdesti);
			mBusRuntimeTip = (TextView) itemView.findViewById(R.id.busRuntimeTip);
			mDotSep = itemView.findViewById(R.id.dot_sep);

			mPoiContainer = itemView.findViewById(R.id.poi_wrapper);
			mPoiName = (TextView) itemView.findViewById(R.id.txt_poi_name);
			mPoiIndex = (TextView) itemView.findViewById(R.id.txt_poi_index);
			mPoiAddress = (TextView) itemView.findViewById(R.id.txt_poi_address);
			mCarwashInfo = (TextView) itemView.findViewById(R.id.txt_poi_xicheinfo);
			mPoiDistance = (TextView) itemView.findViewById(R.id.txt_distance);
			mPoiDistanceDesc = (TextView) itemView.findViewById(R.id.txt_distance_desc);
			mPoiDistanceNum = (TextView) itemView.findViewById(R.id.txt_distance_num);
			mCompassView = (ImageView) itemView.findViewById(R.id.img_direction);
			mAppreWrapper = itemView.findViewById(R.id.wrapper_appre);

			mRecomRtBr = (IndicatorRatingBar) itemView.findViewById(R.id.rtbr_poi);
			mPoiDistanceLayout = (LinearLayout) itemView.findViewById(R.id.poipistanceLayout);
			mPoiRouteplanning = (LinearLayout) itemView.findViewById(R.id.poi_routeplanning);
			mPoiMakecall = (LinearLayout) itemView.findViewById(R.id.poi_makecall);
			mAppreciationView = (PoiAppreciationView) itemView.findViewById(R.id.poi_appre);

			mRuntimeInfo = itemView.findViewById(R.id.runtime_park_info);
			mRuntimeNum = (TextView) itemView.findViewById(R.id.runtime_park_num);

			// station view
			mStationImg = (ImageView) itemView.findViewById(R.id.img_station);

			mBusNameContainer = itemView.findViewById(R.id.busname_cotainer);
			mBusNameLayout = (SingleRowFlowLayout) itemView.findViewById(R.id.busname_layout);
			mAppreLayout = itemView.findViewById(R.id.layout_appre);

			// The intrinsic size is halved in integer math before widening to float, so a 25 pixel
			// wide arrow gives a pivot of 12.
			if (mDirectionMatricX == 0.0f) {
				mDirectionMatricX = mCompassView.getDrawable().getIntrinsicWidth() / 2;
			}
			if (mDirectionMatricY == 0.0f) {
				mDirectionMatricY = mCompassView.getDrawable().getIntrinsicHeight() / 2;
			}
		}

		private void setBusName(CharSequence name) {
			mBusName.setText(name);
		}

		private void setBusDesti(CharSequence desc) {
			mBusDesti.setText(desc);
		}

		/**
		 * Shows the bus block and fills the name and a "left —— right" destination from the parsed
		 * bus name, then sets the separator dot and bottom margin from the bus's place in the
		 * array and the next bus's name.
		 */
		public void invalidateBus(Bus[] busArr, final int index, OnBusInterActListenner listenner) {
			mBusContainer.setVisibility(View.VISIBLE);
			mPoiContainer.setVisibility(View.GONE);

			Bus curBus = busArr[index];
			StringUtils.BusNameBean curBusNameBean = StringUtils.parseBusName(curBus.name);

			setBusName(curBusNameBean.mainName);
			setBusDesti(curBusNameBean.leftPart + " —— " + curBusNameBean.rightPart);

			if (curBus.isSupportRuntime()) {
				mBusRuntimeTip.setVisibility(View.VISIBLE);
			} else {
				mBusRuntimeTip.setVisibility(View.GONE);
			}

			// The last bus gets no dot and a bottom margin of poi_list_padding, separating buses
			// from the rows below; other buses start with no margin and a visible dot.
			if (busArr.length == (index + 1)) {
				mDotSep.setVisibility(View.GONE);
				if (mBusMgTop == -1) {
					Resources resources = itemView.getContext().getResources();
					mBusMgTop = (int) resources.getDimension(R.dimen.poi_list_padding);
				}
				((RelativeLayout.LayoutParams) mBusContainer.getLayoutParams()).setMargins(0, 0, 0, mBusMgTop);
			} else {
				mDotSep.setVisibility(View.VISIBLE);
				((RelativeLayout.LayoutParams) mBusContainer.getLayoutParams()).setMargins(0, 0, 0, 0);
			}

			// 下一个公交路线与当前公交路线名字不同时，加大间距并隐藏分割点
			if (index < (busArr.length - 1)) {
				// Only the trimmed main names are compared, so buses sharing a main name keep the
				// dot and zero margin set above.
				StringUtils.BusNameBean nextBusNameBean = StringUtils.parseBusName(busArr[index + 1].name);
				if (!curBusNameBean.mainName.trim().equals(nextBusNameBean.mainName.trim())) {
					Resources resources = itemView.getContext().getResources();
					((RelativeLayout.LayoutParams) mBusContainer.getLayoutParams()).setMargins(0, 0, 0, (int) resources
							.getDimension(R.dimen.poi_list_item_paddingup));
					mDotSep.setVisibility(View.GONE);
				}
			}

			// The listener receives the whole array and this index.
			mBusContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listenner.onPoibus(busArr, index);
				}
			});
		}

		/**
		 * @param disDesc
		 *            设置相对距离 如：我家|||已设置，HI等
		 */
		public void invalidateInfoMationByPOI(POI poi, int poiIndex, String disDesc, boolean runtimeParkOrder, boolean isHavaBus) {
			// Shows the POI block in place of the bus block. With stations present, indices below
			// the station count are stations and get an icon, while later ones are numbered from 1
			// after subtracting the station count.
			mBusContainer.setVisibility(View.GONE);
			mPoiContainer.setVisibility(View.VISIBLE);

			setName(poi.getmName());
			// 设置公交站点特有的属性
			if (isHavaBus) {
				if (poiIndex < getStationLength()) {// 当前poi是公站点
					mPoiIndex.setVisibility(View.GONE);
					mStationImg.setVisibility(View.VISIBLE);
					// Type codes 30, 10 and 2 to 5 select the subway icon and any other number the
					// bus icon; a type that is not an integer makes parseInt throw
					// NumberFormatException.
					int curType = Integer.parseInt(poi.getmType());
					switch (curType) {
					case 30:
					case 10:
						mStationImg.setImageResource(R.drawable.subway_station);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						mStationImg.setImageResource(R.drawable.subway_station);
						break;
					default:
						mStationImg.setImageResource(R.drawable.bus_station);
						break;
					}
				} else {
					// 普通poi
					mPoiIndex.setVisibility(View.VISIBLE);
					mStationImg.setVisibility(View.GONE);
					// For example poiIndex 1 with one station is shown as "1. ".
					setIndex(poiIndex - getStationLength());

				}
			} else {
				// 普通poi
				mPoiIndex.setVisibility(View.VISIBLE);
				mStationImg.setVisibility(View.GONE);
				setIndex(poiIndex);
			}
			// City, admin area and address are joined without separators; a result that trims to
			// empty hides the address line.
			setAddress(((poi.getmCityName() + poi.getmAdminname() + poi.getmAddr()).trim()));
			setRecommendation(poi.mrecommendation);

			// Reads the rating bar's visibility, so it has to run after setRecommendation.
			invalidateWrapperLayout();
			setCarwashInfo(poi.getAttendInfo());

			// the distance between current and poi
			int distance = poi.getDistance();
			// A distance of -100 hides the distance, its label and the compass.
			if (distance == -100) {
				mPoiDistanceLayout.setVisibility(View.GONE);
				mPoiDistanceDesc.setVisibility(View.GONE);
				mCompassView.setVisibility(View.GONE);
			} else {
				mPoiDistanceLayout.setVisibility(View.VISIBLE);
				// The helper splits the distance into a number and a unit, shown in two separate
				// views.
				Distance calDistance = MapUtil.getColorLengDescEng(distance);
				mPoiDistance.setText(calDistance.getmNUM());
				mPoiDistanceNum.setText(calDistance.getmUNIT());

				// the desc of distance ex: HI |||已设置
				mPoiDistanceDesc.setVisibility(View.VISIBLE);
				mPoiDistanceDesc.setText(disDesc);

				// the compass image view and its direction
				if (poi.degree == 720.0f) {
					mCompassView.setVisibility(View.GONE);
				} else {
					Matrix directionMatrix = new Matrix();
					directionMatrix.postRotate(90 - poi.degree, mDirectionMatricX, mDirectionMatricY);
					mCompassView.setImageMatrix(directionMatrix);
					mCompassView.setVisibility(View.VISIBLE);
				}
			}

			// the appreciation of poi
			mAppreciationView.invalidataAppreciation(poi);

			// the runtmie parking
			if (poi.hasRuntimePark() && poi.getRuntimeParkLeftCount() > 0 && poi.getRuntimeParkTotal() > 0) {
				mRuntimeInfo.setVisibility(View.VISIBLE);
				if (runtimeParkOrder) {
					mRuntimeNum.setText(poi.getRuntimeParkLeftCount() + "/" + poi.getRuntimeParkTotal());
				} else {
					mRuntimeNum.setText("*");
				}

			} else {
				mRuntimeInfo.setVisibility(View.GONE);
			}

			// bus name container
			if (!TextUtils.isEmpty(poi.getBusNames())) {
				toggleViewVisible(mBusNameContainer, true);
				toggleViewVisible(mAppreLayout, false);

				String[] busNames = poi.getBusNames().trim().split(",");
				mBusNameLayout.setTextContent(busNames);
			} else {
				toggleViewVisible(mBusNameContainer, false);
				toggleViewVisible(mAppreLayout, true);
			}
		}

		public void setTextViewText(TextView tv, String text) {
			tv.setText(text);
		}

		public void toggleViewVisible(View view, boolean isShow) {
			view.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}

		public void setName(String name) {
			setTextViewText(mPoiName, name);
		}

		/**
		 * ex: the item index of sort 1. 2. 3. ...
		 */
		public void setIndex(int index) {
			setTextViewText(mPoiIndex, (index + 1) + ". ");
		}

		public void setAddress(String address) {
			if (address == null || address.trim().length() == 0) {
				toggleViewVisible(mPoiAddress, false);
			} else {
				toggleViewVisible(mPoiAddress, true);
				setTextViewText(mPoiAddress, address);
			}
		}

		/**
		 * Ratings outside (0, 5] hide the bar. The fractional part is snapped to 0, 0.33, 0.5 or
		 * 0.66, so 4.2 becomes 4.33 and 3.7 becomes 3.66.
		 */
		public void setRecommendation(float count) {
			if (count > 0 && count <= 5f) {
				toggleViewVisible(mRecomRtBr, true);
				float remain = count % 1;
				count = (int) count + (remain == 0f ? 0f : (remain <= 0.3f ? 0.33f : (remain <= 0.6f ? 0.5f : 0.66f)));
				mRecomRtBr.setRating(count);
			} else {
				toggleViewVisible(mRecomRtBr, false);
			}
		}

		/**
		 * The wrapper stays visible while either of its two children is visible.
		 */
		public void invalidateWrapperLayout() {
			if (mAppreciationView.getVisibility() == View.VISIBLE || mRecomRtBr.getVisibility() == View.VISIBLE) {
				mAppreWrapper.setVisibility(View.VISIBLE);
			} else {
				mAppreWrapper.setVisibility(View.GONE);
			}
		}

		public void setCarwashInfo(String carwashInfo) {

			if (StringUtils.isEmptyOrSpaces(carwashInfo, true)) {
				mCarwashInfo.setVisibility(View.GONE);
			} else {
				mCarwashInfo.setVisibility(View.VISIBLE);
				mCarwashInfo.setText(carwashInfo);
			}
		}

		public void setPoiItemLineListener(OnClickListener listener) {
			mPoiRouteplanning.setOnClickListener(listener);
		}

		public void setCellTelListener(OnClickListener listener) {
			mPoiMakecall.setOnClickListener(listener);

		}

	}

	public OnPoiListItemInteractListenner getPoiItemInteractListenner() {
		return mPoiItemInteractListenner;
	}

	/**
	 * Callbacks for taps on a POI row, its route button and its call button; the position argument
	 * is the data index from getView, not the list position.
	 */
	public interface OnPoiListItemInteractListenner {
		public void onPoiClicked(POI curPoi, int position);

		public void onLineCliced(POI curPoi, int position, String address);

		public void onPoiPhone(POI curPoi, int position);
	}

	/**
	 * Callbacks for a bus row tap and for the two more rows.
	 */
	public interface OnBusInterActListenner {
		public void onPoibus(Bus[] busList, int index);

		public void onLoadMoreBus();

		public void onLoadMoreStation();
	}

	public void setPoiItemInteractListenner(OnPoiListItemInteractListenner poiItemInteractListenner) {
		this.mPoiItemInteractListenner = poiItemInteractListenner;
	}

	/**
	 * The more-stations flag is reset first. With POIs, only the first station is kept and placed
	 * in front of them, and the flag is set if there were more. With only stations, all of them
	 * are kept and mPois is cleared. With neither, both arrays are cleared. Each case calls
	 * notifyDataSetChanged.
	 */
	public void notifyPoisDataChanged(POI[] pois, POI[] stations) {
		mIsShowMoreStation = false;
		if (pois != null) {// if list != null
			if (stations != null && stations.length > 0) {
				//截取1个站点交由显示
				if (stations.length > 1) {
					mStations = Arrays.copyOf(stations, 1);
					mIsShowMoreStation = true;
				} else {
					// stations.length == 1
					mIsShowMoreStation = false;
					mStations = stations;
				}
				// The kept station goes before the POIs, so station indices come first; e.g. 3
				// stations and 2 POIs give one entry in mStations, three in mPois and a set
				// more-stations flag.
				mPois = ArrayUtils.concat(mStations, pois);
			} else {// stations == null or empty
				mPois = pois;
				// Clearing mStations stops an earlier station from being counted against the new
				// POIs.
				mStations = null;
			}
			notifyDataSetChanged();
		} else {// the pois == null
				// 如果只有公交站点且数量大于0
			if (stations != null && stations.length > 0) {
				mStations = stations;
				mPois = null;
				notifyDataSetChanged();
			} else {// 当做一般的处理
				mPois = null;
				mStations = null;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps at most the first two buses, so five buses become two plus a more-lines row; null
	 * clears the buses and the flag. The list is refreshed in every case.
	 */
	public void notifyBusDataChanged(Bus[] busArr) {
		if (busArr == null) {
			mBusArr = busArr;
			mIsShowMoreBus = false;
		} else {
			if (busArr.length > 2) {
				mBusArr = Arrays.copyOf(busArr, 2);
				mIsShowMoreBus = true;
			} else {
				mBusArr = busArr;
				mIsShowMoreBus = false;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Switches the parking display between counts and "*" and rebinds all rows.
	 */
	public void notifyRuntimeeParkerOrderChanged(boolean runtimeParkOrder) {
		mRuntimeParkOrder = runtimeParkOrder;
		notifyDataSetChanged();
	}

	/**
	 * The id is the position, so ids change whenever the data is reloaded.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItemViewType yields only 0 and 1, and BaseAdapter needs every type to be below this
	 * count.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public OnBusInterActListenner getBusInterActListenner() {
		return mBusInterActListenner;
	}

	public void setBusInterActListenner(OnBusInterActListenner busInterActListenner) {
		this.mBusInterActListenner = busInterActListenner;
	}

	/**
	 * Holds the single "more" label; both setters replace the same click listener, so only the
	 * last one set takes effect.
	 */
	public class MoreHolder extends RecyclerView.ViewHolder {
		private TextView loadMore;

		public MoreHolder(View itemView) {
			super(itemView);
			loadMore = (TextView) itemView.findViewById(R.id.load_more);
		}

		public void loadMoreStationListener(OnClickListener onClickListener) {
			loadMore.setOnClickListener(onClickListener);
		}

		public void loadMoreBusListener(OnClickListener onClickListener) {
			loadMore.setOnClickListener(onClickListener);
		}
	}

	public String getDisDesc() {
		return mDisDesc;
	}

	/**
	 * Not followed by notifyDataSetChanged, so rows already shown keep the old label until they
	 * are bound again.
	 */
	public void setDisDesc(String mDisDesc) {
		this.mDisDesc = mDisDesc;
	}
}
