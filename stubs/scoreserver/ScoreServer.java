package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's online high-score server (gamescore_jm_an_v1.php), a small HTTP server
 * on 127.0.0.1. A request with update=0 gets the list held for its game_mode, sub_mode and type
 * (1 monthly, 2 weekly), best first, up to count entries, as lines of name, score and level. A
 * request with update=1 stores scr_name, scr_score and scr_level under its game_mode and sub_mode
 * in both lists. Lists are kept in memory.
 *
 * Run: java stubs/scoreserver/ScoreServer.java 8080 (or scoreserver.ScoreServer from the build's
 * classes), then start the game with -Djewelmagic.scores.url=http://127.0.0.1:8080/scores/
 */
public class ScoreServer implements HttpHandler {
    public static class Entry {
        public final String name;
        public final long score;
        public final int level;

        public Entry(String name, long score, int level) {
            this.name = name;
            this.score = score;
            this.level = level;
        }
    }

    private final Map<String, List<Entry>> lists = new HashMap<String, List<Entry>>();
    private HttpServer server;

    private static String key(int mode, int subMode, int type) {
        return mode + "/" + subMode + "/" + type;
    }

    /** Adds an entry to the list of that game mode, sub-mode and type. */
    public synchronized void add(int mode, int subMode, int type, Entry entry) {
        List<Entry> list = lists.get(key(mode, subMode, type));
        if (list == null) {
            list = new ArrayList<Entry>();
            lists.put(key(mode, subMode, type), list);
        }
        list.add(entry);
        Collections.sort(list, new Comparator<Entry>() {
            public int compare(Entry a, Entry b) {
                return Long.compare(b.score, a.score);
            }
        });
    }

    /** The list of that game mode, sub-mode and type, best first. */
    public synchronized List<Entry> get(int mode, int subMode, int type) {
        List<Entry> list = lists.get(key(mode, subMode, type));
        return list == null ? new ArrayList<Entry>() : new ArrayList<Entry>(list);
    }

    /** Starts serving on 127.0.0.1 at that port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/scores/gamescore_jm_an_v1.php", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        String value = params.get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        StringBuilder body = new StringBuilder();
        try {
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            int mode = intParam(params, "game_mode", 0);
            int subMode = intParam(params, "sub_mode", 0);
            if ("1".equals(params.get("update"))) {
                Entry entry = new Entry(params.get("scr_name"), Long.parseLong(params.get("scr_score")),
                        intParam(params, "scr_level", 1));
                add(mode, subMode, 1, entry);
                add(mode, subMode, 2, entry);
            } else {
                List<Entry> list = get(mode, subMode, intParam(params, "type", 1));
                int count = Math.min(intParam(params, "count", 10), list.size());
                for (int i = 0; i < count; i++) {
                    Entry e = list.get(i);
                    body.append(e.name).append('\n').append(e.score).append('\n').append(e.level).append('\n');
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            body.setLength(0);
            body.append(e.toString());
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = new ScoreServer().start(port);
        System.out.println("Score server on http://127.0.0.1:" + bound + "/scores/");
    }
}
