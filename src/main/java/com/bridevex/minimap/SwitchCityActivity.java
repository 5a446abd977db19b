/*
 * Lets the user pick a city by browsing provinces, by typing a name, or from saved history, and
 * returns the choice to the caller. onCreate builds the province list from CityInfoQuery. onResume
 * builds the flat, filterable city list and wires the search box, whose text switches between the
 * two lists through showFilterCity. Every selection path ends in onCitySelect, which sets the
 * result intent, stores the city as the manually switched current city, saves it to history and
 * finishes. Both row adapters highlight rows that match the switched city held by
 * SwitchedCurrentCityHelp.
 */
package com.bridevex.minimap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.base.CityHistoryCookie;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.update.MapCityAdapter;
import com.bridevex.minimap.widget.AutoCompleteEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 切换城市界面
 */
public class SwitchCityActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Scroll position for the flat city list on resume; nothing here changes it, so that list
     * opens at its first row.
     */
    private int mCurAreaIndex = 0;
    /**
     * Province list, shown while the search box is empty.
     */
    private ListView mCatView = null;

    private String[] history = null;
    private TextView tvNoCity;
    /**
     * Rebuilt on every resume; its filter drives search results and its getItemByName turns
     * dropdown names back into City objects.
     */
    public MapCityAdapter cityAdapter;
    private AutoCompleteEdit keyWordEdit;
    /**
     * Flat filtered city list, visible only while a search has at least one match.
     */
    private ListView gView;
    public InputMethodManager mImm;

    /**
     * Page id stamped on every log record written by this screen.
     */
    private final int PAGE_ID = 15;
    private MineTitleBarLayout mTitleBar = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);

        tvNoCity = (TextView) findViewById(R.id.no_city_text);
        keyWordEdit = (AutoCompleteEdit) findViewById(R.id.search_keyword);
        mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);

        mCatView = (ListView) findViewById(R.id.cityall);
        mCatView.setOnItemClickListener(this);
        mCatView.setOnTouchListener(ListTouch);

        gView = (ListView) findViewById(R.id.city_all);

        mCatView.setVisibility(View.VISIBLE);
        gView.setVisibility(View.GONE);

        ArrayList<HashMap<String, Object>> mCatLists = new ArrayList<>();
        Map<String, List<City>> provinces = CityInfoQuery.getInstance().loadProvinceInfo();
        // Row order follows whatever iteration order the map from loadProvinceInfo has.
        Iterator<Map.Entry<String, List<City>>> it = provinces.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, List<City>> entry = it.next();
            List<City> cityList = entry.getValue();
            // Row keys: "txt" is the display name, "city" its City list, and "is_city" marks
            // entries that hold exactly one city, so a tap selects it directly instead of opening
            // a dialog.
            HashMap<String, Object> map = new HashMap<>();
            map.put("txt", entry.getKey());
            map.put("city", cityList);
            if (cityList.size() == 1)
                map.put("is_city", true);
            else
                map.put("is_city", false);
            mCatLists.add(map);
        }

        SwitchCityAdapter mAdapterl = new SwitchCityAdapter(mCatLists);
        mCatView.setAdapter(mAdapterl);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter on each resume starts unfiltered, which is why existing search text is
        // re-applied further down.
        List<City> cityList = CityInfoQuery.getInstance().loadAll();

        cityAdapter = new MapCityAdapter(this, cityList);
        gView.setAdapter(cityAdapter);
        gView.setSelection(mCurAreaIndex);
        gView.setFadingEdgeLength(20);
        gView.setOnItemClickListener(this);
        gView.setOnTouchListener(ListTouch);
        gView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                // Title-bar back is logged as button 91 and the hardware back key as 90, both with
                // the map centre from MapStatic.
                LogBody log = new LogBody();
                log.setPage(PAGE_ID);
                log.setBtn(91);
                log.setAction((byte) 1);
                log.setX(MapStatic.centerPt.x);
                log.setY(MapStatic.centerPt.y);
                log.setParam("");
                LogRecorder.getInstance().addLog(log);
                finish();
            }
        });

        // Restores the filtered view for text that survived a pause, and hides the province list
        // behind it.
        if (!keyWordEdit.getText().toString().equals("")) {
            showFilterCity(keyWordEdit.getText().toString());
            mCatView.setVisibility(View.GONE);
        }
        keyWordEdit.setDropDownBackgroundResource(R.drawable.v2_btn_inputbox);
        keyWordEdit.setDropDownVerticalOffset(5);
        keyWordEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogBody log = new LogBody();
                log.setPage(PAGE_ID);
                log.setBtn(1);
                log.setAction((byte) 1);
                log.setX(MapStatic.centerPt.x);
                log.setY(MapStatic.centerPt.y);
                log.setParam("");
                LogRecorder.getInstance().addLog(log);
                // showHistoryList returns null when the box has text or no history is saved, and
                // in that case the dropdown provider is cleared.
                if (null == showHistoryList())
                    keyWordEdit.setProvider(null);
            }
        });
        keyWordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Runs on every edit, including clearing the box, which brings the province list
                // back.
                showFilterCity(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Hides the province list but keeps its space; only showFilterCity with empty text
                // makes it visible again.
                mCatView.setVisibility(View.INVISIBLE);
            }

        });
        keyWordEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The dropdown holds city names, so the name is looked up in cityAdapter; a name
                // with no matching City is ignored.
                String item = (String) keyWordEdit.getAdapter().getItem(position);
                City city = (City) cityAdapter.getItemByName(item);
                if (city == null) {
                    return;
                }
                onCitySelect(city);
            }
        });

    }

    /**
     * Empty text restores the province view. Any other text filters cityAdapter asynchronously,
     * and onFilterComplete then shows either the filtered list or a no-match message.
     */
    private void showFilterCity(final String str) {
        if (str.equals("")) {
            keyWordEdit.setProvider(null);
            mCatView.setVisibility(View.VISIBLE);
            tvNoCity.setVisibility(View.GONE);
            gView.setVisibility(View.GONE);
        } else {
            // Clears the provider and closes any open dropdown so results appear only in the
            // filtered list.
            keyWordEdit.setProvider(null);
            if (keyWordEdit.isShown())
                keyWordEdit.dismissDropDown();
            cityAdapter.getFilter().filter(str, new Filter.FilterListener() {

                @Override
                public void onFilterComplete(int count) {
                    if (count == 0) {
                        SpannableString text = new SpannableString("对不起,没有找到"
                                + "\"" + str + "\"" + "相关的城市");
                        // Colours just the search term red. The prefix up to the opening quote is
                        // 9 characters, so for "abc" the span covers indexes 9 to 12.
                        text.setSpan(new ForegroundColorSpan(Color.RED), "对不起,没有找到\"".length(), "对不起,没有找到\"".length()
                                + str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvNoCity.setText(text);
                        tvNoCity.setVisibility(View.VISIBLE);
                        gView.setVisibility(View.GONE);

                    } else {
                        tvNoCity.setVisibility(View.GONE);
                        gView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Dialog listing the cities of a province with more than one city. Its adapter wraps the same
     * list, so which indexes cityList directly.
     */
    private void showCityList(final List<City> cityList) {

        CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(this, R.string.Loc_SelectCity, new SwitchPrivenceCityAdapter(cityList), new CustomSimpleListDialog.OnDialogListItemClicked() {

            @Override
            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int which, long id) {
                onCitySelect(cityList.get(which));
                return false;
            }
        });
        dialog.setCancelText(R.string.cancel);
        dialog.show();
    }

    private void onCitySelect(City city) {//选择城市后，切换城市
        setResultIntentAndSaveInfo(city);
        // History is stored by city name, not by City object.
        new CityHistoryCookie(this).saveHistory(city.getCity());
        finish();
    }

    /**
     * Shared by both lists. Which list was tapped is inferred from gView's visibility rather than
     * from parent, so position is read as a filtered city while gView shows and as a province row
     * otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ListAdapter mAdapter = mCatView.getAdapter();
        if (gView.getVisibility() == View.VISIBLE) {
            MapCityAdapter mCityAdapter = (MapCityAdapter) gView.getAdapter();
            // Position refers to the adapter's current filtered items, not to the full city list.
            City city = (City) mCityAdapter.getItem(position);

            if (city != null) {
                onCitySelect(city);
            }
        } else {
            HashMap<String, ?> item = (HashMap<String, ?>) mAdapter.getItem(position);
            // A one-city entry selects its only city at index 0; larger provinces open the picker
            // dialog.
            if ((boolean) item.get("is_city")) {
                List<City> cityList = (List<City>) item.get("city");
                onCitySelect(cityList.get(0));
            } else
                showCityList((List<City>) item.get("city"));
        }

    }


    /**
     * Returns saved history names only while the search box is empty. It returns null when there
     * is text or no saved entries, and otherwise copies the array into a new list.
     */
    public ArrayList<String> showHistoryList() {
        String text = keyWordEdit.getText().toString();

        if (TextUtils.isEmpty(text)) {
            history = new CityHistoryCookie(this).getHistoryList();
            ArrayList<String> list = new ArrayList<>();
            if (history.length == 0)
                return null;
            for (int i = 0; i < history.length; i++) {
                list.add(history[i]);
            }
            return list;
        } else
            return null;
    }

    /**
     * View holder for the name text and current-city marker, used by both adapters, whose row
     * layouts share the content and current_tip ids.
     */
    class ViewHoldwe {
        TextView txtCityName;
        ImageView image;
    }

    class SwitchPrivenceCityAdapter extends BaseAdapter {

        private List<City> mCities;

        public SwitchPrivenceCityAdapter(List<City> cities) {
            super();
            mCities = cities;
        }

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public City getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwitchCityActivity.ViewHoldwe holdwe;
            // Rows are inflated once and their holder is kept in the view tag, so recycled views
            // skip findViewById.
            if (convertView == null) {
                holdwe = new SwitchCityActivity.ViewHoldwe();
                convertView = LayoutInflater.from(SwitchCityActivity.this).inflate(R.layout.item_dialog_city, null);
                holdwe.txtCityName = (TextView) convertView.findViewById(R.id.content);
                holdwe.image = (ImageView) convertView.findViewById(R.id.current_tip);
                convertView.setTag(holdwe);
            } else {
                holdwe = (SwitchCityActivity.ViewHoldwe) convertView.getTag();
            }

            City city = getItem(position);
            holdwe.txtCityName.setText(city.getCity());

            // The row whose name equals the switched city gets the highlight colour and a visible
            // marker; other rows get gray and a hidden marker that still keeps its space.
            if (SwitchedCurrentCityHelp.getInstance().getSwitchCity().getCity().equals(city.getCity())) {
                holdwe.txtCityName.setTextColor(getResources().getColor(R.color.navi_start));
                holdwe.image.setVisibility(View.VISIBLE);
            } else {
                holdwe.txtCityName.setTextColor(getResources().getColor(R.color.dialog_common_gray));
                holdwe.image.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    /**
     * Adapter over the province row maps built in onCreate.
     */
    class SwitchCityAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> aList = null;

        public SwitchCityAdapter(ArrayList<HashMap<String, Object>> list) {
            aList = list;
        }

        @Override
        public int getCount() {
            return aList.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return aList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            SwitchCityActivity.ViewHoldwe holdwe;
            if (convertView == null) {
                holdwe = new SwitchCityActivity.ViewHoldwe();
                convertView = LayoutInflater.from(SwitchCityActivity.this).inflate(R.layout.item_city, null);
                holdwe.txtCityName = (TextView) convertView.findViewById(R.id.content);
                holdwe.image = (ImageView) convertView.findViewById(R.id.current_tip);
                convertView.setTag(holdwe);
            } else {
                holdwe = (SwitchCityActivity.ViewHoldwe) convertView.getTag();
            }
            String text = aList.get(position).get("txt").toString();
            holdwe.txtCityName.setText(text);

            City city = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
            String switchCity = city.getCity();
            String switchProv = city.getProvince();

            // Three cases. Text equal to the switched city gets the highlight and marker, text
            // equal to its province gets the highlight only, and anything else is gray. For a city
            // inside a multi-city province, that province's row is highlighted without the marker.
            if (text.equals(switchCity)) {
                holdwe.txtCityName.setTextColor(getResources().getColor(R.color.navi_start));
                holdwe.image.setVisibility(View.VISIBLE);
            } else {
                if (text.equals(switchProv)) {// 如果切换的省份一致，标题的颜色设置为navi_start色
                    holdwe.txtCityName.setTextColor(getResources().getColor(R.color.navi_start));
                    holdwe.image.setVisibility(View.INVISIBLE);
                } else {
                    holdwe.txtCityName.setTextColor(getResources().getColor(R.color.dialog_common_gray));
                    holdwe.image.setVisibility(View.INVISIBLE);
                }

            }
            return convertView;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs button 90. An open dropdown is closed with the keyboard and the key is consumed;
        // otherwise the activity finishes and the key still goes to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            LogBody log = new LogBody();
            log.setPage(PAGE_ID);
            log.setBtn(90);
            log.setAction((byte) 1);
            log.setX(MapStatic.centerPt.x);
            log.setY(MapStatic.centerPt.y);
            log.setParam("");
            LogRecorder.getInstance().addLog(log);
            if (keyWordEdit.isPopupShowing()) {
                keyWordEdit.dismissDropDown();
                hideInputMethod();
                return true;
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Touching either list hides the keyboard. Returning false lets the list go on to handle
     * scrolling and clicks.
     */
    View.OnTouchListener ListTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideInputMethod();
            return false;
        }

    };

    /**
     * Gets the input method manager on first use and caches it.
     */
    void hideInputMethod() {
        if (mImm == null)
            mImm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.hideSoftInputFromWindow(keyWordEdit.getWindowToken(), 0);
    }

    /**
     * -1 equals Activity.RESULT_OK. The City travels under "selectcityinfo", which requires City
     * to be Parcelable or Serializable for putExtra to accept it.
     */
    private void setResultIntentAndSaveInfo(City city) {

        Intent resultIntent = new Intent();
        resultIntent.putExtra("selectcityinfo", city);
        setResult(-1, resultIntent);

        saveSwitchCityInfo(city);
    }

    private void saveSwitchCityInfo(City city) {
        // Tags the switch as a manual choice, unlike other ways SwitchedCurrentCityHelp may set
        // the city.
        SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
    }

}
