/*
 * Builds SuggestBean arrays for a search suggestion list from stored history records and POI query
 * results. mixHistoryAndSuggestToSuggestBean is the entry that ties the rest together. It caps and
 * keyword-filters history, then merges it with online suggestions through mixStringToSuggestBean,
 * which drops history words the online list repeats. Last, it records where the keyword occurs in
 * each word for highlighting. The other methods convert single items or lists, and
 * getSuggestBeanTitleImage picks an icon by word type.
 */
package com.bridevex.birdmap.ui.util;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.location_search.PoiQueryBean;
import com.bridevex.birdmap.ui.bean.SuggestBean;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SuggestBeanUtil
{
    /**
     * Upper limit on history rows checked when online suggestions are also present; with no
     * suggestions all history is checked.
     */
    public static final int DEFAULT_HISTORY_COUNT = 3;

    public static SuggestBean parseHistory2SuggestBean(HistoryWord history)
    {
        SuggestBean suggestBean = new SuggestBean();
        int type = history.getType();
        suggestBean.setWord(history.getWord());
        // Only type 3 records carry a place, and these become history_poi with location, address
        // and POI data. Latitude and longitude are unboxed here, so they must be non-null. Every
        // other type, 1 and 2 included, becomes a plain history word.
        if(3 == type)
        {
            suggestBean.setWordType(SuggestBean.WORD_TYPE.history_poi);
            suggestBean.setCountryName(history.getCountryName());
            suggestBean.setCityName(history.getCityName());
            suggestBean.setCityCode(history.getCityCode());
            suggestBean.setProvinceName(history.getProvinceName());
            suggestBean.setLocation(new LatLng(history.getLat(), history.getLon()));
            suggestBean.setLocationPt(NaviUtilTools.latLongToPixels(history.getLat().doubleValue(), history.getLon().doubleValue()));
            suggestBean.setAddress(history.getAddress());
            suggestBean.setIdentification(history.getIdentification());
            suggestBean.setPoiID(history.getPoiId());
            suggestBean.setPoiType(history.getTypeCode());
        }else if(1 == type || 2 == type)
        {
            suggestBean.setWordType(SuggestBean.WORD_TYPE.history);
        }else
        {
            suggestBean.setWordType(SuggestBean.WORD_TYPE.history);
        }
        return suggestBean;
    }

    public static SuggestBean[] parseHistory2SuggestBean(List<HistoryWord> historyList)
    {
        // Null or empty input gives an empty array. Otherwise the output has the same length and
        // order, and every element must be non-null because its type is read.
        if(historyList == null || historyList.size() == 0)
        {
            return new SuggestBean[0];
        }
        SuggestBean[] suggestBeen = new SuggestBean[historyList.size()];
        for(int i = 0, size = historyList.size(); i < size; i++)
        {
            suggestBeen[i] = parseHistory2SuggestBean(historyList.get(i));
        }
        return suggestBeen;
    }

    public static SuggestBean poiQueryBeanToSuggestBean(PoiQueryBean suggest)
    {
        SuggestBean suggestBean = new SuggestBean();
        suggestBean.setWord(suggest.getWordName());
        suggestBean.setAddress(suggest.getAddress());
        suggestBean.setCityCode(suggest.getCityCode());
        suggestBean.setProvinceName(suggest.getProvinceName());
        suggestBean.setCityName(suggest.getCityName());
        suggestBean.setCountryName(suggest.getCountryName());
        suggestBean.setIdentification(suggest.getIdentification());
        suggestBean.setPoiType(suggest.getTypecode());
        // xys holds latitude then longitude separated by a comma, e.g. "39.9,116.4" gives lat 39.9
        // and lon 116.4. Extra parts are ignored, and a non-numeric part makes parseDouble throw.
        String xys = suggest.getXys();
        if(!StringUtils.isBlank(xys))
        {
            String[] xysSplit = xys.split("\\,");
            if(xysSplit != null && xysSplit.length > 1)
            {
                double lat = Double.parseDouble(xysSplit[0]);   //先纬度后经度
                double lon = Double.parseDouble(xysSplit[1]);
                suggestBean.setLocationPt(NaviUtilTools.latLongToPixels(lat, lon));
                suggestBean.setLocation(new LatLng(lat, lon));
            }
        }
        // When xys is blank or has only one part, both location fields fall back to (0, 0), so
        // later readers never see null.
        if(suggestBean.getLocation() == null)
        {
            suggestBean.setLocation(new LatLng(0, 0));
        }
        if(suggestBean.getLocationPt() == null)
        {
            suggestBean.setLocationPt(new GeoPoint(0, 0));
        }
        //热搜词不设置poiID
        if("HotWord".equalsIgnoreCase(suggest.getIdentification()))
        {
            suggestBean.setWordType(SuggestBean.WORD_TYPE.webword);
        }else
        {
            suggestBean.setWordType(SuggestBean.WORD_TYPE.webpoi);
            suggestBean.setPoiID(suggest.getPoiID());
        }
        return suggestBean;
    }

    public static SuggestBean[] parseSuggests2SuggestBean(List<PoiQueryBean> suggests)
    {
        if(suggests == null || suggests.size() == 0)
        {
            return new SuggestBean[0];
        }
        List<SuggestBean> suggestBeanList = new LinkedList<>();
        // Null entries are skipped, so the result can be shorter than the input: three items with
        // one null give two beans.
        for(PoiQueryBean suggest : suggests)
        {
            if(suggest != null)
            {
                suggestBeanList.add(poiQueryBeanToSuggestBean(suggest));
            }
        }
        return suggestBeanList.toArray(new SuggestBean[suggestBeanList.size()]);
    }

    /* 混合不为空的列表转成SuggestBean,
        * if 都为空： return SuggestBean[0];
        * else : return SuggestBean[]
        * */
    public static SuggestBean[] mixStringToSuggestBean(List<HistoryWord> historyList, List<PoiQueryBean> suggests)
    {
        int historySize = historyList == null ? 0 : historyList.size();
        int suggestsSize = suggests == null ? 0 : suggests.size();
        if(historySize + suggestsSize == 0)
        {
            return new SuggestBean[0];
        }

        List<SuggestBean> list = new LinkedList<>();

        if(historyList != null)
        {
            list.addAll(Arrays.asList(parseHistory2SuggestBean(historyList)));
        }

        if(suggests != null)
        {
            // Any history entry whose word equals a suggestion's name is dropped, so the online
            // version wins. For example, history "cafe","park" with suggestions "park","zoo" gives
            // cafe, then park and zoo from the suggestions. Every suggestion is read here, so none
            // may be null.
            Set<String> set = new HashSet<>();
            for(int i = 0, size = suggests.size(); i < size; i++)
            {
                set.add((suggests.get(i)).getWordName());
            }
            Iterator<SuggestBean> iterator = list.iterator();
            while (iterator.hasNext())
            {
                if(set.contains((iterator.next()).getWord()))
                {
                    iterator.remove();
                }
            }
            list.addAll(Arrays.asList(parseSuggests2SuggestBean(suggests)));
        }
        return list.toArray(new SuggestBean[list.size()]);
    }

    public static int getSuggestBeanTitleImage(SuggestBean ss)
    {
        // Word type must be non-null. Only plain history gets the history icon; history_poi and
        // online types share the other one.
        if(ss.getWordType().equals(SuggestBean.WORD_TYPE.history))
        {
            return R.drawable.history_netword_icon;
        }else if(ss.getWordType().equals(SuggestBean.WORD_TYPE.history_poi))
        {
            return R.drawable.thinkword;
        }
        return R.drawable.thinkword;
    }

    public static SuggestBean[] mixHistoryAndSuggestToSuggestBean(List<HistoryWord> historyList, List<PoiQueryBean> suggestsList,String word)
    {
        int hisshowCount;
        /*suggestsList有值时最多显示DEFAULT_HISTORY_COUNT条历史数据*/
        if(suggestsList != null && suggestsList.size()>0) {
            // The count is the smaller of the history size and DEFAULT_HISTORY_COUNT. With five
            // history rows and two suggestions only three are checked; with no suggestions all
            // five are.
            hisshowCount=  (historyList == null )?0 :(  historyList.size()<DEFAULT_HISTORY_COUNT?historyList.size():DEFAULT_HISTORY_COUNT );

        }
        else  hisshowCount=historyList == null ? 0 : historyList.size();
        SuggestBean[] finalResult;
        if(hisshowCount == 0)
        {
            finalResult = parseSuggests2SuggestBean(suggestsList);
        }else
        {
            List<HistoryWord> hisList = new LinkedList<>();
            // The cap is applied before the filter, so fewer than DEFAULT_HISTORY_COUNT rows may
            // appear even when later history rows contain the keyword. The match is a
            // case-sensitive substring test.
            for(int index = 0; index < hisshowCount; index++)    //只保留包含关键字的历史数据
            {
                HistoryWord history = historyList.get(index);
                if(history.getWord().indexOf(word)>=0)
                hisList.add(history);
            }
            if(hisList.size()==0){
                finalResult = parseSuggests2SuggestBean(suggestsList);
            }
            else finalResult = mixStringToSuggestBean(hisList, suggestsList);
        }
        // Online words need not contain the keyword, so the index can be -1. For the word "park"
        // and keyword "ar", the index is 1 and the length 2.
        for(SuggestBean suggestBean:finalResult) {
            suggestBean.setMatchIndex(suggestBean.getWord().indexOf(word));
            suggestBean.setMatchLength(word.length());
        }
        return finalResult;
    }



}
