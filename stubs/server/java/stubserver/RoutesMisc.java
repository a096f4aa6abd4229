// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;
import static stubserver.Router.*;

/**
 * Personal centre and company, version check, visiting cards, votes, calendar, collaborative docs,
 * business contacts, the office long tail (invoices, address templates, quotations, contracts,
 * lawyer cases, consultative Q&A, wallet) through the generic store, and the WebView pages.
 */
public final class RoutesMisc implements Routes {
    @Override public int order() { return 40; }

    static Map<String, Object> person(Map<String, Object> u) {
        return Json.map("Id", u.get("id"), "id", u.get("id"), "mail", s(u, "mail"), "name", s(u, "name"), "sex", s(u, "sex"),
                "account", s(u, "account"), "phone", s(u, "phone"), "companyId", s(u, "companyid"), "companyName", s(u, "companyname"),
                "nickName", s(u, "nick"), "signing", s(u, "signing"), "jointime", s(u, "jointime"), "borndate", s(u, "borndate"),
                "department", s(u, "department"), "position", s(u, "position"), "inviteType", 0, "maxInviteCount", 50,
                "inviteState", Json.map("maxInviteCount", 50, "type", s(u, "pendingcompany").isEmpty() ? "0" : "1"));
    }

    static Object card(Map<String, Object> rec) {
        Map<String, Object> v = new LinkedHashMap<>(Json.obj(rec.get("content")));
        v.put("id", rec.get("id")); v.put("userId", rec.get("owner")); v.put("time", rec.get("time"));
        v.putIfAbsent("cardName", s(rec, "cardName")); v.putIfAbsent("update", false); v.putIfAbsent("data", List.of());
        return v;
    }

    /** A calendar time as the app's list parses it (yyyy-MM-dd HH:mm:ss); the app sends yyyy-MM-dd HH:mm. */
    static String fullTime(String t) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t));
        } catch (java.text.ParseException e) {
            return t;
        }
    }

    @Override
    public void register(Router r) {
        // ------------------------------------------------------------ version: no update unless one is stored (/stub/version)
        r.add("/client/App_version", c -> {
            Object v = Store.setting("appversion");
            return v != null ? v : Json.map("versionName", "", "versionCode", 0, "downloadUrl", "", "updateLog", "", "size", 0);
        });

        r.add("/client/download", c -> {
            String url = s(Json.obj(Store.setting("appversion")), "downloadUrl");
            String id = url.contains("id=") ? url.substring(url.indexOf("id=") + 3) : null;
            return id != null && Store.blob(id) != null ? RoutesFiles.download(id) : StubServer.page(c.path);
        });

        // ------------------------------------------------------------ personal centre and company
        r.add("/client/Person_get", c -> person(c.needUser()));
        r.add("/client/Person_store", c -> {
            Map<String, Object> u = c.needUser();
            for (String k : new String[]{"name", "mail", "phone", "position", "signing", "borndate", "department"}) if (c.p(k) != null) u.put(k, c.p(k));
            if (c.p("male") != null) u.put("sex", "true".equalsIgnoreCase(c.p("male")) || "1".equals(c.p("male")) ? "男" : "女");
            Store.touch();
            return true;
        });
        r.add("/client/Person_setNickName", c -> { c.needUser().put("nick", c.need("nickname")); Store.touch(); return true; });
        r.add("/client/Person_changePhone", c -> {
            String phone = c.need("phone");
            if (Auth.findAccount(phone) != null) throw new Ctx.Fail("该手机号已被使用");
            Auth.issueCode(phone, "phone", Json.map("uid", c.needUid(), "phone", phone));
            return true;
        });
        r.add("/client/Person_changePhone2", c -> {
            Map<String, Object> code = Auth.findCode(c.need("code"), "phone");
            if (code == null || !c.needUid().equals(s(Json.obj(code.get("data")), "uid"))) throw new Ctx.Fail("验证码错误或已过期");
            String phone = s(Json.obj(code.get("data")), "phone");
            c.needUser().put("phone", phone);
            Store.remove("codes", s(code, "id"));
            return phone;
        });
        r.add("/client/Company_members", c -> {
            String co = s(c.needUser(), "companyid");
            List<Object> l = new ArrayList<>();
            if (!co.isEmpty()) for (Map<String, Object> u : Store.find("users", u -> co.equals(u.get("companyid"))))
                l.add(Json.map("id", u.get("id"), "name", s(u, "name"), "date", s(u, "jointime"), "joining", false));
            return RoutesIm.page(c, l);
        });
        r.add("/client/Company_joiners", c -> {
            String co = s(c.needUser(), "companyid");
            List<Object> l = new ArrayList<>();
            if (!co.isEmpty()) for (Map<String, Object> u : Store.find("users", u -> co.equals(u.get("pendingcompany"))))
                l.add(Json.map("id", u.get("id"), "name", s(u, "name"), "date", s(u, "jointime"), "joining", true));
            return RoutesIm.page(c, l);
        });
        r.add("/client/Company_acceptMember", c -> {
            Map<String, Object> me = c.needUser(), u = RoutesIm.needUserById(c.need("userid"));
            u.put("companyid", me.get("companyid")); u.put("companyname", me.get("companyname")); u.remove("pendingcompany");
            Store.touch();
            return true;
        });
        r.add("/client/Company_removeMember", c -> {
            Map<String, Object> me = c.needUser(), u = RoutesIm.needUserById(c.need("userid"));
            if (!s(me, "companyid").equals(s(u, "companyid"))) throw new Ctx.Fail("不是本公司成员");
            u.put("companyid", ""); u.put("companyname", "");
            Store.touch();
            return true;
        });
        r.add("/client/Person_cancelJoinCompany", c -> { c.needUser().remove("pendingcompany"); Store.touch(); return true; });
        r.add("/client/Person_getCompanyDetail", c -> {
            Map<String, Object> u = c.needUser();
            return Json.map("id", s(u, "companyid"), "name", s(u, "companyname"),
                    "members", Store.find("users", x -> !s(u, "companyid").isEmpty() && s(u, "companyid").equals(x.get("companyid"))).size());
        });
        r.add("/client/InviteEmployee_state", c -> Json.map("maxInviteCount", 50, "type", 0));
        r.add("/client/InviteEmployee_invite", saveTrue("employeeinvites"));
        r.add("/client/InviteEmployee_list", list("employeeinvites", Shape.PAGE));
        r.add("/client/InviteEmployee_unInvite", c -> {
            for (String who : Ctx.split(c.p("phoneOrUserids")))
                for (Map<String, Object> x : Store.find("employeeinvites", x -> who.equalsIgnoreCase(s(x, "phoneOrUserid")))) Store.remove("employeeinvites", s(x, "id"));
            return true;
        });

        // ------------------------------------------------------------ visiting cards
        r.add("/client/namecard/Card_save", c -> {
            String id = c.p("id");
            Map<String, Object> rec = id == null ? null : Store.get("cards", id);
            if (rec == null) rec = Json.map("id", id, "owner", c.needUid());
            Map<String, Object> content = Json.obj(Json.tryParse(c.p("jsonContent", "{}")));
            rec.put("content", content);
            rec.put("cardName", s(content, "cardName"));
            rec.put("time", Store.now());
            return Store.put("cards", rec).get("id");
        });
        r.add("/client/namecard/Card_get", c -> {
            List<Object> out = new ArrayList<>();
            for (String id : c.ids("ids")) { Map<String, Object> x = Store.get("cards", id); if (x != null) out.add(card(x)); }
            return out;
        });
        r.add("/client/namecard/Card_list", c -> {
            List<Object> all = new ArrayList<>();
            for (Object id : Json.list(c.needUser().get("collectedcards"))) { Map<String, Object> x = Store.get("cards", String.valueOf(id)); if (x != null) all.add(card(x)); }
            return RoutesIm.page(c, all);
        });
        r.add("/client/namecard/Card_mylist", c -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> mine = Store.find("cards", x -> c.needUid().equals(x.get("owner")));
            for (Map<String, Object> x : mine) out.add(Json.map("id", x.get("id"), "name", s(x, "cardName"), "headPic", "", "isDefault", x == mine.get(0)));
            return out;
        });
        r.add("/client/namecard/Card_receive_list", c -> {
            List<Object> all = new ArrayList<>();
            for (Object id : Json.list(c.needUser().get("collectedcards"))) {
                Map<String, Object> x = Store.get("cards", String.valueOf(id));
                if (x != null) all.add(Json.map("id", x.get("id"), "name", s(x, "cardName"), "cardName", s(x, "cardName"), "userName", Im.name(s(x, "owner")), "userId", x.get("owner")));
            }
            return RoutesIm.page(c, all);
        });
        r.add("/client/namecard/Card_collect_card", c -> {
            Map<String, Object> u = c.needUser();
            String id = c.need("cardId").toUpperCase();
            if (Store.get("cards", id) == null) throw new Ctx.Fail("名片不存在");
            List<Object> l = Json.list(u.get("collectedcards"));
            if (!l.contains(id)) l.add(id);
            u.put("collectedcards", l);
            Store.touch();
            return true;
        });
        r.add("/client/namecard/Card_delete", c -> {
            Map<String, Object> x = Store.get("cards", c.need("id"));
            if (x == null || !c.needUid().equals(x.get("owner"))) throw new Ctx.Fail("名片不存在");
            Store.remove("cards", s(x, "id"));
            return true;
        });
        r.add("/client/namecard/Card_delete_receive", c -> {
            List<Object> l = Json.list(c.needUser().get("collectedcards"));
            l.removeAll(c.ids("cardIds"));
            c.needUser().put("collectedcards", l);
            Store.touch();
            return true;
        });
        r.add("/client/namecard/Card_prompt", c -> {
            String n = c.p("name", "").toLowerCase();
            Map<String, Object> x = Store.first("cards", k -> s(k, "cardName").toLowerCase().contains(n));
            if (x == null) throw new Ctx.Fail("没有找到名片");
            return card(x);
        });
        r.add("/client/namecard/GetCardId", c -> {
            String u = c.p("userId", c.uid());
            Map<String, Object> x = u == null ? null : Store.first("cards", k -> u.equalsIgnoreCase(s(k, "owner")));
            return x == null ? Json.map("id", "", "name", "") : Json.map("id", x.get("id"), "name", s(x, "cardName"));
        });
        r.add("/client/namecard/Card_exchangeCard", c -> {
            String me = c.needUid(), code = c.p("code", ""), cardId = c.p("cardId", "");
            double lat = Double.parseDouble(c.p("x", "0")), lon = Double.parseDouble(c.p("y", "0"));
            long now = System.currentTimeMillis();
            Map<String, Object> mine = Store.get("cardexchanges", me + "|" + code);
            List<Object> got = mine == null ? new ArrayList<>() : Json.list(mine.get("got")); // parties already handed over
            Store.put("cardexchanges", Json.map("id", me + "|" + code, "uid", me, "code", code, "cardId", cardId, "at", now, "x", lat, "y", lon, "got", got));
            Store.LOCK.notifyAll();
            List<Object> out = new ArrayList<>();
            // the same private code (or none), sent within the last 10 minutes from about 1 km around;
            // with no partner yet the request waits up to 2 s for one (the lock is released meanwhile)
            for (long until = now + 2000; out.isEmpty(); Store.LOCK.wait(200)) {
                for (Map<String, Object> x : Store.find("cardexchanges", x -> code.equals(x.get("code")) && !me.equals(x.get("uid")) && now - Im.num(x.get("at"), 0) < 600_000
                        && Math.abs(Double.parseDouble(s(x, "x")) - lat) < 0.01 && Math.abs(Double.parseDouble(s(x, "y")) - lon) < 0.01 && !got.contains(x.get("uid")))) {
                    got.add(x.get("uid"));
                    out.add(Json.map("id", x.get("cardId"), "headPic", "", "userId", x.get("uid"), "userName", Im.name(s(x, "uid"))));
                    List<Object> l = Json.list(c.needUser().get("collectedcards"));
                    if (!s(x, "cardId").isEmpty() && !l.contains(s(x, "cardId").toUpperCase())) l.add(s(x, "cardId").toUpperCase());
                    c.needUser().put("collectedcards", l);
                }
                if (System.currentTimeMillis() >= until) break;
            }
            return out;
        });
        r.add("/client/namecard/CardCategory_store", saveId("cardcategories"));
        r.add("/client/namecard/CardCategory_list", list("cardcategories", Shape.ARRAY));
        r.add("/client/namecard/CardCategory_delete", del("cardcategories"));
        r.add("/client/namecard/show", c -> {
            Map<String, Object> x = Store.get("cards", c.p("id"));
            return StubServer.page("名片 " + (x == null ? "" : s(x, "cardName")));
        });
        r.add("/Client/imgroupnamecards_add", c -> {
            for (String id : c.ids("cardids")) Store.put("groupcards", Json.map("id", c.need("groupid").toUpperCase() + "|" + id, "groupid", c.need("groupid").toUpperCase(), "cardid", id, "owner", c.needUid()));
            return true;
        });
        r.add("/Client/imgroupnamecard_delete", c -> { Store.remove("groupcards", c.need("groupid") + "|" + c.need("cardid")); return true; });
        r.add("/Client/imgroupnamecards_get", c -> Json.map("list", Store.find("groupcards", x -> c.need("groupid").equalsIgnoreCase(s(x, "groupid")))));
        r.add("/Client/imgroupnamecards_getall", c -> Json.map("list", Store.find("groupcards", x -> c.needUid().equals(x.get("owner")))));

        // ------------------------------------------------------------ calendar
        r.add("/client/Calendar_events", list("calendarevents", Shape.ARRAY));
        r.add("/Client/calendarevent_getbydate", list("calendarevents", Shape.PAGE));
        r.add("/Client/calendarevent_store", c -> {
            Map<String, Object> e = saveFields(c, "calendarevents");
            for (String k : new String[]{"starttime", "endtime"}) e.computeIfPresent(k, (x, t) -> fullTime(String.valueOf(t)));
            return dual(e);
        });
        r.add(get("calendarevents"), "/Client/calendarevent_get", "/client/Calendar_get");
        r.add("/client/Calendar_store", saveId("calendarevents"));
        r.add("/client/Calendar_delete", del("calendarevents"));
        r.add("/Client/calendarshare", c -> true);

        // ------------------------------------------------------------ business contacts service (raw)
        r.raw("Sync/NeedSyncGroup", c -> false);
        r.raw("Group/GetByCompany", c -> {
            String co = c.p("companyId", "");
            return List.of(Json.map("Id", co, "Name", "全部成员", "CompanyId", co, "ParentId", "", "Index", 0, "Date", Store.nowIso(), "Remark", "", "IsDel", false, "ChangeTime", Store.nowIso()));
        });
        r.raw("Group/GetGroupUsers", c -> {
            String co = c.p("groupId", "");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : Store.find("users", u -> !co.isEmpty() && co.equalsIgnoreCase(s(u, "companyid"))))
                out.add(Json.map("Id", u.get("id"), "Enable", true, "CompanyId", co, "LoginId", s(u, "account"), "Name", s(u, "name"), "Email", s(u, "mail"),
                        "MobilePhone", s(u, "phone"), "Telephone", "", "ExtTel", "", "Fax", "", "Department", s(u, "department"), "Position", s(u, "position"),
                        "IsMale", !"女".equals(s(u, "sex")), "IsAdmin", false, "Signing", s(u, "signing"), "BornDate", s(u, "borndate"), "Nickname", s(u, "nick")));
            return out;
        });

        // ------------------------------------------------------------ office long tail (generic store)
        r.add("/client/SendEmail", c -> { System.out.println("[stub] mail to " + c.p("address") + ": " + c.p("title")); return true; });

        // ------------------------------------------------------------ WebView pages
        Handler page = c -> StubServer.page(c.path);
        r.add(page, "/client/ArtilceShow", "/client/InviteDetail", "/client/Labour", "/User/Show", "/client/News", "/web/note", "/Qrcode/Group", "/web/editor", "/web/dicom", "/aboutus", "/hd",
                "/client/TemplateMore", "/client/ContractWriting", "/openWeb");
    }
}
