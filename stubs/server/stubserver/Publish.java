/*
 * Stand-in server part for publishing and contributions: a finished colouring (tuse), line-art (gouxian) or sketch
 * (paint) becomes a work in Store.WORKS with its picture (a colouring with its line-art's picnum, for Cankao), and its
 * stroke record is kept zipped where the players fetch it (/data/<kind>record); contributions join Store.CONTRIBUTIONS
 * of their kind, under review, their files served to the contributor (/pic/<kind>_contribute...). A work published
 * for an open challenge of its kind becomes its entry.
 * Three of each a day, unlimited for VIPs: return_code 6 (4 for contributions) when the day's chances are used up.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Publish {
    static final int DAILY = 3;

    static void register() {
        Server.register(51702, "/func/publish/tuse", r -> publish(r, "tuse", "keywords", "publish_chance", "picnum"));
        Server.register(51702, "/upload/gouxian", r -> publish(r, "gouxian", "title", "chance", "number"));
        Server.register(51702, "/upload/paint", r -> publish(r, "paint", "title", "chance", "number"));
        Server.register(51702, "/upload/gouxian/origin", r -> attach(r, "/pic/ori_gouxian", false));
        for (String kind : new String[]{"tuse", "gouxian", "paint"}) {
            Server.register(51702, "/upload/" + kind + "/playback", r -> attach(r, "/data/" + (kind.equals("paint") ? "jianbi" : kind) + "record", true));
        }
        Server.register(51702, "/upload/gouxian_contribute", r -> contribute(r, "gouxian"));
        Server.register(51702, "/upload/paint_contribute", r -> contribute(r, "paint"));
        for (String file : new String[]{"gouxian_contribute/shilidata", "gouxian_contribute/fengedata", "gouxian_contribute/playback", "paint_contribute/proof"}) {
            Server.register(51702, "/upload/" + file, r -> {
                Map<String, Object> c = null;
                for (Map<String, Object> m : Store.CONTRIBUTIONS.getOrDefault(file.substring(0, file.indexOf('_')), Collections.emptyList())) {
                    if (String.valueOf(m.get("number")).equals(q(r).get("number")) && m.get("uid").equals(q(r).get("uid"))) c = m;
                }
                if (c != null) Store.FILES.put(contributed(file, c), file.endsWith("playback") ? zip(r.body()) : r.body());
                r.json(Accounts.result(c == null ? 2 : 66));
            });
        }
    }

    /** The query's parameters only: the posted bodies are files, though the app sends them as a form. */
    static Map<String, String> q(Server.Request r) {
        return Server.query(r.exchange.getRequestURI().getRawQuery());
    }

    /** The day's chances left to a user after counting what it made today in the given map (-1: unlimited). */
    static int left(Map<String, Object> u, java.util.Collection<Map<String, Object>> made) {
        if (((Integer) u.get("vip")) > 0) return -1;
        String today = LocalDate.now().toString();
        long n = made.stream().filter(w -> u.get("uid").equals(w.get("uid")) && today.equals(w.get("date"))).count();
        return DAILY - (int) n;
    }

    static synchronized void publish(Server.Request r, String kind, String titleKey, String chanceKey, String numberKey) throws IOException {
        Map<String, String> p = q(r);
        Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
        int left = u == null ? 0 : left(u, Store.WORKS.values());
        Map<String, Object> reply = Accounts.result(u == null ? 2 : left == 0 ? 6 : 66);
        reply.put(chanceKey, left < 0 ? 99 : Math.max(left - 1, 0));
        reply.put(numberKey, 0);
        if (u == null || left == 0) {
            r.json(reply);
            return;
        }
        int number = Store.newWork(kind, p.get("uid"), p.getOrDefault(titleKey, ""), r.body());
        Map<String, Object> w = Store.WORKS.get(number);
        w.put("date", LocalDate.now().toString());
        w.put("challenge", Integer.parseInt(p.getOrDefault("challenge", "0")));
        Map<String, Object> c = Store.CHALLENGES.get(w.get("challenge"));
        if (c != null && c.get("closed").equals(0) && c.get("contentkind").equals(java.util.Arrays.asList(Challenges.KINDS).indexOf(kind))) Challenges.entries(c).add(number);
        for (String k : new String[]{"spare", "category", "author", "cantake", "cangouxian", "picnum"}) if (p.containsKey(k)) w.put(k, p.get(k));
        u.merge(kind.equals("gouxian") ? "fbgx" : "fb" + kind, 1, (a, b) -> (Integer) a + (Integer) b);
        reply.put(numberKey, number);
        r.json(reply);
    }

    /** Keeps a file sent for one of the user's own works where it is fetched from; stroke records zipped. */
    static void attach(Server.Request r, String path, boolean zip) throws IOException {
        Map<String, String> p = q(r);
        Map<String, Object> w = Store.WORKS.get(Integer.parseInt(p.getOrDefault("number", "0")));
        if (Store.session(p.get("uid"), p.get("token")) == null || w == null || !w.get("uid").equals(p.get("uid"))) {
            r.json(Accounts.result(2));
            return;
        }
        if (zip) w.put("huifang", 1);
        Store.FILES.put(Store.fileKey(path, Collections.singletonMap("picnum", p.get("number"))), zip ? zip(r.body()) : r.body());
        r.json(Accounts.result(66));
    }

    /** A stroke record zipped, as the players and the drafts unzip it. */
    static byte[] zip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("record.txt"));
            z.write(data);
        }
        return out.toByteArray();
    }

    /** Where a file of a contribution is served to its contributor ("paint_contribute", "gouxian_contribute/shilidata"...; playback under /data). */
    static String contributed(String file, Map<String, Object> c) {
        Map<String, String> at = Map.of("uid", (String) c.get("uid"), "number", String.valueOf(c.get("number")));
        return Store.fileKey((file.endsWith("playback") ? "/data/" : "/pic/") + file, at);
    }

    static synchronized void contribute(Server.Request r, String kind) throws IOException {
        Map<String, String> p = q(r);
        Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
        List<Map<String, Object>> mine = Store.CONTRIBUTIONS.computeIfAbsent(kind, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        int left = u == null ? 0 : left(u, mine);
        Map<String, Object> reply = Accounts.result(u == null ? 2 : left == 0 ? 4 : 66);
        reply.put("chance", left < 0 ? 99 : Math.max(left - 1, 0));
        reply.put("number", 0);
        if (u == null || left == 0) {
            r.json(reply);
            return;
        }
        Map<String, Object> c = new LinkedHashMap<>(p);
        c.remove("token");
        int number = 1;
        for (List<Map<String, Object>> l : Store.CONTRIBUTIONS.values()) for (Map<String, Object> m : l) number = Math.max(number, (Integer) m.get("number") + 1);
        java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(r.body()));
        c.put("number", number);
        c.put("date", LocalDate.now().toString());
        c.put("time", String.valueOf(System.currentTimeMillis()));
        c.put("width", picture == null ? 0 : picture.getWidth());
        c.put("height", picture == null ? 0 : picture.getHeight());
        c.put("selected", false);
        c.put("reply_title", "正在审核");
        c.put("reply_content", "投稿正在审核中");
        Store.FILES.put(contributed(kind.equals("gouxian") ? "gouxian_contribute/lunkuodata" : "paint_contribute", c), r.body());
        mine.add(c);
        reply.put("number", number);
        r.json(reply);
    }
}
