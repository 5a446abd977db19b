/*
 * Downloads the bytes at a full URL on its own thread, optionally reporting percent progress
 * through a ScheduleInterface, then hands the whole body to the response's parseData. Unlike the
 * ASS provider it uses the requestor's URL as is and does no gzip or header decoding.
 */
package com.bridevex.minimap.protocol;

import android.content.Context;

import com.bridevex.baselib.net.IOExceptionEx;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MNImageDataProvider extends MNBaseDataProvider {
	public interface ScheduleInterface {
		void onNotify(String url, int progress);
	}

	/**
	 * Optional; when null no progress is reported.
	 */
	ScheduleInterface mscheduleNotice;

	public MNImageDataProvider(Context context) {
		super(context);
	}

	@Override
	public void setResponseor(Responsor response) {
		this.response = response;
	}

	@Override
	public void setRequestor(Requestor requestor) {
		this.requestor = requestor;
	}

	public void process() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			String url = requestor.getURL();
			IHttpTask task = HttpTaskFactoryOM.instance().createHttpTask(mContext, url);
			task.setConnectionTimeOut(20000);
			task.setSocketTimeOut(20000);
			isRunning = true;

			if (task != null) {
				IHttpResponse resp = task.request();
				// A non-200 status is reported through NotifyError and stops here, with
				// onNetDataFinished still called from finally.
				if (200 != resp.getStatusCode()) {
					isRunning = false;
					NotifyError(resp.getStatusCode());
					return;
				}
				is = resp.getInputStream();
				// A missing or non-numeric Content-length yields -1 and progress is not reported.
				int totalSize = parseLength(resp.getHeader().get("Content-length"));
				byte[] buffer = new byte[1024];
				int read = 0;
				int progressStep = 0;
				int lastProgressStep = 0;
				while ((read = is.read(buffer)) > -1) {
					if (mCanceled) {
						isRunning = false;
						return;
					}
					bos.write(buffer, 0, read);
					if (mscheduleNotice != null && totalSize > 0) {
						progressStep += read;
						// Report progress in steps of at least 5 percent
						int step = progressStep * 100 / totalSize;
						if (step - lastProgressStep >= 5) {
							mscheduleNotice.onNotify(url, step);
							lastProgressStep = step;
						}
					}
				}
				isRunning = false;
				// A cancel during or after the last read skips parseData and the received
				// callback.
				if (!mCanceled) {
					byte[] data = bos.toByteArray();
					response.parseData(data, 0, data.length);
					netDataCallBack.onNetDataReceived(requestor, response);
				}
			}
		} catch (IOException e) {
			// An IOExceptionEx errno is mapped by NotifyError; other I/O failures pass 0.
			if (!mCanceled) {
				if (e instanceof IOExceptionEx) {
					NotifyError(((IOExceptionEx) e).getErrno());
				} else {
					NotifyError(0);
				}
			}
		} catch (Exception e) {
			if (!mCanceled) {
				response.setError(9999, null);
				netDataCallBack.onNetDataError(requestor, response);
			}
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e1) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {

				}
			}
			isRunning = false;
			netDataCallBack.onNetDataFinished(requestor);
		}
	}

	public void setScheduleCallBack(ScheduleInterface callback) {
		mscheduleNotice = callback;
	}

	/**
	 * Trims surrounding whitespace before parsing, so " 2048 " gives 2048.
	 */
	private static int parseLength(String value) {
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
