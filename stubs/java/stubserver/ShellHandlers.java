// Stands in for more of the app's servers: the notices the message centre fetches (ap get_msg,
// over stubs/data/shell_messages.json: those for every channel plus those for the request's channel, newest
// first, each with the address of its page, /shell/notice/<id>); the car/trip left menu of the main map
// (get_menu: the menus of stubs/data/shell.json for the city at the request's position, with their pages
// /shell/page/birds and /shell/page/birdpoints); where-are-you (where_are_you_client: the picture code
// checked, then the asked number's place from the relation care members of stubs/data/care.json); the
// link of a place shared (get_ugcid_by_poi, its page /shell/share?id=) and the recommendation and share records
// of sharing by SMS (recommend_to_friend_upload, poi_share_upload); the mileage page (/market_base_new_url: the signed-in user's trips of shell.json
// summed up); the network check of IPV6TestActivity (/ipv6_test); and the map layers of a city (getCityImage,
// from stubs/data/cities.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShellHandlers {
    /** The share and recommendation records received ("function: body"), in order (tests may look). */
    public static final List<String> SHARES = Collections.synchronizedList(new ArrayList<String>());
    /** The key the app's location requesters encrypt coordinates with. */
    static final String COORD_KEY = "AES_KEY_PLACEHOLDER";

    public static void register() {
        StubServer.ap("get_msg", ShellHandlers::messages);
        StubServer.path("/shell/notice/", ShellHandlers::noticePage);
        StubServer.ap("get_menu", ShellHandlers::menus);
        StubServer.path("/shell/page/", ShellHandlers::menuPage);
        StubServer.ap("where_are_you_client", ShellHandlers::whereAreYou);
        StubServer.ap("get_ugcid_by_poi", ShellHandlers::sharePlace);
        StubServer.path("/shell/share", ShellHandlers::sharePage);
        for (String f : new String[]{"recommend_to_friend_upload", "poi_share_upload"}) {
            StubServer.ap(f, r -> share(f, r));
        }
        StubServer.path("/market_base_new_url", ShellHandlers::mileage);
        StubServer.path("/ipv6_test", ShellHandlers::ipTest);
        StubServer.ap("getCityImage", ShellHandlers::cityLayers);
    }

    /** The map layers of the city at the asked centre (the switched city's), none without a centre or outside the cities. */
    static Object cityLayers(StubServer.Req r) {
        JsonObject city = null;
        try {
            city = NetHandlers.city(Double.parseDouble(CareHandlers.geo(r, "maplat")), Double.parseDouble(CareHandlers.geo(r, "maplng")));
        } catch (RuntimeException e) {
            // no centre asked
        }
        JsonObject o = new JsonObject();
        o.add("image", city != null && city.has("layers") ? city.get("layers") : new JsonArray());
        return o;
    }

    private static JsonObject shell() {
        return StubServer.data("shell").getAsJsonObject();
    }

    /** The address the request came to, e.g. http://127.0.0.1:18080. */
    private static String base(StubServer.Req r) {
        return "http://" + (r.header("Host") == null ? "127.0.0.1:" + StubServer.PORT : r.header("Host"));
    }

    private static String html(String title, CharSequence body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A notice's page: its title, time and text. */
    static Object noticePage(StubServer.Req r) throws StubServer.Fail {
        String id = r.path.substring("/shell/notice/".length());
        for (JsonElement e : StubServer.data("shell_messages").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("msgid").getAsString().equals(id)) {
                r.contentType = "text/html; charset=utf-8";
                String t = m.get("updatetime").getAsString();
                return html(m.get("title").getAsString(), "<p>" + t.substring(0, 4) + "-" + t.substring(4, 6) + "-"
                        + t.substring(6, 8) + "</p><p>" + esc(m.get("content").getAsString()) + "</p>");
            }
        }
        r.status = 404;
        return "no notice " + id;
    }

    /** "lon,lat" as the menu requester sends it (each part encrypted), as {lat, lon}; null when absent. */
    static double[] position(String geo) {
        if (geo == null || !geo.contains(",")) return null;
        String[] p = geo.split(",");
        try {
            return new double[]{Double.parseDouble(StubServer.dec(p[1])), Double.parseDouble(StubServer.dec(p[0]))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The left menu at the request's position: every menu without a city list and those of the position's city. */
    static Object menus(StubServer.Req r) throws StubServer.Fail {
        double[] at = position(r.param("geol"));
        if (at == null) at = position(r.param("geomc"));
        if (at == null) throw new StubServer.Fail("failure", "no position");
        JsonObject city = NetHandlers.city(at[0], at[1]);
        String code = city == null ? "" : city.get("citycode").getAsString();
        JsonArray menus = new JsonArray();
        for (JsonElement e : shell().getAsJsonArray("menus")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("cities") && !m.getAsJsonArray("cities").contains(new com.google.gson.JsonPrimitive(code))) continue;
            JsonObject o = new JsonObject();
            o.add("hotword", m.get("hotword"));
            o.add("keyword", m.get("keyword"));
            o.addProperty("type", m.has("page") ? "1" : "0");
            o.addProperty("url", m.has("page") ? base(r) + "/shell/page/" + m.get("page").getAsString()
                    + "?city=" + code + "&lat=" + at[0] + "&lon=" + at[1] : "");
            o.addProperty("islogin", "0");
            o.addProperty("imageversion", "1");
            try {
                o.addProperty("imagebase64", java.util.Base64.getEncoder().encodeToString(dot(m.get("color").getAsString())));
            } catch (java.io.IOException ex) {
                throw new StubServer.Fail("failure", ex.toString());
            }
            menus.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("menus", menus);
        return result;
    }

    /** A menu's icon: one plain dot of its colour. */
    static byte[] dot(String color) throws java.io.IOException {
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.decode(color));
        g.fillOval(4, 4, 40, 40);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The pages of the left menu: the bird list, and the city's bird-watching points nearest first. */
    static Object menuPage(StubServer.Req r) {
        String page = r.path.substring("/shell/page/".length());
        r.contentType = "text/html; charset=utf-8";
        StringBuilder b = new StringBuilder("<ul>");
        if ("birds".equals(page)) {
            for (JsonElement e : shell().getAsJsonArray("birds")) {
                JsonObject o = e.getAsJsonObject();
                b.append("<li>").append(esc(o.get("name").getAsString())).append("（").append(esc(o.get("family").getAsString()))
                        .append("，").append(esc(o.get("season").getAsString())).append("）：").append(esc(o.get("where").getAsString())).append("</li>");
            }
            return html("鸟种快查", b.append("</ul>"));
        }
        if ("birdpoints".equals(page)) {
            String city = r.param("city") == null ? "" : r.param("city");
            double lat = r.param("lat") == null ? 0 : Double.parseDouble(r.param("lat"));
            double lon = r.param("lon") == null ? 0 : Double.parseDouble(r.param("lon"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : StubServer.data("search").getAsJsonObject().getAsJsonArray("birdpoints")) {
                if (e.getAsJsonObject().get("citycode").getAsString().equals(city)) found.add(e.getAsJsonObject());
            }
            found.sort((a, c) -> Double.compare(far(a, lat, lon), far(c, lat, lon)));
            for (JsonObject o : found) {
                b.append("<li>").append(esc(o.get("name").getAsString())).append(" ").append(esc(o.get("address").getAsString()))
                        .append(String.format(Locale.US, "，%.1f公里", far(o, lat, lon) / 1000)).append("</li>");
            }
            if (found.isEmpty()) b.append("<li>本城市暂无官方鸟点</li>");
            return html("官方鸟点", b.append("</ul>"));
        }
        r.status = 404;
        return "no page " + page;
    }

    private static double far(JsonObject p, double lat, double lon) {
        return StubServer.distance(lat, lon, p.get("y").getAsDouble(), p.get("x").getAsDouble());
    }

    /**
     * Where-are-you: the picture code handed to the request's user key is checked, then the number is looked up
     * among the relation care members: an authorised member's latest place (type 2), a member still to confirm
     * (type 1: the asker waits for the grant), a member who refused (type 3); a registered user who is no
     * member is asked for the grant (type 1); any other number is no user (type 4).
     */
    static Object whereAreYou(StubServer.Req r) throws StubServer.Fail {
        JsonElement body = r.json();
        JsonObject b = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String phone = b.has("msisdn") ? b.get("msisdn").getAsString() : "";
        String code = AccountHandlers.IMAGE_CODES.get(String.valueOf(r.param("userkey")));
        if (code == null || !b.has("verification_code") || !code.equalsIgnoreCase(b.get("verification_code").getAsString())) {
            throw new StubServer.Fail("verification_error", "验证码错误");
        }
        JsonObject o = new JsonObject();
        for (JsonObject c : CareHandlers.children()) {
            if (!c.get("childAlias").getAsString().equals(phone)) continue;
            int status = c.get("authStatus").getAsInt();
            if (status == 0) {
                JsonArray points = CareHandlers.care().getAsJsonObject("traces").getAsJsonArray(c.get("relationId").getAsString());
                JsonObject last = null;
                if (points != null) {
                    for (JsonElement e : points) {
                        if (last == null || CareHandlers.stamp(e.getAsJsonObject()).compareTo(CareHandlers.stamp(last)) > 0) last = e.getAsJsonObject();
                    }
                }
                if (last == null) {
                    o.addProperty("type", 4);
                    o.addProperty("resmsg", c.get("childName").getAsString() + "暂时没有位置");
                } else {
                    o.addProperty("type", 2);
                    o.addProperty("lon", StubServer.encrypt(String.valueOf(last.get("lng").getAsDouble()), COORD_KEY));
                    o.addProperty("lat", StubServer.encrypt(String.valueOf(last.get("lat").getAsDouble()), COORD_KEY));
                }
            } else {
                o.addProperty("type", status == 401 ? 1 : 3);
            }
            return o;
        }
        if (AccountHandlers.USERS.containsKey(phone)) {
            o.addProperty("type", 1);
        } else {
            o.addProperty("type", 4);
            o.addProperty("resmsg", phone + "不是和地图用户，无法查询位置");
        }
        return o;
    }

    /** The places shared, by their share id. */
    static final Map<String, JsonObject> PLACES = new java.util.concurrent.ConcurrentHashMap<>();

    /** A place to share gets an id made from its title, address and position, and the address of its page. */
    static Object sharePlace(StubServer.Req r) throws Exception {
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("poiList")
                || body.getAsJsonObject().getAsJsonArray("poiList").size() == 0) throw new StubServer.Fail("failure", "no place");
        JsonObject p = body.getAsJsonObject().getAsJsonArray("poiList").get(0).getAsJsonObject();
        JsonObject place = new JsonObject();
        place.addProperty("title", p.has("title") ? p.get("title").getAsString() : "");
        place.addProperty("address", p.has("address") ? p.get("address").getAsString() : "");
        place.addProperty("lat", StubServer.dec(p.get("latitude").getAsString()));
        place.addProperty("lon", StubServer.dec(p.get("longitude").getAsString()));
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(place.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 5; i++) id.append(String.format("%02x", md5[i] & 0xff));
        PLACES.put(id.toString(), place);
        JsonObject o = new JsonObject();
        o.addProperty("url", base(r) + "/shell/share?id=");
        o.addProperty("ugcid", id.toString());
        return o;
    }

    /** The page of a shared place: its name, address and position. */
    static Object sharePage(StubServer.Req r) {
        JsonObject p = r.param("id") == null ? null : PLACES.get(r.param("id"));
        if (p == null) {
            r.status = 404;
            return "no shared place " + r.param("id");
        }
        r.contentType = "text/html; charset=utf-8";
        return html(p.get("title").getAsString(), "<p>" + esc(p.get("address").getAsString()) + "</p><p>"
                + esc(p.get("lat").getAsString()) + "," + esc(p.get("lon").getAsString()) + "</p>");
    }

    /** A share or recommendation sent by SMS is recorded; the answer carries only the status. */
    static Object share(String function, StubServer.Req r) throws StubServer.Fail {
        String body = r.text();
        JsonElement json = r.json();
        if (json == null || !json.isJsonObject()) throw new StubServer.Fail("failure", "not a record");
        SHARES.add(function + ": " + body);
        System.err.println("[stub-server] " + function + ": " + body);
        return null;
    }

    /** The phone number signed in behind an ap session id (the one a bound user key gets), null when none is. */
    static String sessionUser(String session) {
        if (session == null || session.isEmpty()) return null;
        for (Map.Entry<String, String> e : AccountHandlers.KEYS.entrySet()) {
            if (!e.getValue().isEmpty() && session.equals("s" + e.getKey().substring(0, 12))) return e.getValue();
        }
        return null;
    }

    /** The mileage page: the signed-in user's trips, summed in all, this month and by kind, and the user's rank. */
    static Object mileage(StubServer.Req r) {
        r.contentType = "text/html; charset=utf-8";
        String phone = sessionUser(r.form().get("x-session-id"));
        JsonObject all = shell().getAsJsonObject("mileage");
        if (phone == null) return html("我的里程", "<p>登录后查看您的里程</p>");
        JsonArray trips = all.has(phone) ? all.getAsJsonArray(phone) : new JsonArray();
        double total = 0, month = 0;
        Map<String, Double> byKind = new java.util.LinkedHashMap<>();
        java.time.LocalDate today = java.time.LocalDate.now();
        for (JsonElement e : trips) {
            JsonObject t = e.getAsJsonObject();
            double km = t.get("km").getAsDouble();
            total += km;
            java.time.LocalDate day = today.minusDays(t.get("daysAgo").getAsInt());
            if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) month += km;
            byKind.merge(t.get("kind").getAsString(), km, Double::sum);
        }
        int rank = 1;
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            double other = 0;
            for (JsonElement t : e.getValue().getAsJsonArray()) other += t.getAsJsonObject().get("km").getAsDouble();
            if (!e.getKey().equals(phone) && other > total) rank++;
        }
        StringBuilder b = new StringBuilder();
        b.append(String.format(Locale.US, "<p>累计里程 %.1f 公里，共 %d 次出行</p>", total, trips.size()));
        b.append(String.format(Locale.US, "<p>本月里程 %.1f 公里</p>", month));
        for (Map.Entry<String, Double> e : byKind.entrySet()) b.append(String.format(Locale.US, "<p>%s %.1f 公里</p>", esc(e.getKey()), e.getValue()));
        b.append("<p>里程排名 第").append(rank).append("名</p><ul>");
        for (JsonElement e : trips) {
            JsonObject t = e.getAsJsonObject();
            b.append("<li>").append(today.minusDays(t.get("daysAgo").getAsInt())).append(" ").append(esc(t.get("kind").getAsString()))
                    .append(" ").append(esc(t.get("from").getAsString())).append(" → ").append(esc(t.get("to").getAsString()))
                    .append(String.format(Locale.US, " %.1f 公里", t.get("km").getAsDouble())).append("</li>");
        }
        return html("我的里程", b.append("</ul>"));
    }

    /** The network check of IPV6TestActivity: the host the request was addressed to and its address family. */
    static Object ipTest(StubServer.Req r) {
        String host = r.header("Host") == null ? "" : r.header("Host");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("sn", r.param("sn") == null ? "" : r.param("sn"));
        answer.addProperty("host", host);
        answer.addProperty("family", host.startsWith("[") ? "IPv6" : "IPv4");
        return StubServer.encrypt(answer.toString(), StubServer.AP_KEY);
    }

    static Object messages(StubServer.Req r) {
        JsonElement body = r.json();
        String channel = body != null && body.isJsonObject() && body.getAsJsonObject().has("channel")
                ? body.getAsJsonObject().get("channel").getAsString() : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.data("shell_messages").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("channel") || m.get("channel").getAsString().equals(channel)) found.add(m);
        }
        found.sort((a, b) -> b.get("updatetime").getAsString().compareTo(a.get("updatetime").getAsString()));
        JsonArray msgs = new JsonArray();
        for (JsonObject m : found) {
            JsonObject o = m.deepCopy();
            o.remove("channel");
            // the notice is opened as a page: its content is the page's address
            o.addProperty("content", base(r) + "/shell/notice/" + m.get("msgid").getAsString());
            msgs.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("msgs", msgs);
        return result;
    }
}
