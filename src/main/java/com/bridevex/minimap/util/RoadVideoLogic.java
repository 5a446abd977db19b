/*
 * Decides how to open a POI's road video. Free videos and an existing subscription open at once;
 * otherwise the user goes through login, an order status query and, if needed, the order flow. The
 * shared RoadVideoOrderStatus singleton carries the ordered and requested flags between calls, and
 * every successful path ends in goVideo.
 */
package com.bridevex.minimap.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.test1.MainActivity;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.net.msp.OrderSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.RoadVideoOrderStatus;
import com.bridevex.birdmap.order.OnOrderListenner;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.poiextras.RoadVideo;
import com.bridevex.minimap.tasks.RoadVideoOrderTask;

import java.io.IOException;

public class RoadVideoLogic {

	public static void onVideo(final FragmentActivity activity, final POI poi) {
		// Only the exact string "1" marks a free video, and poi.getRoadVideo() must be non-null
		// here.
		boolean isVideoFree = poi.getRoadVideo().getRoadVideoFree().equals("1");
		if (isVideoFree || RoadVideoOrderStatus.instance().isOrdered()) {
			goVideo(activity, poi);
		} else {
			// Requested but not ordered means the status is already known to be unpaid, so the
			// query is skipped and the order flow opens directly.
			if (RoadVideoOrderStatus.instance().isRequested()) {
				doOrderAndGo(activity, poi);
			} else {
				CMLoginManager.instance().forceLogin(new LoginListener() {

					@Override
					public void onLoginSuccess() {
						OnOrderListenner orderListener = new OnOrderListenner() {

							@Override
							public void onOrderDone(boolean result, String message, int code) {
								// Setting requested to true sends later calls down the direct
								// order path instead of logging in and querying again.
								RoadVideoOrderStatus.instance().setOrdered(result).setRequested(true);
								// 已经订购成功
								if (result) {
									goVideo(activity, poi);
								} else {
									doOrderAndGo(activity, poi);
								}
							}
						};
						AsyncTaskExecutor.execute(new RoadVideoOrderTask(activity, true, orderListener), (Void[]) null);
					}

					@Override
					public void onLoginFailed(LogInStatus status) {
					}

				});
			}
		}
	}

	private static void doOrderAndGo(final FragmentActivity activity, final POI poi) {
		OrderSync.Notifier notifier = new OrderSync.Notifier() {

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onUnsubscribe(String orderName) {

			}

			@Override
			public void onFinished(ResultCode result) {
				// Only an ok result opens the video; a cancel, an IO error or any other result
				// opens nothing.
				if (result != null && result.equals(ResultCode.ok)) {
					goVideo(activity, poi);
				}
			}

			@Override
			public void onCanceled() {

			}
		};
		OrderManager.instance(activity).openRoadVideoOrder(notifier);
	}

	private static void goVideo(final FragmentActivity activity, final POI poi) {
		// Login and order callbacks can arrive after the activity has begun closing, and in that
		// case nothing is opened.
		if (activity.isFinishing()) {
			return;
		}
		RoadVideo video = poi.getRoadVideo();
		Bundle bundle = new Bundle();
		// Source 2 starts a separate activity with the device id, address, port and credentials.
		// Any other source loads the video path in a web fragment titled with the POI name, with
		// its cache cleared.
		if (video.getVideosource() != 2) {
			bundle.putString("PoiWebActivity.url", poi.getRoadVideo().getRoadVideoPath());

			bundle.putString("PoiWebActivity.title", poi.getmName());
			bundle.putString("PoiWebActivity.titlebar", "yes");
			bundle.putBoolean("PoiWebFragment.clearcache", true);

			GoFragmentHelper.goFragment(activity, R.id.container, PoiWebFragment.newInstance(bundle),
					"PoiWebFragment.tag", "PoiDetailFragment");
		} else {
			bundle.putString("id", video.getDeviceid());
			bundle.putString("ip", video.getIp());
			bundle.putString("port", video.getPort());
			bundle.putString("password", video.getPassword());
			bundle.putString("name", video.getUsername());
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

}
