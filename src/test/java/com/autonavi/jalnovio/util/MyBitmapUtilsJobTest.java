/*
 * Starts the stub server, has MyBitmapUtils show one image in a view, and waits for it to appear.
 * It then checks that the same loader returns the very same Bitmap object from memory, and that a
 * new loader with an empty memory cache reads the image back from disk with the expected pixel. A
 * key the server does not have must leave its view empty.
 */
package com.autonavi.jalnovio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Job: the bitmap loader gets an image from the server, then from its memory and disk caches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyBitmapUtilsJobTest {

    @Test
    public void loadsFromTheServerThenFromMemoryAndDisk() throws Exception {
        StubServer.start();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        MyBitmapUtils utils = new MyBitmapUtils();
        utils.disPlay(view, "road_101");
        // Polls up to 100 times at 50 ms each, about 5 s, and drains the main looper every round
        // so work posted to it runs.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap fromNet = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(64, fromNet.getWidth());
        assertEquals(48, fromNet.getHeight());

        // This is an identity check, so a decoded copy would fail it.
        assertTrue(fromNet == utils.getBitmap("road_101"));               // memory
        Bitmap fromDisk = new MyBitmapUtils().getBitmap("road_101");      // new memory cache: disk
        assertNotNull(fromDisk);
        assertEquals(0xFF2F6FD6, fromDisk.getPixel(10, 10));

        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        utils.disPlay(missing, "no_such_image");                           // server has none: view stays empty
        // There is no drawable to wait for, so a fixed pause followed by one drain has to do.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, missing.getDrawable());
    }
}
