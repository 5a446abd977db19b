/*
 * Drives GalleryActivity under Robolectric with three paths in the intent, reads the page counter,
 * clicks delete and back, and checks the paths handed back in the result intent. Each test builds
 * its own activity, so the two tests share no state.
 */
package com.bridevex.birdmap.roadlive.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Job: GalleryActivity shows a report's photos one by one and hands back the ones left after a delete. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {

    @Test
    public void pagesThroughThePhotosAndReturnsWhatIsLeft() {
        // Wrapped in an ArrayList because putStringArrayListExtra takes only that type.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        // PICTURE_INDEX 1 opens on the second path, so the counter reads 2 of 3; CAN_DELETE true
        // lets the delete button act.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putStringArrayListExtra(GalleryActivity.PIC_PATH, paths).putExtra(GalleryActivity.PICTURE_INDEX, 1)
                .putExtra(GalleryActivity.CAN_DELETE, true);
        Activity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) a.findViewById(R.id.txtswitch_number)).getText().toString());

        // Deleting while on index 1 removes "/sdcard/b.jpg". The back click is what sets the
        // result, so the result intent is read only after it.
        a.findViewById(R.id.title_delete).performClick();
        a.findViewById(R.id.back_full).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/c.jpg"), result.getStringArrayListExtra(GalleryActivity.PIC_PATH));
    }

    @Test
    public void counterShowsTheNewTotalAfterADelete() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putStringArrayListExtra(GalleryActivity.PIC_PATH, paths).putExtra(GalleryActivity.CAN_DELETE, true);
        Activity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        a.findViewById(R.id.title_delete).performClick();
        assertEquals("1/2", ((TextView) a.findViewById(R.id.txtswitch_number)).getText().toString());
    }
}
