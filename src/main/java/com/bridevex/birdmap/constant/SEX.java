/*
 * Integer codes for a person's sex: unknown, male or female.
 */
package com.bridevex.birdmap.constant;

public class SEX {
    public static final int UNDEF = 0;//未知性别
    public static final int MALE = 1;//男性
	public static final int FEMALE = 2;//女性
}
