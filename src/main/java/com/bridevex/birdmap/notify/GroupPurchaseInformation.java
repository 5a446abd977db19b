/*
 * Public-field holder for one group-purchase entry, like the discount holder but with price and
 * value.
 */
package com.bridevex.birdmap.notify;

public class GroupPurchaseInformation {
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
	public String price;
	public String value;
}
