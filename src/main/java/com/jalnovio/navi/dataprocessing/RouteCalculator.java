package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;

import com.jalnovio.navi.OfflineNaviManager;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.walk.WalkHttpClient;
import com.jalnovio.navi.walk.json.WalkRequest;

import java.util.Map;

/**
 * Route requests of the offline navigation manager: drive routes and traffic through
 * NaviDataLoader, walking routes through WalkHttpClient; results go to the manager as a
 * ParseContext and to its handler.
 */
public class RouteCalculator {
	private Handler handler;
	private OfflineNaviManager manager;
	private final NaviDataLoader loader = new NaviDataLoader();

	public void init(Handler handler, OfflineNaviManager manager) {
		this.handler = handler;
		this.manager = manager;
		loader.setCallback(handler, manager);
	}

	/** Runs the request on the calling thread; returns 0 when it was sent, -1 without a URL. */
	public int calculate(RouteRequest request, String url, Map<String, String> params, Context context) {
		if (url == null || url.length() == 0) {
			return -1;
		}
		loader.calculateRoute(request, url, params, 0, context);
		return 0;
	}

	public void calculateWalk(WalkRequest request) {
		WalkHttpClient client = new WalkHttpClient(request.context);
		client.bind(handler, manager);
		client.requestRoute(request);
	}

	/** Posts a keyed data request (for example the traffic of the route) as a form. */
	public void request(String key, String url, Map<String, String> params) {
		loader.requestUrl = key;
		loader.postTmcData(key, url, params);
	}
}
