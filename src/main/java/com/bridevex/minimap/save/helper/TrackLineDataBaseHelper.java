/*
 * Thin layer over TrackLineService for reading and updating track line records. Each method
 * forwards to one service call, and numeric arguments are turned into strings wherever the
 * service's update methods take text. queryNotFinish is the only query built here: it assembles a
 * greenDAO QueryBuilder condition and then hands it back to the service.
 */
package com.bridevex.minimap.save.helper;

import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLine.TrackLineEntryDao;
import com.bridevex.minimap.track.TrackLineService;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TrackLineDataBaseHelper {
	public static final int MaxCount = 32767;
	private TrackLineService mTrackLineService;

	public static TrackLineDataBaseHelper newInstance() {
		return new TrackLineDataBaseHelper();
	}

	/**
	 * Each helper obtained from newInstance builds its own TrackLineService through
	 * TrackLineService.newInstance, and no instance is cached here.
	 */
	private TrackLineDataBaseHelper() {
		mTrackLineService = TrackLineService.newInstance();
	}

	public void updateBeginNameAndEndName(String httpId, String beginName,
			String beginAddr, String endName, String endAddr) {
		mTrackLineService.updateBeginNameAndEndName(httpId, beginName,
				beginAddr, endName, endAddr);
	}

	public void updateHttpTrackLinePicId(String pic_id, String PId, String Id) {
		mTrackLineService.updateHttpTrackLinePicId(pic_id, PId, Id);
	}

	public void updateHttpTrackId(String httptrackId, String trackId) {
		mTrackLineService.updateHttpTrackLineId(httptrackId, trackId);
	}

	public void inserNewTrackLine(TrackLineEntry t) {
		mTrackLineService.insert(t);
	}

	public void inserNewTrackLineToHttp(TrackLineEntry t) {
		mTrackLineService.save(t);
	}


	/**
	 * String.valueOf on a double uses Java's double formatting, so 1.5 becomes "1.5" but 1.6E12
	 * becomes "1.6E12", not a plain run of digits.
	 */
	public void updateFirstLocationInfo(String pointId, double startTime) {
		mTrackLineService.updateFirstLocationSql(pointId,
				String.valueOf(startTime));
	}

	/**
	 * No point or line id is passed, so the service decides which row gets these values. All four
	 * numbers travel as their String.valueOf text.
	 */
	public void updateLocationInfo(long endTime, float distance,
			long validTime, int validDis) {
		mTrackLineService.updateLocationSql(String.valueOf(endTime),
				String.valueOf(distance), String.valueOf(validTime),
				String.valueOf(validDis));
	}

	public void updateFinishLocationInfo(String pointId, double beginTime,
			long actualTrackTime, float totalDistance, long trackTime) {
		mTrackLineService.updateFinishLocationSql(pointId,
				String.valueOf(beginTime), String.valueOf(actualTrackTime),
				String.valueOf(totalDistance), String.valueOf(trackTime));

	}

	public TrackLineEntry queryNotFinish() {
		QueryBuilder<TrackLineEntry> mqb = mTrackLineService.getQueryBuilder();
		// status 1 or 2: a track line that is still running or paused
		mqb.where(
				mqb.or(TrackLineEntryDao.Properties.trackLineStatus
						.eq(Integer.valueOf(1)),
						TrackLineEntryDao.Properties.trackLineStatus
								.eq(Integer.valueOf(2))));
		// Expects at most one row in status 1 or 2. How none or several matches are handled
		// depends on the service's queryUnique.
		return mTrackLineService.queryUnique(mqb);
	}

	public List<TrackLineEntry> queryFinished() {
		// Matches trackLineStatus against the text "3", which lies outside the 1 and 2 used by
		// queryNotFinish, so the two queries never return the same row.
		return mTrackLineService.get(TrackLineEntryDao.Properties.trackLineStatus, "3");
	}

	public void updateToPauseStatus() {
		mTrackLineService.updateToPauseStatus();
	}

	public void updateToContinueStatus() {
		mTrackLineService.updateToContinueStatus();
	}

	public void deleteTrackLine() {
		mTrackLineService.deleteTrackLine();
	}

	public List<TrackLineEntry> queryAllTrackLine() {
		return mTrackLineService.loadAll();
	}

	public void deleteTrackLine(TrackLineEntry trackLineEntry) {
		mTrackLineService.delete(trackLineEntry);
	}

	public TrackLineEntry queryTrackInfo(String trackLineId) {
		return mTrackLineService.queryTrackLineInfo(trackLineId);
	}

	public List<TrackLineEntry> queryHttpTrackInfo() {
		return mTrackLineService.get(TrackLineEntryDao.Properties.httpTrackID,
				"");
		
	}

	public void updatePoiidAndPublicmark(String start_log_id,
			String end_log_id, String trackLineID) {
		mTrackLineService.updatePoiidAndPublicmark(start_log_id, end_log_id,
				trackLineID);
	}

}
