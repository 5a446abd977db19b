package com.obnofen.internal.services.rtic;

/**
 * Little-endian int packing as the map engine reads it, and version numbers as text.
 */
public class ByteHelper {

	public static void intToByteArray(int value, byte[] buf, int offset) {
		for (int i = 0; i < 4; i++)
			buf[offset + i] = (byte) (value >> (8 * i));
	}

	public static int byteArray2Int(byte[] buf, int offset) {
		int v = 0;
		for (int i = 0; i < 4; i++)
			v |= (buf[offset + i] & 0xff) << (8 * i);
		return v;
	}

	/**
	 * A version packed as major*10000 + minor*100 + patch, as text: 10203 gives "1.2.3".
	 */
	public static String getVersionByInt(int version) {
		return (version / 10000) + "." + (version / 100 % 100) + "." + (version % 100);
	}
}
