package com.bridevex.minimap.location.celllocation;

/**
 * The CDMA base station the phone is on (position in 1/4 arc-seconds) and its signal strength
 * (dBm).
 */
public class CdmaData {
	public int mobileCountryCode;
	public int mobileNetworkCode;
	public int systemId;
	public int networkId;
	public int baseStationId;
	public int baseStationLatitude;
	public int baseStationLongitude;
	public int strength;
}
