package launch;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Context (registered in robolectric.properties): while the runner runs the app, the app's own services
 * it starts or binds are handed to the runner, which runs them as a device does (Launch.runServices); otherwise
 * Robolectric's own handling, which records them and runs none. When the next test's app comes up, the services
 * the runner ran end as with the app's process: their connections hear of it and they are destroyed (the app's
 * static state outlives a test here, unlike a process).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowDeviceContext extends ShadowContextImpl {
    /** The app the runner runs (each test has its own). */
    static Object device;
    /** The services asked for, in order: the intent and, for a bind, its connection. */
    static final List<Object[]> asked = Collections.synchronizedList(new ArrayList<>());
    /** What the runner ran: each service's controller, and each connection with its service's name. */
    static final List<ServiceController<?>> running = new ArrayList<>();
    static final Map<ServiceConnection, ComponentName> connected = new LinkedHashMap<>();

    @Implementation
    @Override
    protected Object getSystemService(String name) {
        if (device != null && device != RuntimeEnvironment.getApplication()) end();
        Object service = super.getSystemService(name);
        // a device's Wi-Fi that sees no access point scans an empty list (Robolectric's default is null), for every context
        if (service instanceof WifiManager && ((WifiManager) service).getScanResults() == null)
            Shadows.shadowOf((WifiManager) service).setScanResults(new ArrayList<>());
        return service;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        if (connected.remove(connection) == null) super.unbindService(connection);
    }

    private static void end() {
        device = null;
        connected.forEach(ServiceConnection::onServiceDisconnected);
        connected.clear();
        // called directly: a screen still posting keeps the looper from going idle, which destroy() waits for
        for (ServiceController<?> s : running) s.get().onDestroy();
        running.clear();
    }

    /** The intent naming the app's own service it asks for while the runner runs the app, else null. */
    private static Intent own(Intent service) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (device != RuntimeEnvironment.getApplication()) return null;
        if (service.getComponent() != null) return pkg.equals(service.getComponent().getPackageName()) ? service : null;
        ResolveInfo found = pkg.equals(service.getPackage()) ? RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0) : null;
        return found == null ? null : new Intent(service).setClassName(pkg, found.serviceInfo.name);
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        Intent own = own(service);
        if (own == null) return super.startService(service);
        asked.add(new Object[] {own, null});
        return own.getComponent();
    }

    /** Marks a stop among the services asked for. */
    static final Object STOP = new Object();

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
        Intent own = own(service);
        if (own == null) return super.stopService(service);
        asked.add(new Object[] {own, STOP});
        return true;
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        Intent own = own(service);
        if (own == null) return super.startForegroundService(service);
        asked.add(new Object[] {own, null});
        return own.getComponent();
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        Intent own = own(service);
        if (own == null) return super.bindService(service, connection, flags);
        asked.add(new Object[] {own, connection});
        return true;
    }
}
