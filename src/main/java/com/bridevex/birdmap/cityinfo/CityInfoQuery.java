/*
 * Answers read-only lookups on the city table through the shared CityDataService: exact matches by
 * adcode, city code or name, a fallback adcode search, and a grouping of all cities by province.
 * The singleton is built when the class loads, and its field calls CityDataService.newInstance at
 * that moment. CityDataService.init must therefore have run before CityInfoQuery is first
 * referenced. Single-record lookups go through getUnique or queryUnique.
 */
package com.bridevex.birdmap.cityinfo;

import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.dataset.dao.cityinfo.CityDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class CityInfoQuery {

    private static CityInfoQuery _selft = new CityInfoQuery();
    CityDataService mDataService = CityDataService.newInstance();

    private CityInfoQuery() {
    }

    public static CityInfoQuery getInstance() {
        return _selft;
    }

    public City queryByAdCode(String adCode) {
        return mDataService.getUnique(CityDao.Properties.Adcode, adCode);
    }

    public City queryByAdCodeVague(String code) {
        // Tries the exact code first. Next it replaces the last two characters with "00", and then
        // it replaces the last four characters of that result with "0000". For example, "110105"
        // misses, then "110100" is tried, then "110000". The code needs at least four characters
        // to reach the last step without substring throwing.
        String queryCode = code;

        //首先精确查询
        City city = mDataService.getUnique(CityDao.Properties.Adcode,queryCode);
        if (city != null) {
            return city;
        }


        // code格式为xxxxxx,市级code为xxxx00或者xx0000
        String code1 = queryCode.substring(0,queryCode.length() - 2) + "00";
        city = mDataService.getUnique(CityDao.Properties.Adcode,code1);
        if (city != null) {
            return city;
        } else {
            String code2 = code1.substring(0, code1.length() - 4) + "0000";
            city = mDataService.getUnique(CityDao.Properties.Adcode,code2);
            return city;
        }
    }

    public City queryByCityCode(String code) {
        return mDataService.getUnique(CityDao.Properties.Citycode, code);
    }

    public City queryByCode(String code) {
        QueryBuilder<City> queryBuilder = mDataService.getQueryBuilder();
        // A single code is matched against either the adcode column or the citycode column.
        queryBuilder.where(queryBuilder.or(CityDao.Properties.Adcode.eq(code), CityDao.Properties.Citycode.eq(code)));
        return mDataService.queryUnique(queryBuilder);
    }

    public List<City> loadAll() {
        return mDataService.loadAll();
    }

    public Map<String,List<City>> loadProvinceInfo() {
        // LinkedHashMap keeps the provinces in the order they first appear in loadAll, and each
        // list keeps the cities in the order they were loaded.
        Map<String, List<City>> cityMap = new LinkedHashMap<>();
        List<City> cities = loadAll();

        for (City city : cities) {
            String province = city.getProvince();
            List<City> provinceCity = cityMap.get(province);
            if (provinceCity == null) {
                provinceCity = new ArrayList<>();
                cityMap.put(province, provinceCity);
            }

            provinceCity.add(city);
        }

        return cityMap;
    }

    public City queryByCityName(String name, boolean property) {
        QueryBuilder<City> queryBuilder = mDataService.getQueryBuilder();
        // When property is true, only an exact name matches. Otherwise the name with "_" appended
        // is also accepted, so "X" can match a row named "X_".
        if(property){
            queryBuilder.where(CityDao.Properties.City.eq(name));
        }else {
            queryBuilder.where(queryBuilder.or(CityDao.Properties.City.eq(name+"_"),CityDao.Properties.City.eq(name)));
        }
        return mDataService.queryUnique(queryBuilder);
    }
}
