/*
 * Caches one store per user id for POIs, routes and sync records in static hash maps, each created
 * lazily on its first lookup. Every lookup first runs the id through parseUserId, so null and
 * empty ids share the public entry; on a cache hit only the context is replaced. The current user
 * id is the SIM subscriber id when phone-state permission is granted and empty otherwise, which
 * lands on the public user. The move methods copy guest data into a logged-in user's store and
 * then evict the guest entry. The history and home/company stores are single instances, created
 * with the first id passed and reused for any later id.
 */
package com.bridevex.minimap.save.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.minimap.data.POI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 多数据库实例化管理类
 *
 */
public class DataBaseCookiHelper {
    //userId-PoiSaveFileCookie
    private static HashMap<String, PoiSaveFileCookie> _poi_database_instance_hash;
    //userId-RouteJsonDbCookie
    private static HashMap<String, RouteJsonDbCookie> _route_database_instance_hash;
    //同步路线骨架，userId-dataSyncRecoder
    private static HashMap<String, DataSyncRecoder> _sync_recoder_instance_hash;

    /**
     * 获取同步骨架记录实例对象
     *
     * @param context
     * @param userId  用户id
     */
    public static DataSyncRecoder getSyncRecoderInstance(Context context, String userId) {

        // The id is normalized before the public check, so both null and "" return null here.
        // Callers must handle a null recorder.
        userId = BaseFavoritesCooki.parseUserId(userId);

        //公共用户没有同步骨架记录
        if (userId.equals(BaseFavoritesCooki.PUBLIC_USER))
            return null;

        // The map is built on first use. Every later call shares it, keyed by the normalized id.
        if (_sync_recoder_instance_hash == null) {
            _sync_recoder_instance_hash = new HashMap<String, DataSyncRecoder>();
        }

        DataSyncRecoder ret = _sync_recoder_instance_hash.get(userId);

        // A new recorder loads its file in its constructor. On a hit, only the context is swapped
        // so the cached object uses the latest caller's context.
        if (ret == null) {
            ret = new DataSyncRecoder(context, userId);
            _sync_recoder_instance_hash.put(userId, ret);

        } else {
            ret.setContext(context);
        }

        return ret;

    }

    /**
     * 移除用户骨架数据对象
     *
     * @param usrId
     */
    public static void RemoveSyncRecoderUserDB(String usrId) {
        String userId = RouteJsonDbCookie.parseUserId(usrId);

        if (_sync_recoder_instance_hash != null) {
            DataSyncRecoder ret = _sync_recoder_instance_hash.get(userId);
            // The entry is removed from the map before recycle, so the next getSyncRecoderInstance
            // for this id builds and loads a fresh recorder.
            if (ret != null) {
                _sync_recoder_instance_hash.remove(userId);
                ret.recycle();
            }
        }
    }

    /**
     * 获取当前用户下的路线对象
     *
     * @param context
     */
    public static RouteJsonDbCookie getRouteDataBaseInstance(Context context) {

        // Without phone-state permission the id is "", so this returns the public route store.
        String cur_usr_id = getCurUserId(context);

        return getRouteDataBaseInstance(context, cur_usr_id);

    }

    /**
     * 根据指定的userId获取对应user下的RouteJsonDbCookie
     *
     * @param context
     * @param userId
     */
    public static RouteJsonDbCookie getRouteDataBaseInstance(Context context, String userId) {

        userId = BaseFavoritesCooki.parseUserId(userId);

        if (_route_database_instance_hash == null) {
            _route_database_instance_hash = new HashMap<String, RouteJsonDbCookie>();
        }

        RouteJsonDbCookie ret = _route_database_instance_hash.get(userId);

        if (ret == null) {
            ret = new RouteJsonDbCookie(context, userId);
            _route_database_instance_hash.put(userId, ret);

        } else {
            ret.setContext(context);
        }

        return ret;

    }

    /**
     * 由游客数据登录时，把游客数据拷贝转移至当前用户全部路线
     *
     * @param context
     */
    public static void moveRoutePublicToUser(Context context, String to_user_id) {
        // Only the exact empty string returns here. A null id carries on and is normalized to the
        // public user by the lookups below.
        if ("".equals(to_user_id)) {
            return;
        }

        // Passing "" selects the public (guest) route store. If it isn't cached yet, a new one is
        // built for it.
        RouteJsonDbCookie public_cookie = getRouteDataBaseInstance(context, "");

        if (public_cookie == null) {
            return;
        }

        List<RouteItem> list = public_cookie.getAllRouteData();
        if (list == null)
            return;

        RouteJsonDbCookie to_user_cookie = getRouteDataBaseInstance(context, to_user_id);
        if (to_user_cookie == null) {
            return;
        }

        int len = list.size();
        RouteItem route_item;
        // Each non-null guest route is appended with addRouteItem. Null entries in the list are
        // skipped.
        for (int i = 0; i < len; i++) {

            route_item = list.get(i);
            if (route_item != null)
                to_user_cookie.addRouteItem(route_item);
        }

        // The destination is written once after all items are added. The guest instance is then
        // evicted from the cache and recycled, and no file delete is called here.
        to_user_cookie.saveToFile();
        RemoveRouteUserInstance("");

    }

    /**
     * 移除指定用户的路线数据对象
     *
     * @param usrId
     */
    public static void RemoveRouteUserInstance(String usrId) {
        String userId = RouteJsonDbCookie.parseUserId(usrId);

        if (_route_database_instance_hash != null) {

            RouteJsonDbCookie ret = _route_database_instance_hash.get(userId);
            if (ret != null) {
                _route_database_instance_hash.remove(userId);
                ret.recycle();
            }
        }
    }

    /**
     * 保存全部路线对象到文件
     */
    public static void saveRouteAllInstanceToFile() {

        if (_route_database_instance_hash == null)
            return;

        // The values are copied into a list before the loop, and each non-null cached route store,
        // the public one included if cached, is saved to its file.
        Collection<RouteJsonDbCookie> route_instance_values = _route_database_instance_hash.values();

        if (route_instance_values == null || route_instance_values.size() == 0)
            return;
        ArrayList<RouteJsonDbCookie> all_route_cookies = new ArrayList<RouteJsonDbCookie>(route_instance_values);

        int stack_length = all_route_cookies.size();

        if (stack_length == 0)
            return;

        RouteJsonDbCookie route_cookie;
        for (int i = 0; i < stack_length; i++) {

            route_cookie = all_route_cookies.get(i);
            if (route_cookie == null)
                continue;

            route_cookie.saveToFile();
        }//end for

    }

    /**
     * 获取POI数据对象(文件方式管理数据)
     *
     * @param context
     */
    public static PoiSaveFileCookie getPoiDataBaseInstance(Context context) {
        String cur_usr_id = getCurUserId(context);
        return getPoiDataBaseInstance(context, cur_usr_id);
    }

    /**
     * 获取POI数据对象(文件方式管理数据)
     *
     * @param context
     * @param userId
     */
    public static PoiSaveFileCookie getPoiDataBaseInstance(Context context, String userId) {

        // This follows the same normalize, lazily create, cache and refresh-context steps as
        // getRouteDataBaseInstance, but on the POI map.
        userId = BaseFavoritesCooki.parseUserId(userId);

        if (_poi_database_instance_hash == null) {
            _poi_database_instance_hash = new HashMap<String, PoiSaveFileCookie>();
        }

        PoiSaveFileCookie ret = _poi_database_instance_hash.get(userId);

        if (ret == null) {
            ret = new PoiSaveFileCookie(context, userId);
            _poi_database_instance_hash.put(userId, ret);

        } else {
            ret.setContext(context);
        }

        return ret;

    }


    /**
     * 用于管理导航历史及家和公司数据的单例，与用户管理并无关系
     */
    private static PoiSaveFileCookie mHistoryPOIinstance;

    private static PoiSaveFileCookie mHCPOIinstance;

    /**
     * The instance is built once with the first userId given. Later calls ignore userId and only
     * refresh the context, so a change of user still returns the same history store.
     */
    public static PoiSaveFileCookie getHistoryPoiDataBaseInstance(Context context, String userId) {

        userId = BaseFavoritesCooki.parseUserId(userId);
        if (mHistoryPOIinstance == null) {
            mHistoryPOIinstance = new PoiSaveFileCookie(context, userId, NAVI_HISTORY_FILE);
        } else {
            mHistoryPOIinstance.setContext(context);
        }

        return mHistoryPOIinstance;

    }

    /**
     * This is the same single-instance rule as the history store: the userId only matters on the
     * very first call.
     */
    public static PoiSaveFileCookie getHCPoiDataBaseInstance(Context context, String userId) {

        userId = BaseFavoritesCooki.parseUserId(userId);
        if (mHCPOIinstance == null) {
            mHCPOIinstance = new PoiSaveFileCookie(context, userId, MYHOMEANDCOMPANY_FILE);
        } else {
            mHCPOIinstance.setContext(context);
        }

        return mHCPOIinstance;
    }

    /**
     * Passed as the third constructor argument. It gives the history and home/company instances
     * different names from each other.
     */
    public static final String NAVI_HISTORY_FILE = "historyCookie";

    public static final String MYHOMEANDCOMPANY_FILE = "homeCookie";

    /**
     * Both shortcuts resolve the current SIM-based id. Because of the single-instance rule, that
     * id only takes effect if no instance exists yet.
     */
    public static PoiSaveFileCookie getHistoryInstance(Context context) {
        return getHistoryPoiDataBaseInstance(context, getCurUserId(context));
    }

    public static PoiSaveFileCookie getHCInstance(Context context) {
        return getHCPoiDataBaseInstance(context, getCurUserId(context));
    }

    /**
     * 由游客数据登录时，把游客数据拷贝转移至当前用户全部POI
     *
     * @param context
     */
    public static void movePoiPublicToUser(Context context, String to_userId) {
        // Unlike the route move, this fetches the destination store before reading the guest list.
        // It then stores each item with save, and makes no separate saveToFile call afterward.
        if ("".equals(to_userId)) {
            return;
        }


        PoiSaveFileCookie public_cookie = getPoiDataBaseInstance(context, "");

        if (public_cookie == null) {
            return;
        }

        PoiSaveFileCookie to_user_cookie = getPoiDataBaseInstance(context, to_userId);
        if (to_user_cookie == null) {
            return;
        }

        List<POI> list = public_cookie.getAllData();
        if (list == null)
            return;

        int len = list.size();
        POI item;
        for (int i = 0; i < len; i++) {

            item = list.get(i);
            if (item != null)
                to_user_cookie.save(item);
        }

        // The guest POI instance is evicted with RemovePoiUserInstance, which calls clearData
        // rather than recycle.
        RemovePoiUserInstance("");

    }

    public static void RemovePoiUserInstance(String usrId) {
        String userId = BaseFavoritesCooki.parseUserId(usrId);

        if (_poi_database_instance_hash != null) {

            PoiSaveFileCookie ret = _poi_database_instance_hash.get(userId);
            if (ret != null) {
                _poi_database_instance_hash.remove(userId);
                // The store leaves the map first and then has clearData called on it. The next
                // lookup for this id constructs a new store.
                ret.clearData();
            }
        }
    }


    /**
     * 获取当前登录的用户相关信息
     *
     * @param context
     */
    public static String[] getCurUserInfo(Context context) {
        // Reads the "sso" preferences. It returns {uid, token} only when both are non-empty; if
        // either is missing or empty, it returns null.
        String[] res = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("sso", Context.MODE_PRIVATE);
        String uid = sharedPreferences.getString("uid", "");
        String token = sharedPreferences.getString("token", "");

        if (!"".equals(uid) && !"".equals(token)) {

            res = new String[2];
            res[0] = new String(uid);
            res[1] = new String(token);
        }

        return res;
    }

    /**
     * 获取当前用户ID（SIM卡的用户识别码），无读取手机状态权限时返回空串
     * @param context
     * @return 用户ID
     */
    public static String getCurUserId(Context context) {
        String res = "";

        // A check result of 0 counts as granted. Any other result keeps the empty id, which the
        // lookups turn into the public user.
        if (PermissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
            // A null or empty subscriber id is also turned into the public user by parseUserId in
            // the lookups.
            res = TelephonyManagerEx.instance().getSubscriberId();
        }
        return res;
    }

}
