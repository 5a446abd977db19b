/*
 * Navigation modes for startNavi, which sends GPS as engine code 1 and simulation as 2.
 */
package com.lanraria.api;

/**
 * 循迹模式
 * 
 */
public  enum TrackNaviMode {
	TRACK_MODE_GPSNAVI(1), TRACK_MODE_SIMNAVI(2);
	int modeCode = 0;

	TrackNaviMode(int mode) {
		modeCode = mode;
	}

}
