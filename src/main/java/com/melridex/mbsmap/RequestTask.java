/*
 * Runs one request for an MBSConnection on a background thread and hands the outcome to the
 * connection's callback on the UI thread. doInBackground calls fetch, which resolves the URL
 * through readCachedPath and opens the response stream. Depending on connection.returnType, fetch
 * then builds a DOM document, a reopened stream, a text body or a saved file, or just closes the
 * stream; onPostExecute delivers the matching value. A non-200 status, an empty body in modes 0
 * and 1, or an unresolved URL while useCache is set marks the task failed, and the cached file
 * under cacheKey is delivered instead. fetch returns 1 for success, 0 for failure and -1 for a
 * stale request, and a stale request delivers nothing.
 */
package com.melridex.mbsmap;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

final class RequestTask extends AsyncTask<Integer, Integer, Integer> {

	private MBSConnection connection;
	/**
	 * Checked first in onPostExecute and overrides the numeric result, so a failed task always
	 * goes to deliverCachedFile.
	 */
	private boolean failed = false;
	private String url = null, cacheKey = null;
	private String body = null;
	private InputStream stream = null;
	private Document document = null;

	private MapGeometry responseParser = null;

	private void closeStream() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The type argument is not stored; the handling mode is read from connection.returnType.
	 */
	public RequestTask(MBSConnection connection, String url, int type) {
		this.connection = connection;
		this.url = url;
	}

	private Integer fetch(Integer... params) {
		// params[0] is the counter value when the task was launched. A newer request makes this
		// -1, which matches neither branch in onPostExecute.
		if (connection.requestCounter != params[0].intValue())
			return -1;

		String newUrl = MBSConnection.readCachedPath(connection, this.url);
		// Without a resolved URL the result is 0, which goes to the cached copy when useCache is
		// set and to onFailure otherwise.
		if (newUrl == null) {
			if (connection.useCache) {
				cacheKey = connection.getCacheFilePath(this.url);
				failed = true;
			}
			return 0;
		}
		this.url = newUrl;

		HttpResult result = new HttpResult();
		stream = connection.requestStream(this.url, result);

		if (result.statusCode != 200) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			cacheKey = connection.getCacheFilePath(this.url);
			failed = true;
			return 0;
		}

		// The key is taken from the resolved URL assigned above, and onPostExecute derives the
		// CacheStore key from the same URL.
		cacheKey = connection.getCacheFilePath(this.url);
		StringBuffer b = new StringBuffer();
		try {
			switch (connection.returnType) {
			case 0:
				// MapGeometry consumes the response, so the network stream can be closed at once;
				// openStream later yields its content again, here and in onPostExecute.
				responseParser = new MapGeometry(this.stream);
				stream.close();
				int now = (int) (System.currentTimeMillis() / 1000L);
				// With checkServerTime, a positive server time from the response replaces the
				// stored one and the entry records both times; otherwise only the local time in
				// whole seconds is saved.
				if (connection.checkServerTime) {
					if (result.serverTime > 0)
						connection.serverTime = result.serverTime;
					connection.saveCacheTimeRange(cacheKey, now, connection.serverTime);
				} else {
					MBSConnection.saveCacheTime(connection, cacheKey, now);
				}

				// An empty body counts as a failure, so the cached file is delivered instead of an
				// empty document.
				if (responseParser.size > 0) {
					stream = responseParser.openStream();
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						// keep external entities out of the parsed response
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException e) {
						// the parser does not support these features
					}
					document = factory.newDocumentBuilder().parse(stream);
					stream.close();
				} else {
					failed = true;
				}
				break;
			case 1:
				responseParser = new MapGeometry(this.stream);
				stream.close();
				if (responseParser.size > 0) {
					stream = responseParser.openStream();
				} else {
					failed = true;
				}
				break;
			case 4:
				// A missing stream in text mode returns 0 and so reaches onFailure.
				if (this.stream == null)
					return 0;
				BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
				String line = null;
				while ((line = br.readLine()) != null) {
					b.append(line).append("\n");
				}
				body = b.toString();
				stream.close();
				break;
			case 2:
				// The file at cacheKey becomes the result, and its timestamp is saved only when
				// cacheTimeOut is positive.
				MapGeometry.saveToFile(cacheKey, stream);
				if (connection.cacheTimeOut > 0) {
					int now2 = (int) (System.currentTimeMillis() / 1000L);
					if (connection.checkServerTime) {
						if (result.serverTime > 0)
							connection.serverTime = result.serverTime;
						connection.saveCacheTimeRange(cacheKey, now2, connection.serverTime);
					} else {
						MBSConnection.saveCacheTime(connection, cacheKey, now2);
					}
				}
				break;
			case 3:
				closeStream();
				break;
			}
		} catch (NullPointerException e) {
			return 0;
		} catch (IOException e) {
			closeStream();
			return 0;
		} catch (ParserConfigurationException e) {
			return 0;
		} catch (FactoryConfigurationError e) {
			return 0;
		} catch (SAXException e) {
			closeStream();
			return 0;
		}
		return 1;
	}

	@Override
	protected final Integer doInBackground(Integer... params) {
		return fetch(params);
	}

	@Override
	protected final void onPostExecute(Integer result) {
		if (failed) {
			connection.deliverCachedFile(cacheKey);
			return;
		}

		if (result.intValue() == 1) {
			switch (connection.returnType) {
			case 0:
				// In document mode with useCache, the response content is also written to
				// CacheStore before the callback runs.
				if (connection.useCache) {
					InputStream supporterIStream = responseParser.openStream();
					String lowerCaseKey = connection.getCacheFilePath(url);
					CacheStore.instance.save(supporterIStream, lowerCaseKey);
				}
				connection.callback.onSuccess(document, connection.tag);
				break;
			case 1:
				// The stream reopened from responseParser is handed over open, and the callback
				// consumes it.
				connection.callback.onSuccess(stream, connection.tag);
				break;
			case 4:
				connection.callback.onSuccess(body, connection.tag);
				break;
			case 2:
				connection.callback.onSuccess(cacheKey, connection.tag);
				break;
			case 3:
				connection.callback.onSuccess(connection.tag);
				break;
			}
		} else if (result.intValue() == 0) {
			connection.callback.onFailure(connection.tag);
		}

	}

}
