/*
 * The stand-in server's people: follows, with the follow and fan counts the user page reads.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class People {
    static void register() {
        Server.register(51702, "/func/follow", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token")), t = Store.USERS.get(p.getOrDefault("uidtarget", ""));
            if (u == null || t == null || u == t) {
                r.json(Accounts.result(u == null ? 3 : 2));
                return;
            }
            boolean on = "1".equals(p.get("status"));
            java.util.Set<String> f = Store.FOLLOWS.computeIfAbsent((String) u.get("uid"), k -> ConcurrentHashMap.newKeySet());
            if (on ? f.add((String) t.get("uid")) : f.remove(t.get("uid"))) {
                u.merge("follownum", on ? 1 : -1, (a, b) -> (Integer) a + (Integer) b);
                t.merge("fansnum", on ? 1 : -1, (a, b) -> (Integer) a + (Integer) b);
            }
            r.json(Accounts.result(66));
        });
    }
}
