/*
 * Checked exception LatLngParser throws for empty or malformed coordinate input.
 */
package com.bridevex.birdmap.util;

public class LatLngParseException extends Exception {

	public LatLngParseException(){}
	public LatLngParseException(String message){
		super(message);
	}
}
