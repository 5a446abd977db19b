/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.bridevex.birdmap.net.ap.dataentry.order;

public class CancelOrderBean {
}
