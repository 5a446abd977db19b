/*
 * Turns the fields set on the BaseShare base into a WeChat message and sends it through the IWXAPI
 * created in the constructor. build() runs buildMessage, which picks a text, local image or web
 * page form and stores the result in message and transaction. share() runs sendRequest, which
 * wraps those two fields in a SendMessageToWX.Req. build() must therefore come first, or the
 * request carries a null message. Image and web page forms also get a thumbnail, made by
 * scaleBitmap and then compressBitmap.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.tool.BaseConstant;
import com.jalnovio.share.util.tool.ShareStringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

class WechatShareInner extends BaseShare {
	protected IWXAPI api = null;
	protected WXMediaMessage message = null;
	/**
	 * Default id, used until buildMessage stores a typed one.
	 */
	protected String transaction = String.valueOf(System.currentTimeMillis());

	@Override
	protected String getPlatformName() {
		return "WECHAT";
	}

	@Override
	protected String getPlatformExtra() {
		return "";
	}

    @Override
    public BaseShare build()
    {
        return buildMessage();
    }

    @Override
    public BaseShare share()
    {
        return sendRequest();
    }
	
	protected WechatShareInner(Context context) {
		super(context);
		api = WXAPIFactory.createWXAPI(this.context, BaseConstant.getWechatAppId(), true);
	}

	public static WechatShareInner create(Context context) {
		return new WechatShareInner(context);
	}

	/**
	 * The first matching branch wins. Text without a bitmap becomes a text share. A bitmap with a
	 * non-empty imageUrl reloads the image from imageUrl as a file path, replacing the given
	 * bitmap when that file decodes. A bitmap with link and title but no imageUrl becomes a web
	 * page. If nothing matches, message keeps its earlier value.
	 */
	public WechatShareInner buildMessage() {

		if (!ShareStringUtils.isEmpty(text) && bitmap == null) {
			// 文本分享
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			message = new WXMediaMessage();
			message.mediaObject = textObj;
			message.description = text;
			transaction = buildTransaction("text");
		} else if (bitmap != null && !ShareStringUtils.isEmpty(imageUrl)) {
			// 分享本地图片
			Bitmap decoded = BitmapFactory.decodeFile(imageUrl);
			if (decoded != null) {
				bitmap = decoded;
			}
			WXImageObject imgObj = new WXImageObject(bitmap);
			message = new WXMediaMessage();
			message.mediaObject = imgObj;
			// The thumbnail comes from the bitmap chosen just above: it is scaled down, then
			// cropped square and JPEG-encoded.
			message.thumbData = compressBitmap(scaleBitmap(bitmap), true);
			transaction = buildTransaction("image");
		} else if (text != null && !ShareStringUtils.isEmpty(link)
				&& !ShareStringUtils.isEmpty(title) && bitmap != null) {
			// 分享图文
			WXWebpageObject webpage = new WXWebpageObject();
			// Reached only with an empty imageUrl, since a bitmap plus a non-empty imageUrl takes
			// the image branch; text here may be empty but not null.
			webpage.webpageUrl = link;
			message = new WXMediaMessage(webpage);
			message.title = title;
			message.description = text;
			message.thumbData = compressBitmap(scaleBitmap(bitmap), true);
			transaction = buildTransaction("webpage");
		}
		return this;
	}

	private Bitmap scaleBitmap(Bitmap src) {
		final double MAX_DECODE_PICTURE_SIZE = 32000;
		double sqrt = Math.sqrt(MAX_DECODE_PICTURE_SIZE);
		// sqrt(32000) is about 178.9. The larger of the two ratios is used, so the shorter side
		// ends near 179 px: 1000x500 becomes about 358x179. Images with both sides at or under
		// that size are returned unchanged.
		if (src.getWidth() > sqrt || src.getHeight() > sqrt) {
			Matrix matrix = new Matrix();

			float ratio = (float) Math.max(sqrt / src.getWidth(), sqrt
					/ src.getHeight());
			matrix.postScale(ratio, ratio);

			src = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
		}
		return src;
	}

	// Crops the bitmap to a square of its shorter side and encodes it as JPEG.
	public byte[] compressBitmap(Bitmap src, boolean recycle) {

		int width;
		int height;
		// The crop is a square of the shorter side taken from the top-left corner: 358x179 gives
		// 179x179 from the left end.
		if (src.getHeight() > src.getWidth()) {
			width = src.getWidth();
			height = src.getWidth();
		} else {
			width = src.getHeight();
			height = src.getHeight();
		}
		// RGB_565 keeps no alpha channel.
		Bitmap bmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		while (true) 
		{
			canvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(0,
					0, width, height), null);
			if (recycle) {
				src.recycle();
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG setting.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			bmp.recycle();
			byte[] result = baos.toByteArray();
			try {
				baos.close();
				return result;
			} catch (Exception e) {
				width = src.getHeight();
				height = src.getHeight();
			}

		}
	}

	public WechatShareInner sendRequest() {
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction and message come from the last buildMessage call, so repeated share() calls
		// resend the same ones.
		req.transaction = transaction;
		req.message = message;
		req.scene = 0;
		api.sendReq(req);
		return this;
	}

	private String buildTransaction(String type) {
		// An empty type gives bare milliseconds; otherwise the type is prefixed, so "image" yields
		// "image" followed by the current milliseconds.
		return ShareStringUtils.isEmpty(type) ? String.valueOf(System
				.currentTimeMillis()) : type
				+ String.valueOf(System.currentTimeMillis());
	}
}
