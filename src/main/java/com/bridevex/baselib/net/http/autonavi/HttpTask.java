/*
 * Runs HTTP requests for the caller and delivers the head, body and errors to listeners on a
 * chosen Looper, or on one shared background thread. request() takes the httpRequest path, which
 * does the whole exchange with HttpURLConnection on the calling thread and then posts the results.
 * The overridden base-class callbacks (onConnect, onHead, onRecv, onComp, onError, onBye) handle
 * the other path, where the serialised request goes out through sendData. Each event goes through
 * a transport that posts it, running the static filter first and then the listener. The blocking
 * connect() and request() wrap this with listeners that wake a waiting thread through a lock
 * object. init() must start the shared thread before any transport is built without a Looper.
 */
package com.bridevex.baselib.net.http.autonavi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bridevex.baselib.net.IOExceptionEx;
import com.bridevex.baselib.net.NetTask;
import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpProxy;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Http 网络任务，非线程安全。
 * 允许多次重复发起Http请求，注意线程同步。
 * 
 */
public class HttpTask extends NetTask implements IHttpTask {
    private static final String LOG_TAG = "baselibnet";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * One callback thread shared by every task. Transports created without a Looper post onto its
     * handler, so init() must have started it before such a transport is built.
     */
    private static final DefaultHandlerThread handlerThread = new DefaultHandlerThread(
            "DefaultHttpTaskCallBack");

    /**
     * Static, so one filter sees the callbacks of every task. Each posted runnable reads this
     * field when it runs, so a new filter applies to callbacks that have not yet run.
     */
    private static HttpTaskFilter httpTaskFilter;
    public static void setHttpTaskFilter(HttpTaskFilter httpTaskFilter) {
		HttpTask.httpTaskFilter = httpTaskFilter;
	}

	/**
	 * The isAlive check lets repeat calls skip start(), since a second start() on a running thread
	 * throws IllegalThreadStateException. Also initialises traffic accounting.
	 */
	public static void init() {
    	if(!handlerThread.isAlive()) {
			handlerThread.start();
    	}
    	
		HttpTraffic.init();
	}

    private HttpRequest mHttpRequest;
	protected String mInterfaceName = "";

    /**
     * @注释: 连接超时
     */
    private int mConnectionTimeOut = 60000;

    /**
     * @注释: Socket超时
     */
    private int mSocketTimeOut = 120000;

    /**
     * @注释: 网络类型
     */
    private int mType = 1;

    /**
     * Only consulted in onHead, and only GET responses are followed.
     */
    private boolean mAutoRedirect = false;

    /**
     * @注释: 自动进行错误回调
     */
    private boolean mAutoCallError = false;

    /**
     * @注释: 是否使用历史数据做缓存，默认不用
     */
    private boolean mUseDataChache = false;

    /**
     * Replaced for each response, because httpRequest and onHead each build a new one. The
     * blocking request() returns whatever this field holds.
     */
    private HttpResponse mHttpResponse;

    private boolean mIsConnected = false;
    private boolean mIsRequested = false;
    /**
     * Set by onComp and onError. onBye reports error -1 only while this is still false, so a
     * finished request is not reported a second time.
     */
    private boolean mIsFinished;

    private ConnectListenerTransport mConnectListenerTransport;
    private RequestListenerTransport mRequestListenerTransport;

    /**
     * Empty arrays used only as monitors. The blocking connect() and request() wait on them, and
     * the custom listeners notify them.
     */
    private final byte[] mConnectLock = new byte[0];

    private final byte[] mRequestLock = new byte[0];
    private boolean mIsAborted = false;
    /**
     * Holds a value only while httpRequest runs, so abort() can disconnect an exchange in progress
     * from another thread.
     */
    private HttpURLConnection connection;
   
    private long mRequestTime;

    /**
     * Start times, read only by the debug log lines that print execTime.
     */
    private long mConnectTime;

    /**
     * The other constructors delegate here, passing null for the method or the proxy.
     */
    public HttpTask(String method, String url, byte[] postBuf, IHttpProxy httpProxy) {
        mHttpRequest = new HttpRequest(method, url, postBuf, httpProxy);
    }
    

    public HttpTask(String url, byte[] postBuf) {
        this(null, url, postBuf, null);
    }

    public HttpTask(String url, byte[] postBuf, IHttpProxy httpProxy) {
        this(null, url, postBuf, httpProxy);
    }

    public HttpTask(String method, String url, byte[] postBuf) {
        this(method, url, postBuf, null);
    }
    /**
     * 设置重定向功能
     * 
     * @param autoRedirect
     */
    public void setAutoRedirect(boolean autoRedirect) {
        mAutoRedirect = autoRedirect;
    }

    private boolean isAutoRedirect() {
        return mAutoRedirect;
    }

    /**
     * 设置是否自动进行错误回调
     * 
     * @param mAutoCallError
     */
    public void setAutoCallError(boolean mAutoCallError) {
        this.mAutoCallError = mAutoCallError;
    }

   
    private boolean isAutoCallError() {
        return mAutoCallError;
    }

    public void connect(IConnectListener connectListener) {
        this.connect(connectListener, null);
    }

    /**
     * Cancels any task already running in the base class and resets every state flag, so one
     * HttpTask can be reused. The new transport replaces the previous listener.
     */
    public void connect(IConnectListener connectListener, Looper looper) {
        super.cancelTask();
        mIsAborted = false;
        mIsConnected = false;
        mIsRequested = false;
        mIsFinished = false;
        mConnectListenerTransport = new ConnectListenerTransport(connectListener, looper);

        mConnectTime = System.currentTimeMillis();

        getHttpRequest();
    }

    public void request(IRequestListener requestListener) {
        this.request(requestListener, null);
    }

    @Override
	public void request(IRequestListener requestListener, Looper looper) {
    	httpRequest(requestListener, looper);
		
	}


	/**
	 * Runs the whole exchange on the calling thread and blocks it until the body has been read;
	 * only the listener callbacks are posted. Being synchronized keeps two calls on one task from
	 * using the connection field at the same time.
	 */
	public synchronized void httpRequest(IRequestListener requestListener,
			Looper looper) {
		mRequestListenerTransport = new RequestListenerTransport(
				requestListener, looper);
		try {
			connection = (HttpURLConnection) new URL(getHttpRequest()
					.getUrl()).openConnection();
			connection.setConnectTimeout(mConnectionTimeOut);
			connection.setReadTimeout(mSocketTimeOut);
			connection.setDoInput(true);
			// All request headers are copied before any output stream is opened, because
			// HttpURLConnection rejects request properties once it has connected.
			IHttpHeader	header =getHttpRequest().getHeader();
			Iterator<Entry<String, String>>itor =	header.entrySet().iterator();
			  
			while (itor.hasNext()) {
				Entry<String,String> entry =itor.next();
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
			String method = getHttpRequest().getMethod();
			// Only POST and GET set the method explicitly. Any other method string leaves
			// HttpURLConnection at its default, which is GET.
			if (method.equals("POST")) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// A POST with no body opens no output stream, so nothing is written.
				if (getHttpRequest() != null && getHttpRequest().getPostBuf() != null) {
					OutputStream out = connection.getOutputStream();
					out.write(getHttpRequest().getPostBuf());
					out.flush();
					out.close();
				}
			} else if (method.equals("GET")) {
				connection.setRequestMethod("GET");
			}
			// For a failing status such as 404, getInputStream throws. That sends the flow to the
			// catch block, which reports onIOException instead of onHead.
			InputStream inputStream =connection.getInputStream();
			Map<String,List<String>> header2 =connection.getHeaderFields();
			mHttpResponse = new HttpResponse();
			mHttpResponse.makeHeader(header2);
	        // onHead is posted before the body is read, so the listener sees the status first.
	        // onComp then carries the full body, which is also stored in mHttpResponse.
	        mRequestListenerTransport.onHead(mHttpResponse.getHttpVersion(), mHttpResponse.getStatusCode(),
	                mHttpResponse.getReasonPhrase(), mHttpResponse.getHeader());
			byte[] data = IOUtils.toByteArray(inputStream);
			mHttpResponse.writeIO(data);
			mRequestListenerTransport.onComp(data);
			inputStream.close();
			// Clearing the field ends the exchange, so a later abort() has no connection to
			// disconnect.
			connection.disconnect();
			connection = null;
		} catch (IOException e) {
			// The listener hears of the failure first. After that, the connection, if one was
			// opened, is disconnected and cleared.
			mRequestListenerTransport.onIOException(e);
			e.printStackTrace();
			Log.i("userLogin", "IOException:"
					+ (connection != null ? connection.getURL().toString() : getHttpRequest().getUrl()));
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
    }

    public void setUseDataChache(boolean mUseDataChache) {
        this.mUseDataChache = mUseDataChache;
    }

    /**
     * Alternative to httpRequest. It hands the serialised request to the base class's sendData,
     * and the overridden callbacks below handle the response on this path. mRequestTime starts the
     * clock for their execTime logs.
     */
    private void requestInner(IRequestListener requestListener, Looper looper) {
        mRequestListenerTransport = new RequestListenerTransport(requestListener, looper);
        mRequestTime = System.currentTimeMillis();
        super.sendData(getHttpRequest().toHttpData());
        mIsRequested = true;
    }


    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }

    /**
     * Marks the task aborted and reports a SocketException to the current connect and request
     * listeners, which wakes a caller blocked in connect() or request(). The reports are posted,
     * so they arrive on the callback thread after abort() returns.
     */
    @Override
    public void abort() {
        mIsAborted = true;
        // Disconnect runs on its own thread so abort() returns without waiting for it. The field
        // is read once, so httpRequest clearing it in the meantime does no harm.
        final HttpURLConnection conn = connection;
        if(null !=conn) {
        	new Thread(new Runnable(){
        		public void run() {
        			if(conn != null) {
            			conn.disconnect();
            		}
            	}
        	}).start();
        }
        mIsConnected = false;
        mIsRequested = false;
        if (mConnectListenerTransport != null) {
            mConnectListenerTransport.onConnect(new SocketException("connect aborted by user"));
        }
        if (mRequestListenerTransport != null) {
            mRequestListenerTransport.onIOException(new SocketException("request aborted by user"));
        }
    }

    public boolean isAborted() {
        return mIsAborted;
    }

    /**
     * A reason of 0 means success and sets mIsConnected. Any other value becomes the errno of an
     * IOExceptionEx, and the base task is then cancelled.
     */
    protected void onConnect(int reason) {
        if (reason != 0) {
            if (mConnectListenerTransport != null) {
                mConnectListenerTransport.onConnect(new IOExceptionEx("connection io error", reason));
            }
            super.cancelTask();
        } else {
            if (mConnectListenerTransport != null) {
                mConnectListenerTransport.onConnect(null);
            }
            mIsConnected = true;
        }

        if (logger.isDebugEnabled()) {
            long execTime = System.currentTimeMillis() - mConnectTime;
            logger.debug("connect finished, execTime:" + execTime);
        }
    }

    @Override
    protected void onHead(byte[] data) {
        // 根据服务返回解析头部进行回调
        mHttpResponse = new HttpResponse();
        mHttpResponse.makeHeader(data);
        String ver = mHttpResponse.getHttpVersion();
        int status = mHttpResponse.getStatusCode();
        String reason = mHttpResponse.getReasonPhrase();

        // 如果是自动redirect
        if (isAutoRedirect()) {
            HttpRequest httpRequest = getHttpRequest();

            if ("GET".equals(httpRequest.getMethod())) {// GET请求
                if (String.valueOf(status).startsWith("3")) {
                    String redirectUrl = mHttpResponse.getHeader().get("Location");
                    if (redirectUrl != null) {
                        httpRequest.setUrl(redirectUrl);
                        this.request(mRequestListenerTransport);
                        return;
                    }
                }
            }
            
        }

        if (mRequestListenerTransport != null) {
            mRequestListenerTransport.onHead(ver, status, reason, mHttpResponse.getHeader());
        }

        // 非1xx、2xx、3xx状态码回调错误
        if (isAutoCallError()) {
            if (!String.valueOf(status).startsWith("1") && !String.valueOf(status).startsWith("2")
                    && !String.valueOf(status).startsWith("3")) {
                mRequestListenerTransport.onIOException(new IOExceptionEx("status code error",
                        status));
            }
        }
    }



    @Override
    protected void onInfo(int reason) {
        // Only checks that a head was parsed before this event. Without one, the task fails with
        // error -1000 and is cancelled.
        if (mHttpResponse == null) {

            logger.error(new NullPointerException("mHttpResponse can`t be null in onRecv")
                    .getMessage());
            onError(-1000);
            super.cancelTask();
            return;
        }
    }

    @Override
    protected void onRecv(byte[] data) {
        if (mHttpResponse == null) {
            logger.error(new NullPointerException("mHttpResponse can`t be null in onRecv")
                    .getMessage());
            onError(-1000);
            super.cancelTask();
            return;
        }

        // Body chunks are kept in mHttpResponse only when the data cache is on. The listener gets
        // each chunk either way, including a null one.
        if (data != null) {
            // do cache
            if (mUseDataChache) {
                mHttpResponse.write(data);
            }
        }

        if (mRequestListenerTransport != null) {
            mRequestListenerTransport.onRecv(data);
        }
    }

    @Override
    protected void onComp() {
        mIsFinished = true;

        if (mHttpResponse == null) {
            logger.error(new NullPointerException("mHttpResponse can`t be null in onComp")
                    .getMessage());
            onError(-1000);
            super.cancelTask();
            return;
        }

        // With the cache off, onComp passes null instead of a body, since nothing was collected.
        byte[] recvData = null;
        if (mUseDataChache) {
            recvData = mHttpResponse.makeRecvData();
            if (logger.isDebugEnabled()) {
                logger.debug(new String(recvData));
            }
        }

        if (mRequestListenerTransport != null) {
            mRequestListenerTransport.onComp(recvData);
        }

        if (logger.isDebugEnabled()) {
            long execTime = System.currentTimeMillis() - mRequestTime;
            logger.debug("request finished, execTime:" + execTime);
        }

    }

    /**
     * Errors from the base task arrive here and reach the listener with their code as the errno of
     * an IOExceptionEx.
     */
    @Override
    protected void onError(int error) {
        mIsFinished = true;

        if (mRequestListenerTransport != null) {
            mRequestListenerTransport.onIOException(new IOExceptionEx("request io error", error));
        }

        if (logger.isDebugEnabled()) {
            long execTime = System.currentTimeMillis() - mRequestTime;
            logger.debug("request finished, execTime:" + execTime);
        }
    }

    @Override
    protected void onBye() {
        // Called when the base task closes. If neither onComp nor onError ran first, the close is
        // reported as error -1. With debug logging and the cache both on, the partial data
        // collected so far is logged first.
        if (!mIsFinished) {
            if (logger.isDebugEnabled() && mUseDataChache) {
                byte[] recvData = null;
                if (mHttpResponse != null) {
                    recvData = mHttpResponse.makeRecvData();
                }

                if ((recvData != null) && (recvData.length != 0)) {
                    logger.debug("recv data error,data:\n" + new String(recvData));
                }
            }

            onError(-1);
        }
    }

    @Override
    protected void onSend(int length) {
    }

    public int getConnectionTimeOut() {
        return mConnectionTimeOut;
    }

    /**
     * In milliseconds, as passed to HttpURLConnection.setConnectTimeout. Takes effect on the next
     * httpRequest.
     */
    public void setConnectionTimeOut(int time) {
        mConnectionTimeOut = time;
    }

    public int getSocketTimeOut() {
        return mSocketTimeOut;
    }

    /**
     * In milliseconds, used as the read timeout of the next httpRequest.
     */
    public void setSocketTimeOut(int time) {
        mSocketTimeOut = time;
    }

    public int getType() {
        return mType;
    }

    public void setType(int value) {
        mType = value;
    }

    public String getInterfaceName() {
        return mInterfaceName;
    }

    public void setInterfaceName(String mInterfaceName) {
        this.mInterfaceName = mInterfaceName;
    }


    /**
     * Copies count bytes starting at begin into a new array. For example, begin 2 and count 3 copy
     * src[2], src[3] and src[4] to indexes 0 to 2. A negative count throws
     * NegativeArraySizeException, and a range past the end of src throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++)
            bs[i - begin] = src[i];
        return bs;
    }

    /**
     * Its handler catches and logs any RuntimeException a posted callback throws, so one failing
     * listener does not end the shared thread's loop.
     */
    static class DefaultHandlerThread extends HandlerThread {
    	private Handler defaultHandler;
    	
    	public DefaultHandlerThread(String name) {
    		super(name);
    	}
    	
		@Override
    	protected void onLooperPrepared() {
			if(defaultHandler == null) {
	            defaultHandler = new DefaultHandler(getLooper());
            }
    	}
		
		/**
		 * On a started thread, getLooper waits until the looper is ready. The null check reuses
		 * the handler made in onLooperPrepared, so every caller gets the same handler.
		 */
		public Handler getHandler() {
			Looper looper = getLooper();
            if(defaultHandler == null) {
                defaultHandler = new DefaultHandler(looper);
            }
            return defaultHandler;
		}
		
		class DefaultHandler extends Handler {
			public DefaultHandler(Looper looper) {
	            super(looper);
            }
			
			@Override
			public void dispatchMessage(Message msg) {
				try {
					super.dispatchMessage(msg);
                } catch (RuntimeException e) {
	                logger.error("defaultHandler caused some errors!", e);
                }
			}
		}
    }
    
    /**
     * Moves each connect result onto the given Looper, or onto the shared thread when none is
     * given. There the static filter runs first, then the listener if it is not null.
     */
    class ConnectListenerTransport implements IConnectListener {
        protected IConnectListener mConnectListener;
        private Handler mConnectHandler;

        public ConnectListenerTransport(IConnectListener connectListener, Looper looper) {
            mConnectListener = connectListener;
            if (looper != null) {
                mConnectHandler = new Handler(looper);
            } else {
            	mConnectHandler = handlerThread.getHandler();
            }
        }

        @Override
        public void onConnect(final IOException exception) {
        	mConnectHandler.post(new Runnable() {
                @Override
                public void run() {
                	if(httpTaskFilter != null) {
                		httpTaskFilter.onConnect(HttpTask.this, exception);
                	}
                	if (mConnectListener != null) {
                		mConnectListener.onConnect(exception);
                	}
                }
            });
        }
    }

    /**
     * Request events follow the same posting scheme as connect results. onHead, onRecv, onComp and
     * onIOException each become a runnable that calls the filter and then the listener, so events
     * run in the order they were posted, on one thread.
     */
    class RequestListenerTransport implements IRequestListener {
        protected IRequestListener mRequestListener;
        private Handler mRequestHandler;

        public RequestListenerTransport(IRequestListener requestListener, Looper looper) {
            mRequestListener = requestListener;
            if (looper != null) {
                mRequestHandler = new Handler(looper);
            } else {
            	mRequestHandler = handlerThread.getHandler();
            }
        }

        @Override
        public void onHead(final String version, final int code, final String reason,
                final IHttpHeader iHttpHeader) {
        	mRequestHandler.post(new Runnable() {
                @Override
                public void run() {
                	if(httpTaskFilter != null) {
                		httpTaskFilter.onHead(HttpTask.this, version, code, reason, iHttpHeader);
                	}
                	if (mRequestListener != null) {
                		mRequestListener.onHead(version, code, reason, iHttpHeader);
                	}
                }
            });
        }

        @Override
        public void onRecv(final byte[] data) {
        	mRequestHandler.post(new Runnable() {
                @Override
                public void run() {
                	if(httpTaskFilter != null) {
                		httpTaskFilter.onRecv(HttpTask.this, data);
                	}
                	if (mRequestListener != null) {
                		mRequestListener.onRecv(data);
                	}
                }
            });
        }

        @Override
        public void onComp(final byte[] data) {
        	mRequestHandler.post(new Runnable() {
                @Override
                public void run() {
                	if(httpTaskFilter != null) {
                		httpTaskFilter.onComp(HttpTask.this, data);
                	}
                	if (mRequestListener != null) {
                		mRequestListener.onComp(data);
                	}
                }
            });
        }

        @Override
        public void onIOException(final IOException exception) {
        	mRequestHandler.post(new Runnable() {
                @Override
                public void run() {
                	if(httpTaskFilter != null) {
                		httpTaskFilter.onError(HttpTask.this, exception);
                	}
                	if (mRequestListener != null) {
                		mRequestListener.onIOException(exception);
                	}
                }
            });
        }
    }

    /**
     * Listener behind the blocking connect(). It records the result and wakes the thread waiting
     * on mConnectLock. The flag covers a notify that happens before the wait starts.
     */
    class CustomConnectListener implements IConnectListener {
        private boolean mIsNotifiedLock;
        private IOException mIOException;

        private CustomConnectListener() {
            mIsNotifiedLock = false;
            mIOException = null;
        }

        public boolean isNotifiedLock() {
            return mIsNotifiedLock;
        }

        public IOException getIOException() {
            return mIOException;
        }

        @Override
        public void onConnect(IOException exception) {
            synchronized (mConnectLock) {
                mIOException = exception;
                mIsNotifiedLock = true;
                mConnectLock.notifyAll();
            }
        }
    }

    /**
     * Listener behind the blocking request(). The wait ends at the head or at an error, not at
     * completion. Body chunks and completion only update mHttpResponse.
     */
    class CustomRequestListener implements IRequestListener {
        private boolean mIsNotifiedLock;
        private IOException mIOException;

        private CustomRequestListener() {
            mIsNotifiedLock = false;
            mIOException = null;
        }

        public boolean isNotifiedLock() {
            return mIsNotifiedLock;
        }

        public IOException getIOException() {
            return mIOException;
        }

        @Override
        public void onHead(String version, int code, String reason, IHttpHeader iHttpHeader) {
            synchronized (mRequestLock) {
                mIsNotifiedLock = true;
                mRequestLock.notifyAll();
            }
        }

        @Override
        public void onRecv(byte[] data) {
            if (data != null) {
                mHttpResponse.writeIO(data);
            }
        }

        @Override
        public void onComp(byte[] data) {
            mHttpResponse.setIOStatus(1);
        }

        @Override
        public void onIOException(IOException exception) {
            // After an abort, the response gets IO status 2. For other failures, the errno of an
            // IOExceptionEx is copied into the response; any other exception leaves the status as
            // it was.
            if (!HttpTask.this.isAborted()) {
                if (mHttpResponse != null) {
                    if (exception instanceof IOExceptionEx) {
                        mHttpResponse.setIOStatus(((IOExceptionEx) exception).getErrno());
                    }
                }
            } else {
                if (mHttpResponse != null) {
                    mHttpResponse.setIOStatus(2);
                }
            }

            synchronized (mRequestLock) {
                mIOException = exception;
                mIsNotifiedLock = true;
                mRequestLock.notifyAll();
            }
        }

    }

	/**
	 * Blocking form of connect. It starts the connect with a lock-notifying listener and waits for
	 * the result. An interrupt aborts the task and surfaces as a SocketException, and a reported
	 * failure is rethrown.
	 */
	@Override
	public void connect() throws SocketException, IOException {
		 CustomConnectListener connectListener = new CustomConnectListener();
	        this.connect(connectListener);
	        synchronized (mConnectLock) {
	            try {
	                // The wait repeats until the result is in. It is skipped if the result already came in.
	                while (!connectListener.isNotifiedLock()) {
	                    mConnectLock.wait();
	                }
	            } catch (InterruptedException e) {
	                this.abort();
	                throw new SocketException("connect canceled by interrupted");
	            }
	        }

	        if (connectListener.getIOException() != null) {
	            throw connectListener.getIOException();
	        }
	}

	@Override
	public IHttpResponse request() throws SocketException, IOException {
	        // request runs httpRequest on this thread, so the exchange is already over when the
	        // wait begins. The wait lasts until the callback thread delivers the head or an error.
	        // The returned mHttpResponse holds the body stored by httpRequest.
	        CustomRequestListener requestListener = new CustomRequestListener();
	        this.request(requestListener);
	        synchronized (mRequestLock) {
	            try {
	                while (!requestListener.isNotifiedLock()) {
	                    mRequestLock.wait();
	                }
	            } catch (InterruptedException e) {
	                this.abort();
	                throw new SocketException("request canceled by interrupted");
	            }
	        }

	        if (requestListener.getIOException() != null) {
	            throw requestListener.getIOException();
	        }

	        return mHttpResponse;
	}
	
}
