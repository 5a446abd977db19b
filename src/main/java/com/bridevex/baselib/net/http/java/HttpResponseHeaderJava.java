/*
 * Read-only header view over a live HttpURLConnection. get forwards to getHeaderField, and every
 * other IHttpHeader member throws UnsupportedOperationException.
 */
package com.bridevex.baselib.net.http.java;

import com.bridevex.baselib.net.http.impl.IHttpHeader;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

public class HttpResponseHeaderJava implements IHttpHeader {

    private HttpURLConnection mHttpURLConnection;

    public HttpResponseHeaderJava(final HttpURLConnection httpURLConnection) {
        // Only the reference is kept, so each lookup goes to the connection and needs it to be
        // still usable.
        this.mHttpURLConnection = httpURLConnection;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public boolean containsKey(String key) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public String get(String key) {
        // Returns null when the response has no header with this name.
        return mHttpURLConnection.getHeaderField(key);
    }

    @Override
    public Set<String> keySet() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void put(String key, String value) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void remove(String key) {
        throw new UnsupportedOperationException("not supported this operation");
    }

}
