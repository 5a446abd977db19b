package com.melridex.mbsmap;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * HTTP GET for the indoor map server, and the geometry helpers the renderer shares.
 */
final class HttpClient2 {

	/**
	 * Fills result with the status and the server time (header "X-Server-Time", in seconds) and
	 * returns the body, or the error body for a failing status. A null url or an unreachable server
	 * gives null with errorType TYPE_ERROR.
	 */
	static InputStream get(String url, HttpResult result) {
		if (url == null) {
			result.statusCode = 0;
			result.errorType = HttpResult.TYPE_ERROR;
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			result.statusCode = conn.getResponseCode();
			String time = conn.getHeaderField("X-Server-Time");
			if (time != null) {
				result.serverTime = Integer.parseInt(time.trim());
			}
			return result.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
		} catch (Exception e) {
			result.statusCode = 0;
			result.errorType = HttpResult.TYPE_ERROR;
			result.errorMessage = e.getMessage();
			return null;
		}
	}

	/** The "code" attribute of an error document's root. */
	static String parseErrorCode(Document doc) {
		Element root = doc == null ? null : doc.getDocumentElement();
		return root == null ? null : root.getAttribute("code");
	}

	static String getAccessToken() {
		return SessionHolder.instance.currentToken();
	}

	/** Map-unit bounds to pixels at scale; an empty rect for a feature without geometry. */
	static Rect scaleBounds(RectF geometry, float scale) {
		if (geometry == null) {
			return new Rect();
		}
		return new Rect((int) Math.floor(geometry.left * scale), (int) Math.floor(geometry.top * scale),
				(int) Math.ceil(geometry.right * scale), (int) Math.ceil(geometry.bottom * scale));
	}

	/**
	 * Draws the icon (drawn in a size x size box) scaled by scale with its top-left at pt: a disc in
	 * the overlay paint under the icon's paths in the fill paint.
	 */
	static void drawIcon(CachedIcon icon, PointF pt, float scale, Canvas canvas, Paint fill, Paint overlay) {
		float half = icon.size * scale / 2.0f;
		canvas.drawCircle(pt.x + half, pt.y + half, half, overlay);
		if (icon.paths == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(pt.x, pt.y);
		for (Object o : icon.paths) {
			Path path = new Path(((IconPath) o).getPath());
			path.transform(matrix);
			canvas.drawPath(path, fill);
		}
	}
}
