// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Tools: the temp storage (acquire, then the multipart upload target, the stored file), files
// to download (with their length and byte ranges), and the targets the network diagnosis config names (all
// on this machine).
package gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ToolEndpoints {

    /** An acquired upload slot: the policy the upload must carry and when it runs out. */
    static final class Slot {
        final String policy;
        final long expires;

        Slot(String policy, long expires) {
            this.policy = policy;
            this.expires = expires;
        }
    }

    /** Acquired upload slots by object key. */
    static final Map<String, Slot> slots = new ConcurrentHashMap<>();
    /** Uploaded files by object key. */
    static final Map<String, byte[]> stored = new ConcurrentHashMap<>();

    /** Whether the file host's link holds (see /files-link). */
    static volatile boolean linkUp = true;

    private ToolEndpoints() {
    }

    static void install(GameServer server) {
        server.on("/v1/tempstorage/acquire", request -> acquire(server, request));
        server.on("/oss/put", ToolEndpoints::put);
        server.on("/oss/file", request -> {
            byte[] data = stored.get(String.valueOf(request.param("key")));
            return data == null ? GameServer.error(404, "no such object") : new String(data, StandardCharsets.UTF_8);
        });
        // Files to download, as a file host serves them: GET /files/<name>?size=N[&rate=R] gives N bytes (default
        // 1024) of lines naming the file, at R bytes a second (default at once), with its length, and byte ranges
        // (206 with Content-Range, as FileDownloader's first request "Range: bytes=0-0" asks), so the size is known
        // from the start and a broken download goes on where it stopped. These answers need their own headers,
        // so they get their own context on the server's HTTP server; each request is still kept in
        // server.requests.
        server.httpServer().createContext("/files/", exchange -> serveFile(server, exchange));
        linkUp = true;
        // The file host's link: GET /files-link?up=0 makes every file answer break off halfway (the connection
        // drops), up=1 mends it.
        server.on("/files-link", request -> {
            linkUp = !"0".equals(request.param("up"));
            return GameServer.ok().fluentPut("up", linkUp);
        });
        // What the network diagnosis dialog probes (netDiagnosis: type 1 ping, 2 traceroute, 3 CDN
        // with httpmethod 1 GET / 2 POST, 4 telnet): all on this machine.
        server.on("/cdn/probe", request -> GameServer.ok().fluentPut("method", request.method)
                .fluentPut("size", request.body.length));
        String host = "127.0.0.1";
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        JSONArray diagnosis = new JSONArray();
        diagnosis.add(monitor(1, "ping local", host, 0, 0));
        diagnosis.add(monitor(2, "route local", host, 0, 0));
        diagnosis.add(monitor(3, "cdn get", server.url() + "/cdn/probe", 0, 1));
        diagnosis.add(monitor(3, "cdn post", server.url() + "/cdn/probe", 0, 2));
        diagnosis.add(monitor(4, "game gate", host, port, 0));
        server.clientConfig.put("netDiagnosis", diagnosis);
        // The net-check dialog (reportUI/v2): netDiagnosis2, groups (parenttype) of checks (subtype 0 signal,
        // 1 proxy, 2 DNS, 3-8 a probe chosen by monitorType: 4 telnet, 3 CDN, otherwise ping).
        JSONArray checks = new JSONArray();
        checks.add(group(1, sub(0, 0, null, 0, 0), sub(1, 0, null, 0, 0), sub(2, 0, "localhost", 0, 0)));
        checks.add(group(2, sub(3, 1, host, 0, 0), sub(4, 3, server.url() + "/cdn/probe", 0, 1),
                sub(5, 4, host, port, 0)));
        server.clientConfig.put("netDiagnosis2", checks);
        // The background monitor (network_monitor): each probe on every device (rate 1000 per mille),
        // from a year ago to a year ahead, again every 10 minutes.
        server.on("/cdn/monitor", request -> GameServer.ok().fluentPut("method", request.method));
        JSONArray monitors = new JSONArray();
        monitors.add(scheduled(monitor(1, "monitor ping", host, 0, 0)));
        monitors.add(scheduled(monitor(2, "monitor route", host, 0, 0)));
        monitors.add(scheduled(monitor(3, "monitor cdn", server.url() + "/cdn/monitor", 0, 1)));
        server.clientConfig.put("network_monitor", monitors);
    }

    /** The content of a file: "size" bytes of lines naming it, so each download can be checked. */
    static byte[] fileContent(String name, int size) {
        StringBuilder text = new StringBuilder(size);
        while (text.length() < size) {
            text.append(name).append(' ').append(text.length()).append('\n');
        }
        return text.substring(0, size).getBytes(StandardCharsets.UTF_8);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static void serveFile(GameServer server, HttpExchange exchange) throws IOException {
        GameServer.Request request = new GameServer.Request(exchange, exchange.getRequestBody().readAllBytes());
        server.requests.add(request);
        String path = request.path;
        String name = request.params.getOrDefault("name", path.substring(path.lastIndexOf('/') + 1));
        int size = number(request.params.get("size"), 1024);
        if (name.isEmpty() || size < 0) {
            byte[] body = GameServer.error(404, "no such file " + path).toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        byte[] data = fileContent(name, size);
        int start = 0;
        int end = data.length - 1;
        int status = 200;
        String range = request.headers.get("range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = number(bounds[0], 0);
            end = Math.min(end, number(bounds[1], end));
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        int count = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (!linkUp && count > 1) {
            // The link drops: the answer (sent without a length, so that it can end early) stops halfway, short
            // of the range it announced.
            exchange.sendResponseHeaders(status, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, start, count / 2);
            }
            return;
        }
        exchange.sendResponseHeaders(status, count);
        OutputStream out = exchange.getResponseBody();
        // "rate" (bytes a second) makes a slow host: the bytes go out a tenth of that every 100 ms.
        int step = Math.max(0, number(request.params.get("rate"), 0) / 10);
        try {
            for (int at = start; at <= end; at += step > 0 ? step : count) {
                out.write(data, at, Math.min(step > 0 ? step : count, end + 1 - at));
                out.flush();
                if (step > 0 && at + step <= end) {
                    Thread.sleep(100);
                }
            }
            out.close();
        } catch (IOException | InterruptedException e) {
            // the client went away (paused or deleted)
            exchange.close();
        }
    }

    private static JSONObject scheduled(JSONObject monitor) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long year = 365L * 24 * 3600 * 1000;
        return monitor.fluentPut("rate", 1000).fluentPut("timeinterval", 600)
                .fluentPut("begintime", format.format(new Date(System.currentTimeMillis() - year)))
                .fluentPut("endtime", format.format(new Date(System.currentTimeMillis() + year)));
    }

    private static JSONObject group(int type, JSONObject... subs) {
        JSONArray list = new JSONArray();
        list.addAll(Arrays.asList(subs));
        return new JSONObject(true).fluentPut("parentclass",
                new JSONObject(true).fluentPut("parenttype", type).fluentPut("subclass", list));
    }

    private static JSONObject sub(int subtype, int monitorType, String dest, int port, int httpMethod) {
        JSONObject item = monitor(monitorType, "check " + subtype, dest, port, httpMethod);
        return item.fluentPut("subtype", subtype).fluentPut("monitorType", monitorType);
    }

    /** One probe of the client config's netDiagnosis / network_monitor lists. */
    static JSONObject monitor(int type, String name, String dest, int port, int httpMethod) {
        JSONObject item = new JSONObject(true).fluentPut("type", type).fluentPut("name", name).fluentPut("dest", dest);
        if (port > 0) {
            item.put("port", port);
        }
        if (httpMethod > 0) {
            item.put("httpmethod", httpMethod);
        }
        return item;
    }

    private static Object acquire(GameServer server, GameServer.Request request) {
        String nid = request.param("nid");
        String token = request.param("token");
        if (nid == null || nid.isEmpty() || token == null || token.isEmpty()) {
            return GameServer.error(1001, "not logged in");
        }
        String ext = request.params.getOrDefault("ext", "");
        String category = request.params.getOrDefault("category", "");
        if (category.isEmpty() || ext.isEmpty()) {
            return GameServer.error(1002, "category and ext are required");
        }
        String key = category + "/" + nid + "/" + UUID.randomUUID() + "." + ext;
        long expires = System.currentTimeMillis() / 1000 + 3600;
        Slot slot = new Slot(UUID.randomUUID().toString(), expires);
        slots.put(key, slot);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("key", key);
        params.put("policy", slot.policy);
        params.put("Expires", String.valueOf(expires));
        return GameServer.ok()
                .fluentPut("url", server.url() + "/oss/file?key=" + key)
                .fluentPut("address", server.url() + "/oss/put")
                .fluentPut("params", params);
    }

    /** The upload target: a multipart form with the slot's fields and the part "file". */
    private static Object put(GameServer.Request request) {
        Map<String, byte[]> parts = multipart(request);
        String key = text(parts.get("key"));
        Slot slot = key == null ? null : slots.get(key);
        if (slot == null || !slot.policy.equals(text(parts.get("policy")))) {
            return GameServer.error(403, "no such upload slot");
        }
        if (slot.expires < System.currentTimeMillis() / 1000) {
            return GameServer.error(403, "upload slot expired");
        }
        byte[] file = parts.get("file");
        if (file == null) {
            return GameServer.error(400, "no file part");
        }
        slots.remove(key);
        stored.put(key, file);
        System.out.println("oss stored " + key + " (" + file.length + " bytes)");
        return GameServer.ok().fluentPut("key", key).fluentPut("size", file.length);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(GameServer.Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headersEnd = indexOf(body, crlf2, start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int name = headers.indexOf("name=\"");
                if (name >= 0) {
                    String partName = headers.substring(name + 6, headers.indexOf('"', name + 6));
                    // The content ends before the CRLF that precedes the next delimiter.
                    parts.put(partName, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
