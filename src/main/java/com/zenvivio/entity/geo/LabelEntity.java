/*
 * Static lookup tables for speed-camera labels: display names and small icon resources.
 */
package com.zenvivio.entity.geo;

import com.bridevex.birdmap.R;

public class LabelEntity {
	/**
	 * Fourteen names: no camera, surveillance, red light, dedicated lane, speed limits 40 to 120
	 * in steps of 10, and not yet labelled; valid indices run from 0 to 13.
	 */
	public static final String[] labelNames = new String[] { "无电子眼", "监控",
			"闯红灯", "专用道", "限速40", "限速50", "限速60", "限速70", "限速80", "限速90",
			"限速100", "限速110", "限速120", "尚未标注" };

	/**
	 * Twelve icons, so valid indices run from 0 to 11, two fewer than the names.
	 */
	public static final int[] labelIcons = new int[] {
			R.drawable.dianziyan_small_type1, R.drawable.dianziyan_small_type2,
			R.drawable.dianziyan_small_type3, R.drawable.dianziyan_small_type4,
			R.drawable.dianziyan_small_type5, R.drawable.dianziyan_small_type6,
			R.drawable.dianziyan_small_type7, R.drawable.dianziyan_small_type8,
			R.drawable.dianziyan_small_type9, R.drawable.dianziyan_small_type10,
			R.drawable.dianziyan_small_type11,
			R.drawable.dianziyan_small_type12 };

	/**
	 * A separate set of three icons, indexed 0 to 2.
	 */
	public static final int[] labelIconsExtra = new int[] {
		R.drawable.dianziyan_small_type01, R.drawable.dianziyan_small_type02,
		R.drawable.dianziyan_small_type03};

}
