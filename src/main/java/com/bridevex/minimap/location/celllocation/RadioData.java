package com.bridevex.minimap.location.celllocation;

/**
 * The GSM/UMTS/LTE cell the phone is on and its signal strength (dBm).
 */
public class RadioData {
	public int mobileCountryCode;
	public int mobileNetworkCode;
	public int locationAreaCode;
	public int cellId;
	public int signalStrength;
}
