/*
 * The stand-in server's account screens: the community-rules quiz, profile edits (name, gender, signature, tags,
 * avatar and banner pictures), binding a phone number, and the settings (privacy switches, feedback, cancellation).
 */
package stubserver;

import java.util.Map;

public class Profiles {
    static void register() {
        // the quiz: passed (1436) opens comments to the user; every score (1438) is kept
        Server.command(2, 1436, (header, uid, in, out) -> {
            Map<String, Object> u = Store.USERS.get(in.readUTF());
            if (u != null) u.put("exam", 1);
        });
        Server.command(2, 1438, (header, uid, in, out) -> {
            Map<String, Object> u = Store.USERS.get(in.readUTF());
            int score = in.readInt();
            if (u != null) u.put("examscore", score);
        });
        field("/func/changeprofile/name", "name", "name", false);
        field("/func/changeprofile/gender", "gender", "status", true);
        field("/func/changeprofile/signature", "qianming", "keywords", false);
        field("/func/changeprofile/mytag", "mytag", "keywords", false);
        field("/func/changeprofile/comiclike", "comiclike", "keywords", false);
        field("/func/set/mentorapply", "mentorapply", "status", true);
        field("/func/set/friendapply", "friendapply", "status", true);
        field("/func/set/chat_open", "chatOpen", "status", true);
        for (String kind : new String[]{"avatar", "banner"}) {
            Server.register(51702, "/func/changeprofile/" + kind, r -> {
                Map<String, String> p = r.params();
                Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
                byte[] picture = r.body();
                if (u != null && picture.length > 0) Store.FILES.put(Store.fileKey(kind.equals("avatar") ? "/pic/profile" : "/pic/banner", java.util.Collections.singletonMap("uid", p.get("uid"))), picture);
                r.json(Accounts.result(u == null ? 3 : picture.length == 0 ? 1 : 66));
            });
        }
        // binding: the code sent by /func/bindphone/send_drag names the phone; a phone holds one account
        Server.register(51702, "/func/bindphone/verify", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            String phone = null;
            for (Map.Entry<String, String> e : Store.SMS.entrySet()) if (e.getValue().equals(p.get("keywords"))) phone = e.getKey();
            int code = u == null ? 3 : phone == null ? 1 : Store.userByPhone(phone) != null ? 4 : 66;
            if (code == 66) {
                Store.SMS.remove(phone);
                u.put("phone", phone);
            }
            Map<String, Object> reply = Accounts.result(code);
            reply.put("phone", code == 66 ? phone : "");
            r.json(reply);
        });
        Server.register(51702, "/func/bindphone/remove", r -> {
            Map<String, Object> u = Store.session(r.params().get("uid"), r.params().get("token"));
            if (u != null) u.put("phone", "");
            r.json(Accounts.result(u == null ? 3 : 66));
        });
        Server.register(51702, "/func/cancellation", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            r.json(Accounts.result(u == null ? 3 : u.putIfAbsent("cancellation", p.getOrDefault("keywords", "")) != null ? 4 : 66));
        });
        Server.register(51702, "/func/suggestion", r -> {
            Map<String, String> p = r.params();
            boolean known = Store.USERS.containsKey(p.getOrDefault("uid", "")) && !p.getOrDefault("keywords", "").isEmpty();
            if (known) Store.SUGGESTIONS.add(p);
            r.json(Accounts.result(known ? 66 : 1));
        });
    }

    /** An endpoint setting one field of the signed-in user from one parameter (a number where asked). */
    static void field(String path, String field, String param, boolean number) {
        Server.register(51702, path, r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            String value = p.getOrDefault(param, "");
            int code = u == null ? 3 : value.isEmpty() || number && !value.matches("-?\\d+") ? 1 : 66;
            if (code == 66) u.put(field, number ? (Object) Integer.parseInt(value) : value);
            r.json(Accounts.result(code));
        });
    }
}
