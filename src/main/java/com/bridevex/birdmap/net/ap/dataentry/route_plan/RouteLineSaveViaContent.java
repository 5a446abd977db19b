/*
 * Holds one via point whose longitude, latitude and name are AES-encrypted by each setter and
 * decrypted by each getter. Once set, each field keeps ciphertext while callers only ever see
 * plain text. Every getter and setter uses the one key constant, so a value set here reads back
 * unchanged.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

import com.bridevex.birdmap.encrypt.AESUtil;

public class RouteLineSaveViaContent {
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    private String viaPointLon;
    private String viaPointLat;
    private String viaPointName;

    public String getViaPointLon() {
        // Decrypts on every call rather than caching the plain value.
        return AESUtil.decrypt(this.viaPointLon, AES_KEY);
    }

    public void setViaPointLon(String viaPointLon) {
        this.viaPointLon = AESUtil.encrypt(viaPointLon, AES_KEY);
    }

    public String getViaPointLat() {
        return AESUtil.decrypt(this.viaPointLat, AES_KEY);
    }

    public void setViaPointLat(String viaPointLat) {
        this.viaPointLat = AESUtil.encrypt(viaPointLat, AES_KEY);
    }

    public String getViaPointName() {
        return AESUtil.decrypt(this.viaPointName, AES_KEY);
    }

    public void setViaPointName(String viaPointName) {
        this.viaPointName = AESUtil.encrypt(viaPointName, AES_KEY);
    }
}
