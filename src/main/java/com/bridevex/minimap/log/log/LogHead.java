/*
 * Writes and reads the header at the start of each log file: a one-byte length and the device id
 * string, then a one-byte length and the version string. The version sits in a static field, so
 * every instance shares it.
 */
package com.bridevex.minimap.log.log;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

public class LogHead {
	private byte imeiLen = 0;
	private String imei;
	private byte versionLen = 0;
	private static String version;
	
	public void setVersion(String ver){
		version = ver;
		// The length counts bytes of getBytes() in the platform default charset.
		versionLen = (byte) ver.getBytes().length;
	}
	
	public void setImei(String imei){
		this.imeiLen = (byte) imei.getBytes().length;
		this.imei = imei;
	}
	
	public void writeToFile(File logFile,Context context){
		DataOutputStream dos = null;
		try {
			// MODE_PRIVATE replaces any existing file with the same name, so the header always
			// starts the file. On any failure the stream is closed and the file is deleted, so no
			// partial header is left behind.
			dos = new DataOutputStream(context.openFileOutput(logFile.getName(),Context.MODE_PRIVATE));
			dos.writeByte(imeiLen);
			dos.writeBytes(imei);
			dos.writeByte(versionLen);
			dos.writeBytes(version);
			dos.close();
		} catch (Exception e) {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception ignored) {
				}
			}
			context.deleteFile(logFile.getName());
		}
	}
	
	public void readFromFile(File logFile,Context context){
		try {
			DataInputStream dis = new DataInputStream(context.openFileInput(logFile.getName()));
			this.imeiLen  = dis.readByte();
			// Each length byte tells how many bytes to read for the string that follows it,
			// matching the order writeToFile uses.
			byte[] b = new byte[imeiLen];
			dis.read(b, 0, imeiLen);
			this.imei = new String(b);
			this.versionLen = dis.readByte();
			b = new byte[versionLen];
			dis.read(b, 0, versionLen);
			LogHead.version = new String(b);
			dis.close();
		} catch (Exception e) {
		}
	}
}
