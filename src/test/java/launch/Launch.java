package launch;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screen runner: starts the app's launcher activity (or the one named by -Dscreen=, with the string extras
 * of -Dextras="key=value;key2=value2"), runs the steps of -Dsteps= ("click id; type id text; back; wait ms"),
 * follows the activities the app starts, answers permission requests as a user allowing them, and after
 * each step prints the screen's visible texts and ids and writes a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private Activity current;
    private ShadowActivity.PermissionsRequest answered;
    private int shot;

    @Test
    public void run() throws Exception {
        open(System.getProperty("screen", ""), System.getProperty("steps", ""), System.getProperty("extras", ""));
    }

    /** Opens the screen, runs the steps and returns the activity shown at the end. */
    public Activity open(String screen, String steps, String extras) throws Exception {
        stubserver.StubServer.start();
        // a device with Wi-Fi on that sees no access point (Robolectric's default scan list is null)
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // an installed app is signed
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0123456789abcdef")};
        Intent intent;
        if (screen == null || screen.isEmpty()) {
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
        for (String step : steps.split(";")) {
            String[] w = step.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "click": find(w[1]).performClick(); break;
                case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                case "back": current.onBackPressed(); break;
                case "wait": for (long t = 0; t < Long.parseLong(w[1]); t += 500) step(); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            settle();
            print(step.trim());
        }
        return current;
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        print("open " + cls.getName());
    }

    /** Lets the main looper and the app's threads run, and follows an activity the app started. */
    private void settle() throws Exception {
        for (int hops = 0; hops < 6; hops++) {
            for (int i = 0; i < 12; i++) {
                step();
                allowRequestedPermissions();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return;
            print("leaving " + current.getClass().getName());
            start(next);
        }
    }

    /**
     * Runs the main looper for half a second of its clock, a bounded number of tasks: a screen that posts from a
     * timer thread all the time (the navigation screen) never lets the queue drain, so idleFor would not return.
     */
    public static void step() throws InterruptedException {
        org.robolectric.shadows.ShadowPausedLooper looper = (org.robolectric.shadows.ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + 500;
        for (int n = 0; n < 2000; n++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) break;
            looper.runOneTask();
        }
        long left = end - android.os.SystemClock.uptimeMillis();
        if (left > 0) org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(left));
        Thread.sleep(20);
    }

    private void allowRequestedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = current.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on " + current.getClass().getName());
        return v;
    }

    private void print(String title) throws Exception {
        View root = current.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("=== " + title + " [" + current.getClass().getName() + "]\n");
        describe(root, out, "");
        System.out.print(out);
        File dir = new File("target/screens");
        dir.mkdirs();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
        try (FileOutputStream f = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screen: " + png);
    }

    private void describe(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() > 0) {
            try { id = "#" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out, indent + "  ");
        }
    }
}
