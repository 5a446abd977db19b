/*
 * Checks whether a string contains any of a fixed set of symbols such as ~ ! # $ % and /; the
 * argument must not be null.
 */
package com.bridevex.minimap.base;

public class BaseLayout  {
	/**
	 * Returns true at the first symbol found, e.g. "a/b" gives true and "ab" false.
	 */
	public static boolean IllegalString(String sourse)
    {
    	if(sourse.contains("~"))
    		return true;
    	if(sourse.contains("!"))
    		return true;
    	if(sourse.contains("#"))
    		return true;
    	if(sourse.contains("$"))
    		return true;
    	if(sourse.contains("%"))
    		return true;
    	if(sourse.contains("^"))
    		return true;
    	if(sourse.contains("&"))
    		return true;
    	if(sourse.contains("*"))
    		return true;
    	if(sourse.contains("+"))
    		return true;
    	if(sourse.contains("="))
    		return true;
    	if(sourse.contains("*"))
    		return true;
    	if(sourse.contains("?"))
    		return true;
    	if(sourse.contains("/"))
    		return true;
    	return false;
    }
}
