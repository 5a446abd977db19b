// Stands in for the transit servers: bus lines and their stops (andmap_transfer get_bus_by_busname,
// get_bus_by_lineid), real-time buses (real_time_bus get_realinfo_by_line, get_realinfo_by_line_station)
// computed over stubs/data/transit.json, and the track store (andmap_track insertOneXj, getOneXj,
// GetXjListByCode, deleteXjByIds; getImageBase64) kept in memory for the run.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransitHandlers {
    /** Tracks saved through insertOneXj, by track id. */
    static final Map<String, JsonObject> TRACKS = new LinkedHashMap<>();

    public static void register() {
        StubServer.ap("get_bus_by_busname", r -> lines(r, "busName"));
        StubServer.ap("get_bus_by_lineid", r -> lines(r, "lineId"));
        StubServer.ap("get_realinfo_by_line", TransitHandlers::busesOnLine);
        StubServer.ap("get_realinfo_by_line_station", TransitHandlers::busToStation);
        StubServer.ap("insertOneXj", TransitHandlers::insertTrack);
        StubServer.ap("getOneXj", TransitHandlers::getTrack);
        StubServer.ap("GetXjListByCode", TransitHandlers::tracksOfCity);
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
            if (l.get("key_name").getAsString().equals(keyName) && (city.isEmpty() || l.get("city").getAsString().equals(city))) return l;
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

    /** Each bus running on the line (keyName in city): the next stop ahead and its distance to it. */
    static Object busesOnLine(StubServer.Req r) throws Exception {
        JsonObject l = line(param(r, "city"), param(r, "keyName"));
        if (l == null) throw new StubServer.Fail("failure", "no such line");
        JsonArray out = new JsonArray();
        JsonArray stops = l.getAsJsonArray("stations");
        for (JsonElement b : l.getAsJsonArray("buses")) {
            double at = b.getAsDouble();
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

    static JsonObject realInfo(JsonObject l, int code, String station, int length) {
        JsonObject o = new JsonObject();
        o.addProperty("KeyName", l == null ? "" : l.get("key_name").getAsString());
        o.addProperty("RspCode", code);
        o.addProperty("StationName", station);
        o.addProperty("LineLength", length);
        return o;
    }

    /**
     * For each line;station pair (";"-joined): the nearest bus still before that stop and its distance to
     * it (RspCode 0), or RspCode 1 when the line has no real-time data, the stop is not on it, or no bus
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
            for (int i = 0; i < stops.size(); i++)
                if (stops.get(i).getAsJsonArray().get(0).getAsString().equals(station)) target = along(stops, i);
            double best = -1;
            for (JsonElement b : l.getAsJsonArray("buses"))
                if (target >= 0 && b.getAsDouble() <= target && b.getAsDouble() > best) best = b.getAsDouble();
            out.add(best < 0 ? realInfo(l, 1, station, -1) : realInfo(l, 0, station, (int) Math.round(target - best)));
        }
        return out;
    }

    static Object insertTrack(StubServer.Req r) throws Exception {
        JsonObject t = body(r);
        if (!t.has("key") || !t.has("coordinates")) throw new StubServer.Fail("failure", "incomplete track");
        synchronized (TRACKS) {
            for (Map.Entry<String, JsonObject> e : TRACKS.entrySet())
                if (e.getValue().get("key").getAsString().equals(t.get("key").getAsString())) return null;
            String id = String.valueOf(1000 + TRACKS.size() + 1);
            t.addProperty("trackid", id);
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
        JsonObject copy = t.deepCopy();
        copy.remove("imgbase64");
        return copy;
    }

    static Object tracksOfCity(StubServer.Req r) throws Exception {
        JsonObject b = body(r);
        String city = b.has("citycode") ? b.get("citycode").getAsString() : "";
        JsonArray out = new JsonArray();
        synchronized (TRACKS) {
            for (JsonObject t : TRACKS.values()) {
                if (t.has("citycode") && t.get("citycode").getAsString().equals(city) && "1".equals(t.has("publicmark") ? t.get("publicmark").getAsString() : "")) {
                    JsonObject copy = t.deepCopy();
                    copy.remove("coordinates");
                    copy.remove("imgbase64");
                    out.add(copy);
                }
            }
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

    /** The picture of a saved track, by its track id used as image id. */
    static Object image(StubServer.Req r) throws Exception {
        JsonObject b = body(r);
        JsonObject t = TRACKS.get(b.has("imageid") ? b.get("imageid").getAsString() : "");
        if (t == null || !t.has("imgbase64")) throw new StubServer.Fail("failure", "no such image");
        JsonObject o = new JsonObject();
        o.addProperty("imageid", b.get("imageid").getAsString());
        o.addProperty("base64", t.get("imgbase64").getAsString());
        return o;
    }
}
