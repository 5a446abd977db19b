package com.jalnovio.navi.geo;

import java.nio.ByteOrder;

/** Byte orders of the engine's binary data: DEFAULT is network order, route data is little-endian. */
public final class ByteOrder2 {
	public static final ByteOrder2 DEFAULT = new ByteOrder2(ByteOrder.BIG_ENDIAN);
	public static final ByteOrder2 LITTLE_ENDIAN = new ByteOrder2(ByteOrder.LITTLE_ENDIAN);
	public static final ByteOrder2 PARSE_ORDER = LITTLE_ENDIAN;

	final ByteOrder order;

	private ByteOrder2(ByteOrder order) {
		this.order = order;
	}
}
