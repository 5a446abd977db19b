package com.jalnovio.navi.geo;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Reads (and for copies writes) the engine's binary data over a byte array. Counts and lengths
 * are unsigned, texts are UTF-8 of a given byte length, and variable-length ints use seven bits a
 * byte, low bits first.
 */
public final class ByteReader {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final ByteBuffer buffer;

	private ByteReader(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	public static ByteReader wrap(byte[] bytes) {
		return new ByteReader(ByteBuffer.wrap(bytes));
	}

	public ByteReader order(ByteOrder2 order) {
		buffer.order(order.order);
		return this;
	}

	public void setOrder(ByteOrder2 order) {
		order(order);
	}

	public void setByteOrder(ByteOrder2 order) {
		order(order);
	}

	public ByteReader put(byte[] src, int offset, int length) {
		buffer.put(src, offset, length);
		return this;
	}

	public byte[] getBuffer() {
		return buffer.array();
	}

	public int getPosition() {
		return buffer.position();
	}

	public void skip(int n) {
		buffer.position(buffer.position() + n);
	}

	public byte readByte() {
		return buffer.get();
	}

	public int readUnsignedByte() {
		return buffer.get() & 0xFF;
	}

	public int readUnsigned() {
		return readUnsignedByte();
	}

	public byte readType() {
		return buffer.get();
	}

	public int readShort() {
		return buffer.getShort();
	}

	public int readCount() {
		return buffer.getShort() & 0xFFFF;
	}

	public int readInt() {
		return buffer.getInt();
	}

	public long readLong() {
		return buffer.getLong();
	}

	public int readVarInt() {
		int value = 0;
		int shift = 0;
		int b;
		do {
			b = buffer.get() & 0xFF;
			value |= (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0 && shift < 35);
		return value;
	}

	public String readString(int length) {
		String s = new String(buffer.array(), buffer.arrayOffset() + buffer.position(), length, UTF8);
		skip(length);
		return s;
	}
}
