/*
 * Keeps one user's saved routes in a list in memory and stores them as a JSON file of the form
 * {"items":[...]}, with each entry built or read by RouteItemJsonUtils. The constructor finds or
 * creates the file and loads the list, first migrating an old XML file if one exists. Entries are
 * matched by key id. addRouteItem and deleteRouteItem also log an action to a per-user
 * DataSyncRecoder, while addItemForce and delItemForce change the list without logging. Changes
 * stay in memory until saveToFile writes both the recorder and the list.
 */
package com.bridevex.minimap.save.helper;

import android.content.Context;
import android.graphics.Point;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteJsonDbCookie extends BaseFavoritesCooki {
    private static final String FILE_NAME = "route_save_cookie";
    private ArrayList<RouteItem> list_data;

    public final int MaxCount = 15;

    /**
     * If file_data is still null after initUserData, a file named FILE_NAME is created under
     * user_path; initData and saveToFile both need file_data set.
     */
    RouteJsonDbCookie(Context context, String userId){

        this.context_ = context;
        initUserData(userId);
        if(file_data == null){
            file_data = FileOperateUtils.createFile(context, user_path, FILE_NAME);
        }
        initData();
    }

    /**
     * Empties the list and then saves, so the stored file is overwritten with {"items":[]} rather
     * than deleted.
     */
    public void recycle(){
        if(list_data != null){
            list_data.clear();
        }
        saveToFile();
    }

    void initData(){
        if(list_data == null){
            list_data = new ArrayList<RouteItem>();
        }
        // An old XML file takes priority: when it exists, its routes replace the list and the JSON
        // file is not read.
        if(loadXmlFileData()) return;
        if(file_data.exists()){
            String json = FileOperateUtils.readStrFromFile(file_data);
            parseJsonData(json);
        }
    }

    public ArrayList<RouteItem> getAllRouteData(){
        return list_data;
    }

    public RouteItem getRouteItem(String keyId){
        if(list_data == null|| list_data.size() <= 0) return null;
        RouteItem item;
        int length = list_data.size();
        String itemKeyId;
        for(int i=0; i < length; i++){
            item = list_data.get(i);
            itemKeyId = item.getKeyId();
            // Items with a null or empty key id never match, and the first match is returned.
            if(itemKeyId != null && itemKeyId.length() != 0 && itemKeyId.equals(keyId))
                return item;
        }
        return null;
    }


    /**
     * The migration runs once: the XML file is deleted and the list is written to the JSON file,
     * so the next start reads JSON.
     */
    private boolean loadXmlFileData(){
        File file_ = FileOperateUtils.createSDCardFile(context_, "cmccmapbird/favor", "route_save_cookie.xml");
        if(file_.exists()){
            XmlRouteHelper helper = XmlRouteHelper.getInstance(context_);
            list_data = helper.getAllRouteData();
            file_.delete();
            saveToFile();
            return true;
        }
        return false;
    }
    void addToSyncRecoder(ItemAction action){
        if(action == null) return;
        DataSyncRecoder recoder = DataBaseCookiHelper.getSyncRecoderInstance(context_, user_id);
        if(recoder != null){
            recoder.addItemAction(action);
        }
    }

    /**
     * If an item's key is already present, the item is not added again and the existing index is
     * returned. A new item is appended and logged with action code 1.
     */
    public int addRouteItem(RouteItem item){
        if(item == null) return -1;
        String keyId = item.getKeyId();
        int pos = hasSaved(keyId);
        if(pos > -1){
            return pos;
        }
        list_data.add(item);
        addToSyncRecoder(new ItemAction(keyId, item.type, 1));
        return list_data.size() - 1;
    }
    public void deleteRouteItem(int pos){
        if(list_data == null || pos < 0 || pos >= list_data.size()) return;
        RouteItem item = list_data.get(pos);
        // The action, with code 3, is logged before removal because the key is read from the item.
        addToSyncRecoder(new ItemAction(item.getKeyId(), item.type, 3));
        list_data.remove(pos);
    }

    /**
     * Replaces by moving: a matching entry is removed and the new item is appended. For example, a
     * match at index 0 in a list of 3 returns 2. Nothing is logged.
     */
    public int addItemForce(RouteItem item){
        if(item == null) return -1;
        int pos = hasSaved(item.getKeyId());
        if(pos > -1){
            list_data.remove(pos);
        }
        list_data.add(item);
        return list_data.size() - 1;
    }

    public void delItemForce(String keyId){
        int pos = hasSaved(keyId);
        if(pos > -1){
            list_data.remove(pos);
        }
    }

    public void deleteAllItems(){
        int count = list_data.size();
        if(count <= 0) return;
        // Deleting index 0 repeatedly sends each removal through deleteRouteItem, so every item is
        // logged. The file is then deleted rather than rewritten.
        while(count > 0){
            deleteRouteItem(0);
            count = list_data.size();
        }
        if(file_data.exists()){
            file_data.delete();
        }
    }

    // Keys are the MD5 of the fields joined with "+"
    public int hasSavedBusLine(String lineName, String startName, String endName){
        // For example, lineName 5, startName A and endName B hash the string 5+A+B.
        return hasSaved(ItemKey.createMD5(lineName + "+" + startName + "+" + endName));
    }

    public int hasSavedCarPath(Point start, Point end, int method, int extra){
        String key = start.x + "+" + start.y + "+" + end.x + "+" + end.y + "+" + method + "+" + extra;
        return hasSaved(ItemKey.createMD5(key));
    }

    /**
     * Builds the same key string as hasSavedCarPath, so equal points, method and extra give the
     * same key in both.
     */
    public int hasSavedBusPath(Point start, Point end, int method, int extra){
        String key = start.x + "+" + start.y + "+" + end.x + "+" + end.y + "+" + method + "+" + extra;
        return hasSaved(ItemKey.createMD5(key));
    }

    /**
     * Returns the index of the first item whose key equals keyId, or -1 for a null or empty keyId
     * or when nothing matches.
     */
    private int hasSaved(String keyId){
        if(keyId == null || keyId.length() == 0) return -1;
        int length = list_data.size();
        if(length <= 0){
            getAllRouteData();
        }
        String keyId_;
        int pos = -1;
        RouteItem item;
        for(int i=0; i<length; i++){
            item = list_data.get(i);
            keyId_ = item.getKeyId();
            if(keyId.equals(keyId_)){
                pos = i;
                break;
            }
        }
        return pos;
    }
    public boolean saveToFile() {
        // The sync recorder is saved even when the list is null. The method returns false if the
        // list is null or serialization gives an empty string, and otherwise returns the result of
        // writeToFile.
        DataSyncRecoder recoder = DataBaseCookiHelper.getSyncRecoderInstance(context_, user_id);
        if(recoder != null){
            recoder.saveToFile();
        }
        if(list_data == null) return false;
        String data = jsonDataToStr();
        if(data == null || data.length() <= 0) return false;
        return FileOperateUtils.writeToFile(file_data, data);
    }

    /**
     * Malformed JSON or a missing items array is swallowed. The list is cleared only after items
     * is found, so a failure before that point leaves the current list as it is. Entries that
     * parse to null are dropped.
     */
    void parseJsonData(String json){
        if(json == null || json.length() == 0) return;
        JSONObject rootJson;
        try {
            rootJson = new JSONObject(json);
            JSONArray itemsJsonArray = rootJson.getJSONArray("items");
            int length = itemsJsonArray.length();
            JSONObject itemJson;
            RouteItem item;
            if(list_data == null){
                list_data = new ArrayList<RouteItem>();
            }else{
                list_data.clear();
            }
            for(int i=0; i<length; i++){
                itemJson = itemsJsonArray.getJSONObject(i);
                item = RouteItemJsonUtils.getRouteItemFromJson(itemJson);
                if(item != null){
                    list_data.add(item);
                }
            }
        } catch (JSONException e) {
        }

    }
    
    /**
     * Items whose JSON is null, such as those with an unknown route_type, are left out and so
     * vanish at the next save. An empty string is returned only if a JSONException is thrown.
     */
    String jsonDataToStr(){
        JSONObject rootJson = new JSONObject();
        String data = "";
        try {
            JSONArray itemsJsonArray = new JSONArray();
            JSONObject itemJson;
            for(int i=0; i<list_data.size(); i++){
                RouteItem item = list_data.get(i);
                itemJson = RouteItemJsonUtils.getJsonFromRouteItem(item);
                if(itemJson != null){
                    itemsJsonArray.put(itemJson);
                }
            }
            rootJson.put("items", itemsJsonArray);

            data = rootJson.toString();
        } catch (JSONException e) {
        }
        return data;
    }

}
