/*
 * Headless activity that reads WeChat share data from its launching intent, hands it to a WeChat
 * chat or Moments sharer and finishes at once. readExtras picks the sharer by Wechat.sharetype and
 * attaches a WechatShareKey listener. share() then copies the fields into that sharer and runs
 * build() before share(). Outcomes reach other components only as local broadcasts tagged with
 * this activity's share key.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.jalnovio.share.util.tool.ShareIntentFactory;

public class WechatShareActivity extends BaseShareActivity {
	private String link = "";
	private String text = "";
	private String title = "";	
	private Bitmap image = null;
	private String imageUrl = "";
	private int shareType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readExtras(this.getIntent().getExtras());
		share();
		// The activity finishes straight after sending and never waits for a result; outcomes
		// travel through the WechatShareKey listener instead.
		finish();
	}
	
	/**
	 * Static, so each new instance replaces the sharer left by the previous one.
	 */
	private static BaseShare shareInner;
	
	private void readExtras(Bundle bd) {
		text = bd.getString("Wechat.text");
		title = bd.getString("Wechat.title");
		imageUrl = bd.getString("Wechat.imageurl");
		link = bd.getString("Wechat.reflink");
		shareType = bd.getInt("Wechat.sharetype", 1);
		// -1 means no cached bitmap; any key from 0 upward is looked up in ShareBitmapCacher.
		int bitmapKey = bd.getInt("Wechat.imagebitmap", -1);
		if (bitmapKey > -1) {
			image = ShareBitmapCacher.getInstance().getBitmap(bitmapKey);
		}
		// Only sharetype 2 selects Moments; 1, the default, and any other value give a chat share.
		if(shareType == 2){
			shareInner = WechatMomentsShareInner.create(this);
		}
		else{
			shareInner = WechatShareInner.create(this);
		}
		shareInner.setOnShareListener(new WechatShareKey(getShareKey(),getApplicationContext()));
	}
	
	static class WechatShareKey implements BaseShare.OnShareListenner{
		private String shareKey = "";
		private Context context = null;
		/**
		 * Given the application context rather than the activity, which calls finish() right after
		 * share().
		 */
		public WechatShareKey(String shareKey, Context ctx){
			this.shareKey = shareKey;
			this.context = ctx;
		}
		@Override
		public void onShareStart() {
			 LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createStartIntent(shareKey)); 
		}
		@Override
		public void onShareEnd() {
			 LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createEndIntent(shareKey)); 
		}
		@Override
		public void onShareSuccess() {
			 LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createSuccessIntent(shareKey)); 
		}
		@Override
		public void onShareError(String errorStr) {
			 LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createErrorIntent(shareKey,errorStr)); 
			
		}
		@Override
		public void onShareCancel() {
			 LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createCancelIntent(shareKey)); 
		}
	}
	
	private void share(){
		shareInner.setTitle(title).setText(text).setImageUrl(imageUrl).setBitmap(image).setLink(link).build().share();
	}
}
