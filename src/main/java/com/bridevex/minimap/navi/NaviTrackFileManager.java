/*
 * Stores finished navigation track segments in a per-subscriber file and later uploads that file.
 * Save and upload work runs as tasks on one shared background HandlerThread, so those tasks run
 * one after another in posting order. A save turns the segments into text, encrypts it and appends
 * it with a closing ';'. It creates the file and its folders on first use. An upload reads the
 * whole file, gzips it in memory and sends it through an upload requester. The file is deleted
 * only when the response text is exactly success. Both paths build the same path from the
 * subscriber ID, so they use the same file.
 */
package com.bridevex.minimap.navi;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.obnofen.api.navi.model.NaviLatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.baselib.util.ConvertHelper;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.requester.navitrack_log.NaviRouteUploadRequester;
import com.bridevex.minimap.navi.NaviTrackRecorder.NaviTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NaviTrackFileManager {
	public final static String ENCRYPT_KEY = "trackinfo";

	private static final String LOG_TAG = NaviTrackFileManager.class
			.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	/**
	 * Eagerly built singleton; the private constructor means instance() is the only way to reach
	 * it.
	 */
	private static NaviTrackFileManager mInstance = new NaviTrackFileManager();

	private NaviRouteUploadRequester mUploadRequester;
	/**
	 * Set at the start of an upload task and cleared at its end; an upload task that finds it set
	 * returns without doing anything.
	 */
	private volatile boolean mIsUploading;

	public static NaviTrackFileManager instance() {
		return mInstance;
	}

	private NaviTrackFileManager() {

	}

	/**
	 * Returns at once; the list is read later on the background thread, which is why the recorder
	 * hands over a copy rather than its live list.
	 */
	public void save(final Context context, final List<NaviTrack> result) {
		UploadTrackThread.getInstance().postRunnable(new Runnable() {
			public void run() {
				String imsi = getFileImsiName(context);
				String fileName = getInfoFileAbsolutePath(context, imsi);
				File file = detectionFileExist(fileName);

				// Only a missing file is created; an existing one is reused and appended to.
				if (file == null) {
					file = createInfoFile(fileName);
				}

				if (file == null) {
					logger.debug("save: failed to create file");
					return;
				}

				// write out

				FileOutputStream fos = null;
				try {
					// Opened in append mode, so each save adds one more encrypted record after the
					// earlier ones until a successful upload deletes the file.
					fos = new FileOutputStream(file, true);
					byte[] bytesDecoded = getDataBytes(result);
					fos.write(bytesDecoded);
					 
					fos.flush();
				} catch (IOException e) {
					logger.debug(e.getMessage());
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							logger.debug(e.getMessage());
						}
					}
				}
			}
		});

	}

	public void upload(final Context context) {

		UploadTrackThread.getInstance().postRunnable(new Runnable() {
			public void run() {
				// This lowers the priority of the shared worker thread itself, so later tasks
				// posted to it also run at background priority.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

				if (mIsUploading) {
					return;
				}

				mIsUploading = true;

				String imsi = getFileImsiName(context);
				final String fileName = getInfoFileAbsolutePath(context, imsi);
				File file = detectionFileExist(fileName);

				// No file means nothing has been saved since the last deleted upload, so there is
				// nothing to send.
				if (file == null) {
					logger.debug("upload: failed to create file");

					mIsUploading = false;
					return;
				}

				// read in
				FileInputStream fis = null;
				ByteArrayOutputStream baos = null;
				GZIPOutputStream gzos = null;
				try {
					fis = new FileInputStream(file);
					baos = new ByteArrayOutputStream();
					gzos = new GZIPOutputStream(baos);

					int len = -1;
					byte[] buffer = new byte[1024];
					while ((len = fis.read(buffer)) > -1) {
						gzos.write(buffer, 0, len);
					}
					gzos.flush();
					// finish() writes the gzip trailer into the byte buffer; without it the bytes
					// taken next would be an incomplete gzip stream.
					gzos.finish();

					byte[] netBytes = baos.toByteArray();

					// upload
					if (mUploadRequester != null) {
						mUploadRequester.abort();
						mUploadRequester = null;
					}

					logger.debug("upload begin");

					mUploadRequester = new NaviRouteUploadRequester(context,
							netBytes);

					mUploadRequester
							.request(new HttpTaskAp.ApListener<String>() {
								public void onStart() {
								}

								public void onError(Exception e, int errorType) {
								}

								public void onFinished(
										HttpResponseAp<String> resp) {

									// A null response, a null body or any text other than success
									// leaves the file in place. Later saves keep appending to it,
									// and the next upload resends everything.
									if (resp != null
											&& resp.getInput() != null) {
										String success = resp.getInput();
										if (success.equals("success")) {
											deleteFile(fileName);
										}
									}
								}

								public void onEnd() {
								}

							});

				} catch (IOException e) {
					logger.debug(e.getMessage());
				} finally {

					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							logger.debug(e.getMessage());
						}
					}
					if (gzos != null) {
						try {
							gzos.close();
						} catch (IOException e) {
							logger.debug(e.getMessage());
						}
					}

					// The reference is dropped as soon as the request call returns or the block
					// fails.
					mUploadRequester = null;
				}
				mIsUploading = false;
			}
		});
	}

	/**
	 * Falls back to a fixed default ID when the checker does not return 0, so all data then shares
	 * one file.
	 */
	private String getFileImsiName(Context context) {
		TelephonyManagerEx phoneManager = TelephonyManagerEx.instance();
		String imsi = "00000";

		if (PermissionChecker.getPermissionState(context, Manifest.permission.READ_PHONE_STATE) == 0) {
			imsi = phoneManager.getSubscriberId();
		} 
		return imsi;
	}

	/**
	 * Only checks for the file; it never creates one, which is what lets upload stop early.
	 */
	private File detectionFileExist(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		return file;
	}

	/**
	 * createNewFile returns false for an existing file, but the File is still returned; null comes
	 * back only on IOException.
	 */
	private File createInfoFile(String fileName) {
		logger.debug("createInfoFile: " + fileName);

		File file = new File(fileName);
		File parentFile = file.getParentFile();

		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			logger.debug(e.getMessage());
			return null;
		}

		return file;
	}

	private void deleteFile(String fileName) {
		logger.debug("deleteFile: " + fileName);

		File file = new File(fileName);
		
		if (!file.exists())
		{
			return;
		}
		
		file.delete();
	}

	/**
	 * Uses the external storage root when it is mounted, else the app's private files directory. A
	 * fixed subfolder and the subscriber ID are then added as the file name.
	 */
	private String getInfoFileAbsolutePath(Context context, String imsi) {
		String inScPath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			inScPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			inScPath = context.getApplicationContext().getFilesDir().getAbsolutePath();
		}
		inScPath += "/cmccmapbird/naviTrack/" + imsi;

		return inScPath;
	}

	// 每段格式: [开始时间,结束时间,路名,点数,经度*1E6,纬度*1E6,...], 加密后以 ; 结尾
	private byte[] getDataBytes(List<NaviTrack> result) {

		// Tracks are written back to back with no separator besides their brackets. The whole
		// string is encrypted once, so one save call yields one ';'-ended record.
		StringBuilder sbBuilder = new StringBuilder("");
		for (NaviTrack track : result) {

			sbBuilder.append("[");

			sbBuilder.append(track.beginTime + ",");
			sbBuilder.append(track.endTime + ",");
			sbBuilder.append(track.roadName + ",");

			// 点数
			sbBuilder.append(track.coords.size() + "");

			int bjSize = track.coords.size();
			for (int i = 0; i < bjSize; i++) {
				NaviLatLng coord = track.coords.get(i);
				sbBuilder.append(",");

				// Casting truncates toward zero: longitude 116.5 and latitude 40.25 become
				// 116500000 and 40250000.
				int x = (int) (coord.getLongitude() * 1E6);
				int y = (int) (coord.getLatitude() * 1E6);

				sbBuilder.append(x + ",");

				sbBuilder.append(y);
			}

			sbBuilder.append("]");
		}

		String body = AESUtil.encrypt(sbBuilder.toString(), "trackinfo");
		// A blank result from encryption makes the save write zero bytes, so nothing is appended.
		if (StringUtils.isBlank(body)) {
			return new byte[0];
		}

		body = body + ";";

		return body.getBytes(Charset.forName("UTF-8"));

	}

	/**
	 * Returns a new 8-byte array filled by ConvertHelper.writeNetLong from offset 0.
	 */
	private byte[] getNetLongData(long value) {
		byte[] b = new byte[8];
		ConvertHelper.writeNetLong(b, value, 0);
		return b;
	}

	/**
	 * Joins the arrays in list order, e.g. {1,2} and {3} give {1,2,3}; an empty list gives a
	 * zero-length array.
	 */
	private byte[] margeBytes(List<byte[]> dataList) {
		int size = 0;
		for (byte[] rg : dataList) {
			size += rg.length;
		}

		int offset = 0;
		byte[] data = new byte[size];
		for (byte[] rg : dataList) {
			System.arraycopy(rg, 0, data, offset, rg.length);
			offset += rg.length;
		}

		return data;
	}

	/**
	 * One process-wide worker thread whose Handler runs the posted save and upload tasks one at a
	 * time.
	 */
	static class UploadTrackThread extends HandlerThread {
		private static UploadTrackThread instance = new UploadTrackThread(
				"UploadTrackThread");
		private Handler mHandler;

		public static UploadTrackThread getInstance() {
			return instance;
		}

		private UploadTrackThread(String name) {
			super(name);
		}

		/**
		 * The thread is started lazily on the first post; isAlive() is false before start(), so
		 * later posts do not start it again.
		 */
		private void init() {
			if (!isAlive()) {
				start();
			}
		}

		/**
		 * Runs on the worker thread once its Looper exists, so the Handler may be created there
		 * first.
		 */
		@Override
		protected void onLooperPrepared() {
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
		}

		/**
		 * getLooper() waits until the started thread has prepared its Looper, so a poster can also
		 * build the Handler; whichever side runs first creates it.
		 */
		private Handler getHandler() {
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}

			return mHandler;
		}

		/**
		 * Returns Handler.post's result, which is false when the looper is quitting and the task
		 * was not queued.
		 */
		public boolean postRunnable(Runnable runnable) {
			init();
			return getHandler().post(runnable);
		}
	}
	
	
}
