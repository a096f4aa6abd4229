// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Pattern;

import static stubserver.Auth.s;

/**
 * Group work: the group file folder (Storage_files on a qun path), wiki documents with chapters,
 * chapter edit locks, the reorder lock, versions, comments, shares and export, group votes and
 * the meeting list. Replaces the simpler doc and vote routes of RoutesMisc (runs after it).
 *
 * Ids the client makes (document and chapter UUIDs) are answered in the case they were sent in;
 * the store keys them upper-case. Chapter titles and contents arrive URL-encoded inside the form
 * (the client encodes them once more) and are kept decoded.
 */
public final class RoutesCollab implements Routes {
    @Override public int order() { return 60; }

    static final String DOCS = "wikidocs", CHAPTERS = "wikichapters", VERSIONS = "wikiversions", EDITS = "wikiedits",
            COMMENTS = "wikicomments", SHARES = "wikishares", DESCRIPTIONS = "wikidescriptions", VOTES = "groupvotes", MEETINGS = "conferences";

    static String now() { return Store.now(); }

    static String dec(String v) {
        if (v == null) return "";
        try { return URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return v; }
    }

    static String enc(String v) { return URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8).replace("+", "%20"); }

    /** "a SEP b SEP" -> [a, b]; empty entries kept, the part after the last separator dropped. */
    static List<String> parts(String all, String sep) {
        List<String> out = new ArrayList<>();
        if (all == null || all.isEmpty()) return out;
        String[] p = all.split(Pattern.quote(sep), -1);
        for (int i = 0; i < p.length; i++) if (i < p.length - 1 || !p[i].isEmpty()) out.add(p[i]);
        return out;
    }

    static long num(Object o) { return Im.num(o, 0); }

    // ================================================================ wiki documents

    static Map<String, Object> doc(String id) { return id == null ? null : Store.get(DOCS, id); }

    static Map<String, Object> needDoc(Ctx c, String... names) {
        Map<String, Object> d = doc(c.any(names));
        if (d == null || "deleted".equals(d.get("status"))) throw new Ctx.Fail("@not exists");
        return d;
    }

    static boolean sharedTo(Map<String, Object> d, String me) {
        for (Map<String, Object> sh : Store.find(SHARES, x -> s(d, "id").equals(x.get("doc")))) {
            String to = s(sh, "toid").toUpperCase();
            if (to.equals(me) || Im.isMember(Im.qun(to), me)) return true;
        }
        return false;
    }

    static boolean edited(Map<String, Object> d, String me) {
        return Store.first(EDITS, e -> s(d, "id").equals(e.get("doc")) && me.equals(e.get("userid"))) != null;
    }

    static boolean canSee(Map<String, Object> d, String me) {
        if (me.equals(d.get("creator"))) return true;
        if ("draft".equals(d.get("status"))) return false;
        return Im.isMember(Im.qun(s(d, "qunid")), me) || sharedTo(d, me) || edited(d, me);
    }

    static List<Map<String, Object>> edits(Map<String, Object> d) {
        List<Map<String, Object>> l = Store.find(EDITS, e -> s(d, "id").equals(e.get("doc")));
        l.sort(Comparator.comparing(e -> s(e, "edittime")));
        return l;
    }

    static void recordEdit(Map<String, Object> d, String me, String place, String device) {
        Store.put(EDITS, Json.map("doc", d.get("id"), "userid", me, "username", Im.name(me), "edittime", now(),
                "editplace", place == null ? "" : place, "editdevice", device == null ? "" : device));
        d.put("updatetime", now());
    }

    static Map<String, Object> docView(Map<String, Object> d) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", s(d, "docid"));
        v.put("title", enc(s(d, "title")));
        for (String k : new String[]{"creator", "creatorname", "createtime", "status", "type", "cover", "description", "qunid"}) v.put(k, s(d, k));
        long comments = Store.find(COMMENTS, x -> s(d, "id").equals(x.get("doc"))).size();
        List<Map<String, Object>> eds = edits(d);
        v.put("up", (long) Json.list(d.get("ups")).size());
        v.put("sharecount", num(d.get("sharecount")));
        v.put("commentcount", comments);
        v.put("hot", eds.size() + comments + Json.list(d.get("ups")).size() + num(d.get("sharecount")));
        List<Object> el = new ArrayList<>();
        for (Map<String, Object> e : eds)
            el.add(Json.map("userid", e.get("userid"), "username", e.get("username"), "edittime", e.get("edittime"),
                    "editplace", e.get("editplace"), "editdevice", e.get("editdevice")));
        v.put("editorlist", el);
        v.put("updatetime", s(d, "updatetime"));
        return v;
    }

    static List<Map<String, Object>> chapters(Map<String, Object> d, boolean withDeleted) {
        List<Map<String, Object>> l = Store.find(CHAPTERS, x -> s(d, "id").equals(x.get("doc")) && (withDeleted || !"DELETED".equals(x.get("status"))));
        l.sort(Comparator.comparingLong(x -> num(x.get("chapterindex"))));
        return l;
    }

    static Map<String, Object> chapterView(Map<String, Object> ch, Map<String, Object> d) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", s(ch, "chapterid"));
        v.put("chapterid", s(ch, "chapterid"));
        v.put("qundocid", s(d, "docid"));
        for (String k : new String[]{"chaptertitle", "chaptercontent", "creator", "creatorname", "createtime", "status", "chaptertype",
                "lockedby", "lockedbyname", "lockedtime", "updatetime", "editplace", "editdevice", "lockingdevice", "lockingplace"})
            v.put(k, s(ch, k));
        v.put("chapterindex", num(ch.get("chapterindex")));
        v.put("version", num(ch.get("version")));
        v.put("versioncount", num(ch.get("version")));
        v.put("locked", !s(ch, "lockedby").isEmpty());
        return v;
    }

    static Map<String, Object> chapter(Map<String, Object> d, String chapterId) {
        if (chapterId == null) return null;
        Map<String, Object> ch = Store.get(CHAPTERS, chapterId);
        return ch != null && s(d, "id").equals(ch.get("doc")) ? ch : null;
    }

    /** Creates or changes a chapter's text; every change is a new version, kept in VERSIONS. */
    static Map<String, Object> writeChapter(Map<String, Object> d, String chapterId, String type, String title, String content,
                                            long index, String me, String place, String device) {
        Map<String, Object> ch = chapter(d, chapterId);
        if (ch == null) {
            ch = Json.map("id", chapterId, "chapterid", chapterId, "doc", d.get("id"), "creator", me, "creatorname", Im.name(me),
                    "createtime", now(), "version", 0L, "status", "NORMAL", "lockedby", "", "lockedbyname", "", "lockedtime", "",
                    "lockingplace", "", "lockingdevice", "", "chaptertitle", "", "chaptercontent", "");
            long max = -1;
            for (Map<String, Object> x : chapters(d, false)) max = Math.max(max, num(x.get("chapterindex")));
            ch.put("chapterindex", index >= 0 ? index : max + 1);
            ch.put("chaptertype", type == null || type.isEmpty() ? (index == 0 ? "subtitle" : "chapter") : type);
        } else if (title.equals(s(ch, "chaptertitle")) && content.equals(s(ch, "chaptercontent")) && !"DELETED".equals(ch.get("status"))) {
            return ch;
        }
        if (type != null && !type.isEmpty()) ch.put("chaptertype", type);
        ch.put("status", "NORMAL");
        ch.put("chaptertitle", title);
        ch.put("chaptercontent", content);
        ch.put("version", num(ch.get("version")) + 1);
        ch.put("updatetime", now());
        ch.put("editplace", place == null ? "" : place);
        ch.put("editdevice", device == null ? "" : device);
        ch.put("updater", me);
        Store.put(CHAPTERS, ch);
        Map<String, Object> ver = new LinkedHashMap<>(ch);
        ver.put("id", Store.newId());
        ver.put("creator", me);
        ver.put("creatorname", Im.name(me));
        ver.put("createtime", now());
        ver.put("lockedby", "");
        Store.put(VERSIONS, ver);
        return ch;
    }

    static void unlock(Map<String, Object> ch) {
        for (String k : new String[]{"lockedby", "lockedbyname", "lockedtime", "lockingplace", "lockingdevice"}) ch.put(k, "");
        Store.touch();
    }

    static boolean lockedByOther(Map<String, Object> ch, String me) {
        String by = s(ch, "lockedby");
        return !by.isEmpty() && !by.equals(me);
    }

    static Map<String, Object> lockReply(Map<String, Object> ch, boolean other) {
        return Json.map("locked", other, "lockedby", s(ch, "lockedby"), "lockedbyname", s(ch, "lockedbyname"), "lockedtime", s(ch, "lockedtime"),
                "lockingplace", s(ch, "lockingplace"), "lockingdevice", s(ch, "lockingdevice"));
    }

    static void checkAdjust(Map<String, Object> d, String me) {
        String by = s(d, "adjustby");
        if (!by.isEmpty() && !by.equals(me)) throw new Ctx.Fail("@lock");
    }

    static String html(Map<String, Object> d) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(s(d, "title"))).append("</title></head><body>");
        for (Map<String, Object> ch : chapters(d, false)) {
            if ("subtitle".equals(ch.get("chaptertype"))) b.append("<h1>").append(esc(s(ch, "chaptertitle"))).append("</h1>");
            else {
                if (!s(ch, "chaptertitle").isEmpty()) b.append("<h2>").append(esc(s(ch, "chaptertitle"))).append("</h2>");
                b.append("<div>").append(s(ch, "chaptercontent")).append("</div>");
            }
        }
        return b.append("</body></html>").toString();
    }

    static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static Map<String, Object> newDoc(String docId, String me, String title, String type, String status, String qunid) {
        Map<String, Object> d = Json.map("id", docId, "docid", docId, "title", title, "creator", me, "creatorname", Im.name(me),
                "createtime", now(), "status", status, "type", type, "cover", "", "description", "", "qunid", qunid,
                "sharecount", 0L, "ups", new ArrayList<>(), "adjustby", "");
        Map<String, Object> pending = Store.remove(DESCRIPTIONS, docId);
        if (pending != null && me.equals(pending.get("owner"))) d.put("description", pending.get("description"));
        return Store.put(DOCS, d);
    }

    static Map<String, Object> docPage(Ctx c, List<Map<String, Object>> l) {
        l.sort(Comparator.comparing((Map<String, Object> x) -> s(x, "updatetime")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : c.page(l)) out.add(docView(d));
        return Json.map("list", out, "max", l.size(), "Max", l.size());
    }

    void registerDocs(Router r) {
        r.add("/Client/qundoc_store", c -> {
            String me = c.needUid(), id = c.need("id");
            List<String> ids = parts(c.p("chapterids"), ",");
            List<String> titles = parts(c.p("chaptertitles", c.p("name")), "$_t_$,");
            List<String> texts = parts(c.p("chaptercontents"), "$_c_$,");
            if (ids.isEmpty()) throw new Ctx.Fail("文档没有章节");
            String title = titles.isEmpty() ? "" : dec(titles.get(0)).trim();
            if (title.isEmpty()) throw new Ctx.Fail("请输入标题!");
            Map<String, Object> d = doc(id);
            if (d == null) d = newDoc(id, me, title, c.p("type"), c.p("status", "normal"), c.p("qunid", ""));
            else {
                if (!me.equals(d.get("creator")) && !canSee(d, me)) throw new Ctx.Fail("没有权限");
                d.put("title", title);
                if ("draft".equals(d.get("status")) && c.p("status") != null) d.put("status", c.p("status"));
            }
            Set<String> kept = new HashSet<>();
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> old = chapter(d, ids.get(i));
                if (old != null && lockedByOther(old, me)) throw new Ctx.Fail("@lock");
                Map<String, Object> ch = writeChapter(d, ids.get(i), old == null ? (i == 0 ? "subtitle" : "chapter") : s(old, "chaptertype"),
                        i < titles.size() ? dec(titles.get(i)) : "", i < texts.size() ? dec(texts.get(i)) : "", i, me, c.p("editplace"), c.p("editdevice"));
                ch.put("chapterindex", (long) i);
                kept.add(s(ch, "id"));
            }
            for (Map<String, Object> ch : chapters(d, false)) if (!kept.contains(s(ch, "id"))) { ch.put("status", "DELETED"); ch.put("version", num(ch.get("version")) + 1); }
            recordEdit(d, me, c.p("editplace"), c.p("editdevice"));
            Store.touch();
            return docView(d);
        });
        r.add("/Client/QunDoc_SearchQunDocs", c -> {
            String me = c.needUid(), qun = c.p("qunid", ""), type = c.p("type");
            Map<String, Object> q = Im.qun(qun);
            if (q != null && !Im.isMember(q, me)) throw new Ctx.Fail("你不是该群成员");
            return docPage(c, Store.find(DOCS, d -> !"deleted".equals(d.get("status")) && (type == null || type.equals(d.get("type")))
                    && (qun.equalsIgnoreCase(s(d, "qunid")) || Store.first(SHARES, x -> s(d, "id").equals(x.get("doc")) && qun.equalsIgnoreCase(s(x, "toid"))) != null)
                    && (!"draft".equals(d.get("status")) || me.equals(d.get("creator")))));
        });
        r.add("/Client/qundoc_searchqundocbycreator", c -> {
            String me = c.needUid(), type = c.p("type");
            return docPage(c, Store.find(DOCS, d -> me.equals(d.get("creator")) && !"deleted".equals(d.get("status")) && (type == null || type.equals(d.get("type")))));
        });
        r.add("/Client/qundoc_searchqundocbyparticipator", c -> {
            String me = c.needUid(), type = c.p("type");
            return docPage(c, Store.find(DOCS, d -> !me.equals(d.get("creator")) && !"deleted".equals(d.get("status")) && (type == null || type.equals(d.get("type")))
                    && canSee(d, me)));
        });
        r.add("/Client/QunDoc_SearchQunDocsByKeyword", c -> {
            String me = c.needUid(), kw = c.p("keyword", "").toLowerCase();
            List<String> quns = Ctx.split(c.p("qunids"));
            List<Object> hits = new ArrayList<>();
            for (Map<String, Object> d : Store.all(DOCS)) {
                if ("deleted".equals(d.get("status")) || !canSee(d, me) || !quns.contains(s(d, "qunid").toUpperCase())) continue;
                for (Map<String, Object> ch : chapters(d, false))
                    if (s(ch, "chaptertitle").toLowerCase().contains(kw) || s(ch, "chaptercontent").toLowerCase().contains(kw) || s(d, "title").toLowerCase().contains(kw))
                        hits.add(Json.map("chapterTitle", enc(s(ch, "chaptertitle")), "qunDocTitle", enc(s(d, "title")), "qunDocId", enc(s(d, "docid")), "qunId", enc(s(d, "qunid"))));
            }
            return Json.map("list", c.page(hits), "Max", hits.size(), "max", hits.size());
        });
        r.add("/Client/QunDoc_ClickUp", c -> {
            Map<String, Object> d = needDoc(c, "id");
            List<Object> ups = Json.list(d.get("ups"));
            if (!ups.contains(c.needUid())) ups.add(c.needUid());
            d.put("ups", ups);
            Store.touch();
            return Json.map("up", (long) ups.size());
        });
        r.add("/Client/QunDoc_ClickShare", c -> { Map<String, Object> d = needDoc(c, "id"); d.put("sharecount", num(d.get("sharecount")) + 1); Store.touch(); return true; });
        r.add("/Client/QunDoc_GetDescription", c -> Json.map("description", s(needDoc(c, "id"), "description")));
        r.add("/Client/QunDoc_StoreDescription", c -> {
            if (doc(c.need("id")) == null) {  // a document still being written: kept until it is stored
                Store.put(DESCRIPTIONS, Json.map("id", c.need("id"), "description", c.p("description", ""), "owner", c.needUid()));
                return true;
            }
            Map<String, Object> d = needDoc(c, "id");
            if (!canSee(d, c.needUid())) throw new Ctx.Fail("没有权限");
            d.put("description", c.p("description", ""));
            Store.touch();
            return true;
        });
        r.add("/Client/QunDoc_ClickComment", c -> {
            Map<String, Object> d = needDoc(c, "id");
            String content = c.p("content", "").trim();
            if (content.isEmpty()) throw new Ctx.Fail("评论内容不能为空");
            Store.put(COMMENTS, Json.map("doc", d.get("id"), "Content", content, "Type", c.p("type", ""), "UserId", c.needUid(), "Date", now()));
            return true;
        });
        r.add("/Client/QunDoc_GetComments", c -> {
            Map<String, Object> d = needDoc(c, "id");
            List<Map<String, Object>> l = Store.find(COMMENTS, x -> s(d, "id").equals(x.get("doc")));
            Collections.reverse(l);
            int size = Math.max(1, c.i("pagesize", 20)), from = Math.max(0, c.i("pageindex", 0)) * size;
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> x : l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))) {
                String uid = s(x, "UserId");
                items.add(Json.map("Id", x.get("id"), "Date", x.get("Date"), "Content", x.get("Content"), "Up", 0L, "Down", 0L, "ReplyCount", 0L,
                        "User", Json.map("Id", uid, "Name", Im.name(uid), "Pic", "", "Date", "", "Background", "", "Fans", 0L, "Follow", 0L)));
            }
            return Json.map("Max", (long) l.size(), "Items", items);
        });
        r.add("/Client/QunDoc_GetEditInfo", c -> {
            Map<String, Object> d = needDoc(c, "id");
            Set<String> places = new HashSet<>(), devices = new HashSet<>();
            List<Map<String, Object>> eds = edits(d);
            for (Map<String, Object> e : eds) {
                if (!s(e, "editplace").isEmpty()) places.add(s(e, "editplace"));
                if (!s(e, "editdevice").isEmpty()) devices.add(s(e, "editdevice"));
            }
            return Json.map("edittimes", (long) eds.size(), "places", (long) places.size(), "devices", (long) devices.size(), "editorlist", docView(d).get("editorlist"));
        });
        r.add("/Client/QunDoc_Send", c -> {
            Map<String, Object> d = needDoc(c, "id");
            if (!c.needUid().equals(d.get("creator"))) throw new Ctx.Fail("没有权限");
            d.put("status", "normal");
            d.put("updatetime", now());
            Store.touch();
            return true;
        });
        r.add("/Client/QunDoc_Share", c -> {
            String me = c.needUid();
            Map<String, Object> d = needDoc(c, "qundocid");
            if (!canSee(d, me)) throw new Ctx.Fail("没有权限");
            String to = c.need("qunid");
            Store.put(SHARES, Json.map("doc", d.get("id"), "toid", to, "totype", c.p("totype", ""), "qundoctype", c.p("qundoctype", ""),
                    "creator", me, "creatorname", Im.name(me), "createtime", now()));
            d.put("sharecount", num(d.get("sharecount")) + 1);
            return true;
        });
        r.add("/Client/qundoc_sharelist", c -> {
            Map<String, Object> d = needDoc(c, "qundocid");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> sh : Store.find(SHARES, x -> s(d, "id").equals(x.get("doc"))))
                l.add(Json.map("qundocid", d.get("docid"), "toid", sh.get("toid"), "totype", sh.get("totype"), "qundoctype", sh.get("qundoctype"),
                        "creator", sh.get("creator"), "creatorname", sh.get("creatorname"), "createtime", sh.get("createtime")));
            return Json.map("list", l);
        });
        r.add("/Client/qundoc_copy", c -> {
            String me = c.needUid();
            Map<String, Object> src = needDoc(c, "id");
            if (!canSee(src, me)) throw new Ctx.Fail("没有权限");
            String newId = Store.newId();
            Map<String, Object> d = newDoc(newId, me, c.p("title", s(src, "title")), s(src, "type"), "normal", s(src, "qunid"));
            for (Map<String, Object> ch : chapters(src, false))
                writeChapter(d, Store.newId(), s(ch, "chaptertype"), num(ch.get("chapterindex")) == 0 ? s(d, "title") : s(ch, "chaptertitle"),
                        s(ch, "chaptercontent"), num(ch.get("chapterindex")), me, c.p("editplace"), c.p("editdevice"));
            recordEdit(d, me, c.p("editplace"), c.p("editdevice"));
            return newId;
        });
        r.add("/Client/qundoc_export", c -> {
            String me = c.needUid();
            Map<String, Object> d = needDoc(c, "qundocid");
            if (!canSee(d, me)) throw new Ctx.Fail("没有权限");
            String folder = c.p("folderid", "");
            if (!folder.isEmpty()) RoutesFiles.needCloud(folder);
            byte[] data = html(d).getBytes(StandardCharsets.UTF_8);
            Map<String, Object> f = RoutesFiles.newCloudFile(me, folder, s(d, "title") + ".html", "File",
                    new Ctx.Part("file", s(d, "title") + ".html", "text/html; charset=utf-8", data), me);
            return f.get("Id");
        });

        // ------------------------------------------------------------ chapters and locks
        r.add("/Client/qundocchapters_get", c -> {
            Map<String, Object> d = needDoc(c, "qundocid");
            String me = c.needUid();
            if (!canSee(d, me)) throw new Ctx.Fail("没有权限");
            List<Object> chs = new ArrayList<>();
            Map<String, Object> editors = new LinkedHashMap<>();
            for (Map<String, Object> ch : chapters(d, false)) {
                chs.add(chapterView(ch, d));
                if (!s(ch, "lockedby").isEmpty()) editors.put(s(ch, "lockedby"), Json.map("id", ch.get("lockedby"), "name", ch.get("lockedbyname")));
            }
            return Json.map("qundoc", docView(d), "chapters", chs, "editors", new ArrayList<>(editors.values()));
        });
        r.add("/Client/qundocchapter_get", c -> {
            Map<String, Object> d = needDoc(c, "qundocid");
            Map<String, Object> ch = chapter(d, c.p("chapterid"));
            boolean exist = ch != null && !"DELETED".equals(ch.get("status"));
            return Json.map("exist", exist, "chapter", exist ? chapterView(ch, d) : new LinkedHashMap<>());
        });
        r.add("/Client/qundocchapter_beginedit", c -> {
            String me = c.needUid();
            Map<String, Object> d = needDoc(c, "qundocid");
            checkAdjust(d, me);
            Map<String, Object> ch = chapter(d, c.p("chapterid"));
            if (ch == null || "DELETED".equals(ch.get("status"))) throw new Ctx.Fail("@not exists");
            if (lockedByOther(ch, me)) return lockReply(ch, true);
            ch.put("lockedby", me);
            ch.put("lockedbyname", Im.name(me));
            ch.put("lockedtime", now());
            ch.put("lockingplace", c.p("lockingplace", ""));
            ch.put("lockingdevice", c.p("lockingdevice", ""));
            Store.touch();
            return lockReply(ch, false);
        });
        r.add("/Client/qundocchapter_canceledit", c -> {
            String me = c.needUid();
            Map<String, Object> d = needDoc(c, "qundocid");
            Map<String, Object> ch = chapter(d, c.p("chapterid"));
            if (ch != null && me.equals(ch.get("lockedby"))) unlock(ch);
            return true;
        });
        r.add("/Client/qundocchapter_store", c -> {
            String me = c.needUid();
            Map<String, Object> d = needDoc(c, "qundocid");
            if (!canSee(d, me)) throw new Ctx.Fail("没有权限");
            checkAdjust(d, me);
            String chapterId = c.need("chapterid");
            Map<String, Object> old = chapter(d, chapterId);
            if (old != null && lockedByOther(old, me)) throw new Ctx.Fail("@lock");
            Map<String, Object> ch = writeChapter(d, chapterId, c.p("chaptertype"), dec(c.p("title", "")), dec(c.p("content", "")), -1, me,
                    c.p("editplace"), c.p("editdevice"));
            recordEdit(d, me, c.p("editplace"), c.p("editdevice"));
            Store.touch();
            return chapterView(ch, d);
        });
        r.add("/Client/qundocchapter_beginadjust", c -> {
            String me = c.needUid();
            Map<String, Object> d = needDoc(c, "qundocid");
            checkAdjust(d, me);
            for (Map<String, Object> ch : chapters(d, false)) if (lockedByOther(ch, me)) throw new Ctx.Fail("@lock");
            d.put("adjustby", me);
            Store.touch();
            return Json.map("qundocid", d.get("docid"), "adjustby", me);
        });
        r.add("/Client/qundocchapter_adjust", c -> {
            String me = c.needUid();
            Map<String, Object> d = needDoc(c, "qundocid");
            checkAdjust(d, me);
            List<Map<String, Object>> all = chapters(d, false), ordered = new ArrayList<>();
            for (Map<String, Object> ch : all) if ("subtitle".equals(ch.get("chaptertype"))) ordered.add(ch);
            for (String id : Ctx.split(c.p("chapterids"))) for (Map<String, Object> ch : all) if (id.equals(s(ch, "id")) && !ordered.contains(ch)) ordered.add(ch);
            for (Map<String, Object> ch : all) if (!ordered.contains(ch)) ordered.add(ch);
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < ordered.size(); i++) { ordered.get(i).put("chapterindex", (long) i); out.add(chapterView(ordered.get(i), d)); }
            d.put("adjustby", "");
            recordEdit(d, me, "", "");
            Store.touch();
            return Json.map("list", out);
        });
        r.add("/Client/qundocchapter_canceladjust", c -> {
            Map<String, Object> d = needDoc(c, "qundocid");
            if (c.needUid().equals(d.get("adjustby"))) { d.put("adjustby", ""); Store.touch(); }
            return true;
        });
        r.add("/Client/qundocchapters_getallversion", c -> {
            Map<String, Object> d = needDoc(c, "qundocid");
            if (!canSee(d, c.needUid())) throw new Ctx.Fail("没有权限");
            List<Map<String, Object>> l = Store.find(VERSIONS, x -> s(d, "id").equals(x.get("doc")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : l) out.add(chapterView(v, d));
            return Json.map("list", out);
        });
        r.add("/QunDoc/Compare", c -> {
            Map<String, Object> d = doc(c.p("qundocid"));
            String chapterId = c.p("chapterid", "");
            long ver = c.i("version", 0);
            Map<String, Object> now = null, before = null;
            if (d != null)
                for (Map<String, Object> v : Store.find(VERSIONS, x -> s(d, "id").equals(x.get("doc")) && chapterId.equalsIgnoreCase(s(x, "chapterid")))) {
                    if (num(v.get("version")) == ver) now = v;
                    if (num(v.get("version")) == ver - 1) before = v;
                }
            if (now == null) return Ctx.Reply.status(404, "no such version");
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>版本对比</title></head><body>"
                    + "<h2>" + esc(s(d, "title")) + "</h2><h3>版本 " + ver + " (" + esc(s(now, "creatorname")) + " " + s(now, "createtime") + ")</h3><div>"
                    + s(now, "chaptercontent") + "</div><h3>版本 " + (ver - 1) + "</h3><div>" + (before == null ? "" : s(before, "chaptercontent"))
                    + "</div></body></html>";
            return Ctx.Reply.text(page, "text/html; charset=utf-8");
        });
    }

    // ================================================================ votes

    static boolean canSeeVote(Map<String, Object> v, String me) {
        if (me.equals(v.get("creator")) || Json.obj(v.get("choices")).containsKey(me)) return true;
        for (Map<String, Object> m : Im.messagesFor(me)) if ("vote".equals(m.get("type")) && s(v, "voteid").equalsIgnoreCase(s(m, "location"))) return true;
        return false;
    }

    static Map<String, Object> needVote(Ctx c) {
        Map<String, Object> v = Store.get(VOTES, c.need("id"));
        if (v == null || !canSeeVote(v, c.needUid())) throw new Ctx.Fail("投票不存在");
        return v;
    }

    static Map<String, Object> voteView(Map<String, Object> v, String me, boolean withChoices) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", v.get("voteid"));
        for (String k : new String[]{"title", "description", "votetype", "maxchoisecount", "dateline", "isanonymous", "creator", "creatorname", "createtime"})
            out.put(k, s(v, k));
        Map<String, Object> choices = Json.obj(v.get("choices"));
        List<Object> opts = new ArrayList<>(), results = new ArrayList<>();
        boolean anonymous = "true".equalsIgnoreCase(s(v, "isanonymous"));
        for (Object o : Json.list(v.get("options"))) {
            Map<String, Object> opt = Json.obj(o);
            List<Object> users = new ArrayList<>();
            for (Map.Entry<String, Object> e : choices.entrySet())
                if (Json.list(e.getValue()).contains(opt.get("id"))) users.add(Json.map("id", e.getKey(), "name", Im.name(e.getKey())));
            opts.add(Json.map("id", opt.get("id"), "text", opt.get("text"), "image", opt.get("image"), "count", (long) users.size()));
            results.add(Json.map("optionid", opt.get("id"), "count", (long) users.size(), "users", anonymous ? new ArrayList<>() : users));
        }
        out.put("options", opts);
        out.put("attachments", Json.list(v.get("attachments")));
        out.put("votercount", (long) choices.size());
        if (withChoices) {
            out.put("choices", Json.list(choices.get(me)));
            out.put("results", results);
        }
        return out;
    }

    /** "yyyy-MM-dd" (or "yyyy/MM/dd") becomes the end of that day; longer values keep their time. */
    static String dateline(String v) {
        String d = v.trim().replace('/', '-');
        if (!d.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) throw new Ctx.Fail("投票截止日期格式不对");
        String[] p = d.substring(0, d.indexOf(' ') > 0 ? d.indexOf(' ') : d.length()).split("-");
        String day = String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        return d.length() > 10 && d.indexOf(' ') > 0 ? day + d.substring(d.indexOf(' ')) : day + " 23:59:59";
    }

    void registerVotes(Router r) {
        r.add("/Client/vote_store", c -> {
            String me = c.needUid();
            String title = c.p("title", "").trim();
            if (title.isEmpty()) throw new Ctx.Fail("请填写投票主题!");
            List<String> names = new ArrayList<>();
            for (String o : parts(c.p("options"), "$_o_$,")) if (!o.trim().isEmpty()) names.add(o.trim());
            if (names.size() < 2) throw new Ctx.Fail("投票至少需要两个选项");
            boolean image = "image".equals(c.p("votetype"));
            List<String> images = parts(c.p("imageIds"), ",");
            if (image && images.size() != names.size()) throw new Ctx.Fail("您有图片选项未选择!");
            long max = c.i("maxchoisecount", 1);
            if (max < 1 || max > names.size()) throw new Ctx.Fail("最大可选值不能超过投票选项数");
            if (c.p("dateline") == null) throw new Ctx.Fail("投票截止日期不能为空!");
            String id = c.p("id");
            Map<String, Object> v = id == null ? null : Store.get(VOTES, id);
            if (v != null && !me.equals(v.get("creator"))) throw new Ctx.Fail("没有权限");
            if (v != null && !Json.obj(v.get("choices")).isEmpty()) throw new Ctx.Fail("已有人投票，不能修改");
            if (v == null) {
                String vid = id == null ? Store.newId() : id;
                v = Json.map("id", vid, "voteid", vid, "creator", me, "creatorname", Im.name(me), "createtime", now(), "choices", new LinkedHashMap<>());
            }
            List<Object> opts = new ArrayList<>();
            for (int i = 0; i < names.size(); i++)
                opts.add(Json.map("id", Store.newId(), "text", names.get(i), "image", image ? images.get(i).trim() : ""));
            List<Object> atts = new ArrayList<>();
            for (String fid : parts(c.p("storageIds"), ",")) {
                Map<String, Object> f = RoutesFiles.needCloud(fid.trim());
                atts.add(Json.map("id", f.get("Id"), "name", f.get("Name"), "size", num(f.get("Size"))));
            }
            v.put("title", title);
            v.put("description", c.p("description", ""));
            v.put("votetype", image ? "image" : "text");
            v.put("maxchoisecount", String.valueOf(max));
            v.put("dateline", dateline(c.p("dateline")));
            v.put("isanonymous", String.valueOf("true".equalsIgnoreCase(c.p("isanonymous"))));
            v.put("options", opts);
            v.put("attachments", atts);
            Store.put(VOTES, v);
            return Json.map("id", v.get("voteid"));
        });
        r.add("/Client/vote_get", c -> voteView(needVote(c), c.needUid(), false));
        r.add("/Client/votewithchoices_get", c -> voteView(needVote(c), c.needUid(), true));
        r.add("/Client/vote_search", c -> {
            String me = c.needUid();
            List<Map<String, Object>> l = Store.find(VOTES, v -> canSeeVote(v, me));
            l.sort(Comparator.comparing((Map<String, Object> v) -> s(v, "createtime")).reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : c.page(l)) out.add(voteView(v, me, false));
            return Json.map("list", out, "max", l.size());
        });
        r.add("/Client/vote_do", c -> {
            String me = c.needUid();
            Map<String, Object> v = needVote(c);
            Map<String, Object> choices = Json.obj(v.get("choices"));
            if (choices.containsKey(me)) throw new Ctx.Fail("您已经投过票了");
            if (Store.now().compareTo(s(v, "dateline")) > 0) throw new Ctx.Fail("投票已截止");
            List<String> chosen = new ArrayList<>();
            for (String o : parts(c.p("optionids"), ",")) if (!o.trim().isEmpty() && !chosen.contains(o.trim())) chosen.add(o.trim());
            if (chosen.isEmpty()) throw new Ctx.Fail("请选择投票选项!");
            if (chosen.size() > num(v.get("maxchoisecount"))) throw new Ctx.Fail("该投票最多可选 " + s(v, "maxchoisecount") + " 项!");
            List<Object> ids = new ArrayList<>();
            for (String o : chosen) {
                Object match = null;
                for (Object opt : Json.list(v.get("options"))) if (o.equalsIgnoreCase(s(Json.obj(opt), "id"))) match = Json.obj(opt).get("id");
                if (match == null) throw new Ctx.Fail("投票选项不存在");
                ids.add(match);
            }
            choices.put(me, ids);
            v.put("choices", choices);
            Store.touch();
            return true;
        });
    }

    // ================================================================ meetings and the group folder

    @Override
    public void register(Router r) {
        registerDocs(r);
        registerVotes(r);

        r.add("/Client/conference_search", c -> {
            String me = c.needUid(), kw = c.p("keyword");
            List<Map<String, Object>> l = Store.find(MEETINGS, m -> (me.equals(m.get("creator")) || Json.list(m.get("members")).contains(me)
                    || Im.isMember(Im.qun(s(m, "qunid")), me)) && (kw == null || s(m, "title").contains(kw)));
            l.sort(Comparator.comparing((Map<String, Object> m) -> s(m, "createtime")).reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : c.page(l))
                out.add(Json.map("id", m.get("id"), "title", s(m, "title"), "description", s(m, "description"), "no", s(m, "no"), "creator", s(m, "creator"),
                        "createtime", s(m, "createtime"), "endtime", s(m, "endtime"), "status", s(m, "status"), "qundocid", s(m, "qundocid")));
            return Json.map("list", out, "max", l.size());
        });

        // Share links of cloud files (valid until endTime, "yyyy-MM-dd HH:mm:ss"; a password if one was set).
        r.raw("File/CreateFileUrl", c -> {
            Map<String, Object> f = RoutesFiles.needCloud(c.need("fileId"));
            Map<String, Object> sh = Store.put("shares", Json.map("file", f.get("Id"), "endTime", c.p("endTime", ""),
                    "password", c.p("password", ""), "owner", c.needUid(), "date", now()));
            return "http://api.example/storage/share/" + sh.get("id");
        });
        r.raw("storage/share/*", c -> {
            Map<String, Object> sh = Store.get("shares", c.path.substring(c.path.lastIndexOf('/') + 1));
            if (sh == null) return Ctx.Reply.status(404, "no such link");
            if (!s(sh, "endTime").isEmpty() && now().compareTo(s(sh, "endTime")) > 0) return Ctx.Reply.status(410, "link expired");
            if (!s(sh, "password").isEmpty() && !s(sh, "password").equals(c.p("password"))) return Ctx.Reply.status(403, "password needed");
            return RoutesFiles.download(s(sh, "file"));
        });

        // A qun's folder: files kept under the qun's path plus the files sent in its chat.
        Router.Route own = r.find("/client/storage_files");
        r.add("/client/Storage_files", c -> {
            Map<String, Object> q = Im.qun(c.p("path"));
            if (q == null) {
                if (own == null) throw new Ctx.Fail("不支持");
                return own.h.handle(c);
            }
            if (!Im.isMember(q, c.needUid())) throw new Ctx.Fail("你不是该群成员");
            String key = c.p("key", "").toLowerCase(), qid = s(q, "id");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : Store.find("storage", x -> qid.equalsIgnoreCase(s(x, "path"))))
                l.add(Json.map("id", x.get("id"), "name", s(x, "name"), "type", s(x, "type"), "date", s(x, "date"), "size", num(x.get("size")), "uploader", s(x, "owner")));
            for (Map<String, Object> m : Store.find("messages", m -> "qun".equals(m.get("conversationtype")) && qid.equals(m.get("toid"))
                    && !Boolean.TRUE.equals(m.get("cancelled")) && List.of("purefile", "pureimage", "purevideo", "pureaudio").contains(s(m, "type")) && !s(m, "location").isEmpty())) {
                String name = s(m, "objecttitle");
                l.add(Json.map("id", m.get("location"), "name", name, "type", RoutesFiles.ext(name).replace(".", ""), "date", s(m, "createdate"),
                        "size", num(m.get("objectdesc")), "uploader", s(m, "creator")));
            }
            l.removeIf(x -> !key.isEmpty() && !s(x, "name").toLowerCase().contains(key));
            l.sort(Comparator.comparing((Map<String, Object> x) -> s(x, "date")).reversed());
            return Json.map("list", c.page(l), "max", l.size());
        });

        // Meetings and team announcements are made outside the app (the desktop and web clients); these
        // stand in for them. A meeting is stored for conference_search; its members and each announcement's
        // readers get a message of conversation type "meeting" or "team", which the app keeps as that
        // conversation. Accounts (or ids) are comma-separated.
        r.raw("/stub/meeting", c -> {
            Map<String, Object> by = user(c.need("creator"));
            List<String> members = users(c.p("members", ""));
            Map<String, Object> m = Store.put(MEETINGS, Json.map("title", c.need("title"), "description", c.p("description", ""),
                    "no", String.valueOf(1000 + Store.next("meetingno")), "creator", s(by, "id"), "members", members,
                    "createtime", now(), "endtime", c.p("endtime", ""), "status", "open", "qundocid", ""));
            members.add(s(by, "id"));
            notice(members, by, "meeting", "会议通知：" + s(m, "title"));
            return Json.map("id", m.get("id"), "no", m.get("no"));
        });
        r.raw("/stub/announce", c -> notice(users(c.need("to")), user(c.need("from")), "team", c.need("text")));
    }

    static Map<String, Object> user(String account) {
        Map<String, Object> u = Auth.findAccount(account);
        if (u == null) throw new Ctx.Fail("no account " + account);
        return u;
    }

    static List<String> users(String accounts) {
        List<String> out = new ArrayList<>();
        for (String a : accounts.split(",")) if (!a.isBlank()) out.add(s(user(a.trim()), "id"));
        return out;
    }

    /** Stores one message to the type's conversation (id = the type) and pushes it to each reader (queued when offline). */
    static Map<String, Object> notice(List<String> readers, Map<String, Object> by, String type, String text) {
        Map<String, Object> msg = Im.storeMessage(s(by, "id"), type, type, Json.map("messagecontent", text));
        for (String u : new LinkedHashSet<>(readers)) Push.toUser(u, Push.p2p(u), "receiveMessage", Im.msgView(msg), null, true);
        return Json.map("id", msg.get("id"), "readers", readers.size());
    }
}
