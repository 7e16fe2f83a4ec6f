// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Binding and real name (J16, J17), on AccountEndpoints' store: a guest bound to a phone or an email
// becomes that account (it then logs in by code or, once a password is set, by password); a guest bound to a
// third party keeps logging in as a guest under a name with the party's suffix, and the party's login reaches
// the same account; a third-party account can add an email and password; real names are checked and kept.
package gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static gameserver.AccountEndpoints.STORE;

final class BindEndpoints {

    /** A third-party identity bound to an account: its account type, openid and the platform (channel) it came from. */
    private static final class Party {
        final int type;
        final String openid;
        final String platform;

        Party(int type, String openid, String platform) {
            this.type = type;
            this.openid = openid;
            this.platform = platform;
        }
    }

    /** Third parties bound to a guest, by nid, in the order bound; and each such guest's first name. */
    private static final Map<String, List<Party>> parties = new ConcurrentHashMap<>();
    private static final Map<String, String> guestNames = new ConcurrentHashMap<>();

    private BindEndpoints() {
    }

    static void install(GameServer server) {
        installGuestBinding(server);
        installThirdParty(server);
        installRealName(server);
    }

    private static void installGuestBinding(GameServer server) {
        server.on("/v1/gamebindphone", request -> bindByCode(request, request.param("phone"), AccountEndpoints.TYPE_PHONE));
        server.on("/v1/gamebindemail", request -> bindByCode(request, request.param("email"), AccountEndpoints.TYPE_EMAIL));
        // the old form: the guest's own name and password, and the email with the password it is to have
        server.on("/v1/bindguestaccount", request -> {
            AccountEndpoints.Account guest = STORE.find(request.param("gaccount"));
            if (guest == null) {
                return GameServer.error(1009, "account not exists");
            }
            if (AccountEndpoints.empty(guest.password) || !guest.password.equals(request.param("gpassword"))) {
                return GameServer.error(1010, "password error");
            }
            String email = request.param("account");
            JSONObject refused = refuseBind(guest, email, AccountEndpoints.TYPE_EMAIL);
            if (refused != null) {
                return refused;
            }
            String password = request.param("password");
            if (AccountEndpoints.empty(password) || password.length() < 6) {
                return GameServer.error(1007, "password too short");
            }
            become(guest, email, AccountEndpoints.TYPE_EMAIL).password = password;
            return GameServer.ok();
        });
    }

    /** gid and token name the guest's session; the code is the one last sent to the phone or email. */
    private static JSONObject bindByCode(GameServer.Request request, String address, int type) {
        AccountEndpoints.Account guest = STORE.session(request.param("gid"), request.param("token"));
        if (guest == null) {
            return GameServer.error(1005, "token invalid");
        }
        JSONObject refused = refuseBind(guest, address, type);
        if (refused != null) {
            return refused;
        }
        if (!STORE.codeMatches(address, request.param("code"))) {
            return GameServer.error(1004, "verify code error");
        }
        STORE.useCode(address);
        AccountEndpoints.Account bound = become(guest, address, type);
        return GameServer.ok().fluentPut("refresh_token", STORE.newRefreshToken(bound.nid));
    }

    private static JSONObject refuseBind(AccountEndpoints.Account guest, String address, int type) {
        if (guest.type != AccountEndpoints.TYPE_GUEST) {
            return GameServer.error(1014, "not a guest account");
        }
        if (type == AccountEndpoints.TYPE_PHONE ? !AccountEndpoints.isPhone(address) : !AccountEndpoints.isEmail(address)) {
            return type == AccountEndpoints.TYPE_PHONE ? GameServer.error(1002, "phone number error")
                    : GameServer.error(1003, "email error");
        }
        if (STORE.find(address) != null) {
            return GameServer.error(1008, "account exists");
        }
        return null;
    }

    /**
     * The account under a new name and type, keeping its nid, password, real name and everything bound: every
     * name that led to it (and its sessions, by nid) now leads to the new one.
     */
    private static AccountEndpoints.Account become(AccountEndpoints.Account old, String name, int type) {
        AccountEndpoints.Account account = new AccountEndpoints.Account(old.nid, name, type);
        account.password = old.password;
        account.email = type == AccountEndpoints.TYPE_EMAIL ? name : old.email;
        account.phone = type == AccountEndpoints.TYPE_PHONE ? name : old.phone;
        account.realName = old.realName;
        account.realId = old.realId;
        account.onlineToday = old.onlineToday;
        account.guest = type == AccountEndpoints.TYPE_GUEST && parties.getOrDefault(old.nid, new ArrayList<>()).isEmpty();
        STORE.accounts.replaceAll((key, value) -> value == old ? account : value);
        STORE.accounts.put(key(name), account);
        STORE.byNid.put(account.nid, account);
        if (type != AccountEndpoints.TYPE_GUEST) {
            // the device's guest is no longer one: that device gets a new guest next time
            STORE.guests.values().removeIf(guest -> STORE.find(guest) == account);
        }
        return account;
    }

    private static void installThirdParty(GameServer server) {
        // A guest signs in to a third party (the sign-in stand-ins hand the app openid and token) and binds it:
        // the party's login then reaches the guest's account, and the guest logs in under a name with the
        // party's suffix (answered whole as account, and as suffix for older clients).
        server.on("/v1/gamebind3rd", request -> {
            AccountEndpoints.Account guest = STORE.session(request.param("gid"), request.param("gtoken"));
            if (guest == null) {
                return GameServer.error(1005, "token invalid");
            }
            if (guest.type != AccountEndpoints.TYPE_GUEST) {
                return GameServer.error(1014, "not a guest account");
            }
            Party party = party(request);
            if (party == null) {
                return GameServer.error(1012, "third-party auth failed");
            }
            String key = partyKey(party);
            if (STORE.find(key) != null) {
                return GameServer.error(1017, "third-party account already bound");
            }
            guestNames.putIfAbsent(guest.nid, guest.name);
            parties.computeIfAbsent(guest.nid, nid -> new ArrayList<>()).add(party);
            AccountEndpoints.Account bound = become(guest, guestName(guest.nid), AccountEndpoints.TYPE_GUEST);
            STORE.accounts.put(key(key), bound);
            return GameServer.ok().fluentPut("account", bound.name).fluentPut("suffix", suffix(party.type));
        });
        server.on("/v1/ungamebind3rd", request -> {
            AccountEndpoints.Account guest = STORE.session(request.param("gid"), request.param("gtoken"));
            if (guest == null) {
                return GameServer.error(1005, "token invalid");
            }
            Party party = party(request);
            if (party == null) {
                return GameServer.error(1012, "third-party auth failed");
            }
            List<Party> bound = parties.getOrDefault(guest.nid, new ArrayList<>());
            if (STORE.find(partyKey(party)) != guest || !bound.removeIf(p -> partyKey(p).equals(partyKey(party)))) {
                return GameServer.error(1018, "third-party account not bound");
            }
            STORE.accounts.remove(key(partyKey(party)));
            AccountEndpoints.Account unbound = become(guest, guestName(guest.nid), AccountEndpoints.TYPE_GUEST);
            return GameServer.ok().fluentPut("account", unbound.name).fluentPut("suffix", "");
        });
        // a third-party account adds an email and password, and can then log in with them
        server.on("/v1/3rdlogin/bindemail", request -> {
            AccountEndpoints.Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            if (account.type == AccountEndpoints.TYPE_PHONE || account.type == AccountEndpoints.TYPE_EMAIL
                    || account.type == AccountEndpoints.TYPE_GUEST) {
                return GameServer.error(1015, "not a third-party account");
            }
            if (account.email != null) {
                return GameServer.error(1016, "email already bound");
            }
            String email = request.param("email");
            String password = request.param("password");
            if (!AccountEndpoints.isEmail(email)) {
                return GameServer.error(1003, "email error");
            }
            if (STORE.find(email) != null) {
                return GameServer.error(1008, "account exists");
            }
            if (AccountEndpoints.empty(password) || password.length() < 6) {
                return GameServer.error(1007, "password too short");
            }
            account.email = email;
            account.password = password;
            STORE.accounts.put(key(email), account);
            return GameServer.ok();
        });
        // what an account is bound to (asked by nid alone)
        server.on("/v1/3rdlogin/name", request -> {
            AccountEndpoints.Account account = request.param("nid") == null ? null : STORE.byNid.get(request.param("nid"));
            if (account == null) {
                return GameServer.error(1009, "account not exists");
            }
            JSONArray list = new JSONArray();
            if (account.type == AccountEndpoints.TYPE_GUEST) {
                list.add(bindInfo(AccountEndpoints.TYPE_GUEST, account.guest, account.name, "0"));
            } else if (account.type != AccountEndpoints.TYPE_PHONE && account.type != AccountEndpoints.TYPE_EMAIL) {
                list.add(bindInfo(account.type, false, account.name.substring(account.name.indexOf(':') + 1), "0"));
            }
            if (account.phone != null) {
                list.add(bindInfo(AccountEndpoints.TYPE_PHONE, false, account.phone, "0"));
            }
            if (account.email != null) {
                list.add(bindInfo(AccountEndpoints.TYPE_EMAIL, false, account.email, "0"));
            }
            for (Party party : parties.getOrDefault(account.nid, new ArrayList<>())) {
                list.add(bindInfo(party.type, false, party.openid, party.platform));
            }
            return GameServer.ok().fluentPut("bindlist", list);
        });
    }

    private static JSONObject bindInfo(int type, boolean guest, String name, String platform) {
        int platformId;
        try {
            platformId = Integer.parseInt(platform);
        } catch (NumberFormatException e) {
            platformId = 0;
        }
        return new JSONObject(true).fluentPut("AccountType", type).fluentPut("IsGuest", guest ? 1 : 0)
                .fluentPut("Name", name).fluentPut("Platform", platformId);
    }

    private static Party party(GameServer.Request request) {
        String openid = request.param("openid");
        String type = request.param("accounttype");
        if (AccountEndpoints.empty(openid) || type == null || !type.matches("\\d{1,3}")) {
            return null;
        }
        return new Party(Integer.parseInt(type), openid, request.param("platform") == null ? "0" : request.param("platform"));
    }

    /** The name AccountEndpoints' third-party login keeps that identity's account under. */
    private static String partyKey(Party party) {
        return "tp" + party.type + ":" + party.openid;
    }

    /** The guest's first name with the suffix of each party bound to it. */
    private static String guestName(String nid) {
        StringBuilder name = new StringBuilder(guestNames.get(nid));
        for (Party party : parties.getOrDefault(nid, new ArrayList<>())) {
            name.append('_').append(suffix(party.type));
        }
        return name.toString();
    }

    private static String suffix(int type) {
        switch (type) {
            case 5:
                return "fb";
            case 6:
                return "gg";
            case 7:
                return "tw";
            case 11:
                return "ap";
            default:
                return "tp" + type;
        }
    }

    private static void installRealName(GameServer server) {
        server.on("/v1/addrealinfo", request -> {
            AccountEndpoints.Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            String name = request.param("realname");
            String id = request.param("realid") == null ? null : request.param("realid").trim().toUpperCase();
            if (AccountEndpoints.empty(name) || name.trim().length() < 2) {
                return GameServer.error(1201, "real name invalid");
            }
            if (birthDate(id) == null) {
                return GameServer.error(1202, "id number invalid");
            }
            if (account.realId != null) {
                return GameServer.error(1203, "real name already added");
            }
            account.realName = name.trim();
            account.realId = id;
            return GameServer.ok().fluentPut("authstatus", 1);
        });
        server.on("/v1/getrealinfo", request -> {
            AccountEndpoints.Account account = STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            if (account.realId == null) {
                return GameServer.ok().fluentPut("realname", "").fluentPut("realid", "").fluentPut("age", 0)
                        .fluentPut("adult", false).fluentPut("faceverifypass", 0).fluentPut("authstatus", 0);
            }
            int age = Period.between(birthDate(account.realId), LocalDate.now()).getYears();
            return GameServer.ok().fluentPut("realname", account.realName).fluentPut("realid", account.realId)
                    .fluentPut("age", age).fluentPut("adult", age >= 18).fluentPut("faceverifypass", 0)
                    .fluentPut("authstatus", 1);
        });
    }

    /** The birth date an 18-character resident id number carries, if its date and check character are right. */
    static LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String key(String name) {
        return name.trim().toLowerCase();
    }
}
