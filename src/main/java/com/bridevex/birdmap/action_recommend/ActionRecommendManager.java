/*
 * Keeps a local set of recommendation cells in sync with a server: rows live in the DbContext,
 * images live under the app's files directory, and two SharedPreferences entries hold an
 * availability flag and the last seen IMSI. init must be called before the first getInstance,
 * because the constructor reads its Context from the static DbContext. requestRecommendInfo
 * throttles calls, clears stored rows when the IMSI changes, and then posts the fetch to one
 * background HandlerThread. There the image folder is pruned, the ID list is requested, and a
 * changed list triggers a per-ID detail request and image download that replace all rows at once.
 */
package com.bridevex.birdmap.action_recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.config.ActionRecommendIntervalConfig;
import com.bridevex.birdmap.config.ActionRecommendSwitchConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.birdmap.net.msp.ActionRecommendIdRequester;
import com.bridevex.birdmap.net.msp.ActionRecommendImgRequester;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.HttpTaskMsp;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionRecommendManager {
	public static final Logger LOGGER = LoggerFactory.getLogger(ActionRecommendManager.LOG_TOG);
	public static final String LOG_TOG = "ActionRecommendManager ";
	private static ActionRecommendManager mInstance;
	private static DbContext mDbContext;
	/**
	 * Zero means no request has passed the throttle yet in this instance; the value is kept only
	 * in memory, so it starts at zero again in a new process.
	 */
	private long mLastRequestTimeMillis = 0;// 上次请求数据的时间戳
	private Context mContext;
	private static final String FOLDERNAME = "actionRecommend";
	private UserInfo mUserInfo;
	private RequestInfo mRequestInfo;
	/**
	 * Side length of the square produced by centerSquareScaleBitmap; a value of zero or less makes
	 * that method return null.
	 */
	private int mEdgeLength = 240;

	/**
	 * Target bounds for decoding downloaded images; calculateInSampleSize picks a sample size from
	 * them.
	 */
	private static final int mWidth = 720;
	private static final int mHeight = 1280;
	/**
	 * Keys in the shared "SharedPreferences" file; the IMSI entry lets verifyRequestReult detect a
	 * change of subscriber.
	 */
	private static final String RECOMMEND_AVAILABLE = "recommend_available";
	private static final String RECOMMEND_IMSI = "recommend_imsi";

	/**
	 * Reads mDbContext without a null check, so init must have run first.
	 */
	private ActionRecommendManager() {
		mContext = mDbContext.getContext();
		mUserInfo = UserInfoManager.instance().getUserInfo();
		mRequestInfo = CMLoginManager.instance().getRequestInfo();
	}

	/**
	 * Synchronized lazy singleton; the first call builds the instance and later calls return the
	 * same object.
	 */
	public synchronized static ActionRecommendManager getInstance() {

		if (mInstance == null) {
			mInstance = new ActionRecommendManager();
		}
		return mInstance;
	}

	public static void init(DbContext dbContext) {
		mDbContext = dbContext;
	}

	/**
	 * Returns the link of the first row in the order getList yields them, or an empty string when
	 * there are none; unlike getCells it ignores the switch config.
	 */
	public String getLinkUrl() {

		ActionRecommendCell actionRecommendCell = new ActionRecommendCell();
		List<ActionRecommendCell> actionRecommendCells = mDbContext
				.getList(actionRecommendCell);

		if (actionRecommendCells.isEmpty()) {
			return "";
		}

		return actionRecommendCells.get(0).getLinkURL();

	}

	/**
	 * 获取所有的item
	 * 
	 * @return
	 */
	public List<ActionRecommendCell> getCells() {

		// With the switch off, callers get a new empty list even when rows are stored.
		Boolean config = ActionRecommendSwitchConfig.getInstance().getConfig();
		if (!config) {
			return new ArrayList<ActionRecommendCell>();
		}

		ActionRecommendCell actionRecommendCell = new ActionRecommendCell();
		List<ActionRecommendCell> actionRecommendCells = mDbContext
				.getList(actionRecommendCell);
		return actionRecommendCells;
	}

	/**
	 * Defaults to false; only checkImageId sets it to true, and only after at least one cell was
	 * stored.
	 */
	public boolean isAvailable() {
		boolean available = mContext.getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE).getBoolean(
				RECOMMEND_AVAILABLE, false);
		return available;
	}

	public void setAvailable(boolean available) {
		SharedPreferences.Editor sharedata = mContext
				.getSharedPreferences("SharedPreferences",
						Context.MODE_PRIVATE).edit();
		sharedata.putBoolean(RECOMMEND_AVAILABLE, available);
		sharedata.commit();
	}

	private String getImsi() {
		String imsi = mContext.getSharedPreferences("SharedPreferences",
				Context.MODE_PRIVATE).getString(RECOMMEND_IMSI, "");
		return imsi;
	}

	private void setImsi(String imsi) {
		SharedPreferences.Editor sharedata = mContext
				.getSharedPreferences("SharedPreferences",
						Context.MODE_PRIVATE).edit();
		sharedata.putString(RECOMMEND_IMSI, imsi);
		sharedata.commit();
	}

	public void requestRecommendInfo() {

		Boolean config = ActionRecommendSwitchConfig.getInstance().getConfig();
		if (!config) {
			return;
		}

		// The check below lets a call through up to 10 s early. With a one-hour interval
		// (3,600,000 ms), a call 3,590,001 ms after the last gives 3,590,001 + 10,000 = 3,600,001,
		// which is not below the interval, so it proceeds. A configured value of 0 hours is raised
		// to 1 hour.
		long currentTimeMillis = System.currentTimeMillis();
		long requestIntervalHours = ActionRecommendIntervalConfig
				.getInstance().getConfig().intValue();
		// 间隔至少为1小时
		long requestIntervalMs = Math.max(1L, requestIntervalHours) * 60 * 60 * 1000;

		// 多次请求的间隔时间，若低于设置的间隔时间，则直接返回
		if (mLastRequestTimeMillis != 0
				&& currentTimeMillis - mLastRequestTimeMillis + 10000 < requestIntervalMs) {
			return;
		}
		// The time is stored before any work runs, so a request that later fails still counts
		// toward the throttle.
		mLastRequestTimeMillis = currentTimeMillis;
		LOGGER.debug("start request recomment ids");

		// The IMSI check runs synchronously on the caller's thread, so stale rows are cleared
		// before the background fetch is queued.
		verifyRequestReult();
		requestRecommendIdImages();

	}

	/**
	 * 验证
	 */
	@SuppressLint("NewApi")
	private void verifyRequestReult() {
		// A null IMSI is treated as empty, and an empty IMSI counts as a change on every call.
		// Each call then clears the rows, turns off availability and stores "".
		UserInfo userInfo = getUserInfo();
		String imsi = "";
		if (userInfo.getImsi() != null) {
			imsi = userInfo.getImsi();
		}
		String oldimsi = getImsi();

		// IMSI的变化
		if (imsi.isEmpty() || !imsi.equals(oldimsi)) {
			setAvailable(false);
			// 删除数据库 item
			ActionRecommendCell actionRecommendCell = new ActionRecommendCell();
			mDbContext.delete(actionRecommendCell);

			setImsi(imsi);
		}
	}

	/**
	 * Retries the lookup when the constructor got null, and caches the first non-null result.
	 */
	public UserInfo getUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = UserInfoManager.instance().getUserInfo();
		}
		return mUserInfo;
	}

	public RequestInfo getRequestInfo() {
		if (mRequestInfo == null) {
			mRequestInfo = CMLoginManager.instance().getRequestInfo();
		}
		return mRequestInfo;
	}

	/**
	 * Deletes every file in the image folder whose name is not exactly a stored cell ID, including
	 * leftover ".temp" files. A missing or empty folder makes listFiles return null or nothing,
	 * and the method returns.
	 */
	private void verifyRequestFiles() {// 验证Files
		File baseDir = new File(getImagePath());
		File[] listFiles = baseDir.listFiles();
		if (listFiles == null || listFiles.length == 0) {
			return;
		}

		ActionRecommendCell actionRecommendCell = new ActionRecommendCell();
		List<ActionRecommendCell> cellsList = mDbContext
				.getList(actionRecommendCell);

		for (File file : listFiles) {
			Boolean delete = true;
			for (ActionRecommendCell cell : cellsList) {
				String name = file.getName();
				if (!TextUtils.isEmpty(name) && name.equals(cell.getID())) {
					delete = false;
					break;
				}
			}
			if (delete) {
				file.delete();
			}
		}

	}

	private void requestRecommendIdImages() {

		// The whole fetch runs on the shared background thread, so downloads and database writes
		// stay off the caller's thread, and queued runs execute one after another.
		ActionRecommendThread.instance.post(new Runnable() {// 新开线程

					@Override
					public void run() {
						android.os.Process
								.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

						verifyRequestFiles();// 添加Files验证

						// image id 请求
						final ActionRecommendIdRequester actionRecommendRequester = new ActionRecommendIdRequester(
								mContext, getUserInfo(), getRequestInfo());

						actionRecommendRequester
								.request(
										new HttpTaskMsp.MspListener<ArrayList<String>>() {
											@Override
											public void onIOException(
													IOException e) {
												LOGGER.debug("request IOException; e = "
														+ e.getMessage());
											}

											@Override
											public void onFinished(
													HttpResponseMsp<ArrayList<String>> resp) {
												ResultCode code = resp
														.getResultCode();
												ArrayList<String> input = resp
														.getInput();
												// Both ok and noDetailInfo are treated as success. A
												// null list becomes an empty one, which differs from
												// any non-empty stored set; checkImageId then gets
												// an empty info list, deletes all rows and leaves
												// availability false.
												if (code == ResultCode.ok
														|| code == ResultCode.noDetailInfo) {

													if (input == null) {
														input = new ArrayList<String>();
													}
													checkImageId(input);
												}

											}
										}, Looper.myLooper());
					}
				});
	}

	/**
	 * Compares IDs as sets in both directions, so order and duplicates are ignored. Server [a, b]
	 * against stored [b, a] returns early. Server [a] against stored [a, b] fetches details for
	 * every server ID again, not just the new ones.
	 */
	private void checkImageId(ArrayList<String> imageIds) {

		ActionRecommendCell actionRecommendCell = new ActionRecommendCell();
		List<ActionRecommendCell> cellsList = mDbContext
				.getList(actionRecommendCell);

		List<String> dbImageIdList = new ArrayList<String>();

		for (ActionRecommendCell cell : cellsList) {
			dbImageIdList.add(cell.getID());
		}
		// 说明ID相同， 不需要请求
		if (imageIds.containsAll(dbImageIdList)
				&& dbImageIdList.containsAll(imageIds)) {
			return;
		}

		ArrayList<ActionRecommendCell> cells = new ArrayList<ActionRecommendCell>();
		for (String id : imageIds) {
			ActionRecommendCell cell = new ActionRecommendCell();
			cell.setID(id);
			cells.add(cell);
		}

		// 结合新获取的信息
		List<ActionRecommendCell> infolist = getActionRecommendInfo(cells);

		// 说明没有获取到任何信息
		if (infolist == null) {
			return;
		}

		// 删除数据库 item
		setAvailable(false);
		ActionRecommendCell actionRecommendCell2 = new ActionRecommendCell();
		mDbContext.delete(actionRecommendCell2);

		for (ActionRecommendCell cell : infolist) {
			try {
				// If the insert throws, the cell is written with update instead.
				mDbContext.add(cell);
			} catch (Exception e) {
				// 添加失败，尝试更新一下
				LOGGER.debug("can not add into db, ActionRecommendCell = "
						+ cell);
				mDbContext.update(cell);
			}
		}
		if (infolist.size() > 0) {
			setAvailable(true);
		}
	}

	/**
	 * Resolves to <filesDir>/actionRecommend; downLoadImage creates the folder when it is missing.
	 */
	private String getImagePath() {
		File parentFile = new File(mContext.getFilesDir(), FOLDERNAME);
		return parentFile.getAbsolutePath();
	}

	/**
	 * Requests each cell's details synchronously, one at a time, keeping the input order. The
	 * result is all or nothing: a non-ok code, an exception or a failed image download returns
	 * null, even if earlier cells succeeded.
	 */
	private List<ActionRecommendCell> getActionRecommendInfo(
			ArrayList<ActionRecommendCell> actionRecommendCells) {

		List<ActionRecommendCell> actionRecommendCellsRequest = new ArrayList<ActionRecommendCell>();

		for (ActionRecommendCell actionRecommendCell : actionRecommendCells) {
			ActionRecommendImgRequester requester = new ActionRecommendImgRequester(
					mContext, getUserInfo(), getRequestInfo(),
					actionRecommendCell);
			try {
			    HttpResponseMsp<ActionRecommendCell> resp = requester
						.request();
				ResultCode code = resp.getResultCode();
				ActionRecommendCell input = resp.getInput();

				if (code == ResultCode.ok) {
					boolean download = downLoadImage(input);
					if (!download) {
						return null;
					}
					actionRecommendCellsRequest.add(input);
				} else {
					LOGGER.debug("ActionRecommendImgRequester  ResultCode = "
							+ code.getValue() + "; id = " + input.getID());
					return null;
				}
			} catch (Exception e) {
				// 说明请求失败, 直接返回
				return null;
			}
		}

		return actionRecommendCellsRequest;

	}

	/**
	 * 获取插屏图片信息,并保存到本地文件中。
	 * 
	 * @return true：获取到图片信息或者已经有图片存在本地, false：没有获取到图片信息
	 */
	private boolean downLoadImage(ActionRecommendCell actionRecommendCell) {
		// Any existing file named by the ID is reused without a download. Otherwise the image is
		// fetched into "<ID>.temp", decoded with sampling and re-encoded as PNG under the ID name.
		// The method returns false on a non-200 status, a decode that yields null, or an
		// IOException.
		File directory = new File(getImagePath());

		if (!directory.exists() || !directory.isDirectory()) {
			directory.mkdirs();
		}

		File file = new File(directory, actionRecommendCell.getID());

		if (!file.exists()) {
			IHttpTask httpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(
					mContext, actionRecommendCell.getImageURL());
			InputStream inputStream = null;
			OutputStream fileOutputStream = null, fileOutputStream2 = null;
			try {
				IHttpResponse response = httpTask.request();
				int statusCode = response.getStatusCode();

				if (statusCode == 200) {
					inputStream = response.getInputStream();
				} else {// 图片网络访问失败,返回
					LOGGER.debug("request imageurl error, url = "
							+ actionRecommendCell.getLinkURL() + ";" + "image"
							+ actionRecommendCell);
					return false;
				}
				// Downloading to a separate name keeps a partial file off the ID name, which the
				// exists check would otherwise take as a finished image.
				File srcFile = new File(directory, actionRecommendCell.getID()
						+ ".temp");
				fileOutputStream = new FileOutputStream(srcFile);
				byte[] buffer = new byte[4096];
				int readNum;
				while ((readNum = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, readNum);
				}
				fileOutputStream.close();

				// 按所需尺寸采样解码临时文件
				String path = srcFile.getAbsolutePath();
				FileInputStream is = null;
				Bitmap temp = null;
				try {
					is = new FileInputStream(String.valueOf(path));
					FileDescriptor fd = is.getFD();
					if (fd != null) {
						int reqWidth = mWidth;
						int reqHeight = mHeight;
						temp = decodeSampledBitmapFromDescriptor(fd, reqWidth,
								reqHeight);
					}
				} catch (FileNotFoundException e) {

				} catch (IOException e) {

				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					// The temp file is removed whether or not decoding succeeded; only the
					// re-encoded PNG is kept.
					srcFile.delete();
				}

				if (temp != null) {
					fileOutputStream2 = new FileOutputStream(file);
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					temp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream2);
					temp.recycle();
					actionRecommendCell.setLocalPath(file.getAbsolutePath());
				}// 存到本地
				else {
					return false;
				}

			} catch (IOException e) {
				// The finally block below still closes every stream that was opened; closing
				// fileOutputStream a second time after the normal close is harmless.
				return false;
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (Exception e) {
					}
				}
				if (fileOutputStream2 != null) {
					try {
						fileOutputStream2.close();
					} catch (Exception e) {
					}
				}

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}
			}

		} else {// 图片已存在, 不需要请求
			// Only the path is set here, so an existing file is trusted without checking that it
			// decodes.
			actionRecommendCell.setLocalPath(file.getAbsolutePath());
			LOGGER.debug("image is exist, not need request, image = "
					+ actionRecommendCell);
		}

		return true;

	}

	/**
	 * 
	 * 从输入流中加载合适大小的Bitmap对象
	 * 
	 * 
	 * 
	 * @param fd
	 *            可检测文件大小的FileDescriptor对象
	 * 
	 * @param reqWidth
	 * 
	 * @param reqHeight
	 * 
	 * @return 解码得到的Bitmap，解码失败时为null
	 * 
	 */
	private static Bitmap decodeSampledBitmapFromDescriptor(
			FileDescriptor fd, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap temp = null;
		try {
			// An OutOfMemoryError or other failure leaves temp null, and downLoadImage treats that
			// as a failed download.
			temp = BitmapFactory.decodeFileDescriptor(fd, null, options);
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {

		}

		return temp;
	}

	/**
	 * 
	 * 计算options.inSampleSize的值
	 * 
	 * 
	 * 
	 * @param options
	 *            一个BitmapFactory.Options对象
	 * 
	 * @param reqWidth
	 * 
	 * @param reqHeight
	 * 
	 * @return 缩小的倍数，保证是2的n次方
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Raw height and width of image

		final int height = options.outHeight;

		final int width = options.outWidth;

		// An image that fits within both bounds keeps a sample size of 1.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;

			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both

			// height and width larger than the requested height and width.

			while ((halfHeight / inSampleSize) > reqHeight

					&& (halfWidth / inSampleSize) > reqWidth) {

				// Example: 4000 wide by 3000 high with bounds 720 by 1280 gives halves 2000 and
				// 1500. At 1, 1500 > 1280 and 2000 > 720, so the size doubles to 2. At 2, 750 is
				// not above 1280, so this loop stops.
				inSampleSize *= 2;

			}

			// 确保压缩到合适大小内存够用

			long totalPixels = width * height / inSampleSize;

			final long totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels > totalReqPixelsCap) {

				// Continuing the example: totalPixels = 12,000,000 / 2 = 6,000,000 against a cap
				// of 720 * 1280 * 2 = 1,843,200. Doubling to 4 gives 3,000,000, and doubling to 8
				// gives 1,500,000, which is within the cap, so the result is 8.
				inSampleSize *= 2;

				totalPixels /= 2;

			}

		}

		return inSampleSize;

	}

	/**
	 * Scales so the shorter side equals mEdgeLength, then crops the centre square. Example: 480 by
	 * 360 with edge 240 gives edgeScale 240 * 480 / 360 = 320, so the bitmap is scaled to 320 by
	 * 240 and cropped at x 40, y 0 to 240 by 240. If either side is already 240 or less, the input
	 * is returned unchanged. The input is never recycled here, only the scaled copy.
	 */
	private Bitmap centerSquareScaleBitmap(Bitmap bitmap) {
		if (bitmap != null && mEdgeLength > 0) {
			Bitmap result = bitmap;
			int widthOrg = result.getWidth();
			int heightOrg = result.getHeight();

			if (widthOrg > mEdgeLength && heightOrg > mEdgeLength) {
				// 压缩到一个最小长度是edgeLength的bitmap
				int edgeScale = mEdgeLength * Math.max(widthOrg, heightOrg)
						/ Math.min(widthOrg, heightOrg);
				int newWidth = (widthOrg > heightOrg ? edgeScale : mEdgeLength);
				int newHeight = (widthOrg > heightOrg ? mEdgeLength
						: edgeScale);
				Bitmap scaledBitmap;

				try {
					scaledBitmap = Bitmap.createScaledBitmap(bitmap,
							newWidth, newHeight, true);
				} catch (Exception e) {
					return null;
				}

				// 从图中截取正中间的正方形部分。
				int xTopLeft = (newWidth - mEdgeLength) / 2;
				int yTopLeft = (newHeight - mEdgeLength) / 2;

				try {
					result = Bitmap.createBitmap(scaledBitmap, xTopLeft,
							yTopLeft, mEdgeLength, mEdgeLength);
					scaledBitmap.recycle();
				} catch (Exception e) {
					return null;
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Crops the centre of the bitmap along one axis depending on the sign of width * widthSrc -
	 * heigth * heightSrc. Example: a 1000 by 500 source with heigth 100 and width 200 gives
	 * tempWidth = 1000 - 100 * 500 / 200 = 750, so the crop starts at x 375 and keeps 250 by 500.
	 * In either crop branch the input is recycled, so callers must not use it afterwards; when the
	 * products are equal, it is returned as is.
	 */
	private Bitmap adjustBitmap(Bitmap bitmap, int heigth, int width) {
		int widthSrc = bitmap.getWidth();
		int heightSrc = bitmap.getHeight();
		Bitmap bitmapSrc = bitmap;
		int tempWidth = 0;
		Bitmap temp = bitmap;
		if ((width * widthSrc - heigth * heightSrc) > 0) {

			tempWidth = widthSrc - heigth * heightSrc / width;
			temp = Bitmap.createBitmap(bitmapSrc, tempWidth / 2, 0,
					widthSrc - tempWidth, heightSrc);
			bitmapSrc.recycle();
			bitmapSrc = temp;

		} else if ((width * widthSrc - heigth * heightSrc) < 0) {
			tempWidth = heightSrc - width * widthSrc / heigth;
			temp = Bitmap.createBitmap(bitmapSrc, 0, tempWidth / 2,
					widthSrc, heightSrc - tempWidth);

			bitmapSrc.recycle();
			bitmapSrc = temp;
		}

		return bitmapSrc;
	}

	/**
	 * One static thread, started on the first post; every runnable posted through it shares that
	 * thread's looper.
	 */
	static class ActionRecommendThread extends HandlerThread {

		public ActionRecommendThread(String name) {
			super(name);
		}

		private static ActionRecommendThread instance = new ActionRecommendThread(
				"ActionRecommendThread");
		private Handler mHandler;

		private void init() {
			if (!this.isAlive()) {
				this.start();
			}
		}

		@Override
		protected void onLooperPrepared() {
			// Creates the handler on the thread itself once its looper exists.
			getHandler();
		}

		private Handler getHandler() {
			if (mHandler == null) {
				mHandler = new Handler(this.getLooper());
			}

			return mHandler;
		}

		public boolean post(Runnable r) {
			init();
			// HandlerThread.getLooper blocks until the looper is prepared, so a post made right
			// after start still finds a valid looper.
			return getHandler().post(r);
		}
	}
}
