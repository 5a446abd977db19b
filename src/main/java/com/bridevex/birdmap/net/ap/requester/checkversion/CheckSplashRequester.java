/*
 * Asks for splash-screen data by posting the same encrypted device JSON as the version check, plus
 * a SplashPixels URL parameter. The parameter grades the screen by its shorter side, read from the
 * display metrics through mContext's WindowManager. Parsing into CheckSplashBean is left to the
 * base class.
 */
package com.bridevex.birdmap.net.ap.requester.checkversion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.checkversion.CheckSplashBean;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSplashRequester extends BasePostJsonResultJsonApRequester<BindFreeRequestInfo,CheckSplashBean>{

	private BindFreeRequestInfo mInfo;

	@Override
	@NonNull
	public Class getResultType() {
		return CheckSplashBean.class;
	}

	public CheckSplashRequester(Context ctx,BindFreeRequestInfo ui) {
		super(ctx);
		mInfo = ui;
	}


	@Override
	protected BindFreeRequestInfo getPostContent() {
		return mInfo;
	}

	@Override
	protected String serialize(BindFreeRequestInfo content) throws IOException {
		// Fields come from mInfo, not the content argument; imsi, imei, channel, model, system and
		// spid are AES-encrypted, the rest plain.
		JSONObject ob = new JSONObject();
		try {
			ob.put("imsi", AESUtil.encrypt(mInfo.getUserInfo().getImsi(), "YOUR_AES_KEY"));
			ob.put("imei", AESUtil.encrypt(mInfo.getUserInfo().getImei(), "YOUR_AES_KEY"));
			ob.put("pv", mInfo.getUserInfo().getProtocolVersion());
			ob.put("channel", AESUtil.encrypt(mInfo.getUserInfo().getChannelMark(), "YOUR_AES_KEY"));
			ob.put("product_mark", mInfo.getUserInfo().getProductMark());
			ob.put("svn", mInfo.getUserInfo().getSoftVersion());
			ob.put("build_version", mInfo.getUserInfo().getBuildVersion());
			ob.put("model", AESUtil.encrypt(mInfo.getUserInfo().getPhoneModel(), "YOUR_AES_KEY"));
			ob.put("system", AESUtil.encrypt(mInfo.getUserInfo().getSysVersion(), "YOUR_AES_KEY"));
			ob.put("spid", AESUtil.encrypt("YOUR_SPID","YOUR_AES_KEY"));
		} catch (JSONException e) {
			// Fields put before the exception are still returned.
			e.printStackTrace();
		}
		return ob.toString();
	}

	@Override
	protected Map<String, String> getUrlParam() {
		// Adds to the map built by the base class.
		Map<String,String> paras = super.getUrlParam();
		// Display metrics are read again on each call.
		paras.put("SplashPixels",String.valueOf(getSplashyRequestPixelsValue()));
		return paras;
	}

	@Override
	protected CheckSplashBean deserializeResult(String content) throws IOException, JSONException {
		return super.deserializeResult(content);
	}

	/**
	 * Returns 1, 2 or 3. For example, 320x480 has a short side of 320, giving 1. 480x800 has 480,
	 * which is not below 480, giving 2. 1080x1920 gives 3.
	 */
	public int getSplashyRequestPixelsValue() {
		int pixelsValue; //  短边 <480=1, <720=2, 其余=3
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Taking the minimum gives the same grade in portrait and landscape.
		if (Math.min(outMetrics.widthPixels,outMetrics.heightPixels) < 480){
			pixelsValue = 1;
		}
		else if (Math.min(outMetrics.widthPixels,outMetrics.heightPixels) < 720){
			pixelsValue = 2;
		}
		else
			pixelsValue = 3;
		return pixelsValue;
	}

	@Override
	protected String getFunction() {
		return "splash_detection";
	}

	@Override
	protected String getType() {
		return "andmap_msg";
	}
}
