/*
 * Holds one map point of interest: its name, address, phones, city and admin codes, map point, and
 * many rating, feature, parking and media fields that search and detail responses fill.
 * parseJSON2Data builds an instance from a JSON object whose "poi" array is read entry by entry,
 * and copyInfo and parsePOIandNP later merge a second POI into an existing one, each copying only
 * the fields the source really carries. The map point lives in a final GeoPoint that is only
 * updated in place; the point setters recompute a cached LatLngPoint, and the latitude and
 * longitude getters derive it on demand when none is cached. Identity for equals and hashCode is
 * the name plus the point's x and y, and getItemKeyId hashes the same three values into an MD5
 * key.
 */
package com.bridevex.minimap.data;

import android.text.TextUtils;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeDetailBean;
import com.bridevex.minimap.data.poiextras.RoadVideo;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.minimap.util.MD5Tool;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POI implements Serializable, Cloneable {
    /**
     * Values for fromType: isMyPlace tests for FROM_MY_LOCATION, and setMyPlace(true) is the other
     * way, besides setFromType, to set it.
     */
    public static final byte FROM_MY_LOCATION = 0;  //我的悬挂点
    public static final byte FROM_ONEBOX_SEARCH = 1;//词搜索
    public static final byte FROM_WEB_SEARCH = 2;//网络地址搜索
    public static final byte FROM_HOT_SCENIC = 3;//右键热门景点

    /**
     * Fixed so that POI objects written through writeObject can still be read after the class
     * changes; altering it makes previously serialized streams fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6445246265967582795L;

    /**
     * Boxed Boolean rather than a primitive, so setAbroad accepts null and getAbroad can then
     * return null; callers that unbox it must allow for that.
     */
    public Boolean isAbroad = false;//是否为国外


    private String new_atype;
    private String new_otype;
    private String new_stypr;
    /**
     * Replaced by a random UUID in the constructor, so each new instance starts with its own
     * value; it takes no part in equals, hashCode or getItemKeyId, so two equal POIs normally
     * differ here.
     */
    private String serialNum = "";
    /**
     * Boxed Long, so it stays null until assigned.
     */
    public Long _id;
    public String MD5;
    public String mSaveName;
    public BusLines mbuslines;
    public int curId;

    public boolean flag = false;
    public String mId = "";
    public int type = 0;
    public String mName = "";
    public String mAddr = "";
    public String mSinppet = "";//地图信息窗中地址旁的摘要
    public String mPhone = "";
    public String custom_name = "";
    public String custom_addr = "";
    public String custom_phone = "";
    public String mCityCode = "";
    public String mCityName = "";
    public int mSrcStype;
    /**
     * Final and never replaced: every setter copies x and y into this object instead of keeping
     * the caller's GeoPoint, and a reference obtained from getPoint sees all later updates because
     * it is this same object.
     */
    private final GeoPoint mPoint = new GeoPoint(0, 0);
    // lazily derived from mPoint
    private LatLngPoint mLatLngPoint = null;
    /**
     * -100 is the value until setDistance is called; getDisNum and getDisUnit both format whatever
     * value is stored here.
     */
    public int mDistance = -100;
    public int mIconId;
    public int mExtraIconId = 0;
    public String mIconURL = null;
    public boolean mResponseTap = false;
    public boolean save = false;
    public float degree = 720;
    private String mVedioURL = "";
    private String mLayerType = "";

    public int mFreeParking = 0;
    public byte mFlag;
    /**
     * Defaults to FROM_ONEBOX_SEARCH, so isMyPlace returns false until setFromType or
     * setMyPlace(true) changes it.
     */
    private byte fromType = FROM_ONEBOX_SEARCH;//poi 来源

    public String mUserPunction = "";//用户自定义标点
    public String mNote = "";//收藏夹备注
    private String mType = "";
    private String mLevel = "";
    private String mAdcode = "";//adcode
    public String mHCinfo = "";

    /**
     * Starts as "poi" and is replaced only when a parsed entry carries a "poitype" key.
     */
    public String mpoitype = "poi";
    public String mpguid = "";
    public String mnewtype = "";
    public String mAmapType = "";
    public String mAmapTypeCode = "";
    public String mtype_bus = "";
    public String mlines = "";
    public int mStationType = -1;

    /**
     * -1 marks the unset state for this and for mPriceaverage and the four score fields below;
     * parsePOIandNP takes the other POI's value only when it is above -1.
     */
    public float mrecommendation = -1;
    public int mPriceaverage = -1;
    /**
     * Integer flags that start at 0; parsePOIandNP only ever raises them, taking the other POI's
     * value when it is larger, so a flag once set is never cleared by a merge.
     */
    public int mCouponflg = 0;
    public int mTuangouflag = 0;
    public int mImapflag = 0;
    public String mImapCitycode = "";
    public String mImapspid = "";
    public String mImapntid = "";
    public String mImapsitedetail = "";
    public String mBusroute = "";
    private String mBusNames = "";
    private String branch_name;//分支机构
    private SonPoi[] mSonPois;
    public int mRscore = -1;
    public int mSscore = -1;
    public int mEscroe = -1;
    public int mTscore = -1;
    public String mStarlevel = "";
    public String mTel = "";
    public String mMobile = "";
    public String mRecommanddish = "";
    public String mIntroduction = "";
    public String mViewdetail = "";
    public String mCuisine = "";
    public String mOperation = "";
    /**
     * The EX fields start as null, unlike most String fields here which start as "";
     * parseJSON2Data fills ex110 and ex114 through ex118 from keys of the same lowercase names.
     */
    private String EX110;
    private String EX114;
    private String EX115;
    private String EX116;
    private String EX117;
    private String EX118;
    private String EX119;
    public String mFee = "";
    public String mRegion = "";
    public String mInstallation = "";
    public String mAtmosphere = "";
    public String mSpecial = "";
    public String mContent = "";
    public int mCompartmentflag = 0;
    public int mWlan = 0;
    public int mShangmeng = 0;
    public int mCardcharge = 0;
    public int mParking = 0;
    public String mPoilabel = "";
    public String mImgpaths = "";
    public String mAdminname = "";
    public String mProvincename = "";

    private String carWashCommID = "";

    private String mAttEnd = "";
    private String mAttendInfo = "";//预约入口信息
    private String mStationInfo = "";
    private boolean mHighlyMatched = false;
    private boolean mIsDishLive = false;

    /**
     * Both start as "", so isMeituanFlag and isTuanNewFlag return false until the matching setter
     * stores "1".
     */
    private String mMeituanFlag = "";
    private String mTuanNewFlag = "";
    /**
     * Kept as a boolean but also exposed in string form: getRuntimePark yields "1" or "0", and
     * setRuntimePark turns such a string back into this flag.
     */
    private boolean mHasRuntimePark = false;
    private String mRuntimeParkID = "";
    private int mRuntimeParkLeftCount = 0;
    private int mRuntimeParkTotal = 0;
    private String mRuntimeParkPrice = "";
    private String mRuntimeParkPriceUnit = "";
    private String mRuntimeParkPartnerName = "";
    private int mListIndex = 0;// the index of select poi in list

    private String mReservation = "";//预约入口

    public void setReservation(String value) {
    }

    public String getReservation() {
        return "";
    }

    public String toDetailJson() {
        return null;
    }

    private String mRentcode = "";

    private String areaOutline = "";

    private int outLineType = 0;

    /**
     * Each instance gets a fresh random UUID as its serial number; a clone keeps its source's
     * value because super.clone copies the field as it is.
     */
    public POI() {
        serialNum = UUID.randomUUID().toString();
    }

    public String getSerialNum() {
        return serialNum;
    }

    /**
     * Overrides the UUID the constructor assigned; nothing here checks the new value for null or
     * uniqueness.
     */
    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getAttendInfo() {
        return mAttendInfo;
    }

    public void setAttendInfo(String pAttendInfo) {
        mAttendInfo = pAttendInfo;
    }


    public void setAbroad(Boolean abroad) {
        isAbroad = abroad;
    }

    public Boolean getAbroad() {
        return isAbroad;
    }

    public String getNew_atype() {
        return new_atype;
    }

    public void setNew_atype(String new_atype) {
        this.new_atype = new_atype;
    }

    public String getNew_otype() {
        return new_otype;
    }

    public void setNew_otype(String new_otype) {
        this.new_otype = new_otype;
    }

    public String getNew_stypr() {
        return new_stypr;
    }

    public void setNew_stypr(String new_stypr) {
        this.new_stypr = new_stypr;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // instanceof is already false for null, and subclass instances pass this check, so a
        // subclass object can compare equal to a plain POI.
        if (o == null || !(o instanceof POI)) {
            return false;
        }

        // TextUtils.equals treats two null names as equal, so two POIs with null names at the same
        // point match; no other field, not even mId, takes part.
        POI other = (POI) o;
        //以name和点来确认
        return TextUtils.equals(other.mName, mName)
                && other.getPoint().x == getPoint().x
                && other.getPoint().y == getPoint().y;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by mixing only the name and the coordinates. Example: name null, x 3, y 5
        // gives 0, then 31*0+3 = 3, then 31*3+5 = 98; coordinates that collide this way only cost
        // map performance, never correctness.
        int result = mName == null ? 0 : mName.hashCode();
        result = 31 * result + getPoint().x;
        result = 31 * result + getPoint().y;
        return result;
    }

    public void setHCInfo(String info) {
        // A null argument is ignored, so mHCinfo keeps its earlier value and this setter never
        // makes it null; an empty string is still stored.
        if (info != null) {
            mHCinfo = info;
        }
    }

    public String getHCInfo() {
        // Falls back to custom_name when mHCinfo is null or empty. Example: mHCinfo "" and
        // custom_name "Home" returns "Home"; mHCinfo "Gate 2" returns "Gate 2" whatever
        // custom_name holds.
        if (mHCinfo != null && !mHCinfo.equals("")) {
            return mHCinfo;
        }
        return custom_name;
    }

    public byte getmFlag() {
        return mFlag;
    }

    public void setmFlag(byte mFlag) {
        this.mFlag = mFlag;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String t) {
        mType = t;
    }

    public String getAmapType() {
        return mAmapType;
    }

    public void setAmapType(String t) {
        mAmapType = t;
    }

    public String getAmapTypeCode() {
        // When all three new_* fields are non-null and equal one of two fixed triples, a fixed
        // code is returned in place of mAmapTypeCode; a null or non-matching field in either
        // triple falls through to the stored value.
        if (new_atype != null && new_otype != null && new_stypr != null && new_atype.equals("0D1") && new_otype.equals("0D20") && new_stypr.equals("0D11")) {
            return "000000DD";
        }
        if (new_atype != null && new_otype != null && new_stypr != null && new_atype.equals("0D36") && new_otype.equals("0D6") && new_stypr.equals("0D2")) {
            return "09876";
        }
        return mAmapTypeCode;
    }

    public void setAmapTypeCode(String t) {
        mAmapTypeCode = t;
    }

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String l) {
        mLevel = l;
    }

    public String getmAdcode() {
        return mAdcode;
    }

    public void setmAdcode(String code) {
        mAdcode = code;
    }

    @Override
    public Object clone() {
        // super.clone makes a field-by-field copy, so strings, mSonPois, mbuslines, mRoadVideo,
        // mViewPot and nearList are shared with the original object rather than duplicated.
        POI newOne = null;
        try {
            newOne = (POI) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        // The coordinates are passed through setPoint so that the copy's cached LatLngPoint is
        // recomputed from them before the copy is returned.
        GeoPoint cpy = new GeoPoint();
        cpy.x = newOne.mPoint.x;
        cpy.y = newOne.mPoint.y;
        newOne.setPoint(cpy);
        return newOne;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setPoint(GeoPoint p) {
        // A null point is ignored and leaves both the coordinates and the cached LatLngPoint
        // unchanged.
        if (p == null) {
            return;
        }
        // Copies the values instead of storing p, so later changes to the caller's GeoPoint do not
        // move this POI.
        mPoint.x = p.x;
        mPoint.y = p.y;
        // Keeps the cached LatLngPoint in step with the coordinates; each point setter in this
        // class ends with this call.
        refreshLatLng();
    }

    private void setX(int x) {
        mPoint.x = x;
        refreshLatLng();
    }

    public int getX() {
        return mPoint.x;
    }

    private void setY(int y) {
        mPoint.y = y;
        refreshLatLng();
    }

    public int getY() {
        return mPoint.y;
    }

    /**
     * Same effect as setPoint(GeoPoint) but from raw coordinates, so there is no null case to
     * skip.
     */
    public void setPoint(int x, int y) {
        mPoint.x = x;
        mPoint.y = y;
        refreshLatLng();
    }

    public int getmExtraIconId() {
        return mExtraIconId;
    }

    public void setmExtraIconId(int mExtraIconId) {
        this.mExtraIconId = mExtraIconId;
    }

    public int getmSrcStype() {
        return mSrcStype;
    }

    public void setmSrcStype(int mSrcStype) {
        this.mSrcStype = mSrcStype;
    }

    public String getmIconURL() {
        return mIconURL;
    }

    public void setmIconURL(String mIconURL) {
        this.mIconURL = mIconURL;
    }

    public boolean ismResponseTap() {
        return mResponseTap;
    }

    public void setmResponseTap(boolean mResponseTap) {
        this.mResponseTap = mResponseTap;
    }

    public int getCurId() {
        return curId;
    }

    public void setCurId(int curId) {
        this.curId = curId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName, boolean isCustom) {
        // With isCustom true the value is also recorded as custom_name, which getCustomName and
        // getHCInfo read; with false only mName changes and any earlier custom_name stays as it
        // was.
        if (isCustom) {
            this.custom_name = mName;
        }
        this.mName = mName;
    }

    public String getmAddr() {
        return mAddr;
    }

    /**
     * Follows the same rule as setmName: isCustom true also stores the value as custom_addr.
     */
    public void setmAddr(String mAddr, boolean isCustom) {
        if (isCustom) {
            this.custom_addr = mAddr;
        }
        this.mAddr = mAddr;
    }

    public String getmPhone() {
        return mPhone;
    }

    /**
     * Follows the same rule as setmName: isCustom true also stores the value as custom_phone.
     */
    public void setmPhone(String mPhone, boolean isCustom) {
        if (isCustom) {
            this.custom_phone = mPhone;
        }
        this.mPhone = mPhone;
    }

    public void setTel(POI pPoi) {
        // Copies mobile and landline from another POI only where that POI's value is non-empty, so
        // an empty field over there never wipes an existing one here; a null source is ignored.
        if (pPoi == null) {
            return;
        }
        if (!pPoi.mMobile.equals("")) {
            this.mMobile = pPoi.mMobile;
        }
        if (!pPoi.mTel.equals("")) {
            this.mTel = pPoi.mTel;
        }
    }

    public String getTel() {
        // Prefers mTel; an empty mTel falls back to mMobile. Example: mTel "" and mMobile "13800"
        // returns "13800", while mTel "010-1" returns "010-1".
        return !mTel.equals("") ? mTel : mMobile;
    }

    public String getmCityCode() {
        return mCityCode;
    }

    public void setmCityCode(String mCityCode) {
        this.mCityCode = mCityCode;
    }

    public String getmCityName() {
        return mCityName;
    }

    public void setmCityName(String pCityName) {
        mCityName = pCityName;
    }

    public void setmNote(String mNote) {
        this.mNote = mNote;
    }

    public String getmNote() {
        return mNote;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String mVersion;

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    @Override
    public String toString() {
        // Returns only mName, which may be empty or null, so any list or log that prints a POI
        // shows just its name.
        return mName;
    }

    public String getItemKeyId() {
        // Builds "x+y+name" and hashes it. Example: x 100, y 200, name "Park" gives the MD5 of
        // "100+200+Park"; a null name is appended as the text "null". Like equals it depends only
        // on the point and the name, so POIs equal under equals share one key.
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(mPoint.x).append("+");
        keyBuilder.append(mPoint.y).append("+");
        keyBuilder.append(mName);
        return MD5Tool.toMD5(keyBuilder.toString(), false);
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Writes the default serialized form of all non-static, non-transient fields, with no
        // extra data, so readObject must mirror it with defaultReadObject and nothing else.
        stream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        stream.defaultReadObject();
    }

    /**
     * Merges another POI into this one: the point is always taken, through setPoint so the cached
     * LatLngPoint is refreshed, while most text fields are taken only when the source's value is
     * non-empty, so blanks in the source never erase data here.
     */
    public void copyInfo(POI pPoi) {
        if (pPoi == null) {
            return;
        }

        //////map info
        setPoint(pPoi.getPoint());

        // A null source returns before anything changes; from here on each check tests the
        // source's value, not this object's.
        if (!TextUtils.isEmpty(pPoi.mAdcode)) {
            this.mAdcode = pPoi.mAdcode;
        }

        //custom_name
        if (!TextUtils.isEmpty(pPoi.custom_name)) {
            this.custom_name = pPoi.custom_name;
        }
        //custom_phone
        if (!TextUtils.isEmpty(pPoi.custom_phone)) {
            this.custom_phone = pPoi.custom_phone;
        }
        //mAddr
        if (!TextUtils.isEmpty(pPoi.mAddr)) {
            this.mAddr = pPoi.mAddr;
        }
        //mCityCode
        if (!TextUtils.isEmpty(pPoi.mCityCode)) {
            this.mCityCode = pPoi.mCityCode;
        }
        //mName
        if (!TextUtils.isEmpty(pPoi.mName)) {
            this.mName = pPoi.mName;
        }
        if (!TextUtils.isEmpty(pPoi.mHCinfo)) {
            this.mHCinfo = pPoi.mHCinfo;
        }
        if (!TextUtils.isEmpty(pPoi.mVedioURL)) {
            // Goes through setVedioURL, which also refuses empty values, so the guard and the
            // setter apply the same rule.
            setVedioURL(pPoi.mVedioURL);
        }
        if (!TextUtils.isEmpty(pPoi.mLayerType)) {
            this.mLayerType = pPoi.mLayerType;
        }
        if (!TextUtils.isEmpty(pPoi.mAttEnd)) {
            setAttEnd(pPoi.mAttEnd);
        }
        if (!TextUtils.isEmpty(pPoi.getAmapType())) {
            setAmapType(pPoi.getAmapType());
        }
        // Reads through getAmapTypeCode, so when the source's new_* fields match one of that
        // getter's fixed triples, the fixed code is what gets stored in this POI's mAmapTypeCode.
        if (!TextUtils.isEmpty(pPoi.getAmapTypeCode())) {
            setAmapTypeCode(pPoi.getAmapTypeCode());
        }
        if (!TextUtils.isEmpty(pPoi.mAttendInfo)) {
            setAttendInfo(pPoi.mAttendInfo);
        }
        //预约入口
        if (!TextUtils.isEmpty(pPoi.mReservation)) {
            setReservation(mReservation);
        }
        if (!TextUtils.isEmpty(pPoi.mRentcode)) {
            setRentcode(pPoi.mRentcode);
        }
        if (!TextUtils.isEmpty(pPoi.mRuntimeParkID)) {
            setRuntimeParkID(pPoi.mRuntimeParkID);
        }
        // Unlike the guarded fields above, the parking flag is copied unconditionally, so a source
        // value of 0 overwrites a nonzero one here.
        mFreeParking = pPoi.mFreeParking;

    }

    public String getCustomName() {
        // Returns custom_name only when it is non-empty and differs from mName; otherwise mName.
        // Example: custom_name "Home" and mName "Tower A" returns "Home"; custom_name "" or "Tower
        // A" returns "Tower A".
        if (!TextUtils.isEmpty(custom_name) && !custom_name.equals(getmName())) {
            return custom_name;
        }
        return getmName();
    }

    public RoadVideo getRoadVideo() {
        return mRoadVideo;
    }

    public void setRoadVideo(RoadVideo mRoadVideo) {
        this.mRoadVideo = mRoadVideo;
    }

    /**
     * Starts as a new RoadVideo rather than null, so getRoadVideo returns an object until
     * setRoadVideo stores something else.
     */
    public RoadVideo mRoadVideo = new RoadVideo();

    public String getBusNames() {
        return mBusNames;
    }

    public void setBusNames(String mBusNames) {
        this.mBusNames = mBusNames;
    }


    public static POI parseJSON2Data(JSONObject json) {
        // A null input yields null, but any non-null input yields a POI, even with no "poi" key or
        // an empty array, so callers get a blank POI rather than null in those cases.
        if (json == null) {
            return null;
        }
        POI poi = new POI();
        try {
            if (!json.has("poi")) {
                return poi;
            }
            // getJSONArray throws JSONException when "poi" is not an array; the outer catch then
            // returns the POI as it stands.
            JSONArray poiArr = json.getJSONArray("poi");
            if (poiArr == null || poiArr.length() <= 0) {
                return poi;
            }
            JSONObject poiObj = null;
            // every entry is merged into the same POI
            for (int i = 0; i < poiArr.length(); i++) {
                // A non-object element throws here and ends the loop; fields set by earlier
                // entries stay on the returned POI.
                poiObj = poiArr.getJSONObject(i);
                if (poiObj.has("id")) {
                    // Later entries overwrite values from earlier ones for any key they share, so
                    // with several entries the last one wins key by key.
                    poi.mId = poiObj.getString("id");
                }
                if (poiObj.has("name")) {
                    // Name, address and tel pass isCustom true, so they also land in custom_name,
                    // custom_addr and custom_phone.
                    poi.setmName(poiObj.getString("name"), true);
                }
                if (poiObj.has("address")) {
                    poi.setmAddr(poiObj.getString("address"), true);
                }
                if (poiObj.has("tel")) {
                    poi.setmPhone(poiObj.getString("tel"), true);
                }
                if (poiObj.has("x")) {
                    // Coordinates are written straight into mPoint without refreshLatLng; this POI
                    // was created above, so mLatLngPoint is still null and the latitude and
                    // longitude getters derive it from these values on first use.
                    poi.mPoint.x = poiObj.getInt("x");
                }
                if (poiObj.has("y")) {
                    poi.mPoint.y = poiObj.getInt("y");
                }
                // Set for every entry read, even one with no known keys, so any non-empty "poi"
                // array marks the POI as responding to taps.
                poi.mResponseTap = true;
                if (poiObj.has("poitype")) {
                    poi.mpoitype = poiObj.getString("poitype");
                }
                if (poiObj.has("pguid")) {
                    poi.mpguid = poiObj.getString("pguid");
                }
                if (poiObj.has("lines")) {
                    poi.mlines = poiObj.getString("lines");
                }
                if (poiObj.has("type")) {
                    // The JSON key "type" goes to the String mtype_bus, not to the int field type,
                    // which this parser never touches.
                    poi.mtype_bus = poiObj.getString("type");
                }
                if (poiObj.has("newtype")) {
                    poi.mnewtype = poiObj.getString("newtype");
                }
                //cityCode
                if (poiObj.has("citycode")) {
                    poi.mCityCode = poiObj.getString("citycode");
                }
                if (poiObj.has("extraIconId")) {
                    poi.mExtraIconId = poiObj.getInt("extraIconId");
                }
                if (poiObj.has("recommendation_f")) {
                    // Read as a double and narrowed to float to fit mrecommendation.
                    poi.mrecommendation = (float) poiObj.getDouble("recommendation_f");
                }
                if (poiObj.has("priceaverage")) {
                    poi.mPriceaverage = poiObj.getInt("priceaverage");
                }
                if (poiObj.has("couponflag")) {
                    poi.mCouponflg = poiObj.getInt("couponflag");
                }
                if (poiObj.has("tuangouflag")) {
                    poi.mTuangouflag = poiObj.getInt("tuangouflag");
                }
                if (poiObj.has("imapflag")) {
                    poi.mImapflag = poiObj.getInt("imapflag");
                }
                if (poiObj.has("imapcitycode")) {
                    poi.mImapCitycode = poiObj.getString("imapcitycode");
                }
                if (poiObj.has("imapspid")) {
                    poi.mImapspid = poiObj.getString("imapspid");
                }
                if (poiObj.has("imapntid")) {
                    poi.mImapntid = poiObj.getString("imapntid");
                }
                if (poiObj.has("imapsitedetail")) {
                    poi.mImapsitedetail = poiObj.getString("imapsitedetail");
                }
                if (poiObj.has("busroute")) {
                    poi.mBusroute = poiObj.getString("busroute");
                }
                if (poiObj.has("rscore")) {
                    poi.mRscore = poiObj.getInt("rscore");
                }
                if (poiObj.has("sscore")) {
                    poi.mSscore = poiObj.getInt("sscore");
                }
                if (poiObj.has("escore")) {
                    poi.mEscroe = poiObj.getInt("escore");
                }
                if (poiObj.has("tsorce")) {
                    poi.mTscore = poiObj.getInt("tsorce");
                }
                if (poiObj.has("starlevel")) {
                    poi.mStarlevel = poiObj.getString("starlevel");
                }
                if (poiObj.has("mobile")) {
                    poi.mMobile = poiObj.getString("mobile");
                }
                if (poiObj.has("tel")) {
                    // "tel" is read a second time here, so one key sets mPhone and custom_phone
                    // above and mTel here.
                    poi.mTel = poiObj.getString("tel");
                }
                if (poiObj.has("recommenddish")) {
                    poi.mRecommanddish = poiObj.getString("recommenddish");
                }
                if (poiObj.has("introduction")) {
                    poi.mIntroduction = poiObj.getString("introduction");
                }
                if (poiObj.has("viewdetail")) {
                    poi.mViewdetail = poiObj.getString("viewdetail");
                }
                if (poiObj.has("cuisine")) {
                    poi.mCuisine = poiObj.getString("cuisine");
                }
                if (poiObj.has("operation")) {
                    poi.mOperation = poiObj.getString("operation");
                }
                if (poiObj.has("fee")) {
                    poi.mFee = poiObj.getString("fee");
                }
                if (poiObj.has("region")) {
                    poi.mRegion = poiObj.getString("region");
                }
                if (poiObj.has("installation")) {
                    poi.mInstallation = poiObj.getString("installation");
                }
                if (poiObj.has("atmosphere")) {
                    poi.mAtmosphere = poiObj.getString("atmosphere");
                }
                if (poiObj.has("special")) {
                    poi.mSpecial = poiObj.getString("special");
                }
                if (poiObj.has("content")) {
                    poi.mContent = poiObj.getString("content");
                }
                if (poiObj.has("compartmentflag")) {
                    poi.mCompartmentflag = poiObj.getInt("compartmentflag");
                }
                if (poiObj.has("wlan")) {
                    poi.mWlan = poiObj.getInt("wlan");
                }
                if (poiObj.has("shangmeng")) {
                    poi.mShangmeng = poiObj.getInt("shangmeng");
                }
                if (poiObj.has("cardcharge")) {
                    poi.mCardcharge = poiObj.getInt("cardcharge");
                }
                if (poiObj.has("parking")) {
                    poi.mParking = poiObj.getInt("parking");
                }
                if (poiObj.has("poilabbel")) {
                    poi.mPoilabel = poiObj.getString("poilabbel");
                }
                if (poiObj.has("vediourl")) {
                    String vedio = poiObj.getString("vediourl");
                    // URLDecoder.decode without a charset argument uses the platform default
                    // encoding; setVedioURL then drops an empty decoded result.
                    poi.setVedioURL(URLDecoder.decode(vedio));
                }
                if (poiObj.has("layertype")) {
                    poi.setLayerType(poiObj.getString("layertype"));
                }
                if (poiObj.has("freeparking")) {
                    poi.setFreeParking(poiObj.getInt("freeparking"));
                }
                if (poiObj.has("adminname")) {
                    poi.setmAdminname(poiObj.getString("adminname"));
                }
                if (poiObj.has("provincename")) {
                    poi.setmProvincename(poiObj.getString("provincename"));
                }
                if (poiObj.has("cityname")) {
                    poi.setmCityName(poiObj.getString("cityname"));
                }

                if (poiObj.has("imgpaths")) {
                    poi.setimgPaths(poiObj.getString("imgpaths"));
                }
                if (poiArr != null && poiObj.has("attend"))
                    poi.setAttEnd(poiObj.getString("attend"));
                //预约入口信息
                if (poiArr != null && poiObj.has("ex016"))
                    poi.setAttendInfo(poiObj.getString("ex016"));
                //预约入口
                if (poiArr != null && poiObj.has("reservation"))
                    poi.setReservation(poiObj.getString("reservation"));

                if (poi != null && poiObj.has("rent_code")) {
                    poi.setRentcode(poiObj.getString("rent_code"));
                }
                //分支机构
                if (poi != null && poiObj.has("branch_name")) {
                    poi.setBranch_name(poiObj.getString("branch_name"));
                }
                if (poi != null && poiObj.has("ex110")) {
                    poi.setEX110(poiObj.getString("ex110"));
                }
                if (poi != null && poiObj.has("ex114")) {
                    poi.setEX114(poiObj.getString("ex114"));
                }
                if (poi != null && poiObj.has("ex115")) {
                    poi.setEX115(poiObj.getString("ex115"));
                }
                if (poi != null && poiObj.has("ex116")) {
                    poi.setEX116(poiObj.getString("ex116"));
                }
                if (poi != null && poiObj.has("ex117")) {
                    poi.setEX117(poiObj.getString("ex117"));
                }
                if (poi != null && poiObj.has("ex118")) {
                    poi.setEX118(poiObj.getString("ex118"));
                }

                if (poiObj.has("buslines")) {
                    try {
                        // A malformed buslines value is caught locally, so it only skips the bus
                        // lines and the loop goes on with the next entry instead of ending the
                        // whole parse.
                        JSONArray subObj = poiObj.getJSONArray("buslines");
                        // An empty array leaves mbuslines as it was, including a value set by an
                        // earlier entry.
                        if (subObj.length() > 0) {
                            BusLines lines = null;
                            for (int j = 0; j < subObj.length(); j++) {
                                JSONObject lineObj = subObj.getJSONObject(j);
                                // A fresh BusLines is built for each element and only the one from
                                // the final pass is assigned below, so with several elements the
                                // POI keeps the data of the last element.
                                lines = new BusLines();
                                if (lineObj.has("alias")) {
                                    lines.alias = lineObj.getString("alias");
                                }
                                if (lineObj.has("angles")) {
                                    lines.angles = lineObj.getString("angles");
                                }
                                if (lineObj.has("lineids")) {
                                    lines.lineids = lineObj.getString("lineids");
                                }
                                if (lineObj.has("linekeys")) {
                                    lines.linekeys = lineObj.getString("linekeys");
                                }
                                if (lineObj.has("linenames")) {
                                    lines.linenames = lineObj
                                            .getString("linenames");
                                }
                                if (lineObj.has("xs")) {
                                    lines.xs = lineObj.getString("xs");
                                }
                                if (lineObj.has("ys")) {
                                    lines.ys = lineObj.getString("ys");
                                }
                            }
                            poi.mbuslines = lines;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            // Errors outside the buslines block are printed and the partly filled POI is still
            // returned, never null.
            e.printStackTrace();
        }
        return poi;
    }

    public static POI parsePOIandNP(POI poi, POI newPOI) {
        // Merges detail fields from newPOI into poi in place and returns poi itself; if either
        // argument is null nothing changes and poi, possibly null, is returned.
        if (poi != null && newPOI != null) {
            // Text fields are copied only when StringUtils.isBlank reports newPOI's value as not
            // blank, so a blank value never overwrites what poi already has.
            if (!StringUtils.isBlank((CharSequence) newPOI.mnewtype)) {
                poi.mnewtype = newPOI.mnewtype;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mCityCode)) {
                poi.mCityCode = newPOI.mCityCode;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mProvincename)) {
                poi.mProvincename = newPOI.mProvincename;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mAdminname)) {
                poi.mAdminname = newPOI.mAdminname;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mCityName)) {
                poi.mCityName = newPOI.mCityName;
            }
            // Scores and prices treat -1 as unset: any value of 0 or more replaces poi's. Example:
            // newPOI.mRscore 0 replaces poi.mRscore 4, while -1 keeps the 4.
            if (newPOI.mrecommendation > -1) {
                poi.mrecommendation = newPOI.mrecommendation;
            }
            if (newPOI.mPriceaverage > -1) {
                poi.mPriceaverage = newPOI.mPriceaverage;
            }
            // Flags only rise: poi.mCouponflg 1 with newPOI 0 stays 1, while newPOI 2 would raise
            // it to 2.
            if (newPOI.mCouponflg > poi.mCouponflg) {
                poi.mCouponflg = newPOI.mCouponflg;
            }
            if (newPOI.mTuangouflag > poi.mTuangouflag) {
                poi.mTuangouflag = newPOI.mTuangouflag;
            }
            if (newPOI.mImapflag > poi.mImapflag) {
                poi.mImapflag = newPOI.mImapflag;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mImapsitedetail)) {
                poi.mImapsitedetail = newPOI.mImapsitedetail;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mBusroute)) {
                poi.mBusroute = newPOI.mBusroute;
            }
            if (newPOI.mRscore > -1) {
                poi.mRscore = newPOI.mRscore;
            }
            if (newPOI.mSscore > -1) {
                poi.mSscore = newPOI.mSscore;
            }
            if (newPOI.mEscroe > -1) {
                poi.mEscroe = newPOI.mEscroe;
            }
            if (newPOI.mTscore > -1) {
                poi.mTscore = newPOI.mTscore;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mStarlevel)) {
                poi.mStarlevel = newPOI.mStarlevel;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mTel)) {
                poi.mTel = newPOI.mTel;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mMobile)) {
                poi.mMobile = newPOI.mMobile;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mRecommanddish)) {
                poi.mRecommanddish = newPOI.mRecommanddish;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mIntroduction)) {
                poi.mIntroduction = newPOI.mIntroduction;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mViewdetail)) {
                poi.mViewdetail = newPOI.mViewdetail;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mCuisine)) {
                poi.mCuisine = newPOI.mCuisine;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mOperation)) {
                poi.mOperation = newPOI.mOperation;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mFee)) {
                poi.mFee = newPOI.mFee;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mRegion)) {
                poi.mRegion = newPOI.mRegion;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mInstallation)) {
                poi.mInstallation = newPOI.mInstallation;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mAtmosphere)) {
                poi.mAtmosphere = newPOI.mAtmosphere;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mSpecial)) {
                poi.mSpecial = newPOI.mSpecial;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mContent)) {
                poi.mContent = newPOI.mContent;
            }
            if (newPOI.mCompartmentflag > poi.mCompartmentflag) {
                poi.mCompartmentflag = newPOI.mCompartmentflag;
            }
            if (newPOI.mWlan > poi.mWlan) {
                poi.mWlan = newPOI.mWlan;
            }
            if (newPOI.mShangmeng > poi.mShangmeng) {
                poi.mShangmeng = newPOI.mShangmeng;
            }
            if (newPOI.mCardcharge > poi.mCardcharge) {
                poi.mCardcharge = newPOI.mCardcharge;
            }
            if (newPOI.mCardcharge > poi.mCardcharge) {
                poi.mCardcharge = newPOI.mCardcharge;
            }
            if (newPOI.mParking > poi.mParking) {
                poi.mParking = newPOI.mParking;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mPoilabel)) {
                poi.mPoilabel = newPOI.mPoilabel;
            }
            if (!StringUtils.isBlank((CharSequence) newPOI.mImgpaths)) {
                poi.mImgpaths = newPOI.mImgpaths;
            }
            // Copied by reference, so after the merge both POIs share the same BusLines object.
            if (newPOI.mbuslines != null) {
                poi.mbuslines = newPOI.mbuslines;
            }
        }
        return poi;
    }

    public void setimgPaths(String _p) {
        mImgpaths = _p;
    }

    public String[] getImgPaths() {
        // Splits the comma-separated list. Example: "a.jpg,b.jpg" gives two entries; String.split
        // drops trailing empty strings, so "a.jpg," gives one. Null or empty returns null rather
        // than an empty array, so callers must check for null.
        if (mImgpaths != null && !mImgpaths.equals(""))
            return mImgpaths.split(",");
        else
            return null;
    }

    /**
     * Returns the raw comma-separated string as stored, without the split and null rule of
     * getImgPaths.
     */
    public String getOrignImgPath() {
        return mImgpaths;
    }

    public void setVedioURL(String _mVedioURL) {
        // Null and empty values are ignored, so once a URL is set this setter cannot clear it back
        // to "".
        if (_mVedioURL != null && !_mVedioURL.equals("")) {
            mVedioURL = _mVedioURL;
        }
    }

    public String getVedioUrl() {
        return mVedioURL;
    }

    public void setLayerType(String _type) {
        mLayerType = _type;
    }

    public String getLayerType() {
        return mLayerType;
    }

    public void setFreeParking(int _fp) {
        mFreeParking = _fp;
    }

    public int getFreeParking() {
        return mFreeParking;
    }

    /**
     * 县级名称
     */
    public void setmAdminname(String _adminname) {
        mAdminname = _adminname;
    }

    public String getmAdminname() {
        return mAdminname;
    }

    /**
     * 省级名称
     */
    public void setmProvincename(String _provincename) {
        mProvincename = _provincename;
    }

    public String getmProvincename() {
        return mProvincename;
    }

    public void setAttEnd(String str) {
        mAttEnd = str;
    }

    public String getAttEnd() {
        return mAttEnd;
    }

    public String getRentcode() {
        return mRentcode;
    }

    public void setRentcode(String str) {
        mRentcode = str;
    }

    public int getDistance() {
        return mDistance;
    }

    public String getDisNum() {
        // getDisNum and getDisUnit each pass mDistance to MapUtil.getColorLengDesc and take one
        // part of its result, so the number and unit come from the same stored distance, including
        // the -100 default.
        return MapUtil.getColorLengDesc(mDistance).getmNUM();
    }

    public String getDisUnit() {
        return MapUtil.getColorLengDesc(mDistance).getmUNIT();
    }

    public void setDistance(int pDistance) {
        mDistance = pDistance;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public int getListIndex() {
        return mListIndex;
    }

    public void setListIndex(int index) {
        mListIndex = index;
    }

    public boolean hasRuntimePark() {
        return mHasRuntimePark;
    }

    public String getRuntimePark() {
        // Encodes the boolean as "1" or "0", the same form setRuntimePark accepts, so the two
        // round-trip.
        return mHasRuntimePark ? "1" : "0";
    }

    public void setHasRuntimePark(boolean pHasRuntimePark) {
        mHasRuntimePark = pHasRuntimePark;
    }

    public void setRuntimePark(String s) {
        // Only exactly "1" sets true; null, "0", "true" or any other text clears the flag.
        mHasRuntimePark = s != null && s.equals("1");
    }

    public String getRuntimeParkID() {
        return mRuntimeParkID;
    }

    public void setRuntimeParkID(String mParkId) {
        mRuntimeParkID = mParkId;
    }

    public int getRuntimeParkLeftCount() {
        return mRuntimeParkLeftCount;
    }

    public synchronized void setRuntimeParkLeftCount(int pLeftCount) {
        mRuntimeParkLeftCount = pLeftCount;
    }

    public int getRuntimeParkTotal() {
        return mRuntimeParkTotal;
    }

    public void setRuntimeParkTotal(int pTotal) {
        mRuntimeParkTotal = pTotal;
    }

    public String getRuntimeParkPrice() {
        return mRuntimeParkPrice;
    }

    public void setRuntimeParkPrice(String pStrPrice) {
        mRuntimeParkPrice = pStrPrice;
    }

    public String getRuntimeParkPriceUnit() {
        return mRuntimeParkPriceUnit;
    }

    public void setRuntimeParkPriceUnit(String pStrUnit) {
        mRuntimeParkPriceUnit = pStrUnit;
    }

    public String getRuntimeParkPartnerName() {
        return mRuntimeParkPartnerName;
    }

    public void setRuntimeParkPartnerName(String pPartnerName) {
        mRuntimeParkPartnerName = pPartnerName;
    }

    public boolean isMeituanFlag() {
        // mMeituanFlag starts as "", so this is false until setMeituanFlag("1"); isTuanNewFlag
        // below follows the same rule.
        return mMeituanFlag.equals("1");
    }

    public String getMeituanFlag() {
        return mMeituanFlag;
    }

    public void setMeituanFlag(String pFlag) {
        mMeituanFlag = pFlag;
    }

    public boolean isTuanNewFlag() {
        return mTuanNewFlag.equals("1");
    }

    public String getTuanNewFlag() {
        return mTuanNewFlag;
    }

    public void setTuanNewFlag(String pFlag) {
        mTuanNewFlag = pFlag;
    }

    public SoundViewsPot getViewPot() {
        return mViewPot;
    }

    public void setViewPot(SoundViewsPot mViewPot) {
        this.mViewPot = mViewPot;
    }

    /**
     * Starts as a new SoundViewsPot rather than null, so getViewPot returns an object until
     * setViewPot stores something else.
     */
    public SoundViewsPot mViewPot = new SoundViewsPot();


    public byte getFromType() {
        return fromType;
    }

    public void setFromType(byte fromType) {
        this.fromType = fromType;
    }

    public boolean isMyPlace() {
        return fromType == FROM_MY_LOCATION;
    }

    @Deprecated
    public void setMyPlace(boolean myPlace) {
        // Passing false leaves fromType unchanged; only true changes it, and always to
        // FROM_MY_LOCATION.
        if (myPlace) {
            fromType = FROM_MY_LOCATION;
        }
    }

    public String getUserPunction() {
        return mUserPunction;
    }

    public void setUserPunction(String userPunction) {
        this.mUserPunction = userPunction;
    }

    public String getStationInfo() {
        return mStationInfo;
    }

    public void setStationInfo(String stationInfo) {
        this.mStationInfo = stationInfo;
    }

    public String getAreaOutline() {
        return areaOutline;
    }

    public void setAreaOutline(String pAreaOutLine) {
        this.areaOutline = pAreaOutLine;
    }

    public int getOutLineType() {
        return outLineType;
    }

    /**
     * Returns this so calls can be chained, as setCarWashCommID, setHighlyMatched and setSonPois
     * also do.
     */
    public POI setOutLineType(int outLineType) {
        this.outLineType = outLineType;
        return this;
    }

    public String getCarWashCommID() {
        return carWashCommID;
    }

    public POI setCarWashCommID(String carWashCommID) {
        this.carWashCommID = carWashCommID;
        return this;
    }

    public int getStationType() {
        return mStationType;
    }

    public void setStationType(int stationType) {
        this.mStationType = stationType;
    }

    public boolean isHighlyMatched() {
        return mHighlyMatched;
    }

    public POI setHighlyMatched(boolean highlyMatched) {
        mHighlyMatched = highlyMatched;
        return this;
    }

    public SonPoi[] getSonPois() {
        return mSonPois;
    }

    public POI setSonPois(SonPoi[] sonPois) {
        // Stores the caller's array itself, so later changes to it show through getSonPois and
        // through any clone.
        mSonPois = sonPois;
        return this;
    }

    public boolean isDishLive() {
        return mIsDishLive;
    }

    public void setDishLive(boolean isDishLive) {
        this.mIsDishLive = isDishLive;
    }

    public double getLongitude() {
        // mPoint is final and set at construction, so this check comes down to whether a
        // LatLngPoint is cached; the first call after parseJSON2Data or setmLatLngPoint(null)
        // derives it here. getLatitude and getLatLngPoint use the same check.
        if (mLatLngPoint == null && mPoint != null) {
            refreshLatLng();
        }
        return mLatLngPoint.longitude;
    }

    public double getLatitude() {
        if (mLatLngPoint == null && mPoint != null) {
            refreshLatLng();
        }
        return mLatLngPoint.latitude;
    }

    public LatLngPoint getLatLngPoint() {
        // Returns the cached object itself, not a copy, so a later point change replaces it with a
        // new object rather than updating this one.
        if (mLatLngPoint == null && mPoint != null) {
            refreshLatLng();
        }
        return mLatLngPoint;
    }

    public void setmLatLngPoint(LatLngPoint mLatLngPoint) {
        // Overrides the derived value directly; the next setPoint call or clone replaces it again
        // with one computed from mPoint.
        this.mLatLngPoint = mLatLngPoint;
    }

    private void refreshLatLng() {
        // Converts mPoint with NaviUtilTools.pixelsToLatLong and caches a new LatLngPoint built
        // from the CDPoint's y and then x; a new object is made each time, so references handed
        // out earlier keep the old values.
        CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(mPoint);
        mLatLngPoint = new LatLngPoint(cdPoint.y, cdPoint.x);
    }

    /**
     * Stored by reference and null until setNearList is called.
     */
    private ArrayList<RGeoCodeDetailBean> nearList;

    public void setNearList(ArrayList<RGeoCodeDetailBean> nearList) {
        this.nearList = nearList;
    }

    public ArrayList<RGeoCodeDetailBean> getNearList() {
        return nearList;
    }

    /**
     * Both stay null until set, unlike most String fields of this class which start as "".
     */
    private String topmark;
    private String tagmark;

    public String getTopmark() {
        return topmark;
    }

    public void setTopmark(String topmark) {
        this.topmark = topmark;
    }

    public String getTagmark() {
        return tagmark;
    }

    public void setTagmark(String tagmark) {
        this.tagmark = tagmark;
    }

    public String getEX110() {
        return EX110;
    }

    public void setEX110(String EX110) {
        this.EX110 = EX110;
    }

    public String getEX114() {
        return EX114;
    }

    public void setEX114(String EX114) {
        this.EX114 = EX114;
    }

    public String getEX115() {
        return EX115;
    }

    public void setEX115(String EX115) {
        this.EX115 = EX115;
    }

    public String getEX116() {
        return EX116;
    }

    public void setEX116(String EX116) {
        this.EX116 = EX116;
    }

    public String getEX117() {
        return EX117;
    }

    public void setEX117(String EX117) {
        this.EX117 = EX117;
    }

    public String getEX118() {
        return EX118;
    }

    public void setEX118(String EX118) {
        this.EX118 = EX118;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getEX119() {
        return EX119;
    }

    public void setEX119(String EX119) {
        this.EX119 = EX119;
    }

    public void updatePoi() {

    }
}
