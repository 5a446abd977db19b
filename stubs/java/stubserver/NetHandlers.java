// Stands in for the answers of the app's servers to the net part's requests: server config, version
// and splash checks, (reverse) geocoding, POI search by id and by position, hot words, log/feedback
// uploads, SMS code and token (MSP), orders (ap order_query and MSP spot orders). Computed over
// stubs/data/pois.json, cities.json and net.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetHandlers {
    /** Everything the upload functions accepted, in order (tests may look). */
    public static final List<String> UPLOADS = Collections.synchronizedList(new ArrayList<String>());
    /** SMS codes handed out, by phone number. */
    static final Map<String, String> SMS_CODES = Collections.synchronizedMap(new HashMap<String, String>());

    public static void register() {
        StubServer.ap("get_config", r -> config());
        StubServer.ap("version_detection", NetHandlers::version);
        StubServer.ap("rgeocode", NetHandlers::rgeocode);
        StubServer.ap("get_cityinfo", NetHandlers::rgeocode);
        StubServer.ap("geocode", NetHandlers::geocode);
        StubServer.ap("search_poi_by_id", NetHandlers::poiById);
        StubServer.ap("search_poi_by_latlng", NetHandlers::poiByLatlng);
        StubServer.ap("get_nearby_hotwords", NetHandlers::hotwords);
        StubServer.ap("get_search_hotwords", NetHandlers::hotwords);
        for (String f : new String[]{"crash_upload", "idea_feedback", "quality_info", "navi_upload", "distance_upload",
                "user_action_upload", "poi_action_upload"}) {
            StubServer.ap(f, r -> upload(f, r));
        }
        StubServer.ap("order_query", NetHandlers::orderQuery);
        StubServer.path("/splashy_id_url", NetHandlers::splashIds);
        StubServer.path("/fetch_smscode_url", NetHandlers::fetchSmsCode);
        StubServer.path("/check_smscode_url", NetHandlers::checkSmsCode);
        StubServer.path("/get_token_url", NetHandlers::token);
        StubServer.path("/spot_query_all_order_url", NetHandlers::spots);
    }

    static JsonObject net() {
        return StubServer.data("net").getAsJsonObject();
    }

    static JsonObject config() {
        JsonObject c = net().getAsJsonObject("config");
        JsonObject o = new JsonObject();
        o.addProperty("dateVer", c.get("date_ver").getAsString());
        o.addProperty("feedback_home", c.get("feedback_home").getAsString());
        o.addProperty("help", c.get("help").getAsString());
        return o;
    }

    /** An upgrade when the client's svn is older than the served one. */
    static Object version(StubServer.Req r) throws Exception {
        JsonObject app = net().getAsJsonObject("app");
        JsonElement b = r.json();
        String svn = b != null && b.getAsJsonObject().has("svn") ? b.getAsJsonObject().get("svn").getAsString() : r.param("svn");
        if (svn == null || svn.isEmpty()) throw new StubServer.Fail("failure", "no svn");
        JsonObject o = new JsonObject();
        String latest = app.get("svn").getAsString();
        if (compare(svn, latest) >= 0) {
            o.addProperty("download_url", "description=已是最新版本");
        } else {
            o.addProperty("download_url", "softwareTitle=" + app.get("title").getAsString() + "&softwareContent="
                    + app.get("content").getAsString() + "&softwareLevel=" + app.get("level").getAsInt() + "&svn=" + latest
                    + "&downURL=" + StubServer.BASE + "/download/app-" + latest + ".apk&md5code=" + app.get("md5").getAsString()
                    + "&fileSize=" + app.get("size").getAsLong());
        }
        return o;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static JsonObject city(double lat, double lon) {
        JsonObject best = null;
        double bd = Double.MAX_VALUE;
        for (JsonElement e : StubServer.data("cities").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            double d = StubServer.distance(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble());
            if (d < c.get("radius").getAsDouble() && d < bd) { bd = d; best = c; }
        }
        return best;
    }

    static double num(JsonObject o, String k) {
        return Double.parseDouble(StubServer.dec(o.get(k).getAsString()));
    }

    /** One address per point asked: the nearest POIs within 3 km give the landmark and the nearby list. */
    static Object rgeocode(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        if (b == null || !b.isJsonObject()) throw new StubServer.Fail("failure", "no points");
        JsonObject body = b.getAsJsonObject();
        JsonArray pts = new JsonArray();
        if (body.has("lonlatList")) pts = body.getAsJsonArray("lonlatList");
        else if (body.has("longitude")) pts.add(body);
        JsonArray out = new JsonArray();
        for (JsonElement pe : pts) {
            JsonObject p = pe.getAsJsonObject();
            JsonObject item = new JsonObject();
            if (!p.has("longitude") || !p.has("latitude")) { out.add(item); continue; }
            double lon = num(p, "longitude"), lat = num(p, "latitude");
            JsonObject c = city(lat, lon);
            if (c == null) throw new StubServer.Fail("failure", "point outside the served area");
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : StubServer.data("pois").getAsJsonArray()) {
                JsonObject poi = e.getAsJsonObject();
                double d = StubServer.distance(lat, lon, Double.parseDouble(poi.get("y").getAsString()), Double.parseDouble(poi.get("x").getAsString()));
                if (d <= 3000) { JsonObject q = poi.deepCopy(); q.addProperty("_d", d); near.add(q); }
            }
            near.sort((x, y) -> Double.compare(x.get("_d").getAsDouble(), y.get("_d").getAsDouble()));
            JsonArray nl = new JsonArray();
            for (JsonObject q : near) {
                JsonObject n = new JsonObject();
                n.addProperty("poiId", q.get("id").getAsString());
                n.addProperty("name", q.get("name").getAsString());
                n.addProperty("address", q.get("address").getAsString());
                n.addProperty("adcode", q.get("adcode").getAsString());
                n.addProperty("type", q.get("type").getAsString());
                n.addProperty("distance", String.valueOf(Math.round(q.get("_d").getAsDouble())));
                n.addProperty("poiLatitude", q.get("y").getAsString());
                n.addProperty("poiLongitude", q.get("x").getAsString());
                nl.add(n);
            }
            item.addProperty("name", c.get("name").getAsString());
            item.addProperty("code", c.get("adcode").getAsString());
            item.addProperty("citycode", c.get("citycode").getAsString());
            if (near.isEmpty()) {
                item.addProperty("desc", c.get("province").getAsString().equals(c.get("name").getAsString())
                        ? c.get("name").getAsString() : c.get("province").getAsString() + c.get("name").getAsString());
                item.addProperty("near", "");
            } else {
                item.addProperty("desc", near.get(0).get("address").getAsString());
                item.addProperty("near", "在" + near.get(0).get("name").getAsString() + "附近");
            }
            item.add("nearlist", nl);
            out.add(item);
        }
        return out;
    }

    /** The point of an address: a POI whose name or address holds it, else a city of that name. */
    static Object geocode(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        String a = b != null && b.getAsJsonObject().has("address") ? URLDecoder.decode(b.getAsJsonObject().get("address").getAsString(), "UTF-8").trim() : "";
        if (a.isEmpty()) throw new StubServer.Fail("failure", "empty address");
        JsonObject res = new JsonObject();
        for (JsonElement e : StubServer.data("pois").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("name").getAsString().contains(a) || p.get("address").getAsString().contains(a)) {
                res.addProperty("latitude", p.get("y").getAsString());
                res.addProperty("longitude", p.get("x").getAsString());
                return res;
            }
        }
        for (JsonElement e : StubServer.data("cities").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("name").getAsString().startsWith(a) || a.startsWith(c.get("name").getAsString())) {
                res.addProperty("latitude", c.get("lat").getAsString());
                res.addProperty("longitude", c.get("lon").getAsString());
                return res;
            }
        }
        throw new StubServer.Fail("failure", "address not found");
    }

    static JsonObject poiList(JsonObject poi) {
        JsonArray a = new JsonArray();
        a.add(poi);
        JsonObject o = new JsonObject();
        o.add("poi", a);
        return o;
    }

    static Object poiById(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        String id = b != null && b.getAsJsonObject().has("id") ? b.getAsJsonObject().get("id").getAsString() : r.param("id");
        for (JsonElement e : StubServer.data("pois").getAsJsonArray())
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return poiList(e.getAsJsonObject());
        throw new StubServer.Fail("failure", "no poi " + id);
    }

    /** The POI nearest to "geoobj" (lat;lon) whose name holds the keyword (any, when it is empty). */
    static Object poiByLatlng(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        if (b == null || !b.getAsJsonObject().has("geoobj")) throw new StubServer.Fail("failure", "no position");
        String[] ll = b.getAsJsonObject().get("geoobj").getAsString().split(";");
        double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]);
        String kw = b.getAsJsonObject().has("keyword") ? b.getAsJsonObject().get("keyword").getAsString() : "";
        JsonObject best = null;
        double bd = 2000;
        for (JsonElement e : StubServer.data("pois").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            double d = StubServer.distance(lat, lon, Double.parseDouble(p.get("y").getAsString()), Double.parseDouble(p.get("x").getAsString()));
            if (d < bd && (kw.isEmpty() || p.get("name").getAsString().contains(kw))) { bd = d; best = p; }
        }
        if (best == null) throw new StubServer.Fail("failure", "nothing near");
        JsonObject p = best.deepCopy();
        p.addProperty("distance", String.valueOf(Math.round(bd)));
        return poiList(p);
    }

    /** The hot words of the city the user (geol) or the map (geomc) is in, then the nationwide ones. */
    static Object hotwords(StubServer.Req r) {
        String geo = r.param("geol") != null ? r.param("geol") : r.param("geomc");
        String citycode = null;
        if (geo != null) {
            String[] p = geo.split(",");
            if (p.length >= 2) {
                JsonObject c = city(Double.parseDouble(StubServer.dec(p[1])), Double.parseDouble(StubServer.dec(p[0])));
                if (c != null) citycode = c.get("citycode").getAsString();
            }
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : net().getAsJsonArray("hotwords")) {
            String cc = e.getAsJsonObject().get("citycode").getAsString();
            if (cc.equals(citycode)) a.add(e);
        }
        for (JsonElement e : net().getAsJsonArray("hotwords"))
            if (e.getAsJsonObject().get("citycode").getAsString().equals("*")) a.add(e);
        JsonObject o = new JsonObject();
        o.add("hotwords", a);
        return o;
    }

    /** Accepts a non-empty upload and answers how many of its kind were taken so far. */
    static Object upload(String fn, StubServer.Req r) throws Exception {
        if (r.body.length == 0 && r.query.size() <= 6) throw new StubServer.Fail("failure", "empty upload");
        UPLOADS.add(fn + ":" + (r.body.length > 0 ? r.text() : r.query.toString()));
        int n = 0;
        synchronized (UPLOADS) {
            for (String u : UPLOADS) if (u.startsWith(fn + ":")) n++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    /** The order state of a service for the user (imsi) and service (spid): 200 ordered, 411 none, 412 free. */
    static Object orderQuery(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        if (b == null || !b.getAsJsonObject().has("spid")) throw new StubServer.Fail("failure", "no spid");
        String spid = StubServer.dec(b.getAsJsonObject().get("spid").getAsString());
        String imsi = b.getAsJsonObject().has("imsi") ? StubServer.dec(b.getAsJsonObject().get("imsi").getAsString()) : "";
        JsonObject orders = net().getAsJsonObject("orders");
        JsonObject mine = orders.has(imsi) ? orders.getAsJsonObject(imsi) : orders.getAsJsonObject("*");
        String st = mine.has(spid) ? mine.get(spid).getAsString() : "411";
        JsonObject o = new JsonObject();
        o.addProperty("status", st);
        o.addProperty("prompt", st.equals("200") ? "业务名称:" + spid + ";状态:已订购" : "业务名称:" + spid + ";资费:5元/月");
        return o;
    }

    /** An MSP answer: the result code in the "result" header, the body in GBK as HttpTaskMsp reads it. */
    static byte[] msp(StubServer.Req r, int code, String body) {
        r.header("result", String.valueOf(code));
        r.contentType = "text/plain; charset=GBK";
        return body.getBytes(java.nio.charset.Charset.forName("GBK"));
    }

    /** The splash pictures valid now. */
    static Object splashIds(StubServer.Req r) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Splashes>");
        String now = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        for (String id : new String[]{"20200101-20991231-1", "20100101-20191231-2"}) {
            String[] p = id.split("-");
            if (p[0].compareTo(now) <= 0 && now.compareTo(p[1]) <= 0) sb.append("<SplashID>").append(id).append("</SplashID>");
        }
        return msp(r, 200, sb.append("</Splashes>").toString());
    }

    static Object fetchSmsCode(StubServer.Req r) {
        String msisdn = r.form().get("msisdn");
        if (msisdn == null || !msisdn.matches("1\\d{10}")) return msp(r, 1302, "description=手机号码有误");
        String code = String.format("%06d", Math.abs(msisdn.hashCode() + System.nanoTime()) % 1000000);
        SMS_CODES.put(msisdn, code);
        return msp(r, 200, "description=验证码已发送");
    }

    static Object checkSmsCode(StubServer.Req r) {
        Map<String, String> f = r.form();
        String code = SMS_CODES.get(f.get("msisdn"));
        if (code == null || !code.equals(f.get("smscode"))) return msp(r, 1204, "description=验证码错误");
        return msp(r, 200, "description=验证通过");
    }

    /** A token derived from the phone's random and imsi, encrypted with svn + the token share key. */
    static Object token(StubServer.Req r) {
        String random = r.form().get("random");
        if (random == null || random.isEmpty() || "null".equals(random)) return msp(r, 401, "description=no random");
        String svn = r.header("svn") == null ? "" : r.header("svn");
        String token = Integer.toHexString((random + r.header("x-dp-imsi")).hashCode()) + random.substring(0, Math.min(8, random.length()));
        return msp(r, 200, "token=" + StubServer.encrypt(token, svn + net().get("token_share_key").getAsString()));
    }

    /** The scenic spots the service (spid header) has orders for, as the MSP XML. */
    static Object spots(StubServer.Req r) {
        JsonObject spots = net().getAsJsonObject("spots");
        String spid = r.header("spid");
        if (spid == null || !spots.has(spid)) return msp(r, 411, "description=无订购");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Spots>");
        for (JsonElement e : spots.getAsJsonArray(spid)) {
            sb.append("<Spot>");
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                sb.append('<').append(f.getKey()).append('>').append(f.getValue().getAsString()).append("</").append(f.getKey()).append('>');
            sb.append("</Spot>");
        }
        return msp(r, 200, sb.append("</Spots>").toString());
    }
}
