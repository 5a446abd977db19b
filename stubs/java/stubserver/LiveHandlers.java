// Stands in for the road-live and dish-live requests of the app's AP server: road reports and food shares with
// their comments, thumbs, follows and pictures, kept in memory from stubs/data/live.json plus what users share.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Road reports and food shares live in two in-memory lists that register() fills with copies of
 * the seed data before it binds each request name to a handler through StubServer.ap or apRaw.
 * Lists go out newest first by comparing their time strings, and the event() helper rebuilds each
 * entry with its thumbs, comments and poster names. A comment is identified by its share id plus
 * its position in that share, and each phone holds at most one thumb per share. Any request that
 * shares, comments, thumbs, follows or edits a profile needs a phone from AccountHandlers.phoneOf
 * and fails with not_register without one. Picture ids resolve first to uploaded bytes (sent as
 * JPEG), then to CareHandlers photos, and then, for other P-numbered ids, to a plain PNG drawn at
 * the requested size.
 */
public class LiveHandlers {
    static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();
    static final List<JsonObject> FOOD = new CopyOnWriteArrayList<>();
    /** Uploaded pictures by id. */
    static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();
    /** Followed roads / restaurants per phone: id -> name. */
    static final Map<String, Map<String, String>> ROAD_FOLLOWS = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> FOOD_FOLLOWS = new ConcurrentHashMap<>();
    static final AtomicInteger IDS = new AtomicInteger(100);

    public static void register() {
        JsonObject d = data();
        for (JsonElement e : d.getAsJsonArray("events")) EVENTS.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : d.getAsJsonArray("foodShares")) FOOD.add(e.getAsJsonObject().deepCopy());

        // road live
        StubServer.ap("get_all_event", r -> events("eventList", all(EVENTS, null, null), r));
        StubServer.ap("get_road_event", r -> {
            JsonObject o = events("eventList", all(EVENTS, "roadid", str(r, "roadid")), r);
            o.addProperty("activity", d.get("activity").getAsString());
            return o;
        });
        StubServer.ap("single_road_image", r -> {
            List<JsonObject> list = all(EVENTS, "roadid", str(r, "roadid"));
            JsonObject o = new JsonObject();
            if (!list.isEmpty()) o.add("event", event(list.get(0), "eventId", r));
            return o;
        });
        StubServer.ap("search_around_road", r -> {
            double[] at = lngLat(str(r, "locLnglat"));
            Map<String, JsonArray> byName = new LinkedHashMap<>();
            for (JsonObject road : roadsNear(at, 1000)) {
                JsonObject s = new JsonObject();
                s.addProperty("sectionName", s(road, "sectionName"));
                s.addProperty("linktype", "1");
                s.addProperty("roadid", s(road, "roadid"));
                s.addProperty("lineString", s(road, "lineString"));
                byName.computeIfAbsent(s(road, "roadName"), k -> new JsonArray()).add(s);
            }
            JsonArray roads = new JsonArray();
            byName.forEach((name, sections) -> {
                JsonObject o = new JsonObject();
                o.addProperty("roadName", name);
                o.add("sectionList", sections);
                roads.add(o);
            });
            JsonObject o = new JsonObject();
            o.add("roadList", roads);
            return o;
        });
        StubServer.ap("get_around_road_event", r -> {
            JsonObject body = body(r);
            int range = body.has("range") && body.get("range").getAsInt() > 0 ? body.get("range").getAsInt() : 1000;
            // without a point (the app's map-vision builder sends none) every road with reports, newest first
            String lnglat = str(r, "lnglat");
            List<JsonObject> roads = lnglat.isEmpty() ? new ArrayList<>() : roadsNear(lngLat(lnglat), range);
            if (lnglat.isEmpty()) for (JsonObject e : all(EVENTS, null, null)) if (!roads.contains(road(s(e, "roadid")))) roads.add(road(s(e, "roadid")));
            JsonArray sections = new JsonArray();
            for (JsonObject road : roads) {
                if (all(EVENTS, "roadid", s(road, "roadid")).isEmpty()) continue;
                String[] p = s(road, "lineString").split(" ");
                JsonObject s = new JsonObject();
                s.addProperty("roadId", s(road, "roadid"));
                s.addProperty("roadName", s(road, "roadName"));
                s.addProperty("sectionName", s(road, "sectionName"));
                s.addProperty("lineString", s(road, "lineString"));
                int mid = p.length / 4 * 2;
                s.addProperty("centerPoint", p[mid] + " " + p[mid + 1]);
                s.add("eventList", events("eventList", all(EVENTS, "roadid", s(road, "roadid")), r).get("eventList"));
                sections.add(s);
            }
            JsonObject o = new JsonObject();
            o.add("sectionList", sections);
            return o;
        });
        StubServer.ap("map_road_image", r -> {
            double[] box = numbers(str(r, "recLnglat"));
            JsonArray sections = new JsonArray();
            for (JsonElement e : data().getAsJsonArray("roads")) {
                JsonObject road = e.getAsJsonObject();
                if (box.length >= 4 && !crosses(road, box)) continue;
                JsonObject s = new JsonObject();
                s.addProperty("roadName", s(road, "roadName"));
                s.addProperty("froadName", s(road, "froad"));
                s.addProperty("troadName", s(road, "troad"));
                sections.add(s);
            }
            JsonObject o = new JsonObject();
            o.add("sectionList", sections);
            return o;
        });
        StubServer.ap("share_road_image", r -> {
            String phone = signedIn(r);
            JsonObject b = body(r);
            if (road(str(r, "roadid")) == null) throw new StubServer.Fail("failure", "unknown road");
            if (str(r, "desc").trim().isEmpty() && str(r, "picStrs").isEmpty()) throw new StubServer.Fail("failure", "empty share");
            JsonObject ev = share("eventId", "E", phone, str(r, "desc"), savePictures(str(r, "picStrs")));
            ev.addProperty("roadid", b.get("roadid").getAsString());
            EVENTS.add(0, ev);
            return shared(ev, d.get("activity").getAsString());
        });
        StubServer.ap("comment_road_image", r -> comment(EVENTS, "eventId", str(r, "eventId"), r));
        StubServer.ap("thumb_image", r -> thumb(EVENTS, "eventId", str(r, "eventId"), r, true));
        StubServer.ap("cancel_thumb_image", r -> thumb(EVENTS, "eventId", str(r, "eventId"), r, false));
        StubServer.ap("add_subscribe_road", r -> {
            if (road(str(r, "roadId")) == null) throw new StubServer.Fail("failure", "unknown road");
            ROAD_FOLLOWS.computeIfAbsent(signedIn(r), k -> new LinkedHashMap<>()).put(str(r, "roadId"), str(r, "roadName"));
            return null;
        });
        StubServer.ap("del_road_user_subscribe", r -> {
            Map<String, String> f = ROAD_FOLLOWS.getOrDefault(signedIn(r), new LinkedHashMap<>());
            for (String id : str(r, "roadIdArr").split(",")) f.remove(id.trim());
            return null;
        });
        StubServer.ap("get_road_user_subscribe", r -> {
            JsonArray list = new JsonArray();
            ROAD_FOLLOWS.getOrDefault(signedIn(r), new LinkedHashMap<>()).forEach((id, name) -> {
                JsonObject o = new JsonObject();
                o.addProperty("roadid", id);
                o.addProperty("roadname", name);
                list.add(o);
            });
            JsonObject o = new JsonObject();
            o.add("roadlist", list);
            return o;
        });
        StubServer.ap("get_road_user_share", r -> events("eventList", all(EVENTS, "user", signedIn(r)), r));
        StubServer.ap("del_road_user_share", r -> {
            String phone = signedIn(r);
            for (String id : str(r, "picidArr").split(",")) EVENTS.removeIf(e -> s(e, "eventId").equals(id.trim()) && s(e, "user").equals(phone));
            return null;
        });
        StubServer.ap("bind_push_token", r -> null);

        // pictures of reports and shares, fetched as images: an uploaded one as sent, a data one drawn
        StubServer.apRaw("get_pic_by_picid", r -> picture(r, null));
        StubServer.apRaw("get_thumb_by_picid", r -> picture(r, r.param("size")));

        // the signed-in user's name and portrait
        StubServer.ap("get_my_data", r -> {
            String phone = signedIn(r);
            JsonObject o = new JsonObject();
            o.addProperty("name", userName(phone));
            o.addProperty("sex", AccountHandlers.USERS.containsKey(phone) && AccountHandlers.USERS.get(phone).has("sex") ? AccountHandlers.USERS.get(phone).get("sex").getAsString() : "1");
            o.addProperty("phone", phone);
            o.addProperty("pic_url", portrait(phone));
            return o;
        });
        StubServer.ap("edit_road_user_name", r -> {
            String name = str(r, "name").trim();
            if (name.isEmpty() || name.length() > 16) throw new StubServer.Fail("failure", "bad name");
            profile(signedIn(r)).addProperty("name", name);
            return null;
        });
        StubServer.ap("update_my_photo", r -> {
            String phone = signedIn(r);
            String ids = savePictures(str(r, "pic"));
            if (ids.isEmpty()) throw new StubServer.Fail("failure", "no picture");
            profile(phone).addProperty("pic", ids);
            return null;
        });

        // dish live
        StubServer.ap("get_map_food_list", r -> {
            double[] pts = numbers(str(r, "geoobj").replace(';', ','));
            JsonArray list = new JsonArray();
            for (JsonElement e : restaurants()) {
                JsonObject p = e.getAsJsonObject();
                if (pts.length >= 4 && !inBox(p.get("lng").getAsDouble(), p.get("lat").getAsDouble(), pts)) continue;
                List<JsonObject> shares = all(FOOD, "poiId", s(p, "poiId"));
                if (shares.isEmpty()) continue;
                JsonObject o = poi(p);
                o.addProperty("picId", s(shares.get(0), "picIds").split(",")[0]);
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("foodList", list);
            return o;
        });
        StubServer.ap("get_poi_by_name", r -> {
            String name = str(r, "poiName"), city = cityCode(str(r, "city"));
            if (name.trim().isEmpty()) throw new StubServer.Fail("failure", "empty name");
            JsonArray list = new JsonArray();
            for (JsonElement e : restaurants()) {
                JsonObject p = e.getAsJsonObject();
                if (s(p, "poiName").contains(name) && (city.isEmpty() || city.equals(s(p, "city")))) list.add(poi(p));
            }
            JsonObject o = new JsonObject();
            o.add("poiList", list);
            return o;
        });
        StubServer.ap("get_share_list", r -> {
            JsonObject p = restaurant(str(r, "poiId"));
            if (p == null) throw new StubServer.Fail("failure", "unknown restaurant");
            JsonObject o = events("shareList", all(FOOD, "poiId", s(p, "poiId")), r);
            o.addProperty("poiName", s(p, "poiName"));
            o.addProperty("activity", d.get("foodActivity").getAsString());
            return o;
        });
        StubServer.ap("get_picture_list_by_poi_id", r -> {
            JsonObject b = body(r);
            int page = b.has("toPage") ? b.get("toPage").getAsInt() : 1, size = b.has("pageSize") ? b.get("pageSize").getAsInt() : 10;
            List<String> ids = new ArrayList<>();
            for (JsonObject s : all(FOOD, "poiId", str(r, "poiId")))
                for (String id : s(s, "picIds").split(",")) if (!id.isEmpty()) ids.add(id);
            int from = Math.max(0, (page - 1) * size);
            JsonObject o = new JsonObject();
            o.addProperty("picIds", String.join(",", ids.subList(Math.min(from, ids.size()), Math.min(from + size, ids.size()))));
            return o;
        });
        StubServer.ap("share_food_image", r -> {
            String phone = signedIn(r);
            if (str(r, "poiId").isEmpty()) throw new StubServer.Fail("failure", "no restaurant");
            JsonObject s = share("foodShareId", "S", phone, str(r, "fsDesc"), savePictures(str(r, "picStrs")));
            s.addProperty("poiId", str(r, "poiId"));
            FOOD.add(0, s);
            return shared(s, d.get("foodActivity").getAsString());
        });
        StubServer.ap("comment_food_image", r -> comment(FOOD, "foodShareId", str(r, "foodShareId"), r));
        StubServer.ap("food_thumb_image", r -> thumb(FOOD, "foodShareId", str(r, "foodShareId"), r, true));
        StubServer.ap("food_cancel_thumb_image", r -> thumb(FOOD, "foodShareId", str(r, "foodShareId"), r, false));
        StubServer.ap("add_subscribe_food", r -> {
            if (restaurant(str(r, "poiId")) == null) throw new StubServer.Fail("failure", "unknown restaurant");
            FOOD_FOLLOWS.computeIfAbsent(signedIn(r), k -> new LinkedHashMap<>()).put(str(r, "poiId"), str(r, "poiName"));
            return null;
        });
        StubServer.ap("del_food_user_subscribe", r -> {
            Map<String, String> f = FOOD_FOLLOWS.getOrDefault(signedIn(r), new LinkedHashMap<>());
            for (String id : str(r, "poiIdArr").split(",")) f.remove(id.trim());
            return null;
        });
        StubServer.ap("get_food_user_subscribe", r -> {
            JsonArray list = new JsonArray();
            FOOD_FOLLOWS.getOrDefault(signedIn(r), new LinkedHashMap<>()).forEach((id, name) -> {
                JsonObject o = new JsonObject();
                o.addProperty("poiId", id);
                o.addProperty("poiName", name);
                list.add(o);
            });
            JsonObject o = new JsonObject();
            o.add("poiList", list);
            return o;
        });
        StubServer.ap("get_food_user_share", r -> events("shareList", all(FOOD, "user", signedIn(r)), r));
    }

    private static JsonObject data() {
        return StubServer.data("live").getAsJsonObject();
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject body(StubServer.Req r) {
        JsonElement b = r.json();
        return b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
    }

    /** A field of the posted JSON body ("" when absent). */
    private static String str(StubServer.Req r, String key) {
        return s(body(r), key);
    }

    private static String signedIn(StubServer.Req r) throws StubServer.Fail {
        String phone = AccountHandlers.phoneOf(r);
        if (phone == null) throw new StubServer.Fail("not_register", "not signed in");
        return phone;
    }

    private static JsonObject profile(String phone) {
        return AccountHandlers.USERS.computeIfAbsent(phone, p -> new JsonObject());
    }

    private static String userName(String phone) {
        JsonObject p = AccountHandlers.USERS.get(phone);
        if (p != null && p.has("name")) return p.get("name").getAsString();
        JsonObject u = data().getAsJsonObject("users").getAsJsonObject(phone);
        return u != null ? s(u, "name") : phone.substring(phone.length() - 4);
    }

    private static String portrait(String phone) {
        JsonObject p = AccountHandlers.USERS.get(phone);
        return p != null && p.has("pic") ? p.get("pic").getAsString() : "";
    }

    private static List<JsonObject> all(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (key == null || s(o, key).equals(value)) out.add(o);
        out.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
        return out;
    }

    /** {listName: [event...]} in the app's EventListBean / ShareListBean form. */
    private static JsonObject events(String listName, List<JsonObject> list, StubServer.Req r) {
        JsonArray arr = new JsonArray();
        for (JsonObject e : list) arr.add(event(e, e.has("eventId") ? "eventId" : "foodShareId", r));
        JsonObject o = new JsonObject();
        o.add(listName, arr);
        return o;
    }

    private static JsonObject event(JsonObject e, String idKey, StubServer.Req r) {
        String me = AccountHandlers.phoneOf(r);
        JsonObject o = new JsonObject();
        o.addProperty(idKey, s(e, idKey));
        o.addProperty("desc", s(e, "desc"));
        o.addProperty("picIds", s(e, "picIds"));
        o.addProperty("time", s(e, "time"));
        JsonArray thumbs = new JsonArray();
        boolean mine = false;
        for (JsonElement t : e.getAsJsonArray("thumbs")) {
            JsonObject th = new JsonObject();
            th.addProperty("name", userName(t.getAsString()));
            th.addProperty("phone", t.getAsString());
            thumbs.add(th);
            mine |= t.getAsString().equals(me);
        }
        o.addProperty("isThumb", mine ? "1" : "0");
        JsonObject user = new JsonObject();
        user.addProperty("name", userName(s(e, "user")));
        user.addProperty("picId", portrait(s(e, "user")));
        o.add("liveUser", user);
        JsonArray comments = new JsonArray();
        int n = 0;
        for (JsonElement c : e.getAsJsonArray("comments")) {
            JsonObject co = c.getAsJsonObject(), out = new JsonObject();
            out.addProperty("commentId", s(e, idKey) + "-" + n++);
            out.addProperty("name", userName(s(co, "user")));
            out.addProperty("comment", s(co, "comment"));
            out.addProperty("referName", s(co, "refer").isEmpty() ? "" : userName(s(co, "refer")));
            comments.add(out);
        }
        o.add("commentList", comments);
        o.add("thumbList", thumbs);
        return o;
    }

    private static JsonObject share(String idKey, String prefix, String phone, String desc, String picIds) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, prefix + IDS.incrementAndGet());
        o.addProperty("desc", desc);
        o.addProperty("picIds", picIds);
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        o.addProperty("user", phone);
        o.add("comments", new JsonArray());
        o.add("thumbs", new JsonArray());
        return o;
    }

    private static JsonObject shared(JsonObject s, String activity) {
        JsonObject o = new JsonObject();
        o.addProperty("activity", activity);
        o.addProperty("userName", userName(s(s, "user")));
        o.addProperty("portraitId", portrait(s(s, "user")));
        o.addProperty("picIds", s(s, "picIds"));
        o.addProperty("time", s(s, "time"));
        return o;
    }

    private static Object comment(List<JsonObject> list, String idKey, String id, StubServer.Req r) throws StubServer.Fail {
        String phone = signedIn(r), text = str(r, "comment").trim();
        JsonObject target = find(list, idKey, id);
        if (text.isEmpty()) throw new StubServer.Fail("failure", "empty comment");
        JsonObject c = new JsonObject();
        c.addProperty("user", phone);
        c.addProperty("comment", text);
        String refer = str(r, "referId");
        if (!refer.isEmpty()) {
            JsonArray cs = target.getAsJsonArray("comments");
            int i = refer.lastIndexOf('-') < 0 ? -1 : Integer.parseInt(refer.substring(refer.lastIndexOf('-') + 1));
            if (i >= 0 && i < cs.size()) c.addProperty("refer", s(cs.get(i).getAsJsonObject(), "user"));
        }
        target.getAsJsonArray("comments").add(c);
        return null;
    }

    private static Object thumb(List<JsonObject> list, String idKey, String id, StubServer.Req r, boolean on) throws StubServer.Fail {
        String phone = signedIn(r);
        JsonArray thumbs = find(list, idKey, id).getAsJsonArray("thumbs");
        for (int i = thumbs.size() - 1; i >= 0; i--) if (thumbs.get(i).getAsString().equals(phone)) thumbs.remove(i);
        if (on) thumbs.add(phone);
        return null;
    }

    private static JsonObject find(List<JsonObject> list, String idKey, String id) throws StubServer.Fail {
        for (JsonObject o : list) if (s(o, idKey).equals(id)) return o;
        throw new StubServer.Fail("failure", "unknown " + idKey);
    }

    /** Stores each base64 picture of the ","-joined list and gives their new ids, ","-joined. */
    private static String savePictures(String picStrs) {
        List<String> ids = new ArrayList<>();
        for (String p : picStrs.split(",")) {
            if (p.trim().isEmpty()) continue;
            String id = "P" + IDS.incrementAndGet();
            PICTURES.put(id, Base64.getMimeDecoder().decode(p.trim()));
            ids.add(id);
        }
        return String.join(",", ids);
    }

    private static byte[] picture(StubServer.Req r, String size) throws Exception {
        String id = String.valueOf(r.param("picid"));
        byte[] sent = PICTURES.get(id);
        if (sent != null) {
            r.contentType = "image/jpeg";
            return sent;
        }
        // a relation care region's map shot (CareHandlers save_photo)
        if (id.matches("pic\\d+") && Integer.parseInt(id.substring(3)) <= CareHandlers.PHOTOS.size()) {
            r.contentType = "image/png";
            return CareHandlers.PHOTOS.get(Integer.parseInt(id.substring(3)) - 1);
        }
        if (!id.matches("P\\d+")) {
            r.status = 404;
            return new byte[0];
        }
        double[] wh = numbers(size == null ? "320x240" : size.replace('x', ','));
        int w = wh.length > 1 ? (int) wh[0] : 320, h = wh.length > 1 ? (int) wh[1] : 240;
        r.contentType = "image/png";
        return NetHandlers.plainPng(Math.max(1, w), Math.max(1, h), id.hashCode() & 0xffffff);
    }

    private static JsonObject road(String id) {
        for (JsonElement e : data().getAsJsonArray("roads")) if (s(e.getAsJsonObject(), "roadid").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The city code of a city named by its adcode (the app's switched city), or the code as given. */
    private static String cityCode(String code) {
        for (JsonElement e : StubServer.data("cities").getAsJsonArray())
            if (s(e.getAsJsonObject(), "adcode").equals(code)) return s(e.getAsJsonObject(), "citycode");
        return code;
    }

    private static JsonObject restaurant(String id) {
        for (JsonElement e : restaurants()) if (s(e.getAsJsonObject(), "poiId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The restaurants of live.json and the other eating places of the search data (type 05), which a share may name. */
    private static JsonArray restaurants() {
        JsonArray all = data().getAsJsonArray("restaurants").deepCopy();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : all) ids.add(s(e.getAsJsonObject(), "poiId"));
        for (JsonObject p : SearchHandlers.allPois()) {
            if (!s(p, "typecode").startsWith("05") || ids.contains(s(p, "id"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("poiId", s(p, "id"));
            o.addProperty("poiName", s(p, "name"));
            o.addProperty("city", s(p, "citycode"));
            o.addProperty("lng", p.get("x").getAsDouble());
            o.addProperty("lat", p.get("y").getAsDouble());
            o.addProperty("address", s(p, "address"));
            all.add(o);
        }
        return all;
    }

    private static JsonObject poi(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("poiId", s(p, "poiId"));
        o.addProperty("poiName", s(p, "poiName"));
        o.addProperty("poiLngLat", p.get("lng").getAsString() + "," + p.get("lat").getAsString());
        return o;
    }

    private static double[] numbers(String s) {
        List<Double> out = new ArrayList<>();
        for (String v : s.split("[,;\\s]+")) {
            try {
                out.add(Double.parseDouble(v));
            } catch (NumberFormatException ignored) {
            }
        }
        double[] a = new double[out.size()];
        for (int i = 0; i < a.length; i++) a[i] = out.get(i);
        return a;
    }

    private static double[] lngLat(String s) throws StubServer.Fail {
        double[] v = numbers(s == null ? "" : s);
        if (v.length < 2) throw new StubServer.Fail("failure", "no location");
        return v;
    }

    /** Roads with a point within range metres of at (lng, lat). */
    private static List<JsonObject> roadsNear(double[] at, double range) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("roads")) {
            double[] p = numbers(s(e.getAsJsonObject(), "lineString"));
            for (int i = 0; i + 1 < p.length; i += 2) {
                if (StubServer.distance(at[1], at[0], p[i + 1], p[i]) <= range) {
                    out.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        return out;
    }

    /** Whether the point lies in the bounding box of the (lng, lat) pairs. */
    private static boolean inBox(double lng, double lat, double[] pts) {
        double minX = 180, maxX = -180, minY = 90, maxY = -90;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            minX = Math.min(minX, pts[i]);
            maxX = Math.max(maxX, pts[i]);
            minY = Math.min(minY, pts[i + 1]);
            maxY = Math.max(maxY, pts[i + 1]);
        }
        return lng >= minX && lng <= maxX && lat >= minY && lat <= maxY;
    }

    private static boolean crosses(JsonObject road, double[] box) {
        double[] p = numbers(s(road, "lineString"));
        for (int i = 0; i + 1 < p.length; i += 2) if (inBox(p[i], p[i + 1], box)) return true;
        return false;
    }
}
