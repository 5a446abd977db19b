/*
 * Thin layer over TrackPointService for storing, deleting and listing the points of a track line.
 * Each helper from newInstance owns a fresh service.
 */
package com.bridevex.minimap.save.helper;

import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntryDao;
import com.bridevex.minimap.track.TrackPointService;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TrackPointDataBaseHelper {
	public static final int MaxCount = 32767;
	private TrackPointService mTrackPointService;
	
	public static TrackPointDataBaseHelper newInstance() {
		return new TrackPointDataBaseHelper();
	}
	
	private TrackPointDataBaseHelper() {
		mTrackPointService = 	TrackPointService.newInstance();
	}

	public void inserNewTrackPoint(TrackPointEntry t) {
		mTrackPointService.insert(t);
	}

	public void deleteTrackPoint(TrackPointEntry entry) {
		mTrackPointService.delete(entry);
	}
	
	/**
	 * Keeps only points whose trackLineID equals the argument exactly, then lets the service run
	 * the built query.
	 */
	public List<TrackPointEntry> queryCurrentTrackPoints(String trackLineID) {
		QueryBuilder<TrackPointEntry> mqb = mTrackPointService.getQueryBuilder();
		mqb.where(TrackPointEntryDao.Properties.trackLineID.eq(trackLineID));
		return mTrackPointService.query(mqb);
	}

	/**
	 * Uses the same insert call as inserNewTrackPoint, so points from either source are stored
	 * alike.
	 */
	public void inserHttpTrackPoint(TrackPointEntry t) {
		mTrackPointService.insert(t);
	}
	
}
