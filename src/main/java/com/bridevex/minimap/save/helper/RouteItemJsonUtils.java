/*
 * Converts saved route entries to and from JSON objects. route_type picks one of two kinds: 0 is a
 * bus line whose route_data is a Bus, and 2 is a bus path whose route_data is a busPath.
 * getJsonFromRouteItem and getRouteItemFromJson are the public entry points, and each sends the
 * item to a private writer or parser; each writer and its parser must agree on key names. Bus
 * paths also carry shared route fields and two POIs, written by putPathMemberToJson and read by
 * parseMemberFromJson before the path body. Coordinate and station lists are stored as arrays of
 * small objects with a count field beside them, and the parsers size their arrays from that count.
 */
package com.bridevex.minimap.save.helper;

import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.data.station;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteItemJsonUtils {

    // route_type 2 is a bus path, route_type 0 is a bus line
    public static JSONObject getJsonFromRouteItem(RouteItem item){
        // A null item gives null, and so does any route_type other than 0 or 2, such as 1;
        // RouteJsonDbCookie leaves such items out when it writes its file.
        if(item == null) return null;
        if(item.route_type == 2){
            return getBusPathJson(item);
        }else if(item.route_type == 0){
            return getBuslineJson(item);
        }else{
            return null;
        }
    }

    public static RouteItem getRouteItemFromJson(JSONObject json){
        if(json == null) return null;
        RouteItem item = new RouteItem();
        // route_type is read first because it decides which parser fills the rest. An unknown type
        // such as 1 makes the whole method return null instead of a half-filled item.
        item.route_type = JsonHelper.getJsonInt(json, "route_type");
        if(item.route_type == 2){
            parseBusPath(json, item);
        }else if(item.route_type == 0){
            parseBusline(json, item);
        }else{
            return null;
        }
        return item;
    }

    private static JSONObject getBuslineJson(RouteItem item){
        JSONObject itemJson = new JSONObject();
        try {
            // type, version and route_type are written at item level, but parseBusline reads back
            // only id, route_name and route_len from these keys; getRouteItemFromJson restores
            // route_type.
            JsonHelper.putJsonStr(itemJson, "type", item.type);
            JsonHelper.putJsonStr(itemJson, "id", item.id);
            JsonHelper.putJsonStr(itemJson, "version", item.version);
            JsonHelper.putJsonStr(itemJson, "route_type", item.route_type);
            JsonHelper.putJsonStr(itemJson, "route_name", item.route_name);
            JsonHelper.putJsonStr(itemJson, "route_len", item.route_len);
            // The cast relies on route_type 0 items holding a Bus. If the Bus is null, null is
            // returned even though the item fields were already put, and the caller then skips
            // this entry.
            Bus bus = (Bus) item.route_data;
            if(bus == null) return null;

            JsonHelper.putJsonStr(itemJson, "name", bus.name);
            JsonHelper.putJsonStr(itemJson, "key_name", bus.key_name);
            JsonHelper.putJsonStr(itemJson, "startName", bus.startName);
            JsonHelper.putJsonStr(itemJson, "endName", bus.endName);
            JsonHelper.putJsonStr(itemJson, "start_time", bus.start_time);
            JsonHelper.putJsonStr(itemJson, "end_time", bus.end_time);
            JsonHelper.putJsonStr(itemJson, "length", bus.length);
            // point_num is reset to the real length of coordX, so the stored count always matches
            // the written array; coordY must be at least as long. For example, a coordX of length
            // 4 writes point_num 4 and four {x, y} objects.
            bus.point_num = bus.coordX.length;
            JsonHelper.putJsonStr(itemJson, "point_num" , bus.point_num);
            JSONObject pointJson;
            JSONArray pointJsonArray = new JSONArray();
            for(int i=0; i<bus.point_num; i++){
                pointJson = new JSONObject();
                JsonHelper.putJsonStr(pointJson, "x", bus.coordX[i]);
                JsonHelper.putJsonStr(pointJson, "y", bus.coordY[i]);
                pointJsonArray.put(pointJson);
            }
            itemJson.put("coordS", pointJsonArray);


            // Stations follow the same rule: station_num is reset from stations.length, and
            // stationX and stationY are indexed up to that length.
            bus.station_num = bus.stations.length;
            JsonHelper.putJsonStr(itemJson, "station_num", bus.station_num);
            JSONObject jsonOfStation;
            JSONArray stationJsonArray = new JSONArray();
            for(int i=0; i<bus.station_num; i++){
                jsonOfStation = new JSONObject();
                JsonHelper.putJsonStr(jsonOfStation, "name", bus.stations[i]);
                JsonHelper.putJsonStr(jsonOfStation, "x", bus.stationX[i]);
                JsonHelper.putJsonStr(jsonOfStation, "y", bus.stationY[i]);
                stationJsonArray.put(jsonOfStation);
            }
            itemJson.put("stations", stationJsonArray);

        } catch (JSONException e) {
            // A JSONException is rethrown as an unchecked exception, so a failure reaches the
            // caller instead of producing a partial object.
            throw new RuntimeException(e);
        }
        return itemJson;
    }
    private static void parseBusline(JSONObject json, RouteItem item){
        try {
            item.id = JsonHelper.getJsonStr(json, "id");
            item.route_name = JsonHelper.getJsonStr(json, "route_name");
            item.route_len = JsonHelper.getJsonInt(json, "route_len");

            Bus bus = new Bus();
            bus.name = JsonHelper.getJsonStr(json, "name");
            bus.key_name = JsonHelper.getJsonStr(json, "key_name");
            bus.startName = JsonHelper.getJsonStr(json, "startName");
            bus.endName = JsonHelper.getJsonStr(json, "endName");
            bus.start_time = JsonHelper.getJsonInt(json, "start_time");
            bus.end_time = JsonHelper.getJsonInt(json, "end_time");
            bus.length = JsonHelper.getJsonInt(json, "length");

            // The parser trusts point_num, not the array length: the arrays are sized from it and
            // entries 0 to point_num-1 are read. So point_num 3 with a two-element coordS makes
            // getJSONObject throw JSONException at index 2.
            bus.point_num = JsonHelper.getJsonInt(json, "point_num");
            bus.coordX = new int[bus.point_num];
            bus.coordY = new int[bus.point_num];
            JSONArray pointJsonArray = json.getJSONArray("coordS");
            JSONObject pointJson;
            for(int i=0; i<bus.point_num; i++){
                pointJson = pointJsonArray.getJSONObject(i);
                bus.coordX[i] = JsonHelper.getJsonInt(pointJson, "x");
                bus.coordY[i] = JsonHelper.getJsonInt(pointJson, "y");
            }

            bus.station_num = JsonHelper.getJsonInt(json, "station_num");
            bus.stations = new String[bus.station_num];
            bus.stationX = new int[bus.station_num];
            bus.stationY = new int[bus.station_num];
            JSONArray jsonArrayOfStation = json.getJSONArray("stations");
            JSONObject jsonOfStation;
            for(int i=0; i<bus.station_num; i++){
                jsonOfStation = jsonArrayOfStation.getJSONObject(i);
                bus.stations[i] = JsonHelper.getJsonStr(jsonOfStation, "name");
                bus.stationX[i] = JsonHelper.getJsonInt(jsonOfStation, "x");
                bus.stationY[i] = JsonHelper.getJsonInt(jsonOfStation, "y");
            }
            // route_data is set only after every point and station has been read. A JSONException
            // anywhere above is swallowed; route_data is then left untouched, while id, route_name
            // and route_len may already be set.
            item.route_data = bus;

        } catch (JSONException e) {
        }
    }

    private static JSONObject getBusPathJson(RouteItem item){
        JSONObject json = new JSONObject();
        try {
            // The shared route fields and both POIs go in first, into the same top-level object
            // that then gets the path keys.
            putPathMemberToJson(json, item);
            busPath path = (busPath)item.route_data;
            // Because putPathMemberToJson has already run, a null busPath returns null rather than
            // the partly filled object.
            if(path == null) return null;

            JsonHelper.putJsonStr(json, "mDataLength", path.mDataLength);
            JsonHelper.putJsonStr(json, "mSectionNum", path.mSectionNum);
            JsonHelper.putJsonStr(json, "mTotalLength", path.mTotalLength);
            JsonHelper.putJsonStr(json, "mStartWalkLength", path.mStartWalkLength);
            JsonHelper.putJsonStr(json, "mEndWalkLength", path.mEndWalkLength);
            // The field mtaxiPrice is stored under the key taxi_price, which parseBusPath reads
            // back.
            JsonHelper.putJsonStr(json, "taxi_price", path.mtaxiPrice);

            JSONObject sectionJson;
            JSONArray sectionsJsonArray = new JSONArray();
            // The loop runs over mPathSections.length while mSectionNum is written separately. The
            // parser sizes its array from mSectionNum, so the two must agree for a round trip.
            for(int i =0; i<path.mPathSections.length; i++){
                busPathSection pathSection = path.mPathSections[i];
                sectionJson = new JSONObject();
                JsonHelper.putJsonStr(sectionJson, "mDataLength", pathSection.mDataLength);
                JsonHelper.putJsonStr(sectionJson, "mSectionName", pathSection.mSectionName);
                JsonHelper.putJsonStr(sectionJson, "mStartName", pathSection.mStartName);
                JsonHelper.putJsonStr(sectionJson, "mEndName", pathSection.mEndName);
                JsonHelper.putJsonStr(sectionJson, "mPathLength", pathSection.mPathLength);
                JsonHelper.putJsonStr(sectionJson, "mStationNum", pathSection.mStationNum);
                JSONArray jsonArrayOfStation = new JSONArray();
                JSONObject jsonOfStation;
                // Stations and points in each section are bounded by mStationNum and mPointNum, so
                // mStations, mXs and mYs must each hold at least that many entries.
                for(int j =0; j<pathSection.mStationNum; j++){
                    jsonOfStation = new JSONObject();
                    JsonHelper.putJsonStr(jsonOfStation, "name", pathSection.mStations[j].mName);
                    JsonHelper.putJsonStr(jsonOfStation, "x", pathSection.mStations[j].mX);
                    JsonHelper.putJsonStr(jsonOfStation, "y", pathSection.mStations[j].mY);
                    jsonArrayOfStation.put(jsonOfStation);
                }
                sectionJson.put("mStations", jsonArrayOfStation);

                JsonHelper.putJsonStr(sectionJson, "mPointNum", pathSection.mPointNum);
                JSONObject pointJson;
                JSONArray pointJsonArray = new JSONArray();
                for(int m =0; m<pathSection.mPointNum; m++){
                    pointJson = new JSONObject();
                    JsonHelper.putJsonStr(pointJson, "x", pathSection.mXs[m]);
                    JsonHelper.putJsonStr(pointJson, "y", pathSection.mYs[m]);
                    pointJsonArray.put(pointJson);
                }
                sectionJson.put("points", pointJsonArray);
                sectionsJsonArray.put(sectionJson);
            }
            json.put("busPathSection", sectionsJsonArray);


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json;
    }
    private static void parseBusPath(JSONObject json, RouteItem item){
        if(json == null)return;
        try {
            // This must run before the busPath is built, because mTotalLength is copied from
            // item.route_len, which parseMemberFromJson sets.
            parseMemberFromJson(json, item);

            busPath path = new busPath();
            path.mDataLength = JsonHelper.getJsonInt(json, "mDataLength");
            path.mSectionNum = JsonHelper.getJsonInt(json, "mSectionNum");
            // The total length comes from route_len, not from the mTotalLength key. For example,
            // route_len 5300 gives mTotalLength 5300.
            path.mTotalLength = item.route_len;
            path.mStartWalkLength = JsonHelper.getJsonInt(json, "mStartWalkLength");
            path.mEndWalkLength = JsonHelper.getJsonInt(json, "mEndWalkLength");
            path.mtaxiPrice = JsonHelper.getJsonInt(json, "taxi_price");

            int sectionNum = path.mSectionNum;

            JSONArray jsonArrayOfSection = json.getJSONArray("busPathSection");
            // The array is sized from mSectionNum. If the busPathSection array is shorter,
            // getJSONObject throws, and the exception is rethrown as unchecked, whereas
            // parseBusline swallows it.
            path.mPathSections = new busPathSection[sectionNum];
            //parse busPathSection
            for(int i=0; i<sectionNum; i++){
                busPathSection pathSection = new busPathSection();
                JSONObject jsonOfSection = jsonArrayOfSection.getJSONObject(i);
                pathSection.mDataLength = JsonHelper.getJsonInt(jsonOfSection, "mDataLength");
                pathSection.mSectionName = JsonHelper.getJsonStr(jsonOfSection, "mSectionName");
                pathSection.mStartName = JsonHelper.getJsonStr(jsonOfSection, "mStartName");
                pathSection.mEndName = JsonHelper.getJsonStr(jsonOfSection, "mEndName");
                pathSection.mPathLength = JsonHelper.getJsonInt(jsonOfSection, "mPathLength");
                pathSection.mStationNum = JsonHelper.getJsonInt(jsonOfSection, "mStationNum");
                int num = pathSection.mStationNum;
                JSONArray jsonArrayOfStation = jsonOfSection.getJSONArray("mStations");
                // Each slot gets a fresh station before its fields are set, since new station[num]
                // holds only nulls.
                pathSection.mStations = new station[num];
                //parse station
                JSONObject jsonOfStation;
                for(int j=0; j<num; j++){
                    jsonOfStation = jsonArrayOfStation.getJSONObject(j);
                    pathSection.mStations[j] = new station();
                    pathSection.mStations[j].mName = JsonHelper.getJsonStr(jsonOfStation, "name");
                    pathSection.mStations[j].mX = JsonHelper.getJsonInt(jsonOfStation, "x");
                    pathSection.mStations[j].mY = JsonHelper.getJsonInt(jsonOfStation, "y");
                }
                //parse point
                pathSection.mPointNum = JsonHelper.getJsonInt(jsonOfSection, "mPointNum");
                // Point arrays are sized from mPointNum before the points are read, in the same
                // way as stations.
                int pointNum = pathSection.mPointNum;
                pathSection.mXs = new int[pointNum];
                pathSection.mYs = new int[pointNum];
                JSONArray jsonArrayOfPoint = jsonOfSection.getJSONArray("points");
                JSONObject jsonOfPoint;
                for(int m=0; m<pointNum; m++){
                    jsonOfPoint = jsonArrayOfPoint.getJSONObject(m);
                    pathSection.mXs[m] = JsonHelper.getJsonInt(jsonOfPoint, "x");
                    pathSection.mYs[m] = JsonHelper.getJsonInt(jsonOfPoint, "y");
                }
                path.mPathSections[i] = pathSection;
            }

            // route_data is assigned only once every section has been parsed.
            item.route_data = path;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the start and end coordinates, method, route name and length, then nests each POI as
     * its own object under from_poi and to_poi. A JSONException is swallowed, so getBusPathJson
     * continues with whatever keys were already put.
     */
    private static void putPathMemberToJson(JSONObject json, RouteItem item){
        try {
            JsonHelper.putJsonStr(json, "type", item.type);
            JsonHelper.putJsonStr(json, "version", item.version);
            JsonHelper.putJsonStr(json, "id", item.id);
            JsonHelper.putJsonStr(json, "route_type", item.route_type);
            JsonHelper.putJsonStr(json, "method", item.method);
            JsonHelper.putJsonStr(json, "start_x", item.start_x);
            JsonHelper.putJsonStr(json, "start_y", item.start_y);
            JsonHelper.putJsonStr(json, "end_x", item.end_x);
            JsonHelper.putJsonStr(json, "end_y", item.end_y);
            JsonHelper.putJsonStr(json, "route_name", item.route_name);
            JsonHelper.putJsonStr(json, "route_len", item.route_len);

            // POI name, address and position are read through getters, while the id and city
            // fields are read directly; parseMemberFromJson mirrors this with setters.
            JSONObject jso_poi = new JSONObject();
            JsonHelper.putJsonStr(jso_poi, "mId", item.from_poi.mId);
            JsonHelper.putJsonStr(jso_poi, "mName", item.from_poi.getmName());
            JsonHelper.putJsonStr(jso_poi, "mAddr", item.from_poi.getmAddr());
            JsonHelper.putJsonStr(jso_poi, "mCityCode", item.from_poi.mCityCode);
            JsonHelper.putJsonStr(jso_poi, "mCityName", item.from_poi.mCityName);
            JsonHelper.putJsonStr(jso_poi, "mx", item.from_poi.getPoint().x);
            JsonHelper.putJsonStr(jso_poi, "my", item.from_poi.getPoint().y);
            json.put("from_poi", jso_poi);

            JSONObject jso_poi1 = new JSONObject();
            JsonHelper.putJsonStr(jso_poi1, "mId", item.to_poi.mId);
            JsonHelper.putJsonStr(jso_poi1, "mName", item.to_poi.getmName());
            JsonHelper.putJsonStr(jso_poi1, "mAddr", item.to_poi.getmAddr());
            JsonHelper.putJsonStr(jso_poi1, "mCityCode", item.to_poi.mCityCode);
            JsonHelper.putJsonStr(jso_poi1, "mCityName", item.to_poi.mCityName);
            JsonHelper.putJsonStr(jso_poi1, "mx", item.to_poi.getPoint().x);
            JsonHelper.putJsonStr(jso_poi1, "my", item.to_poi.getPoint().y);
            json.put("to_poi", jso_poi1);

        } catch (JSONException e) {
        }
    }
    /**
     * Builds fresh POI objects rather than filling existing ones. If either nested object is
     * missing, getJSONObject throws and the exception is swallowed, and parseBusPath goes on with
     * the fields read so far.
     */
    private static void parseMemberFromJson(JSONObject json, RouteItem item){
        try {
            item.version = JsonHelper.getJsonStr(json, "version");
            item.id = JsonHelper.getJsonStr(json, "id");
            item.method = JsonHelper.getJsonInt(json, "method");
            item.start_x = JsonHelper.getJsonInt(json, "start_x");
            item.start_y = JsonHelper.getJsonInt(json, "start_y");
            item.end_x = JsonHelper.getJsonInt(json, "end_x");
            item.end_y = JsonHelper.getJsonInt(json, "end_y");
            item.route_name = JsonHelper.getJsonStr(json, "route_name");
            item.route_len = JsonHelper.getJsonInt(json, "route_len");
            JSONObject jso_poi = json.getJSONObject("from_poi");
            item.from_poi = new POI();
            item.from_poi.mId = JsonHelper.getJsonStr(jso_poi, "mId");
            item.from_poi.setmName(JsonHelper.getJsonStr(jso_poi, "mName"), true);
            item.from_poi.setmAddr(JsonHelper.getJsonStr(jso_poi, "mAddr"),true);
            item.from_poi.mCityName = JsonHelper.getJsonStr(jso_poi, "mCityName");
            item.from_poi.mCityCode = JsonHelper.getJsonStr(jso_poi, "mCityCode");
            item.from_poi.setPoint(JsonHelper.getJsonInt(jso_poi, "mx"), JsonHelper.getJsonInt(jso_poi, "my"));

            JSONObject jso_poi1 = json.getJSONObject("to_poi");
            item.to_poi = new POI();
            item.to_poi.mId = JsonHelper.getJsonStr(jso_poi1, "mId");
            item.to_poi.setmName(JsonHelper.getJsonStr(jso_poi1, "mName"),true);
            item.to_poi.setmAddr(JsonHelper.getJsonStr(jso_poi1, "mAddr"),true);
            item.to_poi.mCityCode = JsonHelper.getJsonStr(jso_poi1, "mCityCode");
            item.to_poi.mCityName = JsonHelper.getJsonStr(jso_poi1, "mCityName");
            item.to_poi.setPoint(JsonHelper.getJsonInt(jso_poi1, "mx"), JsonHelper.getJsonInt(jso_poi1, "my"));

        } catch (JSONException e) {
        }
    }

}
