package com.melridex.mbsmap;

/**
 * Outcome of one HTTP request: status code, server time (seconds) and error details.
 */
public class HttpResult {
	public static final int TYPE_OK = 0;
	public static final int TYPE_ERROR = 1;

	public int statusCode = 0;
	public int errorType = TYPE_OK;
	public String errorMessage = null;
	public int serverTime = 0;

	public void copyFrom(HttpResult other) {
		statusCode = other.statusCode;
		errorType = other.errorType;
		errorMessage = other.errorMessage;
		serverTime = other.serverTime;
	}
}
