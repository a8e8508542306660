/*
 * What the stand-in server keeps, in memory for the life of the JVM: users (each a map of the fields the app reads),
 * SMS codes by phone, slider captchas by token, and files by the address they are fetched from.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    public static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** Captcha token to the hole's left edge in percent of the picture's width. */
    public static final Map<String, Integer> CAPTCHAS = new ConcurrentHashMap<>();
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    static final Random RANDOM = new Random();

    private static final String[] INTS = {"age", "buqiancard", "cancelfollowmessage", "chatOpen", "chatpermission", "coin",
            "collectmessage", "exam", "exp", "fansnum", "fbgx", "fbpaint", "fbtuse", "first", "follownum", "friendapply",
            "friendnum", "gender", "gouxian_selected", "guajian", "guajianlist", "gznoticeset", "invite_code", "invitenum",
            "judgement", "likenum", "mentorapply", "mentornum", "newfansmessage", "paint_selected", "pupilnum", "qdexp",
            "rate", "tangguoshow", "tuseexp", "vip"};
    private static final String[] STRINGS = {"address", "comiclike", "likeweb", "mytag", "qianming", "rolelike",
            "rongkey", "rongsecret", "rongtoken", "vipexpire"};

    public static String lastSmsCode(String phone) {
        return SMS.get(phone);
    }

    public static String newSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(phone, code);
        System.out.println("stubserver: SMS code for " + phone + ": " + code);
        return code;
    }

    public static Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : USERS.values()) {
            if (phone.equals(u.get("phone"))) return u;
        }
        return null;
    }

    /** A new account, signed in with a fresh session token and still to be set up (firstlogin). */
    public static synchronized Map<String, Object> newUser(String phone) {
        Map<String, Object> u = new LinkedHashMap<>();
        for (String k : INTS) u.put(k, 0);
        for (String k : STRINGS) u.put(k, "");
        int idnumber = 100001 + USERS.size();
        u.put("uid", UUID.randomUUID().toString().replace("-", ""));
        u.put("idnumber", idnumber);
        u.put("name", "用户" + idnumber);
        u.put("phone", phone);
        u.put("logindays", 1);
        u.put("firstlogin", 1);
        u.put("registerdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        USERS.put((String) u.get("uid"), u);
        return u;
    }

    /** The user whose uid and session token these are, or null. */
    public static Map<String, Object> session(String uid, String token) {
        Map<String, Object> u = uid == null ? null : USERS.get(uid);
        return u != null && u.get("token").equals(token) ? u : null;
    }

    /** Where a file lives: its path and the parameters naming it (not the caller's time, token, nor own uid beside a uidtarget). */
    public static String fileKey(String path, Map<String, String> params) {
        Map<String, String> p = new TreeMap<>(params);
        p.remove("time");
        p.remove("token");
        if (p.containsKey("uidtarget")) p.remove("uid");
        return path + p;
    }
    /** Works by number: kind (tuse, gouxian, paint), uid, title, time, dz and the liking uids; pictures at /pic/kind. */
    public static final Map<Integer, Map<String, Object>> WORKS = new ConcurrentHashMap<>();
    /** Comments by number: kind and picnum of what they are on, uid, content, time, top, likes, link. */
    public static final Map<Integer, Map<String, Object>> COMMENTS = new ConcurrentHashMap<>();

    public static synchronized int newWork(String kind, String uid, String title, byte[] picture) {
        int picnum = 1 + WORKS.keySet().stream().mapToInt(n -> n).reduce(1000, Math::max);
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("kind", kind);
        w.put("uid", uid);
        w.put("title", title);
        w.put("time", System.currentTimeMillis());
        w.put("likes", ConcurrentHashMap.newKeySet());
        WORKS.put(picnum, w);
        for (String dir : kind.equals("gouxian") ? new String[]{kind, "gallery"} : new String[]{kind}) {
            FILES.put(fileKey("/pic/" + dir, java.util.Collections.singletonMap("picnum", "" + picnum)), picture);
        }
        return picnum;
    }

    /** Line-art pictures (tusegao): number, kind (category tab 1-5), the fields of /data/tusegao, and the lists they are in (relax, paint, bizhi: true; daka: its date). */
    public static final java.util.List<Map<String, Object>> TUSEGAO = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Shared line-arts: owner uid to slot number to its name, date, actioncount and time. */
    public static final Map<String, Map<Integer, Map<String, Object>>> SHARES = new ConcurrentHashMap<>();
    /** Contributions by kind ("gouxian", "paint"): uid, number, date, time, width, height, reply_title, reply_content, selected. */
    public static final Map<String, java.util.List<Map<String, Object>>> CONTRIBUTIONS = new ConcurrentHashMap<>();
    /** Colourings matched by /func/mate, by picture number: uid and keywords (the colour signature). */
    public static final Map<String, java.util.List<Map<String, Object>>> MATES = new ConcurrentHashMap<>();

    /** The gallery's authorised pictures by number: title, name (the artist or IP), picnum (its line-art work, 0 until traced). */
    public static final Map<Integer, Map<String, Object>> GALLERY = new ConcurrentHashMap<>();

    public static synchronized int newGallery(String title, String name, byte[] picture) {
        int number = 1 + GALLERY.size();
        Map<String, Object> g = new ConcurrentHashMap<>();
        g.put("title", title);
        g.put("name", name);
        g.put("picnum", 0);
        GALLERY.put(number, g);
        FILES.put(fileKey("/pic/gallery", java.util.Collections.singletonMap("picnum", "" + number)), picture);
        return number;
    }

    /** System messages: number, uid (the addressee), category (2 notice, 4 comment, 5 request, 6 @, 7 other), text (title line first), read. */
    public static final java.util.List<Map<String, Object>> MESSAGES = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Friendships and mentorships as "uid uid2" pairs, both ways; private messages to strangers as "uid uid2" per message. */
    public static final java.util.Set<String> FRIENDS = ConcurrentHashMap.newKeySet(), MENTORS = ConcurrentHashMap.newKeySet();
    public static final java.util.List<String> STRANGER_SENT = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A new system message for uid, its lines joined as the app reads them. */
    public static Map<String, Object> message(String uid, int category, String... lines) {
        Map<String, Object> m = new ConcurrentHashMap<>();
        m.put("number", MESSAGES.size() + 1);
        m.put("uid", uid);
        m.put("category", category);
        m.put("text", String.join("\n", lines));
        m.put("read", false);
        m.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        MESSAGES.add(m);
        return m;
    }
    /** The shared event canvases by number (Colouring). */
    public static final Map<Integer, Colouring.Event> MULTICOLOR = new ConcurrentHashMap<>();
    /** Payment orders: id, uid, command, amount, status ("created", "failed"); none is ever paid. */
    public static final java.util.List<Map<String, Object>> ORDERS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The shop's pendants: id, price, canbuy, reason. */
    public static final java.util.List<Map<String, Object>> GUAJIAN = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Prizes drawn: id, uid, tag (1 candy, 2 goods, 3 game), text, and the winner's address and game-id fields. */
    public static final java.util.List<Map<String, Object>> PRIZES = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Feedback sent from the settings: each the parameters it came with. */
    public static final java.util.List<Map<String, String>> SUGGESTIONS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Whom each user follows, by uid. */
    public static final Map<String, java.util.Set<String>> FOLLOWS = new ConcurrentHashMap<>();
    /** The gift shop: id, name, price in candy, intimacy (fire). */
    public static final java.util.List<Object[]> GIFTS = new java.util.ArrayList<>(java.util.Arrays.asList(new Object[]{1, "棒棒糖", 10, 1},
            new Object[]{2, "小花", 30, 3}, new Object[]{3, "画笔", 66, 7}, new Object[]{4, "蛋糕", 188, 20}, new Object[]{5, "皇冠", 520, 60}));
    /** Gifts given, in order: from uid, to uid, gift id (0 for candy), candy spent, intimacy, day. */
    public static final java.util.List<Object[]> GIVEN = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Whom each user has blacklisted, by uid. */
    public static final Map<String, java.util.Set<String>> BLACK = new ConcurrentHashMap<>();

    public static java.util.Set<String> ties(Map<String, java.util.Set<String>> m, String uid) {
        return m.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }
    /** Moments, in order: uid, text, visibility (1 everyone, 3 friends), mentioned uids, picture (or null), time. */
    public static final java.util.List<Object[]> MOMENTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Relation tags: "uid>target" to what uid calls target; hidden rows of each user's relation wall. */
    public static final Map<String, String> RELATIONS = new ConcurrentHashMap<>();
    public static final Map<String, java.util.Set<String>> HIDDEN = new ConcurrentHashMap<>();

    /** Challenges by number (Challenges.add): the fields /data/challenge answers, start time, closed flag, entries (work numbers, oldest first). */
    public static final Map<Integer, Map<String, Object>> CHALLENGES = new ConcurrentHashMap<>();
    /** Reports of works (/func/report/paper) as "uid kind picnum reason". */
    public static final java.util.List<String> REPORTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Clubs by key (Club.add): name, number, owner, size, recruiting, renamed (time), members, applicants, titles, activity and the edited fields. */
    public static final Map<String, Map<String, Object>> CLUBS = new ConcurrentHashMap<>();
}
