/*
 * Switches the city by typing names into SwitchCityActivity, where the list filter runs on its own
 * thread and posts back to the views. The first test waits for the app's background city list to
 * load, then checks an unknown name and a known one, the row click and the City returned in the
 * result intent. The second test drives the whole app with launch.Launch steps from a located fix
 * through a city switch to the nearby page. It then checks the stub server's log for the
 * city-image and weather requests, and checks the temperature shown.
 */
package com.bridevex.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.dataset.dao.cityinfo.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job: switching the city by typing its name (from the mine page or the settings); the nearby page's weather. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class SwitchCityJobTest {

    /** Lets a list filter (on its own thread) finish and post its result to the view. */
    private static void shown(View v) throws InterruptedException {
        // At most 100 polls of 30 ms. If the view never shows, this returns silently and the
        // caller's visibility check fails.
        for (int i = 0; i < 100 && v.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void switchingCityByNameReturnsItAndAnUnknownNameSaysSo() throws Exception {
        stubserver.StubServer.start();
        // the app loads its city list (assets/citylist.city) in the background when it starts
        for (int i = 0, last = -1, n = 0; i < 100 && (n == 0 || n != last); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            last = n;
            n = CityInfoQuery.getInstance().loadAll().size();
        }
        // Built only after the list has loaded, so the filter searches the full list.
        SwitchCityActivity cities = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
        EditText name = cities.findViewById(R.id.search_keyword);
        // A name that matches no city shows the no-city text, and that text repeats the name
        // typed.
        name.setText("火星");
        TextView none = cities.findViewById(R.id.no_city_text);
        shown(none);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertTrue(none.getText().toString().contains("火星"));

        name.setText("广州");
        ListView found = cities.findViewById(R.id.city_all);
        shown(found);
        assertEquals(View.VISIBLE, found.getVisibility());
        // Clicks the first row of the filtered list, the first match for the name typed.
        shadowOf(found).performItemClick(0);
        assertTrue(cities.isFinishing());
        // The chosen city comes back in the result intent as a serializable City under
        // "selectcityinfo".
        City city = (City) shadowOf(cities).getResultIntent().getSerializableExtra("selectcityinfo");
        assertEquals("广州市", city.getCity());
    }

    @Test
    public void aSwitchedCityGetsItsLayersAndTheNearbyPageTheLocatedCitysWeather() throws Exception {
        // The fix sets a located city before the switch, so the nearby page's weather is for where
        // the user is, not for the switched city.
        android.app.Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; "
                + "fix 31.2317,121.4726; click sbox_image; click iv_changecity; type search_keyword 广州; row city_all 0; click btn_near", "");
        // The server's log records each request and its status, so the test can check that both
        // requests were answered.
        String log = stubserver.StubServer.LOG.toString();
        assertTrue(log, log.contains("function=getCityImage: answered 200") && log.contains("/nqweather: answered 200"));
        assertEquals("9℃ ~ 14℃", ((TextView) map.findViewById(R.id.tv_temperature)).getText().toString());
    }
}
