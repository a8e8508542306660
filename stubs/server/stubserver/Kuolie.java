/*
 * The stand-in server's friend-making boards (kuolie), one per kind: users put themselves on a board with a line of
 * text, change it, move it to the top or leave; the board lists their uids, newest or latest topped first.
 * The replies' "code": 0 done, 1 not signed in, 2 not on the board, 3 no text.
 * From a board's row: a friend request (/func/friend/request, status 0 checks, 1 sends) and a pupil invitation
 * (/func/shoutu), system messages as sockets 1565 and 1918 send them.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Kuolie {
    static final Map<String, List<String>> BOARDS = new ConcurrentHashMap<>();
    /** Where a board's text is kept on the user, as the user's data gives it to the boards' rows (kuolie.beans.UserBean). */
    static final String[] TEXTS = {"friendqdz", "baishiqdz", "shoutuqdz"};

    static void register() {
        Server.register(51702, "/list/kuolie", r -> r.json(Collections.singletonMap("uid", board(r.params().get("kind")))));
        for (String action : new String[]{"apply", "change", "top", "exit"}) {
            Server.register(51702, "/func/kuolie/" + action, r -> r.json(Collections.singletonMap("code", String.valueOf(act(action, r.params())))));
        }
        Server.register(51702, "/func/friend/request", r -> r.json(Accounts.result(invite(r.params(), true))));
        Server.register(51702, "/func/shoutu", r -> r.json(Accounts.result(invite(r.params(), false))));
    }

    public static synchronized List<String> board(String kind) {
        return new ArrayList<>(BOARDS.computeIfAbsent(String.valueOf(kind), k -> new ArrayList<>()));
    }

    /** The boards the user is on, as the sign-in's "kuolie" gives them: bit 0 friends, bit 1 mentors, bit 2 pupils. */
    static synchronized int listings(Object uid) {
        int flags = 0;
        for (int kind = 1; kind <= 3; kind++) {
            if (board(String.valueOf(kind)).contains(uid)) flags |= 1 << (kind - 1);
        }
        return flags;
    }

    static synchronized int act(String action, Map<String, String> p) {
        Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
        if (u == null) return 1;
        List<String> board = BOARDS.computeIfAbsent(String.valueOf(p.get("kind")), k -> new ArrayList<>());
        String uid = p.get("uid"), text = p.get("keywords");
        boolean on = board.contains(uid), writes = action.equals("apply") || action.equals("change");
        if (!on && !action.equals("apply")) return 2;
        if (writes && (text == null || text.trim().isEmpty())) return 3;
        if (writes) u.put(TEXTS[Integer.parseInt(p.get("kind")) - 1], text);
        if (action.equals("change")) return 0;
        board.remove(uid);
        if (!action.equals("exit")) board.add(0, uid);
        return 0;
    }

    /** 66 sent (or may be sent), 3 bad session or user, 4 already friends or mentor and pupil, 7 blacklisted by the target. */
    static int invite(Map<String, String> p, boolean friend) {
        String uid = p.get("uid"), target = p.get("uidtarget");
        if (Store.session(uid, p.get("token")) == null || !Store.USERS.containsKey(target) || uid.equals(target)) return 3;
        if (friend ? Store.FRIENDS.contains(uid + " " + target) : Store.MENTORS.stream().anyMatch(m -> m.startsWith(uid + " " + target + " "))) return 4;
        if (Store.ties(Store.BLACK, target).contains(uid)) return 7;
        if (!friend) Store.message(target, 2, "收徒帖", uid, "你好，我想收你当我的徒弟，如果愿意的话来我主页发送拜师申请吧！");
        else if ("1".equals(p.get("status"))) Store.message(target, 5, "好友申请", uid, p.getOrDefault("keywords", ""));
        return 66;
    }
}
