/*
 * Turns a subclass's payload into a location-tagged HTTP request and turns the reply back into a
 * typed result. The synchronous request() first calls prePareRequest, which gathers user and
 * network info, AES-encrypted coordinates and a bind key into form pairs, then sends the encoded
 * form followed by the serialized payload as the body. Subclasses supply serialize and deserialize
 * and may override the protected hooks. The listener overload runs that same call on
 * LocVerThreadPool and hands the result to a Handler on the chosen Looper. The task and the key
 * lookup are kept in fields so that abort can cancel either one from another thread.
 */
package com.bridevex.birdmap.locversion.http;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.baselib.net.http.impl.IHttpRequest;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.baselib.util.InputStreamHelper;
import com.bridevex.birdmap.config.HmpConnTimeOutConfig;
import com.bridevex.birdmap.config.HmpSocketTimeOutConfig;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.GetOrRequestKeySync;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HttpTaskLocVersion<TOutput, TInput> {
	private static final Logger logger = LoggerFactory
			.getLogger(HttpTaskLocVersion.LOG_TAG);
	protected static final String ENCODE = "UTF-8";
	protected static final String RESPONSE_ERRSTR = "errstr";
	protected static final String RESPONSE_ERRORNO = "errno";
	protected static final String RESPONSE_DATA = "data";
	protected static final String RESPONSE_DATA_TYPE = "type";
	/**
	 * Created once per instance from the server address; prePareRequest configures it and
	 * request() sends it, so one instance describes one request.
	 */
	private IHttpTask mHttpTask;
	private TOutput mOutput;
	/**
	 * Set only while checkBindKey runs a key lookup, so that abort can cancel the lookup from
	 * another thread; it stays null when no key is needed.
	 */
	private GetOrRequestKeySync mGetOrRequestKeySync = null;
	private static final String LOG_TAG = "HttpTaskLocVersion";

	public HttpTaskLocVersion(Context c, String server, TOutput output) {

		mContext = c;
		mHttpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(c, server);
		mOutput = output;
	}

	protected int getDefaultConnectionTimeOut() {
		return HmpConnTimeOutConfig.getInstance().getConfig();
	}

	protected int getDefaultSocketTimeOut() {
		return HmpSocketTimeOutConfig.getInstance().getConfig();
	}

	/**
	 * Zero means the scresolution parameter is left out of the request.
	 */
	public int getResolution() {
		return 0;
	}

	protected abstract byte[] serialize(TOutput input) throws IOException;

	protected abstract TInput deserialize(InputStream is) throws IOException;

	protected String getMethod() {
		return "POST";
	}

	protected Context getContext() {
		return mContext;
	}

	/**
	 * Null leaves out the map-centre fields; otherwise prePareRequest parses elements 3 and 4 as
	 * integers and reads element 6, so the array needs at least seven entries.
	 */
	public String[] getMapCenterInfo(){
		return null;
	}

	protected Location getLocation(){
		return LocVersionHelper.getLocation();
	}

	protected boolean isNeedKey(){
		return true;
	}
	private Context mContext;

	protected boolean isNeedSessionKey(){
		return false;
	}

	/**
	 * 检查是否运行请求，主要检查 key是否有效
	 */
	private RequestInfo checkBindKey() throws IOException{
		logger.debug("checkUserInfo");
		RequestInfo ri = null;
		CMLoginManager loginManager = CMLoginManager.instance();
		// When a key is required, a failed lookup becomes a SocketException; if the lookup failed
		// because it was cancelled, the HTTP task is aborted too.
		if(isNeedKey()){
			try{
				mGetOrRequestKeySync = new GetOrRequestKeySync();
				ri = mGetOrRequestKeySync.getOrRequest(isNeedSessionKey());
			}catch(IOException io){
				if(mGetOrRequestKeySync.isAborted()){
					this.abort();
				}
			}
			if(ri == null){
				throw new SocketException("get key failed, the request is need key");
			}
		}else{
			ri = loginManager.getRequestInfo();
		}
		return ri;
	}

	/**
	 * Returns at once; the synchronous request() runs on the shared pool, and both outcomes reach
	 * the listener through the transport's Handler.
	 */
	public void request(LocVersionListener<TInput> listener, Looper l){
		LocVersionListenerTransport listenerTransport =
				new LocVersionListenerTransport(listener, l);
		LocVerThreadPool.instance().postRunnable(new LocVersionRequestRunnable(listenerTransport));
	}

	private void prePareRequest() throws IOException {
		String[] mapCenterInfo = getMapCenterInfo();
		mHttpTask.setConnectionTimeOut(getDefaultConnectionTimeOut());
		mHttpTask.setSocketTimeOut(getDefaultSocketTimeOut());
		List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
		UserInfo userInfo= UserInfoManager.instance().getUserInfo();
		nvpList.add(new BasicNameValuePair("svn", userInfo.getSoftVersion()));
		nvpList.add(new BasicNameValuePair("ver", userInfo.getChannelMark()));
		nvpList.add(new BasicNameValuePair("x-agent-version", userInfo.getXAgentVersion()));
		nvpList.add(new BasicNameValuePair("spid", userInfo.getSpId()));
		nvpList.add(new BasicNameValuePair("name", "image"));
		int resolution = getResolution();
		if(resolution != 0){
			nvpList.add(new BasicNameValuePair("scresolution", String.valueOf(resolution)));
		}

		CMLoginManager loginManager = CMLoginManager.instance();
		RequestInfo ri = loginManager.getRequestInfo();
		String ct = RequestInfo.getCurrentNetworkType();

		// A null network type is taken as no connection, so the request fails before any
		// encryption or key lookup.
		if (ct == null) {
			throw new IOException("net error");
		}
		nvpList.add(new BasicNameValuePair("bt", ct.toString()));
		Location location = getLocation();

		// Every coordinate below is encrypted with a key built from the software version, the same
		// value that is sent as svn.
		String aesKey = userInfo.getSoftVersion()+"YOUR_AES_KEY_SUFFIX";
		String lx = "";
		String ly = "";

		// lx and ly are sent only when a device location exists; when map-centre info is also
		// present, they carry the map centre, converted from pixel coordinates at zoom level 20,
		// instead of the device position.
		if(location!=null) {
			if (mapCenterInfo != null) {

				CDPoint latLong = VirtualEarthProjection.PixelsToLatLong(Integer.parseInt(mapCenterInfo[3]), Integer.parseInt(mapCenterInfo[4]), 20);
				lx = AESUtil.encrypt("" + latLong.x, aesKey);
				ly = AESUtil.encrypt("" + latLong.y, aesKey);
			} else {
				lx = AESUtil.encrypt("" + location.getLongitude(), aesKey);
				ly = AESUtil.encrypt("" + location.getLatitude(), aesKey);
			}

			nvpList.add(new BasicNameValuePair("lx",lx));
			nvpList.add(new BasicNameValuePair("ly", ly));
		}
		if(mapCenterInfo!= null){
			nvpList.add(new BasicNameValuePair("category", "0"));
			nvpList.add(new BasicNameValuePair("layertype", "1"));
			nvpList.add(new BasicNameValuePair("cl", mapCenterInfo[6]));
			nvpList.add(new BasicNameValuePair("pagenum", "100"));
			nvpList.add(new BasicNameValuePair("page", "1"));

			int mapX = Integer.parseInt(mapCenterInfo[3]);
			int mapY = Integer.parseInt(mapCenterInfo[4]);
			// mx and my carry the same elements 3 and 4 divided by one million, e.g. 116397000
			// becomes 116.397.
			String mx = AESUtil.encrypt("" + mapX/1E6, aesKey);
			String my = AESUtil.encrypt("" + mapY/1E6, aesKey);
			nvpList.add(new BasicNameValuePair("mx", mx));
			nvpList.add(new BasicNameValuePair("my", my));

		}
		// The key lookup comes after the network check, so a missing connection is reported
		// without waiting on a key; ku is added only when a bind key exists.
		RequestInfo key = checkBindKey();
		String s = key.getBindKey();
		if(s != null){
			nvpList.add(new BasicNameValuePair("ku", s));
		}


		UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
				nvpList, ENCODE);
		byte[] content = InputStreamHelper.readToEnd(urlEncodedFormEntity
				.getContent());
		// The body is the URL-encoded form first, followed by the serialized payload; see
		// packInput.
		byte[] fileContent = packInput(content, serialize(mOutput));

		IHttpRequest requst = mHttpTask.getHttpRequest();
		requst.getHeader().put("Content-Type",
				"application/x-www-form-urlencoded");

		// The same pairs can also be appended to the URL, each as &name=value, left raw unless
		// isUrlParamEncode returns true; they remain in the body either way.
		if(isContentAddToParam()){
			Iterator<NameValuePair> i = nvpList.iterator();
			StringBuilder builder = new StringBuilder("");
			while(i.hasNext()){
				NameValuePair nvp = i.next();
				boolean flag = isUrlParamEncode();
				String value = nvp.getValue();
				String toEncode = "utf-8";

				String str = flag ? URLEncoder.encode(value, toEncode) : value;
				builder.append("&"+nvp.getName() + "=" +str );
			}
			requst.setUrl(requst.getUrl()+builder.toString());
		}

		requst.setPostBuf(fileContent);
		requst.setMethod(getMethod());
	}

	protected boolean isContentAddToParam(){
		return false;
	}

	protected boolean isUrlParamEncode(){
		return false;
	}

	/**
	 * Blocks the calling thread; any exception thrown while building the request propagates before
	 * anything is sent.
	 */
	public HttpResponseLoc<TInput> request() throws IOException {
		prePareRequest();
		TInput input = null;
		try {
			IHttpResponse response = mHttpTask.request();
			int resultCode = response.getStatusCode();

			// Only a 200 status is deserialized; any other code comes back with a null input, so
			// callers must check the result code.
			if (resultCode == 200) {

				input = deserialize(response.getInputStream());
			}

			return new HttpResponseLoc<TInput>(
					response, resultCode, input);
		} catch (IOException e) {
			// The log separates a user cancel from a real failure, but both are rethrown
			// unchanged.
			if (isAborted()) {
				logger.warn("user canceled,", e);
			} else {
				logger.warn("io error,", e);
			}
			throw e;
		}

	}

	public boolean isAborted() {
		return mHttpTask.isAborted();
	}

	/**
	 * Cancels a pending key lookup and the network request in mHttpTask.
	 */
	public void abort() {
		if (mGetOrRequestKeySync != null) {
			mGetOrRequestKeySync.cancel();
		}
		mHttpTask.abort();
	}

	/**
	 * Concatenates the two arrays with url first and treats null as empty; e.g. 12 form bytes and
	 * 5 payload bytes give a 17-byte array with the payload at offset 12. Returns null when both
	 * are empty.
	 */
	private byte[] packInput(byte[] url, byte[] fileData) {
		int urlLen = url != null ? url.length : 0;
		int fileDataLen = fileData != null ? fileData.length : 0;
		int totalLen = urlLen + fileDataLen;
		byte[] newBuffer = null;
		if (totalLen > 0) {
			newBuffer = new byte[totalLen];
			if (urlLen > 0) {
				System.arraycopy(url, 0, newBuffer, 0, urlLen);
			}

			if (fileDataLen > 0) {
				System.arraycopy(fileData, 0, newBuffer, urlLen, fileDataLen);
			}
		}
		return newBuffer;
	}

	class LocVersionRequestRunnable implements Runnable {
		private LocVersionListenerTransport mHmpListenerTransport;


		public LocVersionRequestRunnable(LocVersionListenerTransport ltnTransp) {
			mHmpListenerTransport = ltnTransp;
		}

		/**
		 * Turns the blocking call into callbacks: a result goes to onFinished with its status
		 * code, and an IOException goes to onIOException; other exceptions are not caught here.
		 */
		public void run() {
			try {
				HttpResponseLoc<TInput> hr = request();
				if (mHmpListenerTransport != null) {
					mHmpListenerTransport.onFinished(hr.getInput(),
							hr.getResultCode());
				}
			} catch (IOException io) {
				if (mHmpListenerTransport != null) {
					mHmpListenerTransport.onIOException(io);
				}
			}
		}
	}

	class LocVersionListenerTransport implements LocVersionListener<TInput> {
		private Handler mLocVerHandler;
		protected LocVersionListener<TInput> mLocVerListener;

		public LocVersionListenerTransport(LocVersionListener<TInput> locVerLsn,
				Looper ltnLooper) {
			mLocVerListener = locVerLsn;
			// Without a Looper, the Handler binds to the thread that called request(listener,
			// looper), which must then have a Looper or the Handler constructor throws.
			if (ltnLooper != null) {
				mLocVerHandler = new Handler(ltnLooper);
			} else {
				mLocVerHandler = new Handler();
			}
		}

		@Override
		public void onFinished(final TInput input, final int resultCode) {
			// Posting moves delivery onto the Handler's thread, so listeners are not called on the
			// pool thread.
			mLocVerHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mLocVerListener != null) {
						mLocVerListener.onFinished(input, resultCode);
					}
				}
			});
		}

		@Override
		public void onIOException(final IOException io) {
			mLocVerHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mLocVerListener != null) {
						mLocVerListener.onIOException(io);
					}
				}
			});
		}
	}

	/**
	 * Callback pair used by request(listener, looper); requestCode receives the HTTP status code.
	 */
	public interface LocVersionListener<TInput> {
		/**
		 * 请求完成的回调
		 */
		public void onFinished(TInput input, int requestCode);

		public void onIOException(IOException io);
	}
}
