/*
 * Holds a configuration response as plain mutable state: an sn string, a status string with its
 * message, and a nested Result whose twenty-five String fields each carry one value. Nothing here
 * parses, validates or converts a value. Every field starts as null and changes only through its
 * setter or by direct access, so callers must check for null before using any value. Result is an
 * inner, non-static class, so each instance belongs to an enclosing GetConfigBean and has to be
 * created through one.
 */
package com.bridevex.birdmap.net.ap.dataentry.getconfig;

public class GetConfigBean {
    /**
     * These fields have package access, so code in the same package can read or write them
     * directly and bypass the setters.
     */
    String sn;
    String status;
    /**
     * The status is stored as text, not as a number, so any check against a success value is a
     * String comparison done by the caller.
     */
    String status_msg;
    /**
     * Stays null until setResult runs, so a chain such as getResult().getCarwash() throws a
     * NullPointerException on a bean whose result was never set.
     */
    Result result;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The underscore is kept in the accessor name, so under JavaBeans naming the property is
     * status_msg, not statusMsg.
     */
    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Because Result is not static, its implicit constructor takes the enclosing GetConfigBean as
     * a hidden parameter. Outside code must write outer.new Result(), and a tool that looks for a
     * plain no-argument constructor will not find one.
     */
    public class Result{
        /**
         * Every field here is a private String with no default, so each one reads as null until
         * its setter runs. None is turned into a number or a flag.
         */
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
        /**
         * The spelling feedback_orhers is used as it stands in the field, getter and setter alike.
         * Renaming any one of them changes the property name the accessors expose.
         */
        private String feedback_orhers;
        private String feedback_search_new;
        private String feedback_walkLine;
        private String feedback_wheres;
        private String foodshow;
        private String helpn;
        private String ptt_telnum;
        private String lova_car;

        public String getPtt_telnum() {
            return ptt_telnum;
        }

        /**
         * The setters accept any value, including null or an empty string, and store it unchanged.
         * No format check is made, for example on the ptt_telnum text.
         */
        public void setPtt_telnum(String ptt_telnum) {
            this.ptt_telnum = ptt_telnum;
        }

        public String getCarwash() {
            return carwash;
        }

        public void setCarwash(String carwash) {
            this.carwash = carwash;
        }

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
    }
}
