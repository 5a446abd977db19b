/*
 * Holds a decoded check-code image and the time after which it counts as expired. create decodes a
 * Base64 image and a lifetime given in seconds, and returns null when no image can be decoded.
 */
package com.bridevex.birdmap.net.msp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

public class CheckCode implements Serializable {
	private static final long serialVersionUID = 203571179423412712L;
	private Bitmap mImage;
	private long mElapseTime;
	private long mCreateTime;

	public boolean isExpired() {
		// A zero lifetime means it never expires; for example, avaitime "60" gives 60000 ms, so
		// the code expires one minute after creation.
		return mElapseTime != 0 && System.currentTimeMillis() > mCreateTime
				+ mElapseTime;
	}

	public Bitmap getImage() {
		return mImage;
	}

	private CheckCode(Bitmap bitmap, long elapseTime, long nowCrtTime) {
		mImage = bitmap;
		mElapseTime = elapseTime;
		mCreateTime = nowCrtTime;
	}

	public static CheckCode create(String imgBase64Stream, String avaiTime) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = Base64Util.decode(imgBase64Stream);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
		}
		// Any exception during decoding leaves bitmap null, so create returns null.
		if (bitmap == null) {
			return null;
		}		
		long elapseTime = 0;
		try {
			// Converts seconds from the server to milliseconds; a null or non-numeric value leaves
			// 0, which means no expiry.
			elapseTime = Long.parseLong(avaiTime) * 1000;
		} catch (Exception e) {
		}
		
		long nowCrtTime = System.currentTimeMillis();
		return new CheckCode(bitmap, elapseTime, nowCrtTime);
	}
}
