/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.bridevex.birdmap.global.bean.util;

public class CityInfo {

}
