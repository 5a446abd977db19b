/*
 * Runs offline map update work on its own thread. When no ObjectInfo is given, it starts a timer
 * that checks the city list version now and then every ten minutes. When an ObjectInfo is given,
 * it checks whether that city or province has an update. Both paths call updateCityList, which
 * POSTs to a URL, saves the response under the default save path and hands the file to native
 * parsing under DownloadInstance.OfflineDataLock. Results come back as Handler messages (what 1001
 * carrying the version string, what 5 carrying a status/name Bundle), as state codes on the
 * ObjectInfo pushed to native code, and as mError. The static isInit and SERVICE_NUMBER are shared
 * across all instances.
 */
package com.obnofen.internal.mapcore.offlinemap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.MapJni;
import com.obnofen.internal.mapcore.offlinemap.entity.CityInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.MapdataInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ProvinceInfo;
import com.obnofen.internal.services.rtic.ByteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateThread extends Thread {
	public static final String TAG = "UpdateThread";
	public static final int CITYLISTDAT = 100;// citylist.dat
	public static final int LV3LISTDAT = 101;
	public static final int OK = 0;
	public static final int NETERROR = 1;// internet error
	public static final int SDCARDERROR = 2;// sd card error
	/**
	 * One MiB is allocated per download, but each read asks for at most 102400 bytes of it.
	 */
	public final static int DOWNLOAD_BUFFER = 1024 * 1024;// 1 M
	
	
	public static boolean isInit = false;// Offline Map JNI Initialize
	/**
	 * Holds the last known server version string. The timer task writes it, and it is the payload
	 * of what 1001 messages.
	 */
	public static String SERVICE_NUMBER = "0.0";
	private boolean mFinished = false;// is finished?
	private ObjectInfo mInfo;
	private Handler mHandler;
	/**
	 * Stays OK unless a download step fails. It becomes 9 on HTTP or IO failure and 11 when a file
	 * write throws; updateInfo reads it right after updateCityList.
	 */
	private int mError = OK;
	/**
	 * mConn and mInStream pass the connection and stream of the latest updateCityList call to the
	 * closing thread. The next call overwrites them.
	 */
	private HttpURLConnection mConn = null;
	private InputStream mInStream = null;
	/**
	 * Native code supplies the download URL once, at construction.
	 */
	String strURL =  MapJni.getOfflineURL(new byte[10]);
	/**
	 * Makes the timer task send what 1001 only on the first run and after a version change.
	 */
	public boolean firstTime = true;
	Timer mUpdateCityListTimer = null;
	
	public UpdateThread(Handler handler, ObjectInfo info) {
		mHandler = handler;
		mInfo = info;
	}
	
	/**
	 * Download the Parameters of Application Init  citylist , nationdata.
	 * @param filepath download URL
	 * @param params request body
	 * @param saveFileType file type passed to the parser
	 */
	public void updateCityList(final String filepath,
			final String params, final int saveFileType) {
		URL url = null;
		HttpURLConnection httpURLconnection = null;
		FileOutputStream fos = null;
		File file = null;

		InputStream inputStream = null;
		try {
			url = new URL(filepath);
			httpURLconnection = (HttpURLConnection) url.openConnection();
			// Only a connect timeout is set; reads have no timeout.
			httpURLconnection.setConnectTimeout(5000);
			httpURLconnection.setRequestMethod("POST");
			httpURLconnection.setDoOutput(true);
			httpURLconnection.setRequestProperty("Accept-Language", "zh-CN");
			httpURLconnection.setRequestProperty("Referer", url.toString());
			httpURLconnection.setRequestProperty("Charset", "UTF-8");

			OutputStreamWriter writer = new OutputStreamWriter(
					httpURLconnection.getOutputStream());
			writer.write(params);
			writer.flush();

			writer.close();

			// Reading the content length sends the request, so the later connect() has no further
			// effect. The size is only logged and is -1 when the server gives none.
			int fileSize = httpURLconnection.getContentLength();
			Log.v(TAG, " fileSize = " + fileSize);
			httpURLconnection.connect();// connect the url

			File dir = DownloadInstance.getDefaultSavePath();
			Log.v(TAG, "downloadUrl = " + dir);
			// The file name is the last URL path segment; for example ".../x/citylist.dat" gives
			// "citylist.dat".
			String name = filepath.substring(filepath.lastIndexOf("/") + 1,
					filepath.length());
			Log.v(TAG, " update filename = " + name);
			file = new File(dir, name);//  the save position of the  citylist.dat nationdata.dat

			// Any other status sets mError to 9 and nothing is parsed.
			if (httpURLconnection.getResponseCode() == 200) {
				// The old file must be deleted because the stream below opens in append mode.
				// Without this step the new bytes would follow the old content.
				if (file.isFile()) {
					if (file.exists()) {
						file.delete();
					}

				}

				inputStream = httpURLconnection.getInputStream();
				byte[] buf = new byte[DOWNLOAD_BUFFER];
				int offset = 0;
				int numread = 0;
				try {
					fos = new FileOutputStream(file, true);
					// offset is always 0, so each read reuses the start of the buffer and is
					// written out before the next one.
					while ((numread = inputStream.read(buf, offset, 102400)) != -1) {
						try {
							fos.write(buf, 0, numread);
						} catch (Exception ex) {
							ex.printStackTrace();
							// A write failure records 11 but the loop keeps reading, and parsing
							// still runs below.
							mError = 11;
						}
					}
					
					// The lock is shared with DownloadInstance, so native parsing does not run
					// while other offline data work holds the same lock.
					synchronized(DownloadInstance.OfflineDataLock)
					{
						MapJni.parserMapfile(file.getAbsolutePath(), saveFileType);
					}
					Log.v(TAG, "Thread update finish");

				} catch (IOException e) {
					e.printStackTrace();
					mError = 9;

				}
			} else {
				mError = 9;
			}

		} catch (IOException e) {
			e.printStackTrace();
			mError = 9;
		} finally {
			// close the connection and stream on a separate thread
			try {
				
				if (fos != null) {
					fos.close();
				}
				mConn = httpURLconnection;
				mInStream = inputStream;
				// Disconnect and stream close run on a new thread, so updateCityList returns
				// without waiting for them.
				Runnable closeConn = new Runnable() {

					@Override
					public void run() {
						HttpURLConnection conn = mConn;
						InputStream inStream = mInStream;
						if (conn != null) {
							conn.disconnect();
						}
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				};
				Thread thr = new Thread(closeConn);
				thr.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * @return true when the thread has finished its work
	 */
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void run() {
		// A null info selects the periodic city list mode; otherwise a one-off check runs for that
		// item.
		if (mInfo == null) {
			updateCitylist();
		} else {
			updateInfo();
		}
		// In timer mode these flags are set as soon as the timer is scheduled, before the first
		// check has finished.
		isInit = true;
		mFinished = true;
	}

	/**
	 * Periodically checks the city list version and updates citylist.dat.
	 */
	void updateCitylist() {
		mUpdateCityListTimer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				String stringLocalVersion = ByteHelper.getVersionByInt(MapJni
						.getCitylistVersion());

				// With no network, the local version is reported and this run ends. If there is no
				// handler, it falls through to the network request.
				if (NetWorkMonitorReceiver.NetType == NetWorkMonitorReceiver.NET_TYPE.no_net) {
					SERVICE_NUMBER = stringLocalVersion;
					if (mHandler != null) {
						Message msg = Message.obtain();
						msg.what = 1001;
						msg.obj = SERVICE_NUMBER;
						mHandler.sendMessage(msg);
						return;
					}
				}
				byte[] respond = HttpTool.GetMapData(WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getOfflineDataVersion,
						0,0) , false);
				if (respond == null || respond.length == 0) {
					Log.v(TAG, "respond == null");
					SERVICE_NUMBER = stringLocalVersion;
				} else {
					// The response must be decimal text. Other text makes Integer.valueOf throw,
					// which ends this Timer's thread and so every later run.
					SERVICE_NUMBER = ByteHelper.getVersionByInt(Integer
							.valueOf(new String(respond)));
					Log.i(TAG, "serviceVersion:" + SERVICE_NUMBER);
				}
				Log.i(TAG, "stringLocalVersion:" + stringLocalVersion);
				// A version mismatch downloads and parses a new city list, then tells
				// DownloadInstance. Equal versions instead compare the SDK's major version against
				// the server's.
				if (!String.valueOf(stringLocalVersion).equals(SERVICE_NUMBER)) {
					String strParams = WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityList,
							0,0);
					Log.v(TAG, " strURL = " + strURL);
					updateCityList(strURL, strParams,
							UpdateThread.CITYLISTDAT);
					DownloadInstance downloadInstance = DownloadInstance.getInstance();
					if(downloadInstance!=null)
						downloadInstance.onVersionUpdate();
					firstTime = true;
				}else{
					checkVersion(MapCore.getSDKVersion(),SERVICE_NUMBER);
				}
				if (firstTime) {
					if (mHandler != null) {
						Message msg = Message.obtain();
						msg.what = 1001;
						msg.obj = SERVICE_NUMBER;
						mHandler.sendMessage(msg);
						firstTime = false;
					}
				}
			}
		};
		// The first run is immediate, and later runs follow every 600,000 ms (10 minutes).
		mUpdateCityListTimer.schedule(timerTask, 0, 10 * 60 * 1000L);
	}
	
	/**
	 * Cancelling stops future runs but does not stop a run already in progress.
	 */
	public void Release()
	{
		if(mUpdateCityListTimer!=null)
		{
			mUpdateCityListTimer.cancel();
			mUpdateCityListTimer=null;
		}
	}
	
	/**
	 * Only the text before the first '.' is compared, so "3.2" and "3.7" give OK_DOWNLOAD. Each
	 * argument must contain a '.', or substring throws.
	 */
	public static void checkVersion(String localVersion,String webVersion)
	{
		String local=localVersion.substring(0, localVersion.indexOf("."));
		String web=webVersion.substring(0, webVersion.indexOf("."));
		if(web.equals(local)){
			DownloadInstance.VERSION_STATE_2=DownloadInstance.VERSION_STATE.OK_DOWNLOAD;
		}else{
			DownloadInstance.VERSION_STATE_2=DownloadInstance.VERSION_STATE.UPDATE_APP;
		}
	}

	/**
	 * Compares the native level-3 version with the server's. On a difference, it fetches a
	 * download URL and downloads it with an empty body, parsed as LV3LISTDAT.
	 */
	void updateLv3list() {
		int localversion = MapJni.getLvl3Version();
		byte[] respond = WebServiceUtil
				.getResponse(new byte[] { 0x1, 0x1 });
		if (respond == null || respond.length == 0) {
			Log.v(TAG, "respond == null");
			return;
		}
		int remotversion = Integer.valueOf(new String(respond));
		Log.v(TAG, " updateLv3list localversion = " + localversion
				+ " remoteversion = " + remotversion);
		if (localversion != remotversion) {
			byte[] respond1 = WebServiceUtil.getResponse(new byte[] { 0x3 });
			if (respond1 == null) {
				Log.v(TAG, "clrespond == null");
				return;
			}
			String url = new String(respond1);

			Log.v(TAG, " url = " + url);
			updateCityList(url, "", UpdateThread.LV3LISTDAT);
		}
	}

	
	/**
	 * Dispatches on getType() rather than on the runtime class. Any other type leaves native state
	 * untouched.
	 */
	void setmInfoToJni(ObjectInfo info) {
		if (info.getType() == ObjectInfo.TYPE_PROVINCE) {
			MapJni.setProvinceinfo((ProvinceInfo) info);
		} 
		else if (info.getType() == ObjectInfo.TYPE_CITY) {
			MapJni.setCityinfo((CityInfo) info);
		}
	}

	/**
	 * Returns null for types other than province or city.
	 */
	ArrayList<MapdataInfo> getMapdataInfo(ObjectInfo info) {
		if (info.getType() == ObjectInfo.TYPE_PROVINCE) {
			return MapJni.getDownloadinfoByprovincename(info.getName());
		}
		 else if (info.getType() == ObjectInfo.TYPE_CITY) {
			return MapJni.getDownloadinfoByname(info.getName());
		}
		else
			return null;
	}

	/**
	 * 检查mInfo是否需要下载，或者更新
	 */
	void updateInfo() {
		if (mInfo == null)
			return;

		 // A state other than OK_DOWNLOAD only prints a stack trace; the update carries on.
		 if(DownloadInstance.VERSION_STATE_2!=DownloadInstance.VERSION_STATE.OK_DOWNLOAD){
	        	try {
	        		throw new Exception("SDK NEW_VERSION !");
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
	        }
		// State codes used here: 1 while checking, 9 when no version response arrives, 6 when up
		// to date, 7 when an update exists, or otherwise mError. Each change is pushed to native
		// code.
		mInfo.setState(1);
		setmInfoToJni(mInfo);
		byte[] respond = HttpTool.GetMapData(WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getOfflineDataVersion,
				0,0) , false);
		if (respond == null) {
			Log.v(TAG, "respond == null");
			mInfo.setState(9);
			setmInfoToJni(mInfo);
			return;
		}
		int remoteversion = WebServiceUtil.byteArrayToInt(respond);
		// A matching version skips the download and sends what 5 with status false.
		if (MapJni.getCitylistVersion() == remoteversion) {
			Message msg = new Message();
			msg.what = 5;
			Bundle bundle = new Bundle();
			bundle.putBoolean("status", false);
			bundle.putString("name", mInfo.getName());
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			mInfo.setState(6);
			setmInfoToJni(mInfo);
			return;
		}

		String strParams = "";
		strParams = WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityList,
				0,0);

		Log.v(TAG, " strURL = " + strURL);
		// The download runs synchronously on this thread, so mError reflects its result by the
		// next line.
		updateCityList(strURL, strParams, UpdateThread.CITYLISTDAT);
		if (mError == OK) {
			ObjectInfo check = null;
			if (mInfo.getType() == ObjectInfo.TYPE_PROVINCE) {
				check = MapJni
						.getitemByprovincename(mInfo.getName());
			} else if (mInfo.getType() == ObjectInfo.TYPE_CITY) {
				check = MapJni.getitemBycityname(mInfo.getName());
			} else{
				return;
			}
			// Compares the entry from the freshly parsed list with the version mInfo carries. A
			// difference sends status true and sets state 7.
			if (check.getVersion() == mInfo.getVersion()) {// 本地与服务器一致
				Message msg = new Message();
				msg.what = 5;
				Bundle bundle = new Bundle();
				bundle.putBoolean("status", false);
				bundle.putString("name", check.getName());
				msg.setData(bundle);
				mInfo.setState(6);
				this.mHandler.sendMessage(msg);
			} else {// 有更新
				Message msg = new Message();
				msg.what = 5;
				Bundle bundle = new Bundle();
				bundle.putBoolean("status", true);
				bundle.putString("name", check.getName());
				msg.setData(bundle);
				this.mHandler.sendMessage(msg);
				mInfo.setState(7);
			}
		} else {
			// The error code itself becomes the state, so a failed download leaves state 9 or 11.
			this.mInfo.setState(mError);// 出现错误
		}
		setmInfoToJni(mInfo);// 将mInfo的状态更新给jni

	}
	
	public int getErrorInfo() {
		return mError;
	}

}
