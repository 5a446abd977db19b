/*
 * Turns the asynchronous OrderActivity into a blocking call. doOrder starts the activity in a new
 * task, hands it an OrderNotifier through DmDataStorage, and waits on a shared lock until a
 * notifier callback fires. Each callback sets its flags under that lock and calls notifyAll. The
 * waiting thread then throws SocketException on cancel or interrupt, rethrows a delivered
 * IOException, or returns the ResultCode, so the calling thread stays blocked until the page
 * reports back.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.content.Intent;

import com.bridevex.birdmap.act.OrderActivity;
import com.bridevex.birdmap.dm.DmDataStorage;

import java.io.IOException;
import java.net.SocketException;

public class OrderSync {

	private String mOrderHtml;
	private OrderNotifier mOrderNotifier;
	/**
	 * A zero-length array used only as the monitor shared by doOrder and the notifier callbacks.
	 */
	private final byte[] lock = new byte[0];
	private boolean mIsAborted;

	public OrderSync(String orderHtml) {
		mOrderHtml = orderHtml;
	}

	public ResultCode doOrder(Context ctx, String spId, String appId,
			String svn) throws IOException {
		mIsAborted = false;
		Context appCtx = ctx.getApplicationContext();
		Intent intent = new Intent();
		intent.putExtra("OrderHtml", mOrderHtml);
		mOrderNotifier = new OrderNotifier();
		String OrderNotifierKey = DmDataStorage.getInstance().storeData(
				mOrderNotifier);
		intent.putExtra("SpId", spId);
		intent.putExtra("AppId", appId);
		intent.putExtra("Svn", svn);
		intent.putExtra("NotifierKey", OrderNotifierKey);
		intent.setClass(appCtx, OrderActivity.class);
		// Required because the activity is started from the application context, not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appCtx.startActivity(intent);

		// 开始等待
		synchronized (lock) {
			try {
				// The flag is read under the lock, so a callback that fired before this point is
				// not missed and no wait happens.
				if (!mOrderNotifier.isNotifiedLock())
					lock.wait();
				// A cancel outranks any stored result: it marks the sync as aborted and surfaces
				// as a SocketException.
				if (mOrderNotifier.isCanceled()) {
					mIsAborted = true;
					throw new SocketException("order canceled by user");
				}
			} catch (InterruptedException e) {
				mIsAborted = true;
				throw new SocketException("order canceled by interrupt");
			}
		}
		// A delivered IOException takes precedence over the result code. onFinished and onCanceled
		// clear it.
		IOException ioException = mOrderNotifier.getIOException();
		if (ioException != null)
			throw ioException;
		return mOrderNotifier.getResultCode();
	}

	public boolean isAborted() {
		return mIsAborted;
	}

	public static interface Notifier {

		void onCanceled();

		void onFinished(ResultCode resultCode);

		void onUnsubscribe(String msg);

		void onIOException(IOException e);

	}

	class OrderNotifier implements Notifier {

		private boolean mIsNotifiedLock = false;
		private boolean mIsCanceled = false;
		private ResultCode mResultCode;
		private IOException mIOException = null;

		private OrderNotifier() {
		}

		public boolean isNotifiedLock() {
			return mIsNotifiedLock;
		}

		public boolean isCanceled() {
			return mIsCanceled;
		}

		public ResultCode getResultCode() {
			return mResultCode;
		}

		public IOException getIOException() {
			return mIOException;
		}

		/**
		 * Sets no flag and does not notify, so a waiting doOrder keeps waiting after this call.
		 */
		@Override
		public void onUnsubscribe(String msg) {
		}

		@Override
		public void onFinished(ResultCode resultCode) {
			synchronized (lock) {
				mResultCode = resultCode;
				mIOException = null;
				mIsNotifiedLock = true;
				lock.notifyAll();
				return;
			}
		}

		@Override
		public void onCanceled() {
			synchronized (lock) {
				mIOException = null;
				mIsCanceled = true;
				mIsNotifiedLock = true;
				lock.notifyAll();
				return;
			}
		}

		@Override
		public void onIOException(IOException exception) {
			// Leaves mResultCode untouched; doOrder rethrows this exception instead of returning.
			synchronized (lock) {
				mIOException = exception;
				mIsNotifiedLock = true;
				lock.notifyAll();
				return;
			}
		}

	}
}
