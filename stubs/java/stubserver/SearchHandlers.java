// Stands in for the search server's answers to the app's POI searches (andmap_bird_search:
// get_bird_smart for a keyword or a category, get_bird_around for places near the user), computed
// over stubs/data/search.json (places and category words) and the shared stubs/data/pois.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchHandlers {

    public static void register() {
        StubServer.ap("get_bird_smart", r -> search(r, false));
        StubServer.ap("get_bird_around", r -> search(r, true));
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
     */
    static Object search(StubServer.Req r, boolean around) throws Exception {
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject()) throw new StubServer.Fail("failure", "no request");
        JsonObject b = body.getAsJsonObject();
        String kw = StubServer.dec(str(b, "keyword"));
        if (kw == null || kw.trim().isEmpty()) throw new StubServer.Fail("failure", "empty keyword");
        kw = kw.trim();
        String city = StubServer.dec(str(b, "citycode"));
        double[] center = point(str(b, "geoobj"));
        if (center == null) center = point(str(b, "geol"));
        int range = num(b, "range", 0);
        int page = Math.max(1, num(b, "page", 1));
        int pageNum = Math.max(1, num(b, "pageNum", 10));

        JsonObject categories = StubServer.data("search").getAsJsonObject().getAsJsonObject("categories");
        String type = categories.has(kw) ? categories.get(kw).getAsString() : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : allPois()) {
            boolean hit = type != null ? p.get("typecode").getAsString().startsWith(type)
                    : p.get("name").getAsString().contains(kw) || p.get("address").getAsString().contains(kw);
            if (hit) found.add(p.deepCopy());
        }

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
            if (inCity.isEmpty() && !others.isEmpty()) {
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
        for (int i = (page - 1) * pageNum; i < Math.min(found.size(), page * pageNum); i++) poi.add(found.get(i));
        result.addProperty("totalcount", String.valueOf(found.size()));
        result.addProperty("pagesize", poi.size());
        result.addProperty("pageno", page);
        result.addProperty("pagemax", pages);
        result.addProperty("inCity", "1");
        result.add("poi", poi);
        return result;
    }
}
