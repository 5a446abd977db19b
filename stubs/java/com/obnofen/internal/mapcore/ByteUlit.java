// Stand-in for the native map core's little-endian serialisation helper (the map engine can't be had).
package com.obnofen.internal.mapcore;

import java.nio.charset.StandardCharsets;

public class ByteUlit {
	public static void putboolean(byte[] buf, boolean b, KInt pos) {
		buf[pos.IntVal()] = (byte) (b ? 1 : 0);
		pos.setValue(pos.IntVal() + 1);
	}

	public static void putLong4(byte[] buf, int v, KInt pos) {
		int p = pos.IntVal();
		for (int i = 0; i < 4; i++)
			buf[p + i] = (byte) (v >> (8 * i));
		pos.setValue(p + 4);
	}

	public static void putFloat(byte[] buf, float f, KInt pos) {
		putLong4(buf, Float.floatToIntBits(f), pos);
	}

	/** length (4 bytes) then the UTF-8 bytes */
	public static void SerializeString(byte[] buf, String s, KInt pos) {
		byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
		putLong4(buf, b.length, pos);
		System.arraycopy(b, 0, buf, pos.IntVal(), b.length);
		pos.setValue(pos.IntVal() + b.length);
	}
}
