/*
 * Holds a trip request made of start and end points, travel mode, condition, a code and lists of
 * via and avoid points. Most getters return exactly what was set. The end-point coordinates and
 * every Via field are instead stored as given and decrypted with AESUtil on each read under a
 * fixed key string, so their setters take ciphertext and their getters return plaintext. Avoid
 * points keep numeric coordinates that are never decrypted.
 */
package com.bridevex.birdmap.net.ap.dataentry.user_action;

import com.bridevex.birdmap.encrypt.AESUtil;

import java.util.List;

public class OneKeyCallBean {
    private String msisdn;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int travelMode;
    private String condition;
    private String startPointLon;
    private String startPointLat;
    private String startPointName;
    private String endPointLon;
    private String endPointLat;
    private String endPointName;
    private String code;

    /**
     * Both lists keep the caller's references, so later changes to them show through getVia and
     * getAvoid; each stays null until set.
     */
    private List<Via> via;
    private List<Avoid> avoid;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }


    public void setTravelMode(int travelMode) {
        this.travelMode = travelMode;
    }

    public int getTravelMode() {
        return travelMode;
    }


    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCondition() {
        return condition;
    }


    public void setStartPointLon(String startPointLon) {
        this.startPointLon = startPointLon;
    }

    public String getStartPointLon() {
        return startPointLon;
    }


    public void setStartPointLat(String startPointLat) {
        this.startPointLat = startPointLat;
    }

    public String getStartPointLat() {
        return startPointLat;
    }


    public void setStartPointName(String startPointName) {
        this.startPointName = startPointName;
    }

    public String getStartPointName() {
        return startPointName;
    }


    public void setEndPointLon(String endPointLon) {
        this.endPointLon = endPointLon;
    }

    /**
     * Decrypts on every call rather than once when the value is set, so the field always holds
     * what setEndPointLon received. Copying a bean by get-then-set would therefore store plaintext
     * that the next read decrypts again. What a null or non-ciphertext field returns is up to
     * AESUtil.decrypt.
     */
    public String getEndPointLon() {
        return AESUtil.decrypt(endPointLon, "YOUR_AES_KEY");
    }


    public void setEndPointLat(String endPointLat) {
        this.endPointLat = endPointLat;
    }

    /**
     * Decrypted on each read with the same key as getEndPointLon, while the start-point
     * coordinates and both point names are returned as stored.
     */
    public String getEndPointLat() {
        return AESUtil.decrypt(endPointLat, "YOUR_AES_KEY");
    }


    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    public String getEndPointName() {
        return endPointName;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }


    public void setVia(List<Via> via) {
        this.via = via;
    }

    public List<Via> getVia() {
        return via;
    }


    public void setAvoid(List<Avoid> avoid) {
        this.avoid = avoid;
    }

    public List<Avoid> getAvoid() {
        return avoid;
    }


    /**
     * Non-static inner class, so a Via needs an enclosing OneKeyCallBean instance; all three of
     * its getters decrypt, the name included.
     */
    public class Via {

        private String viaPointLon;
        private String viaPointLat;
        private String viaPointName;

        public void setViaPointLon(String viaPointLon) {
            this.viaPointLon = viaPointLon;
        }

        public String getViaPointLon() {
            return AESUtil.decrypt(viaPointLon, "YOUR_AES_KEY");
        }

        public void setViaPointLat(String viaPointLat) {
            this.viaPointLat = viaPointLat;
        }

        public String getViaPointLat() {
            return AESUtil.decrypt(viaPointLat, "YOUR_AES_KEY");
        }

        public void setViaPointName(String viaPointName) {
            this.viaPointName = viaPointName;
        }

        public String getViaPointName() {
            return AESUtil.decrypt(viaPointName, "YOUR_AES_KEY");
        }

    }

    /**
     * Also non-static; unlike Via, its coordinates are long values returned as set, never
     * decrypted, and 0 when unset.
     */
    public class Avoid {

        private long avoidPointLon;
        private long avoidPointLat;
        private String avoidPointName;

        public void setAvoidPointLon(long avoidPointLon) {
            this.avoidPointLon = avoidPointLon;
        }

        public long getAvoidPointLon() {
            return avoidPointLon;
        }

        public void setAvoidPointLat(long avoidPointLat) {
            this.avoidPointLat = avoidPointLat;
        }

        public long getAvoidPointLat() {
            return avoidPointLat;
        }

        public void setAvoidPointName(String avoidPointName) {
            this.avoidPointName = avoidPointName;
        }

        public String getAvoidPointName() {
            return avoidPointName;
        }

    }
}
