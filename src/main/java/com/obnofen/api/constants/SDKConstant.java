package com.obnofen.api.constants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state of the location SDK.
 */
public class SDKConstant {
	/**
	 * One entry per running location client: whether it wants GPS. The GPS service records fixes
	 * only while some client wants them.
	 */
	public static final List<Boolean> GPS_LIST = new CopyOnWriteArrayList<Boolean>();
}
