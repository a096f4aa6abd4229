// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubserver.Auth.s;

/**
 * Discover catalogue and contracts: the product catalogue (IndexProducts_*), contract templates with
 * their question-and-answer trees (contractqa/*), contracts drafted from them (answers, bindings of
 * the parties, edited clauses, status, invitees, reminders), counterparties, mails, the contract lists
 * by status, and the WebView pages of the Q&A and the contract editor.
 *
 * Collections: indexproducts, contracttemplates (the catalogue, set up once when empty, editable with
 * POST /stub/contracttemplate and /stub/indexproduct), contracts, customers, legalentities, selfsel,
 * contractreminds, contractmails, plus calendarevents for reminders.
 */
public final class RoutesContract implements Routes {
    static final String SEP = "&idandvalueseperator;";
    static final String IDS_VALUES = "&idsAndValuesSeperator;";
    static final String COL = "&tablecolumnseperator;", ROW = "&tablerowseperator;";
    static final String MAKING = "制作中合同", DISCUSSING = "讨论中合同", SIGNED = "已签署合同", TODO = "待完成合同";

    // ------------------------------------------------------------------ the catalogue

    static Map<String, Object> qa(String id, String type, String bind, String question, String clause, Object... more) {
        Map<String, Object> q = Json.map("Id", id, "Type", type, "BindType", bind, "Question", question, "Clause", clause,
                "ClauseId", "C-" + id, "Operate", "", "Children", new ArrayList<>());
        for (int k = 0; k + 1 < more.length; k += 2) q.put((String) more[k], more[k + 1]);
        return q;
    }

    static List<Object> binds(String... kv) {
        List<Object> l = new ArrayList<>();
        for (int k = 0; k + 1 < kv.length; k += 2) l.add(Json.map("first", kv[k], "second", kv[k + 1]));
        return l;
    }

    static List<Object> options(String... kv) {
        List<Object> l = new ArrayList<>();
        for (int k = 0; k + 1 < kv.length; k += 2) l.add(Json.map("value", kv[k], "text", kv[k + 1]));
        return l;
    }

    static Map<String, Object> party(String title) {
        return qa("Q-PARTY", "Bind", "Party", title, "甲方：{Party.name}，住所：{Party.Address}，联系电话：{Party.Phone}。",
                "Bindings", binds("name", "名称", "Address", "住所", "Phone", "联系电话"));
    }

    static Map<String, Object> counterParty(String title) {
        return qa("Q-CP", "Bind", "CounterParty", title, "乙方：{CounterParty.Name}，联系人：{CounterParty.Contact}，电话：{CounterParty.ContactPhone}。",
                "Bindings", binds("Name", "名称", "Contact", "联系人", "ContactPhone", "联系电话", "Email", "电子邮箱", "Address", "地址"));
    }

    /** The expert who reviewed the templates (their risk notes), with the cases of their practice. */
    static Map<String, Object> reviewer() {
        Map<String, Object> u = Auth.newUser("reviewer@law.example", "周明理", Store.newId());
        u.put("companyname", "明理律师事务所");
        String[][] cases = {{"房屋租赁合同纠纷", "合同纠纷", "上海", "2024", "Closed"}, {"租金拖欠纠纷", "合同纠纷", "北京", "2025", "Closed"},
                {"劳动合同解除争议", "劳动争议", "上海", "2025", "In process"}};
        for (String[] k : cases) {
            Store.put("lbpecases", Json.map("id", null, "owner", u.get("id"), "caseno", "ZM" + k[3] + String.format("%04d", Store.next("zmcaseno")),
                    "casename", k[0], "casetypeid", "", "casetype", k[1], "caseareaid", "", "casearea", k[2], "client", "", "counterparty", "",
                    "status", k[4], "date", k[3] + "-06-01 09:00:00",
                    "lawyers", new ArrayList<>(List.of(Json.map("id", u.get("id"), "name", u.get("name"), "type", "PersonInCharge")))));
        }
        return u;
    }

    /** Sets up the catalogue the first time it is asked for (after a start or a /stub/reset). */
    static void catalogue() {
        if (!Store.all("contracttemplates").isEmpty()) return;
        Map<String, Object> expert = reviewer();
        Map<String, Object> probation = qa("Q-PROB", "Select", "", "是否约定试用期？", "试用期：{Q-PROB}。",
                "Options", options("true", "约定试用期", "false", "不约定试用期"));
        Json.list(probation.get("Children")).add(qa("Q-PROB-M", "Text", "", "试用期为几个月？", "试用期为{Q-PROB-M}个月。", "Operate", "txttype=\"NUM\""));
        template("TPL-LABOUR", "劳动合同（固定期限）", "labour", "0", "5",
                "<p>适用于用人单位与劳动者订立固定期限劳动合同，包含试用期、工资构成和补充条款。</p>",
                List.of("固定期限", "试用期", "工资"),
                party("甲方（用人单位）信息"), counterParty("乙方（劳动者）信息"),
                qa("Q-TERM", "Text", "", "合同期限为多少个月？", "本合同期限为{Q-TERM}个月。", "Operate", "txttype=\"NUM\""),
                probation,
                qa("Q-START", "Text", "", "合同从哪一天开始？", "本合同自{Q-START}起生效。", "Operate", "txttype=\"DATE\"", "Remind", "合同生效日"),
                qa("Q-SALARY", "Table", "", "请填写乙方的工资构成", "乙方工资构成：{Q-SALARY}",
                        "Default", "项目" + COL + "金额（元）" + ROW + "基本工资" + COL + " "),
                qa("Q-EXTRA", "ClauseContent", "", "补充条款", "补充条款：{Q-EXTRA}",
                        "Values", List.of(Json.map("Id", "EXTRA-1", "Name", "补充条款一"), Json.map("Id", "EXTRA-2", "Name", "补充条款二"))),
                qa("Q-OTHER", "Bind", "Other", "其他资料确认", "乙方工作地点：{Other.WorkPlace}，工作岗位：{Other.Position}。",
                        "Bindings", binds("WorkPlace", "工作地点", "Position", "工作岗位")));
        template("TPL-LEASE", "房屋租赁合同", "lease", "0", "4",
                "<p>出租人将房屋出租给承租人使用，承租人支付租金。</p>", List.of("住宅", "租金"),
                party("出租方信息"), counterParty("承租方信息"),
                qa("Q-RENT", "Text", "", "月租金是多少元？", "月租金为人民币{Q-RENT}元。", "Operate", "txttype=\"NUM\"",
                        "ItemRisk", Json.map("Id", "R-RENT", "Type", "Item", "Content", "请写明租金是否含物业费、水电费，以免日后发生争议。",
                                "OpUserId", expert.get("id"), "OpUserName", expert.get("name"), "OpTime", Store.now())),
                qa("Q-PAY", "Select", "", "租金如何支付？", "租金支付方式：{Q-PAY}。", "Options", options("month", "按月支付", "quarter", "按季支付", "year", "按年支付")),
                qa("Q-LEASE-START", "Text", "", "租赁从哪一天开始？", "租赁期自{Q-LEASE-START}起。", "Operate", "txttype=\"DATE\"", "Remind", "租赁起始日"));
        template("TPL-TRADE", "商品买卖合同", "trade", "9.9", "4",
                "<p>出卖人转移标的物的所有权于买受人，买受人支付价款。</p>", List.of("货款", "交付"),
                party("出卖方信息"), counterParty("买受方信息"),
                qa("Q-PRICE", "Text", "", "合同总价是多少元？", "合同总价为人民币{Q-PRICE}元。", "Operate", "txttype=\"NUM\""));

        int pos = 0;
        for (String[] c : new String[][]{{"labour", "劳动合同"}, {"lease", "租赁合同"}, {"trade", "买卖合同"}}) {
            pos++;
            product("column_" + c[0], "管公司", c[1], "home_contracts", pos, "Column", "", "", c[0]);
            product("contract_" + c[0], "contract", c[1], "contract", pos, "Column", "", "", c[0]);
        }
        String[][] services = {
                {"server_todo", TODO, "actions.OpenContractList", TODO},
                {"server_discussing", DISCUSSING, "actions.OpenContractList", DISCUSSING},
                {"server_signed", SIGNED, "actions.OpenContractList", SIGNED},
                {"server_templates", "合同范本", "actions.OpenContractCategory", ""},
                {"server_review", "合同审查", "actions.OpenUrl", "合同审查,~/client/ContractWriting,合同"},
                {"server_guide", "使用教程", "actions.OpenVideo", "http://media.example/Content/Course/guide.mp4"},
                {"server_share", "我的二维码", "actions.OpenShareSelf", ""},
                {"server_call", "客服电话", "actions.CallTo", "4000000000"},
                {"server_mail", "客服邮箱", "actions.MailTo", "service@app.example"}};
        for (String[] sv : services) product(sv[0], "管公司", sv[1], "contract", ++pos, "Action", sv[2], sv[3], "");
    }

    static void template(String id, String name, String category, String price, String star, String intro, List<String> keywords, Object... qas) {
        Store.put("contracttemplates", Json.map("id", id, "Name", name, "Category", category, "Price", price, "DiscountPrice", price,
                "StarLevel", star, "Introduce", intro, "Keywords", new ArrayList<>(keywords), "Qas", new ArrayList<>(List.of(qas)),
                "owner", null, "CreateTime", Store.now()));
    }

    static void product(String id, String parent, String title, String pic, int pos, String type, String templateId, String remark, String category) {
        Store.put("indexproducts", Json.map("id", id, "Id", id, "ParentId", parent, "Title", title, "Pic", pic, "Position", pos,
                "Type", type, "TemplateId", templateId, "Remark", remark, "Price", "", "Category", category));
    }

    static Map<String, Object> template(String id) {
        catalogue();
        Map<String, Object> t = Store.get("contracttemplates", id);
        if (t == null) throw new Ctx.Fail("合同不存在，或已被停用");
        return t;
    }

    /** Public templates and the caller's own ones. */
    static boolean visibleTemplate(Map<String, Object> t, String uid) {
        return t.get("owner") == null || Objects.equals(t.get("owner"), uid);
    }

    static Map<String, Object> templateItem(Map<String, Object> t, String parent, int pos) {
        String remark = s(t, "Introduce").replaceAll("<[^>]*>", "");
        return Json.map("Id", t.get("id"), "ParentId", parent, "TemplateId", t.get("id"), "Title", t.get("Name"), "Pic", "contract",
                "Position", pos, "Type", "Template", "Remark", remark, "Price", s(t, "Price"));
    }

    static String categoryOf(String productId) {
        Map<String, Object> p = Store.get("indexproducts", productId);
        return p == null ? productId : s(p, "Category");
    }

    // ------------------------------------------------------------------ the Q&A tree of a template

    /** All questions in order, children right after their parent. */
    static List<Map<String, Object>> flat(Map<String, Object> t) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Json.list(t.get("Qas"))) {
            Map<String, Object> q = Json.obj(o);
            out.add(q);
            for (Object ch : Json.list(q.get("Children"))) out.add(Json.obj(ch));
        }
        return out;
    }

    static Map<String, Object> findQa(Map<String, Object> t, String qaId, String bindType) {
        for (Map<String, Object> q : flat(t)) {
            if (qaId != null && qaId.equalsIgnoreCase(s(q, "Id"))) return q;
        }
        if (bindType != null) for (Map<String, Object> q : flat(t)) if (bindType.equalsIgnoreCase(s(q, "BindType"))) return q;
        return null;
    }

    static int idx(Map<String, Object> t, Map<String, Object> q) { return flat(t).indexOf(q) + 1; }

    static Map<String, Object> answers(Map<String, Object> contract) {
        if (contract == null) return new LinkedHashMap<>();
        Map<String, Object> a = Json.obj(contract.get("answers"));
        contract.put("answers", a);
        return a;
    }

    static Map<String, Object> bind(Map<String, Object> contract, String type) {
        if (contract == null) return new LinkedHashMap<>();
        Map<String, Object> all = Json.obj(contract.get("binds"));
        contract.put("binds", all);
        Map<String, Object> b = Json.obj(all.get(type));
        all.put(type, b);
        return b;
    }

    static String answer(Map<String, Object> contract, Map<String, Object> q) {
        Object a = answers(contract).get(s(q, "Id"));
        if (a == null && "Table".equals(s(q, "Type"))) return s(q, "Default");
        return a == null ? "" : String.valueOf(a);
    }

    /** The list entry of one question: no question text, so the app loads it with GetContractQa. */
    static Map<String, Object> stub(Map<String, Object> t, Map<String, Object> q, Map<String, Object> contract) {
        List<Object> children = new ArrayList<>();
        for (Object ch : Json.list(q.get("Children"))) children.add(stub(t, Json.obj(ch), contract));
        return Json.map("Id", q.get("Id"), "Type", q.get("Type"), "BindType", s(q, "BindType"), "Idx", idx(t, q), "Question", "",
                "ClauseId", q.get("ClauseId"), "ThisAnswer", answer(contract, q), "Skip", false, "Children", children,
                "IdAndType", q.get("Id") + "|" + q.get("Type"));
    }

    /** The full question as the Q&A screen shows it, with the contract's answer. */
    static Map<String, Object> detail(Ctx c, Map<String, Object> t, Map<String, Object> q, Map<String, Object> contract) {
        String type = s(q, "Type"), bindType = s(q, "BindType");
        Map<String, Object> d = Json.map("Id", q.get("Id"), "Type", type, "BindType", bindType, "Idx", idx(t, q),
                "Question", q.get("Question"), "ClauseId", q.get("ClauseId"), "ThisAnswer", answer(contract, q), "Skip", false,
                "Children", new ArrayList<>(), "ItemText", s(q, "Remind").isEmpty() ? "" : "到期前将提醒您：" + s(q, "Remind"),
                "ClauseText", clauseText(t, q, contract), "Note", "", "Answer", "", "Operate", s(q, "Operate"));
        if (q.get("ItemRisk") != null) d.put("ItemRisk", Json.write(q.get("ItemRisk")));
        if ("Select".equals(type)) {
            StringBuilder html = new StringBuilder("<select>");
            for (Object o : Json.list(q.get("Options"))) {
                Map<String, Object> opt = Json.obj(o);
                html.append("<option value=\"").append(s(opt, "value")).append("\">").append(s(opt, "text")).append("</option>");
            }
            d.put("Answer", html.append("</select>").toString());
        } else if ("ClauseContent".equals(type)) {
            Map<String, Object> saved = Json.obj(answers(contract).get(s(q, "Id")));
            List<Object> values = new ArrayList<>();
            for (Object o : Json.list(q.get("Values"))) {
                Map<String, Object> v = new LinkedHashMap<>(Json.obj(o));
                v.put("Value", s(saved, s(v, "Id")));
                values.add(v);
            }
            d.put("Operate", Json.write(Json.map("Values", values)));
            d.put("ThisAnswer", display(q, contract));
        } else if (!bindType.isEmpty()) {
            Map<String, Object> b = bind(contract, bindType);
            List<Object> bindings = new ArrayList<>();
            for (Object o : Json.list(q.get("Bindings"))) {
                Map<String, Object> bd = new LinkedHashMap<>(Json.obj(o));
                bd.put("third", s(b, s(bd, "first")));
                bindings.add(bd);
            }
            Map<String, Object> op = Json.map("Bindings", bindings);
            if ("Party".equals(bindType)) {
                List<Object> entities = new ArrayList<>();
                Map<String, Object> u = c.user();
                if (u != null && !s(u, "companyname").isEmpty()) entities.add(Json.map("Name", s(u, "companyname"), "Value", s(u, "companyid")));
                for (Map<String, Object> e : Store.find("legalentities", e -> Objects.equals(e.get("owner"), c.uid())))
                    entities.add(Json.map("Name", e.get("Name"), "Value", e.get("id")));
                op.put("Entities", entities);
                op.put("LegalEntityId", s(b, "LegalEntityId"));
                op.put("EnableChangeName", true);
            } else if ("CounterParty".equals(bindType) && !s(b, "CounterPartyId").isEmpty()) {
                op.put("Entity", Json.map("Name", s(b, "Name"), "Value", s(b, "CounterPartyId")));
            }
            d.put("Operate", Json.write(op));
        }
        return d;
    }

    // ------------------------------------------------------------------ the contract text

    /** How an answer reads in the contract. */
    static String display(Map<String, Object> q, Map<String, Object> contract) {
        String type = s(q, "Type");
        Object raw = answers(contract).get(s(q, "Id"));
        if ("ClauseContent".equals(type)) {
            Map<String, Object> saved = Json.obj(raw);
            StringBuilder b = new StringBuilder();
            for (Object o : Json.list(q.get("Values"))) {
                String v = s(saved, s(Json.obj(o), "Id"));
                if (!v.isEmpty()) b.append(b.length() > 0 ? "；" : "").append(v);
            }
            return b.toString();
        }
        String a = answer(contract, q);
        if ("Select".equals(type)) {
            for (Object o : Json.list(q.get("Options"))) if (a.equalsIgnoreCase(s(Json.obj(o), "value"))) return s(Json.obj(o), "text");
        }
        if ("Table".equals(type)) {
            StringBuilder b = new StringBuilder();
            for (String row : a.split(ROW)) b.append(b.length() > 0 ? "；" : "").append(String.join(" ", row.split(COL)).trim());
            return b.toString();
        }
        return a;
    }

    static String clauseText(Map<String, Object> t, Map<String, Object> q, Map<String, Object> contract) {
        String text = s(q, "Clause");
        for (Map<String, Object> other : flat(t)) text = text.replace("{" + s(other, "Id") + "}", blank(display(other, contract)));
        for (String type : new String[]{"Party", "CounterParty", "Other"}) {
            Map<String, Object> b = bind(contract, type);
            for (Object o : Json.list(Json.obj(findQa(t, null, type)).get("Bindings"))) {
                String key = s(Json.obj(o), "first");
                text = text.replace("{" + type + "." + key + "}", blank(s(b, key)));
            }
        }
        return text;
    }

    static String blank(String v) { return v == null || v.isEmpty() ? "____" : v; }

    /** The clauses of a contract: generated from the answers, or as the user rewrote them. */
    static List<Map<String, Object>> clauses(Map<String, Object> contract) {
        Map<String, Object> t = Store.get("contracttemplates", s(contract, "TemplateId"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (t == null) return out;
        Map<String, Object> edited = Json.obj(contract.get("clauses"));
        for (Map<String, Object> q : flat(t)) {
            if (isHiddenChild(t, q, contract)) continue;
            String id = s(q, "ClauseId"), generated = clauseText(t, q, contract);
            boolean modified = edited.containsKey(id);
            out.add(Json.map("ClauseId", id, "QaId", q.get("Id"), "QaType", q.get("Type"), "Text", modified ? s(edited, id) : generated,
                    "Generated", generated, "Modified", modified, "Answer", display(q, contract)));
        }
        return out;
    }

    /** A child question counts only when its parent was answered "true". */
    static boolean isHiddenChild(Map<String, Object> t, Map<String, Object> q, Map<String, Object> contract) {
        for (Object o : Json.list(t.get("Qas"))) {
            Map<String, Object> parent = Json.obj(o);
            if (Json.list(parent.get("Children")).contains(q)) return !"true".equalsIgnoreCase(answer(contract, parent));
        }
        return false;
    }

    // ------------------------------------------------------------------ contracts

    static Map<String, Object> contract(String id) { return id == null ? null : Store.get("contracts", id); }

    static Map<String, Object> needContract(Ctx c, String id) {
        Map<String, Object> k = contract(id);
        if (k == null) throw new Ctx.Fail("合同不存在");
        if (!canView(k, c.needUid())) throw new Ctx.Fail("您没有查看该合同的权限");
        return k;
    }

    /** The contract of a submit, made on the first answer ("added to the contracts in the making"). */
    static Map<String, Object> ensureContract(Ctx c, String id, String templateId) {
        String uid = c.needUid();
        Map<String, Object> k = contract(id);
        if (k != null) {
            if (!canEdit(k, uid)) throw new Ctx.Fail("您没有修改该合同的权限");
            return k;
        }
        if (id == null) throw new Ctx.Fail("缺少参数 contractId");
        Map<String, Object> t = template(templateId);
        Map<String, Object> u = c.needUser();
        k = Json.map("id", id, "TemplateId", t.get("id"), "TemplateName", t.get("Name"), "Name", t.get("Name"), "State", MAKING,
                "owner", uid, "OwnerName", s(u, "name"), "CreateTime", Store.now(), "LastModifiedTime", Store.now(),
                "answers", new LinkedHashMap<>(), "binds", new LinkedHashMap<>(), "clauses", new LinkedHashMap<>(),
                "InviteUsers", new ArrayList<>(), "Price", s(t, "Price"));
        return Store.put("contracts", k);
    }

    static Map<String, Object> invitee(Map<String, Object> k, String uid) {
        for (Object o : Json.list(k.get("InviteUsers"))) {
            Map<String, Object> i = Json.obj(o);
            if (uid != null && uid.equalsIgnoreCase(s(i, "UserId"))) return i;
        }
        return null;
    }

    static boolean canView(Map<String, Object> k, String uid) {
        Map<String, Object> i = invitee(k, uid);
        return Objects.equals(k.get("owner"), uid) || (i != null && (Boolean.TRUE.equals(i.get("CanRead")) || Boolean.TRUE.equals(i.get("CanEdit"))));
    }

    static boolean canEdit(Map<String, Object> k, String uid) {
        Map<String, Object> i = invitee(k, uid);
        return Objects.equals(k.get("owner"), uid) || (i != null && Boolean.TRUE.equals(i.get("CanEdit")));
    }

    static Map<String, Object> view(Map<String, Object> k, String uid) {
        Map<String, Object> i = invitee(k, uid);
        boolean owner = Objects.equals(k.get("owner"), uid);
        Object bp = k.get("BreakPoint");
        return Json.map("Id", k.get("id"), "Name", k.get("Name"), "State", k.get("State"), "Status", k.get("State"),
                "TemplateId", k.get("TemplateId"), "TemplateName", k.get("TemplateName"),
                "ContractType", Json.obj(k.get("clauses")).isEmpty() ? k.get("TemplateName") : "nonform", // clauses rewritten: no longer the template's form
                "CounterParty", s(bind(k, "CounterParty"), "Name"), "CustomerId", s(bind(k, "CounterParty"), "CounterPartyId"),
                "LegalEntityId", s(bind(k, "Party"), "LegalEntityId"), "OwnerId", k.get("owner"), "OwnerName", k.get("OwnerName"),
                "Creator", k.get("owner"), "CreateTime", k.get("CreateTime"), "CreateDate", k.get("CreateTime"),
                "LastModifiedTime", k.get("LastModifiedTime"), "InviteUsers", Json.list(k.get("InviteUsers")),
                "BreakPoint", bp instanceof Map ? bp : new LinkedHashMap<>(), "Money", s(k, "Price"),
                "CanEdit", String.valueOf(canEdit(k, uid)), "CanView", String.valueOf(canView(k, uid)),
                "IsCustomer", String.valueOf(!owner && i != null), "IsValidatee", String.valueOf(!owner && i != null && Boolean.TRUE.equals(i.get("CanEdit"))),
                "IsFinishValidate", String.valueOf(i != null && Boolean.TRUE.equals(i.get("IsFinishValidate"))));
    }

    static void touched(Map<String, Object> k) { k.put("LastModifiedTime", Store.now()); Store.touch(); }

    /** Ids and values of a bind submit, joined by the separator. */
    static Map<String, String> pairs(Ctx c) {
        String[] ids = c.p("ids", "").split(SEP, -1), values = c.p("values", "").split(SEP, -1);
        Map<String, String> m = new LinkedHashMap<>();
        for (int k = 0; k < ids.length; k++) if (!ids[k].isEmpty()) m.put(ids[k], k < values.length ? values[k] : "");
        return m;
    }

    /** A dated answer of a question with a reminder: the remind item and the owner's calendar event. */
    static void remind(Map<String, Object> k, Map<String, Object> q, String date) {
        if (s(q, "Remind").isEmpty() || !date.matches("\\d{4}[-/]\\d{1,2}[-/]\\d{1,2}")) return;
        Map<String, Object> ids = Json.obj(k.get("reminds"));
        k.put("reminds", ids);
        String id = s(ids, s(q, "Id"));
        if (id.isEmpty()) { id = Store.newId(); ids.put(s(q, "Id"), id); }
        String day = date.replace('/', '-');
        Store.put("contractreminds", Json.map("id", id, "ContractId", k.get("id"), "QaId", q.get("Id"), "Title", q.get("Remind"),
                "OriginalDate", day, "owner", k.get("owner")));
        Store.put("calendarevents", Json.map("id", id, "owner", k.get("owner"), "userid", k.get("owner"), "companyid", "",
                "title", k.get("Name") + "：" + q.get("Remind"), "starttime", RoutesMisc.fullTime(day + " 09:00"), "endtime", RoutesMisc.fullTime(day + " 10:00"), "parentid", "",
                "url", "", "type", "contract", "sourceid", id, "eventtype", "客户", "importantrate", 1, "isalert", true,
                "aheadoftime", 0, "persons", "", "done", false, "createdate", Store.now()));
    }

    static Map<String, Object> customer(Map<String, Object> r) {
        return Json.map("Id", r.get("id"), "Name", s(r, "Name"), "Contact", s(r, "Contact"), "ContactPhone", s(r, "ContactPhone"),
                "Phone", s(r, "ContactPhone"), "Email", s(r, "Email"), "Address", s(r, "Address"), "Creator", r.get("owner"),
                "CreateDate", r.get("createdate"), "IsDel", false, "Type", "客户", "State", "");
    }

    /** Contracts the caller owns or is invited to, newest first. */
    static List<Map<String, Object>> mine(String uid) {
        List<Map<String, Object>> l = Store.find("contracts", k -> canView(k, uid));
        l.sort((a, b) -> s(b, "LastModifiedTime").compareTo(s(a, "LastModifiedTime")));
        return l;
    }

    static boolean inList(Map<String, Object> k, String status) {
        String state = s(k, "State");
        if (TODO.equals(status)) return MAKING.equals(state) || DISCUSSING.equals(state) || TODO.equals(state);
        return state.equals(status);
    }

    static void mail(String uid, String contractId, String subject, String to, String cc, String content) {
        for (String addr : (to + "," + (cc == null ? "" : cc)).split("[,;，；]")) {
            if (!addr.isBlank() && !addr.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Ctx.Fail("邮箱格式不正确：" + addr.trim());
        }
        Store.put("contractmails", Json.map("ContractId", contractId, "subject", subject, "to", to, "cc", cc, "content", content,
                "owner", uid, "date", Store.now()));
        System.out.println("[stub] mail to " + to + (cc == null || cc.isEmpty() ? "" : " cc " + cc) + ": " + subject);
    }

    static boolean hasSignature(byte[] data) {
        return data != null && new String(data, StandardCharsets.ISO_8859_1).contains("%AnySign ");
    }

    // ------------------------------------------------------------------ routes

    @Override
    public void register(Router r) {
        String api = "/client/action/api/contractqa/";

        // ---- catalogue
        r.add("/client/IndexProducts_Get", c -> {
            catalogue();
            List<Map<String, Object>> l = Store.all("indexproducts");
            l.sort(Comparator.comparingLong(p -> Im.num(p.get("Position"), 0)));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : l) { Map<String, Object> v = new LinkedHashMap<>(p); v.remove("id"); out.add(v); }
            return out;
        });
        r.add("/client/IndexProducts_getWordTemplates", c -> {
            catalogue();
            String type = c.p("type", ""), category = categoryOf(type), uid = c.uid();
            List<String> words = Arrays.asList(c.p("words", "").split(",")); // the picked hot words, joined by ","
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : Store.all("contracttemplates")) {
                if (!category.equals(s(t, "Category")) || !visibleTemplate(t, uid)) continue;
                if (words.stream().noneMatch(w -> s(t, "Name").contains(w) || Json.list(t.get("Keywords")).contains(w)
                        || s(t, "Introduce").contains(w))) continue;
                out.add(templateItem(t, type, out.size() + 1));
            }
            return Json.map("list", out, "max", out.size());
        });
        r.add("/client/IndexProducts_hotWords", c -> {
            catalogue();
            String category = categoryOf(c.p("type", ""));
            Map<String, Long> count = new LinkedHashMap<>();
            for (Map<String, Object> t : Store.all("contracttemplates"))
                if (category.equals(s(t, "Category")) && visibleTemplate(t, c.uid()))
                    for (Object w : Json.list(t.get("Keywords"))) count.merge(String.valueOf(w), 1L, Long::sum);
            List<Object> out = new ArrayList<>();
            count.forEach((w, n) -> out.add(Json.map("word", w, "v", n)));
            return Json.map("list", out);
        });

        // ---- templates and favourites ("我的合同范本")
        r.add(api + "GetTemplateInfo", c -> {
            Map<String, Object> t = template(c.need("templateId"));
            String uid = c.uid();
            if (!visibleTemplate(t, uid)) throw new Ctx.Fail("合同不存在，或已被停用");
            List<Object> recommends = new ArrayList<>();
            for (Map<String, Object> o : Store.all("contracttemplates"))
                if (o != t && s(o, "Category").equals(s(t, "Category")) && visibleTemplate(o, uid)) recommends.add(Json.map("Name", o.get("Name"), "Value", o.get("id")));
            return Json.map("Id", t.get("id"), "Name", t.get("Name"), "Introduce", t.get("Introduce"), "StarLevel", t.get("StarLevel"),
                    "Price", t.get("Price"), "DiscountPrice", t.get("DiscountPrice"),
                    "IsMySelfSel", uid != null && Store.get("selfsel", uid + "|" + t.get("id")) != null,
                    "Cases", Json.list(t.get("Cases")), "Recommends", recommends);
        });
        r.add(api + "AddSelfSel", c -> {
            Map<String, Object> t = template(c.need("templateId"));
            String uid = c.needUid();
            Store.put("selfsel", Json.map("id", uid + "|" + t.get("id"), "owner", uid, "TemplateId", t.get("id"), "date", Store.now()));
            return true;
        });
        r.add(api + "DeleteSelfSel", c -> {
            String uid = c.needUid(), id = template(c.need("templateId")).get("id") + "";
            if (Store.remove("selfsel", uid + "|" + id) == null) throw new Ctx.Fail("该范本不在您的自选中");
            return true;
        });
        r.add(api + "SetContractAsTemplate", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            String name = c.need("templateName").trim(), uid = c.needUid();
            if (name.isEmpty()) throw new Ctx.Fail("缺少参数 templateName");
            if (Store.first("contracttemplates", t -> name.equals(t.get("Name")) && Objects.equals(t.get("owner"), uid)) != null)
                return Json.map("ReturnValue", false, "ToUpgradeMemberLevel", false, "ReturnMessage", "已有同名的范本：" + name);
            Map<String, Object> from = template(s(k, "TemplateId"));
            Map<String, Object> t = new LinkedHashMap<>(from);
            t.put("id", Store.newId()); t.put("Name", name); t.put("owner", uid); t.put("FromContract", k.get("id"));
            t.put("Introduce", "<p>由合同《" + k.get("Name") + "》保存的范本。</p>"); t.put("CreateTime", Store.now());
            Store.put("contracttemplates", t);
            Store.put("selfsel", Json.map("id", uid + "|" + t.get("id"), "owner", uid, "TemplateId", t.get("id"), "date", Store.now()));
            return Json.map("ReturnValue", true, "ToUpgradeMemberLevel", false, "ReturnMessage", "", "TemplateId", t.get("id"));
        });

        // ---- the Q&A wizard
        r.add(api + "GetTemplateQaList", c -> {
            Map<String, Object> k = contract(c.p("contractId"));
            String tid = c.p("templateId", k == null ? null : s(k, "TemplateId"));
            Map<String, Object> t = template(tid);
            List<Object> out = new ArrayList<>();
            for (Object o : Json.list(t.get("Qas"))) out.add(stub(t, Json.obj(o), k));
            return out;
        });
        r.add(api + "GetContractQa", c -> {
            Map<String, Object> k = contract(c.p("contractId"));
            Map<String, Object> t = template(c.p("templateId", k == null ? null : s(k, "TemplateId")));
            Map<String, Object> q = findQa(t, c.p("qaId"), c.p("bindType"));
            return Json.map("data", q == null ? null : detail(c, t, q, k));
        });
        r.add(c -> {
            String id = c.any("ContractId", "contractId");
            Map<String, Object> k = ensureContract(c, id, c.any("templateId", "TemplateId"));
            Map<String, Object> t = template(s(k, "TemplateId"));
            Map<String, Object> q = findQa(t, c.need("QaId"), null);
            if (q == null) throw new Ctx.Fail("问题不存在：" + c.p("QaId"));
            if ("ClauseContent".equals(s(q, "Type"))) {
                Map<String, String> m = new LinkedHashMap<>();
                String[] ids = c.p("ids", "").split(SEP, -1), values = c.p("values", "").split(SEP, -1);
                for (int n = 0; n < ids.length; n++) if (!ids[n].isEmpty()) m.put(ids[n], n < values.length ? values[n] : "");
                answers(k).put(s(q, "Id"), new LinkedHashMap<>(m));
            } else {
                String a = c.p("Answer", "");
                answers(k).put(s(q, "Id"), a);
                remind(k, q, a);
            }
            k.remove("BreakPoint");
            touched(k);
            return Json.map("data", detail(c, t, q, k));
        }, api + "SubmitQa");
        r.add(api + "SubmitQaBind", c -> {
            String type = c.need("bindType");
            Map<String, Object> k = ensureContract(c, c.any("contractId", "ContractId"), c.any("templateId", "TemplateId"));
            Map<String, Object> t = template(s(k, "TemplateId"));
            Map<String, String> m = pairs(c);
            Map<String, Object> b = bind(k, type);
            b.putAll(m);
            if ("Party".equals(type)) {
                if (s(b, "LegalEntityName").length() < 3) throw new Ctx.Fail("请填写完整的公司名称");
                if (s(b, "LegalEntityId").isEmpty()) {
                    Map<String, Object> e = Store.put("legalentities", Json.map("Name", b.get("LegalEntityName"), "owner", c.uid(), "date", Store.now()));
                    b.put("LegalEntityId", e.get("id"));
                }
                b.put("name", b.get("LegalEntityName"));
            } else if ("CounterParty".equals(type)) {
                if (s(b, "Name").isEmpty()) throw new Ctx.Fail("请填写对方的名称");
                Map<String, Object> cust = Store.get("customers", s(b, "CounterPartyId"));
                if (cust == null || !Objects.equals(cust.get("owner"), c.uid()) || !s(cust, "Name").equals(s(b, "Name")))
                    cust = Json.map("owner", c.uid(), "createdate", Store.now());
                for (String f : new String[]{"Name", "Contact", "ContactPhone", "Email", "Address"}) cust.put(f, s(b, f));
                b.put("CounterPartyId", Store.put("customers", cust).get("id"));
            }
            k.remove("BreakPoint");
            touched(k);
            Map<String, Object> q = findQa(t, null, type);
            return Json.map("data", q == null ? null : detail(c, t, q, k));
        });
        r.add(api + "saveQaBreakpoint", c -> {
            Map<String, Object> k = contract(c.need("contractId"));
            if (k == null || !canEdit(k, c.needUid())) throw new Ctx.Fail("合同不存在");
            k.put("BreakPoint", Json.map("QaId", c.need("qaId"), "QaType", c.p("qaType", "")));
            touched(k);
            return true;
        });
        r.add(api + "GetContractInfo", c -> {
            Map<String, Object> k = contract(c.p("contractId"));
            if (k == null) return Json.map("data", null);
            needContract(c, s(k, "id"));
            return Json.map("data", view(k, c.uid()));
        });

        // ---- the contract editor
        r.add("/ContractQaApi/submitclausemobile", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            if (!canEdit(k, c.uid())) throw new Ctx.Fail("您没有修改该合同的权限");
            String clause = c.need("clauseId"), text = c.need("clauseDetail");
            Map<String, Object> edited = Json.obj(k.get("clauses"));
            edited.put(clause, text);
            k.put("clauses", edited);
            touched(k);
            return Json.map("ClauseId", clause, "ReturnData", text, "ClauseModefied", "true");
        });
        r.add("/ContractQaApi/cancelmodifyclausemobile", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            String clause = c.need("clauseId");
            Json.obj(k.get("clauses")).remove(clause);
            touched(k);
            for (Map<String, Object> cl : clauses(k))
                if (clause.equals(cl.get("ClauseId"))) return Json.map("ClauseId", clause, "ReturnData", cl.get("Text"), "ClauseModefied", "false");
            throw new Ctx.Fail("条款不存在：" + clause);
        });
        r.add(api + "CancelModifyContract", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            k.put("clauses", new LinkedHashMap<>());
            touched(k);
            return true;
        });
        r.add(api + "ChangeName", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            k.put("Name", c.need("name"));
            touched(k);
            return true;
        });
        r.add(api + "ChangeStatus", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            if (!Objects.equals(k.get("owner"), c.uid())) throw new Ctx.Fail("只有经办人可以变更合同状态");
            k.put("State", c.need("status"));
            touched(k);
            return true;
        });
        r.add(api + "GetContractInfo4Print", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            boolean cpInvited = false, allDone = true;
            for (Object o : Json.list(k.get("InviteUsers"))) {
                Map<String, Object> i = Json.obj(o);
                if ("counterParty".equalsIgnoreCase(s(i, "Type"))) cpInvited = true;
                if (Boolean.TRUE.equals(i.get("CanEdit")) && !Boolean.TRUE.equals(i.get("IsFinishValidate"))) allDone = false;
            }
            return Json.map("IsHasCp", String.valueOf(!s(bind(k, "CounterParty"), "Name").isEmpty()), "IsInviateValidate", String.valueOf(cpInvited),
                    "IsAllFinishValidate", String.valueOf(allDone), "InviteUsers", Json.list(k.get("InviteUsers")));
        });
        r.add(api + "GetInfo4Pay", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            String price = s(k, "Price").isEmpty() ? "0" : s(k, "Price");
            boolean paid = Store.first("payorders", o -> s(k, "id").equalsIgnoreCase(s(o, "contractId")) && Boolean.TRUE.equals(o.get("Pay"))) != null;
            return Json.map("Name", k.get("Name"), "ContractStatus", k.get("State"), "Parties", String.valueOf(1 + Json.list(k.get("InviteUsers")).size()),
                    "Price", price, "MemberLevel", "1", "PayPrice", paid ? "0" : price);
        });
        r.add(api + "ValidateContract", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            Map<String, Object> i = invitee(k, c.uid());
            if (i == null) throw new Ctx.Fail("您不是该合同的确认人员");
            i.put("IsFinishValidate", true);
            touched(k);
            return true;
        });
        r.add(api + "GetInfoByContractSpecialBindId", c -> {
            Map<String, Object> rem = Store.get("contractreminds", c.need("id"));
            if (rem == null) throw new Ctx.Fail("提醒不存在");
            Map<String, Object> k = needContract(c, s(rem, "ContractId"));
            return Json.map("Contract", view(k, c.uid()), "ContractSpecialBindValue", Json.map("RemindItemId", rem.get("id"), "ContractId", k.get("id"),
                    "ControlId", rem.get("QaId"), "BindName", rem.get("Title"), "BindValue", rem.get("OriginalDate"), "UserFillIn", "1",
                    "ToMail", "", "CcMail", ""));
        });
        r.add(api + "GetSpecialValueFromRemindItem", c -> {
            Map<String, Object> rem = Store.get("contractreminds", c.need("remindItemId"));
            if (rem == null) throw new Ctx.Fail("提醒不存在");
            Map<String, Object> k = needContract(c, s(rem, "ContractId"));
            Map<String, Object> t = template(s(k, "TemplateId"));
            Map<String, Object> q = findQa(t, s(rem, "QaId"), null);
            Map<String, Object> cp = bind(k, "CounterParty");
            String parties = s(bind(k, "Party"), "name") + (s(cp, "Name").isEmpty() ? "" : "、" + s(cp, "Name"));
            Map<String, Object> u = Im.user(s(k, "owner"));
            String subject = "合同《" + k.get("Name") + "》" + rem.get("Title") + "提醒";
            return Json.map("ContractId", k.get("id"), "RemindItemId", rem.get("id"), "OriginalDate", rem.get("OriginalDate"),
                    "ClauseContent", q == null ? "" : clauseText(t, q, k), "Parties", parties, "Title", rem.get("Title"), "Type", "date",
                    "MailInfo", Json.map("subject", subject, "to", s(cp, "Email"), "cc", u == null ? "" : s(u, "mail"),
                            "content", subject + "：" + rem.get("OriginalDate")));
        });
        r.add(api + "SendNoteM", c -> { mail(c.needUid(), null, c.need("subject"), c.need("to"), c.p("cc"), c.p("Content", "")); return true; });

        // ---- counterparties, invitations, mail
        r.add(api + "SearchCounterParty", c -> {
            String key = c.need("key"), uid = c.needUid();
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> cu : Store.find("customers", x -> Objects.equals(x.get("owner"), uid) && Router.matches(x, key))) all.add(customer(cu));
            Set<String> companies = new HashSet<>();
            for (Map<String, Object> u : Store.all("users")) {
                String co = s(u, "companyname");
                if (co.contains(key) && !uid.equals(u.get("id")) && companies.add(co))
                    all.add(Json.map("Id", s(u, "companyid"), "Name", co, "Contact", s(u, "name"), "ContactPhone", s(u, "phone"),
                            "Phone", s(u, "phone"), "Email", s(u, "mail"), "Address", "", "BindCompanyId", s(u, "companyid"), "IsDel", false));
            }
            int size = 20, from = Math.max(0, c.i("pageIndex", 0)) * size;
            return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        });
        r.add(api + "GetCounterParty", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            String id = c.p("counterpartyId", s(bind(k, "CounterParty"), "CounterPartyId"));
            Map<String, Object> cu = Store.get("customers", id);
            return Json.map("data", cu == null ? null : customer(cu));
        });
        r.add(api + "InviteCustomer2Confirm", c -> {
            List<Object> invitees = new ArrayList<>();
            String contractId = null;
            for (int n = 0; c.p("UserName_" + n) != null || c.p("UserId_" + n) != null; n++) {
                contractId = c.p("ContractId_" + n, contractId);
                invitees.add(Json.map("UserId", c.p("UserId_" + n, ""), "UserName", c.p("UserName_" + n, ""), "Type", c.p("Type_" + n, ""),
                        "Email", c.p("Email_" + n, ""), "Phone", c.p("Phone_" + n, ""), "CanEdit", "true".equalsIgnoreCase(c.p("CanEdit_" + n)),
                        "CanRead", "true".equalsIgnoreCase(c.p("CanRead_" + n)), "IsFinishValidate", "true".equalsIgnoreCase(c.p("IsFinishValidate_" + n))));
            }
            if (invitees.isEmpty()) throw new Ctx.Fail("请添加邀请人！");
            Map<String, Object> k = needContract(c, contractId);
            if (!canEdit(k, c.uid())) throw new Ctx.Fail("您没有修改该合同的权限");
            for (Object o : invitees) {
                Map<String, Object> i = Json.obj(o);
                if (!"party".equalsIgnoreCase(s(i, "Type")) && !"counterParty".equalsIgnoreCase(s(i, "Type"))) throw new Ctx.Fail("请选择 " + s(i, "UserName") + " 的身份！");
                // someone added by phone or mail who has an account is invited as that user
                if (s(i, "UserId").isEmpty()) {
                    Map<String, Object> u = Store.first("users", x -> (!s(i, "Phone").isEmpty() && s(i, "Phone").equals(s(x, "phone")))
                            || (!s(i, "Email").isEmpty() && s(i, "Email").equalsIgnoreCase(s(x, "mail"))));
                    if (u != null) i.put("UserId", u.get("id"));
                }
                if (s(i, "UserId").isEmpty() && !s(i, "Email").isEmpty())
                    mail(c.uid(), s(k, "id"), "邀请您确认合同《" + k.get("Name") + "》", s(i, "Email"), "", "请登录查看并确认合同。");
            }
            k.put("InviteUsers", invitees);
            if (MAKING.equals(k.get("State")) || TODO.equals(k.get("State"))) k.put("State", DISCUSSING);
            touched(k);
            return true;
        });
        r.add(api + "SendM", c -> {
            Map<String, Object> k = needContract(c, c.need("contractId"));
            mail(c.needUid(), s(k, "id"), c.need("subject"), c.need("to"), c.p("cc"), c.p("Content", ""));
            return true;
        });

        // ---- contracts by status (PageListWidget) and signed documents
        r.add("/client/Storage_contactList", c -> {
            String status = c.p("status", TODO);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> k : mine(c.needUid()))
                if (inList(k, status)) rows.add(Json.map("id", k.get("id"), "name", k.get("Name"), "customer", s(bind(k, "CounterParty"), "Name"),
                        "date", k.get("LastModifiedTime"), "state", k.get("State")));
            return Router.shaped(c, rows, Router.Shape.PAGE);
        });
        Router.Route upload = r.find("/client/storage_upload");
        if (upload != null) {
            r.add("/client/Storage_upload", c -> {
                Object id = upload.h.handle(c);
                Map<String, Object> k = contract(c.p("path"));
                Ctx.Part f = c.file();
                if (k != null && f != null && canEdit(k, c.uid()) && hasSignature(f.data)) {
                    k.put("State", SIGNED);
                    touched(k);
                }
                return id;
            });
        }
        r.add("/stub/contracttemplate", c -> {
            Map<String, Object> t = Json.obj(Json.tryParse(c.need("json")));
            if (t.get("id") == null || Json.list(t.get("Qas")).isEmpty()) throw new Ctx.Fail("a template needs an id and Qas");
            catalogue();
            return Store.put("contracttemplates", t).get("id");
        });
        r.add("/stub/indexproduct", c -> {
            catalogue();
            product(c.need("Id"), c.need("ParentId"), c.need("Title"), c.p("Pic", "contract"), c.i("Position", 99), c.p("Type", "Column"),
                    c.p("TemplateId", ""), c.p("Remark", ""), c.p("Category", ""));
            return true;
        });

        // ---- WebView pages
        r.add(api + "QA", c -> Ctx.Reply.text(qaPage(c.p("qaType", "")), "text/html; charset=utf-8"));
        r.add("/ContractQaApi/editmobile", c -> {
            Map<String, Object> k = needContract(c, c.need("id"));
            return Ctx.Reply.text(editorPage(k, canEdit(k, c.uid())), "text/html; charset=utf-8");
        });
        r.add(api + "ViewContract", c -> Ctx.Reply.text(editorPage(needContract(c, c.need("id")), false), "text/html; charset=utf-8"));
        r.add(api + "ViewContractSpecialBindValue", c -> {
            Map<String, Object> rem = Store.get("contractreminds", c.need("id"));
            if (rem == null) throw new Ctx.Fail("提醒不存在");
            Map<String, Object> k = needContract(c, s(rem, "ContractId"));
            return Ctx.Reply.text(html("<h3>" + esc(s(rem, "Title")) + "</h3><p>" + esc(s(k, "Name")) + "</p><p>" + esc(s(rem, "OriginalDate")) + "</p>", ""),
                    "text/html; charset=utf-8");
        });
    }

    // ------------------------------------------------------------------ pages

    static String esc(String v) { return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static String js(String v) { return v == null ? "" : v.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", ""); }

    static String html(String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + body + "<script>" + script + "</script></body></html>";
    }

    /** The contract as the editor shows it: each clause opens the clause editor, each answer the single-question Q&A. */
    static String editorPage(Map<String, Object> k, boolean editable) {
        StringBuilder b = new StringBuilder("<h3>").append(esc(s(k, "Name"))).append("</h3>");
        int n = 0;
        for (Map<String, Object> cl : clauses(k)) {
            n++;
            String id = s(cl, "ClauseId");
            b.append("<p id=\"").append(esc(id)).append("\"><b>第").append(n).append("条</b> <span");
            if (editable) b.append(" onclick=\"editClause('").append(esc(js(id))).append("','").append(esc(js(s(cl, "Text")))).append("',")
                    .append(cl.get("Modified")).append(")\"");
            b.append(">").append(esc(s(cl, "Text"))).append("</span>");
            if (editable) b.append(" <a href=\"#\" onclick=\"editQa('").append(esc(js(id))).append("','")
                    .append(esc(js(s(cl, "QaId") + "|" + s(cl, "QaType")))).append("','").append(esc(js(s(cl, "Answer")))).append("')\">修改答案</a>");
            b.append("</p>");
        }
        String script = "var cid='" + js(s(k, "id")) + "',tid='" + js(s(k, "TemplateId")) + "',current='';"
                + "function editClause(id,text,modified){current=id;contractEditorActivityMethods.openClauseEditor(cid,id,text,modified?'true':'false');}"
                + "function editQa(clause,qa,text){contractEditorActivityMethods.openQaEditor(tid,cid,clause,qa,text);}"
                + "function SaveClauseCallBack(){var p=document.getElementById(current);if(p){p.getElementsByTagName('span')[0].innerText=contractEditorActivityMethods.getData1();}}"
                + "function CancelModifyClauseCallBack(){var p=document.getElementById(current);if(p){p.getElementsByTagName('span')[0].innerHTML=contractEditorActivityMethods.getData1();}}";
        return html(b.toString(), script);
    }

    /** The Q&A page of table and free-clause questions; it talks to the app through window.ContractQaApi. */
    static String qaPage(String qaType) {
        if ("Table".equalsIgnoreCase(qaType)) {
            return html("<table id=\"t\" border=\"1\"></table><button onclick=\"addRow()\">添加一行</button>",
                    "var C='" + COL + "',R='" + ROW + "';var rows=(ContractQaApi.InitJsWebValues()||'').split(R).map(function(r){return r.split(C);});"
                    + "function save(){ContractQaApi.toSetWebValue(rows.map(function(r){return r.join(C);}).join(R));}"
                    + "function draw(){var t=document.getElementById('t');t.innerHTML='';rows.forEach(function(r,i){var tr=t.insertRow();"
                    + "r.forEach(function(v,j){var td=tr.insertCell();td.innerText=v;td.onclick=function(){ContractQaApi.toEditRow(rows.map(function(x){return x.join(C);}).join(R),i,j);};});});save();}"
                    + "function addRow(){ContractQaApi.toEditRow(rows.map(function(x){return x.join(C);}).join(R),rows.length-1,0);}"
                    + "function updateTableRows(){rows=ContractQaApi.getWebViewApiResultText().split(R).map(function(r){return r.split(C);});draw();}"
                    + "function updateTableTd(){draw();}draw();");
        }
        return html("<div id=\"f\"></div>",
                "eval(ContractQaApi.getClauseContentQa());var vals=JSON.parse(values||'[]');"
                + "var f=document.getElementById('f');vals.forEach(function(v){var l=document.createElement('p');l.innerText=v.Name;f.appendChild(l);"
                + "var t=document.createElement('textarea');t.id=v.Id;t.value=v.Value||'';f.appendChild(t);});ContractQaApi.scrollPage5();"
                + "function submitcontent(){ContractQaApi.saveClauseContentQa(vals.map(function(v){return v.Id;}).join('" + SEP + "')+'"
                + IDS_VALUES + "'+vals.map(function(v){return document.getElementById(v.Id).value;}).join('" + SEP + "'));}");
    }
}
