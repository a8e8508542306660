/*
 * Stand-in server part for the works screens: the feed of the newest works of a kind, each work's data (its picture
 * lives in Store.FILES at /pic/<kind>), the comments on a work: list, read, publish (and reply), like, delete, top, and
 * the videos (one placeholder clip).
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Works {
    private static final String[] FIELDS = {"bole", "atuid", "atname", "url", "options", "paintuid", "paintname",
            "info", "challenge", "mode", "excellent", "huifang", "video", "cangouxian", "original", "contest", "paintnumber", "picnum"};

    static void register() {
        for (String kind : new String[]{"tuse", "gouxian", "paint"}) {
            for (String list : new String[]{"recent", "user", "collect"}) {
                Server.register(51701, "/list/" + kind + "/" + list, r -> {
                    String uid = r.params().getOrDefault("uid", "");
                    Set<?> collected = (Set<?>) Store.USERS.getOrDefault(uid, Collections.emptyMap()).getOrDefault("collect", Collections.emptySet());
                    List<Integer> numbers = new ArrayList<>();
                    Store.WORKS.forEach((n, w) -> {
                        if (kind.equals(w.get("kind")) && (list.equals("recent") || (list.equals("user") ? w.get("uid").equals(uid) : collected.contains(n)))) numbers.add(n);
                    });
                    numbers.sort(Collections.reverseOrder());
                    r.json(People.data("picnum", numbers));
                });
            }
            Server.register(51701, "/update/" + kind + "/pageview", r -> {
                Map<String, Object> w = Store.WORKS.get(num(r.params().get("picnum")));
                if (w != null) w.merge("look", 1, (a, b) -> (Integer) a + (Integer) b);
                r.json(Accounts.result(w == null ? 2 : 66));
            });
            Server.register(51702, "/func/like/" + kind, r -> work(r, kind, false, (p, u, w) -> like((Set<?>) w.get("likes"), u.get("uid"), p)));
            Server.register(51702, "/func/collect/" + kind, r -> work(r, kind, false, (p, u, w) -> like((Set<?>) u.computeIfAbsent("collect", k -> java.util.concurrent.ConcurrentHashMap.newKeySet()), num(p.get("picnum")), p)));
            Server.register(51702, "/func/delete/" + kind, r -> work(r, kind, true, (p, u, w) -> Store.WORKS.values().remove(w)));
            Server.register(51701, "/data/" + kind, r -> {
                int picnum = num(r.params().get("picnum"));
                Map<String, Object> w = Store.WORKS.get(picnum);
                if (w == null || !kind.equals(w.get("kind"))) {
                    r.json(Accounts.result(2));
                    return;
                }
                Map<String, Object> reply = Accounts.result(66);
                for (int i = 0; i < FIELDS.length; i++) reply.put(FIELDS[i], w.getOrDefault(FIELDS[i], i < 7 ? "" : 0));
                Map<String, Object> u = Store.USERS.getOrDefault(w.get("uid"), Collections.emptyMap());
                reply.put("title", w.get("title"));
                reply.put("uid", w.get("uid"));
                reply.put("name", u.getOrDefault("name", ""));
                reply.put("time", w.get("time"));
                reply.put("dz", ((Set<?>) w.get("likes")).size());
                reply.put("comment", comments(String.valueOf(picnum)).size());
                reply.put("cantake", 1);
                r.json(reply);
            });
        }
        for (int port : new int[]{51701, 51702}) {
            for (String list : new String[]{"recent", "recommend"}) {
                Server.register(port, "/list/gallery/" + list, r -> {
                    List<Integer> numbers = new ArrayList<>();
                    Store.GALLERY.forEach((n, g) -> {
                        if (list.equals("recommend") || (Integer) g.get("picnum") == 0) numbers.add(n);
                    });
                    numbers.sort(Collections.reverseOrder());
                    r.json(People.data("picnum", numbers));
                });
            }
            Server.register(port, "/data/gallery", r -> {
                Map<String, Object> g = Store.GALLERY.get(num(r.params().get("picnum")));
                Map<String, Object> reply = Accounts.result(g == null ? 2 : 66);
                if (g != null) reply.putAll(g);
                r.json(reply);
            });
        }
        // Videos: rendering them is a renderer's job; one placeholder clip (stubs/server/placeholder.mp4, a few seconds of
        // one blue frame) stands for the tutorials and for the video of every drawing that has one.
        for (String tutorial : new String[]{"gougao", "clicktuse"}) Server.register(80, "/tutorial/" + tutorial, Works::clip);
        Server.register(80, "/video/paint", r -> {
            int video = num(r.params().get("number"));
            if (video > 0 && Store.WORKS.values().stream().anyMatch(w -> "paint".equals(w.get("kind")) && Integer.valueOf(video).equals(w.get("video")))) clip(r);
            else r.reply(404, "text/plain", new byte[0]);
        });
        Server.register(51701, "/list/tusegao/reference", r -> r.json(list("tuse", r.params().get("picnum"), "popular".equals(r.params().get("keywords")))));
        Server.register(51702, "/func/bole", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            Map<String, Object> w = Store.WORKS.get(num(p.get("picnum")));
            String bole = w == null ? "" : ((String) w.getOrDefault("bole", "")).trim();
            int code = u == null ? 3 : w == null ? 2 : u.get("uid").equals(w.get("uid")) ? 8
                    : (" " + bole + " ").contains(" " + u.get("uid") + " ") ? 7 : bole.split(" ").length >= 8 ? 10 : 66;
            if (code == 66) w.put("bole", (bole + " " + u.get("uid")).trim());
            r.json(Accounts.result(code));
        });
        Server.register(51702, "/list/comment", r -> {
            Map<String, String> p = r.params();
            List<Integer> list = comments(p.get("picnum"));
            Comparator<Integer> byTime = Comparator.comparing(n -> (Long) Store.COMMENTS.get(n).get("time"));
            list.sort(Comparator.<Integer, Integer>comparing(n -> -(Integer) Store.COMMENTS.get(n).get("top"))
                    .thenComparing("1".equals(p.get("status")) ? byTime : byTime.reversed()));
            r.json(People.data("number", list.subList(0, Math.min(list.size(), num(p.getOrDefault("length", "1000"))))));
        });
        Server.register(51702, "/data/comment", r -> {
            Map<String, Object> c = Store.COMMENTS.get(num(r.params().get("number")));
            if (c == null) {
                r.json(Accounts.result(2));
                return;
            }
            Map<String, Object> reply = Accounts.result(66);
            Map<String, Object> u = Store.USERS.getOrDefault(c.get("uid"), Collections.emptyMap());
            reply.put("uid", c.get("uid"));
            reply.put("name", u.getOrDefault("name", ""));
            reply.put("vip", u.getOrDefault("vip", 0));
            reply.put("content", c.get("content"));
            reply.put("time", c.get("time"));
            reply.put("like", ((Set<?>) c.get("likes")).size());
            reply.put("top", c.get("top"));
            reply.put("userislike", ((Set<?>) c.get("likes")).contains(r.params().getOrDefault("uid", "")));
            Map<String, Object> link = c.get("link") == null ? null : Store.COMMENTS.get((Integer) c.get("link"));
            if (link != null) {
                reply.put("linknumber", c.get("link"));
                reply.put("linkname", Store.USERS.getOrDefault(link.get("uid"), Collections.emptyMap()).getOrDefault("name", ""));
                reply.put("linkcontent", link.get("content"));
            }
            r.json(reply);
        });
        Server.register(51702, "/func/publish/comment", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            String text = p.getOrDefault("keywords", "").trim();
            if (u == null || text.isEmpty()) {
                r.json(Accounts.result(u == null ? 3 : 2));
                return;
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("kind", p.get("kind"));
            c.put("picnum", p.get("picnum"));
            c.put("uid", u.get("uid"));
            c.put("content", text);
            c.put("time", System.currentTimeMillis());
            c.put("top", 0);
            c.put("likes", java.util.concurrent.ConcurrentHashMap.newKeySet());
            c.put("link", p.containsKey("beiyong") ? num(p.get("beiyong")) : null);
            synchronized (Store.COMMENTS) {
                Store.COMMENTS.put(1 + Store.COMMENTS.keySet().stream().mapToInt(n -> n).max().orElse(0), c);
            }
            r.json(Accounts.result(66));
        });
        Server.register(51702, "/func/like/comment", r -> mine(r, false, (p, c) -> like((Set<?>) c.get("likes"), p.get("uid"), p)));
        Server.register(51702, "/func/top/comment", r -> mine(r, true, (p, c) -> c.put("top", "0".equals(p.get("status")) ? 1 : 0)));
        Server.register(51702, "/func/delete/comment", r -> mine(r, true, (p, c) -> Store.COMMENTS.values().remove(c)));
    }

    /** Runs the change on the numbered comment for a signed-in user; with owner, only its writer or the work's author may. */
    private static void mine(Server.Request r, boolean owner, java.util.function.BiConsumer<Map<String, String>, Map<String, Object>> change) throws java.io.IOException {
        Map<String, String> p = r.params();
        Map<String, Object> c = Store.COMMENTS.get(num(p.get("number")));
        String uid = p.get("uid");
        Map<String, Object> w = c == null ? null : Store.WORKS.get(num(String.valueOf(c.get("picnum"))));
        int code = Store.session(uid, p.get("token")) == null ? 3 : c == null ? 2
                : owner && !uid.equals(c.get("uid")) && !uid.equals(w == null ? p.get("uidtarget") : w.get("uid")) ? 4 : 66;
        if (code == 66) change.accept(p, c);
        r.json(Accounts.result(code));
    }

    /** The works of the kind (made from the line-art picnum, when given), newest or most liked first, with their likes. */
    static Map<String, Object> list(String kind, String picnum, boolean popular) {
        List<Integer> numbers = new ArrayList<>();
        Store.WORKS.forEach((n, w) -> {
            if (kind.equals(w.get("kind")) && (picnum == null || picnum.equals(String.valueOf(w.get("picnum"))))) numbers.add(n);
        });
        Comparator<Integer> likes = Comparator.comparing(n -> ((Set<?>) Store.WORKS.get(n).get("likes")).size());
        numbers.sort(popular ? likes.reversed().thenComparing(Comparator.reverseOrder()) : Comparator.reverseOrder());
        List<Integer> like = new ArrayList<>();
        for (int n : numbers) like.add(((Set<?>) Store.WORKS.get(n).get("likes")).size());
        Map<String, Object> reply = Accounts.result(66);
        reply.put("picnum", numbers);
        reply.put("like", like);
        return reply;
    }

    /** Runs the change on the signed-in user and the work of the kind numbered picnum; with owner, only its author may. */
    interface Change {
        void run(Map<String, String> p, Map<String, Object> u, Map<String, Object> w);
    }

    private static void work(Server.Request r, String kind, boolean owner, Change change) throws java.io.IOException {
        Map<String, String> p = r.params();
        Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
        Map<String, Object> w = Store.WORKS.get(num(p.get("picnum")));
        int code = u == null ? 3 : w == null || !kind.equals(w.get("kind")) ? 2 : owner && !u.get("uid").equals(w.get("uid")) ? 4 : 66;
        if (code == 66) change.run(p, u, w);
        r.json(Accounts.result(code));
    }

    /** status 1 adds the member to the set, else takes it out. */
    @SuppressWarnings("unchecked")
    private static void like(Set<?> set, Object member, Map<String, String> p) {
        if ("1".equals(p.get("status"))) ((Set<Object>) set).add(member);
        else set.remove(member);
    }

    /** The numbers of the comments on picnum (works are numbered across kinds; the screens name their kinds differently). */
    static List<Integer> comments(String picnum) {
        List<Integer> list = new ArrayList<>();
        Store.COMMENTS.forEach((n, c) -> {
            if (java.util.Objects.equals(c.get("picnum"), picnum)) list.add(n);
        });
        return list;
    }

    static void clip(Server.Request r) throws IOException {
        r.reply(200, "video/mp4", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/placeholder.mp4")));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
