/*
 * Holds one row of server configuration as a mutable bean: a nullable Long id plus thirty String
 * values, each stored as given and read back by its own getter and setter. Instances are built
 * either all at once through the full constructor, or empty through the no-argument constructor
 * and then filled by setters. DaoSession registers this class with ServerConfigEntryDao. Because
 * the class implements Serializable, instances can also be passed whole through Java
 * serialization.
 */
package com.bridevex.dataset.dao.serverconfig;

import java.io.Serializable;

public class ServerConfigEntry implements Serializable {

    /**
     * Fixed so the serialized form stays readable across compiles; changing it makes previously
     * serialized instances fail to deserialize with InvalidClassException, while adding or
     * removing fields under the same value is tolerated by Java serialization.
     */
    private static final long serialVersionUID = 4970656738213350399L;
    
    /**
     * Boxed rather than primitive so an entry can exist with no id at all; it stays null until a
     * constructor argument or setId supplies one.
     */
    private Long id;
    /**
     * Every value from here down is a String with no default, so any field not passed to the
     * constructor or set later is null; all of them are Serializable, which keeps the whole object
     * serializable.
     */
    private String ptt_telnum;
    private String carwash;
    private String feedback_address;
    private String feedback_busLine;
    private String feedback_busStation;
    private String feedback_carefor;
    private String feedback_collection;
    private String feedback_driveLine;
    private String feedback_foodshow;
    private String feedback_home;
    private String feedback_login_back;
    private String feedback_map;
    private String feedback_mapLocation;
    private String feedback_my_information;
    private String feedback_navigation;
    private String feedback_offlineMap;
    private String feedback_oneKey;
    private String feedback_order;
    private String feedback_orhers;
    private String feedback_search_new;
    private String feedback_walkLine;
    private String feedback_wheres;
    private String foodshow;
    private String helpn;
    private String lova_car;
    private String hdtexempt;
    private String hdtservice;
    private String qqtagreement;
    private String qqtexempt;
    private String downloads;

    /**
     * Arguments are positional and all are Strings apart from id, so their order must match the
     * field order exactly; swapping two of them still compiles and silently stores each value
     * under the wrong field. Each argument is assigned by reference with no checks, so null or
     * empty strings are kept as given.
     */
    public ServerConfigEntry(Long id, String ptt_telnum, String carwash, String feedback_address, String feedback_busLine, String feedback_busStation, String feedback_carefor, String feedback_collection, String feedback_driveLine, String feedback_foodshow, String feedback_home, String feedback_login_back, String feedback_map, String feedback_mapLocation, String feedback_my_information, String feedback_navigation, String feedback_offlineMap, String feedback_oneKey, String feedback_order, String feedback_orhers, String feedback_search_new, String feedback_walkLine, String feedback_wheres, String foodshow, String helpn, String lova_car, String hdtexempt, String hdtservice, String qqtagreement, String qqtexempt, String downloads) {
        this.id = id;
        this.ptt_telnum = ptt_telnum;
        this.carwash = carwash;
        this.feedback_address = feedback_address;
        this.feedback_busLine = feedback_busLine;
        this.feedback_busStation = feedback_busStation;
        this.feedback_carefor = feedback_carefor;
        this.feedback_collection = feedback_collection;
        this.feedback_driveLine = feedback_driveLine;
        this.feedback_foodshow = feedback_foodshow;
        this.feedback_home = feedback_home;
        this.feedback_login_back = feedback_login_back;
        this.feedback_map = feedback_map;
        this.feedback_mapLocation = feedback_mapLocation;
        this.feedback_my_information = feedback_my_information;
        this.feedback_navigation = feedback_navigation;
        this.feedback_offlineMap = feedback_offlineMap;
        this.feedback_oneKey = feedback_oneKey;
        this.feedback_order = feedback_order;
        this.feedback_orhers = feedback_orhers;
        this.feedback_search_new = feedback_search_new;
        this.feedback_walkLine = feedback_walkLine;
        this.feedback_wheres = feedback_wheres;
        this.foodshow = foodshow;
        this.helpn = helpn;
        this.lova_car = lova_car;
        this.hdtexempt = hdtexempt;
        this.hdtservice = hdtservice;
        this.qqtagreement = qqtagreement;
        this.qqtexempt = qqtexempt;
        this.downloads = downloads;
    }

    /**
     * Leaves every field null, including id; callers fill the entry through setters, and this
     * constructor lets code create an instance without supplying all thirty-one values.
     */
    public ServerConfigEntry() {
    }

    /**
     * Returns null for an entry that was never given an id, so callers unboxing it into a long
     * must check for null first or get a NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Each getter and setter pair from here on reads or replaces one field directly, with no
     * trimming, format check or copying; null is accepted and returned as is, so validation
     * belongs to whoever produces the values.
     */
    public String getPtt_telnum() {
        return ptt_telnum;
    }

    public void setPtt_telnum(String ptt_telnum) {
        this.ptt_telnum = ptt_telnum;
    }

    public String getCarwash() {
        return carwash;
    }

    public void setCarwash(String carwash) {
        this.carwash = carwash;
    }

    /**
     * The feedback_ accessors run from here through getFeedback_wheres in the same order as the
     * constructor parameters, which helps when matching a constructor call against its fields.
     */
    public String getFeedback_address() {
        return feedback_address;
    }

    public void setFeedback_address(String feedback_address) {
        this.feedback_address = feedback_address;
    }

    public String getFeedback_busLine() {
        return feedback_busLine;
    }

    public void setFeedback_busLine(String feedback_busLine) {
        this.feedback_busLine = feedback_busLine;
    }

    public String getFeedback_busStation() {
        return feedback_busStation;
    }

    public void setFeedback_busStation(String feedback_busStation) {
        this.feedback_busStation = feedback_busStation;
    }

    public String getFeedback_carefor() {
        return feedback_carefor;
    }

    public void setFeedback_carefor(String feedback_carefor) {
        this.feedback_carefor = feedback_carefor;
    }

    public String getFeedback_collection() {
        return feedback_collection;
    }

    public void setFeedback_collection(String feedback_collection) {
        this.feedback_collection = feedback_collection;
    }

    public String getFeedback_driveLine() {
        return feedback_driveLine;
    }

    public void setFeedback_driveLine(String feedback_driveLine) {
        this.feedback_driveLine = feedback_driveLine;
    }

    public String getFeedback_foodshow() {
        return feedback_foodshow;
    }

    public void setFeedback_foodshow(String feedback_foodshow) {
        this.feedback_foodshow = feedback_foodshow;
    }

    public String getFeedback_home() {
        return feedback_home;
    }

    public void setFeedback_home(String feedback_home) {
        this.feedback_home = feedback_home;
    }

    public String getFeedback_login_back() {
        return feedback_login_back;
    }

    public void setFeedback_login_back(String feedback_login_back) {
        this.feedback_login_back = feedback_login_back;
    }

    public String getFeedback_map() {
        return feedback_map;
    }

    public void setFeedback_map(String feedback_map) {
        this.feedback_map = feedback_map;
    }

    public String getFeedback_mapLocation() {
        return feedback_mapLocation;
    }

    public void setFeedback_mapLocation(String feedback_mapLocation) {
        this.feedback_mapLocation = feedback_mapLocation;
    }

    public String getFeedback_my_information() {
        return feedback_my_information;
    }

    public void setFeedback_my_information(String feedback_my_information) {
        this.feedback_my_information = feedback_my_information;
    }

    public String getFeedback_navigation() {
        return feedback_navigation;
    }

    public void setFeedback_navigation(String feedback_navigation) {
        this.feedback_navigation = feedback_navigation;
    }

    public String getFeedback_offlineMap() {
        return feedback_offlineMap;
    }

    public void setFeedback_offlineMap(String feedback_offlineMap) {
        this.feedback_offlineMap = feedback_offlineMap;
    }

    public String getFeedback_oneKey() {
        return feedback_oneKey;
    }

    public void setFeedback_oneKey(String feedback_oneKey) {
        this.feedback_oneKey = feedback_oneKey;
    }

    public String getFeedback_order() {
        return feedback_order;
    }

    public void setFeedback_order(String feedback_order) {
        this.feedback_order = feedback_order;
    }

    public String getFeedback_orhers() {
        return feedback_orhers;
    }

    public void setFeedback_orhers(String feedback_orhers) {
        this.feedback_orhers = feedback_orhers;
    }

    public String getFeedback_search_new() {
        return feedback_search_new;
    }

    public void setFeedback_search_new(String feedback_search_new) {
        this.feedback_search_new = feedback_search_new;
    }

    public String getFeedback_walkLine() {
        return feedback_walkLine;
    }

    public void setFeedback_walkLine(String feedback_walkLine) {
        this.feedback_walkLine = feedback_walkLine;
    }

    public String getFeedback_wheres() {
        return feedback_wheres;
    }

    public void setFeedback_wheres(String feedback_wheres) {
        this.feedback_wheres = feedback_wheres;
    }

    /**
     * Distinct from feedback_foodshow above: the two fields are set and read independently, and
     * setting one never changes the other.
     */
    public String getFoodshow() {
        return foodshow;
    }

    public void setFoodshow(String foodshow) {
        this.foodshow = foodshow;
    }

    public String getHelpn() {
        return helpn;
    }

    public void setHelpn(String helpn) {
        this.helpn = helpn;
    }

    public String getLova_car() {
        return lova_car;
    }

    public void setLova_car(String lova_car) {
        this.lova_car = lova_car;
    }

    /**
     * hdtexempt and hdtservice, like qqtagreement and qqtexempt below, are separate fields;
     * nothing ties their values together, so keeping them consistent is up to the caller.
     */
    public String getHdtexempt() {
        return hdtexempt;
    }

    public void setHdtexempt(String hdtexempt) {
        this.hdtexempt = hdtexempt;
    }

    public String getHdtservice() {
        return hdtservice;
    }

    public void setHdtservice(String hdtservice) {
        this.hdtservice = hdtservice;
    }

    public String getQqtagreement() {
        return qqtagreement;
    }

    public void setQqtagreement(String qqtagreement) {
        this.qqtagreement = qqtagreement;
    }

    public String getQqtexempt() {
        return qqtexempt;
    }

    public void setQqtexempt(String qqtexempt) {
        this.qqtexempt = qqtexempt;
    }

    /**
     * Last constructor argument and last field; a field added after it also needs a constructor
     * parameter in the matching position, or the full constructor will leave it null.
     */
    public String getDownloads() {
        return downloads;
    }

    /**
     * Stores the reference unchanged; since Strings are immutable, the stored value cannot change
     * unless this setter is called again.
     */
    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

}
