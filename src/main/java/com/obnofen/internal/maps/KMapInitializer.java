/*
 * Runs the map engine's one-time start-up through a singleton and then routes HTTP download
 * requests. init reads the API key and the SHA-1 of the app's signing certificate to build the
 * JSON auth string for MapCore, sets the DPI and settings, and starts and binds HttpService. It
 * then initializes MapCore with the data paths, reports the network type, loads the MapJni config,
 * and starts the RTIC thread. post and stop send KHttpData to the bound service and fall back to a
 * local DownloadInvoke when the service is unbound or the remote call fails. Requests waiting in
 * the post and close queues are forwarded once the service connects.
 */
package com.obnofen.internal.maps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obnofen.api.maps.MapException;
import com.obnofen.internal.driver.base.DataOperator;
import com.obnofen.internal.driver.base.GlobalSettings;
import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.driver.base.Tools;
import com.obnofen.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.obnofen.internal.driver.service.DownloadInvoke;
import com.obnofen.internal.driver.service.HttpService;
import com.obnofen.internal.driver.service.IHttpService;
import com.obnofen.internal.mapcore.KHttpData;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.MapJni;
import com.obnofen.internal.services.rtic.RTICThread;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class KMapInitializer {
	public static String STR_KEY;
	public static String STR_SHA1;
	public static String STR_PACKAGE_NAME;
	private IHttpService i_service;
	private final String Tag = "MapInitializer";
	private static final KMapInitializer INSTANCE = new KMapInitializer();
	public static final int DOWNLOAD_BUFFER =1024*1024;
	public static float m_dpi;
	public static String strURL;
	public static String strSDKVersion;
	public static final String CONFIG_FLODER = "/tminavi/config";
	private boolean isInitialized=false;
	public static final int CITYLISTDAT =100;
	public static RTICThread rticThread = null;
	private static final String TAG = "KMapInitalizer";

	public float getDPI(){
		return m_dpi;
	}
	static void initialize(Context context,int iS) throws MapException{
		INSTANCE.init(context,iS);
	}
	
	/**
	 * If any step throws, no auth string is built and MapCore.setAuthInfo is not called, though
	 * the static fields may already be set.
	 */
	void initAuth(Activity act) {
		String strAuth = null;
		try {
			// 获取Key
			ApplicationInfo appinfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appinfo.metaData;
			if(null !=metaData){
				STR_KEY = metaData.getString("com.obnofen.api.apikey");
			}else{
				STR_KEY = "com.obnofen.api.apikey not found";
			}
			
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);

			// 获取SHA1签名
			byte[] sig = packageInfo.signatures[0].toByteArray();
			MessageDigest shaDigester = MessageDigest.getInstance("SHA1");
			byte[] pubKey = shaDigester.digest(sig);
			StringBuffer hexString = new StringBuffer();
			// Each byte becomes two uppercase hex digits joined by colons; the bytes 0x0A, 0xFF
			// and 0x01 give "0A:FF:01".
			for (int i = 0; i < pubKey.length; i++) {
				String appendString = Integer.toHexString(0xFF & pubKey[i])
									.toUpperCase(Locale.US);
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				if (i < pubKey.length - 1) 
					hexString.append(":");
			}
			STR_SHA1 = hexString.toString();

			// 获取包名
			STR_PACKAGE_NAME = packageInfo.packageName;
			
			// 组装认证信息
			String authPattern = "{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0}";
			strAuth = String.format(authPattern, STR_KEY, STR_PACKAGE_NAME, STR_SHA1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != strAuth)
		{
			MapCore.setAuthInfo(strAuth);
		}
	}
	
	private void setNetworkStatus(Context context)
	{	
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Network codes passed to MapCore are 0 for none, 1 for Wi-Fi and 2 for mobile; the checks
		// run in that order, so when both networks are connected the last call sets 2.
		if((netWorkInfo == null && wifiWorkInfo == null) || 
		    (netWorkInfo != null && wifiWorkInfo != null && !netWorkInfo.isConnected() && !wifiWorkInfo.isConnected()))
		{// 无网络
			NetWorkMonitorReceiver.NetType=NetWorkMonitorReceiver.NET_TYPE.no_net;
			MapCore.setNetworkStatus(0);
			
		}
		if(wifiWorkInfo != null && wifiWorkInfo.isConnected()){// 无线网络
			
			NetWorkMonitorReceiver.NetType=NetWorkMonitorReceiver.NET_TYPE.wifi;
			Log.i("NetWorkMonitorService", "yes net is wifi ");
			MapCore.setNetworkStatus(1);
		}
		if(netWorkInfo != null && netWorkInfo.isConnected())
		{// 移动网络
			
			NetWorkMonitorReceiver.NetType=NetWorkMonitorReceiver.NET_TYPE.mobile;
			Log.i("NetWorkMonitorService", "yes net is mobile ");
			MapCore.setNetworkStatus(2);
		}
	}
	private long endTime;
	private void init(Context ctx,int iS) throws MapException{
		// Repeat calls return at once after a successful run; isInitialized is set only at the
		// end, so a run that throws may be tried again.
		if(isInitialized){
			return;
		}
		if(ctx==null){
			return;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		// The context must be an Activity, because the display metrics and the package data are
		// read from it.
		Activity act=(Activity)ctx;
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initAuth(act);
		m_dpi = metrics.densityDpi;
		MapCore.SetDPI(metrics.densityDpi);
		GlobalSettings.getInstance().init(ctx);
		// Deadline iS seconds from now, e.g. an iS of 10 gives the current time plus 10000 ms.
		endTime=System.currentTimeMillis()+iS*1000;
		Tools tools = new Tools(ctx);
		String path = tools.getAppDataPath();
		if (path == null) {
			Log.e(TAG, "Data path unavailable");
			throw new MapException("不可写入异常");
		}
		Log.i(Tag, "MapInitializer() path = " + path);
		Log.i(Tag, "MapInitializer() MapCore.initialize before");
		/* download service start */
		Intent intent = new Intent(ctx,HttpService.class);
		// The service is started as well as bound, so it keeps running when the binding ends.
		ctx.getApplicationContext().startService(intent);
		Intent it =new Intent(ctx,HttpService.class);
		ctx.getApplicationContext().bindService(it, con, Context.BIND_AUTO_CREATE);
		downloadInvoke = new DownloadInvoke();
		/* download service start  end*/
		DataOperator.initialize(ctx);
		// Any nonzero result stops start-up with a MapException before network, config and RTIC
		// setup.
		int ret = MapCore.initialize(DataOperator.getFileDir(), path+"map", path);
		if(ret !=0){
			Log.e("KMapInitalizer", "MapEngine initialize failure!");
			throw new MapException("未知的错误");
		}
		setNetworkStatus(ctx);
		String strLibPath = ctx.getFilesDir().getAbsolutePath();	
		MapJni.init(strLibPath+KMapInitializer.CONFIG_FLODER);
		strSDKVersion = MapCore.getSDKVersion();

		String offlineURL=MapJni.getOfflineURL(new byte[10]);
		strURL=offlineURL;
		StartRTIC();
		HttpTool.isHttpsInitialized();
		isInitialized=true;
		Log.i("KMapInitalizer", "MapEngine initialize success!");
	}
	private void StartRTIC () {
		// The shared RTIC thread is started only if it is not already running.
		rticThread = RTICThread.GetInstance();
		if (!rticThread.isAlive()) {
			rticThread.start();
		}
	}
	public static KMapInitializer getInstance(){
		return INSTANCE;
	}
	public static boolean isIntialized(){
		return INSTANCE.isInitialized;
	}
	private static final BlockingQueue<KHttpData> post= new LinkedBlockingQueue<KHttpData>();
	private static final BlockingQueue<KHttpData> close= new LinkedBlockingQueue<KHttpData>();
	
	/**
	 * Holds i_service only while bound; onServiceDisconnected clears it so later calls go to
	 * downloadInvoke.
	 */
	private ServiceConnection con=new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			i_service = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			i_service = IHttpService.Stub.asInterface(service);
			// forward requests queued before the service was bound
			while(!post.isEmpty()){
				KHttpData d=post.poll();
				post(d);
			}
			while(!close.isEmpty()){
				KHttpData d=close.poll();
				stop(d);
			}
			
		}
	};
	public void post(KHttpData data){
		// A failed remote post is handed to downloadInvoke; with no service and no downloadInvoke
		// the request is not sent.
		if(i_service!=null){
			try {
				i_service.post(data);
			} catch (RemoteException e) {
				Log.e("download", "i_service.post error");
				if(downloadInvoke != null){
					downloadInvoke.invoke(data);
				}
				e.printStackTrace();
			}
			return;
		}else if(downloadInvoke != null){
			downloadInvoke.invoke(data);
			return;
		}
	}
	public void stop(KHttpData data){
		// Same routing as post: the remote close first, with downloadInvoke taking over when no
		// service is bound or the remote call throws.
		if(i_service!=null){
			try {
				i_service.close(data);
			} catch (RemoteException e) {
				Log.e("download", "i_service.close error");
				if(downloadInvoke != null){
					downloadInvoke.colseTask(data);
				}
				e.printStackTrace();
			}
			return;
		}else if(downloadInvoke != null){		
			downloadInvoke.colseTask(data);
		}
	}
	private DownloadInvoke downloadInvoke;
	public KMapInitializer() {
		
	}

	
}
