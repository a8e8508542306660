/*
 * The stand-in server's accounts: the slider captcha, SMS codes, sign-in and binding by phone, the session (with the chat account), profile and settings,
 * the app's settings (/data/setting) and the user page check (socket command 1406).
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {
    static final String CDN = "http://cdn.service.example";
    /** The app's settings, read at its start: ads allowed, line-arts unlocked with candy, four- and five-star line-arts for members only. */
    public static final Map<String, Object> SETTINGS = new java.util.concurrent.ConcurrentHashMap<>(Map.of("adpermission", 1, "rewardad", 1, "unlock", 1, "lockfourstar", 1, "lockfivestar", 1));

    static void register() {
        Server.register(51702, "/func/send/captcha_drag", Accounts::captcha);
        Server.register(51702, "/func/verificationcode/sendmessage_drag", r -> {
            Map<String, String> p = r.params();
            int code = slider(p);
            if (code == 66) Store.newSmsCode(p.get("keywords"));
            r.json(result(code));
        });
        Server.register(51702, "/func/bindphone/send_drag", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("spare"));
            int code = u == null ? 3 : Store.userByPhone(p.get("keywords")) != null ? 4 : slider(p);
            if (code == 66) u.put("bindphone", p.get("keywords"));
            if (code == 66) Store.newSmsCode(p.get("keywords"));
            r.json(result(code));
        });
        Server.register(51702, "/func/bindphone/verify", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            Object phone = u == null ? null : u.get("bindphone");
            boolean ok = phone != null && String.valueOf(p.get("keywords")).equals(Store.SMS.get(phone));
            if (ok) {
                Store.SMS.remove(phone);
                u.put("phone", u.remove("bindphone"));
            }
            Map<String, Object> reply = result(ok ? 66 : 1);
            reply.put("phone", ok ? phone : "");
            r.json(reply);
        });
        Server.register(51702, "/func/bindphone/remove", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            if (u != null) u.put("phone", "");
            r.json(result(u == null ? 3 : 66));
        });
        Server.register(51702, "/func/loginverify", r -> {
            Map<String, String> p = r.params();
            String phone = p.get("uid");
            // Only the SMS code (kind 4) signs in here; the one-tap, QQ and WeChat sign-ins grant no account.
            if (!"4".equals(p.get("kind")) || phone == null || phone.isEmpty() || !String.valueOf(p.get("token")).equals(Store.SMS.get(phone))) {
                r.json(result(1));
                return;
            }
            Store.SMS.remove(phone);
            Map<String, Object> u = Store.userByPhone(phone);
            Map<String, Object> reply = result(66);
            reply.put("newuser", u == null ? 1 : 0);
            if (u == null) u = Store.newUser(phone);
            else u.put("token", UUID.randomUUID().toString().replace("-", ""));
            reply.put("uid", u.get("uid"));
            reply.put("token", u.get("token"));
            r.json(reply);
        });
        Server.register(51702, "/func/login", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
            if (u == null) {
                r.json(result(3));
                return;
            }
            // The chat account: the IM stand-in takes the token as the user id.
            u.put("rongtoken", u.get("uid"));
            u.put("rongkey", "ixtezo-im");
            u.put("rongsecret", "ixtezo-im-secret");
            u.put("rate", Integer.parseInt(p.getOrDefault("value", "0")));
            u.put("tuseexp", Math.max((Integer) u.get("tuseexp"), Integer.parseInt(p.getOrDefault("number", "0"))));
            u.putIfAbsent("guajianarray", new java.util.ArrayList<Integer>());
            // An account in good standing (none is ever restricted here) may list itself on the friend-making boards.
            u.putIfAbsent("accountstatus", 1);
            Map<String, Object> reply = result(66);
            reply.putAll(u);
            reply.put("kuolie", Kuolie.listings(u.get("uid")));
            u.put("firstlogin", 0);
            r.json(reply);
        });
        // The settings screens' switches, each kept in the profile field /func/login returns.
        String[][] settings = {{"chat_open", "chatOpen"}, {"mentorapply", "mentorapply"}, {"friendapply", "friendapply"}, {"tangguohide", "tangguoshow"}};
        for (String[] setting : settings) {
            Server.register(51702, "/func/set/" + setting[0], r -> {
                Map<String, String> p = r.params();
                Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
                if (u != null) u.put(setting[1], Integer.parseInt(p.get("status")));
                r.json(result(u == null ? 3 : 66));
            });
        }
        Server.register(51701, "/data/setting", r -> r.json(SETTINGS));
        for (int port : new int[]{51701, 51702}) {
            Server.register(port, "/data/user", r -> {
                Map<String, Object> u = Store.USERS.get(r.params().getOrDefault("uid", ""));
                Map<String, Object> reply = u == null ? result(2) : new LinkedHashMap<>(u);
                reply.put("fensi", reply.get("fansnum"));
                reply.put("guanzhu", reply.get("follownum"));
                reply.remove("token");
                reply.remove("phone");
                r.json(reply);
            });
        }
        Server.command(2, 1406, (header, uid, in, out) -> out.writeInt(Store.USERS.containsKey(in.readUTF()) ? 21 : 22));
    }

    static Map<String, Object> result(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", code == 66 ? "ok" : "fail");
        m.put("return_code", code);
        return m;
    }

    /** 66 when the slider was dropped within 4% of its captcha's hole, 6 when not, 3 for an unknown captcha. */
    static int slider(Map<String, String> p) {
        Integer hole = Store.CAPTCHAS.remove(String.valueOf(p.get("token")));
        return hole == null ? 3 : Math.abs(hole - Integer.parseInt(p.get("value"))) > 4 ? 6 : 66;
    }

    /** A slider captcha: a picture with a darkened square hole and the piece that fills it, served as files on port 80. */
    static void captcha(Server.Request r) throws IOException {
        String token = UUID.randomUUID().toString().replace("-", "");
        int x = 75 + Store.RANDOM.nextInt(150), hue = Store.RANDOM.nextInt(450);
        BufferedImage base = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        BufferedImage piece = new BufferedImage(50, 150, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 300; i++) {
            for (int j = 0; j < 150; j++) {
                int rgb = Color.HSBtoRGB((i + 2 * j + hue) / 450f, 0.5f, 0.9f);
                boolean hole = i >= x && i < x + 50 && j >= 50 && j < 100;
                base.setRGB(i, j, hole ? (rgb >> 1) & 0x7f7f7f : rgb);
                if (hole) piece.setRGB(i - x, j, rgb | 0xff000000);
            }
        }
        Store.CAPTCHAS.put(token, x * 100 / 300);
        Map<String, Object> reply = result(66);
        for (String name : new String[]{"base", "piece"}) {
            Store.FILES.put(Store.fileKey("/captcha/" + name, Collections.singletonMap("captcha", token)), Colouring.png(name.equals("base") ? base : piece));
            reply.put("url_" + name, CDN + "/captcha/" + name + "?captcha=" + token);
        }
        reply.put("token", token);
        r.json(reply);
    }
}
