// Stands in for the transit servers: bus lines and their stops (andmap_transfer get_bus_by_busname,
// get_bus_by_lineid), real-time buses (real_time_bus get_realinfo_by_line, get_realinfo_by_line_station)
// computed over stubs/data/transit.json (each bus runs its line at the line's speed from its start offset,
// by the clock below), and the track store (andmap_track insertOneXj, getOneXj, getXjList, GetXjListByCode,
// GetXjListByPoidId, deleteXjByIds; getImageBase64; andmap_my_data get_data_for_msisdn) kept in memory;
// the travel page (jalnovio_config service_url of type "love_car", and the page /travel/ it names: the bus
// lines of the city nearest the user).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransitHandlers {
    /** Tracks saved through insertOneXj, by track id. */
    static final Map<String, JsonObject> TRACKS = new LinkedHashMap<>();
    /** Pictures of saved tracks (track picture and owner's portrait) by picture id, as Base64. */
    static final Map<String, String> IMAGES = new java.util.concurrent.ConcurrentHashMap<>();
    /** The buses' clock: the time (ms) their offsets in transit.json hold at; a test may move it. */
    public static volatile long busClockStart = System.currentTimeMillis();

    public static void register() {
        StubServer.ap("get_bus_by_busname", r -> lines(r, "busName"));
        StubServer.ap("get_bus_by_lineid", r -> lines(r, "lineId"));
        StubServer.ap("get_realinfo_by_line", TransitHandlers::busesOnLine);
        StubServer.ap("get_realinfo_by_line_station", TransitHandlers::busToStation);
        StubServer.ap("insertOneXj", TransitHandlers::insertTrack);
        StubServer.ap("getOneXj", TransitHandlers::getTrack);
        StubServer.ap("getXjList", TransitHandlers::tracksOfUser);
        StubServer.ap("GetXjListByCode", r -> tracks(r, "citycode"));
        StubServer.ap("GetXjListByPoidId", r -> tracks(r, "poiid"));
        StubServer.ap("get_data_for_msisdn", TransitHandlers::user);
        StubServer.ap("service_url", TransitHandlers::serviceUrl);
        StubServer.path("/travel/", TransitHandlers::travelPage);
        StubServer.ap("deleteXjByIds", TransitHandlers::deleteTracks);
        StubServer.ap("getImageBase64", TransitHandlers::image);
    }

    static JsonArray data() {
        return StubServer.data("transit").getAsJsonObject().getAsJsonArray("lines");
    }

    static String param(StubServer.Req r, String name) {
        String v = r.param(name);
        return v == null ? "" : v.trim();
    }

    static JsonObject body(StubServer.Req r) throws StubServer.Fail {
        JsonElement b = r.json();
        if (b == null || !b.isJsonObject()) throw new StubServer.Fail("failure", "no request");
        return b.getAsJsonObject();
    }

    /** Distance in metres from the line's first stop to stop i, along the stops. */
    static double along(JsonArray stops, int i) {
        double d = 0;
        for (int k = 1; k <= i; k++) {
            JsonArray a = stops.get(k - 1).getAsJsonArray(), b = stops.get(k).getAsJsonArray();
            d += StubServer.distance(a.get(2).getAsDouble(), a.get(1).getAsDouble(), b.get(2).getAsDouble(), b.get(1).getAsDouble());
        }
        return d;
    }

    static JsonObject line(String city, String keyName) {
        for (JsonElement e : data()) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("name").getAsString().equals(keyName) && (city.isEmpty() || l.get("city").getAsString().equals(city))) return l;
        }
        return null;
    }

    /** The lines whose name holds busName (or with that line id) in cityCode, as BusRouteBean. */
    static Object lines(StubServer.Req r, String key) throws Exception {
        String want = param(r, key);
        String city = param(r, "cityCode");
        if (want.isEmpty()) throw new StubServer.Fail("failure", "no " + key);
        JsonArray list = new JsonArray();
        for (JsonElement e : data()) {
            JsonObject l = e.getAsJsonObject();
            boolean hit = "lineId".equals(key) ? l.get("line_id").getAsString().equals(want)
                    : l.get("name").getAsString().contains(want) || want.contains(l.get("key_name").getAsString());
            if (!hit || (!city.isEmpty() && !"null".equals(city) && !l.get("city").getAsString().equals(city))) continue;
            JsonObject bus = new JsonObject();
            for (String f : new String[]{"line_id", "name", "key_name", "city", "company", "front_name", "terminal_name", "start_time", "end_time"})
                bus.add(f, l.get(f));
            JsonArray stops = l.getAsJsonArray("stations");
            bus.addProperty("line_length", String.format(java.util.Locale.US, "%.3f", along(stops, stops.size() - 1) / 1000));
            bus.addProperty("basic_price", 2);
            bus.addProperty("ic_card", 1);
            JsonArray des = new JsonArray();
            for (int i = 0; i < stops.size(); i++) {
                JsonArray s = stops.get(i).getAsJsonArray();
                JsonObject st = new JsonObject();
                st.addProperty("name", s.get(0).getAsString());
                st.addProperty("station_num", String.valueOf(i + 1));
                st.addProperty("xy_coords", s.get(1).getAsString() + ";" + s.get(2).getAsString());
                des.add(st);
            }
            bus.add("stationdes", des);
            list.add(bus);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.addProperty("count", list.size());
        o.add("list", list);
        return o;
    }

    /** Where each bus of the line is now (metres from the first stop): its offset plus speed times the time since busClockStart, round the line. */
    static double[] buses(JsonObject l) {
        JsonArray stops = l.getAsJsonArray("stations"), b = l.getAsJsonArray("buses");
        double len = along(stops, stops.size() - 1), run = l.get("speed").getAsDouble() * (System.currentTimeMillis() - busClockStart) / 1000;
        double[] at = new double[b.size()];
        for (int i = 0; i < at.length; i++) at[i] = ((b.get(i).getAsDouble() + run) % len + len) % len;
        return at;
    }

    /** Each bus running on the line (keyName, its full name, in city): the next stop ahead and its distance to it. */
    static Object busesOnLine(StubServer.Req r) throws Exception {
        JsonObject l = line(param(r, "city"), param(r, "keyName"));
        if (l == null) throw new StubServer.Fail("failure", "no such line");
        JsonArray out = new JsonArray();
        JsonArray stops = l.getAsJsonArray("stations");
        for (double at : buses(l)) {
            for (int i = 0; i < stops.size(); i++) {
                double d = along(stops, i);
                if (d >= at) {
                    out.add(realInfo(l, 0, stops.get(i).getAsJsonArray().get(0).getAsString(), (int) Math.round(d - at)));
                    break;
                }
            }
        }
        return out;
    }

    /** A real-time answer; LineLength (metres from the bus to the stop) only when a bus is coming (RspCode 0). */
    static JsonObject realInfo(JsonObject l, int code, String station, int length) {
        JsonObject o = new JsonObject();
        o.addProperty("KeyName", l == null ? "" : l.get("name").getAsString());
        o.addProperty("RspCode", code);
        o.addProperty("StationName", station);
        if (code == 0) o.addProperty("LineLength", length);
        return o;
    }

    /**
     * For each line;station pair (";"-joined): the nearest bus still before that stop, its distance to it
     * and the stops it has still to pass before it (StNumber, 0 when that stop is its next) (RspCode 0),
     * or RspCode 1 without them when the line has no real-time data, the stop is not on it, or no bus
     * is coming.
     */
    static Object busToStation(StubServer.Req r) throws Exception {
        String[] names = param(r, "keyName").split(";", -1);
        String[] stations = param(r, "stationName").split(";", -1);
        if (names.length == 0 || names[0].isEmpty()) throw new StubServer.Fail("failure", "no line");
        JsonArray out = new JsonArray();
        for (int n = 0; n < names.length; n++) {
            String station = n < stations.length ? stations[n] : "";
            JsonObject l = line(param(r, "city"), names[n]);
            if (l == null || !l.get("realtime").getAsBoolean()) {
                JsonObject o = realInfo(l, 1, station, -1);
                o.addProperty("KeyName", names[n]);
                out.add(o);
                continue;
            }
            JsonArray stops = l.getAsJsonArray("stations");
            double target = -1;
            int at = -1;
            for (int i = 0; i < stops.size(); i++)
                if (stops.get(i).getAsJsonArray().get(0).getAsString().equals(station)) { target = along(stops, i); at = i; }
            double best = -1;
            for (double b : buses(l))
                if (target >= 0 && b <= target && b > best) best = b;
            if (best < 0) { out.add(realInfo(l, 1, station, -1)); continue; }
            JsonObject o = realInfo(l, 0, station, (int) Math.round(target - best));
            int next = 0; // the bus's next stop
            while (along(stops, next) < best) next++;
            o.addProperty("StNumber", String.valueOf(at - next));
            out.add(o);
        }
        return out;
    }

    /** Saves the signed-in user's track; its picture and the user's portrait are kept under picture ids of their own. */
    static Object insertTrack(StubServer.Req r) throws Exception {
        JsonObject t = body(r);
        if (!t.has("key") || !t.has("coordinates")) throw new StubServer.Fail("failure", "incomplete track");
        String phone = AccountHandlers.phoneOf(r);
        if (phone == null) throw new StubServer.Fail("failure", "not signed in");
        synchronized (TRACKS) {
            for (JsonObject o : TRACKS.values())
                if (o.get("key").getAsString().equals(t.get("key").getAsString())) return null;
            String id = String.valueOf(1000 + TRACKS.size() + 1);
            t.addProperty("trackid", id);
            t.addProperty("phone", phone);
            if (t.has("imgbase64")) {
                IMAGES.put("p" + id, t.remove("imgbase64").getAsString());
                t.addProperty("picid", "p" + id);
            }
            if (t.has("headbase64")) {
                IMAGES.put("h" + id, t.remove("headbase64").getAsString());
                t.addProperty("headpicid", "h" + id);
            }
            TRACKS.put(id, t);
            JsonObject o = new JsonObject();
            o.addProperty("trackid", id);
            return o;
        }
    }

    static Object getTrack(StubServer.Req r) throws Exception {
        JsonObject b = body(r);
        JsonObject t = TRACKS.get(b.has("trackid") ? b.get("trackid").getAsString() : "");
        if (t == null) throw new StubServer.Fail("failure", "no such track");
        return t.deepCopy();
    }

    /** A track as the lists give it: without its points. */
    static JsonObject summary(JsonObject t) {
        JsonObject copy = t.deepCopy();
        copy.remove("coordinates");
        return copy;
    }

    /** The signed-in user's own tracks. */
    static Object tracksOfUser(StubServer.Req r) throws Exception {
        String phone = AccountHandlers.phoneOf(r);
        if (phone == null) throw new StubServer.Fail("failure", "not signed in");
        JsonArray out = new JsonArray();
        synchronized (TRACKS) {
            for (JsonObject t : TRACKS.values())
                if (phone.equals(t.get("phone").getAsString())) out.add(summary(t));
        }
        return out;
    }

    /** The public tracks (publicmark "1") whose field (citycode or poiid) equals the request's. */
    static Object tracks(StubServer.Req r, String field) throws Exception {
        JsonObject b = body(r);
        String want = b.has(field) ? b.get(field).getAsString() : "";
        if (want.isEmpty()) throw new StubServer.Fail("failure", "no " + field);
        JsonArray out = new JsonArray();
        synchronized (TRACKS) {
            for (JsonObject t : TRACKS.values())
                if (t.has(field) && want.equals(t.get(field).getAsString()) && t.has("publicmark") && "1".equals(t.get("publicmark").getAsString()))
                    out.add(summary(t));
        }
        return out;
    }

    static Object deleteTracks(StubServer.Req r) throws Exception {
        JsonObject b = body(r);
        if (!b.has("trackids") || !b.get("trackids").isJsonArray() || b.getAsJsonArray("trackids").size() == 0)
            throw new StubServer.Fail("failure", "no track id");
        int n = 0;
        synchronized (TRACKS) {
            for (JsonElement id : b.getAsJsonArray("trackids"))
                if (TRACKS.remove(id.getAsJsonObject().get("trackid").getAsString()) != null) n++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("deleted", n);
        return o;
    }

    /** A stored picture, or one of base.json's "images", by its id (imageid and base64 beside the status: GetImageBaseRequester reads the whole reply). */
    static Object image(StubServer.Req r) throws Exception {
        JsonObject b = body(r);
        String id = b.has("imageid") ? b.get("imageid").getAsString() : "";
        String img = IMAGES.get(id);
        if (img == null) { // else a picture of base.json (bird points, birds)
            byte[] png = BaseHandlers.image(id, "png");
            if (png != null) img = java.util.Base64.getEncoder().encodeToString(png);
        }
        if (img == null) throw new StubServer.Fail("failure", "no such image");
        JsonObject o = new JsonObject();
        o.addProperty("imageid", id);
        o.addProperty("base64", img);
        return new StubServer.Whole(o);
    }

    /** The profile (name) of the user with the phone number msisdn. */
    static Object user(StubServer.Req r) throws Exception {
        JsonObject b = body(r);
        JsonObject u = AccountHandlers.USERS.get(b.has("msisdn") ? b.get("msisdn").getAsString() : "");
        if (u == null) throw new StubServer.Fail("failure", "no such user");
        return u;
    }

    /** The city of cities.json nearest to the point. */
    static JsonObject city(double lat, double lon) {
        JsonObject best = null;
        double bd = Double.MAX_VALUE;
        for (JsonElement e : StubServer.data("cities").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            double d = StubServer.distance(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble());
            if (d < bd) { bd = d; best = c; }
        }
        return best;
    }

    /** A coordinate the app encrypts with its geo key (its soft version svn + a fixed suffix, HttpTaskAp.getGeoSecretKey). */
    static double coord(StubServer.Req r, JsonObject b, String key) {
        try {
            String v = b.get(key).getAsString();
            byte[] d = StubServer.decrypt(java.util.Base64.getDecoder().decode(v), param(r, "svn") + "GEO_KEY_SUFFIX_PLACEHOLDER");
            return Double.parseDouble(d != null ? new String(d, java.nio.charset.StandardCharsets.UTF_8) : StubServer.dec(v));
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** The page of the travel service for the user's place (the map centre when it is unknown). */
    static Object serviceUrl(StubServer.Req r) throws Exception {
        JsonObject b = body(r);
        if (!b.has("type") || !"love_car".equals(b.get("type").getAsString())) throw new StubServer.Fail("failure", "no such service");
        double lat = coord(r, b, "loclat"), lon = coord(r, b, "loclng");
        if (Double.isNaN(lat) || Double.isNaN(lon)) { lat = coord(r, b, "maplat"); lon = coord(r, b, "maplng"); }
        if (Double.isNaN(lat) || Double.isNaN(lon)) throw new StubServer.Fail("failure", "no position");
        JsonObject c = city(lat, lon);
        JsonObject o = new JsonObject();
        o.addProperty("url", StubServer.BASE + "/travel/index.html?citycode=" + c.get("citycode").getAsString());
        JsonObject data = new JsonObject();
        data.add("citycode", c.get("citycode"));
        data.add("city", c.get("name"));
        o.addProperty("data", data.toString());
        return o;
    }

    /** The travel page: the bus lines of the city given as citycode. */
    static Object travelPage(StubServer.Req r) {
        String code = param(r, "citycode");
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>出行</title></head><body><h3>公交线路</h3><ul>");
        for (JsonElement e : data()) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("city").getAsString().equals(code))
                h.append("<li>").append(l.get("name").getAsString()).append(" ").append(l.get("start_time").getAsString())
                        .append("-").append(l.get("end_time").getAsString()).append("</li>");
        }
        r.contentType = "text/html; charset=utf-8";
        return h.append("</ul></body></html>").toString();
    }
}
