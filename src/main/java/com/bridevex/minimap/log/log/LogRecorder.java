/*
 * Keeps one current ".logtmp" file in the app's files directory, starting with a LogHead header,
 * and appends each LogBody to it. After each append, once the file grows past 2048 bytes it is
 * renamed to ".log", a new ".logtmp" with a fresh header is started, and the full file is handed
 * to LogUtil for zipping on a background thread. setContext has to run before addLog, because it
 * sets the path, the header and the current file.
 */
package com.bridevex.minimap.log.log;

import android.content.Context;

import com.bridevex.minimap.log.util.LogUtil;
import com.bridevex.minimap.net.NetworkParam;

import java.io.File;
import java.io.FileFilter;
import java.util.UUID;

/**
 * 单例模式
 * 每存一次日志则检查日志大小，超过上限则创建新的临时日志文件，并将当前临时日志文件交给LogUtil压缩上传。
 */
public class LogRecorder {
	private static LogRecorder instance;
	private LogHead head;
	private LogBody body;
	private final long MAX_LOG_FILE_SIZE = 2048;
	private final String TAG = "LogRecorder";
	private Context context;
	private static String logPath;
	private static File logFile;
	/** 已写满的临时日志文件，交给LogUtil压缩 */
	private File tempLogFile;
	private static File logDirectory;
	private final String msgType = "log";

	public LogRecorder() {
		head = new LogHead();
		body = new LogBody();
	}

	public static synchronized LogRecorder getInstance() {
		if (instance == null)
			instance = new LogRecorder();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
		logPath = context.getFilesDir().getAbsolutePath();
		init();
	}

	/**
	 * 初始化 每次启动先检查是否存在之前的临时文件logPath/xxxxxxxx.logtmp
	 * 存在则继续使用 否则创建新的文件并写入日志头
	 */
	public void init() {
		NetworkParam param = new NetworkParam(context);
		head.setImei(param.getDiu());
		head.setVersion(param.getDiv());
		// Stored statically in LogBody, so every record written afterwards carries this session.
		LogBody.setSessionId(new NetworkParam(context).getSession());
		logDirectory = new File(logPath);
		if (!logDirectory.exists())
			logDirectory.mkdir();

		File[] fs = logDirectory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.getName().endsWith(".logtmp");
			}
		});
		// Reuses a ".logtmp" file left by an earlier run, which already holds a header. listFiles
		// gives no ordering, so when several are left any one of them may be picked.
		if (fs != null && fs.length > 0) {
			logFile = fs[0];
		} else {
			logFile = new File(logPath, UUID.randomUUID().toString() + ".logtmp");
			head.writeToFile(logFile, context);
		}

	}

	private void createLogFile() {
		String name = logFile.getName();
		// For example, "abc.logtmp" becomes "abc.log". If the rename fails, the file keeps its
		// ".logtmp" name and is still handed on.
		name = name.substring(0, name.indexOf(".logtmp"));
		name+=".log";
		File renamed = new File(logPath, name);
		tempLogFile = logFile.renameTo(renamed) ? renamed : logFile;
		// The new current file gets a fresh random name and its header before any further record
		// is appended.
		logFile = new File(logPath + "/" + UUID.randomUUID().toString() + ".logtmp");
		head.writeToFile(logFile, context);
	}
	
	public boolean isNeedUploadLogFile(){
		if(logFile!=null)
			return logFile.length()>MAX_LOG_FILE_SIZE ? true : false;
			return false;
	}
	
	public void addLog(LogBody log){
		// The record is written before the size check, so the check counts it, and the file is
		// handed on only after it passes the limit.
		log.writeBodyToFile(logFile, context);
		if(isNeedUploadLogFile()){
			createLogFile();
			LogUtil.getInstance().addFile(tempLogFile, msgType);
		}
	}
}
