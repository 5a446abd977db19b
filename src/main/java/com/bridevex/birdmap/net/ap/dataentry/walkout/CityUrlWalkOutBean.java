package com.bridevex.birdmap.net.ap.dataentry.walkout;

/**
 * 该Bean主要用于JSON解析使用。该类主要是用于二维码扫描返回结果中，有关结果中cc字段所要求的实体。
 */
public class CityUrlWalkOutBean {
	/**
	 * cc字段，城市对应的缩写
	 */
	private String cc;
}
