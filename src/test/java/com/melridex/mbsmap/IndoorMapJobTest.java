/*
 * Drives IndoorMapActivity and FloorSelectorActivity against StubServer floor data for mall m1.
 * Gestures are sent as single-pointer touch events to the FloorMapView inside MBSIndoorMapView,
 * and their effect is read from its currentScale and content offsets. Floor changes are detected
 * by the title text and by a new FloorMapView instance replacing the old one. Delayed main-looper
 * work after a floor switch is run with idleFor so that it happens during the test. The last test
 * checks that a destroyed selector no longer shows toasts when SingletonFloorManager reports a
 * failure.
 */
package com.melridex.mbsmap;

import static com.melridex.amap.StoreDetailJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.melridex.amap.FloorSelectorActivity;
import com.melridex.amap.IndoorMapActivity;
import com.melridex.amap.StoreDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Jobs: IndoorMapActivity shows a mall's floor map with pan, zoom and a tap on a store; FloorSelectorActivity
 * switches floors.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorMapJobTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * Looks only at the direct children of the map view; it returns null until a floor has loaded.
     * A new floor brings a new instance, which the tests detect by identity.
     */
    private static FloorMapView floorMap(Activity a) {
        MBSIndoorMapView map = a.findViewById(R.id.custom_map_layout_map_view);
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof FloorMapView) return (FloorMapView) map.getChildAt(i);
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event whose down and event times are both now; it is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void showsAFloorThatPansZoomsAndOpensATappedStore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorMapActivity.class).putExtra("mallId", "m1")
                .putExtra("mallName", "王府井百货大楼").putExtra("cityCode", "010").putExtra("floorNo", "1");
        final Activity a = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
        final TextView floorTitle = a.findViewById(R.id.titlebar_floor);
        waitFor(() -> "1F".contentEquals(floorTitle.getText()) && floorMap(a) != null);
        FloorMapView fv = floorMap(a);

        float scale = fv.currentScale;
        a.findViewById(R.id.custom_map_layout_zoom_in).performClick();
        // The zoom-in button changes the floor view's scale right away, without any waiting.
        assertTrue(fv.currentScale > scale);

        int offsetX = fv.contentOffsetX;
        touch(fv, MotionEvent.ACTION_DOWN, 100, 100);
        touch(fv, MotionEvent.ACTION_MOVE, 60, 100);
        touch(fv, MotionEvent.ACTION_UP, 60, 100);
        // A 40 px drag to the left moves contentOffsetX by exactly -40, whatever the scale, so
        // panning follows the finger one to one in screen pixels.
        assertEquals(offsetX - 40, fv.contentOffsetX);

        // the middle of store 1001 (box 40,40 200x150 on the floor) on screen
        float x = fv.contentOffsetX + 140 * fv.currentScale, y = fv.contentOffsetY + 115 * fv.currentScale;
        touch(fv, MotionEvent.ACTION_DOWN, x, y);
        touch(fv, MotionEvent.ACTION_UP, x, y);
        MBSIndoorMapView map = a.findViewById(R.id.custom_map_layout_map_view);
        assertEquals(View.VISIBLE, map.mPopView.getVisibility());
        assertEquals("星巴克", map.mPopTitle.getText().toString());

        // The pop-up's touch listener is called directly with a down and an up event at 0,0,
        // without dispatching through the view.
        map.mPopViewTouchListener.onTouch(map.mPopView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        map.mPopViewTouchListener.onTouch(map.mPopView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the id of the store that was tapped.
        assertEquals("1001", detail.getStringExtra("StoreId"));
    }

    @Test
    public void switchesFloorsAfterATapOnAStore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorMapActivity.class).putExtra("mallId", "m1")
                .putExtra("mallName", "王府井百货大楼").putExtra("cityCode", "010").putExtra("floorNo", "1");
        final Activity a = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
        final TextView floorTitle = a.findViewById(R.id.titlebar_floor);
        waitFor(() -> "1F".contentEquals(floorTitle.getText()) && floorMap(a) != null);
        a.findViewById(R.id.custom_map_layout_zoom_in).performClick();
        final FloorMapView first = floorMap(a);
        // store 1001 tapped, its pop-up showing, then the map dragged down: the refresh queued after the drag
        // is still due when the next floor arrives
        float x = first.contentOffsetX + 140 * first.currentScale, y = first.contentOffsetY + 115 * first.currentScale;
        touch(first, MotionEvent.ACTION_DOWN, x, y);
        touch(first, MotionEvent.ACTION_UP, x, y);
        // A 40 px drag downward while the store pop-up is open.
        touch(first, MotionEvent.ACTION_DOWN, 100, 100);
        touch(first, MotionEvent.ACTION_MOVE, 100, 140);
        touch(first, MotionEvent.ACTION_UP, 100, 140);
        // This advances the main looper clock by only 100 ms before the floor tab is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.widget.AdapterView<?> tabs = a.findViewById(R.id.hlv_floor_switch_control);
        // Tab 1 is the second floor; its child view is passed as the clicked view.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        // The wait needs both the "2F" title and a FloorMapView different from the first one.
        waitFor(() -> "2F".contentEquals(floorTitle.getText()) && floorMap(a) != first);
        // A further second of looper time lets delayed work run after the new floor is in place;
        // the test passes only if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final FloorMapView second = floorMap(a);
        tabs.performItemClick(tabs.getChildAt(0), 0, 0);
        // Going back to floor 1 must again give a new, non-null floor view.
        waitFor(() -> "1F".contentEquals(floorTitle.getText()) && floorMap(a) != second && floorMap(a) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theFloorSelectorOpensTheChosenFloor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorSelectorActivity.class).putExtra("mallId", "m1")
                .putExtra("mallName", "王府井百货大楼").putExtra("cityCode", "010");
        Activity selector = Robolectric.buildActivity(FloorSelectorActivity.class, intent).setup().get();
        final android.widget.ListView floors = selector.findViewById(R.id.floor_list);
        waitFor(() -> floors.getAdapter() != null && floors.getAdapter().getCount() == 3);
        // The item click passes the adapter's own id for row 1.
        floors.performItemClick(null, 1, floors.getAdapter().getItemId(1));
        Intent next = shadowOf(selector).getNextStartedActivity();
        // The floor index travels as the string "1", and the map screen built from that intent
        // shows "2F".
        assertEquals("1", next.getStringExtra("floorIndex"));

        final Activity a = Robolectric.buildActivity(IndoorMapActivity.class, next).setup().get();
        final TextView floorTitle = a.findViewById(R.id.titlebar_floor);
        waitFor(() -> "2F".contentEquals(floorTitle.getText()));
    }

    @Test
    public void aClosedFloorSelectorHearsNoMoreFloorData() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorSelectorActivity.class).putExtra("mallId", "m1")
                .putExtra("mallName", "王府井百货大楼").putExtra("cityCode", "010");
        ActivityController<FloorSelectorActivity> selector = Robolectric.buildActivity(FloorSelectorActivity.class, intent).setup();
        final android.widget.ListView floors = selector.get().findViewById(R.id.floor_list);
        waitFor(() -> floors.getAdapter() != null && floors.getAdapter().getCount() == 3);
        int before = ShadowToast.shownToastCount();
        // The failure is reported for the same mall id that the selector loaded.
        SingletonFloorManager.getInstance().onFailure("m1");   // every open selector shows the failure
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the toasts shown while this selector is open.
        int open = ShadowToast.shownToastCount() - before;
        selector.pause().stop().destroy();                    // back: the page is gone
        before = ShadowToast.shownToastCount();
        SingletonFloorManager.getInstance().onFailure("m1");
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, exactly one fewer toast appears, so the destroyed selector no longer
        // hears the failure; comparing with open instead of a fixed number leaves room for other
        // listeners on the singleton.
        assertEquals(open - 1, ShadowToast.shownToastCount() - before);
    }
}
