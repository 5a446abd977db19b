/*
 * Feeds an expandable list of offline map packages, built from OfflineMapProvince groups and
 * OfflineMapCity entries, and turns each city's numeric download state into row text, icons and an
 * enabled or disabled download button. In the home mode the groups run as a title, the hot cities,
 * a second title, then the provinces. In the other mode one title is followed by the entries of
 * mOutCityList. getGroupType, getGroupCount and getGroup all answer from that same position
 * arithmetic, so the three lists and mInChina must agree while the list is shown. Clicks on a
 * download area call the OffLineOperateListener directly when getNetworkMainType reports WIFI, and
 * otherwise from the callback given to a confirmation dialog. After a data change,
 * notifyProvinceListDataChanged or notifyChanged makes the list redraw.
 */
package com.bridevex.minimap.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.util.SizeTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Group rows come in the three view types below, so the list recycles a hot-city, province or
 * title row only into a row of the same type.
 */
public class OfflineProvinceListAdapter extends BaseExpandableListAdapter {
    /**
     * Provinces of the home mode; the constructors keep the caller's list object itself, and
     * notifyProvinceListDataChanged refills that object in place.
     */
    List<OfflineMapProvince> mProvinceList = null;
    /**
     * Hot cities shown one per group row in the home mode, between the first and second titles;
     * group position p maps to index p - 1.
     */
    List<OfflineMapCity> mHotCityList = null;
    /**
     * Groups of the other mode, read only while mInChina is false; only the five-argument
     * constructor sets it.
     */
    List<OfflineMapProvince> mOutCityList = null;
    /**
     * View type codes returned by getGroupType; they must stay within 0 to getGroupTypeCount() - 1
     * for row recycling to work.
     */
    private final static int DOWNLOAD_PROVINCE_TYPE = 0;
    private final static int DOWNLOAD_CITY_TYPE = 1;
    private final static int DOWNLOADED_TITLE = 2;
    /**
     * Chooses which of the two group layouts every position method uses; notifyChanged switches
     * it.
     */
    private boolean mInChina = true;

    /**
     * Receives onDownCity(name, code) from the click handlers; the hot-city and multi-city
     * province handlers call it without checking, so it must be set before those rows can be
     * clicked.
     */
    private OffLineOperateListener mDownCityListener;

    /**
     * This constructor starts with no hot cities and leaves mOutCityList null while mInChina stays
     * true, and getGroupCount and getGroupType read mHotCityList in that mode.
     */
    public OfflineProvinceListAdapter(List<OfflineMapProvince> provinceList,
                                      OffLineOperateListener downcitylistener) {
        // The list is stored as given, not copied, so notifyProvinceListDataChanged later changes
        // the caller's list too.
        mProvinceList = provinceList;
        // An empty hot list gives H = 0, so in the home mode position 0 is the first title,
        // position 1 the second title, and provinces start at 2.
        mHotCityList = new ArrayList<OfflineMapCity>();
        mDownCityListener = downcitylistener;
    }

    public OfflineProvinceListAdapter(List<OfflineMapProvince> provinceList, List<OfflineMapCity> hotCityList,
                                      List<OfflineMapProvince> outCityList, boolean inChina, OffLineOperateListener downcitylistener) {
        // inChina picks the starting layout; each list must be non-null for the mode that reads
        // it, since the position methods call size() on it without checks.
        mProvinceList = provinceList;
        mHotCityList = hotCityList;
        mOutCityList = outCityList;
        mDownCityListener = downcitylistener;
        mInChina = inChina;
    }

    /**
     * Caches the views of one offline_grounp_item row; it is set as the row's tag on inflation so
     * a recycled row skips the findViewById lookups. Hot-city and province rows both use it.
     */
    public class GroupViewHolder {
        TextView textView;
        ImageView img_downArrow;
        TextView txt_size;
        TextView downCity;
        ImageView btndownCity;
        View downloadlayout;
    }

    /**
     * Same caching for an offline_child_item row, filled once per inflation in getChildView.
     */
    public class ChildViewHolder {
        TextView textView;
        ImageView imageV;
        TextView txt_size;
        TextView downCity;
        ImageView btndownCity;
        View downloadlayout;

    }

    // Codes: "0" downloading or unpacking, "1" downloaded, "2" paused, "3" waiting, "4" update available, "-1" other
    private List<String> checkProvinceDownloadingState(List<OfflineMapCity> cityInProvince) {
        // One code per city, in list order; an empty province gives an empty list. Engine states
        // map as 1 and 5 to "0", 6 to "1", 2 to "2", 3 to "3", 7 to "4", and anything else to
        // "-1".
        List<String> cityInProvinceState = new ArrayList<String>();
        for (int cityIndex = 0; cityIndex < cityInProvince.size(); cityIndex++) {

            int cityDowndState = cityInProvince.get(cityIndex).getState();
            switch (cityDowndState) {
                case 1:
                    cityInProvinceState.add("0");
                    continue;
                case 6:
                    cityInProvinceState.add("1");
                    continue;
                case 2:
                    cityInProvinceState.add("2");
                    continue;
                case 3:
                    cityInProvinceState.add("3");
                    continue;
                case 7:
                    cityInProvinceState.add("4");
                    continue;
                case 5:
                    cityInProvinceState.add("0");
                    continue;
                default:
                    cityInProvinceState.add("-1");
            }
        }
        return cityInProvinceState;
    }

    private void checkDownLoadingState(List<String> cityIn, int pauseCount, int waitingCount) {
    }

    /**
     * Empties and refills the list object held since construction, then redraws; mProvinceList
     * must be non-null.
     */
    public void notifyProvinceListDataChanged(List<OfflineMapProvince> provinceList) {
        mProvinceList.clear();
        mProvinceList.addAll(provinceList);
        notifyDataSetChanged();
    }

    /**
     * Switching to false requires a non-null mOutCityList, because getGroupCount and getGroup read
     * it on the redraw that follows.
     */
    public void notifyChanged(boolean inChina) {
        mInChina = inChina;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupTypeCount() {
        // One type per group type constant: province, hot city and title.
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Example with 3 hot cities and 30 provinces: positions 0 and 4 are titles, 1 to 3 are hot
        // cities, and 5 to 34 are provinces, which matches a group count of 35.
        if (mInChina) {
            //if isInChinaTab is true, 1st item is "热门城市", the title after the hot cities is "全国"
            if (groupPosition == 0 || groupPosition == mHotCityList.size() + 1 || groupPosition == mHotCityList.size() + mProvinceList.size()
                    + 2) {
                return DOWNLOADED_TITLE;
            } else if (groupPosition == 0 || groupPosition <= mHotCityList.size()) {
                return DOWNLOAD_CITY_TYPE;
            } else {
                return DOWNLOAD_PROVINCE_TYPE;
            }
        } else {
            //if isInChinaTab is false, 1st item is the "国外" title
            if (groupPosition == 0) {
                // Position 0 is the only title in this mode; as getGroup shows, every later
                // position p maps to mOutCityList at index p - 1.
                return DOWNLOADED_TITLE;
            } else {
                return DOWNLOAD_PROVINCE_TYPE;
            }
        }
    }

    @Override
    public int getGroupCount() {
        // One extra group per title: two in the home mode, one in the other. For example, no hot
        // cities and 34 provinces give 36, and 5 foreign entries give 6.
        if (mInChina) {
            return mProvinceList.size() + mHotCityList.size() + 2;
        } else {
            return mOutCityList.size() + 1;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Titles and hot-city rows have no province, so they get no children.
        if (getGroup(groupPosition) != null) {
            int childCount = getGroup(groupPosition).getCityList().size();
            // A province with zero or one city is drawn by getGroupView as one row standing for
            // that city, so it reports no children; with two or more cities every city becomes a
            // child.
            if (childCount <= 1) {
                return 0;
            } else {
                return childCount;
            }
        } else {
            return 0;
        }
    }

    @Override
    public OfflineMapProvince getGroup(int groupPosition) {
        if (mInChina) {
            // Province rows start after the hot cities and both titles; with 3 hot cities,
            // position 5 gives index 0.
            if (groupPosition >= mHotCityList.size() + 2 && groupPosition <= mHotCityList.size() + 2 + mProvinceList.size()) {
                return mProvinceList.get(groupPosition - mHotCityList.size() - 2);
            } else {
                return null;
            }
        } else {
            // Position 1 maps to index 0 of mOutCityList.
            if (groupPosition >= 1) {
                return mOutCityList.get(groupPosition - 1);
            } else {
                return null;
            }
        }

    }

    /**
     * Valid only for hot-city positions 1 to H, where position 1 gives index 0; getGroupView calls
     * it only for DOWNLOAD_CITY_TYPE rows.
     */
    public OfflineMapCity getCity(int groupPosition) {
        return mHotCityList.get(groupPosition - 1);
    }

    @Override
    public OfflineMapCity getChild(int groupPosition, int childPosition) {
        // Only reached for provinces with two or more cities, since getChildrenCount reports zero
        // for every other group.
        return getGroup(groupPosition).getCityList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so they shift whenever the lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's index inside its own province, so the same id appears under different
        // groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private int dp2px(int dp, Context context) {
        Resources resources = context.getResources();
        // Uses the display density and truncates the result; 20 dp at density 1.5 gives 30 px, and
        // 6 dp at density 1.75 gives 10.5, which is cut to 10.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        // The view type picks one of three branches; hot-city and province rows reuse convertView,
        // while title rows build a new view each time.
        int provinceType = getGroupType(groupPosition);
        switch (provinceType) {
            case DOWNLOAD_CITY_TYPE: {
                GroupViewHolder holder = null;
                // The city is looked up by position, so this branch relies on getGroupType having
                // placed groupPosition between 1 and H.
                final OfflineMapCity city = getCity(groupPosition);
                // Inflation and tagging happen once per row; a recycled row brings its holder back
                // through getTag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_grounp_item, parent, false);
                    holder = new GroupViewHolder();
                    holder.textView = (TextView) convertView.findViewById(R.id.category_group_item);
                    holder.img_downArrow = (ImageView) convertView.findViewById(R.id.group_item_icon);
                    holder.txt_size = (TextView) convertView.findViewById(R.id.group_item_size);
                    holder.downCity = (TextView) convertView.findViewById(R.id.group_item_down);
                    holder.btndownCity = (ImageView) convertView.findViewById(R.id.btn_group_item_down);
                    holder.downloadlayout = convertView.findViewById(R.id.layout_group_item_down);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                // Hot cities never expand, so their arrow is hidden.
                holder.img_downArrow.setVisibility(View.GONE);
                // A final copy so the click callbacks below can reach the holder.
                final GroupViewHolder holder2 = holder;
                if (city != null) {
                    holder2.txt_size.setText(SizeTransformer.convertSize(city.getSize()));
                    convertView.setBackgroundResource(R.drawable.listview_background_allwhite);
                    // A city named "全国概要图" is shown as "概要图"; every other name passes through
                    // unchanged.
                    String name = city.getName().equals("全国概要图") ? "概要图" : city.getName();
                    holder2.textView.setText(name);
                    holder2.downloadlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any result other than "WIFI" takes the dialog path, including "-"
                            // for no connection and every mobile type.
                            if(getNetworkMainType(parent.getContext()).equals("WIFI")) {
                                if (city.getState() != 6) { //current city does not download
                                    mDownCityListener.onDownCity(city.getName(), city.getCode());
                                }
                                // The row disables itself right after the click, whether or not a
                                // request went out; the next redraw sets it again from the city's
                                // state.
                                holder2.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                                holder2.btndownCity.setEnabled(false);
                                holder2.downloadlayout.setEnabled(false);
                            }else {
                                CustomSimpleDialog dialog =  CmccDialogBuilder.buildCommonDialog(parent.getContext(),
                                        R.string.alert_tip, R.string.wifi_downloading_city ,
                                        R.string.dialog_button_cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (city.getState() != 6) { //current city does not download
                                                    mDownCityListener.onDownCity(city.getName(), city.getCode());
                                                }
                                                holder2.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                                                holder2.btndownCity.setEnabled(false);
                                                holder2.downloadlayout.setEnabled(false);
                                            }
                                        });
                                // Only the callback passed to buildCommonDialog queues the
                                // download; until it runs, the row keeps its current look.
                                dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                                dialog.show();
                            }
                        }
                    });
                    // The button starts disabled with the downloaded icon, and only the final else
                    // below enables it again.
                    holder2.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                    holder2.btndownCity.setEnabled(false);
                    holder2.downloadlayout.setEnabled(false);
                    holder2.downCity.setVisibility(View.VISIBLE);
                    // Unlike province rows, a hot city in state 5 or 7 falls into that final
                    // branch and gets an enabled button with empty text.
                    int state = city.getState();
                    if (state == 6) {
                        holder2.downCity.setText(R.string.download_statedownloaded);
                    } else if (state == 2) {
                        holder2.downCity.setText(R.string.download_statepause);
                    } else if (state == 3) {
                        holder2.downCity.setText(R.string.download_statewaiting);
                    } else if (state == 1) {
                        holder2.downCity.setText(R.string.download_statedownloading);
                    } else {
                        holder2.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                        holder2.btndownCity.setEnabled(true);
                        holder2.downloadlayout.setEnabled(true);
                        holder2.downCity.setText("");
                    }
                }
                break;
            }
            case DOWNLOADED_TITLE:
                // Titles ignore convertView and carry no holder tag.
                RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());

                relativeLayout.setBackgroundColor(0xeeeeeeee);
                TextView textView = new TextView(parent.getContext());
                // Position 0 gets "热门城市", position H + 1 gets "全国", and any other title position
                // gets "国外"; with 3 hot cities, position 4 reads "全国".
                if (groupPosition == 0) {
                    textView.setText("热门城市");
                } else if (groupPosition == mHotCityList.size() + 1) {
                    textView.setText("全国");
                } else {
                    textView.setText("国外");
                }

                // setTextSize(float) uses scaled pixels, so the size follows the user's font
                // scale; the margins go through dp2px instead.
                textView.setTextSize(16);
                textView.setTextColor(0xff000000);
                RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                text_params.leftMargin = dp2px(20, parent.getContext());
                text_params.topMargin = dp2px(6, parent.getContext());
                text_params.bottomMargin = dp2px(6, parent.getContext());
                relativeLayout.addView(textView, text_params);
                convertView = relativeLayout;
                break;
            default:
                // Province rows, in either mode, arrive here.
                GroupViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_grounp_item, parent, false);
                    holder = new GroupViewHolder();
                    holder.textView = (TextView) convertView.findViewById(R.id.category_group_item);
                    holder.img_downArrow = (ImageView) convertView.findViewById(R.id.group_item_icon);
                    holder.txt_size = (TextView) convertView.findViewById(R.id.group_item_size);
                    holder.downCity = (TextView) convertView.findViewById(R.id.group_item_down);
                    holder.btndownCity = (ImageView) convertView.findViewById(R.id.btn_group_item_down);
                    holder.downloadlayout = convertView.findViewById(R.id.layout_group_item_down);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                // The arrow follows the expanded state; it is hidden further down for provinces
                // without children.
                if (isExpanded) {
                    holder.img_downArrow.setImageResource(R.drawable.offline_arrow_up);
                } else {
                    holder.img_downArrow.setImageResource(R.drawable.offline_arrow_down);
                }
                boolean isCityEmpty;
                // A province with fewer than two cities counts as empty here, and its row stands
                // for its single city.
                if (getChildrenCount(groupPosition) == 0) {
                    isCityEmpty = true;
                } else {
                    isCityEmpty = false;
                }

                final OfflineMapProvince group = getGroup(groupPosition);
                if (isCityEmpty) {
                    holder.img_downArrow.setVisibility(View.GONE);
                } else {
                    holder.img_downArrow.setVisibility(View.VISIBLE);
                }

                //Set the file length of the province
                holder.txt_size.setText(SizeTransformer.calculateSize(group));

                final GroupViewHolder holder1 = holder;
                if (isCityEmpty) {
                    convertView.setBackgroundResource(R.drawable.listview_background_allwhite);
                    // With no city at all there is nothing to name or download, so the row is
                    // returned as it stands.
                    final OfflineMapCity Cityless = group.getCityList().isEmpty() ? null : group.getCityList().get(0);
                    if (Cityless == null) return convertView;
                    String name = Cityless.getName().equals("全国概要图") ? "概要图" : Cityless.getName();
                    // The name goes through setCityinfoColor, as in child rows, rather than being
                    // set as plain text.
                    holder1.textView.setText(setCityinfoColor(parent.getContext(), name));

                    int state = Cityless.getState();
                    //Show the download state and button
                    holder1.downCity.setVisibility(View.VISIBLE);
                    holder1.btndownCity.setVisibility(View.VISIBLE);

                    //Default download button disable state
                    holder1.btndownCity.setEnabled(false);
                    holder1.downloadlayout.setEnabled(false);
                    //Default download button display state
                    holder1.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                    // States 101 and 1 share a branch. When getCompleteCode() is above zero the
                    // text reads downloading; otherwise the button is enabled so a download can be
                    // requested.
                    switch (state) {
                        case 101:
                        case 1:
                            if (Cityless.getCompleteCode() > 0) {
                                holder1.downCity.setText(R.string.download_statedownloading);
                                holder1.downCity.setTextColor(Color.rgb(128, 128, 128));
                            } else {
                                holder1.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                                holder1.btndownCity.setEnabled(true);
                                holder1.downloadlayout.setEnabled(true);
                            }
                            break;
                        case 2:
                            holder1.downCity.setText(R.string.download_statepause);
                            holder1.downCity.setTextColor(Color.rgb(128, 128, 128));
                            break;
                        case 3:
                            holder1.downCity.setText(R.string.download_statewaiting);
                            holder1.downCity.setTextColor(Color.rgb(128, 128, 128));
                            break;
                        case 5:
                            holder1.downCity.setText(R.string.download_stateunpack);
                            holder1.downCity.setTextColor(Color.rgb(128, 128, 128));
                            break;
                        case 6:
                            holder1.downCity.setText(R.string.download_statedownloaded);
                            String name2 = Cityless.getName().equals("全国概要图") ? "概要图" : Cityless.getName();
                            holder1.textView.setText(setCityinfoColor(parent.getContext(), name2));
                            break;
                        // State 7 is the only listed state that leaves the button enabled, and it
                        // shows the update icon.
                        case 7:
                            holder1.downCity.setText(R.string.download_stateupdate);
                            holder1.btndownCity.setEnabled(true);
                            holder1.downloadlayout.setEnabled(true);
                            holder1.btndownCity.setImageResource(R.drawable.offline_update_img);
                            break;
                        // Any unlisted state, such as 0, enables the download icon and clears the
                        // text.
                        default:
                            holder1.btndownCity.setVisibility(View.VISIBLE);
                            holder1.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                            holder1.btndownCity.setEnabled(true);
                            holder1.downloadlayout.setEnabled(true);
                            holder1.downCity.setText("");
                            break;
                    }
                    final GroupViewHolder holder2 = holder;
                    // This handler checks for a listener, then shows the waiting text but keeps
                    // the button enabled until the next redraw.
                    holder1.downloadlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getNetworkMainType(parent.getContext()).equals("WIFI")) {
                                if (mDownCityListener != null) {
                                    mDownCityListener.onDownCity(Cityless.getName(), Cityless.getCode());
                                    holder2.btndownCity.setVisibility(View.VISIBLE);
                                    holder2.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                                    holder2.btndownCity.setEnabled(true);
                                    holder2.downloadlayout.setEnabled(true);
                                    holder2.downCity.setVisibility(View.VISIBLE);
                                    holder2.downCity.setText(R.string.download_statewaiting);
                                    holder2.downCity.setTextColor(Color.rgb(128, 128, 128));
                                }
                            } else {
                                CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(parent.getContext(),
                                        R.string.alert_tip, R.string.wifi_downloading_city,
                                        R.string.dialog_button_cancel, R.string.sure, null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (mDownCityListener != null) {
                                                    mDownCityListener.onDownCity(Cityless.getName(), Cityless.getCode());
                                                    holder2.btndownCity.setVisibility(View.VISIBLE);
                                                    holder2.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                                                    holder2.btndownCity.setEnabled(true);
                                                    holder2.downloadlayout.setEnabled(true);
                                                    holder2.downCity.setVisibility(View.VISIBLE);
                                                    holder2.downCity.setText(R.string.download_statewaiting);
                                                    holder2.downCity.setTextColor(Color.rgb(128, 128, 128));
                                                }
                                            }
                                        });
                                dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                                dialog.show();
                            }
                        }
                    });
                } else {
                    // A multi-city province row gets a plain white background and a trimmed
                    // province name.
                    convertView.setBackgroundResource(R.drawable.listview_background_white);
                    String name = group.getName();

                    // The name is cut at the first occurrence of the download_province string. An
                    // index of 0 or -1 keeps the full name, so the cut only happens when some text
                    // comes before that string.
                    int index = name.indexOf(parent.getContext().getString(R.string.download_province));
                    if (index > 0) {
                        name = name.substring(0, index);
                    }
                    holder1.textView.setText(name);

                    final GroupViewHolder holder2 = holder;
                    holder1.downloadlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getNetworkMainType(parent.getContext()).equals("WIFI")) {
                                // getGroup runs again at click time, so the loop uses whatever
                                // province sits at this position then. It queues each city not in
                                // state 6, and it disables the button only if at least one city
                                // was queued.
                                for (int city = 0; city < getGroup(groupPosition).getCityList().size(); city++) {
                                    OfflineMapCity cityItem = getGroup(groupPosition).getCityList().get(city);
                                    if (cityItem.getState() != 6) { //current city does not download
                                        mDownCityListener.onDownCity(cityItem.getName(), cityItem.getCode());
                                        holder2.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                                        holder2.btndownCity.setEnabled(false);
                                        holder2.downloadlayout.setEnabled(false);
                                    }
                                }
                            } else {
                                CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(parent.getContext(),
                                        R.string.alert_tip, R.string.wifi_downloading_city,
                                        R.string.dialog_button_cancel, R.string.sure, null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                for (int city = 0; city < getGroup(groupPosition).getCityList().size(); city++) {
                                                    OfflineMapCity cityItem = getGroup(groupPosition).getCityList().get(city);
                                                    if (cityItem.getState() != 6) { //current city does not download
                                                        mDownCityListener.onDownCity(cityItem.getName(), cityItem.getCode());
                                                        holder2.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                                                        holder2.btndownCity.setEnabled(false);
                                                        holder2.downloadlayout.setEnabled(false);
                                                    }
                                                }
                                            }
                                        });
                                dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                                dialog.show();
                            }
                        }
                    });
                    //根据state判断文本框的显示
                    List<OfflineMapCity> cityInProvince = group.getCityList();
                    // There are two summaries of the same cities: a per-city code list, and one
                    // code from updateDownloadingState. The string checks below then refine that
                    // single code.
                    List<String> cityInProvinceDownloadingStates = checkProvinceDownloadingState(cityInProvince);
                    int provinceDownloadingState = updateDownloadingState(cityInProvince);
                    // Codes are matched as substrings of the list's toString form, such as "[1,
                    // 2]". Because "-1" contains "1", the "-1" test has to come first or the later
                    // "1" tests would also match unknown cities.
                    String cityIn = cityInProvinceDownloadingStates.toString();
                    int flag = -1;
                    // If any city has an unknown state, a downloading, paused or waiting city sets
                    // the text, and flag later forces the button back on. Example: states 1 and 0
                    // give "[0, -1]", so the code is 0 and flag is 1, and the row reads
                    // downloading with an enabled button.
                    if (cityIn.contains("-1")) {
                        if (cityIn.contains("0")) {
                            provinceDownloadingState = 0;
                        } else if (cityIn.contains("2")) {
                            provinceDownloadingState = 2;
                        } else if (cityIn.contains("3")) {
                            provinceDownloadingState = 3;
                        }
                        flag = 1;
                    } else if ((cityIn.contains("1") && cityIn.contains("2")) && (!cityIn.contains("0"))) {
                        provinceDownloadingState = 2;
                    } else if (cityIn.contains("1") && !cityIn.contains("2") && cityIn.contains("3") && !cityIn.contains("0")) {
                        provinceDownloadingState = 3;
                    } else if (cityIn.contains("1") && cityIn.contains("4") && !cityIn.contains("0") && !cityIn.contains("2") && !cityIn.contains("3")) {
                        provinceDownloadingState = 4;
                    }

                    // The button defaults to disabled, and the branches below enable it only for
                    // code 4 and for codes no branch names.
                    holder1.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                    holder1.btndownCity.setEnabled(false);
                    holder1.downloadlayout.setEnabled(false);
                    holder1.downCity.setVisibility(View.VISIBLE);
                    if (provinceDownloadingState == 1) {
                        holder1.downCity.setText(R.string.download_statedownloaded);
                    } else if (provinceDownloadingState == 2) {
                        holder1.downCity.setText(R.string.download_statepause);
                    } else if (provinceDownloadingState == 3) {
                        holder1.downCity.setText(R.string.download_statewaiting);
                    } else if (provinceDownloadingState == 0) {
                        holder1.downCity.setText(R.string.download_statedownloading);
                    } else if (provinceDownloadingState == 4) {
                        holder1.downCity.setText(R.string.download_stateupdate);
                        holder1.btndownCity.setImageResource(R.drawable.offline_update_img);
                        holder1.btndownCity.setEnabled(true);
                        holder1.downloadlayout.setEnabled(true);
                    } else {
                        holder1.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                        holder1.btndownCity.setEnabled(true);
                        holder1.downloadlayout.setEnabled(true);
                        holder1.downCity.setText("");
                    }
                    // Set only in the unknown-state branch; it enables the button after the text
                    // branches, whatever text they chose.
                    if (flag == 1) {
                        holder1.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                        holder1.btndownCity.setEnabled(true);
                        holder1.downloadlayout.setEnabled(true);
                    }
                }
        }
        return convertView;
    }

    // Returns 0 downloading, 1 downloaded, 2 paused, 3 waiting, 4 update available, -1 other
    private int updateDownloadingState(List<OfflineMapCity> cityInProvince) {
        // Starts at -1, so an empty province returns -1.
        int provinceDownloadingState = -1;

        // The last city's code wins, except that a downloading or unpacking city (1 or 5) stops
        // the loop at 0 and an unknown state stops it at -1. For example, states 6 then 7 give 4,
        // while 7 then 6 give 1.
        for (int i = 0; i < cityInProvince.size(); i++) {
            int state = cityInProvince.get(i).getState();
            if (state == 1 || state == 5) {
                provinceDownloadingState = 0;
                break;
            } else if (state == 7) {
                provinceDownloadingState = 4;
            } else if (state == 3) {
                provinceDownloadingState = 3;
            } else if (state == 2) {
                provinceDownloadingState = 2;
            } else if (state == 6) {
                provinceDownloadingState = 1;
            } else {
                provinceDownloadingState = -1;
                break;
            }
        }
        return provinceDownloadingState;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             final ViewGroup parent) {
        // One child row stands for one city of a province with two or more cities.
        ChildViewHolder holder = null;
        final OfflineMapCity city = getChild(groupPosition, childPosition);
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_child_item, parent, false);
            holder.downCity = (TextView) convertView.findViewById(R.id.child_item_down);
            holder.txt_size = (TextView) convertView.findViewById(R.id.child_item_size);
            // Visibility is set only on inflation, so a recycled row keeps the value it already
            // had.
            holder.downCity.setVisibility(View.VISIBLE);
            holder.btndownCity = (ImageView) convertView.findViewById(R.id.btn_child_item_down);
            holder.downloadlayout = convertView.findViewById(R.id.layout_child_item_down);
            holder.imageV = (ImageView) convertView.findViewById(R.id.category_child_item_image);
            holder.textView = (TextView) convertView.findViewById(R.id.category_child_item);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The icon is hidden and the status text cleared up front, so a recycled row does not show
        // the previous city's status.
        holder.imageV.setVisibility(View.GONE);
        holder.downCity.setText("");
        String name = city.getName().equals("全国概要图") ? "概要图" : city.getName();
        holder.textView.setText(setCityinfoColor(parent.getContext(), name));
        holder.txt_size.setText(SizeTransformer.convertSize(city.getSize()));
        //默认下载按钮的文字颜色
        holder.downCity.setTextColor(parent.getContext().getResources().getColor(R.color.history_gray));

        int state = city.getState();
        //设置下载按钮的可见状态
        holder.btndownCity.setVisibility(View.VISIBLE);
        //默认下载按钮的显示状态
        holder.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
        //默认下载按钮的可点击状态
        holder.btndownCity.setEnabled(false);
        holder.downloadlayout.setEnabled(false);
        // Same state table as the single-city province row, except that 101 keeps the disabled
        // defaults instead of sharing the state-1 branch, and unlisted states leave the cleared
        // text as it is.
        switch (state) {
            case 101:
                break;
            case 1:
                if (city.getCompleteCode() > 0) {
                    holder.downCity.setText(R.string.download_statedownloading);
                    holder.downCity.setTextColor(Color.rgb(128, 128, 128));
                } else {
                    holder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                    holder.btndownCity.setEnabled(true);
                    holder.downloadlayout.setEnabled(true);
                }
                break;
            case 2:
                holder.downCity.setText(R.string.download_statepause);
                holder.downCity.setTextColor(Color.rgb(128, 128, 128));
                break;
            case 3:
                holder.downCity.setText(R.string.download_statewaiting);
                holder.downCity.setTextColor(Color.rgb(128, 128, 128));
                break;
            case 5:
                holder.downCity.setText(R.string.download_stateunpack);
                holder.downCity.setTextColor(Color.rgb(128, 128, 128));
                break;
            case 6:
                holder.downCity.setText(R.string.download_statedownloaded);
                String name2 = city.getName().equals("全国概要图") ? "概要图" : city.getName();
                holder.textView.setText(setCityinfoColor(parent.getContext(), name2));
                break;
            case 7:
                holder.downCity.setText(R.string.download_stateupdate);
                holder.btndownCity.setEnabled(true);
                holder.downloadlayout.setEnabled(true);
                holder.btndownCity.setImageResource(R.drawable.offline_update_img);
                break;
            default:
                holder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
                holder.btndownCity.setEnabled(true);
                holder.downloadlayout.setEnabled(true);
                break;

        }

        final ChildViewHolder holder1 = holder;
        // The handler is set again on every bind, replacing the one left by the row's previous
        // city.
        holder1.downloadlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a request, a child row disables its button and shows waiting, whereas the
                // single-city province row keeps its button enabled.
                if (getNetworkMainType(parent.getContext()).equals("WIFI")) {
                    if (mDownCityListener != null) {
                        mDownCityListener.onDownCity(city.getName(), city.getCode());
                        holder1.btndownCity.setVisibility(View.VISIBLE);
                        holder1.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                        holder1.btndownCity.setEnabled(false);
                        holder1.downloadlayout.setEnabled(false);
                        holder1.downCity.setText(R.string.download_statewaiting);
                        holder1.downCity.setTextColor(Color.rgb(128, 128, 128));
                    }
                } else {
                    CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(parent.getContext(),
                            R.string.alert_tip, R.string.wifi_downloading_city,
                            R.string.dialog_button_cancel, R.string.sure, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mDownCityListener != null) {
                                        mDownCityListener.onDownCity(city.getName(), city.getCode());
                                        holder1.btndownCity.setVisibility(View.VISIBLE);
                                        holder1.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
                                        holder1.btndownCity.setEnabled(false);
                                        holder1.downloadlayout.setEnabled(false);
                                        holder1.downCity.setVisibility(View.VISIBLE);
                                        holder1.downCity.setText(R.string.download_statewaiting);
                                        holder1.downCity.setTextColor(Color.rgb(128, 128, 128));
                                    }
                                }
                            });
                    dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                    dialog.show();
                }

            }
        });
        return convertView;
    }

    /**
     * The whole name is colored with v2_list_font_color1. The second span has zero length at the
     * end, so as built it colors no visible character; with SPAN_EXCLUSIVE_INCLUSIVE both spans
     * would extend over text later appended at the end.
     */
    private SpannableStringBuilder setCityinfoColor(Context context, String cityName) {
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(cityName);
        ForegroundColorSpan mForegroundColorSpan_47 = new ForegroundColorSpan(context.getResources().getColor(R.color.v2_list_font_color1));
        mSpannableString.setSpan(mForegroundColorSpan_47, 0, cityName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan mForegroundColorSpan_150 = new ForegroundColorSpan(context.getResources().getColor(R.color.v2_list_font_color2));
        mSpannableString.setSpan(mForegroundColorSpan_150, cityName.length(), cityName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return mSpannableString;
    }


    /**
     * The click handlers read this field when clicked, so a new listener also reaches rows that
     * were bound earlier.
     */
    public void setDownCityListener(OffLineOperateListener downCityListener) {
        mDownCityListener = downCityListener;
    }

    /**
     * Returns "WIFI", "2G", "3G" or "4G"; returns "?" for other connected types or unlisted mobile
     * subtypes, and "-" when nothing is connected. The click handlers check only for "WIFI".
     */
    public String getNetworkMainType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // A subtype not listed below leaves the switch and reaches the final return of
                // "?".
                switch (activeInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS://联通2g

                    case TelephonyManager.NETWORK_TYPE_CDMA://电信2g

                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_EVDO_A://电信3g

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0://电信3g

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                }
            } else {
                // Connected, but neither wifi nor mobile.
                return "?";
            }
        } else {
            // There is no active network, or the active one is not connected.
            return "-";
        }
        return "?";
    }
}
