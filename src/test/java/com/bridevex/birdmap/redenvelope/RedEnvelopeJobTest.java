package com.bridevex.birdmap.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RedenvelopeSettingConfig;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.SearchFlowBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Job: a red envelope is opened, its flow shows and lands among my rewards; opening it twice is refused. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // as the runner draws
public class RedEnvelopeJobTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RedenvelopeDetailActivity open(String poiid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedenvelopeDetailActivity.class)
                .putExtra(RedenvelopeDetailActivity.POIID, poiid)
                .putExtra(RedenvelopeDetailActivity.ENTRY_TYPE, RedenvelopeDetailActivity.ENTRY_TYPE_NOMAL);
        RedenvelopeDetailActivity detail = Robolectric.buildActivity(RedenvelopeDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.redenvelope_unopened).performClick();
        return detail;
    }

    /**
     * Job: with a GPS fix in Beijing a signed-in user sees the main map's red-envelope button, the envelope map shows
     * the envelopes around, and a tap on the nearest one opens it.
     */
    @Test
    public void envelopeButtonInBeijingOpensTheEnvelopeMap() throws Exception {
        launch.Launch runner = new launch.Launch();
        android.app.Activity a = com.bridevex.birdmap.relation_care.RelationCareJobTest.signedIn(runner, "13800138000",
                "fix 39.9150,116.4040; click btn_openredbag");
        assertEquals(RedenvelopeMapActivity.class, a.getClass());
        java.util.List<SearchFlowBean.PoiListBean> envelopes = org.robolectric.util.ReflectionHelpers.getField(a, "mListbean");
        assertEquals(4, envelopes.size());
        // the camera fits the envelopes' area (not the country)
        com.obnofen.api.maps.Map map = org.robolectric.util.ReflectionHelpers.getField(a, "mMap");
        assertTrue(map.getCameraPosition().zoom > 12);
        SearchFlowBean.PoiListBean near = envelopes.get(0);
        android.graphics.Point p = map.getProjection().toScreenLocation(new com.obnofen.api.maps.model.LatLng(
                near.getLat(), near.getLng()));
        // the envelope's icon stands on its point; the first tap closes the invite-code guide shown on the first visit
        String tap = "touch " + p.x + " " + (p.y - 12);
        android.app.Activity opened = runner.act(tap + "; " + tap);
        assertEquals(RedenvelopeDetailActivity.class, opened.getClass());
        assertEquals(near.getPoiid(), opened.getIntent().getStringExtra("poiid"));
    }

    @Test
    public void openedEnvelopeBecomesAReward() throws Exception {
        stubserver.StubServer.start();
        // The activity the map's red envelope check found for this city.
        RedenvelopeSettingConfig.instance().setActivityid(7);

        final RedenvelopeDetailActivity detail = open("R0002");
        final TextView flow = detail.findViewById(R.id.red_description);
        waitFor(() -> flow.getText().length() > 0);
        assertEquals("30MB", flow.getText().toString());

        final RedenvelopeDetailActivity again = open("R0002");
        final TextView error = again.findViewById(R.id.red_description_error);
        waitFor(() -> error.getText().length() > 0);
        assertEquals("您已领取过该红包，请选择其他红包呦!", error.getText().toString());

        MyRewardActivity rewards = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        final ListView list = rewards.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(true, list.getAdapter().getItem(0).toString().startsWith("地图红包  30MB"));
    }
}
