package com.jalnovio.navi.image;

/** The bytes of a downloaded picture. */
public class ImageData {
	public byte[] bytes;

	public ImageData(byte[] bytes) {
		this.bytes = bytes;
	}
}
