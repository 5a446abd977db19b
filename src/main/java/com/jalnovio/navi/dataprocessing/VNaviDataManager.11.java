package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnovio.navi.VNInterface;
import com.jalnovio.navi.broadcast.BroadcastRuleSet;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.image.NaviEngine;
import com.jalnovio.navi.tracker.PathTracker;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteData;
import com.jalnovio.navi.voice.VoicePrompter;
import com.jalnovio.navi.walk.NaviPathBuilder;
import com.jalnovio.navi.walk.WalkController;
import java.util.List;
import java.util.Map;

public final class VNaviDataManager {
	private Handler handler;
	double accumulatedDistance = 0.0;
	Context context;
	PathTracker routeCache;
	boolean isRouteCalculating;
	boolean isPathReady;
	boolean isGuideStarted;
	boolean isLocked;
	boolean pendingRoute = false;
	public int naviMode;
	public int tunnelState = -1;
	public String pendingRequestId = null;
	public Handler tunnelHandler = new Handler();
	private TunnelRunnable tunnelRunnable = null;
	public BroadcastRuleSet guidanceSettings = null;
	public NaviUtils naviUtils;
	public int stateFlags;
	public RouteRequest guide;
	public Map<String, String> dataParams = null;
	NaviDataLoader bufferA;
	NaviDataLoader bufferB;
	NaviDataLoader bufferC;
	NaviDataLoader alongWayRefresher;
	public NaviEngine downloadManager;
	public RoadMatcher guidance;
	private long lastCheckTime2 = 0;
	private int pendingRouteCode = 0;
	private int requestType;
	public boolean allowReroute = true;
	public VoicePrompter cameraManager;
	private Handler trafficHandler = new Handler();
	private Handler trafficLineHandler = new Handler();
	private Handler simHandler = new Handler();
	private int simSpeed = 1;

	public NaviMergeManager routeData = null;
	double deviationDistance;
	int requestNum;
	int adParam;

	/**
	 * Returns true only when a reroute was triggered. Checks within 5000 ms of lastCheckTime2 are
	 * skipped, and any exception is logged and treated as "not off route".
	 */
	private boolean checkOffRoute(GemoPoint paramNaviPoint) {
		try {
			long l = System.currentTimeMillis();
			long l1 = l - this.lastCheckTime2;
			if (l1 <= 5000L) {
				return false;
			}
			int i = this.guidance.currentSegmentIndex;

			RouteSegment seg = getPointAt(i);
			if (seg != null) {
				// j is the straight-line gap from the current position to the matched route point;
				// k and m are the along-route distances from the segment start to that point and
				// from that point to the segment end.
				int j = (int) GeoMath.distanceBetween(this.guidance.currentPoint,
						this.routeData.getStepInfo(-1).points.get(this.guidance.currentPointIndex));

				int k = (this.routeData.getStepInfo(-1).distances[this.guidance.currentPointIndex] - this.routeData
						.getStepInfo(-1).distances[seg.startIndex]);
				int m = (this.routeData.getStepInfo(-1).distances[seg.endIndex] - this.routeData
						.getStepInfo(-1).distances[this.guidance.currentPointIndex]);

				// On the first segment, a gap within 80 of the distance left to the segment end
				// counts as still on route.
				if (i == 0) {
					int n = Math.abs(j - m);
					if (n <= 80) {
						return false;
					}
				}

				int n = j - m;
				int i2 = Math.abs(n);
				if ((i2 <= 80) || (Math.abs(j + k) <= 5)) {
					int i1;
					if ((i2 <= 80) && (i2 < Math.abs(j + k))) {
						if (i >= 1) {
							RouteSegment seg2 = getPointAt(i - 1);
							i1 = -1;

							for (int i3 = 0; i3 < seg2.typeCount; i3++) {
								if (seg2.types[i3] == 0) {
									continue;
								}
								if ((seg2.types[i3] == 45) || (seg2.types[i3] == 46)
										|| (seg2.types[i3] == 49)
										|| (seg2.types[i3] == 50)
										|| (seg2.types[i3] == 61)
										|| (seg2.types[i3] == 44)
										|| (seg2.types[i3] == 204)) {
									i1 = 0;
								} else {
									if ((seg2.types[i3] == 16) || (seg2.types[i3] == 17)
											|| (seg2.types[i3] == 200)
											|| (seg2.types[i3] == 201)) {
										i1 = 1;
										break;
									}
								}
							}
						}
						else{
						i1 = -1;
						}
					} else {
						if ((Math.abs(j - k) <= 5)) {
							i1 = -1;
							for (int i3 = 0; i3 < seg.typeCount; i3++) {
								if (seg.types[i3] == 0) {
									continue;
								}
								if ((seg.types[i3] == 45) || (seg.types[i3] == 46)
										|| (seg.types[i3] == 49)
										|| (seg.types[i3] == 50)
										|| (seg.types[i3] == 44)
										|| (seg.types[i3] == 204)) {
									i1 = 0;
								} else {
									if ((seg.types[i3] == 16) || (seg.types[i3] == 17)
											|| (seg.types[i3] == 200)
											|| (seg.types[i3] == 201)) {
										i1 = 1;
										break;
									}
								}
							}
						}
						else{
						i1 = -1;
						}
					}

					// Only a 0 classification, confirmed by confirmDeviation(5), a curve sequence
					// and a speed of at least 10, leads to a reroute.
					if (i1 != 0){
						return false;
					}else if (i1 == 0 && !this.guidance.confirmDeviation(5)) {
						return false;
					}

					if(hasCurveSequence(i1)&&paramNaviPoint.m_Speed>=10){
						this.requestType = 1001;
						if (this.allowReroute) {
							startBind();
						}
						return true;
					}
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			return false;

		}
		return false;
	}

	/**
	 * Reads samples 0 through 4, so recentSamples needs at least five entries. Returns true for
	 * three or more drops above 5.0 between neighbours, or two or more samples at or above 256.
	 */
	public boolean hasCurveSequence(int curveType) {
		if ((this.guidance.recentSamples != null) && (this.guidance.recentSamples.length > 0)) {
			int i = 0;
			int j = 0;

			int k = this.guidance.recentSamples.length;
			k = 0;
			while (k < 4) {
				// For type 0, counting stops at the first pair where either sample is below 3.0.
				if ((curveType == 0)
						&& (((this.guidance.recentSamples[k] < 3.0D)) || ((this.guidance.recentSamples[(k + 1)] < 3.0D)))) {
					break;
				}
				if (this.guidance.recentSamples[k] >= 256.0D) {
					i += 1;
				}
				if (this.guidance.recentSamples[k] - this.guidance.recentSamples[(k + 1)] > 5.0D) {
					j += 1;
				}

				k++;
			}
			if ((j >= 3) || (i >= 2)) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

	public void pushRouteInfo() {
		this.downloadManager.setRoute(
				this.routeData.getStepInfo(-1).routeSource,
				this.routeData.getStepInfo(-1).routeParams);
	}

	public void stopVoice() {
		this.downloadManager.stop();
	}

	class Navi_AlongWayRefresh implements ParseContext {
		@Override
        public void handleMessage(int flag, Object data) {
			// The loading flag is cleared before looking at the flag, so any result, even a
			// failure, frees the loader.
			alongWayRefresher.loading = false;
		}
	}

	class Navi_CrossRefresh implements ParseContext {

		@Override
        public void handleMessage(int flag, Object data) {
			bufferB.loading = false;
			switch (flag) {
				case 2:
					routeData.mergeRoute(data, guide);
					int[] iArr = routeData.getCurrentRoute().getIndices();
					handler.sendMessage(handler.obtainMessage(55, iArr));
					break;
				default:
					break;
			}
		}
	}

	class Navi_TrafficRefresh implements ParseContext {

		@Override
        public void handleMessage(int flag, Object data) {
			bufferC.loading = false;
			switch (flag) {
				case 2:
					routeData.setPendingRoute(data, guide);
					handler.sendMessage(handler.obtainMessage(56));
					break;
				default:
					break;
			}
		}
	}

	class Navi_VocieInterface implements ParseContext {

		@Override
        public void handleMessage(int flag, Object data) {
			switch (flag) {
				case 1:
					isRouteCalculating = false;
					isPathReady = false;
					isGuideStarted = false;
					isLocked = false;
					// Subtracting only when the bit is set clears bit 4 without touching the
					// others, e.g. 0x104 becomes 0x100.
					if ((stateFlags & 4) > 0) {
						stateFlags -= 4;
					}
					break;
				case 2:
					// Results are dropped while a route is pending, and a route is stored only if
					// its tag matches pendingRequestId.
					if(pendingRoute){
						return;
					}
					if(((RouteData)data).tag.equals(pendingRequestId)){
						routeData.putRoute(data, guide);
					}
					if ((stateFlags & 0x4) > 0) {
						stateFlags-=0x4;
					}
					handleRouteResult(pendingRouteCode);
					break;

				case 4:
					isGuideStarted = false;
					isLocked = false;
					break;
				case 5:
					if ((stateFlags & 0x4) > 0) {
						stateFlags-=0x4;
					}
					break;
				case 6:
					List list = (List)data;
					routeData.rebuildSegmentIndex(list);
					handler.sendMessage(handler.obtainMessage(30));
					break;
				case 7:
					isRouteCalculating = false;
					isPathReady = false;
					isGuideStarted = false;
					isLocked = false;
					if ((stateFlags & 0x4) > 0) {
						stateFlags -= 4;
					}
					// With bit 0x100 set, the secondary walker is kept and the result restarts
					// walking guidance. Otherwise both walkers get the new result.
					if((stateFlags & 0x100) == 0){
			    		routeData.secondaryWalker=(WalkController)data;
					}
					routeData.primaryWalker=(WalkController)data;
					NaviPathBuilder.buildPaths(routeData.primaryWalker,guide);
					if ((stateFlags & 0x100) > 0) {
						naviMode = 512;
						stateFlags-=0x100;
							if(handler!=null){
								Log.e("hm","SUCCESS_ROUTE ----1 ");
								handler.sendMessage(handler.obtainMessage(1));
							}
						Log.e("hm","步行偏航重算 开始导航");
						startVoiceWalk();
					}else {
						deviationDistance=0;

						if(handler!=null){
							Log.e("xubin"," 路线计算成功 执行回调方法");
							Log.e("hm","SUCCESS_ROUTE ----2 ");
							handler.sendMessage(handler.obtainMessage(1));
						}
					}
					break;

				default:
					break;
			}
		}
	}

	class RunnableSim implements Runnable {
		@Override
		public void run() {
			NaviLogger.getInstance().writeNaviLog(" Runnable ");
			updateSimulation();
			// The period is 1000 / simSpeed ms, e.g. 250 ms at speed 4, so simSpeed must be
			// between 1 and 1000.
			simHandler.postDelayed(RunnableSim.this, (1000 / simSpeed));
		}
	}

	/**
	 * pos is 1-based: pos 1 replaces the first character.
	 */
	public String replaceCharAt(String str, int pos, char ch) {
		char[] chars = str.toCharArray();
		chars[pos - 1] = ch;
		return new String(chars);
	}

	/**
	 * way is ignored and null is always returned. dataParams must be set first. The value stored
	 * is "001011010011111101".
	 */
	public String putDataType(int way) {
		String a = "000000000000000000";
		String type = replaceCharAt(a, 3, '1');
		type = replaceCharAt(type, 5, '1');
		type = replaceCharAt(type, 6, '1');
		type = replaceCharAt(type, 8, '1');
		type = replaceCharAt(type, 18, '1');
		type = replaceCharAt(type, 11, '1');
		type = replaceCharAt(type, 12, '1');
		type = replaceCharAt(type, 13, '1');
		type = replaceCharAt(type, 14, '1');
		type = replaceCharAt(type, 15, '1');
		type = replaceCharAt(type, 16, '1');
		dataParams.put("datatype", type);
		return null;
	}

	/**
	 * Every code gives the same name.
	 */
	public String getUnnamedRoadName(short paramShort) {
		switch (paramShort) {
			default:
				return "无名道路";
		}

	}

	class RunnableTraffic implements Runnable {
		@Override
		public void run() {
			requestTrafficData();
			trafficHandler.postDelayed(RunnableTraffic.this, 2 * 60 * 1000);
		}
	}

	class RunnableTrafficLine implements Runnable {
		@Override
		public void run() {
			Log.e("Time", "TrafficLine2 : " + System.currentTimeMillis());
			VNInterface.getInstance(context).refreshTrafficLine();
			trafficLineHandler.postDelayed(RunnableTrafficLine.this, 60 * 1000);
		}
	}

	class TunnelRunnable implements Runnable {
		@Override
		public void run() {
			NaviLogger.getInstance().writeNaviLog("更新惯性导航坐标");
			if (tunnelState == 0) {
				updateTunnelPoint();
				// The loop reschedules only while tunnelState is 0. Any other value ends it.
				tunnelHandler.postDelayed(tunnelRunnable, 1 * 1000);
			}
		}
	}

}
