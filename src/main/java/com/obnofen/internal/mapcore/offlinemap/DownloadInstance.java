/*
 * Drives offline map downloads through one process-wide instance. Entry lists come from MapJni
 * under OfflineDataLock. download puts a name in an ordered queue and hands a job to a one-thread
 * worker, so entries load one after another, each through its data files with resumable HTTP
 * reads. setState saves each change in the engine and posts it to the main-thread handler for the
 * listener. pause and remove reach the running job only through m_current, m_pauseCurrent and
 * m_afterCurrent, which are all written under the queue's lock.
 */
package com.obnofen.internal.mapcore.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obnofen.internal.driver.base.DataOperator;
import com.obnofen.internal.driver.base.GlobalSettings;
import com.obnofen.internal.mapcore.MapJni;
import com.obnofen.internal.mapcore.offlinemap.entity.CityInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.MapdataInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ProvinceInfo;
import com.obnofen.internal.maps.KMapInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Offline map downloads. The city list lives in the map engine (MapJni); this class fetches it
 * from the offline-data service when the engine has none, downloads the data files of cities and
 * provinces one at a time into the save folder, and reports state changes to its listener on the
 * main thread. States: 0 none, 1 loading, 2 paused, 3 waiting, 5 unpacking, 6 done, 7 update
 * available, 9 network lost, 10 failed.
 */
public class DownloadInstance {
	/**
	 * Held around every MapJni call here, so list reads and saves from the worker and from callers
	 * do not overlap.
	 */
	public static final Object OfflineDataLock = new Object();

	public enum VERSION_STATE {
		OK_DOWNLOAD, UPDATE_APP
	}

	public static VERSION_STATE VERSION_STATE_2 = VERSION_STATE.OK_DOWNLOAD;

	public interface Listener {
		void onDownload(int state, int completeCode, String name);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	private static DownloadInstance sInstance;
	private final Context m_context;
	private Listener m_listener;
	private final ExecutorService m_worker = Executors.newSingleThreadExecutor();
	private final LinkedHashSet<String> m_queue = new LinkedHashSet<String>();
	private volatile String m_current;
	private volatile boolean m_pauseCurrent;
	private Runnable m_afterCurrent;

	/**
	 * Main-thread dispatcher with three message kinds. what 5 carries a check-update result in its
	 * bundle. what 1 carries a state in arg1 and a percent in arg2. what 3 carries a remove
	 * result, with arg1 1 for success. The listener is read once, so a concurrent setListener
	 * cannot change it mid-message; with no listener set, messages are dropped.
	 */
	private final Handler m_handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Listener listener = m_listener;
			if (listener == null)
				return true;
			if (msg.what == 5) {
				listener.onCheckUpdate(msg.getData().getBoolean("status"), msg.getData().getString("name"));
			} else if (msg.what == 1) {
				listener.onDownload(msg.arg1, msg.arg2, (String) msg.obj);
			} else if (msg.what == 3) {
				listener.onRemove(msg.arg1 == 1, (String) msg.obj, "");
			}
			return true;
		}
	});

	private DownloadInstance(Context context) {
		// Prefers the application context so the singleton does not keep an Activity alive.
		m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// GlobalSettings must have a context before getDefaultSavePath runs below, because that
		// method takes its files folder from it.
		if (GlobalSettings.getInstance().getContext() == null)
			GlobalSettings.getInstance().init(m_context);
		DataOperator.initialize(m_context);
		MapJni.init(m_context.getFilesDir().getAbsolutePath() + KMapInitializer.CONFIG_FLODER);
		MapJni.setSavepath(getDefaultSavePath().getAbsolutePath());
	}

	public static synchronized DownloadInstance getInstance() {
		return sInstance;
	}

	/**
	 * The instance for this process; the city list is loaded (waiting up to 10 s) when the engine
	 * has none yet, and again when it is asked for while still missing.
	 */
	public static synchronized DownloadInstance getInstance(Context context) {
		if (sInstance == null)
			sInstance = new DownloadInstance(context);
		// Runs on every call, so this can block the caller for up to 10 s while the list is still
		// missing.
		sInstance.loadCityList();
		return sInstance;
	}

	public void setListener(Listener listener) {
		m_listener = listener;
	}

	public static File getDefaultSavePath() {
		File dir = new File(GlobalSettings.getInstance().getContext().getFilesDir(), "obnofen/offline");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	private long m_lastLoad = 0;

	/**
	 * Fetches the city list when the engine has none, at most once in 30 s.
	 */
	private void loadCityList() {
		// Throttle example with an empty list: a call at 0 s starts a load, one at 20 s returns at
		// once, and one at 31 s tries again.
		if (!MapJni.getCitylist().isEmpty() || System.currentTimeMillis() - m_lastLoad < 30000)
			return;
		m_lastLoad = System.currentTimeMillis();
		Thread loader = new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateThread update = new UpdateThread(null, null);
				update.updateCityList(update.strURL,
						WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityList, 0, 0),
						UpdateThread.CITYLISTDAT);
			}
		});
		loader.start();
		try {
			// Waits at most 10 s; on a timeout the loader keeps running and the list may appear
			// later. The interrupt flag is restored for the caller.
			loader.join(10000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Called when a new city list was parsed: listeners refresh everything.
	 */
	public void onVersionUpdate() {
		Message msg = Message.obtain(m_handler, 5);
		msg.getData().putBoolean("status", true);
		msg.getData().putString("name", "");
		msg.sendToTarget();
	}

	public Handler getHandler() {
		return m_handler;
	}

	// ---- lists ----------------------------------------------------------------------------------

	public ArrayList<CityInfo> getCityList() {
		loadCityList();
		synchronized (OfflineDataLock) {
			return MapJni.getCitylist();
		}
	}

	/**
	 * Provinces, each with its cities.
	 */
	public ArrayList<ProvinceInfo> getProvinceList() {
		loadCityList();
		synchronized (OfflineDataLock) {
			ArrayList<ProvinceInfo> provinces = MapJni.getProvincelist();
			ArrayList<CityInfo> cities = MapJni.getCitylist();
			for (ProvinceInfo p : provinces) {
				for (CityInfo c : cities) {
					if (c.getProvince().equals(p.getName()))
						p.getCityList().add(c);
				}
			}
			return provinces;
		}
	}

	/**
	 * A city or province by name or code, or null.
	 */
	public ObjectInfo find(String nameOrCode) {
		if (nameOrCode == null)
			return null;
		loadCityList();
		synchronized (OfflineDataLock) {
			// Lookups run in this order and the first hit wins, so a name shared by a city and a
			// province yields the city.
			ObjectInfo info = MapJni.getitemBycityname(nameOrCode);
			if (info == null)
				info = MapJni.getitemBycitycode(nameOrCode);
			if (info == null)
				info = MapJni.getitemByprovincename(nameOrCode);
			if (info == null)
				info = MapJni.getitemByprovincecode(nameOrCode);
			return info;
		}
	}

	private void setState(ObjectInfo info, int state, int completeCode) {
		info.setState(state);
		info.setCompleteCode(completeCode);
		synchronized (OfflineDataLock) {
			MapJni.saveInfo(info);
		}
		Message.obtain(m_handler, 1, state, completeCode, info.getName()).sendToTarget();
	}

	// ---- operations -------------------------------------------------------------------------

	/**
	 * Queues the city or province; false when there is no such entry.
	 */
	public boolean download(String name) {
		final ObjectInfo info = find(name);
		if (info == null)
			return false;
		synchronized (m_queue) {
			// A name that is already queued, or running and not paused, is not queued twice and
			// still counts as success. A paused current entry may be queued again and runs after
			// its current job ends.
			if ((info.getName().equals(m_current) && !m_pauseCurrent) || !m_queue.add(info.getName()))
				return true;
		}
		setState(info, 3, info.getCompleteCode());
		m_worker.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (m_queue) {
					// pause may have taken the name out in the meantime; in that case the job does
					// nothing.
					if (!m_queue.remove(info.getName()))
						return;
					m_current = info.getName();
					m_pauseCurrent = false;
				}
				try {
					load(info.getName());
				} finally {
					// Clears m_current and takes any deferred remove under the lock, then runs
					// that remove outside the lock on the worker thread, after fetch has closed
					// its file.
					Runnable after;
					synchronized (m_queue) {
						m_current = null;
						after = m_afterCurrent;
						m_afterCurrent = null;
					}
					if (after != null)
						after.run();
				}
			}
		});
		return true;
	}

	private void load(String name) {
		ObjectInfo info = find(name);
		if (info == null)
			return;
		ArrayList<MapdataInfo> files;
		synchronized (OfflineDataLock) {
			files = info.getType() == ObjectInfo.TYPE_PROVINCE ? MapJni.getDownloadinfoByprovincename(name)
					: MapJni.getDownloadinfoByname(name);
		}
		long total = 0;
		// Each file counts as at least 1, so files of unknown size still move progress and total
		// is never 0; sizes 300 and 0 give a total of 301.
		for (MapdataInfo f : files)
			total += Math.max(1, f.getSize());
		long done = 0;
		setState(info, 1, info.getCompleteCode());
		for (MapdataInfo f : files) {
			long got = fetch(f, info, done, total);
			if (got < 0) {
				// A pause yields state 2 and anything else yields 10, with the percent of whole
				// files done. After the 300-byte file of the example, that is 300 * 100 / 301 =
				// 99.
				setState(info, m_pauseCurrent ? 2 : 10, (int) (done * 100 / Math.max(1, total)));
				return;
			}
			done += Math.max(1, f.getSize());
		}
		setState(info, 5, 100);
		setState(info, 6, 100);
	}

	/**
	 * Downloads one file, resuming a partial one; -1 when paused or failed.
	 */
	private long fetch(MapdataInfo file, ObjectInfo info, long doneBefore, long total) {
		File target = new File(getDefaultSavePath(), file.getFileName());
		long have = target.exists() ? target.length() : 0;
		// A file already as long as its known size counts as done. A size of 0 means unknown, so
		// that file always goes to the server.
		if (file.getSize() > 0 && have >= file.getSize())
			return have;
		HttpURLConnection conn = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(file.getUrl()).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				return -1;
			// A 200 answer means the server sent the whole file despite the Range header, so
			// writing restarts from the beginning instead of appending.
			if (code == HttpURLConnection.HTTP_OK)
				have = 0;
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(target, have > 0);
			byte[] buf = new byte[16384];
			int n;
			int lastPercent = -1;
			while ((n = in.read(buf)) != -1) {
				// Checked after each read and before the write, so a pause stops within one buffer
				// and leaves the partial file for a later resume.
				if (m_pauseCurrent)
					return -1;
				out.write(buf, 0, n);
				have += n;
				// Progress over all files, capped at 99 so that 100 comes only from load. For
				// example, doneBefore 300, have 150 and total 600 give 75. A message is posted
				// only when the percent changes.
				int percent = (int) Math.min(99, (doneBefore + have) * 100 / Math.max(1, total));
				if (percent != lastPercent) {
					lastPercent = percent;
					setState(info, 1, percent);
				}
			}
			return have;
		} catch (Exception e) {
			return -1;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	public void pause(String name) {
		ObjectInfo info = find(name);
		if (info == null)
			return;
		boolean wasQueued;
		synchronized (m_queue) {
			wasQueued = m_queue.remove(info.getName());
			if (info.getName().equals(m_current))
				m_pauseCurrent = true;
		}
		// Only a queued entry is reported paused here; the running one reports state 2 itself once
		// fetch sees the flag.
		if (wasQueued)
			setState(info, 2, info.getCompleteCode());
	}

	/**
	 * Stops and deletes the entry's data files; its state goes back to 0.
	 */
	public void remove(String name) {
		final ObjectInfo info = find(name);
		if (info == null) {
			Message.obtain(m_handler, 3, 0, 0, name).sendToTarget();
			return;
		}
		pause(name);
		Runnable clear = new Runnable() {
			@Override
			public void run() {
				ArrayList<MapdataInfo> files;
				synchronized (OfflineDataLock) {
					files = MapJni.getRemoveinfo(info.getName());
				}
				for (MapdataInfo f : files)
					new File(getDefaultSavePath(), f.getFileName()).delete();
				setState(info, 0, 0);
				Message.obtain(m_handler, 3, 1, 0, info.getName()).sendToTarget();
			}
		};
		synchronized (m_queue) {
			if (info.getName().equals(m_current)) {
				// The running job is still writing the files, so deleting waits until it returns
				// and the worker runs clear.
				m_afterCurrent = clear;
				return;
			}
		}
		clear.run();
	}

	/**
	 * Downloads again an entry with a newer version; otherwise checks the service for one.
	 */
	public void update(String name) {
		ObjectInfo info = find(name);
		if (info == null)
			return;
		if (info.getState() == 7) {
			download(name);
		} else {
			new UpdateThread(m_handler, info).start();
		}
	}

}
