/*
 * Stores string settings as XML properties files in the app's internal files directory, either in
 * a shared top-level file or in a per-user subfolder, and creates or deletes per-user folders
 * under the files and cache directories. Each add reads the whole file, sets one key and writes
 * the whole file back. Each getter reloads the file from disk. The typed add overloads turn their
 * value into text and pass it to the String add, and the typed getters parse the text that
 * getString returns.
 */
package com.bridevex.minimap.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class UserDataUtil {

	private Context context;
	/**
	 * File name used when prefFile is null or blank.
	 */
	private final String CONFIG_FILE = "config";
	/**
	 * Replaced by a new instance on every add or getString call, so no settings carry over from
	 * one call to the next.
	 */
	private Properties properties;

	public UserDataUtil(Context context) {
		this.context = context;
	}

	public String getPublicDir() {   //获取存放应用内的数据，默认情况下，文件存储到内置存储器中，这是其他应用程序不能访问的
		return context.getFilesDir().getAbsolutePath();
	}

	public String getPublicCache() {  //获取存放应用内的缓存,当设备的内部存储空间不足时，不定期的回调这些文件
		return context.getCacheDir().getAbsolutePath();
	}
	
	/**
	 * Returns cache/<user>, creating only that last directory level with mkdir; the path is
	 * returned whether or not the creation succeeded.
	 */
	public String getUserCache(String user){
		String path = context.getCacheDir().getAbsoluteFile()+"/"+user;
		File dir = new File(path);
		if(!dir.exists()||!dir.isDirectory()){
			dir.mkdir();
		}
		return path;
	}
	
	/**
	 * Same as getUserCache but under the files directory; add and getString both call it, so
	 * reading or writing a user's setting creates that user's folder.
	 */
	public String getUserDir(String user){
		String path = context.getFilesDir().getAbsoluteFile()+"/"+user;
		File dir = new File(path);
		if(!dir.exists()||!dir.isDirectory()){
			dir.mkdir();
		}
		return path;
	}
	
	public void clearUserDir(String user){        //清除存放应用内的数据
		String path = context.getFilesDir().getAbsoluteFile()+"/"+user;
		File dir = new File(path);
		if(dir.exists()){
			deleteFile(dir);
		}
	}
        public void clearUserCache(String user){        //清除存放应用内的缓存
                String path = context.getCacheDir().getAbsoluteFile()+"/"+user;
                File dir = new File(path);
                if(dir.exists()){
                        deleteFile(dir);
                }
        }
	/**
	 * Depth-first: children are deleted before their directory, because File.delete only removes
	 * empty directories.
	 */
	private void deleteFile(File dir){                //删除文件及目录
		if(dir == null) {
		    return;
		}else{
		    if(dir.isDirectory()) {
				File[] files = dir.listFiles();
				for(File file:files){
				    deleteFile(file);
				}
		    }
		    dir.delete();
		}
	}
	
	/**
	 * A null or blank user selects files/<prefFile>; otherwise the path is
	 * files/<user>/<prefFile>. Any exception, such as an unreadable XML file, makes it return
	 * false.
	 */
	public boolean add(String user,String prefFile,String key,String value){
		if(prefFile==null||prefFile.trim().equals("")){
			prefFile = CONFIG_FILE;
		}
		String path = "";
		if(user==null||user.trim().equals("")){
			path = getPublicDir()+"/"+prefFile;
		}else{
			path = getUserDir(user)+"/"+prefFile;
		}
		File file = new File(path);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			properties = new Properties();
			// A missing file starts from an empty set, so the first add creates the file.
			if(file.exists()){
				fis = new FileInputStream(file);
				properties.loadFromXML(fis);
			}
			properties.setProperty(key, value);
			// Opening this stream truncates the file, so loading must finish first; if loading
			// throws, the file is left untouched.
			fos = new FileOutputStream(file);
			properties.storeToXML(fos, null,"UTF-8");
		}catch(Exception e){
			return false;
		}finally{
			if(null!=fis){
				try{fis.close();}catch(IOException e){}
			}
			if(null!=fos){
				try{fos.close();}catch(IOException e){}
			}
		}
		return true;
	}
	
	/**
	 * value+"" stores text such as "true", "42" or "1.5", which the matching getter parses back.
	 */
	public boolean add(String user,String prefFile,String key,boolean value){
		return this.add(user, prefFile, key, value+"");
	}
	
	public boolean add(String user,String prefFile,String key,int value){
		return this.add(user, prefFile, key, value+"");
	}
	
	public boolean add(String user,String prefFile,String key,float value){
		return this.add(user, prefFile, key, value+"");
	}

	public boolean add(String user,String prefFile,String key,double value){
		return this.add(user, prefFile, key, value+"");
	}

	public boolean add(String user,String prefFile,String key,short value){
		return this.add(user, prefFile, key, value+"");
	}
	
	/**
	 * Returns null when the key or file is missing, or when the file cannot be parsed.
	 */
	public String getString(String user,String prefFile,String key){
		if(prefFile==null||prefFile.trim().equals("")){
			prefFile = CONFIG_FILE;
		}
		String path = "";
		if(user==null||user.trim().equals("")){
			path = getPublicDir()+"/"+prefFile;
		}else{
			path = getUserDir(user)+"/"+prefFile;
		}
		File file = new File(path);
		FileInputStream fis = null;
		properties = new Properties();
		try{
			if(file.exists()){
				fis = new FileInputStream(file);
				properties.loadFromXML(fis);
			}
			return properties.getProperty(key);
		}catch(Exception e){
			return null;
		}finally{
			if(null!=fis){
				try{fis.close();}catch(IOException e){}
			}
		}
	}
	
	/**
	 * The stored text is parsed as is; for example "42" gives 42.
	 */
	public int getInt(String user,String prefFile,String key){
		String value = this.getString(user, prefFile, key);
		return Integer.parseInt(value);
	}
	
	public float getFloat(String user,String prefFile,String key){
		String value = this.getString(user, prefFile, key);
		return Float.parseFloat(value);
	}
	
	public double getDouble(String user,String prefFile,String key){
		String value = this.getString(user, prefFile, key);
		return Double.parseDouble(value);
	}
	
	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case, so a missing key gives
	 * false.
	 */
	public boolean getBoolean(String user,String prefFile,String key){
		String value = this.getString(user, prefFile, key);
		return Boolean.parseBoolean(value);
	}
}
