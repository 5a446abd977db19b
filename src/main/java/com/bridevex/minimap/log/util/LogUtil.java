/*
 * Zips full log files and passes each zip to uploadLog on a background thread. addFile starts a
 * new thread per file, and each thread runs compress through ZipRunnable: it walks the file's
 * records, zips the file beside itself, deletes the source and then calls uploadLog. setContext
 * has to be called first, because reading and zipping open files by name through the context.
 */
package com.bridevex.minimap.log.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.util.UUID;

/**
 * 在后台线程中压缩日志文件并上传
 */
public class LogUtil {
	private static LogUtil instance;
	private Context context = null;
	private final String TAG = "LogUtil";
	private ZipRunnable zipRunnable;
	private Thread zipThread;

	private LogUtil() {
	}

	public synchronized void addFile(File logFile, String msgType) {
		// Each call creates its own runnable and thread. The fields hold only the latest one,
		// while earlier threads keep running independently.
		zipRunnable = new ZipRunnable();
		zipRunnable.setInfo(logFile, msgType);
		zipThread = new Thread(zipRunnable);
		zipThread.start();
	}

	public static synchronized LogUtil getInstance() {
		if (instance == null)
			instance = new LogUtil();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 压缩log文件并上传
	 * 
	 * @param logFile
	 * @param msgType
	 */
	private void compress(File logFile, String msgType) {
		// With an empty msgType nothing happens and the file stays where it is.
		if (logFile != null && !msgType.equals("")) {
			readLogFromFile(logFile);
			String path = logFile.getParent() + "/";
			// The zip gets a random name in the same directory; ZipUtil then opens it by name in
			// the private files directory.
			File zipFile = new File(path + UUID.randomUUID().toString() + ".zip");
			try {
				ZipUtil.fileZip(zipFile, logFile, context);
				// The source is deleted only after zipping succeeds. uploadLog is skipped if
				// zipping fails.
				logFile.delete();
			} catch (Exception e) {
				return;
			}
			uploadLog(zipFile, msgType);
		}
	}

	/**
	 * Walks the layout that LogHead and LogBody write: header first, then records, tracking the
	 * byte offset in i. Any read error ends the walk silently, and the stream is closed in
	 * finally.
	 */
	public void readLogFromFile(File logFile) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(context.openFileInput(logFile.getName()));
			byte imeiLen = dis.readByte();
			byte[] b = new byte[imeiLen];
			dis.read(b, 0, imeiLen);
			String imei = new String(b);
			byte versionLen = dis.readByte();
			b = new byte[versionLen];
			dis.read(b, 0, versionLen);
			String version = new String(b);
			int i = 0;
			// The offset starts past the header: two length bytes plus both strings. For example,
			// lengths 15 and 5 give 22.
			i += 1 + 1 + imeiLen + versionLen;
			// The loop stops once the offset reaches one byte before the file length.
			while (i < logFile.length() - 1) {
				int aid = dis.readInt();
				i += 4;
				byte action = dis.readByte();
				int time = dis.readInt();
				int sessionid = dis.readInt();
				int x = dis.readInt();
				int y = dis.readInt();
				short paramLen = dis.readShort();
				b = new byte[paramLen];
				dis.read(b, 0, paramLen);
				// Together with the 4 already added for aid, each record adds 23 plus its param
				// length. For example, a 6-byte param moves i by 29.
				i += 1 + 4 + 4 + 4 + 4 + 2 + paramLen;
				String param = new String(b);
			}
		} catch (Exception e) {
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	// 上传log文件，当前为空实现
	public void uploadLog(File file, String msgType) {
	}

	/**
	 * Carries one file and message type to compress on its own thread. setInfo must be called
	 * before the thread starts.
	 */
	class ZipRunnable implements Runnable {
		File f;
		String msgType;

		@Override
		public void run() {
			compress(f, msgType);
		}

		public void setInfo(File f, String msgType) {
			this.f = f;
			this.msgType = msgType;
		}
	}
}
