/*
 * The stand-in server's clubs (the community page, socket 1588-1607 and 1650): the user's own club, or one picked from
 * the clubs ranked by members, for the page's opener, members by page (owner, then titled members, then by joining)
 * with their activity, join applications (checked
 * by 1594, sent by 1596 to the owner as a request message, listed by 1650), and the owner's edits, icon and banner,
 * notices, recruiting switch, titles, removals and dismissal. Each owner's act counts towards their activity.
 * Clubs are founded by add().
 */
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Club {
    static final String[] FIELDS = {"name", "headquarters", "tag", "headline", "intro", "qqlink", "qqnumber"};

    static void register() {
        Server.command(2, 1589, (h, x, in, out) -> mine(in.readUTF(), out));
        Server.command(2, 1588, (h, x, in, out) -> {
            List<Map<String, Object>> ranked = new ArrayList<>(Store.CLUBS.values());
            ranked.sort((a, b) -> list(b, "members").size() - list(a, "members").size());
            int start = Math.min(ranked.size(), Math.max(0, in.readInt()));
            List<Map<String, Object>> shown = ranked.subList(start, Math.min(ranked.size(), start + Math.max(0, in.readInt())));
            out.writeInt(shown.size());
            for (Map<String, Object> c : shown) {
                out.writeUTF((String) c.get("key"));
                out.writeUTF((String) c.get("name"));
                out.writeInt(list(c, "members").size());
                out.writeInt((Integer) c.get("size"));
            }
        });
        Server.command(2, 1590, (h, x, in, out) -> page(in, out, true));
        Server.command(2, 1650, (h, x, in, out) -> page(in, out, false));
        Server.command(2, 1591, (h, x, in, out) -> out.writeInt(edit(owned(in.readUTF(), in.readUTF()), in.readInt(), in.readUTF())));
        for (String kind : new String[]{"icon", "banner"}) {
            Server.command(2, kind.equals("icon") ? 1592 : 1593, (h, x, in, out) -> {
                Map<String, Object> c = Store.CLUBS.get(in.readUTF());
                byte[] picture = new byte[in.readInt()];
                in.readFully(picture);
                if (c != null) c.put(kind, picture);
                out.writeInt(c == null ? 22 : 21);
            });
        }
        Server.command(2, 1594, (h, x, in, out) -> out.writeInt(check(in.readUTF(), Store.CLUBS.get(in.readUTF()))));
        Server.command(2, 1596, (h, x, in, out) -> {
            String uid = in.readUTF();
            Map<String, Object> c = Store.CLUBS.get(in.readUTF());
            String text = in.readUTF();
            boolean ok = check(uid, c) == 21;
            if (ok) list(c, "applicants").add(uid);
            if (ok) Store.message((String) c.get("owner"), 5, "社团申请：" + c.get("name"), uid, text);
            out.writeInt(ok ? 21 : 22);
        });
        Server.command(2, 1595, (h, x, in, out) -> {
            String uid = in.readUTF();
            Map<String, Object> c = Store.CLUBS.get(in.readUTF());
            out.writeInt(c != null && !uid.equals(c.get("owner")) && list(c, "members").remove(uid) ? 21 : 22);
        });
        Server.command(2, 1603, (h, x, in, out) -> {
            Map<String, Object> c = owned(in.readUTF(), in.readUTF());
            String text = in.readUTF();
            if (c != null) for (String m : list(c, "members")) if (!m.equals(c.get("owner"))) Store.message(m, 2, "社团公告：" + c.get("name"), (String) c.get("owner"), text);
            out.writeInt(c == null ? 22 : 21);
        });
        Server.command(2, 1604, (h, x, in, out) -> {
            Map<String, Object> c = owned(in.readUTF(), in.readUTF());
            int on = in.readInt();
            if (c != null) c.put("recruiting", on > 0);
            out.writeInt(c == null ? 22 : 21);
        });
        Server.command(2, 1605, (h, x, in, out) -> {
            Map<String, Object> c = owned(in.readUTF(), in.readUTF());
            out.writeInt(c != null && Store.CLUBS.remove(c.get("key")) != null ? 21 : 22);
        });
        Server.command(2, 1606, (h, x, in, out) -> {
            Map<String, Object> c = owned(in.readUTF(), in.readUTF());
            String target = in.readUTF();
            out.writeInt(c != null && !target.equals(c.get("owner")) && list(c, "members").remove(target) ? 21 : 22);
        });
        Server.command(2, 1607, (h, x, in, out) -> {
            Map<String, Object> c = owned(in.readUTF(), in.readUTF());
            String target = in.readUTF(), title = in.readUTF();
            boolean ok = c != null && list(c, "members").contains(target);
            if (ok) titles(c).put(target, title);
            out.writeInt(ok ? 21 : 22);
        });
    }

    /** A new club of owner's, its only member, recruiting up to 20 members; it can't be renamed for 7 days. */
    public static synchronized Map<String, Object> add(String owner, String name) {
        Map<String, Object> c = new ConcurrentHashMap<>();
        for (String f : FIELDS) c.put(f, "");
        c.put("key", UUID.randomUUID().toString().replace("-", ""));
        c.put("number", String.valueOf(10001 + Store.CLUBS.size()));
        c.put("name", name);
        c.put("owner", owner);
        c.put("size", 20);
        c.put("recruiting", true);
        c.put("renamed", System.currentTimeMillis());
        c.put("members", new ArrayList<>(Collections.singletonList(owner)));
        c.put("applicants", new ArrayList<String>());
        c.put("titles", new ConcurrentHashMap<String, String>());
        c.put("activity", new ConcurrentHashMap<String, Integer>());
        Store.CLUBS.put((String) c.get("key"), c);
        return c;
    }

    @SuppressWarnings("unchecked")
    static List<String> list(Map<String, Object> c, String key) {
        return (List<String>) c.get(key);
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> titles(Map<String, Object> c) {
        return (Map<String, String>) c.get("titles");
    }

    /** The club of this key if uid owns it (counting the act towards uid's activity), else null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> owned(String uid, String key) {
        Map<String, Object> c = Store.CLUBS.get(key);
        if (c == null || !uid.equals(c.get("owner"))) return null;
        ((Map<String, Integer>) c.get("activity")).merge(uid, 1, Integer::sum);
        return c;
    }

    /** 21 when uid may apply to c: 1 already in a club, 2 full, 3 not recruiting, 4 three applications waiting, 5 the club's 50 waiting, 6 applied already. */
    static synchronized int check(String uid, Map<String, Object> c) {
        if (c == null || !Store.USERS.containsKey(uid)) return 22;
        int waiting = 0;
        for (Map<String, Object> o : Store.CLUBS.values()) {
            if (list(o, "members").contains(uid)) return 1;
            if (list(o, "applicants").contains(uid)) waiting++;
        }
        return list(c, "members").size() >= (Integer) c.get("size") ? 2 : !(Boolean) c.get("recruiting") ? 3 : list(c, "applicants").contains(uid) ? 6
                : waiting >= 3 ? 4 : list(c, "applicants").size() >= 50 ? 5 : 21;
    }

    /** 21, else 22; renaming: 23 within 7 days of the last, 24 a name in use; 25 a qq group number in use. */
    static synchronized int edit(Map<String, Object> c, int field, String text) {
        if (c == null || field < 0 || field >= FIELDS.length) return 22;
        if (field == 0 && System.currentTimeMillis() - (Long) c.get("renamed") < 7 * 86400000L) return 23;
        for (Map<String, Object> o : Store.CLUBS.values()) if (o != c && (field == 0 || field == 6) && text.equals(o.get(FIELDS[field]))) return field == 0 ? 24 : 25;
        if (field == 0) c.put("renamed", System.currentTimeMillis());
        c.put(FIELDS[field], text);
        return 21;
    }

    /** A page of 10 members (with their activity) or of applicants (after the page count): uid, name (with title), level, picture. */
    @SuppressWarnings("unchecked")
    static void page(DataInputStream in, DataOutputStream out, boolean members) throws IOException {
        Map<String, Object> c = Store.CLUBS.get(in.readUTF());
        int page = in.readInt();
        List<String> all = c == null ? new ArrayList<>() : new ArrayList<>(list(c, members ? "members" : "applicants"));
        if (members) all.sort((a, b) -> rank(c, a) - rank(c, b));
        List<String> shown = all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
        out.writeInt(shown.size());
        if (!members) out.writeInt(Math.max(1, (all.size() + 9) / 10));
        for (String uid : shown) {
            Map<String, Object> u = Store.USERS.get(uid);
            String title = titles(c).getOrDefault(uid, "");
            byte[] picture = Store.FILES.getOrDefault(Store.fileKey("/pic/profile", Collections.singletonMap("uid", uid)), new byte[0]);
            out.writeUTF(uid);
            out.writeUTF((title.isEmpty() ? "" : "【" + title + "】") + u.get("name"));
            out.writeInt(1 + (Integer) u.get("exp") / 15000);
            if (members) out.writeInt(((Map<String, Integer>) c.get("activity")).getOrDefault(uid, 0));
            out.writeInt(picture.length);
            out.write(picture);
        }
    }

    /** 22, or 21 and the club of this key or uid's club for the page's opener: its texts, members, size, rank by members, level by activity, uid owns it, recruiting, icon, banner. */
    @SuppressWarnings("unchecked")
    static void mine(String uid, DataOutputStream out) throws IOException {
        Map<String, Object> c = Store.CLUBS.get(uid);
        for (Map<String, Object> o : Store.CLUBS.values()) if (c == null && list(o, "members").contains(uid)) c = o;
        out.writeInt(c == null ? 22 : 21);
        if (c == null) return;
        for (String f : new String[]{"key", "name", "headline", "tag", "intro", "headquarters", "number", "qqnumber", "qqlink"}) out.writeUTF((String) c.get(f));
        int members = list(c, "members").size(), rank = 1, activity = 0;
        for (Map<String, Object> o : Store.CLUBS.values()) if (list(o, "members").size() > members) rank++;
        for (int a : ((Map<String, Integer>) c.get("activity")).values()) activity += a;
        out.writeInt(members);
        out.writeInt((Integer) c.get("size"));
        out.writeInt(rank);
        out.writeInt(1 + activity / 100);
        out.writeBoolean(uid.equals(c.get("owner")));
        out.writeBoolean((Boolean) c.get("recruiting"));
        for (String p : new String[]{"icon", "banner"}) {
            byte[] b = (byte[]) c.getOrDefault(p, new byte[0]);
            out.writeInt(b.length);
            out.write(b);
        }
    }

    static int rank(Map<String, Object> c, String uid) {
        return uid.equals(c.get("owner")) ? 0 : titles(c).containsKey(uid) ? 1 : 2;
    }
}
