/*
 * An immutable tile column and row; equals and hashCode let it key hash maps.
 */
package com.melridex.mbsmap;

/**
 * Column and row of a tile.
 */
final class TileCoord {
	final int x;
	final int y;

	TileCoord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TileCoord && ((TileCoord) o).x == x && ((TileCoord) o).y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}
}
