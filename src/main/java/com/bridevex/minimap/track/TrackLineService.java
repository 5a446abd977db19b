/*
 * Reads and writes TRACK_LINE rows through a greenDAO session, upserting entries by trackLineID
 * and changing rows selected either by trackLineID or by their status value. Live totals and
 * first-location data go to rows with status 1. Pausing moves rows from 1 to 2 and continuing
 * moves them back, finish data goes to status-2 rows, and updateBeginNameAndEndName sets a single
 * line to 3. deleteTrackLine removes every row still at 1 or 2. init must run before the first
 * newInstance, because the shared open helper is built from the stored context.
 */
package com.bridevex.minimap.track;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.trackLine.DaoMaster;
import com.bridevex.dataset.dao.trackLine.DaoSession;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLine.TrackLineEntryDao;

import org.greenrobot.greendao.AbstractDao;

/**
 * 轨迹线管理
 *
 */
public class TrackLineService extends BaseDataService<TrackLineEntry> {
    /**
     * Set by init; only the value present at the first newInstance call is used, because the
     * helper is built just once.
     */
    private static Context _appContext;
    private DaoSession mDaoSession;
    private TrackLineEntryDao mDao;
    private static final String DB_NAME = "track_line_db";
    private static DaoMaster.OpenHelper sOpenHelper;

    public static final void init(Context _appContext_) {
        _appContext = _appContext_;
    }

    public static synchronized TrackLineService newInstance() {

        // All calls share one helper and connection; each gets a new session. DevOpenHelper drops
        // and recreates all tables when the schema version changes, so stored lines do not survive
        // a schema upgrade.
        if (sOpenHelper == null) {
            sOpenHelper = new DaoMaster.DevOpenHelper(_appContext, DB_NAME, null);
        }
        DaoMaster mDaoMaster = new DaoMaster(sOpenHelper.getWritableDatabase());
        return new TrackLineService(mDaoMaster.newSession());
    }

    private TrackLineService(DaoSession session) {
        this.mDaoSession = session;
        mDao = mDaoSession.getTrackLineDao();
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubling each quote keeps a value inside its SQL literal, so O'Hare becomes O''Hare. A
        // null result is appended by StringBuilder as the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public AbstractDao getDataDao() {
        return mDao;
    }

    @Override
    public long insert(TrackLineEntry val) {
        return super.insert(val);
    }

    /**
     * Upserts on trackLineID: when a row already exists, its primary key is copied onto val so
     * that update replaces that row instead of inserting a duplicate.
     */
    public void save(TrackLineEntry val) {
        TrackLineEntry target = getUnique(TrackLineEntryDao.Properties.trackLineID, val.getTrackLineID());
        if (target != null) {
            val.setId(target.getId());
            update(val);
        } else {
            insert(val);
        }
    }

    /**
     * Updates every row with status 1; distancem is the second parameter but is written last, to
     * totalKilometres, and every value is stored as quoted text.
     */
    public void updateLocationSql(String seconds, String distancem, String lastTime, String mileagePointNum) {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set totalTime = '");
        sql.append(escapeSql(seconds));
        sql.append("' , currentTime = '");
        sql.append(escapeSql(lastTime));
        sql.append("' , mileagePointNum = '");
        sql.append(escapeSql(mileagePointNum));
        sql.append("' , totalKilometres = '");
        sql.append(escapeSql(distancem));
        sql.append("' where trackLineStatus =   1");
        updateSql(sql.toString());
    }

    /**
     * The same address fills the name, start name and begin address of every status-1 row.
     */
    public void updateFirstLocationSql(String beginAddress, String firstPointHeight) {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set trackLineName = '");
        sql.append(escapeSql(beginAddress));
        sql.append("' , trackLineStartName = '");
        sql.append(escapeSql(beginAddress));
        sql.append("' , trackLineBeginAddress = '");
        sql.append(escapeSql(beginAddress));
        sql.append("' , trackLineBeginHeight  = '");
        sql.append(escapeSql(firstPointHeight));
        sql.append("' where trackLineStatus =   1");
        updateSql(sql.toString());
    }

    /**
     * Targets status-2 rows, so it reaches a line only after updateToPauseStatus has moved it from
     * 1 to 2.
     */
    public void updateFinishLocationSql(String endAddress, String endHeight, String totalTime, String totalKilometres, String endTimestamp) {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set trackLineEndName = '");
        sql.append(escapeSql(endAddress));
        sql.append("' , trackLineEndAddress = '");
        sql.append(escapeSql(endAddress));
        sql.append("' , totalTime = '");
        sql.append(escapeSql(totalTime));
        sql.append("' , totalKilometres = '");
        sql.append(escapeSql(totalKilometres));
        sql.append("' , endTrackTime = '");
        sql.append(escapeSql(endTimestamp));
        sql.append("' , trackLineEndHeight  = '");
        sql.append(escapeSql(endHeight));
        sql.append("' where trackLineStatus =   2");
        updateSql(sql.toString());
    }

    /**
     * Moves every status-1 row to 2; updateToContinueStatus does the reverse.
     */
    public void updateToPauseStatus() {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set trackLineStatus = '");
        sql.append("2");
        sql.append("'   where trackLineStatus =   1");
        updateSql(sql.toString());
    }

    public void updateToContinueStatus() {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set trackLineStatus = '");
        sql.append("1");
        sql.append("'   where trackLineStatus =   2");
        updateSql(sql.toString());
    }

    /**
     * Finishes one line by ID, setting its names, picture ID and end height and moving it to
     * status 3, so the status-1 and status-2 updates and deleteTrackLine no longer touch it.
     */
    public void updateBeginNameAndEndName(String beginAddress, String endAddress, String pointLineID, String picId, String endHeight) {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set trackLineStartName = '");
        sql.append(escapeSql(beginAddress));
        sql.append("'  , trackLineEndName = '");
        sql.append(escapeSql(endAddress));
        sql.append("'  , trackLinePicId = '");
        sql.append(escapeSql(picId));
        sql.append("'  , trackLineStatus = '");
        sql.append("3");
        sql.append("' , trackLineEndHeight = '");
        sql.append(escapeSql(endHeight));
        sql.append("'  where trackLineID =   '");
        sql.append(escapeSql(pointLineID));
        sql.append("'");
        updateSql(sql.toString());
    }

    /**
     * Stores the server picture ID and its base64 form for one line.
     */
    public void updateHttpTrackLinePicId(String pointLineID, String picId, String base64) {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set  httpTrackPicID = '");
        sql.append(escapeSql(picId));
        sql.append("'  , httpTrackPicBase64 = '");
        sql.append(escapeSql(base64));
        sql.append("'   where trackLineID =   '");
        sql.append(escapeSql(pointLineID));
        sql.append("'");
        updateSql(sql.toString());

    }

    public void updateHttpTrackLineId(String pointLineID, String httpTrackId) {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set  httpTrackID = '");
        sql.append(escapeSql(httpTrackId));
        sql.append("'   where trackLineID =   '");
        sql.append(escapeSql(pointLineID));
        sql.append("'");
        updateSql(sql.toString());
    }

    /**
     * Deletes all rows at status 2, then all at status 1; rows at status 3 are kept.
     */
    public void deleteTrackLine() {
        delete(TrackLineEntryDao.Properties.trackLineStatus, Integer.valueOf(2));
        delete(TrackLineEntryDao.Properties.trackLineStatus, Integer.valueOf(1));
    }

    public TrackLineEntry queryTrackLineInfo(String pointLineID) {
        return getUnique(TrackLineEntryDao.Properties.trackLineID, pointLineID);
    }

    /**
     * Writes poiid and publicmark for the single line matching pointLineID.
     */
    public void updatePoiidAndPublicmark(String pointLineID, String mPoiidStr, String mPublicMark) {
        StringBuilder sql = new StringBuilder();
        sql.append("update TRACK_LINE set  poiid = '");
        sql.append(escapeSql(mPoiidStr));
        sql.append("'  , publicmark = '");
        sql.append(escapeSql(mPublicMark));
        sql.append("'   where trackLineID =   '");
        sql.append(escapeSql(pointLineID));
        sql.append("'");
        updateSql(sql.toString());
    }
}
