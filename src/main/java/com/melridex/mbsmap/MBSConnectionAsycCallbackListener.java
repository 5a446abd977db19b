package com.melridex.mbsmap;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Result of an MBSConnection request. Which onSuccess is called depends on the connection's return
 * type: 0 a parsed document, 1 a stream, 2 the path of the saved file, 3 nothing, 4 the text.
 */
public interface MBSConnectionAsycCallbackListener {
	void onFailure(String tag);

	void onSuccess(Document doc, String tag);

	void onSuccess(InputStream ins, String tag);

	void onSuccess(String tag);

	void onSuccess(String result, String tag);
}
