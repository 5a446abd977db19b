/*
 * Holds one ordered scenic spot from the MSP all-orders reply: the spot id and name, the order's
 * start, end and remaining time, company and app ids and names, and a pay value. Every field is a
 * bean property with a one-line getter and setter and no checks, so whoever fills it decides what
 * it contains.
 */
package com.bridevex.birdmap.net.msp;

/**
 * One ordered scenic spot of the MSP "query all orders" reply (a Spot element).
 */
public class PoiOrderStatus {
    private String id;
    private String name;
    /**
     * The three order times are kept as the reply's text; nothing here parses them or derives the
     * remaining time from start and end.
     */
    private String orderStartTime;
    private String orderEndTime;
    private String orderRemainTime;
    private String compId;
    private String compName;
    private String appId;
    private String appName;
    /**
     * The only numeric field; it stays 0 until setPay is called.
     */
    private int pay;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOrderStartTime() { return orderStartTime; }
    public void setOrderStartTime(String orderStartTime) { this.orderStartTime = orderStartTime; }
    public String getOrderEndTime() { return orderEndTime; }
    public void setOrderEndTime(String orderEndTime) { this.orderEndTime = orderEndTime; }
    public String getOrderRemainTime() { return orderRemainTime; }
    public void setOrderRemainTime(String orderRemainTime) { this.orderRemainTime = orderRemainTime; }
    public String getCompId() { return compId; }
    public void setCompId(String compId) { this.compId = compId; }
    public String getCompName() { return compName; }
    public void setCompName(String compName) { this.compName = compName; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public int getPay() { return pay; }
    public void setPay(int pay) { this.pay = pay; }
}
