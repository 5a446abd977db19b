/*
 * Supplies fixes for the "fpp" provider by running two location clients, a CMCC client and an AMap
 * client, and merging their latest results. Each client's callback turns its result into an
 * android Location under mLock. The CMCC callback also moves the previous fix into
 * mLastKnownLocation, updates mStatus and wakes a thread blocked in getCurrentLocation.
 * getCurrentLocation then picks a fix through getLocation, which checks each fix's age against
 * REFERENCE_TIME and the gap between the two fixes against REFERENCE_DISTANCE. onServerStart and
 * onServerStopped count connections to start and stop the clients, while pause and restart switch
 * them directly; ChaMaUtil events are sent along the way.
 */
package com.bridevex.birdmap.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.baselib.location.LocationProviderEx;
import com.bridevex.birdmap.net.hmp.HttpResponseHmp;
import com.bridevex.birdmap.util.TimeLogger;
import com.bridevex.minimap.chama.ChaMaUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
* http定位提供者
* */
public class FppLocationProvider extends LocationProviderEx implements AMapLocationListener,CmccLocationListener {
	private final static String LOG_TAG="FppLocationProvider";
	private static final Logger logger= LoggerFactory.getLogger(LOG_TAG);
	
	private final static String LOG_TAG_LSP="FppLocationProvider-Lsp";
	private static final Logger loggerLsp= LoggerFactory.getLogger(LOG_TAG_LSP);
	
	/**
	 * Holds the CMCC error code of the latest successful fix, so it stays -1 until the first one
	 * arrives and is 0 afterwards; failed fixes leave it unchanged.
	 */
	private int mStatus=-1;
	private int mLastKnownStatus=-1;

	private final CmccLocationClient mLocationClient;
	private AMapLocationClient mAMapLocationClient;
	private TimeLogger mTimeLogger;

	private Location mCurrentLocation;
	private Location mLastKnownLocation;
	private Location mAmapCurrentLocation;//获取当前高德星图最新的定位信息

	/**
	 * Guards the location fields and client start/stop, and is the monitor that getCurrentLocation
	 * waits on and the CMCC callback notifies.
	 */
	private final byte[] mLock=new byte[0];
	/**
	 * Number of onServerStart calls not yet matched by onServerStopped; it is changed only under
	 * mLock.
	 */
	private volatile Integer mConnCount;
	private volatile boolean mServerStarted;
	private Context mContext;
	private Handler mHandler;
	private long mlocationTime;

	/**
	 * A CMCC fix farther than this from a fresh AMap fix, as measured by
	 * MapUtils.calculateLineDistance, is treated as inaccurate.
	 */
	private static final float REFERENCE_DISTANCE = 100f;
	/**
	 * A fix whose time differs from now by this many ms (60000) is stale to getLocation.
	 */
	private static final long REFERENCE_TIME = 1000 * 60;

	private boolean isStartChaMa;//是否调过定位最后一公里打点接口
	private long locationStartime;//开启定位最长一公里打点的时间

	/**
	 * A null context throws. The CMCC client is set to report every 50000 ms over HTTP in
	 * battery-saving mode, both clients deliver to this object, and neither is started here.
	 */
	public FppLocationProvider(Context context) {
		super(LocationManagerCustom.FPP_PROVIDER);
		if(context==null){
			throw new IllegalArgumentException("the argument 'context' can`t be null, it is necessary for this Class");
		}
		this.mContext=context;
		this.mHandler=new Handler(mContext.getMainLooper());
		this.mConnCount=0;
		
		CmccLocationClientOption option=new CmccLocationClientOption();
		option.setLocationMode(CmccLocationClientOption.CmccLocationMode.Battery_Saving);
		option.setGpsFirst(false);
		option.setHttpTimeOut(5000);
		option.setInterval(50000);
		option.setNeedAddress(false);
		option.setOnceLocation(false);
		option.setOnceLocationLatest(false);
		option.setLocationProtocol(CmccLocationClientOption.CmccLocationProtocol.HTTP);
		option.setSensorEnable(false);
		option.setWifiScan(true);
		option.setLocationCacheEnable(true);
		option.setMockEnable(false);
		option.setKillProcess(true);
		
		this.mLocationClient=new CmccLocationClient(mContext);
		mLocationClient.setLocationOption(option);
		mLocationClient.setLocationListener(this);
		
		initAmapLocation();
		
		this.mServerStarted=false;
	}

	public String getCurrentTimeSSS(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date data = new Date();
		return format.format(data);
	}

	private void initAmapLocation() {
		AMapLocationClientOption option=new AMapLocationClientOption();
		option.setGpsFirst(false);
		option.setHttpTimeOut(3000);
		option.setInterval(50000);
		option.setNeedAddress(false);
		option.setOnceLocation(false);
		option.setOnceLocationLatest(false);
		mAMapLocationClient = new AMapLocationClient(mContext);
		mAMapLocationClient.setLocationOption(option);
		mAMapLocationClient.setLocationListener(this);
	}

	/**
	 * Stops whichever clients are running, whatever mConnCount is, and clears isStartChaMa so a
	 * later callback won't close the pending start event.
	 */
	public void pause() {
		synchronized (mLock) {
			if(mLocationClient.isStarted()){
				mLocationClient.stopLocation();
			}
			if (mAMapLocationClient.isStarted()){
				mAMapLocationClient.stopLocation();
			}
		}
		isStartChaMa = false;
	}

	/**
	 * Starts any stopped client. Only starting the CMCC client opens a ChaMa start event and
	 * resets locationStartime for the 5000 ms window in onLocationChanged.
	 */
	public void restart() {
		synchronized (mLock) {
			if(!mLocationClient.isStarted()){
				isStartChaMa = true;
				locationStartime = System.currentTimeMillis();
				ChaMaUtil.instance().monEventStart(mContext,"LL","locationlast","","","","","","");
				mLocationClient.startLocation();
			}
			if (!mAMapLocationClient.isStarted()){
				mAMapLocationClient.startLocation();
			}
		}
	}
	
	@Override
	public void cancel() {
		
	}

	@Override
	public Location getLastKnownLocation() {
		return mLastKnownLocation;
	}
	
	/**
	 * With no usable fix, waits for the next CMCC callback, success or failure; the wait releases
	 * mLock so the callbacks can store results. AMap callbacks do not notify, and the result after
	 * waking can still be null.
	 */
	@Override
	public Location getCurrentLocation() {
        synchronized (mLock){
            if (getLocation(mCurrentLocation,mAmapCurrentLocation) == null){
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            // Checked again after the wait because either field may have changed, so getLocation
            // sends its ChaMa event a second time.
            Location location = getLocation(mCurrentLocation,mAmapCurrentLocation);
            if (location != null){
                logger.info(location.toString());
                // This sets the provider on the stored Location itself, since getLocation returns
                // the field's own reference.
                location.setProvider(LocationManagerCustom.FPP_PROVIDER);
            }
            
            return location;
        }
	}

    //算出两定位点之间的距离
   private float calculateLineDistance(Location cmcc, Location amap){
       LatLng cmccLatLng = new LatLng(cmcc.getLatitude(),cmcc.getLongitude());
       LatLng amapLatLng = new LatLng(amap.getLatitude(),amap.getLongitude());

       return MapUtils.calculateLineDistance(cmccLatLng,amapLatLng);
   }

    //对不同时间不同定位采取不同的定位决策
    private Location getLocation(Location cmcc, Location amap){
        if (cmcc != null && amap != null){
            if (caululateCurrentTimeDifference(cmcc.getTime())< REFERENCE_TIME
					&& caululateCurrentTimeDifference(amap.getTime()) < REFERENCE_TIME){
                if (calculateLineDistance(cmcc,amap) > REFERENCE_DISTANCE){
                    locationInaccurateChaMa(cmcc);
                    return amap;
                }else {
                    locationAccurateChaMa(cmcc);
                    return cmcc;
                }
            }else if (caululateCurrentTimeDifference(cmcc.getTime())< REFERENCE_TIME
                    && caululateCurrentTimeDifference(amap.getTime()) > REFERENCE_TIME){
                locationAccurateChaMa(cmcc);
                return cmcc;
            }else if (caululateCurrentTimeDifference(cmcc.getTime())> REFERENCE_TIME
                    && caululateCurrentTimeDifference(amap.getTime()) < REFERENCE_TIME){
                locationDropChaMa();
                return amap;
            }else {
                locationDropChaMa();
                return null;
            }
        }else if (cmcc != null){
            if (caululateCurrentTimeDifference(cmcc.getTime()) < REFERENCE_TIME){
                locationAccurateChaMa(cmcc);
                return cmcc;
            }else {
                locationDropChaMa();
                return null;
            }
        }else if (amap != null){
			// An AMap-only result always records a drop event, even when the AMap fix is returned.
			locationDropChaMa();
            if (caululateCurrentTimeDifference(amap.getTime())< REFERENCE_TIME){
                return amap;
            }else {
                return null;
            }
        }else {
            return null;
        }
    }



	//计算当前时间与定位时间的差值
	private long caululateCurrentTimeDifference(long locatinTime){
		// The absolute value means a fix stamped ahead of the device clock is judged by its
		// distance from now.
		return Math.abs(System.currentTimeMillis() - locatinTime);
	}

	private long caululateTimeDifference(long newTime, long oldTime){
		return Math.abs(newTime - oldTime);
	}

	private HttpResponseHmp.CommandCode checkAuth() throws IOException {
		return HttpResponseHmp.CommandCode.ok;
	}
	@Override
	public boolean requiresNetwork() {
		return true;
	}

	@Override
	public boolean requiresSatellite() {
		return false;
	}
	
	@Override
	public boolean requiresCell() {
		return true;
	}

	@Override
	public boolean hasMonetaryCost() {
		return true;
	}

	@Override
	public boolean supportsAltitude() {
		return false;
	}

	@Override
	public boolean supportsSpeed() {
		return false;
	}

	@Override
	public boolean supportsBearing() {
		return false;
	}

	@Override
	public int getPowerRequirement() {
		return Criteria.POWER_LOW;
	}

	@Override
	public int getAccuracy() {
		return Criteria.ACCURACY_MEDIUM;
	}
	
	@Override
	public boolean isProviderEnabled() {
		return true;
	}

	@Override
	public int getCurrentStatus(Bundle extras) {
		return mStatus;
	}
	
	@Override
	public int getLastKnownStatus(Bundle extras) {
		return mLastKnownStatus;
	}

	@Override
	public void onServerStart() {
		synchronized (mLock) {
			mConnCount++;
			if(!mServerStarted){
				mTimeLogger=new TimeLogger(LOG_TAG, LocationManagerCustom.FPP_PROVIDER);
				mTimeLogger.start("start");
				
				if(!mLocationClient.isStarted()){
					isStartChaMa = true;
					locationStartime = System.currentTimeMillis();
					ChaMaUtil.instance().monEventStart(mContext,"LL","locationlast","","","","","","");
					mLocationClient.startLocation();
				}
				mTimeLogger.record("start finished");
				mServerStarted=true;
			}
		}
	}

	@Override
	public void onServerStopped() {
		synchronized (mLock) {
			mConnCount--;
			if(mConnCount<=0){
				mTimeLogger.record("stop");
				if(mLocationClient.isStarted()){
					mLocationClient.stopLocation();
				}
				if (mAMapLocationClient.isStarted()){
					mAMapLocationClient.stopLocation();
				}
				mTimeLogger.record("stop finished");
				mServerStarted=false;
			}
		}
		isStartChaMa = false;
	}

	@Override
	public void onLocationChanged(final CmccLocation location) {
		// The start event closes only if the first callback comes within 5000 ms of the start.
		// Otherwise isStartChaMa stays set until pause or stop, and no later callback closes it
		// because the elapsed time only grows.
		if (isStartChaMa){
			if(System.currentTimeMillis()-locationStartime < 5000){
				ChaMaUtil.instance().monEventEnd(mContext,"LL","locationlast");
				isStartChaMa = false;
			}
		}
		
		synchronized (mLock) {
			// Only error code 0 is stored; a failure is reported with its code and leaves both
			// stored fixes untouched.
			if (location != null && location.getErrorCode() == 0) {
				ChaMaUtil.instance().monEvent(mContext,"LC","locationpoint","","","","","","");
				mlocationTime = System.currentTimeMillis();
				Location  cmccLocation = new Location(location.getProvider());
				cmccLocation.setLongitude(location.getLongitude());
				cmccLocation.setLatitude(location.getLatitude());
				cmccLocation.setAccuracy(location.getAccuracy());
				cmccLocation.setTime(location.getTime());
				if (!TextUtils.isEmpty(location.getAddress())) {
					Bundle mBundle = new Bundle();
					mBundle.putString("Address", location.getAddress());
					cmccLocation.setExtras(mBundle);
				}
				// mLastKnownLocation holds the CMCC fix before the current one and is null until a
				// second success.
				if (mCurrentLocation == null){
					mLastKnownLocation = null;
					mCurrentLocation = cmccLocation;
				}else {
					mLastKnownLocation = mCurrentLocation;
					mCurrentLocation = cmccLocation;
				}
				mStatus = location.getErrorCode();

				ChaMaUtil.instance().monEvent(mContext,"LSC","locationpoint","","","","","","");
			}else if (location !=null){
				Map<String,String> map = new HashMap<String,String>();
				map.put("error",""+location.getErrorCode());
				ChaMaUtil.instance().monKVEvent(mContext,"LF","定位失败",map,"","","","","","");
			}
			// Runs on success, failure and null alike, so a waiting getCurrentLocation is woken by
			// every CMCC callback; notify wakes one waiter.
			mLock.notify();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0){
			Location amapLocation = new Location(aMapLocation.getProvider());
			amapLocation.setLongitude(aMapLocation.getLongitude());
			amapLocation.setLatitude(aMapLocation.getLatitude());
			amapLocation.setAccuracy(aMapLocation.getAccuracy());
			amapLocation.setTime(aMapLocation.getTime());
			synchronized (mLock) {
				mAmapCurrentLocation = amapLocation;
			}
		}
	}

	private void locationAccurateChaMa(Location location){
		HashMap<String,String> map = new HashMap<String,String >();
		// The event is tagged with the provider string of the CMCC fix.
		map.put("netInfo",location.getProvider());
		ChaMaUtil.instance().monKVEvent(mContext,"LA","定位准确",map,"","","","","","");
	}

	private void locationInaccurateChaMa(Location location){
		HashMap<String,String> map = new HashMap<String,String >();
		map.put("netInfo",location.getProvider());
		ChaMaUtil.instance().monKVEvent(mContext,"LI","定位不准确",map,"","","","","","");
	}

	private void locationDropChaMa(){
		ChaMaUtil.instance().monEvent(mContext,"LD","定位缺失","","","","","","");
	}
	
	private void uploadLocationData(){
		
	}

	private Location lspRequestForTest() {
		
		return null;
	}
	
	
}
