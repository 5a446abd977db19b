// Stands in for the indoor map server (malls, floors, stores, floor maps, icons, corrections, logos) and the
// street-view station service, computed over stubs/data/indoor.json and the shared stubs/data/cities.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class IndoorHandlers {
    /** Parameter name of the access token, as the app's MBSConnection writes it. */
    static final String TOKEN_PARAM = "YWNjZXNzX3Rva2Vu";
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** Corrections received, "type/id/item/change" (tests may look). */
    public static final List<String> CORRECTIONS = Collections.synchronizedList(new ArrayList<String>());

    public static void register() {
        StubServer.path("/indoor/token", r -> {
            String t = "tok" + System.nanoTime();
            TOKENS.add(t);
            return t;
        });
        StubServer.path("/indoor/citylist", r -> xml(r, cityList()));
        StubServer.path("/indoor/malllist", r -> xml(r, mallList(r.param("city"))));
        StubServer.path("/indoor/floorlist", r -> xml(r, floorList(r, r.param("mall"))));
        StubServer.path("/indoor/shoplist", r -> xml(r, storeList(r, r.param("mall"), "1".equals(r.param("grouped")))));
        StubServer.path("/indoor/storedetail", r -> xml(r, storeDetail(r, r.param("id"))));
        StubServer.path("/indoor/ZnJtYXA", r -> xml(r, floorMap(r, r.param("spid"), r.param("frno"))));
        StubServer.path("/indoor/YWxsaWNvbg", r -> xml(r, icons()));
        StubServer.path("/indoor/correct", r -> xml(r, correct(r)));
        StubServer.path("/indoor/logo/", IndoorHandlers::logo);
        StubServer.path("/leador/stations", IndoorHandlers::stations);
    }

    private static JsonObject data() {
        return StubServer.data("indoor").getAsJsonObject();
    }

    private static List<JsonObject> list(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray(name)) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || value != null && value.equals(s(o, key))) out.add(o);
        }
        return out;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** Answers an XML document; without a valid access token, the 400 error 801002 the app renews its token on. */
    private static Object xml(StubServer.Req r, String body) {
        r.header("X-Server-Time", String.valueOf(System.currentTimeMillis() / 1000));
        r.contentType = "text/xml; charset=utf-8";
        if (!TOKENS.contains(String.valueOf(r.param(TOKEN_PARAM)))) {
            r.status = 400;
            return "<error code=\"801002\"/>";
        }
        if (body == null) r.status = 404;
        return body == null ? "<error code=\"404000\"/>" : "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body;
    }

    /** Cities that have indoor maps. */
    private static String cityList() {
        StringBuilder sb = new StringBuilder("<cities>");
        for (JsonElement e : StubServer.data("cities").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> malls = list("malls", "city", s(c, "citycode"));
            if (malls.isEmpty()) continue;
            sb.append("<citycode code=\"").append(s(c, "citycode")).append("\" city=\"").append(esc(s(c, "name")))
                    .append("\" lat=\"").append(s(c, "lat")).append("\" lng=\"").append(s(c, "lon"))
                    .append("\" mapsize=\"").append(s(malls.get(0), "mapsize")).append("\"/>");
        }
        return sb.append("</cities>").toString();
    }

    private static String mallList(String city) {
        StringBuilder sb = new StringBuilder("<malls city=\"" + esc(String.valueOf(city)) + "\">");
        for (JsonObject m : list("malls", "city", city)) {
            sb.append("<mall id=\"").append(s(m, "id")).append("\" nm=\"").append(esc(s(m, "nm"))).append("\" logo=\"")
                    .append(s(m, "logo")).append("\" lat=\"").append(s(m, "lat")).append("\" lng=\"").append(s(m, "lng"))
                    .append("\" addr=\"").append(esc(s(m, "addr"))).append("\"/>");
        }
        return sb.append("</malls>").toString();
    }

    private static String floorList(StubServer.Req r, String mall) {
        List<JsonObject> floors = list("floors", "mall", mall);
        if (floors.isEmpty()) return null;
        StringBuilder sb = new StringBuilder("<floors mall=\"" + esc(mall) + "\">");
        for (JsonObject f : floors) {
            sb.append("<floor id=\"").append(s(f, "id")).append("\" no=\"").append(s(f, "no")).append("\" nm=\"")
                    .append(esc(s(f, "nm"))).append("\" brief=\"").append(esc(s(f, "brief"))).append("\" cx=\"")
                    .append(s(f, "cx")).append("\" cy=\"").append(s(f, "cy")).append("\">");
            int n = 0;
            for (JsonObject st : stores(mall, s(f, "no"))) {
                if (n++ < 4) sb.append("<logo>").append(s(st, "logo")).append("</logo>");
            }
            sb.append("</floor>");
        }
        return sb.append("</floors>").toString();
    }

    /** The real stores (units with a name) of a mall, of one floor when frno is given. */
    private static List<JsonObject> stores(String mall, String frno) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : list("stores", "mall", mall)) {
            if (!s(st, "nm").isEmpty() && (frno == null || frno.equals(s(st, "frno")))) out.add(st);
        }
        return out;
    }

    private static String storeList(StubServer.Req r, String mall, boolean grouped) {
        if (list("malls", "id", mall).isEmpty()) return null;
        List<JsonObject> stores = stores(mall, null);
        if (grouped) stores.sort((a, b) -> s(a, "py").compareTo(s(b, "py")));
        StringBuilder sb = new StringBuilder("<stores mall=\"" + esc(mall) + "\">");
        for (JsonObject st : stores) {
            sb.append("<store id=\"").append(s(st, "id")).append("\" nm=\"").append(esc(s(st, "nm"))).append("\" alias=\"")
                    .append(esc(s(st, "alias"))).append("\" frno=\"").append(s(st, "frno")).append("\" rno=\"")
                    .append(s(st, "rno")).append("\" logo=\"").append(s(st, "logo")).append("\" type=\"")
                    .append(esc(s(st, "type"))).append("\" grp=\"").append(s(st, "py").substring(0, 1).toUpperCase()).append("\"/>");
        }
        return sb.append("</stores>").toString();
    }

    private static String storeDetail(StubServer.Req r, String id) {
        for (JsonObject st : list("stores", "id", id)) {
            if (s(st, "nm").isEmpty()) break;
            JsonObject mall = list("malls", "id", s(st, "mall")).get(0);
            JsonObject floor = list("floors", "mall", s(st, "mall")).stream().filter(f -> s(f, "no").equals(s(st, "frno")))
                    .findFirst().get();
            return "<store id=\"" + id + "\" nm=\"" + esc(s(st, "nm")) + "\" logo=\"" + s(st, "logo") + "\" pos=\""
                    + esc(s(mall, "nm") + " " + s(floor, "nm") + " " + s(st, "rno")) + "\" tel=\"" + esc(s(st, "tel"))
                    + "\" malladdr=\"" + esc(s(mall, "addr")) + "\" brief=\"" + esc(s(st, "brief")) + "\"/>";
        }
        return null;
    }

    /**
     * A floor's map in the unit format the app's MapXmlParser reads (layer mode 256): the floor outline (area),
     * each store unit (a unit without a store is marked fake), the markers and a label.
     */
    private static String floorMap(StubServer.Req r, String mall, String frno) {
        JsonObject floor = null;
        for (JsonObject f : list("floors", "mall", mall)) if (s(f, "no").equals(frno)) floor = f;
        if (floor == null) return null;
        int cx = Integer.parseInt(s(floor, "cx")), cy = Integer.parseInt(s(floor, "cy"));
        StringBuilder sb = new StringBuilder("<map t=\"256\">");
        sb.append(unit("9000", "ar", "", "0,0 " + cx + ",0 " + cx + "," + cy + " 0," + cy, null, null, ""));
        for (JsonObject st : list("stores", "mall", mall)) {
            if (!s(st, "frno").equals(frno)) continue;
            JsonArray b = st.getAsJsonArray("box");
            int x = b.get(0).getAsInt(), y = b.get(1).getAsInt(), w = b.get(2).getAsInt(), h = b.get(3).getAsInt();
            String code = x + "," + y + " " + (x + w) + "," + y + " " + (x + w) + "," + (y + h) + " " + x + "," + (y + h);
            sb.append(unit(s(st, "id"), "shop", s(st, "nm"), code, x + "," + y + "," + w + "," + h + ",0",
                    x + "," + y + "," + (x + w) + "," + (y + h), " rno=\"" + s(st, "rno") + "\" ZmFrZS=\"" + (s(st, "nm").isEmpty() ? 1 : 0) + "\""));
        }
        for (JsonObject m : list("markers", "mall", mall)) {
            if (!s(m, "frno").equals(frno)) continue;
            JsonArray at = m.getAsJsonArray("at");
            sb.append(unit(s(m, "id"), "markr", "", null, (at.get(0).getAsInt() - 3) + "," + (at.get(1).getAsInt() - 3) + ",24,24,0", null,
                    " icon=\"" + s(m, "icon") + "\""));
        }
        sb.append(unit("9001", "label", s(floor, "nm") + " " + s(floor, "brief"), null, (cx / 2 - 100) + "," + (cy / 2 - 20) + ",200,40,0", null, ""));
        return sb.append("</map>").toString();
    }

    private static String unit(String id, String type, String name, String code, String rect, String maxrect, String extra) {
        return "<dW5pdC id=\"" + id + "\" type=\"" + type + "\" name=\"" + esc(name) + "\"" + extra
                + (code == null ? "" : " ZC=\"" + code + "\"") + (rect == null ? "" : " cmVjdC=\"" + rect + "\"")
                + (maxrect == null ? "" : " bWF4cmVjdA=\"" + maxrect + "\"") + "/>";
    }

    private static String icons() {
        StringBuilder sb = new StringBuilder("<icons>");
        for (JsonElement e : data().getAsJsonArray("icons")) {
            JsonObject i = e.getAsJsonObject();
            sb.append("<icon nm=\"").append(s(i, "nm")).append("\" chnm=\"").append(esc(s(i, "chnm"))).append("\" size=\"")
                    .append(s(i, "size")).append("\">");
            for (JsonElement p : i.getAsJsonArray("paths")) sb.append("<path d=\"").append(p.getAsString()).append("\"/>");
            sb.append("</icon>");
        }
        return sb.append("</icons>").toString();
    }

    /** Takes a correction of a known store (or store unit) or mall; name and tel need the new value. */
    private static String correct(StubServer.Req r) {
        String type = r.param("type"), id = r.param("id"), item = r.param("item"), change = r.param("change");
        boolean known = "store".equals(type) ? !list("stores", "id", id).isEmpty() : !list("malls", "id", id).isEmpty();
        boolean needsValue = "name".equals(item) || "tel".equals(item);
        if (!known || !(needsValue || "destroy".equals(item) || "logo".equals(item))
                || needsValue && (change == null || change.trim().isEmpty())) {
            r.status = 400;
            return "<error code=\"400100\"/>";
        }
        CORRECTIONS.add(type + "/" + id + "/" + item + "/" + (change == null ? "" : change));
        return "<ok/>";
    }

    /** A plain square picture in a colour taken from the file name. */
    private static Object logo(StubServer.Req r) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(r.path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.contentType = "image/png";
        return out.toByteArray();
    }

    /** Street-view stations within 300 m of the point: their count and the nearest one's road. */
    private static Object stations(StubServer.Req r) {
        double x = Double.parseDouble(r.param("x")), y = Double.parseDouble(r.param("y"));
        int count = 0;
        String road = "";
        double best = Double.MAX_VALUE;
        for (JsonElement e : data().getAsJsonArray("stations")) {
            JsonObject st = e.getAsJsonObject();
            double d = StubServer.distance(y, x, st.get("lat").getAsDouble(), st.get("lon").getAsDouble());
            if (d > 300) continue;
            count++;
            if (d < best) {
                best = d;
                road = s(st, "road");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.addProperty("road", road);
        r.contentType = "application/json";
        return o;
    }
}
