/*
 * Thin wrappers over the JDK URL encoder and decoder. They fall back to ISO-8859-1 when charset is
 * null and turn an unknown charset name into an unchecked IllegalArgumentException.
 */
package com.bridevex.baselib.net.http.autonavi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLEncodedUtils {

    public static String decode(String content, String charset) {
        try {
			// For example, decode("a%20b", null) returns "a b".
			return URLDecoder.decode(content, charset == null ? "ISO-8859-1" : charset);
        } catch (UnsupportedEncodingException problem) {
        	throw new IllegalArgumentException(problem);
        }
    }

    public static String encode(String content, String charset) {
    	try {
			return URLEncoder.encode(content, charset == null ? "ISO-8859-1" : charset);
    	} catch (UnsupportedEncodingException problem) {
    		throw new IllegalArgumentException(problem);
    	}
    }

}
