/*
 * Robolectric tests run the relation-care member screens against a stub server: adding a member,
 * renaming one, showing a member's position and track records, and listing, date-filtering and
 * editing a region's warnings. Screens are chained by hand. One activity starts the next through
 * an openMe helper or a click, and the recorded intent is then built into the next activity.
 * waitFor polls the main looper until an asynchronous server reply has updated the views, and
 * toast() reads the latest toast to check validation messages. Every member page here is opened
 * for the same member, mother().
 */
package com.bridevex.birdmap.relation_care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.relation_care.fragment.RegionalWarningFragment;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Jobs: adding and editing a member; a member's location and track; warning records of a region; editing a region. */
@RunWith(RobolectricTestRunner.class)
public class RelationCareMemberJobTest {

    /**
     * Runs before each test, so the stub server is up before any screen asks it for data.
     */
    @Before
    public void setUp() {
        stubserver.StubServer.start();
    }

    /**
     * Polls up to 200 times, running pending main-looper tasks and sleeping 25 ms each round, so
     * it gives up after about 5 seconds without failing by itself; callers assert afterwards, so a
     * timeout surfaces as an assertion failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The final idle after the loop runs tasks posted by the last check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new bean on each call, with id 101, phone 13900000001 and name 妈妈; tests compare the shown
     * phone and name against these values.
     */
    private static ChildListInfo.ChildrenBean mother() {
        return new ChildListInfo.ChildrenBean(101, "13900000001", "妈妈");
    }

    /**
     * Text of the most recent toast in the test, used to tell which validation message a click
     * produced.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits until the activity has started another one and takes that intent off the shadow's
     * queue, so the next call sees the one after. It fails unless the intent targets cls.
     */
    private static Intent started(Activity a, Class<?> cls) throws InterruptedException {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void addsAMemberAfterRefusingABadNumber() throws Exception {
        RelationCareAddActivity add = Robolectric.buildActivity(RelationCareAddActivity.class).setup().get();
        // Setting up the add screen leads the stub server to record a verify code in a static
        // field, which the test types back in.
        waitFor(() -> stubserver.CareHandlers.verifyCode != null);
        ((EditText) add.findViewById(R.id.relationcare_add_name)).setText("奶奶");
        ((EditText) add.findViewById(R.id.relationcare_add_code)).setText(stubserver.CareHandlers.verifyCode);
        ((EditText) add.findViewById(R.id.relationcare_add_phone)).setText("1390000");
        // A seven-digit phone is refused with the un_login_number message.
        add.findViewById(R.id.relationcare_add_ok).performClick();
        assertEquals(add.getString(R.string.un_login_number), toast());

        ((EditText) add.findViewById(R.id.relationcare_add_phone)).setText("13900000009");
        add.findViewById(R.id.relationcare_add_ok).performClick();
        // Peeking leaves the intent queued, so when no terms screen was started, started() below
        // reads this same intent.
        Intent next = shadowOf(add).peekNextStartedActivity();
        if (next != null && RelationCareTermsActivity.class.getName().equals(next.getComponent().getClassName())) {
            // the terms are shown first; agreeing saves the member
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null);
        }
        // Saving the member opens the notice screen and shows the success toast.
        started(add, RelationCareNoticeActivity.class);
        assertEquals(add.getString(R.string.relationcare_add_success), toast());
    }

    @Test
    public void editsAMembersName() throws Exception {
        // A bare Activity serves only as a launcher; openMe starts the edit screen from it, and
        // the recorded intent carries the member extras.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        RelationCareEditActivity.openMe(start, mother());
        RelationCareEditActivity edit = Robolectric.buildActivity(RelationCareEditActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals("13900000001", ((TextView) edit.findViewById(R.id.relationcare_edit_phone)).getText().toString());
        ((EditText) edit.findViewById(R.id.relationcare_edit_name)).setText(" ");
        edit.findViewById(R.id.relationcare_edit_ok).performClick();
        assertEquals(edit.getString(R.string.relation_input_nick), toast());

        ((EditText) edit.findViewById(R.id.relationcare_edit_name)).setText("老妈");
        edit.findViewById(R.id.relationcare_edit_ok).performClick();
        // The screen finishes only after the asynchronous update reply, so the test waits on
        // isFinishing before checking the toast.
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.update_success), toast());
    }

    @Test
    public void showsAMembersPositionAndTrackRecords() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        RelationCareLocationActivity.openMe(start, mother(), false);
        RelationCareLocationActivity location = Robolectric.buildActivity(RelationCareLocationActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        final TextView address = location.findViewById(R.id.txtAddress);
        // The address fills in after the member's position comes back from the server.
        waitFor(() -> address.getText().length() > 0);
        assertEquals("妈妈", ((TextView) location.findViewById(R.id.txtName)).getText().toString());
        assertTrue(address.getText().toString().startsWith("北京"));

        ReportEmergencyActivity.openMe(location, mother(), false);
        ReportEmergencyActivity report = Robolectric.buildActivity(ReportEmergencyActivity.class,
                shadowOf(location).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.tab_track).performClick();
        // the day's track loads; then its record list opens
        waitFor(() -> {
            report.findViewById(R.id.btn_track_record).performClick();
            return shadowOf(report).peekNextStartedActivity() != null;
        });
        TrackRecordListActivity list = Robolectric.buildActivity(TrackRecordListActivity.class,
                started(report, TrackRecordListActivity.class)).setup().get();
        // today's three positions
        assertEquals(3, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    /** The member's emergency regions, as the region tab of the member's page lists them. */
    private static ListView regions(ReportEmergencyActivity report) throws InterruptedException {
        report.findViewById(R.id.tab_region).performClick();
        // The list lives in the RegionalWarningFragment's view, not in the activity's layout, so
        // it is looked up among the fragments.
        ListView found = null;
        for (Fragment f : report.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegionalWarningFragment) found = f.getView().findViewById(R.id.list_view);
        }
        final ListView regions = found;
        // Returns only once at least one region has loaded, so callers can take item 0.
        waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getCount() > 0);
        return regions;
    }

    /**
     * Each call builds a new member page, so a second call reloads the regions from the server.
     */
    private static ReportEmergencyActivity report() {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        ReportEmergencyActivity.openMe(start, mother(), false);
        return Robolectric.buildActivity(ReportEmergencyActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheWarningRecordsOfARegion() throws Exception {
        ReportEmergencyActivity report = report();
        ListView regions = regions(report);
        // getView(0, null, regions) builds the first row straight from the adapter, so its button
        // works even before the list has laid out any children.
        regions.getAdapter().getView(0, null, regions).findViewById(R.id.btn_warning_record).performClick();
        WarningRecordActivity records = Robolectric.buildActivity(WarningRecordActivity.class,
                started(report, WarningRecordActivity.class)).setup().get();
        final ListView list = records.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anEndDateOnTheStartDayIsTaken() throws Exception {
        ReportEmergencyActivity report = report();
        ListView regions = regions(report);
        regions.getAdapter().getView(0, null, regions).findViewById(R.id.btn_warning_record).performClick();
        WarningRecordActivity records = Robolectric.buildActivity(WarningRecordActivity.class,
                started(report, WarningRecordActivity.class)).setup().get();
        // The start field reads year-month-day separated by '-'.
        String startDay = ((TextView) records.findViewById(R.id.start_time)).getText().toString();
        String[] ymd = startDay.split("-");
        records.findViewById(R.id.end_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so a shown month of 3 is passed as index 2.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's handler before the end field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // An end date equal to the start date is accepted and shown unchanged.
        assertEquals(startDay, ((TextView) records.findViewById(R.id.end_time)).getText().toString());
    }

    @Test
    public void editsAnEmergencyRegion() throws Exception {
        ReportEmergencyActivity report = report();
        ListView regions = regions(report);
        regions.getAdapter().getView(0, null, regions).findViewById(R.id.btn_eidtor).performClick();
        AddEmergencyRegionActivity edit = Robolectric.buildActivity(AddEmergencyRegionActivity.class,
                started(report, AddEmergencyRegionActivity.class)).setup().get();
        EditText name = edit.findViewById(R.id.region_name_edit);
        // The edit screen opens filled with the first region's stored name.
        assertEquals("单位", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.btn_save_region).performClick();
        // An empty name is refused with relation_empty_content, and the screen stays open.
        assertEquals(edit.getString(R.string.relation_empty_content), toast());

        name.setText("公司");
        edit.findViewById(R.id.btn_save_region).performClick();
        waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());
        // A new member page reloads the regions from the server, showing that the rename was saved
        // to the first region.
        ListView again = regions(report());
        assertEquals("公司", ((WarnPlanInfo.PlansBean) again.getAdapter().getItem(0)).getName());
    }
}
