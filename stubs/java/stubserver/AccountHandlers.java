// Stands in for the sign-in service (SMS codes and SMS sign-in answered to the AuthnHelper stand-in) and for the
// account requests of the app's AP server (login picture codes, binding a user key, the device-check SMS code,
// the user's name and sex, logout, deleting the account), for the MSP session of a signed-in user and the user's
// number (plain and encoded), the MSP upgrade check and the upgrade package, and for what a signed-in user keeps on
// the server: saved route lines, navigation and map settings, the date the terms were agreed to; over the users
// and the newest release of stubs/data/account.json; a number that signs in for the first time is registered as
// a new user (kept in memory, as is everything a user saves).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountHandlers {
    /** The SMS code last sent to each phone number. */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** The login picture code last handed out to each user key ("" before signing in). */
    public static final Map<String, String> IMAGE_CODES = new ConcurrentHashMap<>();
    /** Sign-in token -> phone number. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Bound user key -> phone number (or "" for a key bound without signing in). */
    static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    /** MSP session id -> the phone number of the signed-in user it was given to. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** A user's navigation settings as the app reads them (NaviSettingBean); the upload names them in lower case. */
    private static final String[] NAVI_FIELDS = {"naviConfig", "speedInfo", "sharkPhone", "crossenlarge", "trafficInfo",
            "trafficSpeed", "carFront", "strategy", "volume", "screenOn", "routeInfo", "daynightmode", "simplify", "hud",
            "inductionofpanel", "trafficJam"};
    /** The key the app encrypts a route line's points with (RouteLineSaveContent). */
    private static final String LINE_KEY = "AES_KEY_PLACEHOLDER";
    /** The fields of a route line and of its via points sent encrypted. */
    private static final String[] LINE_POINTS = {"startPointLon", "startPointLat", "startPointName", "endPointLon",
            "endPointLat", "endPointName", "viaPointLon", "viaPointLat", "viaPointName"};
    /** Phone number -> the user's profile (name, sex, portrait): the registered users. */
    public static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The newest release offered by the upgrade check (version, title, notes, level: 0 offered, 1 forced). */
    public static final JsonObject RELEASE = new JsonObject();

    public static void register() {
        for (Entry<String, JsonElement> e : data().getAsJsonObject("release").entrySet()) RELEASE.add(e.getKey(), e.getValue());
        // the upgrade check (UpgradeCheckRequest): the app's version in the "svn" header against the newest release
        StubServer.path("/msp_update_url", r -> {
            String newest = RELEASE.get("version").getAsString();
            if (newer(newest, r.header("svn")) <= 0) return NetHandlers.msp(r, 1206, "description=已是最新版本");
            byte[] apk = apk(newest);
            String md5 = String.format("%032X", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(apk)));
            return NetHandlers.msp(r, 200, "&softwareTitle=" + RELEASE.get("title").getAsString()
                    + "&softwareContent=" + RELEASE.get("notes").getAsString()
                    + "&softwareLevel=" + RELEASE.get("level").getAsString() + "&svn=" + newest
                    + "&downURL=" + StubServer.BASE + "/upgrade_apk/" + newest + ".apk&md5code=" + md5 + "&fileSize=" + apk.length);
        });
        // the MSP session of a user holding a sign-in token (LogonRequester): a session id and its end an hour on
        StubServer.path("/logon_auth_url", r -> {
            String token = r.header("token");
            if (token == null || token.isEmpty() || "null".equals(token)) return NetHandlers.msp(r, 401, "description=no token");
            String sid = UUID.randomUUID().toString().replace("-", "");
            if (TOKENS.containsKey(token)) SESSIONS.put(sid, TOKENS.get(token));
            r.header("x-session-id", sid);
            return NetHandlers.msp(r, 200, "endtime=" + new java.text.SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new java.util.Date(System.currentTimeMillis() + 3600_000L)));
        });
        // the upgrade package, whole or the byte range a download thread asks for
        StubServer.path("/upgrade_apk/", r -> {
            byte[] apk = apk(r.path.substring("/upgrade_apk/".length()).replace(".apk", ""));
            r.contentType = "application/vnd.android.package-archive";
            String range = r.header("range");
            if (range == null || !range.startsWith("bytes=")) return apk;
            String[] se = range.substring(6).split("-");
            int from = Integer.parseInt(se[0]), to = Math.min(apk.length - 1, Integer.parseInt(se[1]));
            r.status = 206;
            return from > to ? new byte[0] : java.util.Arrays.copyOfRange(apk, from, to + 1);
        });
        for (Entry<String, JsonElement> e : data().getAsJsonObject("users").entrySet())
            USERS.putIfAbsent(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
        StubServer.path("/sso/sendsms", r -> {
            String phone = r.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return sso(102203, "手机号码格式错误");
            String code = smsCode(phone);
            SMS_CODES.put(phone, code);
            System.err.println("[stub-server] SMS code for " + phone + ": " + code);
            return sso(103000, "ok");
        });
        StubServer.path("/sso/smslogin", r -> {
            String phone = r.param("phone"), code = SMS_CODES.get(String.valueOf(r.param("phone")));
            if (code == null || !code.equals(r.param("code"))) return sso(103108, "短信验证码错误");
            SMS_CODES.remove(phone);
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, phone);
            JsonObject o = sso(103000, "ok");
            o.addProperty("token", token);
            return o;
        });
        StubServer.ap("get_login_image_code", r -> {
            String chars = data().get("image_code_chars").getAsString();
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(chars.charAt(RANDOM.nextInt(chars.length())));
            IMAGE_CODES.put(String.valueOf(r.param("userkey")), code.toString());
            JsonObject o = new JsonObject();
            o.addProperty("image", Base64.getEncoder().encodeToString(CareHandlers.codeImage(code.toString())));
            o.addProperty("availtime", data().get("image_code_seconds").getAsInt());
            return o;
        });
        StubServer.ap("check_login_image_code", r -> {
            String code = IMAGE_CODES.get(String.valueOf(r.param("userkey")));
            if (code == null || !code.equalsIgnoreCase(field(r, "code"))) throw new StubServer.Fail("code_error", "图形验证码错误");
            return null;
        });
        StubServer.ap("get_key_with_token", r -> {
            String token = field(r, "token");
            String phone = token == null ? null : TOKENS.get(token);
            if (phone == null) throw new StubServer.Fail("failure", "token not valid");
            USERS.computeIfAbsent(phone, p -> {
                JsonObject u = new JsonObject();
                u.addProperty("name", "用户" + p.substring(p.length() - 4));
                u.addProperty("sex", "1");
                return u;
            });
            return bind(phone, phone);
        });
        StubServer.ap("get_key_without_token", r -> bind("", ""));
        // the device check of a sign-in: an SMS code to the number, then the code sent back
        StubServer.ap("get_check_imei_sms", r -> {
            String phone = field(r, "msisdn");
            if (phone == null || !phone.matches("1\\d{10}")) throw new StubServer.Fail("failure", "手机号码格式错误");
            SMS_CODES.put(phone, smsCode(phone));
            return null;
        });
        StubServer.ap("check_imei_sms", r -> {
            String code = SMS_CODES.get(String.valueOf(field(r, "msisdn")));
            if (code == null || !code.equals(field(r, "code"))) throw new StubServer.Fail("code_error", "短信验证码错误");
            return null;
        });
        StubServer.ap("update_my_data", r -> {
            String phone = phoneOf(r);
            if (phone == null) throw new StubServer.Fail("not_register", "not signed in");
            String name = r.param("name"), sex = r.param("sex");
            if (name != null && !name.isEmpty() && !"null".equals(name)) {
                if (name.trim().isEmpty() || name.length() > 16) throw new StubServer.Fail("failure", "bad name");
                USERS.get(phone).addProperty("name", name.trim());
            }
            if ("1".equals(sex) || "2".equals(sex)) USERS.get(phone).addProperty("sex", sex);
            return null;
        });
        StubServer.ap("login_out", r -> {
            if (KEYS.remove(String.valueOf(r.param("userkey"))) == null) throw new StubServer.Fail("failure", "not signed in");
            return null;
        });
        // whether the signed-in user may delete the account: "0" while a service is still subscribed (only a test subscribes one)
        StubServer.ap("is_order_all", r -> {
            String phone = phoneOf(r);
            if (phone == null) throw new StubServer.Fail("failure", "not signed in");
            JsonObject o = new JsonObject();
            StringBuilder open = new StringBuilder();
            JsonObject u = USERS.get(phone);
            if (u != null && u.has("orders")) for (JsonElement e : u.getAsJsonArray("orders")) open.append(open.length() > 0 ? "、" : "").append(e.getAsString());
            o.addProperty("resultstatus", open.length() > 0 ? "0" : "1");
            o.addProperty("resultdesc", open.length() > 0 ? "您还订购着" + open + "，请先退订再删除个人数据" : "");
            return new StubServer.Whole(o);
        });
        StubServer.ap("del_user", r -> {
            String phone = phoneOf(r);
            if (phone == null) throw new StubServer.Fail("failure", "not signed in");
            USERS.remove(phone);
            return null;
        });
        // the signed-in user's number in the "msisdn" header, plain or encoded, for the MSP session the request carries
        StubServer.path("/get_phone_number_url", r -> phoneNumber(r, false));
        StubServer.path("/get_encode_phone_number_url", r -> phoneNumber(r, true));
        // the date the user agreed to the terms, kept with the user
        StubServer.ap("get_authorization", r -> {
            JsonObject u = user(r);
            String date = field(r, "allow_date");
            if (date == null || date.isEmpty()) throw new StubServer.Fail("failure", "no allow_date");
            u.addProperty("allow_date", date);
            JsonObject o = new JsonObject();
            o.addProperty("allow_date", date);
            return o;
        });
        // navigation settings: the upload's parameters kept under the names the app reads back
        StubServer.ap("update_navi_config", r -> {
            JsonObject u = user(r), c = u.has("navi_config") ? u.getAsJsonObject("navi_config") : new JsonObject();
            for (String f : NAVI_FIELDS) {
                String v = r.param(f.toLowerCase());
                if (v == null) continue;
                if (f.equals("strategy")) c.addProperty(f, Integer.parseInt(v));
                else c.addProperty(f, v);
            }
            c.addProperty("updateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            u.add("navi_config", c);
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            o.addProperty("status_msg", "ok");
            return new StubServer.Whole(o);
        });
        StubServer.ap("get_navi_config", r -> {
            JsonObject u = user(r);
            if (!u.has("navi_config")) throw new StubServer.Fail("failure", "no navigation settings saved");
            JsonObject c = u.getAsJsonObject("navi_config").deepCopy();
            c.addProperty("tel", phoneOf(r));
            return c;
        });
        // map settings (2D lock, screen on)
        StubServer.ap("update_map_config", r -> {
            JsonObject u = user(r), c = u.has("map_config") ? u.getAsJsonObject("map_config") : new JsonObject();
            for (String f : new String[]{"lockMap", "screenOn"}) if (r.param(f) != null) c.addProperty(f, r.param(f));
            u.add("map_config", c);
            return null;
        });
        StubServer.ap("get_map_config", r -> {
            JsonObject u = user(r);
            // a user who saved none gets the default settings
            return u.has("map_config") ? u.getAsJsonObject("map_config") : data().getAsJsonObject("map_config_default");
        });
        // saved route lines: add (or replace by id), replace all, delete by id, and a page of them
        StubServer.ap("add_navi_line", r -> saveLines(r, false));
        StubServer.ap("clear_add_navi_line", r -> saveLines(r, true));
        StubServer.ap("del_navi_line", r -> {
            JsonArray lines = lines(user(r));
            for (JsonElement d : naviline(r)) {
                String id = d.getAsJsonObject().has("id") ? d.getAsJsonObject().get("id").getAsString() : null;
                for (int i = lines.size() - 1; i >= 0; i--)
                    if (lines.get(i).getAsJsonObject().get("id").getAsString().equals(id)) lines.remove(i);
            }
            return null;
        });
        StubServer.ap("search_navi_line", r -> {
            JsonArray lines = lines(user(r));
            JsonElement body = r.json();
            JsonObject q = body != null && body.isJsonObject() && body.getAsJsonObject().has("naviline")
                    ? body.getAsJsonObject().getAsJsonObject("naviline") : new JsonObject();
            String id = q.has("id") && !q.get("id").isJsonNull() ? q.get("id").getAsString() : null;
            int size = q.has("pagenum") ? Math.max(1, q.get("pagenum").getAsInt()) : 10;
            int from = (q.has("pageno") ? Math.max(1, q.get("pageno").getAsInt()) - 1 : 0) * size;
            JsonArray page = new JsonArray();
            int n = 0;
            for (JsonElement e : lines) {
                if (id != null && !id.equals(e.getAsJsonObject().get("id").getAsString())) continue;
                if (n++ >= from && page.size() < size) page.add(points(e.getAsJsonObject().deepCopy(), true));
            }
            JsonObject o = new JsonObject();
            o.add("navipoint", page);
            o.addProperty("total", n);
            return o;
        });
    }

    /** The signed-in user behind the request's user key; fails when none is. */
    private static JsonObject user(StubServer.Req r) throws StubServer.Fail {
        String phone = phoneOf(r);
        JsonObject u = phone == null ? null : USERS.get(phone);
        if (u == null) throw new StubServer.Fail("not_register", "not signed in");
        return u;
    }

    private static JsonArray lines(JsonObject user) {
        if (!user.has("navi_lines")) user.add("navi_lines", new JsonArray());
        return user.getAsJsonArray("navi_lines");
    }

    /** The posted "naviline" list (empty when there is none). */
    private static JsonArray naviline(StubServer.Req r) {
        JsonElement body = r.json();
        return body != null && body.isJsonObject() && body.getAsJsonObject().has("naviline")
                && body.getAsJsonObject().get("naviline").isJsonArray() ? body.getAsJsonObject().getAsJsonArray("naviline") : new JsonArray();
    }

    /** Keeps the posted lines (their points decrypted), each under its id; with replace, instead of the saved ones. */
    private static Object saveLines(StubServer.Req r, boolean replace) throws StubServer.Fail {
        JsonArray lines = lines(user(r)), posted = naviline(r);
        if (posted.size() == 0) throw new StubServer.Fail("failure", "no route line");
        if (replace) while (lines.size() > 0) lines.remove(0);
        for (JsonElement e : posted) {
            JsonObject line = points(e.getAsJsonObject().deepCopy(), false);
            if (!line.has("id") || line.get("id").isJsonNull()) line.addProperty("id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            for (int i = lines.size() - 1; i >= 0; i--)
                if (lines.get(i).getAsJsonObject().get("id").getAsString().equals(line.get("id").getAsString())) lines.remove(i);
            lines.add(line);
        }
        return null;
    }

    /** A route line with its points (and its via points') encrypted as the app reads them, or decrypted as kept. */
    private static JsonObject points(JsonObject line, boolean encrypt) {
        java.util.List<JsonObject> parts = new java.util.ArrayList<>();
        parts.add(line);
        if (line.has("via") && line.get("via").isJsonArray()) for (JsonElement v : line.getAsJsonArray("via")) parts.add(v.getAsJsonObject());
        for (JsonObject o : parts) {
            for (String f : LINE_POINTS) {
                if (!o.has(f) || o.get(f).isJsonNull()) continue;
                String v = o.get(f).getAsString();
                o.addProperty(f, encrypt ? StubServer.encrypt(v, LINE_KEY) : StubServer.dec(v));
            }
        }
        return line;
    }

    /** An MSP answer with the number of the user whose session the request carries in the "msisdn" header. */
    private static byte[] phoneNumber(StubServer.Req r, boolean encode) {
        String phone = SESSIONS.get(String.valueOf(r.header("x-session-id")));
        if (phone == null) return NetHandlers.msp(r, 408, "description=no session");
        r.header("msisdn", encode ? StubServer.encrypt(phone, StubServer.AP_KEY) : phone);
        return NetHandlers.msp(r, 200, "");
    }

    /** The phone number signed in behind the request's user key, null when none is. */
    public static String phoneOf(StubServer.Req r) {
        String phone = KEYS.get(String.valueOf(r.param("userkey")));
        return phone == null || phone.isEmpty() ? null : phone;
    }

    /** Compares dotted versions part by part: > 0 when a is newer than b (a missing version is the oldest). */
    static int newer(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The upgrade package of a version: a small file naming the version. */
    static byte[] apk(String version) {
        return ("BirdMap upgrade package " + version + "\n").repeat(64).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The code sent by SMS: the last six digits of the number, reversed. */
    public static String smsCode(String phone) {
        return new StringBuilder(phone.substring(phone.length() - 6)).reverse().toString();
    }

    private static JsonObject data() {
        return StubServer.data("account").getAsJsonObject();
    }

    /** A field of the posted JSON body, null when absent. */
    private static String field(StubServer.Req r, String name) {
        JsonElement body = r.json();
        return body != null && body.isJsonObject() && body.getAsJsonObject().has(name)
                && !body.getAsJsonObject().get(name).isJsonNull() ? body.getAsJsonObject().get(name).getAsString() : null;
    }

    private static JsonObject bind(String phone, String msisdn) {
        String key = UUID.randomUUID().toString().replace("-", "");
        KEYS.put(key, phone);
        JsonObject o = new JsonObject();
        o.addProperty("userkey", key);
        o.addProperty("sessionid", phone.isEmpty() ? "" : "s" + key.substring(0, 12));
        if (!phone.isEmpty()) SESSIONS.put("s" + key.substring(0, 12), phone);
        o.addProperty("msisdn", msisdn);
        return o;
    }

    private static JsonObject sso(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", String.valueOf(code));
        o.addProperty("resultDesc", desc);
        return o;
    }
}
