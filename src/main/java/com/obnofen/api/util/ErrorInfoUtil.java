package com.obnofen.api.util;

/**
 * Texts of the location error codes.
 */
public class ErrorInfoUtil {
	public static String codeToInfo(int code) {
		switch (code) {
		case 0:
			return "success";
		case 1:
			return "invalid parameter";
		case 2:
			return "no cell or wifi information";
		case 3:
			return "invalid location result";
		case 4:
			return "network error";
		case 5:
			return "result parse error";
		case 6:
			return "location request failed";
		case 12:
			return "location permission missing";
		default:
			return "unknown error";
		}
	}
}
