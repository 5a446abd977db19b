/*
 * Checks that ImageLoader2 fetches a JPEG from the stub server, then that a second loader sharing
 * the same cache directory returns whatever that directory's entry holds. The test overwrites the
 * entry named by the first result's cache key with its own bytes, so the second load can only
 * match them by reading the disk cache. Both loaders report through observers into one blocking
 * queue. The test polls the queue after each loadImage call, so the two loads run one after the
 * other.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Job: ImageLoader2 loads an image from the server into its disk cache, then from the cache. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoader2JobTest {

    @Test
    public void loadsFromTheServerThenFromTheDiskCache() throws Exception {
        StubServer.start();
        Uri source = Uri.parse(StubServer.BASE + "/base_image/dish_201.jpg");
        // The cache directory sits under the app's cache dir, so both loaders below resolve the
        // same entry file from it.
        Uri cache = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img"));
        final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

        ImageLoader2 loader = new ImageLoader2(new LoaderConfig());
        loader.addObserver((o, data) -> results.add(data));
        loader.loadImage(source, "v1", "show", 7, 0, 1, "1", 0, cache);
        // poll gives null if no result arrives within five seconds, so a slow or failed load fails
        // the test at the next line with a NullPointerException.
        ImageResult first = (ImageResult) results.poll(5, TimeUnit.SECONDS);
        // The code passed as the fourth loadImage argument comes back in the result, which ties
        // this result to that call.
        assertEquals(7, first.getResultCode());
        assertEquals(0xFF, first.getData()[0] & 0xFF);                   // JPEG data
        File cached = new File(cache.getPath(), first.getCacheKey());
        // The second load must return exactly these six bytes for the final array check to pass.
        byte[] marker = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};
        java.nio.file.Files.write(cached.toPath(), marker);               // what the cache holds now

        // This is a new loader, so the cache directory and the queue are all it shares with the
        // first load.
        ImageLoader2 again = new ImageLoader2(new LoaderConfig());
        again.addObserver((o, data) -> results.add(data));
        // The different code, 8, lets the final assertion confirm that the second result belongs
        // to this call.
        again.loadImage(source, "v2", "show", 8, 0, 1, "1", 0, cache);
        ImageResult second = (ImageResult) results.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(marker, second.getData());                      // served from the disk cache
        assertEquals(8, second.getResultCode());
    }
}
