/*
 * Thin facade over the framework Logger with android.util.Log-style method names; each call passes
 * tag, message and throwable through unchanged.
 */
package com.bridevex.minimap.util;

import com.autonavi.framecommon.utils.Logger;

public class Log {
	public static void d(String tag, String msg)
	{
		Logger.debug(tag, msg);
	}
	
	public static void d(String tag, String msg, Throwable tr)
	{
		Logger.debug(tag, msg, tr);
	}
	
	public static void i(String tag, String msg)
	{
		Logger.info(tag, msg);
	}
	
    /**
     * v maps to the trace level.
     */
    public  static void v(String tag, String msg)
    {
    	Logger.trace(tag, msg);
    }
    
    public static void w(String tag, String msg)
    {
    	Logger.warn(tag, msg);
    }
    
    /**
     * Writes at debug level, not error.
     */
    public static void wtf(String tag, String msg)
    {
    	Logger.debug(tag, msg);
    }
    
    public static void e(String tag, String msg)
    {
    	Logger.error(tag, msg);
    }
    
    public static void e(String tag, String msg, Throwable tr)
    {
    	Logger.error(tag, msg, tr);
    }
    
    /**
     * Logs at debug level, like d, and always returns true.
     */
    public static boolean fileLog(String tag, String msg)
    {
    	Logger.debug(tag, msg);
    	return true;
    }
}
