// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// TLog: the tlog host's /v1/log/sendtlog (GET with ?tlog=, POST with the form field tlog) keeps every line it
// accepts in TlogEndpoints.of(server).lines and prints it. A line that comes with X-Encrypt-Kid is decrypted with
// the key for that key id (keys), read from the app's own src/main/assets/u8_developer_config.properties
// (TLOG_AES256_KEY id 2, TLOG_AES128_KEY id 3), as the real server holds the same keys; without one it is
// refused. A test may make the endpoint refuse the next N requests (refusals), as a server that is down would.
// OAID: GET /v1/certificate/oaid/get hands out the certificate kept for the package (oaidCerts) with its
// checksum; a client that already has that checksum gets no certificate, and an unknown package is refused.
package gameserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TlogEndpoints {

    /** What the tlog endpoint and the certificate endpoint keep, one per server. */
    public static final class Store {
        /** Every tlog line accepted, decrypted where it came encrypted. */
        public final List<String> lines = new CopyOnWriteArrayList<>();
        /** Key by key id (X-Encrypt-Kid: "2" AES-256, "3" AES-128), as the app's configuration gives it. */
        public final Map<String, String> keys = new ConcurrentHashMap<>(appKeys());
        /** How many of the next tlog requests are refused. */
        public final AtomicInteger refusals = new AtomicInteger();
        /** OAID certificate (PEM text) by package name. */
        public final Map<String, String> oaidCerts = new ConcurrentHashMap<>();
    }

    private static final Map<GameServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    private TlogEndpoints() {
    }

    /** The store of this server. */
    public static Store of(GameServer server) {
        return STORES.computeIfAbsent(server, s -> new Store());
    }

    /** The tlog keys the app is configured with, by key id; a key the file leaves unset is left out. */
    private static Map<String, String> appKeys() {
        Properties config = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get("src/main/assets/u8_developer_config.properties"))) {
            config.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> keys = new HashMap<>();
        for (String[] kid : new String[][]{{"2", "TLOG_AES256_KEY"}, {"3", "TLOG_AES128_KEY"}}) {
            String key = config.getProperty(kid[1], "").trim();
            if (!key.isEmpty()) {
                keys.put(kid[0], key);
            }
        }
        return keys;
    }

    static void install(GameServer server) {
        server.on("/v1/log/sendtlog", request -> sendTlog(server, request));
        server.on("/v1/certificate/oaid/get", request -> oaidCert(server, request));
    }

    private static Object sendTlog(GameServer server, GameServer.Request request) {
        String tlog = request.param("tlog");
        if (tlog == null || tlog.isEmpty()) {
            return GameServer.error(400, "tlog is empty");
        }
        if (of(server).refusals.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return GameServer.error(503, "tlog service unavailable");
        }
        String kid = request.headers.get("x-encrypt-kid");
        if (kid != null) {
            String key = of(server).keys.get(kid);
            if (key == null) {
                return GameServer.error(403, "no key for kid " + kid);
            }
            try {
                tlog = decrypt(tlog, key, "2".equals(kid) ? 32 : 16);
            } catch (Exception e) {
                return GameServer.error(403, "can't decrypt with kid " + kid + ": " + e);
            }
        }
        of(server).lines.add(tlog);
        System.out.println("tlog got " + tlog);
        return GameServer.ok();
    }

    /**
     * The client puts a random 16-byte block before the line and encrypts both in CBC with the key, padded with
     * '0' to its length; the first cipher block then serves as the IV of the rest, which is the line.
     */
    private static String decrypt(String base64, String key, int keyLength) throws Exception {
        StringBuilder aligned = new StringBuilder(key);
        while (aligned.length() < keyLength) {
            aligned.append('0');
        }
        byte[] raw = Base64.getDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(aligned.substring(0, keyLength).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(raw, 16)));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
    }

    private static Object oaidCert(GameServer server, GameServer.Request request) {
        String cert = request.param("package") == null ? null : of(server).oaidCerts.get(request.param("package"));
        if (cert == null) {
            return GameServer.error(404, "no certificate for package " + request.param("package"));
        }
        String checksum = md5(cert);
        JSONObject answer = GameServer.ok().fluentPut("checksum", checksum);
        if (!checksum.equals(request.param("checksum"))) {
            answer.put("certificate", cert);
        }
        return answer;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
