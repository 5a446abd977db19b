/*
 * Data holder for one track exchanged with the track service: every field is a String or a list of
 * ApCoordinate, with no parsing, defaults or checks of its own. A new entry has every field null
 * until a setter or a deserializer fills it, and each getter hands back exactly what was stored.
 * Code that builds a request fills only the fields it needs; code that reads a response has to
 * allow for any field being null or empty.
 */
package com.bridevex.minimap.track.net;

import java.io.Serializable;
import java.util.List;

/**
 * One track as sent to and read from the track service (the JSON field names are the member names). Times travel as yyyyMMddHHmmss text; the requesters turn them into epoch-millisecond strings and back.
 */
public class ApTrackLinesEntry implements Serializable {
    /**
     * Every scalar is kept as text, so a value the service sends in an unexpected form (an empty
     * string, a number with decimals, an absent field) passes through unchanged. Whoever reads a
     * value has to convert it and deal with a failed conversion.
     */
    private String name;
    private String startname;
    private String endname;
    private String kilometres;
    /**
     * The three timestamps are all plain strings, so this class keeps no rule between them. An
     * ended value earlier than started is stored as given, and so is a started value in either the
     * wire form or the millisecond form.
     */
    private String created;
    private String started;
    private String ended;
    private String deleted;
    /**
     * An id for a stored picture, as used elsewhere in a request body naming one picture by its
     * id.
     */
    private String picid;
    private String key;
    private String poiid;
    private String startaddress;
    private String endaddress;
    private String triptype;
    private String alltime;
    private String channel;
    private String publicmark;
    private String provincename;
    private String cityname;
    private String citycode;
    private String descs;
    /**
     * Both image fields hold Base64 text that can be long, and nothing here limits its size. The
     * whole entry, picture included, travels in one request or response.
     */
    private String imgbase64;
    private String headbase64;
    /**
     * Latitude and longitude are kept as separate strings, unlike the point list, whose points
     * carry cx and cy instead.
     */
    private String lat;
    private String lng;
    private String rises;
    /**
     * The points of the track, in the order the list holds them, each with its own position,
     * heading and type.
     */
    private List<ApCoordinate> coordinates;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartname() {
        return startname;
    }

    public void setStartname(String startname) {
        this.startname = startname;
    }

    public String getEndname() {
        return endname;
    }

    public void setEndname(String endname) {
        this.endname = endname;
    }

    public String getKilometres() {
        return kilometres;
    }

    public void setKilometres(String kilometres) {
        this.kilometres = kilometres;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public String getEnded() {
        return ended;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getStartaddress() {
        return startaddress;
    }

    public void setStartaddress(String startaddress) {
        this.startaddress = startaddress;
    }

    public String getEndaddress() {
        return endaddress;
    }

    public void setEndaddress(String endaddress) {
        this.endaddress = endaddress;
    }

    public String getTriptype() {
        return triptype;
    }

    public void setTriptype(String triptype) {
        this.triptype = triptype;
    }

    public String getAlltime() {
        return alltime;
    }

    public void setAlltime(String alltime) {
        this.alltime = alltime;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPublicmark() {
        return publicmark;
    }

    public void setPublicmark(String publicmark) {
        this.publicmark = publicmark;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getImgbase64() {
        return imgbase64;
    }

    public void setImgbase64(String imgbase64) {
        this.imgbase64 = imgbase64;
    }

    public String getHeadbase64() {
        return headbase64;
    }

    public void setHeadbase64(String headbase64) {
        this.headbase64 = headbase64;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getRises() {
        return rises;
    }

    public void setRises(String rises) {
        this.rises = rises;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing points through the result
     * changes this entry. It returns null when no list was set.
     */
    public List<ApCoordinate> getCoordinates() {
        return coordinates;
    }

    /**
     * Keeps the caller's list by reference; later changes the caller makes to that list show up in
     * this entry.
     */
    public void setCoordinates(List<ApCoordinate> coordinates) {
        this.coordinates = coordinates;
    }
}
