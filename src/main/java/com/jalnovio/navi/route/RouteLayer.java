/*
 * Decodes a layer of shapes: a short count followed by that many Shape records, each holding a
 * small header and a list of x/y points. Shape is an inner class, so its parse reads the enclosing
 * layer's scale to choose how wide the offset field is. copy deep-copies every shape, including
 * its point arrays. reset blanks each shape before the list is dropped.
 */
package com.jalnovio.navi.route;

import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class RouteLayer {
	public short count;
	public byte mode;
	public float scale;
	public List<Shape> shapes;

	public RouteLayer copy() {
		RouteLayer dst = new RouteLayer();
		dst.count = count;
		dst.mode = mode;
		dst.scale = scale;

		if (shapes != null) {
			dst.shapes = new ArrayList<Shape>();
			for (int j = 0; j < shapes.size(); j++) {
				dst.shapes.add(shapes.get(j).copy());
			}
		}
		return dst;
	}

	public RouteLayer() {
	}

	public RouteLayer(float scale) {
		this.scale = scale;
	}

	/**
	 * Resets every shape in the list, then drops the list. Shapes is null until parse runs again.
	 */
	public void reset() {

		mode = 0;

		for (int j = 0; shapes != null && j < shapes.size(); j++) {
			shapes.get(j).reset();
		}
		if (shapes != null)
			shapes.clear();
		shapes = null;
		count = 0;
	}

	public boolean parse(final ByteReader binary, final ParseContext io) {

		try {
			shapes = new ArrayList<Shape>(4);
			// A zero or negative count leaves an empty list and still returns true.
			count = (short) binary.readShort();
			for (int i = 0; i < count; ++i) {
				Shape shape = new Shape();
				if (!shape.parse(binary, io))
					return false;
				shapes.add(shape);
			}

			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final class Shape {
		public byte type;
		public short layer;
		public int offset;
		public short code;
		public byte flags;
		public short[] xs;
		public short[] ys;

		public int minZoom, maxZoom;

		public Shape copy() {
			Shape dst = new Shape();
			dst.type = type;
			dst.layer = layer;
			dst.offset = offset;
			dst.code = code;
			dst.flags = flags;

			dst.minZoom = minZoom;
			dst.maxZoom = maxZoom;

			if (xs != null) {
				dst.xs = new short[xs.length];
				System.arraycopy(xs, 0, dst.xs, 0, xs.length);
			}
			if (ys != null) {
				dst.ys = new short[ys.length];
				System.arraycopy(ys, 0, dst.ys, 0, ys.length);
			}

			return dst;
		}

		public void reset() {
			type = 0;
			layer = 0;
			offset = 0;
			code = 0;
			flags = 0;
			xs = null;
			ys = null;

			minZoom = maxZoom = 0;
		}

		public boolean parse(final ByteReader binary, final ParseContext io) {
			try {
				type = (byte) binary.readUnsignedByte();
				layer = (short) binary.readShort();
				// A scale of 5.4 or higher means a four-byte offset; below that the offset takes
				// two bytes.
				if (scale >= (float) 5.4)
					offset = binary.readInt();
				else
					offset = binary.readShort();
				code = (short) binary.readShort();
				flags = (byte) binary.readUnsignedByte();

				// The point count is one unsigned byte, so a shape holds at most 255 points.
				final int n = binary.readUnsignedByte();

				xs = new short[n];
				ys = new short[n];

				// Points are stored interleaved, x then y for each point.
				for (int i = 0; i < n; ++i) {
					xs[i] = (short) binary.readShort();
					ys[i] = (short) binary.readShort();
				}
				return true;
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}
}
