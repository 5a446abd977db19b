package com.jalnovio.navi.image;

/**
 * A junction or sign picture named by the route guide: the picture's name and background name,
 * its speed limit, its type and the section it belongs to. url is the download key.
 */
public class ImageRequestInfo {
	public String name;
	public String backName;
	public int speedLimit;
	public int type;
	public int index;

	public ImageRequestInfo copy() {
		ImageRequestInfo i = new ImageRequestInfo();
		i.name = name;
		i.backName = backName;
		i.speedLimit = speedLimit;
		i.type = type;
		i.index = index;
		return i;
	}

	/** True when the section names no picture. */
	public boolean isEmpty() {
		return name == null || name.length() == 0;
	}
}
