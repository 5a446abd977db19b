/*
 * Builds MainActivity from an intent whose ip, id, port, name and password are all strings, and
 * checks that id and port arrive as numbers. It then compares a pixel near the top-left of the
 * first content child while playing and after pause. Native graphics mode makes drawing into a
 * bitmap yield real pixels.
 */
package com.example.test1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Job: the video screen opens, shows the stream's frames while playing and its loading spinner after stop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlasmaScreenJobTest {

    /**
     * Draws the view into an ARGB_8888 bitmap of its own size and returns the pixel at (2, 2). A
     * value of 0 is fully transparent, so a nonzero value means something was painted there. The
     * view must already be laid out, because a zero width or height makes createBitmap throw.
     */
    private static int corner(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(2, 2);
    }

    @Test
    public void showsFramesWhilePlayingAndTheSpinnerAfterStop() {
        Intent intent = new Intent().putExtra("ip", "127.0.0.1").putExtra("id", "7").putExtra("port", "8000")
                .putExtra("name", "user").putExtra("password", "pw");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        View plasma = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The string "7" arrives as the number 7. Casting to long selects the long overload of
        // assertEquals.
        assertEquals(7L, (long) activity.idNumber);
        assertEquals(8000L, (long) activity.portNumber);

        assertNotEquals(0, corner(plasma));          // a frame fills the whole view
        // Pausing the activity stops playback, after which only the central spinner is drawn and
        // the corner stays transparent.
        controller.pause();
        assertEquals(0, corner(plasma));             // stopped: only the spinner in the middle
    }
}
