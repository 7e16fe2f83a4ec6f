// Stand-in for the game's server (the SDK's api host and its tlog host): a plain HTTP server on loopback,
// run in-process by the start and the tests on a free port. The app reaches it through the apiUrl that
// `game/init` hands in. Each endpoint answers with the fields the app reads, computed from the request and a
// small in-memory store; every request is kept so that a test or the start can see what arrived.
package gameserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class GameServer {

    /** One request as it arrived: query and form fields merged into params. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            parse(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Request, Object>> endpoints = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The client config that GET /v1/conf/sdkclient hands out; a test may change it. */
    public final JSONObject clientConfig = new JSONObject(true);

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        clientConfig.put("send_tlog_url", url());
        clientConfig.put("guest_recharge", 1);
        clientConfig.put("deliver_retry_count", 3);
        clientConfig.put("logcat", 0);
        clientConfig.put("qostlog", 1);
        clientConfig.put("ps_anti_addiction_open", 1);
        on("/v1/conf/sdkclient", request -> ok().fluentPut("config", clientConfig));
        TlogEndpoints.install(this);
        AccountEndpoints.install(this);
        PayEndpoints.install(this);
        ToolEndpoints.install(this);
        BindEndpoints.install(this);
        SecurityEndpoints.install(this);
        YouthEndpoints.install(this);
        PushEndpoints.install(this);
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app is given as apiUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers a path with what the function returns: a JSONObject, or a String sent as it is. */
    public GameServer on(String path, Function<Request, Object> answer) {
        endpoints.put(path, answer);
        return this;
    }

    /** A reply with ret 0, as the server's success. */
    public static JSONObject ok() {
        return new JSONObject(true).fluentPut("ret", 0).fluentPut("msg", "").fluentPut("time", System.currentTimeMillis() / 1000);
    }

    /** The HTTP server itself, for endpoints that answer with headers of their own (files to download). */
    HttpServer httpServer() {
        return server;
    }

    /** A refusal with the server's code and message. */
    public static JSONObject error(int ret, String msg) {
        return new JSONObject(true).fluentPut("ret", ret).fluentPut("msg", msg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange, readAll(exchange.getRequestBody()));
        requests.add(request);
        Function<Request, Object> answer = endpoints.get(request.path);
        int status = 200;
        String body;
        if (answer == null) {
            status = 404;
            body = error(404, "no such endpoint " + request.path).toJSONString();
        } else {
            try {
                Object result = answer.apply(request);
                body = result instanceof String ? (String) result : JSONObject.toJSONString(result);
            } catch (RuntimeException e) {
                status = 500;
                body = error(500, String.valueOf(e)).toJSONString();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
