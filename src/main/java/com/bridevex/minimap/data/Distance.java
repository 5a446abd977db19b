/*
 * Pairs a number and a unit, both kept as strings. Unlike most data classes here, it is not
 * Serializable.
 */
package com.bridevex.minimap.data;

public class Distance {

	String mNUM;
	String mUNIT;

	public Distance() {
	}

	public Distance(String NUM, String UNIT) {
		this.mNUM = NUM;
		this.mUNIT = UNIT;
	}

	public String getmNUM() {
		return mNUM;
	}

	public void setmNUM(String mNUM) {
		this.mNUM = mNUM;
	}

	public String getmUNIT() {
		return mUNIT;
	}

	public void setmUNIT(String mUNIT) {
		this.mUNIT = mUNIT;
	}

}
