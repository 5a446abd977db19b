/*
 * Fetches one MPS service response over HTTP and hands it to the callback. Both setters link the
 * requestor into the response, and setResponseor also fixes the server base URL, so both should be
 * called before process. process buffers the whole body, checks its leading result int, lets the
 * MPSResponsor parse its header and the subclass parse the data, and ends every path with
 * onNetDataFinished.
 */
package com.bridevex.minimap.protocol;

import android.content.Context;

import com.bridevex.baselib.net.IOExceptionEx;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.minimap.util.Convert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class MNMpsDataProvider extends MNBaseDataProvider
{
	public MNMpsDataProvider(Context context)
	{
		super(context);
	}

	@Override
	public void setResponseor(Responsor response)
	{
		this.response = response;
		// Either setter may run first; whichever runs second copies the requestor into the
		// response.
		if (requestor != null)
			this.response.mRequestor = requestor;
		baseURL = networkParam.getMpsServerUrl();
	}

	@Override
	public void setRequestor(Requestor requestor)
	{
		this.requestor = requestor;
		if (response != null)
			this.response.mRequestor = requestor;
	}

	@Override
	public void process()
	{
		ByteArrayOutputStream output = null;
		byte[] buffer = null;
		InputStream input = null;
		try
		{
			output = new ByteArrayOutputStream();
			buffer = new byte[128];
			StringBuffer sb = new StringBuffer();
			sb.append(baseURL);
			// The URL is the base, then '?' and the requestor's own parameters, then the network
			// parameters appended after them.
			sb.append("?" + requestor.getURL());
			sb.append(networkParam.getNetworkParam());
			String strURL = sb.toString();

			IHttpTask httpTask = HttpTaskFactoryOM.instance().createHttpTask(mContext, strURL);
			httpTask.setConnectionTimeOut(25000);
			httpTask.setSocketTimeOut(25000);
			isRunning = true;

			int length = 0;
			if (httpTask != null)
			{
				IHttpResponse httpResponse = httpTask.request();
				if (HttpURLConnection.HTTP_OK == httpResponse.getStatusCode())
				{
					input = httpResponse.getInputStream();
					// Cancellation is checked after each read of up to 128 bytes; a cancelled read
					// drops the partial data and skips all parsing.
					while ((length = input.read(buffer)) > -1)
					{
						if (mCanceled)
						{
							isRunning = false;
							break;
						}
						output.write(buffer, 0, length);
					}
					isRunning = false;
					if (!mCanceled)
					{
						byte[] header = output.toByteArray();
						// A body under 8 bytes is treated as malformed and reported as
						// ERROR_INVALIDFLAG.
						if (header != null && header.length >= 8)
						{
							// A nonzero first int means the server refused; it is reported as
							// cancelled and then as an error.
							int responseCode = Convert.getInt(header, 0);
							if (responseCode != 0)
							{
								netDataCallBack.onNetCanceled(requestor);
								response.setError(Responsor.ERROR_INVALIDFLAG, null);
								netDataCallBack.onNetDataError(requestor, response);
								return;
							}
							int offset = 0;
							if (response != null)
							{
								// Starting at 0, the consumed count returned (5 bytes) is also the
								// offset where the data begins.
								offset = ((MPSResponsor) response).parseMpsHeader(header, offset);

								if (0 == response.resultCode)
								{
									response.parseData(header, offset, header.length);
									netDataCallBack.onNetDataReceived(requestor, response);
								}
								else
								{
									netDataCallBack.onNetDataError(requestor, response);
								}
							}

						}
						else
						{
							response.setError(Responsor.ERROR_INVALIDFLAG, null);
							netDataCallBack.onNetDataError(requestor, response);
						}
					}
				}
				else
				{
					if (!mCanceled)
					{
						NotifyError(httpResponse.getStatusCode());
					}
				}
			}
		}
		catch (IOException e)
		{
			if (!mCanceled)
			{
				// IOExceptionEx carries an errno passed to NotifyError; other I/O failures pass 0.
				if (e instanceof IOExceptionEx)
				{
					NotifyError(((IOExceptionEx) e).getErrno());
				}
				else
				{
					NotifyError(0);
				}
			}
		}
		catch (Exception e)
		{
			if (!mCanceled)
			{
				response.setError(Responsor.ERROR_INVALIDFLAG, null);
				netDataCallBack.onNetDataError(requestor, response);
			}
		}
		finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				}
				catch (Exception e)
				{

				}
			}

			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (Exception e)
				{

				}
			}
			isRunning = false;
			netDataCallBack.onNetDataFinished(requestor);
		}
	}
}
