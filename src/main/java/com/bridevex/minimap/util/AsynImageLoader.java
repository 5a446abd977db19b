/*
 * Loads bitmaps by URL through three tiers: an in-memory cache held by NettingImageHs, a disk
 * directory whose files are named by the URL's MD5, and the network. The asynchronous path starts
 * an MNImageDataProvider whose callbacks post messages with codes 1000 to 1003 to the
 * NettingImageHs handler, while loadBitmapSync downloads on the calling thread. Downloaded bytes
 * are stored on disk for later reads, and decoding uses the same power-of-two subsampling rule
 * everywhere. The constructor picks the static cache directory that all disk reads and writes use,
 * so constructing another loader changes it for every loader.
 */
package com.bridevex.minimap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;

import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.minimap.net.ImageGetterCallBack;
import com.bridevex.minimap.protocol.ImageRequestor;
import com.bridevex.minimap.protocol.ImageResponse;
import com.bridevex.minimap.protocol.MNImageDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class AsynImageLoader {
	/**
	 * Decoded images whose larger side exceeds this are subsampled by a power of two.
	 */
	private static final int IMAGE_MAX_SIZE = 1024;
	private NettingImageHs mNettingImageHS;
	MNImageDataProvider imageProvider;
	/**
	 * Static, so all instances share it and each constructor reassigns it.
	 */
	private static File cacheFileDir;
	Context mContext;
	ImageGetterCallBack mImageGetterCallBack;
	/**
	 * Turns provider callbacks into handler messages for one URL: 1001 on cancel, 1000 on error,
	 * 1002 with the bitmap on success, each carrying the URL.
	 */
	class NetImageLoaderCallBack implements MNNetDataCallBack {
		String mImageURL;

		public NetImageLoaderCallBack(String url) {
			mImageURL = url;
		}

		@Override
		public void onNetCanceled(Requestor request) {
			NetBitmapGetterMessage msg = new NetBitmapGetterMessage();
			msg.bitmap = null;
			msg.url = request.getURL();
			Message currentMsg = mNettingImageHS.getHandler().obtainMessage(
					1001, msg);
			mNettingImageHS.getHandler().sendMessage(currentMsg);
		}

		@Override
		public void onNetDataError(Requestor request, Responsor response) {
			NetBitmapGetterMessage msg = new NetBitmapGetterMessage();
			msg.bitmap = null;
			msg.url = request.getURL();
			Message currentMsg = mNettingImageHS.getHandler().obtainMessage(
					1000, msg);
			mNettingImageHS.getHandler().sendMessage(currentMsg);
		}

		@Override
		public void onNetDataFinished(Requestor request) {
		}

		@Override
		public void onNetDataReceived(Requestor request, Responsor response) {
			// The cast relies on the provider being given an ImageResponse, which both network
			// methods do.
			byte[] datas = ((ImageResponse) response).imageData;
			// the image must be decode at here
			Bitmap bitmap = getBitmap(datas);
			// Bytes that don't decode are neither cached on disk nor reported, so no message
			// reaches the handler for them.
			if (bitmap != null) {
				putImageDataToDisk(request.getURL(), datas);
				NetBitmapGetterMessage msg = new NetBitmapGetterMessage();
				msg.bitmap = bitmap;
				msg.url = mImageURL;
				Message currentMsg = mNettingImageHS.getHandler()
						.obtainMessage(1002, msg);
				mNettingImageHS.getHandler().sendMessage(currentMsg);
			}
		}

		@Override
		public void onNetProcess(Requestor request, Responsor response,
				int currentLen, int totalLen) {
		}

	}

	public AsynImageLoader(Context context) {
		mContext = context;
		mNettingImageHS = new NettingImageHs();
		checkFileData();
	}

	public void setCallBack(ImageGetterCallBack ig) {
		this.mImageGetterCallBack = ig;
	}

	/**
	 * Uses an imagecache folder under cmccmapbird on external storage when it is mounted,
	 * otherwise an imgcache folder in the app cache dir; mkdir results are not checked, so a
	 * failed create shows up later as failed reads or writes.
	 */
	private void checkFileData() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			cacheFileDir = mContext.getCacheDir();
			cacheFileDir = new File(cacheFileDir, "imgcache");
			if (!cacheFileDir.exists()) {
				cacheFileDir.mkdir();
			}
		} else {
			File sdDir = Environment.getExternalStorageDirectory();

			File appFilesDir = new File(sdDir, "cmccmapbird");
			if (!appFilesDir.exists()) {
				appFilesDir.mkdir();
			}

			File appFile = new File(appFilesDir, "imagecache");

			if (!appFile.exists()) {
				appFile.mkdir();
			}

			cacheFileDir = appFile;
		}
	}

	/**
	 * Returns null when the file is absent, unreadable or not decodable; any exception is
	 * swallowed.
	 */
	public Bitmap getFromCacheFile(String url) {
		FileInputStream fos = null;
		try {
			byte[] datas;
			ByteArrayOutputStream baos;
			String fileName = MD5Tool.toMD5(url, false);
			File destImageFile = new File(cacheFileDir, fileName);
			if (!destImageFile.exists()) {

				return null;
			}
			fos = new FileInputStream(destImageFile);
			byte[] b = new byte[128];
			baos = new ByteArrayOutputStream();
			int size;
			while (-1 < (size = fos.read(b))) {
				baos.write(b, 0, size);
			}
			datas = baos.toByteArray();
			baos.close();
			fos.close();
			return getBitmap(datas);
		} catch (Exception e) {
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * Only checks that the file exists; its contents are not decoded.
	 */
	public String getImageUrlFromCache(String url) {
		String fileName = MD5Tool.toMD5(url, false);
		File destImageFile = new File(cacheFileDir, fileName);
		if (!destImageFile.exists()) {
			return null;
		}
		return destImageFile.getAbsolutePath();
	}

	public boolean delateBitmap(String url) {
		boolean result = false;
		String fileName = MD5Tool.toMD5(url, false);
		// The memory entry is dropped even when no disk file exists, in which case false is
		// returned.
		mNettingImageHS.deleteCache(url);
		File delFile = new File(cacheFileDir, fileName);
		if (!delFile.exists()) {
			return result;
		}
		try {
			result = delFile.delete();
		} catch (Exception e) {
			e.toString();
		}
		return result;
	}

	/**
	 * Load image from the memory cache, the disk cache or the network.
	 * @param url
	 *            image URL
	 * @return the cached bitmap, or null if a network request was started
	 */
	public Bitmap loadBitmap(final String url) {
		// Order is memory, then disk, then network; the first two return at once.
		Bitmap bitmap = mNettingImageHS.getFromMemCache(url);
		if (bitmap != null) {
			return bitmap;
		}
		bitmap = getFromCacheFile(url);
		if (bitmap != null) {
			mNettingImageHS.putBitmapMem(url, bitmap);
			// Re-reading after the put returns the instance the memory cache holds when it kept
			// one, else the freshly decoded bitmap.
			Bitmap memBitmap = mNettingImageHS.getFromMemCache(url);
			if (memBitmap != null) {
				bitmap = memBitmap;
			}
			return bitmap;
		}
		// The callback is registered once per URL, but a request is still started on every call,
		// so repeated calls can download the same image twice.
		if (!mNettingImageHS.exits(url)) {
			mNettingImageHS.addItem(url, mImageGetterCallBack);
		}
		ImageRequestor requestor = new ImageRequestor(url);
		ImageResponse responsor = new ImageResponse();
		// Each call replaces the field, so cancelDetailNetwork can reach only the latest request.
		imageProvider = new MNImageDataProvider(mContext);
		imageProvider.setRequestor(requestor);
		imageProvider.setResponseor(responsor);
		imageProvider.setNetDataCallBack(new NetImageLoaderCallBack(url));
		imageProvider
				.setScheduleCallBack(new MNImageDataProvider.ScheduleInterface() {

					@Override
					public void onNotify(String url, final int NSchedule) {
						NetBitmapGetterMessage msg = new NetBitmapGetterMessage();
						msg.nSchedule = NSchedule;
						msg.url = url;
						Message currentMsg = mNettingImageHS.getHandler()
								.obtainMessage(
										1003,
										msg);
						mNettingImageHS.getHandler().sendMessage(currentMsg);
					}
				});
		imageProvider.startNetRequestor();
		// Null means the bitmap will arrive later through the handler, not that loading failed.
		return null;
	}

	/**
	 * Skips both caches and always starts a request, even for an image already stored;
	 * registration and messages match loadBitmap.
	 */
	public void loadBitmapByNetwork(final String url){
		if (!mNettingImageHS.exits(url)) {
			mNettingImageHS.addItem(url, mImageGetterCallBack);
		}
		ImageRequestor requestor = new ImageRequestor(url);
		ImageResponse responsor = new ImageResponse();
		imageProvider = new MNImageDataProvider(mContext);
		imageProvider.setRequestor(requestor);
		imageProvider.setResponseor(responsor);
		imageProvider.setNetDataCallBack(new NetImageLoaderCallBack(url));
		imageProvider
				.setScheduleCallBack(new MNImageDataProvider.ScheduleInterface() {
					@Override
					public void onNotify(String url, final int NSchedule) {
						NetBitmapGetterMessage msg = new NetBitmapGetterMessage();
						msg.nSchedule = NSchedule;
						msg.url = url;
						Message currentMsg = mNettingImageHS.getHandler()
								.obtainMessage(
										1003,
										msg);
						mNettingImageHS.getHandler().sendMessage(currentMsg);
					}
				});
		imageProvider.startNetRequestor();
	}
	/**
	 * Cancels only the most recently started provider and only while it is running.
	 */
	public void cancelDetailNetwork() {
		if (imageProvider != null && imageProvider.isRunning()) {
			imageProvider.cancel();
			imageProvider = null;
		}
	}
	/**
	 * Blocks the calling thread for the whole download; memory and disk are tried first, as in
	 * loadBitmap.
	 */
	public Bitmap loadBitmapSync(String imageUrl) {
		Bitmap bitmap = null;

		bitmap = mNettingImageHS.getFromMemCache(imageUrl);
		if (bitmap != null) {
			return bitmap;
		}

		bitmap = getFromCacheFile(imageUrl);

		if (bitmap != null) {
			mNettingImageHS.putBitmapMem(imageUrl, bitmap);
			Bitmap memBitmap = mNettingImageHS.getFromMemCache(imageUrl);
			if (memBitmap != null) {
				bitmap = memBitmap;
			}
			return bitmap;
		}

		// downloadImage has already written the bytes to disk, so a later call finds them there.
		byte[] imageData = downloadImage(imageUrl);
		if (imageData == null) {
			return null;
		}
		try {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imageData, 0, imageData.length,
					bmOptions);
			int outHeight = bmOptions.outHeight;
			int outWidth = bmOptions.outWidth;
			bmOptions = new BitmapFactory.Options();

			int inSampleSize = 1;

			// downscale by a power of two when the image exceeds the maximum size
			if (outHeight > IMAGE_MAX_SIZE || outWidth > IMAGE_MAX_SIZE) {
				// Exponent is round(log2(max side / 1024)): 3000x2000 gives 1.55, rounded to 2,
				// sample 4, decoded 750x500; 1100 gives 0.10, rounded to 0, so sides up to about
				// 1448 stay unscaled.
				inSampleSize = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(outHeight, outWidth))
								/ Math.log(0.5)));
			}
			bmOptions.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length, bmOptions);
			if (bitmap != null) {
				mNettingImageHS.putBitmapMem(imageUrl, bitmap);

				return bitmap;
			}
		} catch (Exception e) {
			// Decode failures, including OutOfMemoryError, yield null rather than propagating.
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
		return null;
	}

	/**
	 * Read only after a download completes, so setting it doesn't interrupt a running transfer and
	 * the bytes are still written to disk.
	 */
	private volatile boolean mIsCancelled = false;

	private byte[] downloadImage(String url) {
		if (null == url)
			return null;
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		IHttpTask httpTask = null;
		try {
			httpTask = HttpTaskFactoryOM.instance().createHttpTask(mContext,
					url);

			if (null != httpTask) {
				httpTask.setConnectionTimeOut(30000);
				httpTask.getHttpRequest()
						.getHeader()
						.put("Content-Type",
								"application/x-www-form-urlencoded");
				is = httpTask.request().getInputStream();
				baos = new ByteArrayOutputStream();
				byte[] b = new byte[128];
				int size;
				while (-1 < (size = is.read(b))) {
					baos.write(b, 0, size);
				}

				byte[] datas = baos.toByteArray();
				putImageDataToDisk(url, datas);
				if (mIsCancelled) {
					return null;
				}
				return datas;
			}
		} catch (MalformedURLException mue) {

		} catch (IOException ioe) {

		} catch (Exception e) {

		} finally {
			if (null != baos) {
				try {
					baos.close();
				} catch (Exception e) {
				}
			}

			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}

			// The task is aborted on every exit path, success included, after the streams are
			// closed.
			if (null != httpTask) {
				try {
					httpTask.abort();
				} catch (Exception e) {
				}
			}
		}
		// Reached when the factory returns no task or an exception was swallowed.
		return null;

	}

	/**
	 * Overwrites any existing file for the URL; on failure the partial file is deleted so a
	 * truncated file isn't left for getFromCacheFile.
	 */
	private void putImageDataToDisk(String url, byte[] imageData) {
		FileOutputStream fos = null;
		File destFile = null;
		try {
			String fileName = MD5Tool.toMD5(url, false);
			destFile = new File(cacheFileDir, fileName);
			fos = new FileOutputStream(destFile);
			fos.write(imageData);
			fos.flush();
			fos.close();
			fos = null;
		} catch (Exception e) {
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception ce) {
				}
			}
			if (null != destFile) {
				destFile.delete();
			}
		}
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with a
	 * power-of-two sample size computed as in loadBitmapSync.
	 */
	private Bitmap getBitmap(byte[] datas) {
		if (datas != null) {
			try {
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(datas, 0, datas.length, bmOptions);
				int outHeight = bmOptions.outHeight;
				int outWidth = bmOptions.outWidth;
				bmOptions = new BitmapFactory.Options();

				int inSampleSize = 1;

				if (outHeight > IMAGE_MAX_SIZE || outWidth > IMAGE_MAX_SIZE) {
					inSampleSize = (int) Math.pow(
							2,
							(int) Math.round(Math.log(IMAGE_MAX_SIZE
									/ (double) Math.max(outHeight, outWidth))
									/ Math.log(0.5)));
				} else {
					// Images within the limit are decoded at their stored pixel size, with density
					// scaling turned off.
					bmOptions.inScaled = false;
					bmOptions.inDensity = 0;
					bmOptions.inTargetDensity = 0;
				}
				bmOptions.inSampleSize = inSampleSize;
				Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0,
						datas.length, bmOptions);
				return bitmap;

			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}
		// Null data, undecodable data or OutOfMemoryError all end here with null.
		return null;
	}

	/**
	 * The loader never resets the flag, so after passing true every loadBitmapSync download
	 * returns null until false is passed.
	 */
	public void cancelLoadBitmapSync(boolean cancel){
		mIsCancelled = cancel;
	}
}
