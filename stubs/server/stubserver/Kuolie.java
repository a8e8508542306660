/*
 * The stand-in server's friend-making boards (kuolie), one per kind: users put themselves on a board with a line of
 * text, change it, move it to the top or leave; the board lists their uids, newest or latest topped first.
 * The replies' "code": 0 done, 1 not signed in, 2 not on the board, 3 no text.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Kuolie {
    static final Map<String, List<String>> BOARDS = new ConcurrentHashMap<>();

    static void register() {
        Server.register(51702, "/list/kuolie", r -> r.json(Collections.singletonMap("uid", board(r.params().get("kind")))));
        for (String action : new String[]{"apply", "change", "top", "exit"}) {
            Server.register(51702, "/func/kuolie/" + action, r -> r.json(Collections.singletonMap("code", String.valueOf(act(action, r.params())))));
        }
    }

    static synchronized List<String> board(String kind) {
        return new ArrayList<>(BOARDS.computeIfAbsent(String.valueOf(kind), k -> new ArrayList<>()));
    }

    static synchronized int act(String action, Map<String, String> p) {
        Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
        if (u == null) return 1;
        List<String> board = BOARDS.computeIfAbsent(String.valueOf(p.get("kind")), k -> new ArrayList<>());
        String uid = p.get("uid"), text = p.get("keywords");
        boolean on = board.contains(uid), writes = action.equals("apply") || action.equals("change");
        if (!on && !action.equals("apply")) return 2;
        if (writes && (text == null || text.trim().isEmpty())) return 3;
        if (writes) u.put("kuolie" + p.get("kind"), text);
        if (action.equals("change")) return 0;
        board.remove(uid);
        if (!action.equals("exit")) board.add(0, uid);
        return 0;
    }
}
