package com.jalnovio.navi.geo;

import com.jalnovio.navi.dataprocessing.ParseContext;

/**
 * A traffic sign of the route guide: its type, voice code, the route point it stands at and the
 * distances before it at which it is shown (threshold) and announced (alertDistance), in metres.
 */
public class RouteOptions {
	public int type;
	public int code;
	public int pointIndex;
	public int threshold;
	public int alertDistance;

	public RouteOptions copy() {
		RouteOptions o = new RouteOptions();
		o.type = type;
		o.code = code;
		o.pointIndex = pointIndex;
		o.threshold = threshold;
		o.alertDistance = alertDistance;
		return o;
	}

	public void reset() {
		type = 0;
		code = 0;
		pointIndex = 0;
		threshold = 0;
		alertDistance = 0;
	}

	/** Layout: type (u8), code (u16), pointIndex (int), threshold (u16), alertDistance (u16). */
	public boolean parse(ByteReader b, ParseContext c) {
		try {
			type = b.readUnsignedByte();
			code = b.readCount();
			pointIndex = b.readInt();
			threshold = b.readCount();
			alertDistance = b.readCount();
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
