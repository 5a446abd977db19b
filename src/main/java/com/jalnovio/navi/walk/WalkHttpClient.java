/*
 * Sends a walking-route request and hands the parsed result on. requestRoute turns a WalkRequest
 * into JSON through WalkRequestBuilder, POSTs it with sendRequest, and passes the response text to
 * the request's own parser. A parsed WalkController goes to the bound ParseContext as message 7.
 * bind must be called first, because both failure reporting and delivery go through the handler
 * and processor it sets. Network failures are posted on the handler as message 2 and yield an
 * empty string, and an exception thrown anywhere else in the chain becomes message 18.
 */
package com.jalnovio.navi.walk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.walk.json.WalkRequest;
import com.jalnovio.navi.walk.json.WalkRequestBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class WalkHttpClient {
	public String requestId;
	private Context context;
	private Handler handler;
	private ParseContext processor;
	public String lastUrl;
	/**
	 * Leaves handler and processor null, so bind must run before requestRoute.
	 */
	public WalkHttpClient(Context context){
		handler = null;
		processor = null;
		lastUrl = null;
		this.context = context;
	}
	public void bind(Handler handler, ParseContext processor) {
		this.handler = handler;
		this.processor = processor;
	}
	/**
	 * Runs synchronously on the calling thread, including the network round trip. The data_version
	 * value from baseInfo decides which optional fields the parser reads. If that value is missing
	 * or not a number, parsing it throws, and the catch reports message 18.
	 */
	public void requestRoute(WalkRequest request) {
		try {
			JSONObject json = new WalkRequestBuilder().buildRequest(request, 0);

			String result = sendRequest(request.url, json);

			// An empty result means sendRequest has already posted message 2, so no second message
			// is sent.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			WalkController controller = (WalkController) request.parser.parse(
					handler, result,Double.valueOf(request.baseInfo.get("data_version")));
			// A null controller means the parser has already sent its own status message.
			if(controller==null)
				return;
			processor.handleMessage(7, controller);
		} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(18));
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns the response body as one string, or an empty string after posting message 2 on an
	 * I/O failure. The HTTPS setting chooses between two branches that differ only in the
	 * connection type. With that setting on, a non-https URL fails the cast with an exception that
	 * is not caught here, so it reaches the catch in requestRoute.
	 */
	private String sendRequest(String strUrl,JSONObject json){
		StringBuffer response = new StringBuffer("");
		if(ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.isHTTPS)){
			Log.e("WalkEngine2", "https request network 1");
			URL url = null;
			try {
				url = new URL(strUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}

			// 建立连接
			HttpsURLConnection conn = null;

			try {
				conn = (HttpsURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}
			// Every request setting has to be made before connect, because the connection rejects
			// changes once it is connected.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 建立连接属性

			conn.setRequestProperty("Connection", "Keep-Alive");

			//请求超时 读取超时
			int SoTimeOut = ConfigManager.getInstance().getSettingInt(ConfigManager.SettingKey.SoTimeOut);
			// Both timeouts come from configuration and are in milliseconds. A value of 0 means no
			// timeout.
			int ConnectionTimeOut = ConfigManager.getInstance().getSettingInt(ConfigManager.SettingKey.ConnectionTimeOut);
			conn.setConnectTimeout(ConnectionTimeOut);
			conn.setReadTimeout(SoTimeOut);

			// 请求方式
			try {
				conn.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			
			// 连接
			try {
				Log.e("WalkEngine2", " request connect start");
				conn.connect();
				Log.e("WalkEngine2", " request connect end");
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}

			// 写出数据
			if (json != null) {
				// The body is written only after connect. A null json sends a POST with no body.
				DataOutputStream printout;
				try {
					printout = new DataOutputStream(
														conn.getOutputStream());
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2));
					return "";
				}

				try {
					printout.write(json.toString().getBytes("UTF-8"));
					printout.close();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2));
					return "";
				}
			}

			// 服务器返回数据
			BufferedReader reader = null;
		
			// getInputStream throws for an error status, so a non-success reply is reported the
			// same way as a network failure. readLine strips line breaks, so a multi-line body is
			// joined without them.
			try {
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					response.append(new String(line.getBytes(), "UTF-8"));
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ignored) {
					}
				}
				conn.disconnect();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}
			
			// 断开连接
			conn.disconnect();
			Log.e("WalkEngine2", " request network end");
		}else{
			URL url = null;
			try {
				url = new URL(strUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}

			// 建立连接
			HttpURLConnection conn = null;

			try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 建立连接属性

			conn.setRequestProperty("Connection", "Keep-Alive");

			//请求超时 读取超时
			int SoTimeOut = ConfigManager.getInstance().getSettingInt(ConfigManager.SettingKey.SoTimeOut);
			int ConnectionTimeOut = ConfigManager.getInstance().getSettingInt(ConfigManager.SettingKey.ConnectionTimeOut);
			conn.setConnectTimeout(ConnectionTimeOut);
			conn.setReadTimeout(SoTimeOut);

			// 请求方式
			try {
				conn.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			
			// 连接
			try {
				Log.e("WalkEngine2", " request connect start");
				conn.connect();
				Log.e("WalkEngine2", " request connect end");
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}

			// 写出数据
			if (json != null) {
				DataOutputStream printout;
				try {
					printout = new DataOutputStream(
														conn.getOutputStream());
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2));
					return "";
				}

				try {
					printout.write(json.toString().getBytes("UTF-8"));
					printout.close();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2));
					return "";
				}
			}

			// 服务器返回数据
			BufferedReader reader = null;
		
			try {
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					response.append(new String(line.getBytes(), "UTF-8"));
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ignored) {
					}
				}
				conn.disconnect();
				handler.sendMessage(handler.obtainMessage(2));
				return "";
			}
			
			// 断开连接
			conn.disconnect();
			Log.e("WalkEngine2", " request network end");
		}
		// Reached only after a complete read, since each caught failure has already returned.
		return response.toString();
	}
}
