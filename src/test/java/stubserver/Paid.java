// Test-only: the paid states a test sets on the billing stand-in, which itself answers unpaid for everyone. Each
// setter starts the stub server; the state lives in its memory for the rest of the test process.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class Paid {
    private Paid() {
    }

    /** The user (phone) has ordered the service of that name (order_query, the order offer and is_order_all read it). */
    public static void user(String phone, String service) {
        StubServer.start();
        JsonArray orders = new JsonArray();
        orders.add(service);
        AccountHandlers.USERS.get(phone).add("orders", orders);
    }

    /** Every user has the service (spid) in that order state (ap order_query: 200 ordered). */
    public static void service(String spid, String status) {
        StubServer.start();
        NetHandlers.net().getAsJsonObject("orders").getAsJsonObject("*").addProperty(spid, status);
    }

    /** The service (spid) has an order for the scenic spot (the MSP spot order list), valid the given seconds more. */
    public static void spot(String spid, String id, String name, String seconds, String pay) {
        StubServer.start();
        JsonObject s = new JsonObject();
        String[][] f = {{"SpotId", id}, {"SpotName", name}, {"StartTime", "20240101000000"}, {"EndTime", "20991231235959"},
                {"Difftime", seconds}, {"CompId", "C01"}, {"CompName", "景点通"}, {"AppId", "A01"}, {"AppName", "景点通"}, {"Pay", pay}};
        for (String[] kv : f) s.addProperty(kv[0], kv[1]);
        JsonArray list = new JsonArray();
        list.add(s);
        NetHandlers.net().getAsJsonObject("spots").add(spid, list);
    }
}
