/*
 * Replacement of the app's backend server, for runs and tests on this machine (not part of the app).
 * It answers POST <host>/supervise<name>.json with {"STATUS":0,"RESULT":...} or
 * {"STATUS":1,"ERRMSG":"..."}, computed from in-memory tables (Db) loaded from seed.json, and serves
 * the image files its replies name under /static/. Start it alone with the command in README.md.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One endpoint: the posted form parameters in, the whole reply out. */
    public interface Endpoint {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** Thrown by an endpoint to refuse a call; the message goes out as ERRMSG. */
    public static class Refusal extends Exception {
        public Refusal(String message) {
            super(message);
        }
    }

    public final Db db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;

    public StubServer(Db db) {
        this.db = db;
        Accounts.register(this);
        Notices.register(this);
        Patrols.register(this);
        Inspections.register(this);
        Filings.register(this);
        Cases.register(this);
        Queries.register(this);
        Reviews.register(this);
        Versions.register(this);
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public static JSONObject ok(Object result) throws Exception {
        return new JSONObject().put("STATUS", 0).put("RESULT", result == null ? JSONObject.NULL : result);
    }

    /** Starts on the given port (0: a free one) of this machine's loopback address. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/static/")) {
                File file = db.staticFile(path.substring("/static/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Endpoint endpoint = null;
            if (path.startsWith("/supervise") && path.endsWith(".json")) {
                endpoint = endpoints.get(path.substring("/supervise".length(), path.length() - ".json".length()));
            }
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = form(readAll(exchange.getRequestBody()));
            JSONObject reply;
            try {
                synchronized (db) {
                    reply = endpoint.handle(params);
                }
            } catch (Refusal refusal) {
                reply = new JSONObject().put("STATUS", 1).put("ERRMSG", refusal.getMessage());
            }
            send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Starts the server alone: args [port] (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(Db.load()).start(port);
        System.out.println("Replacement server on " + server.url()
                + " (point the app's settings server.url and images.url at it)");
    }
}
