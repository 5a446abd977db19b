/*
 * Callbacks from the sync provider; received or error is followed by finished, and cancel is
 * reported when it is requested.
 */
package com.bridevex.minimap.save.sync;

public interface SyncNetDataCallBack {
	public abstract void onNetDataReceived(SyncRequestor requestor,
			SyncResponsor responsor);

	public abstract void onNetCanceled(SyncRequestor requestor);

	public abstract void onNetDataError(SyncRequestor requestor,
			SyncResponsor responsor);

	public abstract void onNetDataFinished(SyncRequestor requestor);
}
