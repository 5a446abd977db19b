// Stands in for the sign-in service (SMS codes and SMS sign-in answered to the AuthnHelper stand-in) and for the
// account requests of the app's AP server (binding a user key, logout, deleting the account), over the users it
// keeps in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountHandlers {
    /** The SMS code last sent to each phone number. */
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** Sign-in token -> phone number. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Bound user key -> phone number (or "" for a key bound without signing in). */
    static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    /** Phone number -> the user's profile (name, portrait). */
    public static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();

    public static void register() {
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
        StubServer.ap("get_key_with_token", r -> {
            JsonElement body = r.json();
            String token = body != null && body.isJsonObject() && body.getAsJsonObject().has("token")
                    ? body.getAsJsonObject().get("token").getAsString() : null;
            String phone = token == null ? null : TOKENS.get(token);
            if (phone == null) throw new StubServer.Fail("failure", "token not valid");
            USERS.computeIfAbsent(phone, p -> {
                JsonObject u = new JsonObject();
                u.addProperty("name", "用户" + p.substring(p.length() - 4));
                return u;
            });
            return bind(phone, phone);
        });
        StubServer.ap("get_key_without_token", r -> bind("", ""));
        StubServer.ap("login_out", r -> {
            if (KEYS.remove(String.valueOf(r.param("userkey"))) == null) throw new StubServer.Fail("failure", "not signed in");
            return null;
        });
        StubServer.ap("is_order_all", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("resultstatus", "1");
            o.addProperty("resultdesc", "");
            return new StubServer.Whole(o);
        });
        StubServer.ap("del_user", r -> {
            String phone = phoneOf(r);
            if (phone == null) throw new StubServer.Fail("failure", "not signed in");
            USERS.remove(phone);
            return null;
        });
    }

    /** The phone number signed in behind the request's user key, null when none is. */
    public static String phoneOf(StubServer.Req r) {
        String phone = KEYS.get(String.valueOf(r.param("userkey")));
        return phone == null || phone.isEmpty() ? null : phone;
    }

    /** The code sent by SMS: the last six digits of the number, reversed. */
    public static String smsCode(String phone) {
        return new StringBuilder(phone.substring(phone.length() - 6)).reverse().toString();
    }

    private static JsonObject bind(String phone, String msisdn) {
        String key = UUID.randomUUID().toString().replace("-", "");
        KEYS.put(key, phone);
        JsonObject o = new JsonObject();
        o.addProperty("userkey", key);
        o.addProperty("sessionid", phone.isEmpty() ? "" : "s" + key.substring(0, 12));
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
