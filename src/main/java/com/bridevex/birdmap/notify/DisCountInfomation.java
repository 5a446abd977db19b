/*
 * Public-field holder for one discount entry: names, image and web links, start and end times,
 * source and its JSON text.
 */
package com.bridevex.birdmap.notify;

public class DisCountInfomation {
	public String id;
	public String name;
	public String classify;
	public String normalImageUrl;
	public String customImageUrl;
	public String startTime;
	public String endTime;
	public String storeDiscount;
	public String storeLogoUrl;
	public String smallImageUrl;
	public String bigImageUrl;
	public String wapUrl;
	public String dataSource;
	public String jsonString;
}
