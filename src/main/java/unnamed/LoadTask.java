/*
 * Runs one DownloadRequest on a worker thread and picks its path by request.mode. Mode 1 reads the
 * disk cache first, and on a miss it downloads and then stores the data. Mode 2 only fills the
 * cache and sends a LoadFinished once pending is empty, and any other mode downloads and passes on
 * JPEG-headed data only. Delivered results reach observers as an ImageResult copied from the
 * request's fields. On IOException, a request with expiryTimeout -1 is resubmitted, and otherwise
 * observers receive the source Uri.
 */
package unnamed;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Keeps the loader so it can reach its client, handler, executor and pending map directly.
 */
class LoadTask implements Callable{

	private final DownloadRequest request;
	final ImageLoader2 loader;
	LoadTask(ImageLoader2 mgr, DownloadRequest req){
		loader = mgr;
		request = req;
	}
	
	@Override
	public Object call() throws IOException {
		return this.execute();
	}
	
	
	/**
	 * Returns the same request object it was given. The retry count lives on that object, so a
	 * resubmitted task sees the incremented retryCount.
	 */
	public DownloadRequest execute() throws IOException {
		if(request.mode!=2&&request.mode!=1){
		InputStream inputStream = null;
		try{
			HttpGet httpget = new HttpGet( request.source.toString() );
			// Asks the server for gzip, and getDecodedStream unwraps the body when the response
			// declares that encoding.
			httpget.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = loader.client.execute(httpget);
			HttpEntity entity = response.getEntity();
			inputStream = ImageLoader2.getDecodedStream(entity);
			
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			
			int len=0;
			
			// Reads the whole body into memory in 1 KB chunks until the end of the stream.
			while( (len=inputStream.read(buffer)) != -1 ){
				output.write(buffer, 0, len);
			}
			
			inputStream.close();
			
			byte[] data = output.toByteArray();
	      
	      
	      // only data starting with the JPEG header FF D8 FF is passed on
	      String code = data.length < 3 ? "" : loader.toHex(data).substring(0, 6);
	       // Bodies shorter than 3 bytes get the empty code and also take this branch. For
	       // example, bytes FF D8 FF E0 give "ffd8ffe0", whose first six characters match ignoring
	       // case. On a mismatch an empty Message goes to the handler and observers get nothing.
	       if(!code.equalsIgnoreCase("FFD8FF")){
	    	   Message msg = new Message();
	    	   loader.handler.sendMessage(msg);
	       }
	       else{
	    	   ImageResult resp = new ImageResult();
	    	   resp.setData( data );
	    	   resp.setUrl( request.source.toString() );
	    	   resp.setAction( request.action );
	    	   resp.setResultCode( request.resultCode );
	    	   resp.setExpiryTimeout( request.expiryTimeout );
	    	   resp.setMaxAttempts( request.maxAttempts );
	    	   resp.setCacheKey( request.cacheKey );
	    	   
	    	   loader.notifyObservers(resp);
	       
	       }
	       output.flush();
	      output.close();
	      loader.pending.remove( request );
		
		}catch( IOException e ){
			// An expiryTimeout of -1 marks a retryable request. retryCount values 0 and 1 each
			// resubmit a fresh LoadTask, so there are at most three attempts in all. The request
			// stays in pending meanwhile, so duplicates are still refused.
			if( request.expiryTimeout == -1){
				synchronized( loader.pending){
					// retry at most twice
					if( request.retryCount < 2){
						request.retryCount++;
				Callable task = loader.createTask( request );
				loader.executor.submit(task);
					}else
						loader.pending.remove( request );
				}
			}else{
		    loader.pending.remove( request );
			// Any other failing request gets no retry, and observers receive the bare source Uri
			// rather than an ImageResult.
			loader.notifyObservers( request.source );
			}
			e.printStackTrace();
		}finally{
			// Closing here covers the exception paths; on success the stream was already closed
			// after reading.
			if( inputStream != null )
				inputStream.close();
		}
		}
		else if (request.mode==1){
			// In mode 1, a cache hit is delivered at once without touching the network.
			DiskCache dc = new DiskCache();
			byte[]data =dc.read(request.cacheUri.toString(), request.cacheKey);
			if(data!=null){
				ImageResult resp = new ImageResult();
				resp.setData(data);
				resp.setUrl(request.source.toString());
				resp.setAction(request.action);
				resp.setResultCode(request.resultCode);
				resp.setExpiryTimeout(request.expiryTimeout);
				resp.setMaxAttempts(request.maxAttempts);
				resp.setCacheKey(request.cacheKey);
				loader.notifyObservers(resp);
				 loader.pending.remove( request );
			}
			else {
			InputStream inputStream = null;
			try{
				HttpGet httpget = new HttpGet( request.source.toString() );
				httpget.addHeader("Accept-Encoding", "gzip");
				HttpResponse response = loader.client.execute(httpget);
				HttpEntity entity = response.getEntity();
				inputStream = ImageLoader2.getDecodedStream(entity);
				
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				
				int len=0;
				
				while( (len=inputStream.read(buffer)) != -1 ){
					output.write(buffer, 0, len);
				}
				
				inputStream.close();
				
				byte[] data1 = output.toByteArray();
		    
				ImageResult resp = new ImageResult();
		    	   resp.setData( data1 );
		    	   resp.setUrl( request.source.toString() );
		    	   resp.setAction( request.action );
		    	   resp.setResultCode( request.resultCode );
		    	   resp.setExpiryTimeout( request.expiryTimeout );
		    	   resp.setMaxAttempts( request.maxAttempts );
		    	   resp.setCacheKey( request.cacheKey );
		       
		       output.flush();
		      output.close();
		      // The status is checked only after the body is read and the result built. A non-200
		      // response is therefore neither cached nor delivered, and it takes the IOException
		      // retry path below.
		      if( response.getStatusLine().getStatusCode() != HttpStatus.SC_OK )
		    	  throw new IOException( "HTTP " + response.getStatusLine().getStatusCode() );
		      // The body is written to the cache before observers are notified.
		      dc.write(request.cacheUri.toString(), data1, request.cacheKey);
		      loader.notifyObservers(resp);
		      loader.pending.remove( request );
			
			}catch( IOException e ){
				if( request.expiryTimeout == -1){
					synchronized( loader.pending){
						if( request.retryCount < 2){
							request.retryCount++;
					Callable task = loader.createTask( request );
					loader.executor.submit(task);
						}else
							loader.pending.remove( request );
					}
				}else{
			    loader.pending.remove( request );
				loader.notifyObservers( request.source );
				}
				e.printStackTrace();
			}finally{
				if( inputStream != null )
					inputStream.close();
			}	
			}
		}
		else if(request.mode==2){
			// Prefetch mode delivers no image data. On a cache hit it writes the cached bytes back
			// under the same key and finishes at once.
			DiskCache dc = new DiskCache();
			byte[]data =dc.read(request.cacheUri.toString(), request.cacheKey);
			// already cached: the cached data is written back
			if(data!=null){
				dc.write(request.cacheUri.toString(), data, request.cacheKey);
				loader.pending.remove( request );
				// A LoadFinished carrying rId goes out only when this removal leaves pending
				// empty, as for the last of a batch of mode 2 requests. While other requests are
				// still pending, no notice is sent.
				if(loader.pending.size() ==0){
					LoadFinished stop = new LoadFinished();
					stop.setId(request.rId);
					loader.notifyObservers(stop);
				}
			}
			else{			
			InputStream inputStream = null;
			try{
				HttpGet httpget = new HttpGet( request.source.toString() );
				httpget.addHeader("Accept-Encoding", "gzip");
				HttpResponse response = loader.client.execute(httpget);
				HttpEntity entity = response.getEntity();
				inputStream = ImageLoader2.getDecodedStream(entity);
				
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				
				int len=0;
				
				while( (len=inputStream.read(buffer)) != -1 ){
					output.write(buffer, 0, len);
				}
				
				inputStream.close();
				
				byte[] data1 = output.toByteArray();
		    
		       output.flush();
		      output.close();
		     
		      if( response.getStatusLine().getStatusCode() != HttpStatus.SC_OK )
		    	  throw new IOException( "HTTP " + response.getStatusLine().getStatusCode() );
		      dc.write(request.cacheUri.toString(), data1, request.cacheKey);
		      loader.pending.remove( request );
			}catch( IOException e ){
				if( request.expiryTimeout == -1 ){
					synchronized( loader.pending){
						if( request.retryCount < 2){
							request.retryCount++;
					Callable task = loader.createTask( request );
					loader.executor.submit(task);
						}else
							loader.pending.remove( request );
					}
				}else{
			    loader.pending.remove( request );
				loader.notifyObservers( request.source );
				}
				e.printStackTrace();
			}finally{
				if( inputStream != null )
					inputStream.close();
				 // Runs after both success and failure. After a queued retry the request is still
				 // pending, so the notice waits for that retry.
				 if(loader.pending.size() ==0){
				      
			    	  LoadFinished stop = new LoadFinished();
				  		stop.setId(request.rId);
				      loader.notifyObservers(stop);
			      }
		      
			}	
			}
		    
		
		}
	  
		// A FutureTask built on this task yields this request as its result.
		return request;
		
	}
	
}
