package com.bridevex.minimap.track;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.bridevex.birdmap.login.AuthToken;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the transit job tests share: waiting for answers of the stub server, a GPS fix, signing in. */
public class TransitTestSupport {

    /**
     * Runs the main looper (its clock 50 ms a step, so frames and posted work run) until done holds; answers of
     * the stub server come on other threads. Gives up after 10 s.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest start of the activity cls (null when none). */
    public static android.content.Intent startedActivity(Class<?> cls) {
        android.content.Intent last = null;
        for (android.content.Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) last = i;
        return last;
    }

    /** The latest start of the service cls (null when none). */
    public static android.content.Intent startedService(Class<?> cls) {
        android.content.Intent last = null;
        for (android.content.Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) last = i;
        return last;
    }

    private static int fixes;

    /** A GPS fix at lat/lon, moving at speed m/s. */
    public static Location fix(double lat, double lon, float speed, double altitude) {
        Location l = launch.Launch.gps(lat, lon);
        l.setSpeed(speed);
        l.setAltitude(altitude);
        // each fix comes 3 s after the one before (the recorder asks for one every 2 s)
        fixes++;
        l.setTime(System.currentTimeMillis() + fixes * 3000L);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + fixes * 3000000000L);
        return l;
    }

    /** Signs in with the phone number by SMS code, as the sign-in screen (UnLoginFragment) does; the code is the one the SMS carries. */
    public static void signIn(String phone) throws InterruptedException {
        if (AuthToken.instance() == null) AuthToken.init(RuntimeEnvironment.getApplication());
        boolean[] sent = {false};
        AuthToken.instance().getSmsCode(phone, "", json -> sent[0] = true);
        waitFor(() -> sent[0]); // the code is asked for once the SMS is sent
        CMLoginManager.instance().smsLogin(phone, stubserver.AccountHandlers.smsCode(phone), new LoginListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
            }
        });
        waitFor(() -> CMLoginManager.instance().isLogin());
        // after signing in, the sign-in screen fetches the user's profile
        GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
        waitFor(() -> GetUserInfoHelper.getInstance().getUserInfoCache() != null);
    }
}
