// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Account area: register, codes, passwords, login (password, phone code, guest, third party), tokens and the
// youth login check, on a small in-memory store (Store) that later endpoints (binding, real name, security
// accounts, takeover codes) can use beside these through the same helpers.
package gameserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountEndpoints {

    /** Account types as the app sends and reads them (accounttype). */
    static final int TYPE_PHONE = 1;
    static final int TYPE_EMAIL = 2;
    static final int TYPE_GUEST = 3;

    /** Lifetimes of what the store hands out, in seconds. */
    static final long ACCESS_LIFETIME = 2 * 60 * 60;
    static final long REFRESH_LIFETIME = 30L * 24 * 60 * 60;

    /** One account: a paper account (email/phone), a guest, or a third-party identity. */
    static final class Account {
        final String nid;
        final String name;
        final int type;
        String password;
        String email;
        String phone;
        String realName;
        String realId;
        boolean guest;
        long onlineToday;

        Account(String nid, String name, int type) {
            this.nid = nid;
            this.name = name;
            this.type = type;
        }
    }

    /** The in-memory store: accounts by name and by nid, codes sent, access and refresh tokens, device guests. */
    static final class Store {
        private final AtomicLong nextNid = new AtomicLong(100001);
        private final SecureRandom random = new SecureRandom();
        final Map<String, Account> accounts = new ConcurrentHashMap<>();
        final Map<String, Account> byNid = new ConcurrentHashMap<>();
        /** Code sent to an email or phone, keyed by that address (emails in lower case). */
        final Map<String, String> codes = new ConcurrentHashMap<>();
        /** Access token → nid, and its expiry. */
        final Map<String, String> tokens = new ConcurrentHashMap<>();
        final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
        /** Refresh tokens handed out → nid. */
        final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
        /** Device id → guest account name. */
        final Map<String, String> guests = new ConcurrentHashMap<>();

        Account find(String name) {
            return name == null ? null : accounts.get(key(name));
        }

        Account create(String name, int type, String password) {
            Account account = new Account(String.valueOf(nextNid.getAndIncrement()), name, type);
            account.password = password;
            if (type == TYPE_EMAIL) {
                account.email = name;
            } else if (type == TYPE_PHONE) {
                account.phone = name;
            }
            accounts.put(key(name), account);
            byNid.put(account.nid, account);
            return account;
        }

        /** A new 6-digit code for an address, printed as a mail or text message would bring it. */
        String sendCode(String address) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(key(address), code);
            System.out.println("server sent code " + code + " to " + address);
            return code;
        }

        boolean codeMatches(String address, String code) {
            String sent = address == null ? null : codes.get(key(address));
            return sent != null && code != null && sent.equalsIgnoreCase(code.trim());
        }

        void useCode(String address) {
            codes.remove(key(address));
        }

        String newToken(String nid) {
            String token = randomHex(16);
            tokens.put(token, nid);
            tokenExpiry.put(token, now() + ACCESS_LIFETIME);
            return token;
        }

        /** A refresh token in JWT form (the app reads its payload's exp to decide when to renew it). */
        String newRefreshToken(String nid) {
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            long now = now();
            String head = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            JSONObject payload = new JSONObject(true).fluentPut("sub", nid).fluentPut("iat", now)
                    .fluentPut("exp", now + REFRESH_LIFETIME).fluentPut("jti", randomHex(8));
            String body = encoder.encodeToString(payload.toJSONString().getBytes(StandardCharsets.UTF_8));
            String token = head + "." + body + "." + randomHex(16);
            refreshTokens.put(token, nid);
            return token;
        }

        /** The account a live access token belongs to, if nid matches it. */
        Account session(String nid, String token) {
            String owner = token == null ? null : tokens.get(token);
            if (owner == null || !owner.equals(nid) || tokenExpiry.getOrDefault(token, 0L) < now()) {
                return null;
            }
            return byNid.get(owner);
        }

        private String randomHex(int bytes) {
            byte[] data = new byte[bytes];
            random.nextBytes(data);
            StringBuilder out = new StringBuilder();
            for (byte b : data) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        }

        private static String key(String name) {
            return name.trim().toLowerCase();
        }
    }

    static final Store STORE = new Store();

    private AccountEndpoints() {
    }

    /** The code last sent to an email or phone and not used yet (what the mail or text message says). */
    public static String codeSentTo(String address) {
        return STORE.codes.get(Store.key(address));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    static boolean isEmail(String value) {
        return value != null && value.matches("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
    }

    static boolean isPhone(String value) {
        return value != null && value.matches("^\\+?\\d{6,15}$");
    }

    /** A login answer (AuthLoginResult) for an account, with a new access and refresh token. */
    static JSONObject login(Account account, boolean isNew) {
        return GameServer.ok()
                .fluentPut("nid", account.nid)
                .fluentPut("token", STORE.newToken(account.nid))
                .fluentPut("refresh_token", STORE.newRefreshToken(account.nid))
                .fluentPut("expired_in", ACCESS_LIFETIME)
                .fluentPut("isnew", isNew ? 1 : 0)
                .fluentPut("isguest", account.guest ? 1 : 0)
                .fluentPut("accounttype", account.type)
                .fluentPut("phone", account.phone == null ? "" : account.phone)
                .fluentPut("extra", new JSONObject(true).fluentPut("userName", account.name)
                        .fluentPut("accountType", account.type).toJSONString())
                .fluentPut("authstatus", account.realId == null ? 0 : 1)
                .fluentPut("timestamp", now());
    }

    static void install(GameServer server) {
        installCodes(server);
        installRegister(server);
        installPasswords(server);
        installLogin(server);
        installTokens(server);
        installYouth(server);
    }

    private static void installCodes(GameServer server) {
        server.on("/v1/phonecode", request -> {
            String phone = request.param("phone");
            if (!isPhone(phone)) {
                return GameServer.error(1002, "phone number error");
            }
            STORE.sendCode(phone);
            return GameServer.ok();
        });
        server.on("/v1/emailcoderaw", request -> {
            String email = request.param("Email");
            if (!isEmail(email)) {
                return GameServer.error(1003, "email error");
            }
            STORE.sendCode(email);
            return GameServer.ok();
        });
        server.on("/v1/codebyid", request -> {
            Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            String address = addressOf(account, request.param("accounttype"));
            if (address == null) {
                return GameServer.error(1006, "no such address on the account");
            }
            STORE.sendCode(address);
            return GameServer.ok();
        });
        server.on("/v1/verifycodebyid", request -> {
            Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            return checkCode(addressOf(account, request.param("accounttype")), request.param("code"));
        });
        server.on("/v1/emailcoderawcheck", request -> checkCode(request.param("account"), request.param("code")));
        server.on("/v1/phonecodecheck", request -> checkCode(request.param("phone"), request.param("code")));
    }

    private static String addressOf(Account account, String type) {
        return String.valueOf(TYPE_PHONE).equals(type) ? account.phone
                : String.valueOf(TYPE_EMAIL).equals(type) ? account.email : null;
    }

    private static JSONObject checkCode(String address, String code) {
        return STORE.codeMatches(address, code) ? GameServer.ok() : GameServer.error(1004, "verify code error");
    }

    private static void installRegister(GameServer server) {
        server.on("/v1/regemailbycode", request -> register(request.param("account"), TYPE_EMAIL, request));
        server.on("/v1/regphone", request -> register(request.param("phone"), TYPE_PHONE, request));
        server.on("/v1/accountexists", request -> {
            String name = request.param("account");
            if (empty(name)) {
                return GameServer.error(1001, "account empty");
            }
            Account account = STORE.find(name);
            return GameServer.ok().fluentPut("exists", account != null)
                    .fluentPut("issetpass", account != null && !empty(account.password));
        });
    }

    private static JSONObject register(String name, int type, GameServer.Request request) {
        String password = request.param("password");
        if (type == TYPE_EMAIL ? !isEmail(name) : !isPhone(name)) {
            return GameServer.error(1001, "account format error");
        }
        if (empty(password) || password.length() < 6) {
            return GameServer.error(1007, "password too short");
        }
        if (STORE.find(name) != null) {
            return GameServer.error(1008, "account exists");
        }
        if (!STORE.codeMatches(name, request.param("code"))) {
            return GameServer.error(1004, "verify code error");
        }
        STORE.useCode(name);
        Account account = STORE.create(name, type, password);
        if (!empty(request.param("realname")) && !empty(request.param("realid"))) {
            account.realName = request.param("realname");
            account.realId = request.param("realid");
        }
        return GameServer.ok().fluentPut("nid", Long.parseLong(account.nid));
    }

    private static void installPasswords(GameServer server) {
        server.on("/v1/resetpassemailraw", request -> reset(STORE.find(request.param("account")), request.param("account"), request));
        server.on("/v1/resetpassphone", request -> reset(STORE.find(request.param("phone")), request.param("phone"), request));
        server.on("/v1/resetpasscode", request -> {
            Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            return reset(account, addressOf(account, request.param("accounttype")), request);
        });
    }

    private static JSONObject reset(Account account, String address, GameServer.Request request) {
        String password = request.param("password");
        if (account == null || address == null) {
            return GameServer.error(1009, "account not exists");
        }
        if (empty(password) || password.length() < 6) {
            return GameServer.error(1007, "password too short");
        }
        if (!STORE.codeMatches(address, request.param("code"))) {
            return GameServer.error(1004, "verify code error");
        }
        STORE.useCode(address);
        account.password = password;
        return GameServer.ok();
    }

    private static void installLogin(GameServer server) {
        server.on("/v1/login", request -> {
            Account account = STORE.find(request.param("account"));
            if (account == null) {
                return GameServer.error(1009, "account not exists");
            }
            if (empty(account.password) || !account.password.equals(request.param("password"))) {
                return GameServer.error(1010, "password error");
            }
            return login(account, false);
        });
        server.on("/v1/regloginphone", request -> {
            String phone = request.param("phone");
            if (!isPhone(phone)) {
                return GameServer.error(1002, "phone number error");
            }
            if (!STORE.codeMatches(phone, request.param("code"))) {
                return GameServer.error(1004, "verify code error");
            }
            STORE.useCode(phone);
            Account account = STORE.find(phone);
            boolean isNew = account == null;
            if (isNew) {
                account = STORE.create(phone, TYPE_PHONE, null);
            }
            return login(account, isNew);
        });
        server.on("/v2/genguest", request -> {
            String device = request.param("deviceid");
            if (empty(device)) {
                return GameServer.error(1011, "device id empty");
            }
            String name = STORE.guests.get(device);
            Account account = STORE.find(name);
            boolean isNew = account == null;
            if (isNew) {
                account = STORE.create("guest" + Long.toHexString(STORE.nextNid.get()) + STORE.randomHex(3), TYPE_GUEST, STORE.randomHex(8));
                account.guest = true;
                STORE.guests.put(device, account.name);
            }
            return GameServer.ok().fluentPut("account", account.name).fluentPut("password", account.password)
                    .fluentPut("isnew", isNew ? 1 : 0);
        });
        server.on("/v1/isguest", request -> {
            Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            return GameServer.ok().fluentPut("is_guest", account.guest);
        });
        // Third-party login: the sign-in stand-ins hand the app an openid and token; a real server asks the
        // provider about them, this one takes any non-empty pair and keeps one account per type and openid.
        server.on("/v1/3rdlogin/login", request -> {
            String openid = request.param("openid");
            String type = request.param("accounttype");
            if (empty(openid) || empty(request.param("token")) || empty(type)) {
                return GameServer.error(1012, "third-party auth failed");
            }
            String name = "tp" + type + ":" + openid;
            Account account = STORE.find(name);
            boolean isNew = account == null;
            if (isNew) {
                account = STORE.create(name, Integer.parseInt(type), null);
            }
            JSONObject answer = login(account, isNew);
            // the name the provider gave (Twitter's screen name, Google's email) is the one shown
            JSONObject given = parseExtra(request.param("extra"));
            String shown = !empty(given.getString("userName")) ? given.getString("userName") : given.getString("email");
            if (!empty(shown)) {
                answer.put("extra", new JSONObject(true).fluentPut("userName", shown)
                        .fluentPut("accountType", account.type).toJSONString());
            }
            return answer;
        });
    }

    private static JSONObject parseExtra(String extra) {
        try {
            JSONObject parsed = empty(extra) ? null : JSONObject.parseObject(extra);
            return parsed == null ? new JSONObject() : parsed;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static void installTokens(GameServer server) {
        server.on("/v1/token", request -> {
            String nid = request.param("refreshtoken") == null ? null : STORE.refreshTokens.get(request.param("refreshtoken"));
            if (nid == null) {
                return GameServer.error(1013, "refresh token invalid");
            }
            return GameServer.ok().fluentPut("access_token", STORE.newToken(nid)).fluentPut("expired_in", ACCESS_LIFETIME);
        });
        server.on("/v2/verify", request -> STORE.session(request.param("nid"), request.param("token")) == null
                ? GameServer.error(1005, "token invalid") : GameServer.ok());
        server.on("/v1/token/renewal", request -> {
            String old = request.param("refresh_token");
            String nid = old == null ? null : STORE.refreshTokens.remove(old);
            if (nid == null) {
                return GameServer.error(1013, "refresh token invalid");
            }
            return GameServer.ok().fluentPut("refresh_token", STORE.newRefreshToken(nid));
        });
    }

    private static void installYouth(GameServer server) {
        server.on("/v1/youth/checklogin", request -> youth(request));
        // online time reports: YouthEndpoints
    }

    private static JSONObject youth(GameServer.Request request) {
        Account account = STORE.session(request.param("nid"), request.param("token"));
        if (account == null) {
            return GameServer.error(1005, "token invalid");
        }
        return GameServer.ok()
                    .fluentPut("hasrealinfo", account.realId == null ? 0 : 1)
                    .fluentPut("is_guest", account.guest ? 1 : 0)
                    .fluentPut("authstatus", account.realId == null ? 0 : 1)
                    .fluentPut("limitType", 0)
                    .fluentPut("title", "")
                    .fluentPut("onlinetoday", account.onlineToday)
                    .fluentPut("content", "");
    }
}
