/*
 * Error and status codes handed to TrackListener callbacks, each bound to a fixed integer by its
 * constructor.
 */
package com.lanraria.api;

/**
 * 循迹引擎错误码
 * 
 */
public enum TrackNaviErrorCode {
	LOADER_FAILURE(1), INIT_FAILURE(2), INIT_SUCCESS(3), NAVI_START_FAILURE(4), NAVI_RENAME(5), NAVI_GPS_INIT_ERROR(6), NAVI_DATA_FAILE(7);

	private int errorCode = 0;

	TrackNaviErrorCode(int code) {
		errorCode = code;
	}

}
