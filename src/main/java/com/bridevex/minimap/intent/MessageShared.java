/*
 * Builds an SMS that shares a POI, a route or a navigation pair. It first builds a long link and
 * asks a ShortUrlModule to shorten it, then sends the text once the module's handler reports back.
 * Each share method calls checkSIMCard first and stops when message_provided is false. Otherwise
 * it fills text_msg and len_url and calls requestShortUrl. The handler stores any returned short
 * link in res_url, and sendSIMMessage then puts that link above the text. The static helpers
 * convert between pixel coordinates and encoded position strings at projection level 20.
 */
package com.bridevex.minimap.intent;

import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.module.ShortUrlModule;
import com.bridevex.minimap.protocol.ass.AssShortURLResponsor;
import com.bridevex.minimap.util.ConfigerHelper;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.PhoneUtil;
import com.bridevex.minimap.util.PositionEncoder;
import com.bridevex.minimap.util.VirtualEarthProjection;

public class MessageShared {

	/**
	 * Shared by all instances and used as the base of every long link. It is loaded from
	 * ConfigerHelper only while it is null or empty.
	 */
	public static String shared_msg_url;
	Context context_;
	String text_msg = "";
	String len_url;
	String res_url = "";
	/**
	 * Scale between degrees and integers. getSpStr multiplies by it and getGeoPoint divides by it,
	 * so 116.5 degrees becomes 116500000.
	 */
	static int con = 1000000;
	ShortUrlModule shareModule;
	ModuleHandler resHandler;
	/**
	 * Set only by checkSIMCard: a ready SIM sets it true, an absent or unknown SIM sets it false,
	 * and any other state keeps the previous value, which starts as false.
	 */
	boolean message_provided;
	
	/** 短信分享 */
	public MessageShared(Context context) {
		context_ = context;
		InitHandler();
		message_provided = false;
		InitHandler();
		if (shared_msg_url == null || shared_msg_url.length() == 0) {
			shared_msg_url = ConfigerHelper.getInstance(this.context_)
					.getShareMsgUrl();
		}
	}

	/**
	 * Stops the module's progress bar and network before sending. When res_url is empty the text
	 * goes alone; otherwise the link is the first line and text_msg follows.
	 */
	void sendSIMMessage() {
		if (shareModule != null) {
			shareModule.destroyProgressBar();
			shareModule.cancelNetwork();
		}
		String msg = text_msg;
		if (res_url.length() > 0) {
			msg = res_url + "\n" + text_msg;
		}
		PhoneUtil.makeMessage(context_, msg);
	}

	/**
	 * 分享POI
	 * 
	 * @param poi
	 * @param extraText
	 */
	public void sharePOI(POI poi, String extraText) {
		checkSIMCard();
		if (message_provided == false){
			return;
		}
		// Level 20 matches the level that getSpStr, getGeoPoint and the receiving intent use for
		// the same projection.
		int layer = 20;
		String params = "";
		// A POI with an id uses the p parameter: id, latitude (cpt.y), longitude (cpt.x), name and
		// address. For example, id B1 at 39.9/116.4 named Cafe on Main St gives
		// "?p=B1,39.9,116.4,Cafe,Main St".
		if ((poi.mId != null) && (poi.mId.length() > 0)) {
			CDPoint cpt = VirtualEarthProjection.PixelsToLatLong(poi.getX(), poi.getY(), layer);
			params = "?p=" + poi.mId + "," + cpt.y + "," + cpt.x + "," + poi.getmName() + "," + poi.getmAddr();
			text_msg = poi.getmName() + "\n";
			if (null != poi.getmAddr())
				text_msg += ":" + poi.getmAddr() + "\n";
			if (null != poi.getmPhone())
				text_msg += poi.getmPhone();
		} else if ((poi.getmAddr() != null)
				&& context_.getString(R.string.my_location).equals(
						poi.getmName())) {
			CDPoint cpt = VirtualEarthProjection.PixelsToLatLong(poi.getX(), poi.getY(), layer);
			params = "?q=" + cpt.y + "," + cpt.x + "," + poi.getmAddr();
			text_msg = poi.getmName() + ":" + poi.getmAddr() + "\n";
			if (null != poi.getmPhone())
				text_msg += poi.getmPhone();
		} else {
			CDPoint cpt = VirtualEarthProjection.PixelsToLatLong(poi.getX(), poi.getY(), layer);
			String name = poi.getmName();
			if ((name != null) && (name.length() > 0)) {
				params = "?q=" + cpt.y + "," + cpt.x + "," + name;
			} else {
				params = "?q=" + cpt.y + "," + cpt.x + ",";
			}
			text_msg = (name != null ? name : "") + "\n";
		}

		len_url = shared_msg_url + params;
		if (extraText == null) {
			extraText = "";
		}
		text_msg += extraText + "\n";

		// The request is asynchronous, so the SMS is sent later from resHandler, not here.
		requestShortUrl();
	}

	/**
	 * 分享路线
	 * 
	 * */
	public void shareRoute(GeoPoint from, String from_name, GeoPoint to,
			String to_name, int type, int sp, String extraText) {
		checkSIMCard();
		if (message_provided == false){
			return;
		}
		// Either endpoint being null ends the share before any request is made.
		if ((from == null) || (to == null)) {

			return;
		}

		String url = "";
		int layer = 20;
		CDPoint cpt = VirtualEarthProjection.PixelsToLatLong(from.x, from.y, layer);
		CDPoint cpt1 = VirtualEarthProjection.PixelsToLatLong(to.x, to.y, layer);
		if (from_name == null || from_name.length() <= 0) {
			from_name = "指定位置";
		}
		// Builds "?r=fromLat,fromLon,fromName,toLat,toLon,toName,type,sp". An empty name becomes a
		// fixed placeholder, and a negative type or sp is clamped to 0, so type -1 with sp 1 ends
		// in ",0,1".
		url = "?r=" + cpt.y + "," + cpt.x + "," + from_name + ",";
		if (to_name == null || to_name.length() <= 0) {
			to_name = "指定位置";
		}
		url += cpt1.y + "," + cpt1.x + "," + to_name + ",";

		if (type < 0) {
			type = 0;
		}

		url += type + ",";

		if (sp < 0) {
			sp = 0;
		}
		url += sp;
		if (extraText == null) {
			extraText = "";
		}
		text_msg = extraText;
		len_url = shared_msg_url + url;

		text_msg += "\n";

		requestShortUrl();
	}

	/**
	 * 分享导航
	 * */
	public void shareNavi(GeoPoint start, GeoPoint end, int type,
			String extraText) {
		checkSIMCard();
		if (message_provided == false){
			return;
		}
		if ((start == null) || (end == null)) {
			return;
		}

		String url = "";
		int layer = 20;
		CDPoint s = VirtualEarthProjection.PixelsToLatLong(start.x, start.y, layer);
		CDPoint e = VirtualEarthProjection.PixelsToLatLong(end.x, end.y, layer);

		// Builds "?n=startLat,startLon,endLat,endLon,type". The text for a navigation share is
		// only extraText plus a newline.
		url = "?n=" + s.y + "," + s.x + ",";

		url += e.y + "," + e.x + "," + type;
		if (extraText == null) {
			extraText = "";
		}
		text_msg = extraText;
		len_url = shared_msg_url + url;

		text_msg += "\n";
		requestShortUrl();
	}

	private void requestShortUrl() {
		// Cleared so that a link from an earlier share is never put above this message. A new
		// module is made for each request, and the true flag asks it to shorten len_url.
		res_url = "";
		shareModule = new ShortUrlModule(context_);
		shareModule.setLongToShortFlag(true);
		shareModule.setParamUrl(len_url);
		shareModule.setHandler(resHandler);
		shareModule.startRequest();
	}
	private void InitHandler() {
		// Code 1001 carries an AssShortURLResponsor, and only a non-empty result is kept. Code
		// 1002 sends the text without a link. Any other code goes to ModuleHandler first, and the
		// SMS is skipped only when the base class marks the message as handled.
		resHandler = new ModuleHandler(context_) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
					AssShortURLResponsor res = (AssShortURLResponsor) msg.obj;
					if (res != null) {
						String s = res.getResultUrl();
						if ((s != null) && (s.length() > 0)) {
							res_url = s;
						}
					}
					break;
				case 1002:
					break;
				default:
					super.handleMessage(msg);
					if (isHandled()) {
						return;
					}
					break;
				}
				sendSIMMessage();
			}

		};
	}
	
	/**
	 * Reads the SIM state. An absent or unknown SIM shows an alert and returns false, and a ready
	 * SIM returns true.
	 */
	public boolean checkSIMCard(){
		int simState = TelephonyManagerEx.instance().getSimState();
		String tel_alert_title = context_.getString(R.string.tel_title);
		String close_tel = context_.getString(R.string.sns_checkin_ok);
		String alert_string = "";
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			message_provided = false;
			alert_string = context_.getString(R.string.tel_message_absent);
			DialogUtil.alertDial(context_, tel_alert_title, alert_string,
					close_tel);
			break;
		case TelephonyManager.SIM_STATE_READY:
			message_provided = true;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			message_provided = false;
			alert_string = context_.getString(R.string.msg_message_unknow);
			DialogUtil.alertDial(context_, tel_alert_title, alert_string,
					close_tel);
			break;
		default:
			break;
		}
		return message_provided;
	}

	/**
	 * Converts pixels to degrees at level 20 and scales them by con, truncating toward zero. The
	 * PositionEncoder then turns the two integers into a string.
	 */
	public static String getSpStr(long x, long y) {
		Point pt = new Point();
		CDPoint cpt = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
		pt.x = (int) (cpt.x * con);
		pt.y = (int) (cpt.y * con);

		String sp = new PositionEncoder().LonlatToSP(pt.x, pt.y);

		return sp;
	}

	/**
	 * Reverses getSpStr. The string is decoded to scaled integers, divided by con and projected
	 * back to level-20 pixels, so a round trip loses anything finer than one millionth of a
	 * degree.
	 */
	public static GeoPoint getGeoPoint(String sp) {

		Point pt = new PositionEncoder().SPToLonlat(sp);

		CDPoint cpt = new CDPoint();
		cpt.x = ((double) pt.x) / ((double) con);
		cpt.y = ((double) pt.y) / ((double) con);

		Point pixels = VirtualEarthProjection.LatLongToPixels(cpt.y,
				cpt.x, 20);

		return new GeoPoint(pixels.x, pixels.y);
	}
}
