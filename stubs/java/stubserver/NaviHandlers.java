// Stand-in for the navigation servers: drive and walking route planning over the small road
// network of stubs/data/navi.json (shortest path by the strategy asked), road traffic, junction pictures, the
// voice-rule download and the upload of driving samples. Answers use the binary layouts the engine's parsers read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class NaviHandlers {
    /** Strategy bits of the route request (path type). */
    static final int TIME_FIRST = 1, DISTANCE_FIRST = 2, JAM_AVOID = 4, FEE_AVOID = 8, HIGHWAY_AVOID = 16,
            HIGHWAY_FIRST = 32, MULTIPLE_ROUTES = 0x8000;
    static final double UNITS = 3600000.0;
    /** Voice code of each turn code: straight on, left, right, slight left/right, sharp left/right, U-turn. */
    static final int[] TURN_CODES = { 44, 44, 45, 46, 47, 48, 49, 50, 51 };

    public static void register() {
        StubServer.path("/navi", NaviHandlers::handle);
        StubServer.ap("drive_route_calc", r -> routeLog("drive_route_calc", r));
        StubServer.ap("walk_route_calc", r -> routeLog("walk_route_calc", r));
        StubServer.ap("navi_drive_route_calc", r -> routeLog("navi_drive_route_calc", r));
        StubServer.ap("get_driveroute_shortcut", NaviHandlers::shortcuts);
        StubServer.ap("get_route", NaviHandlers::busPlans);
    }

    /**
     * The route panel's bus plans (andmap_transfer get_route, CalcBusRouteHelper's layout, degrees, seconds): each
     * line of transit.json, either way, boarded at the stop nearest the start and left at the stop nearest the end
     * (each within 1.5 km, boarding first), with the walks to and from it; the fastest first.
     */
    static Object busPlans(StubServer.Req r) throws StubServer.Fail {
        double[] s = new double[2], e = new double[2];
        String[] k = { "sx", "sy", "ex", "ey" };
        try {
            for (int i = 0; i < 4; i++) (i < 2 ? s : e)[i % 2] = Double.parseDouble(StubServer.dec(r.param(k[i])));
        } catch (RuntimeException x) {
            throw new StubServer.Fail("failure", "no start or end");
        }
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement le : TransitHandlers.data()) {
            JsonObject line = le.getAsJsonObject();
            for (int dir = 0; dir < 2; dir++) {
                List<JsonArray> stops = new ArrayList<>();
                for (JsonElement x : line.getAsJsonArray("stations")) stops.add(x.getAsJsonArray());
                if (dir == 1) Collections.reverse(stops);
                int bi = 0, ai = 0;
                double bw = Double.MAX_VALUE, aw = Double.MAX_VALUE;
                for (int i = 0; i < stops.size(); i++) {
                    double[] p = at(stops.get(i));
                    if (meters(s, p) < bw) { bw = meters(s, p); bi = i; }
                    if (meters(e, p) < aw) { aw = meters(e, p); ai = i; }
                }
                if (bi >= ai || bw > 1500 || aw > 1500) continue;
                JsonArray xys = new JsonArray(), pass = new JsonArray();
                double ride = 0;
                for (int i = bi; i <= ai; i++) {
                    JsonArray a = stops.get(i);
                    xys.add(a.get(1)); xys.add(a.get(2));
                    JsonObject st = new JsonObject();
                    st.add("name", a.get(0));
                    JsonArray xy = new JsonArray();
                    xy.add(a.get(1)); xy.add(a.get(2));
                    st.add("xy", xy);
                    pass.add(st);
                    if (i > bi) ride += meters(at(stops.get(i - 1)), at(a));
                }
                double rideTime = ride / line.get("speed").getAsDouble();
                JsonObject seg = new JsonObject();
                seg.add("busName", line.get("name"));
                seg.add("startName", stops.get(bi).get(0));
                seg.add("endName", stops.get(ai).get(0));
                seg.addProperty("length", String.valueOf(Math.round(ride)));
                seg.addProperty("busType", "1");
                seg.add("startTime", line.get("start_time"));
                seg.add("endTime", line.get("end_time"));
                seg.addProperty("time", String.valueOf(Math.round(rideTime)));
                seg.add("xys", xys);
                seg.add("walkLine", walk(bw, s, at(stops.get(bi))));
                seg.add("passStations", pass);
                JsonArray segs = new JsonArray();
                segs.add(seg);
                JsonObject plan = new JsonObject();
                plan.addProperty("time", String.valueOf(Math.round((bw + aw) / 1.2 + rideTime)));
                plan.add("walkLine", walk(aw, at(stops.get(ai)), e));
                plan.add("segments", segs);
                plans.add(plan);
            }
        }
        if (plans.isEmpty()) throw new StubServer.Fail("failure", "起点和终点间没有合适的公交车可以乘坐");
        plans.sort((a, b) -> Integer.compare(a.get("time").getAsInt(), b.get("time").getAsInt()));
        JsonObject o = new JsonObject();
        JsonArray sxy = new JsonArray(), exy = new JsonArray(), lines = new JsonArray();
        sxy.add(s[0]); sxy.add(s[1]); exy.add(e[0]); exy.add(e[1]);
        o.add("sxy", sxy);
        o.add("exy", exy);
        o.addProperty("taxiCost", String.valueOf(Math.round(13 + Math.max(0, meters(s, e) / 1000 - 3) * 2.3)));
        JsonObject city = TransitHandlers.city(s[1], s[0]);
        o.addProperty("cityCode", city == null ? "" : city.get("citycode").getAsString());
        plans.forEach(lines::add);
        o.add("lines", lines);
        return o;
    }

    /** A stop of transit.json (name, lon, lat) as {lon, lat}. */
    static double[] at(JsonArray stop) {
        return new double[] { stop.get(1).getAsDouble(), stop.get(2).getAsDouble() };
    }

    /** A walk of the given length at 1.2 m/s, in a line from one point to the other. */
    static JsonObject walk(double length, double[] from, double[] to) {
        JsonObject w = new JsonObject();
        w.addProperty("length", String.valueOf(Math.round(length)));
        w.addProperty("time", String.valueOf(Math.round(length / 1.2)));
        JsonArray xys = new JsonArray();
        xys.add(from[0]); xys.add(from[1]); xys.add(to[0]); xys.add(to[1]);
        w.add("xys", xys);
        return w;
    }

    /** The route panel's shortcut entries: those of navi.json "shortcuts" for the city at the user's or the map's position, or for all ("*"). */
    static Object shortcuts(StubServer.Req r) throws StubServer.Fail {
        double[] at = ShellHandlers.position(r.param("geol"));
        if (at == null) at = ShellHandlers.position(r.param("geomc"));
        if (at == null) throw new StubServer.Fail("failure", "no position");
        JsonObject city = NetHandlers.city(at[0], at[1]);
        String code = city == null ? "" : city.get("citycode").getAsString();
        JsonArray a = new JsonArray();
        for (JsonElement e : StubServer.data("navi").getAsJsonObject().getAsJsonArray("shortcuts")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            String cc = s.remove("citycode").getAsString();
            if (cc.equals("*") || cc.equals(code)) a.add(s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("citycode", code);
        o.add("hotwords", a);
        return o;
    }

    /** A route-planning log: its encrypted start and end are read back; the log is kept with their straight distance. */
    static Object routeLog(String fn, StubServer.Req r) throws Exception {
        JsonObject b = r.json() != null && r.json().isJsonObject() ? r.json().getAsJsonObject() : null;
        String[] k = { "startpointX", "startpointY", "endpointX", "endpointY" };
        double[] v = new double[4];
        for (int i = 0; i < 4; i++) {
            if (str(b, k[i]) == null) throw new StubServer.Fail("failure", "no " + k[i]);
            v[i] = Double.parseDouble(StubServer.dec(str(b, k[i])));
        }
        JsonObject o = (JsonObject) NetHandlers.upload(fn, r);
        o.addProperty("distance", Math.round(meters(new double[] { v[0], v[1] }, new double[] { v[2], v[3] })));
        return o;
    }

    static Object handle(StubServer.Req r) throws Exception {
        String rest = r.path.substring("/navi".length());
        if (rest.contains("VNavi4WDPathList")) return traffic(r);
        if (rest.contains("VNaviDownLoad")) return playSection(r);
        if (rest.contains("DownloadRouteImage")) return image(r);
        if (rest.contains("naviinfo")) return "ok";
        if (rest.contains("MMDS")) {
            r.status = 404;
            return "no map matching data";
        }
        return route(r);
    }

    // ---------------------------------------------------------------- road network

    static final class Edge {
        int from, to, cls, speed, jam;
        String name;
        boolean toll, oneway;
        double length;
    }

    static double[][] nodes;
    static List<List<Edge>> adj;
    static List<Edge> edges;
    static List<Integer> crossNodes;

    static synchronized void load() {
        if (nodes != null) return;
        JsonObject d = StubServer.data("navi").getAsJsonObject();
        JsonArray ns = d.getAsJsonArray("nodes");
        nodes = new double[ns.size()][];
        for (JsonElement e : ns) {
            JsonObject o = e.getAsJsonObject();
            nodes[o.get("id").getAsInt()] = new double[] { o.get("lon").getAsDouble(), o.get("lat").getAsDouble() };
        }
        adj = new ArrayList<>();
        for (int i = 0; i < nodes.length; i++) adj.add(new ArrayList<>());
        edges = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("edges")) {
            JsonObject o = e.getAsJsonObject();
            Edge ed = new Edge();
            ed.from = o.get("from").getAsInt();
            ed.to = o.get("to").getAsInt();
            ed.name = o.get("name").getAsString();
            ed.cls = o.get("cls").getAsInt();
            ed.speed = o.get("speed").getAsInt();
            ed.toll = o.has("toll") && o.get("toll").getAsBoolean();
            ed.oneway = o.has("oneway") && o.get("oneway").getAsBoolean();
            ed.jam = o.has("jam") ? o.get("jam").getAsInt() : 1;
            ed.length = meters(nodes[ed.from], nodes[ed.to]);
            edges.add(ed);
            adj.get(ed.from).add(ed);
            adj.get(ed.to).add(ed);
        }
        crossNodes = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("crossNodes")) crossNodes.add(e.getAsInt());
    }

    static double meters(double[] a, double[] b) {
        return StubServer.distance(a[1], a[0], b[1], b[0]);
    }

    static int nearestNode(double[] p) {
        int best = 0;
        double bd = Double.MAX_VALUE;
        for (int i = 0; i < nodes.length; i++) {
            double dd = meters(p, nodes[i]);
            if (dd < bd) {
                bd = dd;
                best = i;
            }
        }
        return best;
    }

    /** Cost of an edge for a strategy; walking ignores one-way streets and uses walking speed. */
    static double cost(Edge e, int strategy, boolean walk) {
        if (walk) return e.length;
        double speed = e.speed;
        if ((strategy & JAM_AVOID) != 0) speed = speed / Math.max(1, e.jam * e.jam);
        double c = (strategy & DISTANCE_FIRST) != 0 ? e.length : e.length / speed * 3.6;
        if ((strategy & FEE_AVOID) != 0 && e.toll) c *= 20;
        if ((strategy & HIGHWAY_AVOID) != 0 && e.cls == 0) c *= 20;
        if ((strategy & HIGHWAY_FIRST) != 0 && e.cls == 0) c *= 0.3;
        return c;
    }

    /** Dijkstra between two nodes; returns the edges travelled, in order (null when unreachable). */
    static List<Edge> shortest(int from, int to, int strategy, boolean walk, double[] penalty) {
        double[] dist = new double[nodes.length];
        Edge[] via = new Edge[nodes.length];
        Arrays.fill(dist, Double.MAX_VALUE);
        dist[from] = 0;
        PriorityQueue<double[]> q = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
        q.add(new double[] { 0, from });
        while (!q.isEmpty()) {
            double[] cur = q.poll();
            int u = (int) cur[1];
            if (cur[0] > dist[u]) continue;
            if (u == to) break;
            for (Edge e : adj.get(u)) {
                int v;
                if (e.from == u) v = e.to;
                else if (!e.oneway || walk) v = e.from;
                else continue;
                double nd = dist[u] + cost(e, strategy, walk) * (penalty == null ? 1 : penalty[edges.indexOf(e)]);
                if (nd < dist[v]) {
                    dist[v] = nd;
                    via[v] = e;
                    q.add(new double[] { nd, v });
                }
            }
        }
        if (from != to && via[to] == null) return null;
        List<Edge> path = new ArrayList<>();
        for (int v = to; v != from;) {
            Edge e = via[v];
            path.add(e);
            v = e.from == v ? e.to : e.from;
        }
        Collections.reverse(path);
        return path;
    }

    /** One planned route: its points, the stretches between them and the road of each. */
    static final class Plan {
        final List<double[]> points = new ArrayList<>();
        final List<Leg> legs = new ArrayList<>();
        double length, seconds;
        boolean toll;
    }

    static final class Leg {
        String name;
        int cls, speed, jam, from, to, node;
        boolean toll;
        double length, seconds;
    }

    static void addLeg(Plan p, double[] a, double[] b, String name, int cls, int speed, int jam, boolean toll, int node) {
        if (p.points.isEmpty()) p.points.add(a);
        double len = meters(a, b);
        if (len < 1) return;
        Leg l = new Leg();
        l.name = name;
        l.cls = cls;
        l.speed = speed;
        l.jam = jam;
        l.toll = toll;
        l.node = node;
        l.length = len;
        l.seconds = len / (speed / 3.6) * Math.max(1, jam);
        l.from = p.points.size() - 1;
        p.points.add(b);
        l.to = p.points.size() - 1;
        p.legs.add(l);
        p.length += len;
        p.seconds += l.seconds;
        p.toll |= toll;
    }

    static Plan plan(double[] start, double[] end, List<double[]> vias, int strategy, boolean walk, double[] penalty) {
        load();
        List<double[]> stops = new ArrayList<>();
        stops.add(start);
        stops.addAll(vias);
        stops.add(end);
        Plan p = new Plan();
        int walkSpeed = 4;
        for (int s = 0; s + 1 < stops.size(); s++) {
            double[] a = stops.get(s), b = stops.get(s + 1);
            int na = nearestNode(a), nb = nearestNode(b);
            List<Edge> path = shortest(na, nb, strategy, walk, penalty);
            if (path == null) return null;
            addLeg(p, a, nodes[na], "", 3, walk ? walkSpeed : 30, 1, false, na);
            int at = na;
            for (Edge e : path) {
                int next = e.from == at ? e.to : e.from;
                addLeg(p, nodes[at], nodes[next], e.name, e.cls, walk ? walkSpeed : e.speed, walk ? 1 : e.jam, !walk && e.toll, next);
                at = next;
            }
            addLeg(p, nodes[nb], b, "", 3, walk ? walkSpeed : 30, 1, false, nb);
        }
        if (p.legs.isEmpty()) return null;
        return p;
    }

    static double bearing(double[] a, double[] b) {
        double dx = (b[0] - a[0]) * Math.cos(Math.toRadians((a[1] + b[1]) / 2));
        double dy = b[1] - a[1];
        double deg = Math.toDegrees(Math.atan2(dx, dy));
        return deg < 0 ? deg + 360 : deg;
    }

    /**
     * Turn code between two stretches: 1 straight, 2 left, 3 right, 4 slight left, 5 slight right, 6 sharp
     * left, 7 sharp right, 8 U-turn.
     */
    static int turn(double before, double after) {
        double d = after - before;
        while (d > 180) d -= 360;
        while (d < -180) d += 360;
        double a = Math.abs(d);
        if (a < 20) return 1;
        if (a > 165) return 8;
        boolean left = d < 0;
        if (a < 60) return left ? 4 : 5;
        if (a < 125) return left ? 2 : 3;
        return left ? 6 : 7;
    }

    /** A stretch of one road: the legs it joins and the turn at its end. */
    static final class Link {
        String name;
        int cls, speed, from, to, turn, node;
        boolean toll;
        double length, seconds;
        int jam;
    }

    static List<Link> links(Plan p) {
        List<Link> out = new ArrayList<>();
        Link cur = null;
        for (Leg l : p.legs) {
            if (cur == null || !cur.name.equals(l.name)) {
                cur = new Link();
                cur.name = l.name;
                cur.cls = l.cls;
                cur.speed = l.speed;
                cur.from = l.from;
                cur.jam = l.jam;
                out.add(cur);
            }
            cur.to = l.to;
            cur.node = l.node;
            cur.length += l.length;
            cur.seconds += l.seconds;
            cur.toll |= l.toll;
            cur.jam = Math.max(cur.jam, l.jam);
        }
        for (int i = 0; i < out.size(); i++) {
            Link k = out.get(i);
            if (i == out.size() - 1) {
                k.turn = 1;
                continue;
            }
            Link n = out.get(i + 1);
            k.turn = turn(bearing(p.points.get(k.to - 1), p.points.get(k.to)),
                    bearing(p.points.get(n.from), p.points.get(n.from + 1)));
        }
        return out;
    }

    // ---------------------------------------------------------------- requests

    static double first(String csv, boolean latest) {
        String[] v = csv.split(",");
        double d = Double.parseDouble(v[latest && v.length > 1 ? 1 : 0].trim());
        return Math.abs(d) > 360 ? d / UNITS : d; // the offline engine sends 1/3,600,000 degree
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static Object route(StubServer.Req r) throws Exception {
        JsonElement j = r.json();
        if (j == null || !j.isJsonObject() || !j.getAsJsonObject().has("navigation")) {
            r.status = 400;
            return "bad route request";
        }
        JsonObject nav = j.getAsJsonObject().getAsJsonObject("navigation");
        JsonObject info = nav.getAsJsonObject("navi_info");
        JsonObject base = info.getAsJsonObject("base_info");
        JsonObject other = info.getAsJsonObject("other_info");
        boolean walk = "0".equals(str(nav, "navi_type"));
        JsonObject answer = new JsonObject();
        String sx = str(base, "start_x"), sy = str(base, "start_y"), ex = str(base, "end_x"), ey = str(base, "end_y");
        if (sx == null || sy == null || ex == null || ey == null) {
            answer.addProperty("status", 3);
            answer.addProperty("status_msg", "missing start or end");
            return answer;
        }
        // X1/Y1 carry the old start followed by the recent track, newest first: the latest fix is the start of a reroute
        double[] start = { first(sx, true), first(sy, true) };
        double[] end = { first(ex, false), first(ey, false) };
        List<double[]> vias = new ArrayList<>();
        String vx = str(base, "via_x"), vy = str(base, "via_y");
        if (vx != null && vy != null && !vx.isEmpty()) {
            String[] a = vx.split(","), b = vy.split(",");
            for (int i = 0; i < Math.min(a.length, b.length); i++)
                if (!a[i].trim().isEmpty()) vias.add(new double[] { Double.parseDouble(a[i]), Double.parseDouble(b[i]) });
        }
        int strategy = TIME_FIRST;
        try {
            String pt = str(other, "path_type");
            if (pt != null && Integer.parseInt(pt) > 0) strategy = Integer.parseInt(pt);
        } catch (NumberFormatException e) {
            // keep time first
        }
        if (meters(start, end) < 1) {
            answer.addProperty("status", 6);
            answer.addProperty("status_msg", "start equals end");
            return answer;
        }
        List<Plan> plans = new ArrayList<>();
        List<Integer> kinds = new ArrayList<>();
        if (walk) {
            Plan p = plan(start, end, vias, DISTANCE_FIRST, true, null);
            if (p != null) plans.add(p);
        } else if ((strategy & MULTIPLE_ROUTES) != 0) {
            // the asked avoid/prefer bits hold for every alternative; the first is the strategy asked
            int flags = strategy & (JAM_AVOID | FEE_AVOID | HIGHWAY_AVOID | HIGHWAY_FIRST);
            int[] alts = { TIME_FIRST | flags, DISTANCE_FIRST | flags, HIGHWAY_AVOID | FEE_AVOID | flags };
            for (int s : alts) {
                Plan p = plan(start, end, vias, s, false, null);
                if (p != null && !sameAsAny(p, plans)) {
                    plans.add(p);
                    kinds.add(s);
                }
            }
        } else {
            Plan p = plan(start, end, vias, strategy, false, null);
            if (p != null) {
                plans.add(p);
                kinds.add(strategy & ~MULTIPLE_ROUTES);
            }
        }
        if (plans.isEmpty()) {
            answer.addProperty("status", 11);
            answer.addProperty("status_msg", "no route");
            return answer;
        }
        String startName = str(base, "start_name"), endName = str(base, "end_name");
        byte[] data = walk ? encodeWalk(plans) : encodeDrive(plans, kinds, startName, endName);
        answer.addProperty("status", 0);
        answer.addProperty("status_msg", "ok");
        answer.addProperty("navi_data", Base64.getEncoder().encodeToString(gzip(data)));
        r.contentType = "application/json; charset=utf-8";
        return answer;
    }

    static boolean sameAsAny(Plan p, List<Plan> others) {
        for (Plan o : others)
            if (o.points.size() == p.points.size() && Math.abs(o.length - p.length) < 1) return true;
        return false;
    }

    static byte[] gzip(byte[] d) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(o)) {
            z.write(d);
        }
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- binary writer (little-endian)

    static final class W {
        final ByteArrayOutputStream o = new ByteArrayOutputStream();

        W u8(int v) { o.write(v & 0xff); return this; }
        W i16(int v) { u8(v); u8(v >> 8); return this; }
        W i32(int v) { i16(v); i16(v >> 16); return this; }
        W i64(long v) { i32((int) v); i32((int) (v >> 32)); return this; }
        W var(int v) {
            while ((v & ~0x7f) != 0) { u8((v & 0x7f) | 0x80); v >>>= 7; }
            return u8(v);
        }
        W raw(byte[] b) { o.write(b, 0, b.length); return this; }
        W varStr(String s) { byte[] b = utf(s); var(b.length); return raw(b); }
        W u16Str(String s) { byte[] b = utf(s); i16(b.length); return raw(b); }
        W u8Str(String s) { byte[] b = utf(s); u8(b.length); return raw(b); }
        byte[] bytes() { return o.toByteArray(); }
    }

    static byte[] utf(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    static int u(double deg) {
        return (int) Math.round(deg * UNITS);
    }

    // ---------------------------------------------------------------- drive route (RouteData layout, 7.0)

    static byte[] encodeDrive(List<Plan> plans, List<Integer> kinds, String startName, String endName) {
        W w = new W();
        Plan main = plans.get(0);
        w.i32(70).u8(1).i32((int) main.length).varStr("route").i64(System.currentTimeMillis())
                .i64(System.currentTimeMillis() + (long) (main.seconds * 1000)).varStr("").var(0).var(0)
                .varStr(startName == null ? "" : startName).varStr(endName == null ? "" : endName);
        w.u8(plans.size());
        for (int i = 0; i < plans.size(); i++) line(w, plans.get(i), i, kinds.get(i));
        return w.bytes();
    }

    static String strategyName(int s) {
        if ((s & DISTANCE_FIRST) != 0) return "距离最短";
        if ((s & (HIGHWAY_AVOID | FEE_AVOID)) != 0) return "不走高速";
        return "时间最短";
    }

    static void line(W w, Plan p, int pathId, int strategy) {
        List<Link> links = links(p);
        w.i32(70).u8(1).u8(pathId);
        byte[] name = utf(strategyName(strategy));
        w.i16(name.length).raw(name);
        List<int[]> cameras = cameras(p);
        List<Integer> lights = new ArrayList<>();
        for (int i = 0; i + 1 < links.size(); i++) lights.add(links.get(i).to);
        w.u8(5);
        block(w, p, links);
        section(w, p, links);
        group(w, cameras);
        lightGroup(w, lights);
        guide(w, p, links);
    }

    /** Block 1: the route's points, one node a link, with each link's road data. */
    static void block(W w, Plan p, List<Link> links) {
        w.u8(1);
        int bx = u(p.points.get(0)[0]), by = u(p.points.get(0)[1]);
        w.i32(links.size()).i32(bx).i32(by);
        w.i16(links.size());
        for (int i = 0; i < links.size(); i++) w.i16(i + 1).u8Str(links.get(i).name);
        int cx = bx, cy = by;
        for (int i = 0; i < links.size(); i++) {
            Link k = links.get(i);
            // each node starts at its road's first point (a junction belongs to the road after it) and ends before the
            // next junction, the last one at the end: the engine reads a point past a turn as the road entered there
            int first = k.from, last = i == links.size() - 1 ? k.to : k.to - 1;
            w.i16(last - first + 1);
            for (int j = first; j <= last; j++) {
                int x = u(p.points.get(j)[0]), y = u(p.points.get(j)[1]);
                w.i32(x - cx).i32(y - cy);
                cx = x;
                cy = y;
            }
            w.u8(1);
            w.i32(1000 + i).i32(k.node);
            w.i32((int) (System.currentTimeMillis() / 1000)).i64((long) (k.seconds * 1000));
            w.u8(0);
            w.u8(1).u8(k.cls);
            w.u8(0);
            w.i16(0);
            w.u8((int) Math.round(bearing(p.points.get(k.from), p.points.get(k.to)) / 360.0 * 255));
            w.i32(u(p.points.get(k.to)[0])).i32(u(p.points.get(k.to)[1]));
            w.i16(k.turn == 1 ? 0 : k.turn == 2 || k.turn == 4 || k.turn == 6 ? 1 : 2);
            w.u8(0);
            w.i32(k.jam).i32(k.speed);
            w.u8(k.toll ? 5 : 0);
            w.i16(i + 1);
            w.u8Str(k.name);
            // tier, sub-tier and the main/side road kind (1 side, 2 main): the network has no side roads beside main ones
            w.u8(k.cls).u8(0).u8(0);
        }
    }

    /** Block 4: the summary of the route (names of its main roads, label, taxi cost). */
    static void section(W w, Plan p, List<Link> links) {
        w.u8(4);
        w.i16(1).i16(0).i16(0).i16(0).u8(1).i16(2).i16((int) (p.length / Math.max(1, p.seconds) * 3.6))
                .i16((int) Math.min(32000, 10 + p.length / 1000 * 2)).i16(0).i16(0);
        List<String> roads = new ArrayList<>();
        Link longest = null;
        for (Link k : links) {
            if (!k.name.isEmpty() && !roads.contains(k.name)) roads.add(k.name);
            if (longest == null || k.length > longest.length) longest = k;
        }
        w.u8(0).u8(0).u8(0).u8(0);
        w.u8(Math.min(roads.size(), 3));
        for (int i = 0; i < Math.min(roads.size(), 3); i++) w.u8Str(roads.get(i));
        w.u8(0).u8(0);
        String label = "途经" + (longest == null ? "" : longest.name) + (p.toll ? "，收费" : "");
        byte[] b = utf(label);
        w.i16(b.length).raw(b);
    }

    /** Points of the route within 25 m of a camera of the data: {point index, speed limit}. */
    static List<int[]> cameras(Plan p) {
        List<int[]> out = new ArrayList<>();
        JsonArray cams = StubServer.data("navi").getAsJsonObject().getAsJsonArray("cameras");
        for (JsonElement c : cams) {
            JsonObject o = c.getAsJsonObject();
            Edge e = edges.get(o.get("edge").getAsInt());
            double f = o.get("frac").getAsDouble();
            double[] at = { nodes[e.from][0] + (nodes[e.to][0] - nodes[e.from][0]) * f,
                    nodes[e.from][1] + (nodes[e.to][1] - nodes[e.from][1]) * f };
            for (Leg l : p.legs) {
                double[] a = p.points.get(l.from), b = p.points.get(l.to);
                if (!l.name.equals(e.name)) continue;
                double ab = meters(a, b), ac = meters(a, at), cb = meters(at, b);
                if (ac + cb - ab < 25) {
                    out.add(new int[] { l.to, o.get("limit").getAsInt() });
                    break;
                }
            }
        }
        return out;
    }

    /** Block 5: cameras on the route (kind 1 speed camera, params 315 + limit code). */
    static void group(W w, List<int[]> cameras) {
        w.u8(5);
        w.i16(cameras.size());
        for (int[] c : cameras) {
            w.u8(1).u8(0).u8(c[1]);
            w.i32(c[0]);
            w.u8(2);
            w.u8Str("315");
            // limit codes count from 316 + (level - 27); level 27 is 20 km/h
            w.u8Str(String.valueOf(316 + (c[1] - 20) / 10));
        }
    }

    /** Block 7: traffic lights at the junctions between links (point indexes). */
    static void lightGroup(W w, List<Integer> lights) {
        w.u8(7);
        w.i16(lights.size());
        for (int idx : lights) w.u8(1).i32(idx);
    }

    /** Block 12: the route guide: links, their sections, images and road names. */
    static void guide(W w, Plan p, List<Link> links) {
        w.u8(12);
        w.i32((int) (p.seconds * 1000)).i16(links.size()).i32(0).i32(0).i32(0).i16(links.size()).i32(1);
        w.i16(0);
        w.i16(links.size());
        w.u16Str("起点").u16Str("终点").i16(0);
        for (int i = 0; i < links.size(); i++) {
            Link k = links.get(i);
            boolean last = i == links.size() - 1;
            w.u8(1).u16Str(k.name).u8(0);
            w.i16(1).i32(k.from).i32(last ? k.to + 1 : k.to).i32((int) k.length);
            // the section's time (ms) is read where other layouts keep a length
            w.i32(k.from).i32(last ? k.to + 1 : k.to).i32((int) (k.seconds * 1000)).i16(k.turn);
            w.u8(k.cls).u8(0).i16(0).i16(i + 1).u8(0).u8(0).i32((int) (k.seconds * 1000));
            w.u8(0);
            String img = !last && crossNodes.contains(k.node) && k.turn != 1 ? "cross_" + k.node + "_" + k.turn : null;
            if (img == null) w.u8(0);
            else w.u8Str(img);
            w.u8(0).i32(k.speed);
            w.u8(0);
            w.u8(0);
            // voice codes of the manoeuvre at the end of the section: the turn, "enter" and the next road
            String[] codes = last ? new String[0] : new String[] { String.valueOf(TURN_CODES[k.turn]), "77", String.valueOf(20000 + i) };
            w.u8(codes.length).i16(0);
            for (String c : codes) w.u8Str(c);
            w.u8(0).u8(1).u8(0).u8(1);
            w.u8(0).i32(0).i16(0).u8(0);
            w.u8(1).u8(1);
            String next = last ? "目的地" : links.get(i + 1).name;
            w.u8(1).u16Str(next.isEmpty() ? "无名道路" : next);
        }
    }

    // ---------------------------------------------------------------- walking route (walk parser layout, 7.0)

    static byte[] encodeWalk(List<Plan> plans) {
        W w = new W();
        w.u8(plans.size());
        for (Plan p : plans) {
            w.var(1);
            w.i32(p.points.size());
            int lx = 0, ly = 0;
            for (double[] pt : p.points) {
                int x = u(pt[0]), y = u(pt[1]);
                w.i32(x - lx).i32(y - ly);
                lx = x;
                ly = y;
            }
            List<Link> links = links(p);
            w.var(links.size());
            for (int i = 0; i < links.size(); i++) {
                Link k = links.get(i);
                boolean last = i == links.size() - 1;
                int action = k.turn == 2 || k.turn == 4 || k.turn == 6 ? 2 : k.turn == 3 || k.turn == 5 || k.turn == 7 ? 3
                        : k.turn == 8 ? 8 : 1;
                w.u8(action).u8(0).u8(0).i32(k.node).i32((int) (k.seconds * 1000)); // ms, as NaviPathBuilder reads
                // a step names the road it enters at its end, as NaviPathBuilder pairs it with the next step's length
                String entered = last ? "" : links.get(i + 1).name;
                w.varStr(entered);
                if (last) w.var(0);
                else w.varStr(entered);
                // the end of a step is the index of its last point
                w.i32(k.to);
                w.u8(0);
                w.u8(0);
            }
            w.u8(0);
        }
        return w.bytes();
    }

    // ---------------------------------------------------------------- other answers

    /**
     * Traffic of the links asked for ("tmc" lists "mapId-linkId" pairs separated by commas): big-endian count and
     * (mapId, linkId, status) triples, status 1 free, 2 slow, 3 jammed, from the jam level of the link's edge.
     */
    static Object traffic(StubServer.Req r) {
        load();
        Map<String, String> f = r.form();
        String tmc = f.getOrDefault("tmc", "");
        List<int[]> out = new ArrayList<>();
        for (String item : tmc.split(",")) {
            String[] v = item.split("[-_:]");
            if (v.length < 2) continue;
            try {
                int mapId = Integer.parseInt(v[0].trim()), linkId = Integer.parseInt(v[1].trim());
                int status = 1;
                for (Edge e : adj.get(Math.max(0, Math.min(nodes.length - 1, linkId)))) status = Math.max(status, e.jam);
                out.add(new int[] { mapId, linkId, status });
            } catch (NumberFormatException e) {
                // skip items that name no link
            }
        }
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(2 + out.size() * 12);
        b.putShort((short) out.size());
        for (int[] t : out) b.putInt(t[0]).putInt(t[1]).putInt(t[2]);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("navi_data", Base64.getEncoder().encodeToString(b.array()));
        r.contentType = "application/json; charset=utf-8";
        return answer;
    }

    /** The voice-rule file: a newer version than the one asked about, so the client keeps it. */
    static Object playSection(StubServer.Req r) {
        String have = r.param("version") == null ? "0" : r.param("version");
        int next = 1;
        try {
            next = Integer.parseInt(have) + 1;
        } catch (NumberFormatException e) {
            // an unreadable version gets version 1
        }
        r.contentType = "text/xml; charset=utf-8";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><data version=\"" + have + "\"><navi len=\"" + next
                + "\" res=\"" + next + "\"/></data>";
    }

    /** A junction picture "cross_<node>_<turn>": the crossing seen from the approach, arrow showing the turn. */
    static Object image(StubServer.Req r) throws Exception {
        String name = r.param("name") == null ? "" : r.param("name");
        String[] parts = name.split("_");
        int turn = 1;
        try {
            turn = Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            // unknown pictures show straight on
        }
        BufferedImage img = new BufferedImage(240, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2b3a4a));
        g.fillRect(0, 0, 240, 200);
        g.setColor(Color.GRAY);
        g.fillRect(100, 0, 40, 200);
        g.fillRect(0, 80, 240, 40);
        g.setColor(new Color(0x33cc66));
        g.setStroke(new BasicStroke(10));
        int ex = turn == 2 || turn == 4 || turn == 6 ? 10 : turn == 3 || turn == 5 || turn == 7 ? 230 : 120;
        int ey = ex == 120 ? 10 : 100;
        g.drawLine(120, 190, 120, 100);
        g.drawLine(120, 100, ex, ey);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        r.contentType = "image/png";
        return o.toByteArray();
    }

    /** For tests: the planned route between two points in degrees. */
    public static Map<String, Object> describe(double[] start, double[] end, int strategy) {
        Plan p = plan(start, end, new ArrayList<>(), strategy, false, null);
        Map<String, Object> m = new HashMap<>();
        if (p != null) {
            m.put("length", p.length);
            m.put("seconds", p.seconds);
            m.put("points", p.points.size());
        }
        return m;
    }
}
