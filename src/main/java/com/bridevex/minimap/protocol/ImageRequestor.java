/*
 * Request whose URL is exactly the string given to the constructor, returned unchanged by getURL.
 */
package com.bridevex.minimap.protocol;

public class ImageRequestor extends Requestor {
	private static final long serialVersionUID = -6411403273100891137L;

	String mUrl;

	public ImageRequestor(String url) {
		mUrl = url;
	}

	@Override
	public String getURL() {
		return mUrl;
	}
}
