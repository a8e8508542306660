/*
 * The stand-in server's challenges: lists (recommended, newest, by kind, searched), one challenge with its entries and
 * their likes, taking part with one's own work, the starter taking an entry out, and reports of works. A challenge's entries are works;
 * what a work is (owner, time, likes) is read from the works' own endpoint, /data/{tuse,gouxian,paint}.
 * participate's return_code: 66 done, 5 closed, 6 work older than the challenge, 9 work already in a challenge, 0 refused.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Challenges {
    static final String[] KINDS = {"", "tuse", "gouxian", "paint"};

    static void register() {
        for (String list : new String[]{"recommend", "recent", "category"}) {
            Server.register(51701, "/list/challenge/" + list, r -> {
                List<Map<String, Object>> l = list(list, r.params().get("picnum"));
                Map<String, Object> reply = Accounts.result(66);
                reply.put("picnum", numbers(l));
                reply.put("title", l.stream().map(c -> c.get("title")).collect(Collectors.toList()));
                r.json(reply);
            });
            Server.register(51702, "/list/challenge/" + list + "/data", r -> r.json(bean(list(list, r.params().get("kind")))));
        }
        Server.register(51701, "/func/challenge/search", r -> r.json(Collections.singletonMap("picnum", numbers(search(r.params().get("keywords"))))));
        Server.register(51702, "/func/challenge/search/data", r -> r.json(bean(search(r.params().get("keywords")))));
        Server.register(51701, "/data/challenge", r -> {
            Map<String, Object> c = Store.CHALLENGES.get(Integer.parseInt(r.params().get("picnum")));
            if (c == null) {
                r.reply(404, "text/plain", new byte[0]);
                return;
            }
            Map<String, Object> reply = new HashMap<>(c);
            List<Integer> likes = new ArrayList<>();
            for (int picnum : entries(c)) {
                Map<?, ?> w = work((Integer) c.get("contentkind"), picnum);
                likes.add(w == null || w.get("dz") == null ? 0 : ((Number) w.get("dz")).intValue());
            }
            reply.put("picnum", entries(c));
            reply.put("like", likes);
            r.json(reply);
        });
        Server.register(51702, "/func/challenge/participate", r -> r.json(Collections.singletonMap("return_code", participate(r.params()))));
        Server.register(51702, "/func/report/paper", r -> {
            Map<String, String> p = r.params();
            boolean in = Store.session(p.get("uid"), p.get("token")) != null;
            if (in) Store.REPORTS.add(p.get("uid") + " " + p.get("kind") + " " + p.get("picnum") + " " + p.get("reason"));
            r.json(Collections.singletonMap("return_code", in ? 66 : 0));
        });
        Server.command(2, 1842, (header, x, in, out) -> {
            String uid = in.readUTF();
            Map<String, Object> c = Store.CHALLENGES.get(in.readInt());
            int picnum = in.readInt();
            in.readInt();
            if (c != null && uid.equals(c.get("uid")) && entries(c).remove((Integer) picnum)) {
                out.writeInt(21);
                out.writeInt(entries(c).size());
            } else {
                out.writeInt(22);
            }
        });
    }

    /** A new open challenge of works of this kind (1 colourings, 2 line-arts, 3 drawings), started now by uid. */
    public static synchronized Map<String, Object> add(String title, int contentkind, String uid) {
        Map<String, Object> c = new ConcurrentHashMap<>();
        int number = 101 + Store.CHALLENGES.size();
        Map<String, Object> u = Store.USERS.get(uid);
        for (String k : new String[]{"introduce", "url", "result", "introduce_standard", "introduce_bonu", "introduce_date", "share_url"}) c.put(k, "");
        for (String k : new String[]{"bonu", "ad", "popular", "category", "tusegao", "pic", "closed"}) c.put(k, 0);
        c.put("picnum", number);
        c.put("title", title);
        c.put("contentkind", contentkind);
        c.put("uid", uid);
        c.put("name", u == null ? "" : u.get("name"));
        c.put("number", number);
        c.put("time", System.currentTimeMillis());
        c.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        c.put("entries", new CopyOnWriteArrayList<Integer>());
        Store.CHALLENGES.put(number, c);
        return c;
    }

    @SuppressWarnings("unchecked")
    static List<Integer> entries(Map<String, Object> c) {
        return (List<Integer>) c.get("entries");
    }

    /** recent: newest first; recommend: popular ones first, then by entries; category: kind "11" colourings, "10" line-arts. */
    static List<Map<String, Object>> list(String list, String kind) {
        Predicate<Map<String, Object>> keep = c -> !list.equals("category") || c.get("contentkind").equals("11".equals(kind) ? 1 : "10".equals(kind) ? 2 : 3);
        Comparator<Map<String, Object>> order = Comparator.comparing(c -> -(Long) c.get("time"));
        if (list.equals("recommend")) {
            order = Comparator.<Map<String, Object>, Integer>comparing(c -> -(Integer) c.get("popular")).thenComparing(c -> -entries(c).size());
        }
        return Store.CHALLENGES.values().stream().filter(keep).sorted(order).collect(Collectors.toList());
    }

    static List<Map<String, Object>> search(String keywords) {
        return Store.CHALLENGES.values().stream().filter(c -> keywords != null && ((String) c.get("title")).contains(keywords))
                .sorted(Comparator.comparing(c -> -(Long) c.get("time"))).collect(Collectors.toList());
    }

    static List<Object> numbers(List<Map<String, Object>> list) {
        return list.stream().map(c -> c.get("picnum")).collect(Collectors.toList());
    }

    /** The list as ChallengeBean reads it; thumbnumber holds the three newest entries when there are three. */
    static Map<String, Object> bean(List<Map<String, Object>> list) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> c : list) {
            List<Integer> e = entries(c);
            Map<String, Object> d = new HashMap<>();
            for (String k : new String[]{"title", "contentkind", "picnum", "category", "popular"}) d.put(k, c.get(k));
            d.put("number", e.size());
            d.put("thumb", e.size() >= 3 ? 1 : 0);
            d.put("thumbnumber", e.size() >= 3 ? e.get(e.size() - 1) + "_" + e.get(e.size() - 2) + "_" + e.get(e.size() - 3) : "");
            data.add(d);
        }
        Map<String, Object> bean = new HashMap<>();
        bean.put("picnum", numbers(list));
        bean.put("data", data);
        return bean;
    }

    static synchronized int participate(Map<String, String> p) {
        Map<String, Object> c = Store.CHALLENGES.get(Integer.parseInt(p.getOrDefault("picnum", "0")));
        int number = Integer.parseInt(p.getOrDefault("number", "0")), kind = Integer.parseInt(p.getOrDefault("kind", "0"));
        Map<?, ?> w = kind < 1 || kind > 3 ? null : work(kind, number);
        if (c == null || Store.session(p.get("uid"), p.get("token")) == null || w == null || !p.get("uid").equals(w.get("uid")) || !c.get("contentkind").equals(kind)) {
            return 0;
        }
        if (!c.get("closed").equals(0)) {
            return 5;
        }
        if (((Number) w.get("time")).longValue() < (Long) c.get("time")) {
            return 6;
        }
        for (Map<String, Object> other : Store.CHALLENGES.values()) {
            if (other.get("contentkind").equals(kind) && entries(other).contains(number)) {
                return 9;
            }
        }
        entries(c).add(number);
        Store.WORKS.get(number).put("challenge", c.get("number"));   // as publishing into it does: the work's title opens it
        return 66;
    }

    /** A work as its endpoint tells it (uid, time, dz), or null when there is none. */
    static Map<?, ?> work(int kind, int picnum) {
        try (InputStream in = new URL("http://localhost:51701/data/" + KINDS[kind] + "?picnum=" + picnum).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        } catch (Exception e) {
            return null;
        }
    }
}
