package com.obnofen.api.maps.model;

/**
 * @brief 瓦片图层的数据源
 */
public interface TileProvider {
	/**
	 * Image bytes (PNG/JPEG) of tile x, y at zoom, or null when there is none.
	 */
	byte[] getTile(int x, int y, int zoom);

	int getTileWidth();

	int getTileHeight();
}
