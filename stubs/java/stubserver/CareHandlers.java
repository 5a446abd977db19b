// Stands in for the answers of the app's servers to these requests: relation care ("relation_care":
// members, their authorisation, track, emergency regions and warning records) and the map red envelopes
// ("activity_reward" / "activity_reward_invitation": envelopes near a point, opening them, rewards, invitations,
// share texts), and the operator's billing behind the order pages (offer, SMS code, monthly/per-use order, cancel: a
// billing stand-in, never paid). Computed over stubs/data/care.json; what a request changes (members added or deleted, regions,
// switches, opened envelopes, read warnings) is kept in memory for the run.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class CareHandlers {
    /** Passphrase the relation care requesters decrypt coordinates and addresses with (DesEncrypter). */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    private static final long DAY = 24L * 3600 * 1000;

    /** Relation care click records received (their source codes), in order (tests may look). */
    public static final List<String> CLICKS = new ArrayList<>();
    private static List<JsonObject> children;
    private static Map<String, List<JsonObject>> plans;
    private static List<JsonObject> records;
    private static final Map<Integer, Integer> TRACE_SWITCH = new LinkedHashMap<>();
    private static final List<JsonObject> REWARDS = new ArrayList<>();
    private static final List<JsonObject> INVITES = new ArrayList<>();
    private static final List<String> OPENED = new ArrayList<>();
    /** Region map shots saved by save_photo, in order (id "pic" + number). */
    public static final List<byte[]> PHOTOS = new ArrayList<>();
    private static int nextId = 200;

    public static void register() {
        // the operator's billing behind the order pages (relation care is the app's default service): a billing
        // stand-in, so nothing is ever paid; the SMS code goes to the signed-in phone's outbox
        StubServer.ap("get_order_confirm", r -> obj("prompt", offer(r)));
        StubServer.ap("get_order_sms", r -> {
            String phone = AccountHandlers.phoneOf(r);
            if (phone == null) throw new StubServer.Fail("failure", "not signed in");
            AccountHandlers.SMS_CODES.put(phone, String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
            return null;
        });
        for (String f : new String[]{"order_month", "order_once"}) {
            StubServer.ap(f, r -> {
                offer(r);
                String code = str(r, "code"), phone = AccountHandlers.phoneOf(r);
                if (code == null || phone == null || !code.equals(AccountHandlers.SMS_CODES.get(phone)))
                    throw new StubServer.Fail("verification_error", billing().get("wrong_code").getAsString());
                throw new StubServer.Fail("failure", billing().get("unpaid").getAsString());
            });
        }
        StubServer.ap("cancel", r -> {
            offer(r);
            throw new StubServer.Fail("failure", billing().get("not_ordered").getAsString());
        });
        StubServer.ap("relation_care", r -> {
            // click_record: which relation care page or button was used (the "source" code)
            String source = str(r, "source");
            if (source == null) throw new StubServer.Fail("failure", "no source");
            CLICKS.add(source);
            return null;
        });
        StubServer.ap("get_verification_code", r -> {
            String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            verifyCode = code;
            return obj("availtime", "120", "imagestream", Base64.getEncoder().encodeToString(codeImage(code)));
        });
        StubServer.ap("check_care_business", r -> obj("status", true, "src", "1"));
        StubServer.ap("get_children", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : children()) a.add(childBean(c, false));
            return obj("children", a);
        });
        StubServer.ap("get_child", r -> childBean(child(r), true));
        StubServer.ap("add_child", CareHandlers::addChild);
        StubServer.ap("readd_child", r -> { child(r).addProperty("authStatus", 401); return null; });
        StubServer.ap("del_child", r -> { children().remove(child(r)); return null; });
        StubServer.ap("update_child", r -> { child(r).addProperty("childName", str(r, "childName")); return null; });
        StubServer.ap("get_warn_count", r -> {
            JsonArray a = new JsonArray();
            int total = 0;
            for (JsonObject c : children()) {
                JsonObject one = warnCount(c.get("relationId").getAsInt());
                total += one.get("count").getAsInt();
                a.add(one);
            }
            return obj("total", total, "relationList", a);
        });
        StubServer.ap("get_warn_count_relationid", r -> warnCount(child(r).get("relationId").getAsInt()));
        StubServer.ap("get_trace", CareHandlers::trace);
        StubServer.ap("set_trace_switch", r -> {
            TRACE_SWITCH.put(child(r).get("relationId").getAsInt(), body(r).get("status").getAsInt());
            return null;
        });
        StubServer.ap("query_warn_plan", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : plansOf(child(r).get("relationId").getAsString())) a.add(planBean(p));
            return obj("plans", a);
        });
        StubServer.ap("add_warn_plan", r -> {
            List<JsonObject> list = plansOf(child(r).get("relationId").getAsString());
            if (list.size() >= 3) throw new StubServer.Fail("failure", "最多设置3个区域");
            JsonObject p = new JsonObject();
            p.addProperty("planId", "p" + (nextId++));
            p.addProperty("status", 1);
            p.addProperty("type", "1");
            p.addProperty("picid", "");
            setPlan(p, body(r));
            list.add(p);
            return obj("planId", p.get("planId").getAsString());
        });
        StubServer.ap("update_warn_plan", r -> { setPlan(plan(r), body(r)); return null; });
        StubServer.ap("del_warn_plan", r -> {
            JsonObject p = plan(r);
            for (List<JsonObject> list : plans.values()) list.remove(p);
            return null;
        });
        StubServer.ap("set_warn_switch", r -> { plan(r).addProperty("status", body(r).get("status").getAsInt()); return null; });
        StubServer.ap("save_photo", r -> {
            // a region's map shot: only a PNG picture is kept; its id is its number
            byte[] pic = Base64.getDecoder().decode(String.valueOf(str(r, "picstr")));
            if (pic.length < 8 || pic[1] != 'P' || pic[2] != 'N' || pic[3] != 'G') throw new StubServer.Fail("failure", "not a picture");
            PHOTOS.add(pic);
            return "pic" + PHOTOS.size();
        });
        StubServer.ap("bind_photo_planid", r -> {
            String pic = str(r, "picid");
            if (pic == null || !pic.matches("pic\\d+") || Integer.parseInt(pic.substring(3)) > PHOTOS.size()) throw new StubServer.Fail("failure", "no picture " + pic);
            plan(r).addProperty("picid", pic);
            return null;
        });
        StubServer.ap("query_warn_record", CareHandlers::warnRecords);
        StubServer.ap("query_warn_detail", CareHandlers::warnDetail);
        StubServer.ap("clear_unread_warn", r -> {
            String relation = str(r, "relationId"), plan = str(r, "planId");
            for (JsonObject w : records()) {
                if ((relation != null && relation.equals(w.get("relationId").getAsString()))
                        || (plan != null && plan.equals(w.get("planId").getAsString()))) {
                    w.addProperty("isRead", true);
                }
            }
            return null;
        });

        StubServer.ap("check_map_flow_city", r -> checkCity(r, "activityid"));
        StubServer.ap("check_map_flow_city_invitation", r -> checkCity(r, "invitationid"));
        StubServer.ap("check_user_flow_city", CareHandlers::userFlowCity);
        StubServer.ap("check_invitation_user_flow_city", CareHandlers::userFlowCity);
        StubServer.ap("invite_validate_show", r -> obj("show", INVITES.stream().noneMatch(i -> i.has("used"))));
        StubServer.ap("search_flow_poi", CareHandlers::searchFlow);
        StubServer.ap("open_flow_reward_validate", r -> obj("resultCode", openCode(r)));
        StubServer.ap("open_flow_reward", CareHandlers::openFlow);
        StubServer.ap("share_flow_reward", r -> {
            int id = body(r).get("rewardid").getAsInt();
            for (JsonObject w : REWARDS) if (w.get("rewardid").getAsInt() == id) return null;
            throw new StubServer.Fail("failure", "no reward " + id);
        });
        StubServer.ap("flow_reward_history", r -> rewards(false));
        StubServer.ap("flow_invitation_history", r -> rewards(true));
        StubServer.ap("invitation_history", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject i : INVITES) a.add(obj("receivePhone", i.get("phone").getAsString(), "inviteSuccess", i.has("used"), "time", i.get("time").getAsString()));
            return obj("invitationHistory", a);
        });
        StubServer.ap("activity_explain", r -> {
            JsonObject act = activity();
            long now = System.currentTimeMillis();
            return obj("title", act.get("title").getAsString(), "explain", act.get("explain").getAsString(),
                    "startTime", day(now - act.get("startDaysAgo").getAsInt() * DAY),
                    "endTime", day(now + act.get("endInDays").getAsInt() * DAY));
        });
        StubServer.ap("send_invitation", r -> obj("toplimit", INVITES.size() >= 10, "inviteCode", inviteCode(r)));
        StubServer.ap("check_invitation", r -> {
            String code = str(r, "inviteCode");
            if (code == null || !code.matches("\\d{6}")) throw new StubServer.Fail("failure", "邀请码无效");
            JsonObject reward = red().getAsJsonObject("inviteReward");
            return obj("activityid", activity().get("invitationid").getAsString(), "receiveReward", reward.get("receiveReward").getAsString(),
                    "sendReward", reward.get("sendReward").getAsString(), "unit", red().get("unit").getAsString());
        });
        StubServer.ap("share_invitation", r -> {
            String code = str(r, "inviteCode");
            if (code == null || code.isEmpty()) throw new StubServer.Fail("failure", "no number");
            INVITES.add(obj("phone", code, "time", time(System.currentTimeMillis())));
            return null;
        });
        StubServer.ap("get_share_content", r -> shareContent(r));
        StubServer.ap("get_share_inviter_content", r -> shareContent(r));
        StubServer.path("/locversion/shops", CareHandlers::shopPage);
        StubServer.ap("search_user_share", CareHandlers::searchShares);
        StubServer.ap("bind_user", r -> {
            JsonObject b = body(r);
            if (!b.has("imei")) throw new StubServer.Fail("failure", "no imei");
            DEVICES.put(b.get("imei").getAsString(), b);
            return obj("status", "success");
        });
        StubServer.ap("search_ispush", r -> obj("ispush", PUSH_ON.getOrDefault(str(r, "imei"), "1")));
        StubServer.ap("update_ispush", r -> {
            PUSH_ON.put(str(r, "imei"), str(r, "ispush"));
            return obj("status", "success");
        });
        StubServer.ap("search_message_list", r -> {
            int page = Integer.parseInt(str(r, "page")), size = Integer.parseInt(str(r, "size"));
            List<JsonObject> all = pushes(str(r, "imei"));
            JsonArray a = new JsonArray();
            for (JsonObject m : all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()))) a.add(m);
            return a;
        });
        StubServer.ap("search_message_count", r -> {
            int unread = 0;
            for (JsonObject m : pushes(str(r, "imei"))) if ("0".equals(m.get("ackStatus").getAsString())) unread++;
            return obj("unreadCount", String.valueOf(unread));
        });
        StubServer.path("/push/", r -> {
            JsonObject m = push("", r.path.substring(r.path.lastIndexOf('/') + 1));
            r.contentType = "text/html; charset=utf-8";
            return "<html><head><meta charset=\"utf-8\"/><title>" + m.get("title").getAsString() + "</title></head><body><h3>"
                    + m.get("title").getAsString() + "</h3><p>" + m.get("content").getAsString() + "</p></body></html>";
        });
        StubServer.ap("search_push_detail", r -> push(str(r, "imei"), str(r, "pushId")));
        StubServer.ap("search_message", r -> push(str(r, "imei"), str(r, "messageId")));
        StubServer.ap("update_ack_status", r -> {
            push(str(r, "imei"), str(r, "pushId"));
            READ.add(str(r, "imei") + "/" + str(r, "pushId"));
            return obj("status", "success");
        });
        StubServer.ap("update_message", r -> {
            push(str(r, "imei"), str(r, "messageid"));
            READ.add(str(r, "imei") + "/" + str(r, "messageid"));
            return obj("status", "success");
        });
        StubServer.ap("update_user_share", r -> {
            JsonObject share = share(body(r).getAsJsonObject("usershare").get("shareid").getAsString());
            share.addProperty("read", true);
            return obj("shareid", share.get("shareid").getAsString());
        });
        StubServer.ap("del_user_share", r -> {
            String ids = body(r).getAsJsonObject("usershare").get("shareid").getAsString();
            JsonArray gone = new JsonArray();
            for (String id : ids.replace("[", "").replace("]", "").split(",\\s*")) {
                if (shares().remove(share(id))) gone.add(id);
            }
            return obj("shareid", gone);
        });
        StubServer.ap("add_user_share", r -> {
            JsonArray sent = body(r).getAsJsonArray("usershare");
            if (sent == null || sent.size() == 0) throw new StubServer.Fail("failure", "nothing to share");
            for (JsonElement e : sent) {
                String phone = e.getAsJsonObject().get("receiverphone").getAsString();
                if (!phone.matches("1\\d{10}")) throw new StubServer.Fail("failure", "号码格式不正确: " + phone);
            }
            SENT_SHARES.add(sent);
            return obj("status", "success");
        });
    }

    // ---------------------------------------------------------------- billing

    static JsonObject billing() {
        return care().getAsJsonObject("billing");
    }

    /**
     * The offer of the service the request names (spid), in the order prompt's form ("key:value;…|…", indexed per
     * offer): a user who has ordered it (an "orders" entry of AccountHandlers.USERS, set only by tests) sees it in state 1.
     */
    static String offer(StubServer.Req r) throws StubServer.Fail {
        String spid = StubServer.dec(str(r, "spid"));
        JsonObject o = spid == null ? null : billing().getAsJsonObject("offers").getAsJsonObject(spid);
        if (o == null) throw new StubServer.Fail("failure", "no service " + spid);
        JsonElement name = NetHandlers.net().getAsJsonObject("services").get(spid);
        String phone = AccountHandlers.phoneOf(r);
        JsonObject user = phone == null ? null : AccountHandlers.USERS.get(phone);
        boolean ordered = name != null && user != null && user.has("orders") && user.getAsJsonArray("orders").contains(name);
        StringBuilder b = new StringBuilder("prompt:" + o.get("prompt").getAsString() + ";agent:" + billing().get("agent").getAsString()
                + "|businessName[0]:" + (name != null ? name.getAsString() : spid) + ";state[0]:" + (ordered ? 1 : 0));
        for (String k : new String[]{"businessDesc", "tariffDesc", "appCode", "billType"}) b.append(';').append(k).append("[0]:").append(o.get(k).getAsString());
        return b.toString();
    }

    // ---------------------------------------------------------------- push messages

    /** Devices bound for push (bind_user), by imei. */
    public static final Map<String, JsonObject> DEVICES = new LinkedHashMap<>();
    private static final Map<String, String> PUSH_ON = new LinkedHashMap<>();
    private static final List<String> READ = new ArrayList<>();

    /** The messages pushed so far, newest first, with this device's read state. */
    static List<JsonObject> pushes(String imei) {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : care().getAsJsonArray("pushes")) {
            JsonObject p = e.getAsJsonObject();
            long start = now - p.get("startHoursAgo").getAsLong() * 3600 * 1000;
            list.add(obj("pushId", p.get("pushId").getAsString(), "title", p.get("title").getAsString(),
                    "content", p.get("content").getAsString(), "url", p.get("url").getAsString(),
                    "picture", p.get("picture").getAsString(), "startTime", time(start),
                    "endTime", time(now + p.get("endInDays").getAsLong() * DAY),
                    "ackStatus", READ.contains(imei + "/" + p.get("pushId").getAsString()) ? "1" : "0"));
        }
        list.sort((a, b) -> b.get("startTime").getAsString().compareTo(a.get("startTime").getAsString()));
        return list;
    }

    static JsonObject push(String imei, String id) throws StubServer.Fail {
        for (JsonObject m : pushes(imei)) if (m.get("pushId").getAsString().equals(id)) return m;
        throw new StubServer.Fail("failure", "no message " + id);
    }

    // ---------------------------------------------------------------- location shares

    /** The shares the user sent (add_user_share), in order (tests may look). */
    public static final List<JsonArray> SENT_SHARES = new ArrayList<>();
    private static List<JsonObject> shares;

    static synchronized List<JsonObject> shares() {
        if (shares == null) shares = copy(care().getAsJsonArray("locationShares"));
        return shares;
    }

    static JsonObject share(String id) throws StubServer.Fail {
        for (JsonObject s : shares()) if (s.get("shareid").getAsString().equals(id)) return s;
        throw new StubServer.Fail("failure", "no share " + id);
    }

    /** One page (pageno from 1, pagenum per page) of the shares the user received, newest first; coordinates as
     * 20th-level map pixels like a POI's x/y. */
    static Object searchShares(StubServer.Req r) {
        JsonObject q = body(r).getAsJsonObject("usershare");
        int page = q == null ? 1 : Integer.parseInt(q.get("pageno").getAsString());
        int size = q == null ? 10 : Integer.parseInt(q.get("pagenum").getAsString());
        List<JsonObject> all = new ArrayList<>(shares());
        all.sort((a, b) -> Integer.compare(a.get("daysAgo").getAsInt(), b.get("daysAgo").getAsInt()));
        int from = Math.min((page - 1) * size, all.size()), to = Math.min(from + size, all.size());
        JsonArray a = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject s : all.subList(from, to)) {
            double lat = s.get("lat").getAsDouble(), lng = s.get("lng").getAsDouble();
            double sin = Math.sin(lat * Math.PI / 180), world = 256.0 * (1 << 20);
            long x = (long) ((lng + 180) / 360 * world);
            long y = (long) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world);
            a.add(obj("shareid", s.get("shareid").getAsString(), "readflag", s.get("read").getAsBoolean() ? "1" : "0",
                    "gen_time", day(now - s.get("daysAgo").getAsInt() * DAY) + " 10:00:00", "shared_type", s.get("shared_type").getAsString(),
                    "oname", s.get("oname").getAsString(), "sender_phone", s.get("sender_phone").getAsString(),
                    "longitude", String.valueOf(x), "latitude", String.valueOf(y)));
        }
        int pages = (all.size() + size - 1) / Math.max(1, size);
        return obj("usershare", a, "count", a.size(), "sum", all.size(), "index", page, "sumIndex", pages);
    }

    // ---------------------------------------------------------------- location-only version

    /** The shop page of the location-only version: the POIs of a city (citycode, default 010) as a list, handed
     * to the app's JS interface "jalnovio" as a "pois" command when the page loads. */
    static Object shopPage(StubServer.Req r) {
        String city = r.param("citycode") == null ? "010" : r.param("citycode");
        JsonArray pois = new JsonArray();
        StringBuilder list = new StringBuilder();
        for (JsonElement e : StubServer.data("pois").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (!city.equals(p.get("citycode").getAsString())) continue;
            pois.add(obj("title", p.get("name").getAsString(), "summary", p.get("address").getAsString(),
                    "longitude", p.get("x").getAsString(), "latitude", p.get("y").getAsString(),
                    "newtype", p.get("newtype").getAsString(), "pguid", p.get("id").getAsString()));
            list.append("<li>").append(p.get("name").getAsString()).append("<br/>").append(p.get("address").getAsString()).append("</li>");
        }
        String command = obj("type", "pois", "data", pois).toString();
        r.contentType = "text/html; charset=utf-8";
        return "<html><head><meta charset=\"utf-8\"/><title>周边商户</title></head><body><ul>" + list + "</ul>"
                + "<script>var command = " + command + ";\nif (window.jalnovio) jalnovio.ClientJalnoVio(JSON.stringify(command));</script>"
                + "</body></html>";
    }

    // ---------------------------------------------------------------- relation care

    static JsonObject care() {
        return StubServer.data("care").getAsJsonObject();
    }

    static synchronized List<JsonObject> children() {
        if (children == null) {
            children = copy(care().getAsJsonArray("children"));
            plans = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : care().getAsJsonObject("plans").entrySet()) {
                plans.put(e.getKey(), copy(e.getValue().getAsJsonArray()));
            }
            records = copy(care().getAsJsonArray("records"));
        }
        return children;
    }

    static List<JsonObject> records() {
        children();
        return records;
    }

    static List<JsonObject> plansOf(String relationId) {
        children();
        return plans.computeIfAbsent(relationId, k -> new ArrayList<>());
    }

    static JsonObject child(StubServer.Req r) throws StubServer.Fail {
        String id = str(r, "relationId");
        for (JsonObject c : children()) if (c.get("relationId").getAsString().equals(id)) return c;
        throw new StubServer.Fail("failure", "no relation " + id);
    }

    static JsonObject plan(StubServer.Req r) throws StubServer.Fail {
        String id = str(r, "planId");
        children();
        for (List<JsonObject> list : plans.values()) for (JsonObject p : list) if (p.get("planId").getAsString().equals(id)) return p;
        throw new StubServer.Fail("failure", "no plan " + id);
    }

    static JsonObject childBean(JsonObject c, boolean detail) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"relationId", "childAlias", "childName", "authStatus", "authDesc", "frozenPeriod"}) o.add(k, c.get(k));
        long now = System.currentTimeMillis();
        int days = c.get("expiresInDays").getAsInt();
        o.addProperty("expiredtime", days > 0 ? time(now + days * DAY) : "");
        if (detail) {
            o.addProperty("createdtime", time(now - 30 * DAY));
            o.addProperty("updatedtime", time(now - DAY));
        } else {
            o.add("descColor", c.get("descColor"));
        }
        return o;
    }

    /** The picture code handed out last (get_verification_code); add_child must send it back. */
    public static volatile String verifyCode;
    private static final java.util.Random RANDOM = new java.util.Random();

    /** The code drawn as a PNG. */
    static byte[] codeImage(String code) throws java.io.IOException {
        StubServer.pictureCode = code;
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 26));
        g.drawString(code, 14, 29);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A member is asked by phone; the request waits for the member's confirmation (status 401). */
    static Object addChild(StubServer.Req r) throws StubServer.Fail {
        String phone = str(r, "child"), name = str(r, "childName");
        if (verifyCode == null || !verifyCode.equals(str(r, "checkCode"))) throw new StubServer.Fail("failure", "验证码错误");
        if (phone == null || !phone.matches("1\\d{10}")) throw new StubServer.Fail("failure", "手机号码格式不正确");
        for (JsonObject c : children()) {
            if (c.get("childAlias").getAsString().equals(phone)) throw new StubServer.Fail("failure", "该号码已添加");
        }
        JsonObject c = new JsonObject();
        int id = nextId++;
        c.addProperty("relationId", id);
        c.addProperty("childAlias", phone);
        c.addProperty("childName", name == null || name.isEmpty() ? phone : name);
        c.addProperty("authStatus", 401);
        c.addProperty("authDesc", "等待对方确认");
        c.addProperty("descColor", "#FF9500");
        c.addProperty("expiresInDays", 0);
        c.addProperty("frozenPeriod", 0);
        children().add(c);
        return obj("relationId", id);
    }

    static JsonObject warnCount(int relationId) {
        JsonArray planList = new JsonArray();
        int count = 0;
        for (JsonObject p : plansOf(String.valueOf(relationId))) {
            int n = unread(relationId, p.get("planId").getAsString());
            count += n;
            planList.add(obj("count", n, "planId", p.get("planId").getAsString()));
        }
        return obj("count", count, "relationId", relationId, "planList", planList);
    }

    static int unread(int relationId, String planId) {
        int n = 0;
        for (JsonObject w : records()) {
            if (w.get("relationId").getAsInt() == relationId && w.get("planId").getAsString().equals(planId)
                    && !w.get("isRead").getAsBoolean()) n++;
        }
        return n;
    }

    /** The points of a member between startTime and endTime (yyyyMMddHHmmss), newest first; with
     * position 1 also the current position (the newest point). Needs an authorised member. */
    static Object trace(StubServer.Req r) throws Exception {
        JsonObject c = child(r);
        int relationId = c.get("relationId").getAsInt();
        if (c.get("authStatus").getAsInt() != 0) throw new StubServer.Fail("failure", "未授权");
        String start = str(r, "startTime"), end = str(r, "endTime");
        JsonArray points = care().getAsJsonObject("traces").getAsJsonArray(String.valueOf(relationId));
        List<JsonObject> found = new ArrayList<>();
        int i = 0;
        if (points != null) {
            for (JsonElement e : points) {
                JsonObject p = e.getAsJsonObject();
                String when = stamp(p);
                if (start != null && end != null && (when.compareTo(start) < 0 || when.compareTo(end) > 0)) continue;
                JsonObject h = new JsonObject();
                h.addProperty("id", relationId + "-" + (i++));
                h.addProperty("x", des(String.valueOf(p.get("lng").getAsDouble())));
                h.addProperty("y", des(String.valueOf(p.get("lat").getAsDouble())));
                h.addProperty("locdesc", des(p.get("address").getAsString()));
                h.addProperty("locdate", when);
                found.add(h);
            }
        }
        found.sort((a, b) -> b.get("locdate").getAsString().compareTo(a.get("locdate").getAsString()));
        JsonArray history = new JsonArray();
        for (JsonObject h : found) history.add(h);
        JsonObject o = obj("status", TRACE_SWITCH.getOrDefault(relationId, 1), "total", history.size(), "history", history);
        if (body(r).has("position") && body(r).get("position").getAsInt() == 1) {
            JsonObject loc = new JsonObject();
            if (found.isEmpty()) {
                loc.addProperty("status", "failure");
                loc.addProperty("status_code", "1");
            } else {
                loc.addProperty("status", "success");
                loc.addProperty("status_code", "0");
                loc.add("lat", found.get(0).get("y"));
                loc.add("lon", found.get(0).get("x"));
            }
            o.add("loc", loc);
        }
        return o;
    }

    static JsonObject planBean(JsonObject p) throws Exception {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"planId", "status", "startTime", "endTime", "type", "week", "name", "poiName", "dis", "picid"}) o.add(k, p.get(k));
        o.addProperty("x", des(String.valueOf(p.get("lng").getAsDouble())));
        o.addProperty("y", des(String.valueOf(p.get("lat").getAsDouble())));
        String relation = null;
        for (Map.Entry<String, List<JsonObject>> e : plans.entrySet()) if (e.getValue().contains(p)) relation = e.getKey();
        o.addProperty("unreadCount", relation == null ? 0 : unread(Integer.parseInt(relation), p.get("planId").getAsString()));
        return o;
    }

    static void setPlan(JsonObject p, JsonObject b) {
        p.addProperty("startTime", b.get("startTime").getAsString());
        p.addProperty("endTime", b.get("endTime").getAsString());
        p.addProperty("week", b.get("week").getAsString());
        p.addProperty("name", b.get("planName").getAsString());
        p.addProperty("poiName", b.get("placeName").getAsString());
        p.addProperty("lat", Double.parseDouble(b.get("lat").getAsString()));
        p.addProperty("lng", Double.parseDouble(b.get("lng").getAsString()));
        p.addProperty("dis", b.get("distance").getAsInt());
    }

    /** Warnings of one region between startTime and endTime, newest first, under "warns". */
    static Object warnRecords(StubServer.Req r) throws Exception {
        JsonObject p = plan(r);
        String start = str(r, "startTime"), end = str(r, "endTime");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject w : records()) {
            if (!w.get("planId").getAsString().equals(p.get("planId").getAsString())) continue;
            String when = stamp(w);
            if (start != null && end != null && (when.compareTo(start) < 0 || when.compareTo(end) > 0)) continue;
            found.add(w);
        }
        found.sort((a, b) -> stamp(b).compareTo(stamp(a)));
        JsonArray a = new JsonArray();
        for (JsonObject w : found) {
            JsonObject o = recordBase(w, p);
            o.addProperty("isWarn", 1);
            o.addProperty("isRead", w.get("isRead").getAsBoolean());
            a.add(o);
        }
        return obj("warns", a);
    }

    static Object warnDetail(StubServer.Req r) throws Exception {
        String id = str(r, "warnId");
        for (JsonObject w : records()) {
            if (!w.get("warnId").getAsString().equals(id)) continue;
            JsonObject p = null;
            for (List<JsonObject> list : plans.values()) for (JsonObject q : list) if (q.get("planId").equals(w.get("planId"))) p = q;
            if (p == null) throw new StubServer.Fail("failure", "region deleted");
            JsonObject o = recordBase(w, p);
            o.addProperty("isWarn", true);
            o.addProperty("address", "");
            return o;
        }
        throw new StubServer.Fail("failure", "no warning " + id);
    }

    static JsonObject recordBase(JsonObject w, JsonObject p) throws Exception {
        JsonObject o = new JsonObject();
        JsonObject c = null;
        for (JsonObject k : children()) if (k.get("relationId").equals(w.get("relationId"))) c = k;
        o.addProperty("warnId", w.get("warnId").getAsString());
        o.addProperty("planId", p.get("planId").getAsString());
        o.addProperty("x", des(String.valueOf(w.get("lng").getAsDouble())));
        o.addProperty("y", des(String.valueOf(w.get("lat").getAsDouble())));
        o.addProperty("desc", des(w.get("address").getAsString()));
        o.addProperty("poiX", des(String.valueOf(p.get("lng").getAsDouble())));
        o.addProperty("poiY", des(String.valueOf(p.get("lat").getAsDouble())));
        o.addProperty("dis", des(p.get("dis").getAsString()));
        o.addProperty("locTime", stamp(w));
        o.addProperty("warnTime", stamp(w));
        o.addProperty("poiName", p.get("poiName").getAsString());
        o.addProperty("warnName", p.get("name").getAsString());
        o.addProperty("areaType", p.get("type").getAsString());
        o.addProperty("week", p.get("week").getAsString());
        o.addProperty("startTime", p.get("startTime").getAsString());
        o.addProperty("endTime", p.get("endTime").getAsString());
        o.addProperty("child", c == null ? "" : c.get("childAlias").getAsString());
        o.addProperty("father", "");
        return o;
    }

    // ---------------------------------------------------------------- red envelopes

    static JsonObject red() {
        return care().getAsJsonObject("redenvelope");
    }

    static JsonObject activity() {
        return red().getAsJsonObject("activity");
    }

    /** The activity when the point (encrypted lng/lat) lies within its radius; no activity otherwise. */
    static Object checkCity(StubServer.Req r, String idKey) {
        JsonArray list = new JsonArray();
        JsonObject act = activity();
        double[] p = point(r);
        JsonObject c = act.getAsJsonObject("center");
        if (p != null && StubServer.distance(p[0], p[1], c.get("lat").getAsDouble(), c.get("lng").getAsDouble())
                <= act.get("radiusKm").getAsDouble() * 1000) {
            list.add(obj("activityid", act.get(idKey).getAsInt(), "distance", act.get("distance").getAsInt()));
        }
        return obj("activityList", list);
    }

    static Object userFlowCity(StubServer.Req r) {
        JsonObject b = body(r);
        int id = b.has("activityid") ? b.get("activityid").getAsInt() : -1;
        JsonObject act = activity();
        boolean ok = id == act.get("activityid").getAsInt() || id == act.get("invitationid").getAsInt();
        return obj("flowSupport", ok, "msg", ok ? "" : "当前城市暂未开通流量红包活动");
    }

    /** The envelopes nearest the point, at most count of them, within range kilometres. */
    static Object searchFlow(StubServer.Req r) throws StubServer.Fail {
        JsonObject b = body(r);
        if (b.get("activityid").getAsInt() != activity().get("activityid").getAsInt()) throw new StubServer.Fail("failure", "活动不存在");
        double[] p = point(r);
        int count = b.has("count") ? b.get("count").getAsInt() : 20;
        double range = (b.has("range") ? b.get("range").getAsInt() : 200) * 1000.0;
        List<JsonObject> spots = copy(red().getAsJsonArray("spots"));
        if (p != null) {
            spots.removeIf(s -> StubServer.distance(p[0], p[1], s.get("lat").getAsDouble(), s.get("lng").getAsDouble()) > range);
            spots.sort((x, y) -> Double.compare(StubServer.distance(p[0], p[1], x.get("lat").getAsDouble(), x.get("lng").getAsDouble()),
                    StubServer.distance(p[0], p[1], y.get("lat").getAsDouble(), y.get("lng").getAsDouble())));
        }
        JsonArray a = new JsonArray();
        for (JsonObject s : spots.subList(0, Math.min(count, spots.size()))) {
            a.add(obj("poiid", s.get("poiid").getAsString(), "lat", s.get("lat").getAsDouble(), "lng", s.get("lng").getAsDouble()));
        }
        return obj("poiList", a);
    }

    /** 0 the envelope can be opened, 1 no such activity, 2 no such envelope, 4 opened already, 5 the monthly limit is reached. */
    static int openCode(StubServer.Req r) {
        JsonObject b = body(r);
        if (b.get("activityid").getAsInt() != activity().get("activityid").getAsInt()) return 1;
        String poiid = b.has("poiid") ? b.get("poiid").getAsString() : "";
        if (spot(poiid) == null) return 2;
        synchronized (OPENED) {
            if (OPENED.contains(poiid)) return 4;
            if (OPENED.size() >= red().get("monthlyLimit").getAsInt()) return 5;
        }
        return 0;
    }

    /** Opens an envelope: its flow becomes a reward (an empty envelope gives code 3). */
    static Object openFlow(StubServer.Req r) {
        int code = openCode(r);
        JsonObject o = obj("resultCode", code, "unit", red().get("unit").getAsString());
        if (code != 0) return o;
        String poiid = body(r).get("poiid").getAsString();
        JsonObject s = spot(poiid);
        synchronized (OPENED) {
            OPENED.add(poiid);
        }
        String flow = s.get("flow").getAsString();
        if (Double.parseDouble(flow) <= 0) {
            o.addProperty("resultCode", 3);
            return o;
        }
        int id;
        synchronized (REWARDS) {
            id = nextId++;
            REWARDS.add(obj("rewardid", id, "name", activity().get("title").getAsString(), "flow", flow + red().get("unit").getAsString(),
                    "time", time(System.currentTimeMillis()), "invitation", false));
        }
        o.addProperty("rewardid", String.valueOf(id));
        o.addProperty("flow", flow);
        return o;
    }

    static JsonObject spot(String poiid) {
        for (JsonElement e : red().getAsJsonArray("spots")) {
            if (e.getAsJsonObject().get("poiid").getAsString().equals(poiid)) return e.getAsJsonObject();
        }
        return null;
    }

    static Object rewards(boolean invitation) {
        JsonArray a = new JsonArray();
        synchronized (REWARDS) {
            for (JsonObject w : REWARDS) {
                if (w.get("invitation").getAsBoolean() == invitation) {
                    a.add(obj("name", w.get("name").getAsString(), "flow", w.get("flow").getAsString(), "time", w.get("time").getAsString()));
                }
            }
        }
        return obj("list", a);
    }

    /** Six digits derived from the user key of the request. */
    static String inviteCode(StubServer.Req r) {
        String key = r.param("userkey") == null ? "" : r.param("userkey");
        return String.format(Locale.US, "%06d", Math.abs(key.hashCode()) % 1000000);
    }

    static Object shareContent(StubServer.Req r) {
        JsonObject s = red().getAsJsonObject("share");
        String channel = str(r, "channel");
        return obj("title", s.get("title").getAsString(), "message", s.get("message").getAsString(),
                "url", s.get("url").getAsString() + (channel == null ? "" : "?channel=" + channel), "image", s.get("image").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject body(StubServer.Req r) {
        JsonElement j = r.json();
        return j != null && j.isJsonObject() ? j.getAsJsonObject() : new JsonObject();
    }

    /** A body field (or URL parameter) as text; null when absent or JSON null. */
    static String str(StubServer.Req r, String key) {
        JsonObject b = body(r);
        if (b.has(key) && !b.get(key).isJsonNull()) return b.get(key).getAsString();
        return r.param(key);
    }

    /** lat, lng of the body's (encrypted) "lat" and "lng". */
    static double[] point(StubServer.Req r) {
        try {
            return new double[]{Double.parseDouble(geo(r, "lat")), Double.parseDouble(geo(r, "lng"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A coordinate as the app encrypts it (HttpTaskAp.getGeoSecretParam: key = the request's svn + a fixed suffix), else as dec reads it. */
    static String geo(StubServer.Req r, String key) {
        String s = str(r, key);
        byte[] d = s == null ? null : StubServer.decrypt(Base64.getMimeDecoder().decode(s), r.param("svn") + "GEO_KEY_SUFFIX_PLACEHOLDER");
        String t = d == null ? null : new String(d, StandardCharsets.UTF_8);
        return t != null && t.matches("-?[0-9.]+") ? t : StubServer.dec(s);
    }

    static String stamp(JsonObject p) {
        return day(System.currentTimeMillis() - p.get("daysAgo").getAsInt() * DAY).replace("-", "") + p.get("time").getAsString();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
    }

    static List<JsonObject> copy(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject().deepCopy());
        return l;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    /** The app's DesEncrypter: PBEWithMD5AndDES, zero salt, 19 iterations, Base64 without wrapping. */
    static String des(String text) throws Exception {
        byte[] salt = new byte[8];
        PBEKeySpec spec = new PBEKeySpec(DES_KEY.toCharArray(), salt, 19);
        Cipher c = Cipher.getInstance("PBEWithMD5AndDES");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(spec), new PBEParameterSpec(salt, 19));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
