package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads logos into image views in the background. The view shows the "no image" picture until its
 * logo arrives, and keeps it when there is none. A recycled view takes only the last logo asked for.
 */
public class MBSImageDownloader {
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(64);
	private int mImageNo = 0;

	public void setImageNo(int resId) {
		mImageNo = resId;
	}

	public void download(String url, final ImageView view) {
		view.setTag(url);
		Bitmap cached = url == null ? null : sCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (mImageNo != 0) {
			view.setImageResource(mImageNo);
		}
		if (url == null) {
			return;
		}
		new AsyncTask<String, Void, Bitmap>() {
			private String mUrl;

			@Override
			protected Bitmap doInBackground(String... urls) {
				mUrl = urls[0];
				try {
					InputStream in = new URL(mUrl).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					sCache.put(mUrl, bitmap);
					if (mUrl.equals(view.getTag())) {
						view.setImageBitmap(bitmap);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	/** The index'th logo of the current mall's floors, four per floor. */
	public void downloadFloorLogo(int index, ImageView view) {
		String logo = SingletonFloorManager.getInstance().getFloorLogo(index);
		download(logo == null || logo.length() == 0 ? null : MBSOperations.getBrandLogoBaseUrl() + "/" + logo, view);
	}

	public void downloadStoreLogo(String storeId, String cityCode, String logo, ImageView view) {
		download(logo == null || logo.length() == 0 ? null : MBSOperations.getBrandLogoBaseUrl() + "/" + logo, view);
	}
}
