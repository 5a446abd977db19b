/*
 * Static readers take numbers from the current position of a ByteBuffer and advance it by the
 * bytes they read. Each fixed-width reader shares one sign-extending routine.
 */
package com.jalnovio.navi.matching.core;

import java.nio.ByteBuffer;

/**
 * Reads the packed numbers of map-matching link data: a variable-length header (seven bits a
 * byte, low bits first) and signed little-endian deltas of 1 to 8 bytes.
 */
public final class BinaryCodec {
	private BinaryCodec() {
	}

	public static int readHeader(ByteBuffer b) {
		int value = 0;
		int shift = 0;
		int v;
		// For example, the bytes 0x96 0x01 give 0x16 | (1 << 7) = 150. The loop stops after five
		// bytes, when shift reaches 35, even if the high bit is still set.
		do {
			v = b.get() & 0xFF;
			value |= (v & 0x7F) << shift;
			shift += 7;
		} while ((v & 0x80) != 0 && shift < 35);
		return value;
	}

	private static long readSigned(ByteBuffer b, int bytes) {
		long v = 0;
		for (int i = 0; i < bytes; i++) {
			v |= (long) (b.get() & 0xFF) << (8 * i);
		}
		// Shifting the top byte's sign bit up to bit 63 and back arithmetically extends the sign,
		// so one byte 0xFF gives -1 and 0x7F gives 127.
		int shift = 64 - 8 * bytes;
		return (v << shift) >> shift;
	}

	public static int readInt8(ByteBuffer b) {
		return (int) readSigned(b, 1);
	}

	public static int readInt16(ByteBuffer b) {
		return (int) readSigned(b, 2);
	}

	public static int readInt24(ByteBuffer b) {
		return (int) readSigned(b, 3);
	}

	public static int readInt32(ByteBuffer b) {
		return (int) readSigned(b, 4);
	}

	public static long readInt40(ByteBuffer b) {
		return readSigned(b, 5);
	}

	public static long readInt48(ByteBuffer b) {
		return readSigned(b, 6);
	}

	public static long readInt56(ByteBuffer b) {
		return readSigned(b, 7);
	}

	public static long readInt64(ByteBuffer b) {
		return readSigned(b, 8);
	}
}
