/*
 * Turns a POI array and optional bus lines into list rows: a bus row first when mIsShowBus is set,
 * then one card per POI, then a footer row whenever there is at least one POI. getItemViewType,
 * onBindViewHolder and getSelectedIndex all map a position to a POI index by subtracting the bus
 * row. The selected POI index is shared between switchItem, which sets it and redraws, and
 * binding, which marks the matching card. Card buttons report the tapped POI index, along with the
 * whole array, to the POI listener.
 */
package com.bridevex.birdmap.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.HorizontalInfiniteRecycleView;
import com.bridevex.birdmap.widget.LoadMoreRecyclerView;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;

/**
 * Vertical list of a search result under the map: an optional row of the bus lines found (while
 * the list is full screen on the first page), one card a POI (the cards of the map's POI strip),
 * and, when all results fit on one page, a row with their number. One POI is selected: tapping a
 * card selects it and reports it, and switchItem selects one from outside.
 */
public class ScrollRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BUS = 1;
    private static final int TYPE_POI = 2;
    private static final int TYPE_TOTAL = 3;

    private final Context mContext;
    /**
     * Never null, because every setter turns null into an empty array, so the length tests below
     * need no null check.
     */
    private POI[] mPois;
    private final Bus[] mBus;
    private final PoiResultBean mPoiResultBean;
    private final PoiInMapAdapter.OnPoiInMapItemInteractionListener mPoiListener;
    private PoiItemAdapter.OnBusInterActListenner mBusListener;
    private HorizontalInfiniteRecycleView.OnItemSwitchListener mItemSwitchListener;
    private boolean mIsShowBus;
    private boolean mRuntimeParkOrder;
    /**
     * -1 means nothing is selected yet; getSelectedPOIPos reports it as 0.
     */
    private int mSelectedPOIPos = -1;
    private int mTotalPage;

    public ScrollRecyclerViewAdapter(Context context, POI[] pois, Bus[] bus, PoiResultBean poiResultBean,
                                     PoiInMapAdapter.OnPoiInMapItemInteractionListener poiListener,
                                     PoiItemAdapter.OnBusInterActListenner busListener) {
        mContext = context;
        mPois = pois == null ? new POI[0] : pois;
        mBus = bus;
        mPoiResultBean = poiResultBean;
        mPoiListener = poiListener;
        mBusListener = busListener;
        // The bus row shows from the start whenever there are buses.
        mIsShowBus = isBusEnable();
    }

    public void setItemSwitchListener(HorizontalInfiniteRecycleView.OnItemSwitchListener listener) {
        mItemSwitchListener = listener;
    }

    public void setBusInterActListenner(PoiItemAdapter.OnBusInterActListenner listener) {
        mBusListener = listener;
    }

    public void setRuntimeParkOrder(boolean order) {
        mRuntimeParkOrder = order;
        // Rebinds every card with the new order flag, which is passed to each card's
        // invalidatePoiInformation.
        notifyDataSetChanged();
    }

    /**
     * New POI data (e.g. real-time parking figures) for the same rows.
     */
    public void notifyRuntimePark(POI[] pois) {
        mPois = pois == null ? new POI[0] : pois;
        notifyDataSetChanged();
    }

    public POI[] getPOIs() {
        return mPois;
    }

    /**
     * Replaces the rows (e.g. with the next page appended); the caller refreshes the list.
     */
    public void setmPois(POI[] pois) {
        // Unlike notifyRuntimePark, this does not refresh the list.
        mPois = pois == null ? new POI[0] : pois;
    }

    public void setPageNum(int curPage, int totalPage) {
        mTotalPage = totalPage;
    }

    public int getPOICount() {
        return mPois.length;
    }

    public boolean isBusEnable() {
        return mBus != null && mBus.length > 0;
    }

    public boolean isOnlyBus() {
        return isBusEnable() && mPois.length == 0;
    }

    public void setIsShowBus(boolean show) {
        // Showing the bus row is refused when there are no buses, and nothing is refreshed when
        // the value does not change.
        boolean newShow = show && isBusEnable();
        if (newShow != mIsShowBus) {
            mIsShowBus = newShow;
            notifyDataSetChanged();
        }
    }

    /**
     * The count row shows when every result is on this one page.
     */
    public boolean isShowTotalNum() {
        // Takes the larger of the result bean's page count (0 when the bean is absent) and the
        // count from setPageNum. Example: a bean reporting 3 pages hides the count even if
        // setPageNum gave 1.
        int total = mPoiResultBean == null ? 0 : mPoiResultBean.getTotalPage();
        return mPois.length > 0 && Math.max(total, mTotalPage) <= 1;
    }

    public int getSelectedPOIPos() {
        return mSelectedPOIPos < 0 ? 0 : mSelectedPOIPos;
    }

    /**
     * The list position of the selected POI.
     */
    public int getSelectedIndex() {
        // Shifted by one when the bus row is on top, so POI 2 is at position 3.
        return getSelectedPOIPos() + (mIsShowBus ? 1 : 0);
    }

    public void switchItem(int poiPos) {
        // Out-of-range indexes are ignored, and with an empty array every index is out of range.
        if (poiPos < 0 || poiPos >= mPois.length) {
            return;
        }
        mSelectedPOIPos = poiPos;
        notifyDataSetChanged();
        if (mItemSwitchListener != null) {
            // No view is passed, only the POI index.
            mItemSwitchListener.OnItemSwitched(null, poiPos);
        }
    }

    @Override
    public int getItemCount() {
        // the list (LoadMoreRecyclerView) takes the last row for its footer: the total, or more pages to load
        return (mIsShowBus ? 1 : 0) + mPois.length + (mPois.length > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsShowBus && position == 0) {
            return TYPE_BUS;
        }
        // Example with the bus row and 3 POIs: 5 rows in all, with position 0 the bus row,
        // positions 1 to 3 POIs 0 to 2, and position 4 the footer.
        return position - (mIsShowBus ? 1 : 0) < mPois.length ? TYPE_POI : TYPE_TOTAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_POI) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item_inmap_layout, parent, false);
            return new PoiInMapAdapter.PoiVieweHolder(itemView);
        }
        if (viewType == TYPE_TOTAL) {
            // The footer view comes from the list widget; its count text (id total_num) is set
            // only when isShowTotalNum is true.
            return new RecyclerView.ViewHolder(new LoadMoreRecyclerView.FooterView(parent.getContext())) {
            };
        }
        // The bus row is a plain TextView as wide as the list, with 12 dp padding on every side.
        TextView text = new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_BUS) {
            // Builds one line per bus name; this is reached only when mIsShowBus is set, which the
            // constructor and setIsShowBus allow only with a non-empty bus array.
            String[] names = new String[mBus.length];
            for (int i = 0; i < mBus.length; i++) {
                names[i] = mBus[i].name;
            }
            ((TextView) holder.itemView).setText(TextUtils.join("\n", names));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBusListener != null) {
                        // A tap on the row hands over the whole bus array with index 0.
                        mBusListener.onPoibus(mBus, 0);
                    }
                }
            });
            return;
        }
        if (type == TYPE_TOTAL) {
            // When there are more pages, the footer is left as the list widget built it.
            if (!isShowTotalNum())
                return;
            // Prefers the bean's total result count; when the bean is missing or reports 0, the
            // number of POIs shown is used instead.
            int total = mPoiResultBean != null && mPoiResultBean.getPoiTotalSize() > 0 ? mPoiResultBean.getPoiTotalSize() : mPois.length;
            ((TextView) holder.itemView.findViewById(R.id.total_num)).setText(mContext.getString(R.string.poi_result_total_num, total));
            return;
        }
        // final so that the click listeners below keep this card's POI index; rows are recycled,
        // so each bind installs new listeners.
        final int poiPos = position - (mIsShowBus ? 1 : 0);
        PoiInMapAdapter.PoiVieweHolder poiHolder = (PoiInMapAdapter.PoiVieweHolder) holder;
        POI poi = mPois[poiPos];
        poiHolder.setName(poiPos, poi.getmName());
        poiHolder.invalidatePoiInformation(holder.itemView.getContext(), poi, mRuntimeParkOrder);
        // Sets or clears the selected state on every bind, since a recycled card may have shown
        // the selected POI before.
        holder.itemView.setSelected(poiPos == mSelectedPOIPos);
        holder.itemView.findViewById(R.id.poi_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects first (redraw and switch listener), then reports the click.
                switchItem(poiPos);
                if (mPoiListener != null) {
                    mPoiListener.onPoiClicked(poiPos, mPois);
                }
            }
        });
        poiHolder.poinavigetionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiListener != null) {
                    mPoiListener.onLines(poiPos, mPois);
                }
            }
        });
        poiHolder.nearbyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiListener != null) {
                    mPoiListener.onNearby(poiPos, mPois);
                }
            }
        });
        poiHolder.bindPoiImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiListener != null) {
                    mPoiListener.onPoiImage(poiPos, mPois);
                }
            }
        });
        // as PoiInMapAdapter: each button only when the place has it
        if (poi.mViewPot.getIs51Guide().equals("1") || poi.mViewPot.getIsTouchChina().equals("1")) {
            poiHolder.ennableViewGuide(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiListener != null) {
                        mPoiListener.onPoiViewGuide(poiPos, mPois);
                    }
                }
            });
        } else {
            // Each optional button is disabled in its else branch so that a recycled card does not
            // keep a button from an earlier POI.
            poiHolder.disableViewGuide();
        }
        // Road video shows for any availability value except "0".
        if (!poi.getRoadVideo().getRoadVideoAvail().equals("0")) {
            poiHolder.ennableRoadVedio(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiListener != null) {
                        mPoiListener.onPoiRoadVedio(poiPos, mPois);
                    }
                }
            });
        } else {
            poiHolder.disableRoadVedio();
        }
        // The punc button appears only for POIs of type "punc".
        if (poi.getmType().equals("punc")) {
            poiHolder.ennablePunc(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiListener != null) {
                        mPoiListener.onPunc(poiPos, mPois);
                    }
                }
            });
        } else {
            poiHolder.disablePunc();
        }
    }
}
