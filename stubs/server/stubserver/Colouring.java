/*
 * The stand-in server's colouring part: the line-arts the store starts with (outline, region map and sample files,
 * made at start since the app's own line-art upload is not in the build) and the shared event canvas on 51709, where
 * each signed-in user places one dot per cool-down until every cell is painted; painted cells are sealed in the lock
 * picture, every 100th dot keeps a snapshot.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Colouring {
    /** The generated line-art's number. */
    public static final int PICNUM = 101;
    /**
     * The line-arts the store starts with, each published in every list (relax, wallpapers, paintings, check-in; the
     * newest check-in day is today's, one a day back from it): number, width, height, regions (section), category
     * tab (kind 1-5), category, its name, title. After 101, the five TuseListActivity shows on a first visit.
     */
    private static final Object[][] LINE_ARTS = {{PICNUM, 60, 60, 2, 1, 1, "动物", "小猫"},
            {19740, 835, 1179, 22, 1, 2, "植物", "花园"}, {27093, 830, 1735, 14, 2, 3, "童话", "城堡"},
            {18201, 791, 1265, 15, 1, 1, "动物", "小狗"}, {19462, 700, 856, 40, 5, 4, "风景", "海边"},
            {22355, 640, 905, 48, 5, 4, "风景", "星空"}};

    static void register() {
        for (int i = LINE_ARTS.length - 1; i >= 0; i--) {
            Object[] a = LINE_ARTS[i];
            Map<String, Object> t = lineArt((Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]);
            t.put("kind", a[4]);
            t.put("category", a[5]);
            t.put("categoryname", a[6]);
            t.put("title", a[7]);
            for (String list : new String[]{"relax", "bizhi", "paint"}) t.put(list, true);
            t.put("daka", new SimpleDateFormat("yyyy年M月d日").format(new Date(System.currentTimeMillis() - i * 86400000L)));
        }
        Store.MULTICOLOR.putIfAbsent(1, new Event("像素涂鸦", 40, 40, 10, 0));
        Server.register(51709, "/data/multicolor", r -> {
            Event e = event(r);
            if (e == null) { r.json(Accounts.result(5)); return; }
            Map<String, Object> m = Accounts.result(66);
            m.put("title", e.title); m.put("notice", "每人每" + e.cd + "秒可涂一个像素"); m.put("cd", e.cd);
            m.put("width", e.width); m.put("height", e.height); m.put("size", e.size); m.put("people", e.last.size());
            m.put("ratio", e.painted() * 100 / e.cells.length); m.put("dots", e.dots); m.put("time", (int) (e.opened / 1000));
            m.put("picnum", e.picnum); m.put("active", e.open());
            r.json(m);
        });
        Server.register(51709, "/pic/multicolor", r -> picture(r, e -> e.canvas));
        Server.register(51709, "/pic/multicolor/example", r -> picture(r, e -> e.canvas));
        Server.register(51709, "/pic/multicolor/lock", r -> picture(r, e -> e.lock));
        Server.register(51709, "/pic/multicolor/history", r -> {
            Event e = event(r);
            int k = Integer.parseInt(r.params().getOrDefault("picnum", "-1"));
            if (e == null || k < 0 || k >= e.history.size()) r.reply(404, "text/plain", new byte[0]);
            else r.reply(200, "image/png", e.history.get(k));
        });
        Server.register(51709, "/list/multicolor/history", r -> {
            Event e = event(r);
            if (e == null) { r.json(Accounts.result(5)); return; }
            List<String> titles = new ArrayList<>(), pics = new ArrayList<>();
            for (int k = 0; k < e.history.size(); k++) { titles.add("第" + (k + 1) * 100 + "个像素"); pics.add(String.valueOf(k)); }
            Map<String, Object> m = Accounts.result(66);
            m.put("title", titles); m.put("picnum", pics);
            r.json(m);
        });
        Server.register(51709, "/upload/multicolor", r -> {
            Map<String, String> q = r.params();
            Event e = event(r);
            Map<String, Object> m;
            if (e == null) m = Accounts.result(5);
            else synchronized (e) {
                long now = System.currentTimeMillis();
                Long last = e.last.get(q.get("uid"));
                int x = Integer.parseInt(q.get("pos_x")) / e.size, y = Integer.parseInt(q.get("pos_y")) / e.size;
                if (Store.session(q.get("uid"), q.get("token")) == null) m = Accounts.result(3);
                else if (x < 0 || y < 0 || x >= e.width || y >= e.height) m = Accounts.result(4);
                else if (last != null && now - last < e.cd * 1000L) m = Accounts.result(1);
                else if (!e.open()) m = Accounts.result(2);
                else {
                    int color = Integer.parseInt(q.get("color"));
                    for (int i = 0; i < e.size; i++) for (int j = 0; j < e.size; j++) {
                        e.canvas.setRGB(x * e.size + i, y * e.size + j, color == -1 ? 0xFFFFFFFF : color);
                        e.lock.setRGB(x * e.size + i, y * e.size + j, color == -1 ? 0 : 0x80808080);
                    }
                    e.cells[y * e.width + x] = color != -1;
                    e.last.put(q.get("uid"), last = now);
                    if (++e.dots % 100 == 0) e.history.add(png(e.canvas));
                    m = Accounts.result(66);
                }
                m.put("people", e.last.size());
                m.put("lasttime", last == null ? 0 : last);
                m.put("cd", e.cd);
                m.put("finish", e.open());   // read by the app as whether the event is still open
            }
            if (e == null) { m.put("people", 0); m.put("lasttime", 0); m.put("cd", 0); m.put("finish", false); }
            r.json(m);
        });
    }

    /**
     * A published line-art's three files and its entry in Store.TUSEGAO: n upright bands, each a region, parted by
     * two-pixel lines; the region map codes region k as rgb(25+20*(k%10), 25+20*(k/10%10), 25+20*(k/100)) on every pixel.
     */
    static Map<String, Object> lineArt(int number, int width, int height, int n) {
        BufferedImage outline = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), regions = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), sample = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            int k = x * n / width;
            boolean line = k > 0 && x == k * width / n || k < n - 1 && x == (k + 1) * width / n - 1;
            for (int y = 0; y < height; y++) {
                outline.setRGB(x, y, line ? 0xFF000000 : 0);
                regions.setRGB(x, y, (25 + 20 * (k % 10)) << 16 | (25 + 20 * (k / 10 % 10)) << 8 | 25 + 20 * (k / 100));
                sample.setRGB(x, y, line ? 0 : k % 2 == 0 ? 0xE04040 : 0x4060E0);
            }
        }
        Map<String, String> p = Map.of("picnum", String.valueOf(number));
        Store.FILES.put(Store.fileKey("/pic/tusegao/lunkuodata", p), png(outline));
        Store.FILES.put(Store.fileKey("/pic/tusegao/fengedata", p), png(regions));
        Store.FILES.put(Store.fileKey("/pic/tusegao/shilidata", p), png(sample));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("number", number);
        t.put("section", n);
        t.put("width", width);
        t.put("height", height);
        Store.TUSEGAO.add(t);
        return t;
    }

    private static Event event(Server.Request r) throws IOException {
        return Store.MULTICOLOR.get(Integer.parseInt(r.params().getOrDefault("number", "0")));
    }

    private static void picture(Server.Request r, java.util.function.Function<Event, BufferedImage> which) throws IOException {
        Event e = event(r);
        if (e == null) r.reply(404, "text/plain", new byte[0]);
        else synchronized (e) { r.reply(200, "image/png", png(which.apply(e))); }
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A shared canvas of width x height cells of size pixels over a line-art (picnum, 0 for none), white at the start, open until every cell is painted. */
    public static class Event {
        final String title;
        final int width, height, size, picnum, cd = 60;
        final long opened = System.currentTimeMillis();
        final boolean[] cells;
        final BufferedImage canvas, lock;
        final Map<String, Long> last = new HashMap<>();
        final List<byte[]> history = new ArrayList<>();
        int dots;

        public Event(String title, int width, int height, int size, int picnum) {
            this.title = title; this.width = width; this.height = height; this.size = size; this.picnum = picnum;
            cells = new boolean[width * height];
            canvas = new BufferedImage(width * size, height * size, BufferedImage.TYPE_INT_ARGB);
            lock = new BufferedImage(width * size, height * size, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height * size; y++) for (int x = 0; x < width * size; x++) canvas.setRGB(x, y, 0xFFFFFFFF);
        }

        int painted() {
            int n = 0;
            for (boolean c : cells) if (c) n++;
            return n;
        }

        boolean open() {
            return painted() < cells.length;
        }
    }
}
