/*
 * Public-field holder carrying a poiid for an indoor-map request.
 */
package com.bridevex.birdmap.notify;

public class IndoorMapRequestParam {
	public String poiid;
}
