/*
 * Builds one binary log record for a user action and appends it to a private app file in a fixed
 * layout: aid int, action byte, time int, session int, x int, y int, a short byte count, then the
 * UTF-8 param bytes. Setters fill the fields before writeBodyToFile is called. The session id and
 * the base time are static, so every record shares them.
 */
package com.bridevex.minimap.log.log;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogBody{
	public static final byte ACTION_CLICK=1;
	public static final byte ACTION_DCLICK=2;
	public static final byte ACTION_IN=3;
	public static final byte ACTION_OUT=4;
	public static final byte ACTION_ZOOM_IN=5;
	public static final byte ACTION_ZOOM_OUT=6;
	public static final byte ACTION_MOVE=7;
	private int aid;
	private int source;
	private int service;
	private int page;
	private int btn;
	private byte action;
	private int time;
	private static long sessionid;
	private int x;
	private int y;
	private short paramLen;
	private String param;
	private static long beginTime = 0;
	
	public int getAid() {
		// Packs four codes into decimal slots. For example, source 3, service 12, page 5 and btn 7
		// give 3*1000000+12*10000+5*100+7 = 3120507, so service, page and btn each need to stay
		// below 100 to keep their own slot.
		aid = source*1000000+service*10000+page*100+btn;
		return aid;
	}
	public static void setSessionId(long session){
		sessionid = session;
	}
	
	public LogBody(){
		// The base time is parsed once and cached in a static field. If parsing throws, it stays
		// 0, time then counts seconds from the Unix epoch, and the next constructor tries again.
		if(beginTime==0){
			Date date = new Date();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				beginTime = simpleDateFormat.parse("2011-01-01 00:00:00").getTime();
			} catch (ParseException e) {
			}
		}
		// 以 2011-01-01 00:00:00 起算的秒数
		time  = (int) ((new Date().getTime()-beginTime)/1000);
	}
	public void setSource(int source) {
		this.source = source;
	}
	
	/**
	 * 服务编号
	 * @param service
	 */
	public void setService(int service) {
		this.service = service;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	public void setBtn(int btn) {
		this.btn = btn;
	}
	
	/**
	 * 动作类型： 
	 * 0：未定义 
	 * 1：点击 
	 * 2：双击 
	 * 3：进入 
	 * 4：离开 
	 * 5：放大 
	 * 6：缩小 
	 * 7：移动 
	 * @param action
	 */
	public void setAction(byte action) {
		this.action = action;
	}
	public void setX(int x){
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}
	public void setSessionid(long id){
		sessionid = id;
	}
	public long getSessionid(){
		return sessionid;
	}
	public void setParam(String param){
		this.param = param;
		// paramLen counts UTF-8 bytes, not characters; for example, a two-character Chinese string
		// gives 6. writeBodyToFile writes exactly that many bytes after the length.
		if(param==null)paramLen = 0;else{
		try {
			paramLen = (short) param.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
		}
		}
	}
	public void writeBodyToFile(File logFile,Context context){
		DataOutputStream dos = null;
		try {
			// openFileOutput takes only the name, so the record goes into the app's private files
			// directory whatever the File's parent path is. MODE_APPEND keeps the header and
			// earlier records.
			dos = new DataOutputStream(context.openFileOutput(logFile.getName(),Context.MODE_APPEND));
			dos.writeInt(getAid());
			dos.writeByte(action);
			dos.writeInt(time);
			// Only the low 32 bits of the static session id are stored.
			dos.writeInt((int) sessionid);
			dos.writeInt(x);
			dos.writeInt(y);
			dos.writeShort(paramLen);
			// The param bytes follow only when the count is non-zero, so a reader uses the length
			// field to find where the next record starts.
			if (paramLen != 0)
				dos.write(param.getBytes("UTF-8"));
		} catch (Exception e) {
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	public String toString(){
		return "aid="+getAid()+":action="+action+":time="+time+":x="+x+":y="+y+":param="+param;
	}
}
