// Stands in for the answers of the app's servers to the requests of its net package: server config and the pages it
// names, version and splash checks, (reverse) geocoding, POI search by id and by position, hot words, log/feedback
// uploads, SMS code and token (MSP), orders (ap order_query and MSP spot orders), and the ASS protocol
// of com.bridevex.minimap.protocol (position search, bus route, reverse geocoding). Computed over
// stubs/data/pois.json, cities.json, net.json and transit.json.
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
        StubServer.path("/html/", NetHandlers::page);
        StubServer.ap("version_detection", NetHandlers::version);
        StubServer.ap("rgeocode", NetHandlers::rgeocode);
        StubServer.ap("get_cityinfo", r -> "andmap_app_config".equals(r.param("type")) ? cityList(r) : rgeocode(r));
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
        StubServer.path("/splashy_info_url", NetHandlers::splashInfo);
        StubServer.path("/splash_image/", NetHandlers::splashImage);
        StubServer.path("/sms_outbox", r -> SMS_CODES.getOrDefault(r.param("msisdn"), ""));
        StubServer.path("/ass", NetHandlers::ass);
        StubServer.path("/mps", NetHandlers::mps);
        StubServer.ap("splash_detection", NetHandlers::splashDetection);
        StubServer.ap("tmc_query", r -> upload("tmc_query", r));
        StubServer.ap("online_map_download", r -> upload("online_map_download", r));
        StubServer.ap("satellite_map_download", r -> upload("satellite_map_download", r));
        StubServer.ap("offline_mappackage_download", r -> upload("offline_mappackage_download", r));
    }

    static JsonObject net() {
        return StubServer.data("net").getAsJsonObject();
    }

    /** The whole server configuration entry under the app's field names; a path is an address on this server. */
    static JsonObject config() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : net().getAsJsonObject("config").entrySet()) {
            String v = e.getValue().getAsString();
            o.addProperty(e.getKey(), v.startsWith("/") ? StubServer.BASE + v : v);
        }
        return o;
    }

    /** A page the configuration names (/html/<file>), its title and text from net.json; a feedback page names the page it is about. */
    static Object page(StubServer.Req r) {
        JsonElement p = net().getAsJsonObject("pages").get(r.path.substring("/html/".length()));
        if (p == null) {
            r.status = 404;
            return "no page " + r.path;
        }
        String title = p.getAsJsonObject().get("title").getAsString();
        r.contentType = "text/html; charset=utf-8";
        return "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>" + title
                + (r.param("pname") != null ? "：" + r.param("pname") : "") + "</h3><p>"
                + p.getAsJsonObject().get("text").getAsString() + "</p></body></html>";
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

    /**
     * The address of a point (null outside the served cities): the nearest POIs within 3 km give the landmark and the nearby list;
     * a place of the data files within 20 m gives the address.
     */
    static JsonObject address(double lat, double lon) {
        JsonObject c = city(lat, lon);
        if (c == null) return null;
        JsonObject item = new JsonObject();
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
        double own = 20; // a place of any data file at the point itself (a search result, a bird point) gives its own address
        for (JsonObject p : SearchHandlers.placesAndBirdPoints()) {
            double d = StubServer.distance(lat, lon, p.get("y").getAsDouble(), p.get("x").getAsDouble());
            if (d < own && !p.get("address").getAsString().isEmpty()) { own = d; item.addProperty("desc", p.get("address").getAsString()); }
        }
        item.add("nearlist", nl);
        return item;
    }

    /** One address per point asked. */
    static Object rgeocode(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        if (b == null || !b.isJsonObject()) throw new StubServer.Fail("failure", "no points");
        JsonObject body = b.getAsJsonObject();
        JsonArray pts = new JsonArray();
        if (body.has("lonlatList")) pts = body.getAsJsonArray("lonlatList");
        else if (body.has("longitude")) pts.add(body);
        JsonObject me = body.has("geopoint") ? body.getAsJsonObject("geopoint") : null;
        JsonArray out = new JsonArray();
        for (JsonElement pe : pts) {
            JsonObject p = pe.getAsJsonObject();
            JsonObject item = new JsonObject();
            if (!p.has("longitude") || !p.has("latitude")) { out.add(item); continue; }
            double lon = num(p, "longitude"), lat = num(p, "latitude");
            item = address(lat, lon);
            if (item == null) throw new StubServer.Fail("failure", "point outside the served area");
            if (me != null && me.has("latitude"))
                item.addProperty("scityIs", StubServer.distance(lat, lon, num(me, "latitude"), num(me, "longitude")) <= 50 ? "0" : "1");
            out.add(item);
        }
        return out;
    }

    /** The city table (UpdateCityInfoRequester), empty when the client's version is the current one. */
    static Object cityList(StubServer.Req r) {
        String version = net().get("city_version").getAsString();
        JsonArray a = new JsonArray();
        if (version.equals(r.param("version"))) return a;
        for (JsonElement e : StubServer.data("cities").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("province", c.get("province").getAsString());
            o.addProperty("city", c.get("name").getAsString());
            o.addProperty("adcode", c.get("adcode").getAsString());
            o.addProperty("citycode", c.get("citycode").getAsString());
            o.addProperty("level", c.get("province").getAsString().equals(c.get("name").getAsString()) ? 1 : 2);
            o.addProperty("longitude", c.get("lon").getAsDouble());
            o.addProperty("latitude", c.get("lat").getAsDouble());
            o.addProperty("shortSpell", c.get("short").getAsString());
            o.addProperty("fullSpell", c.get("spell").getAsString());
            o.addProperty("version", version);
            a.add(o);
        }
        return a;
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

    /**
     * The order state of a service for the user (imsi) and service (spid): 200 ordered, 411/412 trial or free, 410 none.
     * A billing stand-in: stubs/data holds no order, so everyone gets 410; only a test sets one (here or in USERS).
     */
    static Object orderQuery(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        if (b == null || !b.getAsJsonObject().has("spid")) throw new StubServer.Fail("failure", "no spid");
        String spid = StubServer.dec(b.getAsJsonObject().get("spid").getAsString());
        String imsi = b.getAsJsonObject().has("imsi") ? StubServer.dec(b.getAsJsonObject().get("imsi").getAsString()) : "";
        JsonObject orders = net().getAsJsonObject("orders");
        JsonObject mine = orders.has(imsi) ? orders.getAsJsonObject(imsi) : orders.getAsJsonObject("*");
        String st = mine.has(spid) ? mine.get(spid).getAsString() : "410";
        // the signed-in user's own orders (AccountHandlers.USERS), by the service's name; the app's own service when
        // the caller names none (AboardOrderManager) goes under the default spid
        JsonObject user = AccountHandlers.phoneOf(r) == null ? null : AccountHandlers.USERS.get(AccountHandlers.phoneOf(r));
        JsonElement service = net().getAsJsonObject("services").get(spid);
        if (user != null && service != null && user.has("orders") && user.getAsJsonArray("orders").contains(service)) st = "200";
        JsonObject o = new JsonObject();
        o.addProperty("status", st);
        String name = service != null ? service.getAsString() : spid;
        o.addProperty("prompt", st.equals("200") ? "业务名称:" + name + ";状态:已订购" : "业务名称:" + name + ";资费:5元/月");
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

    /** The picture, start and end of a splash id "start-end-n" (as splashIds hands them out). */
    static Object splashInfo(StubServer.Req r) {
        String id = r.form().get("SplashID");
        if (id == null || !id.matches("\\d{8}-\\d{8}-\\d+")) return msp(r, 404, "description=no splash " + id);
        String[] p = id.split("-");
        return msp(r, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Splash><SplashID>" + id + "</SplashID><SplashURL>"
                + StubServer.BASE + "/splash_image/" + p[2] + "-" + r.form().get("SplashPixels") + ".png</SplashURL><StartTime>"
                + p[0] + "000000</StartTime><EndTime>" + p[1] + "235959</EndTime></Splash>");
    }

    /** A plain picture "n-pixels.png" sized for the screen class (1 small, 2 middle, 3 large). */
    static Object splashImage(StubServer.Req r) throws Exception {
        String[] p = r.path.substring("/splash_image/".length()).replace(".png", "").split("-");
        int k = p.length > 1 && p[1].matches("[123]") ? Integer.parseInt(p[1]) : 2;
        r.contentType = "image/png";
        return plainPng(160 * k, 240 * k, Math.abs(p[0].hashCode()) % 0xffffff);
    }

    /** A PNG of w x h pixels filled with one colour (0xRRGGBB). */
    static byte[] plainPng(int w, int h, int rgb) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The SMS code sent to a number (what the phone would receive; "/sms_outbox?msisdn="), handed out by fetchSmsCode. */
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

    /** The scenic spots the service (spid header) has orders for, as the MSP XML: none (411) unless a test adds one. */
    static Object spots(StubServer.Req r) {
        JsonObject spots = net().getAsJsonObject("spots");
        String spid = r.form().getOrDefault("spid", r.header("spid"));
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

    // ---- the ASS service of com.bridevex.minimap.protocol: JSON {"result":0,"message":"",...}, points as level-20 pixels ----

    static int[] px(double lat, double lon) {
        double size = 256L << 20, sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return new int[]{(int) ((lon + 180) / 360 * size + 0.5), (int) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size + 0.5)};
    }

    /** {lat, lon} of a level-20 pixel. */
    static double[] deg(long x, long y) {
        double size = 256L << 20;
        return new double[]{Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180};
    }

    static JsonObject assReply(int result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }

    static Object ass(StubServer.Req r) throws Exception {
        r.contentType = "application/json; charset=utf-8";
        String t = String.valueOf(r.param("t"));
        if (t.equals("search")) return assSearch(r);
        if (t.equals("busroute")) return busRoute(r);
        if (t.equals("shortaddress") || t.equals("longaddress")) return shortUrl(r, t.equals("shortaddress"));
        if (t.equals("rcs")) {
            double[] d = deg(Long.parseLong(r.param("x")), Long.parseLong(r.param("y")));
            JsonObject a = address(d[0], d[1]);
            if (a == null) return assReply(1, "未找到相关结果");
            JsonObject o = assReply(0, "");
            o.addProperty("desc", a.get("desc").getAsString());
            o.addProperty("x", Integer.parseInt(r.param("x")));
            o.addProperty("y", Integer.parseInt(r.param("y")));
            o.addProperty("citycode", a.get("citycode").getAsString());
            if ("1".equals(r.param("near"))) {
                o.addProperty("near", a.get("near").getAsString());
                JsonArray nl = new JsonArray();
                for (JsonElement e : a.getAsJsonArray("nearlist")) {
                    JsonObject n = e.getAsJsonObject(), m = new JsonObject();
                    int[] p = px(n.get("poiLatitude").getAsDouble(), n.get("poiLongitude").getAsDouble());
                    m.addProperty("name", n.get("name").getAsString());
                    m.addProperty("poiid", n.get("poiId").getAsString());
                    m.addProperty("x", p[0]);
                    m.addProperty("y", p[1]);
                    nl.add(m);
                }
                o.add("nearlist", nl);
            }
            long lx = Long.parseLong(r.param("lx")), ly = Long.parseLong(r.param("ly"));
            if (lx != 0 && ly != 0) {
                double[] me = deg(lx, ly);
                o.addProperty("wpoint", StubServer.distance(d[0], d[1], me[0], me[1]) <= 50 ? 1 : 0);
            }
            return o;
        }
        return assReply(9, "unknown t=" + t);
    }

    static boolean inCity(JsonObject poi, String city) {
        return city == null || city.isEmpty() || city.equals(poi.get("citycode").getAsString())
                || city.length() == 6 && poi.get("adcode").getAsString().startsWith(city.endsWith("0000") ? city.substring(0, 2) : city.substring(0, 4));
    }

    /** POIs whose name, address or type holds the keywords, in the city asked (else the cities that have some), nearest to geoobj first. */
    static Object assSearch(StubServer.Req r) {
        String kw = r.param("keywords") == null ? "" : r.param("keywords").trim(), city = r.param("city");
        if (kw.isEmpty()) return assReply(1, "未找到相关结果");
        List<JsonObject> hits = new ArrayList<>(), elsewhere = new ArrayList<>();
        for (JsonElement e : StubServer.data("pois").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("name").getAsString().contains(kw) || p.get("address").getAsString().contains(kw) || p.get("cityname").getAsString().startsWith(kw))
                (inCity(p, city) ? hits : elsewhere).add(p.deepCopy());
        }
        if (hits.isEmpty() && !elsewhere.isEmpty() && "true".equals(r.param("citysuggestion"))) {
            Map<String, JsonObject> cities = new java.util.LinkedHashMap<>();
            for (JsonObject p : elsewhere) {
                JsonObject c = cities.computeIfAbsent(p.get("citycode").getAsString(), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", p.get("cityname").getAsString());
                    o.addProperty("citycode", k);
                    o.addProperty("adcode", p.get("adcode").getAsString().substring(0, 4) + "00");
                    o.addProperty("resultnum", "0");
                    return o;
                });
                c.addProperty("resultnum", String.valueOf(Integer.parseInt(c.get("resultnum").getAsString()) + 1));
            }
            JsonObject o = assReply(0, "");
            o.addProperty("querytype", 5);
            JsonArray a = new JsonArray();
            cities.values().forEach(a::add);
            o.add("citysuggestion", a);
            return o;
        }
        if (hits.isEmpty()) return assReply(1, "未找到相关结果");
        String geo = r.param("geoobj");
        if (geo != null) {
            String[] g = geo.split(";");
            double[] c = deg((Long.parseLong(g[0]) + Long.parseLong(g[2])) / 2, (Long.parseLong(g[1]) + Long.parseLong(g[3])) / 2);
            for (JsonObject p : hits)
                p.addProperty("_d", StubServer.distance(c[0], c[1], p.get("y").getAsDouble(), p.get("x").getAsDouble()));
            hits.sort((a, b) -> Double.compare(a.get("_d").getAsDouble(), b.get("_d").getAsDouble()));
        }
        int size = Math.max(1, Integer.parseInt(r.param("page_num") == null ? "10" : r.param("page_num")));
        int page = Math.max(1, Integer.parseInt(r.param("page") == null ? "1" : r.param("page")));
        JsonObject o = assReply(0, "");
        o.addProperty("querytype", 5);
        o.addProperty("totalcount", hits.size());
        JsonArray a = new JsonArray();
        int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = 0, y2 = 0;
        for (JsonObject p : hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size))) {
            JsonObject q = p.deepCopy();
            q.addProperty("admin_code", p.get("adcode").getAsString());
            if (q.has("_d")) q.addProperty("distance", String.valueOf(Math.round(q.remove("_d").getAsDouble())));
            a.add(q);
            int[] xy = px(p.get("y").getAsDouble(), p.get("x").getAsDouble());
            x1 = Math.min(x1, xy[0]); y1 = Math.min(y1, xy[1]); x2 = Math.max(x2, xy[0]); y2 = Math.max(y2, xy[1]);
        }
        o.add("poi", a);
        if (a.size() > 0) o.addProperty("bounds", x1 + ";" + y1 + ";" + x2 + ";" + y2);
        o.addProperty("buslinesize", 0);
        return o;
    }

    /** Bus routes on one line of stubs/data/transit.json, either way along it, with at most 1.5 km to walk at each end; fastest first. */
    static Object busRoute(StubServer.Req r) {
        int sx = Integer.parseInt(r.param("sx")), sy = Integer.parseInt(r.param("sy")), ex = Integer.parseInt(r.param("ex")), ey = Integer.parseInt(r.param("ey"));
        double[] s = deg(sx, sy), e = deg(ex, ey);
        List<JsonObject> navis = new ArrayList<>();
        for (JsonElement le : StubServer.data("transit").getAsJsonObject().getAsJsonArray("lines")) {
            JsonObject line = le.getAsJsonObject();
            JsonArray st = line.getAsJsonArray("stations");
            for (int dir = 0; dir < 2; dir++) {
                List<JsonArray> stops = new ArrayList<>();
                for (JsonElement x : st) stops.add(x.getAsJsonArray());
                if (dir == 1) Collections.reverse(stops);
                int bi = 0, ai = 0;
                double bw = Double.MAX_VALUE, aw = Double.MAX_VALUE;
                for (int i = 0; i < stops.size(); i++) {
                    double db = StubServer.distance(s[0], s[1], stops.get(i).get(2).getAsDouble(), stops.get(i).get(1).getAsDouble());
                    double da = StubServer.distance(e[0], e[1], stops.get(i).get(2).getAsDouble(), stops.get(i).get(1).getAsDouble());
                    if (db < bw) { bw = db; bi = i; }
                    if (da < aw) { aw = da; ai = i; }
                }
                if (bi >= ai || bw > 1500 || aw > 1500) continue;
                JsonObject bus = new JsonObject();
                JsonArray xs = new JsonArray(), ys = new JsonArray(), stations = new JsonArray();
                double ride = 0;
                for (int i = bi; i <= ai; i++) {
                    JsonArray a = stops.get(i);
                    int[] p = px(a.get(2).getAsDouble(), a.get(1).getAsDouble());
                    xs.add(p[0]); ys.add(p[1]);
                    JsonObject so = new JsonObject();
                    so.addProperty("name", a.get(0).getAsString());
                    so.addProperty("x", p[0]);
                    so.addProperty("y", p[1]);
                    stations.add(so);
                    if (i > bi) ride += StubServer.distance(stops.get(i - 1).get(2).getAsDouble(), stops.get(i - 1).get(1).getAsDouble(), a.get(2).getAsDouble(), a.get(1).getAsDouble());
                }
                bus.addProperty("busName", line.get("name").getAsString());
                bus.addProperty("startName", stops.get(bi).get(0).getAsString());
                bus.addProperty("endName", stops.get(ai).get(0).getAsString());
                bus.addProperty("segDriveLength", Math.round(ride));
                bus.addProperty("passCount", ai - bi + 1);
                bus.addProperty("busType", 1);
                bus.add("xs", xs);
                bus.add("ys", ys);
                bus.add("stations", stations);
                JsonObject nav = new JsonObject();
                nav.addProperty("naviList", 1);
                nav.addProperty("driveLength", Math.round(ride));
                nav.addProperty("footStartLength", Math.round(bw));
                nav.addProperty("footEndLength", Math.round(aw));
                nav.addProperty("expenseTime", Math.round((bw + aw) / 1.2 + ride / line.get("speed").getAsDouble()));
                JsonArray buses = new JsonArray();
                buses.add(bus);
                nav.add("buslines", buses);
                JsonArray wx = new JsonArray(), wy = new JsonArray();
                wx.add(xs.get(xs.size() - 1)); wx.add(ex);
                wy.add(ys.get(ys.size() - 1)); wy.add(ey);
                nav.add("xs_walkEnd", wx);
                nav.add("ys_walkEnd", wy);
                navis.add(nav);
            }
        }
        if (navis.isEmpty()) return assReply(1, "起点和终点间没有合适的公交车可以乘坐");
        navis.sort((a, b) -> Long.compare(a.get("expenseTime").getAsLong(), b.get("expenseTime").getAsLong()));
        JsonObject o = assReply(0, "");
        o.addProperty("sx", sx); o.addProperty("sy", sy); o.addProperty("ex", ex); o.addProperty("ey", ey);
        double km = StubServer.distance(s[0], s[1], e[0], e[1]) / 1000;
        o.addProperty("taxiPrice", Math.round(13 + Math.max(0, km - 3) * 2.3));
        o.addProperty("transCount", navis.size());
        JsonArray a = new JsonArray();
        navis.forEach(a::add);
        o.add("navis", a);
        return o;
    }

    /** The splash pictures valid today for the screen class (SplashPixels), as splashIds/splashInfo hand them out. */
    static Object splashDetection(StubServer.Req r) throws Exception {
        JsonElement b = r.json();
        if (b == null || !b.getAsJsonObject().has("svn")) throw new StubServer.Fail("failure", "no client");
        String px = r.param("SplashPixels") == null || !r.param("SplashPixels").matches("[123]") ? "2" : r.param("SplashPixels");
        String now = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        JsonArray a = new JsonArray();
        for (String id : new String[]{"20200101-20991231-1", "20100101-20191231-2"}) {
            String[] p = id.split("-");
            if (p[0].compareTo(now) > 0 || now.compareTo(p[1]) > 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("splash_id", id);
            o.addProperty("splash_url", StubServer.BASE + "/splash_image/" + p[2] + "-" + px + ".png");
            o.addProperty("start_time", p[0] + "000000");
            o.addProperty("end_time", p[1] + "235959");
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("splash", a);
        return o;
    }

    /** Short links handed out (code -> long link); a long link gets the same code each time. */
    static final Map<String, String> SHORT_LINKS = Collections.synchronizedMap(new HashMap<String, String>());

    /** t=shortaddress&u=long gives a short link on this server; t=longaddress&s=short gives the long link back. */
    static Object shortUrl(StubServer.Req r, boolean toShort) {
        String u = r.param(toShort ? "u" : "s");
        if (u == null || !u.startsWith("http")) return assReply(1, "无效的网址");
        JsonObject o = assReply(0, "");
        if (toShort) {
            String code = Integer.toString(u.hashCode() & 0x7fffffff, 36);
            SHORT_LINKS.put(code, u);
            o.addProperty("value", StubServer.BASE + "/s/" + code);
            return o;
        }
        String code = u.substring(u.lastIndexOf('/') + 1), v = SHORT_LINKS.get(code);
        if (!u.startsWith(StubServer.BASE + "/s/") || v == null) return assReply(1, "无效的网址");
        o.addProperty("value", v);
        return o;
    }

    // ---- the binary MPS service of com.bridevex.minimap.protocol (MNMpsDataProvider): big-endian; <int code><byte>
    // then the body the responsor parses; strings are <short length><UTF-8 bytes>; points are level-20 pixels ----

    static void str(java.io.DataOutputStream o, String s) throws java.io.IOException {
        byte[] b = (s == null ? "" : s).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        o.writeShort(b.length);
        o.write(b);
    }

    static byte[] poiBytes(JsonObject p) throws java.io.IOException {
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream o = new java.io.DataOutputStream(bo);
        str(o, p.get("id").getAsString());
        str(o, p.get("name").getAsString());
        str(o, p.get("address").getAsString());
        str(o, p.get("tel").getAsString());
        int[] xy = px(p.get("y").getAsDouble(), p.get("x").getAsDouble());
        o.writeInt(xy[0]);
        o.writeInt(xy[1]);
        str(o, p.get("citycode").getAsString());
        o.writeInt(0);
        o.writeInt(0);
        str(o, "");
        return bo.toByteArray();
    }

    /** The whole answer: code 0 and the body, which starts with its own length and a status byte. */
    static byte[] mpsReply(StubServer.Req r, int code, byte[] rest) throws java.io.IOException {
        r.contentType = "application/octet-stream";
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream o = new java.io.DataOutputStream(bo);
        o.writeInt(code);
        o.writeByte(0);
        o.writeInt(rest.length + 1);
        o.writeByte(0);
        o.write(rest);
        return bo.toByteArray();
    }

    static double[] center(StubServer.Req r) {
        String x = r.param("x"), y = r.param("y");
        if (x == null || y == null || x.equals("0") || y.equals("0")) return null;
        return deg(Long.parseLong(x), Long.parseLong(y));
    }

    static Object mps(StubServer.Req r) throws Exception {
        String t = String.valueOf(r.param("t"));
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream o = new java.io.DataOutputStream(bo);
        if (t.equals("poidetail")) {
            JsonObject found = null;
            double[] c = center(r);
            double bd = 500;
            for (JsonElement e : StubServer.data("pois").getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                if (r.param("id") != null) {
                    if (p.get("id").getAsString().equals(r.param("id"))) found = p;
                } else if (c != null && (String.valueOf(r.param("name")).isEmpty() || p.get("name").getAsString().equals(r.param("name")))) {
                    double d = StubServer.distance(c[0], c[1], p.get("y").getAsDouble(), p.get("x").getAsDouble());
                    if (d < bd) { bd = d; found = p; }
                }
            }
            o.writeByte(found == null ? 0 : 1);
            if (found != null) o.write(poiBytes(found));
            return mpsReply(r, 0, bo.toByteArray());
        }
        if (t.equals("geocode")) {
            String a = r.param("s") == null ? "" : r.param("s").trim();
            JsonObject p = null;
            for (JsonElement e : StubServer.data("pois").getAsJsonArray())
                if (p == null && !a.isEmpty() && (e.getAsJsonObject().get("name").getAsString().contains(a) || e.getAsJsonObject().get("address").getAsString().contains(a)))
                    p = e.getAsJsonObject();
            o.writeInt(p == null ? 1 : 0);
            if (p != null) {
                int[] xy = px(p.get("y").getAsDouble(), p.get("x").getAsDouble());
                o.writeInt(xy[0]);
                o.writeInt(xy[1]);
            }
            return mpsReply(r, 0, bo.toByteArray());
        }
        int size = r.param("size") == null ? 0 : Integer.parseInt(r.param("size"));
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        if (!t.equals("query") || size <= 0 || page <= 0) return mpsReply(r, 1, new byte[0]);
        return mpsQuery(r, size, page);
    }

    /** POIs whose name or address holds s (or of the category), in the city asked, within range of the centre, nearest first; other cities as suggestions. */
    static byte[] mpsQuery(StubServer.Req r, int size, int page) throws Exception {
        String kw = r.param("s") == null ? "" : r.param("s").trim(), city = r.param("city"), cat = r.param("category");
        double[] c = center(r);
        int range = r.param("range") == null ? 0 : Integer.parseInt(r.param("range"));
        List<JsonObject> hits = new ArrayList<>();
        Map<String, int[]> others = new java.util.LinkedHashMap<>();
        Map<String, String> otherNames = new HashMap<>();
        for (JsonElement e : StubServer.data("pois").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            boolean match = (!kw.isEmpty() && (p.get("name").getAsString().contains(kw) || p.get("address").getAsString().contains(kw)))
                    || (kw.isEmpty() && cat != null && !cat.isEmpty() && p.get("typecode").getAsString().startsWith(cat));
            if (!match) continue;
            if (c != null) p.addProperty("_d", StubServer.distance(c[0], c[1], p.get("y").getAsDouble(), p.get("x").getAsDouble()));
            if (!inCity(p, city)) {
                others.computeIfAbsent(p.get("citycode").getAsString(), k -> new int[1])[0]++;
                otherNames.put(p.get("citycode").getAsString(), p.get("cityname").getAsString());
            } else if (c == null || range <= 0 || p.get("_d").getAsDouble() <= range) {
                hits.add(p);
            }
        }
        if (c != null) hits.sort((a, b) -> Double.compare(a.get("_d").getAsDouble(), b.get("_d").getAsDouble()));
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream o = new java.io.DataOutputStream(bo);
        o.writeByte(0);
        boolean suggest = hits.isEmpty() && !others.isEmpty();
        o.writeByte(suggest ? 1 : 0);
        if (suggest) {
            o.writeByte(others.size());
            for (Map.Entry<String, int[]> e : others.entrySet()) {
                str(o, otherNames.get(e.getKey()));
                str(o, e.getKey());
                o.writeInt(e.getValue()[0]);
            }
        }
        o.writeInt(hits.size());
        List<JsonObject> pageHits = hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size));
        o.writeInt(pageHits.size());
        for (JsonObject p : pageHits) {
            byte[] b = poiBytes(p);
            o.writeInt(b.length);
            o.write(b);
        }
        byte[] rest = bo.toByteArray();
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream a = new java.io.DataOutputStream(all);
        a.writeInt(rest.length);
        a.write(rest);
        return mpsReply(r, 0, all.toByteArray());
    }
}
