/*
 * The stand-in server's shop: pendants (a ring picture each) bought with candy and worn, sign-in repair cards, candy for
 * watched ads, VIP bought with candy, the prize draw (socket 1895; a limited pendant won is owned) with its winners and
 * their address and game-id forms, and payment orders (socket 1634-1781), which are created and never paid: a payment's
 * confirmation is refused and changes nothing.
 */
package stubserver;

import static stubserver.Accounts.result;

import java.io.DataInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shop {
    static final String[] PRIZE_NAMES = {"谢谢参与", "50糖果", "游戏皮肤", "游戏道具", "手办", "抱枕", "马克笔套装", "画册", "钥匙扣", "徽章",
            "明信片", "限定挂件一", "限定挂件二", "限定挂件三", "限定挂件四", "100糖果", "200糖果", "500糖果"};
    static final int[] PENDANT_BITS = {0x00020000, 0x00004000, 0x00008000, 0x00010000};

    static void register() {
        for (int id = 1; id <= 14; id++) {   // 11-14 the draw's 限定挂件一 to 四
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", id);
            g.put("price", id * 500);
            g.put("canbuy", id <= 10 ? 1 : 0);
            g.put("reason", id <= 10 ? "" : "此挂件只能通过抽奖获得");
            Store.GUAJIAN.add(g);
            java.awt.image.BufferedImage ring = new java.awt.image.BufferedImage(150, 150, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D gr = ring.createGraphics();
            gr.setColor(java.awt.Color.getHSBColor(id / 12f, 0.6f, 0.9f));
            gr.setStroke(new java.awt.BasicStroke(14));
            gr.drawOval(8, 8, 134, 134);
            Store.FILES.put(Store.fileKey("/pic/guajianview", java.util.Collections.singletonMap("picnum", "" + id)), Colouring.png(ring));
        }
        Server.register(51702, "/list/guajian", r -> {
            Map<String, Object> reply = result(66);
            reply.put("data", Store.GUAJIAN);
            r.json(reply);
        });
        Server.register(51702, "/func/guajian/buy", r -> r.json(result(user(r, u -> {
            Map<String, Object> g = pendant(r.params().get("number"));
            if (g == null || (Integer) g.get("canbuy") == 0) return 6;
            if (owned(u).contains(g.get("id"))) return 4;
            if (!pay(u, (Integer) g.get("price"))) return 5;
            owned(u).add((Integer) g.get("id"));
            return 66;
        }))));
        Server.register(51702, "/func/guajian/use", r -> r.json(result(user(r, u -> {
            Map<String, Object> g = pendant(r.params().get("number"));
            if (g == null || !owned(u).contains(g.get("id"))) return 4;
            u.put("guajian", g.get("id"));
            return 66;
        }))));
        Server.register(51702, "/func/guajian/relieve", r -> r.json(result(user(r, u -> {
            if (!String.valueOf(u.get("guajian")).equals(r.params().get("number"))) return 4;
            u.put("guajian", 0);
            return 66;
        }))));
        Server.register(51702, "/func/buqiancard/buy", r -> r.json(result(user(r, u -> {
            int number = Integer.parseInt(r.params().getOrDefault("number", "0"));
            int price = Arrays.asList(1, 3, 5, 10).indexOf(number);
            if (price < 0) return 1;
            if (!pay(u, new int[]{1000, 2100, 3000, 5000}[price])) return 5;
            add(u, "buqiancard", number);
            return 66;
        }))));
        Server.register(51702, "/func/buqiancard/use", r -> {
            Map<String, Object>[] user = new Map[1];
            int code = user(r, u -> {
                if ((Integer) u.get("buqiancard") <= 0) return 4;
                add(u, "buqiancard", -1);
                add(u, "logindays", 1);
                user[0] = u;
                return 66;
            });
            Map<String, Object> reply = result(code);
            if (code == 66) reply.put("logindays", user[0].get("logindays"));
            r.json(reply);
        });
        for (String kind : new String[]{"view", "click"}) {
            Server.register(51702, "/func/ad/" + kind, r -> {
                int[] number = new int[1];
                int code = user(r, u -> {
                    if (today(u, "ad" + kind) >= 66) return 4;
                    add(u, "ad" + kind + "count", 1);
                    number[0] = kind.equals("view") ? 20 + Store.RANDOM.nextInt(181) : 100 + Store.RANDOM.nextInt(301);
                    add(u, "coin", number[0]);
                    return 66;
                });
                Map<String, Object> reply = result(code);
                reply.put("number", number[0]);
                r.json(reply);
            });
        }
        Server.register(51702, "/func/charge/vip", r -> r.json(result(user(r, u -> pay(u, 10000) ? vip(u) : 5))));
        Server.command(2, 1757, (header, uid, in, out) -> {
            Map<String, Object> u = Store.USERS.get(in.readUTF());
            out.writeInt(u != null && pay(u, in.readInt()) && vip(u) == 66 ? 21 : 22);
        });
        for (int command : new int[]{1634, 1635, 1641, 1642, 1777, 1778}) {
            Server.command(2, command, (header, uid, in, out) -> {
                int amount = in.readInt();
                Map<String, Object> order = order(in.readUTF(), command, amount);
                out.writeInt((Integer) order.get("id"));
                if (amount == 10 && (command == 1641 || command == 1642 || command == 1778)) out.writeInt((Integer) order.get("candy"));
                out.writeUTF(payInfo(command, order));
            });
        }
        for (int command : new int[]{1636, 1638, 1643, 1644, 1779, 1780}) {
            // Only a paid order would be credited, and no order is ever paid here.
            Server.command(2, command, (header, uid, in, out) -> {
                in.readUTF();
                in.readBoolean();
                in.readInt();
                in.readInt();
                out.writeInt(22);
            });
        }
        for (int command : new int[]{1637, 1639, 1781}) {
            Server.command(2, command, (header, uid, in, out) -> {
                String user = in.readUTF();
                int id = in.readInt();
                for (Map<String, Object> o : Store.ORDERS) {
                    if (o.get("id").equals(id) && o.get("uid").equals(user)) o.put("status", "failed");
                }
            });
        }
        Server.command(2, 1640, (header, uid, in, out) -> out.writeUTF(md5(in.readUTF() + "&key=")));
        Server.command(2, 1895, (header, uid, in, out) -> draw(Store.USERS.get(in.readUTF()), out));
        Server.register(51702, "/func/prize/chance", r -> {
            Map<String, Object> u = Store.USERS.get(r.params().getOrDefault("uid", ""));
            int chance = u == null ? 0 : (Integer) u.getOrDefault("prizechance", 0);
            Map<String, Object> reply = result(u == null ? 3 : chance > 0 ? 66 : 4);
            reply.put("chance", chance);
            r.json(reply);
        });
        Server.register(51702, "/list/prize", r -> {
            String uid = r.params().get("uid");
            Map<String, Object> reply = result(Store.USERS.containsKey(String.valueOf(uid)) ? 66 : 3);
            List<Object> tags = new ArrayList<>(), texts = new ArrayList<>(), ids = new ArrayList<>();
            for (Map<String, Object> p : Store.PRIZES) {
                if (!p.get("uid").equals(uid)) continue;
                tags.add(p.get("tag"));
                texts.add(p.get("text"));
                ids.add(p.get("id"));
            }
            reply.put("prize_tag", tags);
            reply.put("prize_text", texts);
            reply.put("prize_number", ids);
            r.json(reply);
        });
        Server.register(51702, "/func/prize/update", r -> {
            Map<String, String> p = r.params();
            Map<String, Object> prize = prize(p);
            if (prize != null) {
                for (String k : new String[]{"address", "name", "phonenumber", "game_id", "skin_name"}) {
                    if (!p.getOrDefault(k, "").isEmpty()) prize.put(k, p.get(k));
                }
            }
            r.json(result(prize == null ? 4 : 66));
        });
        Server.register(51702, "/data/prize", r -> {
            Map<String, Object> prize = prize(r.params());
            r.json(prize == null ? result(4) : prize);
        });
    }

    interface Action {
        int run(Map<String, Object> u) throws IOException;
    }

    /** Runs the action for the signed-in user of the request (return code 3 when the session is not theirs). */
    static synchronized int user(Server.Request r, Action action) throws IOException {
        Map<String, String> p = r.params();
        Map<String, Object> u = Store.session(p.get("uid"), p.get("token"));
        return u == null ? 3 : action.run(u);
    }

    static void add(Map<String, Object> u, String key, int n) {
        u.put(key, (Integer) u.getOrDefault(key, 0) + n);
    }

    static synchronized boolean pay(Map<String, Object> u, int coin) {
        if ((Integer) u.get("coin") < coin) return false;
        add(u, "coin", -coin);
        return true;
    }

    /** How often the counted thing happened today (the count starts again each day). */
    static int today(Map<String, Object> u, String what) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!day.equals(u.put(what + "day", day))) u.put(what + "count", 0);
        return (Integer) u.get(what + "count");
    }

    @SuppressWarnings("unchecked")
    static List<Integer> owned(Map<String, Object> u) {
        return (List<Integer>) u.computeIfAbsent("guajianarray", k -> new ArrayList<Integer>());
    }

    static Map<String, Object> pendant(String number) {
        for (Map<String, Object> g : Store.GUAJIAN) {
            if (String.valueOf(g.get("id")).equals(number)) return g;
        }
        return null;
    }

    /** One month more of VIP, from its expiry date while it runs, else from today. */
    static int vip(Map<String, Object> u) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            if ((Integer) u.get("vip") > 0) c.setTime(f.parse((String) u.get("vipexpire")));
        } catch (Exception e) {
            // no valid expiry: count from today
        }
        c.add(Calendar.MONTH, 1);
        add(u, "vip", 1);
        u.put("vipexpire", f.format(c.getTime()));
        return 66;
    }

    static synchronized Map<String, Object> order(String uid, int command, int amount) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", Store.ORDERS.size() + 1);
        o.put("uid", uid);
        o.put("command", command);
        o.put("amount", amount);
        o.put("candy", 3000 + Store.RANDOM.nextInt(1001));
        o.put("status", "created");
        Store.ORDERS.add(o);
        return o;
    }

    /** What the payment app is handed for the order: Alipay's order string, WeChat's unified-order XML, QQ Wallet's JSON. */
    static String payInfo(int command, Map<String, Object> o) {
        String no = "order" + o.get("id"), nonce = md5(no + Store.RANDOM.nextInt());
        // Alipay's app order string carries app_id, method, biz_content and sign_type, and is
        // signed with the merchant's RSA key. This one holds only the order number, amount and
        // subject, signed with the MD5 of the order number alone.
        if (command == 1634 || command == 1641) return "out_trade_no=" + no + "&total_amount=" + o.get("amount") + "&subject=ixtezo&sign=" + md5(no);
        // WeChat Pay signs the sorted key=value parameters joined with the merchant key. Here the
        // sign is only the MD5 of the order number and the nonce, so it would not pass WeChat's
        // check.
        if (command == 1635 || command == 1642) return "<xml><out_trade_no>" + no + "</out_trade_no><total_fee>" + (Integer) o.get("amount") * 100
                + "</total_fee><nonce_str>" + nonce + "</nonce_str><sign>" + md5(no + nonce) + "</sign></xml>";
        return "{\"appId\":\"_shop\",\"serialNumber\":\"" + no + "\",\"tokenId\":\"" + md5(no) + "\",\"pubAcc\":\"ixtezo\",\"pubAccHint\":\"ixtezo\",\"nonce\":\""
                + nonce + "\",\"timeStamp\":" + System.currentTimeMillis() / 1000 + ",\"bargainorId\":\"ixtezo\",\"sig\":\"" + md5(no + nonce) + "\",\"sigType\":\"HMAC-SHA1\"}";
    }

    /** A draw for 150 candy: 21 and the prize's index, record id and kind; 22 too little candy; 24 the day's 1000 draws done. */
    static synchronized void draw(Map<String, Object> u, java.io.DataOutputStream out) throws IOException {
        if (u == null || (Integer) u.get("coin") < 150) {
            out.writeInt(22);
            return;
        }
        if (today(u, "prize") >= 1000) {
            out.writeInt(24);
            return;
        }
        add(u, "prizecount", 1);
        pay(u, 150);
        int index = Store.RANDOM.nextInt(PRIZE_NAMES.length);
        int type = index == 2 || index == 3 ? 3 : index >= 4 && index <= 10 ? 2 : 1;
        if (index >= 15) add(u, "coin", new int[]{100, 200, 500}[index - 15]);
        if (index >= 11 && index <= 14) {
            u.put("guajianlist", (Integer) u.get("guajianlist") | PENDANT_BITS[index - 11]);
            if (!owned(u).contains(index)) owned(u).add(index);
        }
        int id = 0;
        if (index > 0) {
            Map<String, Object> p = new LinkedHashMap<>();
            id = Store.PRIZES.size() + 1;
            p.put("id", id);
            p.put("uid", u.get("uid"));
            p.put("tag", type);
            p.put("text", PRIZE_NAMES[index]);
            Store.PRIZES.add(p);
        }
        out.writeInt(21);
        out.writeInt(index);
        out.writeInt(id);
        out.writeInt(type);
    }

    static Map<String, Object> prize(Map<String, String> p) {
        for (Map<String, Object> prize : Store.PRIZES) {
            if (String.valueOf(prize.get("id")).equals(p.get("reward_id")) && prize.get("uid").equals(p.get("uid"))) return prize;
        }
        return null;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
