// Stands in for the map servers: the offline-map service (city list version, city list,
// city data files), the location service (network positioning, log upload, fence search; bodies
// AES-encrypted as the SDK does) and the road camera (electronic eye) data service. Answers are
// computed from the request over stubs/data/map.json, the shared pois.json and cities.json, and
// stubs/data/map_nearbycity.db (the road camera index database, built from map.json's
// "roadcamera" part).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MapHandlers {
    /** The location SDK's key (the app's setting obnofen_location_key). */
    static final String LBS_KEY = "obnofen-lbs-2017";

    public static void register() {
        StubServer.path("/obnofen/service/version", r -> String.valueOf(offline().get("version").getAsInt()));
        StubServer.path("/obnofen/offline/citylist.dat", r -> cityList());
        StubServer.path("/obnofen/offline/data/", MapHandlers::cityData);
        StubServer.path("/obnofen/lbs/location", r -> lbs(locate(JsonParser.parseString(decryptLbs(r)).getAsJsonObject())));
        StubServer.path("/obnofen/lbs/upload", MapHandlers::upload);
        StubServer.path("/obnofen/lbs/geofence", MapHandlers::geofence);
        StubServer.path("/roadcamera/update", MapHandlers::roadCameraIndex);
        StubServer.path("/roadcamera/data/", MapHandlers::roadCameraArchive);
        StubServer.ap("offline_maplist_download", r -> NetHandlers.upload("offline_maplist_download", r));
    }

    static JsonObject offline() {
        return StubServer.data("map").getAsJsonObject().getAsJsonObject("offline");
    }

    // ---- offline maps --------------------------------------------------------------------------

    /** The city list: a version line and one record per city or province. */
    static String cityList() {
        JsonObject off = offline();
        StringBuilder sb = new StringBuilder("#version " + off.get("version").getAsInt() + "\n");
        for (JsonElement e : off.getAsJsonArray("entries")) {
            JsonObject o = e.getAsJsonObject();
            long size = o.get("size").getAsLong();
            String url = size > 0 ? StubServer.BASE + "/obnofen/offline/data/" + o.get("code").getAsString() + ".dat" : "";
            sb.append(o.get("type").getAsInt()).append('|').append(o.get("name").getAsString()).append('|')
                    .append(o.get("code").getAsString()).append('|').append(url).append('|').append(size).append('|')
                    .append(off.get("version").getAsInt()).append("|0|0|").append(o.get("pinyin").getAsString())
                    .append('|').append(o.get("jianpin").getAsString()).append('|')
                    .append(o.get("province").getAsString()).append('\n');
        }
        return sb.toString();
    }

    /** A city's data file: its size in bytes, from the Range start when one is asked for. */
    static Object cityData(StubServer.Req r) {
        String code = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".dat", "");
        for (JsonElement e : offline().getAsJsonArray("entries")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("code").getAsString().equals(code) && o.get("size").getAsLong() > 0) {
                int size = o.get("size").getAsInt();
                int from = 0;
                String range = r.header("Range");
                if (range != null && range.startsWith("bytes=")) {
                    from = Math.min(size, Integer.parseInt(range.substring(6, range.indexOf('-'))));
                    r.status = 206;
                    r.header("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
                }
                byte[] data = new byte[size - from];
                // The bytes are filler made from each byte's offset and the code's hash, not map
                // data, so a download resumed with Range gets the same bytes it would have got at
                // that offset in a full download.
                for (int i = 0; i < data.length; i++) data[i] = (byte) ((from + i) * 31 + code.hashCode());
                r.contentType = "application/octet-stream";
                return data;
            }
        }
        r.status = 404;
        return "no data for " + code;
    }

    // ---- location service ------------------------------------------------------------------------

    static String decryptLbs(StubServer.Req r) {
        byte[] raw = Base64.getDecoder().decode(new String(r.raw, StandardCharsets.UTF_8).trim());
        byte[] plain = StubServer.decrypt(raw, LBS_KEY);
        if (plain == null) throw new IllegalArgumentException("body not encrypted with the location key");
        return new String(plain, StandardCharsets.UTF_8);
    }

    static String lbs(JsonObject answer) {
        return StubServer.encrypt(answer.toString(), LBS_KEY);
    }

    /** The request's GPS fix, else the mean of the known Wi-Fi and cells it saw, else error 2. */
    static JsonObject locate(JsonObject req) {
        JsonObject ans = new JsonObject();
        double lat = 0, lon = 0, acc = 0;
        int n = 0;
        if (req.has("locationInfo")) {
            JsonObject l = req.getAsJsonObject("locationInfo");
            lat = l.get("latitude").getAsDouble();
            lon = l.get("longitude").getAsDouble();
            // A GPS fix in the request is returned as given, with a fixed accuracy of 10, rather
            // than being computed from the radio data.
            acc = 10;
            n = 1;
        } else {
            for (JsonElement e : StubServer.data("map").getAsJsonObject().getAsJsonArray("radio")) {
                JsonObject k = e.getAsJsonObject();
                if (seen(req, k)) {
                    lat += k.get("lat").getAsDouble();
                    lon += k.get("lon").getAsDouble();
                    acc = Math.max(acc, k.get("accuracy").getAsDouble());
                    n++;
                }
            }
        }
        if (n == 0) {
            ans.addProperty("errcode", 2);
            ans.addProperty("errmsg", "no known cell or wifi");
            return ans;
        }
        lat /= n;
        lon /= n;
        ans.addProperty("errcode", 0);
        JsonObject loc = new JsonObject();
        loc.addProperty("latitude", lat);
        loc.addProperty("longitude", lon);
        loc.addProperty("accuracy", acc);
        ans.add("location", loc);
        JsonObject city = nearestCity(lat, lon);
        if (city != null && req.has("needAddress") && req.get("needAddress").getAsBoolean()) {
            JsonObject addr = new JsonObject();
            addr.addProperty("country", "中国");
            addr.addProperty("province", city.get("province").getAsString());
            addr.addProperty("city", city.get("name").getAsString());
            addr.addProperty("citycode", city.get("citycode").getAsString());
            addr.addProperty("adcode", city.get("adcode").getAsString());
            addr.addProperty("desc", city.get("province").getAsString() + city.get("name").getAsString());
            ans.add("address", addr);
        }
        return ans;
    }

    static boolean seen(JsonObject req, JsonObject known) {
        if (known.has("wifi")) {
            for (JsonElement w : arr(req, "wlans"))
                if (known.get("wifi").getAsString().equalsIgnoreCase(w.getAsJsonObject().get("wlanId").getAsString())) return true;
            return false;
        }
        for (JsonElement c : arr(req, "cellInfos")) {
            JsonObject o = c.getAsJsonObject();
            String key = o.get("mcc").getAsInt() + ":" + o.get("mnc").getAsInt() + ":" + o.get("lac").getAsInt() + ":" + o.get("cid").getAsInt();
            if (key.equals(known.get("cell").getAsString())) return true;
        }
        return false;
    }

    static JsonArray arr(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    static JsonObject nearestCity(double lat, double lon) {
        JsonObject best = null;
        double bd = Double.MAX_VALUE;
        for (JsonElement e : StubServer.data("cities").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            double d = StubServer.distance(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble());
            if (d < bd) {
                bd = d;
                best = c;
            }
        }
        return best;
    }

    /** Counts the self-learning records received. */
    static Object upload(StubServer.Req r) {
        JsonObject req = JsonParser.parseString(decryptLbs(r)).getAsJsonObject();
        JsonObject ans = new JsonObject();
        ans.addProperty("errcode", 0);
        ans.addProperty("count", arr(req, "uprecs").size());
        return lbs(ans);
    }

    /**
     * POIs whose name holds the keywords (within range of x, y when given, in the named city when
     * given), or, for a district search (cutom), the city of that name as a polygon around its
     * centre.
     */
    static Object geofence(StubServer.Req r) {
        String kw = r.param("keywords") == null ? "" : r.param("keywords");
        JsonObject ans = new JsonObject();
        if (r.param("cutom") != null) {
            JsonArray districts = new JsonArray();
            for (JsonElement e : StubServer.data("cities").getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("name").getAsString().startsWith(kw) || kw.isEmpty()) continue;
                JsonObject d = new JsonObject();
                d.addProperty("name", c.get("name").getAsString());
                d.addProperty("adcode", c.get("adcode").getAsString());
                StringBuilder poly = new StringBuilder();
                double lat = c.get("lat").getAsDouble(), lon = c.get("lon").getAsDouble(), rad = c.get("radius").getAsDouble();
                // The district outline is a 12-point circle of the city's radius around its
                // centre, not a real boundary. Metres become degrees at 111320 m per degree of
                // latitude, and for longitude that figure is scaled by cos(latitude).
                for (int i = 0; i < 12; i++) {
                    double a = Math.PI * 2 * i / 12;
                    double dLat = rad * Math.cos(a) / 111320.0, dLon = rad * Math.sin(a) / (111320.0 * Math.cos(Math.toRadians(lat)));
                    if (poly.length() > 0) poly.append(';');
                    poly.append(lon + dLon).append(',').append(lat + dLat);
                }
                d.addProperty("polyline", poly.toString());
                districts.add(d);
            }
            ans.add("districts", districts);
            return ans;
        }
        int max = r.param("page_num") == null ? 10 : Integer.parseInt(r.param("page_num"));
        String city = r.param("city");
        JsonArray pois = new JsonArray();
        for (JsonElement e : StubServer.data("pois").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (pois.size() >= max || !p.get("name").getAsString().contains(kw)) continue;
            if (r.param("x") != null && StubServer.distance(Double.parseDouble(r.param("y")), Double.parseDouble(r.param("x")),
                    p.get("lat").getAsDouble(), p.get("lon").getAsDouble()) > Double.parseDouble(r.param("range"))) continue;
            if (city != null && !city.isEmpty() && p.has("citycode") && !city.equals(p.get("citycode").getAsString())
                    && !cityNameMatches(city, p)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsString());
            o.addProperty("name", p.get("name").getAsString());
            o.addProperty("address", p.has("address") ? p.get("address").getAsString() : "");
            o.addProperty("lat", p.get("lat").getAsDouble());
            o.addProperty("lon", p.get("lon").getAsDouble());
            pois.add(o);
        }
        ans.add("pois", pois);
        return ans;
    }

    static boolean cityNameMatches(String city, JsonObject poi) {
        JsonObject c = nearestCity(poi.get("lat").getAsDouble(), poi.get("lon").getAsDouble());
        return c != null && c.get("name").getAsString().startsWith(city);
    }

    // ---- road cameras ----------------------------------------------------------------------------

    /**
     * The index database when the client's version ("version=x" in the query) is older
     * (RoadVersion 0), RoadVersion 3 when it is current.
     */
    static Object roadCameraIndex(StubServer.Req r) throws Exception {
        String q = r.param("q") == null ? "" : r.param("q");
        String version = q.startsWith("version=") ? q.substring(8) : "";
        String current = StubServer.data("map").getAsJsonObject().getAsJsonObject("roadcamera").get("version").getAsString();
        if (current.equals(version)) {
            r.header("RoadVersion", "3");
            return "";
        }
        r.header("RoadVersion", "0");
        r.contentType = "application/octet-stream";
        for (String dir : new String[]{System.getProperty("stubserver.data", "stubs/data"), "../stubs/data", "/work/main/stubs/data"}) {
            File f = new File(dir, "map_nearbycity.db");
            if (f.isFile()) return Files.readAllBytes(f.toPath());
        }
        throw new IllegalStateException("no map_nearbycity.db");
    }

    /** A city's camera archive: a zip holding "<city>.txt", one "lon,lat,type,speed,angle" a line. */
    static Object roadCameraArchive(StubServer.Req r) throws Exception {
        String city = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".zip", "");
        JsonObject cities = StubServer.data("map").getAsJsonObject().getAsJsonObject("roadcamera").getAsJsonObject("cities");
        if (!cities.has(city)) {
            r.status = 404;
            return "no cameras for " + city;
        }
        StringBuilder txt = new StringBuilder();
        for (JsonElement e : cities.getAsJsonArray(city)) {
            JsonArray c = e.getAsJsonArray();
            txt.append(c.get(0).getAsDouble()).append(',').append(c.get(1).getAsDouble()).append(',').append(c.get(2).getAsInt())
                    .append(',').append(c.get(3).getAsString()).append(',').append(c.get(4).getAsInt()).append('\n');
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(city + ".txt"));
            zip.write(txt.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        r.contentType = "application/zip";
        return bytes.toByteArray();
    }
}
