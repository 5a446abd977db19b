/*
 * The base share record: id, method, sender, name, read flag and date. It can be filled from a
 * JSON object or a binary stream, parcelled, and opened on the map. The two parsers read different
 * fields: only the binary form carries the date, and neither sets the content type. Subclasses
 * extend each path by calling the base step first and then handling their own extra fields in the
 * same order. The static CMShareCreator exposes a helper for this.
 */
package com.bridevex.birdmap.share.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.net.hmp.ProtocolHelper;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.data.POI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CMShare implements Parcelable, ICMShareOperator {

    /**
     * The content type that CMLocationShare sets in its constructor.
     */
    public static final int LOCATION_SHARE = 1;

    public static final int SHARE_METHOD_SMSMESSAGE = 1;
    /**
     * Public coordinates read by the base showShareOnMap. They are not parsed or parcelled by this
     * class.
     */
    public int mGeoX;
    public int mGeoY;

    public int getmGeoX() {
        return mGeoX;
    }

    public void setmGeoX(int mGeoX) {
        this.mGeoX = mGeoX;
    }

    public int getmGeoY() {
        return mGeoY;
    }

    public void setmGeoY(int mGeoY) {
        this.mGeoY = mGeoY;
    }

    //是否已经阅读
    private boolean isRead;

    //分享id
    private String mShareID;

    //内容类型
    private int mContentType;

    //分享方式
    private int mShareMethod;

    //分享人
    private String mSharePerson;

    //分享人姓名
    private String mSharePersonName;

    //分享的内容，位置使用位置名字
    private String mShareName;

    //分享时间
    private Date mShareDate;

    public String getShareID() {
        return mShareID;
    }

    public void setShareID(String shareID) {
        this.mShareID = shareID;
    }

    public int getContentType() {
        return mContentType;
    }

    protected void setContentType(int contentType) {
        this.mContentType = contentType;
    }

    public int getShareMethod() {
        return mShareMethod;
    }

    public void setShareMethod(int shareMethod) {
        this.mShareMethod = shareMethod;
    }

    public String getSharePerson() {
        return mSharePerson;
    }

    public void setSharePerson(String sharePerson) {
        this.mSharePerson = sharePerson;
    }

    public String getShareName() {
        return mShareName;
    }

    public void setShareName(String shareName) {
        this.mShareName = shareName;
    }

    public Date getShareDate() {
        return mShareDate;
    }

    public void setShareDate(Date shareDate) {
        this.mShareDate = shareDate;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getSharePersonName() {
        return mSharePersonName;
    }

    public void setSharePersonName(String sharePersonName) {
        this.mSharePersonName = sharePersonName;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(this.getShareID())
                && !TextUtils.isEmpty(this.getShareName())
                && this.getShareDate() != null;
    }

    public void parseSource(JSONObject jsonObject) throws JSONException {
        setShareID(jsonObject.getString("id"));
        setSharePerson(jsonObject.getString("phone"));
        setShareName(jsonObject.getString("content"));
        // Only the value 1 marks the share as read; any other number means unread.
        int readFlg = jsonObject.getInt("read_flag");
        setRead(readFlg == 1);
        setShareMethod(jsonObject.getInt("sharemethod"));
        // getString throws JSONException when "contenttype" is absent; its value is not stored.
        jsonObject.getString("contenttype");
    }

    public void parseSource(InputStream ips) throws IOException {
        // The stream order is id, method, person, name, read flag, then the date string. The
        // content type and sender name are not in it.
        setShareID(ProtocolHelper.getHmpString(ips));
        setShareMethod(ProtocolHelper.getNetInt(ips));
        setSharePerson(ProtocolHelper.getHmpString(ips));
        setShareName(ProtocolHelper.getHmpString(ips));
        int readFlg = ProtocolHelper.getNetInt(ips);
        setRead(readFlg == 1);
        String str = ProtocolHelper.getHmpString(ips);
        try {
            // The date string holds seconds and is scaled to milliseconds, e.g. "60" gives new
            // Date(60000). Text that is not a number is rethrown as an IOException carrying the
            // same message.
            long shareDate = Long.parseLong(str);
            setShareDate(new Date(shareDate * 1000));
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Uses the public mGeoX and mGeoY and sets no zoom or title, unlike the CMLocationShare
     * override.
     */
    public void showShareOnMap(Activity activity) {
        POI poi = new POI();
        poi.setmId(getShareID());
        poi.setPoint(new GeoPoint(mGeoX, mGeoY));
        poi.setmName(getShareName(), true);
        Intent intent = new Intent(activity, MapPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MapActivity.mapmode", 2);
        bundle.putSerializable("MapActivity.poi", poi);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match CMShareCreator.createFromParcel. mShareDate must be non-null
        // because getTime is called on it, and the date is stored in milliseconds, so reading back
        // needs no scaling.
        dest.writeString(mShareID);
        dest.writeInt(mContentType);
        dest.writeInt(mShareMethod);
        dest.writeString(mSharePerson);
        dest.writeString(mShareName);
        dest.writeLong(mShareDate.getTime());
        dest.writeInt(isRead ? 1 : 0);
        dest.writeString(mSharePersonName);
    }

    public static final CMShareCreator CREATOR = new CMShareCreator();

    public static class CMShareCreator implements Creator<CMShare> {


        /**
         * Fills an existing instance in the same order writeToParcel used, so subclasses can
         * create their own type, call this, and then read their extra fields.
         */
        public void createFromParcel(Parcel source, CMShare share) {
            share.setShareID(source.readString());
            share.setContentType(source.readInt());
            share.setShareMethod(source.readInt());
            share.setSharePerson(source.readString());
            share.setShareName(source.readString());
            long date = source.readLong();
            share.setShareDate(new Date(date));
            int iRead = source.readInt();
            share.setRead(iRead == 1);
            share.setSharePersonName(source.readString());
        }

        @Override
        public CMShare createFromParcel(Parcel source) {
            CMShare share = new CMShare();
            createFromParcel(source, share);
            return share;
        }

        @Override
        public CMShare[] newArray(int size) {
            return new CMShare[size];
        }
    }
}
