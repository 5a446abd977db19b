/*
 * Feeds real-time traffic and event data for the cities around the current map position into
 * MapCore. A singleton thread runs its own Looper with a ThreadHandler. A Timer posts a coordinate
 * message every second and a time message every minute. On this thread, the handler picks the city
 * codes to refresh, fetches each city's traffic and event bytes over HTTP or HTTPS, and hands one
 * combined buffer per city to MapCore.UpdateRTICData. getHandler only returns once the thread has
 * been started, because the handler is created in run; the result tags, current city list and
 * error-city set are shared by all these steps.
 */
package com.obnofen.internal.services.rtic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.driver.base.HttpsPost;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.MapJni;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

/**
 * Thread whose run method only hosts a Looper; all fetching happens inside handler messages on
 * this thread, so the network calls never block the sender.
 */
public class RTICThread extends Thread {
	/**
	 * Single instance created lazily by GetInstance; the constructor is private so there is no
	 * other way to get one.
	 */
	private static RTICThread m_this = null;
	/**
	 * Non-null exactly while the periodic tasks are scheduled; startTimer and endTimer use it as
	 * the running flag.
	 */
	Timer mRTICTmr = null;

	public final static int RTIC_UPDATE_COORD = 1;
	public final static int RTIC_UPDATE_TIME = 2;
	/**
	 * Size of the four-int block used both for the default traffic record and for the combined
	 * buffer's header.
	 */
	static final int RTIC_BASE_BUF_SIZE = 16;
	
	/**
	 * Maps a city code to the last result_tag header the server returned for it. The tag is sent
	 * back on the next request for that city. Traffic and event fetches read and write the same
	 * entry.
	 */
	HashMap<String, String> m_mapAllCity = new HashMap<String, String>();
	/**
	 * Used as a set through containsKey, with null values. Cities land here when
	 * RTICCity.LoadFromByte returns 1, and are then left out of every later city list.
	 */
	HashMap<String, String> m_map_errorCityCode = new HashMap<String, String>();
	/**
	 * City codes refreshed by the minute timer; RefreshCityDataByCity rebuilds it whenever the
	 * coordinate message finds cities.
	 */
	List<String> m_lstCurCity = new ArrayList<String>();
	
	/**
	 * Static, so SetServerURL can change them before or after GetInstance; Initialize overwrites
	 * them with the values from MapJni.
	 */
	static String m_strRTICServer = "";
	static String m_strEventServer = "";
	
	boolean m_bRTICUse = false;
	boolean m_bEventUse = false;
	
	/**
	 * Builds the instance once and loads server URLs and enable flags from MapJni and MapCore. It
	 * does not start the thread; run must be running before getHandler can return.
	 */
	public static RTICThread GetInstance(){
		if (null == m_this) {
			m_this = new RTICThread();
			m_this.Initialize();
		}
		return m_this;
	}
	Handler handler = null;
	
	private RTICThread(){
	}
	
	void Initialize(){
    	m_strRTICServer = MapJni.getRTICServer();
    	m_strEventServer = MapJni.getEventServer();
    	
    	m_bRTICUse = MapCore.GetRTICUse();
    	m_bEventUse = MapCore.GetEventUse();
	}
    
    /**
     * Does nothing if a timer already exists, so repeated calls never stack duplicate tasks.
     */
    public void startTimer(){
    	if(mRTICTmr != null){
    		return;
    	}
    	mRTICTmr = new Timer();
		TimerTask timeTask = new TimerTask() //计时器任务
		{
			@Override
			public void run()
			{
				// getHandler blocks this timer thread, polling once a second, until run has
				// created the handler.
				Handler handler = getHandler();
				Message msg = handler.obtainMessage(RTIC_UPDATE_TIME);
				handler.sendMessage(msg);
			}
		};
		TimerTask coodrTask = new TimerTask() //计时器任务
		{
			@Override
			public void run()
			{
				Handler handler = getHandler();
				Message msg = handler.obtainMessage(RTIC_UPDATE_COORD);
				handler.sendMessage(msg);
			}
		};
		// Both tasks fire at once and then repeat: coordinates every 1000 ms, the time refresh
		// every 60000 ms.
		mRTICTmr.scheduleAtFixedRate(coodrTask, 0, 1000);
		mRTICTmr.scheduleAtFixedRate(timeTask, 0, 60*1000);
    }
    public void endTimer(){
    	if(mRTICTmr != null){
    		// A cancelled Timer cannot be reused, so the field is cleared and the next startTimer
    		// builds a new one.
    		mRTICTmr.cancel();
    		mRTICTmr = null;
    	}
    }
	public void SetRTICUse(boolean bValue)
	{
		m_bRTICUse = bValue;
	}
	
	public void setEventUse(boolean bValue)
	{
		m_bEventUse = bValue;
	}
	
	public boolean GetRTICUse()
	{
		return m_bRTICUse;
	}
	
	public boolean GetRTICEventUse(){
		return m_bEventUse;
	}
	
	/**
	 * A null URL is ignored; otherwise the Java copy and the native copy are kept in step.
	 */
	public static void SetServerURL(String url){
		if(url != null){
			m_strRTICServer = url;
			MapJni.setRTICServer(url);
		}
	}
	
	public static void SetEventURL(String url){
		if(url != null){
			m_strEventServer = url;
			MapJni.setEventServer(url);
		}
	}
	
	// Closes the fetch's stream, if one was opened, and disconnects its connection.
	private static void closeQuietly(InputStream inStream, HttpURLConnection connection){
		if(inStream != null){
			try {
				inStream.close();
			} catch (IOException e) {
			}
		}
		if(connection != null){
			connection.disconnect();
		}
	}
	
	//获取城市代码为cityCode的实量信息
	public byte[] GetCityRTICData(String cityCode){
		if(!m_bRTICUse )return null;
		// The scheme is chosen by the configured URL's prefix, so switching to HTTPS needs only a
		// different URL.
		if(m_strRTICServer.startsWith("https")){
			//需要调用Https协议的请求
			return GetHttpsCityRTICData(cityCode);
		}
		
		byte[] szRet = null;
		HttpURLConnection connection = null;
		InputStream inStream = null;
        try {  
        	SimpleDateFormat dataFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        	// Timestamp such as yyyyMMdd140709 at 14:07:09; it goes out as both the sn query value
        	// and the request_sn header.
        	String strSN = dataFmt.format(new Date());
        	
        	// The pieces are appended with a leading "&", so the configured server URL must
        	// already contain a query part.
        	String  strURL = m_strRTICServer + "&sn="+strSN+"&type=3"+"&city_code="+cityCode ;
            URL url = new URL(strURL);
            
            connection = (HttpURLConnection) url.openConnection(); 
            connection.setConnectTimeout(3*1000);  
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("request_sn", strSN);
            
            // With no stored tag, or a stored null, the request goes out without a result_tag
            // header.
            String strResultTag = m_mapAllCity.get(cityCode);
            if(strResultTag != null){
            	connection.addRequestProperty("result_tag", strResultTag);	
            }
            
            int iRet = connection.getResponseCode();
            
            Log.w("rtic","UpdateRTICData ResponseCode="+iRet+"|URL="+strURL);
            // The stream matching the response code is kept so the finally block closes it
            // together with the connection.
            inStream = (iRet==HttpURLConnection.HTTP_OK) ? connection.getInputStream() : connection.getErrorStream();
            
            if(iRet==HttpURLConnection.HTTP_OK){
            	szRet = HttpTool.readFromInputStream(connection.getInputStream(),connection.getContentEncoding());
            	
            	String result_tag = connection.getHeaderField("result_tag");
            	// A response without the header stores null, so the next request for this city
            	// sends no tag.
            	m_mapAllCity.put(cityCode, result_tag);
            }else{
            	byte[] szErro = HttpTool.readFromInputStream(connection.getErrorStream(),connection.getContentEncoding());
    			// The error body is logged as UTF-8 text only; the method still returns null.
    			Log.e("Network", "RTIC Http Code="+iRet+"!Erro="+ new String(szErro,"UTF-8"));
            }
        } catch (Exception e) {
        	Log.w("rtic","UpdateRTICData Exception="+e.toString());
        } finally {
        	closeQuietly(inStream, connection);
        }
        
        return szRet;
	}
	
	//获取城市代码为cityCode的事件信息
	public byte[] GetCityEventData(String cityCode){
		if(!m_bEventUse)return null;
		if(m_strEventServer.startsWith("https")){
			//需要调用Https协议的请求
			return GetHttpsCityEventData(cityCode);
		}
		
		byte[] szRet = null;
		HttpURLConnection connection = null;
		InputStream inStream = null;
        try {  
        	SimpleDateFormat dataFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        	String strSN = dataFmt.format(new Date());
        	
        	// Only "city_code=" is appended here, so the event URL must already end with "?" or
        	// "&".
        	String  strURL = m_strEventServer + "city_code="+cityCode ;
            URL url = new URL(strURL);
            
            connection = (HttpURLConnection) url.openConnection(); 
            connection.setConnectTimeout(3*1000);  
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("request_sn", strSN);
            
            // Reads the tag map shared with the traffic fetch. When UpdateRTICData runs, this sees
            // the tag just stored by GetCityRTICData for the same city.
            String strResultTag = m_mapAllCity.get(cityCode);
            if(strResultTag != null){
            	connection.addRequestProperty("result_tag", strResultTag);	
            }
            
            int iRet = connection.getResponseCode();
            
            Log.w("rtic","UpdateRTICData ResponseCode="+iRet+"|URL="+strURL);
            inStream = (iRet==HttpURLConnection.HTTP_OK) ? connection.getInputStream() : connection.getErrorStream();
            
            if(iRet==HttpURLConnection.HTTP_OK){
            	szRet = HttpTool.readFromInputStream(connection.getInputStream(),connection.getContentEncoding());
            	
            	String result_tag = connection.getHeaderField("result_tag");
            	m_mapAllCity.put(cityCode, result_tag);
            }else{
            	byte[] szErro = HttpTool.readFromInputStream(connection.getErrorStream(),connection.getContentEncoding());
    			Log.e("Network", "Event Http Code="+iRet+"!Erro="+ new String(szErro,"UTF-8"));
            }
        } catch (Exception e) {
        	Log.w("rtic","UpdateRTICData Exception="+e.toString());
        } finally {
        	closeQuietly(inStream, connection);
        }
        
        return szRet;
	} 

    //获取城市代码为cityCode的实量信息
	public byte[] GetHttpsCityRTICData(String cityCode){
		byte[] szRet = null;
		HttpsURLConnection connection = null;
		InputStream inStream = null;
        try {  
        	SimpleDateFormat dataFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        	String strSN = dataFmt.format(new Date());
        	
        	String  strURL = m_strRTICServer + "&sn="+strSN+"&type=3"+"&city_code="+cityCode ;
            URL httpsUrl = new URL(strURL);
			HttpsPost.initHttpsURLConnection();
			connection = (HttpsURLConnection)httpsUrl.openConnection();
            connection.setConnectTimeout(3*1000);  
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("request_sn", strSN);
            
            String strResultTag = m_mapAllCity.get(cityCode);
            if(strResultTag != null){
            	connection.addRequestProperty("result_tag", strResultTag);	
            }
            
            int iRet = connection.getResponseCode();
            
            Log.w("rtic","UpdateRTICData ResponseCode="+iRet+"|URL="+strURL);
            inStream = (iRet==HttpsURLConnection.HTTP_OK) ? connection.getInputStream() : connection.getErrorStream();
            if(iRet==HttpsURLConnection.HTTP_OK){
            	szRet = HttpTool.readFromInputStream(connection.getInputStream(),connection.getContentEncoding());
            	
            	String result_tag = connection.getHeaderField("result_tag");
            	m_mapAllCity.put(cityCode, result_tag);
            }else{
            	byte[] szErro = HttpTool.readFromInputStream(connection.getErrorStream(),connection.getContentEncoding());
    			Log.e("Network", "RTIC Https Code="+iRet+"!Erro="+ new String(szErro,"UTF-8"));
            }
        } catch (Exception e) {
        	Log.w("rtic","UpdateRTICData Exception="+e.toString());
        } finally {
        	closeQuietly(inStream, connection);
        }
        
        return szRet;
	}
	
	//获取城市代码为cityCode的事件信息
	public byte[] GetHttpsCityEventData(String cityCode){
		byte[] szRet = null;
		HttpsURLConnection connection = null;
		InputStream inStream = null;
        try {  
        	SimpleDateFormat dataFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        	String strSN = dataFmt.format(new Date());
        	
        	String  strURL = m_strEventServer + "city_code="+cityCode ;
            URL httpsUrl = new URL(strURL);
			HttpsPost.initHttpsURLConnection();
			connection = (HttpsURLConnection)httpsUrl.openConnection();
            connection.setConnectTimeout(3*1000);  
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("request_sn", strSN);
            
            String strResultTag = m_mapAllCity.get(cityCode);
            if(strResultTag != null){
            	connection.addRequestProperty("result_tag", strResultTag);	
            }
            
            int iRet = connection.getResponseCode();
            
            Log.w("rtic","UpdateRTICData ResponseCode="+iRet+"|URL="+strURL);
            inStream = (iRet==HttpsURLConnection.HTTP_OK) ? connection.getInputStream() : connection.getErrorStream();
            if(iRet==HttpsURLConnection.HTTP_OK){
            	szRet = HttpTool.readFromInputStream(connection.getInputStream(),connection.getContentEncoding());
            	
            	String result_tag = connection.getHeaderField("result_tag");
            	m_mapAllCity.put(cityCode, result_tag);
            }else{
            	byte[] szErro = HttpTool.readFromInputStream(connection.getErrorStream(),connection.getContentEncoding());
    			Log.e("Network", "RTIC Https Code="+iRet+"!Erro="+ new String(szErro,"UTF-8"));
            }
        } catch (Exception e) {
        	Log.w("rtic","UpdateRTICData Exception="+e.toString());
        } finally {
        	closeQuietly(inStream, connection);
        }
        
        return szRet;
	}
	
	
	/**
	 * Called by the minute timer; it re-fetches every city currently tracked, whether or not it is
	 * new.
	 */
	void RefreshCityDataByTime(){
		UpdateRTICData(m_lstCurCity);
	}

	/**
	 * Example: tracked [A,B] and incoming [B,C] gives a fetch for C only, then tracked becomes
	 * [B,C]. A city the native side no longer lists is dropped first, so it is fetched again
	 * without a result tag. Codes must parse as integers.
	 */
	void RefreshCityDataByCity(Collection<String> lstCity){
		List<String> lstNewCity = new ArrayList<String>();
    	for(String city: lstCity){
    		if(!MapJni.isRTICCityExist(Integer.parseInt(city))){
    			//上次有此城市,可是现在没有了
    			m_lstCurCity.remove(city);
    			m_mapAllCity.remove(city);
    		}
    		if(!m_lstCurCity.contains(city))
    			lstNewCity.add(city);
    	}
    	
    	UpdateRTICData(lstNewCity);
    	
    	// The tracked list is replaced by the incoming cities, minus any that the fetch just added
    	// to the error set.
    	m_lstCurCity.clear();
    	
    	for(String s : lstCity){
    		if(!m_map_errorCityCode.containsKey(s))
    			m_lstCurCity.add(s);
    	}
	}
	
	/**
	 * For each city, traffic is fetched first and then events, and the two are merged into one
	 * buffer for MapCore. A city is skipped when its traffic data is rejected, or when neither
	 * source returned more than the default record.
	 */
	void UpdateRTICData(Collection<String> lstCurCity){
    	for(String cityCode : lstCurCity){
    		//获取实时路况
    		byte[] szNewData = GetCityRTICData(cityCode);
    		
    		//获取事件信息
    		byte[] szEventData = GetCityEventData(cityCode);
    		
    		int iCityCode ;
    		int iLen = 16;
    		byte buf[] = null;
    		
    		if(szNewData == null){
    			//网络请求出错,补一个默认路况状态
    			buf = new byte[RTIC_BASE_BUF_SIZE];

    			iCityCode = Integer.parseInt(cityCode);
    			ByteHelper.intToByteArray(iCityCode, buf, 0);
    			
    			Calendar cur  = Calendar.getInstance();
    			// Calendar.MONTH is zero-based, hence the +1.
    			ByteHelper.intToByteArray(cur.get(Calendar.YEAR)*10000 + (cur.get(Calendar.MONTH)+1)*100 + cur.get(Calendar.DATE), buf, 4);
    			ByteHelper.intToByteArray(cur.get(Calendar.HOUR_OF_DAY)*10000 + cur.get(Calendar.MINUTE)*100 + cur.get(Calendar.SECOND), buf, 8);
    			ByteHelper.intToByteArray(0, buf, 12);
    			
    			iLen = RTIC_BASE_BUF_SIZE;
    		}else{
    			//首个整数大于255的数据不处理
    			if(ByteHelper.byteArray2Int(szNewData, 0) > 255)continue;

    			RTICCity city = new RTICCity();
    			int iRet = city.LoadFromByte(szNewData,cityCode);
    			
    			if(iRet != 0){
    				// Only return code 1 marks the city as an error city. Other non-zero codes
    				// just skip this round.
    				if(1== iRet && !m_map_errorCityCode.containsKey(cityCode)){
    					m_map_errorCityCode.put(cityCode, null);
					}
    				continue;
    			}
    			
    			// A parsed city with an empty date-time string is treated as having nothing to
    			// send.
    			if(city.GetDateTime().length() == 0)continue;
    			
				int iSize = city.Size();
				buf = new byte[iSize];
				
				city.WriteToBuf(buf, 0);
				
				iLen = buf.length;
    		}

    		//事件数据
    		int eventLen = (szEventData == null)? 0:szEventData.length;
    		
    		//既无事件数据,也无超出默认大小的交通数据时不更新
    		if(eventLen <= 0 && iLen <= RTIC_BASE_BUF_SIZE)continue;
    		
    		/*
    		 * byte[0~3]:数据头大小
    		 * byte[4~7]:交通数据大小
    		 * byte[8~11]:事件数据起始位置
    		 * byte[12~15]:事件数据大小
    		 * byte[16+]: 实际数据
    		 * 
    		 * */
    		//交通+事件
    		byte[] szNewBuf = new byte[16+iLen+eventLen];
    		
    		// Example: 40 bytes of traffic and 10 of events give a 66-byte buffer with header ints
    		// 16, 40, 56 and 10.
    		ByteHelper.intToByteArray(16, szNewBuf, 0);
    		ByteHelper.intToByteArray(iLen, szNewBuf, 4);
    		ByteHelper.intToByteArray(16+iLen, szNewBuf, 8);
    		ByteHelper.intToByteArray(eventLen, szNewBuf, 12);

    		if(iLen>0)
    			System.arraycopy(buf, 0, szNewBuf, 16, iLen);
    		if(eventLen>0)
    			System.arraycopy(szEventData, 0, szNewBuf, 16+iLen, eventLen);

    		MapCore.UpdateRTICData(szNewBuf);
    	}
	}
	
    /**
     * Runs on this thread's Looper and reads the outer instance's flags, lists and maps directly.
     */
    class ThreadHandler extends Handler{
    	boolean m_bProcessing = false;
        public ThreadHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
        	// Messages are dropped outright when both traffic and events are disabled, or when
        	// MapCore reports network status 0.
        	if(!(m_bRTICUse || m_bEventUse))return;
        	
        	int iNetType = MapCore.getNetworkStatus();
    		if(iNetType == 0)return; //无网络,不处理
    		
    		if(m_bProcessing)return; //上一次的后台任务还在进行.....
    		
    		// Set for the whole switch, so a message that arrives while this flag is on returns at
    		// once.
    		m_bProcessing = true;
    		
            switch(msg.what){
            case RTIC_UPDATE_COORD:
            	{
            		// MapCore fills up to 20 address codes; zero entries are unused slots.
            		short sz[] = new short[20];
            		MapCore.GetAddressCode(sz);
                	List<String> lstCurCity = new ArrayList<String>();
                	for(int i=0;i<sz.length;i++){
                		if(sz[i] != 0){
                			// Codes are zero-padded to four digits, so 110 becomes "0110", to
                			// match the keys used in the maps.
                			String s = String.format("%04d", sz[i]);
                			if(!m_map_errorCityCode.containsKey(s))
                    			lstCurCity.add(s);
                		}
                	}
                	
                	// If no usable city was found, the tracked list is left as it was.
                	if(!lstCurCity.isEmpty()){
                		RefreshCityDataByCity(lstCurCity);
                	}
            	}
            	
            	break;
            case RTIC_UPDATE_TIME:
            	{
            		RefreshCityDataByTime();
            	}
                break;
            default:
            	break;
            }
            
            m_bProcessing = false; 
        }
    }

	@Override
    public void run() {
        // Looper.prepare must run before the Handler is built on this thread, and Looper.loop then
        // blocks while it processes messages.
        Looper.prepare();
        handler = new ThreadHandler(Looper.myLooper());
        Looper.loop();
    }
	
	/**
	 * Polls once a second until run has set the handler. An interrupt is only printed, and the
	 * polling continues.
	 */
	public Handler getHandler(){
        while(handler == null){
            try {
            	sleep(1000);
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
        }
		
		return handler;
	}
}
