/*
 * Collects per-feature user behavior records during a session and uploads them in the background.
 * behave feeds a map of Behavior objects keyed by feature. upload posts one runnable to a single
 * shared HandlerThread. That runnable turns the map into a URL-encoded JSON body, appends it to a
 * private cache file, clears the map and sends the whole file, deleting the file only on result
 * code 200. init must receive a Context before upload, since every file and request step uses the
 * stored context.
 */
package com.bridevex.birdmap.locversion.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bridevex.baselib.util.InputStreamHelper;
import com.bridevex.birdmap.locversion.http.LocBehaviorUploadRequester;
import com.bridevex.birdmap.locversion.http.LocVerProtocolException;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;
import com.bridevex.birdmap.login.CMLoginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserBehave {
	private static final String FILE_NAME = "behavior.data";
	private static final String USER_KEY = "userKey";
	private static final String LOGIN_TIME = "loginTime";
	private static final String EXIT_TIME = "exitTime";
	public static final String LOCSHOP_KEY = "locshop";
	public static final String MAP_LAYER_BTN_KEY = "maplayerbtn";
	private static Context appcontext;
	private static UserBehave instance;
	private static final byte[] lock = new byte[0];
	private static final Logger logger = LoggerFactory.getLogger("UserBehave");
	private static final String LOG_TAG = "UserBehave";
	
	private final Map<String, Behavior> mBehaviorMap = new HashMap<String, Behavior>(); 
	/**
	 * Set when the singleton is built. Exit time stays -1 until existSucess is called, and -1 is
	 * the value uploaded in that case.
	 */
	private long mLoginTime = -1;
	private long mExistTime = -1;
	
	private UserBehave(){
		mLoginTime = System.currentTimeMillis();
	}
	
	public static void init(Context context){
		appcontext = context;
	}
	
	/**
	 * Double-checked creation under lock, so concurrent first calls build only one instance.
	 */
	public static UserBehave instance(){
		if(instance == null){
			synchronized(lock){
				if(instance == null){
					instance = new UserBehave();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Synchronized on this instance, the same monitor the upload runnable holds while it reads and
	 * clears the map. A Behavior is created on first use of a key: LOCSHOP_KEY gives a
	 * LocUserBehavior and MAP_LAYER_BTN_KEY gives a MapLayerBehavior.
	 */
	public synchronized void behave(String key, String method, String value){
		Behavior behavior =  mBehaviorMap.get(key);
		if(behavior == null){
			if(LOCSHOP_KEY.equals(key)){
				behavior = new LocUserBehavior();
			} else if(MAP_LAYER_BTN_KEY.equals(key)){
				behavior = new MapLayerBehavior();
			}
			mBehaviorMap.put(key, behavior);
		}
		behavior.behave(method, value);
	}
	
	public void existSucess(){
		mExistTime = System.currentTimeMillis();
	}
	
	public void upload(){
		UploadThread.instance().postRunnable(mUploadRunnable);
	}
	
	/**
	 * Builds a JSON object holding userKey, loginTime, exitTime and one entry per behavior key. It
	 * returns the bytes of "&behavior=" followed by the URL-encoded JSON text.
	 */
	private byte[] prepareUpload() 
			throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(USER_KEY, CMLoginManager.instance().getRequestInfo().getBindKey());
		jsonObj.put(LOGIN_TIME, mLoginTime);
		jsonObj.put(EXIT_TIME, mExistTime);
		
		for(String key : mBehaviorMap.keySet()){
			jsonObj.put(key, mBehaviorMap.get(key).getBehaviorJSON());
		}
		return ("&behavior=" + LocVersionHelper.urlEncode(jsonObj.toString())).getBytes();
	}
	
	private void writeToCacheFile(byte[] bytes) {
		String absFilePath = appcontext.getFilesDir().getAbsolutePath() + "/" + FILE_NAME;
		File file = new File(absFilePath);
		FileOutputStream out = null;
		try {
			if(!file.exists()){
				file.createNewFile();
			}
			// MODE_APPEND keeps earlier unsent payloads. After two failed uploads the file holds
			// two "&behavior=..." segments, and the next request sends both together.
			out = appcontext.openFileOutput(FILE_NAME, Context.MODE_APPEND);
			out.write(bytes);
		} catch (FileNotFoundException e) {
			logger.debug(e.getMessage());
		} catch (IOException e){
			logger.debug(e.getMessage());
		} finally {
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					logger.debug(e.getMessage());
				}
			}
		}
	}
	
	private byte[] readCacheFile() 
			throws IOException 
	{
		InputStream is = appcontext.openFileInput(FILE_NAME);
		return InputStreamHelper.readToEnd(is);
	}
	
	private boolean uploadRequest(byte[] content)
			throws IOException
	{
		LocBehaviorUploadRequester requester = new LocBehaviorUploadRequester(appcontext, content);
		// Only an exact 200 counts as success; any other code keeps the cache file for the next
		// attempt.
		return requester.request().getResultCode() == 200;
	}
	
	private void deleteCacheFile(){
		String absFilePath = appcontext.getFilesDir().getAbsolutePath() + "/" + FILE_NAME;
		File file = new File(absFilePath);
		if(file.exists()){
			file.delete();
		}
	}
	
	private Runnable mUploadRunnable = new Runnable(){

		@Override
		public void run() {
			int behaviorCount = mBehaviorMap.size();
			try {
				if(behaviorCount > 0){
					byte[] content;
					// Held against behave, so no behavior comes in between the JSON and the clear.
					synchronized(UserBehave.this){
						content = prepareUpload();
						writeToCacheFile(content);
						mBehaviorMap.clear();
					}
					// Reads the whole file rather than just this batch, so earlier batches that
					// failed to upload are resent with it.
					content = readCacheFile();
					if(uploadRequest(content)){
						deleteCacheFile();
					}
				} else {
					// With no new behaviors, this branch resends a leftover cache file if one
					// exists and does nothing otherwise.
					String absFilePath = appcontext.getFilesDir().getAbsolutePath() + "/" + FILE_NAME;
					File file = new File(absFilePath);
					if(file.exists()){
						byte[] cacheContent =  readCacheFile();
						if(uploadRequest(cacheContent)){
							deleteCacheFile();
						}
					}
				}
			} catch (JSONException e) {
				logger.debug(e.getMessage());
			} catch (SocketException e) {
				logger.debug(e.getMessage());
			} catch (LocVerProtocolException e) {
				logger.debug(e.getMessage());
			} catch (IOException e) {
				logger.debug(e.getMessage());
			}
			
		}
		
	};
	
	/**
	 * One background thread is shared by all uploads, so posted runnables run one at a time, in
	 * posting order.
	 */
	static class UploadThread extends HandlerThread {
		private Handler mHandler;
		
		private UploadThread(String name) {
			super(name);
		}
		
		static private UploadThread instance = new UploadThread(
				"UploadThread");

		public static UploadThread instance() {
			return instance;
		}
		
		private void init(){
			// Starts the thread lazily on the first post; later posts find it alive and skip
			// start.
			if(!isAlive()){
				start();
			}
		}
		
		@Override
		protected void onLooperPrepared() {
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
		}
		
		/**
		 * getLooper blocks until the started thread has prepared its looper, so the handler can be
		 * built here even if onLooperPrepared has not run yet.
		 */
		private Handler getHandler() {
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
			return mHandler;
		}
		
		public boolean postRunnable(Runnable runnable){
			init();
			return getHandler().post(runnable);
		}
	}
	
	
}
