/*
 * Fetches a bind result for the current position on a background thread and passes it to the data
 * manager's replanning, with a 3-second fallback. startBinding builds the query from the current
 * point and starts a new BindThread. That thread posts a timeout, then fetches and decodes the
 * reply; either the reply or the timeout calls finishBinding. The static running flag is shared by
 * all instances, so while one bind is pending, startBinding does nothing and only the first
 * finisher replans.
 */
package com.jalnovio.navi.VNaviThread;

import android.os.Handler;
import android.util.Base64;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.model.GemoPoint;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定导航结果线程
 */
public final class VNaviBindThread {
	private static VNaviDataManager dataManager;
	private static VNaviBindThread.BindThread bindThread=null;
	private String baseUrl;//绑定部分URL
	/**
	 * Set by startBinding and cleared only in finishBinding; while true, further startBinding
	 * calls are ignored.
	 */
	private static volatile boolean running=false;
	private int last_point_x=0,last_point_y=0;
	public VNaviBindThread(VNaviDataManager dataManager,String bURL){
		VNaviBindThread.dataManager=dataManager;
		this.baseUrl=bURL;

	}
	public void startBinding(){

		if(!running){
			// The old thread is dropped because a Thread can be started only once, so each bind
			// needs a new one.
			if(bindThread!=null){
				bindThread=null;
			}
			running=true;
			GemoPoint p=dataManager.getCurrentPoint();
			last_point_x=p.x;
			last_point_y=p.y;
			// Coordinates are divided by 3600000 and sent as decimals; for example, x=419040000
			// gives X=116.4.
			double x=p.x/3600000.0;
			double y=p.y/3600000.0;
			String url=baseUrl+"?X="+x+"&Y="+y;
			NaviLogger.getInstance().writeNaviLog("重新导航绑定链接："+url);
			if(bindThread==null){
				bindThread=new BindThread(url);
			}
			bindThread.start();
		}
	}
	/**
	 * Replans with dr and clears running, unless the timeout or the result already did: only the
	 * first of the two acts.
	 */
	private static synchronized void finishBinding(int dr){
		if(running){
			dataManager.reNavi(dr);
			running=false;
		}
	}
	/**
	 * 重新导航绑定线程
	 *
	 */
	class BindThread extends Thread {
		private String url;
		private long time;
		/**
		 * Created when BindThread is constructed, so it is bound to the Looper of the thread
		 * calling startBinding. That thread must have a Looper, and the timeout runs there rather
		 * than on the worker.
		 */
		private Handler h=new Handler();
		Runnable run=new Runnable() {
			@Override
			public void run() {
				//超时仍未得到绑定结果，按默认值重新规划
				finishBinding(10);
			}
		};

		public BindThread(String url){
			this.url=url;
		}
		@Override
		public void run() {
			try{
				time=System.currentTimeMillis();
				h.removeCallbacks(run);
				// If no result arrives within 3000 ms, the timeout replans with 10; every early
				// return or exception below leaves the result to it.
				h.postDelayed(run,3000);
				InputStream is;
				HttpURLConnection conn;
                if (ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.isHTTPS)){
                    // With isHTTPS on, this cast needs an https URL; an http URL throws
                    // ClassCastException, which the outer catch swallows, leaving the timeout to
                    // act.
                    HttpsURLConnection httpsConn = (HttpsURLConnection)(new URL(url)).openConnection();
                    conn = httpsConn;
                    httpsConn.setDoInput(true);
                    httpsConn.connect();
                    is = httpsConn.getInputStream();
                } else {
                    HttpURLConnection httpConn = (HttpURLConnection)(new URL(url)).openConnection();
                    conn = httpConn;
                    httpConn.setDoInput(true);
                    httpConn.connect();
                    is = httpConn.getInputStream();
                }

                BufferedInputStream in = new BufferedInputStream(is, 8192);
				byte[] result = new byte[8192];
				int count = 0;
				try {
					// Reads at most 8192 bytes, stopping at end of stream or when the buffer is
					// full; anything longer is cut off.
					int i = in.read(result, 0, 8192);
					while(i != -1) {
						count += i;
						if(count >= 8192) break;
						i = in.read(result, count, 8192 - count);
					}
				} finally {
					in.close();
					is.close();
					conn.disconnect();
				}

				String data = new String(result,"UTF-8");
				JSONObject rlt=null;
				try {
					rlt=new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(rlt==null){
					return;
				}
				int status;
				try{
					status=rlt.getInt("status");
				}catch(JSONException e){
					return;
				}
				// A reply whose status is not 0 is ignored, so the result comes from the timeout.
				if(status!=0){
					return;
				}
				// navi_data holds Base64 text; a missing key throws JSONException, caught by the
				// outer handler.
				byte[] rd=Base64.decode(rlt.get("navi_data").toString(),Base64.DEFAULT);
				String r=new String(rd,"UTF-8");
				r=r.trim();
				r=r.replaceAll("\"","");
				// finishBinding checks running again because the timeout may already have
				// replanned, and only the first of the two may act.
				if(r.equals("error")){
					finishBinding(10);
				}else{
					int dr;
					try{
						// The value is truncated, so "23.7" gives 23; text that is not a number
						// falls back to 10.
						dr=(int) Double.parseDouble(r); // 传递给VNaviDataManager的绑定结果
					}catch (Exception e){
						dr=10;
					}
					finishBinding(dr);
				}
			}catch (IOException e){
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
