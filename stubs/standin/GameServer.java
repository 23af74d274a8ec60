/*
 * Stand-in for the game's server that MRGSTransferManager talks to (the real server is not
 * rebuilt). A small HTTP server on 127.0.0.1 and a free port: it answers each request with a JSON
 * object holding "action" (the request's GET action) and the fields its POST carried, except the
 * remote-config request ("config"), which it answers with the config values it was given. It keeps
 * the requests it got so a run can read them. Used by the tests and the example start only.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer {
    public static final String CONFIG_ACTION = "config";

    /** One request as it came: the query's fields and the form's fields. */
    public static final class Request {
        public final Map<String, String> get;
        public final Map<String, String> post;

        Request(Map<String, String> get, Map<String, String> post) {
            this.get = get;
            this.post = post;
        }

        public String action() {
            return get.get("action");
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private JSONObject config = new JSONObject();

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start() throws IOException {
        return new GameServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void setConfig(JSONObject config) {
        this.config = config;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Waits up to ten seconds for a request with the action; null when none came. */
    public Request await(String action) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (this) {
                for (Request request : requests) {
                    if (action.equals(request.action())) {
                        return request;
                    }
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final Request request = new Request(parse(exchange.getRequestURI().getRawQuery()),
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        final String answer;
        synchronized (this) {
            requests.add(request);
            answer = answer(request).toString();
        }
        final byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(Request request) {
        try {
            if (CONFIG_ACTION.equals(request.action())) {
                return new JSONObject(config.toString());
            }
            final JSONObject json = new JSONObject();
            json.put("action", request.action());
            for (Map.Entry<String, String> field : request.post.entrySet()) {
                json.put(field.getKey(), typed(field.getValue()));
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form fields are text; numbers and true/false go back as JSON numbers and booleans. */
    private static Object typed(String value) {
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf(value);
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException notInt) {
            try {
                return Double.valueOf(value);
            } catch (NumberFormatException notNumber) {
                return value;
            }
        }
    }

    private static Map<String, String> parse(String text) {
        final Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            final int eq = pair.indexOf('=');
            final String key = eq < 0 ? pair : pair.substring(0, eq);
            final String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
