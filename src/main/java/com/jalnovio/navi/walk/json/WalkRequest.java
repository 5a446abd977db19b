/*
 * Carries one route request: its context, target URL, response parser, and the base and extra maps
 * the builder sends.
 */
package com.jalnovio.navi.walk.json;

import android.content.Context;

import java.util.Map;

public final class WalkRequest {
	public Context context;
	public WalkParser<?> parser;
	public String url;
	public String appKey;
	public Map<String,String> baseInfo;
	public Map<String,String> extraInfo;
	public int parallelRoad;
	public String	mode;
	public WalkRequest(){
		appKey = "YOUR_APP_KEY";
	}
}
