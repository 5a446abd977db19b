// Stands in for the message server of the shell part: ap andmap_msg get_msg (the notices the message
// centre fetches), computed over stubs/data/shell_messages.json: the notices for every channel plus those
// for the request's channel, newest first; and the network check of IPV6TestActivity (/ipv6_test).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ShellHandlers {
    public static void register() {
        StubServer.ap("get_msg", ShellHandlers::messages);
        StubServer.path("/ipv6_test", ShellHandlers::ipTest);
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
            msgs.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("msgs", msgs);
        return result;
    }
}
