/*
 * Shows the downloadable offline map catalogue as an expandable list with a domestic tab, an
 * abroad tab, a row for the user's current city and a prefix search box. onAttach loads the
 * province lists from mOffManager, reorders the domestic one and resolves the current city;
 * onCreateView then builds the views, the hot city list and the OfflineProvinceListAdapter from
 * those fields, so the two must run in that order. The search watcher fills one shared result list
 * and shows it in a separate ListView over the catalogue. Downloads are handed to
 * mOffLineOperator, after a confirmation dialog when the active network is not Wi-Fi.
 * refreshOfflineMapData later pushes refreshed data into the adapter and the current city row.
 */
package com.bridevex.minimap.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.bean.util.CenterCity;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;
import com.bridevex.minimap.util.Illegal;
import com.bridevex.minimap.util.InputMethodUtil;
import com.bridevex.minimap.util.SizeTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 数据下载
 */
public class AllCityFragment extends OfflineMapFragment {

    /**
     * Section caption above the list, rewritten on every scroll to name the section that holds the
     * first visible position.
     */
    private TextView mListTitle;

    /**
     * Tab views for the two tabs: the selected tab gets blue text and a visible underline, while
     * the other tab gets black text and an invisible underline.
     */
    private View mInChinaView;
    private TextView mInChinaTxt;
    private View mInChinaLine;
    private View mForeignView;
    private TextView mForeignTxt;
    private View mForeignLine;

    private ExpandableListView mOffLineCityListView = null;
    private EditText mEditSearch = null;
    private View mSearchLayout = null;
    private ListView mSearchResultList = null;
    /**
     * Row for the user's current city. It is hidden when no current city was resolved or when the
     * abroad tab is selected.
     */
    private View mCurrentCityLayout = null;
    private TextView mCurrentCityText = null;
    private TextView mCurrentCityStatus = null;
    private ImageView mCurrentCityDownloadBtn = null;

    private View mDownloadLayout;

    private OfflineProvinceListAdapter mAdapter = null;
    /**
     * Domestic provinces after popHotCityList has moved the hot provinces to the front. It is set
     * in onAttach and read by onCreateView and by the scroll listener, so it must be set before
     * the view is built.
     */
    private List<OfflineMapProvince> mOffLineMapList = null;
    /**
     * Abroad entries, set in onAttach. They are handed to the adapter and are also searched by the
     * text watcher.
     */
    private List<OfflineMapProvince> mOfflineMapAbroadCountries = null;
    /**
     * One list object reused by every search: it is cleared and refilled in place, and the search
     * adapter is given this same reference each time.
     */
    private List<OfflineMapCity> mOfflineCitySearchList = new ArrayList<OfflineMapCity>();
    private SearchCityAdapter mCityListAdapter = null;
    /**
     * Resolved in onAttach from the located city and may be null; in that case the current city
     * row stays hidden. refreshOfflineMapData replaces it when a refreshed entry with the same
     * name exists.
     */
    private OfflineMapCity mCurrentCity = null;

    /**
     * Fetched lazily on the first refreshOfflineMapData call.
     */
    private CmOfflineMapManager mCurrentOfflineMapManager = null;

    public static AllCityFragment newInstance() {
        return new AllCityFragment();
    }

    /**
     * Runs the search after every edit; the other two callbacks do nothing.
     */
    private TextWatcher mEdtSearchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null or empty text hides the result panel, which brings the catalogue back into
            // view.
            if (s != null) {
                String keyword = s.toString();
                if (keyword != null && keyword.toString() != ""
                        && !keyword.toString().equals("")) {
                    // Rejected input only shows a toast; the previous results and the panel's
                    // visibility stay as they were.
                    if (Illegal.IllegalString(keyword)) {
                        Toast.makeText(getActivity(),
                                R.string.input_illegal_str, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Cleared first so that no result carries over from the previous keyword.
                        mOfflineCitySearchList.clear();
                        int len = keyword.length();
                        // Domestic cities are read fresh from mOffManager on each edit, while
                        // abroad cities come from the list cached in onAttach.
                        List<OfflineMapProvince> offLineMapList = mOffManager
                                .getOfflineMapProvinceList();
                        // The kinds of keyword are tried in this order: all letters match the
                        // start of the pinyin initials or the full pinyin, all digits match the
                        // start of the city code, and anything else matches the start of the city
                        // name. Only the letter search ignores case.
                        if (StringUtils.isAlphabetic(keyword)) {// 判断用户搜索词是否为字母
                            for (Iterator<OfflineMapProvince> iter = offLineMapList
                                    .iterator(); iter.hasNext(); ) {
                                OfflineMapProvince element = iter.next();
                                List<OfflineMapCity> cityList = element
                                        .getCityList();
                                for (OfflineMapCity city : cityList) {
                                    String jianpin = city.getJianpin()
                                            .toLowerCase(Locale.ENGLISH);
                                    String pinyin = city.getPinyin().toLowerCase(Locale.ENGLISH);
                                    String keywordEng = keyword
                                            .toLowerCase(Locale.ENGLISH);
                                    // 全国概要图特殊处理
                                    if (city.getName().equals("全国概要图")) {
                                        // For the nationwide overview map, the values returned by
                                        // getJianpin and getPinyin are replaced, so keywords such
                                        // as "gy" or "gaiyao" find it.
                                        jianpin = "gyt";
                                        pinyin = "gaiyaotu";
                                    }
                                    // This is a prefix test with a length guard, so substring
                                    // never runs past the end of the string. The else-if adds a
                                    // city at most once, even when both spellings match. Example:
                                    // keyword "ab" (len 2) matches jianpin "abx", because
                                    // "abx".substring(0, 2) is "ab".
                                    if (len <= jianpin.length()
                                            && keywordEng.equals(jianpin
                                            .substring(0, len))) {
                                        mOfflineCitySearchList.add(city);
                                    } else if (len <= pinyin.length()
                                            && keywordEng.equals(pinyin
                                            .substring(0, len))) {
                                        mOfflineCitySearchList.add(city);
                                    }
                                }
                            }

                            // Applies the same letter matching to the abroad list, but without the
                            // overview map special case.
                            for (Iterator<OfflineMapProvince> iter = mOfflineMapAbroadCountries
                                    .iterator(); iter.hasNext(); ) {
                                OfflineMapProvince element = iter.next();
                                List<OfflineMapCity> cityList = element
                                        .getCityList();
                                for (OfflineMapCity city : cityList) {
                                    String jianpin = city.getJianpin()
                                            .toLowerCase(Locale.ENGLISH);
                                    String pinyin = city.getPinyin().toLowerCase(Locale.ENGLISH);
                                    String keywordEng = keyword
                                            .toLowerCase(Locale.ENGLISH);
                                    if (len <= jianpin.length()
                                            && keywordEng.equals(jianpin
                                            .substring(0, len))) {
                                        mOfflineCitySearchList.add(city);
                                    } else if (len <= pinyin.length()
                                            && keywordEng.equals(pinyin
                                            .substring(0, len))) {
                                        mOfflineCitySearchList.add(city);
                                    }
                                }
                            }
                        } else if (StringUtils.isNumeric(keyword)) {
                            // 判断用户搜索词是否为数字
                            for (Iterator<OfflineMapProvince> iter = offLineMapList
                                    .iterator(); iter.hasNext(); ) {
                                OfflineMapProvince element = iter.next();
                                List<OfflineMapCity> cityList = element
                                        .getCityList();
                                for (OfflineMapCity city : cityList) {
                                    String citycode = city.getCode();
                                    String keywordEng = keyword
                                            .toLowerCase(Locale.ENGLISH);
                                    // Example: keyword "01" matches a city whose code is "0123". A
                                    // keyword longer than the code never matches, because the
                                    // length guard fails first.
                                    if (len <= citycode.length()
                                            && keywordEng.equals(citycode
                                            .substring(0, len))) {
                                        mOfflineCitySearchList.add(city);
                                    }
                                }
                            }

                            for (Iterator<OfflineMapProvince> iter = mOfflineMapAbroadCountries
                                    .iterator(); iter.hasNext(); ) {
                                OfflineMapProvince element = iter.next();
                                List<OfflineMapCity> cityList = element
                                        .getCityList();
                                for (OfflineMapCity city : cityList) {
                                    String citycode = city.getCode();
                                    String keywordEng = keyword
                                            .toLowerCase(Locale.ENGLISH);
                                    if (len <= citycode.length()
                                            && keywordEng.equals(citycode
                                            .substring(0, len))) {
                                        mOfflineCitySearchList.add(city);
                                    }
                                }
                            }
                        } else {
                            // 其他搜索词按城市名前缀匹配
                            for (Iterator<OfflineMapProvince> iter = offLineMapList
                                    .iterator(); iter.hasNext(); ) {
                                OfflineMapProvince element = iter.next();
                                List<OfflineMapCity> cityList = element
                                        .getCityList();
                                for (OfflineMapCity city : cityList) {
                                    String cityName = city.getName();
                                    // 全国概要图特殊处理
                                    if (city.getName().equals("全国概要图")) {
                                        // The name is compared as "概要图", so a keyword beginning
                                        // with "概要" finds the overview map but one beginning with
                                        // "全国" does not.
                                        cityName = "概要图";
                                    }
                                    // The name match is exact and case-sensitive, with the same
                                    // length guard as the other branches.
                                    if (len <= cityName.length()
                                            && keyword.equals(cityName
                                            .substring(0, len))) {
                                        mOfflineCitySearchList.add(city);
                                    }
                                }
                            }

                            for (Iterator<OfflineMapProvince> iter = mOfflineMapAbroadCountries
                                    .iterator(); iter.hasNext(); ) {
                                OfflineMapProvince element = iter.next();
                                List<OfflineMapCity> cityList = element
                                        .getCityList();
                                for (OfflineMapCity city : cityList) {
                                    String cityName = city.getName();
                                    if (len <= cityName.length()
                                            && keyword.equals(cityName
                                            .substring(0, len))) {
                                        mOfflineCitySearchList.add(city);
                                    }
                                }
                            }
                        }

                        // When nothing matches, the panel is hidden and a toast is shown instead
                        // of an empty list.
                        if (mOfflineCitySearchList.size() <= 0) {
                            mSearchLayout.setVisibility(View.GONE);
                            Toast.makeText(getActivity(),
                                    R.string.not_find_result, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            mSearchLayout.setVisibility(View.VISIBLE);
                            // The adapter is built on the first non-empty result and afterwards
                            // only given the list. setAdapter still runs each time, so the
                            // ListView binds to the current results.
                            if (mCityListAdapter == null) {
                                mCityListAdapter = new SearchCityAdapter(
                                        getActivity(), mOfflineCitySearchList,
                                        mOffLineOperator,
                                        new SearchCityAdapter.onDownCityActionListenner() {
                                            @Override
                                            public void onDownCity(
                                                    String CityName,
                                                    String CityCode) {
                                                // Starting a download from a search result clears
                                                // the box. Through this same watcher, the empty text
                                                // then hides the result panel.
                                                mEditSearch.setText("");
                                            }
                                        });
                            } else {
                                mCityListAdapter
                                        .setSearchCityArrayList(mOfflineCitySearchList);
                            }
                            mSearchResultList.setAdapter(mCityListAdapter);
                        }
                    }
                } else {//keyword不存在
                    mSearchLayout.setVisibility(View.GONE);
                }
            } else {//s=null
                mSearchLayout.setVisibility(View.GONE);
            }
        }
    };

    public List<OfflineMapProvince> getOffLineMapList() {
        return mOffLineMapList;
    }

    public void setOffLineMapList(List<OfflineMapProvince> offLineMapList) {
        mOffLineMapList = offLineMapList;
    }

    public List<OfflineMapProvince> getOfflineMapAbroadCountries() {
        return mOfflineMapAbroadCountries;
    }

    public void setOfflineMapAbroadCountries(
            List<OfflineMapProvince> offlineMapAbroadCountries) {
        mOfflineMapAbroadCountries = offlineMapAbroadCountries;
    }

    public OfflineMapCity getCurrentCity() {
        return mCurrentCity;
    }

    public void setCurrentCity(OfflineMapCity currentCity) {
        mCurrentCity = currentCity;
    }

    /**
     * Loads the data at attach time so that onCreateView, which builds the adapter and the current
     * city row from these fields, finds them already set. The domestic list is reordered by
     * popHotCityList before it is stored.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setOffLineMapList(popHotCityList(mOffManager
                .getOfflineMapProvinceList()));
        setOfflineMapAbroadCountries(mOffManager
                .getOfflineMapAbroadCounties());
        setCurrentCity(getCurrentOfflineMapCity());
        LogUpdateManager.sendOfflineMapListDownload(activity);
    }

    /**
     * The result may be null. Every caller checks for null and then hides the current city row
     * instead of drawing it.
     */
    private OfflineMapCity getCurrentOfflineMapCity() {
        return mOffManager.getItemByCityName(getCurrentCityName());
    }

    /**
     * Reads the stored center city code from the app's preference file, or an empty string when
     * none was saved.
     */
    private String getCurrentCityCode() {
        SharedPreferences cityPreferences = getActivity()
                .getSharedPreferences("SharedPreferences", 0);
        return cityPreferences.getString("CenterCityCode", "");
    }

    /**
     * Looks up the city for the located city code and appends "市" to its name, so
     * getCurrentOfflineMapCity searches by that full name. Returns an empty string when no city is
     * found for the code.
     */
    private String getCurrentCityName() {
        CenterCity city = CenterCityHelper.queryCity(AutoNaviSettingConfig.instance().getCurrentLocateCityCode(""), true);
        if (city != null) {
            return city.getCityName() + "市";
        }
        return "";
    }

    /**
     * Moves the provinces whose code is listed in OfflineMapDataEntry.HOTCITYCODE to the front,
     * keeping their relative order, and puts the province with code "100000" first of all. The
     * list is reordered in place, and the same object is returned.
     */
    private ArrayList<OfflineMapProvince> popHotCityList(
            ArrayList<OfflineMapProvince> totalProvinces) {
        // The first pass collects the hot provinces in the order of totalProvinces and skips null
        // entries. The break stops comparing once one code matches, so each province is collected
        // at most once.
        ArrayList<OfflineMapProvince> hotProvinces = new ArrayList<>();
        for (OfflineMapProvince province : totalProvinces) {
            if (null != province) {
                String proviceCode = province.getProvinceCode();
                for (int i = 0, n = OfflineMapDataEntry.HOTCITYCODE.length; i < n; i++) {
                    if (proviceCode.equals(OfflineMapDataEntry.HOTCITYCODE[i])) {
                        hotProvinces.add(province);
                        break;
                    }
                }
            }
        }

        OfflineMapProvince npProvince = null;
        // Reversed so that inserting each one at index 0 restores the original relative order at
        // the front. Example: for total [A, B, C, D] with B and D hot, the reversed list is [D,
        // B]. Moving D gives [D, A, B, C], then moving B gives [B, D, A, C].
        Collections.reverse(hotProvinces);
        for (OfflineMapProvince hpProvince : hotProvinces) {
            totalProvinces.remove(hpProvince);
            // The province with code "100000" is removed but held back, then inserted at index 0
            // after the loop, so it ends up ahead of every other hot province.
            if (!hpProvince.getProvinceCode().equals("100000")) {
                totalProvinces.add(0, hpProvince);
            } else {
                npProvince = hpProvince;
            }
        }
        //全国概要图放在最前
        if (npProvince != null) {
            totalProvinces.add(0, npProvince);
        }
        return totalProvinces;
    }

    /**
     * Starts true, so the adapter is first built showing the domestic tab.
     * invalidateCurrentCityLayout also reads this flag to decide whether the current city row is
     * shown.
     */
    private boolean mInChina = true;

    /**
     * Both tab switches record the flag and pass it to the adapter, which picks the domestic or
     * abroad content from it.
     */
    private void inChina() {
        mInChina = true;
        mAdapter.notifyChanged(mInChina);
    }

    private void outChina() {
        mInChina = false;
        mAdapter.notifyChanged(mInChina);
    }

    /**
     * Filled by initHotCity and handed to the adapter by reference. initHotCity therefore clears
     * this object rather than replacing it.
     */
    private List<OfflineMapCity> hotCitys = new ArrayList<OfflineMapCity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.allcityupdate_list, container, false);
        mOffLineCityListView = (ExpandableListView) rootView
                .findViewById(R.id.cityList);// 可展开列表
        mSearchLayout = rootView
                .findViewById(R.id.offline_layout_searchcity);// 搜索
        mSearchResultList = (ListView) rootView
                .findViewById(R.id.offline_searchcity_listview);// 搜索结果
        mEditSearch = (EditText) rootView.findViewById(R.id.search_keyword);// 搜索

        mListTitle = (TextView) rootView.findViewById(R.id.list_title);
        mInChinaView = rootView.findViewById(R.id.in_china);
        mInChinaTxt = (TextView) rootView.findViewById(R.id.in_china_txt);
        mInChinaLine = rootView.findViewById(R.id.in_china_line);
        mForeignView = rootView.findViewById(R.id.foreign_view);
        mForeignTxt = (TextView) rootView.findViewById(R.id.foreign_txt);
        mForeignLine = rootView.findViewById(R.id.foreign_line);

        mForeignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch to the abroad tab goes ahead only when checkIsOrder returns true.
                // Otherwise the tabs, the list and the current city row stay as they were.
                if (!AboardOrderManager.instance().checkIsOrder(getActivity(), 1.0, 1.0)) {
                    return;
                }
                mForeignTxt.setTextColor(getResources().getColor(R.color.blue));
                mForeignLine.setBackgroundColor(getResources().getColor(R.color.blue));
                mInChinaTxt.setTextColor(getResources().getColor(R.color.black));
                mInChinaLine.setBackgroundColor(getResources().getColor(R.color.black));

                mInChinaLine.setVisibility(View.INVISIBLE);
                mForeignLine.setVisibility(View.VISIBLE);
                outChina();
                // The current city row belongs only to the domestic tab.
                mCurrentCityLayout.setVisibility(View.GONE);
            }
        });

        mInChinaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInChinaTxt.setTextColor(getResources().getColor(R.color.blue));
                mInChinaLine.setBackgroundColor(getResources().getColor(R.color.blue));
                mForeignTxt.setTextColor(getResources().getColor(R.color.black));
                mForeignLine.setBackgroundColor(getResources().getColor(R.color.black));

                mForeignLine.setVisibility(View.INVISIBLE);
                mInChinaLine.setVisibility(View.VISIBLE);
                inChina();
                // Back on the domestic tab, the row is redrawn from mCurrentCity. Because mInChina
                // is now true, this also makes the row visible again.
                if (mCurrentCity == null) {
                    mCurrentCityLayout.setVisibility(View.GONE);
                } else {
                    invalidateCurrentCityLayout(mCurrentCity);
                }
            }
        });

        // Must run before the adapter is built, because the adapter receives hotCitys.
        initHotCity();
        mAdapter = new OfflineProvinceListAdapter(mOffLineMapList, hotCitys, mOfflineMapAbroadCountries, mInChina, mOffLineOperator);
        mOffLineCityListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mOffLineCityListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard. Returning false lets the list still
                // handle the touch as a scroll or a click.
                InputMethodUtil.hideActivityInputMethod(getActivity());
                return false;
            }
        });
        mOffLineCityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Positions below the hot city count plus one belong to the hot city group. The
                // next block, sized as the province count plus one, belongs to the domestic
                // section, and any later position belongs to abroad. Example: with 10 hot city
                // names and 34 provinces, positions 0 to 10 show "热门城市", 11 to 45 show "全国", and
                // 46 onward show "国外".
                if (firstVisibleItem >= getResources().getStringArray(R.array.hot_city).length + 1
                        && firstVisibleItem < (getResources()
                        .getStringArray(R.array.hot_city).length + 2 + mOffLineMapList.size())) {
                    mListTitle.setText("全国");
                } else if (firstVisibleItem < getResources()
                        .getStringArray(R.array.hot_city).length + 1) {
                    mListTitle.setText("热门城市");
                } else {
                    mListTitle.setText("国外");
                }
            }
        });
        mEditSearch.addTextChangedListener(mEdtSearchTextWatcher);

        // Runs last because it needs the inflated root. The tab click listeners read
        // mCurrentCityLayout only when clicked, after this has set it.
        initCurrentCityLayout(rootView);
        return rootView;
    }

    private void initCurrentCityLayout(View parentView) {
        mCurrentCityLayout = parentView
                .findViewById(R.id.offline_mycity_linearlayout);
        mCurrentCityText = (TextView) parentView.findViewById(R.id.category_group_item);
        mCurrentCityStatus = (TextView) parentView.findViewById(R.id.group_item_down);
        mCurrentCityDownloadBtn = (ImageView) parentView.findViewById(R.id.btn_group_item_down);
        mDownloadLayout = parentView.findViewById(R.id.layout_group_item_down);
        // With no resolved current city, the row is hidden and no download listener is bound.
        if (mCurrentCity == null) {
            mCurrentCityLayout.setVisibility(View.GONE);
        } else {
            invalidateCurrentCityLayout(mCurrentCity);
        }
    }

    /**
     * Adds one entry per name in R.array.hot_city, in array order, after clearing the list
     * first. A lookup result is added even when it is null.
     */
    private void initHotCity() {
        // Cleared first so that a repeated onCreateView does not append a second copy of the hot
        // cities.
        hotCitys.clear();
        String[] hotCityNames = getResources().getStringArray(R.array.hot_city);
        for (int i = 0; i < hotCityNames.length; i++) {
            OfflineMapCity hotCity = mOffManager
                    .getItemByCityName(hotCityNames[i]);

            hotCitys.add(hotCity);
        }
    }

    /**
     * Redraws the current city row from the city's state and binds its download action; a null
     * city leaves the row as it was. The row is made visible only while the domestic tab is
     * active.
     */
    private void invalidateCurrentCityLayout(final OfflineMapCity thisCity) {
        if (thisCity != null) {
            if (mInChina) {
                mCurrentCityLayout.setVisibility(View.VISIBLE);
            } else {
                mCurrentCityLayout.setVisibility(View.GONE);
            }
            // The formatted size is shown in the secondary color after the name, through
            // setCityinfoColor.
            String formatSize = SizeTransformer.convertSize(thisCity.getSize());

            mCurrentCityText.setText(setCityinfoColor(thisCity.getName(),
                    formatSize));
            int status = thisCity.getState();
            // The label is reset first so that one left from an earlier state does not linger. The
            // switch sets the button and label for states 1, 2, 3, 5 and 6, and handles any other
            // state like the default case, with an enabled download button.
            mCurrentCityStatus.setText("");
            switch (status) {
                case 1:
                    // In state 1, the label "下载中" appears once getCompleteCode is above 0. At 0
                    // the enabled download button is shown instead of a label.
                    if (thisCity.getCompleteCode() > 0) {
                        mCurrentCityDownloadBtn.setVisibility(View.GONE);
                        mCurrentCityStatus.setText("下载中");
                        mCurrentCityStatus.setTextColor(Color.rgb(128, 128, 128));
                    } else {
                        mCurrentCityDownloadBtn.setVisibility(View.VISIBLE);
                        mCurrentCityDownloadBtn
                                .setImageResource(R.drawable.offlinecity_downloading);
                        mCurrentCityDownloadBtn.setEnabled(true);
                        mDownloadLayout.setEnabled(true);
                    }
                    break;

                case 2:
                    mCurrentCityDownloadBtn.setVisibility(View.GONE);
                    mCurrentCityStatus.setText("已暂停");
                    mCurrentCityStatus.setTextColor(Color.rgb(128, 128, 128));
                    mCurrentCityDownloadBtn.setVisibility(View.GONE);
                    break;

                case 3:
                    mCurrentCityDownloadBtn.setVisibility(View.GONE);
                    mCurrentCityStatus.setText("等待中");
                    mCurrentCityStatus.setTextColor(Color.rgb(128, 128, 128));
                    break;

                case 5:
                    mCurrentCityDownloadBtn.setVisibility(View.GONE);
                    mCurrentCityStatus.setText("正在解压");
                    mCurrentCityStatus.setTextColor(Color.rgb(128, 128, 128));
                    break;

                case 6:
                    // State 6 shows the downloaded icon with the button and its layout disabled,
                    // and writes "(已下载)" after the name so that it takes the name's color.
                    mCurrentCityDownloadBtn.setVisibility(View.VISIBLE);
                    mCurrentCityDownloadBtn.setEnabled(false);
                    mDownloadLayout.setEnabled(false);
                    mCurrentCityDownloadBtn
                            .setImageResource(R.drawable.offlinecity_downloaded);
                    mCurrentCityStatus.setText("");
                    mCurrentCityText.setText(setCityinfoColor(
                            thisCity.getName() + " (已下载) ", "" + formatSize));
                    break;

                default:
                    mCurrentCityDownloadBtn.setVisibility(View.VISIBLE);
                    mCurrentCityDownloadBtn
                            .setImageResource(R.drawable.offlinecity_downloading);
                    mCurrentCityDownloadBtn.setEnabled(true);
                    mDownloadLayout.setEnabled(true);
                    break;
            }

            // A new listener replaces the previous one on each redraw, so it always downloads the
            // city drawn last. While mDownloadLayout is disabled, as in state 6, taps do not
            // trigger it.
            mDownloadLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Any result other than "WIFI", including "-" for no connection, goes through
                    // the confirmation dialog. In that case the download starts only from the
                    // dialog listener below.
                    if (!getNetworkMainType(getActivity()).equals("WIFI")) {
                        CustomSimpleDialog customSimpleDialog = CmccDialogBuilder
                                .buildCommonDialog(
                                        getActivity(),
                                        R.string.alert_tip,
                                        R.string.wifi_downloading_city,
                                        R.string.dialog_button_cancel,
                                        R.string.sure,
                                        null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                if (mOffLineOperator != null) {
                                                    mOffLineOperator
                                                            .onDownCity(
                                                                    thisCity.getName(),
                                                                    thisCity.getCode());
                                                }
                                            }
                                        });
                        customSimpleDialog
                                .activeButton(DialogInterface.BUTTON_NEGATIVE);
                        customSimpleDialog.show();
                    } else {
                        // The download is delegated to mOffLineOperator, which is checked for null
                        // on both paths, so nothing starts when it is absent.
                        if (mOffLineOperator != null) {
                            mOffLineOperator.onDownCity(thisCity.getName(),
                                    thisCity.getCode());
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断当前网络类型：返回 "WIFI"、"2G"、"3G"、"4G"，未知类型返回 "?"，无网络连接返回 "-"。
     */
    public String getNetworkMainType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    // A mobile subtype not listed above is reported as unknown.
                    default:
                        return "?";
                }
            }
            // A connection that is neither Wi-Fi nor mobile, such as Ethernet, is also reported as
            // unknown.
            return "?";
        }
        return "-";
    }

    /**
     * Builds the row text as the name, two spaces and the size, with the name in the primary list
     * color and the rest in the secondary color. Example: name "Abc" and size "10M" give "Abc
     * 10M", with span 0 to 3 for the name and 3 to 8 for the spaces and size.
     */
    private SpannableStringBuilder setCityinfoColor(String proVinceName,
                                                    String size) {
        String text = proVinceName + "  " + size;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getActivity()
                .getResources().getColor(R.color.v2_list_font_color1));
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of a span take that span's
        // color.
        builder.setSpan(blackSpan, 0, proVinceName.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan grayspan = new ForegroundColorSpan(getActivity()
                .getResources().getColor(R.color.v2_list_font_color2));
        builder.setSpan(grayspan, proVinceName.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void refreshOfflineMapData(
            ArrayList<OfflineMapProvince> provinceList,
            ArrayList<OfflineMapCity> hotCityList,
            ArrayList<OfflineMapCity> abroadCityList) {

        // mAdapter is null until onCreateView has run, so data arriving earlier is not applied to
        // it. The province list is reordered the same way as in onAttach before the adapter gets
        // it.
        if (mAdapter != null) {
            mAdapter.notifyProvinceListDataChanged(popHotCityList(provinceList));
        }

        if (mCurrentOfflineMapManager == null) {
            mCurrentOfflineMapManager = CmOfflineMapManager.getInstance();
        }
        // The current city is looked up again by name, so the row shows the refreshed download
        // state. mCurrentCity is replaced by the refreshed object when one is found.
        if (mCurrentCity != null) {
            OfflineMapCity refreshedCity = mCurrentOfflineMapManager
                    .getItemByCityName(mCurrentCity.getName());
            if (refreshedCity != null) {
                mCurrentCity = refreshedCity;
            }
            // When no refreshed entry is found, null is passed, and the row keeps its previous
            // content.
            invalidateCurrentCityLayout(refreshedCity);
        }
    }

    /**
     * Relies on onCreateView having built mAdapter, which the fragment lifecycle runs before
     * onStart. The adapter's data is re-read each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        mAdapter.notifyDataSetChanged();
    }
}
