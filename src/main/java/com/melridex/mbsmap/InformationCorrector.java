package com.melridex.mbsmap;

/**
 * Sends a user's correction of a store or mall to the server. Blocking: call it off the main
 * thread. true when the server took it.
 */
public final class InformationCorrector {

	public static boolean httpStoreInformationCorrect(String id, String item, String change) {
		return new MBSConnection().syncGetBoolean(MBSOperations.getCorrectionUrl("store", id, item, change));
	}

	public static boolean httpMallInformationCorrect(String id, String item, String change) {
		return new MBSConnection().syncGetBoolean(MBSOperations.getCorrectionUrl("mall", id, item, change));
	}
}
