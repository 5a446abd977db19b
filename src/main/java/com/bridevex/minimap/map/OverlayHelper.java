/*
 * Static actions run for a point of interest: marking a location after login, route planning,
 * sharing, starting a guide and opening a road video page. Each builds an intent or a dialog from
 * the POI and the given context, which must be able to start activities.
 */
package com.bridevex.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.ChoicesLayout;
import com.bridevex.birdmap.html.poi_detail.PoiWebActivity;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.minimap.MapMarkPointActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.minimap.fromto.FromToActivity;
import com.bridevex.minimap.intent.MessageShared;

public class OverlayHelper {
	/**
	 * Forces a login first; only on success is the mark-point screen opened with the POI and
	 * follow_mark set. The context is cast to Activity for startActivityForResult with request
	 * code 100, so it must be one; a failed login does nothing.
	 */
	public static void onLocationMarkFromMap(final Context context, final POI poi) {
		CMLoginManager.instance().forceLogin(new LoginListener() {
			@Override
			public void onLoginSuccess() {
				Intent intent = new Intent(context, MapMarkPointActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("poi", poi);
				bundle.putString("title", "地点标注-选择地点位置");
				bundle.putBoolean("follow_mark", true);
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 100); 
			}

			@Override
			public void onLoginFailed(LogInStatus status) {
			}
		});
	}

	public static void onRoute(Context context, POI poi) {
		// Records the route user action, then opens route planning with the POI as the point and
		// PoiType 1.
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION115);
		Intent poiRoutePlanIntent = new Intent(context, FromToActivity.class);
		Bundle bundleFrom = new Bundle();
		bundleFrom.putInt("PoiType", 1);
		bundleFrom.putSerializable("Point", poi);
		poiRoutePlanIntent.putExtras(bundleFrom);
		context.startActivity(poiRoutePlanIntent);
	}

	public static void onShare(Context context, POI poi) {
		MessageShared shared = new MessageShared(context);
		// Sharing proceeds only when checkSIMCard passes; the background image is decoded on each
		// call and passed to the choices dialog.
		if (shared.checkSIMCard()) {
			Bitmap bg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.avoidcrowded_five);
			new ChoicesLayout(context).showChoicesDialog(poi, bg);
		}
	}

	public static void onGuide(Context context, POI poi) {
		SoundViewsPot pot = poi.getViewPot();
        // A POI without a view pot does nothing; otherwise is51Guide is read, isTouchChina is
        // called when it is false, and the event is logged in both cases.
        if(null == pot){
            return;
        }
        boolean is51Guide = pot.is51Guide();
        if (!is51Guide){
            pot.isTouchChina();
        }
        ChaMaUtil.instance().monEvent(context, "GSC", "开始景点导游播报", "", "", "", "", "", "");
	}

	public static void onVideo(Context context, POI poi) {
		Intent intent = new Intent(context, PoiWebActivity.class);
		Bundle bundle = new Bundle();
		// getRoadVideo() must be non-null here; the video path and POI name become the page url
		// and title.
		bundle.putString("PoiWebActivity.url", poi.getRoadVideo().getRoadVideoPath());
		bundle.putString("PoiWebActivity.title", poi.getmName());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void onAround(Context context, POI poi) {
	}
}
