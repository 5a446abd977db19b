/*
 * Records POI click behaviour for each search as comma-separated lines and uploads the collected
 * file. searchTrack opens a search by building a header line under a timestamp key. poi() then
 * records each click's page position and action bits, and combine() folds those clicks into the
 * header line before the next search starts or before writing. record() hands writeFile to a
 * single background HandlerThread, which URL-encodes each line, appends it to record.txt and
 * clears the buffers. uploadUserTrackInfo posts the upload to that same thread and deletes the
 * file when the server replies "success". All state is static, and poi() ignores clicks until
 * searchTrack has run once.
 */
package com.bridevex.birdmap.upload;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.requester.poi_action_upload.PoiActionUploadRequester;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.GpsController;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserTrack {

	private static final String LOG_TAG = "UserTrack";
	private Context mContext;

	private Logger logger = LoggerFactory.getLogger(LOG_TAG);

	/**
	 * Maps a timestamp key to a line, in insertion order. A second search in the same second
	 * reuses the key and replaces the earlier line.
	 */
	private static LinkedHashMap<String, StringBuffer> finalRecord = new LinkedHashMap<String, StringBuffer>();
	/**
	 * Maps poiId to "page|position" for the current search only. It is null until the first
	 * searchTrack, which makes poi() a no-op.
	 */
	private static LinkedHashMap<String, String> poiRecord;

	/**
	 * Holds action bits per poiId. poi() resets a POI's bits on its first click in each search.
	 */
	private static HashMap<String, Integer> actionRecord = new HashMap<String, Integer>();
	// Lines built by combine that are waiting in finalRecord.
	private static final Set<StringBuffer> combinedRecord = new HashSet<StringBuffer>();
	/**
	 * Timestamp key of the current search. combine uses it to replace that search's header line.
	 */
	private static String key;
	private static UserTrack singleton;
	private static StringBuffer head;
	/**
	 * Stays true until the first searchTrack, which keeps combine away from a null head and
	 * poiRecord.
	 */
	private static boolean first = true;
	private static boolean isUploading;
	private static final String RECORD_NAME = "record.txt";

	public static final int POI_TYPE = 1;
	public static final int MAP_TYPE = 2;
	public static final int NAVI_TYPE = 3;
	public static final int ROUTING_TYPE = 4;

	/**
	 * These are the action bits 6 to 9. The highest bit gives at most 10 binary digits, which
	 * matches leftPad's width.
	 */
	private static final int NAVI_ACTION = 0x0040;
	private static final int ROUTING_ACTION = 0x0080;
	private static final int MAP_ACTION = 0x0100;
	private static final int POI_ACTION = 0x0200;

	/**
	 * Shared scratch value. poi() loads it, the four static setters OR bits into it, and poi()
	 * stores the result.
	 */
	private static int actionCode;

    private PoiActionUploadRequester requester;

	private UserTrack() {

	}

	private UserTrack(String key) {
		UserTrack.key = key;
	}

	public static UserTrack getInstance() {
		if (singleton == null) {
			singleton = new UserTrack();
		}
		return singleton;
	}

	/**
	 * The context is needed by the upload requester, so this must be called before
	 * uploadUserTrackInfo.
	 */
	public void init(Context context) {
		this.mContext = context;
	}

	/**
	 * 记录点击事件
	 * 
	 * @param name
	 *            poi名
	 * @param type
	 *            poi类型
	 * @param address
	 *            poi地址
	 * @param code
	 *            poi编码
	 * @param listId
	 *            列表编号
	 * @param category
	 *            点击事件
	 * @param source
	 *            点击来源
	 */
	public void searchTrack(String name, int type, String address, int code,
			String listId, String category, String source) {
		CDPoint start = new CDPoint();
		CDPoint end = new CDPoint();

		GeoPoint center = MapViewConfig.getMapCenter();
		if (center != null) {
			// Converts the map centre from map pixels to latitude and longitude. If there is no
			// centre, start stays a freshly constructed point.
			start = NaviUtilTools.pixelsToLatLong(center);
		}

		Location location = GpsController.instance().getLastLocation();
		if (location != null) {
			// x is longitude and y is latitude, the same order the header line writes.
			end.x = location.getLongitude();
			end.y = location.getLatitude();
		}
		String mainVersion = UserInfoManager.instance().getUserInfo()
				.getMainVersion();

		searchTrack(name, type, address, code, end, start, listId, category,
				source, mainVersion);
	}

	/**
	 * 记录点击事件
	 * 
	 * @param name
	 *            poi名
	 * @param type
	 *            poi类型
	 * @param address
	 *            poi地址
	 * @param code
	 *            poi编码
	 * @param location
	 *            当前定位坐标
	 * @param center
	 *            地图中心坐标
	 * @param listId
	 *            列表编号
	 * @param category
	 *            点击事件
	 * @param source
	 *            点击来源
	 * @param mainVersion
	 *            当前系统版本
	 */
	public synchronized void searchTrack(String name, int type, String address, int code,
			CDPoint location, CDPoint center, String listId, String category,
			String source, String mainVersion) {
		// The previous search's clicks are folded into its line before the key and head are
		// replaced.
		if (!first) {
			combine();
		}
		key = setKey();
		head = new StringBuffer();
		// Column order: key, name, type, address, code, location x and y, centre x and y, listId,
		// category, source and mainVersion. A missing point writes ",," so the later columns keep
		// their place.
		head.append(key + ",").append(replace(name) + ",")
				.append(type + ",").append(replace(address) + ",")
				.append(code + ",");
		if (location != null) {
			StringBuffer local = new StringBuffer();
			local.append(location.x + ",").append(location.y + ",");
			head.append(local);
		} else {
			head.append(",,");
		}
		if (center != null) {
			StringBuffer lonAndLan = new StringBuffer();
			lonAndLan.append(center.x + ",").append(center.y + ",");
			head.append(lonAndLan);
		} else {
			head.append(",,");
		}
		StringBuffer sub = new StringBuffer();
		// listId is cut at its first colon. For example, "12:3" becomes "12".
		sub.append(filterStr(replace(listId), ":") + ","
				+ replace(category) + ",");
		sub.append(replace(source) + "," + replace(mainVersion));
		head.append(sub);

		Log.d(LOG_TAG, "put (key--" + key + ",val--" + head);

		// The bare header goes in now. writeFile adds ",F,0" if combine never replaces it.
		finalRecord.put(key, head);

		// A fresh click map per search, so clicks from the previous search are not counted again.
		poiRecord = new LinkedHashMap<String, String>();
		if (first) {
			first = false;
		}
	}

	/**
	 * Turns both full-width and ASCII commas into '#', so free text cannot add columns. A null
	 * value becomes "".
	 */
	private String replace(String num) {
		if (num == null) {
			return "";
		}
		return num.replace("，", "#").replace(",", "#");
	}

	private String filterStr(String val, String sep) {
		if (val == null) {
			return "";
		}
		int index = val.indexOf(sep);
		if (-1 == index) {
			return val;
		}
		return val.substring(0, index);
	}

	/**
	 * The current search is combined on the caller's thread, and the file write runs later on
	 * RecordThread.
	 */
	public void record() {
		if (!first) {
			combine();
		}
        RecordThread.getInstance().postRunnable(new Runnable(){
            @Override
            public void run() {
                writeFile();
            }
        });
	}

	/**
	 * 写文件
	 */
	public synchronized void writeFile() {
		// The file is created only when there is something to write.
		if (finalRecord.size() > 0) {
			createFile();
		}

		Iterator<Map.Entry<String, StringBuffer>> ite = finalRecord.entrySet()
				.iterator();

		StringBuilder recordBuff = new StringBuilder("");

		while (ite.hasNext()) {
			Map.Entry<String, StringBuffer> entry = ite.next();
			StringBuffer val = entry.getValue();
			// Lines built by combine are kept in combinedRecord. Any other line gets ",F,0" to
			// mark it as having no clicks.
			String line = val.toString();
			// StringBuffer keeps Object identity for equals and hashCode, so only the exact
			// buffers that combine produced count as combined.
			if (!combinedRecord.contains(val)) {
				line += ",F,0";
			}
			// Each line is URL-encoded as UTF-8 and ended with CRLF. For example, "a b,c" becomes
			// "a+b%2Cc".
			String text = encode(line);
			recordBuff.append(text + "\r\n");
		}
		printFile(recordBuff.toString());
		finalRecord.clear();
		combinedRecord.clear();
		// The click map is reset so later clicks start fresh, while head and key still point at
		// the last search.
		if (poiRecord != null) {
			poiRecord = new LinkedHashMap<String, String>();
		}

	}

	/**
	 * Returns "" if encoding fails, so that line is written empty.
	 */
	private String encode(String text) {
		String val = "";
		try {
			val = URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return val;

	}

	/**
	 * Example: head H, one click on POI "p1" on page 2 at position 0 (stored as "2|1"), with navi
	 * and poiDetail set. The bits are 0x0240, binary "1001000000", giving
	 * "H,T,1,p1,2|1,1001000000". The line replaces the header under the same key.
	 */
	public synchronized void combine() {
		if (singleton == null) {
			return;
		}
		if (!first) {
			int size = poiRecord.size();
			if (size > 0) {
				StringBuffer stringBuff1 = new StringBuffer();
				stringBuff1.append(head.toString());
				stringBuff1.append(",T,");
				stringBuff1.append(size);
				for (Map.Entry<String, String> entry : poiRecord.entrySet()) {
					String poiId = entry.getKey();
					String pageNum = entry.getValue();
					stringBuff1.append(",");
					stringBuff1.append(poiId.toString());
					stringBuff1.append(",");
					stringBuff1.append(pageNum.toString());
					stringBuff1.append(",");
					// poi() always stores a POI's bits along with its page entry, so every POI in
					// poiRecord has a code here.
					String actionIndex = actionRecord.get(poiId).toString();
					String str = leftPad(Integer.toBinaryString(Integer
							.parseInt(actionIndex)));
					stringBuff1.append(str);
				}
				finalRecord.put(key, stringBuff1);
				combinedRecord.add(stringBuff1);
			}

		}
	}

	/**
	 * Local time to the second, for example "20240102030405" style digits, used as the search key.
	 */
	public String setKey() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date currTime = new Date();
		String strTime = sdf.format(currTime);
		return strTime.toString();
	}

	/**
	 * A repeat click overwrites the page entry but keeps the POI's first position in iteration
	 * order. Positions are stored 1-based.
	 */
	public synchronized void poi(String poiId, int page, int trackIndex, int type) {
		if (singleton == null || poiRecord == null) {
			return;
		}
		// actionCode is reset only on a POI's first click in this search. Otherwise it starts
		// from that POI's stored code.
		if (poiRecord.get(poiId) == null) {
			actionCode = 0;
		} else {
			// A repeat click in the same search starts from the stored bits, so actions add up
			// across clicks.
			actionCode = actionRecord.get(poiId);
		}
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(page).append("|");
		strBuff.append(trackIndex + 1);
		poiRecord.put(poiId, strBuff.toString());
		Log.d(LOG_TAG, strBuff.toString());
		changeActionCode(type);
		actionRecord.put(poiId, actionCode);
	}

	/**
	 * An unknown type adds no bit but still records the click.
	 */
	private void changeActionCode(int type) {
		switch (type) {
		case NAVI_TYPE:
			navi();
			break;
		case ROUTING_TYPE:
			routing();
			break;
		case MAP_TYPE:
			map();
			break;
		case POI_TYPE:
			poiDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * These static setters change the shared actionCode and return the singleton for chaining.
	 */
	public static UserTrack navi() {
		actionCode |= NAVI_ACTION;
		return singleton;
	}

	public static UserTrack routing() {
		actionCode |= ROUTING_ACTION;
		return singleton;
	}

	public static UserTrack map() {
		actionCode |= MAP_ACTION;
		return singleton;
	}

	public static UserTrack poiDetail() {
		actionCode |= POI_ACTION;
		return singleton;
	}

	/**
	 * The binary digits are read as a decimal number and zero-padded to 10 characters. For
	 * example, 0x0040 gives "1000000", which becomes "0001000000".
	 */
	private static String leftPad(String binaryStr) {
		DecimalFormat nf = new DecimalFormat("0000000000");
		return nf.format(Integer.parseInt(binaryStr));
	}

	/**
	 * Creates only the last folder level. The mkdir result is not checked.
	 */
	private static File getFolder() {
		File file = new File(NaviUtilTools.getResourcesPath() + "/record");
		if (!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	/**
	 * The File is returned even if creation failed. The IOException is only printed.
	 */
	private static File createFile() {
		File file = new File(getFolder().getAbsolutePath(), RECORD_NAME);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private void deleteFile() {
		File file = new File(getFolder().getAbsolutePath(), RECORD_NAME);
		if (file.exists()) {
			file.delete();
		}
	}

	public void printFile(String data) {
		FileWriter fileWrite;
		try {
			// Opened in append mode, so each write adds to the lines still waiting for upload.
			fileWrite = new FileWriter(createFile().getAbsolutePath(), true);
			fileWrite.write(data.toString());
			logger.debug("user track print :" + data);
			Log.d(LOG_TAG, data);

			fileWrite.flush();
			fileWrite.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开始上传用户数据
	 */
	public void uploadUserTrackInfo() {
        Log.d(LOG_TAG, "isUploading:"+isUploading);
        // The flag is checked and set on the caller's thread, so a second call made before the
        // upload finishes returns at once.
        if (isUploading){
            return;
        }
		final File file = new File(getFolder().getAbsolutePath(), RECORD_NAME);
		// Returns without setting the flag, so a later call can try again.
		if (!file.exists()) {
			Log.d(LOG_TAG, "file null!");
			return;
		}
		isUploading= true;

		// Posted to the same handler as the writes, so it runs after any writeFile queued before
		// it.
		RecordThread.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				Log.d(LOG_TAG, "upload_start");
				requester = new PoiActionUploadRequester(mContext, file);
				requester.request(new HttpTaskAp.ApListener<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onEnd() {

					}

					@Override
					public void onError(Exception e, int requestId) {

					}

					@Override
					public void onFinished(HttpResponseAp<String> response) {
						// The file is deleted only on an exact "success" body. Otherwise it is
						// kept for a later upload.
						if (response != null && response.getInput() !=null && response.getInput().equals("success")) {
                            UserTrack.this.deleteFile();
							Log.d(LOG_TAG, "upload_ok!!!");
						}
                        isUploading = false;
					}
				});
			}
		});
	}

    /**
     * 空实现
     */
    public void start(String productId, String versionName, String name){

    }

    /**
     * A single background looper thread for file writes and uploads, started on the first post.
     */
    static class RecordThread extends HandlerThread {

        private static RecordThread instance = new RecordThread("RecordThread");

        private Handler mHandler;

        private RecordThread(String name) {
            super(name);
        }

        public static RecordThread getInstance() {
            return instance;
        }

        private void init() {
            // Starts the thread only if it is not yet running, so repeated posts reuse it.
            if (!isAlive()){
                start();
            }
        }

        @Override
        protected void onLooperPrepared() {
            if (mHandler == null){
                // Creates the handler once the looper exists, unless getHandler has already made
                // it.
                mHandler = new Handler(getLooper());
            }
        }

        private Handler getHandler(){
            if (mHandler == null){
                // HandlerThread.getLooper waits until the thread's looper is ready, so a post made
                // right after start still gets a working handler.
                mHandler = new Handler(getLooper());
            }
            return mHandler;
        }

        /**
         * Starts the thread if needed and returns Handler.post's result.
         */
        public boolean postRunnable(Runnable runnable){
            init();
            return getHandler().post(runnable);
        }

    }
}
