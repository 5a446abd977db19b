/*
 * Stores saved route plans in a greenDAO database and decides when a new plan counts as one
 * already stored. newInstance opens a shared helper once, using the Context given to init, and
 * wraps each call in a new DaoSession. Queries go through mDaoSession, while the typed DAO is
 * handed to the base class through getDataDao. save, isSaveLine, deleteLine and getServiceid all
 * apply the same match rule to each stored row: equal travel mode, equal non-null custom name,
 * equal via count and equal via point names in order. When the incoming bean has a user id, the
 * stored user id must also be equal. updateWithUserId later stamps a user id onto rows saved
 * without one.
 */
package com.bridevex.dataset.dao.routeline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveViaContent;
import com.bridevex.dataset.base.BaseDataService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class RouteLineSaveDataService extends BaseDataService<RouteLineSaveBean> {
    /**
     * Session of this instance; loadAll and delete run through it.
     */
    private DaoSession mDaoSession;
    /**
     * Typed DAO for the route table, taken from the session and returned by getDataDao.
     */
    private RouteLineSaveBeanDao mRoadLiveDraftBeanDao;

    private RouteLineSaveDataService(DaoSession daoSession) {
        mDaoSession = daoSession;
        mRoadLiveDraftBeanDao = mDaoSession.getRouteLineSaveBeanDao();
    }

    /**
     * Set by init. init must run before the first newInstance, because the helper is built from
     * this context only once.
     */
    private static Context appContext;

    /**
     * Calling init again after the helper exists changes nothing for the database, since
     * sOpenHelper is not rebuilt.
     */
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Shared by every instance. newInstance creates it under the class lock, so concurrent first
     * calls cannot build two helpers.
     */
    private static DaoMaster.DevOpenHelper sOpenHelper;

    /**
     * The helper and its writable database are opened once and then reused; every call makes a
     * new session.
     */
    public static synchronized RouteLineSaveDataService newInstance() {
        // Database name passed to the helper; every instance opens this same file.
        String dbName = "t_routeline";
        if (sOpenHelper == null) {
            sOpenHelper = new DaoMaster.DevOpenHelper(
                    appContext,
                    dbName,
                    null
            );
        }
        DaoMaster.DevOpenHelper openHelper = sOpenHelper;
        // Opens or creates the database on first use. This call can throw SQLiteException if the
        // file cannot be opened for writing.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        // Each call gets its own DaoMaster and session over the same database.
        return new RouteLineSaveDataService(master.newSession());
    }

    @Override
    public AbstractDao getDataDao() {
        // Returned for BaseDataService; the insert and update calls in this class are inherited
        // from it.
        return mRoadLiveDraftBeanDao;
    }

    /**
     * Returns a new list holding all stored rows. It is an empty list when the table is empty or
     * loadAll yields null, and never null.
     */
    public List<RouteLineSaveBean> getAllRouteLine() {
        List<RouteLineSaveBean> routeLineSaveBeanList = new ArrayList<>();
        routeLineSaveBeanList.clear();
        List<RouteLineSaveBean> allRouteLine = mDaoSession.loadAll(RouteLineSaveBean.class);
        if (null != allRouteLine && allRouteLine.size() > 0) {
            routeLineSaveBeanList.addAll(allRouteLine);
        }
        return routeLineSaveBeanList;
    }

    /**
     * Stores a route unless an equivalent one is already there. Example: a stored row has the same
     * mode, name "Home", vias [A, B] and user "u1". A new bean with those values matches, so
     * nothing is written. The same bean with user "u2" does not match and falls through to the id
     * and seriveid checks below.
     */
    public void save(RouteLineSaveBean newSaveBean) {
        // A null bean, or a travel mode that is empty after trimming, is ignored without any
        // write.
        if (null == newSaveBean
                || TextUtils.isEmpty(newSaveBean.getTravelMode().trim())) {
            return;
        }
        List<RouteLineSaveBean> routeLineSaveBeans = mDaoSession.loadAll(RouteLineSaveBean.class);
        boolean isFind = false;
        // When the new bean has no user id, a stored row matches on mode, name and vias whatever
        // its own user id is.
        boolean isLoadUserid = !TextUtils.isEmpty(newSaveBean.getUserid());
        for (int i = 0; i < routeLineSaveBeans.size(); i++) {
            RouteLineSaveBean oldBean = routeLineSaveBeans.get(i);
            // First pass: look for a stored row equivalent to the new bean, checking mode, name
            // and via count before comparing each point.
            if (oldBean.getTravelMode().equals(newSaveBean.getTravelMode())) {
                //储存类型相同
                if (newSaveBean.getCustomName() != null && oldBean.getCustomName().equals(newSaveBean.getCustomName())) {
                    //储存路线的名字相同
                    if (oldBean.getVia().size() == newSaveBean.getVia().size()) {
                        //储存的点数量相同
                        if (oldBean.getVia().size() > 0) {
                            // Via points are compared by name and position, so [A, B] and [B, A]
                            // differ.
                            boolean containPointName = true;
                            // Both lists have the same size here, so indexing the new bean's list
                            // by t stays in range.
                            for (int t = 0; t < oldBean.getVia().size(); t++) {
                                RouteLineSaveViaContent newVia = newSaveBean.getVia().get(t);
                                RouteLineSaveViaContent oldVia = oldBean.getVia().get(t);
                                if (!oldVia.getViaPointName().equals(newVia.getViaPointName())) {
                                    containPointName = false;
                                    break;
                                }
                            }
                            //点名相同，代表是一个路线里的
                            if (containPointName) {
                                if (isLoadUserid) {
                                    if (oldBean.getUserid() != null && oldBean.getUserid().equals(newSaveBean.getUserid())) {
                                        isFind = true;
                                        break;
                                    }
                                } else {
                                    isFind = true;
                                    break;
                                }
                            }
                        } else {
                            // With no via points on either side, mode, name and user id alone
                            // decide the match.
                            if (isLoadUserid) {
                                if (oldBean.getUserid() != null && oldBean.getUserid().equals(newSaveBean.getUserid())) {
                                    isFind = true;
                                    break;
                                }
                            } else {
                                isFind = true;
                                break;
                            }
                        }
                    }
                }
            }

        }
        // No equivalent route was found, so the second pass chooses between update, skip and
        // insert.
        if (!isFind) {
            for (int i = 0; i < routeLineSaveBeans.size(); i++) {
                RouteLineSaveBean oldBean = routeLineSaveBeans.get(i);
                //储存了一个id相同，但是内容已更新的路线
                if (newSaveBean.getId() != null
                        && oldBean.getId() != null
                        && newSaveBean.getId().equals(oldBean.getId())) {
                    // A stored row with the same non-null id is overwritten with the new content,
                    // and the method ends.
                    update(newSaveBean);
                    return;
                }
                //是同一个路线，但没做修改
                if (newSaveBean.getSeriveid().equals(oldBean.getSeriveid())) {
                    // A row with the same seriveid is taken as the same route already stored, so
                    // nothing is written. Rows are checked in order, and for each row the id test
                    // comes before this one.
                    return;
                }
            }
            // Reached only when no row matched by content, id or seriveid.
            insert(newSaveBean);
        }
    }

    @Override
    public long insert(RouteLineSaveBean routeLineSaveBean) {
        if (routeLineSaveBean.getStartPointName().equals("我的位置")) {
        }
        if (routeLineSaveBean.getEndPointName().equals("我的位置")) {
        }

        // The row itself is written by BaseDataService.insert, whose result is returned unchanged.
        return super.insert(routeLineSaveBean);
    }

    //登录用户，先关后登录储存后更新useid
    public void updateWithUserId(String userid) {
        // Rows with a null or empty user id are assigned the given id and updated one by one; rows
        // that already have a user id keep it.
        List<RouteLineSaveBean> allRouteLine = mDaoSession.loadAll(RouteLineSaveBean.class);
        for (int i = 0; i < allRouteLine.size(); i++) {
            RouteLineSaveBean routeLineSaveBean = allRouteLine.get(i);
            if (routeLineSaveBean.getUserid() == null || routeLineSaveBean.getUserid().equals("")) {
                routeLineSaveBean.setUserid(userid);
                update(routeLineSaveBean);
            }
        }
    }

    //是否创建过相同的路线
    public boolean isSaveLine(RouteLineSaveBean newSaveBean) {
        // Same match rule as save's first pass. Returns true at the first stored row that matches,
        // and false when none does.
        List<RouteLineSaveBean> allRouteLine = mDaoSession.loadAll(RouteLineSaveBean.class);
        boolean isLoadedUserid = newSaveBean.getUserid() != null && !newSaveBean.getUserid().equals("");
        for (int i = 0; i < allRouteLine.size(); i++) {
            RouteLineSaveBean oldBean = allRouteLine.get(i);
            if (oldBean.getTravelMode().equals(newSaveBean.getTravelMode())) {
                //储存类型相同
                if (newSaveBean.getCustomName() != null && oldBean.getCustomName().equals(newSaveBean.getCustomName())) {
                    //储存路线的名字相同
                    if (oldBean.getVia().size() == newSaveBean.getVia().size()) {
                        //储存的点数量相同
                        if (oldBean.getVia().size() > 0) {
                            // This loop does not stop at the first differing name, but the result
                            // is the same because the flag only ever turns false.
                            boolean containPointName = true;
                            for (int t = 0; t < oldBean.getVia().size(); t++) {
                                RouteLineSaveViaContent newVia = newSaveBean.getVia().get(t);
                                RouteLineSaveViaContent oldVia = oldBean.getVia().get(t);
                                if (!oldVia.getViaPointName().equals(newVia.getViaPointName())) {
                                    containPointName = false;
                                }
                            }
                            //点名相同，代表是一个路线里的
                            if (containPointName) {
                                if (isLoadedUserid) {
                                    if (oldBean.getUserid() != null && oldBean.getUserid().equals(newSaveBean.getUserid())) {
                                        return true;
                                    }
                                } else {
                                    return true;
                                }
                            }
                        } else {
                            if (isLoadedUserid) {
                                if (oldBean.getUserid() != null && oldBean.getUserid().equals(newSaveBean.getUserid())) {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean deleteLine(RouteLineSaveBean newSaveBean) {
        // Deletes only the first matching row, through the session, and returns true. Other rows
        // that also match remain. Returns false and deletes nothing when no row matches.
        List<RouteLineSaveBean> allRouteLine = mDaoSession.loadAll(RouteLineSaveBean.class);
        boolean isLoadedUserid = newSaveBean.getUserid() != null && !newSaveBean.getUserid().equals("");
        for (int i = 0; i < allRouteLine.size(); i++) {
            RouteLineSaveBean oldBean = allRouteLine.get(i);
            if (oldBean.getTravelMode().equals(newSaveBean.getTravelMode())) {
                //储存类型相同
                if (newSaveBean.getCustomName() != null && oldBean.getCustomName().equals(newSaveBean.getCustomName())) {
                    //储存路线的名字相同
                    if (oldBean.getVia().size() == newSaveBean.getVia().size()) {
                        //储存的点数量相同
                        if (oldBean.getVia().size() > 0) {
                            boolean containPointName = true;
                            for (int t = 0; t < oldBean.getVia().size(); t++) {
                                RouteLineSaveViaContent newVia = newSaveBean.getVia().get(t);
                                RouteLineSaveViaContent oldVia = oldBean.getVia().get(t);
                                if (!oldVia.getViaPointName().equals(newVia.getViaPointName())) {
                                    containPointName = false;
                                }
                            }
                            //点名相同，代表是一个路线里的
                            if (containPointName) {
                                if (isLoadedUserid) {
                                    if (oldBean.getUserid() != null && oldBean.getUserid().equals(newSaveBean.getUserid())) {
                                        mDaoSession.delete(oldBean);
                                        return true;
                                    }
                                } else {
                                    mDaoSession.delete(oldBean);
                                    return true;
                                }
                            }
                        } else {
                            if (isLoadedUserid) {
                                if (oldBean.getUserid() != null && oldBean.getUserid().equals(newSaveBean.getUserid())) {
                                    mDaoSession.delete(oldBean);
                                    return true;
                                }
                            } else {
                                mDaoSession.delete(oldBean);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the seriveid of the first matching row, which may itself be null, or an empty string
     * when no row matches.
     */
    public String getServiceid(RouteLineSaveBean newSaveBean) {
        List<RouteLineSaveBean> allRouteLine = mDaoSession.loadAll(RouteLineSaveBean.class);
        boolean isLoadedUserid = newSaveBean.getUserid() != null && !newSaveBean.getUserid().equals("");
        for (int i = 0; i < allRouteLine.size(); i++) {
            RouteLineSaveBean oldBean = allRouteLine.get(i);
            if (oldBean.getTravelMode().equals(newSaveBean.getTravelMode())) {
                //储存类型相同
                if (newSaveBean.getCustomName() != null && oldBean.getCustomName().equals(newSaveBean.getCustomName())) {
                    //储存路线的名字相同
                    if (oldBean.getVia().size() == newSaveBean.getVia().size()) {
                        //储存的点数量相同
                        if (oldBean.getVia().size() > 0) {
                            boolean containPointName = true;
                            for (int t = 0; t < oldBean.getVia().size(); t++) {
                                RouteLineSaveViaContent newVia = newSaveBean.getVia().get(t);
                                RouteLineSaveViaContent oldVia = oldBean.getVia().get(t);
                                if (!oldVia.getViaPointName().equals(newVia.getViaPointName())) {
                                    containPointName = false;
                                }
                            }
                            //点名相同，代表是一个路线里的
                            if (containPointName) {
                                if (isLoadedUserid) {
                                    if (oldBean.getUserid() != null && oldBean.getUserid().equals(newSaveBean.getUserid())) {
                                        return oldBean.getSeriveid();
                                    }
                                } else {
                                    return oldBean.getSeriveid();
                                }
                            }
                        } else {
                            if (isLoadedUserid) {
                                if (oldBean.getUserid() != null && oldBean.getUserid().equals(newSaveBean.getUserid())) {
                                    return oldBean.getSeriveid();
                                }
                            } else {
                                return oldBean.getSeriveid();
                            }
                        }
                    }
                }
            }
        }
        return "";
    }
}
