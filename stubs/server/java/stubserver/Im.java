// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * IM state shared by the HTTP routes and the MQTT command processor: contacts, quns (group chats),
 * contact groups and messages. Collections: users, contacts (OWNER|UID), quns (with "members"),
 * groups (with "members"), messages, assistants (friend requests / join applications), commands
 * (push commands queued for users who were offline).
 */
public final class Im {
    private Im() {}

    public static Map<String, Object> user(String uid) { return Store.get("users", uid); }

    public static String name(String uid) { Map<String, Object> u = user(uid); return u == null ? "" : s(u, "name"); }

    // ---------------------------------------------------------------- people

    /** Contactor.parse keys (plus id). */
    public static Map<String, Object> contactor(Map<String, Object> u, String owner) {
        Map<String, Object> link = owner == null ? null : Store.get("contacts", owner + "|" + u.get("id"));
        return Json.map("uid", u.get("id"), "id", u.get("id"), "account", s(u, "account"), "name", s(u, "name"),
                "nick", s(u, "nick"), "signing", s(u, "signing"), "sex", s(u, "sex"), "companyId", s(u, "companyid"),
                "companyname", s(u, "companyname"), "companyName", s(u, "companyname"),
                "source", link == null ? "" : s(link, "source"), "label", link == null ? "" : s(link, "label"),
                "phone", s(u, "phone"), "mail", s(u, "mail"), "pinyin", s(u, "name").toLowerCase(),
                "conversationid", u.get("id"), "status", "NORMAL", "position", s(u, "position"));
    }

    /** QunMember.parse / GroupMember.parse keys. */
    public static Map<String, Object> member(Map<String, Object> u, String key, Object groupId) {
        Map<String, Object> m = contactor(u, null);
        m.put(key, groupId);
        return m;
    }

    public static List<String> contacts(String uid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : Store.find("contacts", r -> uid.equals(r.get("owner")))) out.add(s(r, "uid"));
        return out;
    }

    public static boolean isContact(String owner, String uid) { return Store.get("contacts", owner + "|" + uid) != null; }

    public static void link(String owner, String uid, String source) {
        if (owner.equals(uid) || user(uid) == null || isContact(owner, uid)) return;
        Store.put("contacts", Json.map("id", owner + "|" + uid, "owner", owner, "uid", uid, "source", source == null ? "" : source, "label", "", "date", Store.now()));
    }

    public static void befriend(String a, String b, String source) { link(a, b, source); link(b, a, source); }

    public static void unfriend(String a, String b) { Store.remove("contacts", a + "|" + b); Store.remove("contacts", b + "|" + a); }

    // ---------------------------------------------------------------- quns and groups

    public static Map<String, Object> qun(String id) { return Store.get("quns", id); }

    @SuppressWarnings("unchecked")
    public static List<String> members(Map<String, Object> groupOrQun) {
        Object m = groupOrQun == null ? null : groupOrQun.get("members");
        if (!(m instanceof List)) { m = new ArrayList<String>(); if (groupOrQun != null) groupOrQun.put("members", m); }
        return (List<String>) m;
    }

    public static boolean isMember(Map<String, Object> q, String uid) { return q != null && members(q).contains(uid); }

    public static void addMember(Map<String, Object> q, String uid) { if (!isMember(q, uid)) { members(q).add(uid); Store.touch(); } }

    /** Qun.parse keys. */
    public static Map<String, Object> qunView(Map<String, Object> q) {
        Map<String, Object> v = new LinkedHashMap<>(q);
        v.remove("members");
        v.put("size", members(q).size());
        return v;
    }

    /** Group.parse keys. */
    public static Map<String, Object> groupView(Map<String, Object> g) {
        return Json.map("id", g.get("id"), "name", s(g, "name"), "size", members(g).size(), "cardsize", Json.list(g.get("cards")).size());
    }

    public static List<Map<String, Object>> qunsOf(String uid) { return Store.find("quns", q -> isMember(q, uid) && !Boolean.TRUE.equals(q.get("dismissed"))); }

    // ---------------------------------------------------------------- messages

    /** p2p conversations are keyed by the sorted pair, quns by the qun id. */
    public static String convKey(String type, String a, String b) {
        if (!"p2p".equals(type)) return b.toUpperCase();
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** Stores a chat message from sender to toId ("p2p" or "qun"); content holds the client's fields. */
    public static Map<String, Object> storeMessage(String sender, String toId, String type, Map<String, Object> content) {
        toId = toId.toUpperCase();
        if (type == null) type = qun(toId) != null ? "qun" : "p2p";
        if ("qun".equals(type) && !isMember(qun(toId), sender)) throw new Ctx.Fail("你不是该群成员");
        String id = content.get("id") == null || String.valueOf(content.get("id")).isBlank() ? Store.newId() : String.valueOf(content.get("id")).toUpperCase();
        Map<String, Object> old = Store.get("messages", id);
        if (old != null) return old;  // a resend of a stored message
        String key = convKey(type, sender, toId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("creator", sender);
        m.put("creatorname", name(sender));
        m.put("createdate", Store.now());
        m.put("type", str(content.get("type"), "text"));
        m.put("messagecontent", str(content.get("messagecontent"), ""));
        for (String k : new String[]{"location", "location1", "objecttitle", "objectdesc"}) m.put(k, str(content.get(k), ""));
        m.put("deleteperiod", num(content.get("deleteperiod"), -1));
        m.put("sendtoid", toId);
        m.put("sendtoname", "qun".equals(type) ? s(qun(toId), "name") : name(toId));
        m.put("sendposition", 0);
        m.put("sendstatus", "SENDED");
        m.put("limittime", str(content.get("limitminutes"), ""));
        m.put("toid", toId);
        m.put("conversationtype", type);
        long index = Store.next("msgindex." + key);
        m.put("messageindex", index);
        m.put("messateindex", index);
        m.put("convkey", key);
        m.put("readby", new ArrayList<String>());
        return Store.put("messages", m);
    }

    static String str(Object o, String def) { return o == null || "null".equals(o) ? def : String.valueOf(o); }

    static long num(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return o == null ? def : Long.parseLong(String.valueOf(o).trim()); } catch (NumberFormatException e) { return def; }
    }

    /** MessageModel.parse keys. */
    public static Map<String, Object> msgView(Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.remove("convkey"); v.remove("readby"); v.remove("hiddenfor");
        return v;
    }

    public static List<Object> msgViews(List<Map<String, Object>> l) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : l) out.add(msgView(m));
        return out;
    }

    /** Uids that receive a message (p2p: both sides; qun: the members). */
    public static List<String> audience(Map<String, Object> m) {
        if ("qun".equals(m.get("conversationtype"))) return new ArrayList<>(members(qun(s(m, "toid"))));
        return new ArrayList<>(List.of(s(m, "creator"), s(m, "toid")));
    }

    /** Messages uid may see, oldest first. */
    public static List<Map<String, Object>> messagesFor(String uid) {
        Set<String> quns = new HashSet<>();
        for (Map<String, Object> q : qunsOf(uid)) quns.add(s(q, "id"));
        return Store.find("messages", m -> !Json.list(m.get("hiddenfor")).contains(uid) && (
                "qun".equals(m.get("conversationtype")) ? quns.contains(s(m, "toid"))
                        : uid.equals(m.get("creator")) || uid.equals(m.get("toid"))));
    }

    /** Messages of one conversation between me and toId (a user or a qun), oldest first. */
    public static List<Map<String, Object>> conversation(String me, String toId, String type) {
        if (toId == null) return messagesFor(me);
        String t = type != null ? type : qun(toId) != null ? "qun" : "p2p";
        String key = convKey(t, me, toId.toUpperCase());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : messagesFor(me)) if (key.equals(m.get("convkey"))) out.add(m);
        return out;
    }

    /** The other side of a message's conversation as seen by uid. */
    public static String otherSide(Map<String, Object> m, String uid) {
        if (!"p2p".equals(m.get("conversationtype"))) return s(m, "toid");
        return uid.equals(m.get("creator")) ? s(m, "toid") : s(m, "creator");
    }

    // ---------------------------------------------------------------- offline command queue

    /** Queues a push command for a user who was offline (read back by message_getlastmessages). */
    public static void queueCommand(String uid, String cmd, Map<String, Object> content) {
        String date = Store.now();
        Map<String, Object> cc = Json.map("id", str(content.get("id"), str(content.get("toid"), "")), "date", date, "myid", uid,
                "fromid", str(content.get("fromid"), ""), "toid", str(content.get("toid"), ""), "text", str(content.get("text"), ""));
        String target = content.containsKey("ids") ? str(content.get("ids"), "") : "deleteFriend".equals(cmd) ? str(content.get("fromid"), "") : str(content.get("toid"), "");
        Store.put("commands", Json.map("id", Store.newId(), "owner", uid, "createdate", date, "creator", str(content.get("fromid"), ""),
                "target", target, "toId", str(content.get("toid"), uid), "command", cmd, "commandcontent", Json.write(cc)));
    }
}
