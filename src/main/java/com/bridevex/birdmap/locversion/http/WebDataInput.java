/*
 * Requires each subclass to render itself both as a web string and as a URL.
 */
package com.bridevex.birdmap.locversion.http;

public abstract class WebDataInput {
	public abstract String toWebString();

	public abstract String toUrl();
}
