package com.jalnovio.navi.walk.json;

import android.content.Context;

import java.util.HashMap;

public final class WalkRequest {
	public Context context;
	public WalkParser<?> parser;
	public String url;
	public String appKey;
	public HashMap<String,String> baseInfo;
	public HashMap<String,String> extraInfo;
	public int parallelRoad;
	public String	mode;
	public WalkRequest(){
		appKey = "YOUR_APP_KEY";
	}
}
