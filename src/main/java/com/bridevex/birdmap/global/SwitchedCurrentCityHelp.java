/*
 * A singleton that tracks two cities, the one the user has switched the map to and the one found
 * by location, and reports changes to registered Notifier listeners. init must run with a Context
 * before requestSwitchCityInfo, because CurrentCity is obtained with the stored context. init also
 * seeds both cities from AutoNaviSettingConfig. Every switch path goes through onCityChanged,
 * which stores the new switched city, persists it to the config and decides whether to notify.
 * When nothing is stored, the switched city defaults to adcode 110000 and the located city to city
 * code 010.
 */
package com.bridevex.birdmap.global;

import android.content.Context;
import android.util.Log;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.travel.CurrentCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于维护用户当前切换到的城市信息
 */
public class SwitchedCurrentCityHelp {
    private Context mContext;
    private City mCityInfo; // 切换城市信息
    private City mLocationCity; // 定位城市信息

    /**
     * Listeners are called in the order they were added. Adding one twice makes it fire twice, and
     * removeNotifier removes only the first occurrence.
     */
    private List<Notifier> mNotifiers = new ArrayList<Notifier>();

    public static final float DEFAULT_SWITCHCITY_ZOOM = 10; // 切换城市默认级别

    public enum SWITCH_FROM_CODE {
        FROM_LOCATION, // 直接定位到的当前城市
        FROM_MANUAL_CHOOSE, // 由用户手动切换到的城市
        FROM_SERACH_POS, // 由用户搜索关键字切换到城市（属于手动切换）
        FROM_ONEBOX_SUGGEST // 由从onebox建议切换到的的城市（属于手动切换， 但是需要单独处理）
    }

    private static final SwitchedCurrentCityHelp INSTANCE_SWITCHCITY = new SwitchedCurrentCityHelp();

    private SwitchedCurrentCityHelp() {

    }

    public void init(Context context) {
        mContext = context;
        initDefaultCityInfo();
    }

    public static SwitchedCurrentCityHelp getInstance() {
        return INSTANCE_SWITCHCITY;
    }

    public static class REQUEST_RESULT_KEY {
        public static final String RESULT_SELECTCITYINFO = "selectcityinfo";
    }

    /**
     * 手动请求根据经纬度切换城市 不用于自动定位
     *
     * @param from       from code
     * @param geoPoint   中心
     */
    public void requestSwitchCityInfo(final SWITCH_FROM_CODE from, LatLng geoPoint) {
        Log.i("Switch city", "request switch city" + from.name());
        final CurrentCity currentCity = CurrentCity.getInstance(mContext);
        // On success, the code reported by CurrentCity is looked up with queryByCode. A null
        // lookup leaves the state unchanged, but FROM_MANUAL_CHOOSE still notifies listeners with
        // the old city. A failed lookup does nothing.
        currentCity.startGetCurcity(geoPoint, new CurrentCity.AdcodeListener() {
            @Override
            public void onSuccess() {
                String curAdcode = currentCity.getCurrentCityCode();
                final City city = CityInfoQuery.getInstance().queryByCode(curAdcode);
                onCityChanged(city, from);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    public void setSwitchCityInfo(City city, SWITCH_FROM_CODE from) {
        onCityChanged(city, from);
    }

    /**
     * Re-applies the last located city as a FROM_LOCATION switch, so listeners hear of it only if
     * it differs from the current switched city.
     */
    public void restoreLocatedCityInfo() {
        if (null != mLocationCity) {
            onCityChanged(mLocationCity, SWITCH_FROM_CODE.FROM_LOCATION);
        }
    }

    /**
     * A null city, or one equal to mCityInfo, changes nothing; this includes mLocationCity, even
     * for FROM_LOCATION. FROM_ONEBOX_SUGGEST never notifies. FROM_MANUAL_CHOOSE always notifies,
     * so choosing the city already shown still calls onCityChanged with it. The other codes notify
     * only when the city actually changed.
     */
    private void onCityChanged(City city, SWITCH_FROM_CODE switchCode) {
        boolean changed = false;
        if (null == city || city.equals(mCityInfo)) {
            changed = false;
        } else {
            mCityInfo = city;
            changed = true;

            if (SWITCH_FROM_CODE.FROM_LOCATION == switchCode) {
                mLocationCity = city;
            }
            //缓存
            saveCityInfo(city);
        }

        final boolean finalChanged = changed;
        // 如果是从ONEBOX的建议切换过来的，是不应该通知的，需要单独处理
        if (SWITCH_FROM_CODE.FROM_ONEBOX_SUGGEST != switchCode) {
            if (finalChanged || switchCode.equals(SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE)) {
                for (Notifier n : mNotifiers) {
                    n.onCityChanged(mCityInfo, switchCode);
                }
            }
        }
    }

    /**
     * 当城市定位发生改变， 通知使用者
     */
    public void setSwitchPosition(String event, long time, long distance, float speed) {
        for (Notifier n : mNotifiers) {
            n.onPositionChanged(event, time, distance, speed);
        }
    }

    /**
     * The fallback is read from config on each call and is not cached in mCityInfo.
     */
    public City getSwitchCity() {
        if (null == mCityInfo) {
            return getDefaulCity();
        } else {
            return mCityInfo;
        }
    }

    /**
     * The default located city is cached on first use, so later config changes are not picked up.
     */
    public City getLocationCity() {
        if (null == mLocationCity) {
            mLocationCity = getDefLocationCity();
        }
        return mLocationCity;
    }

    // -----------------------与城市信息的缓存相关的函数---------------------------------/
    private void saveCityInfo(City city) {
        if (city == null) {
            return;
        }
        AutoNaviSettingConfig.instance().setSwitchCity(city);
    }

    private City getDefaulCity() {
        City city = AutoNaviSettingConfig.instance().getSwitchCity();
        // When nothing is persisted, the looked-up default is written back to config, so later
        // calls read it from there.
        if (city == null) {
            // 默认使用北京
            city = CityInfoQuery.getInstance().queryByAdCode("110000");
            AutoNaviSettingConfig.instance().setSwitchCity(city);
        }
        return city;
    }

    /**
     * Compares the two cities by city code; if either city is null the result is false. Calling
     * getLocationCity here may cache the default located city.
     */
    public boolean isInLocationCity() {
        final City curCity = getSwitchCity();
        final City locationCity = getLocationCity();
        if (null != curCity && null != locationCity) {
             return curCity.getCitycode().equals(locationCity.getCitycode());
        } else {
            return false;
        }
    }

    private City getDefLocationCity() {
        // "010" is the fallback passed to config when no located city code is stored.
        String cityCode = AutoNaviSettingConfig.instance().getCurrentLocateCityCode(
                "010");
        return CityInfoQuery.getInstance().queryByCode(cityCode);
    }

    private void initDefaultCityInfo() {
        mCityInfo = getDefaulCity();
        mLocationCity = getDefLocationCity();
    }

    // -----------------------提供给外部的创建监听者的函数---------------------------------/

    public void addNotifier(Notifier notifier) {
        mNotifiers.add(notifier);
    }

    public void removeNotifier(Notifier notifier) {
        if (mNotifiers.contains(notifier)) {
            mNotifiers.remove(notifier);
        }
    }

    /**
     * 接收城市及位置变化通知的接口类
     */
    public interface Notifier {
        public void onCityChanged(City city, SWITCH_FROM_CODE from_code);

        public void onPositionChanged(String event, long time, long distance, float speed);
    }
}
