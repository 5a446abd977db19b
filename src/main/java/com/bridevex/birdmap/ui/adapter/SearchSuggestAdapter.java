/*
 * Shows search suggestions as swipeable list rows, each with a highlighted match, a joined address
 * line, a type icon, an optional distance from the last GPS fix and an optional navigation icon.
 * notifySuggestChange replaces the whole list, and every data change reports the new row count to
 * an optional IAdapterNotifier. getView reuses rows through a holder kept in the view tag and
 * rebinds every field on each call. The delete button and the navigation icon hand their row's
 * data to the delete and navigation listeners the caller registers.
 */
package com.bridevex.birdmap.ui.adapter;

import android.location.Location;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.CollectSlidingDelete;
import com.bridevex.birdmap.ui.bean.SuggestBean;
import com.bridevex.birdmap.ui.interfaces.IAdapterNotifier;
import com.bridevex.birdmap.ui.util.SuggestBeanUtil;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.POI;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestAdapter extends BaseAdapter {
    /**
     * Backing rows, read by getCount, getItem and the click handlers; notifySuggestChange refills
     * it and a delete click shrinks it.
     */
    List<SuggestBean> suggestList = new ArrayList<SuggestBean>();
    IAdapterNotifier mAdapterNotifier = null;

    /**
     * 更新提示资源列表
     */
    public void notifySuggestChange(SuggestBean[] suggests) {
        // Cleared first so the list mirrors exactly the given array; an empty array leaves zero
        // rows and reports a count of 0.
        suggestList.clear();
        for (SuggestBean sug : suggests) {
                suggestList.add(sug);
        }
        // Goes through the override below so the notifier also hears the new count.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers refresh first, then the notifier gets the count that is current after the
        // change.
        super.notifyDataSetChanged();
        if (mAdapterNotifier != null) {
            mAdapterNotifier.notifyCountChanged(getCount());
        }
    }

    @Override
    public int getCount() {
        return suggestList.size();
    }

    @Override
    public SuggestBean getItem(int position) {
        return suggestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a row when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder = null;
        // A null convertView means a fresh row: inflate it and attach its holder through the tag.
        // A recycled row already carries a holder from this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listitem_city_his, parent, false);
            holder = new SearchHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }

        SuggestBean suggest = getItem(position);
        // Only the last row shows the long divider and the others show the short one. With 3 rows,
        // positions 0 and 1 get the short line and position 2 the long line.
        if (position == getCount() - 1) {
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
        } else {
            holder.longLine.setVisibility(View.GONE);
            holder.shortLine.setVisibility(View.VISIBLE);
        }
        // The row layout's root must be a CollectSlidingDelete or this cast throws. The slide
        // position is reset on every bind because the view may have been showing another row
        // before.
        CollectSlidingDelete item= (CollectSlidingDelete)convertView;
        item.resetPosition();
        holder.invalidateSuggestBean(suggest);
        // Only history and history_poi rows can be slid to reach the delete button; every other
        // word type has sliding turned off.
        if (suggest.getWordType() == SuggestBean.WORD_TYPE.history ||
                suggest.getWordType() == SuggestBean.WORD_TYPE.history_poi) {
            item.setIsScroll(true);
        } else {
            item.setIsScroll(false);
        }
        // A new listener is set on each bind and captures this bind's position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delete listener the click does nothing and the row stays. With one,
                // the listener gets the position and bean before the row is removed.
                if(mOnDelteListener != null){
                    mOnDelteListener.onDelete(position,suggestList.get(position));
                    if(position < suggestList.size()) {
                        suggestList.remove(position);
                        // Refreshes the rows and reports the smaller count to the notifier.
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // Navigation icon setup reads mNaviImageVisible at bind time.
        holder.setOnNaviListener(suggest);
        return convertView;
    }

    /**
     * Read only when a row is bound, so changing it affects rows on their next getView; the setter
     * itself does not refresh the list.
     */
    private boolean mNaviImageVisible = false;

    /**
     * 是否显示右侧小汽车
     *
     * @param visible
     */
    public void setNaviImageVisible(boolean visible) {
        mNaviImageVisible = visible;
    }

    public IAdapterNotifier getAdapterNotifier() {
        return mAdapterNotifier;
    }

    public void setAdapterNotifier(IAdapterNotifier adapterNotifier) {
        this.mAdapterNotifier = adapterNotifier;
    }

    /**
     * Non-static so it can read the adapter's mNaviImageVisible and mLoadNaviListener. One
     * instance lives in each row's tag.
     */
    public class SearchHistoryViewHolder {
        public TextView txtHistory;
        private ImageView imgTitle;
        private TextView addressinfo;
        private Button delete;
        private View loadnavi_img;
        private TextView longLine;
        private TextView shortLine;
        private SuggestBean suggestBean;
        private final TextView distatnce;

        private final int TEXT_BLUE;

        private SearchHistoryViewHolder(View view) {
            txtHistory = (TextView) view.findViewById(R.id.text);

            imgTitle = (ImageView) view.findViewById(R.id.img_view);
            addressinfo = (TextView) view.findViewById(R.id.total_addressinfo);
            delete = (Button) view.findViewById(R.id.btnDelete);
            loadnavi_img = view.findViewById(R.id.loadnavi_view);
            shortLine = (TextView) view.findViewById(R.id.short_brivder);
            longLine = (TextView) view.findViewById(R.id.long_brivder);
            distatnce = (TextView) view.findViewById(R.id.distatnce);
            // Highlight colour, resolved once when the holder is created.
            TEXT_BLUE = view.getContext().getResources().getColor(R.color.common_sky_blue);
        }

        /**
         * Stores the bean, then fills text, address, icon and distance. Each setter overwrites
         * what a recycled row showed before.
         */
        private void invalidateSuggestBean(SuggestBean suggestBean){
            setDataSet(suggestBean);
            setWord(suggestBean);
            setAddress(suggestBean);
            setImageTitle(SuggestBeanUtil.getSuggestBeanTitleImage(suggestBean));
            setDistance(suggestBean);
        }

        public TextView getTextView() {
            return txtHistory;
        }

        public void setWord(SuggestBean bean) {

            SpannableString word = new SpannableString(bean.getWord());
            //高亮显示匹配的文字
            if(bean.getMatchIndex() >= 0 && bean.getMatchLength() > 0) {
                word.setSpan(new ForegroundColorSpan(TEXT_BLUE), bean.getMatchIndex(),
                        bean.getMatchIndex() + bean.getMatchLength(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtHistory.setText(word);
        }

        public void setOnNaviListener(final SuggestBean bean) {
            // When the flag is off the icon is always hidden. When it is on, the icon shows only
            // for a bean with a non-null POI id whose type is webpoi or history_poi.
            if (mNaviImageVisible) {
                String poiid = null;
                loadnavi_img.setVisibility(View.VISIBLE);
                poiid = bean.getPoiID();

                if (poiid != null && (bean.getWordType().equals(SuggestBean.WORD_TYPE.webpoi)
                        || bean.getWordType().equals(SuggestBean.WORD_TYPE.history_poi))) {
                    loadnavi_img.setVisibility(View.VISIBLE);
                } else {
                    loadnavi_img.setVisibility(View.GONE);
                }
                loadnavi_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The POI is built from the bean at click time and is passed on only if a
                        // navigation listener is registered.
                        POI point = new POI();
                        point.mName = bean.getWord();
                        point.setAmapTypeCode(bean.getPoiType());
                        point.setPoint(bean.getLocationPt());
                        point.mCityCode = bean.getCityCode();
                        point.mCityName = bean.getCityName();
                        point.mProvincename = bean.getProvinceName();
                        if (mLoadNaviListener != null) {
                            mLoadNaviListener.loadToNavi(point);
                        }
                    }
                });
            } else {
                loadnavi_img.setVisibility(View.GONE);
            }
        }

        /**
         * Joins the non-empty province, city, district (from getCountryName) and address, with two
         * spaces after each of the first three. Example: province "A", city "B" and the others
         * empty give "A  B  ".
         */
        public void setAddress(SuggestBean bean) {
            String provice = bean.getProvinceName();
            String city = bean.getCityName();
            String district = bean.getCountryName();
            String bdname = bean.getAddress();
            String address = "";
            if (provice != null && !provice.equals("")) {
                address += provice + "  ";
            }
            if (city != null && !city.equals("")) {
                address += city + "  ";
            }
            if (district != null && !district.equals("")) {
                address += district + "  ";
            }
            if (bdname != null && !bdname.equals("")) {
                address += bdname;
            }

            addressinfo.setText(address);

            // The line is hidden only when all four parts are null or empty.
            if (address == null || address.equals("")) {
                addressinfo.setVisibility(View.GONE);
            } else {
                addressinfo.setVisibility(View.VISIBLE);
            }
        }

        public void setImageTitle(int imgId) {
            imgTitle.setImageResource(imgId);
        }

        public void setDataSet(SuggestBean bean) {
            suggestBean = bean;
        }

        public SuggestBean getDataSet() {
            return suggestBean;
        }

        public void setDistance(SuggestBean bean) {
            // Hidden first so a recycled row never keeps an old distance. It shows only when the
            // bean's location has non-zero latitude and longitude and GPS has a last fix.
            distatnce.setVisibility(View.GONE);
            LatLng point = bean.getLocation();
            if(point != null && point.latitude != 0 && point.longitude != 0) {
                Location location = GpsController.instance().getLastLocation();
                if(location != null) {
                    LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                    // The straight-line distance is cut to whole meters. The first two strings
                    // switchStrFromMeter returns are joined for display.
                    int distance = (int) MapUtils.calculateLineDistance(center,
                            new LatLng(point.latitude, point.longitude));
                    String[] result = NaviUtilTools.switchStrFromMeter(distance);
                    distatnce.setText(result[0] + result[1]);
                    distatnce.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private OnSuggestBeanLoadNaviListener mLoadNaviListener;

    public interface OnSuggestBeanLoadNaviListener {
        void loadToNavi(POI poi);
    }

    public void setOnSuggestBeanLoadNaviListener(OnSuggestBeanLoadNaviListener listener) {
        mLoadNaviListener = listener;
    }


    private OnDeleteListener mOnDelteListener;

    public interface OnDeleteListener {
        void onDelete(int position,SuggestBean bean);
    }

    public void setOnDelteListener(OnDeleteListener listener) {
        mOnDelteListener = listener;
    }
}
