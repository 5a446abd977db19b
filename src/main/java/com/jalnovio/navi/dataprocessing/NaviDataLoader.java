/*
 * Sends navigation requests to a server and turns the replies into callbacks. Two methods post
 * form fields with device headers through the OkHttp client held by OkHttpManager and read the
 * reply on OkHttp's callback thread; only the traffic-status reply is decoded into a list of
 * segment matches and passed to the listener as message 6. Route calculation builds a JSON request
 * from the form map and sends it on the calling thread through sendHttpRequest, over HTTP or HTTPS
 * as configured. It then Base64-decodes and gunzips the reply for RouteData to parse. Its failures
 * reach the listener as message 1 and, when a Handler is set, a Handler message whose code marks
 * the failing stage. setCallback must run before postTmcData or calculateRoute, since both call
 * the listener without a null check.
 */
package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.SettingKey;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.ByteOrder2;
import com.jalnovio.navi.geo.ByteReader;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.geo.SegmentMatch;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.net.OkHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import com.jalnovio.navi.route.RouteData;
import com.jalnovio.navi.walk.json.WalkRequest;
import com.jalnovio.navi.walk.json.WalkRequestBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one Handler and listener pair set by setCallback, and keeps the raw body of
 * the latest post reply in responseBytes, which the OkHttp callbacks write from their own thread.
 */
public final class NaviDataLoader {
	public String requestId;
	/**
	 * Raw body of the last 200 reply to a form or TMC post. It is set to null when a new post
	 * begins and replaced once that reply has been read; calculateRoute uses a local buffer and
	 * leaves it alone.
	 */
	byte[] responseBytes;
	
	boolean enabled = true;
	
	/**
	 * Optional UI Handler. Every send on it is guarded by a null check, so leaving it null
	 * silences only the Handler messages, not the listener calls.
	 */
	Handler handler = null;
	
	public boolean loading = false;
	public String requestUrl = null;
	/**
	 * Receives parsed results and failure notices through handleMessage; unlike handler it is
	 * dereferenced without a null check.
	 */
	private ParseContext listener = null;
	
	/**
	 * Both values replace the previous pair. Callbacks of posts already in flight read the fields
	 * when they fire, so they use whatever pair is set at that moment.
	 */
	public void setCallback(Handler handler1, ParseContext parser) {
		this.handler = handler1;
		this.listener = parser;   
	}
	
	public void enable() {
		enabled = true;
	}
	
	/**
	 * Posts paramsForm as a URL-encoded form with device headers and returns at once. The reply is
	 * read later on OkHttp's thread and its raw body stored in responseBytes; a status-0 reply has
	 * its navi_data field Base64-decoded into a reader before the callback returns. Nothing
	 * reaches the handler or listener from this method.
	 */
	public void postFormData(String url, Map<String,String> paramsForm,Context context ){
 		Map<String,String> headParam = new HashMap<String,String>();
		// Each setting is concatenated with an empty string, so a null setting is sent as the text
		// null instead of a missing value.
		headParam.put("mdn",ConfigManager.getInstance().getSetting(SettingKey.MDN)+"");	
		headParam.put("imei", ConfigManager.getInstance().getSetting(SettingKey.IMEI)+"");	
		headParam.put("net_type", "wifi");					
    	headParam.put("ip", ConfigManager.getInstance().getSetting(SettingKey.HostIP)+"");			
    	headParam.put("phone_model",ConfigManager.getInstance().getSetting(SettingKey.Model)+"" );				
    	headParam.put("app_version", "v3.2.1");	
		headParam.put("app_source", "website");				
    	// The field is cleared before the URL check, so even a call with an empty URL drops the
    	// previous reply body.
    	if(responseBytes!=null){
			responseBytes=null;
		}
		
		// An empty or null URL ends the call quietly, with no request and no callback.
		if(TextUtils.isEmpty(url)){
			return ;
		}
		
		URL url1 = null;
		
		try {
			url1 = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}	
        FormBody.Builder builder = new FormBody.Builder();
       
        // The map's iteration order sets the field order in the body; FormBody does the
        // percent-encoding of keys and values.
        for (Map.Entry<String, String> entry : paramsForm.entrySet()) {
        	String key = entry.getKey();
 			String val = entry.getValue();
 			builder.add(key,val);
        }              
        // Passing this set to headers() replaces any headers already on the builder, so these
        // seven are the request's explicit headers.
        Headers head = Headers.of(headParam);       
        
        Request request = new Request.Builder()
        		.url(url1)
        		.headers(head)
    			.post(builder.build())
    			.build();

        // The request uses the client held by OkHttpManager, not the timeout settings that
        // sendHttpRequest reads from ConfigManager.
        Call call = OkHttpManager.getInstance().getClient().newCall(request);     
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            	// A transport failure is only printed; responseBytes stays null from the clearing
            	// step above.
            	e.printStackTrace();
            }  
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                // Only HTTP 200 is read. Any other code skips straight to the finally block, which
                // closes the response.
                if(response.code()==200){
                	InputStream in = response.body().byteStream();
                	BufferedInputStream input=new BufferedInputStream(in,8192);
             		// This local array shadows the field, which is set only after the body has
             		// been fully read and trimmed.
             		byte[] responseBytes = new byte[8192];
             		// The first read fills from offset 0 before the loop, which is why totalRead
             		// starts at 0 and takes this count on the first pass.
             		int bytesRead = input.read(responseBytes,0,8192);
             		int totalRead = 0;
             		int capacity = 8192;
             		// totalRead counts the bytes read so far and capacity is the buffer size. Each read asks
             		// for at most capacity - totalRead bytes, so totalRead never exceeds capacity. When the buffer is
             		// exactly full it grows by 4096 and the totalRead bytes already read are copied over.
             		// Example: a 10000-byte body fills 8192, the buffer grows to 12288, and the
             		// last 1808 bytes are read at offset 8192.
             		while (bytesRead!=-1) {
             			totalRead += bytesRead;
             			if (totalRead >= capacity) {
             				capacity += 4096;
             				byte[] tempBytes = new byte[capacity];
             				ByteReader copy = ByteReader.wrap(tempBytes);
             				copy.order(ByteOrder2.DEFAULT);
             				copy.put(responseBytes, 0, totalRead);
             				responseBytes = tempBytes;	
             			}
             			bytesRead = input.read(responseBytes,totalRead,capacity - totalRead);	
             		}
             		// Only bodies under 4096 bytes are copied into an exact-size array. A
             		// 3000-byte body gives a 3000-byte array, while a 5000-byte body keeps its
             		// 8192-byte buffer with zeros after byte 5000, so later length checks see the
             		// buffer size.
             		if (totalRead < 4096) {
             			byte[] tempBytes = new byte[totalRead];
             			ByteReader copy = ByteReader.wrap(tempBytes);
			    		copy.order(ByteOrder2.DEFAULT);
			    		copy.put(responseBytes, 0, totalRead);
			    		responseBytes = tempBytes;
             		}
             		NaviLogger.getInstance().writeNaviLog("downloadclass \u4e0b\u8f7d\u7c7b  18  + size ="+responseBytes.length);
             		// The field is set before the JSON checks, so it holds the body even when the
             		// reply is rejected below.
             		NaviDataLoader.this.responseBytes = responseBytes;
             		in.close();
             		input.close();
             		if(responseBytes==null){
             			return;
             		}
             		// Bodies shorter than 6 bytes are dropped before any JSON parsing.
             		if(responseBytes.length<6){
             			return ;
             		}
             		try {
             			String resultStr = new String(responseBytes,"UTF-8");
             			JSONObject jsonObject   = null;    
             			try {
             				jsonObject = new JSONObject(resultStr);
             			} catch (JSONException e) {
             				e.printStackTrace();
             			}  
             			// Text that is not valid JSON leaves jsonObject null and ends handling
             			// here.
             			if (jsonObject == null) {
             				return;
             			}	
             			// A missing or non-integer status returns, and so does any status other
             			// than 0, so only status 0 goes on to navi_data.
             			int resultStatus = -1;
             			try {
             				resultStatus = jsonObject.getInt("status");
             			} catch (JSONException e) {
             				return;
             			}
             			if (resultStatus != 0) {        			
             				return ;
             			}
             			String responseCode=jsonObject.get("navi_data").toString();
             			// A navi_data value starting with error is ignored without decoding.
             			if(responseCode.startsWith("error"))
             				return ;	
             			// A payload that is not valid Base64 makes decode throw
             			// IllegalArgumentException, which the catch below prints.
             			byte[] tmp = Base64.decode(responseCode,Base64.DEFAULT);
             			ByteReader reader = ByteReader.wrap(tmp);
             			reader.order(ByteOrder2.DEFAULT);	
             			return  ;
             		} catch (Exception e) {
             			e.printStackTrace();	
             		}
             	}
                } finally {
                	// Closing in finally releases the response on every path, including the
                	// non-200 case and each early return.
                	response.close();
                }
            }
        });
	
	}
	
	/**
	 * 获取TMC路况
	 * 
	 * @title postTmcData
	 * @param tag
	 *            标注
	 * @param url
	 *            地址
	 * @param paramsForm
	 *            请求参数，其中 tmc 为以逗号分隔的TMC数据内容
	 */
	public void postTmcData(String tag, String url, Map<String,String> paramsForm ) {
		   
		// paramsForm must hold a tmc entry, because it is split before any other check. The number
		// of comma-separated items caps how many segments the reply may hold: a tmc of 3,7,9
		// allows at most 3.
		int requestRoadNum=paramsForm.get("tmc").split(",").length;
		Map<String,String> headParam = new HashMap<String,String>();	
		headParam.put("mdn", ConfigManager.getInstance().getSetting(SettingKey.MDN)+"");
		headParam.put("imei", ConfigManager.getInstance().getSetting(SettingKey.IMEI)+"");
		headParam.put("net_type", "wifi");						
	    headParam.put("ip", ConfigManager.getInstance().getSetting(SettingKey.HostIP)+"");				
	    headParam.put("phone_model", ConfigManager.getInstance().getSetting(SettingKey.Model)+"");		
		headParam.put("app_version", "v3.2.1");	
		headParam.put("app_source", "website");
		// The empty-map check comes after the headers are built; it logs and returns without
		// sending anything.
		if(paramsForm.size()<=0){
			NaviLogger.getInstance().writeNaviLog("downloadclass \u4e0b\u8f7d\u7c7b \u9000\u51fa 1");
			return;
		}
		// As in postFormData, the previous body is dropped before the URL check.
		if(responseBytes!=null){
			responseBytes=null;
		}			
		if(TextUtils.isEmpty(url)){
			return ;
		}			
		URL url1 = null;			
		try {
			url1 = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}			
        FormBody.Builder builder = new FormBody.Builder();
       
        for (Map.Entry<String, String> entry : paramsForm.entrySet()) {
        	String key = entry.getKey();
 			String val = entry.getValue();
 			builder.add(key,val);
        }              
        Headers head = Headers.of(headParam);     
        Request request = new Request.Builder()
        		.url(url1)
        		.headers(head)	    			
        		.post(builder.build())
    			.build();	
        Call call = OkHttpManager.getInstance().getClient().newCall(request);	     
       
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }	
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                // Download, trimming and JSON checks repeat postFormData step for step; only the
                // handling after the Base64 decode differs.
                if(response.code()==200){
	   				InputStream in = response.body().byteStream();
	   				BufferedInputStream input=new BufferedInputStream(in,8192);
	   	 			byte[] responseBytes = new byte[8192];
	   	 			int bytesRead = input.read(responseBytes,0,8192);
	   	 			int totalRead = 0;
	   				int capacity = 8192;
	   				while (bytesRead!=-1) {
	   					totalRead += bytesRead;
	   				    if (totalRead >= capacity) {
	   					    capacity += 4096;
	   					    byte[] tempBytes = new byte[capacity];
	   					    ByteReader copy = ByteReader.wrap(tempBytes);
	   					    copy.order(ByteOrder2.DEFAULT);
	   					    copy.put(responseBytes, 0, totalRead);
	   					    responseBytes = tempBytes;	
	   				    }
	   				    bytesRead = input.read(responseBytes,totalRead,capacity - totalRead);	
	   				}
	   			    if (totalRead < 4096) {
	   				    byte[] tempBytes = new byte[totalRead];
	   				    ByteReader copy = ByteReader.wrap(tempBytes);
	   				    copy.order(ByteOrder2.DEFAULT);
	   				    copy.put(responseBytes, 0, totalRead);
	   				    responseBytes = tempBytes;
	   			    }
	   			    
	   			    NaviLogger.getInstance().writeNaviLog("downloadclass \u4e0b\u8f7d\u7c7b  18  + size ="+responseBytes.length);			    
	   			    NaviDataLoader.this.responseBytes = responseBytes;
	   			    in.close();
	   			    input.close();
	   			    if(responseBytes==null){
	   			    	return;
	   			    }
	   			   if(responseBytes.length<6){
	   				    return ;
	   			    }
	   				try {
	   					String resultStr = new String(responseBytes,"UTF-8");
	   					JSONObject jsonObject   = null;    
	   					try {
	   						jsonObject = new JSONObject(resultStr);
	   					} catch (JSONException e) {
	   						e.printStackTrace();
	   					}  
	   					if (jsonObject == null) {
	   						return;
	   					}	
	   					int resultStatus = -1;
	   					try {
	   						resultStatus = jsonObject.getInt("status");
	   					} catch (JSONException e) {
	   						return;
	   					}
	   					if (resultStatus != 0) {        			
	   						return ;
	   					}
	   					String responseCode=jsonObject.get("navi_data").toString();
	   					if(responseCode.startsWith("error"))
	   						return ;	
	   					byte[] tmp = Base64.decode(responseCode,Base64.DEFAULT);
	   					ByteReader reader = ByteReader.wrap(tmp);
	   					reader.order(ByteOrder2.DEFAULT);	
	   					
	   					//获取数据
	   					List<SegmentMatch> routel =new ArrayList<SegmentMatch>();
	   					SegmentMatch road;
	   					int roadnum =0;	
	   					// The payload is a count followed by that many triples of ints, read in
	   					// the order map id, link id, status, with the byte order set just above.
	   					roadnum = reader.readCount();
	   					// A count above the requested number rejects the whole reply. With three
	   					// requested items, a count of 4 returns with no callback and no partial
	   					// list.
	   					if(roadnum>requestRoadNum){
	   						return ;
	   					}		   					
	   					// If a read throws part-way, the catch below prints it and the listener is
	   					// never called, so no partial list is delivered.
	   					for(int i =0; i< roadnum; i++){
	   						road = new SegmentMatch();
	   					
	   						road.mapId= reader.readInt();
	   						road.linkId= reader.readInt();
	   						road.status= reader.readInt();	
	   						routel.add(road);
	   					}
	   					
	   					Log.e("NaviEngine2","\u89e3\u6790\u8def\u51b5\u4fe1\u606f,\u6709\u6570\u636e");
	   					
	   					// Message 6 carries the list and runs on OkHttp's callback thread, not the
	   					// main thread, so any UI work inside the listener needs its own hand-off.
	   					listener.handleMessage(6, routel);
	   					
	   					return  ;
	   				} catch (Exception e) {
	   					e.printStackTrace();	
	   				}
	   			}
                } finally {
                	response.close();
                }
            }
        });      
	}
	/**
	 * 路线计算
	 * 
	 * @title calculateRoute
	 * @param routeRequest
	 *            路线详细信息
	 * @param url
	 *            地址
	 * @param paramsForm
	 *            路线控制参数
	 */
	public void calculateRoute(RouteRequest routeRequest,String url,Map<String,String> paramsForm,int timeout,Context context) {
		
		// Runs entirely on the calling thread and blocks on network I/O inside sendHttpRequest, so
		// callers run it off the main thread.
		Log.e("NaviTrace", " LoadNavi NaviEnginePostNaviData");
		NaviLogger.getInstance().writeNaviLog(" \u8def\u7ebf\u8ba1\u7b97 NaviEngine");
		// 路径参数
		WalkRequest pathRequest = new WalkRequest();
		// 策略参数
		Map<String, String> pathStrategy = new HashMap<String, String>();
		// Optional keys are copied only when present, so absent ones never appear as null values.
		// Most keep their names, while X1, Y1, X2, Y2, startName and endName are renamed to the
		// start_ and end_ forms.
		if (paramsForm.containsKey("historyMapID")) {
			pathStrategy.put("historyMapID", paramsForm.get("historyMapID"));
		}
		if (paramsForm.containsKey("historyLinkID")) {
			pathStrategy.put("historyLinkID", paramsForm.get("historyLinkID"));
		}
		if (paramsForm.containsKey("reserveMapID")) {
			pathStrategy.put("reserveMapID", paramsForm.get("reserveMapID"));
		}
		if (paramsForm.containsKey("reserveLinkID")) {
			pathStrategy.put("reserveLinkID", paramsForm.get("reserveLinkID"));
		}
		if (paramsForm.containsKey("Client_Path_Time")) {
			pathStrategy.put("Client_Path_Time",
					paramsForm.get("Client_Path_Time"));
		}
		if (paramsForm.containsKey("Client_Path_Distance")) {
			pathStrategy.put("Client_Path_Distance",
					paramsForm.get("Client_Path_Distance"));
		}
		if (paramsForm.containsKey("FasterRoad")) {
			pathStrategy.put("FasterRoad", paramsForm.get("FasterRoad"));
		}		
		if (paramsForm.containsKey("X1")) {
			pathStrategy.put("start_x", paramsForm.get("X1"));
		}
		if (paramsForm.containsKey("Y1")) {
			pathStrategy.put("start_y", paramsForm.get("Y1"));
		}
		if (paramsForm.containsKey("startName")) {
			pathStrategy.put("start_name",  paramsForm.get("startName"));
		}
		if (paramsForm.containsKey("SMapID")) {
			pathStrategy.put("SMapID", paramsForm.get("SMapID"));
		}
		if (paramsForm.containsKey("SLinkID")) {
			pathStrategy.put("SLinkID", paramsForm.get("SLinkID"));
		}
		if (paramsForm.containsKey("EMapID")) {
			pathStrategy.put("EMapID", paramsForm.get("EMapID"));
		}
		if (paramsForm.containsKey("ELinkID")) {
			pathStrategy.put("ELinkID", paramsForm.get("ELinkID"));
		}
		if (paramsForm.containsKey("X2")) {
			pathStrategy.put("end_x", paramsForm.get("X2"));
		}
		if (paramsForm.containsKey("Y2")) {
			pathStrategy.put("end_y", paramsForm.get("Y2"));
		}
		if (paramsForm.containsKey("endName")) {
			pathStrategy.put("end_name", paramsForm.get("endName"));
		}
		if (paramsForm.containsKey("avoidpolygons")) {
			pathStrategy.put("avoidpolygons", paramsForm.get("avoidpolygons"));
		}
		if (paramsForm.containsKey("avoidroad")) {
			pathStrategy.put("avoidroad", paramsForm.get("avoidroad"));
		}	
		// 途经点坐标（单位换算为度）
		if (routeRequest != null) {		
			// activePoints becomes comma-separated via_x and via_y lists. Each coordinate is
			// divided by 3600000.0, so x = 419040000 gives 116.4.
			GemoPoint[] vias = routeRequest.activePoints;
			if (vias != null && vias.length > 0) {
				StringBuffer sbVia_x = new StringBuffer();
				StringBuffer sbVia_y = new StringBuffer();
				for (int i = 0; i < vias.length; i++) {
					GemoPoint via = vias[i];
					// Null points add no value, while the comma test below looks only at the array
					// index.
					if (via == null) {
						continue;
					}
					sbVia_x.append(via.x / 3600000.0);
					sbVia_y.append(via.y / 3600000.0);
					if (!(i == vias.length - 1)) {
						sbVia_x.append(",");
						sbVia_y.append(",");
					}
					Log.e("NaviEngine2", " via_x" + "[" + i + "]="
							+ via.x / 3600000.0 + ",via_y=" + via.y
							/ 3600000.0);
				}
				pathStrategy.put("via_x", sbVia_x.toString());
				pathStrategy.put("via_y", sbVia_y.toString());
				// via_name is sent empty whenever via points exist; with no via points, none of
				// the three via keys is added.
				pathStrategy.put("via_name", "");
			} 
		}	
		pathStrategy.put("route_book", "1");		
		// These five keys are put unconditionally, so a missing source key is stored as a null
		// value rather than left out.
		pathStrategy.put("request_num", paramsForm.get("requestnum"));
		pathStrategy.put("request_type", paramsForm.get("requesttype"));
		pathStrategy.put("time", paramsForm.get("time"));
		pathStrategy.put("speed", paramsForm.get("speed"));
		pathStrategy.put("data_version", paramsForm.get("dataver"));
		
		pathRequest.baseInfo = pathStrategy;
		// 扩展信息

		Map<String, String> extend = new HashMap<String, String>();
		// Path_Type and turnnum are copied even when absent, while navi_mode and data_type are
		// fixed values.
		extend.put("path_type", paramsForm.get("Path_Type"));
		extend.put("navi_mode", "0");
		extend.put("data_type", "001011010011111101");
		extend.put("turn_num", paramsForm.get("turnnum"));
		pathRequest.extraInfo = extend;
		String parallelroad = paramsForm.get("parallelroad");
		// An empty or absent parallelroad means 0. A non-numeric value throws
		// NumberFormatException here, before the try below, so it leaves the method without any
		// listener or Handler notice.
		if (TextUtils.isEmpty(parallelroad)) {
			pathRequest.parallelRoad = 0;
		} else {
			pathRequest.parallelRoad = Integer.valueOf(parallelroad);
		}
		pathRequest.context=context;
		// 完成参数设置
		try {
			// 请求JSON
			WalkRequestBuilder packager = new WalkRequestBuilder();
			// 获取数据
			String dataSource = sendHttpRequest(url,packager.buildRequest(pathRequest, 1),context);
			if (TextUtils.isEmpty(dataSource)) {				
				return;
			}
			// Text that is not JSON throws into the outer catch and is reported as Handler message
			// 18.
			JSONObject resultObj = new JSONObject(dataSource);
			Log.e("NaviEngine2", resultObj.toString());	
			int resultStatus = -1;
			try {
				resultStatus = resultObj.getInt("status");
			} catch (JSONException e) {
				// A missing or non-integer status is reported as listener message 1 plus Handler
				// message 12.
				listener.handleMessage(1, null);
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(12));
				}
				return;
			}
			
			// Status 0 and 136 both go on to decoding. Any other value is sent as the Handler
			// message code itself, so status 5 sends what = 5, followed by listener message 1.
			if (resultStatus != 0 && resultStatus != 136) {        			
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(resultStatus));
				}
				listener.handleMessage(1, null);
				return ;
			}
			// The value is discarded, but get throws when status_msg is absent, which sends the
			// reply to the outer catch as message 18.
			resultObj.get("status_msg").toString();
			String dataMessage = resultObj.get("navi_data").toString();			
			// navi_data is Base64 text of gzip data, and decoding then inflating yields the route
			// bytes. A payload that is not gzip fails in the GZIPInputStream constructor and lands
			// in the outer catch.
			byte[] response = Base64.decode(dataMessage,Base64.DEFAULT);				
			DataInputStream input = new DataInputStream(new GZIPInputStream(
						new ByteArrayInputStream(response)));
			// Same growing-buffer read as in the post methods, here over the inflated stream
			// instead of a network body.
			byte[]responseBytes = new byte[8192];
			int bytesRead = input.read(responseBytes, 0, 8192);
			int totalRead = 0;
			int capacity = 8192;
			while (bytesRead != -1) {
				totalRead += bytesRead;
				if (totalRead >= capacity) {
					capacity += 4096;
					byte[] tempBytes = new byte[capacity];
					ByteReader copy = ByteReader.wrap(tempBytes);
					copy.order(ByteOrder2.DEFAULT);
					copy.put(responseBytes, 0, totalRead);
					responseBytes = tempBytes;
				}
				bytesRead = input.read(responseBytes, totalRead, capacity - totalRead);
			}
			// Trimming applies only below 4096 bytes, so the length checks below see the exact
			// size only for short output.
			if (totalRead < 4096) {
				byte[] tempBytes = new byte[totalRead];
				ByteReader copy = ByteReader.wrap(tempBytes);
				copy.order(ByteOrder2.DEFAULT);
				copy.put(responseBytes, 0, totalRead);
				responseBytes = tempBytes;
			}
			input.close();
			// Output under 32 bytes is never parsed as a route. Under 6 bytes gives listener
			// message 1, then Handler message 11. For 6 to 31 bytes, the text after index 6 is
			// parsed as an int and the result discarded, then the same two notices follow in the
			// opposite order.
			if (responseBytes.length < 32) {
				if (responseBytes.length < 6) {					
					listener.handleMessage(1, null);
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(11));
					}					
					return;
				}
				ByteReader reader = ByteReader.wrap(responseBytes);
				reader.order(ByteOrder2.DEFAULT);
				
				String resultStr=new String(responseBytes);
				if(resultStr!=null){
					try{
						// parseInt failures are only printed, so the outcome is message 11 either
						// way.
						Integer.parseInt(resultStr.substring(6));
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}				
				NaviLogger.getInstance().writeNaviLog(" navi engine 2");
				if(handler != null){
					handler.sendMessage(handler.obtainMessage(11));
				}
				listener.handleMessage(1, null);
				return;
			}
			// 可以解析
			RouteData routeData = new RouteData(handler,routeRequest,paramsForm.get("dataver"));
			// routeRequest must be non-null here because its label is read; a null request ends in
			// the catch below as message 18.
			routeData.tag = routeRequest.label;
			routeData.parse(responseBytes, listener);
		} catch (Exception e) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(18));
			}
			e.printStackTrace();
			listener.handleMessage(1, null);
		}
	}

	/**
	 * Posts dataJSON as a UTF-8 JSON body and returns the response body as text. The isHTTPS
	 * setting picks HttpsURLConnection or HttpURLConnection, and both branches run the same steps.
	 * Each caught failure sends listener message 1 and Handler message 2 and returns an empty
	 * string. An HTTP error status makes getInputStream throw IOException, so it ends the same
	 * way.
	 */
	private String sendHttpRequest(String uri, JSONObject dataJSON,Context context)
			throws Exception {
		StringBuffer dataStr = new StringBuffer("");
		// 是否HTTPS处理
		if (ConfigManager.getInstance().isSettingEnabled(SettingKey.isHTTPS)) {
			Log.e("NaviEngine2", "https request uri :" + uri);
			
			URL url = null;
			try {
				url = new URL(uri);
			} catch (MalformedURLException e) {
				Log.e("NaviEngine2", " request network exception");
				e.printStackTrace();
				listener.handleMessage(1, null);
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
			HttpsURLConnection urlConnection;
	
			try {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				listener.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				NaviLogger.getInstance().writeNaviLog(
						"https request exception ");
				NaviLogger.getInstance().writeNaviLog(stackTraceToString(e));
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}		
			urlConnection.setDoOutput(true); 
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			// Connect and read timeouts come from ConfigManager in milliseconds, as URLConnection
			// expects; a value of 0 means no timeout.
			int timeout = ConfigManager.getInstance().getSettingInt(SettingKey.SoTimeOut);
			urlConnection.setConnectTimeout(ConfigManager.getInstance().getSettingInt(SettingKey.ConnectionTimeOut));
			urlConnection.setReadTimeout(timeout);		
			try {
				urlConnection.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
				listener.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
			
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
		
			urlConnection.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			try {
				Log.e("NaviEngine2", " request network start");
				// Connecting before getOutputStream lets a connection failure be logged and
				// reported on its own path.
				urlConnection.connect();
				Log.e("NaviEngine2", " request network end");
			} catch (IOException e) {
				e.printStackTrace();
				listener.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				NaviLogger.getInstance().writeNaviLog(
						"https request network exception 2");
				NaviLogger.getInstance().writeNaviLog(stackTraceToString(e));
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";

			}		
			// A null dataJSON skips the body entirely, and the POST goes out with no content.
			if (dataJSON != null) {
				NaviLogger.getInstance().writeNaviLog("https request network 7");
				DataOutputStream req;
				try {
					req = new DataOutputStream(
							urlConnection.getOutputStream());
				} catch (IOException e1) {
					e1.printStackTrace();
					listener.handleMessage(1, null);
					Log.e("NaviEngine2", " request network exception");			
					NaviLogger.getInstance().writeNaviLog("https network exception");
					NaviLogger.getInstance().writeNaviLog(stackTraceToString(e1));
					if (handler != null) {
						handler.sendMessage(handler
								.obtainMessage(2));
					}
					return "";
				}
				NaviLogger.getInstance().writeNaviLog("https request network 8");
				try {
					// The body is the JSON text encoded as UTF-8, matching the Content-Type
					// header. Closing the stream finishes the upload before the response is read.
					req.write(dataJSON.toString().getBytes("UTF-8"));									
					req.close();
				} catch (IOException e) {
					e.printStackTrace();
					listener.handleMessage(1, null);
					Log.e("NaviEngine2", " request network exception");
					NaviLogger.getInstance().writeNaviLog(
							stackTraceToString(e));
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(2));
					}
					return "";
				}
				NaviLogger.getInstance().writeNaviLog("https request network 9");
			}
			try {
				NaviLogger.getInstance().writeNaviLog("https request network 10");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String line = "";
				// readLine strips line terminators, so a multi-line body is joined without
				// newlines. Each line's bytes are decoded again as UTF-8, which gives back the
				// same text when the platform charset is UTF-8, as on Android.
				while ((line = reader.readLine()) != null) {
					dataStr.append(new String(line.getBytes(), "UTF-8"));
				}
				reader.close();
				NaviLogger.getInstance().writeNaviLog("https request network 11");
			} catch (IOException e) {
				e.printStackTrace();		
				// The read-failure path disconnects too, so the connection is released before the
				// empty result is returned.
				urlConnection.disconnect();
				listener.handleMessage(1, null);
				NaviLogger.getInstance().writeNaviLog("https request network 13");
				NaviLogger.getInstance().writeNaviLog(stackTraceToString(e));
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				NaviLogger.getInstance().writeNaviLog("https request network 14");
				return "";
				
			}
			urlConnection.disconnect();
			NaviLogger.getInstance().writeNaviLog("https request network 12");
		} else {
			// The plain HTTP branch repeats the HTTPS steps with HttpURLConnection and different
			// log tags; a change to one branch usually belongs in both.
			NaviLogger.getInstance().writeNaviLog("request network 1");
			Log.e("NaviEngine2", " request uri :" + uri);
			URL url;
			try {
				url = new URL(uri);
			} catch (MalformedURLException e) {
				Log.e("NaviEngine2", " request network exception");
				e.printStackTrace();
				listener.handleMessage(1, null);
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
			NaviLogger.getInstance().writeNaviLog("request network 2");
			HttpURLConnection urlConnection;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				listener.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				NaviLogger.getInstance().writeNaviLog(stackTraceToString(e));
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
			NaviLogger.getInstance().writeNaviLog("request network 3");	
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);

			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			int timeout = ConfigManager.getInstance().getSettingInt(SettingKey.SoTimeOut);
			urlConnection.setConnectTimeout(ConfigManager.getInstance().getSettingInt(SettingKey.ConnectionTimeOut));
			urlConnection.setReadTimeout(timeout);
			NaviLogger.getInstance().writeNaviLog("request network 4");

			try {
				urlConnection.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
				listener.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";
			}
			NaviLogger.getInstance().writeNaviLog("request network 5");
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			try {
				Log.e("NaviEngine2", " request network start");
				urlConnection.connect();
				Log.e("NaviEngine2", " request network end");
			} catch (IOException e) {
				e.printStackTrace();
				listener.handleMessage(1, null);
				Log.e("NaviEngine2", " request network exception");
				NaviLogger.getInstance().writeNaviLog(stackTraceToString(e));
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				return "";

			}
			NaviLogger.getInstance().writeNaviLog("request network 6");
			if (dataJSON != null) {
				NaviLogger.getInstance().writeNaviLog("request network 7");
				DataOutputStream req;
				try {
					req = new DataOutputStream(urlConnection.getOutputStream());
				} catch (IOException e1) {
					e1.printStackTrace();
					listener.handleMessage(1, null);
					Log.e("NaviEngine2", " request network exception");			
					NaviLogger.getInstance().writeNaviLog(stackTraceToString(e1));
					if (handler != null) {
						handler.sendMessage(handler
								.obtainMessage(2));
					}
					return "";
				}
				NaviLogger.getInstance().writeNaviLog("request network 8");
				try {
					req.write(dataJSON.toString().getBytes("UTF-8"));
					req.close();
				} catch (IOException e) {
					e.printStackTrace();
					listener.handleMessage(1, null);
					Log.e("NaviEngine2", " request network exception");
					NaviLogger.getInstance().writeNaviLog(stackTraceToString(e));
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(2));
					}
					return "";
				}
				NaviLogger.getInstance().writeNaviLog("request network 9");
			}
			try {
				NaviLogger.getInstance().writeNaviLog("request network 10");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					dataStr.append(new String(line.getBytes(), "UTF-8"));
				}
				reader.close();
				NaviLogger.getInstance().writeNaviLog("request network 11");
			} catch (IOException e) {
				e.printStackTrace();
				urlConnection.disconnect();
				listener.handleMessage(1, null);
				NaviLogger.getInstance().writeNaviLog("request network 13");
				NaviLogger.getInstance().writeNaviLog(stackTraceToString(e));
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				NaviLogger.getInstance().writeNaviLog("request network 14");
				return "";

			}
			urlConnection.disconnect();
			NaviLogger.getInstance().writeNaviLog("request network 12");
		}
		// The logged size counts characters, not bytes.
		Log.e("NaviData", "DataSize = " + dataStr.toString().length());
		return dataStr.toString();
	}

	/**
	 * Prints the throwable's trace into an in-memory writer and returns it as text. The
	 * PrintWriter is closed in finally, and an empty string comes back only if printing itself
	 * throws.
	 */
	private String stackTraceToString(Throwable e) {
		PrintWriter pw = null;
		try {
			StringWriter writer = new StringWriter();
			pw = new PrintWriter(writer);
			e.printStackTrace(pw);
			return writer.toString();
		} catch (Exception e2) {
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		return "";
	}
	
}
