/*
 * The stand-in server's account screens: the community-rules quiz, profile edits, the phone binding and the settings.
 */
package stubserver;

public class Profiles {
    static void register() {
        // the quiz: passed (1436) opens comments to the user; every score (1438) is kept
        Server.command(2, 1436, (header, uid, in, out) -> {
            java.util.Map<String, Object> u = Store.USERS.get(in.readUTF());
            if (u != null) u.put("exam", 1);
        });
        Server.command(2, 1438, (header, uid, in, out) -> {
            java.util.Map<String, Object> u = Store.USERS.get(in.readUTF());
            int score = in.readInt();
            if (u != null) u.put("examscore", score);
        });
    }
}
