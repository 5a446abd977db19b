/*
 * Response that stores the whole received array as image data, ignoring offset and len.
 */
package com.bridevex.minimap.protocol;

public class ImageResponse extends MPSResponsor {
	private static final long serialVersionUID = 7525210252011522418L;
	public byte[] imageData;

	@Override
	public void parseData(byte[] data, int offset, int len) {
		imageData = data;
	}
}
