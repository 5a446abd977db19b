/*
 * Negative integer error codes that the networking package's exceptions and callbacks carry.
 */
package com.bridevex.baselib.net;

public class Errno {
	public static final int CONNECT_TIME_OUT		= -1;
	public static final int	CONNECT_ERROR			= -2;
	
	public static final int	NATIVE_LOGIC_ERROR		= -1000;
	public static final int JAR_LOGIC_ERROR			= -1001;
}
