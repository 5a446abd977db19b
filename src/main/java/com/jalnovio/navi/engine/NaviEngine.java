/*
 * Downloads junction pictures through the shared OkHttp client and serves their bytes from an
 * in-memory cache. Each name moves from the pending set to the images map when its download
 * succeeds. setRoute empties both and allows downloads again, while stop blocks new downloads and
 * discards late responses. download may be called repeatedly for the same name without sending
 * extra requests.
 */
package com.jalnovio.navi.engine;

import android.content.Context;
import android.os.Handler;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.image.ImageData;
import com.jalnovio.navi.image.ImageRequestInfo;
import com.jalnovio.navi.net.OkHttpManager;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the junction pictures of the current route from the image server (the ImageURL
 * setting) and keeps them in memory by name. When a picture arrives the handler gets message 779.
 */
public class NaviEngine {
	/** Speed limits under this value (km/h) are not announced as limits. */
	private static final int SPEED_LIMIT_THRESHOLD = 20;
	private final String dataVersion;
	private final Handler handler;
	private final Context context;
	/**
	 * Concurrent collections, because OkHttp callbacks write from its worker threads while callers
	 * read.
	 */
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final Set<String> pending = ConcurrentHashMap.newKeySet();
	/**
	 * Volatile so that a stop on one thread is seen by callbacks running on others.
	 */
	private volatile boolean stopped;

	public NaviEngine(String dataVersion, Handler handler, Context context) {
		this.dataVersion = dataVersion;
		this.handler = handler;
		this.context = context;
	}

	/** A new route: pictures of the old one are dropped. */
	public void setRoute(RouteRequest source, Map<String, String> params) {
		images.clear();
		pending.clear();
		stopped = false;
	}

	public boolean isDownloaded(ImageRequestInfo info) {
		return info != null && info.name != null && images.containsKey(info.name);
	}

	public int getDownloadedCount() {
		return images.size();
	}

	public int getSpeedLimitThreshold() {
		return SPEED_LIMIT_THRESHOLD;
	}

	public ImageData getImageData(ImageRequestInfo info) {
		if (info == null || info.name == null) {
			return null;
		}
		byte[] b = images.get(info.name);
		return b == null ? null : new ImageData(b);
	}

	public void stop() {
		stopped = true;
	}

	public void download(final String name) {
		String base = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.ImageURL);
		HttpUrl url = base.length() == 0 ? null : HttpUrl.parse(base);
		// pending.add returns false while the same name is already being fetched, so only one
		// request per name is in flight; an empty or unparsable ImageURL also ends here.
		if (name == null || url == null || stopped || images.containsKey(name) || !pending.add(name)) {
			return;
		}
		Request request = new Request.Builder()
				.url(url.newBuilder().addQueryParameter("name", name).addQueryParameter("ver", dataVersion).build()).build();
		OkHttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Dropping the name on failure lets a later download call try it again.
				pending.remove(name);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// Responses arriving after stop are discarded, so a stopped engine caches
					// nothing new.
					if (response.isSuccessful() && !stopped) {
						images.put(name, response.body().bytes());
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(779, name));
						}
					}
				} finally {
					// Runs on success and error alike, so a name never stays pending and the
					// response is always closed.
					pending.remove(name);
					response.close();
				}
			}
		});
	}
}
