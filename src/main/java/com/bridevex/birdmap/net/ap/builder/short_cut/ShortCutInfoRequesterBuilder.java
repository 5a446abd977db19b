/*
 * Builds the shortcut info requester from a location, a screen density name and a caching flag.
 * The two use methods fill the first two from app state. They fall back to a fixed point when
 * there is no GPS fix and to "hdpi" for unlisted densities, while the flag defaults to true.
 * Without those calls, location and density reach the requester as null.
 */
package com.bridevex.birdmap.net.ap.builder.short_cut;

import android.content.Context;
import android.util.DisplayMetrics;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.short_cut.ShortCutInfoRequester;
import com.bridevex.minimap.GpsController;

public class ShortCutInfoRequesterBuilder extends BaseApRequesterBuilder<ShortCutInfoRequester> {

    private GeoPoint mLocation = null;
    private String mDensity = null;
    /**
     * Passed straight to the requester; it stays true unless setSupportChache(false) is called.
     */
    private boolean mSupportChache = true;

    public ShortCutInfoRequesterBuilder(Context context) {
        super(context);
    }

    /**
     * The missing controller case and the no-fix case both set the same fixed built-in point, so
     * after this call mLocation is never null.
     */
    public ShortCutInfoRequesterBuilder useLocation() {
        if (GpsController.instance() != null) {
            GeoPoint loc = GpsController.instance().getLatestLocation();
            if (loc != null) {
                setLocation(loc);
            } else {
                setLocation(new GeoPoint(221033065, 101712647));
            }
        } else {
            setLocation(new GeoPoint(221033065, 101712647));
        }
        return this;
    }

    public ShortCutInfoRequesterBuilder useDeviceDensity() {
        // Maps densityDpi to its resource qualifier name; for example 320, which is DENSITY_XHIGH,
        // gives "xhdpi".
        switch (mContext.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                setDensity("ldpi");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                setDensity("mdpi");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                setDensity("hdpi");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                setDensity("xhdpi");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                setDensity("xxhdpi");
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                setDensity("xxxhdpi");
                break;

            // Any other value, such as 213 or 420, ends up as "hdpi".
            default:

                setDensity("hdpi");
        }
        return this;
    }

    public GeoPoint getLocation() {
        return mLocation;
    }

    public ShortCutInfoRequesterBuilder setLocation(GeoPoint location) {
        this.mLocation = location;
        return this;
    }

    public String getDensity() {
        return mDensity;
    }

    public ShortCutInfoRequesterBuilder setDensity(String density) {
        this.mDensity = density;
        return this;
    }

    public boolean isSupportChache() {
        return mSupportChache;
    }

    public ShortCutInfoRequesterBuilder setSupportChache(boolean supportChache) {
        this.mSupportChache = supportChache;
        return this;
    }

    @Override
    public ShortCutInfoRequester build() {
        return new ShortCutInfoRequester(mContext, mLocation, mDensity, mSupportChache);
    }
}
