package launch;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ServiceConnection;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screen runner: starts the app's launcher activity (or the one named by -Dscreen=, or the one the package
 * manager finds for another app's intent of -Daction= and -Ddata=, with the string extras of
 * -Dextras="key=value;key2=value2"), runs the steps of -Dsteps= (see run(String)) and does what a device does:
 * follows the app's own activities it starts (another app's are printed, not opened), hands a finished one's result
 * to the one under it, runs the app's own services it starts or binds, answers permission requests as a user
 * allowing them. After each step it prints the screen's visible texts and ids, the window on top of it, new toasts,
 * notifications and spoken texts and the stub server's requests, and writes a PNG under -Dscreens= (default target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    Activity current;
    /** The runner that opened the shown screen: the key the app sends itself goes to it (ShadowKeyInstrumentation). */
    static Launch shown;
    /** The app's screens, the shown one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Screens started for a result and not yet answered, with the screen that asked and its request code. */
    private final List<Object[]> asked = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startIds;
    private ShadowActivity.PermissionsRequest answered;
    private int shot;
    /** The looper's time when the last step was done, before the app settled. */
    private long acted;
    private int requests;
    private Toast toast;
    /** The speech engine last made and how many of its texts were printed. */
    private android.speech.tts.TextToSpeech voice;
    private int voiced;
    private boolean hushed;
    private final List<Notification> notes = new ArrayList<>();

    @Test
    public void run() throws Exception {
        open(System.getProperty("screen", ""), System.getProperty("action", ""), System.getProperty("data", ""),
                System.getProperty("steps", ""), System.getProperty("extras", ""));
    }

    /** Opens the screen, runs the steps and returns the activity shown at the end. */
    public Activity open(String screen, String steps, String extras) throws Exception {
        return open(screen, "", "", steps, extras);
    }

    /**
     * Opens the screen (the launcher's when none is named) or, given an action (and a data address), the screen the
     * device's package manager finds for that intent as another app sends it; runs the steps and returns the
     * activity shown at the end.
     */
    public Activity open(String screen, String action, String data, String steps, String extras) throws Exception {
        stubserver.StubServer.start();
        shown = this;
        ShadowDeviceContext.device = RuntimeEnvironment.getApplication();
        ShadowDeviceContext.asked.clear();
        stubserver.StubServer.pictureCode = null;
        // location on, storage mounted and a battery state, as on a device
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the public folders (Download and the others) lie in external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        notificationSound();
        // an installed app is signed
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0123456789abcdef")};
        Intent intent;
        if (!action.isEmpty()) {
            intent = request(action, data);
        } else if (screen == null || screen.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            intent = main.setClassName(main.getPackage(), found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
            // a screen named to the runner is opened as if the app had come up through its splash screen
            com.bridevex.minimap.MapStatic.APP_STATUS = com.bridevex.minimap.MapStatic.APP_STATUS_NORMAL;
        }
        for (String extra : extras.split(";")) {
            String[] kv = extra.split("=", 2);
            if (kv.length == 2) intent.putExtra(kv[0].trim(), kv[1]);
        }
        start(intent);
        return act(steps);
    }

    /** Runs the steps ("step; step; ..."), after each lets the app settle and prints the screen; returns the activity shown. */
    public Activity act(String steps) throws Exception {
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            // what the step leads to (screens left and opened) is printed under its name, before its screen
            System.out.println(">>> " + step.trim());
            run(step.trim());
            acted = SystemClock.uptimeMillis();
            // after a wait the screen is read at once: the app ran as long as the user waited
            settle(!step.trim().startsWith("wait "));
            print(step.trim());
        }
        return current;
    }

    /**
     * Runs one step: click id; type id text; text shown text; row list-id n; longrow list-id n; touch x y;
     * longpress x y; drag x1 y1 x2 y2; pinch id factor; twist id degrees; fix lat,lon[,alt]; photo; net none|wifi|mobile; airplane on|off; call number|end;
     * request action [data] [key=value ...]; sms id phone; piccode id; back; wait ms.
     * Views are looked for in the topmost window first (a dialog or popup), then in the screen.
     */
    public void run(String step) throws Exception {
        String[] w = step.split("\\s+", step.startsWith("type ") ? 3 : 0);
        String rest = step.substring(w[0].length()).trim();
        switch (w[0]) {
            case "click": tap(find(w[1])); break;
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "text": text(rest); break;
            case "row": row(w[1], Integer.parseInt(w[2]), false); break;
            case "longrow": row(w[1], Integer.parseInt(w[2]), true); break;
            case "back": back(); break;
            case "fix": {
                String[] c = rest.split(",");
                fix(gps(Double.parseDouble(c[0].trim()), Double.parseDouble(c[1].trim()), c.length > 2 ? Double.parseDouble(c[2].trim()) : ALTITUDE));
                break;
            }
            case "airplane": airplane(w[1]); break;
            case "touch": touch(false, num(w, 1), num(w, 2)); break;
            case "longpress": touch(true, num(w, 1), num(w, 2)); break;
            case "drag": touch(false, num(w, 1), num(w, 2), num(w, 3), num(w, 4)); break;
            case "pinch": fingers(find(w[1]), num(w, 2), 0); break;
            case "twist": fingers(find(w[1]), 1, num(w, 2)); break;
            case "photo": photo(); break;
            case "net": net(w[1]); break;
            case "call": call(rest); break;
            case "request": {
                // another app's request while the app runs: request action [data] [key=value ...]
                String[] r = rest.split("\\s+");
                boolean uri = r.length > 1 && r[1].matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*");
                Intent intent = request(r[0], uri ? r[1] : "");
                for (int i = uri ? 2 : 1; i < r.length; i++) intent.putExtra(r[i].split("=", 2)[0], r[i].split("=", 2)[1]);
                start(intent);
                break;
            }
            case "sms": sms(w[1], w[2]); break;
            case "piccode": piccode(w[1]); break;
            case "wait": {
                // the user waits that long after the last step (its settling counts)
                long until = acted + Long.parseLong(w[1]);
                while (SystemClock.uptimeMillis() < until) step(Math.min(500, until - SystemClock.uptimeMillis()));
                break;
            }
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /**
     * Opens the app's screen over the shown one, which stops as on a device; by the manifest's launch mode a running
     * singleTask screen (the screens over it closed) or a singleTop one on top takes the intent (onNewIntent) instead.
     */
    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = current == null ? 0 : current.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode, at = stack.size() - 1;
        while (at >= 0 && (stack.get(at).get().getClass() != cls || stack.get(at).get().isFinishing())) at--;
        if (at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || at == stack.size() - 1 && (mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))) {
            ActivityController<? extends Activity> running = stack.get(at), top = stack.get(stack.size() - 1);
            // a top screen that finished while it was created was never shown: the one under it was only paused
            boolean started = top.get().isResumed();
            if (started) top.pause();
            running.newIntent(intent);
            if (running != top && (started || at < stack.size() - 2)) running.restart();
            running.resume();
            while (stack.size() > at + 1) {
                ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                (above == top && started ? above.stop() : above).destroy();
            }
            current = running.get();
            settle();
            print("new intent to " + cls.getName());
            return;
        }
        ActivityController<? extends Activity> under = stack.isEmpty() ? null : stack.get(stack.size() - 1).pause();
        // a screen that finishes while it is created is destroyed by the device without being started or shown, and
        // the screen under it is only paused; else that one stops once the new one shows
        ActivityController<? extends Activity> made = Robolectric.buildActivity(cls, intent).create();
        if (!made.get().isFinishing()) {
            made.start().postCreate(null).resume().visible().topActivityResumed(true);
            if (under != null) under.stop();
        }
        stack.add(made);
        current = stack.get(stack.size() - 1).get();
        settle();
        print("open " + cls.getName());
    }

    /**
     * Lets the main looper and the app's threads run until the app is idle (see idle()), runs the services the app
     * asked for, follows an activity the app started and goes back to the screen under one that finished.
     */
    private void settle() throws Exception {
        settle(true);
    }

    /** Settles; without advancing the clock when it must not run on (the app is run only as far as it is). */
    private void settle(boolean advance) throws Exception {
        for (int hops = 0; hops < 8; hops++) {
            idle(advance);
            for (ShadowActivity.IntentForResult r; (r = shadowOf(current).getNextStartedActivityForResult()) != null; )
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) asked.add(new Object[] {r.intent, current, r.requestCode});
            Intent started, next = null;
            while (next == null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                next = own(started);
                if (next == null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()))
                    System.out.println("another app's screen (not opened): " + started);
            }
            if (next != null) {
                // the screen asked for a result is the one opened (the intent it was started with, as the device keeps it)
                for (int i = asked.size() - 1; i >= 0; i--)
                    if (((Intent) asked.get(i)[0]).filterEquals(next)) { asked.get(i)[0] = next; break; }
                print("leaving " + current.getClass().getName());
                start(next);
                return;
            } else if (!closeFinished()) {
                return;
            }
        }
    }

    /**
     * Runs the app as the device does until it is idle, as a user waits for it: no thread of the app's still runs
     * (waiting for the stub server's answers or working on them) and the main looper has nothing to do within about
     * a second (a tap's delayed answer comes in); or it opens or closes a screen. A screen that keeps posting (the
     * navigation screen, a 1 s timer) runs for 6 s of the clock at most, and threads that keep running for 10 s of
     * real time are printed and left running. A changed screen is drawn as the clock runs, in its first second.
     */
    private void idle(boolean advance) throws Exception {
        org.robolectric.shadows.ShadowPausedLooper looper = (org.robolectric.shadows.ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 6000, wall = System.currentTimeMillis() + 10_000, frames = SystemClock.uptimeMillis() + 1000;
        for (int quiet = 0; quiet < 2 && SystemClock.uptimeMillis() < end; ) {
            step(0);
            allowRequestedPermissions();
            runServices();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                continue;
            }
            if (current.isFinishing() || started != null) return;
            // the display draws a frame when the screen changed, and the clock runs on, so that fades and scrolls move
            // as on a device; for the first second only, so that an endless animation (a spinner) lets the app settle
            boolean frame = SystemClock.uptimeMillis() <= frames && windows().stream().anyMatch(View::isDirty);
            if (frame) draw(windows());
            String busy = busy();
            if (busy != null && System.currentTimeMillis() < wall) {
                quiet = 0;
            } else if (advance && (frame || looper.getNextScheduledTaskTime().toMillis() != 0 && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis() + 1100)) {
                quiet = 0;
                step(100);
            } else {
                if (busy != null) System.out.println("still running: " + busy);
                quiet++;
            }
        }
    }

    /** The app's thread (or the stub server's) that runs now, not waiting; null when none does. */
    private static String busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread() || t.getKey().getState() != Thread.State.RUNNABLE) continue;
            for (StackTraceElement f : t.getValue())
                if (!f.getClassName().matches("(java|javax|jdk|sun|com\\.sun|org\\.junit|org\\.apache\\.maven|org\\.robolectric)\\..*"))
                    return t.getKey().getName() + " at " + f;
        }
        return null;
    }

    /** A screen that finished is closed; the top one hands its result to the screen under it, which shows again. */
    private boolean closeFinished() {
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            ActivityController<? extends Activity> done = stack.get(i);
            if (!done.get().isFinishing()) continue;
            stack.remove(i);
            if (i < stack.size()) {
                done.destroy();
                return true;
            }
            ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
            // one that finished while it was created was never started: the device only destroys it, and the screen
            // under it, only paused, resumes
            boolean started = done.get().isResumed();
            if (started) {
                done.pause();
                under.restart();
            } else {
                done.destroy();
            }
            Object[] request = asked(done.getIntent(), false);
            // the request code the device kept (the finished screen may have changed the intent it was started with)
            if (request != null) shadowOf((Activity) request[1]).internalCallDispatchActivityResult(null, (int) request[2],
                    shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            under.resume();
            if (started) done.stop().destroy();
            current = under.get();
            System.out.println("back to " + current.getClass().getName());
            return true;
        }
        return false;
    }

    /**
     * Answers the other app's screen the app opened last for a result (the camera, a picture picker, a cropper)
     * with a picture: written to the asked output, else handed back as a thumbnail (camera, cropper) or as the
     * address of a picture in the device's Pictures folder (picker).
     */
    private void photo() throws Exception {
        Object[] request = asked(null, true);
        if (request == null) throw new IllegalStateException("no camera or picture picker is open");
        Intent ask = (Intent) request[0], answer = new Intent();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        new Canvas(picture).drawRect(160, 120, 480, 360, new android.graphics.Paint());
        Uri out = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out == null && (Intent.ACTION_PICK.equals(ask.getAction()) || Intent.ACTION_GET_CONTENT.equals(ask.getAction()))) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            out = Uri.fromFile(new File(dir, "photo" + System.currentTimeMillis() + ".jpg"));
            answer.setData(out);
        }
        if (out != null) {
            try (java.io.OutputStream o = current.getContentResolver().openOutputStream(out)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        } else {
            answer.putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, true));
        }
        System.out.println("answered " + ask + " with a picture" + (out != null ? " at " + out : ""));
        shadowOf((Activity) request[1]).internalCallDispatchActivityResult(null, (int) request[2], Activity.RESULT_OK, answer);
    }

    /** Another app's startActivity: the app's exported screen whose filter takes the action, data and default category. */
    private static Intent request(String action, String data) {
        Intent intent = new Intent(action, data.isEmpty() ? null : Uri.parse(data));
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        found.removeIf(r -> !r.activityInfo.exported);
        if (found.isEmpty()) throw new IllegalArgumentException("no screen of the app takes " + intent);
        return intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /**
     * A call rings in from a number ("call 10086") or ends ("call end"), as the device tells of it: the call state
     * of each TelephonyManager the app holds (its listeners and callbacks hear of it), then the PHONE_STATE broadcast.
     */
    private void call(String number) {
        boolean end = number.equals("end");
        if (number.isEmpty()) throw new IllegalArgumentException("call <number>|end");
        int state = end ? TelephonyManager.CALL_STATE_IDLE : TelephonyManager.CALL_STATE_RINGING;
        List<TelephonyManager> phones = new ArrayList<>();
        phones.add((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        for (ActivityController<? extends Activity> a : stack) {
            TelephonyManager tm = (TelephonyManager) a.get().getSystemService(Context.TELEPHONY_SERVICE);
            if (!phones.contains(tm)) phones.add(tm);
        }
        for (TelephonyManager tm : phones) shadowOf(tm).setCallState(state, end ? null : number);
        Intent phone = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, end ? TelephonyManager.EXTRA_STATE_IDLE : TelephonyManager.EXTRA_STATE_RINGING);
        if (!end) phone.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        current.sendBroadcast(phone, android.Manifest.permission.READ_PHONE_STATE);
    }

    /** Switches the device's network (none, wifi or mobile) and sends the system's connectivity broadcast. */
    private void net(String kind) {
        ConnectivityManager cm = (ConnectivityManager) current.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = kind.equals("wifi") ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State mobile = kind.equals("mobile") ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        if (!Arrays.asList("none", "wifi", "mobile").contains(kind)) throw new IllegalArgumentException("net none|wifi|mobile, not " + kind);
        NetworkInfo w = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(wifi.name()), ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        NetworkInfo m = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(mobile.name()), ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        NetworkInfo active = kind.equals("wifi") ? w : kind.equals("mobile") ? m : null;
        shadowOf(cm).setActiveNetworkInfo(active);
        current.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, active != null ? active : w)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, active == null));
    }

    /** Types the SMS code the stub server sent to the phone, as the user reads it off the phone. */
    private void sms(String idName, String phone) {
        String code = stubserver.AccountHandlers.SMS_CODES.get(phone);
        if (code == null) throw new IllegalStateException("no SMS code was sent to " + phone);
        ((EditText) find(idName)).setText(code);
    }

    /** Types the code the last picture-code image of the stub server shows, as the user reads it off the picture. */
    private void piccode(String idName) {
        if (stubserver.StubServer.pictureCode == null) throw new IllegalStateException("no picture code was shown");
        ((EditText) find(idName)).setText(stubserver.StubServer.pictureCode);
    }

    /** The latest unanswered start for a result of that intent (or, with any, of any other app's screen), taken off the list. */
    private Object[] asked(Intent intent, boolean any) {
        for (int i = asked.size() - 1; i >= 0; i--)
            if (any ? own((Intent) asked.get(i)[0]) == null : asked.get(i)[0] == intent) return asked.remove(i);
        return null;
    }

    /** Runs the app's services it started or bound, one of each, as a device does. */
    private void runServices() throws Exception {
        while (!ShadowDeviceContext.asked.isEmpty()) {
            Object[] a = ShadowDeviceContext.asked.remove(0);
            Intent intent = (Intent) a[0];
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (a[1] == ShadowDeviceContext.STOP) {
                // a stopped service ends unless a connection is bound to it; the next start creates a new one
                if (service != null && !ShadowDeviceContext.connected.containsValue(intent.getComponent())) {
                    services.remove(name);
                    ShadowDeviceContext.running.remove(service);
                    service.get().onDestroy();
                    System.out.println("service stopped: " + name);
                }
                continue;
            }
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                // called as the device's main thread does, without waiting for the looper to go idle (the navigation
                // screen's status bar posts every 10 ms, so it never does); step() runs the looper
                services.put(name, service = Robolectric.buildService(cls, intent));
                service.get().onCreate();
                ShadowDeviceContext.running.add(service);
                System.out.println("service started: " + name);
            }
            if (a[1] == null) service.get().onStartCommand(intent, 0, ++startIds);
            else {
                ((ServiceConnection) a[1]).onServiceConnected(intent.getComponent(), service.get().onBind(intent));
                ShadowDeviceContext.connected.put((ServiceConnection) a[1], intent.getComponent());
            }
        }
    }

    /** The altitude of a fix given without one, in metres. */
    public static final double ALTITUDE = 50;

    private static long wallBase;

    /** A fix of the GPS provider at lat, lon at the usual altitude. */
    public static Location gps(double lat, double lon) {
        return gps(lat, lon, ALTITUDE);
    }

    /** A fix of the GPS provider at lat, lon, alt (5 m accuracy, 10 m vertical, now), its speed and bearing measured from the last fix. */
    public static Location gps(double lat, double lon, double alt) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setAccuracy(5);
        l.setVerticalAccuracyMeters(10);
        // the device's clock, which wait moves: a wall time that runs on with the looper's clock
        if (wallBase == 0) wallBase = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        l.setTime(wallBase + SystemClock.elapsedRealtime());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Location last = gpsShadow().last();
        if (last != null && l.getTime() > last.getTime()) {
            l.setSpeed(last.distanceTo(l) * 1000f / (l.getTime() - last.getTime()));
            if (last.distanceTo(l) > 0) l.setBearing(last.bearingTo(l));
        }
        return l;
    }

    /** Reports a fix as the device's GPS does: the satellites it was made with to the GPS status listeners, then the location. */
    public static void fix(Location fix) {
        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int i = 1; i <= 8; i++) satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 35, 45, i * 40, true, true, true, false, 0, false, 0);
        gpsShadow().report(fix, satellites.build());
    }

    private static ShadowGpsLocationManager gpsShadow() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** The intent naming the app's own activity it is for, or null when it is for another app's screen. */
    private static Intent own(Intent intent) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (intent.getComponent() != null) return pkg.equals(intent.getComponent().getPackageName()) ? intent : null;
        if (intent.getPackage() != null && !pkg.equals(intent.getPackage())) return null;
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(new Intent(intent).setPackage(pkg), 0);
        return found.isEmpty() ? null : new Intent(intent).setClassName(pkg, found.get(0).activityInfo.name);
    }

    /**
     * Runs the main looper for half a second of its clock, a bounded number of tasks: a screen that posts from a
     * timer thread all the time (the navigation screen) never lets the queue drain, so idleFor would not return.
     */
    public static void step() throws InterruptedException {
        step(500);
    }

    private static void step(long ms) throws InterruptedException {
        org.robolectric.shadows.ShadowPausedLooper looper = (org.robolectric.shadows.ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (int n = 0; n < 2000; n++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) break;
            looper.runOneTask();
        }
        long left = end - SystemClock.uptimeMillis();
        if (left > 0) org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(left));
        alarms();
        Thread.sleep(20);
    }

    /**
     * Fires the AlarmManager alarms that are due, as the device does: a repeating one is set again for its next
     * time, at least a minute on (the device raises shorter repeat intervals to a minute).
     */
    private static void alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(shadowOf(am).getScheduledAlarms())) {
            boolean elapsed = a.type == AlarmManager.ELAPSED_REALTIME || a.type == AlarmManager.ELAPSED_REALTIME_WAKEUP;
            long now = elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
            if (a.triggerAtTime > now || !shadowOf(am).getScheduledAlarms().contains(a)) continue;
            if (a.operation == null) {
                shadowOf(am).fireAlarm(a);
                continue;
            }
            am.cancel(a.operation);
            if (a.interval > 0) {
                long every = Math.max(a.interval, 60_000), next = a.triggerAtTime + every;
                while (next <= now) next += every;
                am.setRepeating(a.type, next, every, a.operation);
            }
            try {
                a.operation.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                System.out.println("alarm's intent was cancelled: " + e);
            }
        }
    }

    /** Switches airplane mode on or off as the user does in the device's settings, and sends the system's broadcast. */
    private void airplane(String state) {
        if (!Arrays.asList("on", "off").contains(state)) throw new IllegalArgumentException("airplane on|off, not " + state);
        int on = state.equals("on") ? 1 : 0;
        android.provider.Settings.Global.putInt(current.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, on);
        // a device reads the old System name from the Global table; Robolectric keeps the two apart
        android.provider.Settings.System.putInt(current.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, on);
        current.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on == 1));
    }

    /** The device's default notification sound (a second long), which RingtoneManager plays. */
    public static void notificationSound() {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.provider.Settings.System.DEFAULT_NOTIFICATION_URI), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void allowRequestedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // for an app targeting SDK 28 a granted WRITE_EXTERNAL_STORAGE brings READ_EXTERNAL_STORAGE with it
        if (Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Taps a view as a finger can: a view that is not shown or is disabled can't be tapped. */
    private static void tap(View v) {
        if (!v.isShown()) throw new IllegalStateException(name(v) + " is not shown");
        if (!v.isEnabled()) throw new IllegalStateException(name(v) + " is disabled");
        v.performClick();
    }

    /** Taps the shown view with that text, or its nearest clickable parent (a list row: the list's row tap). */
    private void text(String text) {
        View v = find(x -> x instanceof TextView && x.isShown() && ((TextView) x).getText().toString().trim().equals(text), "text \"" + text + "\"");
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable()) { tap(p); return; }
            if (p.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) p.getParent();
                int n = list.getPositionForView(p);
                list.performItemClick(p, n, list.getItemIdAtPosition(n));
                return;
            }
            if (p.getParent() instanceof RecyclerView) break;
        }
        throw new IllegalStateException("nothing clickable holds the text \"" + text + "\"");
    }

    /**
     * Taps (or long-presses) row n of a ListView, GridView or RecyclerView, as the list counts its rows from 0: a
     * finger on the middle of the row when the row takes taps itself (a clickable row or view in it), else the list's
     * row tap.
     */
    private void row(String idName, int n, boolean longPress) throws Exception {
        View list = find(idName);
        int count = list instanceof AbsListView ? ((AbsListView) list).getCount()
                : list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null ? ((RecyclerView) list).getAdapter().getItemCount() : -1;
        if (count < 0) throw new IllegalArgumentException(idName + " is no list but a " + list.getClass().getName());
        if (n >= count) throw new IllegalArgumentException(idName + " has " + count + " rows");
        View row = rowView(list, n);
        if (row == null) {
            if (list instanceof AbsListView) ((AbsListView) list).setSelection(n);
            else ((RecyclerView) list).scrollToPosition(n);
            step();
            row = rowView(list, n);
        }
        List<View> targets = new ArrayList<>();
        collect(row, v -> v.isShown() && (v.isClickable() || v.isLongClickable()), targets);
        long id = list instanceof AbsListView ? ((AbsListView) list).getItemIdAtPosition(n) : 0;
        if (!targets.isEmpty() || list instanceof RecyclerView) press(list, longPress, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        else if (!longPress) ((AbsListView) list).performItemClick(row, n, id);
        else ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
                ClassParameter.from(View.class, row), ClassParameter.from(int.class, n), ClassParameter.from(long.class, id));
    }

    private static View rowView(View list, int n) {
        if (list instanceof AbsListView) return ((AbsListView) list).getChildAt(n - ((AbsListView) list).getFirstVisiblePosition());
        RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
        return h == null ? null : h.itemView;
    }

    private static float num(String[] w, int i) {
        if (w.length <= i) throw new IllegalArgumentException("step " + w[0] + " needs more numbers");
        return Float.parseFloat(w[i]);
    }

    /**
     * A finger on the screen at pixels x, y (held past the long-press timeout for a long press), moving in steps
     * to the next point when one is given: dispatched through the topmost window that takes it.
     */
    private void touch(boolean longPress, float... xy) throws InterruptedException {
        List<View> windows = windows();
        View root = windows.get(0);
        Rect frame = new Rect(0, 0, root.getWidth(), root.getHeight());
        for (int i = windows.size() - 1; i > 0; i--) {
            Rect f = frame(windows.get(i), root.getWidth(), root.getHeight());
            int flags = ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags;
            if (f.contains((int) xy[0], (int) xy[1]) || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                root = windows.get(i);
                frame = f;
                break;
            }
        }
        float[] local = xy.clone();
        for (int i = 0; i < local.length; i++) local[i] -= i % 2 == 0 ? frame.left : frame.top;
        press(root, longPress, local);
    }

    /** A finger's touch at x, y of the view, held past the long-press timeout for a long press, moving in steps through the further points. */
    private void press(View v, boolean longPress, float... xy) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        float x = xy[0], y = xy[1];
        send(v, down, MotionEvent.ACTION_DOWN, x, y);
        // the display draws frames while the finger is held: the one after the long press, before a server answers it
        if (longPress) {
            step(ViewConfiguration.getLongPressTimeout());
            draw(windows());
        }
        step(longPress ? ViewConfiguration.getTapTimeout() + 100 : 50);
        for (int p = 2; p + 1 < xy.length; p += 2) {
            for (int i = 1; i <= 10; i++) {
                send(v, down, MotionEvent.ACTION_MOVE, xy[p - 2] + (xy[p] - xy[p - 2]) * i / 10, xy[p - 1] + (xy[p + 1] - xy[p - 1]) * i / 10);
                step(20);
            }
            x = xy[p];
            y = xy[p + 1];
        }
        send(v, down, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Two fingers side by side on the middle of the view, an eighth of its smaller side left and right of it: the left
     * one holds still, the right one moves away from it by the factor (a pinch) and turns round it by the degrees (a
     * twist), dispatched through the view's window.
     */
    private static void fingers(View v, float factor, float degrees) throws InterruptedException {
        if (!v.isShown()) throw new IllegalStateException(name(v) + " is not shown");
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float r = Math.min(v.getWidth(), v.getHeight()) / 8f, x = at[0] + v.getWidth() / 2f - r, y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] xy = new MotionEvent.PointerCoords[2];
        for (int i = 0; i <= 13; i++) {
            // down, second finger down, ten moves, second finger up, up
            int n = Math.max(0, Math.min(10, i - 1));
            double d = 2 * r * (1 + (factor - 1) * n / 10), a = Math.toRadians(degrees * n / 10);
            for (int f = 0; f < 2; f++) {
                ids[f] = new MotionEvent.PointerProperties();
                ids[f].id = f;
                ids[f].toolType = MotionEvent.TOOL_TYPE_FINGER;
                xy[f] = new MotionEvent.PointerCoords();
                xy[f].x = (float) (x + f * d * Math.cos(a));
                xy[f].y = (float) (y + f * d * Math.sin(a));
                xy[f].pressure = 1;
                xy[f].size = 1;
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 13 ? MotionEvent.ACTION_UP : i == 1 || i == 12
                    ? (i == 1 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, i == 0 || i == 13 ? 1 : 2, ids, xy, 0, 0, 1, 1, 0, 0,
                    InputDevice.SOURCE_TOUCHSCREEN, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
            step(20);
        }
    }

    private static void send(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The device's back key, pressed and let go: the dialog or popup on top takes it first, else the screen. */
    private void back() {
        key(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        key(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The window that took the last key's down, with its screen: that key's up goes to it alone. */
    private View keyWindow;
    private Activity keyScreen;

    /**
     * A key of the device: the dialog or popup on top takes its down first, else the screen; its up goes only to the
     * window that took the down, and to none when that window is gone (dismissed, or its screen closing), as on a device.
     */
    void key(KeyEvent e) {
        if (e.getAction() == KeyEvent.ACTION_UP) {
            View w = keyWindow;
            keyWindow = null;
            if (w != null && w.isAttachedToWindow() && !keyScreen.isFinishing() && !keyScreen.isDestroyed()) w.dispatchKeyEvent(e);
            return;
        }
        List<View> windows = windows();
        keyWindow = windows.get(windows.size() - 1);
        keyScreen = current;
        keyWindow.dispatchKeyEvent(e);
    }

    /** The shown windows of the current screen: the screen first, then its dialogs and popups, the topmost last. */
    private List<View> windows() {
        View decor = current.getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        out.add(decor);
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            Activity owner = owner(w.getContext());
            if (w != decor && w.isShown() && p.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && (owner == null || owner == current)) out.add(w);
        }
        return out;
    }

    private static Activity owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The view with this id name ("outer/inner": the one inside the view named outer), shown ones first, topmost window first. */
    private View find(String idName) {
        String[] path = idName.split("/");
        int id = id(path[path.length - 1]), in = path.length > 1 ? id(path[0]) : 0;
        return find(v -> v.getId() == id && (in == 0 || inside(v, in)), "id " + idName);
    }

    private int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    /** Whether the view lies in a view with that id. */
    private static boolean inside(View v, int id) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) if (((View) p).getId() == id) return true;
        return false;
    }

    private View find(Predicate<View> match, String what) {
        View hidden = null;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), match, found);
            for (View v : found) if (v.isShown()) return v;
            if (hidden == null && !found.isEmpty()) hidden = found.get(0);
        }
        if (hidden == null) throw new IllegalArgumentException("no view with " + what + " on " + current.getClass().getName());
        return hidden;
    }

    private static void collect(View v, Predicate<View> match, List<View> out) {
        if (match.test(v)) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), match, out);
        }
    }

    private static String name(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();
        }
    }

    /** Where a window is on the screen, as the window manager places it by its gravity and offsets. */
    private static Rect frame(View w, int width, int height) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
        Rect r = new Rect();
        int gravity = p.gravity == 0 ? Gravity.TOP | Gravity.LEFT : Gravity.getAbsoluteGravity(p.gravity, View.LAYOUT_DIRECTION_LTR);
        Gravity.apply(gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, width, height), p.x, p.y, r);
        return r;
    }

    private void print(String title) throws Exception {
        List<View> windows = windows();
        View root = windows.get(0);
        StringBuilder out = new StringBuilder("=== " + title + " [" + current.getClass().getName() + "]\n");
        describe(root, out, "");
        for (View w : windows.subList(1, windows.size())) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            out.append("--- on top: ").append(w.getClass().getSimpleName().startsWith("Popup") ? "popup"
                    : p.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog" : "window " + p.type).append(" ").append(p.getTitle()).append('\n');
            describe(w, out, "");
        }
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null) {
            // a new engine counts as stopped until it speaks
            if (tts != voice) { voice = tts; voiced = 0; hushed = true; }
            List<String> said = shadowOf(tts).getSpokenTextList();
            boolean spoke = voiced < said.size();
            for (; voiced < said.size(); voiced++) out.append("voice: \"").append(said.get(voiced)).append("\"\n");
            if (shadowOf(tts).isStopped() && (!hushed || spoke)) out.append("voice stopped\n");
            hushed = shadowOf(tts).isStopped();
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            // a toast with its own view shows that view's texts
            if (ShadowToast.getTextOfLatestToast() == null && toast.getView() != null) describe(toast.getView(), out.append("toast:\n"), "  ");
            else out.append("toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        NotificationManager nm = (NotificationManager) current.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (notes.contains(n)) continue;
            notes.add(n);
            out.append("notification: \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
        }
        List<String> log = stubserver.StubServer.LOG;
        synchronized (log) {
            for (; requests < log.size(); requests++) out.append("request: ").append(log.get(requests)).append('\n');
        }
        System.out.print(out);
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Bitmap bitmap = draw(windows);
        File png = new File(dir, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
        try (FileOutputStream f = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screen: " + png);
    }

    /** Lays out and draws the windows (the screen first) as the device's display does, at the device clock's time (animations and scrollers run on it). */
    private static Bitmap draw(List<View> windows) {
        // each frame the display first measures and lays out a window that asked for it (its scheduled traversal)
        for (View top : windows) if (top.isLayoutRequested() && top.getViewRootImpl() != null) ReflectionHelpers.callInstanceMethod(top.getViewRootImpl(), "doTraversal");
        View root = windows.get(0);
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View top : windows) {
            Object attached = ReflectionHelpers.getField(top, "mAttachInfo");
            if (attached != null) ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
            if (top == root) {
                root.draw(canvas);
                continue;
            }
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) top.getLayoutParams();
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            Rect f = frame(top, w, h);
            canvas.save();
            canvas.translate(f.left, f.top);
            top.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private void describe(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() > 0) {
            try { id = "#" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        String state = (v.isEnabled() ? "" : " [disabled]") + (v instanceof Checkable && ((Checkable) v).isChecked() ? " [checked]" : "")
                + (v instanceof WebView ? " url=" + shadowOf((WebView) v).getLastLoadedUrl() : "");
        if (!id.isEmpty() || !text.isEmpty() || !state.isEmpty()) out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append(state).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out, indent + "  ");
        }
    }
}
