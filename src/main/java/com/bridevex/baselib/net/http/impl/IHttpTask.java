/*
 * Contract for one HTTP exchange. A caller gets the request from getHttpRequest, sets timeouts and
 * options, then runs the task in one of two ways. Blocking calls return an IHttpResponse or throw.
 * Listener calls report through callbacks and may be delivered on a given Looper. The string
 * constants name the standard HTTP verbs, and abort with isAborted let a caller cancel a task and
 * check it later.
 */
package com.bridevex.baselib.net.http.impl;

import android.os.Looper;

import java.io.IOException;
import java.net.SocketException;

public interface IHttpTask {

    public static String GET = "GET";
    public static String POST = "POST";
    public static String HEAD = "HEAD";
    public static String OPTIONS = "OPTIONS";
    public static String CONNECT = "CONNECT";
    public static String TRACE = "TRACE";
    public static String PUT = "PUT";
    public static String DELETE = "DELETE";

    public static String VERSION = "1.0";

    public void connect(final IConnectListener listener);

    public void connect(final IConnectListener listener, final Looper looper);

    public void connect() throws SocketException, IOException;

    public IHttpResponse request() throws SocketException, IOException;

    public void request(final IRequestListener listener);

    public void request(final IRequestListener listener, final Looper looper);

    public IHttpRequest getHttpRequest();

    public void setConnectionTimeOut(int timeOut);

    public void setSocketTimeOut(int timeOut);

    public void setAutoRedirect(boolean autoRedirect);

    public void setUseDataChache(boolean useDataChache);

    public void abort();

    public boolean isAborted();

    /**
     * A no-op connect listener, for callers that need to pass one but do not care about the
     * result.
     */
    class DefaultConnectListener implements IConnectListener {
        @Override
        public void onConnect(IOException e) {

        }
    }

    /**
     * A no-op request listener with empty bodies for all four callbacks, so a subclass overrides
     * only the ones it needs.
     */
    class DefaultRequestListener implements IRequestListener {
        @Override
        public void onHead(String httpVersion, int statusCode, String reasonPhraseString, IHttpHeader header) {

        }

        @Override
        public void onRecv(byte[] buffer) {

        }

        @Override
        public void onComp(byte[] buf) {

        }

        @Override
        public void onIOException(IOException e) {

        }
    }

    public static interface IConnectListener {
        public void onConnect(IOException e);
    }

    public static interface IRequestListener {
        public void onHead(String httpVersion, int statusCode, String reasonPhraseString, IHttpHeader header);

        public void onRecv(byte[] buffer);

        public void onComp(byte[] buf);

        public void onIOException(IOException e);
    }
}
