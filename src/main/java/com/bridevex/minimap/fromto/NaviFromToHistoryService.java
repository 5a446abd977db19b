/*
 * Stores navigation start/end history in a greenDAO database, keeping waypoints in their own table
 * and linking each to its parent record's id. init must run before the first newInstance, because
 * the open helper is built lazily from that context and then reused. save removes duplicates: a
 * record with the same start and end, judged by RouteNaviHistoryUtil.isSameBean, and the same
 * waypoint sequence only has its time refreshed; otherwise a new record is inserted. insert,
 * delete and deleteAll are overridden so that waypoint rows follow their parent rows.
 */
package com.bridevex.minimap.fromto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridevex.birdmap.routeplan.utils.RouteNaviHistoryUtil;
import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.navifromto.DaoMaster;
import com.bridevex.dataset.dao.navifromto.DaoSession;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.dataset.dao.navifromto.NaviFromToBeanDao;
import com.bridevex.dataset.dao.navifromto.NaviWayPoint;
import com.bridevex.dataset.dao.navifromto.NaviWayPointDao;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class NaviFromToHistoryService extends BaseDataService<NaviFromToBean> {

	/**
	 * Set by init, and read only when newInstance first creates the helper.
	 */
	private static Context appContext;
	/**
	 * Created once inside the synchronized newInstance and shared by every later session.
	 */
	private static DaoMaster.OpenHelper sOpenHelper;

	public static void init(Context context) {
		appContext = context;
	}

	/**
	 * Each call builds a new session over the one helper's writable database.
	 */
	public static synchronized NaviFromToHistoryService newInstance() {
		if (sOpenHelper == null) {
			sOpenHelper = new DaoMaster.DevOpenHelper(appContext,
					NaviFromToConstants.DB_NAME, null);
		}
		SQLiteDatabase writableDatabase = sOpenHelper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(writableDatabase);
		return new NaviFromToHistoryService(daoMaster.newSession());
	}

	private DaoSession mDaoSession;
	private NaviFromToBeanDao mNaviFromToBeanDao;
	private NaviWayPointDao mNaviWayPointDao;

	private NaviFromToHistoryService(DaoSession session) {
		this.mDaoSession = session;
		mNaviFromToBeanDao = mDaoSession.getNaviFromToBeanDao();
		mNaviWayPointDao = mDaoSession.getNaviWayPointDao();
	}

	public List<NaviFromToBean> loadAllOrderByTime() {

		return loadAllByOrder(NaviFromToBeanDao.Properties.Gentime, false);
	}

	/**
	 * Returns -1 when an existing record was updated, otherwise the new row id. Example: saving A
	 * to B with no waypoints a second time finds the first record, both waypoint lists are empty
	 * and count as equal, so its Gentime is updated and -1 is returned.
	 */
	public long save(NaviFromToBean bean)
	{
		List<NaviFromToBean> fetchedList = fetchSameStartEndBean(bean);

		if(fetchedList != null && fetchedList.size() > 0)
		{
			for(NaviFromToBean fetchedBean : fetchedList)
			{
				if(isSameWayPointBean(bean, fetchedBean))
				{
					//have same
					fetchedBean.setGentime(System.currentTimeMillis());
					update(fetchedBean);
					return -1;
				}
			}
		}
		//can not find same
		return insert(bean);
	}

	//起终点相同的历史记录
	private List<NaviFromToBean> fetchSameStartEndBean(NaviFromToBean bean)
	{
		List<NaviFromToBean> result = new LinkedList<NaviFromToBean>();
		// Skips loading when the table is empty; otherwise every row is loaded and compared in
		// memory.
		if(count() > 0)
		{
			List<NaviFromToBean> fullList = loadAll();
			for(NaviFromToBean item : fullList)
			{
				if(RouteNaviHistoryUtil.isSameBean(item,bean))
				{
					result.add(item);
				}
			}
		}
		return result;
	}
	private boolean isSameWayPointBean(NaviFromToBean first,NaviFromToBean second)
	{
		if(first != null && second != null)
		{
			List<NaviWayPoint> waypointsFirst = first.getWayPoints();
			List<NaviWayPoint> waypointsSecond = second.getWayPoints();

			if(waypointsFirst != null && waypointsSecond != null)
			{
				// Waypoints are compared pairwise by index, so the same points in a different
				// order do not match, while two empty lists do. A null list on either side gives
				// false.
				if(waypointsFirst.size() == waypointsSecond.size())
				{
					boolean theSame = true;
					for(int i=0,size = waypointsFirst.size();i<size;++i)
					{
						NaviWayPoint point1 = waypointsFirst.get(i);
						NaviWayPoint point2 = waypointsSecond.get(i);
						if(!RouteNaviHistoryUtil.isSameBean(point1,point2))
						{
							theSame =false;
							break;
						}
					}
					return theSame;
				}
			}
		}
		return false;
	}

	@Override
	public long insert(NaviFromToBean bean) {
		// Gentime is set before the parent insert so that it is stored. Each waypoint then
		// receives the returned id as its NaviId, which exists only after that insert;
		// getWayPoints must be non-null.
		bean.setGentime(System.currentTimeMillis());
		long id = super.insert(bean);
		for (NaviWayPoint wayPoint : bean.getWayPoints()) {
			wayPoint.setNaviId(id);
			mNaviWayPointDao.insert(wayPoint);
		}
		return id;
	}

	@Override
	public void delete(NaviFromToBean bean) {
		super.delete(bean);
		// Only the waypoints held in the bean's list are deleted, after the parent row.
		for (NaviWayPoint wayPoint : bean.getWayPoints()) {
			mNaviWayPointDao.delete(wayPoint);
		}
	}

	/**
	 * Inserts only when no row has the same start and end names; unlike save, waypoints are not
	 * compared here.
	 */
	public void saveUniqueByName(NaviFromToBean bean) {
		NaviFromToBean unique = getByNameUnique(bean);
		if (unique == null) {
			insert(bean);
		}
	}

	@Override
	public AbstractDao getDataDao() {
		return mNaviFromToBeanDao;
	}

	@Override
	public void deleteAll() {
		super.deleteAll();
		// Clears the waypoint table as well as the history table.
		mNaviWayPointDao.deleteAll();
	}

	public List<NaviFromToBean> getByName(NaviFromToBean bean) {
		return get(new Property[] { NaviFromToBeanDao.Properties.StartName,
						NaviFromToBeanDao.Properties.EndName },
				new String[] { bean.getStartName(), bean.getEndName() });
	}

	public NaviFromToBean getByNameUnique(NaviFromToBean bean) {
		return getUnique(new Property[] { NaviFromToBeanDao.Properties.StartName,
						NaviFromToBeanDao.Properties.EndName },
				new String[] { bean.getStartName(), bean.getEndName() });
	}

	public boolean hasByName(NaviFromToBean bean) {
		NaviFromToBean unique = getByNameUnique(bean);
		return unique != null;
	}

}
