/*
 * Performs one favorites-sync HTTP POST on its own thread and reports the outcome through the
 * callback. The requestor supplies the URL and query, and the body is the pair query=<encoded
 * query> in UTF-8. On a 200 reply the body is read, parsed as JSON, and fed to the responsor. If
 * errorCode is 9999 the run goes to onNetDataError; any other code goes to onNetDataReceived after
 * parseData. Network and parse failures set a result code on the responsor and also go to
 * onNetDataError, and onNetDataFinished ends the run.
 */
package com.bridevex.minimap.save.sync;

import android.content.Context;

import com.bridevex.baselib.net.IOExceptionEx;
import com.bridevex.baselib.net.http.autonavi.URLEncodedUtils;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.net.NetworkParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SyncNetDataProvider extends Thread {
	/**
	 * These flags are written by the worker and read from other threads, hence volatile.
	 * is_running is true only from just before the request until reading ends.
	 */
	protected volatile boolean is_running;
	protected volatile boolean canceled_ = false;

	protected SyncResponsor response;
	protected SyncRequestor requestor;

	protected SyncNetDataCallBack net_data_callback;
	protected Context context_ = null;

	public SyncNetDataProvider(Context context) {
		this.context_ = context;
	}

	public boolean isRunning() {
		return is_running;
	}

	public boolean isCanceled() {
		return canceled_;
	}

	/**
	 * This only sets a flag. The worker notices it between reads or in its catch blocks and then
	 * skips the result callbacks. onNetCanceled runs on the caller's thread.
	 */
	public void cancel() {
		canceled_ = true;
		net_data_callback.onNetCanceled(requestor);
	}

	public void startNetRequestor() {
		start();
	}

	public void setNetDataCallBack(SyncNetDataCallBack callBack) {
		net_data_callback = callBack;
	}

	/**
	 * The two setters may be called in either order; whichever comes second links the responsor
	 * back to the requestor.
	 */
	public void setResponseor(SyncResponsor response) {
		this.response = response;
		if (requestor != null) {
			this.response.requestor_ = requestor;
		}
	}

	public void setRequestor(SyncRequestor requestor) {
		this.requestor = requestor;
		if (response != null) {
			this.response.requestor_ = requestor;
		}
	}

	public void run() {

		process();
	}

	public void process() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;

		try {

			String gotourl = requestor.getServiceURL();
			String queryParam = requestor.getPostQuery();
			String queryPair = URLEncodedUtils.encode("query", "UTF-8") + "=" + URLEncodedUtils.encode(queryParam, "UTF-8");
			byte[] queryData = null;
			try {
				queryData = queryPair.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}

			IHttpTask httpTask = HttpTaskFactoryOM.instance().createHttpTask(context_, gotourl, queryData);

			// 30 * 1000 gives 30000 ms for the connect timeout and for socket reads.
			httpTask.setConnectionTimeOut(30 * 1000);
			httpTask.setSocketTimeOut(30 * 1000);
			
			httpTask.getHttpRequest().getHeader().put("Content-Type", "text/plain; charset=" + "UTF-8");

			List<NameValuePair> postParam = new ArrayList<NameValuePair>();
			postParam.add(new BasicNameValuePair("query", queryParam));

			NetworkParam netParam = new NetworkParam(context_);
			netParam.addParamToNameValuePairList(postParam);
			
			is_running = true;

			if (httpTask != null) {
				IHttpResponse rspHttp = httpTask.request();
				int statuCode = rspHttp.getStatusCode();

				if (200 == statuCode) {
					is = rspHttp.getInputStream();
				} else {
					response.setErrorDes(SyncResponsor.SERVER_NET_ERROR);
					net_data_callback.onNetDataError(requestor, response);
					return;
				}
			}

			// The body is read in 128-byte chunks: a 300-byte body takes reads of 128, 128 and 44
			// before -1. The cancel check follows each read, so the chunk just read is dropped.
			byte[] b = new byte[128];
			int len = 0;
			while ((len = is.read(b)) > -1) {
				if (canceled_) {
					is_running = false;
					break;
				}
				baos.write(b, 0, len);
			}
			is_running = false;
			if (!canceled_) {
				byte[] reByte = baos.toByteArray();
				String responstr = new String(reByte, "UTF-8");
				JSONObject json = new JSONObject(responstr);
				if (response != null) {
					response.parseHeader(json);
					// Only 9999 counts as failure here. Codes such as -4 or -2 still reach
					// onNetDataReceived.
					if (response.result_code == SyncResponsor.ERROR_INVALIDFLAG) {

						// error or no data return
						response.setErrorDes(SyncResponsor.ERROR_INVALIDFLAG);
						net_data_callback.onNetDataError(requestor, response);

					} else {
						response.parseData(json);
						net_data_callback.onNetDataReceived(requestor, response);
					}
				}
			}
			else {
				is_running = false;
			}

		} catch (IOException e) {
			if (!canceled_) {			
				// A negative errno maps to PHONE_NET_CLOSE when the APN type is -1, otherwise to
				// SERVER_NET_ERROR. Other IOExceptions map to SERVER_NET_ERROR.
				if( e instanceof IOExceptionEx && ((IOExceptionEx) e).getErrno() < 0 ) {
					if( -1 == MapStatic.getAPNType() ) {
						response.setErrorDes(SyncResponsor.PHONE_NET_CLOSE);
					}
					else {
						response.setErrorDes(SyncResponsor.SERVER_NET_ERROR);
					}
				} else {
					response.setErrorDes(SyncResponsor.SERVER_NET_ERROR);
				}
				net_data_callback.onNetDataError(requestor, response);
			}
		} catch (Exception e) {
			if (!canceled_) {
				response.setErrorDes(SyncResponsor.ERROR_INVALIDFLAG);
				net_data_callback.onNetDataError(requestor, response);
			}
		} finally {
			try {
				if( baos != null ) {
					baos.close();
				}
			} catch (Exception e) {
			}
			
			try {
				if( is != null ) {
					is.close();
				}
			} catch (Exception e) {
			}
			is_running = false;
			net_data_callback.onNetDataFinished(requestor);
		}
	}
}
