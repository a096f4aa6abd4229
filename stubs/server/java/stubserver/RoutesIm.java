// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/** Contacts, quns (group chats), contact groups, messages and conversations, feedback. */
public final class RoutesIm implements Routes {
    @Override public int order() { return 20; }

    static Map<String, Object> page(Ctx c, List<?> all) {
        return Json.map("list", c.page(new ArrayList<>(all)), "max", all.size());
    }

    static Map<String, Object> needUserById(String id) {
        Map<String, Object> u = id == null ? null : Im.user(id);
        if (u == null) throw new Ctx.Fail("用户不存在");
        return u;
    }

    static Map<String, Object> needQun(String id) {
        Map<String, Object> q = id == null ? null : Im.qun(id);
        if (q == null || Boolean.TRUE.equals(q.get("dismissed"))) throw new Ctx.Fail("群不存在");
        return q;
    }

    static Map<String, Object> needGroup(Ctx c, String id) {
        Map<String, Object> g = id == null ? null : Store.get("groups", id);
        if (g == null || !c.needUid().equals(g.get("owner"))) throw new Ctx.Fail("分组不存在");
        return g;
    }

    /** A friend request (NewFriend.parse keys). */
    static Map<String, Object> friendRequest(String from, String to, String text) {
        return Store.put("assistants", Json.map("kind", "contact", "creator", from, "creatorname", Im.name(from), "userid", to,
                "username", Im.name(to), "oper", "Apply", "status", "Applying", "acceptable", "true", "text", text, "createtime", Store.now()));
    }

    static List<Object> contactorList(Collection<String> uids, String owner) {
        List<Object> out = new ArrayList<>();
        for (String u : uids) { Map<String, Object> x = Im.user(u); if (x != null) out.add(Im.contactor(x, owner)); }
        return out;
    }

    @Override
    public void register(Router r) {
        // ------------------------------------------------------------ contacts
        r.add(c -> Im.contactor(needUserById(c.any("userid", "id")), c.uid()), "/Client/contactor_get", "/Client/imuser_get");
        r.add("/client/User_Get", c -> Im.contactor(needUserById(c.any("id", "userid")), c.uid()));
        r.add("/User/searchmobile", c -> {
            String kw = c.p("name", "").toLowerCase();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : Store.all("users"))
                if (!"guest".equals(u.get("role")) && (s(u, "name").toLowerCase().contains(kw) || s(u, "phone").contains(kw)))
                    out.add(Json.map("id", u.get("id"), "name", s(u, "name"), "companyname", s(u, "companyname"), "phone", s(u, "phone")));
            return page(c, out);
        });
        r.add("/Client/contactor_addfromsearch", c -> {
            Map<String, Object> u = needUserById(c.need("userid"));
            Im.befriend(c.needUid(), (String) u.get("id"), "search");
            return Im.contactor(u, c.uid());
        });
        r.add("/Client/contactors_addfrommycompanyusers", c -> {
            String me = c.needUid();
            for (String u : c.ids("userids")) Im.befriend(me, u, "company");
            return Json.map("list", contactorList(c.ids("userids"), me));
        });
        r.add("/Client/contactor_addfromphonecontacts", c -> {
            String me = c.needUid();
            Map<String, Object> u = Auth.findAccount(c.p("phone")) != null ? Auth.findAccount(c.p("phone")) : Auth.findAccount(c.p("mail"));
            if (u != null) { Im.befriend(me, (String) u.get("id"), "phone"); return Im.contactor(u, me); }
            return Json.map("uid", "", "name", c.p("name", ""), "phone", c.p("phone", ""), "mail", c.p("mail", ""), "status", "NOACCOUNT", "source", "phone");
        });
        r.add("/Client/contactor_syncphonecontacts", c -> {
            String me = c.needUid();
            List<Object> phones = new ArrayList<>(), contactors = new ArrayList<>();
            for (String entry : c.p("phonecontactsinfo", "").split(";")) {
                int colon = entry.lastIndexOf(':');
                if (colon < 0) continue;
                String name = entry.substring(0, colon), phone = entry.substring(colon + 1).replaceAll("[^+\\d]", "");
                Map<String, Object> u = phone.isEmpty() ? null : Store.first("users", x -> phone.equals(x.get("phone")));
                phones.add(Json.map("name", name, "phone", phone, "uid", u == null ? "" : u.get("id"),
                        "status", u == null ? "NOACCOUNT" : Im.isContact(me, (String) u.get("id")) ? "NORMAL" : "UNADD"));
                if (u != null && Im.isContact(me, (String) u.get("id"))) contactors.add(Im.contactor(u, me));
            }
            return Json.map("phonecontacts", phones, "contactors", contactors);
        });
        r.add("/Client/contactor_storelabel", c -> {
            Map<String, Object> link = Store.get("contacts", c.needUid() + "|" + c.need("userid").toUpperCase());
            if (link == null) throw new Ctx.Fail("不是联系人");
            link.put("label", c.p("label", ""));
            Store.touch();
            return true;
        });
        r.add("/Client/contactor_invite", c -> {
            Map<String, Object> u = Auth.findAccount(c.p("target"));
            if (u != null) friendRequest(c.needUid(), (String) u.get("id"), c.p("text", ""));
            else Store.put("invitations", Json.map("owner", c.uid(), "target", c.p("target", ""), "text", c.p("text", ""), "source", c.p("source", ""), "date", Store.now()));
            return true;
        });
        r.add("/Client/contactor_sendinvitem", c -> {
            Store.put("invitations", Json.map("owner", c.uid(), "target", c.p("mailaddress", ""), "date", Store.now()));
            System.out.println("[stub] invitation mail to " + c.p("mailaddress"));
            return true;
        });
        r.add("/Client/contactsassistantinfo_getlist", c -> {
            String me = c.needUid();
            return Json.map("list", Store.find("assistants", x -> "contact".equals(x.get("kind")) && (me.equals(x.get("userid")) || me.equals(x.get("creator")))));
        });
        r.add("/Client/contactor_accept1", c -> {
            String me = c.needUid();
            Map<String, Object> a = Store.get("assistants", c.p("contactsAssistantId"));
            if (a == null || !"contact".equals(a.get("kind")) || !me.equals(a.get("userid"))) throw new Ctx.Fail("好友请求不存在");
            Im.befriend(me, s(a, "creator"), "invite");
            a.put("status", "Applyed"); a.put("acceptable", "false"); Store.touch();
            return true;
        });

        // ------------------------------------------------------------ quns
        r.add("/Client/imqun_store", c -> {
            String me = c.needUid();
            String id = c.p("id");
            Map<String, Object> q = id == null ? null : needQun(id);
            if (q == null) {
                q = new LinkedHashMap<>();
                q.put("id", Store.newId());
                q.put("creator", me); q.put("master", me); q.put("managers", "");
                q.put("no", String.valueOf(100000 + Store.next("qunno")));
                q.put("headportrait", ""); q.put("createdate", Store.now());
                q.put("members", new ArrayList<>(List.of(me)));
            } else if (!Push.canManage(q, me)) throw new Ctx.Fail("没有权限修改群信息");
            q.put("name", c.p("name", s(q, "name").isEmpty() ? "群聊" : s(q, "name")));
            q.put("ispublic", bool(c.p("ispublic"), q.get("ispublic")));
            q.put("needvalidate", bool(c.p("needvalidate"), q.get("needvalidate")));
            q.put("isinvisible", bool(c.p("isinvisible"), q.get("isinvisible")));
            q.put("caneveryoneaddmember", bool(c.p("canEveryoneAddMember"), q.get("caneveryoneaddmember")));
            q.put("description", c.p("description", s(q, "description")));
            return Im.qunView(Store.put("quns", q));
        });
        r.add("/Client/imqun_get", c -> Json.map("list", Im.qunsOf(c.needUid()).stream().map(Im::qunView).toList()));
        r.add("/Client/imqun_getinfo", c -> Im.qunView(needQun(c.any("qunid", "id"))));
        r.add("/Client/imqun_getinfobyno", c -> {
            String no = c.need("no");
            Map<String, Object> q = Store.first("quns", x -> no.equals(x.get("no")) && !Boolean.TRUE.equals(x.get("dismissed")));
            if (q == null) throw new Ctx.Fail("群不存在");
            return Im.qunView(q);
        });
        r.add("/Client/imqun_delete", c -> {
            Map<String, Object> q = needQun(c.need("id"));
            if (!c.needUid().equals(q.get("master"))) throw new Ctx.Fail("只有群主可以解散群");
            q.put("dismissed", true);   // kept, so the dismissQun push still reaches the members
            Store.touch();
            return true;
        });
        r.add("/Client/imqun_setmanagers", c -> {
            Map<String, Object> q = needQun(c.need("qunid"));
            if (!c.needUid().equals(q.get("master"))) throw new Ctx.Fail("只有群主可以设置管理员");
            q.put("managers", String.join(",", c.ids("managers")));
            Store.touch();
            return true;
        });
        r.add("/Client/imqun_changemaster", c -> {
            Map<String, Object> q = needQun(c.need("qunid"));
            String to = c.need("toid").toUpperCase();
            if (!c.needUid().equals(q.get("master"))) throw new Ctx.Fail("只有群主可以转让群");
            if (!Im.isMember(q, to)) throw new Ctx.Fail("对方不是群成员");
            q.put("master", to);
            Store.touch();
            return true;
        });
        r.add("/Client/imqunmembers_add", c -> {
            Map<String, Object> q = needQun(c.need("qunid"));
            String me = c.needUid();
            if (!Im.isMember(q, me)) throw new Ctx.Fail("你不是该群成员");
            if (!Push.canManage(q, me) && !Boolean.TRUE.equals(q.get("caneveryoneaddmember")))
                throw new Ctx.Fail("只有管理员可以添加成员");
            List<Object> added = new ArrayList<>();
            for (String u : c.ids("userids")) {
                Map<String, Object> x = Im.user(u);
                if (x == null) continue;
                Im.addMember(q, u);
                added.add(Im.member(x, "qunid", q.get("id")));
            }
            return Json.map("list", added);
        });
        r.add("/Client/imqunmembers_get", c -> {
            Map<String, Object> q = needQun(c.need("qunid"));
            List<Object> out = new ArrayList<>();
            for (String u : Im.members(q)) { Map<String, Object> x = Im.user(u); if (x != null) out.add(Im.member(x, "qunid", q.get("id"))); }
            return Json.map("list", out);
        });
        r.add("/Client/imqunmembers_join", c -> {
            Map<String, Object> q = needQun(c.need("qunid"));
            String me = c.needUid();
            if (Boolean.TRUE.equals(q.get("needvalidate")) && !Im.isMember(q, me)) {
                applyJoin(q, me);
                throw new Ctx.Fail("已提交申请，等待群主验证");
            }
            Im.addMember(q, me);
            return Im.qunView(q);
        });
        r.add(c -> {
            Map<String, Object> q = needQun(c.need("qunid"));
            String me = c.needUid();
            List<String> who = c.ids("userids");
            if (who.isEmpty() && c.p("userid") != null) who.add(c.p("userid").toUpperCase());
            for (String u : who) {
                if (!u.equals(me) && !Push.canManage(q, me)) throw new Ctx.Fail("没有权限移除成员");
                Im.members(q).remove(u);
            }
            Store.touch();
            return true;
        }, "/Client/imqunmembers_delete", "/Client/imqunmember_delete");
        r.add("/Client/imqun_getshareurl", c -> {
            Map<String, Object> q = needQun(c.need("id"));
            return "http://master.example/Qrcode/Group?k=" + q.get("no") + "&n=" + s(q, "name");
        });
        r.add("/Client/immyrights_get", c -> Json.map("myrights", ""));
        r.add("/Client/qunassistantinfo_getlist", c -> {
            String me = c.needUid();
            return Json.map("list", Store.find("assistants", x -> "qun".equals(x.get("kind")) && (me.equals(x.get("creator"))
                    || Push.canManage(Im.qun(s(x, "qunid")) == null ? Map.of() : Im.qun(s(x, "qunid")), me))));
        });
        r.add("/Client/qunassistantinfo_applyjoin", c -> { applyJoin(needQun(c.need("id")), c.needUid()); return true; });
        r.add("/Client/qunassistantinfo_accept", c -> {
            Map<String, Object> a = Store.get("assistants", c.need("id"));
            if (a == null) throw new Ctx.Fail("申请不存在");
            Map<String, Object> q = needQun(s(a, "qunid"));
            if (!Push.canManage(q, c.needUid())) throw new Ctx.Fail("没有权限");
            Im.addMember(q, s(a, "creator"));
            a.put("status", "Applyed"); a.put("acceptable", "false");
            Store.touch();
            return true;
        });

        // ------------------------------------------------------------ contact groups
        r.add("/Client/imgroup_store", c -> {
            String me = c.needUid(), id = c.p("id");
            Map<String, Object> g = id == null ? Json.map("id", Store.newId(), "owner", me, "members", new ArrayList<>()) : needGroup(c, id);
            g.put("name", c.p("name", s(g, "name")));
            return Im.groupView(Store.put("groups", g));
        });
        r.add("/Client/imgroup_get", c -> Json.map("list", Store.find("groups", g -> c.needUid().equals(g.get("owner"))).stream().map(Im::groupView).toList()));
        r.add("/Client/imgroup_delete", c -> { Store.remove("groups", needGroup(c, c.need("id")).get("id").toString()); return true; });
        r.add("/Client/imgroupmembers_add", c -> {
            Map<String, Object> g = needGroup(c, c.need("groupid"));
            List<Object> out = new ArrayList<>();
            for (String u : c.ids("userids")) { Map<String, Object> x = Im.user(u); if (x != null) { Im.addMember(g, u); out.add(Im.member(x, "groupid", g.get("id"))); } }
            return Json.map("list", out);
        });
        r.add("/Client/imgroupmembers_addusersgroup", c -> {
            Map<String, Object> g = needGroup(c, c.need("groupid"));
            for (String u : c.ids("userids")) if (Im.user(u) != null) Im.addMember(g, u);
            return true;
        });
        r.add("/Client/imgroupmembers_get", c -> groupMembers(Store.find("groups", g -> g.get("id").equals(c.need("groupid").toUpperCase()) && c.needUid().equals(g.get("owner")))));
        r.add("/Client/imgroupmembers_getall", c -> groupMembers(Store.find("groups", g -> c.needUid().equals(g.get("owner")))));
        r.add("/Client/imgroupmembers_updateusergroups", c -> {
            String u = c.need("userid").toUpperCase();
            List<String> want = c.ids("groupids");
            for (Map<String, Object> g : Store.find("groups", g -> c.needUid().equals(g.get("owner")))) {
                Im.members(g).remove(u);
                if (want.contains(String.valueOf(g.get("id")))) Im.members(g).add(u);
            }
            Store.touch();
            return true;
        });
        r.add("/Client/imgroupmember_delete", c -> { Im.members(needGroup(c, c.need("groupid"))).remove(c.need("userid").toUpperCase()); Store.touch(); return true; });

        // ------------------------------------------------------------ messages
        Handler send = c -> {
            String me = c.needUid();
            List<Object> out = new ArrayList<>();
            List<String> to = c.ids("toids");
            if (to.isEmpty()) throw new Ctx.Fail("没有接收人");
            for (String t : to) {
                Map<String, Object> content = Json.map("id", to.size() == 1 ? c.p("messageid") : null, "messagecontent", c.any("text", "messagecontent", "record"),
                        "type", c.p("type", "text"), "deleteperiod", c.p("deleteperiod", "-1"), "location", c.p("location", ""),
                        "location1", c.p("location1", ""), "objecttitle", c.any("objecttitle", "objtitle", "messagetitle"),
                        "objectdesc", c.any("objectdesc", "objdesc", "extramessage"));
                Map<String, Object> m = Im.storeMessage(me, t, c.p("conversationtype"), content);
                Push.deliver(m, null);
                out.add(Im.msgView(m));
            }
            return Json.map("list", out);
        };
        r.add(send, "/Client/message_send", "/Client/message_share");
        r.add("/Client/message_get", c -> {
            Map<String, Object> m = Store.get("messages", c.need("id"));
            return Json.map("list", m == null ? List.of() : List.of(Im.msgView(m)));
        });
        r.add("/Client/message_delete", c -> {
            String me = c.needUid();
            for (String id : c.ids("ids")) {
                Map<String, Object> m = Store.get("messages", id);
                if (m == null) continue;
                List<Object> h = Json.list(m.get("hiddenfor"));
                h.add(me);
                m.put("hiddenfor", h);
            }
            Store.touch();
            return true;
        });
        r.add("/Client/GetLastMessage", c -> {
            List<Map<String, Object>> l = Im.conversation(c.needUid(), c.p("toid"), c.p("conversationtype"));
            return l.isEmpty() ? "" : Im.msgView(l.get(l.size() - 1));
        });
        r.add("/Client/SearchBlockMessages", c -> {
            int begin = c.i("begin", 0), end = c.i("end", Integer.MAX_VALUE);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : Im.conversation(c.needUid(), c.p("toid"), c.p("conversationtype"))) {
                long i = Im.num(m.get("messageindex"), 0);
                if (i >= begin && i < end) out.add(m);
            }
            return Json.map("list", Im.msgViews(out), "max", out.size());
        });
        r.add("/Client/SearchMessages", c -> searchMessages(c, Im.conversation(c.needUid(), c.p("toid"), c.p("conversationtype")), c.p("keyword")));
        r.add("/Client/searchpagepushmessages", c -> {
            List<Map<String, Object>> l = Im.conversation(c.needUid(), c.p("toId"), c.p("conversationType"));
            String type = c.p("type");
            if (type != null) l.removeIf(m -> !type.equalsIgnoreCase(s(m, "type")));
            return searchMessages(c, l, c.p("keyWord"));
        });
        r.add("/Client/searchrecentmessages", c -> {
            List<Map<String, Object>> l = Im.conversation(c.needUid(), c.p("conversationId"), null);
            int days = c.i("days", 0);
            if (days > 0) {
                String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86_400_000L));
                l.removeIf(m -> s(m, "createdate").compareTo(since) < 0);
            }
            return searchMessages(c, l, c.p("keyWord"));
        });
        r.add("/Client/message_getclientactivity", c -> Json.map("lastactivitytime", s(c.needUser(), "lastactivity")));
        r.add("/Client/message_getlastmessages", c -> {
            String me = c.needUid(), since = c.p("lasttime", "");
            List<Map<String, Object>> msgs = new ArrayList<>();
            for (Map<String, Object> m : Im.messagesFor(me)) if (s(m, "createdate").compareTo(since) >= 0 && !me.equals(m.get("creator"))) msgs.add(m);
            for (Map<String, Object> m : msgs) Store.remove("undelivered", m.get("id") + "|" + me);   // delivered now
            List<Object> cmds = new ArrayList<>();
            for (Map<String, Object> x : Store.find("commands", x -> me.equals(x.get("owner")) && s(x, "createdate").compareTo(since) >= 0)) {
                Map<String, Object> v = new LinkedHashMap<>(x);
                v.remove("owner");
                cmds.add(v);
            }
            return Json.map("messages", Im.msgViews(msgs), "commands", cmds);
        });
        r.add("/Client/messagereadinfo_store", c -> {
            String me = c.needUid();
            Map<String, List<String>> byCreator = new LinkedHashMap<>();
            for (String id : c.ids("messageids")) {
                Map<String, Object> m = Store.get("messages", id);
                if (m == null) continue;
                List<Object> rb = Json.list(m.get("readby"));
                if (!rb.contains(me)) { rb.add(me); m.put("readby", rb); }
                Store.put("readinfo", Json.map("id", id + "|" + me, "messageid", id, "touserid", s(m, "creator"), "readbyuserid", me, "readtime", Store.now()));
                if (!me.equals(m.get("creator"))) byCreator.computeIfAbsent(s(m, "creator"), k -> new ArrayList<>()).add(id);
            }
            for (Map.Entry<String, List<String>> e : byCreator.entrySet())
                Push.toUser(e.getKey(), "lyy/p2p/" + e.getKey(), "handleReadMessages", Json.map("ids", String.join(",", e.getValue()), "fromid", me), null, true);
            return true;
        });
        r.add("/Client/message_getreadinfo", c -> {
            Map<String, Object> m = Store.get("messages", c.need("messageId"));
            if (m == null) throw new Ctx.Fail("消息不存在");
            List<Object> read = Json.list(m.get("readby")), unread = new ArrayList<>();
            for (String u : Im.audience(m)) if (!u.equals(m.get("creator")) && !read.contains(u)) unread.add(u);
            return Json.map("readPersons", read, "unReadPersons", unread);
        });
        r.add("/Client/message_openyhjfmessage", c -> {
            Map<String, Object> m = Store.get("messages", c.need("messageid"));
            if (m == null) throw new Ctx.Fail("消息不存在");
            List<Object> opened = Json.list(m.get("openedby"));
            boolean first = !opened.contains(c.needUid());
            if (first) { opened.add(c.uid()); m.put("openedby", opened); Store.touch(); }
            return Json.map("rtnval", first ? 1 : 0);
        });
        r.add("/Client/SearchConversations", c -> {
            String me = c.needUid(), kw = c.p("keyword", "").toLowerCase();
            Map<String, Map<String, Object>> byConv = new LinkedHashMap<>();
            for (Map<String, Object> m : Im.messagesFor(me)) {
                if (!kw.isEmpty() && !s(m, "messagecontent").toLowerCase().contains(kw) && !s(m, "objecttitle").toLowerCase().contains(kw)) continue;
                String other = Im.otherSide(m, me);
                Map<String, Object> sum = byConv.computeIfAbsent(other, k -> Json.map("toid", k, "count", 0L, "conversationtype", m.get("conversationtype")));
                sum.put("count", (Long) sum.get("count") + 1);
                sum.put("lasttime", m.get("createdate")); sum.put("messageid", m.get("id")); sum.put("messagetype", m.get("type"));
                sum.put("messagecontent", m.get("messagecontent")); sum.put("messageobjecttitle", m.get("objecttitle"));
                sum.put("messageobjectdescription", m.get("objectdesc")); sum.put("messageindex", m.get("messageindex"));
            }
            return page(c, new ArrayList<>(byConv.values()));
        });
        r.add("/Client/conversation_get", c -> {
            String me = c.needUid();
            Map<String, Map<String, Object>> byConv = new LinkedHashMap<>();
            for (Map<String, Object> m : Im.messagesFor(me)) {
                String other = Im.otherSide(m, me);
                boolean qun = "qun".equals(m.get("conversationtype"));
                Map<String, Object> v = byConv.computeIfAbsent(other, k -> Json.map("id", k, "othersideid", k,
                        "othersidename", qun ? s(Im.qun(k), "name") : Im.name(k), "type", m.get("conversationtype"), "unreadcount", 0L));
                v.put("updatecontent", m.get("messagecontent"));
                v.put("updatetime", m.get("createdate"));
                if (!me.equals(m.get("creator")) && !Json.list(m.get("readby")).contains(me)) v.put("unreadcount", (Long) v.get("unreadcount") + 1);
            }
            return Json.map("list", new ArrayList<>(byConv.values()));
        });
        r.add("/ClientSimple/message_exist", c -> {
            String uid = c.p("uid", "").toUpperCase(), since = c.p("lasttime", "");
            Map<String, Object> u = Im.user(uid);
            if (u == null || (c.p("did") != null && !s(u, "lastdevice").isEmpty() && !c.p("did").equals(s(u, "lastdevice")))) return Json.map("rtn", 2);
            for (Map<String, Object> m : Im.messagesFor(uid)) if (s(m, "createdate").compareTo(since) > 0 && !uid.equals(m.get("creator"))) return Json.map("rtn", 1);
            return Json.map("rtn", 0);
        });
        r.add("/Client/message_getnew", c -> {
            String me = c.needUid(), since = c.p("lasttime", "");
            // the messages push could not deliver to me, by conversation; now they are delivered
            Map<String, Map<String, Object>> byConv = new LinkedHashMap<>();
            for (Map<String, Object> u : Store.find("undelivered", x -> me.equals(x.get("uid")))) {
                Store.remove("undelivered", s(u, "id"));
                Map<String, Object> m = Store.get("messages", s(u, "messageid"));
                if (m == null || Json.list(m.get("hiddenfor")).contains(me)) continue;
                Map<String, Object> conv = byConv.computeIfAbsent(Im.otherSide(m, me), k -> Json.map("id", k, "messages", new ArrayList<>(), "commands", new ArrayList<>()));
                Json.list(conv.get("messages")).add(Im.msgView(m));
            }
            return Json.map("rtn", 1, "conversations", new ArrayList<>(byConv.values()),
                    "messagesreadinfo", Store.find("readinfo", x -> me.equals(x.get("touserid")) && s(x, "readtime").compareTo(since) >= 0));
        });
        r.add("/Client/todo_notice", c -> true);

        // ------------------------------------------------------------ feedback
        r.add("/client/Feedback", c -> {
            Map<String, Object> f = Store.put("feedback", Json.map("owner", c.uid(), "type", c.p("type", ""), "content", c.p("content", ""), "date", Store.now()));
            System.out.println("[stub] feedback: " + f.get("content"));
            return true;
        });
        r.add("/Client/feedbackmessage_send", c -> Json.map("list", List.of(feedbackMessage(c, c.needUid(), "FEEDBACK"))));
        r.add("/Client/feedbackmessage_reply", c -> {
            List<Object> out = new ArrayList<>();
            for (String to : c.ids("toids")) {
                Map<String, Object> orig = Store.get("feedbackmessages", to);
                out.add(feedbackMessage(c, c.needUid(), orig == null ? to : s(orig, "creator")));
            }
            return Json.map("list", out);
        });
    }

    static Map<String, Object> feedbackMessage(Ctx c, String me, String to) {
        return Store.put("feedbackmessages", Json.map("creator", me, "createdate", Store.now(), "type", c.p("type", "text"),
                "messagecontent", c.p("text", ""), "toid", to, "sendtoid", to, "sendtoname", "FEEDBACK".equals(to) ? "意见反馈" : Im.name(to),
                "conversationtype", "feedback", "deleteperiod", -1, "sendstatus", "SENDED", "messageindex", Store.next("feedback")));
    }

    static Map<String, Object> groupMembers(List<Map<String, Object>> groups) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : groups)
            for (String u : Im.members(g)) { Map<String, Object> x = Im.user(u); if (x != null) out.add(Im.member(x, "groupid", g.get("id"))); }
        return Json.map("list", out);
    }

    static void applyJoin(Map<String, Object> q, String me) {
        if (Store.first("assistants", x -> "qun".equals(x.get("kind")) && me.equals(x.get("creator")) && q.get("id").equals(x.get("qunid")) && "Applying".equals(x.get("status"))) != null) return;
        Store.put("assistants", Json.map("kind", "qun", "qunid", q.get("id"), "qunname", s(q, "name"), "qunno", s(q, "no"), "creator", me,
                "creatorname", Im.name(me), "userid", me, "username", Im.name(me), "oper", "ApplyJoin", "status", "Applying", "acceptable", "true", "createtime", Store.now()));
    }

    static Object bool(String v, Object old) {
        if (v == null) return Boolean.TRUE.equals(old);
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    static Map<String, Object> searchMessages(Ctx c, List<Map<String, Object>> l, String kw) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l)
            if (kw == null || s(m, "messagecontent").toLowerCase().contains(kw.toLowerCase()) || s(m, "objecttitle").toLowerCase().contains(kw.toLowerCase())) out.add(m);
        Collections.reverse(out);
        return Json.map("list", Im.msgViews(c.page(out)), "max", out.size());
    }
}
