/*
 * Holds the single ServerConfig from which request and logo URLs are built.
 */
package com.melridex.mbsmap;

final class ServerConfigHolder {
	static final ServerConfig instance = new ServerConfig();
}
