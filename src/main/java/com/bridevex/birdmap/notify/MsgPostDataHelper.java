/*
 * Builds the URL-encoded UTF-8 form body for a market request from user, device and session fields
 * plus an encrypted, converted location. getMarketPostData gathers the fields and calls
 * getLocation, which reads the GPS fix and passes it through PositionUtil before the coordinates
 * are encrypted.
 */
package com.bridevex.birdmap.notify;

import android.content.Context;
import android.location.Location;

import com.bridevex.baselib.util.InputStreamHelper;
import com.bridevex.birdmap.config.MarketShareKeyConfig;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.util.PositionUtil;
import com.bridevex.minimap.GpsController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgPostDataHelper {
	private static final String LOG_TAG = MsgPostDataHelper.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private static MsgPostDataHelper instance = new MsgPostDataHelper();

	public static MsgPostDataHelper instance() {
		return instance;
	}

	private MsgPostDataHelper() {
	}
	public byte[] getMarketPostData(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		UserInfo userInfo = UserInfoManager.instance().getUserInfo();
		RequestInfo requestInfo = CMLoginManager.instance().getRequestInfo();

		params.add(new BasicNameValuePair("x-agent-version", userInfo.getXAgentVersion()));
		params.add(new BasicNameValuePair("svn", userInfo.getSoftVersion()));
		// A null IMSI or IMEI is sent as an empty value rather than omitted.
		params.add(new BasicNameValuePair("imsi", userInfo.getImsi() != null ? userInfo.getImsi() : ""));
		params.add(new BasicNameValuePair("imei", userInfo.getImei() != null ? userInfo.getImei() : ""));
		String currentNetworkType = null;
		String sessionId = null;
		// Network type and session id are sent only when login request info exists; otherwise both
		// go out empty.
		if(requestInfo != null){
		    currentNetworkType = RequestInfo.getCurrentNetworkType();
		    sessionId = requestInfo.getXSessionId();
		}
		params.add(new BasicNameValuePair("x-up-bear-type", currentNetworkType != null ? currentNetworkType.toString() : ""));
		params.add(new BasicNameValuePair("x-session-id", sessionId == null ? "" : sessionId));
		params.add(new BasicNameValuePair("spid", userInfo.getSpId()));

		Location location = getLocation();

		String lon = "";
		String lat = "";
		if (location != null) {
			// Key is the soft version joined with the configured share key; each coordinate is
			// encrypted as its decimal string.
			String key = userInfo.getSoftVersion() + MarketShareKeyConfig.getInstance().getConfig();
			lon = AESUtil.encrypt(location.getLongitude() + "", key);
			lat = AESUtil.encrypt(location.getLatitude() + "", key);
		}
		// Without a location both fields are sent as empty strings.
		params.add(new BasicNameValuePair("lon", lon));
		params.add(new BasicNameValuePair("lat", lat));
		HttpEntity postEntity;
		byte[] httpPostData = null;

		try {
			postEntity = new UrlEncodedFormEntity(params, "UTF-8");

			// Reads the encoded entity fully into bytes; on IOException the result is null.
			httpPostData = InputStreamHelper.readToEnd(postEntity.getContent());
		} catch (IOException e) {
			logger.debug("Url编码失败:",e);
		}
		return httpPostData;
	}

	/**
	 * Returns null when there is no controller or no fix; otherwise a copy with converted
	 * coordinates, so the controller's Location is left unchanged.
	 */
	private Location getLocation() {
		if (GpsController.instance() == null)
			return null;
		Location location = GpsController.instance().getLocation();
		if (location == null)
			return null;
		double[] points = deflecte(location.getLongitude(),
				location.getLatitude());
		Location res = new Location(location);
		// points[0] is taken as longitude and points[1] as latitude, the same order as the
		// arguments.
		res.setLongitude(points[0]);
		res.setLatitude(points[1]);
		return res;
	}

	private double[] deflecte(double lon, double lat) {
		return PositionUtil.gps84_To_Gcj02(lon, lat);

	}
}
