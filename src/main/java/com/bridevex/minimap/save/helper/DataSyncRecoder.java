/*
 * Records one user's pending favorites changes as a list of actions, each with a key id, an item
 * type (0 POI, 1 route) and an action type (1 add, 2 update, 3 delete). The list is stored as JSON
 * under the user's directory, next to a last-sync-time file. Construction loads the list and, when
 * no sync time is stored yet, seeds an add action for every existing POI and route.
 * startUpLoadSync sends the actions with the current item data through SyncFavoritesModule, and a
 * main-looper handler passes the reply to handleSyncNetDownLoad. On success, server adds and
 * deletes are applied to the POI and route stores, the action list is cleared, the new sync time
 * is stored, and a result code is posted to the caller's handler.
 */
package com.bridevex.minimap.save.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.sync.SyncFavoritesModule;
import com.bridevex.minimap.save.sync.SyncResponsor;
import com.bridevex.minimap.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理同步骨架文件（存储相关记录数据到文件中）
 *
 */
public class DataSyncRecoder extends BaseFavoritesCooki {

    /**
     * Created lazily in getLatestSyncTime. The constructor always reaches that method through
     * loadData(true) and addFirstSync, so putLatestSyncTime finds it set.
     */
    protected java.io.File time_file;
    private final static String TIME_FILE_NAME = "synchronization_timer";

    private final static String FILE_DATA_NAME = "synchronization_recoder";

    /**
     * addItemAction keeps one entry per key id by replacing the old one. addAddAction and
     * parseJsonData append without that check.
     */
    protected ArrayList<ItemAction> list_data;

    /**
     * The module of the request in progress. startNetUpload cancels it and replaces it on each
     * upload.
     */
    SyncFavoritesModule syncFavoritesModule = null;

    Handler syncHandler = null;

    /**
     * The handler from the latest startUpLoadSync call. sendResMessage posts result codes to it,
     * and does nothing while it is null.
     */
    private Handler res_handler;

    /**
     * Only empties the in-memory list. The action file and the sync-time file are left as they
     * are.
     */
    public void recycle() {
        if (list_data != null)
            list_data.clear();

    }

    DataSyncRecoder(Context context, String strUserId) {
        context_ = context;

        // The handler is bound to the main looper so that its toasts and dialogs run on the UI
        // thread. What 1001 carries is a SyncResponsor; what 1002 carries is an object whose text
        // is shown.
        syncHandler = new Handler(context_.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1001://同步请求成功
                        SyncResponsor responsor = (SyncResponsor) msg.obj;
                        if (responsor == null) {
                            DialogUtil.resultNull(context_);
                            break;
                        }

                        handleSyncNetDownLoad(responsor);

                        break;
                    case 1002://同步请求失败
                        String err_msg = msg.obj.toString();
                        DialogUtil.showToastMsg(context_, err_msg);
                        if (syncFavoritesModule != null) {
                            syncFavoritesModule.cancelNetwork();
                        }
                        break;

                }

            }
        };

        // context_ has to be assigned above, because initUserData builds the UserDataUtil from it.
        // This call must also come before createFile, since it sets user_path.
        initUserData(strUserId);

        if (file_data == null) {
            file_data = FileOperateUtils.createFile(context_, user_path, FILE_DATA_NAME);
        }

        if (list_data == null) {
            list_data = new ArrayList<ItemAction>();
        }

        // Passing true lets a user that has never synced get their existing favorites seeded as
        // add actions.
        loadData(true);
    }

    public ArrayList<ItemAction> loadData(boolean bCheckAddSync) {

        // When there is no file, the list is left as it is, which is empty at construction.
        if (file_data.exists()) {

            String json_str = FileOperateUtils.readStrFromFile(file_data);

            // If the text isn't a JSON object with an "items" array, the exception is caught
            // before the list is cleared, so the earlier contents remain.
            parseJsonData(json_str);

        }

        // startUpLoadSync passes false, so its reload only reflects what was saved to the file.
        if (bCheckAddSync) {
            //首次数据同步时对用户已添加的收藏夹数据(路线和POI)手动添加到list_data中
            addFirstSync();
        }

        return list_data;
    }

    /**
     * 首次数据同步时对用户已添加的收藏夹数据(路线和POI)手动添加到list_data中
     */
    private void addFirstSync() {


        //判断同步的时间是否为-2，不是的话，直接退出
        if (!getLatestSyncTime().equals("-2")) {
            // "-2" means the time file is empty, i.e. the user has never synced. After seeding,
            // the list is saved and "-1" is written as the time, so later loads skip this block.
            return;
        }

        // user_id is already normalized, so this returns the same cached store the rest of the app
        // uses for this user.
        PoiSaveFileCookie pcookie = DataBaseCookiHelper.getPoiDataBaseInstance(context_, user_id);
        //处理POI数据
        if (pcookie != null) {
            List<POI> all_poi = pcookie.getAllData();
            if (all_poi != null) {
                int len = all_poi.size();
                POI poi;
                for (int i = 0; i < len; i++) {
                    // Each non-null POI is added by its item key id as an add action of type 0.
                    // Routes below are added the same way with type 1.
                    poi = all_poi.get(i);
                    if (poi == null)
                        continue;

                    /**
                     * 添加该项到同步骨架
                     */
                    addAddAction(poi.getItemKeyId(), 0);

                }//end for
            }//end if
        }//end if

        //处理Route
        RouteJsonDbCookie rcookie = DataBaseCookiHelper.getRouteDataBaseInstance(context_, user_id);
        if (rcookie != null) {
            ArrayList<RouteItem> route_item_list = rcookie.getAllRouteData();
            if (route_item_list != null) {
                int len = route_item_list.size();
                RouteItem route_item;
                for (int i = 0; i < len; i++) {
                    //获取单项数据
                    route_item = route_item_list.get(i);
                    if (route_item == null)
                        continue;
                    /**
                     * 添加该项到同步骨架
                     */
                    addAddAction(route_item.getKeyId(), 1);
                }//end for

            }//end if

        }//end if


        //存储同步骨架到文件中去
        saveToFile();
        //存储最后的同步时间到文件中
        putLatestSyncTime("-1");
    }

    //添加单项数据到同步骨架list_data
    private void addAddAction(String item_key_id, int item_type) {
        // The third argument 1 marks an add action. No duplicate check is made, unlike
        // addItemAction.
        ItemAction act = new ItemAction(item_key_id, item_type, 1);
        list_data.add(act);
    }

    /**
     * An empty list still serializes to {"items":[]}, which is non-empty, so clearing the list
     * does overwrite the file. It returns false only when there is no list or serialization fails.
     */
    public boolean saveToFile() {
        if (list_data == null)
            return false;

        String json_str = jsonDataToStr();
        if (json_str != null && json_str.length() > 0)
            return FileOperateUtils.writeToFile(file_data, json_str);

        return false;
    }

    void parseJsonData(String json_str) {

        if (json_str == null || json_str.length() == 0) {
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(json_str);
            JSONArray array = jsonObject.getJSONArray("items");

            if (list_data == null) {
                list_data = new ArrayList<>();
            } else {
                list_data.clear();
            }


            int len = array.length();
            JSONObject obj;
            ItemAction tmp_action;

            // Each array object becomes an ItemAction using the same three field names that
            // addToJsonArray writes.
            for (int i = 0; i < len; i++) {

                obj = array.getJSONObject(i);
                if (obj == null)
                    continue;

                tmp_action = parseItemAction(obj);
                list_data.add(tmp_action);
            }//end for


        } catch (JSONException e) {
            return;
        }

    }

    /**
     * On JSONException this returns "", which saveToFile treats as nothing to write.
     */
    String jsonDataToStr() {
        try {

            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();

            for (int i = 0; i < list_data.size(); i++) {
                addToJsonArray(array, list_data.get(i));
            }

            jsonObject.put("items", array);

            return jsonObject.toString();
        } catch (JSONException e) {
        }

        return "";

    }

    private ItemAction parseItemAction(JSONObject json) {
        ItemAction ret_val = new ItemAction();

        ret_val.action_type = JsonHelper.getJsonInt(json, "action_type");
        ret_val.item_key_id = JsonHelper.getJsonStr(json, "item_key_id");
        ret_val.item_type = JsonHelper.getJsonInt(json, "item_type");

        return ret_val;
    }

    private void addToJsonArray(JSONArray jsonarray, ItemAction item) {
        if (item == null)
            return;

        JSONObject json = new JSONObject();

        JsonHelper.putJsonStr(json, "action_type", item.action_type);
        JsonHelper.putJsonStr(json, "item_key_id", item.item_key_id);
        JsonHelper.putJsonStr(json, "item_type", item.item_type);

        jsonarray.put(json);
    }

    /**
     * A linear search that matches on key id only and ignores item type. It returns the first
     * matching index, or -1.
     */
    public int hasSavedAction(ItemAction act) {
        if (act == null)
            return -1;

        String _item_key_id = act.item_key_id;

        for (int i = 0, len = list_data.size(); i < len; i++) {
            if (list_data.get(i).item_key_id.equals(_item_key_id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 往同步骨架对象中添加项
     *
     * @param action
     * @return 新项在列表中的下标，不保存时返回-1
     */
    public int addItemAction(ItemAction action) {

        // Example: the list holds [A add] and an update for A arrives. The update inherits action
        // type 1, the old entry is removed, and A is appended as an add at index 0. A delete for A
        // replaces the old entry, an add replaces it too, and any other type leaves the list as it
        // was and returns -1.
        if (action == null)
            return -1;

        int _exist = hasSavedAction(action);

        boolean can_save_new_action = true;

        if (_exist > -1) {
            if (action.action_type == 3) {//当前是删除动作
                list_data.remove(_exist);
            } else if (action.action_type == 2) {//当前是更新动作
                // The stored type is copied into the caller's action object, so an item first
                // added and then edited still goes up as an add.
                action.action_type = list_data.get(_exist).action_type;
                list_data.remove(_exist);
            } else if (action.action_type == 1) {//当前是新增动作，移除旧项后添加最新的动作
                list_data.remove(_exist);
            } else {
                can_save_new_action = false;
            }
        }

        if (!can_save_new_action)
            return -1;

        // The size is read after any removal, so it is the index the appended action takes.
        int res = list_data.size();

        list_data.add(action);

        return res;
    }

    /**
     * 移除单项同步骨架数据
     *
     * @param action_index 为非负索引下标
     */
    public void deleteItemAction(int action_index) {
        // Invalid indexes are ignored. Unlike deleteAllIActions, this method does not write the
        // file.
        if (list_data == null || action_index < 0)
            return;

        if (action_index >= list_data.size())
            return;

        list_data.remove(action_index);

        return;
    }

    /*
    清除所有的同步数据骨架对象
     */
    public void deleteAllIActions() {

        if (list_data != null)
            list_data.clear();

        // The list is empty at this point, so the file is overwritten with an empty items array.
        saveToFile();//直接保存到文件中去
    }

    /**
     * 开始上传数据到云端
     *
     * @param user_id
     * @param user_token
     * @param handler
     */
    public void startUpLoadSync(String user_id, String user_token, Handler handler) {

        // The list is written and then read back from the file, with no seeding. After this, what
        // gets sent matches what was stored.
        saveToFile();
        loadData(false);//重新加载一次数据，保证数据实时反应到同步骨架上


        // Stored before the request starts, so that a reply handled later reports to this caller.
        res_handler = handler;

        try {
            JSONObject jsonObj = new JSONObject();

            JsonHelper.putJsonStr(jsonObj, "uid", user_id);
            JsonHelper.putJsonStr(jsonObj, "token", user_token);
            // The request body is {uid, token, ac:"syns", data:{lasttime, data:[actions]}}.
            // lasttime may be a stored server time or "-1".
            JsonHelper.putJsonStr(jsonObj, "ac", "syns");//同步动作

            String tmp_time = getLatestSyncTime();
            JSONObject jsonData = new JSONObject();

            JsonHelper.putJsonStr(jsonData, "lasttime", tmp_time);
            JSONArray arrayData = new JSONArray();

            int len = list_data.size();
            JSONObject item_json;

            for (int i = 0; i < len; i++) {

                // getJson returns null only for a null action, so each non-null action yields one
                // array entry.
                item_json = getJson(list_data.get(i));
                if (item_json != null)
                    arrayData.put(item_json);
            }

            jsonData.put("data", arrayData);

            jsonObj.put("data", jsonData);

            // A JSONException anywhere above skips the upload and sends no message to res_handler.
            startNetUpload(jsonObj);

        } catch (JSONException e) {

        }

    }

    /**
     * 开始真正的网络上传动作
     *
     * @param jsonObj
     */
    void startNetUpload(JSONObject jsonObj) {

        // Any earlier request's progress bar and network call are stopped first, so that only the
        // newest request reports to syncHandler.
        if (syncFavoritesModule != null) {
            syncFavoritesModule.destroyProgressBar();
            syncFavoritesModule.cancelNetwork();
        }

        syncFavoritesModule = new SyncFavoritesModule(context_);
        syncFavoritesModule.setHandler(syncHandler);
        syncFavoritesModule.setShowProgress(true);
        syncFavoritesModule.startRequest(jsonObj.toString());

    }


    /**
     * 处理同步接口返回的结果
     *
     * @param responsor
     */
    void handleSyncNetDownLoad(SyncResponsor responsor) {
        String last_sync_time = responsor.getLastSyncTime();

        // codeRes is a field so the confirm listener below can read it when the dialog button is
        // pressed.
        codeRes = -1;

        // Result codes 0 and -4 both continue on to clear local actions and store the server time.
        // -2, -1 and other codes return without changing local state, and -2 sends its code only
        // after the user confirms. Other codes send codeRes -1.
        if (responsor.result_code == -4) {//网络异常，数据未更新成功
            codeRes = 20485;
        } else if (responsor.result_code == 0) {
            // Server changes are applied to the local stores before the local actions are cleared
            // further down.
            handleDownLoad(responsor.getSyncJSONArray());
            codeRes = 20485;

        } else if (responsor.result_code == -2) {//无网络数据，和重置本地数据为空
            codeRes = 20482;
            ((CustomAlertDialog) App.getDialogFactory().getDialog(1, context_)).setDlgTitle(R.string.alert_tip)
                    .setMsg(responsor.getResultDesc())
                    .setPositiveButton(R.string.alert_button_confirm, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {//点击确定按钮，重置数据为空
                            sendResMessage(codeRes);
                        }
                    }).show();

            return;

        } else if (responsor.result_code == -1) {///服务器返回数据参数错误
            // Shows an error dialog only. No result code is posted to res_handler.
            DialogUtil.resultError(context_, responsor.getResultDesc());
            return;

        } else {
            sendResMessage(codeRes);
            return;
        }


        /*无论何种情况，都是从新的同步时间开始，所以可以清楚本地的同步骨架数据*/
        deleteAllIActions();//清除所有的同步后本地记录事项

        // The server's time replaces the "-1" or earlier value, and it becomes lasttime in the
        // next upload.
        putLatestSyncTime(last_sync_time);

        // Only the route store is saved explicitly here. POI changes depend on what addForce and
        // deleteForce do.
        RouteJsonDbCookie rcookie = DataBaseCookiHelper.getRouteDataBaseInstance(context_, user_id);
        if (rcookie != null)
            rcookie.saveToFile();


        /**
         * 将数据处理结果，返回给控制器进行UI操作
         */
        sendResMessage(codeRes);


    }

    /**
     * The message carries only the result code in its what field.
     */
    void sendResMessage(int msgID) {
        if (res_handler != null) {
            Message msg = res_handler.obtainMessage(msgID);
            res_handler.sendMessage(msg);
        }
    }

    /**
     * For each item, action 3 deletes by id, and actions 1 and 2 parse the "data" string as JSON
     * and add it. Other action values are ignored, and a bad item's exception is caught so the
     * loop moves on.
     */
    void handleDownLoad(JSONArray sync_data) {

        if (sync_data == null)
            return;

        int iSize = sync_data.length();
        JSONObject _sync_json_item;

        String _id;
        int _ac;

        for (int i = 0; i < iSize; i++) {
            try {
                _sync_json_item = sync_data.getJSONObject(i);

                _id = JsonHelper.getJsonStr(_sync_json_item, "id");
                _ac = JsonHelper.getJsonInt(_sync_json_item, "ac");

                if (_ac == 3) {
                    handleNetDelJson(_id);
                } else if (_ac == 1 || _ac == 2) {

                    String _strData = _sync_json_item.getString("data");

                    JSONObject _json_data = new JSONObject(_strData);

                    handleNetAddJson(_json_data);

                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * The id alone doesn't show whether it names a POI or a route, so deletion is tried in both
     * stores. The route step sits inside the POI store's null check.
     */
    void handleNetDelJson(String _delId) {
        if (_delId == null || _delId.length() == 0)
            return;


        PoiSaveFileCookie pcookie = DataBaseCookiHelper.getPoiDataBaseInstance(context_, user_id);
        if (pcookie != null) {
            //从POI数据中删除，不再记入同步骨架
            POI _poiItem = pcookie.getPoiItem(_delId);
            if (_poiItem != null) {
                pcookie.deleteForce(_poiItem);
            }
            //从Route数据中删除
            RouteJsonDbCookie rcookie = DataBaseCookiHelper.getRouteDataBaseInstance(context_, user_id);
            if (rcookie != null) {
                rcookie.delItemForce(_delId);
            }
        }
    }

    void handleNetAddJson(JSONObject _dataJson) {
        if (_dataJson == null)
            return;

        // Type 0 is treated as a POI and type 1 as a route. Any other type is dropped.
        int _type = JsonHelper.getJsonInt(_dataJson, "type");

        if (_type == 0) {
            POI _poiItem = PoiItemJsonUtils.getPoiFromJson(_dataJson);
            if (_poiItem != null) {
                PoiSaveFileCookie pcookie = DataBaseCookiHelper.getPoiDataBaseInstance(context_, user_id);
                if (pcookie != null) {
                    pcookie.addForce(_poiItem);
                }

            }//end if

        } else if (_type == 1) {
            RouteItem _route_item = RouteItemJsonUtils.getRouteItemFromJson(_dataJson);

            RouteJsonDbCookie rcookie = DataBaseCookiHelper.getRouteDataBaseInstance(context_, user_id);
            if (rcookie != null)
                rcookie.addItemForce(_route_item);

        }//end if

    }


    /**
     * 获取单项同步动作对应的json对象
     *
     * @param item
     */
    private JSONObject getJson(ItemAction item) {
        // Builds {id, data, ac}. data holds the item's current POI or route JSON for adds and
        // updates, and null for deletes or unknown item types.
        if (item == null)
            return null;

        String id = item.item_key_id;

        JSONObject data_json = null;

        if (item.action_type == 1 || item.action_type == 2) {
            if (item.item_type == 0) {
                PoiSaveFileCookie pcookie = DataBaseCookiHelper.getPoiDataBaseInstance(context_, user_id);
                POI _poi_data = null;
                if (pcookie != null) {
                    // The item is looked up at upload time, so the sent data reflects its current
                    // content, not its content when the action was recorded.
                    _poi_data = pcookie.getPoiItem(id);
                    data_json = PoiItemJsonUtils.getJsonFromPOI(_poi_data);
                }
            } else if (item.item_type == 1) {
                RouteJsonDbCookie rcookie = DataBaseCookiHelper.getRouteDataBaseInstance(context_, user_id);
                RouteItem _route_data = null;
                if (rcookie != null) {
                    _route_data = rcookie.getRouteItem(id);
                    data_json = RouteItemJsonUtils.getJsonFromRouteItem(_route_data);
                }
            } else {
                //错误项，不做处理
            }
        } else {
            //data_json依然为null，构造json接口时data字段也为null
        }


        JSONObject ret_val = new JSONObject();

        JsonHelper.putJsonStr(ret_val, "id", id);//设置id字段

        try {

            if (data_json != null) {
                ret_val.put("data", data_json);
            } else {
                JsonHelper.putJsonStr(ret_val, "data", null);
            }

        } catch (JSONException e) {
        }

        JsonHelper.putJsonStr(ret_val, "ac", item.action_type);//设置动作类别字段

        return ret_val;
    }

    /**
     * 获取本地存储的最后一次同步时间
     *
     * @return 无记录时返回"-2"
     */
    public String getLatestSyncTime() {
        // The file handle is created on first call. A missing or empty file returns "-2", which
        // addFirstSync treats as never synced.
        if (time_file == null) {
            time_file = FileOperateUtils.createFile(context_, user_path, TIME_FILE_NAME);
        }

        String _time_str = FileOperateUtils.readStrFromFile(time_file);

        if (_time_str == null || _time_str.length() == 0) {
            return "-2";
        }

        return _time_str;
    }

    /**
     * 存储最后一次的同步时间
     *
     * @param time_Str
     */
    public void putLatestSyncTime(String time_Str) {
        // Depends on time_file having been set by getLatestSyncTime. The constructor ensures this
        // through loadData(true).
        FileOperateUtils.writeToFile(time_file, time_Str);
    }

    /**
     * Written by handleSyncNetDownLoad and read by the -2 confirm listener, which sends whatever
     * value it holds at click time.
     */
    int codeRes = -1;

    void testSaveSyncToFile(JSONObject jsObj) {
    }


}
