/*
 * Fetches server resources by suffix URL, either asynchronously through a cache or synchronously.
 * asyncGet derives a cache file path and serves that file through deliverCachedFile while the
 * timestamp in cacheStore is younger than cacheTimeOut. Otherwise it hands the request to
 * RequestTask, adding the stored server timestamp when checkServerTime is set. The sync methods
 * build the URL with buildFullUrl and pass it through requestStream, which reacts to specific
 * error codes in 400 responses by retrying. Results reach the callback in the form chosen by
 * returnType, together with tag.
 */
package com.melridex.mbsmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MBSConnection {
	/**
	 * Appended as a sub-path of the cache path, so one endpoint can hold several cache files, one
	 * per page name.
	 */
	private String pageFileName = null;
	boolean appendAccessToken = true;
	boolean checkServerTime = false;
	boolean useCache = true;
	/**
	 * 0 delivers a Document, 1 an InputStream, 2 the cache path and 3 the tag only. 4 is accepted
	 * by the setter but matches no case in deliverCachedFile.
	 */
	int returnType = 0;
	/**
	 * In seconds. At 0 or below, a cached file is never served and every asyncGet goes to the
	 * network.
	 */
	int cacheTimeOut = 0;
	int requestCounter = 0;
	int serverTime = 0;
	private CacheStore cacheStore = null;
	
	String tag = null;
	MBSConnectionAsycCallbackListener callback = null;
	
	
	
	/**
	 * Leaves callback and cacheStore null, so only the sync methods fit this instance. The
	 * saveCacheTime methods then return true without storing anything.
	 */
	public MBSConnection() {
		
	}
	
	public MBSConnection(MBSConnectionAsycCallbackListener callback) {
		this.callback = callback;
		cacheStore = CacheStore.create();
	}
	
	/**
	 * Makes up to seven attempts and sleeps i*i*200 ms before each: 200, 800, 1800 and so on up to
	 * 9800 ms, about 28 s in all. It retries only while the status is 400 with code "400001". Any
	 * other outcome ends the loop, and each earlier stream is closed before the next get.
	 */
	private static InputStream fetchWithRetry(String full_url, HttpResult result) throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		InputStream ins = null;
		
		for ( int i = 1; i < 8; i++ ) {
			Thread.sleep(i * i * 200);
			if ( ins != null ) {
				ins.close();
			}
			ins = HttpClient2.get(full_url, result);

			if ( result.statusCode == 400 ) {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc_err = builder.parse(ins);
				String error_code = HttpClient2.parseErrorCode(doc_err);
				if ( error_code.equals("400001") ) {
					continue;
				}
			}
			break;
		}
		
		return ins;
	}
	
	/**
	 * Returns null when the server is not configured, when neither the primary nor the backup URL
	 * is set, or when a token is required but unavailable. The token is added only to suffixes
	 * containing "?". For example, "x?" gains name=token directly, and "x?t=11" gains "&" before
	 * it.
	 */
	private String buildFullUrl(String suffix_url) {
		ServerConfig serverConfig = ServerConfigHolder.instance;
		if ( !serverConfig.isConfigured() ) {
			return null;
		}
		
		String svr_url = serverConfig.getServerUrl();
		if ( svr_url == null ) {
			svr_url = serverConfig.getBackupUrl();
			if ( svr_url == null ) {
				return null;
			}
		}
		String full_url = svr_url + suffix_url;
		if ( appendAccessToken && suffix_url.contains("?")) {
			String at = HttpClient2.getAccessToken();
			if ( at == null ) {
				return null;
			}
			
			if ( suffix_url.endsWith("?") ) {
				full_url += StringCodec.decode("YWNjZXNzX3Rva2Vu") + "=" + at;
			}
			else {
				full_url += "&" + StringCodec.decode("YWNjZXNzX3Rva2Vu") + "=" + at;
			}
		}
		
		return full_url;
	}
	
	/**
	 * Returns the full request URL built for suffix_url, with the same null cases as buildFullUrl.
	 */
	static String readCachedPath(MBSConnection conn, String suffix_url) {
		return conn.buildFullUrl(suffix_url);
	}

	static boolean saveCacheTime(MBSConnection conn, String path, int timestamp) {
		return conn.saveCacheTime(path, timestamp);
	}

	/**
	 * A parse error deletes the cache file, so the next asyncGet goes to the network, and then
	 * reports failure. An exception thrown from inside a callback also lands in that catch.
	 */
	final void deliverCachedFile(String cache_path) {
		if ( cache_path == null || cache_path.length() <= 0 ) {
			callback.onFailure(tag);
			return;
		}
		
		File cache_file = new File(cache_path);
		if ( !cache_file.exists() ) {
			callback.onFailure(tag);
			return;
		}
		
		try {
			switch ( returnType ) {
			case 0:
			{
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				if ( builder != null ) {
					Document doc = builder.parse(cache_file);
					if ( doc != null ) {
						callback.onSuccess(doc, tag);
					}
				}
				break;
			}
			case 1:
			{
				// The stream passes to the callback, which becomes responsible for closing it.
				FileInputStream ins = new FileInputStream(cache_file);
				callback.onSuccess(ins, tag);
				break;
			}
			case 2:
				callback.onSuccess(cache_path, tag);
				break;
				
			case 3:
				callback.onSuccess(tag);
				break;
			}
		}
		catch ( Exception e ) {
			cache_file.delete();
			callback.onFailure(tag);
		}
	}
	
	/**
	 * Returns true when there is no store. Returns false only if the store throws.
	 */
	private boolean saveCacheTime(String path, int timestamp) {
		if ( cacheStore != null ) {
			try {
				cacheStore.store(path, timestamp);
			}
			catch (Exception e) {
				return false;
			}
		}
		
		return true;
	}
	
	final boolean saveCacheTimeRange(String path, int timestamp, int length) {
		if ( path == null )
			return false;
		
		if ( cacheStore != null ) {
			try {
				cacheStore.storeRange(path, timestamp, length);
			}
			catch (Exception e) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the body stream on 200. For a 400 it parses and closes the error body, then acts on
	 * the code: "801002" retries once with a fresh token, "400001" retries with backoff, and any
	 * other code returns the closed stream. Callers must therefore judge by result.statusCode and
	 * not by a non-null stream.
	 */
	final InputStream requestStream(String full_url, HttpResult result) {
		InputStream ins = HttpClient2.get(full_url, result);
		
		if ( result != null && result.statusCode != 200 ) {
			if ( result.statusCode == 400 ) {
				try {
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document doc_err = builder.parse(ins);

					String error_code = HttpClient2.parseErrorCode(doc_err);
					ins.close();	// Discard error stream.
					if ( error_code != null ) {
						if ( error_code.equals("801002") ) {
							// Retry once with a renewed access token.
							String new_token = SessionHolder.instance.getToken();
							if ( new_token != null ) {
								// Everything from the token parameter name onward is cut off and
								// replaced. For example, "...?t=11&name=old" becomes
								// "...?t=11&name=new", and any parameter after the token is lost.
								int ln_pos = full_url.indexOf(StringCodec.decode("YWNjZXNzX3Rva2Vu"));
								full_url = full_url.substring(0, ln_pos);
								full_url += StringCodec.decode("YWNjZXNzX3Rva2Vu") + "=" + new_token;

								HttpResult newResult = new HttpResult(); 
								InputStream ins_new = HttpClient2.get(full_url, newResult);
								if ( newResult.statusCode == 400 ) {
									DocumentBuilder builder2 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
									Document doc_err2 = builder2.parse(ins_new);
									String error_code2 = HttpClient2.parseErrorCode(doc_err2);
									ins_new.close();	// Discard error stream.
									if ( "801008".equals(error_code2) ) {
										ServerConfig serverConfig = ServerConfigHolder.instance;
									}
								}
								
								// The caller sees the retry's status in result. A non-200 retry
								// stream is closed before it is returned.
								if ( newResult.statusCode != 200 && ins_new != null ) {
									ins_new.close();
								}
								ins = ins_new;
								result.copyFrom(newResult);
							}
						}
						else if ( error_code.equals("400001") ) {
							try {
								ins = fetchWithRetry(full_url, result);
							} catch (InterruptedException | FactoryConfigurationError e) {
								ins = null;
							}
						}
						else if ( error_code.equals("801008") ) {
							ServerConfig serverConfig = ServerConfigHolder.instance;
						}
					}
				} catch (SAXException | IOException | ParserConfigurationException e) {
					ins = null;
				}
			}
			else {
				// Other non-200 statuses close the body. The codes listed below turn the result
				// into null, and any other status returns the closed stream.
				if ( ins != null ) {
					try {
						ins.close();
					}
					catch (IOException e) {
						ins = null;
					}
				}
				
				switch ( result.statusCode ) {
				case 401:
				case 403:
				case 404:
				case 500:
				case 502:
				case 503:
				case 40302:
					ins = null;
					break;
				}
			}
		}
		
		return ins;
	}
	
	/**
	 * The file name is the segment between the last '/' and the first '?', encoded by StringCodec.
	 * suffix_url must contain '?' after its last '/'. For example, "a/b?t=11" with pageFileName
	 * "11" gives cacheDir/encoded(b)/11.
	 */
	final String getCacheFilePath(String suffix_url) {
		int pos_last_slash = suffix_url.lastIndexOf('/');
		int pos_param_start = suffix_url.indexOf("?");
		
		String cache_file = suffix_url.substring(pos_last_slash + 1, pos_param_start);
		String cache_dir = AppEnv.getInstance().getCacheDir();
		String cache_path = cache_dir + File.separator + StringCodec.encode(cache_file);
		if ( pageFileName != null ) {
			cache_path += "/" + pageFileName;
		}
		
		return cache_path;
	}
	
	public void asyncGet(String suffix_url) {
		String cache_path = null;
		if ( useCache ) {
			cache_path = getCacheFilePath(suffix_url);
			File cache_file = new File(cache_path);
			if ( cache_file.exists() ) {
				boolean serve_cache = false;
				StringBuffer buf_timestamp = new StringBuffer();

				if ( cacheTimeOut > 0 ) {
					int cache_time = 0;
					if ( checkServerTime ) {
						if ( cacheStore != null ) {
							cache_time = cacheStore.readTimestampInto(cache_path, buf_timestamp);
						}
					}
					else {
						if ( cacheStore != null ) {
							cache_time = cacheStore.readTimestamp(cache_path);
						}
					}
					
					if ( cache_time > 0 ) {
						int current_time = (int)(System.currentTimeMillis() / 1000);
						int time_passed = current_time - cache_time;
						// Example: stored at time T, now T+86400, timeout 30*86400, so the cache
						// is served. A stamp from the current second (time_passed 0) or from the
						// future is not served.
						if ( time_passed > 0 && time_passed < cacheTimeOut ) {
							serve_cache = true;
						}
					}
					
					if ( !serve_cache ) {
						// A stale cache sends the stored server timestamp as ts, and also keeps it
						// in serverTime.
						if ( buf_timestamp.length() > 0 ) {
							// We're here because checkServerTime is true and we've got a cached timestamp from server.
							serverTime = Integer.valueOf(buf_timestamp.toString());
							if ( suffix_url.endsWith("?") ) {
								suffix_url += "ts=" + buf_timestamp.toString();
							}
							else {
								suffix_url += "&ts=" + buf_timestamp.toString();
							}
						}
					}
				}
				
				if ( serve_cache ) {
					deliverCachedFile(cache_path);
					return;
				}
			}
		}
		
		// The counter is raised before each network request, and its new value is passed to the
		// task.
		requestCounter++;
		new RequestTask(this, suffix_url, 0).execute(requestCounter);
	}
	
	public void setCacheTimeOut(int timeout) {
		cacheTimeOut = timeout;
	}
	
	public void setCheckServerTime(boolean check) {
		checkServerTime = check;
	}
	
	/**
	 * null is ignored, so an earlier page name stays in effect.
	 */
	public void setPageFileName(String name) {
		if ( name != null ) {
			pageFileName = name;
		}
	}
	
	/**
	 * Values outside 0..4 are ignored. Choosing 3 turns the cache off, and picking another type
	 * later does not turn it back on.
	 */
	public void setReturnType(int return_type){
		if(return_type >= 0 && return_type < 5){
			returnType = return_type;
			if(return_type == 3){
				useCache = false;
			}
		}
	}
	
	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public void setUseCache(boolean use_cache) {
		useCache = use_cache;
	}
	

	/**
	 * Adds no token and does no error-code handling. It returns the raw stream, or null when the
	 * server or its URL is not configured.
	 */
	public InputStream syncGet(String suffix_url, HttpResult result) {
		InputStream ins = null;
		
		if ( suffix_url != null && suffix_url.length() > 0 ) {
			ServerConfig serverConfig = ServerConfigHolder.instance;
			if ( !serverConfig.isConfigured() ) {
				return null;
			}
				
			String svr_url = serverConfig.getServerUrl();
			if ( svr_url == null ) {
				svr_url = serverConfig.getBackupUrl();
				if ( svr_url == null ) {
					return null;
				}
			}
			
			String full_url = svr_url + suffix_url;
			ins = HttpClient2.get(full_url, result);
		}
		else {
			// An empty or null suffix is reported through result as an error with status 0.
			if ( result != null ) {
				result.errorType = HttpResult.TYPE_ERROR;
				result.statusCode = 0;
			}
		}
		
		return ins;
	}
	
	/**
	 * The body is discarded, and only a final status of 200, including one reached after a retry,
	 * counts as true.
	 */
	public boolean syncGetBoolean(String suffix_url) {
		String url = buildFullUrl(suffix_url);
		HttpResult result = new HttpResult(); 
		InputStream ins = requestStream(url, result);
		
		if ( ins != null ) {
			try {
				ins.close();
			} catch (IOException e) {
			}
		}
		
		return (result.statusCode == 200);
	}
	
	/**
	 * Reads the body as UTF-8 line by line and ends each line with "\n", so a non-empty body
	 * always ends with a newline. A read failure sets status 410 with the exception message and
	 * returns null, as every non-200 status does.
	 */
	public String syncGetString(String suffix_url, HttpResult result) {
		String ret_value = null;
		String full_url = buildFullUrl(suffix_url);
		InputStream ins = requestStream(full_url, result);
		StringBuffer sBuffer = new StringBuffer();
		if ( result.statusCode == 200 ) {
			if ( ins != null ) {
				BufferedReader theReader = null;
				String theLine = null;
				try {
					String encoding = "UTF-8";
					theReader = new BufferedReader( new InputStreamReader(ins, encoding));
				
					while ( (theLine = theReader.readLine()) != null ) {
						sBuffer.append(theLine);
						sBuffer.append("\n");
					}
					
					ret_value = sBuffer.toString();
					ins.close();
				}
				catch ( NullPointerException e ) {
					result.statusCode = 410;
					result.errorMessage = e.getMessage();
				}
				catch ( IOException ioe ) {
					result.statusCode = 410;
					result.errorMessage = ioe.getMessage();
					try {
						ins.close();
					}
					catch ( IOException e ) {
					}
				}
			}
		}
		
		return ret_value;
	}
}
