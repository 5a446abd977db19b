/*
 * Shares text, a link and an optional image to Weibo, and turns the SDK callbacks into local
 * broadcasts tagged with the share key. onCreate reads the intent extras, registers a
 * WbShareHandler and sends the message at once. The result returns through onNewIntent, where
 * doResultIntent hands it to this activity as the WbShareCallback. onNewIntent also sets a flag so
 * that the next onResume finishes the activity. onDestroy then broadcasts end, so a success,
 * cancel or failure broadcast comes before end.
 */
package com.jalnovio.share.util.weibo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.valvonor.www.cmsharelibrary.R;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.jalnovio.share.util.tool.ShareIntentFactory;
import com.jalnovio.share.util.tool.ShareStringUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareActivity extends BaseShareActivity implements WbShareCallback {
	private String link = "";
	private String text = "";
	private String title = "";
	private Bitmap image = null;
	private String imageUrl = "";
	/**
	 * Set only in onNewIntent; without it onResume could not tell the first resume apart from the
	 * return from Weibo.
	 */
	private boolean newIntentReceived = false;
	WbShareHandler shareHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiboshare);
		readExtras(this.getIntent().getExtras());

		//创建微博分享接口实例
		shareHandler = new WbShareHandler(this);
		// Registration happens before sendMultiMessage, which uses shareHandler.
		shareHandler.registerApp();
		sendMultiMessage();

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		newIntentReceived = true;
		shareHandler.doResultIntent(intent, this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(newIntentReceived)
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Sent on every destroy, including when no result ever arrived.
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				ShareIntentFactory.createEndIntent(getShareKey()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWbShareSuccess()
	{
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				ShareIntentFactory.createSuccessIntent(getShareKey()));
	}

	@Override
	public void onWbShareCancel()
	{
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				ShareIntentFactory.createCancelIntent(getShareKey()));
	}

	@Override
	public void onWbShareFail()
	{
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				ShareIntentFactory.createFailureIntent(getShareKey()));
	}

	public void sendMultiMessage()
	{
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();   //初始化微博的分享消息
		// A local path (non-empty, not starting with "http") replaces any cached bitmap from
		// readExtras. If that file fails to decode, image becomes null and no image is attached.
		if(!TextUtils.isEmpty(imageUrl)&&!imageUrl.startsWith("http"))
		{
		  image = BitmapFactory.decodeFile(imageUrl);
		}
		// A recycled bitmap is left out rather than attached.
		if (image!=null&&!image.isRecycled()) {

			ImageObject imageObject = new ImageObject();
			imageObject.a(image);
			weiboMessage.imageObject = imageObject;
		}

		// 初始化从第三方到微博的文本消息
		if (!ShareStringUtils.isBlank(link,true)||!ShareStringUtils.isBlank(title,true)||!ShareStringUtils.isBlank(text,true)) {
			// Created when any of link, title or text is non-blank; each field is set only when
			// its own value is non-blank.
			TextObject textObject = new TextObject();
			if(!ShareStringUtils.isBlank(link,true)) textObject.actionUrl=link;
			if(!ShareStringUtils.isBlank(text,true)) textObject.text =text;
			if(!ShareStringUtils.isBlank(title,true)) textObject.title=title;
			weiboMessage.textObject = textObject;
		}
		shareHandler.shareMessage(weiboMessage, false);
	}

	private void readExtras(Bundle bd) {
		link = bd.getString("reflink");
		title = bd.getString("title");
		imageUrl = bd.getString("imageurl");
		text = bd.getString("text");
		// -1 means no cached bitmap; these keys carry no prefix, unlike the WeChat extras.
		int bitmapKey = bd.getInt("imagebitmap", -1);
		if (bitmapKey > -1) {
			image = ShareBitmapCacher.getInstance().getBitmap(bitmapKey);
		}
	}
}
