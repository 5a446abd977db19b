/*
 * Backs a list of search results with three kinds of rows: bus lines from mBusArr first, then POI
 * rows in which station POIs lead the ordinary ones, and optional rows that ask for more lines or
 * more stations. Callers push data through notifyPoisDataChanged, notifyBusDataChanged and
 * notifyRuntimeeParkerOrderChanged, and each of these ends with notifyDataSetChanged so the list
 * calls getCount, getItemViewType and getView again. getView turns a list position into either a
 * bus index or a POI index and hands that data to PoiItemViewHolder, whose single layout holds
 * both a bus block and a POI block. Taps are passed on to the two listener interfaces the caller
 * registers, and setDisDesc supplies the distance text shown on every POI row.
 */
package com.bridevex.birdmap.ui.adapter;

import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

public class BusItemAdapter extends BaseAdapter {

    private static final String LOG_TAG = "PoiItemAdapter";

    /**
     * Rows shown as POIs; when notifyPoisDataChanged receives stations, this holds the kept
     * stations joined with the POIs, and the row code treats its first getStationLength() entries
     * as stations.
     */
    private POI[] mPois = null;
    /**
     * At most two stations are kept here when ordinary POIs are also present; null when none were
     * given.
     */
    private POI[] mStations = null;

    /**
     * Passed to every POI row to choose between showing the free/total parking count or a
     * placeholder.
     */
    private boolean mRuntimeParkOrder = false;
    /**
     * Bus lines shown at the top of the list, before every POI row.
     */
    private Bus[] mBusArr = null;
    /**
     * When set, one extra row after the buses asks for more lines, and the position arithmetic in
     * this class adds one for it; notifyBusDataChanged resets it to false.
     */
    private boolean mIsShowMoreBus;
    /**
     * Set by notifyPoisDataChanged when more than two stations were given and only two were kept,
     * which adds a row after the stations.
     */
    private boolean mIsShowMoreStation;

    private OnPoiListItemInteractListenner mPoiItemInteractListenner = null;
    private OnBusInterActListenner mBusInterActListenner;

    /**
     * Distance description passed unchanged to every POI row; empty until setDisDesc is called.
     */
    private String mDisDesc = "";

    /**
     * A null array leaves mPois null, so the list starts empty apart from any buses added later.
     */
    public BusItemAdapter(POI[] pois) {
        if (pois != null) {
            mPois = pois;
        }
    }

    @Override
    public int getCount() {
        // Without POIs only buses and stations are counted, and no "more" rows.
        if (!isPOIEnable()) {
            return getBusLength() + getStationLength();
        }
        // mPois already includes the stations, so they are not added again. Example: 4 buses, 3
        // stations and 5 POIs leave mStations with 2 entries, mPois with 7 and mIsShowMoreStation
        // set, so the count is 7 + 4 + 0 + 1 = 12.
        return mPois.length + (isBusEnable() ? getBusLength() : 0) + (mIsShowMoreBus ? 1 : 0) + (mIsShowMoreStation ? 1 : 0);
    }

    @Override
    public POI getItem(int position) {
        // Reads from mStations only when there are no POIs; otherwise the index is into mPois,
        // which getView computes after removing the bus and "more" rows.
        if (!isPOIEnable() && isStationEnable()) {
            return mStations[position];
        }
        return mPois[position];
    }

    public int getPOILength() {
        return mPois != null ? mPois.length : 0;
    }

    public int getBusLength() {
        return mBusArr != null ? mBusArr.length : 0;
    }

    public int getStationLength() {
        return mStations != null ? mStations.length : 0;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns.
        return 2;
    }

    /**
     * BaseAdapter expects every view type to lie between zero and getViewTypeCount() minus one;
     * getItemViewType returns only TYPE_NORMAL and TYPE_MORE_LINE, and a "more stations" row also
     * uses TYPE_MORE_LINE.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_MORE_LINE = 1;
    private final int TYPE_MORE_STATION = 2;

    @Override
    public int getItemViewType(int position) {
        if (isPOIEnable()) {
            // The "more lines" row sits right after the buses, at position getBusLength().
            if (isBusEnable() && position == getBusLength() && mIsShowMoreBus) {
                return TYPE_MORE_LINE;
            } else if (isStationEnable() && position == (mIsShowMoreBus ? getBusLength() + getStationLength() + 1 : getBusLength() + getStationLength()) && mIsShowMoreStation) {
                return TYPE_MORE_LINE;
            }
        }
        return TYPE_NORMAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PoiItemViewHolder holder = null;
        MoreHolder moreHolder = null;
        int type = getItemViewType(position);

        // In both branches below a fresh row is inflated and tagged with a new holder, so the
        // holder used later always matches the type just computed.
        if (convertView == null) {
            switch (type) {
                case TYPE_NORMAL:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poilist_item, null);
                    convertView.setTag(holder = new PoiItemViewHolder(convertView));
                    break;
                case TYPE_MORE_LINE:
                    // A "more" row is built only when there are buses or stations; otherwise a
                    // normal POI row is inflated.
                    if (isBusEnable() || isStationEnable()) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_result_more_item, null);
                        convertView.setTag(moreHolder = new MoreHolder(convertView));
                    } else {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poilist_item, null);
                        convertView.setTag(holder = new PoiItemViewHolder(convertView));
                    }
                    break;
            }
        } else {
            switch (type) {
                case TYPE_NORMAL:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poilist_item, null);
                    convertView.setTag(holder = new PoiItemViewHolder(convertView));
                    break;
                case TYPE_MORE_LINE:
                    if (isBusEnable() || isStationEnable()) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_result_more_item, null);
                        convertView.setTag(moreHolder = new MoreHolder(convertView));
                    } else {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poilist_item, null);
                        convertView.setTag(holder = new PoiItemViewHolder(convertView));
                    }
                    break;
            }
        }

        switch (type) {
            case TYPE_MORE_LINE:
                // The same position tests as in getItemViewType decide which label and which
                // callback the "more" row gets.
                if (isBusEnable() && position == getBusLength()) {
                    moreHolder.loadMore.setText("更多线路");
                    moreHolder.loadMoreBusListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Calls the bus listener without a null check, unlike the POI click
                            // handlers below.
                            mBusInterActListenner.onLoadMoreBus();
                        }
                    });
                    break;
                }
                if (isStationEnable() && position == (mIsShowMoreBus ? getBusLength() + getStationLength() + 1 : getBusLength() + getStationLength())) {
                    moreHolder.loadMore.setText("更多站点");
                    moreHolder.loadMoreStationListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mBusInterActListenner.onLoadMoreStation();
                        }
                    });
                    break;
                }
            // A "more" row that matches neither test above falls through into this branch.
            case TYPE_NORMAL:
                int busLength = getBusLength();
                // Positions below the bus count are bus rows, and the position is used directly as
                // the bus index.
                if (isBusEnable() && position < busLength) {
                    holder.invalidateBus(mBusArr, position, mBusInterActListenner);
                } else {
                    // Removes the bus rows, then any "more" rows lying before this position.
                    // Example with 4 buses, 2 stations, a "more stations" row and no "more lines"
                    // row: positions 4 and 5 give indexes 0 and 1, position 6 is the "more" row,
                    // and position 7 gives 3, which is reduced to 2, the first ordinary POI.
                    int poiIndex = position - busLength;

                    if (isStationEnable() && isPOIEnable()) {
                        if (mIsShowMoreBus) poiIndex -= 1;
                        // The "more stations" row follows the last station, so indexes past it
                        // shift down by one.
                        if (poiIndex >= getStationLength() + 1 && mIsShowMoreStation) poiIndex -= 1;
                    } else {
                        if (!isStationEnable() && mIsShowMoreBus) poiIndex -= 1;
                    }

                    final POI curPoi = getItem(poiIndex);
                    // poiIndex is reassigned above and so cannot be captured by the anonymous
                    // listeners; this final copy is captured instead.
                    final int poiInex = poiIndex;

                    // Passing isStationEnable() lets the holder give the first getStationLength()
                    // indexes a station icon and number the rest from one.
                    holder.invalidateInfoMationByPOI(curPoi, poiIndex, mDisDesc, mRuntimeParkOrder, isStationEnable());

                    // Each listener captures this row's POI and its index in the POI data, not the
                    // list position.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null) {
                                mPoiItemInteractListenner.onPoiClicked(curPoi, poiInex);
                            }
                        }
                    });

                    holder.setPoiItemLineListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null) {

                                mPoiItemInteractListenner.onLineCliced(curPoi, poiInex, curPoi.getmName());
                            }
                        }
                    });

                    holder.setCellTelListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mPoiItemInteractListenner != null) {
                                mPoiItemInteractListenner.onPoiPhone(curPoi, poiInex);
                            }
                        }
                    });

                }
                break;
        }
        return convertView;
    }


    private boolean isStationEnable() {
        // Empty and null arrays are treated alike, here and in the two checks below.
        return mStations != null && mStations.length != 0;
    }

    private boolean isBusEnable() {
        return mBusArr != null && mBusArr.length != 0;
    }

    private boolean isPOIEnable() {
        return mPois != null && mPois.length != 0;
    }

    public void notifyPoisDataChanged(POI[] pois, POI[] stations) {
        // Cleared first so that only this call decides whether a "more stations" row shows.
        mIsShowMoreStation = false;
        if (pois != null) {
            if (stations != null && stations.length > 0) {
                // More than two stations are cut to the first two and a "more stations" row is
                // added; two or fewer are kept whole.
                if (stations.length > 2) {
                    mStations = Arrays.copyOf(stations, 2);
                    mIsShowMoreStation = true;
                } else {
                    mIsShowMoreStation = false;
                    mStations = stations;
                }
                // ArrayUtils.concat joins the kept stations with the POIs, so a single array feeds
                // every POI row.
                mPois = ArrayUtils.concat(mStations, pois);
            } else {
                mPois = pois;
                mStations = null;
            }
            notifyDataSetChanged();
        } else {
            if (stations != null && stations.length > 0) {
                // With stations but no POIs, both fields share one array, all stations are kept
                // and no "more stations" row is added.
                mPois = mStations = stations;
                notifyDataSetChanged();
            } else {
                mPois = null;
                mStations = null;
                notifyDataSetChanged();
            }
        }
    }

    public void notifyBusDataChanged(Bus[] bus) {
        // Replaces the buses and drops any "more lines" row before the list is redrawn.
        mBusArr = bus;
        mIsShowMoreBus = false;
        notifyDataSetChanged();
    }

    public void notifyRuntimeeParkerOrderChanged(boolean runtimeParkOrder) {
        // Redraws so visible POI rows switch between the count and the placeholder.
        mRuntimeParkOrder = runtimeParkOrder;
        notifyDataSetChanged();
    }

    /**
     * Receives taps on POI rows; the position passed is the index into the adapter's POI data, not
     * the list position.
     */
    public interface OnPoiListItemInteractListenner {
        void onPoiPhone(POI poi, int position);

        void onLineCliced(POI poi, int position, String name);

        void onPoiClicked(POI poi, int position);
    }


    public OnPoiListItemInteractListenner getPoiItemInteractListenner() {
        return mPoiItemInteractListenner;
    }

    public void setPoiItemInteractListenner(
            OnPoiListItemInteractListenner PoiItemInteractListenner) {
        mPoiItemInteractListenner = PoiItemInteractListenner;
    }

    /**
     * Holds the views of one inflated row, which contains both a bus block and a POI block;
     * invalidateBus and invalidateInfoMationByPOI each show one block and hide the other.
     */
    public class PoiItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Pivot for rotating the compass image, half of its drawable's intrinsic size.
         */
        private float mDirectionMatricX = 0;
        private float mDirectionMatricY = 0;

        private TextView mPoiName;
        private TextView mPoiIndex;
        private TextView mPoiAddress;
        private TextView mPoiDistance;
        private TextView mPoiDistanceDesc;
        private TextView mPoiDistanceNum;
        private TextView mPoiConsume;
        private LinearLayout mPoiDistanceLayout;
        private LinearLayout mPoiRouteplanning;
        private LinearLayout mPoiMakecall;
        private ImageView mCompassView;
        private ImageView mStationImg;
        private TextView mCarwashInfo;
        private IndicatorRatingBar mRecomRtBr;
        private View mAppreWrapper;
        private PoiAppreciationView mAppreciationView;
        private View mRuntimeInfo;
        private TextView mRuntimeNum;

        View mBusContainer = null;
        View mPoiContainer = null;
        public TextView mBusName;
        public TextView mBusDesti;
        public View mDotSep = null;
        /**
         * Bottom margin of the last bus row, read from resources on first use; -1 means not yet
         * read.
         */
        public int mBusMgTop = -1;
        public TextView mBusRuntimeTip;
        private View itemView;
        private View mBusNameContainer;
        private SingleRowFlowLayout mBusNameLayout;
        private View mAppreLayout;

        public PoiItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            initViewHolder();
        }


        private void initViewHolder() {
            // init bus node
            mBusContainer = itemView.findViewById(R.id.layout_bus);
            mBusName = (TextView) itemView.findViewById(R.id.txt_busname);
            mBusDesti = (TextView) itemView.findViewById(R.id.txt_busdesti);
            mBusRuntimeTip = (TextView) itemView.findViewById(R.id.busRuntimeTip);
            mDotSep = itemView.findViewById(R.id.dot_sep);

            // init poi node
            mPoiContainer = itemView.findViewById(R.id.poi_wrapper);
            mPoiName = (TextView) itemView.findViewById(R.id.txt_poi_name);
            mPoiIndex = (TextView) itemView.findViewById(R.id.txt_poi_index);
            mPoiAddress = (TextView) itemView.findViewById(R.id.txt_poi_address);
            mCarwashInfo = (TextView) itemView.findViewById(R.id.txt_poi_xicheinfo);
            mPoiDistance = (TextView) itemView.findViewById(R.id.txt_distance);
            mPoiDistanceDesc = (TextView) itemView.findViewById(R.id.txt_distance_desc);
            mPoiDistanceNum = (TextView) itemView.findViewById(R.id.txt_distance_num);
            mCompassView = (ImageView) itemView.findViewById(R.id.img_direction);
            mPoiConsume = (TextView) itemView.findViewById(R.id.txt_poi_consume);
            mAppreWrapper = itemView.findViewById(R.id.wrapper_appre);
            mRecomRtBr = (IndicatorRatingBar) itemView.findViewById(R.id.rtbr_poi);
            mPoiDistanceLayout = (LinearLayout) itemView.findViewById(R.id.poipistanceLayout);
            mPoiRouteplanning = (LinearLayout) itemView.findViewById(R.id.poi_routeplanning);
            mPoiMakecall = (LinearLayout) itemView.findViewById(R.id.poi_makecall);
            mAppreciationView = (PoiAppreciationView) itemView.findViewById(R.id.poi_appre);
            mRuntimeInfo = itemView.findViewById(R.id.runtime_park_info);
            mRuntimeNum = (TextView) itemView.findViewById(R.id.runtime_park_num);
            mStationImg = (ImageView) itemView.findViewById(R.id.img_station);
            mBusNameContainer = itemView.findViewById(R.id.busname_cotainer);
            mBusNameLayout = (SingleRowFlowLayout) itemView.findViewById(R.id.busname_layout);
            mAppreLayout = itemView.findViewById(R.id.layout_appre);

            // Zero means not yet computed. Integer division happens before the float conversion,
            // so a 48 by 48 drawable gives a pivot of 24, 24.
            if (mDirectionMatricX == 0) {
                mDirectionMatricX = (mCompassView.getDrawable().getIntrinsicWidth() / 2);
            }
            if (mDirectionMatricY == 0) {
                mDirectionMatricY = (mCompassView.getDrawable().getIntrinsicHeight() / 2);
            }
        }

        private void setBusName(CharSequence name) {
            mBusName.setText(name);
        }

        private void setBusDesti(CharSequence dest) {
            mBusDesti.setText(dest);
        }

        public void invalidateBus(final Bus[] busArr, final int index,
                                  final OnBusInterActListenner listenner) {
            mBusContainer.setVisibility(View.VISIBLE);
            mPoiContainer.setVisibility(View.GONE);
            Bus curBus = busArr[index];
            // parseBusName splits the bus name into a main name and two end parts, shown as the
            // line name and as "left —— right".
            StringUtils.BusNameBean mainBusNamePart = StringUtils.parseBusName(curBus.name);
            setBusName(mainBusNamePart.mainName);
            setBusDesti(mainBusNamePart.leftPart + " —— " + mainBusNamePart.rightPart);
            if (curBus.isSupportRuntime()) {
                mBusRuntimeTip.setVisibility(View.VISIBLE);
            } else {
                mBusRuntimeTip.setVisibility(View.GONE);
            }

            // The last bus hides its separator dot and gets the list padding below it, setting it
            // off from the POI rows that follow.
            if (busArr.length == index + 1) {
                mDotSep.setVisibility(View.GONE);


                RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) mBusContainer.getLayoutParams();
                if (mBusMgTop == -1) {
                    mBusMgTop = (int) itemView.getContext().getResources().getDimension(R.dimen.poi_list_padding);
                }
                pm.setMargins(0, 0, 0, mBusMgTop);
            } else {
                // Other buses get zero bottom margin and a visible separator, which the check
                // below may still override.
                mDotSep.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) mBusContainer.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
            // When the next bus has a different trimmed main name, a gap replaces the separator,
            // so buses sharing a main name stay grouped. Example: main names A, A, B give a
            // separator after the first row and a gap after the second.
            if (index < busArr.length - 1) {
                StringUtils.BusNameBean nextMainBusNamePart = StringUtils.parseBusName(busArr[index + 1].name);
                if (!mainBusNamePart.mainName.trim().equals(nextMainBusNamePart.mainName.trim())) {
                    ((RelativeLayout.LayoutParams) mBusContainer.getLayoutParams()).setMargins(0, 0, 0, (int) itemView.getContext().getResources().getDimension(R.dimen.poi_list_item_paddingup));
                    mDotSep.setVisibility(View.GONE);
                }
            }

            mBusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the whole array and the tapped index, so the listener can see the
                    // neighbouring buses too.
                    listenner.onPoibus(busArr, index);
                }
            });
        }

        public void invalidateInfoMationByPOI(POI pPoi, int index, String disDesc, boolean isRuntimeparkOrder, boolean showStationMarker) {
            mBusContainer.setVisibility(View.GONE);
            mPoiContainer.setVisibility(View.VISIBLE);

            setName(pPoi.getmName());

            if (showStationMarker) {
                // The index here is into mPois, where the stations come first.
                if (index < getStationLength()) {
                    mPoiIndex.setVisibility(View.GONE);
                    mStationImg.setVisibility(View.VISIBLE);
                    // Integer.parseInt throws NumberFormatException for a type that is not a plain
                    // integer. Types 2, 3, 4, 5, 10 and 30 get the subway icon, and any other
                    // number gets the bus icon.
                    int type = Integer.parseInt(pPoi.getmType());
                    switch (type) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 10:
                        case 30:
                            mStationImg.setImageResource(R.drawable.subway_station);
                            break;
                        default:
                            mStationImg.setImageResource(R.drawable.bus_station);
                            break;
                    }
                } else {
                    mPoiIndex.setVisibility(View.VISIBLE);
                    mStationImg.setVisibility(View.GONE);
                    // Ordinary POIs are numbered after removing the stations, so the first one
                    // shows "1. " even when two stations precede it.
                    setIndex(index - getStationLength());
                }
            } else {
                mPoiIndex.setVisibility(View.VISIBLE);
                mStationImg.setVisibility(View.GONE);
                setIndex(index);
            }

            // City, admin area and street address are joined without separators, and an all-blank
            // result hides the address view.
            String address = (pPoi.getmCityName() + pPoi.getmAdminname() + pPoi.getmAddr()).trim();
            setAddress(address);
            setRecommendation(pPoi.mrecommendation);
            setPriceAverage(pPoi.mPriceaverage);
            // Reads the rating bar's visibility that setRecommendation set just above, so it must
            // run after it.
            invalidateWrapperLayout();

            String carWashinfo = pPoi.getAttendInfo();
            setCarwashInfo(carWashinfo);

            int distance = pPoi.getDistance();
            // -100 marks an unknown distance
            if (distance == -100) {
                mPoiDistanceLayout.setVisibility(View.GONE);
                mPoiDistanceDesc.setVisibility(View.GONE);
                mCompassView.setVisibility(View.GONE);
            } else {
                mPoiDistanceLayout.setVisibility(View.VISIBLE);
                // MapUtil.getColorLengDescEng yields a Distance whose number and unit go to
                // separate text views.
                Distance mdistance = MapUtil.getColorLengDescEng(distance);
                mPoiDistance.setText(mdistance.getmNUM());
                mPoiDistanceNum.setText(mdistance.getmUNIT());
                mPoiDistanceDesc.setVisibility(View.VISIBLE);
                mPoiDistanceDesc.setText(disDesc);

                // 720 marks an unknown direction
                if (pPoi.degree == 720.0F) {
                    mCompassView.setVisibility(View.GONE);
                } else {
                    Matrix matrix = new Matrix();
                    // Rotates about the drawable's centre by 90 minus the POI's degree; a degree
                    // of 30 turns the arrow by 60.
                    matrix.postRotate(90 - pPoi.degree, mDirectionMatricX, mDirectionMatricY);
                    mCompassView.setImageMatrix(matrix);
                    mCompassView.setVisibility(View.VISIBLE);
                }
            }

            mAppreciationView.invalidataAppreciation(pPoi);
            // Parking info shows only when the POI has live parking with a positive total and at
            // least one free space.
            if (pPoi.hasRuntimePark() && pPoi.getRuntimeParkTotal() > 0 && pPoi.getRuntimeParkLeftCount() > 0) {
                mRuntimeInfo.setVisibility(View.VISIBLE);
                if (isRuntimeparkOrder) {
                    // Example: 3 free of 20 shows "3/20"; with the order flag off only "*" is
                    // shown.
                    mRuntimeNum.setText(pPoi.getRuntimeParkLeftCount() + "/" + pPoi.getRuntimeParkTotal());
                } else {
                    mRuntimeNum.setText("*");
                }
            } else {
                mRuntimeInfo.setVisibility(View.GONE);
            }

            // Bus names, when present, take the place of the appreciation layout.
            if (!TextUtils.isEmpty(pPoi.getBusNames())) {
                toggleViewVisible(mBusNameContainer, true);
                toggleViewVisible(mAppreLayout, false);

                // Example: "A,B " trims to "A,B" and splits into two names.
                String[] names = pPoi.getBusNames().trim().split(",");
                mBusNameLayout.setTextContent(names);
            } else {
                toggleViewVisible(mBusNameContainer, false);
                toggleViewVisible(mAppreLayout, true);
            }

        }

        public void setTextViewText(TextView view, String text) {
            view.setText(text);
        }

        public void toggleViewVisible(View view, boolean toggle) {
            view.setVisibility(toggle ? View.VISIBLE : View.GONE);
        }

        public void setName(String name) {
            setTextViewText(mPoiName, name);
        }

        public void setIndex(int index) {
            // The zero-based index is shown one-based with a trailing dot and space, so index 0
            // shows "1. ".
            setTextViewText(mPoiIndex, (index + 1) + ". ");
        }

        public void setAddress(String address) {
            if (null == address || address.trim().length() == 0) {
                toggleViewVisible(mPoiAddress, false);
            } else {
                toggleViewVisible(mPoiAddress, true);
                setTextViewText(mPoiAddress, address);
            }
        }

        public void setRecommendation(float rating) {
            // Only ratings in (0, 5] are shown; zero, negatives and values above 5 hide the bar.
            if (rating > 0 && rating <= 5.0f) {
                toggleViewVisible(mRecomRtBr, true);
                // The fraction is snapped to one of three steps: up to 0.3 becomes 0.33, up to 0.6
                // becomes 0.5, anything higher becomes 0.66, and whole numbers stay as they are.
                // Example: 3.8 becomes 3.66, 3.2 becomes 3.33 and 4.0 stays 4.
                float ratingPart = rating % 1;
                if (ratingPart != 0) {
                    if (ratingPart <= 0.3f) {
                        ratingPart = 0.33f;
                    } else if (ratingPart <= 0.6f) {
                        ratingPart = 0.5f;
                    } else {
                        ratingPart = 0.66f;
                    }
                }
                rating = (int) rating + ratingPart;
                mRecomRtBr.setRating(rating);
            } else {
                toggleViewVisible(mRecomRtBr, false);
            }
        }

        public void setPriceAverage(int consume) {
            // Zero and negative prices hide the view; a positive price is shown followed by a
            // fixed suffix.
            if (consume > 0) {
                mPoiConsume.setText(consume + "元起");
                toggleViewVisible(mPoiConsume, true);

            } else {
                toggleViewVisible(mPoiConsume, false);
            }
        }

        public void invalidateWrapperLayout() {
            // The wrapper shows when either of its two children is visible.
            if (mAppreciationView.getVisibility() == View.VISIBLE || mRecomRtBr.getVisibility() == View.VISIBLE) {
                mAppreWrapper.setVisibility(View.VISIBLE);
            } else {
                mAppreWrapper.setVisibility(View.GONE);
            }
        }

        public void setCarwashInfo(String carwashInfo) {
            // Hidden whenever StringUtils.isEmptyOrSpaces(carwashInfo, true) reports the text as empty.
            boolean isVsibleNull = StringUtils.isEmptyOrSpaces(carwashInfo, true);
            if (isVsibleNull) {
                mCarwashInfo.setVisibility(View.GONE);
            } else {
                mCarwashInfo.setVisibility(View.VISIBLE);
                mCarwashInfo.setText(carwashInfo);
            }
        }

        public void setPoiItemLineListener(View.OnClickListener onclick) {
            mPoiRouteplanning.setOnClickListener(onclick);
        }

        public void setCellTelListener(View.OnClickListener onclick) {
            mPoiMakecall.setOnClickListener(onclick);
        }
    }

    /**
     * Holds the single text view of a "more" row; both listener setters put the listener on that
     * same view, so only the last one set takes effect.
     */
    public class MoreHolder extends RecyclerView.ViewHolder {

        private TextView loadMore;

        public MoreHolder(View itemView) {
            super(itemView);
            loadMore = (TextView) itemView.findViewById(R.id.load_more);
        }

        public void loadMoreStationListener(View.OnClickListener onclick) {
            loadMore.setOnClickListener(onclick);
        }

        public void loadMoreBusListener(View.OnClickListener onclick) {
            loadMore.setOnClickListener(onclick);
        }

    }

    /**
     * Receives taps on bus rows and on the two kinds of "more" rows.
     */
    public interface OnBusInterActListenner {
        void onPoibus(Bus[] busArr, int selIndex);

        void onLoadMoreBus();

        void onLoadMoreStation();
    }

    public OnBusInterActListenner getBusInterActListenner() {
        return mBusInterActListenner;
    }

    public void setBusInterActListenner(
            OnBusInterActListenner BusInterActListenner) {
        mBusInterActListenner = BusInterActListenner;
    }

    public String getDisDesc() {
        return mDisDesc;
    }

    public void setDisDesc(String disDesc) {
        mDisDesc = disDesc;
    }
}
