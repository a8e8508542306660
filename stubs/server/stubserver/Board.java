/*
 * The stand-in server's message boards (Comment): a board is kept in Store.COMMENTS as comments of kind "board" on
 * "<kind>:<target>" (target: the board's user for kind 3); post (1425), like (1423/1424), delete (1434), pin (1756),
 * open or close one's board (1906), and the board's list; the older user list (UserList) on People's data: a page of
 * a user's follows, fans, friends, mentors, pupils or blacklist (1870), found by name or number (1871), follow (1452)
 * and undo (1453); the older friend-making list (KuolieList) on Kuolie's boards: a tab's users with 1 where they
 * have a voice signature (1872), listing with a text or changing it (1752), to the top (1751), ending (1745), a friend
 * request (1565), a pupil invitation (1918) and the newcomers (/list/newuser).
 */
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Board {
    static void register() {
        Server.command(2, 1425, (header, x, in, out) -> {
            String uid = in.readUTF(), board = board(in), owner = owner(board);
            int floor = in.readInt();
            in.readUTF();
            String text = in.readUTF();
            in.readInt();
            for (int n = in.readInt(); n > 0; n--) in.readUTF();
            Map<String, Object> o = owner == null ? null : Store.USERS.get(owner);
            boolean ok = Store.USERS.containsKey(uid) && !text.trim().isEmpty() && (o == null || uid.equals(owner) || !Integer.valueOf(0).equals(o.get("board")));
            if (ok) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("kind", "board");
                c.put("picnum", board);
                c.put("uid", uid);
                c.put("content", text);
                c.put("time", System.currentTimeMillis());
                c.put("top", 0);
                c.put("likes", ConcurrentHashMap.newKeySet());
                c.put("link", Store.COMMENTS.containsKey(floor) ? floor : null);
                synchronized (Store.COMMENTS) {
                    Store.COMMENTS.put(1 + Store.COMMENTS.keySet().stream().mapToInt(n -> n).max().orElse(0), c);
                }
            }
            out.writeInt(ok ? 21 : 22);
        });
        for (int command : new int[]{1423, 1424}) {
            Server.command(2, command, (header, x, in, out) -> {
                board(in);
                Map<String, Object> c = Store.COMMENTS.get(in.readInt());
                if (in.readInt() != 21 || c == null) return;
                @SuppressWarnings("unchecked") Set<String> likes = (Set<String>) c.get("likes");
                if (command == 1423) likes.add(in.readUTF());
                else likes.remove(in.readUTF());
            });
        }
        Server.command(2, 1434, (header, x, in, out) -> {
            String uid = in.readUTF(), board = board(in);
            Map<String, Object> c = Store.COMMENTS.get(in.readInt());
            boolean ok = c != null && board.equals(c.get("picnum")) && (uid.equals(c.get("uid")) || uid.equals(owner(board)));
            if (ok) Store.COMMENTS.values().remove(c);
            out.writeInt(ok ? 21 : 22);
        });
        Server.command(2, 1756, (header, x, in, out) -> {
            String uid = in.readUTF(), board = board(in);
            Map<String, Object> c = Store.COMMENTS.get(in.readInt());
            boolean top = in.readBoolean(), ok = c != null && board.equals(c.get("picnum")) && uid.equals(owner(board));
            if (ok) c.put("top", top ? 1 : 0);
            out.writeInt(ok ? 21 : 22);
        });
        Server.command(2, 1906, (header, x, in, out) -> {
            Map<String, Object> u = Store.USERS.get(in.readUTF());
            int open = in.readInt();
            if (u != null) u.put("board", open);
            out.writeInt(u != null ? 21 : 22);
        });
        Server.command(2, 1870, (header, x, in, out) -> {
            String uid = in.readUTF();
            List<String> all = People.list(String.valueOf(in.readInt()), uid);
            int page = Math.max(1, in.readInt()), from = Math.min(all.size(), (page - 1) * 20);
            List<String> rows = all.subList(from, Math.min(all.size(), from + 20));
            out.writeInt(rows.size());
            out.writeInt((all.size() + 19) / 20);
            users(uid, rows, out);
        });
        Server.command(2, 1871, (header, x, in, out) -> {
            String uid = in.readUTF();
            List<String> all = People.list(String.valueOf(in.readInt()), uid);
            String key = in.readUTF();
            all.removeIf(u -> !String.valueOf(Store.USERS.get(u).get("name")).contains(key) && !key.equals(String.valueOf(Store.USERS.get(u).get("idnumber"))));
            out.writeInt(all.size());
            users(uid, all, out);
        });
        for (int command : new int[]{1452, 1453}) {
            Server.command(2, command, (header, x, in, out) -> {
                String uid = in.readUTF(), target = in.readUTF();
                int kind = in.readInt();
                if (!Store.USERS.containsKey(uid) || !Store.USERS.containsKey(target) || uid.equals(target)) {
                    out.writeInt(22);
                    return;
                }
                if (command == 1452) follow(uid, target, true);
                else if (kind == 2) follow(target, uid, false);
                else if (kind == 6) Store.FRIENDS.removeIf(p -> p.equals(uid + " " + target) || p.equals(target + " " + uid));
                else if (kind == 9) Store.ties(Store.BLACK, uid).remove(target);
                else follow(uid, target, false);
                out.writeInt(21);
            });
        }
        Server.command(2, 1872, (header, x, in, out) -> {
            List<String> board = Kuolie.board(String.valueOf(in.readInt()));
            board.removeIf(u -> !Store.USERS.containsKey(u));
            out.writeInt(board.size());
            for (String u : board) {
                out.writeUTF(u);
                out.writeInt(Store.FILES.containsKey(People.audioKey(u)) ? 1 : 0);
            }
        });
        int[][] listings = {{1752, 775}, {1751, 773}, {1745, 771}};
        for (int[] l : listings) {
            Server.command(2, l[0], (header, x, in, out) -> {
                Map<String, Object> u = Store.USERS.get(in.readUTF());
                String text = l[0] == 1752 ? in.readUTF() : null;
                int kind = in.readInt();
                if (l[0] == 1745) in.readInt();
                Map<String, String> p = new java.util.HashMap<>();
                p.put("kind", String.valueOf(kind));
                p.put("keywords", text);
                if (u != null) {
                    p.put("uid", (String) u.get("uid"));
                    p.put("token", (String) u.get("token"));
                }
                boolean on = Kuolie.board(String.valueOf(kind)).contains(p.get("uid"));
                out.writeInt(Kuolie.act(l[0] == 1751 ? "top" : l[0] == 1745 ? "exit" : on ? "change" : "apply", p) == 0 ? 21 : 22);
            });
        }
        Server.command(2, 1565, (header, x, in, out) -> {
            String uid = in.readUTF(), target = in.readUTF(), text = in.readUTF();
            boolean ok = Store.USERS.containsKey(uid) && Store.USERS.containsKey(target) && !uid.equals(target) && !Store.FRIENDS.contains(uid + " " + target);
            if (ok) Store.message(target, 5, "好友申请", uid, text);
            out.writeInt(ok ? 21 : 22);
        });
        Server.command(2, 1918, (header, x, in, out) -> {
            String uid = in.readUTF(), target = in.readUTF();
            boolean ok = Store.USERS.containsKey(uid) && Store.USERS.containsKey(target) && !uid.equals(target);
            if (ok) Store.message(target, 2, "收徒帖", uid, "你好，我想收你当我的徒弟，如果愿意的话来我主页发送拜师申请吧！");
            out.writeInt(ok ? 21 : 22);
        });
        Server.register(51701, "/list/newuser", r -> {
            List<Map<String, Object>> users = new ArrayList<>(Store.USERS.values());
            users.removeIf(u -> (Integer) u.get("logindays") > 7);
            users.sort(Comparator.comparing(u -> -(Integer) u.get("idnumber")));
            List<Object> uids = new ArrayList<>();
            for (Map<String, Object> u : users) uids.add(u.get("uid"));
            r.json(Collections.singletonMap("uid", uids));
        });
        Server.register(51701, "/list/board", r -> {
            Map<String, String> p = r.params();
            String board = p.get("kind") + ":" + p.get("target");
            List<Map<String, Object>> data = new ArrayList<>();
            Store.COMMENTS.forEach((n, c) -> {
                if (!"board".equals(c.get("kind")) || !board.equals(c.get("picnum"))) return;
                Map<String, Object> u = Store.USERS.getOrDefault(c.get("uid"), Collections.emptyMap()), row = new LinkedHashMap<>();
                row.put("number", n);
                row.put("uid", c.get("uid"));
                row.put("name", u.getOrDefault("name", ""));
                row.put("vip", u.getOrDefault("vip", 0));
                row.put("content", c.get("content"));
                row.put("time", c.get("time"));
                row.put("like", ((Set<?>) c.get("likes")).size());
                row.put("top", c.get("top"));
                Map<String, Object> link = c.get("link") == null ? null : Store.COMMENTS.get((Integer) c.get("link"));
                if (link != null) {
                    row.put("linknumber", c.get("link"));
                    row.put("linkname", Store.USERS.getOrDefault(link.get("uid"), Collections.emptyMap()).getOrDefault("name", ""));
                    row.put("linkcontent", link.get("content"));
                }
                data.add(row);
            });
            Comparator<Map<String, Object>> byTime = Comparator.comparing(m -> (Long) m.get("time"));
            data.sort(Comparator.<Map<String, Object>, Integer>comparing(m -> -(Integer) m.get("top")).thenComparing("1".equals(p.get("status")) ? byTime : byTime.reversed()));
            r.json(People.data("data", data));
        });
    }

    /** Reads a board's kind and target (a uid for kind 3, else a number). */
    private static String board(DataInputStream in) throws IOException {
        int kind = in.readInt();
        return kind + ":" + (kind == 3 ? in.readUTF() : String.valueOf(in.readInt()));
    }

    private static String owner(String board) {
        return board.startsWith("3:") ? board.substring(2) : null;
    }

    /** Each listed user with 1 where the list's owner follows them. */
    private static void users(String owner, List<String> uids, java.io.DataOutputStream out) throws IOException {
        Set<String> f = Store.FOLLOWS.getOrDefault(owner, Collections.emptySet());
        for (String u : uids) {
            out.writeUTF(u);
            out.writeInt(f.contains(u) ? 1 : 0);
        }
    }

    static void follow(String uid, String target, boolean on) {
        Set<String> f = Store.ties(Store.FOLLOWS, uid);
        People.ranked(() -> {
            if (on ? f.add(target) : f.remove(target)) {
                Shop.add(Store.USERS.get(uid), "follownum", on ? 1 : -1);
                Shop.add(Store.USERS.get(target), "fansnum", on ? 1 : -1);
            }
        });
    }
}
