/*
 * Installs a process-wide handler for uncaught exceptions that records each crash and later
 * uploads the record. init stores the context and the previous default handler. On a crash,
 * uncaughtException logs the throwable, and handleException clears the navigating flag, reports to
 * ChaMaUtil and writes the stack trace to an internal file and an external-storage copy, storing
 * lastErrorTime in shared preferences. Because handleException returns false for a non-null
 * throwable, the previous handler then runs. upDataErrorTxt, called separately, uploads the
 * internal file when a crash is newer than the last upload, then deletes it and records the upload
 * time.
 */
package com.bridevex.minimap.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.requester.crash_log.CrashLogUploadRequester;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.chama.ChaMaUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	
	private static final String errorFileName = "autonavi_error_log.txt";
	
	private static final String LOG_TAG = "AppCrash";
	
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Created eagerly; nothing is set until init runs.
	 */
	private static CrashHandler instance = new CrashHandler();
	private CrashLogUploadRequester mRequester;
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	private CrashHandler(){
		
	}
	
	public static CrashHandler getInstance() {
		return instance;
	}
	
	/**
	 * Must run before any crash and before upDataErrorTxt, since both use mContext. Keeping the
	 * previous default handler lets the crash be passed on to it.
	 */
	public void init(Context ctx) {
		mContext = ctx;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		logger.debug(ex.getMessage(),ex);
		// Delegation happens only when handleException returns false, which it does for every
		// non-null throwable; a null throwable returns true and skips it.
		if(!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}

	}

	private boolean handleException(Throwable ex) {
		
		final AutoNaviSettingConfig config=AutoNaviSettingConfig.instance();
		// The flag is cleared before the null check, so it is reset on every call.
		config.setIsNaviing(false);
		
		if(ex == null){
			return true;
		}
		if (mContext != null) {
			ChaMaUtil.instance().caughtException(mContext, ex);
		}
		saveCrashInfo(ex);
        return false;
	}

	/**
	 * Uploads only when lastErrorTime is newer than lastUploadErrorLog, both defaulting to 0: with
	 * no crash recorded, 0 < 0 fails and nothing is sent. It also needs a connected network and a
	 * non-empty file.
	 */
	public void upDataErrorTxt(){
		SharedPreferences sp=mContext.getSharedPreferences("SharedPreferences", 0);
		if((sp.getLong("lastUploadErrorLog", 0))<(sp.getLong("lastErrorTime", 0))){
			if (isNetworkAvailable(mContext)) {
				String filesDir=mContext.getFilesDir().getAbsolutePath();
		        final File errorF=new File(filesDir+"/"+errorFileName);
		        
		        if (!errorF.exists() || errorF.length()==0){
		        	return;
		        }
		        // Aborting an upload still in flight keeps one requester active at a time.
		        if (mRequester != null) {
		        	mRequester.abort();
					mRequester = null;
				}
				mRequester = new CrashLogUploadRequester(mContext, errorF);
				// Callbacks are delivered on the main looper.
				mRequester.request(new HttpTaskAp.ApListener<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onEnd() {

					}

					@Override
					public void onError(Exception error, int errorType) {
						logger.debug(error.getMessage());
						mRequester = null;

					}

					@Override
					public void onFinished(HttpResponseAp<String> response) {
						if (response != null) {
							// Only the exact body "success" deletes the file and records the
							// upload time. Any other body goes through onError, which keeps the
							// file and both timestamps, so the next call retries. A null response
							// changes nothing.
							if (response.getInput() != null && response.getInput().equals("success")){
								errorF.delete();
								SharedPreferences sp = mContext.getSharedPreferences("SharedPreferences", 0);
								SharedPreferences.Editor edit = sp.edit();
								edit.putLong("lastUploadErrorLog",System.currentTimeMillis());
								edit.commit();
								mRequester = null;
							}else{
							    onError(new IOException("upload error"), 1);
							}
						}
						
					}
				}, Looper.getMainLooper());
			}
		}
		
	}
	
	/**
	 * The internal file gets the header, a user-info line and the trace; the external copy gets
	 * only the header and trace. The header is the local time to milliseconds followed by the raw
	 * millisecond timestamp. A blank trace returns before anything is stored.
	 */
	private String saveCrashInfo(Throwable ex) {
		long timeStamp = System.currentTimeMillis();
		StringWriter writer = new StringWriter();

		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);

		String result = writer.toString();
		pw.close();
		if(result==null||result.trim().length()==0){
			logger.debug("error log is null");
			return result;
		}
		logger.debug(result);
		SharedPreferences sp = mContext.getSharedPreferences("SharedPreferences", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("lastErrorTime",timeStamp);
		// commit writes synchronously, so lastErrorTime is stored before the files are written and
		// before control reaches the previous handler.
		edit.commit();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(timeStamp));
		String header = time + " " + "-----timestamp : " + timeStamp;
		StringBuilder sb = new StringBuilder();
		sb.append(header);
		sb.append("\r\n");
		sb.append(getUserInfoToStringBuilder());
		sb.append("\r\n");
		sb.append(result);
		String sdResult = header + "\r\n" + result;
		result = sb.toString();
		LotToFileDir(result);
		LotToSDCard(sdResult);
		return result;
	}
	
	/**
	 * One line of semicolon-terminated key:value pairs from the current UserInfo.
	 */
	private StringBuilder getUserInfoToStringBuilder(){
		UserInfo userinfo = UserInfoManager.instance().getUserInfo();
		StringBuilder sb = new StringBuilder();
		sb.append("Imsi:" + userinfo.getImsi() + ";");
		sb.append("Imei:" + userinfo.getImei() + ";");
		sb.append("ProtocolVersion:" + userinfo.getProtocolVersion() + ";");
		sb.append("ChannelMark:" + userinfo.getChannelMark() + ";");
		sb.append("ProductMark:" + userinfo.getProductMark() + ";");
		sb.append("SoftVersion:" + userinfo.getSoftVersion() + ";");
		sb.append("BuildVersion:" + userinfo.getBuildVersion() + ";");
		sb.append("PhoneModel:" + userinfo.getPhoneModel() + ";");
		return sb;
	}
	
	/**
	 * Appends to the same file upDataErrorTxt uploads, ending each record with a dashed separator;
	 * write errors are only logged.
	 */
	private void LotToFileDir(String result){
		try {
		      String filesDir=mContext.getFilesDir().getAbsolutePath();
		      File file;
		      
		      file = new File(filesDir+"/"+errorFileName);
		
		      FileWriter fw = new FileWriter(file, true); // appending is true
		      try {
		          fw.write(result);
		          fw.write("\r\n-------------------\r\n");
		      } finally {
		          fw.close();
		      }
		}catch(Exception e){
			logger.debug(e.getMessage());
		}
	}
	
	/**
	 * Returns quietly when external storage is not mounted. The directory is created if missing;
	 * if creation fails, FileWriter throws and the catch logs it.
	 */
	private void LotToSDCard(String result) {
		 String sdcardDir = GetSDCardPath();
		 if (sdcardDir == null) {
	        return;
	     }
	     File file; 

	     File dir = new File(sdcardDir+"/cmccmapbird/log");
	     
	     if (!dir.exists())dir.mkdirs();
	     
	     try {
	        String logFilePath = dir.getAbsolutePath()+"/"+errorFileName;
	        
              file = new File(logFilePath);
		     
	        FileWriter fw = new FileWriter(file, true); // appending is true
	        try {
	            fw.write(result);
	            fw.write("\r\n-------------------\r\n");
	        } finally {
	            fw.close();
	        }

          } catch (Exception e) {
        	  logger.debug(e.getMessage());
	
	  }
	}
	
	/**
	 * Null unless the external storage state is MEDIA_MOUNTED.
	 */
	private String GetSDCardPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}

		return sdDir != null ? sdDir.toString() : null;
	}
	
	/**
	 * True if a network of any type reports connected; a null manager or info array gives false.
	 */
	private boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivity = (ConnectivityManager)context
	           .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity == null) return false;
	    
	    NetworkInfo[] infos=connectivity.getAllNetworkInfo();
	    if (infos == null) return false;
	    for (NetworkInfo info:infos){
	    	if (info.isConnected()) return true;
	    }
	    return false;
	 }
}
