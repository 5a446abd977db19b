/*
 * Performs one blocking HTTP exchange over HttpURLConnection. It is configured through chained
 * setters that each store a value and return the same task, and only setters called before
 * request() take effect. request() builds the URL from mUrl, an optional path and the query
 * parameters, then applies timeouts, method and headers. It writes mBody for POST or PUT, reads
 * the whole response into memory, and wraps status, message, headers and body in an HttpResponse.
 * Failures come back as codes rather than exceptions: 1001 for a malformed URL, 1002 for an I/O
 * error and 1003 when mAbort is found set.
 */
package com.obnofen.api.requester.request;

import android.net.Uri;

import com.obnofen.api.requester.constants.HttpProtocol;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.response.HttpResponse;
import com.obnofen.api.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseHttpTask implements IHttpTask<HttpResponse> {

    /**
     * Request path
     */
    protected String mPath = null;

    /**
     * Host address
     */
    protected String mUrl = null;

    /**
     * Request header
     */
    protected Map<String, String> mHeader = new HashMap<String, String>();

    /**
     * Requested protocol
     */
    protected HttpProtocol mProtocal = HttpProtocol.HTTP;

    /**
     * Request parameter
     */
    protected Map<String, String> mParam = new HashMap<String, String>();

    /**
     * Connection timeout
     */
    protected int mConnectTimeout = 30000;

    /**
     * Response timeout
     */
    protected int mReadTimeout = 30000;

    /**
     * Request method
     */
    protected RequestMethod mMethod = RequestMethod.GET;

    /**
     * Request body
     */
    protected byte[] mBody = null;

    /**
     * Abort task
     */
    protected boolean mAbort = false;


    @Override
    public IHttpTask path(String path) {
        this.mPath = path;
        return this;
    }

    @Override
    public IHttpTask url(String url) {
        this.mUrl = url;
        return this;
    }

    @Override
    public IHttpTask header(String key, String value) {
        this.mHeader.put(key, value);
        return this;
    }

    /**
     * A null protocol, like a null method in method(), leaves the previous value in place.
     */
    @Override
    public IHttpTask protocol(HttpProtocol protocol) {
        if (null != protocol) {
            this.mProtocal = protocol;
        }
        return this;
    }

    /**
     * A repeated key replaces its earlier value, as in header(); parameters go into the URL query
     * for every method, including POST.
     */
    @Override
    public IHttpTask param(String key, String value) {
        this.mParam.put(key, value);
        return this;
    }

    /**
     * A timeout of zero or below is ignored, keeping the 30000 ms default or the last positive
     * value; connectTimeout follows the same rule.
     */
    @Override
    public IHttpTask readTimeout(int timeout) {
        if (timeout > 0) {
            this.mReadTimeout = timeout;
        }
        return this;
    }

    @Override
    public IHttpTask connectTimeout(int timeout) {
        if (timeout > 0) {
            this.mConnectTimeout = timeout;
        }
        return this;
    }

    @Override
    public IHttpTask body(byte[] body) {
        this.mBody = body;
        return this;
    }

    @Override
    public IHttpTask method(RequestMethod method) {
        if (null != method) {
            this.mMethod = method;
        }
        return this;
    }

    @Override
    public HttpResponse request() {
        int respCode = 0;
        String respMsg = "";
        Map<String, String> header = new HashMap<String, String>();
        byte[] result = null;
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {

            // mUrl must be set before this point. appendPath encodes the path as a single segment,
            // so a "/" inside it is percent-encoded rather than splitting it.
            Uri.Builder uri = Uri.parse(mUrl).buildUpon();
            if (StringUtils.isNotEmpty(mPath)) {
                uri.appendPath(mPath);
            }
            if (!mParam.isEmpty()) {
                Set<Map.Entry<String, String>> set = mParam.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    uri.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            url = new URL(uri.build().toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(mConnectTimeout);
            conn.setReadTimeout(mReadTimeout);
            conn.setDoInput(true);
            conn.setRequestMethod(mMethod.getMethod());

            for (Map.Entry<String, String> entry : mHeader.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // mAbort is checked before sending, before connecting, after each 1024-byte read and
            // after the read loop. Any hit returns the 1003 response, and the finally block still
            // closes the stream and disconnects.
            if (mAbort) {
                return getAbortedResponse();
            }
            // Only POST and PUT write a body; every other method sends none.
            if (RequestMethod.POST.equals(mMethod)
                    || RequestMethod.PUT.equals(mMethod)) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(mBody);
                new String(mBody, "UTF-8");
                os.flush();
                os.close();

            } else if (RequestMethod.GET.equals(mMethod)) {
                conn.setDoOutput(false); // get 不需要
            }

            if (mAbort) {
                return getAbortedResponse();
            }

            conn.connect();
            is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream result_byteout = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) > -1) {
                if (mAbort) {
                    return getAbortedResponse();
                }
                result_byteout.write(buffer, 0, len);
            }
            if (mAbort) {
                return getAbortedResponse();
            }
            result_byteout.flush();
            result_byteout.close();

            // The status and message are read only after the body has been fully read.
            respCode = conn.getResponseCode();

            respMsg = conn.getResponseMessage();
            result = result_byteout.toByteArray();

            // response header
            Map<String, List<String>> tempHeader = conn.getHeaderFields();

            // Each header's value list is flattened by List.toString with its surrounding brackets
            // stripped, so values ["a", "b"] become "a, b".
            for (Map.Entry<String, List<String>> entry : tempHeader.entrySet()) {
                String value = entry.getValue().toString();
                header.put(entry.getKey(), value.substring(1, value.length() - 1));
            }

        } catch (MalformedURLException e) {
            respCode = 1001;
        } catch (IOException e) {
            respCode = 1002;
        } catch (Exception e) {
            // Any other exception is only printed: respCode stays 0 and result stays null.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return new HttpResponse(respCode, respMsg, header, result);
    }

    /**
     * Copies entries from a raw map into mParam and treats keys and values as strings; a null or
     * empty map changes nothing.
     */
    @Override
    public IHttpTask param(Map maps) {
        if (maps != null && !maps.isEmpty()) {
            Set<Map.Entry<String, String>> set = maps.entrySet();
            for (Map.Entry<String, String> entry : set) {
                mParam.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public IHttpTask header(Map maps) {
        if (maps != null && !maps.isEmpty()) {
            Set<Map.Entry<String, String>> set = maps.entrySet();
            for (Map.Entry<String, String> entry : set) {
                mHeader.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public void abort() {
    }

    /**
     * Get abort response
     *
     * @return response
     */
    private HttpResponse getAbortedResponse() {
        // Header and result are null here, while the normal path always returns a header map, even
        // an empty one.
        return new HttpResponse(1003, "", null, null);
    }


}
