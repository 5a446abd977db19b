/*
 * Holds one saved route line and converts it into a RouteLineSaveBean. The start and end
 * coordinates and names are AES-encrypted as they are set, so their getters return ciphertext,
 * which RouteLineSaveContentToHttp copies as is. getRouteLineSaveBean decrypts them again with the
 * same key. Mode, condition, time, length, description, custom name and id stay plain. The via and
 * avoid lists are shared by reference, not copied.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

import com.bridevex.baselib.util.MD5;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;

import java.util.ArrayList;

/**
 * 行程路线内容
 */
public class RouteLineSaveContent {
    /**
     * Used both by the start and end setters to encrypt and by getRouteLineSaveBean to decrypt, so
     * both sides rely on this same key for the round trip to give back the original text.
     */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    private String id;
    private String travelMode;
    private String condition;
    private String lineTime;
    private String lineLength;
    private String lineDesc;
    private String customname;
    /**
     * Once setStartPointLon has run, this holds ciphertext, not the raw longitude; the same
     * applies to the other five start and end fields.
     */
    private String startPointLon;
    private String startPointLat;
    private String startPointName;
    private String endPointLon;
    private String endPointLat;
    private String endPointName;
    private ArrayList<RouteLineSaveViaContent> via;
    private ArrayList<RouteLineSaveAvoidContent> avoid;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTravelMode() {
        return this.travelMode;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    public String getCondition() {
        return this.condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getLineTime() {
        return this.lineTime;
    }

    public void setLineTime(String lineTime) {
        this.lineTime = lineTime;
    }

    public String getLineLength() {
        return this.lineLength;
    }

    public void setLineLength(String lineLength) {
        this.lineLength = lineLength;
    }

    public String getLineDesc() {
        return this.lineDesc;
    }

    public void setLineDesc(String lineDesc) {
        this.lineDesc = lineDesc;
    }

    public String getCustomname() {
        return this.customname;
    }

    public void setCustomname(String customname) {
        this.customname = customname;
    }

    /**
     * Returns the stored ciphertext; the plain value is only recovered through
     * getRouteLineSaveBean.
     */
    public String getStartPointLon() {
        return this.startPointLon;
    }

    public void setStartPointLon(String startPointLon) {
        // Encrypts on the way in, so passing it a value read back from getStartPointLon would
        // encrypt that value a second time; the other five start and end setters behave the same
        // way.
        this.startPointLon = AESUtil.encrypt(startPointLon, AES_KEY);
    }

    public String getStartPointLat() {
        return this.startPointLat;
    }

    public void setStartPointLat(String startPointLat) {
        this.startPointLat = AESUtil.encrypt(startPointLat, AES_KEY);
    }

    public String getStartPointName() {
        return this.startPointName;
    }

    public void setStartPointName(String startPointName) {
        this.startPointName = AESUtil.encrypt(startPointName, AES_KEY);
    }

    public String getEndPointLon() {
        return this.endPointLon;
    }

    public void setEndPointLon(String endPointLon) {
        this.endPointLon = AESUtil.encrypt(endPointLon, AES_KEY);
    }

    public String getEndPointLat() {
        return this.endPointLat;
    }

    public void setEndPointLat(String endPointLat) {
        this.endPointLat = AESUtil.encrypt(endPointLat, AES_KEY);
    }

    public String getEndPointName() {
        return this.endPointName;
    }

    public void setEndPointName(String endPointName) {
        this.endPointName = AESUtil.encrypt(endPointName, AES_KEY);
    }

    public ArrayList<RouteLineSaveViaContent> getVia() {
        return this.via;
    }

    public void setVia(ArrayList<RouteLineSaveViaContent> via) {
        this.via = via;
    }

    public ArrayList<RouteLineSaveAvoidContent> getAvoid() {
        return this.avoid;
    }

    public void setAvoid(ArrayList<RouteLineSaveAvoidContent> avoid) {
        this.avoid = avoid;
    }

    /**
     * Builds a fresh RouteLineSaveBean on each call: plain fields are copied, the six start and
     * end values are decrypted back to text, and the via and avoid lists are passed by reference.
     * travelMode must be non-null before calling, since equals is called on it.
     */
    public RouteLineSaveBean getRouteLineSaveBean() {
        RouteLineSaveBean mRouteLineSaveBean = new RouteLineSaveBean();
        mRouteLineSaveBean.setTravelMode(travelMode);
        mRouteLineSaveBean.setCondition(condition);
        mRouteLineSaveBean.setLineTime(lineTime);
        mRouteLineSaveBean.setLineLength(lineLength);
        mRouteLineSaveBean.setLineDesc(lineDesc);
        mRouteLineSaveBean.setCustomName(customname);
        mRouteLineSaveBean.setStartPointLat(AESUtil.decrypt(startPointLat, AES_KEY));
        mRouteLineSaveBean.setStartPointLon(AESUtil.decrypt(startPointLon, AES_KEY));
        mRouteLineSaveBean.setStartPointName(AESUtil.decrypt(startPointName, AES_KEY));
        mRouteLineSaveBean.setEndPointLat(AESUtil.decrypt(endPointLat, AES_KEY));
        mRouteLineSaveBean.setEndPointLon(AESUtil.decrypt(endPointLon, AES_KEY));
        mRouteLineSaveBean.setEndPointName(AESUtil.decrypt(endPointName, AES_KEY));
        // Same list object, not a copy; each via entry keeps its fields encrypted and decrypts
        // them only through its getters.
        mRouteLineSaveBean.setVia(via);
        mRouteLineSaveBean.setAvoid(avoid);
        // travel mode "1" stores the line description as the path
        if (travelMode.equals("1")) {
            mRouteLineSaveBean.setPath(lineDesc);
        }
        // Logged in with a cached phone: userid is the MD5 of that phone. Logged in without a
        // cached user or phone: setUserid is never called, so the bean keeps its own default. Not
        // logged in: userid is the empty string.
        if (CMLoginManager.instance().isLogin()) {
            if (GetUserInfoHelper.getInstance().getUserInfoCache() != null && GetUserInfoHelper.getInstance().getUserInfoCache().getPhone() != null) {
                mRouteLineSaveBean.setUserid(MD5.toMD5(GetUserInfoHelper.getInstance().getUserInfoCache().getPhone()));
            }
        } else {
            mRouteLineSaveBean.setUserid("");
        }
        // The id field goes into setSeriveid, under that spelling, not into a setter named after
        // id.
        mRouteLineSaveBean.setSeriveid(id);
        return mRouteLineSaveBean;
    }
}
