/*
 * The stand-in server's galleries: the line-art categories and lists, and the shared line-art spaces
 * (uploads to the first free of a user's eight slots, who shares, one user's slots, a slot's info, deleting a slot).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Galleries {
    static void register() {
        Server.register(51701, "/data/tusegao/category", r -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            for (int kind = 1; kind <= 5; kind++) {
                Map<Object, Map<String, Object>> cats = new LinkedHashMap<>();
                for (Map<String, Object> t : Store.TUSEGAO) {
                    if (!Integer.valueOf(kind).equals(t.get("kind"))) continue;
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("id", t.get("category"));
                    c.put("name", t.get("categoryname"));
                    cats.putIfAbsent(t.get("category"), c);
                }
                reply.put("category" + kind, cats.values());
            }
            r.json(reply);
        });
        Server.register(80, "/list/tusegao/recommend", r -> {
            List<Map<String, Object>> data = new ArrayList<>(Store.TUSEGAO);
            Collections.reverse(data);
            int length = Integer.parseInt(r.params().getOrDefault("length", "20"));
            r.json(Collections.singletonMap("data", data.subList(0, Math.min(length, data.size()))));
        });
        Server.register(51701, "/data/tusegao", r -> {
            Map<String, Object> t = tusegao(r.params().get("picnum"));
            Map<String, Object> reply = t == null ? Accounts.result(2) : Accounts.result(66);
            if (t != null) {
                for (String k : new String[]{"title", "name", "uid", "categoryname", "keywords", "date", "copyright", "url", "urltitle", "url2", "urltitle2", "adurl", "adurltitle", "paintuid"}) reply.put(k, "");
                for (String k : new String[]{"category", "section", "valid", "dz", "comment", "look", "width", "height", "dynamic", "gouxian", "paintnumber"}) reply.put(k, 0);
                reply.putAll(t);
            }
            r.json(reply);
        });
        Server.register(51701, "/update/tusegao/pageview", r -> {
            Map<String, Object> t = tusegao(r.params().get("picnum"));
            if (t != null) t.merge("look", 1, (a, b) -> (Integer) a + (Integer) b);
            r.json(Accounts.result(t == null ? 2 : 66));
        });
        list(51701, "/func/tusegao/relax", "result", (t, p) -> Boolean.TRUE.equals(t.get("relax")), false);
        list(51701, "/func/tusegao/relaxtest", "result", (t, p) -> t.get("relax") == null, false);
        list(51701, "/func/tusegao/recommend", "result", (t, p) -> true, true);
        list(51701, "/func/tusegao/search", "result", (t, p) -> matches(t, p), false);
        list(51701, "/list/tusegao/recent", "picnum", (t, p) -> matches(t, p), false);
        Server.register(51701, "/list/tusegao/daka", r -> {   // oldest day first: the screen turns it round, today's on top
            List<Map<String, Object>> ts = new ArrayList<>();
            for (Map<String, Object> t : Store.TUSEGAO) if (t.get("daka") != null) ts.add(t);
            ts.sort(java.util.Comparator.comparing(t -> day((String) t.get("daka"))));
            List<Object> nums = new ArrayList<>();
            for (Map<String, Object> t : ts) nums.add(t.get("number"));
            r.json(Collections.singletonMap("picnum", nums));
        });
        list(51701, "/list/paintgallery/recent", "picnum", (t, p) -> Boolean.TRUE.equals(t.get("paint")), false);
        list(51701, "/list/paintgallery/recommend", "picnum", (t, p) -> Boolean.TRUE.equals(t.get("paint")), true);
        list(51702, "/list/bizhi/tusegao", "result", (t, p) -> Boolean.TRUE.equals(t.get("bizhi")), false);
        Server.register(51701, "/func/tusegao/relaxpass", r -> {
            Map<String, Object> t = tusegao(r.params().get("picnum"));
            if (t != null) t.put("relax", Integer.parseInt(r.params().getOrDefault("status", "0")) >= 1);
            r.json(Collections.singletonMap("status", t == null ? 0 : 1));
        });
        Server.register(51702, "/func/bizhi/get", r -> {
            Map<String, Object> t = tusegao(r.params().get("picnum"));
            if (t != null) t.merge("bizhiget", 1, (a, b) -> (Integer) a + (Integer) b);
            r.json(Accounts.result(t == null ? 2 : 66));
        });
        Server.command(2, 1866, (header, uid, in, out) -> {
            Map<String, Object> u = Store.USERS.get(in.readUTF());
            int picnum = in.readInt(), cost = in.readInt();
            Map<String, Object> t = tusegao(String.valueOf(picnum));
            int s = t == null ? 0 : (Integer) t.getOrDefault("section", 0);
            // The price is the picture's, by its star level (regions), whatever the client offers.
            int price = new int[]{0, 10, 20, 30, 50}[s >= 70 ? 4 : s >= 50 ? 3 : s >= 30 ? 2 : s >= 10 ? 1 : 0];
            if (u == null || t == null || cost < price) {
                out.writeInt(22);
            } else if ((Integer) u.get("coin") < price) {
                out.writeInt(23);
            } else {
                u.put("coin", (Integer) u.get("coin") - price);
                unlocked(u).add(picnum);
                out.writeInt(21);
            }
        });
        Server.command(2, 1867, (header, uid, in, out) -> {
            Map<String, Object> u = Store.USERS.get(in.readUTF());
            List<Integer> nums = u == null ? Collections.emptyList() : unlocked(u);
            out.writeInt(nums.size());
            for (int n : nums) out.writeInt(n);
        });
        Server.command(2, 1900, (header, uid, in, out) -> {
            Map<String, Object> u = Store.USERS.get(in.readUTF());
            out.writeUTF(u == null ? "" : String.valueOf(u.getOrDefault("dakarecord", "")));
        });
        Server.command(2, 1901, (header, uid, in, out) -> {
            Map<String, Object> u = Store.USERS.get(in.readUTF());
            String date = in.readUTF();
            Date now = new Date();
            String day = new SimpleDateFormat("yyyy_MM_dd").format(now);
            boolean today = date.equals(new SimpleDateFormat("yyyy年M月d日").format(now)) && Store.TUSEGAO.stream().anyMatch(t -> date.equals(t.get("daka")));
            if (u == null || !today || String.valueOf(u.getOrDefault("dakarecord", "")).contains(day)) {
                out.writeInt(22);
                return;
            }
            int reward = Store.RANDOM.nextInt(6);
            u.put("dakarecord", u.getOrDefault("dakarecord", "") + ";" + day);
            u.put("coin", (Integer) u.get("coin") + reward);
            out.writeInt(21);
            out.writeInt(reward);
        });
        Server.register(51702, "/func/mate", r -> {
            Map<String, String> p = r.params();
            String uid = String.valueOf(p.get("uid")), keywords = p.getOrDefault("keywords", "");
            List<Map<String, Object>> same = Store.MATES.computeIfAbsent(String.valueOf(p.get("picnum")), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            Map<String, Object> reply = Accounts.result(66);
            int best = -1, worst = 101;
            for (Map<String, Object> m : same) {
                if (m.get("uid").equals(uid)) continue;
                int v = likeness(keywords, (String) m.get("keywords"));
                if (v > best) mate(reply, "_min", m, best = v, p.get("picnum"));
                if (v < worst) mate(reply, "_max", m, worst = v, p.get("picnum"));
            }
            if (best < 0) {   // no one else yet: empty matches, which the screen shows as they are
                reply = Accounts.result(2);
                for (String end : new String[]{"_min", "_max"}) mate(reply, end, Collections.singletonMap("uid", ""), 0, "");
            }
            same.removeIf(m -> m.get("uid").equals(uid));
            Map<String, Object> mine = new LinkedHashMap<>();
            mine.put("uid", uid);
            mine.put("keywords", keywords);
            same.add(mine);
            r.json(reply);
        });
        Server.register(51702, "/upload/gouxian_share/multi", r -> {
            Map<String, byte[]> parts = r.parts();
            Map<String, String> text = Server.query(new String(parts.remove("text"), "UTF-8"));
            Map<String, Object> u = Store.session(text.get("uid"), text.get("token"));
            if (u == null) {
                r.json(Accounts.result(3));
                return;
            }
            Map<Integer, Map<String, Object>> slots = Store.SHARES.computeIfAbsent((String) u.get("uid"), k -> new ConcurrentHashMap<>());
            int number = 1;
            while (slots.containsKey(number)) number++;
            if (number > 8) {
                r.json(Accounts.result(4));
                return;
            }
            Map<String, String> at = new LinkedHashMap<>();
            at.put("uidtarget", (String) u.get("uid"));
            at.put("number", String.valueOf(number));
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                String dir = part.getKey().equals("playback") ? "/data/gouxian_share/" : "/pic/gouxian_share/";
                if (part.getValue().length > 0) Store.FILES.put(Store.fileKey(dir + part.getKey(), at), part.getValue());
            }
            // the slot's picture (meshdata) is its line-art layer
            Store.FILES.put(Store.fileKey("/pic/gouxian_share/meshdata", at), parts.getOrDefault("xiangaodata", new byte[0]));
            Map<String, Object> slot = new LinkedHashMap<>();
            slot.put("name", text.getOrDefault("name", ""));
            slot.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            slot.put("actioncount", Integer.parseInt(text.getOrDefault("actioncount", "0")));
            slot.put("time", Long.parseLong(text.getOrDefault("time", "0")));
            slots.put(number, slot);
            r.json(Accounts.result(66));
        });
        contributions("gouxian");
        contributions("paint");
        Server.register(51702, "/list/share/uid", r -> {
            Map<String, String> p = r.params();
            if (Store.session(p.get("uid"), p.get("token")) == null) {
                r.json(Accounts.result(3));
                return;
            }
            List<Object> uids = new ArrayList<>(), names = new ArrayList<>(), numbers = new ArrayList<>();
            for (Map.Entry<String, Map<Integer, Map<String, Object>>> e : Store.SHARES.entrySet()) {
                if (!"2".equals(p.get("kind")) || e.getKey().equals(p.get("uid")) || e.getValue().isEmpty()) continue;
                uids.add(e.getKey());
                names.add(Store.USERS.get(e.getKey()).get("name"));
                numbers.add(e.getValue().size());
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("uid", uids);
            reply.put("name", names);
            reply.put("number", numbers);
            r.json(reply);
        });
        Server.register(51702, "/list/share/slot", r -> {
            Map<String, String> p = r.params();
            Map<Integer, Map<String, Object>> slots = slots(p);
            List<Object> date = new ArrayList<>(), title = new ArrayList<>(), use = new ArrayList<>();
            for (int i = 1; i <= 8; i++) {
                Map<String, Object> s = slots.get(i);
                date.add(s == null ? "" : s.get("date"));
                title.add(s == null ? "" : s.get("name"));
                use.add(s != null);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("date", date);
            reply.put("title", title);
            reply.put("use", use);
            r.json(reply);
        });
        Server.register(51702, "/data/gouxian_share/info", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> s = slots(p).get(Integer.parseInt(p.get("number")));
            Map<String, Object> reply = Accounts.result(s == null ? 2 : 66);
            if (s != null) reply.putAll(s);
            r.json(reply);
        });
        Server.register(51702, "/func/share/delete", r -> {
            Map<String, String> p = r.params();
            // Only the owner empties a slot of their own space.
            boolean own = String.valueOf(p.get("uid")).equals(p.get("uidtarget")) && "2".equals(p.get("kind"));
            Map<String, Object> s = own ? slots(p).remove(Integer.parseInt(p.get("number"))) : null;
            if (s != null) {
                String at = "{number=" + p.get("number") + ", uidtarget=" + p.get("uidtarget") + "}";
                Store.FILES.keySet().removeIf(k -> k.contains("/gouxian_share/") && k.endsWith(at));
            }
            r.json(Accounts.result(s == null ? 2 : 66));
        });
    }

    /** How alike two colour signatures are, in percent of the positions where they agree. */
    private static int likeness(String a, String b) {
        int n = Math.max(a.length(), b.length()), same = 0;
        for (int i = 0; i < Math.min(a.length(), b.length()); i++) if (a.charAt(i) == b.charAt(i)) same++;
        return n == 0 ? 100 : same * 100 / n;
    }

    /** One matched colourer: who, how alike, and their newest colouring of the picture (0 for none). */
    private static void mate(Map<String, Object> reply, String end, Map<String, Object> m, int value, String picnum) {
        Map<String, Object> u = Store.USERS.getOrDefault(m.get("uid"), Collections.emptyMap());
        reply.put("uid" + end, m.get("uid"));
        reply.put("name" + end, u.getOrDefault("name", ""));
        reply.put("gender" + end, u.getOrDefault("gender", 0));
        reply.put("value" + end, value);
        reply.put("pic" + end, Store.WORKS.entrySet().stream().filter(e -> "tuse".equals(e.getValue().get("kind")) && m.get("uid").equals(e.getValue().get("uid"))
                && String.valueOf(e.getValue().get("picnum")).equals(picnum)).mapToInt(Map.Entry::getKey).max().orElse(0));
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> unlocked(Map<String, Object> u) {
        return (List<Integer>) u.computeIfAbsent("unlocked", k -> new java.util.concurrent.CopyOnWriteArrayList<Integer>());
    }

    private static Date day(String date) {
        try {
            return new SimpleDateFormat("yyyy年M月d日").parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    static Map<String, Object> tusegao(String picnum) {
        for (Map<String, Object> t : Store.TUSEGAO) if (String.valueOf(t.get("number")).equals(picnum)) return t;
        return null;
    }

    /** The line-arts whose texts hold the keywords, of the category if one is asked for. */
    private static boolean matches(Map<String, Object> t, Map<String, String> p) {
        String k = p.getOrDefault("keywords", ""), c = p.get("category");
        return (t.getOrDefault("title", "") + " " + t.getOrDefault("keywords", "") + " " + t.getOrDefault("categoryname", "")).contains(k)
                && (c == null || c.equals(String.valueOf(t.get("category"))));
    }

    /** A list of line-art numbers under key: those passing the filter, newest first or by likes (dz). */
    private static void list(int port, String path, String key, java.util.function.BiPredicate<Map<String, Object>, Map<String, String>> filter, boolean byLikes) {
        Server.register(port, path, r -> {
            List<Map<String, Object>> ts = new ArrayList<>();
            for (Map<String, Object> t : Store.TUSEGAO) if (filter.test(t, r.params())) ts.add(0, t);
            if (byLikes) ts.sort((a, b) -> (Integer) b.getOrDefault("dz", 0) - (Integer) a.getOrDefault("dz", 0));
            List<Object> nums = new ArrayList<>();
            for (Map<String, Object> t : ts) nums.add(t.get("number"));
            r.json(Collections.singletonMap(key, nums));
        });
    }

    /** My contributions of a kind: list them, withdraw one (not once selected). */
    private static void contributions(String kind) {
        Server.register(51702, "/list/" + kind + "_contribute/data", r -> {
            Map<String, String> p = r.params();
            List<Object> data = new ArrayList<>(), picnum = new ArrayList<>();
            for (Map<String, Object> c : Store.CONTRIBUTIONS.getOrDefault(kind, Collections.emptyList())) {
                if (Store.session(p.get("uid"), p.get("token")) == null || !c.get("uid").equals(p.get("uid"))) continue;
                data.add(c);
                picnum.add(c.get("number"));
            }
            Map<String, Object> reply = Accounts.result(66);
            reply.put("data", data);
            reply.put("picnum", picnum);
            r.json(reply);
        });
        Server.register(51702, "/func/" + kind + "_contribute/withdraw", r -> {
            Map<String, String> p = r.params();
            int code = 2;
            for (Map<String, Object> c : new ArrayList<>(Store.CONTRIBUTIONS.getOrDefault(kind, Collections.emptyList()))) {
                if (Store.session(p.get("uid"), p.get("token")) == null || !c.get("uid").equals(p.get("uid")) || !String.valueOf(c.get("number")).equals(p.get("number"))) continue;
                code = Boolean.TRUE.equals(c.get("selected")) ? 5 : 66;
                if (code == 66 && Store.CONTRIBUTIONS.get(kind).remove(c)) Store.FILES.keySet().removeIf(k -> k.contains(kind + "_contribute") && k.endsWith(Store.fileKey("", Map.of("uid", p.get("uid"), "number", p.get("number")))));
            }
            r.json(Accounts.result(code));
        });
    }

    /** The slots of uidtarget's space, for a signed-in caller (none otherwise). */
    private static Map<Integer, Map<String, Object>> slots(Map<String, String> p) {
        Map<Integer, Map<String, Object>> s = Store.session(p.get("uid"), p.get("token")) == null ? null : Store.SHARES.get(p.get("uidtarget"));
        return s == null ? new LinkedHashMap<>() : s;
    }
}
