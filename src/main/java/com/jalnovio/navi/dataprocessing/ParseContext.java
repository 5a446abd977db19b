package com.jalnovio.navi.dataprocessing;

/**
 * Receives the results of requests and parsers as a code and an object: 2 success with the
 * parsed data, 1 and 4 failure, 6 traffic segments.
 */
public interface ParseContext {
	void handleMessage(int msgFlag, Object msgContent);
}
