// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Youth online time, face verify, phone auto login, risk check and captcha (J20, J21).
// Online time (POST /v1/youth/reportonline): the account store (AccountEndpoints) keeps each account's seconds
// reported; an account whose real-name id (birth date at its 7th to 14th digit) makes it under 18 may play
// MINOR_DAILY_SECONDS, and is limited (limit 1) once they are used up.
// Risk (POST /v2/riskinfo): a device token ("<provider>_<token>") an account has not proven itself on asks for a
// captcha (handle 1). Captcha (POST /v1/risk/captchainit, /v1/risk/captchaverify): init hands out a challenge, or
// lets a plain check pass (pass true) for an account that already solved one; verify accepts a validate/seccode
// pair for a challenge it handed out, once, and then trusts the account and the device that asked.
package gameserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class YouthEndpoints {

    /** Seconds a day that an account under 18 may play. */
    static final long MINOR_DAILY_SECONDS = 60 * 60;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Device tokens each account has solved a captcha on, by account key. */
    static final Map<String, Set<String>> TRUSTED_DEVICES = new ConcurrentHashMap<>();
    /** The device an account's last risk query came from, until a captcha proves it. */
    static final Map<String, String> PENDING_DEVICES = new ConcurrentHashMap<>();
    /** Challenges handed out and not used yet → the account key they were made for. */
    static final Map<String, String> CHALLENGES = new ConcurrentHashMap<>();
    /** Accounts that solved a captcha. */
    static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();

    private YouthEndpoints() {
    }

    static void install(GameServer server) {
        server.on("/v1/youth/reportonline", YouthEndpoints::reportOnline);
        server.on("/v2/riskinfo", YouthEndpoints::riskInfo);
        server.on("/v1/risk/captchainit", YouthEndpoints::captchaInit);
        server.on("/v1/risk/captchaverify", YouthEndpoints::captchaVerify);
    }

    /** Age by the birth date in an 18-digit real-name id, or -1 when it holds none. */
    static int age(String realId) {
        if (realId == null || !realId.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(realId.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Object reportOnline(GameServer.Request request) {
        AccountEndpoints.Account account = AccountEndpoints.STORE.session(request.param("nid"), request.param("token"));
        if (account == null) {
            return GameServer.error(1005, "token invalid");
        }
        long delta;
        try {
            delta = Long.parseLong(request.param("onlinedelta"));
        } catch (NumberFormatException e) {
            return GameServer.error(1201, "onlinedelta error");
        }
        if (delta < 0 || AccountEndpoints.empty(request.param("zoneid")) || AccountEndpoints.empty(request.param("roleid"))) {
            return GameServer.error(1201, "onlinedelta, zoneid and roleid required");
        }
        account.onlineToday += delta;
        int age = age(account.realId);
        boolean minor = age >= 0 && age < 18;
        long remain = minor ? Math.max(0, MINOR_DAILY_SECONDS - account.onlineToday) : 0;
        return GameServer.ok()
                .fluentPut("hasrealinfo", account.realId == null ? 0 : 1)
                .fluentPut("is_guest", account.guest ? 1 : 0)
                .fluentPut("authstatus", account.realId == null ? 0 : 1)
                .fluentPut("age", age)
                .fluentPut("limit", minor && remain == 0 ? 1 : 0)
                .fluentPut("loginban", 0)
                .fluentPut("onlinetoday", account.onlineToday)
                .fluentPut("remaintoday", remain)
                .fluentPut("title", minor && remain == 0 ? "Time is up" : "")
                .fluentPut("content", minor && remain == 0 ? "Today's play time for players under 18 is used up." : "");
    }

    /** Whom a risk or captcha request is about: its account, phone or nid. */
    private static String key(GameServer.Request request) {
        for (String name : new String[]{"account", "phone", "nid"}) {
            String value = request.param(name);
            if (!AccountEndpoints.empty(value)) {
                return value.trim().toLowerCase();
            }
        }
        return null;
    }

    private static Object riskInfo(GameServer.Request request) {
        String deviceToken = request.param("devicetoken");
        int split = deviceToken == null ? -1 : deviceToken.indexOf('_');
        if (split <= 0) {
            return GameServer.error(1101, "device token missing");
        }
        if (!"1".equals(request.param("type")) && !"2".equals(request.param("type"))) {
            return GameServer.error(1102, "risk type error");
        }
        String key = key(request);
        String device = deviceToken.substring(split + 1);
        if (key == null || TRUSTED_DEVICES.getOrDefault(key, Set.of()).contains(device)) {
            return GameServer.ok().fluentPut("handle", 0);
        }
        PENDING_DEVICES.put(key, device);
        return GameServer.ok().fluentPut("handle", 1);
    }

    private static Object captchaInit(GameServer.Request request) {
        String key = key(request);
        if (key == null) {
            return GameServer.error(1103, "account, phone or nid required");
        }
        boolean riskHandle = !"0".equals(request.param("isriskhandle"));
        JSONObject answer = GameServer.ok().fluentPut("gt", "local-captcha-" + request.param("channel"));
        if (!riskHandle && VERIFIED.contains(key)) {
            return answer.fluentPut("pass", true).fluentPut("success", 1);
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder challenge = new StringBuilder();
        for (byte b : bytes) {
            challenge.append(String.format("%02x", b));
        }
        CHALLENGES.put(challenge.toString(), key);
        return answer.fluentPut("pass", false).fluentPut("challenge", challenge.toString())
                .fluentPut("success", 1).fluentPut("new_captcha", true);
    }

    private static Object captchaVerify(GameServer.Request request) {
        String key = key(request);
        String challenge = request.param("geetest_challenge");
        String owner = challenge == null ? null : CHALLENGES.remove(challenge);
        if (owner == null || !owner.equals(key)) {
            return GameServer.error(1104, "captcha challenge unknown or used");
        }
        String validate = request.param("geetest_validate");
        if (AccountEndpoints.empty(validate) || !validate.equals(request.param("geetest_seccode"))) {
            return GameServer.error(1105, "captcha verify failed");
        }
        VERIFIED.add(key);
        String device = PENDING_DEVICES.remove(key);
        if (device != null) {
            TRUSTED_DEVICES.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(device);
        }
        return GameServer.ok();
    }
}
