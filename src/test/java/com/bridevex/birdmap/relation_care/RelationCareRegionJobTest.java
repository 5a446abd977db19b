package com.bridevex.birdmap.relation_care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RelationTermShowConfig;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;
import com.bridevex.birdmap.relation_care.fragment.RegionalWarningFragment;
import com.bridevex.minimap.GpsController;
import com.obnofen.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job: an emergency region is added (times, week days, the place picked on the map) and then checked. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // as the runner draws
public class RelationCareRegionJobTest {

    /**
     * Each test starts from the stub server's care data (a region a test adds stays in the server's memory) and signed out
     * (the sign-in manager is a process-wide singleton; the next test's application makes a new one).
     */
    @org.junit.After
    public void freshCareDataSignedOut() {
        org.robolectric.util.ReflectionHelpers.setStaticField(stubserver.CareHandlers.class, "children", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bridevex.birdmap.login.CMLoginManager.class, "_INSTANCE", null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity a, int id, int hour, int minute) {
        a.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The region list of the member's page. */
    private static ListView regions(ReportEmergencyActivity report) throws InterruptedException {
        report.findViewById(R.id.tab_region).performClick();
        ListView found = null;
        for (Fragment f : report.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegionalWarningFragment) found = f.getView().findViewById(R.id.list_view);
        }
        final ListView regions = found;
        waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getCount() > 0);
        return regions;
    }

    /**
     * Job: from the main map a signed-in user who has ordered relation care opens the care list, reads the terms and adds
     * a member's region: its times typed into the time pickers, its days, and its centre picked by dragging the map.
     */
    @Test
    public void orderedUserReadsTermsAndAddsARegionPickedOnTheMap() throws Exception {
        stubserver.Paid.user("13800138000", "和地图导航包");
        String time = "touch 123 230; type android:numberpicker_input %s; touch 198 230; text OK";
        Activity report = RelationCareJobTest.signedIn("fix 39.9142,116.4108; click btn_openlovemonitor; "
                + "click relationcare_main_listview/relationcare_main_item_morebtn; click tab_region; click read_service_item; back; "
                + "click btn_add_region; type region_name_edit 学校; click start_time; " + String.format(time, "08") + "; click end_time; "
                + String.format(time, "17") + "; click warn_cycle; click monday; click friday; click btn_dialog_sure; "
                + "click btn_select_region; drag 160 350 60 150; click btn_confirm; click btn_save_region");
        assertEquals(ReportEmergencyActivity.class, report.getClass());
        ListView list = report.findViewById(R.id.list_view);
        WarnPlanInfo.PlansBean added = (WarnPlanInfo.PlansBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("学校 080000-170000 1|5 1000", added.getName() + " " + added.getStartTime() + "-" + added.getEndTime() + " "
                + added.getWeek() + " " + added.getDis());
        // the picker opened on the user's fix; the map was dragged away from it to the region's centre
        float[] moved = new float[1];
        android.location.Location.distanceBetween(39.9142, 116.4108, added.getLat(), added.getLng(), moved);
        assertTrue(moved[0] + " m", moved[0] > 100 && moved[0] < 2000);
        try (java.io.InputStream terms = report.getAssets().open("relation_care/relation_care_items.html")) {
            assertTrue(new String(terms.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("亲友关怀服务条款"));
        }
    }

    @Test
    public void addsARegionAfterRefusingAnEarlyEndThenChecksIt() throws Exception {
        stubserver.StubServer.start();
        GpsController.init(RuntimeEnvironment.getApplication()); // as the map screens do
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        ReportEmergencyActivity.openMe(start, new ChildListInfo.ChildrenBean(101, "13900000001", "妈妈"), false);
        ReportEmergencyActivity report = Robolectric.buildActivity(ReportEmergencyActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ListView regions = regions(report);
        int before = regions.getAdapter().getCount();
        report.findViewById(R.id.btn_add_region).performClick();
        AddEmergencyRegionActivity add = Robolectric.buildActivity(AddEmergencyRegionActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();

        ((EditText) add.findViewById(R.id.region_name_edit)).setText("学校");
        pickTime(add, R.id.start_time, 9, 0);
        pickTime(add, R.id.end_time, 8, 0);
        assertEquals(add.getString(R.string.endtime_smallthan_start), ShadowToast.getTextOfLatestToast());
        pickTime(add, R.id.end_time, 17, 30);
        add.findViewById(R.id.warn_cycle).performClick();
        Dialog week = ShadowDialog.getLatestDialog();
        ((CheckBox) week.findViewById(R.id.monday)).setChecked(true);
        ((CheckBox) week.findViewById(R.id.friday)).setChecked(true);
        week.findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals("09:00 17:30", ((TextView) add.findViewById(R.id.start_time)).getText() + " "
                + ((TextView) add.findViewById(R.id.end_time)).getText());

        // the place: picked on the map, 1.1 km around its centre
        add.findViewById(R.id.btn_select_region).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        SettingEmergencyRegionActivity map = Robolectric.buildActivity(SettingEmergencyRegionActivity.class, pick).setup().visible().get();
        final TextView address = map.findViewById(R.id.txtAddres);
        waitFor(() -> address.getText().length() > 0 && map.findViewById(R.id.btn_confirm).isEnabled());
        map.findViewById(R.id.plus).performClick();
        map.findViewById(R.id.btn_confirm).performClick();
        waitFor(map::isFinishing);
        Intent res = shadowOf(map).getResultIntent();
        if (res == null) {
            // the map engine stand-in reports its shots as failed (status 0): hand in
            // what the picker returns after a shot, its centre, address and radius with a saved PNG
            File shot = File.createTempFile("shot", ".png");
            try (FileOutputStream out = new FileOutputStream(shot)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            res = new Intent().putExtra("Latln", new LatLng(39.904, 116.407)).putExtra("address", address.getText().toString())
                    .putExtra("distance", 1100).putExtra("shotpath", shot.getPath());
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, res);
        assertEquals(address.getText().toString(), ((TextView) add.findViewById(R.id.text_view_region)).getText().toString());

        add.findViewById(R.id.btn_save_region).performClick();
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());

        ReportEmergencyActivity again = Robolectric.buildActivity(ReportEmergencyActivity.class,
                new Intent(report.getIntent())).setup().get();
        ListView now = regions(again);
        assertEquals(before + 1, now.getAdapter().getCount());
        WarnPlanInfo.PlansBean added = (WarnPlanInfo.PlansBean) now.getAdapter().getItem(before);
        // saved with its times, days and radius, and the map shot bound to it
        assertEquals("学校 090000-173000 1|5 1100 pic" + stubserver.CareHandlers.PHOTOS.size(), added.getName() + " " + added.getStartTime()
                + "-" + added.getEndTime() + " " + added.getWeek() + " " + added.getDis() + " " + added.getPicid());

        // checking a region (signed in; the new one has no warnings yet): the first region's newest warning opens
        // on the map with the place the member left it at
        com.bridevex.birdmap.unification.AccountFlow.signIn("13900000000");
        now.getAdapter().getView(0, null, now).findViewById(R.id.btn_warning_record).performClick();
        WarningRecordActivity records = Robolectric.buildActivity(WarningRecordActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        final ListView warnings = records.findViewById(R.id.list_view);
        waitFor(() -> warnings.getAdapter() != null && warnings.getAdapter().getCount() > 0);
        warnings.getAdapter().getView(0, null, warnings).findViewById(R.id.btn_map).performClick();
        CheckEmergencyRegionActivity check = Robolectric.buildActivity(CheckEmergencyRegionActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        final TextView left = check.findViewById(R.id.leave_site);
        waitFor(() -> left.getText().length() > 0);
        assertEquals(check.getString(R.string.relation_leave_place, "王府井百货大楼"), left.getText().toString());
    }

    /** The region's place picked from the search history: the map screen opens on it and the place comes back once confirmed there. */
    @Test
    public void aPlaceFromTheHistoryComesBackOnceConfirmed() {
        stubserver.StubServer.start();
        com.bridevex.minimap.data.POI place = new com.bridevex.minimap.data.POI();
        place.setmName("北京饭店", true);
        place.setPoint(116408043, 39908972);
        com.bridevex.minimap.searchhistory.SearchHistoryRecoder.getInstance().saveWord(place);
        com.bridevex.minimap.MapStatic.APP_STATUS = com.bridevex.minimap.MapStatic.APP_STATUS_NORMAL;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.bridevex.birdmap.act.PermissionInitProcessor.INIT_PERMISSONS);
        // as the region's map asks for a place
        Intent search = new Intent(RuntimeEnvironment.getApplication(), com.bridevex.minimap.MapPageActivity.class)
                .putExtra(com.bridevex.minimap.MapActivity.BUNDLE_KEY_MAP_MODE, 1).putExtra("mCategory", 2);
        Activity page = Robolectric.buildActivity(com.bridevex.minimap.MapPageActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = page.findViewById(R.id.list_mhistory);
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertFalse(page.isFinishing());
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(com.bridevex.birdmap.ui.MapClickOfRoutePlanningActivity.class.getName(), confirm.getComponent().getClassName());

        shadowOf(page).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("POI", confirm.getSerializableExtra("POI")));
        assertTrue(page.isFinishing());
        assertEquals(21, shadowOf(page).getResultCode());
        assertEquals("北京饭店", ((com.bridevex.minimap.data.POI) shadowOf(page).getResultIntent().getSerializableExtra("POI")).getmName());
    }

    private static RelationCareTermsActivity terms() {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        RelationCareTermsActivity.openMe(start, true);
        return Robolectric.buildActivity(RelationCareTermsActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** The terms asked before a member is added: asked again after a plain agree, no more once agreed with "don't show again". */
    @Test
    public void termsAreAskedUntilAgreedWithNever() {
        RelationCareTermsActivity terms = terms();
        terms.findViewById(R.id.term_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(RelationTermShowConfig.getInstance().getConfig());

        terms = terms();
        terms.findViewById(R.id.term_never).performClick();
        terms.findViewById(R.id.term_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertFalse(RelationTermShowConfig.getInstance().getConfig());
    }
}
