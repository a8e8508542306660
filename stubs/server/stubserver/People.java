/*
 * The stand-in server's people: follows with their counts, the user lists (friends and mentors as Messages keeps them),
 * voice signatures, moments, the relation wall, gifts and candy given with candy spent,
 * and the leaderboards ranked from the store, with a ranking notice to each user whose place a follow or gift moves.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class People {
    static void register() {
        Server.register(51702, "/func/follow", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token")), t = Store.USERS.get(p.getOrDefault("uidtarget", ""));
            if (u == null || t == null || u == t) {
                r.json(Accounts.result(u == null ? 3 : 2));
                return;
            }
            Board.follow((String) u.get("uid"), (String) t.get("uid"), "1".equals(p.get("status")));
            r.json(Accounts.result(66));
        });
        for (int port : new int[]{51701, 51702}) {
            Server.register(port, "/list/gift/all", r -> {
                List<Map<String, Object>> data = new ArrayList<>();
                for (Object[] g : Store.GIFTS) data.add(gift(g, null));
                r.json(data("data", data));
            });
            Server.register(port, "/list/gift/user", r -> {
                String uid = r.params().getOrDefault("uid", "");
                Map<Object, Map<String, Object>> got = new LinkedHashMap<>();
                for (Object[] g : Store.GIVEN) {
                    if (uid.equals(g[1]) && (Integer) g[2] > 0) got.computeIfAbsent(g[2], id -> gift(find((Integer) id), 0)).merge("number", 1, (a, b) -> (Integer) a + 1);
                }
                r.json(data("data", new ArrayList<>(got.values())));
            });
            Server.register(port, "/data/rank", People::rank);
            Server.register(port, "/pic/profile", People::profile);
            for (String[] l : new String[][]{{"/data/followlist", "1"}, {"/data/fanslist", "2"}, {"/list/friend", "3"}, {"/list/mentor", "4"}, {"/list/pupil", "5"}, {"/list/blacklist", "9"}}) {
                Server.register(port, l[0], r -> {
                    Map<String, String> p = r.params();
                    List<String> all = list(l[1], p.getOrDefault("uidtarget", p.get("uid")));
                    int from = Math.min(all.size(), Integer.parseInt(p.getOrDefault("number", "0")));
                    uids(r, all.subList(from, Math.min(all.size(), from + Integer.parseInt(p.getOrDefault("length", "200")))));
                });
            }
        }
        Server.register(51702, "/upload/audio", r -> {
            Map<String, Object> u = Store.session(r.params().get("uid"), r.params().get("token"));
            byte[] voice = r.body();
            if (u != null && voice.length > 0) {
                Store.FILES.put(audioKey((String) u.get("uid")), voice);
                u.put("audio", 1);
            }
            r.json(Accounts.result(u == null ? 3 : voice.length == 0 ? 2 : 66));
        });
        Server.register(51702, "/func/delete/audio", r -> {
            Map<String, Object> u = Store.session(r.params().get("uid"), r.params().get("token"));
            if (u != null) {
                Store.FILES.remove(audioKey((String) u.get("uid")));
                u.put("audio", 0);
            }
            r.json(Accounts.result(u == null ? 3 : 66));
        });
        Server.register(51702, "/data/audio", r -> {
            byte[] voice = Store.FILES.get(audioKey(r.params().getOrDefault("uidtarget", "")));
            if (voice == null) r.reply(404, "text/plain", new byte[0]);
            else r.reply(200, "audio/aac", voice);
        });
        Server.command(2, 1685, (header, none, in, out) -> {
            String text = in.readUTF(), token = in.readUTF(), uid = in.readUTF();
            int visibility = in.readInt(), n = in.readInt();
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < n; i++) tags.add(in.readUTF());
            byte[] pic = new byte[in.readInt()];
            in.readFully(pic);
            long now = System.currentTimeMillis(), last = 0;
            for (Object[] m : Store.MOMENTS) if (m[0].equals(uid)) last = Math.max(last, (Long) m[5]);
            int code = Store.session(uid, token) == null || text.trim().isEmpty() ? 25 : now - last < 60000 ? 22 : 21;
            if (code == 21) Store.MOMENTS.add(new Object[]{uid, text, visibility, tags, pic.length > 0 ? pic : null, now});
            out.writeInt(code);
        });
        Server.register(51702, "/data/relationwall", r -> {
            Map<String, Object> u = Store.session(r.params().get("uid"), r.params().get("token"));
            if (u == null) {
                r.json(Accounts.result(3));
                return;
            }
            String me = (String) u.get("uid");
            java.util.Set<String> people = new java.util.LinkedHashSet<>();
            for (String kind : new String[]{"3", "4", "5"}) people.addAll(list(kind, me));
            for (Object[] g : Store.GIVEN) if (g[0].equals(me) || g[1].equals(me)) people.add((String) (g[0].equals(me) ? g[1] : g[0]));
            for (String k : Store.RELATIONS.keySet()) if (k.startsWith(me + ">")) people.add(k.substring(me.length() + 1));
            people.removeAll(Store.ties(Store.HIDDEN, me));
            people.removeIf(t -> !Store.USERS.containsKey(t));
            List<Object> names = new ArrayList<>(), rel = new ArrayList<>(), rel2 = new ArrayList<>(), fire = new ArrayList<>();
            for (String t : people) {
                names.add(Store.USERS.get(t).get("name"));
                rel.add(Store.RELATIONS.getOrDefault(me + ">" + t, ""));
                rel2.add(Store.RELATIONS.getOrDefault(t + ">" + me, ""));
                fire.add(Store.GIVEN.stream().filter(g -> g[0].equals(me) && g[1].equals(t) || g[0].equals(t) && g[1].equals(me)).mapToInt(g -> (Integer) g[4]).sum());
            }
            Map<String, Object> reply = data("uid", new ArrayList<>(people));
            reply.put("name", names);
            reply.put("relation", rel);
            reply.put("relation2", rel2);
            reply.put("number", fire);
            r.json(reply);
        });
        Server.register(51702, "/func/intimacy/relation", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            String k = p.getOrDefault("keywords", "");
            boolean ok = u != null && Store.USERS.containsKey(p.getOrDefault("uidtarget", "")) && k.length() > 0 && k.length() < 10;
            if (ok) Store.RELATIONS.put(u.get("uid") + ">" + p.get("uidtarget"), k);
            r.json(Accounts.result(ok ? 66 : 2));
        });
        Server.register(51702, "/data/relationwall/hide", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            if (u != null) {
                java.util.Set<String> h = Store.ties(Store.HIDDEN, (String) u.get("uid"));
                if ("1".equals(p.get("status"))) h.add(p.getOrDefault("uidtarget", ""));
                else h.remove(p.getOrDefault("uidtarget", ""));
            }
            r.json(Accounts.result(u == null ? 3 : 66));
        });
        Server.register(51702, "/data/relationwall/viewhide", r -> {
            Map<String, Object> u = Store.session(r.params().get("uid"), r.params().get("token"));
            List<String> hidden = u == null ? new ArrayList<>() : new ArrayList<>(Store.ties(Store.HIDDEN, (String) u.get("uid")));
            hidden.removeIf(t -> !Store.USERS.containsKey(t));
            List<Object> names = new ArrayList<>();
            for (String t : hidden) names.add(Store.USERS.get(t).get("name"));
            Map<String, Object> reply = data("uidarray", hidden);
            reply.put("namearray", names);
            r.json(u == null ? Accounts.result(3) : reply);
        });
        Server.register(80, "/mus/download", r -> {
            String name = r.params().getOrDefault("name", "");
            byte[] song = name.matches("mp3/[a-z]+\\d+\\.mp3") ? Store.FILES.computeIfAbsent(Store.fileKey("/mus/download", r.params()), k -> tone(name.hashCode())) : null;
            if (song == null) r.reply(404, "text/plain", new byte[0]);
            else r.reply(200, "audio/wav", song);
        });
        Server.register(51702, "/func/find/user_in_list", r -> {
            Map<String, String> p = r.params();
            String k = p.getOrDefault("keywords", "");
            List<String> found = new ArrayList<>();
            if (Store.session(p.get("uid"), p.get("token")) != null && !k.isEmpty()) {
                for (String uid : list(p.getOrDefault("kind", "1"), p.get("uid"))) {
                    Map<String, Object> u = Store.USERS.get(uid);
                    if (String.valueOf(u.get("name")).contains(k) || String.valueOf(u.get("idnumber")).equals(k)) found.add(uid);
                }
            }
            uids(r, found);
        });
        Server.register(51701, "/func/search/user", r -> {
            String k = r.params().getOrDefault("keywords", "");
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> u : Store.USERS.values()) if (String.valueOf(u.get("name")).contains(k) || String.valueOf(u.get("idnumber")).equals(k)) found.add(u.get("uid"));
            r.json(data("uid", found));
        });
        Server.register(51702, "/func/gift/buy", r -> {
            Map<String, String> p = r.params();
            Object[] g = find(Integer.parseInt(p.getOrDefault("number", "0")));
            give(r, p, g == null ? -1 : (Integer) g[2], g);
        });
        Server.register(51702, "/func/gift/tangguo", r -> {
            Map<String, String> p = r.params();
            int n = Integer.parseInt(p.getOrDefault("number", "0"));
            give(r, p, n <= 0 ? -1 : n + n * 8 / 100, null);
        });
    }

    /** Spends cost candy of the signed-in user on a gift (or on candy when gift is null) for uidtarget. */
    static synchronized void give(Server.Request r, Map<String, String> p, int cost, Object[] gift) throws java.io.IOException {
        Map<String, Object> u = Store.session(p.get("uid"), p.get("token")), t = Store.USERS.get(p.getOrDefault("uidtarget", ""));
        String day = LocalDate.now().toString(), uid = u == null ? "" : (String) u.get("uid");
        long today = Store.GIVEN.stream().filter(g -> g[0].equals(uid) && (Integer) g[2] == 0 && g[5].equals(day)).count();
        int code = u == null ? 3 : t == null || t == u || cost < 0 ? 2 : (Integer) u.get("coin") < cost ? 5 : gift == null && today >= 50 ? 4 : 66;
        if (code == 66) ranked(() -> {
            Shop.add(u, "coin", -cost);
            if (gift == null) Shop.add(t, "coin", Integer.parseInt(p.get("number")));
            Store.GIVEN.add(new Object[]{uid, t.get("uid"), gift == null ? 0 : gift[0], cost, gift == null ? 0 : gift[3], day});
        });
        r.json(Accounts.result(code));
    }

    /** A page of a leaderboard: 13 popularity (fans), 14 support (candy spent on gifts), 4 likes, 3 givers to uidtarget (intimacy). */
    static void rank(Server.Request r) throws java.io.IOException {
        Map<String, String> p = r.params();
        int kind = Integer.parseInt(p.getOrDefault("kind", "13")), page = Integer.parseInt(p.getOrDefault("page", "1")),
                number = Integer.parseInt(p.getOrDefault("number", "10"));
        Map<String, Integer> score = new HashMap<>();
        List<String> order = order(kind, p.get("uidtarget"), score);
        List<String> uids = order.subList(Math.min(order.size(), (page - 1) * number), Math.min(order.size(), page * number));
        List<Object> names = new ArrayList<>(), numbers = new ArrayList<>();
        for (String uid : uids) {
            names.add(Store.USERS.get(uid).get("name"));
            numbers.add(score.get(uid));
        }
        Map<String, Object> reply = data("uidarray", new ArrayList<>(uids));
        reply.put("namearray", names);
        reply.put("numberarray", numbers);
        reply.put("rank", order.indexOf(p.getOrDefault("uid", "")) + (order.contains(p.getOrDefault("uid", "")) ? 1 : 0));
        reply.put("winner", new ArrayList<>(order.subList(0, Math.min(3, order.size()))));
        r.json(reply);
    }

    /** A leaderboard's users, first place first (a tie by uid), each with their score put in score. */
    static List<String> order(int kind, String target, Map<String, Integer> score) {
        if (kind == 3 || kind == 14) {
            for (Object[] g : Store.GIVEN) {
                if (kind == 14 || g[1].equals(target)) score.merge((String) g[0], (Integer) g[kind == 3 ? 4 : 3], Integer::sum);
            }
        } else {
            for (Map<String, Object> u : Store.USERS.values()) score.put((String) u.get("uid"), (Integer) u.get(kind == 4 ? "likenum" : "fansnum"));
        }
        List<String> order = new ArrayList<>(score.keySet());
        order.removeIf(uid -> score.get(uid) <= 0 || !Store.USERS.containsKey(uid));
        order.sort(Comparator.comparing((Function<String, Integer>) score::get).reversed().thenComparing(Comparator.naturalOrder()));
        return order;
    }

    /** The leaderboards RankList shows, by kind, and their names. */
    static final int[] BOARDS = {13, 14, 4};
    static final String[] BOARD_NAMES = {"人气榜", "富豪榜", "获赞榜"};

    /**
     * Makes a change to the store, then sends each user whose place on a leaderboard it moved a ranking notice (attachKind 8,
     * from which MessageList opens RankList).
     */
    static synchronized void ranked(Runnable change) {
        List<List<String>> before = new ArrayList<>();
        for (int kind : BOARDS) before.add(order(kind, null, new HashMap<>()));
        change.run();
        for (int b = 0; b < BOARDS.length; b++) {
            List<String> after = order(BOARDS[b], null, new HashMap<>());
            for (int i = 0; i < after.size(); i++) {
                if (before.get(b).indexOf(after.get(i)) == i) continue;
                Store.message(after.get(i), 2, "通知：排行榜名次变化", "manyatang", "您在" + BOARD_NAMES[b] + "的名次变为第" + (i + 1) + "名").put("attachKind", 8);
            }
        }
    }

    /** A user's list of kind 1 follows, 2 fans, 3 friends, 4 mentors, 5 pupils, 9 blacklist. */
    static List<String> list(String kind, String uid) {
        List<String> all = new ArrayList<>();
        if (kind.equals("2")) {
            for (Map.Entry<String, java.util.Set<String>> e : Store.FOLLOWS.entrySet()) if (e.getValue().contains(uid)) all.add(e.getKey());
        } else if (kind.matches("[345]")) {
            for (String pair : kind.equals("3") ? Store.FRIENDS : Store.MENTORS) {
                String[] t = pair.split(" ");
                if (t[kind.equals("4") ? 1 : 0].equals(uid)) all.add(t[kind.equals("4") ? 0 : 1]);
            }
        } else {
            all.addAll(Store.ties(kind.equals("1") ? Store.FOLLOWS : Store.BLACK, uid));
        }
        all.removeIf(u -> !Store.USERS.containsKey(u));
        return all;
    }

    static void uids(Server.Request r, List<String> uids) throws java.io.IOException {
        Map<String, Object> reply = data("uid", new ArrayList<>(uids));
        List<Boolean> star = new ArrayList<>();
        for (String u : uids) star.add(false);
        reply.put("star", star);
        reply.put("number", uids.size());
        r.json(reply);
    }

    /** A user's profile picture: the uploaded one, else a plain disc in a colour of their own; 404 for no such user. */
    static void profile(Server.Request r) throws java.io.IOException {
        String uid = r.params().getOrDefault("uid", "");
        byte[] own = Store.FILES.get(Store.fileKey("/pic/profile", java.util.Collections.singletonMap("uid", uid)));
        if (own == null && Store.USERS.containsKey(uid)) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.getHSBColor((uid.hashCode() & 255) / 255f, 0.4f, 0.9f));
            g.fillOval(0, 0, 64, 64);
            own = Colouring.png(img);
        }
        if (own == null) r.reply(404, "text/plain", new byte[0]);
        else r.reply(200, "image/png", own);
    }

    /** A song for the stand-in's music shelf: 4 s of a tone picked by its name, as 16-bit mono WAV. */
    static byte[] tone(int seed) {
        int rate = 44100, n = rate * 4;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        double f = 220 + (seed & 255);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * f * i / rate)));
        return b.array();
    }

    static String audioKey(String uid) {
        return Store.fileKey("/data/audio", java.util.Collections.singletonMap("uidtarget", uid));
    }

    static Object[] find(int id) {
        for (Object[] g : Store.GIFTS) if ((Integer) g[0] == id) return g;
        return null;
    }

    static Map<String, Object> gift(Object[] g, Integer number) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g[0]);
        m.put("name", g[1]);
        m.put("price", g[2]);
        m.put("fire", g[3]);
        if (number != null) m.put("number", number);
        return m;
    }

    static Map<String, Object> data(String key, Object value) {
        Map<String, Object> m = Accounts.result(66);
        m.put(key, value);
        return m;
    }
}
