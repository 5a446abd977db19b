/*
 * Holds the navigation settings as typed fields, one per SettingKey, with defaults set when the
 * store is built. ConfigManager reads them through getInt, getString and isEnabled. Each of these
 * covers only the keys of its own type and returns 0, "" or false for the rest. setValue and
 * loadAll write the same fields from strings, parsing booleans and integers. loadAll applies a
 * whole map at once and also records the string-valued settings in settingMap.
 */
package com.jalnovio.navi.config;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class SettingsStore
{
    //功能开关
    private boolean needFlowCount = false;//关于流量统计的开关
    private boolean debugEnabled = false;//导航调试开关

    //网络请求过程中的类似于请求头的参数
    private String userAgent = "";//请求参数UserAgent
    /**
     * These request parameters start as "" unless another default is given, and getString returns
     * each one exactly as stored.
     */
    private String appInfo = "";//请求参数AppInfo
    private String imsi = "";//请求参数IMSI
    private String mdn = "";//请求参数MDN
    private String model = "";//请求参数Model
    /**
     * Defaults remain until setValue or loadAll changes them: license starts as "-1,-1,-1", and
     * cxcc and muid start as "-1".
     */
    private String license = "-1,-1,-1";//请求参数License
    private String hostIp = "";//请求参数HostIp
    private String mac = "";//请求参数MAC
    private String cxcc = "-1";//请求参数CXCC
    private String muid = "-1";//请求参数MUID
    /**
     * Taken from the device's Android release string when the store is built; setValue or loadAll
     * can replace it.
     */
    private String sdk = String.valueOf(Build.VERSION.RELEASE);//请求参数SDK
    private String imei = "";//请求参数IMEI
    private int soTimeOut = 10000;//Socket超时时间，默认10000
    private int connectionTimeOut = 10000;//链接请求的超时时间，默认10000
    /**
     * True by default, but ConfigManager reports false for every key until its init() has created
     * this store.
     */
    private boolean isHTTPS = true;//标记请求数据的时候，是否开启HTTPS模式
    private String userInfo = "";//UserInfo信息


    /**
     * Kept as text and returned only by getString(DZIP); isEnabled(DZIP) gives false whatever it
     * holds.
     */
    private String dataZip = "0";//是否进行压缩

    /**
     * These five flags have no initializer and so start as false, while straightActive and
     * cameraActive start as true.
     */
    private boolean trafficAvailable;//关于实时路况的可用性
    private boolean imageShow;//是否展现图标
    private boolean haveHead;//是否有头部
    private boolean cityInfoShow;//是否进行城市信息展示。
    private boolean trafficSignActive ;//是否激活交通标志
    private boolean straightActive = true;//是否激活直行
    private boolean cameraActive = true;//是否激活Camera

    /**
     * Also readable as text, so getString(TRDistance) gives "10000" by default.
     */
    private int trDistance = 10000;
    /**
     * The three road speeds start at 0, so getInt returns 0 for them until they are loaded, the
     * same value an unrelated key gives.
     */
    private int hightRoadSpeed = 0;//高速公路速度
    private int fastRoadSpeed = 0;//快速路速度
    private int normalRoadSpeed = 0;//普通道路速度

    /**
     * Filled only by loadAll, with each string setting stored under its own value as the key.
     */
    private Map<String, String> settingMap = new HashMap<String, String>();

    /**
     * Covers the six integer keys; any other key, such as UserAgent, yields 0, which a caller
     * cannot tell apart from a stored 0.
     */
    public int getInt(ConfigManager.SettingKey key) {
        int v = 0;
        switch (key)
        {
            case TRDistance:
                v = trDistance;
                break;
            case HightRoadSpeed:
                v = hightRoadSpeed;
                break;
            case FastRoadSpeed:
                v = fastRoadSpeed;
                break;
            case NormalRoadSpeed:
                v = normalRoadSpeed;
                break;
            case SoTimeOut:
                v = soTimeOut;
                break;
            case ConnectionTimeOut:
                v = connectionTimeOut;
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * Covers the string keys plus TRDistance; boolean keys and the other integer keys yield "". A
     * null stored by setValue comes back as null, except for UserInfo, where the +"" turns it into
     * the text "null".
     */
    public String getString(ConfigManager.SettingKey key) {
        String v = "";
        switch (key)
        {
            case DZIP:
                v = dataZip;
                break;
            case TRDistance:
                v = trDistance+"";
                break;
            case UserAgent:
                v = userAgent;
                break;
            case AppInfo:
                v = appInfo;
                break;
            case IMSI:
                v = imsi;
                break;
            case MDN:
                v = mdn;
                break;
            case Model:
                v = model;
                break;
            case License:
                v = license;
                break;
            case HostIP:
                v = hostIp;
                break;
            case Mac:
                v = mac;
                break;
            case CXCC:
                v = cxcc;
                break;
            case MUID:
                v = muid;
                break;
            case SDK:
                v = sdk;
                break;
            case IMEI:
                v = imei;
                break;
            case UserInfo:
                v = userInfo+"";
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * Covers the ten boolean keys; every other key, DZIP included, yields false.
     */
    public boolean isEnabled(ConfigManager.SettingKey key) {
        boolean v = false;
        switch (key)
        {
            case NeedFlowCount:
                v = needFlowCount;
                break;
            case FunctionWork_Debug:
                v = debugEnabled;
                break;
            case isHTTPS:
                v = isHTTPS;
                break;
            case TrafAvable:
                v = trafficAvailable;
                break;
            case ImageShow:
                v = imageShow;
                break;
            case HaveHead:
                v = haveHead;
                break;
            case CityInfoShow:
                v = cityInfoShow;
                break;
            case TrfcSignActive:
                v = trafficSignActive;
                break;
            case StraightActive:
                v = straightActive;
                break;
            case CameraActive:
                v = cameraActive;
                break;
            default:
                break;
        }
        return v;

    }

    /**
     * Writes one setting from text. Boolean keys use Boolean.parseBoolean, so only "true" in any
     * letter case gives true, and anything else, null included, gives false. String keys take the
     * value as given, null included.
     */
    public void setValue(ConfigManager.SettingKey key, String value) {
        // Every SettingKey has a case here, so the default branch is not reached today; a key
        // added to the enum does nothing until it gets a case. A null key throws
        // NullPointerException.
        switch (key)
        {
            case NeedFlowCount:
                needFlowCount = Boolean.parseBoolean(value);
                break;
            case FunctionWork_Debug:
                debugEnabled = Boolean.parseBoolean(value);
                break;
            case DZIP:
                dataZip = value;
                break;
            case TrafAvable:
                trafficAvailable = Boolean.parseBoolean(value);
                break;
            case ImageShow:
                imageShow = Boolean.parseBoolean(value);
                break;
            case HaveHead:
                haveHead = Boolean.parseBoolean(value);
                break;
            case CityInfoShow:
                cityInfoShow = Boolean.parseBoolean(value);
                break;
            case TrfcSignActive:
                trafficSignActive = Boolean.parseBoolean(value);
                break;
            // The bind thread reads this flag on each request, so setting it to "false", or to any
            // misspelling of "true", sends later requests over plain HTTP.
            case isHTTPS:
                isHTTPS = Boolean.parseBoolean(value);
                break;
            case UserAgent:
                userAgent = value;
                break;
            case AppInfo:
                appInfo = value;
                break;
            case IMSI:
                imsi = value;
                break;
            case MDN:
                mdn = value;
                break;
            case Model:
                model = value;
                break;
            case License:
                license = value;
                break;
            case HostIP:
                hostIp = value;
                break;
            case Mac:
                mac = value;
                break;
            case CXCC:
                cxcc = value;
                break;
            case MUID:
                muid = value;
                break;
            case SDK:
                sdk = value;
                break;
            case IMEI:
                imei = value;
                break;

            case UserInfo:
                userInfo = value;
                break;
            // A value that is not an int, such as "abc" or "10.5", only prints a stack trace and
            // keeps the old value, so trDistance stays at 10000 by default. The other five integer
            // keys behave the same way.
            case TRDistance:
                try{
                    trDistance = Integer.parseInt(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case HightRoadSpeed:
                try{
                    hightRoadSpeed = Integer.parseInt(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case FastRoadSpeed:
                try{
                    fastRoadSpeed = Integer.parseInt(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case NormalRoadSpeed:
                try{
                    normalRoadSpeed = Integer.parseInt(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case SoTimeOut:
                try{
                    soTimeOut = Integer.parseInt(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case ConnectionTimeOut:
                try{
                    connectionTimeOut = Integer.parseInt(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case StraightActive:
                straightActive = Boolean.parseBoolean(value);
                break;
            case CameraActive:
                cameraActive = Boolean.parseBoolean(value);
                break;
            default:
                break;
        }
    }

    /**
     * Applies each entry the way setValue does, in the map's iteration order, and leaves settings
     * whose key is absent unchanged. An empty map changes nothing.
     */
    public void loadAll(Map<ConfigManager.SettingKey, String> keyMap) {
        for (Map.Entry<ConfigManager.SettingKey, String> entry : keyMap.entrySet()){
            ConfigManager.SettingKey key = entry.getKey();
            String value = entry.getValue();
            // A null key makes this switch throw NullPointerException, which ends the loop with
            // the earlier entries already applied.
            switch (key)
            {
                case NeedFlowCount:
                    needFlowCount = Boolean.parseBoolean(value);
                    break;
                case FunctionWork_Debug:
                    debugEnabled = Boolean.parseBoolean(value);
                    break;
                case DZIP:
                    dataZip = value;
                    break;
                case TrafAvable:
                    trafficAvailable = Boolean.parseBoolean(value);
                    break;
                case ImageShow:
                    imageShow = Boolean.parseBoolean(value);
                    break;
                case HaveHead:
                    haveHead = Boolean.parseBoolean(value);
                    break;
                case CityInfoShow:
                    cityInfoShow = Boolean.parseBoolean(value);
                    break;
                case TrfcSignActive:
                    trafficSignActive = Boolean.parseBoolean(value);
                    break;
                case isHTTPS:
                    isHTTPS = Boolean.parseBoolean(value);
                    break;
                case UserAgent:
                    userAgent = value;
                    // The map key is the value itself, so settings with equal values share one
                    // entry: if cxcc and muid are both loaded as "-1", only one "-1" entry
                    // remains. A null value is stored under the key "null".
                    settingMap.put(userAgent+"",userAgent);
                    break;
                case AppInfo:
                    appInfo = value;
                    settingMap.put(appInfo+"",appInfo);
                    break;
                case IMSI:
                    imsi = value;
                    settingMap.put(imsi+"",imsi);
                    break;
                case MDN:
                    mdn = value;
                    settingMap.put(mdn+"",mdn);
                    break;
                case Model:
                    model = value;
                    settingMap.put(model+"",model);
                    break;
                case License:
                    license = value;
                    settingMap.put(license+"",license);
                    break;
                case HostIP:
                    hostIp = value;
                    settingMap.put(hostIp+"",hostIp);
                    break;
                case Mac:
                    mac = value;
                    settingMap.put(mac+"",mac);
                    break;
                case CXCC:
                    cxcc = value;
                    settingMap.put(cxcc+"",cxcc);
                    break;
                case MUID:
                    muid = value;
                    settingMap.put(muid+"",muid);
                    break;
                case SDK:
                    sdk = value;
                    settingMap.put(sdk+"",sdk);
                    break;
                case IMEI:
                    imei = value;
                    settingMap.put(imei+"",imei);
                    break;
                case StraightActive:
                    straightActive = Boolean.parseBoolean(value);
                    break;
                case CameraActive:
                    cameraActive = Boolean.parseBoolean(value);
                    break;
                case UserInfo:
                    userInfo = value;
                    settingMap.put(userInfo+"",userInfo);
                    break;

                // An integer entry that fails to parse keeps its previous value, and the loop
                // continues with the next entry.
                case TRDistance:
                    try{
                        trDistance = Integer.parseInt(value);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case HightRoadSpeed:
                    try{
                        hightRoadSpeed = Integer.parseInt(value);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case FastRoadSpeed:
                    try{
                        fastRoadSpeed = Integer.parseInt(value);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case NormalRoadSpeed:
                    try{
                        normalRoadSpeed = Integer.parseInt(value);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SoTimeOut:
                    try{
                        soTimeOut = Integer.parseInt(value);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case ConnectionTimeOut:
                    try{
                        connectionTimeOut = Integer.parseInt(value);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
