/*
 * A single process-wide object keeps picture files by name in one directory and downloads the
 * missing ones from a base URL. Callers first set the server path, the directory and the data
 * version, then hand over the list of names with setImageName. StartImageThread copies that list
 * from dataIndex onward and starts one new thread for that copy, which fetches the names one after
 * another. The list is guarded by the object's lock, while the path fields are read without it.
 * Each picture that is fully stored is announced to the handler.
 */
package com.jalnovio.navi.imagepack;

import android.content.Context;
import android.os.Handler;

import com.jalnovio.navi.image.ImageRequestInfo;
import com.jalnovio.navi.net.OkHttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Junction pictures of offline navigation: pictures are files named after the picture in the
 * image directory; missing ones are fetched from the image server by a background thread, which
 * sends message 779 to the handler for each stored picture.
 */
public final class ImageRouteManager {
	private static ImageRouteManager instance;
	private Handler handler;
	private String netPath;
	private String imagePath;
	private String dataVer = "";
	private int threadCount = 1;
	/**
	 * The first entry of the name list that StartImageThread fetches; a value past the end of the
	 * list fetches nothing.
	 */
	private int dataIndex;
	private final List<ImageRequestInfo> names = new ArrayList<ImageRequestInfo>();

	private ImageRouteManager() {
	}

	/**
	 * Created lazily; the method is synchronized, so callers that race on the first call still get
	 * the same object.
	 */
	public static synchronized ImageRouteManager getInstance() {
		if (instance == null) {
			instance = new ImageRouteManager();
		}
		return instance;
	}

	public void init(Context context, int threads, Handler handler) {
		this.threadCount = Math.max(1, threads);
		this.handler = handler;
	}

	public void SetImageNetPath(String path) {
		netPath = path;
	}

	public void SetImagePath(String path) {
		imagePath = path;
	}

	public void SetDataVer(String ver) {
		dataVer = ver;
	}

	public void SetThreadDataIndex(int index) {
		dataIndex = index;
	}

	/**
	 * Takes the same lock as the copy in StartImageThread, so a thread that is already running
	 * keeps its own list; a null list simply empties it.
	 */
	public synchronized void setImageName(List<ImageRequestInfo> list) {
		names.clear();
		if (list != null) {
			names.addAll(list);
		}
	}

	private File fileOf(String name) {
		// With no directory set, the name is resolved against the empty parent, giving a relative
		// path.
		return new File(imagePath == null ? "" : imagePath, name);
	}

	public boolean getFileNameCanHave(String name) {
		// False for a null name or an unset directory, so fetch goes on to download the picture in
		// those cases.
		return name != null && imagePath != null && fileOf(name).isFile();
	}

	/** Reads a stored picture (by name or full path); null when it is not there. */
	public byte[] decryptByte(String name) {
		// The name is first tried as a path on its own and only then looked up inside the image
		// directory.
		File f = new File(name);
		if (!f.isFile()) {
			f = fileOf(name);
		}
		if (!f.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				// The array is sized from the file length, and the loop reads until it is full or
				// read returns 0 or -1.
				byte[] b = new byte[(int) f.length()];
				int off = 0;
				int n;
				while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) {
					off += n;
				}
				return b;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void StartImageThread() {
		final List<ImageRequestInfo> todo;
		synchronized (this) {
			// The start index is clamped to the list size. With 5 names and dataIndex 3, only
			// entries 3 and 4 are copied.
			todo = new ArrayList<ImageRequestInfo>(names.subList(Math.min(dataIndex, names.size()), names.size()));
		}
		final HttpUrl base = netPath == null ? null : HttpUrl.parse(netPath);
		// If the server path does not parse or no directory is set, the method returns without
		// starting a thread.
		if (base == null || imagePath == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (ImageRequestInfo info : todo) {
					fetch(base, info.name);
				}
			}
		}, "image-route").start();
	}

	private void fetch(HttpUrl base, String name) {
		// Files that are already stored are skipped, so a repeated run downloads only the pictures
		// that are missing.
		if (name == null || getFileNameCanHave(name)) {
			return;
		}
		Request request = new Request.Builder()
				.url(base.newBuilder().addQueryParameter("name", name).addQueryParameter("ver", dataVer).build()).build();
		try {
			Response response = OkHttpManager.getInstance().getClient().newCall(request).execute();
			try {
				if (!response.isSuccessful()) {
					return;
				}
				File dir = new File(imagePath);
				// The directory is created on the first store; if it cannot be created, the
				// picture is not saved.
				if (!dir.exists() && !dir.mkdirs()) {
					return;
				}
				InputStream in = response.body().byteStream();
				FileOutputStream out = new FileOutputStream(fileOf(name));
				boolean done = false;
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					done = true;
				} finally {
					try {
						out.close();
					} finally {
						// If the copy throws, the partial file is deleted, so getFileNameCanHave
						// does not count a cut-off picture as present.
						if (!done) {
							fileOf(name).delete();
						}
					}
				}
			} finally {
				response.close();
			}
			// This is reached only after a complete store, because an unsuccessful response
			// returns earlier without sending a message.
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(779, name));
			}
		} catch (IOException e) {
			// the picture stays missing; the next request tries again
		}
	}
}
