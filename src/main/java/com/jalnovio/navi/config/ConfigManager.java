/*
 * Lazily created singleton that fronts four stores: URLs, paths, settings and server environments.
 * Each store stays null until init() runs. Before then, the getters return "", 0 or false, and
 * setSetting and loadAll do nothing, so callers must call init() and then loadAll().
 */
package com.jalnovio.navi.config;

import java.util.Map;

/**
 * 配置管理器
 *
 */
public final class ConfigManager
{
    /**
     * Set only by init(); every method checks for null so that calls made before it return
     * defaults instead of failing.
     */
    private UrlStore urlStore = null;
    private PathStore pathStore = null;
    private SettingsStore settingStore = null;
    private EnvStore envStore = null;

    public String getUrl(UrlKey key) {
        return urlStore != null ? urlStore.getUrl(key) : "";
    }

    public String getSetting(SettingKey key) {
        return settingStore != null ? settingStore.getString(key) : "";
    }

    public int getSettingInt(SettingKey key) {
        return settingStore != null ? settingStore.getInt(key) : 0;
    }

    /**
     * Before init() this returns false for every key, so the bind thread uses plain HTTP even
     * though SettingsStore defaults isHTTPS to true.
     */
    public boolean isSettingEnabled(SettingKey key) {
        return settingStore != null ? settingStore.isEnabled(key) : false;
    }

    public String getPath(PathKey key) {
        return pathStore != null ? pathStore.getPath(key) : "";
    }

    public void setSetting(SettingKey key, String value) {
        if (settingStore != null) {
            settingStore.setValue(key, value);
        }
    }

    /**
     * Each map goes to its matching store; a store that is still null skips its map, so calling
     * this before init() loses all four maps.
     */
    public void loadAll(Map<UrlKey, String> urls, Map<PathKey, String> paths, Map<SettingKey, String> settings, Map<ServerEnv, String> envs) {
        if(urlStore != null) {
            urlStore.loadAll(urls);
        }
        if(pathStore != null) {
            pathStore.loadAll(paths);
        }
        if(settingStore != null) {
            settingStore.loadAll(settings);
        }
        if(envStore != null) {
            envStore.loadAll(envs);
        }
    }

    /**
     * Calling it again replaces the stores with new ones, dropping any values loaded earlier.
     */
    public void init() {
        urlStore = new UrlStore();
        pathStore = new PathStore();
        settingStore = new SettingsStore();
        envStore = new EnvStore();
    }

    private static ConfigManager instance = null;
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ConfigManager getInstance(){
        if (instance == null){
            instance =  new ConfigManager();
        }
        return instance;
    }

    public static enum UrlKey{
        NaviURL,
        LogUploadURL,//上传日志地址
        ImageURL,//图片地址
        BindURL,//绑定规划路线地址
        USJspURL,//us.jsp请求地址
        TrafficURL,//实时路况的地址
        NaviDownURL,//导航包下载地址
        TmcInfoURL, //全局实施路况
        MPURL,
    }

    public static enum PathKey{
        NaviPath,//导航模块存储地址
        NaviLogPath,//日志存储地址
        ImagePath,//图片保存位置
        PolyPath,//导航包Poly文件存储位置路径
        UsJspPath,//US.JSP文件存储路径位置
        TestPath,
        ResearchPath,
        OfflinePath
    }

    public static enum ServerEnv{
        YANFA,
        CESHI,
        ZHENGSHI,
        LINE,
        UPLOAD,
    }

    public static enum SettingKey{
        NeedFlowCount,
        FunctionWork_Debug,//导航调试
        DZIP,//数据压缩
        TrafAvable,
        ImageShow,
        HaveHead,
        CityInfoShow,
        TrfcSignActive,
        UserAgent,//web请求agent信息
        AppInfo,//请求参数AppInfo
        IMSI,
        MDN,
        Model,
        License,
        HostIP,
        Mac,
        CXCC,
        MUID,
        SDK,
        IMEI,
        TRDistance,
        HightRoadSpeed,//高速公路速度
        FastRoadSpeed,//快速路速度
        NormalRoadSpeed,//普通道路速度
        StraightActive,
        CameraActive,
        SoTimeOut,//Socket超时时间，默认10000
        ConnectionTimeOut,//链接请求的超时时间，默认10000
        isHTTPS,//标记请求数据的时候，是否开启HTTPS模式
        UserInfo,//UserInfo信息
    }
}
