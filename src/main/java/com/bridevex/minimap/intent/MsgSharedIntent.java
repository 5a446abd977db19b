/*
 * Handles VIEW intents whose http link has one of the listed hosts. processIntent accepts such a
 * link and marks a suspended task. startAssNetWork later sends the link to ShortUrlModule with the
 * shortening flag off, so the module returns a long link. resHandler parses that link, and
 * processLenUri dispatches on its first present query parameter among p, q, r, n and s. The p and
 * q branches place a POI on the map through map_callback_, or fall back to a reverse-geocode or
 * POI-detail request. The r branch starts a drive or bus route request, and the n branch starts
 * navigation. return_value and has_suspend_task, fields of BaseIntent, carry the outcome.
 */
package com.bridevex.minimap.intent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Message;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.module.BusRouteModule;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.module.PoiDetailModule;
import com.bridevex.minimap.module.ReverseGeocodeModule;
import com.bridevex.minimap.module.ShortUrlModule;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.protocol.ass.AssShortURLResponsor;
import com.bridevex.minimap.protocol.mps.MpsPoiDetailResponsor;
import com.bridevex.minimap.route.drive.DriveRouteRequestLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.DES;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

public class MsgSharedIntent extends BaseIntent {

	/**
	 * Same string as Intent.ACTION_VIEW.
	 */
	public static String ACTION = "android.intent.action.VIEW";

	/**
	 * A link is accepted only with this exact scheme, so a link on any other scheme is rejected
	 * even when its host matches.
	 */
	public static String SCHEME = "http";
	public static String HOST = "amap.mapabc.cn";
	public static String HOST2 = "wb.amap.com";
	public static String HOST3 = "10.2.134.117";
	public static String HOST4 = "amap.com";
	public static String HOST5 = "dypx.amap.com";
	/**
	 * Kept so that resHandler can stop this module's progress bar and cancel its network when any
	 * reply arrives.
	 */
	ShortUrlModule shareModule;

	public MsgSharedIntent(Context context, Intent intent) {
		super(context, intent);
		initHandlers();
	}


	@Override
	public boolean processIntent() {
		// A null action, any other action or null data returns false before any parsing.
		if (action_ == null) {
			return false;
		}
		if (!action_.equals(ACTION)) {
			return false;
		}

		if (data_str_ == null) {
			return false;
		}

		uri = Uri.parse(data_str_);
		// Clears state from any earlier link, and the override here also drops a pending POI
		// detail task.
		reset();
		String host = uri.getHost();
		String scheme = uri.getScheme();
		if (SCHEME.equals(scheme)
				&& (HOST.equals(host) || HOST2.equals(host)
						|| HOST3.equals(host) || HOST4.equals(host) || HOST5
							.equals(host))) {
			// An accepted link does no work yet; the short link is resolved later by
			// startAssNetWork.
			has_suspend_task = true;
			return_value = true;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * uri holds the incoming link, and len_uri holds the resolved long link that processLenUri
	 * reads.
	 */
	Uri uri = null;
	Uri len_uri = null;

	@Override
	void reset() {
		super.reset();
		poi_detail_task_ = null;
	}

	PoiDetailModule poi_detail_task_ = null;

	@Override
	public boolean startSusPendTask() {
		// The base class gets the first chance. Only when it starts nothing is a pending POI
		// detail task started. Returns true when something was started.
		if (super.startSusPendTask()) {
			return true;
		}

		if (poi_detail_task_ != null) {
			poi_detail_task_.startQuestTask();
			return true;
		}

		return false;
	}

	public void startAssNetWork() {
		// Clears the suspended flag so this resolve is not started twice. The false flag makes the
		// module resolve data_str_ instead of shortening it.
		has_suspend_task = false;

		shareModule = new ShortUrlModule(context_);
		shareModule.setLongToShortFlag(false);
		shareModule.setParamUrl(data_str_);
		shareModule.setHandler(resHandler);
		shareModule.startRequest();
	}

	void processLenUri() {
		if (len_uri == null) {
			return;
		}
		String s_p = len_uri.getQueryParameter("p");
		String s_q = len_uri.getQueryParameter("q");
		String s_r = len_uri.getQueryParameter("r");
		String s_n = len_uri.getQueryParameter("n");
		String s_s = len_uri.getQueryParameter("s");

		// Only the first parameter present is used, in the order p, q, r, n, s, so a link with
		// both p and q is treated as a p link. A link with none of them does nothing.
		if (s_p != null) {
			processPOIID(s_p);
		} else if (s_q != null) {
			processPOIXY(s_q);
		} else if (s_r != null) {
			processRoute(s_r);
		} else if (s_n != null) {
			precessNavi(s_n);
		} else if (s_s != null) {
			processShare(s_s);
		}

	}

	/**
	 * Reads latitude from field 0 and longitude from field 1, and ignores any fields after the
	 * third. String.split drops trailing empty strings, so "39.9,116.4," has two fields and goes
	 * to reverse geocoding, while "39.9,116.4,Cafe" places a POI named Cafe.
	 */
	private void processPOIXY(String param) {

		// format: lat,lon[,name]
		if (param.length() == 0) {
			return_value = false;
			return;
		}

		String[] as = param.split(",");

		if (as == null) {
			return_value = false;
			return;
		}

		int length = as.length;

		if (length < 2) {
			return_value = false;
			return;
		}

		String s_x = as[0];
		String s_y = as[1];
		String name = "";
		if (length > 2) {
			name = as[2];
		}
		Point pt;

		try {
			double lon = Double.parseDouble(s_y);
			double lat = Double.parseDouble(s_x);
			pt = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
		} catch (Exception e) {
			return_value = false;
			return;
		}

		if (name.length() > 0) {
			POI poi = new POI();
			poi.setmName(name, true);
			poi.setPoint(pt.x, pt.y);
			poi.mIconId = 24;
			poi.mResponseTap = true;
			if (map_callback_ != null) {
				map_callback_
						.addPoi(poi, 13);
			}

			// No request is needed here, so success is reported at once.
			onNetWorkSucess(0);

		} else {
			reGeo(new GeoPoint(pt.x, pt.y));
		}
	}

	/**
	 * Stores the point in reGeoPoint, makes the reverse-geocode module the current task and starts
	 * it through startSusPendTask.
	 */
	private void reGeo(GeoPoint pt) {
		if (pt == null) {
			return;
		}
		reGeoPoint = pt;

		reverse_geocode_task_ = new ReverseGeocodeModule(context_);
		reverse_geocode_task_.setHandler(re_geo_handler_);

		has_suspend_task = true;
		cur_net_work_task = reverse_geocode_task_;
		return_value = true;
		startSusPendTask();
	}

	/**
	 * The address is read only when there are exactly five fields. For example,
	 * "B1,39.9,116.4,Cafe,Main St" keeps the address, but "B1,39.9,116.4,Cafe,Main St,Suite 2" has
	 * six fields and leaves it empty.
	 */
	private void processPOIID(String param) {
		// format: poiid,lat,lon,name[,addr]
		if (param.length() == 0) {
			return_value = false;
			return;
		}

		String[] as = param.split(",");

		if (as == null) {
			return_value = false;
			return;
		}

		int length = as.length;

		if (length < 4) {
			return_value = false;
			return;
		}

		String poiid = as[0];
		String s_x = as[1];
		String s_y = as[2];
		String name = as[3];
		String addr = "";
		if (length == 5) {
			addr = as[4];
		}

		Point pt;

		try {
			double lon = Double.parseDouble(s_y);
			double lat = Double.parseDouble(s_x);
			pt = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
		} catch (Exception e) {
			// When the coordinates cannot be parsed or projected, the POI is fetched by its id
			// instead.
			requestPoiDetail(poiid);
			return;
		}

		POI poi = new POI();
		poi.mId = poiid;
		poi.setPoint(pt.x, pt.y);
		poi.setmName(name, true);
		poi.setmAddr(addr, true);

		poi.mIconId = 24;
		poi.mResponseTap = true;

		if (map_callback_ != null) {
			map_callback_.addPoi(poi, 13);
		}
		onNetWorkSucess(0);
	}

	/**
	 * startSusPendTask starts the new module, either through the base class or through the
	 * poi_detail_task_ branch.
	 */
	void requestPoiDetail(String id) {
		poi_detail_task_ = new PoiDetailModule(context_, id);
		poi_detail_task_.setHandler(handler_poi_detail_);
		cur_net_work_task = poi_detail_task_;
		has_suspend_task = true;
		return_value = true;
		startSusPendTask();
	}

	private ModuleHandler handler_poi_detail_;
	private ModuleHandler resHandler;

	private void initHandlers() {
		// Code 1001 carries an MpsPoiDetailResponsor, and its POI is added when present. Success
		// is reported even when the response or the POI is null. Code 1006 reports an error. Other
		// codes go to the base class. Any exception thrown in here is caught and ends handling.
		handler_poi_detail_ = new ModuleHandler(context_) {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 1001:
						MpsPoiDetailResponsor rsp = (MpsPoiDetailResponsor) msg.obj;
						if (rsp != null) {
							POI poi = rsp.getPoi();
							if (poi != null) {
								poi.mIconId = 24;
								if (map_callback_ != null) {
									map_callback_
											.addPoi(
													poi,
													13);
								}
							}
						}

						onNetWorkSucess(0);
						break;
					case 1006:
						onNetWorkError();
						break;
					default:
						super.handleMessage(msg);
						if (isHandled()) {
							return;
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		// Stops the module for every reply code. For code 1001, a non-empty result replaces
		// data_str_ and is parsed as the long link. Code 1002 shows msg.obj as text, so that code
		// needs a non-null obj.
		resHandler = new ModuleHandler(context_) {

			@Override
			public void handleMessage(Message msg) {
				if (shareModule != null) {
					shareModule.destroyProgressBar();
					shareModule.cancelNetwork();
				}
				switch (msg.what) {
				case 1001:
					AssShortURLResponsor res = (AssShortURLResponsor) msg.obj;
					if (res != null) {
						String s = res.getResultUrl();
						if ((s != null) && (s.length() > 0)) {
							data_str_ = s;
							len_uri = Uri.parse(s);
							processLenUri();
						}
					}
					break;
				case 1002:
					Object obj = msg.obj;
					String error = obj.toString();
					DialogUtil.resultError(context_, error);
					break;
				default:
					super.handleMessage(msg);
					if (isHandled()) {
						return;
					}
					break;
				}
			}

		};
	}

	/**
	 * Needs at least eight fields. For example, "39.9,116.4,Home,40.0,116.5,Work,2,1" places the
	 * start at latitude 39.9 and longitude 116.4 and the end at 40.0 and 116.5, with method 2 and
	 * sp 1, which queues a bus route. Empty names keep the default start and end names.
	 */
	private void processRoute(String missionContentString) {
		// format: from_lat,from_lon,from_name,to_lat,to_lon,to_name,method,route_type

		String si = "指定起点";
		String ei = "指定终点";
		String[] as = missionContentString.split(",");
		if ((as == null) || (as.length < 8)) {
			return;
		}

		String x_str = as[1];
		String y_str = as[0];

		int from_x = 0;
		int from_y = 0;
		int x = 0;
		int y = 0;
		try {
			double _x = Double.parseDouble(x_str);
			double _y = Double.parseDouble(y_str);
			Point generatePOIPoint = VirtualEarthProjection.LatLongToPixels(
					_y, _x, 20);
			from_x = generatePOIPoint.x;
			from_y = generatePOIPoint.y;
		} catch (Exception e) {
			return;
		}

		if (as[2].length() > 0) {
			si = as[2];
		}
		x_str = as[4];
		y_str = as[3];
		try {

			double _x = Double.parseDouble(x_str);
			double _y = Double.parseDouble(y_str);
			Point generatePOIPoint = VirtualEarthProjection.LatLongToPixels(
					_y, _x, 20);
			x = generatePOIPoint.x;
			y = generatePOIPoint.y;
		} catch (Exception e) {
			return;
		}

		if (as[5].length() > 0) {
			ei = as[5];
		}

		// If sp fails to parse it stays 0, which selects the drive route; a method that fails to
		// parse becomes 0.
		int sp = 0;
		try {
			MapStatic.method = Integer.parseInt(as[6]);
		} catch (Exception e) {
			MapStatic.method = 0;
		}

		try {
			sp = Integer.parseInt(as[7]);
		} catch (Exception e) {

		}
		POI from_poi = new POI();
		from_poi.setmName(si, true);
		from_poi.setPoint(from_x, from_y);
		// Writes both endpoints into the MapStatic statics and BaseActivity.mapStatic. The bus
		// module then reads them from MapStatic.
		MapStatic.fromPt = from_poi.getPoint();
		BaseActivity.mapStatic.setFromPoint(from_poi);
		POI to_poi = new POI();
		to_poi.setmName(ei, true);
		to_poi.setPoint(x, y);
		MapStatic.toPt = to_poi.getPoint();
		BaseActivity.mapStatic.setToPoint(to_poi);

		// sp 0 converts the pixels back to degrees for a drive request, and sp 1 queues a bus
		// module. Any other value queues nothing, but startSusPendTask is still called.
		if (sp == 0) {
			CDPoint startPointLonlat = VirtualEarthProjection
					.PixelsToLatLong(from_poi.getX(),
							from_poi.getY(), 20);
			LatLng startPoint = new LatLng(startPointLonlat.y,
					startPointLonlat.x);
			CDPoint toPointLonlat = VirtualEarthProjection.PixelsToLatLong(
					to_poi.getX(), to_poi.getY(), 20);
			LatLng toPoint = new LatLng(toPointLonlat.y, toPointLonlat.x);
			DriveRouteRequestLayout driveRequest = new DriveRouteRequestLayout(
					context_, null);
			driveRequest.request(from_poi.getmName(), startPoint,
					to_poi.getmName(), toPoint);
		} else if (sp == 1) {
			bus_route_task_ = new BusRouteModule(context_, MapStatic.fromPt,
					MapStatic.toPt, MapStatic.method);
			bus_route_task_.setHandler(bus_route_handler);
			has_suspend_task = true;
			cur_net_work_task = bus_route_task_;
		}
		startSusPendTask();

	}

	/**
	 * Needs at least five fields. Only field 2 (latitude), field 3 (longitude) and field 4 are
	 * read, which shareNavi writes as the end point and the type. Any parse failure returns
	 * silently.
	 */
	private void precessNavi(String param) {

		String[] as = param.split(",");

		if ((as == null) || (as.length < 5)) {
			return;
		}

		int x = 0;
		int y = 0;
		int sp = 0;

		try {
			double _x = Double.parseDouble(as[3]);
			double _y = Double.parseDouble(as[2]);
			Point pt = VirtualEarthProjection.LatLongToPixels(_y, _x, 20);

			x = pt.x;
			y = pt.y;
		} catch (Exception e) {
			return;
		}

		try {
			sp = Integer.parseInt(as[4]);
		} catch (Exception e) {
			return;
		}

		// Navigation starts only when both pixel coordinates are positive and field 4 is not
		// negative.
		if ((x > 0) && (y > 0)) {
			if (sp >= 0) {
				GeoPoint pt_from = new GeoPoint(x, y);
				CDPoint cpt = VirtualEarthProjection.PixelsToLatLong(pt_from.x,
						pt_from.y, 20);
				LatLng startPoint = new LatLng(cpt.y, cpt.x);
				NaviStartLayout navi = new NaviStartLayout(context_);
				navi.start(startPoint);
			}
		}

	}

	/**
	 * An empty parameter or fewer than six fields sets return_value to false. Fields 2 and 3 are
	 * read as content and version, and fields 4 and 5 as longitude and latitude.
	 */
	private void processShare(String param) {
		if (param.length() == 0) {
			return_value = false;
			return;
		}

		String[] as = param.split(",");

		if (as == null) {
			return_value = false;
			return;
		}

		int length = as.length;

		if (length < 6) {
			return_value = false;
			return;
		}

		// Fields 0 and 1 must be integers. Any other value sets return_value to false and ends
		// this method.
		int x;
		int y;
		try {
			x = Integer.parseInt(as[0]);
			y = Integer.parseInt(as[1]);
		} catch (NumberFormatException e) {
			return_value = false;
			return;
		}
		String content = as[2];
		String version = as[3];
		String lon = as[4];
		String lat = as[5];
		DES des;
		// decode
		try {
			// The DES instance is keyed from the sso_key string resource. Any exception from
			// creating it or from decrypting either field is caught here.
			des = DES.getInstance(context_.getString(R.string.sso_key));
			des.decrypt(lon);
			des.decrypt(lat);
		} catch (Exception e) {
		}

	}
}
