/*
 * Holds one row of FEEDBACK_ENTRY: a nullable Long id plus twelve String fields, each with a
 * getter and setter, and it is Serializable. FeedbackEntryDao builds it through the full
 * constructor or fills it through the setters, and writes the id back after an insert.
 */
package com.bridevex.dataset.dao.feedback;

import java.io.Serializable;

/**
 * Entity mapped to table "FEEDBACK_ENTRY".
 */
public class FeedbackEntry implements Serializable{

    /**
     * Null until the row is inserted or loaded; FeedbackEntryDao.hasKey checks it and
     * updateKeyAfterInsert sets it.
     */
    private Long id;
    private String home;
    private String map;
    private String busLine;
    private String busStation;
    private String driveLine;
    private String mapLocation;
    private String navigation;
    private String offlineMap;
    private String oneKeyCall;
    /**
     * The field and its Property keep the capital P; the accessors are getPoiDetail and
     * setPoiDetail.
     */
    private String PoiDetail;
    private String search;
    private String walkLine;

    /**
     * Leaves every field null, including id, so inserting it gets an id from AUTOINCREMENT.
     */
    public FeedbackEntry() {
    }

    /**
     * Sets only the key; the twelve String fields stay null.
     */
    public FeedbackEntry(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches columns 0 to 12 of FEEDBACK_ENTRY, the order in which
     * FeedbackEntryDao.readEntity passes cursor values.
     */
    public FeedbackEntry(Long id, String home, String map, String busLine, String busStation, String driveLine, String mapLocation, String navigation, String offlineMap, String oneKeyCall, String PoiDetail, String search, String walkLine) {
        this.id = id;
        this.home = home;
        this.map = map;
        this.busLine = busLine;
        this.busStation = busStation;
        this.driveLine = driveLine;
        this.mapLocation = mapLocation;
        this.navigation = navigation;
        this.offlineMap = offlineMap;
        this.oneKeyCall = oneKeyCall;
        this.PoiDetail = PoiDetail;
        this.search = search;
        this.walkLine = walkLine;
    }

    public Long getId() {
        return id;
    }

    /**
     * An id set before insert is bound as parameter 1 instead of letting SQLite choose one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getBusLine() {
        return busLine;
    }

    public void setBusLine(String busLine) {
        this.busLine = busLine;
    }

    public String getBusStation() {
        return busStation;
    }

    public void setBusStation(String busStation) {
        this.busStation = busStation;
    }

    public String getDriveLine() {
        return driveLine;
    }

    public void setDriveLine(String driveLine) {
        this.driveLine = driveLine;
    }

    public String getMapLocation() {
        return mapLocation;
    }

    public void setMapLocation(String mapLocation) {
        this.mapLocation = mapLocation;
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getOfflineMap() {
        return offlineMap;
    }

    public void setOfflineMap(String offlineMap) {
        this.offlineMap = offlineMap;
    }

    public String getOneKeyCall() {
        return oneKeyCall;
    }

    public void setOneKeyCall(String oneKeyCall) {
        this.oneKeyCall = oneKeyCall;
    }

    public String getPoiDetail() {
        return PoiDetail;
    }

    public void setPoiDetail(String PoiDetail) {
        this.PoiDetail = PoiDetail;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getWalkLine() {
        return walkLine;
    }

    public void setWalkLine(String walkLine) {
        this.walkLine = walkLine;
    }

}
