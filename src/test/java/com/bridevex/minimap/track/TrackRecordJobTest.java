package com.bridevex.minimap.track;

import static org.junit.Assert.assertEquals;

import com.bridevex.dataset.dao.trackLine.TrackLineEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: a track is recorded as fixes come (start place, running totals), paused and finished, then saved. */
@RunWith(RobolectricTestRunner.class)
public class TrackRecordJobTest {

    @Test
    public void recordingFillsTheLineAndFinishingStoresItsEnd() {
        TrackLineService.init(RuntimeEnvironment.getApplication());
        TrackLineEntry line = new TrackLineEntry();
        line.setTrackLineID("T1");
        line.setTrackLineStatus("1");
        TrackLineService.newInstance().save(line);

        TrackLineService service = TrackLineService.newInstance();
        service.updateFirstLocationSql("天安门", "44.0");
        service.updateLocationSql("600", "1200", "1700000000000", "1");
        service.updateToPauseStatus();
        service.updateFinishLocationSql("王府井", "45.5", "900", "2100", "1700000900000");

        TrackLineEntry saved = TrackLineService.newInstance().queryTrackLineInfo("T1");
        assertEquals("天安门", saved.getTrackLineStartName());
        assertEquals("王府井", saved.getTrackLineEndAddress());
        assertEquals("2100", saved.getTotalKilometres());
        assertEquals("900", saved.getTotalTime());
        assertEquals("2", saved.getTrackLineStatus());

        // Saving the same track again updates its row instead of adding one.
        saved.setTrackLineName("晨跑");
        TrackLineService.newInstance().save(saved);
        assertEquals(1, TrackLineService.newInstance().loadAll().size());
        assertEquals("晨跑", TrackLineService.newInstance().queryTrackLineInfo("T1").getTrackLineName());
    }
}
