/*
 * Keeps a list of saved POIs for one user in a DBLite record store and mirrors each change into
 * that user's DataSyncRecoder as an ItemAction. Each POI becomes one DBRecordItem of string and
 * int fields. Edits are written as an integer mFlag on the record, so a soft-deleted entry stays
 * stored until deleteReal or deleteForce removes it. Reads rebuild POI objects from records. Those
 * reads also perform a one-time rewrite of old-format data, guarded by a shared-preferences flag.
 * A constructor must run first so that user_id, user_path and dbLite are set before any other
 * call.
 */
package com.bridevex.minimap.save.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.minimap.util.DBLite;
import com.bridevex.minimap.util.DBRecordItem;
import com.bridevex.minimap.util.UserDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PoiSaveFileCookie {

    /**
     * Holds the uid given to the constructor, or PUBLIC_USER when that uid is null or empty; it
     * selects the DataSyncRecoder instance.
     */
    protected String user_id;
    /**
     * Set by initUserData, but only passed to DBLite for a non-public user; the public user's
     * store is opened with a null path.
     */
    protected String user_path;
    protected static final String PUBLIC_USER = "public";


    private Context mContext;
    private DBLite dbLite = null;


    private String fileName = "saveCookie";
    public static final int MaxCount = 32767;
    public static int mFocusRecordID = -1;

    /**
     * Uses the default store name, then merges any same-named file found on external storage into
     * the loaded records and tries to delete that file, so its contents are merged at most once.
     */
    PoiSaveFileCookie(Context mContext, String uid) {
        this.mContext = mContext;
        initUserData(uid);
        // getUserId has already turned a null or empty uid into PUBLIC_USER, so equals here cannot
        // meet a null user_id.
        if (user_id.equals(PUBLIC_USER)) {
            dbLite = new DBLite(mContext, null, fileName);
        } else {
            dbLite = new DBLite(mContext, user_path, fileName);
        }
        // Records must be loaded before the merge below so the external file adds to them instead
        // of being replaced.
        dbLite.loadData();

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            File file = new File(path.toString() + "/cmccmapbird/favor/",
                    fileName);
            if (file != null && file.exists()) {
                dbLite.appendData(file); // 合并卡上的文件
                try {
                    // A failed delete is ignored, so the same file may be merged again the next
                    // time a cookie is built.
                    file.delete();
                } catch (Exception ex) {
                    // 删除不了没关系
                }
            }
        }
    }

    /**
     * Same steps as the package constructor, but with a caller-chosen store name, which is also
     * the name looked up on external storage.
     */
    public PoiSaveFileCookie(Context mContext,String uid,String fileName){
        this.mContext = mContext;
        initUserData(uid);
        this.fileName= fileName;
        if (user_id.equals(PUBLIC_USER)) {
            dbLite = new DBLite(mContext, null, this.fileName);
        } else {
            dbLite = new DBLite(mContext, user_path, this.fileName);
        }
        dbLite.loadData();

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            File file = new File(path.toString() + "/cmccmapbird/favor/",
                    this.fileName);
            if (file != null && file.exists()) {
                dbLite.appendData(file); // 合并卡上的文件
                try {
                    file.delete();
                } catch (Exception ex) {
                    // 删除不了没关系
                }
            }
        }
    }

    static String getUserId(String uid) {
        if (uid == null || uid.length() == 0) {
            uid = PUBLIC_USER;
        }
        return uid;
    }

    /**
     * Example: uid "" becomes PUBLIC_USER and takes the public directory; uid "u1" keeps "u1" and
     * takes UserDataUtil's directory for "u1".
     */
    protected void initUserData(String uid) {
        uid = getUserId(uid);
        if (uid.equals(PUBLIC_USER)) {
            user_id = PUBLIC_USER;
            UserDataUtil util = new UserDataUtil(mContext);
            user_path = util.getPublicDir();
        } else {
            user_id = uid;
            UserDataUtil util = new UserDataUtil(mContext);
            user_path = util.getUserDir(user_id);
        }
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Looks up the recorder for the current user_id and writes it to file after every single
     * action; a null action or a null recorder does nothing. bBackupNow is not read here.
     */
    void addToSyncRecoder(ItemAction syncData, boolean bBackupNow) {
        if (syncData == null) {
            return;
        }
        DataSyncRecoder recoder = DataBaseCookiHelper.getSyncRecoderInstance(mContext,
                user_id);
        if (recoder != null) {
            recoder.addItemAction(syncData);
            recoder.saveToFile();
        }
    }

    public void save(POI poi) {
        // MD5 is set before the null check, so the POI is changed even when no store is open.
        poi.MD5 = poi.getItemKeyId();
        if (dbLite == null)
            return;
        // Flag 0 with action code 1; add() is the same path but writes flag 4.
        poi.mFlag = 0;
        addForce(poi);
        addToSyncRecoder(new ItemAction(poi.getItemKeyId(),
                0, 1), true);
    }

    public void add(POI poi) {
        if (dbLite == null) {
            return;
        }
        poi.mFlag = 4;
        addForce(poi);
        addToSyncRecoder(new ItemAction(poi.getItemKeyId(),
                0, 1), true);
    }

    public void delete(POI poi) {
        // Soft delete: the record is rewritten with flag 1, which getAllData hides but getSyncData
        // still returns.
        poi.mFlag = 1;
        addForce(poi);
        String name = poi.getmName();
        int x = poi.getX();
        int y = poi.getY();
        String key = "" + x + "+";
        key = key + y + "+";
        key = key + name;
        String Md5 = ItemKey.createMD5(key);
        addToSyncRecoder(new ItemAction(poi.getItemKeyId(),
                0, 2), true);

    }

    public void deleteAll(java.util.List<POI> pois) {
        // Only the list's first POI is flagged 3 and recorded; an empty list throws
        // IndexOutOfBoundsException from get(0).
        pois.get(0).mFlag = 3;
        addForce(pois.get(0));
        String name = pois.get(0).getmName();
        int x = pois.get(0).getX();
        int y = pois.get(0).getY();
        String key = "" + x + "+";
        key = key + y + "+";
        key = key + name;
        String Md5 = ItemKey.createMD5(key);
        addToSyncRecoder(new ItemAction(pois.get(0).getItemKeyId(),
                0, 2), true);
    }

    public void deleteReal(POI poi) {
        // Unlike delete(), the record is removed from the store, not flagged.
        deleteForce(poi);
        addToSyncRecoder(new ItemAction(poi.getItemKeyId(),
                0, 2), true);

    }

    public void update(POI poi) {
        // Rewrites the record with flag 2; syncOk follows the same path with flag 4, and both
        // record action code 2.
        poi.mFlag = 2;
        addForce(poi);
        String name = poi.getmName();
        int x = poi.getX();
        int y = poi.getY();
        String key = "" + x + "+";
        key = key + y + "+";
        key = key + name;
        String Md5 = ItemKey.createMD5(key);
        addToSyncRecoder(new ItemAction(poi.getItemKeyId(),
                0, 2), true);

    }

    public void syncOk(POI poi) {
        poi.mFlag = 4;
        addForce(poi);
        String name = poi.getmName();
        int x = poi.getX();
        int y = poi.getY();
        String key = "" + x + "+";
        key = key + y + "+";
        key = key + name;
        String Md5 = ItemKey.createMD5(key);
        addToSyncRecoder(new ItemAction(poi.getItemKeyId(),
                0, 2), true);
    }

    /**
     * A record matches only when its stored md5 equals poi.MD5 and its x, y and note equal the
     * POI's. Only the first match is removed and saved. An exception on a record, such as a null
     * note on the POI, counts as no match for that record and the scan goes on.
     */
    public boolean deleteForce(POI poi) {

        String cmpKey = "";
        cmpKey = poi.getItemKeyId();
        String cmpMd5 = poi.MD5;

        int ncount = dbLite.getRecordSize();

        boolean bDelete = false;
        for (int i = 0; i < ncount; i++) {
            DBRecordItem recordItem = dbLite.getRecord(i);
            try {
                int x = recordItem.getIntValue("x", -1);
                int y = recordItem.getIntValue("y", -1);
                String name = recordItem.getStringValue("name", "");
                String key = "" + x + "+";
                key = key + y + "+";
                key = key + name;
                String note = recordItem.getStringValue("note", "");
                String strMd5 = recordItem.getStringValue("md5", "");

                key = ItemKey.createMD5(key);

                if (!strMd5.equals(cmpMd5)) {
                    continue;
                }

                if (x != poi.getX()) {
                    continue;
                }
                if (y != poi.getY()) {
                    continue;
                }

                if (!poi.getmNote().equals(note)) {
                    continue;
                }
                dbLite.deleteRecord(i);
                dbLite.saveToDisk();
                bDelete = true;
            } catch (Exception e) {
                bDelete = false;
            }
            if (bDelete) {
                break;
            }
        }

        return bDelete;
    }

    public void addForce(POI poi) {
        // MD5 must be set before deleteForce, because matching compares the stored md5 with
        // poi.MD5. The older copy is removed, then the new one is inserted at the front.
        poi.MD5 = poi.getItemKeyId();
        deleteForce(poi);
        addPoiItem(poi);
        try {
            dbLite.saveToDisk();
        } catch (Exception e) {

        }
    }

    public void forceDelete(POI poi) {
        deleteForce(poi);
    }

    public void forceAdd(POI poi) {
        // addForce has already saved once; this saves again and prints, instead of swallowing, a
        // save error.
        addForce(poi);
        try {
            if (dbLite != null) {
                dbLite.saveToDisk();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts at index 0, so the newest record comes first. An empty custom_name is replaced on
     * the POI itself by mName. Text fields go through checkNul; imgpath and the SoundViewsPot
     * fields are stored as given.
     */
    private void addPoiItem(POI poi) {
        DBRecordItem poiItem = new DBRecordItem();
        poiItem.setStringValue("version", poi.getmVersion()); // 版本号
        poiItem.setIntValue("x", poi.getX());
        poiItem.setIntValue("y", poi.getY());
        poiItem.setIntValue("poi_type", poi.type);
        poiItem.setStringValue("name", checkNul(poi.getmName())); // 名称
        poiItem.setStringValue("addr", checkNul(poi.getmAddr())); // 地址
        poiItem.setStringValue("phone", checkNul(poi.getmPhone())); // 电话
        if (poi.custom_name == null || poi.custom_name.equals("")) {
            poi.custom_name = poi.mName;
        }
        poiItem.setStringValue("custom_name", checkNul(poi.custom_name));
        poiItem.setStringValue("custom_addr", checkNul(poi.custom_addr));
        poiItem.setStringValue("custom_phone", checkNul(poi.custom_phone));
        poiItem.setStringValue("cityCode", checkNul(poi.getmCityCode())); // 城市编码
        poiItem.setStringValue("cityName", checkNul(poi.getmCityName())); // 城市名称
        poiItem.setStringValue("note", checkNul(poi.getmNote())); // 备注
        poiItem.setStringValue("mId", checkNul(poi.getmId())); // POI ID
        poiItem.setStringValue("md5", checkNul(poi.MD5));
        poiItem.setIntValue("mFlag", poi.getmFlag());
        poiItem.setStringValue("imgpath", poi.mImgpaths);
        poiItem.setStringValue("type",checkNul(poi.getAmapType()));
        poiItem.setStringValue("typecode",checkNul(poi.getAmapTypeCode()));

        SoundViewsPot potInfo = poi.getViewPot();
        poiItem.setStringValue("potname",potInfo.getPotName());
        poiItem.setStringValue("starttime",potInfo.getOperationFormated());
        poiItem.setStringValue("level",potInfo.getStarLevel());
        poiItem.setStringValue("feeinfo",potInfo.getFeeInfo());
        poiItem.setStringValue("intro",potInfo.getIntroduction());
        poiItem.setStringValue("imgurl",potInfo.getImgUrl());
        poiItem.setStringValue("ctripsupport",potInfo.getIsShangMeng());
        poiItem.setStringValue("lysupport",potInfo.getIsBookSupport());
        poiItem.setStringValue("hasview",potInfo.getIsHasView());
        poiItem.setStringValue("ctripid",potInfo.getCtripID());
        poiItem.setStringValue("lyid",potInfo.getLYID());
        poiItem.setStringValue("isguide",potInfo.getSupportGuide());
        poiItem.setStringValue("is51guide",potInfo.getIs51Guide());
        poiItem.setStringValue("guide51id",potInfo.get51GuideID());
        poiItem.setStringValue("guide51price",potInfo.get51GuidePrice());
        poiItem.setStringValue("istouchchina",potInfo.getIsTouchChina());
        poiItem.setStringValue("touchchinaid",potInfo.getTouchChinaID());
        poiItem.setStringValue("touchchinaprice",potInfo.getTouchChinaPrice());
        poiItem.setStringValue("supporthotscenic",potInfo.getSupportHotScenic());
        dbLite.insertRecord(poiItem, 0);
    }

    /***
     * 通过名称和xy值查找相应的poi
     */
    public POI getPoiItem(String name, int x, int y) {

        // Linear scan; the first record with an equal name and exact x and y wins, and its index
        // is passed to getItem.
        int size = dbLite.getRecordSize();
        for (int i = 0; i < size; i++) {
            DBRecordItem data = dbLite.getRecord(i);
            String name1 = data.getStringValue("name", "");
            int x_temp = data.getIntValue("x", -1);
            int y_temp = data.getIntValue("y", -1);

            if (name1.equals(name) && x_temp == x && y_temp == y)
                return getItem(i);
        }
        return null;
    }


    /**
     * key is compared with the MD5 of "x+y+name" built from each record; for x=116, y=39 and name
     * "A" the hashed text is "116+39+A".
     */
    public POI getPoiItem(String key) {
        int size = dbLite.getRecordSize();
        for (int i = 0; i < size; i++) {
            DBRecordItem data = dbLite.getRecord(i);
            int x = data.getIntValue("x", -1);
            int y = data.getIntValue("y", -1);
            String name = data.getStringValue("name", "");
            String tempKey = x + "+";
            tempKey = tempKey + y + "+";
            tempKey = tempKey + name;
            String Md5 = ItemKey.createMD5(tempKey);
            if (Md5.equals(key)) {
                return getItem(i);
            }
        }
        return null;

    }

    /**
     * Returns the note of the first record matching name, x and y, or null when none matches.
     */
    public String getContent(String mName, int x, int y) {
        int size = dbLite.getRecordSize();
        for (int i = 0; i < size; i++) {
            DBRecordItem data = dbLite.getRecord(i);
            if (data == null)
                continue;
            String name = data.getStringValue("name", "");
            int x1 = data.getIntValue("x", -1);
            int y1 = data.getIntValue("y", -1);
            if (name.equals(mName) && x1 == x && y1 == y) {
                return data.getStringValue("note", "");
            }
        }
        return null;

    }


    private boolean isNewVersion() {
        // Without a context the data counts as old format, which makes getItem skip the custom_*
        // fields.
        if (mContext == null) {
            return false;
        }
        // The "poi_version" preference is not keyed by user_id, so one flag covers every store the
        // app opens.
        SharedPreferences preferences = mContext.getSharedPreferences(
                "poi_version", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_new", false);
    }

    private void updateVersion() {

        SharedPreferences preferences = mContext.getSharedPreferences(
                "poi_version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_new", true);
        editor.commit();
    }

    /**
     * The record index becomes the POI's cur id, so it is valid only until the store is reordered
     * by an insert or a delete.
     */
    public POI getItem(int index) {
        DBRecordItem data = dbLite.getRecord(index);
        if (data == null) {
            return null;
        }
        POI poi = new POI();
        poi.setCurId(index);

        poi.setPoint(data.getIntValue("x", -1), data.getIntValue("y", -1));
        poi.type = data.getIntValue("poi_type", 0);
        poi.MD5 = data.getStringValue("md5", "");

        // 判断是否是新版本
        if (isNewVersion()) {
            // New-format records pass false to the setters and read the custom_* fields;
            // old-format records pass true and leave the custom_* fields unset.
            poi.setmName(data.getStringValue("name", ""), false);
            poi.setmAddr(data.getStringValue("addr", ""), false);
            poi.setmPhone(data.getStringValue("phone", ""), false);

            poi.custom_name = data.getStringValue("custom_name", "");
            poi.custom_addr = data.getStringValue("custom_addr", "");
            poi.custom_phone = data.getStringValue("custom_phone", "");
        } else {
            poi.setmName(data.getStringValue("name", ""), true);
            poi.setmAddr(data.getStringValue("addr", ""), true);
            poi.setmPhone(data.getStringValue("phone", ""), true);
        }

        // 兼容之前没有CityName和CityCode的数据，默认赋值为""
        poi.setmCityCode(data.getStringValue("cityCode", ""));
        poi.setmCityName(data.getStringValue("cityName", ""));

        poi.setmNote(data.getStringValue("note", ""));
        poi.setimgPaths(data.getStringValue("imgpath", ""));

        String poitype = data.getStringValue("type","");
        poi.setAmapType(poitype);
        poitype = data.getStringValue("typecode","");
        poi.setAmapTypeCode(poitype);


        poi.setmId(data.getStringValue("mId", ""));
        poi.setmFlag((byte) data.getIntValue("mFlag", 0));
        poi.setimgPaths(data.getStringValue("imgpath", ""));
        SoundViewsPot pot = poi.getViewPot();
        // Each view-pot field falls back to the pot's current value when the key is absent;
        // lysupport alone falls back to "".
        pot.setPotName(data.getStringValue("potname",pot.getPotName()));
        pot.setOperation(data.getStringValue("starttime",pot.getOperation()));
        pot.setStarLevel(data.getStringValue("level",pot.getStarLevel()));
        pot.setFeeInfo(data.getStringValue("feeinfo",pot.getFeeInfo()));
        pot.setIntroduction(data.getStringValue("intro",pot.getIntroduction()));
        pot.setImgUrl(data.getStringValue("imgurl",pot.getImgUrl()));
        pot.setIsShangMeng(data.getStringValue("ctripsupport",pot.getIsShangMeng()));
        pot.setBookSupport(data.getStringValue("lysupport",""));
        pot.setHasView(data.getStringValue("hasview",pot.getIsHasView()));
        pot.setCtripID(data.getStringValue("ctripid",pot.getCtripID()));
        pot.setLYID(data.getStringValue("lyid",pot.getLYID()));
        pot.setSupportGuide(data.getStringValue("isguide",pot.getSupportGuide()));
        pot.setIs51Guide(data.getStringValue("is51guide",pot.getIs51Guide()));
        pot.set51GuideID(data.getStringValue("guide51id",pot.get51GuideID()));
        pot.set51GuidePrice(data.getStringValue("guide51price",pot.get51GuidePrice()));
        pot.setIsTouchChina(data.getStringValue("istouchchina",pot.getIsTouchChina()));
        pot.setTouchChinaID(data.getStringValue("touchchinaid",pot.getTouchChinaID()));
        pot.setTouchChinaPrice(data.getStringValue("touchchinaprice",pot.getTouchChinaPrice()));
        pot.setSupportHotScenic(data.getStringValue("supporthotscenic",pot.getSupportHotScenic()));
        return poi;
    }

    /**
     * allList holds every record, including soft-deleted ones, so the format upgrade keeps them.
     * Only poiList, which drops flags 1 and 3, is returned.
     */
    public List<POI> getAllData() {
        List<POI> poiList = new ArrayList<POI>();
        List<POI> allList = new ArrayList<POI>();
        int size = dbLite.getRecordSize();
        if (dbLite != null && size != 0){
            for (int i = 0; i < size; i++) {
                POI poi = getItem(i);
                if (poi != null) {
                    allList.add(poi);
                }
                if (poi != null && poi.mFlag != 1 && poi.mFlag != 3) {
                    poiList.add(poi);
                }
            }
        }
        updateNewData(allList);
        return poiList;
    }

    /**
     * Unlike getAllData, records flagged 1 or 3 are kept, so the result can report deletions.
     */
    public List<POI> getSyncData() {
        List<POI> poiList = new ArrayList<POI>();
        int size = dbLite.getRecordSize();
        if (dbLite != null && size != 0) {
            for (int i = 0; i < size; i++) {
                POI poi = getItem(i);
                if (poi != null) {
                    poiList.add(poi);
                }
            }
        }
        updateNewData(poiList);
        return poiList;
    }

    // 更新旧数据到新版本
    private void updateNewData(List<POI> poiList) {
        // 没有更新
        if (!isNewVersion()) {
            // Runs only while the preference flag is unset. The store is emptied and every POI is
            // written back through addPoiItem in the new layout. The loop runs from the end
            // because addPoiItem inserts at index 0: for [A,B,C], inserting C, then B, then A
            // gives [A,B,C] again.
            dbLite.clear();
            try {
                dbLite.saveToDisk();
            } catch (Exception e) {

            }

            int size = poiList.size();
            for (int j = size - 1; j >= 0; j--) {
                POI item = poiList.get(j);
                if (item != null) {
                    addPoiItem(item);
                }
            }
            try {
                dbLite.saveToDisk();
                // The flag is set only if the save did not throw, so a failed save lets the
                // rewrite run again on the next read.
                updateVersion();
            } catch (Exception e) {

            }
        }
    }

    /*
     * 判断将要收藏的地点是否是否已经存在与收藏夹
     */
    public boolean isHaveSave(POI poi) {
        // For the fixed special name, only the address is compared, against records that are not
        // soft-deleted. Any other name goes to the overload, which needs equal x, y and name.
        if (poi == null)
            return false;
        /*
         * 因为点击我的位置收藏 点中是触屏的位置 而不是我的位置 所以手机收藏我的位置陷入判断逻辑：
         * 只判断名字、地址相同（前提是稍微移动下地图下看的cookie）
         */
        if ("\u6211\u7684\u4f4d\u7f6e".equals(poi.getmName())) {
            List<POI> listSave = getAllData();
            int count = listSave.size();
            if (listSave != null) {
                for (int i = 0; i < count; i++) {
                    POI poiSave = listSave.get(i);
                    if (poiSave.mAddr != null
                            && poiSave.mAddr.equals(poi.mAddr)) {
                        return true;
                    }
                }
            } else {
                return false;
            }
            return false;
        }
        return isHaveSave(poi.getPoint().x, poi.getPoint().y, poi.getmName());
    }

    /**
     * Calls getAllData, so soft-deleted records never match, and it may also trigger the one-time
     * format rewrite.
     */
    public boolean isHaveSave(int x, int y, String mName) {
        List<POI> listSave = getAllData();
        int count = listSave.size();
        if (listSave != null) {
            for (int i = 0; i < count; i++) {
                POI poiSave = listSave.get(i);
                if (y != poiSave.getY() || x != poiSave.getX()
                        || !poiSave.getmName().equals(mName)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    // 查看是否有相同的别名
    public boolean hasSameName(String name) {
        // Checks only non-empty custom names of records that are not soft-deleted.
        List<POI> listSave = getAllData();
        int count = listSave.size();
        if (listSave != null) {
            for (int i = 0; i < count; i++) {
                POI poiSave = listSave.get(i);
                if (poiSave.custom_name != null && !poiSave.custom_name.equals("")
                        && poiSave.custom_name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void delSaveCookie() {

        // Removes record 0 until the store is empty. Each record is first logged as action code 3,
        // keyed by the MD5 of "x+y+name" rather than by its stored md5.
        do {
            int nCountBefor = dbLite.getRecordSize();
            if (nCountBefor <= 0) {
                break;
            }
            DBRecordItem recordItem = null;

            recordItem = dbLite.getRecord(0);

            int x = recordItem.getIntValue("x", -1);
            int y = recordItem.getIntValue("y", -1);
            String name = recordItem.getStringValue("name", "");
            String key = "" + x + "+";
            key = key + y + "+";
            key = key + name;
            String strMd5 = ItemKey.createMD5(key);

            addToSyncRecoder(new ItemAction(strMd5, 0,
                    3), false);

            try {
                dbLite.deleteRecord(0);
            } catch (Exception err) {

            }
        } while (true);

        try {
            dbLite.saveToDisk();
        } catch (Exception err) {

        }

        // Saves the recorder once more after the loop; the loop's actions were already saved one
        // by one by addToSyncRecoder.
        DataSyncRecoder recoder = DataBaseCookiHelper.getSyncRecoderInstance(mContext,
                user_id);
        if (recoder != null) {
            recoder.saveToFile();
        }
    }


    public void clearData() {
        if (dbLite == null) {
            return;
        }
        // Unlike delSaveCookie, this records nothing in the sync recorder.
        dbLite.clear();
        try {
            dbLite.saveToDisk();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the custom_name of every record, soft-deleted ones included, in store order; an
     * empty store returns null, not an empty array.
     */
    public String[] getSaveName() {

        int size = dbLite.getRecordSize();
        if (dbLite == null || size == 0)
            return null;
        String[] mName = new String[size];
        for (int i = 0; i < size; i++) {
            DBRecordItem data = dbLite.getRecord(i);
            String name_temp = data.getStringValue("custom_name", "");
            mName[i] = name_temp;

        }

        return mName;

    }

    /**
     * Maps null, and "null" with or without surrounding spaces, to "". Other strings come back
     * untrimmed, so " a " stays " a ".
     */
    public String checkNul(String s) {
        String strNull = "null";
        if (s == null) {
            s = "";
        } else {
            if (s.trim().equals(strNull)) {
                s = "";
            }

        }
        return s;
    }

    public int getRecordCount() {
        // Counts only records that are not soft-deleted, and the call may start the format
        // rewrite.
        List<POI> list = getAllData();
        if (list != null) {
            int size = list.size();
            return size;
        }
        return 0;

    }


    public void saveMyHomeCompany(POI poi) {
        if (poi != null) {
            // Inserts at the front without removing an earlier copy, setting MD5 or flag, or
            // logging a sync action, so repeated calls add duplicate records.
            addPoiItem(poi);
            try {
                dbLite.saveToDisk();
            } catch (Exception e) {
            }
        }
    }
}
