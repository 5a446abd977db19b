/*
 * Backs a city list widget with a searchable view of City records. The constructor stores one list
 * as both the full set and the shown set. CityFilter builds a new shown list from the full set,
 * and publishResults swaps it in, so getCount, getItem and getView read whatever list was last
 * published. getItemByName still searches everything. The type of the typed query decides which
 * field is matched: city name, short spell, or city code.
 */
package com.bridevex.minimap.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.dataset.dao.cityinfo.City;

import java.util.ArrayList;
import java.util.List;

public class MapCityAdapter extends BaseAdapter implements Filterable {

    /**
     * Used only to reach the layout inflater in getView.
     */
    private Context context;

    /**
     * Full list from the constructor, the source for every filter pass and for getItemByName;
     * filtering reads it but does not change it.
     */
    private List<City> dataListAll;
    /**
     * Currently shown list; it starts as the same object as dataListAll and is replaced by each
     * published filter result.
     */
    private List<City> dataList;

    /**
     * Created lazily by getFilter, so one Filter instance is reused for every query.
     */
    private CityFilter cityFilter;

    private String filterStr = null;

    public MapCityAdapter(Context context, List<City> dataList) {
        this.dataListAll = dataList;
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Falls back to 0 if reading the size throws, such as when dataList is null.
        try {
            return dataList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Linear search over the full list, not the filtered one; returns the first city whose name
     * equals name exactly, or null when none does.
     */
    public Object getItemByName(final String name) {
        for (City city : dataListAll) {
            if (city.getCity().equals(name)) {
                return city;
            }
        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids refer to different cities after the filtered list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        // Inflates only when no recycled view is passed; otherwise the existing row is reused and
        // its text overwritten.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.v2_city_list_item, null);
        }
        TextView name = (TextView) view.findViewById(R.id.name);
        City city = dataList.get(position);

        String cityName = city.getCity();
        // Prefixes the first letter of the short spell in parentheses, so short spell "xy" with
        // name "Foo" shows "(x)Foo".
        if(city.getShortSpell() != null && city.getShortSpell().length() > 0){
            cityName = "(" + city.getShortSpell().charAt(0) + ")" + cityName;
        }

        name.setText(cityName);

        if (filterStr != null && cityName.contains(filterStr)) {
            name.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        if (cityFilter == null) {
            cityFilter = new CityFilter();
        }
        return cityFilter;
    }

    class CityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charsequence) {
            FilterResults filterResults = new FilterResults();
            List<City> list = null;
            // str keeps the raw query and is lowercased only in the letters branch.
            String str = charsequence == null ? "" : charsequence.toString();
            if (charsequence == null || charsequence.length() == 0) {
                list = dataListAll;
            } else {
                //1:汉字
                //2:拼音，首字母
                //3:城市编码
                //0:其他
                byte getFlag = 0;
                String tmp = null;

                // More bytes than chars means at least one multi-byte character under the default
                // charset; such input is matched against the city name.
                if (charsequence.toString().getBytes().length > charsequence
                        .length()) {//汉字
                    getFlag = 1;
                } else if (isChar(str)) {//英文
                    str = str.toLowerCase();
                    getFlag = 2;
                } else if (isNumStr(str)) {//数字
                    getFlag = 3;
                }

                // Mixed input such as "a1" leaves getFlag at 0, so tmp stays null for every city
                // and the result is empty.
                list = new ArrayList();
                for (City city : dataListAll) {
                    switch (getFlag) {
                        case 1:
                            tmp = city.getCity();
                            break;
                        case 2:
                            tmp = city.getShortSpell();
                            break;
                        case 3:
                            tmp = city.getCitycode();
                            break;
                    }

                    // Prefix match: the field must be at least as long as the query and begin with
                    // it; short spells are compared as stored, against the lowercased query.
                    if (null != tmp
                            && tmp.length() >= str.length()
                            && str.equals(tmp.substring(0, str.length()))) {
                        list.add(city);
                    }
                }

                // 首字母无匹配时按全拼查找
                if (getFlag == 2 && list.size() == 0) {
                    // Fallback for letters only: substring search in the lowercased full spell, so
                    // the query can match anywhere in it.
                    for (City city : dataListAll) {
                        tmp = city.getFullSpell();
                        if (tmp != null && tmp.length() >= str.length()
                                && tmp.toLowerCase().indexOf(str) > -1) {
                            list.add(city);
                        }
                    }
                }
            }

            filterResults.values = list;
            if (list != null) {
                filterResults.count = list.size();
            } else {
                filterResults.count = 0;
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charsequence,
                FilterResults results) {
            // The published list becomes the adapter's data for later getCount, getItem and
            // getView calls; zero matches invalidate the data set rather than only signalling a
            // change.
            dataList = (List) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * True when every char is a digit; an empty string returns true because the loop never runs.
     */
    public static boolean isNumStr(String str) {
        int length = str.length();
        while (--length >= 0) {
            if (!Character.isDigit(str.charAt(length))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Lowercases, then requires every char in 97..122, that is ASCII a to z; empty input returns
     * true.
     */
    public boolean isChar(String str) {
        str = str.toLowerCase();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < 97 || str.charAt(i) > 122) {
                return false;
            }
        }
        return true;
    }

}
