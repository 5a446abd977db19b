package com.bridevex.birdmap.net.ap.dataentry.order;

/**
 * The picture of an order page.
 */
public class OrderImageBean {

    private String image;
}
