/*
 * Holds fixed picture size and quality settings; the road live sender reads QUALITY_RATION when
 * compressing photos.
 */
package com.bridevex.birdmap.roadlive.server;

public class PictureConstant {
	public final static float SIZE_RATION = 0.8f;
	public final static float QUALITY_RATION = 0.36f;
	public final static int MAX_PIC_WIDTH = 720;
	public final static int MAX_PIC_HEIHT = 1280;
}
