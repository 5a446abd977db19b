/*
 * Lower-cases the name and keeps only the part after the last '/', then checks for a sign first,
 * so "Pics/Sign_01.PNG" returns 2 before its ".png" ending is tested.
 */
package com.jalnovio.navi.image;

/** Picture types by name: 1 junction view, 2 direction sign, 0 other. */
public final class ImageTypeUtils {
	private ImageTypeUtils() {
	}

	public static int getImageType(String name) {
		if (name == null) {
			return 0;
		}
		String n = name.toLowerCase();
		int slash = n.lastIndexOf('/');
		n = n.substring(slash + 1);
		if (n.startsWith("sign") || n.contains("_sign")) {
			return 2;
		}
		return n.endsWith(".png") || n.endsWith(".jpg") || n.startsWith("cross") ? 1 : 0;
	}

	/**
	 * A null info counts as type 0, the same as a null name.
	 */
	public static int getImageType(ImageRequestInfo info) {
		return info == null ? 0 : getImageType(info.name);
	}
}
