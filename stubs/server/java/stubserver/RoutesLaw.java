// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * News, labour-law Q&amp;A and law articles, the robot, favourites, the big-data search, expert
 * (lawyer) profiles, the law firm's cases (LBPE) and the paid consultations (ApiBusiness).
 * Collections: articles (news carry News=true), lawdocs ({category 劳动法问答|法条, title, content,
 * level, hits}), lbpeconfig (the firm's case types, areas, fee codes and work items; set up once when
 * empty, editable with /stub/lbpe), lbpecases, lbpetimeslips, lbpeattachments, consultatives,
 * consultanswers, consultpays, consultcomments.
 * Stand-in-only paths for content no app screen writes: /stub/news, /stub/lawdoc, /stub/lbpe,
 * /stub/lbpestatus (a case closed on the firm's side), /stub/lbpeattach (a document filed with a case).
 */
public final class RoutesLaw implements Routes {
    static final String LABOUR = "劳动法问答", LAW = "法条";

    static String text(String html) { return html == null ? "" : html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim(); }

    static String cut(String s, int n) { return s.length() > n ? s.substring(0, n) : s; }

    /** Character pairs of a text (Chinese has no spaces); single characters for a one-character text. */
    static Set<String> grams(String t) {
        Set<String> out = new LinkedHashSet<>();
        String x = t == null ? "" : t.toLowerCase().replaceAll("[\\s\\p{Punct}，。？！、；：“”《》（）]", "");
        for (int i = 0; i + 1 < x.length(); i++) out.add(x.substring(i, i + 2));
        if (x.length() == 1) out.add(x);
        return out;
    }

    /** How many of the question's character pairs the text holds. */
    static int score(Set<String> q, String text) {
        String t = text.toLowerCase();
        int n = 0;
        for (String g : q) if (t.contains(g)) n++;
        return n;
    }

    static boolean has(String hay, String key) { return key == null || hay.toLowerCase().contains(key.toLowerCase()); }

    // ------------------------------------------------------------------ news

    static boolean isNews(Map<String, Object> a) { return Boolean.TRUE.equals(a.get("News")); }

    /** A programa's "types" (comma list) matches an article by its type or source, or a keyword in its keywords or title. */
    static boolean inTypes(Map<String, Object> a, String types) {
        if (types == null) return true;
        for (String t : types.split(",")) {
            t = t.trim();
            if (t.isEmpty()) continue;
            if (t.equalsIgnoreCase(s(a, "Type")) || t.equalsIgnoreCase(s(a, "Source")) || s(a, "KeyWords").contains("\"" + t + "\"") || s(a, "Title").contains(t)) return true;
        }
        return false;
    }

    static Map<String, Object> addNews(Ctx c) {
        String title = c.need("title");
        List<Object> contents = new ArrayList<>();
        int pos = 0;
        for (String p : c.p("content", "").split("\\r?\\n")) {
            if (p.isBlank()) continue;
            contents.add(Json.map("Position", pos++, "IsImage", false, "Type", "text", "KeyWords", List.of(), "Data", "<p>" + p.trim() + "</p>"));
        }
        if (c.p("pic") != null) contents.add(Json.map("Position", pos, "IsImage", true, "Type", "image", "KeyWords", List.of(), "Data", c.p("pic")));
        List<Object> kws = new ArrayList<>();
        for (String k : c.p("keywords", "").split(",")) if (!k.isBlank()) kws.add(k.trim());
        Map<String, Object> a = Store.put("articles", Json.map("id", null, "News", true, "Date", Store.nowIso(), "Title", title, "Pic", c.p("pic", ""),
                "Type", c.p("type", "互联网"), "Url", "", "Up", 0L, "Down", 0L, "ViewCount", 0L, "CommentCount", 0L, "Source", c.p("source", ""),
                "SourceId", c.p("sourceid", c.p("source", "")), "EmptyContent", contents.isEmpty(), "IsRecommend", false, "KeyWords", Json.write(kws),
                "Contents", contents, "Desc", cut(text(c.p("content", "")), 60)));
        a.put("Id", a.get("id"));
        return a;
    }

    /** The channels one can subscribe to: the keywords and sources of the news, with how many articles each has. */
    static Map<String, Integer> keywords() {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map<String, Object> a : Store.find("articles", RoutesLaw::isNews)) {
            Set<String> kws = new LinkedHashSet<>();
            for (Object k : Json.list(Json.tryParse(s(a, "KeyWords")))) kws.add(String.valueOf(k));
            if (!s(a, "Source").isEmpty()) kws.add(s(a, "Source"));
            for (String k : kws) out.merge(k, 1, Integer::sum);
        }
        return out;
    }

    static List<Object> newsViews(List<Map<String, Object>> l) { return RoutesSns.views(l, RoutesSns::news); }

    // ------------------------------------------------------------------ labour Q&A and laws

    static Map<String, Object> lawdoc(String idOrTitle) {
        if (idOrTitle == null) return null;
        Map<String, Object> d = Store.get("lawdocs", idOrTitle);
        return d != null ? d : Store.first("lawdocs", x -> idOrTitle.equals(s(x, "title")));
    }

    /** A ProductItem2 of a search hit: the title and a plain-text summary. */
    static Map<String, Object> hit(Map<String, Object> d) {
        return Json.map("id", d.get("id"), "url", s(d, "level"), "title", d.get("title"), "content", cut(text(s(d, "content")), 80),
                "type", d.get("category"), "category", d.get("category"), "price", "", "hits", String.valueOf(Im.num(d.get("hits"), 0)));
    }

    /**
     * A snapshot (Search_snop): a law names its category as title and its heading as type (what the
     * snapshot screen shows and cuts from the text); a labour Q&amp;A names its question as title,
     * which the labour screens use as its id.
     */
    static Map<String, Object> snapshot(Map<String, Object> d) {
        boolean law = LAW.equals(d.get("category"));
        return Json.map("id", d.get("id"), "url", s(d, "level"), "title", law ? LAW : d.get("title"), "content", s(d, "content"),
                "type", law ? d.get("title") : d.get("category"), "category", d.get("category"), "price", "", "hits", String.valueOf(Im.num(d.get("hits"), 0)));
    }

    static List<Map<String, Object>> search(String category, String key) {
        List<Map<String, Object>> l = Store.find("lawdocs", d -> category.equals(s(d, "category")) && (has(s(d, "title"), key) || has(text(s(d, "content")), key)));
        l.sort((a, b) -> Long.compare(Im.num(b.get("hits"), 0), Im.num(a.get("hits"), 0)));
        return l;
    }

    /** The stored text that best matches the question (most shared character pairs), or null. */
    static Map<String, Object> bestMatch(List<Map<String, Object>> docs, String question, java.util.function.Function<Map<String, Object>, String> textOf) {
        Set<String> q = grams(question);
        Map<String, Object> best = null;
        int top = 0;
        for (Map<String, Object> d : docs) {
            int sc = score(q, textOf.apply(d));
            if (sc > top) { top = sc; best = d; }
        }
        return best;
    }

    static String ask(String channel, String question) {
        if ("PANLI".equalsIgnoreCase(channel)) {
            Map<String, Object> d = bestMatch(Store.find("lawdocs", x -> LABOUR.equals(x.get("category"))), question, x -> s(x, "title") + " " + text(s(x, "content")));
            return d == null ? "" : d.get("id") + "$split$" + cut(text(s(d, "content")), 60);
        }
        // the general robot answers from everything stored: labour Q&A, laws and news
        List<Map<String, Object>> all = new ArrayList<>(Store.all("lawdocs"));
        all.addAll(Store.find("articles", RoutesLaw::isNews));
        Map<String, Object> d = bestMatch(all, question, x -> x.containsKey("category") ? s(x, "title") + " " + text(s(x, "content")) : s(x, "Title") + " " + s(x, "Desc"));
        if (d == null) return "没有找到与“" + question + "”相关的内容";
        return d.containsKey("category") ? s(d, "title") + "：" + cut(text(s(d, "content")), 120) : s(d, "Title") + "：" + s(d, "Desc");
    }

    // ------------------------------------------------------------------ law firm cases (LBPE)

    /** Sets up the firm's configuration the first time it is asked for (after a start or a /stub/reset). */
    static void seedLbpe() {
        if (!Store.all("lbpeconfig").isEmpty()) return;
        String[][] rows = {
                {"casetype", "劳动争议"}, {"casetype", "合同纠纷"}, {"casetype", "知识产权"}, {"casetype", "公司事务"},
                {"casearea", "北京"}, {"casearea", "上海"}, {"casearea", "广州"}, {"casearea", "深圳"},
                {"workitem", "会见客户"}, {"workitem", "起草文书"}, {"workitem", "出庭"}, {"workitem", "法律研究"}};
        for (String[] r : rows) config(r[0], r[1], null, null, null, null);
        config("feecode", "法务部", "FC100", "集团总部", "法务中心", "诉讼组");
        config("feecode", "法务部", "FC200", "集团总部", "法务中心", "非诉组");
    }

    static Map<String, Object> config(String kind, String name, String code, String bg, String bu, String bd) {
        return Store.put("lbpeconfig", Json.map("id", code, "kind", kind, "name", name, "bg", bg, "bu", bu, "bd", bd));
    }

    static List<Object> configList(String kind) {
        seedLbpe();
        return RoutesSns.views(Store.find("lbpeconfig", x -> kind.equals(x.get("kind"))), x -> Json.map("id", x.get("id"), "name", x.get("name")));
    }

    static String configName(String kind, String id) {
        seedLbpe();
        Map<String, Object> x = Store.get("lbpeconfig", id);
        if (x == null || !kind.equals(x.get("kind"))) throw new Ctx.Fail("无效的" + ("casetype".equals(kind) ? "案件类型" : "casearea".equals(kind) ? "开卷地区" : "工作类型") + ": " + id);
        return s(x, "name");
    }

    /** A case by its id or by its case number (the timeslip screens pass the number as caseid). */
    static Map<String, Object> lbpeCase(String idOrNo) {
        if (idOrNo == null) throw new Ctx.Fail("缺少参数 caseid");
        Map<String, Object> k = Store.get("lbpecases", idOrNo);
        if (k == null) k = Store.first("lbpecases", x -> idOrNo.equalsIgnoreCase(s(x, "caseno")));
        if (k == null) throw new Ctx.Fail("案件不存在: " + idOrNo);
        return k;
    }

    static boolean isLawyerOf(Map<String, Object> k, String uid) {
        for (Object o : Json.list(k.get("lawyers"))) if (uid != null && uid.equalsIgnoreCase(s(Json.obj(o), "id"))) return true;
        return false;
    }

    static double billableHours(Map<String, Object> k) {
        double h = 0;
        for (Map<String, Object> t : Store.find("lbpetimeslips", x -> s(k, "id").equals(s(x, "caseid"))))
            if (!"Non-billable".equalsIgnoreCase(s(t, "billable"))) try { h += Double.parseDouble(s(t, "hours")); } catch (NumberFormatException ignored) { }
        return h;
    }

    static Map<String, Object> caseView(Map<String, Object> k) {
        Map<String, Object> v = new LinkedHashMap<>(k);
        v.remove("owner");
        v.put("billablehours", billableHours(k));
        return v;
    }

    // ------------------------------------------------------------------ expert profiles

    /** A case as the expert screens show it (CaseNote). */
    static Map<String, Object> caseNote(Map<String, Object> k) {
        return Json.map("id", k.get("id"), "title", k.get("casename"), "remark", s(k, "client") + (s(k, "counterparty").isEmpty() ? "" : " / " + s(k, "counterparty")),
                "date", cut(s(k, "date"), 10), "court", k.get("casearea"), "number", k.get("caseno"),
                "tags", List.of(Json.map("id", k.get("casetypeid"), "name", k.get("casetype"))));
    }

    static final String[][] CHARTS = {{"type", "案件类型", "pie"}, {"area", "开卷地区", "bar"}, {"year", "开卷年份", "bar"}};

    static String chartKey(Map<String, Object> k, String chart) {
        return "type".equals(chart) ? s(k, "casetype") : "area".equals(chart) ? s(k, "casearea") : cut(s(k, "date"), 4);
    }

    /** One chart of the expert's cases: the count per case type, area or year; each bar's id lists those cases. */
    static Map<String, Object> chart(String uid, String chart) {
        String[] def = null;
        for (String[] d : CHARTS) if (d[0].equals(chart)) def = d;
        if (def == null) throw new Ctx.Fail("图表不存在: " + chart);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> k : Store.find("lbpecases", x -> isLawyerOf(x, uid))) counts.merge(chartKey(k, chart), 1, Integer::sum);
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) items.add(Json.map("id", chart + ":" + e.getKey(), "title", e.getKey(), "number", e.getValue()));
        return Json.map("id", chart, "title", def[1], "remark", "共" + counts.values().stream().mapToInt(Integer::intValue).sum() + "件", "items", items);
    }

    /** The cases a count or chart bar stands for: all, In process, Closed, or chart:value. */
    static boolean inCount(Map<String, Object> k, String countId) {
        if (countId == null || "all".equals(countId)) return true;
        int colon = countId.indexOf(':');
        if (colon < 0) return countId.equalsIgnoreCase(s(k, "status"));
        return chartKey(k, countId.substring(0, colon)).equals(countId.substring(colon + 1));
    }

    // ------------------------------------------------------------------ consultations

    static Map<String, Object> consult(String id) {
        Map<String, Object> q = id == null ? null : Store.get("consultatives", id);
        if (q == null) throw new Ctx.Fail("咨询不存在");
        return q;
    }

    static Map<String, Object> answer(String id) {
        Map<String, Object> a = id == null ? null : Store.get("consultanswers", id);
        if (a == null) throw new Ctx.Fail("回答不存在");
        return a;
    }

    static boolean isAuditor(Map<String, Object> u) { return u != null && "admin".equals(s(u, "role")); }

    static Map<String, Object> needAuditor(Ctx c) {
        Map<String, Object> u = c.needUser();
        if (!isAuditor(u)) throw new Ctx.Fail("没有审核权限");
        return u;
    }

    static Map<String, Object> taskItem(Map<String, Object> q) {
        return Json.map("id", q.get("id"), "content", q.get("content"), "finish", Boolean.TRUE.equals(q.get("finish")), "date", q.get("date"),
                "price", q.get("price"), "status", q.get("status"));
    }

    static Map<String, Object> order(Ctx c, String orderId) {
        Map<String, Object> o = orderId == null ? null : Store.get("payorders", orderId);
        if (o == null) throw new Ctx.Fail("订单不存在");
        if (!c.needUid().equalsIgnoreCase(s(o, "owner"))) throw new Ctx.Fail("不是您的订单");
        if (!Boolean.TRUE.equals(o.get("Pay"))) throw new Ctx.Fail("订单尚未支付！");
        return o;
    }

    /** Who may read an answer's text: the asker, the answerer, an auditor, or whoever paid for reading. */
    static boolean mayRead(Map<String, Object> q, Map<String, Object> a, String uid) {
        return uid != null && (uid.equals(q.get("owner")) || uid.equals(a.get("owner")) || isAuditor(Im.user(uid))
                || Store.get("consultpays", uid + "|" + q.get("id")) != null);
    }

    static Map<String, Object> answerView(Map<String, Object> q, Map<String, Object> a, String uid) {
        boolean read = mayRead(q, a, uid);
        return Json.map("id", a.get("id"), "content", read ? a.get("content") : "", "canRead", read, "status", a.get("status"), "date", a.get("date"),
                "userId", a.get("owner"), "userName", Im.name(s(a, "owner")), "accepted", a.get("id").equals(q.get("acceptedanswer")),
                "tip", Im.num(a.get("tip"), 0), "attachments", a.get("attachments"), "articles", a.get("articles"));
    }

    static Map<String, Object> comment(Map<String, Object> x) {
        return Json.map("Id", x.get("id"), "ParentId", x.get("parentid"), "Content", x.get("content"), "Creator", x.get("owner"),
                "CreatorName", Im.name(s(x, "owner")), "CreateDate", x.get("date"));
    }

    @Override
    public void register(Router r) {
        // ---------------------------------------------------------------- news
        r.raw("/stub/news", c -> RoutesSns.news(addNews(c)));
        r.raw("Subscribe/GetLatestNewsArtilce", c -> {
            String since = c.p("latestTime", ""), types = c.p("types");
            List<Map<String, Object>> l = Store.find("articles", a -> isNews(a) && s(a, "Date").compareTo(since) > 0 && inTypes(a, types));
            Collections.reverse(l);
            return Json.map("Date", Store.nowIso(), "Items", newsViews(l));
        });
        r.raw("Subscribe/SearchKeyword", c -> {
            String k = c.p("key", "");
            List<Object> out = new ArrayList<>();
            for (String kw : keywords().keySet()) if (kw.contains(k)) out.add(Json.map("Id", kw, "Name", kw));
            return out;
        });
        r.raw("Subscribe/GetHotKeyword", c -> {
            List<Map.Entry<String, Integer>> l = new ArrayList<>(keywords().entrySet());
            l.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : l.subList(0, Math.min(16, l.size()))) out.add(Json.map("Id", e.getKey(), "Name", e.getKey()));
            return out;
        });
        // a source's column: the screen reads each item as an article id and fetches the ones it lacks
        r.raw("NewsArticle/GetArticlesBySource", c -> {
            String src = c.p("source"), types = c.p("types");
            List<Map<String, Object>> l = Store.find("articles", a -> isNews(a) && src != null && (src.equalsIgnoreCase(s(a, "SourceId")) || src.equals(s(a, "Source")))
                    && (types == null || Arrays.asList(types.split(",")).contains(s(a, "Type"))));
            Collections.reverse(l);
            return RoutesSns.pageOf(c, RoutesSns.views(l, a -> a.get("Id")));
        });
        r.raw("Media/Get", c -> {
            String id = c.p("id", "");
            Map<String, Object> m = Store.get("media", id);
            if (m != null) return Router.dual(m);
            Map<String, Object> a = Store.first("articles", x -> isNews(x) && id.equalsIgnoreCase(s(x, "SourceId")));
            String name = a != null ? s(a, "Source") : Im.user(id) != null ? Im.name(id) : id;
            return Json.map("Id", id, "Name", name, "Pictrue", "", "Remark", "", "AutoDesktopShow", false);
        });
        r.raw("NewsArticle/Search", c -> {
            String k = c.p("key");
            List<Map<String, Object>> l = Store.find("articles", a -> isNews(a) && (has(s(a, "Title"), k) || has(s(a, "Desc"), k)));
            Collections.reverse(l);
            return RoutesSns.pageOf(c, newsViews(l));
        });
        r.raw("Favourite/GetFavourites", c -> {
            String uid = c.need("uid").toUpperCase();
            List<Map<String, Object>> l = Store.find("favourites", f -> uid.equalsIgnoreCase(s(f, "uid")) && Store.get("articles", s(f, "article")) != null);
            Collections.reverse(l);
            return RoutesSns.pageOf(c, RoutesSns.views(l, f -> Json.map("Id", f.get("id"), "Date", f.get("Date"), "Article", RoutesSns.brief(Store.get("articles", s(f, "article"))))));
        });

        // ---------------------------------------------------------------- labour Q&A, laws, robot, search
        r.raw("/stub/lawdoc", c -> {
            String cat = c.p("category", LABOUR);
            if (!LABOUR.equals(cat) && !LAW.equals(cat)) throw new Ctx.Fail("category: " + LABOUR + " | " + LAW);
            return Store.put("lawdocs", Json.map("id", c.p("id"), "category", cat, "title", c.need("title"), "content", c.need("content"),
                    "level", c.p("level", "1"), "hits", (long) c.i("hits", 0), "date", Store.now()));
        });
        r.add("/client/Labour_top20", c -> {
            List<Map<String, Object>> l = search(LABOUR, null);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : l.subList(0, Math.min(20, l.size()))) out.add(hit(d));
            return Json.map("list", out, "max", l.size());
        });
        r.add("/client/Search_snop", c -> {
            Map<String, Object> d = lawdoc(c.p("id"));
            if (d == null) throw new Ctx.Fail("内容不存在");
            d.put("hits", Im.num(d.get("hits"), 0) + 1);
            return snapshot(d);
        });
        r.add("/client/Search", c -> {
            String type = c.p("types", ""), key = c.p("key");
            List<Object> all = new ArrayList<>();
            if ("合同".equals(type)) {
                try { Class.forName("stubserver.RoutesContract").getDeclaredMethod("catalogue").invoke(null); } catch (ReflectiveOperationException ignored) { }
                String uid = c.uid();
                for (Map<String, Object> t : Store.find("contracttemplates", t -> (t.get("owner") == null || Objects.equals(t.get("owner"), uid)) && (has(s(t, "Name"), key) || has(text(s(t, "Introduce")), key))))
                    all.add(Json.map("id", t.get("id"), "url", "", "title", t.get("Name"), "content", cut(text(s(t, "Introduce")), 80), "type", "合同",
                            "category", t.get("Category"), "price", s(t, "Price"), "hits", ""));
            } else {
                for (Map<String, Object> d : search(type, key)) all.add(hit(d));
            }
            return Json.map("list", c.page(all), "max", all.size());
        });
        r.add("/client/Search_prompt", c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : search(c.p("type", LABOUR), c.p("word"))) if (out.size() < 10) out.add(d.get("title"));
            return out;
        });
        r.raw("Robot/Ask", c -> Json.map("Content", ask(c.p("channel", "XIAOMI"), c.p("question", ""))));

        // ---------------------------------------------------------------- attachments view (LBPE, files)
        r.add(c -> {
            String fileno = c.p("fileno", ""), name = c.p("filename", "");
            Map<String, Object> k = Store.put("viewkeys", Json.map("uid", c.uid(), "fileno", fileno, "filename", name, "isstorage", c.p("isstorage", ""), "date", Store.now()));
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            if (ext.matches("png|jpg|jpeg|gif|bmp")) return Json.map("type", "pic", "id", k.get("id"), "title", name, "obj", List.of("http://api.example/client/Storage_getBytes?id=" + fileno));
            return Json.map("type", "web", "id", k.get("id"), "title", name, "obj", k.get("id"));
        }, "/Client/registerviewattachment", "/Client/RegisterViewAttachment_v2");

        // ---------------------------------------------------------------- law firm cases
        r.raw("/stub/lbpe", c -> config(c.need("kind"), c.need("name"), c.p("id"), c.p("bg"), c.p("bu"), c.p("bd")));
        // a case is closed on the firm's side (no screen of the app closes one)
        r.raw("/stub/lbpestatus", c -> {
            Map<String, Object> k = lbpeCase(c.p("caseid"));
            k.put("status", c.p("status", "Closed"));
            Store.touch();
            return caseView(k);
        });
        r.raw("/stub/lbpeattach", c -> {
            Map<String, Object> k = lbpeCase(c.p("caseid"));
            Ctx.Part f = c.file();
            if (f == null) throw new Ctx.Fail("缺少文件");
            Map<String, Object> b = Store.putBlob(f.data, f.filename, f.contentType, s(k, "owner"));
            return Store.put("lbpeattachments", Json.map("id", null, "caseid", k.get("id"), "fileno", b.get("id"), "filename", f.filename,
                    "size", (f.data.length + 1023) / 1024 + "KB", "date", Store.now(), "type", Store.guessType(f.filename)));
        });
        r.add("/lbpecase/getbasicinfos", c -> Json.map("casetype", configList("casetype"), "casearea", configList("casearea"), "bg", List.of(), "legalentity", List.of()));
        r.add("/lbpecase/getfeecodeinfo", c -> {
            seedLbpe();
            Map<String, Object> f = Store.get("lbpeconfig", c.p("feecode"));
            if (f == null || !"feecode".equals(f.get("kind"))) throw new Ctx.Fail("费用代码不存在");
            return Json.map("id", f.get("id"), "name", f.get("name"), "bg", f.get("bg"), "bu", f.get("bu"), "bd", f.get("bd"));
        });
        r.add("/lbpecase/getcontactperson", c -> {
            String name = c.p("username");
            Map<String, Object> u = name == null ? null : Auth.findAccount(name);
            if (u == null) throw new Ctx.Fail("联络人不存在");
            return Json.map("id", u.get("id"), "buname", u.get("name"), "butelephone", u.get("phone"), "buemail", u.get("mail"));
        });
        r.add("/lbpecase/getworkitem", c -> Json.map("list", configList("workitem")));
        r.add("/lbpecase/newcase", c -> {
            Map<String, Object> me = c.needUser();
            String name = c.need("casename");
            seedLbpe();
            Map<String, Object> fee = Store.get("lbpeconfig", c.need("feecode"));
            if (fee == null || !"feecode".equals(fee.get("kind"))) throw new Ctx.Fail("费用代码不存在");
            String type = configName("casetype", c.need("casetypeid")), area = configName("casearea", c.need("caseareaid"));
            String no = "LB" + new java.text.SimpleDateFormat("yyyy").format(new Date()) + String.format("%04d", Store.next("lbpecaseno"));
            Map<String, Object> k = Store.put("lbpecases", Json.map("id", null, "owner", me.get("id"), "caseno", no, "casename", name,
                    "casetypeid", c.p("casetypeid"), "casetype", type, "caseareaid", c.p("caseareaid"), "casearea", area,
                    "feecode", fee.get("id"), "bg", c.p("bg", s(fee, "bg")), "bu", c.p("bu", s(fee, "bu")), "bd", c.p("bd", s(fee, "bd")),
                    "refermoney", c.p("refermoney", "0"), "buname", c.p("buname", ""), "butelephone", c.p("butelephone", ""), "buemail", c.p("buemail", ""),
                    "legalentityid", c.p("legalentityid", ""), "legalentity", c.p("legalentity", ""),
                    "client", c.p("bu", s(fee, "bu")), "counterparty", "", "totalmoney", c.p("refermoney", "0"), "status", "In process", "date", Store.now(),
                    "lawyers", new ArrayList<>(List.of(Json.map("id", me.get("id"), "name", me.get("name"), "type", "PersonInCharge")))));
            return caseView(k);
        });
        r.add("/lbpecase/getcaselistbystatus", c -> {
            String uid = c.needUid(), status = c.p("status", "In process");
            List<Map<String, Object>> l = Store.find("lbpecases", k -> isLawyerOf(k, uid) && status.equalsIgnoreCase(s(k, "status")));
            Collections.reverse(l);
            int size = Math.max(1, c.i("pagesize", 20)), from = Math.max(0, c.i("pageindex", 0)) * size;
            List<Object> page = new ArrayList<>();
            for (int i = from; i < Math.min(l.size(), from + size); i++) page.add(caseView(l.get(i)));
            return Json.map("list", page, "max", l.size());
        });
        r.add("/lbpecase/getcaseinfo", c -> caseView(lbpeCase(c.p("caseid"))));
        r.add("/lbpecase/getattachments", c -> {
            Map<String, Object> k = lbpeCase(c.p("caseid"));
            return Json.map("list", Store.find("lbpeattachments", a -> s(k, "id").equals(s(a, "caseid"))));
        });
        r.add("/lbpecase/gettimeslips", c -> {
            Map<String, Object> k = lbpeCase(c.p("caseid"));
            return Json.map("list", Store.find("lbpetimeslips", t -> s(k, "id").equals(s(t, "caseid"))));
        });
        r.add("/lbpecase/gettimeslip", c -> {
            Map<String, Object> t = Store.get("lbpetimeslips", c.p("id"));
            if (t == null) throw new Ctx.Fail("工时记录不存在");
            return t;
        });
        r.add("/lbpecase/storetimeslip", c -> {
            String uid = c.needUid();
            Map<String, Object> k = lbpeCase(c.p("caseid"));
            String id = c.p("id");
            Map<String, Object> t = id == null || "new".equals(id) ? null : Store.get("lbpetimeslips", id);
            if (id != null && !"new".equals(id) && t == null) throw new Ctx.Fail("工时记录不存在");
            double hours;
            try { hours = Double.parseDouble(c.need("hours")); } catch (NumberFormatException e) { throw new Ctx.Fail("工时必须是数字"); }
            if (hours <= 0 || hours > 24) throw new Ctx.Fail("工时须在0到24小时之间");
            configName("workitem", c.need("worktypeid"));
            if (t == null) t = Json.map("id", null, "caseid", k.get("id"), "owner", uid);
            t.put("worktypeid", c.p("worktypeid"));
            t.put("date", c.need("date"));
            t.put("hours", c.p("hours"));
            t.put("desc", c.p("desc", ""));
            t.put("billable", c.p("billable", "Billable"));
            t.put("overtime", c.p("overtime", "N"));
            return Store.put("lbpetimeslips", t);
        });
        r.add("/lbpecase/deletetimeslip", c -> {
            Map<String, Object> t = Store.get("lbpetimeslips", c.p("id"));
            if (t == null) throw new Ctx.Fail("工时记录不存在");
            Store.remove("lbpetimeslips", c.p("id"));
            return true;
        });

        // ---------------------------------------------------------------- expert profiles
        r.add("/client/lawyor_show", c -> {
            Map<String, Object> u = Im.user(c.p("id"));
            if (u == null) throw new Ctx.Fail("专家不存在");
            String uid = s(u, "id");
            List<Map<String, Object>> cases = Store.find("lbpecases", k -> isLawyerOf(k, uid));
            long open = cases.stream().filter(k -> "In process".equals(k.get("status"))).count();
            List<Object> counts = List.of(Json.map("id", "all", "name", "全部案件", "number", cases.size()),
                    Json.map("id", "In process", "name", "进行中", "number", open), Json.map("id", "Closed", "name", "已结案", "number", cases.size() - open));
            List<Object> charts = new ArrayList<>(), items = new ArrayList<>();
            for (String[] d : CHARTS) {
                charts.add(chart(uid, d[0]));
                items.add(Json.map("id", d[0], "name", "按" + d[1], "chartType", d[2]));
            }
            List<Object> attrs = new ArrayList<>(List.of(Json.map("title", "基本资料", "text", "", "type", "title", "action", "")));
            attrs.add(Json.map("title", "公司", "text", s(u, "companyname"), "type", "text", "action", ""));
            if (!s(u, "phone").isEmpty()) attrs.add(Json.map("title", "电话", "text", s(u, "phone"), "type", "phone", "action", ""));
            if (!s(u, "mail").isEmpty()) attrs.add(Json.map("title", "邮箱", "text", s(u, "mail"), "type", "mail", "action", ""));
            return Json.map("headPic", "http://master.example/client/Person_getHead?userid=" + uid + "&type=small", "name", u.get("name"), "sex", s(u, "sex"),
                    "birthday", s(u, "birthday"), "no", s(u, "account"), "counts", counts, "charts", charts, "attributes", attrs,
                    "analysis", List.of(Json.map("title", "案件分析", "items", items)));
        });
        r.add("/client/lawyor_chart", c -> chart(c.need("id"), c.need("chartId")));
        r.add("/client/lawyor_cases_list", c -> {
            String uid = c.need("id"), countId = c.p("countId");
            List<Map<String, Object>> l = Store.find("lbpecases", k -> isLawyerOf(k, uid) && inCount(k, countId));
            Collections.reverse(l);
            return Json.map("list", RoutesSns.views(c.page(l), RoutesLaw::caseNote), "max", l.size());
        });

        // ---------------------------------------------------------------- paid consultations
        r.add("/client/Consultative_role", c -> {
            Map<String, Object> u = c.needUser();
            boolean member = !"guest".equals(s(u, "role")), auditor = isAuditor(u);
            return Json.map("canQuestion", true, "canAnswer", member, "canComment", true, "canAuditQuestion", auditor, "canAuditAnswer", auditor, "canAuditComment", auditor);
        });
        r.add("/client/Consultative_draft", c -> {
            String uid = c.needUid();
            List<Map<String, Object>> drafts = Store.find("consultatives", q -> uid.equals(q.get("owner")) && "draft".equals(q.get("status")));
            if (drafts.isEmpty()) return Json.map("id", "", "content", "", "price", 0.0, "pay", false, "orderId", "");
            Map<String, Object> q = drafts.get(drafts.size() - 1);
            return Json.map("id", q.get("id"), "content", q.get("content"), "price", q.get("price"), "pay", Boolean.TRUE.equals(q.get("pay")), "orderId", s(q, "orderId"));
        });
        r.add("/client/Consultative_save", c -> {
            String uid = c.needUid(), content = c.p("content");
            if (content == null || content.isBlank()) throw new Ctx.Fail("请填写咨询内容");
            double price;
            try { price = Double.parseDouble(c.p("price", "0")); } catch (NumberFormatException e) { throw new Ctx.Fail("价格无效"); }
            if (price < 0) throw new Ctx.Fail("价格无效");
            Map<String, Object> q = c.p("id") == null ? null : Store.get("consultatives", c.p("id"));
            if (q != null && (!uid.equals(q.get("owner")) || !"draft".equals(q.get("status")))) throw new Ctx.Fail("咨询已发布，不能修改");
            if (q == null) q = Json.map("id", null, "owner", uid, "status", "draft", "finish", false, "pay", false, "orderId", "", "date", Store.now());
            q.put("content", content);
            q.put("price", price);
            return Store.put("consultatives", q).get("id");
        });
        r.add("/client/Consultative_publish", c -> {
            Map<String, Object> q = consult(c.p("id"));
            if (!c.needUid().equals(q.get("owner"))) throw new Ctx.Fail("不是您的咨询");
            if (!"draft".equals(q.get("status"))) throw new Ctx.Fail("咨询已发布");
            if (((Number) q.get("price")).doubleValue() > 0) {
                Map<String, Object> o = order(c, c.p("orderid"));
                if (RoutesPay.money(o.get("Money")).compareTo(RoutesPay.money(q.get("price"))) < 0) throw new Ctx.Fail("订单金额不足！");
                q.put("orderId", o.get("id"));
                q.put("pay", true);
            }
            q.put("status", "audit");
            q.put("date", Store.now());
            Store.touch();
            return true;
        });
        r.add("/client/Consultative_list", c -> {
            String uid = c.needUid(), finish = c.p("finish");
            List<Map<String, Object>> l = Store.find("consultatives", q -> ("pass".equals(q.get("status")) || uid.equals(q.get("owner")) && !"draft".equals(q.get("status")))
                    && (!"true".equals(finish) && !"false".equals(finish) || finish.equals(String.valueOf(Boolean.TRUE.equals(q.get("finish"))))));
            Collections.reverse(l);
            return Json.map("list", RoutesSns.views(c.page(l), RoutesLaw::taskItem), "max", l.size());
        });
        r.add("/client/Consultative_get", c -> {
            Map<String, Object> q = consult(c.p("id"));
            String uid = c.needUid(), only = c.p("answerId");
            if (!"pass".equals(q.get("status")) && !uid.equals(q.get("owner")) && !isAuditor(c.user())) throw new Ctx.Fail("咨询尚未通过审核");
            List<Object> answers = new ArrayList<>();
            for (Map<String, Object> a : Store.find("consultanswers", a -> s(q, "id").equals(s(a, "consultativeid")) && (only == null || only.equalsIgnoreCase(s(a, "id")))
                    && ("pass".equals(a.get("status")) || uid.equals(a.get("owner")))))
                answers.add(answerView(q, a, uid));
            Map<String, Object> v = taskItem(q);
            v.put("userId", q.get("owner"));
            v.put("userName", Im.name(s(q, "owner")));
            v.put("answers", answers);
            return v;
        });
        r.add("/client/ConsultativeAnanswer_draft", c -> {
            String uid = c.needUid();
            Map<String, Object> q = consult(c.p("consultativeId"));
            Map<String, Object> a = Store.first("consultanswers", x -> s(q, "id").equals(s(x, "consultativeid")) && uid.equals(x.get("owner")) && "draft".equals(x.get("status")));
            if (a == null) return Json.map("id", "", "content", "", "attachments", List.of(), "articles", List.of());
            return Json.map("id", a.get("id"), "content", a.get("content"), "attachments", a.get("attachments"), "articles", a.get("articles"));
        });
        r.add("/client/ConsultativeAnanswer_store", c -> {
            Map<String, Object> me = c.needUser();
            String uid = s(me, "id");
            if ("guest".equals(s(me, "role"))) throw new Ctx.Fail("没有回答权限");
            Map<String, Object> q = consult(c.p("consultativeId"));
            if (!"pass".equals(q.get("status"))) throw new Ctx.Fail("咨询尚未通过审核");
            if (uid.equals(q.get("owner"))) throw new Ctx.Fail("不能回答自己的咨询");
            String content = c.p("content");
            if (content == null || content.isBlank()) throw new Ctx.Fail("请填写回答内容");
            Map<String, Object> a = c.p("answerid") == null ? null : Store.get("consultanswers", c.p("answerid"));
            if (a != null && (!uid.equals(a.get("owner")) || !"draft".equals(a.get("status")))) throw new Ctx.Fail("回答已发布，不能修改");
            if (a == null) a = Json.map("id", null, "owner", uid, "consultativeid", q.get("id"), "status", "draft", "date", Store.now(), "tip", 0L);
            List<Object> atts = new ArrayList<>(), arts = new ArrayList<>();
            for (String id : Ctx.split(c.p("attachmentIds"))) {
                Map<String, Object> b = Store.get("blobs", id);
                if (b == null) throw new Ctx.Fail("附件不存在: " + id);
                atts.add(Json.map("id", id, "type", s(b, "contenttype"), "name", s(b, "name")));
            }
            for (String id : Ctx.split(c.p("articles"))) {
                Map<String, Object> d = lawdoc(id);
                Map<String, Object> n = d == null ? Store.get("articles", id) : null;
                if (d == null && n == null) throw new Ctx.Fail("引用的文章不存在: " + id);
                arts.add(Json.map("id", id, "name", d != null ? d.get("title") : n.get("Title")));
            }
            a.put("content", content);
            a.put("attachments", atts);
            a.put("articles", arts);
            return Store.put("consultanswers", a).get("id");
        });
        r.add("/client/ConsultativeAnanswer_publish", c -> {
            Map<String, Object> a = answer(c.p("answerid"));
            if (!c.needUid().equals(a.get("owner"))) throw new Ctx.Fail("不是您的回答");
            if (!"draft".equals(a.get("status"))) throw new Ctx.Fail("回答已发布");
            a.put("status", "audit");
            Store.touch();
            return true;
        });
        r.add(c -> {
            needAuditor(c);
            Map<String, Object> q = consult(c.p("id"));
            if (!"audit".equals(q.get("status"))) throw new Ctx.Fail("咨询不在待审核状态");
            q.put("status", c.lpath.endsWith("_pass") ? "pass" : "unpass");
            Store.touch();
            return true;
        }, "/client/Audit_consultative_pass", "/client/Audit_consultative_unpass");
        r.add(c -> {
            needAuditor(c);
            Map<String, Object> a = answer(c.p("id"));
            if (!"audit".equals(a.get("status"))) throw new Ctx.Fail("回答不在待审核状态");
            a.put("status", c.lpath.endsWith("_pass") ? "pass" : "unpass");
            Store.touch();
            return true;
        }, "/client/Audit_consultativeanswer_pass", "/client/Audit_consultativeanswer_unpass");
        r.add("/client/Audit_consultative_list", c -> {
            needAuditor(c);
            List<Map<String, Object>> l = Store.find("consultatives", q -> "audit".equals(q.get("status")));
            return Json.map("list", RoutesSns.views(c.page(l), RoutesLaw::taskItem), "max", l.size());
        });
        r.add("/client/Audit_consultativeanswer_list", c -> {
            needAuditor(c);
            List<Map<String, Object>> l = Store.find("consultanswers", a -> "audit".equals(a.get("status")));
            return Json.map("list", RoutesSns.views(c.page(l), a -> {
                Map<String, Object> q = Store.get("consultatives", s(a, "consultativeid"));
                return Json.map("id", a.get("id"), "questionId", a.get("consultativeid"), "questionContent", q == null ? "" : q.get("content"),
                        "content", a.get("content"), "date", a.get("date"), "userName", Im.name(s(a, "owner")), "userId", a.get("owner"));
            }), "max", l.size());
        });
        r.add("/client/Consultative_accept", c -> {
            Map<String, Object> q = consult(c.p("id"));
            Map<String, Object> a = answer(c.p("answerid"));
            if (!c.needUid().equals(q.get("owner"))) throw new Ctx.Fail("只有提问人可以采纳回答");
            if (!s(q, "id").equals(s(a, "consultativeid")) || !"pass".equals(a.get("status"))) throw new Ctx.Fail("回答不属于该咨询");
            if (Boolean.TRUE.equals(q.get("finish"))) throw new Ctx.Fail("咨询已采纳回答");
            q.put("finish", true);
            q.put("acceptedanswer", a.get("id"));
            Store.touch();
            return true;
        });
        r.add("/client/Consultative_tip", c -> {
            Map<String, Object> a = answer(c.p("answerid"));
            Map<String, Object> o = order(c, c.p("orderid"));
            if (Store.get("consulttips", s(o, "id")) != null) throw new Ctx.Fail("订单已使用");
            Store.put("consulttips", Json.map("id", o.get("id"), "answer", a.get("id"), "uid", c.uid()));
            double money;
            try { money = Double.parseDouble(s(o, "Money")); } catch (NumberFormatException e) { money = 0; }
            a.put("tip", Im.num(a.get("tip"), 0) + Math.round(money));
            Store.touch();
            return true;
        });
        r.add("/client/Consultative_payForRead", c -> {
            Map<String, Object> q = consult(c.p("id"));
            if (!"pass".equals(q.get("status"))) throw new Ctx.Fail("咨询尚未通过审核");
            Map<String, Object> o = order(c, c.p("order"));
            Store.put("consultpays", Json.map("id", c.uid() + "|" + q.get("id"), "order", o.get("id"), "date", Store.now()));
            return true;
        });
        r.add("/client/Comment_add", c -> {
            String uid = c.needUid(), content = c.p("content"), parent = c.p("parentid");
            if (content == null || content.isBlank()) throw new Ctx.Fail("请填写评论内容");
            if (parent == null || Store.get("consultatives", parent) == null && Store.get("consultanswers", parent) == null) throw new Ctx.Fail("评论对象不存在");
            return Store.put("consultcomments", Json.map("id", null, "owner", uid, "parentid", parent.toUpperCase(), "content", content, "date", Store.now())).get("id");
        });
        r.add("/client/action/api/quotationorder/Comment_list", c -> {
            String parent = c.p("parentid", "");
            List<Map<String, Object>> l = Store.find("consultcomments", x -> parent.equalsIgnoreCase(s(x, "parentid")));
            return Json.map("list", RoutesSns.views(c.page(l), RoutesLaw::comment), "max", l.size());
        });
    }
}
