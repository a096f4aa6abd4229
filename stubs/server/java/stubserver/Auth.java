// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

/**
 * Accounts, sessions (cookie LYYAUTH=<token>), push client ids and verify codes.
 * Collections: users, sessions, codes.
 */
public final class Auth {
    private static final SecureRandom RND = new SecureRandom();

    private Auth() {}

    public static String pushHost() { return System.getProperty("stub.push.host", "127.0.0.1"); }

    /** Seeds the guest account used by the welcome screen ("guest"/"guest"). */
    static void seed() {
        if (findAccount("guest") == null) {
            Map<String, Object> g = newUser("guest", "访客", "guest");
            g.put("role", "guest");
            g.put("companyname", "体验公司");
            g.put("companyid", "GUESTCOMPANY");
        }
    }

    public static Map<String, Object> newUser(String account, String name, String pwd) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", Store.newId());
        u.put("account", account);
        u.put("name", name == null || name.isBlank() ? account : name);
        u.put("nick", u.get("name"));
        u.put("pwd", pwd);
        u.put("phone", account != null && account.matches("\\+?\\d{5,}") ? account : "");
        u.put("mail", account != null && account.contains("@") ? account : "");
        u.put("companyid", "");
        u.put("companyname", "");
        u.put("role", "user");
        u.put("usertype", "personal");
        u.put("jointime", Store.now());
        u.put("lastactivity", Store.now());
        u.put("sex", "");
        u.put("signing", "");
        u.put("active", true);
        u.put("inviteno", String.valueOf(100000 + Store.next("inviteno")));
        return Store.put("users", u);
    }

    /** A user by account, phone, mail or (for convenience) name or id; case-insensitive. */
    public static Map<String, Object> findAccount(String login) {
        if (login == null) return null;
        String l = login.trim();
        Map<String, Object> byId = Store.get("users", l);
        if (byId != null) return byId;
        for (String key : new String[]{"account", "phone", "mail", "name"}) {
            Map<String, Object> u = Store.first("users", r -> l.equalsIgnoreCase(String.valueOf(r.get(key))));
            if (u != null) return u;
        }
        return null;
    }

    public static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    // ---------------------------------------------------------------- sessions

    public static String sessionUid(String token) {
        if (token == null) return null;
        Map<String, Object> s = Store.get("sessions", token);
        if (s == null) return null;
        String uid = s(s, "uid");
        return Store.get("users", uid) == null ? null : uid;
    }

    /** Starts a session for the user; sets the cookie on the response; returns the login reply. */
    public static Map<String, Object> login(Ctx c, Map<String, Object> u) {
        String token = Store.newId().replace("-", "");
        String device = c.p("deviceid", "");
        // MQTT 3.1 (the app's client) takes client ids of at most 23 characters: 16 of the uid, "-", 6 of the device
        String base = s(u, "id").replace("-", "");
        String clientId = base.substring(0, Math.min(16, base.length())) + "-" + (device.isEmpty() ? token.substring(0, 6) : md5(device).substring(0, 6).toUpperCase());
        Store.put("sessions", Json.map("id", token, "uid", u.get("id"), "clientid", clientId, "deviceid", device,
                "device", c.p("device", ""), "os", c.p("os", ""), "clienttype", c.p("clienttype", "m"), "date", Store.now()));
        u.put("lastdevice", device);
        Store.touch();
        c.addSetCookie(Ctx.COOKIE + "=" + token + "; Path=/");
        System.out.println("[stub] login " + u.get("account") + " uid=" + u.get("id") + " clientid=" + clientId);
        return userInfo(u, clientId);
    }

    public static void logout(Ctx c) {
        if (c.token != null) Store.remove("sessions", c.token);
    }

    /** The uid behind a push client id: a session's client id, else an id of the form UID-xxxxxx. */
    public static String uidForClient(String clientId) {
        if (clientId == null || clientId.isEmpty()) return null;
        Map<String, Object> s = Store.first("sessions", r -> clientId.equalsIgnoreCase(s(r, "clientid")));
        if (s != null) return s(s, "uid");
        if (clientId.length() > 36 && Store.get("users", clientId.substring(0, 36)) != null) return clientId.substring(0, 36).toUpperCase();
        if (Store.get("users", clientId) != null) return clientId.toUpperCase();
        return null;
    }

    public static Map<String, Object> sessionForClient(String clientId) {
        return Store.first("sessions", r -> clientId.equalsIgnoreCase(s(r, "clientid")));
    }

    /**
     * The login reply, with every key UserInfo.parse reads: the push host in "host", the push client id in
     * "clientid". -Dstub.userinfo.compat=true also puts them in "jointime" and "companyName", where the
     * original (unfixed) parse read them from.
     */
    public static Map<String, Object> userInfo(Map<String, Object> u, String clientId) {
        boolean compat = Boolean.getBoolean("stub.userinfo.compat");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.get("id"));
        m.put("uid", u.get("id"));
        m.put("account", s(u, "account"));
        m.put("name", s(u, "name"));
        m.put("nick", s(u, "nick"));
        m.put("jointime", compat ? pushHost() : s(u, "jointime"));
        m.put("joindate", s(u, "jointime"));
        m.put("userType", s(u, "usertype"));
        m.put("companyId", s(u, "companyid"));
        m.put("companyName", compat ? clientId : s(u, "companyname"));
        m.put("companyname", s(u, "companyname"));
        m.put("mail", s(u, "mail"));
        m.put("phone", s(u, "phone"));
        m.put("host", pushHost());
        m.put("pushServerHost", pushHost());
        m.put("clientid", clientId);
        m.put("clientId", clientId);
        m.put("role", s(u, "role"));
        m.put("position", s(u, "position"));
        m.put("signing", s(u, "signing"));
        m.put("sex", s(u, "sex"));
        return m;
    }

    // ---------------------------------------------------------------- verify codes

    /** Issues a 6-digit code to a phone or mail address for a purpose; logs it; keeps data for later. */
    public static String issueCode(String to, String purpose, Map<String, Object> data) {
        String code;
        do { code = String.format("%06d", RND.nextInt(1_000_000)); } while (findCode(code, null) != null);
        Store.put("codes", Json.map("id", to.trim().toLowerCase(), "to", to.trim(), "code", code, "purpose", purpose,
                "data", data, "date", Store.now(), "expires", System.currentTimeMillis() + 30 * 60_000L));
        System.out.println("[stub] verify code for " + to + " (" + purpose + "): " + code);
        return code;
    }

    /** The live code record with this value (and purpose, when given), or null. */
    public static Map<String, Object> findCode(String code, String purpose) {
        if (code == null) return null;
        long now = System.currentTimeMillis();
        return Store.first("codes", r -> code.trim().equals(r.get("code")) && (purpose == null || purpose.equals(r.get("purpose")))
                && ((Number) r.get("expires")).longValue() > now);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }
}
