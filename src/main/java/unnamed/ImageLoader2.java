/*
 * Queues image downloads on a three-thread pool and passes their results to registered observers.
 * Each loadImage call wraps its arguments in a DownloadRequest and builds a LoadTask through
 * createTask. It stores the resulting FutureTask in pending, keyed by that request, so a request
 * already pending is refused. Worker tasks use the shared client, handler, executor and pending
 * fields directly and remove their request when they finish or give up, while cancelAll cancels
 * and drops the entries present when it runs. getDecodedStream and toHex are helpers the tasks use
 * to unwrap gzip bodies and inspect leading bytes.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class ImageLoader2 
extends Observable
{
	
	private byte[] emptyBuffer ;
	/**
	 * Maps each in-flight DownloadRequest to its FutureTask. It is also the lock that makes
	 * loadImage's contains-check, insert and execute one step, and LoadTask takes the same lock
	 * when it resubmits a retry.
	 */
	ConcurrentHashMap pending;
	Handler handler;
	Listener listener;
	HttpClient client;
	ExecutorService executor;

	public ImageLoader2( LoaderConfig cfg ){
		emptyBuffer = new byte[0];
		pending = new ConcurrentHashMap();
		handler = new MessageHandler( ImageLoader2.this );
		
		this.client = createClient();
		// With three worker threads, at most three downloads or cache reads run at once, and
		// further tasks wait in the pool's queue.
		this.executor = Executors.newFixedThreadPool( 3 );
	}

	/**
	 * Observable delivers only after setChanged, so setting the flag here lets every call reach
	 * the observers. The data can be an ImageResult, a source Uri or a LoadFinished.
	 */
	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
	
	public Future loadImage(Uri source,
							String targetViewId,
							String action, 
							int resultCode,
							int expiryTimeout,
							int maxAttempts,
							String m, 
							int mobileDef, 
							Uri cache){
		DownloadRequest req = new DownloadRequest(this, 
								source, 
								targetViewId, 
								action, 
								resultCode, 
								expiryTimeout, 
								maxAttempts, 
								m,
								mobileDef,
								cache);
		
		Future f = null;
		// Holding the lock makes check-then-insert atomic, so two callers with equal requests
		// cannot both start a task. The second caller gets null instead of a Future.
		synchronized(pending){
			Callable task = createTask(req);
			if( pending.containsKey(req) ){
				return null;
			}
			FutureTask ft = new FutureTask(task);
			pending.putIfAbsent(req, ft);
			executor.execute(ft);
			f = ft;
		}
		
		return f;
	}
	
	/**
	 * Behaves like the other overload but also passes rId, which LoadTask copies into the
	 * LoadFinished notice in mode 2.
	 */
	public Future loadImage(Uri source,
			String targetViewId,
			String action, 
			int resultCode,
			int expiryTimeout,
			int maxAttempts,
			String m, 
			int mobileDef, 
			Uri cache, 
			int rId){
		DownloadRequest req = new DownloadRequest(this, 
		source, 
		targetViewId, 
		action, 
		resultCode, 
		expiryTimeout, 
		maxAttempts, 
		m,
		mobileDef,
		cache, 
		rId);
		
		Future f = null;
		synchronized(pending){
		Callable task = createTask(req);
		if( pending.containsKey(req) ){
		return null;
		}
		FutureTask ft = new FutureTask(task);
		pending.putIfAbsent(req, ft);
		executor.execute(ft);
		f = ft;
		}
		
		return f;
		}

	
	/**
	 * Cancels each pending task with interruption and removes its entry through the iterator. This
	 * runs without the pending lock.
	 */
	public void cancelAll(){
		if( pending.size() > 0 ){
			Iterator<Map.Entry> entries = pending.entrySet().iterator();
			while( entries.hasNext() ){
				Future task = (Future)entries.next().getValue();
				task.cancel(true);
				entries.remove();
			}
		}else
			return;
	}

	
	Callable createTask(DownloadRequest req){
		return new LoadTask(this, req);
	}
	
	/**
	 * Returns the entity's body stream, wrapped in a GZIPInputStream when the Content-Encoding
	 * value contains "gzip" (for example "gzip" or "x-gzip"). A null stream, a missing header or a
	 * null header value returns the raw stream.
	 */
	public static InputStream getDecodedStream( HttpEntity entity ) 
	throws IOException{
		InputStream in = null;
		in = entity.getContent();
		if( null == in)
			return in;
		Header encf = entity.getContentEncoding();
		if( null == encf)
			return in;
		String value = encf.getValue();
		if( null == value )
			return in;
		
		if( value.contains("gzip") )
			return new GZIPInputStream( in );
		return in;
	}
	
	/**
	 * Builds a pooled client with scheme http on port 80 as the only registered scheme, 10 s
	 * connect and read timeouts, and stale checking off. The thread-safe manager lets the three
	 * workers share one client.
	 */
	public DefaultHttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		PlainSocketFactory psf = PlainSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("http", psf, 80));	
		ThreadSafeClientConnManager manager = 
			new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}
	

	public void setListener(Listener l){
		listener = l;
	}
	
	/**
	 * Renders bytes as lowercase two-digit hex, so {0x0F, 0xD8} gives "0fd8". Masking with 0xff
	 * stops negative bytes from sign-extending, and single-digit values get a leading 0. Null or
	 * empty input returns null.
	 */
	public String toHex(byte[] data)
	{
	  StringBuilder sb = new StringBuilder();

	  if (data != null && data.length > 0)
	  {
	    int i = 0;
	    int k;

	    for (i = 0; i < data.length; i++)
	    {
	    	k = data[i] & 0xff;
	       String hes = Integer.toHexString(k);
	       
	       if (hes.length() < 2) sb.append(0);
	       sb.append(hes);
	    }
	    return sb.toString();
	  }
	  return null;
	}
	
}
