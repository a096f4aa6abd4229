// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * The server's side of push: consumes the app's MQTT commands ({"cmd":..,"content":..} on
 * lyy/p2p/<uid>, lyy/qun/<qun>, lyy/cooperationdoc/<doc>), stores chat messages, and pushes
 * receiveMessage / sendMessageFeedback / notices to connections by user. Called with Store.LOCK held.
 */
public final class Push {
    private Push() {}

    static String payload(String cmd, Map<String, Object> content) { return Json.write(Json.map("cmd", cmd, "content", content)); }

    /** Pushes to every live connection of uid except one; queues the command when the user has none (if asked). */
    public static int toUser(String uid, String topic, String cmd, Map<String, Object> content, Mqtt.Conn except, boolean queue) {
        int n = 0;
        for (Mqtt.Conn c : Mqtt.connsOf(uid)) if (c != except) { c.send(topic, payload(cmd, content)); n++; }
        if (n == 0 && queue && !Mqtt.online(uid)) Im.queueCommand(uid, cmd, content);
        return n;
    }

    public static void toUsers(Collection<String> uids, String topic, String cmd, Map<String, Object> content, Mqtt.Conn except, boolean queue) {
        for (String u : new LinkedHashSet<>(uids)) toUser(u, topic, cmd, content, except, queue);
    }

    static String p2p(String uid) { return "lyy/p2p/" + uid; }

    static String qunTopic(String q) { return "lyy/qun/" + q; }

    /** Delivers a stored message: receiveMessage to its audience (not the sending connection). */
    public static void deliver(Map<String, Object> m, Mqtt.Conn except) {
        boolean qun = "qun".equals(m.get("conversationtype"));
        Map<String, Object> view = Im.msgView(m);
        for (String u : new LinkedHashSet<>(Im.audience(m))) {
            String topic = qun ? qunTopic(s(m, "toid")) : p2p(u);
            // a receiver without a connection gets it when the app polls (message_getnew)
            if (toUser(u, topic, "receiveMessage", view, except, false) == 0 && !u.equals(m.get("creator")))
                Store.put("undelivered", Json.map("id", m.get("id") + "|" + u, "uid", u, "messageid", m.get("id")));
        }
    }

    // ---------------------------------------------------------------- connection events

    static void connected(Mqtt.Conn c) {
        if (c.uid == null) return;
        Map<String, Object> u = Im.user(c.uid);
        boolean kick = !"false".equals(System.getProperty("stub.mqtt.kick")) && !"guest".equals(s(u, "role"));
        boolean wasOnline = false;
        for (Mqtt.Conn o : Mqtt.connsOf(c.uid)) {
            if (o == c) continue;
            if (o.clientId.equalsIgnoreCase(c.clientId)) { o.close(); continue; }   // same client reconnecting
            if (kick) {
                o.send(p2p(c.uid), payload("handleKickClient", Json.map("fromid", c.uid, "clientid", c.clientId)));
                // the older client gets a moment to act on the command (it logs out) before it is dropped
                Mqtt.Conn kicked = o;
                Thread later = new Thread(() -> {
                    try { Thread.sleep(1000); } catch (InterruptedException ignored) { }
                    kicked.close();
                }, "stub-mqtt-kick");
                later.setDaemon(true);
                later.start();
                System.out.println("[stub] kicked older connection " + o + " of " + c.uid);
            } else wasOnline = true;
        }
        if (!wasOnline) {
            Map<String, Object> notice = Json.map("fromid", c.uid, "clientid", c.clientId, "device", c.device, "system", c.os);
            toUsers(watchers(c.uid), p2p(c.uid), "online", notice, c, false);
        }
    }

    static void disconnected(Mqtt.Conn c) {
        if (c.uid == null) return;
        Map<String, Object> u = Im.user(c.uid);
        if (u != null) { u.put("lastactivity", Store.now()); Store.touch(); }
        if (!Mqtt.online(c.uid)) toUsers(watchers(c.uid), p2p(c.uid), "offline", Json.map("fromid", c.uid, "clientid", c.clientId), null, false);
    }

    /** Contacts and co-members of a user: those told about its presence and profile changes. */
    static Set<String> watchers(String uid) {
        Set<String> out = new LinkedHashSet<>(Im.contacts(uid));
        for (Map<String, Object> q : Im.qunsOf(uid)) out.addAll(Im.members(q));
        out.remove(uid);
        return out;
    }

    // ---------------------------------------------------------------- commands from clients

    static void onPublish(Mqtt.Conn c, String topic, String payload) {
        Map<String, Object> json = Json.obj(Json.tryParse(payload));
        String cmd = json.get("cmd") == null ? null : String.valueOf(json.get("cmd"));
        Object rawContent = json.get("content");
        Map<String, Object> content = rawContent instanceof String ? Json.obj(Json.tryParse((String) rawContent)) : Json.obj(rawContent);
        String[] t = topic.split("/");
        String kind = t.length >= 3 ? t[1].toLowerCase() : "";
        String target = t.length >= 3 ? t[2].toUpperCase() : "";
        String me = c.uid;
        System.out.println("[stub] mqtt " + c + " -> " + topic + " " + (payload.length() > 300 ? payload.substring(0, 300) + "..." : payload));
        if (cmd == null || me == null) { Mqtt.publish(topic, payload, c); return; }
        Map<String, Object> q = "qun".equals(kind) ? Im.qun(target) : null;
        switch (cmd) {
            case "sendMessage": {
                String type = "qun".equals(kind) ? "qun" : "p2p";
                Map<String, Object> m;
                try { m = Im.storeMessage(me, target, type, content); }
                catch (Ctx.Fail f) { System.out.println("[stub] message refused: " + f.getMessage()); return; }
                deliver(m, c);
                c.send(topic, payload("sendMessageFeedback", Json.map("id", m.get("id"), "date", m.get("createdate"),
                        "limittime", m.get("limittime"), "messageindex", m.get("messageindex"))));
                break;
            }
            case "readMessages": {
                Map<String, List<String>> byCreator = new LinkedHashMap<>();
                for (String id : Ctx.split(Im.str(content.get("ids"), ""))) {
                    Map<String, Object> m = Store.get("messages", id);
                    if (m == null) continue;
                    List<Object> readby = Json.list(m.get("readby"));
                    if (!readby.contains(me)) { readby.add(me); m.put("readby", readby); Store.touch(); }
                    Store.put("readinfo", Json.map("id", id + "|" + me, "messageid", id, "touserid", s(m, "creator"), "readbyuserid", me, "readtime", Store.now()));
                    if (!me.equals(m.get("creator"))) byCreator.computeIfAbsent(s(m, "creator"), k -> new ArrayList<>()).add(id);
                }
                for (Map.Entry<String, List<String>> e : byCreator.entrySet())
                    toUser(e.getKey(), p2p(e.getKey()), "handleReadMessages", Json.map("ids", String.join(",", e.getValue()), "fromid", me), null, true);
                break;
            }
            case "cancelMessage": {
                String id = Im.str(content.get("id"), "").toUpperCase();
                Map<String, Object> m = Store.get("messages", id);
                boolean ok = m != null && me.equals(m.get("creator"));
                if (ok) {
                    m.put("cancelled", true);
                    m.put("type", "cancel");
                    Store.touch();
                    Map<String, Object> notice = Json.map("id", id, "fromid", me, "conversationtype", m.get("conversationtype"), "toid", m.get("toid"));
                    for (String u : Im.audience(m))
                        toUser(u, "qun".equals(m.get("conversationtype")) ? qunTopic(s(m, "toid")) : p2p(u), "cancelMessage", notice, c, false);
                }
                c.send(topic, payload("cancelMessageFeedback", Json.map("id", id, "rtnval", ok ? 0 : 1)));
                break;
            }
            case "inviteQunMember": {
                String qid = Im.str(content.get("id"), "").toUpperCase();
                Map<String, Object> qq = Im.qun(qid);
                if (qq == null) break;
                Im.addMember(qq, target);
                toUser(target, p2p(target), "handleInviteQunMember", Json.map("id", qid, "fromid", me, "toid", qid), null, true);
                List<String> others = new ArrayList<>(Im.members(qq));
                others.remove(target);
                toUsers(others, qunTopic(qid), "handleInviteQunMemberAlert", Json.map("toid", qid, "id", qid, "fromid", me), c, true);
                break;
            }
            case "kickQunMember": {
                String qid = Im.str(content.get("id"), "").toUpperCase();
                Map<String, Object> qq = Im.qun(qid);
                if (qq == null) break;
                if (canManage(qq, me)) { Im.members(qq).remove(target); Store.touch(); }
                toUser(target, p2p(target), "handleKickQunMember", Json.map("id", qid, "fromid", me, "toid", qid), null, true);
                toUsers(Im.members(qq), qunTopic(qid), "handleKickQunMemberAlert", Json.map("toid", qid, "id", qid, "fromid", me), c, true);
                break;
            }
            case "applyJoinQun": {
                if (q == null) break;
                List<String> admins = new ArrayList<>(Ctx.split(s(q, "managers")));
                admins.add(s(q, "master"));
                toUsers(admins, qunTopic(target), "applyJoinQun", Json.map("fromid", me, "toid", target, "id", target), null, true);
                break;
            }
            case "quitQun": case "dismissQun": case "modifyQunInfo": {
                if (q == null) break;
                if (cmd.equals("quitQun")) { Im.members(q).remove(me); Store.touch(); }
                List<String> to = new ArrayList<>(Im.members(q));
                toUsers(to, qunTopic(target), cmd, Json.map("toid", target, "fromid", me, "id", target), c, true);
                break;
            }
            case "modifyUserInfo":
                toUsers(watchers(me), p2p(me), "modifyUserInfo", Json.map("fromid", me), c, false);
                break;
            case "deleteFriend": {
                Map<String, Object> u = Im.user(me);
                List<Object> gone = Json.list(u.remove("unfriended"));
                Store.touch();
                for (Object x : gone) toUser(String.valueOf(x), p2p(String.valueOf(x)), "deleteFriend", Json.map("fromid", me), null, true);
                break;
            }
            case "getOnlineInfo": {
                List<Object> users = new ArrayList<>();
                for (String id : Ctx.split(Im.str(content.get("ids"), ""))) {
                    List<Object> clients = new ArrayList<>();
                    for (Mqtt.Conn o : Mqtt.connsOf(id)) clients.add(Json.map("clientid", o.clientId, "device", o.device, "os", o.os));
                    users.add(Json.map("uid", id, "clients", clients));
                }
                c.send(topic, payload("getOnlineInfo", Json.map("users", users)));
                break;
            }
            case "inviteFriend": {
                if (Store.first("assistants", r -> "contact".equals(r.get("kind")) && me.equals(r.get("creator")) && target.equals(r.get("userid")) && "Applying".equals(r.get("status"))) == null)
                    RoutesIm.friendRequest(me, target, Im.str(content.get("text"), ""));
                toUser(target, p2p(target), "inviteFriend", Json.map("text", Im.str(content.get("text"), ""), "fromid", me, "toid", target, "date", Store.now()), null, true);
                break;
            }
            case "acceptInviteFriend":
                Im.befriend(me, target, "invite");
                toUser(target, p2p(target), "acceptInviteFriend", Json.map("fromid", me, "toid", target), null, true);
                break;
            default:
                if (cmd.startsWith("cooperationDoc")) {
                    if (cmd.endsWith("BeginEditChapter")) content.put("lockedby", me);
                    if (cmd.endsWith("AddChapter")) content.put("creator", me);
                    content.putIfAbsent("fromid", me);
                    Mqtt.publish(topic, payload(cmd, content), c);
                } else Mqtt.publish(topic, payload, c);
        }
    }

    static boolean canManage(Map<String, Object> q, String uid) {
        return uid.equals(q.get("master")) || Ctx.split(s(q, "managers")).contains(uid) || uid.equals(q.get("creator"));
    }
}
