// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * The SNS / news service (RequestBuilder, raw PascalCase JSON, mounted by suffix under whatever
 * ServerConfig.snsApiUrl names): profiles, follows, articles, comments, ups, favourites, subscriptions.
 * Articles can be added with Article/Post or Article/PostArticle/{id}.
 */
public final class RoutesSns implements Routes {
    @Override public int order() { return 50; }

    static String tail(Ctx c) { return c.path.substring(c.path.lastIndexOf('/') + 1).toUpperCase(); }

    static Map<String, Object> profile(String uid) {
        Map<String, Object> p = Store.get("snsusers", uid);
        if (p == null) {
            Map<String, Object> u = Im.user(uid);
            p = Store.put("snsusers", Json.map("id", uid, "Id", uid.toUpperCase(), "Name", u == null ? "" : s(u, "name"), "Pic", "", "Date", Store.nowIso(), "Background", ""));
        }
        Map<String, Object> v = new LinkedHashMap<>(p);
        v.remove("id");
        Object id = p.get("Id");
        v.put("Fans", Store.find("follows", f -> id.equals(f.get("target"))).size());
        v.put("Follow", Store.find("follows", f -> id.equals(f.get("fan"))).size());
        return v;
    }

    static Map<String, Object> article(String id) {
        Map<String, Object> a = id == null ? null : Store.get("articles", id);
        if (a == null) throw new Ctx.Fail("文章不存在");
        return a;
    }

    static Map<String, Object> brief(Map<String, Object> a) {
        return Json.map("Id", a.get("Id"), "Date", a.get("Date"), "Title", a.get("Title"), "Pic", a.get("Pic"), "Type", a.get("Type"), "Url", a.get("Url"),
                "Up", a.get("Up"), "Down", a.get("Down"), "ViewCount", a.get("ViewCount"), "CommentCount", a.get("CommentCount"));
    }

    static Map<String, Object> commentView(Map<String, Object> cm) {
        Map<String, Object> v = new LinkedHashMap<>(cm);
        v.remove("id"); v.remove("owner");
        v.put("User", profile(s(cm, "owner")));
        Map<String, Object> a = Store.get("articles", s(cm, "ArticleId"));
        v.put("Article", a == null ? Map.of() : brief(a));
        v.put("ReplyCount", Store.find("comments", x -> cm.get("Id").equals(x.get("ParentId"))).size());
        return v;
    }

    static Map<String, Object> pageOf(Ctx c, List<?> all) { return Json.map("Items", c.page(new ArrayList<>(all)), "Max", all.size()); }

    static List<Object> views(List<Map<String, Object>> l, java.util.function.Function<Map<String, Object>, Object> f) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : l) out.add(f.apply(x));
        return out;
    }

    /** Up / Down once per user; answers {Success, Up|Down}. */
    static Map<String, Object> vote(String coll, String id, String uid, String kind) {
        Map<String, Object> o = Store.get(coll, id);
        if (o == null) throw new Ctx.Fail("对象不存在");
        boolean fresh = Store.get("ups", uid + "|" + id + "|" + kind) == null;
        if (fresh) {
            Store.put("ups", Json.map("id", uid + "|" + id + "|" + kind, "uid", uid, "obj", id.toUpperCase(), "kind", kind));
            o.put(kind, Im.num(o.get(kind), 0) + 1);
        }
        return Json.map("Success", fresh, kind, o.get(kind));
    }

    static Map<String, Object> newArticle(String id, Ctx c) {
        Map<String, Object> a = id == null ? null : Store.get("articles", id);
        if (a == null) a = Json.map("id", id, "Date", Store.nowIso(), "Up", 0L, "Down", 0L, "ViewCount", 0L, "CommentCount", 0L,
                "Source", c.p("source", ""), "SourceId", "", "EmptyContent", true, "IsRecommend", false, "KeyWords", "[]", "Contents", List.of(), "Desc", "");
        a = Store.put("articles", a);
        a.put("Id", a.get("id"));
        for (String k : new String[]{"title", "pic", "type", "url"}) if (c.p(k) != null) a.put(Character.toUpperCase(k.charAt(0)) + k.substring(1), c.p(k));
        for (String k : new String[]{"Title", "Pic", "Type", "Url"}) a.putIfAbsent(k, "");
        a.put("Author", c.p("uid", ""));
        return a;
    }

    @Override
    public void register(Router r) {
        r.raw("User/Get/*", c -> profile(tail(c)));
        r.raw("User/Post/*", c -> {
            profile(tail(c));
            Map<String, Object> p = Store.get("snsusers", tail(c));
            if (c.p("name") != null) p.put("Name", c.p("name"));
            if (c.p("pic") != null) p.put("Pic", c.p("pic"));
            return profile(tail(c));
        });
        r.raw("User/SetBackground/*", c -> { profile(tail(c)); Store.get("snsusers", tail(c)).put("Background", c.p("backgroundUrl", "")); return profile(tail(c)); });
        r.raw("User/GetFans", c -> pageOf(c, views(Store.find("follows", f -> c.need("uid").equalsIgnoreCase(s(f, "target"))), f -> profile(s(f, "fan")))));
        r.raw("User/GetFollws", c -> pageOf(c, views(Store.find("follows", f -> c.need("uid").equalsIgnoreCase(s(f, "fan"))), f -> profile(s(f, "target")))));
        r.raw("User/FollowUser", c -> {
            String fan = c.need("followUid").toUpperCase(), target = c.need("uid").toUpperCase();
            Store.put("follows", Json.map("id", fan + "|" + target, "fan", fan, "target", target, "date", Store.nowIso()));
            return profile(target);
        });
        r.raw("User/UnFollowUser", c -> { Store.remove("follows", c.need("followUid") + "|" + c.need("uid")); return profile(c.need("uid").toUpperCase()); });
        r.raw("User/IsFollow", c -> Store.get("follows", c.p("followUid", "") + "|" + c.p("uid", "")) != null);

        r.raw("Comments/Add", c -> {
            Map<String, Object> a = article(c.need("articleId"));
            a.put("CommentCount", Im.num(a.get("CommentCount"), 0) + 1);
            return commentView(comment(c, s(a, "Id"), ""));
        });
        r.raw("Comments/AddHomePageCommand", c -> commentView(comment(c, "", "")));
        r.raw("Comments/Reply", c -> {
            Map<String, Object> parent = Store.get("comments", c.need("commentId"));
            if (parent == null) throw new Ctx.Fail("评论不存在");
            return commentView(comment(c, s(parent, "ArticleId"), s(parent, "Id")));
        });
        r.raw("Comments/UserComments", c -> {
            String uid = c.need("uid").toUpperCase();
            Set<String> who = new HashSet<>(List.of(uid));
            if ("true".equalsIgnoreCase(c.p("withFollow"))) for (Map<String, Object> f : Store.find("follows", f -> uid.equals(f.get("fan")))) who.add(s(f, "target"));
            List<Map<String, Object>> l = Store.find("comments", x -> who.contains(s(x, "owner")));
            Collections.reverse(l);
            return pageOf(c, views(l, RoutesSns::commentView));
        });
        r.raw("Comments/ArticleComments", c -> {
            List<Map<String, Object>> l = Store.find("comments", x -> c.need("articleId").equalsIgnoreCase(s(x, "ArticleId")) && s(x, "ParentId").isEmpty());
            Collections.reverse(l);
            return pageOf(c, views(l, RoutesSns::commentView));
        });
        r.raw("Comments/ReplyComments", c -> pageOf(c, views(Store.find("comments", x -> c.need("commentId").equalsIgnoreCase(s(x, "ParentId"))), RoutesSns::commentView)));
        r.raw("Comments/GetUpsUsers", c -> pageOf(c, views(Store.find("ups", x -> c.p("commendId", c.p("commentId", "")).equalsIgnoreCase(s(x, "obj")) && "Up".equals(x.get("kind"))), x -> profile(s(x, "uid")))));
        r.raw("Comments/Up", c -> vote("comments", c.need("commentId"), c.need("uid").toUpperCase(), "Up"));
        r.raw("Comments/Down", c -> vote("comments", c.need("commentId"), c.need("uid").toUpperCase(), "Down"));
        r.raw("Article/Up", c -> vote("articles", c.need("articleId"), c.need("uid").toUpperCase(), "Up"));
        r.raw("Article/Down", c -> vote("articles", c.need("articleId"), c.need("uid").toUpperCase(), "Down"));
        r.raw("Article/Share", c -> { Map<String, Object> a = article(c.need("articleId")); a.put("ShareCount", Im.num(a.get("ShareCount"), 0) + 1); return Json.map("Success", true); });
        r.raw("Article/PostArticle/*", c -> brief(newArticle(tail(c), c)));
        r.raw("Article/Post", c -> brief(newArticle(c.p("id"), c)));
        r.raw("Article/GetArticles", c -> {
            List<Object> out = new ArrayList<>();
            for (String id : Ctx.split(c.p("ids"))) { Map<String, Object> a = Store.get("articles", id); if (a != null) out.add(brief(a)); }
            return out;
        });
        r.raw("Favourite/Add", c -> { article(c.need("articleId")); Store.put("favourites", Json.map("id", c.need("uid") + "|" + c.need("articleId"), "uid", c.need("uid").toUpperCase(), "article", c.need("articleId").toUpperCase(), "Date", Store.nowIso())); return Json.map("Success", true); });
        r.raw("Favourite/Delete", c -> { Store.remove("favourites", c.need("uid") + "|" + c.need("articleId")); return Json.map("Success", true); });
        r.raw("Favourite/Is", c -> Store.get("favourites", c.p("uid", "") + "|" + c.p("articleId", "")) != null);
        r.raw("Report/Record", c -> Json.map("Success", true, "Id", Router.saveFields(c, "reports").get("id")));
        r.raw("NewsArticle/Get", c -> { Map<String, Object> a = article(c.need("id")); a.put("ViewCount", Im.num(a.get("ViewCount"), 0) + 1); return news(a); });
        r.raw("NewsArticle/UnLike/*", c -> { Store.put("unlikes", Json.map("id", c.p("uid", "") + "|" + tail(c), "uid", c.p("uid", ""), "article", tail(c))); return Json.map("Success", true); });
        r.raw("Subscribe/GetMySubscribe", c -> {
            List<Object> out = new ArrayList<>();
            for (Object k : Json.list(Json.obj(Store.get("subscriptions", c.p("uid", ""))).get("keywords"))) out.add(Json.map("Id", k, "Name", k));
            return out;
        });
        r.raw("Subscribe/SetMySubscribe", c -> {
            List<Object> kws = new ArrayList<>();
            for (String k : c.p("keywords", "").split(",")) if (!k.isBlank()) kws.add(k.trim());
            Store.put("subscriptions", Json.map("id", c.need("uid"), "keywords", kws));
            for (Object k : kws) Store.put("keywords", Json.map("id", String.valueOf(k), "Name", k));
            return Json.map("Success", true);
        });
    }

    static Map<String, Object> news(Map<String, Object> a) {
        Map<String, Object> v = new LinkedHashMap<>(a);
        v.remove("id");
        return v;
    }

    static Map<String, Object> comment(Ctx c, String articleId, String parentId) {
        String uid = c.need("uid").toUpperCase();
        Map<String, Object> cm = Store.put("comments", Json.map("id", null, "owner", uid, "Date", Store.nowIso(), "Content", c.p("content", ""),
                "Up", 0L, "Down", 0L, "ArticleId", articleId, "ParentId", parentId));
        cm.put("Id", cm.get("id"));
        return cm;
    }
}
