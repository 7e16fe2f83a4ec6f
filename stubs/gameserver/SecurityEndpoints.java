// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Security account and takeover codes (J18, J19).
//
// Security (safe) accounts: a paper account (found by the email or phone the app sends) may have a safe email
// and a safe phone. Codes for them are sent and checked with AccountEndpoints' store, so a code that
// account/code, account/emailcode or account/phonecode sent to an address is the one checked here. The app
// sends safetype / currsafetype as 3 − its own safeType, so here 1 is the safe email and 2 the safe phone.
//
// Takeover codes: a logged-in account makes a code with a password of its choice; the code and password, used
// on another device, hand that device the account's name and a new password (the old device's one stops
// working), and the code is used up. A third-party identity known to the store (from /v1/3rdlogin/login) can
// be taken over the same way.
package gameserver;

import static gameserver.AccountEndpoints.STORE;
import static gameserver.AccountEndpoints.empty;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SecurityEndpoints {

    /** safetype as the server reads it. */
    static final String SAFE_EMAIL = "1";
    static final String SAFE_PHONE = "2";

    /** Characters of a takeover code (no 0/O, 1/I look-alikes). */
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Safe email and phone by nid. */
    private static final Map<String, String> SAFE_EMAILS = new ConcurrentHashMap<>();
    private static final Map<String, String> SAFE_PHONES = new ConcurrentHashMap<>();

    /** Takeover code → nid, nid → its code, and each code's password. */
    private static final Map<String, String> CODE_OWNERS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> CODE_PASSWORDS = new ConcurrentHashMap<>();

    private SecurityEndpoints() {
    }

    static void install(GameServer server) {
        installSafe(server);
        installTakeover(server);
    }

    // ---- security account ----

    private static void installSafe(GameServer server) {
        server.on("/v1/getusersafe", request -> {
            AccountEndpoints.Account account = owner(request);
            if (account == null) {
                return GameServer.error(1009, "account not exists");
            }
            return GameServer.ok()
                    .fluentPut("safeemail", mask(SAFE_EMAILS.get(account.nid)))
                    .fluentPut("safephone", mask(SAFE_PHONES.get(account.nid)));
        });
        server.on("/v1/safeemailcodebymain", request -> sendToSafe(request, SAFE_EMAILS));
        server.on("/v1/safephonecodebymain", request -> sendToSafe(request, SAFE_PHONES));
        server.on("/v1/safeemailcodecheckbymain", request -> checkSafe(request, SAFE_EMAILS));
        server.on("/v1/safephonecodecheckbymain", request -> checkSafe(request, SAFE_PHONES));
        server.on("/v1/bindsafe", request -> {
            AccountEndpoints.Account account = owner(request);
            if (account == null) {
                return GameServer.error(1009, "account not exists");
            }
            Map<String, String> kind = newSafeKind(request);
            String safe = newSafeAddress(request);
            if (kind == null) {
                return GameServer.error(1501, "safe account error");
            }
            if (kind.containsKey(account.nid)) {
                return GameServer.error(1503, "a safe account is bound already; change it with the current one");
            }
            String main = mainAddress(request);
            if (!STORE.codeMatches(main, request.param("code"))) {
                return GameServer.error(1004, "verify code error");
            }
            if (!STORE.codeMatches(safe, request.param("safecode"))) {
                return GameServer.error(1504, "safe code error");
            }
            STORE.useCode(main);
            STORE.useCode(safe);
            kind.put(account.nid, safe);
            return GameServer.ok();
        });
        server.on("/v1/bindsafebycurr", request -> {
            AccountEndpoints.Account account = owner(request);
            if (account == null) {
                return GameServer.error(1009, "account not exists");
            }
            Map<String, String> current = safeKind(request.param("currsafetype"));
            Map<String, String> kind = newSafeKind(request);
            String safe = newSafeAddress(request);
            if (current == null || kind == null) {
                return GameServer.error(1501, "safe type error");
            }
            String currentAddress = current.get(account.nid);
            if (currentAddress == null) {
                return GameServer.error(1502, "no safe account of this type");
            }
            if (!STORE.codeMatches(currentAddress, request.param("currsafecode"))) {
                return GameServer.error(1504, "safe code error");
            }
            if (!STORE.codeMatches(safe, request.param("safecode"))) {
                return GameServer.error(1504, "safe code error");
            }
            STORE.useCode(currentAddress);
            STORE.useCode(safe);
            current.remove(account.nid);
            kind.put(account.nid, safe);
            return GameServer.ok();
        });
        server.on("/v1/resetpasssafe", request -> {
            AccountEndpoints.Account account = owner(request);
            if (account == null) {
                return GameServer.error(1009, "account not exists");
            }
            Map<String, String> kind = safeKind(request.param("safetype"));
            if (kind == null) {
                return GameServer.error(1501, "safe type error");
            }
            String safe = kind.get(account.nid);
            if (safe == null) {
                return GameServer.error(1502, "no safe account of this type");
            }
            String password = request.param("password");
            if (empty(password) || password.length() < 6) {
                return GameServer.error(1007, "password too short");
            }
            if (!STORE.codeMatches(safe, request.param("safecode"))) {
                return GameServer.error(1504, "safe code error");
            }
            STORE.useCode(safe);
            account.password = password;
            return GameServer.ok();
        });
    }

    private static JSONObject sendToSafe(GameServer.Request request, Map<String, String> kind) {
        AccountEndpoints.Account account = owner(request);
        if (account == null) {
            return GameServer.error(1009, "account not exists");
        }
        String safe = kind.get(account.nid);
        if (safe == null) {
            return GameServer.error(1502, "no safe account of this type");
        }
        STORE.sendCode(safe);
        return GameServer.ok();
    }

    private static JSONObject checkSafe(GameServer.Request request, Map<String, String> kind) {
        AccountEndpoints.Account account = owner(request);
        if (account == null) {
            return GameServer.error(1009, "account not exists");
        }
        String safe = kind.get(account.nid);
        if (safe == null) {
            return GameServer.error(1502, "no safe account of this type");
        }
        return STORE.codeMatches(safe, request.param("safecode")) ? GameServer.ok()
                : GameServer.error(1504, "safe code error");
    }

    /** The email or phone the request names as the main account. */
    private static String mainAddress(GameServer.Request request) {
        return !empty(request.param("email")) ? request.param("email") : request.param("phone");
    }

    /** The account with that name, or else the one whose email or phone it is. */
    private static AccountEndpoints.Account owner(GameServer.Request request) {
        String address = mainAddress(request);
        if (empty(address)) {
            return null;
        }
        AccountEndpoints.Account account = STORE.find(address);
        if (account != null) {
            return account;
        }
        for (AccountEndpoints.Account candidate : STORE.accounts.values()) {
            if (address.equalsIgnoreCase(candidate.email) || address.equals(candidate.phone)) {
                return candidate;
            }
        }
        return null;
    }

    private static Map<String, String> safeKind(String safeType) {
        return SAFE_EMAIL.equals(safeType) ? SAFE_EMAILS : SAFE_PHONE.equals(safeType) ? SAFE_PHONES : null;
    }

    private static Map<String, String> newSafeKind(GameServer.Request request) {
        String email = request.param("safeemail");
        String phone = request.param("safephone");
        return AccountEndpoints.isEmail(email) ? SAFE_EMAILS : AccountEndpoints.isPhone(phone) ? SAFE_PHONES : null;
    }

    private static String newSafeAddress(GameServer.Request request) {
        return AccountEndpoints.isEmail(request.param("safeemail")) ? request.param("safeemail") : request.param("safephone");
    }

    /** What the server shows of a safe address to anyone who knows the account: "ali****@example.com", "137****7000". */
    private static String mask(String address) {
        if (address == null) {
            return "";
        }
        int at = address.indexOf('@');
        if (at >= 0) {
            return address.substring(0, Math.min(3, at)) + "****" + address.substring(at);
        }
        return address.length() <= 7 ? "****" : address.substring(0, 3) + "****" + address.substring(address.length() - 4);
    }

    // ---- takeover codes ----

    private static void installTakeover(GameServer server) {
        server.on("/v1/takeovercode/index", request -> {
            AccountEndpoints.Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            String code = CODES.get(account.nid);
            return code == null ? GameServer.error(1401, "no takeover code; create one")
                    : GameServer.ok().fluentPut("code", code);
        });
        server.on("/v1/takeovercode/create", request -> {
            AccountEndpoints.Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            String password = request.param("password");
            if (empty(password) || password.length() < 4) {
                return GameServer.error(1402, "takeover password too short");
            }
            String old = CODES.remove(account.nid);
            if (old != null) {
                CODE_OWNERS.remove(old);
                CODE_PASSWORDS.remove(old);
            }
            String code = newCode();
            CODES.put(account.nid, code);
            CODE_OWNERS.put(code, account.nid);
            CODE_PASSWORDS.put(code, password);
            System.out.println("server made takeover code " + code + " for nid " + account.nid);
            return GameServer.ok().fluentPut("code", code);
        });
        server.on("/v1/takeovercode/takeover", request -> {
            String code = request.param("code") == null ? "" : request.param("code").trim().toUpperCase();
            String nid = CODE_OWNERS.get(code);
            AccountEndpoints.Account account = nid == null ? null : STORE.byNid.get(nid);
            if (account == null || !java.util.Objects.equals(CODE_PASSWORDS.get(code), request.param("password"))) {
                return GameServer.error(1403, "takeover code or password error");
            }
            CODE_OWNERS.remove(code);
            CODE_PASSWORDS.remove(code);
            CODES.remove(nid);
            return handOver(account);
        });
        server.on("/v1/takeovercode/check3rd", request -> {
            AccountEndpoints.Account account = thirdParty(request);
            return account == null ? GameServer.error(1404, "no account for this sign-in")
                    : GameServer.ok().fluentPut("nid", account.nid);
        });
        server.on("/v1/takeovercode/takeover3rd", request -> {
            AccountEndpoints.Account account = thirdParty(request);
            return account == null ? GameServer.error(1404, "no account for this sign-in") : handOver(account);
        });
        // A guest not tied to the device: a new one each time (the takeover screen's "start anew").
        server.on("/v1/genguest", request -> {
            if (empty(request.param("device"))) {
                return GameServer.error(1011, "device id empty");
            }
            AccountEndpoints.Account account = STORE.create("guest" + randomHex(6), AccountEndpoints.TYPE_GUEST, randomHex(8));
            account.guest = true;
            return GameServer.ok().fluentPut("account", account.name).fluentPut("password", account.password)
                    .fluentPut("isnew", 1);
        });
    }

    /** The account a third-party sign-in belongs to (as /v1/3rdlogin/login keeps them). */
    private static AccountEndpoints.Account thirdParty(GameServer.Request request) {
        String openid = request.param("openid");
        String type = request.param("accountType");
        return empty(openid) || empty(type) ? null : STORE.find("tp" + type + ":" + openid);
    }

    /** Moves an account to the asking device: a new password, which the old device's stored one no longer matches. */
    private static JSONObject handOver(AccountEndpoints.Account account) {
        account.password = randomHex(8);
        STORE.guests.values().removeIf(name -> name.equalsIgnoreCase(account.name));
        return GameServer.ok().fluentPut("account", account.name).fluentPut("password", account.password)
                .fluentPut("NID", account.nid);
    }

    private static String newCode() {
        String code;
        do {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                out.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            code = out.toString();
        } while (CODE_OWNERS.containsKey(code));
        return code;
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
