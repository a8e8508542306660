/*
 * Stand-in for the app's own backend, which can't be had: a small working replacement started in-process
 * by the start and by the tests. It listens on 127.0.0.1 only:
 *   51700  the raw TCP protocol (App.netpublic's channel int, then the channel's header and command),
 *   51701  public reads, 51702 authenticated calls and uploads, 51706 video, 51709 the shared canvas (HTTP),
 *   80     files; 443 WeChat's order service (WechatPay).
 * Endpoints and socket commands register themselves in HTTP and COMMANDS; what they keep lives in Store.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    public static final int TCP = 51700;
    public static final int[] HTTP_PORTS = {51701, 51702, 51706, 51709, 80};

    /** A socket command: reads its fields after the command int and writes its reply (uid: channel 3's, else null). */
    public interface Command {
        void run(int header, String uid, DataInputStream in, DataOutputStream out) throws IOException;
    }

    /** An HTTP endpoint: gets the request and answers it. */
    public interface Endpoint {
        void handle(Request request) throws IOException;
    }

    /** Socket commands by channel * 100000 + command. */
    public static final Map<Integer, Command> COMMANDS = new ConcurrentHashMap<>();
    /** HTTP endpoints by "port path" (path without the query). */
    public static final Map<String, Endpoint> HTTP = new ConcurrentHashMap<>();

    private static boolean started;

    /**
     * Starts the server on this class loader's Store; later calls do nothing. Robolectric gives each graphics mode its own
     * sandbox, with its own Store: a server another sandbox started (its stop kept in the JVM's properties) is stopped first.
     */
    public static synchronized void start() throws IOException {
        if (started) return;
        Object other = System.getProperties().get("stubserver.running");
        if (other instanceof Runnable) ((Runnable) other).run();
        Accounts.register();
        Publish.register();
        Board.register();
        Works.register();
        Club.register();
        Shop.register();
        Challenges.register();
        Kuolie.register();
        Galleries.register();
        Messages.register();
        Colouring.register();
        Profiles.register();
        People.register();
        InetAddress lo = InetAddress.getLoopbackAddress();
        List<HttpServer> servers = new ArrayList<>();
        for (int port : HTTP_PORTS) {
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, port), 50);
            http.createContext("/", exchange -> serve(port, exchange));
            http.setExecutor(Executors.newCachedThreadPool(daemon()));
            http.start();
            servers.add(http);
        }
        servers.add(WechatPay.start(lo));
        ServerSocket tcp = new ServerSocket(TCP, 50, lo);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = tcp.accept();
                    Executors.newSingleThreadExecutor(daemon()).execute(() -> talk(s));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stubserver-tcp");
        accept.setDaemon(true);
        accept.start();
        System.getProperties().put("stubserver.running", (Runnable) () -> {
            for (HttpServer http : servers) http.stop(0);
            try {
                tcp.close();
            } catch (IOException e) {
                // already closed
            }
            started = false;
        });
        started = true;
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        };
    }

    private static void serve(int port, HttpExchange exchange) throws IOException {
        Request request = new Request(port, exchange);
        try {
            Endpoint endpoint = HTTP.get(port + " " + exchange.getRequestURI().getPath());
            byte[] file = endpoint != null ? null : Store.FILES.get(Store.fileKey(exchange.getRequestURI().getPath(), request.params()));
            if (file != null) {
                request.reply(200, "application/octet-stream", file);
            } else if (endpoint == null) {
                request.reply(404, "text/plain", "no such endpoint".getBytes());
            } else {
                endpoint.handle(request);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            request.reply(500, "text/plain", String.valueOf(e).getBytes());
        } finally {
            exchange.close();
        }
    }

    private static void talk(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            int channel = in.readInt();
            int header = in.readInt();
            String uid = channel == 3 ? in.readUTF() : null;
            int command = in.readInt();
            Command c = COMMANDS.get(channel * 100000 + command);
            if (c == null) {
                out.writeInt(22);
            } else {
                c.run(header, uid, in, out);
            }
            out.flush();
        } catch (IOException e) {
            // the client hung up
        }
    }

    /** One HTTP request: its query, body and reply. */
    public static class Request {
        public final int port;
        public final HttpExchange exchange;

        Request(int port, HttpExchange exchange) {
            this.port = port;
            this.exchange = exchange;
        }

        private byte[] body;

        /** The query's parameters, and a posted form's (URL-encoded text: a picture is posted under the same default type). */
        public Map<String, String> params() throws IOException {
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String form = type != null && type.startsWith("application/x-www-form-urlencoded") ? new String(body(), StandardCharsets.ISO_8859_1) : "";
            if (form.matches("[\\x20-\\x7e]*")) params.putAll(query(form));
            return params;
        }

        public byte[] body() throws IOException {
            if (body == null) body = exchange.getRequestBody().readAllBytes();
            return body;
        }

        /** The parts of a multipart/form-data body by name. */
        public Map<String, byte[]> parts() throws IOException {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = new String(body(), StandardCharsets.ISO_8859_1);
            Map<String, byte[]> parts = new HashMap<>();
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                String data = part.substring(split + 4, part.length() - 2);
                parts.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
            }
            return parts;
        }

        /** Answers with the object as JSON, the form every caller reads ({@code status}, {@code return_code} 66 on success, ...). */
        public void json(Object reply) throws IOException {
            reply(200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        }

        public void reply(int status, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(body);
            }
        }
    }

    /** The parameters of a URL-encoded query ("a=1&b=2"). */
    public static Map<String, String> query(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void register(int port, String path, Endpoint endpoint) {
        HTTP.put(port + " " + path, endpoint);
    }

    public static void command(int channel, int command, Command c) {
        COMMANDS.put(channel * 100000 + command, c);
    }

}
