/*
 * Each builder method returns IHttpTask without its type argument. A chain that ends in request()
 * therefore yields Object unless the result is cast or assigned through a typed variable first.
 */
package com.obnofen.api.requester.request;

import com.obnofen.api.requester.constants.HttpProtocol;
import com.obnofen.api.requester.constants.RequestMethod;

import java.util.Map;

/**
 * A request being built; request() sends it and gives the answer.
 */
public interface IHttpTask<T> {
	IHttpTask path(String path);

	IHttpTask url(String url);

	IHttpTask header(String key, String value);

	IHttpTask header(Map maps);

	IHttpTask protocol(HttpProtocol protocol);

	IHttpTask param(String key, String value);

	IHttpTask param(Map maps);

	IHttpTask readTimeout(int timeout);

	IHttpTask connectTimeout(int timeout);

	IHttpTask body(byte[] body);

	IHttpTask method(RequestMethod method);

	T request();

	void abort();
}
