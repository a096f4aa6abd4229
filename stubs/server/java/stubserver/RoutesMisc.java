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

    static Map<String, Object> vote(Map<String, Object> v, String me) {
        Map<String, Object> out = new LinkedHashMap<>(v);
        List<Object> opts = new ArrayList<>();
        Map<String, Object> votes = Json.obj(v.get("votes"));
        for (Object o : Json.list(v.get("options"))) {
            Map<String, Object> opt = new LinkedHashMap<>(Json.obj(o));
            long n = 0; boolean mine = false;
            for (Map.Entry<String, Object> e : votes.entrySet())
                if (Json.list(e.getValue()).contains(opt.get("id"))) { n++; if (e.getKey().equals(me)) mine = true; }
            opt.put("count", n); opt.put("voted", mine);
            opts.add(opt);
        }
        out.put("options", opts); out.put("votecount", votes.size()); out.put("voted", votes.containsKey(me));
        out.remove("votes"); out.remove("owner");
        return out;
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
        r.add("/client/Person_changeCompanyName", c -> {
            String name = c.need("newCompanyName");
            Map<String, Object> u = c.needUser();
            u.put("companyname", name); u.put("companyid", RoutesAuth.companyId(name)); u.put("usertype", "company");
            return name;
        });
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
            long now = System.currentTimeMillis();
            Store.put("cardexchanges", Json.map("id", me + "|" + code, "uid", me, "code", code, "cardId", cardId, "at", now));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : Store.find("cardexchanges", x -> code.equals(x.get("code")) && !me.equals(x.get("uid")) && now - Im.num(x.get("at"), 0) < 600_000)) {
                out.add(Json.map("id", x.get("cardId"), "headPic", "", "userId", x.get("uid"), "userName", Im.name(s(x, "uid"))));
                List<Object> l = Json.list(c.needUser().get("collectedcards"));
                if (!s(x, "cardId").isEmpty() && !l.contains(s(x, "cardId").toUpperCase())) l.add(s(x, "cardId").toUpperCase());
                c.needUser().put("collectedcards", l);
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

        // ------------------------------------------------------------ votes
        r.add("/Client/vote_store", c -> {
            Map<String, Object> v = saveFields(c, "votes");
            List<Object> opts = new ArrayList<>();
            Object raw = v.get("options");
            List<Object> src = raw instanceof List ? Json.list(raw) : new ArrayList<>(Arrays.asList(String.valueOf(raw == null ? "" : raw).split("[,|]")));
            int i = 1;
            for (Object o : src) {
                Map<String, Object> opt = o instanceof Map ? new LinkedHashMap<>(Json.obj(o)) : Json.map("text", String.valueOf(o).trim());
                if (s(opt, "text").isEmpty() && s(opt, "content").isEmpty()) continue;
                opt.putIfAbsent("id", v.get("id") + "-" + i++);
                opts.add(opt);
            }
            v.put("options", opts);
            v.putIfAbsent("votes", new LinkedHashMap<>());
            return Json.map("id", v.get("id"));
        });
        r.add(c -> {
            Map<String, Object> v = Store.get("votes", c.need("id"));
            if (v == null) throw new Ctx.Fail("投票不存在");
            return vote(v, c.uid());
        }, "/Client/vote_get", "/Client/votewithchoices_get");
        r.add("/Client/vote_search", c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : visible(c, "votes")) out.add(vote(v, c.uid()));
            return RoutesIm.page(c, out);
        });
        r.add("/Client/vote_do", c -> {
            Map<String, Object> v = Store.get("votes", c.need("id"));
            if (v == null) throw new Ctx.Fail("投票不存在");
            List<String> chosen = new ArrayList<>();
            for (String o : Ctx.split(c.p("optionids"))) chosen.add(o);
            Map<String, Object> votes = Json.obj(v.get("votes"));
            if (votes.containsKey(c.needUid())) throw new Ctx.Fail("你已经投过票了");
            List<Object> ids = new ArrayList<>();
            for (Object o : Json.list(v.get("options"))) if (chosen.contains(s(Json.obj(o), "id").toUpperCase())) ids.add(Json.obj(o).get("id"));
            votes.put(c.needUid(), ids);
            v.put("votes", votes);
            Store.touch();
            return true;
        });

        // ------------------------------------------------------------ calendar
        r.add("/client/Calendar_events", list("calendarevents", Shape.ARRAY));
        r.add("/Client/calendarevent_getbydate", list("calendarevents", Shape.PAGE));
        r.add("/Client/calendarevent_store", saveObj("calendarevents"));
        r.add(get("calendarevents"), "/Client/calendarevent_get", "/client/Calendar_get");
        r.add("/client/Calendar_store", saveId("calendarevents"));
        r.add("/client/Calendar_delete", del("calendarevents"));
        r.add("/Client/calendarshare", c -> true);

        // ------------------------------------------------------------ collaborative docs
        r.add("/Client/qundoc_store", c -> {
            Map<String, Object> d = saveFields(c, "qundocs");
            d.putIfAbsent("title", s(d, "name")); d.put("title", c.p("name", s(d, "title")));
            d.put("creatorname", Im.name(s(d, "creator")));
            for (String k : new String[]{"up", "sharecount", "hot", "commentcount"}) d.putIfAbsent(k, 0);
            List<String> ids = Ctx.split(c.p("chapterids")), titles = Arrays.asList(c.p("chaptertitles", "").split(",", -1)), texts = Arrays.asList(c.p("chaptercontents", "").split(",", -1));
            for (int i = 0; i < ids.size(); i++)
                chapter(c, s(d, "id"), ids.get(i), i < titles.size() ? titles.get(i) : "", i < texts.size() ? texts.get(i) : "", i + 1);
            return dual(d);
        });
        Handler docs = c -> {
            String me = c.uid(), type = c.p("type"), qun = c.p("qunid");
            List<Map<String, Object>> l = Store.find("qundocs", d -> (type == null || type.equals(s(d, "type"))) && (qun == null || qun.equalsIgnoreCase(s(d, "qunid")))
                    && (!c.lpath.endsWith("bycreator") || s(d, "creator").equals(me))
                    && (!c.lpath.endsWith("byparticipator") || Json.list(d.get("editorlist")).contains(me) || s(d, "creator").equals(me)));
            String kw = c.p("keyword");
            if (kw != null) l.removeIf(d -> !Router.matches(d, kw));
            Collections.reverse(l);
            Map<String, Object> page = Json.obj(shaped(c, l, Shape.PAGE));
            page.put("Max", page.get("max"));
            return page;
        };
        r.add(docs, "/Client/QunDoc_SearchQunDocs", "/Client/qundoc_searchqundocbycreator", "/Client/qundoc_searchqundocbyparticipator", "/Client/QunDoc_SearchQunDocsByKeyword");
        r.add("/Client/QunDoc_ClickUp", c -> { Map<String, Object> d = needDoc(c); d.put("up", Im.num(d.get("up"), 0) + 1); return Json.map("up", d.get("up")); });
        r.add("/Client/QunDoc_ClickShare", c -> { Map<String, Object> d = needDoc(c); d.put("sharecount", Im.num(d.get("sharecount"), 0) + 1); Store.touch(); return true; });
        r.add("/Client/QunDoc_GetDescription", c -> Json.map("description", s(needDoc(c), "description")));
        r.add("/Client/QunDoc_StoreDescription", c -> { needDoc(c).put("description", c.p("description", "")); Store.touch(); return true; });
        r.add("/Client/QunDoc_ClickComment", c -> {
            Map<String, Object> d = needDoc(c);
            Store.put("qundoccomments", Json.map("qundocid", d.get("id"), "Content", c.p("content", ""), "Type", c.p("type", ""), "UserId", c.uid(),
                    "UserName", Im.name(c.uid()), "Date", Store.now()));
            d.put("commentcount", Im.num(d.get("commentcount"), 0) + 1);
            return true;
        });
        r.add("/Client/QunDoc_GetComments", c -> {
            String id = c.need("id").toUpperCase();
            List<Map<String, Object>> l = Store.find("qundoccomments", x -> id.equals(x.get("qundocid")));
            Collections.reverse(l);
            return Json.map("Max", l.size(), "Items", c.page(l));
        });
        r.add("/Client/qundocchapter_store", c -> chapter(c, c.need("qundocid"), c.p("chapterid"), c.p("title", ""), c.p("content", ""), -1));
        r.add("/Client/qundocchapters_get", c -> {
            String id = c.need("qundocid").toUpperCase();
            List<Map<String, Object>> l = Store.find("qundocchapters", x -> id.equals(x.get("qundocid")));
            l.sort(Comparator.comparingLong(x -> Im.num(x.get("chapterindex"), 0)));
            List<Object> eds = new ArrayList<>();
            for (Object u : Json.list(Store.get("qundocs", id) == null ? null : Store.get("qundocs", id).get("editorlist"))) eds.add(Json.map("id", u, "name", Im.name(String.valueOf(u))));
            return Json.map("chapters", l, "editors", eds);
        });
        r.add("/Client/qundocchapter_get", c -> {
            Map<String, Object> ch = Store.get("qundocchapters", c.need("chapterid"));
            return Json.map("exist", ch != null, "chapter", ch == null ? Map.of() : ch);
        });
        r.add("/Client/qundocchapters_getallversion", c -> Json.map("list", Store.find("qundocchapters", x -> c.need("qundocid").equalsIgnoreCase(s(x, "qundocid")))));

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
        r.add("/client/AddressTemplate_store", saveId("addresstemplates"));
        r.add("/client/AddressTemplate_delete", del("addresstemplates"));
        r.add("/client/AddressTemplate_get", get("addresstemplates"));
        r.add("/client/AddressTemplate_getlist", list("addresstemplates", Shape.PAGE));
        r.add("/client/Invoice_store", saveId("invoices"));
        r.add("/client/Invoice_delete", del("invoices"));
        r.add("/client/Invoice_get", get("invoices"));
        r.add("/client/Invoice_getlist", list("invoices", Shape.PAGE));
        r.add("/client/Invoice_getTotal", c -> { double t = 0; for (Map<String, Object> x : visible(c, "invoices")) try { t += Double.parseDouble(s(x, "money")); } catch (NumberFormatException ignored) { } return t; });
        r.add("/client/InvoiceTemplate_store", saveId("invoicetemplates"));
        r.add("/client/InvoiceTemplate_delete", del("invoicetemplates"));
        r.add("/client/InvoiceTemplate_get", get("invoicetemplates"));
        r.add("/client/InvoiceTemplate_getlist", list("invoicetemplates", Shape.PAGE));
        r.add("/client/PayOrder_getlist", list("payorders", Shape.PAGE));
        r.add(c -> {
            Map<String, Object> o = saveFields(c, "payorders");
            o.put("Money", c.p("money", "0")); o.put("Pay", false); o.put("IsDel", false); o.put("CreateDate", Store.now()); o.put("UpmpSn", "");
            return dual(o);
        }, "/client/GenerateOrder4Pay2", "/client/action/api/contractqa/GenerateOrder4Pay");
        r.add(get("payorders"), "/client/GetOrder4Validate2", "/client/action/api/contractqa/GetOrder4Validate");
        r.add("/client/Wallet_getCount", c -> Im.num(c.needUser().get("wallet"), 0) * 1.0);
        r.add("/client/Wallet_getRecords", list("walletrecords", Shape.PAGE));
        r.add(c -> Im.num(c.needUser().get("wallet"), 0) * 1.0, "/client/Wallet_pay", "/client/Wallet_addFrom");
        r.add("/client/Member_getUps", c -> Json.map("list", List.of()));
        r.add(c -> true, "/client/Member_up", "/client/BusinessBegin_pay", "/client/Consultative_payForRead");
        r.add("/client/IndexProducts_Get", list("indexproducts", Shape.ARRAY));
        r.add("/client/IndexProducts_getWordTemplates", list("indexproducts", Shape.PAGE));
        r.add("/client/IndexProducts_hotWords", c -> Json.map("list", List.of(), "v", ""));
        r.add("/client/Search_prompt", c -> List.of());
        r.add("/client/SendEmail", c -> { System.out.println("[stub] mail to " + c.p("address") + ": " + c.p("title")); return true; });
        for (String p : new String[]{"AddProductToQuotation", "SaveProduct", "SavePurchaseOrder", "SavePurchaseOrderProductList", "SaveQuotation", "SaveQuotationProductList", "SendQuotation"})
            r.add("/client/action/api/quotationorder/" + p, p.contains("PurchaseOrder") ? saveTrue("purchaseorders") : saveTrue("quotations"));
        r.add(list("quotations", Shape.PAGE), "/client/action/api/quotationorder/GetQuotationList", "/client/action/api/quotationorder/GetQuotationListOfMe",
                "/client/action/api/quotationorder/GetQuotationListToMe");
        r.add(list("purchaseorders", Shape.PAGE), "/client/action/api/quotationorder/GetPurchaseOrderListOfMe",
                "/client/action/api/quotationorder/GetToMyCompanyPurchaseOrderList");
        r.add("/client/action/api/quotationorder/DeleteQuotation", c -> { Store.remove("quotations", c.p("quotationId")); return true; });
        r.add("/client/action/api/quotationorder/DeletePurchaseOrder", c -> { Store.remove("purchaseorders", c.p("purchaseOrderId")); return true; });
        r.add("/client/action/api/quotationorder/GetPurchaseOrderInfo", c -> {
            Map<String, Object> po = Store.get("purchaseorders", c.p("purchaseOrderId"));
            return Json.map("PurchaseOrder", po == null ? Map.of() : dual(po), "QuotationProductList", List.of(), "PurchaseOrderProductList", List.of());
        });
        r.add("/client/action/api/quotationorder/GetQuotationProductList", c -> Json.map("ProductList", List.of()));
        r.add("/client/action/api/quotationorder/GetProductList", list("products", Shape.PAGE));
        for (String p : new String[]{"AddSelfSel", "DeleteSelfSel", "ChangeStatus", "ValidateContract", "InviteCustomer2Confirm"})
            r.add("/client/action/api/contractqa/" + p, c -> true);

        // ------------------------------------------------------------ WebView pages
        Handler page = c -> StubServer.page(c.path);
        r.add(page, "/ContractQaApi/editmobile", "/client/action/api/contractqa/QA", "/client/action/api/contractqa/ViewContract",
                "/client/action/api/contractqa/ViewContractSpecialBindValue", "/client/ArtilceShow", "/client/InviteDetail", "/client/Labour",
                "/QunDoc/Compare", "/User/Show", "/client/News", "/web/note", "/Qrcode/Group", "/web/editor", "/web/dicom", "/aboutus", "/hd",
                "/client/TemplateMore", "/client/ContractWriting", "/openWeb");
    }

    static Map<String, Object> needDoc(Ctx c) {
        Map<String, Object> d = Store.get("qundocs", c.need("id"));
        if (d == null) throw new Ctx.Fail("文档不存在");
        return d;
    }

    static Map<String, Object> chapter(Ctx c, String docId, String chapterId, String title, String content, long index) {
        Map<String, Object> ch = chapterId == null ? null : Store.get("qundocchapters", chapterId);
        String me = c.uid();
        if (ch == null) {
            ch = Json.map("id", chapterId == null ? Store.newId() : chapterId.toUpperCase(), "qundocid", docId.toUpperCase(), "creator", me,
                    "creatorname", Im.name(me), "createtime", Store.now(), "version", 0L, "status", "normal", "locked", false, "versioncount", 0L,
                    "chapterindex", index > 0 ? index : Store.find("qundocchapters", x -> docId.equalsIgnoreCase(s(x, "qundocid"))).size() + 1);
            ch.put("chapterid", ch.get("id"));
        }
        ch.put("chaptertitle", title); ch.put("chaptercontent", content); ch.put("chaptertype", c.p("chaptertype", "text"));
        ch.put("version", Im.num(ch.get("version"), 0) + 1); ch.put("versioncount", ch.get("version"));
        ch.put("updatetime", Store.now()); ch.put("editplace", c.p("editplace", "")); ch.put("editdevice", c.p("editdevice", ""));
        Map<String, Object> d = Store.get("qundocs", docId);
        if (d != null && me != null) { List<Object> eds = Json.list(d.get("editorlist")); if (!eds.contains(me)) eds.add(me); d.put("editorlist", eds); }
        return Store.put("qundocchapters", ch);
    }
}
