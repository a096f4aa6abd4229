// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.*;

import static stubserver.Auth.s;

/**
 * Quotations and their product lines, the product catalogue, purchase orders made from quotations
 * (lines, status, contract), pay orders, the wallet, membership levels with the cloud-disk quota,
 * invoices, invoice templates and delivery addresses.
 *
 * <p>Collections: quotations, quotationlines, products, purchaseorders, purchaseorderlines, payorders,
 * walletrecords, memberlevels (the levels one can buy, set up once when empty: the app has no way to
 * make them), invoices, invoicetemplates, addresstemplates; a user's balance is "wallet", its level
 * "memberlevel" until "memberexpire".
 *
 * <p>Billing is not rebuilt: Alipay and UnionPay never pay here, so an order is paid only through the
 * wallet, and nothing here pays money into a wallet (only a test sets a balance). Runs after RoutesMisc
 * and RoutesFiles and takes over their generic versions of these paths.
 */
public final class RoutesPay implements Routes {
    static final String QO = "/client/action/api/quotationorder/";
    static final String DRAFT = "起草中", PENDING = "待受理", ACCEPTED = "已受理", SHIPPED = "已发货", DONE = "已完成";
    static final String INVOICE_DRAFT = "草稿", INVOICE_MAIL = "申请邮寄";

    static final String[] QUOTATION_FIELDS = {"CompanyId", "CName", "CAddr", "CContact", "CTel", "CFax", "QuotationDate", "SN",
            "CustomerNo", "CPName", "ValidUntil", "CPAddr", "CPContact", "CPTel", "CurrencyType", "CustomerId", "Note", "LeadTime",
            "Type", "TaxRate"};
    static final String[] ORDER_FIELDS = {"CompanyId", "OrderNo", "OrderDate", "CurrencyType", "TaxRate", "SupplierId", "SupplierName",
            "SupplierAddr", "SupplierTel", "SupplierContact", "SupplierFax", "SupplierMail", "DerliveryConditions", "PaymentType",
            "ReceiverCompany", "ReceiverName", "ReceiverTel", "ReceiverAddr", "InvoiceDate", "InvoiceType", "PaymentDate",
            "BreachContract", "Note", "Type", "OrderReply", "Status"};
    static final Set<String> NUMBERS = Set.of("TaxRate", "LeadTime", "BreachContract", "OrderReply", "price", "unitPrice", "discount",
            "quantity", "amount", "total");

    // ------------------------------------------------------------------ helpers

    static BigDecimal dec(Object v) {
        if (v instanceof BigDecimal) return (BigDecimal) v;
        if (v instanceof Number) return new BigDecimal(String.valueOf(v));
        try { return v == null || String.valueOf(v).isBlank() ? null : new BigDecimal(String.valueOf(v).replace(",", "").trim()); }
        catch (NumberFormatException e) { return null; }
    }

    static BigDecimal money(Object v) { BigDecimal d = dec(v); return d == null ? BigDecimal.ZERO : d; }

    /** A field as the app sent it: numbers parsed, blanks dropped (the app sends "" for null). */
    static void putField(Map<String, Object> rec, String k, String v) {
        if (v == null || v.isEmpty()) { rec.remove(k); return; }
        if (NUMBERS.contains(k)) { BigDecimal d = dec(v); if (d == null) rec.remove(k); else rec.put(k, d); }
        else rec.put(k, v);
    }

    /** What the app reads: no internal keys, no blank values (so unset fields stay null in the beans). */
    static Map<String, Object> view(Map<String, Object> rec, String... drop) {
        Map<String, Object> v = new LinkedHashMap<>();
        Set<String> skip = new HashSet<>(List.of(drop));
        skip.add("owner");
        for (Map.Entry<String, Object> e : rec.entrySet())
            if (!skip.contains(e.getKey()) && e.getValue() != null && !"".equals(e.getValue())) v.put(e.getKey(), e.getValue());
        return v;
    }

    static Map<String, Object> page(Ctx c, List<Map<String, Object>> all, java.util.function.Function<Map<String, Object>, Object> view) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> r : c.page(all)) items.add(view.apply(r));
        return Json.map("list", items, "max", all.size());
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        Collections.reverse(out);
        return out;
    }

    /** Numbered request fields ("name_0", "name_1", ...) as one map per index, in index order. */
    static List<Map<String, String>> rows(Ctx c) {
        TreeMap<Integer, Map<String, String>> byIndex = new TreeMap<>();
        for (Map.Entry<String, Object> e : c.fields().entrySet()) {
            int us = e.getKey().lastIndexOf('_');
            if (us <= 0 || !e.getKey().substring(us + 1).matches("\\d{1,5}")) continue;
            byIndex.computeIfAbsent(Integer.parseInt(e.getKey().substring(us + 1)), n -> new LinkedHashMap<>())
                    .put(e.getKey().substring(0, us), String.valueOf(e.getValue()));
        }
        return new ArrayList<>(byIndex.values());
    }

    static String companyOf(String uid) { return s(Im.user(uid), "companyid"); }

    // ------------------------------------------------------------------ quotations

    static Map<String, Object> quotation(Ctx c, String id) {
        Map<String, Object> q = Store.get("quotations", id);
        String me = c.needUid();
        if (q == null) throw new Ctx.Fail("报价单不存在或已被删除！");
        if (me.equals(q.get("OpUserId")) || me.equals(q.get("ToUserId"))) return q;
        String mail = s(Im.user(me), "mail");
        if (!mail.isEmpty() && mail.equalsIgnoreCase(s(q, "ToMail"))) {
            q.put("ToUserId", me);  // sent to this user's mail before the account was known
            Store.touch();
            return q;
        }
        // a sent quotation is open to whoever holds its code (it goes out with the mail); a draft is not
        if (!s(q, "ToUserId").isEmpty()) return q;
        throw new Ctx.Fail("您没有查看该报价单的权限！");
    }

    static Map<String, Object> ownDraft(Ctx c, String id) {
        Map<String, Object> q = quotation(c, id);
        if (!c.needUid().equals(q.get("OpUserId"))) throw new Ctx.Fail("只能修改自己的报价单！");
        if (!s(q, "ToUserId").isEmpty()) throw new Ctx.Fail("报价单已发送，不能再修改！");
        return q;
    }

    static Map<String, Object> quotationView(Map<String, Object> q) {
        Map<String, Object> v = view(q, "id");
        v.put("Id", q.get("id"));
        return v;
    }

    static List<Map<String, Object>> lines(String coll, String key, String parentId) {
        List<Map<String, Object>> l = Store.find(coll, x -> parentId != null && parentId.equalsIgnoreCase(s(x, key)));
        l.sort(Comparator.comparingLong(x -> Im.num(x.get("sort"), 0)));
        return l;
    }

    static List<Object> lineViews(List<Map<String, Object>> l) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : l) out.add(view(x, "sort"));
        return out;
    }

    /** Replaces the lines of a quotation or order with the numbered rows of the request. */
    static void replaceLines(Ctx c, String coll, String key, String parentId) {
        for (Map<String, Object> old : lines(coll, key, parentId)) Store.remove(coll, s(old, "id"));
        int n = 0;
        for (Map<String, String> row : rows(c)) {
            Map<String, Object> line = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : row.entrySet())
                if (!e.getKey().equals("NODE_ROOT") && !e.getKey().equals("UTF8")) putField(line, e.getKey(), e.getValue());  // the beans' constants
            line.put(key, parentId.toUpperCase());
            if (s(line, "productKey").isEmpty()) line.put("productKey", s(line, "productId").isEmpty() ? s(line, "id") : s(line, "productId"));
            line.put("sort", n++);
            Store.put(coll, line);
        }
    }

    // ------------------------------------------------------------------ purchase orders

    static boolean isBuyer(Map<String, Object> o, String uid) { return uid.equals(o.get("OpUserId")); }

    static boolean isSupplier(Map<String, Object> o, String uid) {
        String co = companyOf(uid);
        return uid.equals(o.get("SupplierUserId")) || (!co.isEmpty() && co.equals(s(o, "SupplierId")));
    }

    static Map<String, Object> order(Ctx c, String id) {
        Map<String, Object> o = Store.get("purchaseorders", id);
        String me = c.needUid();
        if (o == null || !(isBuyer(o, me) || isSupplier(o, me))) throw new Ctx.Fail("该订单不存在或已被删除！");
        return o;
    }

    static Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> v = view(o, "id", "SupplierUserId");
        v.put("Id", o.get("id"));
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> l : lines("purchaseorderlines", "purchaseOrderId", s(o, "id"))) total = total.add(money(l.get("amount")));
        v.put("TotalMoney", total);
        v.put("TotalMoneyTax", total.multiply(BigDecimal.ONE.add(money(o.get("TaxRate")))).setScale(2, RoundingMode.HALF_UP));
        return v;
    }

    // ------------------------------------------------------------------ pay, wallet, membership

    static Map<String, Object> payView(Map<String, Object> o) {
        return Json.map("Id", o.get("id"), "ContractId", s(o, "contractId"), "PayDate", o.get("PayDate"), "UpmpSn", s(o, "UpmpSn"),
                "Pay", Boolean.TRUE.equals(o.get("Pay")), "UserId", o.get("owner"), "IsDel", false, "CreateDate", o.get("CreateDate"),
                "Money", money(o.get("Money")), "Title", s(o, "Title"), "PayType", s(o, "PayType"));
    }

    static Map<String, Object> ownPayOrder(Ctx c, String id) {
        Map<String, Object> o = Store.get("payorders", id);
        if (o == null || !c.needUid().equals(o.get("owner"))) throw new Ctx.Fail("支付订单不存在！");
        return o;
    }

    static BigDecimal balance(Map<String, Object> u) { return money(u.get("wallet")); }

    static void walletRecord(String uid, String title, BigDecimal amount, String orderId) {
        Store.put("walletrecords", Json.map("Title", title, "Money", amount, "Date", Store.now(), "owner", uid, "OrderId", orderId));
    }

    static void credit(Map<String, Object> u, BigDecimal amount, String title, String orderId) {
        u.put("wallet", balance(u).add(amount));
        walletRecord(s(u, "id"), title, amount, orderId);
    }

    /** The levels one can buy; the app has no screen to make them, so the stand-in holds them from the start. */
    static List<Map<String, Object>> levels() {
        if (Store.all("memberlevels").isEmpty()) {
            Object[][] ls = {{0, "普通会员", 0, 1024000, -1}, {1, "银卡会员", 30, 5120000, 365}, {2, "金卡会员", 98, 20480000, 365},
                    {3, "钻石会员", 298, 102400000, 365}};
            for (Object[] l : ls)
                Store.put("memberlevels", Json.map("id", "MEMBER-" + l[0], "level", l[0], "name", l[1], "money", l[2], "quota", l[3], "days", l[4]));
        }
        List<Map<String, Object>> l = Store.all("memberlevels");
        l.sort(Comparator.comparingLong(x -> Im.num(x.get("level"), 0)));
        return l;
    }

    /** The user's level, back to the first one once the bought period has passed. */
    static Map<String, Object> levelOf(Map<String, Object> u) {
        List<Map<String, Object>> all = levels();
        String expire = s(u, "memberexpire");
        long lv = expire.isEmpty() || expire.compareTo(Store.now()) > 0 ? Im.num(u.get("memberlevel"), 0) : 0;
        for (Map<String, Object> l : all) if (Im.num(l.get("level"), 0) == lv) return l;
        return all.get(0);
    }

    static String quotaText(Map<String, Object> l) {
        long kb = Im.num(l.get("quota"), 0);
        return "云盘空间" + (kb >= 1024000 ? kb / 1024000 + "G" : kb / 1000 + "M");
    }

    static Map<String, Object> levelView(Map<String, Object> l, String remark) {
        long days = Im.num(l.get("days"), -1);
        String price = money(l.get("money")).stripTrailingZeros().toPlainString();
        return Json.map("id", l.get("id"), "level", l.get("level"), "name", l.get("name"), "money", money(l.get("money")), "days", days,
                "title", l.get("name") + (days > 0 ? "（￥" + price + "/" + days + "天）" : ""), "remark", remark);
    }

    static long usedKb(String uid) {
        long used = 0;
        for (Map<String, Object> x : Store.find("storage", x -> uid.equals(x.get("owner")))) used += Im.num(x.get("size"), 0);
        for (Map<String, Object> x : Store.find("files", x -> uid.equals(x.get("owner")))) used += Im.num(x.get("Size"), 0);
        return (used + 1023) / 1024;
    }

    // ------------------------------------------------------------------ invoices

    /** Paid orders less the invoices already asked for (drafts do not count); never below 0. */
    static BigDecimal invoiceable(String uid, String except) {
        BigDecimal t = BigDecimal.ZERO;
        for (Map<String, Object> o : Store.find("payorders", o -> uid.equals(o.get("owner")) && Boolean.TRUE.equals(o.get("Pay"))))
            t = t.add(money(o.get("Money")));
        for (Map<String, Object> i : Store.find("invoices", i -> uid.equals(i.get("owner")) && !INVOICE_DRAFT.equals(i.get("State"))
                && !s(i, "id").equalsIgnoreCase(except == null ? "" : except)))
            t = t.subtract(money(i.get("Money")));
        return t.max(BigDecimal.ZERO);
    }

    static Map<String, Object> idView(Map<String, Object> r) {
        Map<String, Object> v = view(r, "id");
        v.put("Id", r.get("id"));
        v.put("UserId", r.get("owner"));
        return v;
    }

    static Map<String, Object> own(Ctx c, String coll, String id, String missing) {
        Map<String, Object> r = Store.get(coll, id);
        if (r == null || !c.needUid().equals(r.get("owner"))) throw new Ctx.Fail(missing);
        return r;
    }

    static Map<String, Object> ownOrNew(Ctx c, String coll, String missing) {
        String id = c.p("id");
        if (id != null) return own(c, coll, id, missing);
        return Json.map("owner", c.needUid(), "CreateDate", Store.now());
    }

    static String need(Ctx c, String name, String msg) {
        String v = c.p(name);
        if (v == null || v.isBlank()) throw new Ctx.Fail(msg);
        return v.trim();
    }

    // ------------------------------------------------------------------ routes

    @Override
    public void register(Router r) {
        // ---- quotations
        r.add(QO + "SaveQuotation", c -> {
            String me = c.needUid(), id = c.need("Id");
            Map<String, Object> q = Store.get("quotations", id);
            if (q == null) {
                q = Json.map("id", id.toUpperCase(), "OpUserId", me, "OpUserName", Im.name(me), "owner", me, "CreateDate", Store.now());
            } else ownDraft(c, id);
            for (String k : QUOTATION_FIELDS) if (c.params.containsKey(k)) putField(q, k, c.fields().get(k).toString());
            q.put("OpDate", Store.now());
            Store.put("quotations", q);
            return true;
        });
        r.add(QO + "GetQuotationInfo", c -> quotationView(quotation(c, c.need("quotationId"))));
        r.add(QO + "SaveQuotationProductList", c -> {
            Map<String, Object> q = ownDraft(c, c.need("quotationId"));
            replaceLines(c, "quotationlines", "quotaionId", s(q, "id"));
            return true;
        });
        r.add(QO + "GetQuotationProductList", c -> {
            Map<String, Object> q = quotation(c, c.need("quotationId"));
            return Json.map("ProductList", lineViews(lines("quotationlines", "quotaionId", s(q, "id"))));
        });
        r.add(QO + "SendQuotation", c -> {
            Map<String, Object> q = ownDraft(c, c.need("quotationId"));
            String to = c.need("to").trim();
            if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Ctx.Fail("请输入合法的邮箱地址！");
            if (lines("quotationlines", "quotaionId", s(q, "id")).isEmpty()) throw new Ctx.Fail("报价单中没有报价产品，请添加产品后再发送！");
            Map<String, Object> u = Store.first("users", x -> to.equalsIgnoreCase(s(x, "mail")));
            q.put("ToMail", to);
            // An address without an account still marks the quotation sent; its owner sees it on signing up.
            q.put("ToUserId", u == null ? to : u.get("id"));
            q.put("OpDate", Store.now());
            Store.touch();
            System.out.println("[stub] quotation " + q.get("SN") + " mailed to " + to);
            if (u != null && !u.get("id").equals(c.uid())) {
                Map<String, Object> m = Im.storeMessage(c.uid(), (String) u.get("id"), "p2p", Json.map("type", "quotation",
                        "messagecontent", "报价单 " + s(q, "SN"), "location", q.get("id"), "objecttitle", s(q, "CName")));
                Push.deliver(m, null);
            }
            return true;
        });
        r.add(QO + "DeleteQuotation", c -> {
            Map<String, Object> q = quotation(c, c.need("quotationId"));
            if (!c.uid().equals(q.get("OpUserId"))) throw new Ctx.Fail("只能删除自己的报价单！");
            for (Map<String, Object> l : lines("quotationlines", "quotaionId", s(q, "id"))) Store.remove("quotationlines", s(l, "id"));
            Store.remove("quotations", s(q, "id"));
            return true;
        });
        r.add(QO + "GetQuotationListOfMe", c -> page(c, newestFirst(Store.find("quotations", q -> c.needUid().equals(q.get("OpUserId")))), RoutesPay::quotationView));
        r.add(QO + "GetQuotationListToMe", c -> page(c, newestFirst(Store.find("quotations", q -> c.needUid().equals(q.get("ToUserId")))), RoutesPay::quotationView));
        r.add(QO + "GetQuotationList", c -> {
            String me = c.needUid();
            return page(c, newestFirst(Store.find("quotations", q -> me.equals(q.get("OpUserId")) || me.equals(q.get("ToUserId")))), RoutesPay::quotationView);
        });

        // ---- the company's product catalogue
        r.add(QO + "SaveProduct", c -> {
            String me = c.needUid();
            need(c, "productName", "请填写产品名称！");
            Map<String, Object> p = c.p("id") == null ? null : Store.get("products", c.p("id"));
            if (p != null && !me.equals(p.get("owner"))) throw new Ctx.Fail("只能修改自己的产品！");
            if (p == null) p = Json.map("id", c.p("id"), "owner", me, "companyid", companyOf(me), "createdate", Store.now());
            for (String k : new String[]{"productNo", "productCode", "productName", "model", "specification", "unit", "brand", "price", "remark"})
                if (c.params.containsKey(k)) putField(p, k, c.fields().get(k).toString());
            if (p.containsKey("price")) p.put("price", money(p.get("price")));
            Store.put("products", p);
            return true;
        });
        r.add(QO + "GetProductList", c -> {
            String me = c.needUid(), co = companyOf(me);
            List<Map<String, Object>> l = Store.find("products", p -> me.equals(p.get("owner")) || (!co.isEmpty() && co.equals(p.get("companyid"))));
            return page(c, l, p -> view(p, "companyid", "createdate"));
        });
        r.add(QO + "AddProductToQuotation", c -> {
            Map<String, Object> q = ownDraft(c, c.need("quotationId"));
            Map<String, Object> p = Store.get("products", c.need("productId"));
            if (p == null) throw new Ctx.Fail("产品不存在！");
            BigDecimal price = money(p.get("price"));
            Map<String, Object> line = new LinkedHashMap<>(view(p, "id", "companyid", "createdate"));
            line.putAll(Json.map("quotaionId", q.get("id"), "productId", p.get("id"), "productKey", p.get("id"), "name", s(p, "productName"),
                    "unitPrice", price, "discount", BigDecimal.ONE, "quantity", BigDecimal.ONE, "amount", price, "total", price,
                    "remark", c.p("remark", ""), "sort", lines("quotationlines", "quotaionId", s(q, "id")).size()));
            Store.put("quotationlines", line);
            return true;
        });

        // ---- purchase orders
        r.add(QO + "SavePurchaseOrder", c -> {
            String me = c.needUid(), id = c.need("Id");
            Map<String, Object> o = Store.get("purchaseorders", id);
            if (o == null) {
                o = Json.map("id", id.toUpperCase(), "OpUserId", me, "OpUserName", Im.name(me), "owner", me, "Status", DRAFT);
                Map<String, Object> q = c.p("QuotationId") == null ? null : quotation(c, c.p("QuotationId"));
                if (q != null) {
                    if (me.equals(q.get("OpUserId"))) throw new Ctx.Fail("不能为自己的报价单下订单！");
                    if (!s(q, "PurchaseOrderId").isEmpty()) throw new Ctx.Fail("该报价单已生成订单！");
                    o.put("QuotationId", q.get("id"));
                    o.put("SupplierUserId", q.get("OpUserId"));
                    q.put("PurchaseOrderId", o.get("id"));
                }
                for (String k : ORDER_FIELDS) if (c.params.containsKey(k)) putField(o, k, c.fields().get(k).toString());
            } else if (isBuyer(o, me)) {
                for (String k : ORDER_FIELDS) if (c.params.containsKey(k)) putField(o, k, c.fields().get(k).toString());
            } else if (isSupplier(o, me)) {
                // the supplier answers the order by its status only
                String st = c.p("Status", s(o, "Status"));
                if (!st.equals(o.get("Status")) && !(PENDING.equals(o.get("Status")) && ACCEPTED.equals(st))
                        && !(ACCEPTED.equals(o.get("Status")) && SHIPPED.equals(st))) throw new Ctx.Fail("不能将订单状态改为" + st);
                o.put("Status", st);
            } else throw new Ctx.Fail("您没有修改该订单的权限！");
            if (s(o, "Status").isEmpty()) o.put("Status", DRAFT);
            o.put("OpDate", Store.now());
            Store.put("purchaseorders", o);
            return true;
        });
        r.add(QO + "SavePurchaseOrderProductList", c -> {
            Map<String, Object> o = order(c, c.need("purchaseOrderId"));
            if (isBuyer(o, c.uid())) replaceLines(c, "purchaseorderlines", "purchaseOrderId", s(o, "id"));
            return true;
        });
        r.add(QO + "GetPurchaseOrderInfo", c -> {
            String poId = c.p("purchaseOrderId"), qId = c.p("quotationId");
            Map<String, Object> o = poId == null ? null : order(c, poId);
            if (o != null && qId == null) qId = s(o, "QuotationId");
            List<Object> qLines = qId == null || qId.isEmpty() ? List.of()
                    : lineViews(lines("quotationlines", "quotaionId", s(quotation(c, qId), "id")));
            return Json.map("PurchaseOrder", o == null ? null : orderView(o), "QuotationProductList", qLines,
                    "PurchaseOrderProductList", o == null ? List.of() : lineViews(lines("purchaseorderlines", "purchaseOrderId", s(o, "id"))));
        });
        r.add(QO + "GetPurchaseOrderListOfMe", c -> page(c, newestFirst(Store.find("purchaseorders", o -> isBuyer(o, c.needUid()))), RoutesPay::orderView));
        r.add(QO + "GetToMyCompanyPurchaseOrderList", c -> page(c, newestFirst(Store.find("purchaseorders",
                o -> isSupplier(o, c.needUid()) && !DRAFT.equals(o.get("Status")))), RoutesPay::orderView));
        r.add(QO + "DeletePurchaseOrder", c -> {
            Map<String, Object> o = order(c, c.need("purchaseOrderId"));
            if (!isBuyer(o, c.uid())) throw new Ctx.Fail("只能删除自己下的订单！");
            if (!List.of(DRAFT, PENDING, DONE).contains(s(o, "Status"))) throw new Ctx.Fail("该订单已经生效，不能执行删除操作！");
            for (Map<String, Object> l : lines("purchaseorderlines", "purchaseOrderId", s(o, "id"))) Store.remove("purchaseorderlines", s(l, "id"));
            Map<String, Object> q = Store.get("quotations", s(o, "QuotationId"));
            if (q != null && s(o, "id").equals(q.get("PurchaseOrderId"))) q.remove("PurchaseOrderId");
            Store.remove("purchaseorders", s(o, "id"));
            return true;
        });
        r.add("/client/action/api/contractqa/GetTemplates4PurchaseOrder", c -> {
            order(c, c.need("purchaseOrderId"));
            RoutesContract.catalogue();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : Store.all("contracttemplates"))
                if ("trade".equals(t.get("Category")) && RoutesContract.visibleTemplate(t, c.uid()))
                    out.add(Json.map("Name", t.get("Name"), "Value", t.get("id")));
            return out;
        });
        r.add("/client/action/api/contractqa/GenerateContract4PurchaseOrder", c -> {
            String me = c.needUid();
            Map<String, Object> o = order(c, c.need("purchaseOrderId"));
            String contractId = c.need("contractId");
            if (!s(o, "ContractId").isEmpty() && !s(o, "ContractId").equalsIgnoreCase(contractId)) throw new Ctx.Fail("该订单已生成合同！");
            if (!List.of(ACCEPTED, SHIPPED, DONE).contains(s(o, "Status"))) throw new Ctx.Fail("订单受理后才能生成合同！");
            Map<String, Object> k = RoutesContract.ensureContract(c, contractId, c.need("templateId"));
            boolean buyer = isBuyer(o, me);
            Map<String, Object> cp = RoutesContract.bind(k, "CounterParty");
            if (s(cp, "Name").isEmpty()) {
                String p = buyer ? "Supplier" : "Receiver";
                cp.putAll(Json.map("Name", s(o, buyer ? "SupplierName" : "ReceiverCompany"), "Contact", s(o, p + (buyer ? "Contact" : "Name")),
                        "ContactPhone", s(o, p + "Tel"), "Address", s(o, p + "Addr"), "Email", s(o, "SupplierMail")));
            }
            Map<String, Object> t = RoutesContract.template(s(k, "TemplateId"));
            for (Map<String, Object> q : RoutesContract.flat(t))
                if (s(q, "Question").contains("总价") && RoutesContract.answer(k, q).isEmpty())
                    RoutesContract.answers(k).put(s(q, "Id"), orderView(o).get("TotalMoneyTax").toString());
            String other = buyer ? s(o, "SupplierUserId") : s(o, "OpUserId");
            Map<String, Object> ou = Im.user(other);
            if (ou != null && RoutesContract.invitee(k, other) == null)
                Json.list(k.get("InviteUsers")).add(Json.map("UserId", other, "UserName", s(ou, "name"), "Type", "counterParty",
                        "Email", s(ou, "mail"), "Phone", s(ou, "phone"), "CanEdit", true, "CanRead", true, "IsFinishValidate", false));
            k.put("PurchaseOrderId", o.get("id"));
            RoutesContract.touched(k);
            o.put("ContractId", k.get("id"));
            return Json.map("data", RoutesContract.view(k, me));
        });

        // ---- pay orders: Alipay and UnionPay have no transaction number here, so only the wallet pays
        Handler generate = c -> {
            String me = c.needUid(), contractId = c.p("contractId");
            BigDecimal m;
            String title = c.p("title", "");
            if (contractId != null && Store.get("contracts", contractId) != null) {
                Map<String, Object> k = RoutesContract.needContract(c, contractId);
                m = money(k.get("Price"));
                if (title.isEmpty()) title = s(k, "Name");
                contractId = s(k, "id");
            } else m = money(c.p("money"));
            if (m.signum() < 0) throw new Ctx.Fail("金额不正确！");
            Map<String, Object> o = Store.put("payorders", Json.map("owner", me, "contractId", contractId == null ? "" : contractId,
                    "ObjectType", c.p("objectType", ""), "Title", title, "PayType", c.p("type", ""), "Money", m, "UpmpSn", "",
                    "Pay", m.signum() == 0, "PayDate", m.signum() == 0 ? Store.now() : null, "CreateDate", Store.now()));
            return payView(o);
        };
        r.add(generate, "/client/GenerateOrder4Pay2", "/client/action/api/contractqa/GenerateOrder4Pay");
        r.add(c -> payView(ownPayOrder(c, c.need("payorderId"))), "/client/GetOrder4Validate2", "/client/action/api/contractqa/GetOrder4Validate");
        r.add("/client/PayOrder_getlist", c -> page(c, newestFirst(Store.find("payorders", o -> c.needUid().equals(o.get("owner")))), RoutesPay::payView));

        // ---- wallet
        r.add("/client/Wallet_getCount", c -> balance(c.needUser()).doubleValue());
        r.add("/client/Wallet_getRecords", c -> page(c, newestFirst(Store.find("walletrecords", x -> c.needUid().equals(x.get("owner")))),
                x -> Json.map("Id", x.get("id"), "Title", x.get("Title"), "Money", money(x.get("Money")), "Date", x.get("Date"))));
        r.add("/client/Wallet_pay", c -> {
            Map<String, Object> u = c.needUser(), o = ownPayOrder(c, c.need("orderid"));
            if (Boolean.TRUE.equals(o.get("Pay"))) throw new Ctx.Fail("该订单已支付！");
            BigDecimal m = money(o.get("Money"));
            if (balance(u).compareTo(m) < 0) throw new Ctx.Fail("钱包余额不足，请先充值！");
            u.put("wallet", balance(u).subtract(m));
            walletRecord(s(u, "id"), s(o, "Title").isEmpty() ? "支付订单" : s(o, "Title"), m.negate(), s(o, "id"));
            o.put("Pay", true); o.put("PayDate", Store.now()); o.put("PayType", "钱包"); o.put("PaidByWallet", true);
            Store.touch();
            return balance(u).doubleValue();
        });
        r.add("/client/Wallet_addFrom", c -> {
            Map<String, Object> u = c.needUser(), o = ownPayOrder(c, c.need("orderid"));
            if (!Boolean.TRUE.equals(o.get("Pay")) || Boolean.TRUE.equals(o.get("PaidByWallet"))) throw new Ctx.Fail("该订单未支付，不能充值！");
            if (Boolean.TRUE.equals(o.get("Credited"))) throw new Ctx.Fail("该订单已充值！");
            o.put("Credited", true);
            credit(u, money(o.get("Money")), s(o, "Title").isEmpty() ? "钱包充值" : s(o, "Title"), s(o, "id"));
            Store.touch();
            return balance(u).doubleValue();
        });

        // ---- membership and the disk quota that goes with it
        r.add("/client/Member_getUps", c -> {
            Map<String, Object> u = c.needUser(), cur = levelOf(u);
            String until = s(u, "memberexpire");
            List<Object> out = new ArrayList<>();
            out.add(levelView(cur, quotaText(cur) + (Im.num(cur.get("level"), 0) > 0 && !until.isEmpty() ? "，有效期至" + until.substring(0, 10) : "")));
            for (Map<String, Object> l : levels())
                if (Im.num(l.get("level"), 0) > Im.num(cur.get("level"), 0)) out.add(levelView(l, quotaText(l)));
            return Json.map("list", out);
        });
        r.add("/client/Member_up", c -> {
            Map<String, Object> u = c.needUser(), o = ownPayOrder(c, c.need("orderid"));
            Map<String, Object> l = Store.get("memberlevels", c.need("memberid"));
            if (l == null) throw new Ctx.Fail("会员等级不存在！");
            if (!Boolean.TRUE.equals(o.get("Pay"))) throw new Ctx.Fail("订单尚未支付！");
            if (Boolean.TRUE.equals(o.get("Used"))) throw new Ctx.Fail("该订单已使用！");
            if (money(o.get("Money")).compareTo(money(l.get("money"))) < 0) throw new Ctx.Fail("订单金额不足！");
            if (Im.num(l.get("level"), 0) <= Im.num(levelOf(u).get("level"), 0)) throw new Ctx.Fail("只能升级到更高的会员等级！");
            Calendar until = Calendar.getInstance();
            until.add(Calendar.DAY_OF_YEAR, (int) Im.num(l.get("days"), 365));
            u.put("memberlevel", l.get("level"));
            u.put("memberexpire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(until.getTime()));
            o.put("Used", true);
            Store.touch();
            return true;
        });
        r.add("/client/Disk_get", c -> {
            Map<String, Object> u = c.needUser(), l = levelOf(u);
            boolean top = Im.num(l.get("level"), 0) >= Im.num(levels().get(levels().size() - 1).get("level"), 0);
            return Json.map("max", Im.num(l.get("quota"), 0), "now", usedKb(c.uid()), "upgrade", !top, "memberName", l.get("name"),
                    "memberLevel", top ? -1 : Im.num(l.get("level"), 0));
        });

        // ---- invoices, their templates and the delivery addresses
        r.add("/client/Invoice_getTotal", c -> invoiceable(c.needUid(), null).doubleValue());
        r.add("/client/Invoice_store", c -> {
            Map<String, Object> i = ownOrNew(c, "invoices", "发票不存在！");
            String state = c.p("state", INVOICE_DRAFT);
            if (!INVOICE_DRAFT.equals(state) && !INVOICE_MAIL.equals(state)) throw new Ctx.Fail("发票状态不正确！");
            if (!s(i, "State").isEmpty() && !INVOICE_DRAFT.equals(i.get("State")) && !INVOICE_MAIL.equals(i.get("State")))
                throw new Ctx.Fail("发票已邮寄，不能再修改！");
            BigDecimal m = money(c.p("money"));
            if (m.signum() <= 0) throw new Ctx.Fail("发票金额不能小于等于0！");
            if (INVOICE_MAIL.equals(state) && m.compareTo(invoiceable(c.uid(), s(i, "id"))) > 0) throw new Ctx.Fail("发票索取金额不能大于可索取金额！");
            need(c, "title", "请填写发票抬头！");
            i.put("Money", m);
            for (String[] f : new String[][]{{"name", "Name"}, {"phone", "Phone"}, {"address", "AddressContent"}, {"zipcode", "ZipCode"},
                    {"title", "Title"}, {"sendway", "SendWay"}, {"receiveTime", "ReceiveTime"}, {"type", "Type"}, {"invoiceType", "InvoiceType"}})
                i.put(f[1], c.p(f[0], ""));
            i.put("State", state);
            return Store.put("invoices", i).get("id");
        });
        r.add("/client/Invoice_delete", c -> { Store.remove("invoices", s(own(c, "invoices", c.need("id"), "发票不存在！"), "id")); return true; });
        r.add("/client/Invoice_get", c -> idView(own(c, "invoices", c.need("id"), "发票不存在！")));
        r.add("/client/Invoice_getlist", c -> page(c, newestFirst(Store.find("invoices", x -> c.needUid().equals(x.get("owner")))), RoutesPay::idView));
        r.add("/client/InvoiceTemplate_store", c -> {
            Map<String, Object> t = ownOrNew(c, "invoicetemplates", "发票模板不存在！");
            t.put("Title", need(c, "title", "请填写发票抬头！"));
            t.put("Type", c.p("type", ""));
            t.put("InvoiceType", c.p("invoiceType", ""));
            return Store.put("invoicetemplates", t).get("id");
        });
        r.add("/client/InvoiceTemplate_delete", c -> { Store.remove("invoicetemplates", s(own(c, "invoicetemplates", c.need("id"), "发票模板不存在！"), "id")); return true; });
        r.add("/client/InvoiceTemplate_get", c -> idView(own(c, "invoicetemplates", c.need("id"), "发票模板不存在！")));
        r.add("/client/InvoiceTemplate_getlist", c -> page(c, newestFirst(Store.find("invoicetemplates", x -> c.needUid().equals(x.get("owner")))), RoutesPay::idView));
        r.add("/client/AddressTemplate_store", c -> {
            Map<String, Object> a = ownOrNew(c, "addresstemplates", "收货地址不存在！");
            a.put("Name", need(c, "name", "请填写收件人！"));
            a.put("Phone", need(c, "phone", "请填写电话！"));
            a.put("ZipCode", need(c, "zipcode", "请填写邮编！"));
            a.put("AddressContent", need(c, "address", "请填写详细地址！"));
            return Store.put("addresstemplates", a).get("id");
        });
        r.add("/client/AddressTemplate_delete", c -> { Store.remove("addresstemplates", s(own(c, "addresstemplates", c.need("id"), "收货地址不存在！"), "id")); return true; });
        r.add("/client/AddressTemplate_get", c -> idView(own(c, "addresstemplates", c.need("id"), "收货地址不存在！")));
        r.add("/client/AddressTemplate_getlist", c -> page(c, newestFirst(Store.find("addresstemplates", x -> c.needUid().equals(x.get("owner")))), RoutesPay::idView));
    }
}
