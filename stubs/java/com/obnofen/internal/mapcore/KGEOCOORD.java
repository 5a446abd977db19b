// Stand-in for the native map core's coordinate holder, in 1/1024 arc-seconds (the map engine can't be had).
package com.obnofen.internal.mapcore;

public class KGEOCOORD {
	public long lLongitude;
	public long lLatitude;
}
