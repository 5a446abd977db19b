/*
 * Holds one record of the device's identifiers and the app's version. The identifiers and software
 * version come in through package-private setters, and a token and an order status are set from
 * outside. A long set of string values is read from app resources on each getter's first call and
 * then cached in a field. The constructor captures the app's package info, which the version
 * getters read later, and the shared TelephonyManagerEx, which the country check queries. Two
 * checks read the stored state: one tests the IMSI and the SIM operator name, the other compares
 * SIM and network country codes.
 */
package com.bridevex.birdmap.userinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.birdmap.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInfo {
    private static final String LOG_TAG = UserInfo.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Set only through setImsi and setImei; UserInfoManager stores a placeholder when the lookup
     * is empty, so after it builds this object neither is null.
     */
    private String mImsi;
    private String mImei;
    /**
     * Boxed so that null can mean the resource has not been read yet.
     */
    private Integer mProtocolVersion;
    private String mChannelMark;
    private String mProductMark;
    private String mSoftVersion;
    private String mBuildVersion;
    private String mBuildVersionName;
    private String mMainVersionName;
    private String mPhoneModel;
    private String mSpId;
    private String mAppId;
    private String mSpIdCarWash;
    private String mAppIdCarWash;
    private String mSvnCarWash;
    private String mSpIdBus;
    private String mAppIdBus;
    private String mSvnBus;
    private String mXAgentVersion;
    private TelephonyManagerEx mTelMgr;
    private Context mContext;
    /**
     * Captured once at construction; the build version and version name getters read this
     * snapshot, not the live package state.
     */
    private PackageInfo mPackageInfo;
    private OrderStatus mOrderStatus;
    /**
     * Every resource-backed field starts null, and null is the only sign that its getter has not
     * loaded the resource yet; once loaded, the same string is returned from the field on every
     * later call.
     */
    private String mSpIdRuntimePark = null;
    private String mAppIdRuntimePark = null;
    private String mSvnRuntimeParkKownAll = null;
    private String mSvnRuntimeParkJXMobile = null;

    private String mSpIdRoadVideo = null;
    private String mAppIdRoadVideo =null;
    private String mSvnIdRoadVideo = null;

    private String mSpIdViewGuide = null;
    private String mAppIdViewGuideOneYuan = null;
    private String mAppIdViewGuideTwoYuan = null;
    private String mAppIdViewGuideThreeYuan = null;
    private String mAppIdViewGuideFiveYuan = null;
    private String mSvnIdViewGuideTouchChina = null;
    private String mSvnIdViewGuide51Guide = null;

    private String mSpIdDriveSecretaryViolation = null;
    private String mAppIdDriveSecretaryViolation = null;
    private String mSvnDriveSecretaryViolation = null;

    private String mSpIdDriveSecretaryMonthPay = null;
    private String mAppIdDriveSecretaryMonthPay = null;
    private String mSvnDriveSecretaryMonthPay = null;

    private String mSysVersion = "Android";
    private String mDeviceModel = null;

    /*token*/
    private String mToken;

    public Context getContext() {
        return mContext;
    }

    /**
     * Package-private, so only code in this package builds it; UserInfoManager creates it and then
     * fills in the identifiers and software version.
     */
    UserInfo(Context context) {
        mContext = context;
        final PackageManager pm = mContext.getPackageManager();
        final String packageName = mContext.getPackageName();
        try {
            mPackageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception becomes an unchecked one carrying the package name, so
            // construction fails instead of leaving mPackageInfo null for the version getters.
            throw new IllegalStateException("NameNotFoundException, packageName=" + packageName);
        }
        mTelMgr = TelephonyManagerEx.instance();
    }



    /**
     * Reads fields directly rather than through getters, so values not yet loaded print as "null";
     * for example, before getPhoneModel is called the last item is "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mImsi).append(",");
        sb.append(mImei).append(",");
        sb.append(mProtocolVersion).append(",");
        sb.append(mChannelMark).append(",");
        sb.append(mProductMark).append(",");
        sb.append(mSoftVersion).append(",");
        sb.append(mBuildVersion).append(",");
        sb.append(mPhoneModel);
        return sb.toString();
    }


    /**
     * Either of two independent tests sets the result: the IMSI starting with one of three fixed
     * prefixes, or, on API 29 and up, the SIM operator name equal to one of two fixed strings. On
     * API 29 and up UserInfoManager stores the Android ID as the IMSI, so there the prefix test
     * sees that ID.
     */
    public boolean isCmccUser(){
        boolean result = false;
        if (mImsi != null && (mImsi.startsWith("46000") || mImsi.startsWith("46002") || mImsi.startsWith("46007"))) {
            result = true;
        }
        if(Build.VERSION.SDK_INT >= 29){
            TelephonyManager telManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if("CMCC".equals(telManager.getSimOperatorName()) ||"中国移动".equals(telManager.getSimOperatorName())){
                result = true;
            }
        }
        return result;
    }

    /**
     * 检测是否是境外用户。
     * 先通过运营商MCC或注册的邻近基站MCC是否一致来判断
     * @return
     */
    public boolean IsInternationalUser(){
        // Returns true only when both ISO codes are non-empty and differ; for example, SIM "cn"
        // with network "us" gives true, while an empty network code, as when no network is
        // registered, leaves false.
        boolean result = false;
        String simCountryCode = null;
        String internetCountryCode = null;
        if( mTelMgr != null ){
            simCountryCode = mTelMgr.getSimCountryIso();
            internetCountryCode = mTelMgr.getNetworkCountryIso();
            if( !TextUtils.isEmpty(simCountryCode) && !TextUtils.isEmpty(internetCountryCode)){
                result = !simCountryCode.equals(internetCountryCode);
            }
        }
        // The log includes both codes, so a false result can be told apart from a missing code or
        // a missing manager.
        logger.debug("IsInternationalUser check : result=" + result
            + ", mTelMgr=" +  mTelMgr
            + ", simCountryCode=" + simCountryCode
            + ", internetCountryCode=" + internetCountryCode);

        return result;
    }

    public String getImsi() {
        return mImsi;
    }

    void setImsi(String imsi) {
        mImsi = imsi;
    }

    public String getImei() {
        return mImei;
    }

    void setImei(String imei) {
        mImei = imei;
    }

    /**
     * Reads the integer resource on the first call only.
     */
    public Integer getProtocolVersion() {
        if (mProtocolVersion == null)
            mProtocolVersion = mContext.getResources().getInteger(R.integer.hmp_protocol_version);
        return mProtocolVersion;
    }

    /**
     * Reads the MANA_CHANNEL entry from the application meta-data, with "M001" as the value when
     * that key is absent or the package lookup throws; the result is cached.
     */
    public String getChannelMark() {
        if (mChannelMark == null) {
            try {
                ApplicationInfo ai = mContext.getPackageManager().
                        getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                mChannelMark = ai.metaData.getString("MANA_CHANNEL", "M001");
            } catch (PackageManager.NameNotFoundException e) {
                mChannelMark = "M001";
            }
        }
        return mChannelMark;
    }

    public String getProductMark() {
        return mProductMark;
    }

    public String getSoftVersion() {
        return mSoftVersion;
    }

    void setSoftVersion(String softVersion) {
        mSoftVersion = softVersion;
    }

    /**
     * versionCode is an int, so it is turned into text once and cached.
     */
    public String getBuildVersion() {
        if (mBuildVersion == null)
            mBuildVersion = String.valueOf(mPackageInfo.versionCode);
        return mBuildVersion;
    }

    public String getVersionName() {
        if (mBuildVersionName == null)
            mBuildVersionName = String.valueOf(mPackageInfo.versionName);
        return mBuildVersionName;
    }

    /**
     * Keeps the text before the second dot. For "3.2.15" the first dot is at 1 and the second at
     * 3, giving "3.2". For "3.2" the second search from index 2 finds nothing, so the whole string
     * is kept. For "3" both searches return -1 and the whole string is kept.
     */
    public String getMainVersion() {
        if(mMainVersionName == null) {
            String version = getVersionName();
            int dotPos = version.indexOf(".");
            dotPos = version.indexOf(".",dotPos + 1);
            // A result of -1 means there is no second dot, and the version is taken unchanged.
            mMainVersionName = dotPos > 0 ?  version.substring(0,dotPos) : version;
        }
        return mMainVersionName;
    }

    /**
     * Build.MODEL is fixed for the device, so it is read once.
     */
    public String getPhoneModel() {
        if (mPhoneModel == null)
            mPhoneModel = android.os.Build.MODEL;
        return mPhoneModel;
    }

    public String getSpId() {
        if (mSpId == null)
            mSpId = mContext.getResources().getString(R.string.spid);
        return mSpId;
    }

    public String getAppId() {
        if (mAppId == null) {
            mAppId = mContext.getResources().getString(R.string.appid);
        }
        return mAppId;
    }

    /**
     * Takes the channel mark as its value, so it shares that method's meta-data lookup and "M001"
     * default.
     */
    public String getXAgentVersion() {
        if (mXAgentVersion == null) {
            mXAgentVersion = getChannelMark();
        }
        return mXAgentVersion;
    }

    /**
     * This and the getters that follow use the same pattern: read a string resource on the first
     * call and return the cached field afterwards; mContext.getString and getResources().getString
     * give the same result.
     */
    public String getSpIdCarWash() {
        if (mSpIdCarWash == null)
            mSpIdCarWash = mContext.getResources().getString(R.string.spid_carwash);
        return mSpIdCarWash;
    }

    public String getAppIdCarWash() {
        if (mAppIdCarWash == null) {
            mAppIdCarWash = mContext.getResources().getString(R.string.appid_carwash);
        }
        return mAppIdCarWash;
    }

    public String getSvnCarWash() {
        if (mSvnCarWash == null) {
            mSvnCarWash = mContext.getResources().getString(R.string.svn_carwash);
        }
        return mSvnCarWash;
    }

    public String getSpIdBus() {
        if (mSpIdBus == null)
            mSpIdBus = mContext.getResources().getString(R.string.spid_bus);
        return mSpIdBus;
    }

    public String getAppIdBus() {
        if (mAppIdBus == null) {
            mAppIdBus = mContext.getResources().getString(R.string.appid_bus);
        }
        return mAppIdBus;
    }

    public String getSvnBus() {
        if (mSvnBus == null) {
            mSvnBus = mContext.getResources().getString(R.string.svn_bus);
        }
        return mSvnBus;
    }

    public String getSpIdRuntimePark() {
        if (mSpIdRuntimePark == null)
            mSpIdRuntimePark = mContext.getResources().getString(R.string.spid_runtmpark);
        return mSpIdRuntimePark;
    }
    public String getAppIdRuntimePark() {
        if (mAppIdRuntimePark == null)
            mAppIdRuntimePark = mContext.getResources().getString(R.string.appid_runtimepark);
        return mAppIdRuntimePark;
    }

    public String getSvnRuntimeParkJXMobile() {
        if( mSvnRuntimeParkJXMobile == null )
            mSvnRuntimeParkJXMobile = mContext.getResources().getString(R.string.svn_runtimepark_jxmobile);
        return mSvnRuntimeParkJXMobile;
    }

    public String getSvnRuntimeParkKownAll() {
        if( mSvnRuntimeParkKownAll == null )
            mSvnRuntimeParkKownAll = mContext.getResources().getString(R.string.svn_runtimepark_knowall);
        return mSvnRuntimeParkKownAll;
    }

    public String getSpIdViewGuide(){
        if(mSpIdViewGuide== null ){
            mSpIdViewGuide = mContext.getString(R.string.spid_viewguide);
        }
        return mSpIdViewGuide;
    }

    public String getAppIdViewGuideOneYuan(){
        if(mAppIdViewGuideOneYuan == null ) {
            mAppIdViewGuideOneYuan = mContext.getString(R.string.appid_viewguide_oneyuan);
        }
        return mAppIdViewGuideOneYuan;
    }

    public String getAppIdViewGuideTwoYuan(){
        if(mAppIdViewGuideTwoYuan == null ) {
            mAppIdViewGuideTwoYuan = mContext.getString(R.string.appid_viewguide_twoyuan);
        }
        return mAppIdViewGuideTwoYuan;
    }

    public String getAppIdViewGuideThreeYuan(){
        if(mAppIdViewGuideThreeYuan == null ) {
            mAppIdViewGuideThreeYuan = mContext.getString(R.string.appid_viewguide_threeyuan);
        }
        return mAppIdViewGuideThreeYuan;
    }

    public String getAppIdViewGuideFiveYuan(){
        if(mAppIdViewGuideFiveYuan == null ) {
            mAppIdViewGuideFiveYuan = mContext.getString(R.string.appid_viewguide_fiveyuan);
        }
        return mAppIdViewGuideFiveYuan;
    }

    /**
     * Picks an id by price bucket: below 2 gives the one-yuan id, 2 the two-yuan id, 3 or 4 the
     * three-yuan id, and 5 or more the five-yuan id; zero and negative prices fall in the first
     * bucket. For example, price 4 gives the three-yuan id.
     */
    public String getAppidViewGuideByPrice(int price ){
        String appid;
        if( price < 2 ){
            appid = getAppIdViewGuideOneYuan();
        }else if( price < 3 ){
            appid = getAppIdViewGuideTwoYuan();
        }else if( price  < 5 ){
            appid = getAppIdViewGuideThreeYuan();
        }else {
            appid = getAppIdViewGuideFiveYuan();
        }
        return appid;

    }


    public String getSvnIdViewGuideTouchChina() {
        if (mSvnIdViewGuideTouchChina == null) {
            mSvnIdViewGuideTouchChina = mContext.getString(R.string.svn_viewguide_touchchina);
        }
        return mSvnIdViewGuideTouchChina;
    }

    public String getSvnIdViewGuide51Guide() {
        if( mSvnIdViewGuide51Guide == null ){
            mSvnIdViewGuide51Guide = mContext.getString(R.string.svn_viewguide_51guide);
        }
        return mSvnIdViewGuide51Guide;
    }

    public String getSpIdRoadVideo(){
        if( mSpIdRoadVideo==null ){
            mSpIdRoadVideo = mContext.getString(R.string.spid_roadvideo);
        }
        return mSpIdRoadVideo;
    }

    public String getAppIdRoadVideo(){
        if( mAppIdRoadVideo == null ){
            mAppIdRoadVideo = mContext.getString(R.string.appid_roadvideo);
        }
        return mAppIdRoadVideo;
    }

    public String getSvnIdRoadVideo(){
        if( mSvnIdRoadVideo == null ){
            mSvnIdRoadVideo = mContext.getString(R.string.svn_roadvideo);
        }
        return mSvnIdRoadVideo;
    }

    public String getSpIdDriveSecretaryViolation(){
        if(mSpIdDriveSecretaryViolation==null){
            mSpIdDriveSecretaryViolation = mContext.getString(R.string.spid_drivesec_violation);
        }
        return mSpIdDriveSecretaryViolation;
    }

    public String getAppIdDriveSecretaryViolation(){
        if( mAppIdDriveSecretaryViolation == null ){
            mAppIdDriveSecretaryViolation = mContext.getString(R.string.appid_drivesec_violation);
        }
        return mAppIdDriveSecretaryViolation;
    }

    public String getSvnDriveSecretaryViolation(){
        if(mSvnDriveSecretaryViolation == null ){
            mSvnDriveSecretaryViolation = getContext().getString(R.string.svn_drivesec_violation);
        }
        return mSvnDriveSecretaryViolation;
    }

    public String getSpIdDriveSecretaryMonthPay(){
        if(mSpIdDriveSecretaryMonthPay == null ){
            mSpIdDriveSecretaryMonthPay = mContext.getString(R.string.spid_drivesec_monthpay);
        }
        return mSpIdDriveSecretaryMonthPay;
    }

    public String getAppIdDriveSecretaryMonthPay(){
        if(mAppIdDriveSecretaryMonthPay == null ){
            mAppIdDriveSecretaryMonthPay = mContext.getString(R.string.appid_drivesec_monthpay);
        }
        return  mAppIdDriveSecretaryMonthPay;
    }

    public String getSvnDriveSecretaryMonthPay(){
        if(mSvnDriveSecretaryMonthPay==null){
            mSvnDriveSecretaryMonthPay = mContext.getString(R.string.svn_drivesec_monthpay);
        }
        return mSvnDriveSecretaryMonthPay;
    }

    /**
     * Fixed at "Android"; no setter exists.
     */
    public String getSysVersion(){
        return mSysVersion;
    }

    public String getDeviceModel(){
        return mDeviceModel;
    }

    /**
     * Changes only the in-memory value; UserInfoManager.setToken writes the token database before
     * it calls this.
     */
    public void setToken(String token){
        mToken = token;
    }

    public String getToken(){
        return mToken;
    }

    /**
     * Null until setOrderStatus is called.
     */
    public OrderStatus getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.mOrderStatus = orderStatus;
    }

    public enum OrderStatus {
        paied, unpaied
    }

}
