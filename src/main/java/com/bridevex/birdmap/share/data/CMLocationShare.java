/*
 * A share that carries a map location as two integer geo coordinates, on top of the common share
 * fields. Each path that fills or saves it (binary stream, JSON, Parcel) first handles the base
 * fields through CMShare and then x followed by y. Reading and writing must keep that order to
 * stay compatible. showShareOnMap opens the map page centred on a POI built from these
 * coordinates.
 */
package com.bridevex.birdmap.share.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.hmp.ProtocolHelper;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.data.POI;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CMLocationShare extends CMShare {

    /**
     * These fields are separate from CMShare's public mGeoX and mGeoY. Only this class's accessors
     * and its showShareOnMap use them.
     */
    private int mGeoX;
    private int mGeoY;

    public int getGeoX() {
        return mGeoX;
    }

    public void setGeoX(int geoX) {
        this.mGeoX = geoX;
    }

    public int getGeoY() {
        return mGeoY;
    }

    public void setGeoY(int geoY) {
        this.mGeoY = geoY;
    }

    public CMLocationShare() {
        super();
        // Marks the instance as LOCATION_SHARE (1). When it is rebuilt from a Parcel, the base
        // reader overwrites this with the stored type.
        super.setContentType(LOCATION_SHARE);
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    @Override
    public void parseSource(InputStream buff) throws IOException {
        // The base fields are read first, so the two network ints that follow in the stream are x
        // and then y.
        super.parseSource(buff);
        setGeoX(ProtocolHelper.getNetInt(buff));
        setGeoY(ProtocolHelper.getNetInt(buff));
    }

    @Override
    public void parseSource(JSONObject jsonObject) throws JSONException {
        super.parseSource(jsonObject);
        // getInt throws JSONException when "x" or "y" is missing or not numeric.
        setGeoX(jsonObject.getInt("x"));
        setGeoY(jsonObject.getInt("y"));
    }

    @Override
    public void showShareOnMap(Activity activity) {
        POI poi = new POI();
        poi.setmId(getShareID());
        poi.setPoint(new GeoPoint(getGeoX(), getGeoY()));
        poi.setmName(getShareName(), true);
        Intent intent = new Intent(activity, MapPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MapActivity.mapmode", 2);
        bundle.putSerializable("MapActivity.poi", poi);
        bundle.putFloat("MapActivity.zoom", 17);
        bundle.putString("MapActivity.title", activity.getString(R.string.cm_share_main_page_title));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields, then x and y, which is the order createFromParcel reads them
        // back in.
        super.writeToParcel(dest, flags);
        dest.writeInt(mGeoX);
        dest.writeInt(mGeoY);
    }

    /**
     * The static CREATOR lets Android rebuild this subtype from a Parcel.
     */
    public static final CMLocationShareCreator CREATOR = new CMLocationShareCreator();

    public static class CMLocationShareCreator extends CMShareCreator {

        @Override
        public CMLocationShare createFromParcel(Parcel source) {
            CMLocationShare locationShare = new CMLocationShare();
            // The base helper fills the common fields first, so the next two ints read are the
            // coordinates written last.
            super.createFromParcel(source, locationShare);

            locationShare.setGeoX(source.readInt());
            locationShare.setGeoY(source.readInt());
            return locationShare;
        }

        @Override
        public CMLocationShare[] newArray(int size) {
            return new CMLocationShare[size];
        }

    }
}
