/*
 * The stand-in server's messages: system messages by page and category (socket 1432, a notice's text before its sender),
 * read marks (1176, 1451, 1602), friend and mentor requests accepted (1567, 1542) or rejected (1568, 1543), message
 * settings (1489, 1559, 1853, 1890, 1696), the older message centre's page of message numbers (1881);
 * the same over HTTP for the message centre (/list/message/recent, /data/message with what a message links to,
 * /func/read/message, /func/{friend,mentor}/accept); the chat-bot account and the private-chat limits for strangers
 * (lifted once both have written);
 * the IM stand-in's media (/im/upload keeps a file, served on port 80 at /im/media?id=).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Messages {
    static final String BOT = "gaobaiji";

    static void register() {
        Map<String, Object> bot = Store.newUser(null);
        Store.USERS.remove(bot.get("uid"));
        bot.put("uid", BOT);
        bot.put("name", "告白姬");
        Store.USERS.put(BOT, bot);
        Server.command(2, 1432, (header, x, in, out) -> {
            String uid = in.readUTF();
            int page = in.readInt(), kind = in.readInt();
            List<Map<String, Object>> list = page(uid, kind);
            out.writeInt(Math.max(1, (list.size() + 9) / 10));
            List<Map<String, Object>> shown = list.subList(Math.min(list.size(), (page - 1) * 10), Math.min(list.size(), page * 10));
            out.writeInt(shown.size());
            for (Map<String, Object> m : shown) {
                byte[] text = xiaoxi((String) m.get("text")).getBytes(StandardCharsets.UTF_8);
                out.writeInt((Integer) m.get("number"));
                out.writeInt(Boolean.TRUE.equals(m.get("read")) ? 21 : 22);
                out.writeInt(text.length);
                out.write(text);
            }
        });
        Server.command(2, 1176, (header, x, in, out) -> {
            Map<String, Object> m = own(in.readUTF(), in.readInt());
            if (m != null) m.put("read", true);
        });
        Server.command(2, 1451, (header, x, in, out) -> {
            String uid = in.readUTF();
            int kind = in.readInt(), page = in.readInt(), i = 0;
            for (int n = Store.MESSAGES.size() - 1; n >= 0; n--) {
                Map<String, Object> m = Store.MESSAGES.get(n);
                if (uid.equals(m.get("uid")) && (kind == 1 || m.get("category").equals(kind)) && i++ / 10 == page - 1) m.put("read", true);
            }
        });
        Server.command(2, 1602, (header, x, in, out) -> {
            String uid = in.readUTF();
            for (Map<String, Object> m : Store.MESSAGES) if (uid.equals(m.get("uid"))) m.put("read", true);
        });
        Server.command(2, 1567, (header, x, in, out) -> out.writeInt(answer(in.readUTF(), in.readInt(), in.readUTF(), "", "好友申请", false)));
        Server.command(2, 1568, (header, x, in, out) -> out.writeInt(answer(in.readUTF(), in.readInt(), in.readUTF(), in.readUTF(), "好友申请", true)));
        Server.command(2, 1542, (header, x, in, out) -> out.writeInt(answer(in.readUTF(), in.readInt(), in.readUTF(), "", "拜师申请", false)));
        Server.command(2, 1543, (header, x, in, out) -> out.writeInt(answer(in.readUTF(), in.readInt(), in.readUTF(), in.readUTF(), "拜师申请", true)));
        for (String kind : new String[]{"friend", "mentor"}) {
            Server.register(51702, "/func/" + kind + "/accept", r -> {
                Map<String, String> p = r.params();
                boolean reject = "0".equals(p.get("status"));
                int code = Store.session(p.get("uid"), p.get("token")) == null ? 3 : answer(p.get("uid"), Integer.parseInt(p.get("number")),
                        p.get("uidtarget"), p.getOrDefault("keywords", ""), kind.equals("friend") ? "好友申请" : "拜师申请", reject);
                r.json(Accounts.result(code == 21 ? 66 : code == 22 ? 7 : code == 3 ? 3 : 4));
            });
        }
        Server.register(51702, "/list/message/recent", r -> {
            Map<String, String> p = r.params();
            if (Store.session(p.get("uid"), p.get("token")) == null) {
                r.json(Accounts.result(3));
                return;
            }
            List<Map<String, Object>> list = page(p.get("uid"), Integer.parseInt(p.get("kind")));
            int length = Integer.parseInt(p.get("length")), page = Integer.parseInt(p.get("page"));
            List<Integer> numbers = new ArrayList<>(), categories = new ArrayList<>();
            for (Map<String, Object> m : list.subList(Math.min(list.size(), (page - 1) * length), Math.min(list.size(), page * length))) {
                numbers.add((Integer) m.get("number"));
                categories.add((Integer) m.get("category"));
            }
            Map<String, Object> reply = Accounts.result(66);
            reply.put("number", numbers);
            reply.put("category", categories);
            reply.put("count", list.size());
            r.json(reply);
        });
        Server.register(51702, "/data/message", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> m = Store.session(p.get("uid"), p.get("token")) == null ? null : own(p.get("uid"), Integer.parseInt(p.get("number")));
            if (m == null) {
                r.json(Accounts.result(2));
                return;
            }
            String[] lines = ((String) m.get("text")).split("\n", 3);
            Map<String, Object> reply = Accounts.result(66);
            reply.put("uid", lines.length > 1 ? lines[1] : "manyatang");
            reply.put("attachUid", reply.get("uid"));
            reply.put("attachKind", m.getOrDefault("attachKind", 0));
            reply.put("attachNumber", m.getOrDefault("attachNumber", 0));
            reply.put("read", Boolean.TRUE.equals(m.get("read")) ? 1 : 0);
            reply.put("title", lines[0]);
            reply.put("content", lines.length > 2 ? lines[2] : "");
            reply.put("category", m.get("category"));
            reply.put("date", m.get("date"));
            r.json(reply);
        });
        Server.register(51702, "/func/read/message", r -> {
            Map<String, String> p = r.params();
            String uid = p.get("uid");
            boolean ok = Store.session(uid, p.get("token")) != null;
            for (Map<String, Object> m : Store.MESSAGES) {
                if (ok && uid.equals(m.get("uid")) && ("all".equals(p.get("keywords")) || m.get("number").toString().equals(p.get("number")))) m.put("read", true);
            }
            r.json(Accounts.result(ok ? 66 : 3));
        });
        Server.command(2, 1881, (header, x, in, out) -> {
            String uid = in.readUTF();
            int page = in.readInt();
            List<Map<String, Object>> list = page(uid, in.readInt());
            int length = in.readInt();
            List<Map<String, Object>> shown = list.subList(Math.min(list.size(), (page - 1) * length), Math.min(list.size(), page * length));
            out.writeInt((list.size() + length - 1) / length);
            out.writeInt(shown.size());
            for (Map<String, Object> m : shown) out.writeInt((Integer) m.get("number"));
        });
        for (int[] c : new int[][]{{1489, 0}, {1559, 1}, {1853, 2}, {1890, 3}, {1696, 4}}) {
            Server.command(2, c[0], (header, x, in, out) -> {
                Map<String, Object> u = Store.USERS.get(in.readUTF());
                int value = in.readInt();
                if (u != null) u.put(new String[]{"newfansmessage", "gznoticeset", "collectmessage", "dongtaimessage", "cancelgzmessage"}[c[1]], value);
                out.writeInt(u == null ? 22 : 21);
            });
        }
        Server.register(51702, "/data/intimacy", r -> {
            Map<String, String> p = r.params();
            String uid = p.get("uid"), target = p.get("uidtarget"), today = today();
            if (Store.session(uid, p.get("token")) == null) {
                r.json(Accounts.result(3));
                return;
            }
            int times = 0;
            boolean replied = false;
            java.util.Set<String> users = new java.util.HashSet<>();
            for (String sent : Store.STRANGER_SENT) {
                if (sent.startsWith(uid + " " + target + " ")) times++;
                if (sent.startsWith(target + " " + uid + " ")) replied = true;
                if (sent.startsWith(uid + " ") && sent.endsWith(today)) users.add(sent.split(" ")[1]);
            }
            Map<String, Object> reply = Accounts.result(66);
            // no limit once both have written (a reply is sent under the limit, so it is counted here)
            reply.put("stranger", !Store.FRIENDS.contains(uid + " " + target) && !(times > 0 && replied));
            reply.put("sendstrangertime", times);
            reply.put("sendstrangeruser", users.size());
            reply.put("sendstrangerusermax", 30);
            reply.put("sendstrangertimemax", 3);
            r.json(reply);
        });
        Server.register(51702, "/func/chat/sendstranger", r -> {
            Map<String, String> p = r.params();
            boolean ok = Store.session(p.get("uid"), p.get("token")) != null && Store.USERS.containsKey(p.get("uidtarget"));
            if (ok) Store.STRANGER_SENT.add(p.get("uid") + " " + p.get("uidtarget") + " " + today());
            r.json(Accounts.result(ok ? 66 : 3));
        });
        Server.register(51702, "/func/chat/sendmessage", r -> {
            Map<String, String> p = r.params();
            boolean ok = Store.session(p.get("uid"), p.get("token")) != null && Store.USERS.containsKey(p.get("uidtarget"));
            if (ok) Store.message(p.get("uidtarget"), 7, "私信告白", p.get("uid"), p.get("keywords"));
            r.json(Accounts.result(ok ? 66 : 3));
        });
        Server.register(51702, "/im/upload", r -> {
            String id = java.util.UUID.randomUUID().toString();
            Store.FILES.put(Store.fileKey("/im/media", java.util.Collections.singletonMap("id", id)), r.body());
            r.reply(200, "text/plain", ("http://" + r.exchange.getRequestHeaders().getFirst("Host").split(":")[0] + "/im/media?id=" + id).getBytes());
        });
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A message's lines as Xiaoxi reads them: a notice (通知, @, 新粉丝关注了您, 共享, 发消息了) its text before its sender. */
    static String xiaoxi(String text) {
        String[] lines = text.split("\n", 3);
        if (lines.length < 2 || !lines[0].matches(".*(通知|@|新粉丝关注了您|共享|发消息了).*")) return text;
        return lines[0] + "\n" + (lines.length > 2 ? lines[2] : "") + "\n" + lines[1];
    }

    /** The message of this number addressed to uid, or null. */
    static Map<String, Object> own(String uid, int number) {
        Map<String, Object> m = number < 1 || number > Store.MESSAGES.size() ? null : Store.MESSAGES.get(number - 1);
        return m != null && uid.equals(m.get("uid")) ? m : null;
    }

    /** uid's messages of a category (1: all), newest first. */
    static List<Map<String, Object>> page(String uid, int kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : Store.MESSAGES) {
            if (uid.equals(m.get("uid")) && (kind == 1 || m.get("category").equals(kind))) list.add(0, m);
        }
        return list;
    }

    /**
     * Answers a request message (title kind, second line the sender) once: accepting makes the two friends or the
     * sender a pupil of uid (at most 5 a day, else 22); rejecting tells the sender with the reply text. The request
     * then reads 已失效. 21 when done, 23 when there is no such open request.
     */
    static int answer(String uid, int number, String from, String reply, String kind, boolean reject) {
        Map<String, Object> m = own(uid, number);
        String[] lines = m == null ? new String[0] : ((String) m.get("text")).split("\n");
        Map<String, Object> me = Store.USERS.get(uid), other = Store.USERS.get(from);
        if (lines.length < 2 || !lines[0].contains(kind) || !lines[1].equals(from) || m.get("text").toString().contains("已失效") || other == null) return 23;
        boolean friend = kind.equals("好友申请");
        int today = 0;
        for (String pair : Store.MENTORS) if (pair.startsWith(uid + " ") && pair.endsWith(today())) today++;
        if (!reject && !friend && today >= 5) return 22;
        m.put("text", m.get("text") + "\n已失效");
        m.put("read", true);
        if (reject) {
            Store.message(from, 5, kind + "失败", uid, me.get("name") + "拒绝了您的" + kind + (reply.isEmpty() ? "" : "：" + reply));
        } else if (friend) {
            Store.FRIENDS.add(uid + " " + from);
            Store.FRIENDS.add(from + " " + uid);
            me.merge("friendnum", 1, (a, b) -> (Integer) a + (Integer) b);
            other.merge("friendnum", 1, (a, b) -> (Integer) a + (Integer) b);
            Store.message(from, 2, "通知：您和" + me.get("name") + "已成为好友", uid);
        } else {
            Store.MENTORS.add(uid + " " + from + " " + today());
            me.merge("pupilnum", 1, (a, b) -> (Integer) a + (Integer) b);
            other.merge("mentornum", 1, (a, b) -> (Integer) a + (Integer) b);
            Store.message(from, 2, "通知：成功拜师" + me.get("name"), uid);
        }
        return 21;
    }
}
