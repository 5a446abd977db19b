/*
 * Public-field holder for a feedback entry with a type and x/y ints.
 */
package com.bridevex.birdmap.notify;

public class Feedback{
	
	public String id;
	public String title;
	public String content;
	public short type;
	public int x;
	public int y;
	
}
