/*
 * Exercises StoreListActivity for mall m1, which the stub serves with 8 stores. Search text
 * filters the list as soon as it is set, and a no-match warning shows when nothing matches. A type
 * chosen in a popup narrows the list, and a row opens the map with the store id and floor. The
 * second test checks that each new query searches all stores and that the back key clears the
 * search instead of closing the screen.
 */
package com.melridex.amap;

import static com.melridex.amap.StoreDetailJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bridevex.birdmap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job: StoreListActivity lists a mall's stores, filters them by type and by search, and opens one on the map. */
@RunWith(RobolectricTestRunner.class)
public class StoreListJobTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void listsFiltersAndOpensAStore() throws Exception {
        // This screen uses the keys "id", "nm" and "cityCode", unlike the "CityCode" key of the
        // other screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class)
                .putExtra("id", "m1").putExtra("nm", "王府井百货大楼").putExtra("cityCode", "010");
        Activity a = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
        final ListView list = a.findViewById(R.id.storelist_layout_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);

        EditText search = a.findViewById(R.id.storelist_layout_search_edit_view);
        search.setText("hdl");
        // No wait is needed: the filter takes effect as soon as setText returns.
        assertEquals(1, list.getAdapter().getCount());
        search.setText("星巴克x");
        // When nothing matches, the list is not counted; only the warning view is checked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.store_search_noitem_warning).getVisibility());
        search.setText("");
        assertEquals(8, list.getAdapter().getCount());

        a.findViewById(R.id.lyt_type_value).performClick();
        // The type list lives in the latest popup window, which is found through the application
        // shadow.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_popu);
        int cosmetics = -1;
        // Finds the row whose map has "key" equal to "化妆品"; if there is none, cosmetics stays -1.
        for (int i = 0; i < types.getCount(); i++) {
            if ("化妆品".equals(((java.util.Map<?, ?>) types.getItemAtPosition(i)).get("key"))) cosmetics = i;
        }
        types.performItemClick(null, cosmetics, cosmetics);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent map = shadowOf(a).getNextStartedActivity();
        // Position 0 of the filtered list is store "1003" on floor "1".
        assertEquals("1003", map.getStringExtra("storeId"));
        assertEquals("1", map.getStringExtra("floorNo"));
    }

    @Test
    public void aReplacedQuerySearchesAllStoresAndBackOnlyClearsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class)
                .putExtra("id", "m1").putExtra("nm", "王府井百货大楼").putExtra("cityCode", "010");
        Activity a = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
        final ListView list = a.findViewById(R.id.storelist_layout_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);

        EditText search = a.findViewById(R.id.storelist_layout_search_edit_view);
        search.setText("海底");
        assertEquals(1, list.getAdapter().getCount());
        // If the second query only narrowed the first result, the count would be 0; a count of 1
        // shows it searched all stores again.
        search.setText("肯德基");
        assertEquals(1, list.getAdapter().getCount());

        View window = a.getWindow().getDecorView();
        // Both the down and the up event are sent, because back handling normally acts on the key
        // up.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The screen stays open: back cleared the query and the list returned to all 8 stores.
        assertFalse(a.isFinishing());
        assertEquals("", search.getText().toString());
        assertEquals(8, list.getAdapter().getCount());
    }
}
