package launch;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The device's LocationManager for this app (registered in robolectric.properties): a device keeps GpsStatus
 * listeners for apps that target SDK 30 or lower (the manifest targets 28), while Robolectric refuses them on every
 * SDK from 31. The listeners hear of the satellites each fix was made with (Launch.fix).
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> listeners = new LinkedHashSet<>();
    private GnssStatus status;
    private int firstFix;
    private Location last;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        listeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus old) {
        GpsStatus s = old != null ? old : ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
        if (status != null) ReflectionHelpers.callInstanceMethod(GpsStatus.class, s, "setStatus",
                ClassParameter.from(GnssStatus.class, status), ClassParameter.from(int.class, firstFix));
        return s;
    }

    /** The last fix reported, or null. */
    public Location last() {
        return last;
    }

    /**
     * Reports a fix as the device's GPS engine does: the satellites it was made with (the first fix, then the
     * satellite status), then the location.
     */
    void report(Location fix, GnssStatus satellites) {
        boolean first = status == null;
        status = satellites;
        if (first) firstFix = 5000;
        if (first) simulateGnssStatusFirstFix(firstFix);
        simulateGnssStatus(satellites);
        for (GpsStatus.Listener l : new ArrayList<>(listeners)) {
            if (first) l.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
            l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
        last = fix;
        simulateLocation(fix);
    }
}
