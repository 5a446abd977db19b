/*
 * Holds one POI from search results: name, coordinates, address, links, and parking, coupon,
 * video, city and display attributes, mostly as plain fields with getters and setters. Position is
 * kept two ways, as latitude/longitude and as a pixel GeoPoint. The getters fill whichever form is
 * missing from the other through NaviUtilTools with the argument 20. The class is Parcelable, but
 * only the name, longitude, latitude, address, detail URL and icon URL go into the parcel.
 * WebPOICreator reads those back in that order, and every other field comes back at its default.
 */
package com.bridevex.birdmap.locversion.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.data.poiextras.RoadVideo;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.navi.tools.NaviUtilTools;

public class WebPOI implements Parcelable {
	
	/**
	 * A value callers can store through setFrom; nothing in this class compares against it.
	 */
	public static final String FROM_INLIST = "inlist";
	/**
	 * Android's Parcelable mechanism looks up this public static CREATOR field to rebuild
	 * instances.
	 */
	public static final WebPOICreator CREATOR = new WebPOICreator();
	private String mName;
	/**
	 * Zero means unset: the getters derive a coordinate only while the stored value is exactly 0.
	 */
	private double mLon = 0;
	private double mLat = 0;
	private GeoPoint mPoint = null;
	private String mAddress;
	private String mDetailUrl;
	private String mIconUrl;
	private String mNewtype = "";
	private String mpguid;
	private int mPoiIndex;
	private String mID;
	private String mVedioURL = "";
	private int mCouponflg = 0;
	private int mFreeParking = 0;
	private int mTotalParking = 0;
	private String mCityName = "";
	private String mCityCode = "";
	private String mAdCode = "";
    public String mUserPunction = "";
    private int mOverLayIndex = 0;
	private int mCurIndex = 0;
	
	private boolean mHasRuntimePark;
	private String mRuntimeParkID = "";
	/**
	 * Starts at -1 while the total starts at 0, so an unset remaining count can be told apart from
	 * a reported zero.
	 */
	private int mRuntimeParkLeftCount = -1;
	private int mRuntimeParkTotal = 0;
	private String mRuntimeParkPrice = "";
	private String mRuntimeParkPriceUnit = "";
	private String mRuntimeParkPartnerName = "";

	private boolean isShowInLayout = true;
	private String mapTitle = "";	
	private String mFrom = "";
	
    /**
     * Created eagerly, so getViewsPot and getRoadVideo return a non-null object unless a setter
     * replaced it with null.
     */
    private SoundViewsPot mViewsPot = new SoundViewsPot();
	
	private RoadVideo mRoadVideo = new RoadVideo();
	
	public int getPoiIndex() {
		return mPoiIndex;
	}
	
	public void setPoiIndex(int poiIndex) {
		mPoiIndex = poiIndex;
	}

	
	public String getFrom() {
		return mFrom;
	}
	
	public void setFrom(String mFrom) {
		this.mFrom = mFrom;
	}

	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public double getLon() {
		// Fills mLon from the point on the first call and caches it. A real longitude of exactly 0
		// is also treated as unset and is recomputed whenever a point exists.
		if(mLon == 0 && mPoint != null){
			mLon = NaviUtilTools.pixelsToLatLong(mPoint.x, mPoint.y, 20).x;
		}
		return mLon;
	}
	public void setLon(double mLon) {
		this.mLon = mLon;
	}
	public double getLat() {
		// Follows the same rule as getLon, taking y of the converted point as the latitude.
		if(mLat == 0 && mPoint != null){
			mLat = NaviUtilTools.pixelsToLatLong(mPoint.x, mPoint.y, 20).y;
		}
		return mLat;
	}
	public void setLat(double mLat) {
		this.mLat = mLat;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getDetailUrl() {
		return mDetailUrl;
	}
	public void setDetailUrl(String mDetailUrl) {
		this.mDetailUrl = mDetailUrl;
	}
	public String getIconUrl() {
		return mIconUrl;
	}
	public void setIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}
	
	public void setVedioURL(String mVedioURL) {
		this.mVedioURL = mVedioURL;
	}
	
	public String getVedioURL(){
		return this.mVedioURL;
	}
	
	public void setCouponFlg(int mCouponflg) {
		this.mCouponflg = mCouponflg;
	}
	
	public int getCouponFlg(){
		return this.mCouponflg;
	}
	
	public void setFreeParking(int freeParking) {
		mFreeParking = freeParking;
	}
	
	public int getFreeParking(){
		return mFreeParking;
	}
	
	public void setTotalParking(int totalParking) {
		mTotalParking = totalParking;
	}
	
	public int getTotalParking(){
		return mTotalParking;
	}

	public String getMapTitle() {
		return mapTitle;
	}

	public void setMapTitle(String mapTitle) {
		this.mapTitle = mapTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match WebPOICreator.createFromParcel. The raw fields are written
		// rather than the getters, so a POI built only from a GeoPoint parcels 0, 0 unless getLon
		// and getLat ran first.
		dest.writeString(mName);
		dest.writeDouble(mLon);
		dest.writeDouble(mLat);
		dest.writeString(mAddress);
		dest.writeString(mDetailUrl);
		dest.writeString(mIconUrl);
	}
	
	public void setNewType(String mNewtype) {
		this.mNewtype = mNewtype;
	}
	public String getNewType() {
		return mNewtype;
	}
	
	public void setPGUID(String mpguid) {
		this.mpguid = mpguid;
	}
	public String getPGUID() {
		return mpguid;
	}

	public boolean hasRuntimePark() {
		return mHasRuntimePark;
	}

	public void setHasRuntimePark(boolean mHasRuntimePark) {
		this.mHasRuntimePark = mHasRuntimePark;
	}
	
	public String getRuntimeParkID() {
		return mRuntimeParkID;
	}

	public void setRuntimeParkID(String runtParkID) {
		mRuntimeParkID = runtParkID;
	}

	public int getRuntimeParkLeftCount() {
		return mRuntimeParkLeftCount;
	}

	public void setRuntimeParkLeftCount(int mRuntimeParkLeftCount) {
		this.mRuntimeParkLeftCount = mRuntimeParkLeftCount;
	}

	public int getRuntimeParkTotal() {
		return mRuntimeParkTotal;
	}

	public void setRuntimeParkTotal(int mRuntimeParkTotal) {
		this.mRuntimeParkTotal = mRuntimeParkTotal;
	}

	public String getRuntimeParkPartnerName() {
		return mRuntimeParkPartnerName;
	}

	public void setRuntimeParkPartnerName(String mRuntimeParkPartnerName) {
		this.mRuntimeParkPartnerName = mRuntimeParkPartnerName;
	}

	public String getRuntimeParkPrice() {
		return mRuntimeParkPrice;
	}

	public void setRuntimeParkPrice(String runtimeParkPrice) {
		this.mRuntimeParkPrice = runtimeParkPrice;
	}
	
	public String getRuntimeParkPriceUnit() {
		return mRuntimeParkPriceUnit;
	}

	public void setRuntimeParkPriceUnit(String runtimeParkPriceUnit) {
		this.mRuntimeParkPriceUnit = runtimeParkPriceUnit;
	}

    /**
     * Returns an empty string whatever mCityCode or mAdCode hold.
     */
    public String getAdminCityCode(){
        return "";
    }

	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public void setCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}

	public int getCurIndex() {
		return mCurIndex;
	}

	public void setCurIndex(int mCurIndex) {
		this.mCurIndex = mCurIndex;
	}

	public boolean isShowInLayout() {
		return isShowInLayout;
	}

	public void setShowInLayout(boolean isShowInLayout) {
		this.isShowInLayout = isShowInLayout;
	}

	public GeoPoint getPoint() {
		// Built only when both coordinates are nonzero, then cached. Later setLat or setLon calls
		// do not refresh it, though setPoint replaces it.
		if(mPoint == null && mLat != 0 && mLon != 0){
			mPoint = NaviUtilTools.latLongToPixels(mLat, mLon, 20);
		}
		return mPoint;
	}

	public void setPoint(GeoPoint mPoint) {
		this.mPoint = mPoint;
	}

	@Override
	public String toString() {
		return "WebPOI [mName=" + mName + ", mLon=" + mLon + ", mLat=" + mLat
				+ ", mPoint=" + mPoint + ", mAddress=" + mAddress
				+ ", mDetailUrl=" + mDetailUrl + ", mIconUrl=" + mIconUrl
				+ ", mNewtype=" + mNewtype + ", mpguid=" + mpguid + ", mID="
				+ mID + ", mVedioURL=" + mVedioURL + ", mCouponflg="
				+ mCouponflg + ", mFreeParking=" + mFreeParking
				+ ", mTotalParking=" + mTotalParking + ", mCityName="
				+ mCityName + ", mCityCode=" + mCityCode + ", mHasRuntimePark="
				+ mHasRuntimePark + ", mRuntParkID=" + mRuntimeParkID
				+ ", mRuntimeParkLeftCount=" + mRuntimeParkLeftCount
				+ ", isShowInLayout=" + isShowInLayout + ", mapTitle="
				+ mapTitle
				+ ", mPoiIndex=" + mPoiIndex + "]";
	}

	public int getOverLayIndex() {
		return mOverLayIndex;
	}

	public void setOverLayIndex(int mOverLayIndex) {
		this.mOverLayIndex = mOverLayIndex;
	}

    public SoundViewsPot getViewsPot() {
        return mViewsPot;
    }

    public void setViewsPot(SoundViewsPot viewsPot) {
        mViewsPot = viewsPot;
    }

	public RoadVideo getRoadVideo() {
		return mRoadVideo;
	}

	/**
	 * Returns this so calls can be chained, as setAdCode also does.
	 */
	public WebPOI setRoadVideo(RoadVideo mRoadVideo) {
		this.mRoadVideo = mRoadVideo;
		return this;
	}

    public String getUserPunction() {
        return mUserPunction;
    }

    public void setUserPunction(String mUserPunction) {
        this.mUserPunction = mUserPunction;
    }

    public String getAdCode() {
		return mAdCode;
	}

	public WebPOI setAdCode(String mAdCode) {
		this.mAdCode = mAdCode;
		return this;
	}

}
