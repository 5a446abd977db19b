// Stands in for the image, weather and share-code services: the image service (getImageBase64, answered as
// plain JSON {"imageid","base64"}), plain image files (/base_image/<id>.jpg|png), the weather service
// behind the com.cmcc.nqweather stand-in, and the share-code function get_ugcid_by_share; computed over
// stubs/data/base.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class BaseHandlers {
    /** Shared items by share code (tests may look). */
    public static final Map<String, String> SHARED = new ConcurrentHashMap<>();

    public static void register() {
        StubServer.path("/image_base64", r -> {
            String id = r.form().get("imageid");
            byte[] png = image(id, "png");
            if (png == null) {
                r.status = 404;
                return "no image " + id;
            }
            JsonObject o = new JsonObject();
            o.addProperty("imageid", id);
            o.addProperty("base64", Base64.getEncoder().encodeToString(png));
            return o;
        });
        StubServer.path("/base_image/", r -> {
            String name = r.path.substring("/base_image/".length());
            int dot = name.lastIndexOf('.');
            String fmt = dot < 0 ? "png" : name.substring(dot + 1).replace("jpg", "jpeg");
            byte[] data = image(dot < 0 ? name : name.substring(0, dot), fmt);
            if (data == null) {
                r.status = 404;
                return "no image " + name;
            }
            r.contentType = "image/" + fmt;
            return data;
        });
        StubServer.path("/nqweather", r -> {
            JsonElement days = StubServer.data("base").getAsJsonObject().getAsJsonObject("weather").get(r.param("city"));
            if (days == null) {
                r.status = 404;
                return "no weather for " + r.param("city");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : days.getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject(), w = new JsonObject();
                int aqi = d.get("aqi").getAsInt();
                w.addProperty("day", d.get("day").getAsString());
                w.addProperty("weathersign", d.get("weathersign").getAsString());
                w.addProperty("weather", d.get("weather").getAsString());
                w.addProperty("lotemperature", String.valueOf(d.get("lo").getAsInt()));
                w.addProperty("hitemperature", String.valueOf(d.get("hi").getAsInt()));
                w.addProperty("airaqi", String.valueOf(aqi));
                w.addProperty("airquality", aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : "中度污染");
                out.add(w);
            }
            return out;
        });
        StubServer.ap("get_ugcid_by_share", r -> {
            String item = r.text();
            if (item.trim().isEmpty()) {
                throw new StubServer.Fail("failure", "nothing to share");
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(item.getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                code.append(String.format("%02x", md5[i] & 0xff));
            }
            SHARED.put(code.toString(), item);
            JsonObject o = new JsonObject();
            o.addProperty("ugcid", code.toString());
            return o;
        });
    }

    /** A plain picture of the data file's colour and size for the id, in the format, or null. */
    static byte[] image(String id, String format) throws Exception {
        JsonElement e = id == null ? null : StubServer.data("base").getAsJsonObject().getAsJsonObject("images").get(id);
        if (e == null) {
            return null;
        }
        JsonObject o = e.getAsJsonObject();
        BufferedImage img = new BufferedImage(o.get("w").getAsInt(), o.get("h").getAsInt(), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(o.get("color").getAsString()).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
