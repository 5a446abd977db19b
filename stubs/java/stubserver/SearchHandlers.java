// Stands in for the search server's answers to the app's POI searches (andmap_bird_search:
// get_bird_smart for a keyword or a category, get_bird_around for places near the user, or the
// bird-watching points near the user when no keyword is sent; a keyword naming a bus line of
// stubs/data/transit.json also gives that line; get_bird_related for the words suggested while typing,
// get_bird_poi for one place by id (both also over the bird-watching points), /poi_image/ for the places' pictures), and the favourites kept on the server for
// each signed-in user (andmap_navi_collection: *_navi_point), and ordering the voice guide of a scenic
// spot (MSP: spot_query/confirm/count/auth_order_url and get_checkcode_url) over search.json "spots", computed
// over stubs/data/search.json (places and category words) and the shared stubs/data/pois.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

public class SearchHandlers {

    public static void register() {
        StubServer.ap("get_bird_smart", r -> search(r, false));
        StubServer.ap("get_bird_around", r -> search(r, true));
        StubServer.ap("get_bird_related", SearchHandlers::related);
        StubServer.ap("get_bird_poi", SearchHandlers::poiById);
        StubServer.path("/poi_image/", SearchHandlers::picture);
        StubServer.ap("clear_add_navi_point", r -> addFavourites(r, true));
        StubServer.ap("add_navi_point", r -> addFavourites(r, false));
        StubServer.ap("update_navi_point", SearchHandlers::updateFavourite);
        StubServer.ap("del_navi_point", SearchHandlers::deleteFavourites);
        StubServer.ap("search_navi_point", SearchHandlers::favourites);
        StubServer.path("/spot_query_order_url", r -> spotOrder(r, "query"));
        StubServer.path("/spot_confirm_order_url", r -> spotOrder(r, "confirm"));
        StubServer.path("/spot_count_order_url", r -> spotOrder(r, "count"));
        StubServer.path("/spot_auth_order_url", r -> spotOrder(r, "auth"));
        StubServer.path("/get_checkcode_url", SearchHandlers::checkCodeImage);
    }

    /** The check code last shown to each phone card (x-dp-imsi). */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static volatile String lastCode;
    static int codes;

    static String card(StubServer.Req r) {
        return String.valueOf(r.header("x-dp-imsi"));
    }

    /** The check code the last picture showed (what a user reads off it). */
    public static String lastCheckCode() {
        return lastCode;
    }

    /**
     * A billing stand-in, so no guide is ever ordered: query: 411 with the offer to order; confirm: the offer with
     * its provider; count: 1204 when the check code is not the one shown, else 411, unpaid; auth: 411. A place
     * without a guide gives 1102.
     */
    static Object spotOrder(StubServer.Req r, String step) {
        Map<String, String> f = r.form();
        JsonObject spots = StubServer.data("search").getAsJsonObject().getAsJsonObject("spots");
        String id = f.getOrDefault("poiid", "");
        if (!spots.has(id)) return NetHandlers.msp(r, 1102, "description=该地点没有导游服务");
        JsonObject spot = spots.getAsJsonObject(id);
        if (step.equals("count")) {
            String shown = CODES.get(card(r));
            if (shown == null || !shown.equals(f.getOrDefault("code", "").trim())) return NetHandlers.msp(r, 1204, "description=验证码错误");
            CODES.remove(card(r));
            // the operator's billing behind the order: a billing stand-in, so nothing is ever paid
            return NetHandlers.msp(r, 411, "description=未订购");
        }
        if (step.equals("auth")) return NetHandlers.msp(r, 411, "description=未订购");
        String name = f.getOrDefault("poiname", spot.get("name").getAsString());
        // one "|" group a field, the offers' values in it separated by ";" (here one offer)
        String offer = "prompt:" + spot.get("prompt").getAsString()
                + "|agent:" + spot.get("agent").getAsString() + "|businessName[0]:" + name + "语音导游"
                + "|businessDesc[0]:" + spot.get("desc").getAsString() + "|tariffDesc[0]:" + spot.get("tariff").getAsString()
                + "|appCode[0]:" + f.getOrDefault("appid", "") + "|billType[0]:0|state[0]:0"
                + "|poiName[0]:" + name + "|compName[0]:" + spot.get("comp").getAsString();
        return NetHandlers.msp(r, step.equals("query") ? 411 : 200, "description=" + offer);
    }

    /** A new four-digit check code for the phone card, drawn in a PNG, valid two minutes. */
    static Object checkCodeImage(StubServer.Req r) throws Exception {
        String code;
        synchronized (SearchHandlers.class) {
            code = String.format("%04d", (7919 * ++codes + 1234) % 10000);
        }
        CODES.put(card(r), code);
        lastCode = code;
        JsonObject o = new JsonObject();
        o.addProperty("imagestream", java.util.Base64.getEncoder().encodeToString(CareHandlers.codeImage(code)));
        o.addProperty("avaitime", "120");
        return NetHandlers.msp(r, 200, o.toString());
    }

    /** Each signed-in user's favourites by fid, in the order they were added, with the fields in plain text. */
    static final Map<String, Map<String, JsonObject>> FAVOURITES = new ConcurrentHashMap<>();
    static final String FIELD_KEY = "<field-encryption-key>";
    static final String[] CODED = {"oname", "address", "longitude", "latitude"};

    static Map<String, JsonObject> favouritesOf(StubServer.Req r) throws StubServer.Fail {
        String phone = AccountHandlers.phoneOf(r);
        if (phone == null) throw new StubServer.Fail("need_userkey", "no user behind the key"); // the app binds its key and retries
        return FAVOURITES.computeIfAbsent(phone, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    static JsonArray navipoints(StubServer.Req r) throws StubServer.Fail {
        JsonElement b = r.json();
        if (b == null || !b.isJsonObject() || !b.getAsJsonObject().has("navipoint")) throw new StubServer.Fail("failure", "no navipoint");
        JsonElement n = b.getAsJsonObject().get("navipoint");
        if (n.isJsonArray()) return n.getAsJsonArray();
        JsonArray one = new JsonArray();
        one.add(n);
        return one;
    }

    static JsonObject status() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    /** Adds (or replaces by fid) the posted places; clear_add first drops what the user had (not home and company when none come). */
    static Object addFavourites(StubServer.Req r, boolean clear) throws Exception {
        Map<String, JsonObject> mine = favouritesOf(r);
        JsonArray items = navipoints(r);
        if (clear) mine.clear();
        for (JsonElement e : items) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (str(p, "fid").isEmpty()) throw new StubServer.Fail("failure", "no fid");
            for (String k : CODED) if (p.has(k)) p.addProperty(k, StubServer.dec(str(p, k)));
            mine.put(str(p, "fid"), p);
        }
        return status();
    }

    /** Renames, re-tags or (un)pins one of the user's places. */
    static Object updateFavourite(StubServer.Req r) throws Exception {
        Map<String, JsonObject> mine = favouritesOf(r);
        JsonObject n = navipoints(r).get(0).getAsJsonObject();
        JsonObject p = mine.get(str(n, "fid"));
        if (p == null) throw new StubServer.Fail("failure", "no such favourite");
        if (!str(n, "customname").isEmpty()) p.addProperty("oname", str(n, "customname"));
        if (n.has("tag")) p.addProperty("tag", str(n, "tag"));
        if (n.has("stick")) p.addProperty("stick", str(n, "stick"));
        return status();
    }

    static Object deleteFavourites(StubServer.Req r) throws Exception {
        Map<String, JsonObject> mine = favouritesOf(r);
        for (JsonElement e : navipoints(r)) mine.remove(str(e.getAsJsonObject(), "fid"));
        return status();
    }

    /** A page (pageno from 1; 0 also means the first) of pagenum places, name, address and point encrypted as the app sends them. */
    static Object favourites(StubServer.Req r) throws Exception {
        Map<String, JsonObject> mine = favouritesOf(r);
        JsonObject q = navipoints(r).get(0).getAsJsonObject();
        int pageNum = Math.max(1, num(q, "pagenum", 10)), page = Math.max(1, num(q, "pageno", 1));
        List<JsonObject> all;
        synchronized (mine) {
            all = new ArrayList<>(mine.values());
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * pageNum; i < Math.min(all.size(), page * pageNum); i++) {
            JsonObject p = all.get(i).deepCopy();
            for (String k : CODED) if (p.has(k)) p.addProperty(k, StubServer.encrypt(str(p, k), FIELD_KEY));
            p.addProperty("poi_larger_type", str(p, "poi_large_type"));
            p.addProperty("poitype", str(p, "poi_large_type"));
            if (str(p, "category").isEmpty()) p.addProperty("category", "1");
            out.add(p);
        }
        JsonObject o = status();
        o.add("navipoint", out);
        o.addProperty("totalcount", String.valueOf(all.size()));
        return o;
    }

    static String str(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString().trim() : "";
    }

    static int num(JsonObject b, String key, int def) {
        try {
            return Integer.parseInt(str(b, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "lon;lat" as the app sends a point (encrypted), as {lat, lon}; null when absent. */
    static double[] point(String field) {
        String s = StubServer.dec(field);
        if (s == null || !s.contains(";")) return null;
        String[] p = s.split(";");
        try {
            return new double[]{Double.parseDouble(p[1]), Double.parseDouble(p[0])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The words suggested while typing (inputWord, URL-encoded and encrypted): the places whose name holds it, nearest
     * to xys ("lon,lat") first, then the hot words of stubs/data/net.json holding it; ten at most.
     */
    static Object related(StubServer.Req r) throws Exception {
        String word = StubServer.dec(r.param("inputWord"));
        if (word == null || word.trim().isEmpty()) throw new StubServer.Fail("failure", "no input word");
        word = java.net.URLDecoder.decode(word, "UTF-8").trim();
        String xys = StubServer.dec(r.param("xys"));
        double[] at = null;
        if (xys != null && xys.contains(",")) {
            String[] p = xys.split(",");
            at = new double[]{Double.parseDouble(p[1]), Double.parseDouble(p[0])};
        }
        JsonArray out = new JsonArray();
        List<JsonObject> places = new ArrayList<>();
        for (JsonObject p : placesAndBirdPoints()) if (p.get("name").getAsString().contains(word)) places.add(p);
        if (at != null) {
            final double[] c = at;
            places.sort(Comparator.comparingDouble(p -> StubServer.distance(c[0], c[1], p.get("y").getAsDouble(), p.get("x").getAsDouble())));
        }
        for (JsonObject p : places) {
            if (out.size() >= 10) break;
            JsonObject o = new JsonObject();
            o.addProperty("wordName", p.get("name").getAsString());
            o.addProperty("identification", "poi");
            o.addProperty("poiID", p.get("id").getAsString());
            o.addProperty("address", p.get("address").getAsString());
            o.addProperty("xys", p.get("y").getAsString() + "," + p.get("x").getAsString());
            o.addProperty("cityCode", p.get("citycode").getAsString());
            o.addProperty("cityName", p.get("cityname").getAsString());
            o.addProperty("typecode", p.get("typecode").getAsString());
            out.add(o);
        }
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonElement e : StubServer.data("net").getAsJsonObject().getAsJsonArray("hotwords")) {
            String hot = e.getAsJsonObject().get("hotword").getAsString();
            if (out.size() < 10 && hot.contains(word) && seen.add(hot)) {
                JsonObject o = new JsonObject();
                o.addProperty("wordName", hot);
                o.addProperty("identification", "HotWord");
                out.add(o);
            }
        }
        JsonObject o = status();
        o.add("hotPoiWords", out);
        return new StubServer.Whole(o);
    }

    /** One place by its id (a suggestion picked), as {"result": {"poi": [...]}}; none when the id is unknown. */
    static Object poiById(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        String id = b != null && b.isJsonObject() ? str(b.getAsJsonObject(), "id") : "";
        JsonArray poi = new JsonArray();
        for (JsonObject p : placesAndBirdPoints()) {
            if (!p.get("id").getAsString().equals(id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", p.get("name").getAsString());
            o.addProperty("address", p.get("address").getAsString());
            o.addProperty("tel", str(p, "tel"));
            o.addProperty("city_name", p.get("cityname").getAsString());
            o.addProperty("x", p.get("x").getAsString());
            o.addProperty("y", p.get("y").getAsString());
            for (Map.Entry<String, JsonElement> e : p.entrySet()) if (e.getKey().startsWith("ex11")) o.add(e.getKey(), e.getValue()); // a bird point's ex110 "1" and its details
            poi.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("poi", poi);
        return o;
    }

    /** A place's picture /poi_image/<place id>-<n>.png (n from 1 up to its "pictures"): a plain fill, one colour for each n. */
    static Object picture(StubServer.Req r) throws Exception {
        String name = r.path.substring("/poi_image/".length()).replace(".png", "");
        int dash = name.lastIndexOf('-');
        JsonObject place = null;
        for (JsonObject p : allPois()) if (dash > 0 && p.get("id").getAsString().equals(name.substring(0, dash))) place = p;
        int n;
        try {
            n = Integer.parseInt(name.substring(dash + 1));
        } catch (RuntimeException e) {
            n = 0;
        }
        if (place == null || n < 1 || n > num(place, "pictures", 0)) {
            r.status = 404;
            return "no picture " + name;
        }
        r.contentType = "image/png";
        return NetHandlers.plainPng(160, 120, new int[]{0x3a7bd5, 0xd5573a, 0x3ab56b}[(n - 1) % 3]);
    }

    /** The place as answered to the app: its "pictures" become "imgpaths", the addresses of its pictures on this server. */
    static JsonObject answered(JsonObject p, StubServer.Req r) {
        int n = num(p, "pictures", 0);
        p.remove("pictures");
        if (n > 0) {
            StringBuilder paths = new StringBuilder();
            for (int i = 1; i <= n; i++) paths.append(i > 1 ? "," : "").append("http://").append(r.header("host")).append("/poi_image/").append(p.get("id").getAsString()).append('-').append(i).append(".png");
            p.addProperty("imgpaths", paths.toString());
        }
        return p;
    }

    /** The places and the bird-watching points (search.json "birdpoints", ex110 "1"): what suggestions and fetch by id look in. */
    static List<JsonObject> placesAndBirdPoints() {
        List<JsonObject> all = allPois();
        for (JsonElement e : StubServer.data("search").getAsJsonObject().getAsJsonArray("birdpoints")) all.add(e.getAsJsonObject());
        return all;
    }

    static List<JsonObject> allPois() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : StubServer.data("search").getAsJsonObject().getAsJsonArray("pois")) all.add(e.getAsJsonObject());
        for (JsonElement e : StubServer.data("pois").getAsJsonArray()) all.add(e.getAsJsonObject());
        return all;
    }

    /**
     * A category word (美食, 酒店, ...) matches the places of its type; any other keyword matches names and
     * addresses holding it. Places in the asked city come first-hand; when none is there (and it is not a
     * nearby search) the cities that have some are offered instead. With a point, only places within the
     * range are kept, nearest first, each with its distance. Pages of pageNum (10) from page 1.
     * A nearby search without the keyword key lists the bird-watching points (search.json "birdpoints").
     */
    static Object search(StubServer.Req r, boolean around) throws Exception {
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject()) throw new StubServer.Fail("failure", "no request");
        JsonObject b = body.getAsJsonObject();
        String kw = StubServer.dec(str(b, "keyword"));
        boolean birdPoints = around && !b.has("keyword"); // no keyword near a point: the bird-watching points
        if (!birdPoints && (kw == null || kw.trim().isEmpty())) throw new StubServer.Fail("failure", "empty keyword");
        kw = birdPoints ? "" : kw.trim();
        String city = StubServer.dec(str(b, "citycode"));
        double[] center = point(str(b, "geoobj"));
        if (center == null) center = point(str(b, "geol"));
        int range = num(b, "range", 0);
        int page = Math.max(1, num(b, "page", 1));
        int pageNum = Math.max(1, num(b, "pageNum", 10));

        JsonObject categories = StubServer.data("search").getAsJsonObject().getAsJsonObject("categories");
        String type = categories.has(kw) ? categories.get(kw).getAsString() : null;
        List<JsonObject> found = new ArrayList<>();
        if (birdPoints) {
            for (JsonElement e : StubServer.data("search").getAsJsonObject().getAsJsonArray("birdpoints")) found.add(e.getAsJsonObject().deepCopy());
        } else for (JsonObject p : allPois()) {
            boolean hit = type != null ? p.get("typecode").getAsString().startsWith(type)
                    : p.get("name").getAsString().contains(kw) || p.get("address").getAsString().contains(kw);
            if (hit) found.add(p.deepCopy());
        }

        JsonArray lines = around ? new JsonArray() : busLines(kw, city, found);
        JsonObject result = new JsonObject();
        if (!around && city != null && !city.isEmpty()) {
            List<JsonObject> inCity = new ArrayList<>();
            Map<String, JsonObject> others = new LinkedHashMap<>();
            for (JsonObject p : found) {
                if (city.equals(p.get("citycode").getAsString())) {
                    inCity.add(p);
                } else {
                    JsonObject c = others.computeIfAbsent(p.get("citycode").getAsString(), k -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("name", p.get("cityname").getAsString());
                        o.addProperty("citycode", k);
                        o.addProperty("adcode", p.get("adcode").getAsString());
                        o.addProperty("resultnum", "0");
                        return o;
                    });
                    c.addProperty("resultnum", String.valueOf(Integer.parseInt(c.get("resultnum").getAsString()) + 1));
                }
            }
            if (inCity.isEmpty() && !others.isEmpty() && lines.size() == 0) {
                JsonArray sug = new JsonArray();
                for (JsonObject c : others.values()) sug.add(c);
                result.add("citysuggestion", sug);
                return result;
            }
            found = inCity;
            result.addProperty("citycode", city);
        }
        if (center != null) {
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject p : found) {
                double d = StubServer.distance(center[0], center[1], p.get("y").getAsDouble(), p.get("x").getAsDouble());
                if (range <= 0 || d <= range) {
                    p.addProperty("distance", String.valueOf(Math.round(d)));
                    near.add(p);
                }
            }
            near.sort(Comparator.comparingDouble(p -> Double.parseDouble(p.get("distance").getAsString())));
            found = near;
        }
        int pages = Math.max(1, (found.size() + pageNum - 1) / pageNum);
        JsonArray poi = new JsonArray();
        for (int i = (page - 1) * pageNum; i < Math.min(found.size(), page * pageNum); i++) poi.add(answered(found.get(i), r));
        result.addProperty("totalcount", String.valueOf(found.size()));
        result.addProperty("pagesize", poi.size());
        result.addProperty("pageno", page);
        result.addProperty("pagemax", pages);
        result.addProperty("inCity", "1");
        result.add("poi", poi);
        if (lines.size() > 0) {
            if (!result.has("citycode")) result.addProperty("citycode", lines.get(0).getAsJsonObject().remove("_city").getAsString());
            for (JsonElement l : lines) l.getAsJsonObject().remove("_city");
            result.addProperty("buslinecitycode", result.get("citycode").getAsString());
            result.addProperty("buslinesize", String.valueOf(lines.size()));
            result.add("busline", lines);
        }
        return result;
    }

    /**
     * The bus lines of stubs/data/transit.json in the city asked (any city when none) whose line name ("1路") starts with
     * the keyword or begins it, with their stops and shape as points (x longitude, y latitude). Their stops are added
     * to places as bus stops (typecode 150700) whose address lists the lines found that stop there.
     */
    static JsonArray busLines(String kw, String city, List<JsonObject> places) {
        JsonArray out = new JsonArray();
        Map<String, JsonObject> stops = new LinkedHashMap<>();
        if (kw.isEmpty()) return out;
        for (JsonElement e : StubServer.data("transit").getAsJsonObject().getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            String key = line.get("key_name").getAsString();
            if (!key.startsWith(kw) && !kw.startsWith(key) || city != null && !city.isEmpty() && !city.equals(line.get("city").getAsString())) continue;
            JsonObject b = new JsonObject();
            b.addProperty("id", line.get("line_id").getAsString());
            b.addProperty("name", line.get("name").getAsString());
            b.addProperty("startname", line.get("front_name").getAsString());
            b.addProperty("endname", line.get("terminal_name").getAsString());
            b.addProperty("starttime", line.get("start_time").getAsString());
            b.addProperty("endtime", line.get("end_time").getAsString());
            JsonArray xs = new JsonArray(), ys = new JsonArray(), stations = new JsonArray();
            double length = 0, lon0 = 0, lat0 = 0;
            for (JsonElement se : line.getAsJsonArray("stations")) {
                JsonArray st = se.getAsJsonArray();
                double lon = st.get(1).getAsDouble(), lat = st.get(2).getAsDouble();
                if (xs.size() > 0) length += StubServer.distance(lat0, lon0, lat, lon);
                lon0 = lon;
                lat0 = lat;
                xs.add(String.valueOf(lon));
                ys.add(String.valueOf(lat));
                JsonObject so = new JsonObject();
                so.addProperty("name", st.get(0).getAsString());
                so.addProperty("x", String.valueOf(lon));
                so.addProperty("y", String.valueOf(lat));
                so.addProperty("code", line.get("city").getAsString());
                stations.add(so);
                JsonObject stop = stops.computeIfAbsent(line.get("city").getAsString() + st.get(0).getAsString(), k -> {
                    JsonObject c = null;
                    for (JsonElement ce : StubServer.data("cities").getAsJsonArray())
                        if (ce.getAsJsonObject().get("citycode").getAsString().equals(line.get("city").getAsString())) c = ce.getAsJsonObject();
                    JsonObject q = new JsonObject();
                    q.addProperty("id", "BS" + line.get("line_id").getAsString() + "-" + stations.size());
                    q.addProperty("name", st.get(0).getAsString());
                    q.addProperty("address", "");
                    q.addProperty("x", String.valueOf(lon));
                    q.addProperty("y", String.valueOf(lat));
                    q.addProperty("citycode", line.get("city").getAsString());
                    q.addProperty("cityname", c == null ? "" : c.get("name").getAsString());
                    q.addProperty("adcode", c == null ? "" : c.get("adcode").getAsString());
                    q.addProperty("typecode", "150700");
                    q.addProperty("newtype", "150700");
                    return q;
                });
                String lines = stop.get("address").getAsString();
                stop.addProperty("address", lines.isEmpty() ? key : lines + ";" + key);
            }
            b.addProperty("length", String.valueOf(Math.round(length)));
            b.add("xs", xs);
            b.add("ys", ys);
            b.add("stationList", stations);
            b.addProperty("_city", line.get("city").getAsString());
            out.add(b);
        }
        places.addAll(stops.values());
        return out;
    }
}
