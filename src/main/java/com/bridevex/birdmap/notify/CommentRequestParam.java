/*
 * Public-field holder of the id, city code and paging values for a comment request.
 */
package com.bridevex.birdmap.notify;

public class CommentRequestParam {
	public String mId;
	public String mCityCode;
	public short mPageSize;
	public short mIndexPage;
}
