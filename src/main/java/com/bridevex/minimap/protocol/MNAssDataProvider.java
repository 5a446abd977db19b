/*
 * Runs one request on its own thread: builds a URL from the ASS server address and the requestor's
 * query, downloads the whole body, unzips it when it is gzip, then decodes it as JSON or as a
 * binary frame into the response. setResponseor must be called, since it sets the base URL, and
 * the two setters link the requestor into the response whichever comes first. Results reach the
 * callback as received or error, and onNetDataFinished follows on every path.
 */
package com.bridevex.minimap.protocol;

import android.content.Context;

import com.bridevex.baselib.net.IOExceptionEx;
import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.minimap.util.Convert;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MNAssDataProvider extends MNBaseDataProvider {
	private final static Logger logger = LoggerFactory.getLogger(MNAssDataProvider.class.getSimpleName());
	public MNAssDataProvider(Context context) {
		super(context);
	}

	@Override
	public void setResponseor(Responsor response) {
		this.response = response;
		if (requestor != null)
			this.response.mRequestor = requestor;
		// Overwrites any URL given earlier through setBaseUrl, so setBaseUrl must come after this
		// call to change the server.
		baseURL = networkParam.getAssServerUrl();
	}

	@Override
	public void setRequestor(Requestor requestor) {
		this.requestor = requestor;
		if (response != null)
			response.mRequestor = this.requestor;
	}

	public void process() {
		isRunning = true;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			// getURL here supplies only the query part; the network parameters are appended with
			// no separator.
			String url = baseURL + "?" + requestor.getURL();
			if (isNeedDiv()) {
				url += networkParam.getNetworkParam();
			}
			logger.debug("url = " + url);
			IHttpTask task = HttpTaskFactoryOM.instance().createHttpTask(mContext, url);
			task.setConnectionTimeOut(20000);
			task.setSocketTimeOut(20000);
			IHttpHeader header = task.getHttpRequest().getHeader();
			// This only asks for gzip; decoding below is chosen by the body's first bytes, not by
			// this flag.
			if (requestor.isZIPData)
				header.put("Accept-Encoding", "gzip");
			if (task != null) {
				IHttpResponse resp = task.request();
				if (200 != resp.getStatusCode()) {
					if (!mCanceled) {
						NotifyError(resp.getStatusCode());
					}
				} else if (!mCanceled) {
					logger.debug("IHttpRequest return status = " + resp.getStatusCode());
					is = resp.getInputStream();
					// Peek at the first two bytes to detect the gzip magic number
					BufferedInputStream bis = new BufferedInputStream(is);
					// Marking two bytes lets reset put the peeked bytes back so the decoder or
					// reader sees the full body; a one-byte body leaves the second slot 0 and is
					// read as plain.
					bis.mark(2);
					byte[] header2 = new byte[2];
					int result = bis.read(header2);
					bis.reset();
					if (result != -1 && (header2[0] & 0xff) == 31 && (header2[1] & 0xff) == 139) {
						is = new GZIPInputStream(bis);
					} else {
						is = bis;
					}
					byte[] buffer = new byte[128];
					int len = -1;
					// Cancellation is checked between 128-byte chunks; returning here still runs
					// the finally block.
					while ((len = is.read(buffer)) > -1) {
						if (mCanceled) {
							isRunning = false;
							return;
						}
						bos.write(buffer, 0, len);
					}
					isRunning = false;
					if (!mCanceled) {
						byte[] data = bos.toByteArray();
						// Encode method 0 is UTF-8 JSON and needs an ASSResponsor, otherwise the
						// cast fails and the generic handler reports 9999; a method other than 0
						// or 3 gets no data or error callback.
						if (requestor.getEncodeMethod() == 0) {
							String result2 = new String(data, "UTF-8");
							logger.debug("busline result:" + result2);
							JSONObject jsonObject = new JSONObject(result2);
							if (response != null) {
								((ASSResponsor) response).parseHeader(jsonObject);
								if (response.resultCode == 0) {
									((ASSResponsor) response).parseData(jsonObject);
									if (!mCanceled)
										netDataCallBack.onNetDataReceived(requestor, response);
								} else {
									netDataCallBack.onNetDataError(requestor, response);
								}
							}
						} else if (requestor.getEncodeMethod() == 3) {
							if (data == null || data.length < 8) {
								response.setError(9999, null);
								netDataCallBack.onNetDataError(requestor, response);
								return;
							}

							// The first int is an application error code; a nonzero value reports
							// both a cancel and a 9999 error.
							int appErrorCode = Convert.getInt(data, 0);

							if (appErrorCode != 0) {
								netDataCallBack.onNetCanceled(requestor);
								response.setError(9999, null);
								netDataCallBack.onNetDataError(requestor, response);
								return;
							}

							if (response != null) {
								int start = 0;
								// Header parsing starts again at offset 0, over the same bytes as
								// the application code, and parseData receives the offset after
								// the header with the full array length.
								start += response.parseHeader(data, start);

								if (response.resultCode == 0) {
									response.parseData(data, start, data.length);
									if (!mCanceled)
										netDataCallBack.onNetDataReceived(requestor, response);
								} else {
									if (!mCanceled)
										netDataCallBack.onNetDataError(requestor, response);
								}
							}
						}
					}
				} else {
					isRunning = false;
				}
			}
		} catch (IOException e) {
			// An IOExceptionEx carries its own errno for NotifyError; other I/O failures pass 0,
			// which NotifyError maps by network availability.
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
}
