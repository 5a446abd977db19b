/*
 * Hosts ChooseVehicleFragment in a bare FragmentActivity and drives it through click, which idles
 * the main looper after each tap so posted UI updates land before the next assertion. The test
 * adds five vehicles and checks that the fifth turns adding off. In manage mode it checks the
 * delete button with no selection, after select all plus invert, and after select all. It then
 * deletes everything and expects the empty state back.
 */
package com.bridevex.birdmap.car_secretary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the car secretary's vehicle list: add vehicles (at most five), manage them, select all and delete. */
@RunWith(RobolectricTestRunner.class)
public class CarSecretaryJobTest {
    /**
     * The fragment's view; it must be set before click is used, since click looks buttons up in
     * it.
     */
    View root;

    void click(int id) {
        root.findViewById(id).performClick();
        // Runs whatever the tap posted to the main looper, such as list refreshes and button state
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vehiclesAreAddedManagedAndDeleted() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChooseVehicleFragment page = ChooseVehicleFragment.newInstance();
        // commitNow attaches the fragment at once, so getView below is already non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        root = page.getView();
        ListView list = root.findViewById(R.id.vehicle_list);
        assertEquals(View.VISIBLE, root.findViewById(R.id.nodata_layout).getVisibility());

        // Five taps fill the list; the fifth entry, at index 4, is expected to read 辽D88884.
        for (int i = 0; i < 5; i++) click(R.id.add_btn);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("辽D88884", list.getAdapter().getItem(4));
        // a sixth vehicle is refused: the rule shows and adding is off
        assertFalse(root.findViewById(R.id.add_btn).isEnabled());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rules_txt).getVisibility());

        click(R.id.manager_btn);
        // Entering manage mode selects nothing, so delete starts disabled.
        assertFalse(root.findViewById(R.id.manage_delete_selected_button).isEnabled());
        click(R.id.manage_select_all_button);
        // Inverting a full selection leaves none selected, so delete is disabled again.
        click(R.id.manage_select_other_button); // inverting all selects none
        assertFalse(root.findViewById(R.id.manage_delete_selected_button).isEnabled());
        click(R.id.manage_select_all_button);
        assertTrue(root.findViewById(R.id.manage_delete_selected_button).isEnabled());
        click(R.id.manage_delete_selected_button);
        // Deleting every vehicle brings back the empty view and, below the five-vehicle cap again,
        // turns adding back on.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.nodata_layout).getVisibility());
        assertTrue(root.findViewById(R.id.add_btn).isEnabled());
    }
}
