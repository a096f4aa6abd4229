// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

/**
 * The route table. Paths match case-insensitively and ignore the host. A path given with a leading
 * "/" matches exactly; one without (e.g. "File/GetFiles", "User/Get/*") matches as a suffix of the
 * request path, which is how the RequestBuilder services are mounted under whatever base the app's
 * ServerConfig names. "*" as the last segment matches any one segment (an id in the path).
 * Envelope routes answer {"rtnval":"success","msg":"","data":...}; raw routes answer the bare JSON.
 * Also holds the generic store handlers that area files use and the fallback for unknown paths.
 */
public final class Router {
    public static final class Route {
        public final Handler h;
        public final boolean raw;
        Route(Handler h, boolean raw) { this.h = h; this.raw = raw; }
    }

    /** Paths below these prefixes belong to the RequestBuilder services (raw JSON, no envelope). */
    public static final String[] RAW_PREFIXES = {"/sns/", "/storage/", "/user/api/"};

    public enum Shape { PAGE, ARRAY, PASCAL_PAGE, ONE }

    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> suffix = new HashMap<>();

    public Router add(String path, Handler h) { return put(path, h, false); }

    public Router raw(String path, Handler h) { return put(path, h, true); }

    /** The same handler on several paths. */
    public Router add(Handler h, String... paths) { for (String p : paths) add(p, h); return this; }

    private Router put(String path, Handler h, boolean raw) {
        String p = path.toLowerCase();
        if (p.startsWith("/")) exact.put(p, new Route(h, raw)); else suffix.put(p, new Route(h, raw));
        return this;
    }

    public int size() { return exact.size() + suffix.size(); }

    public Route find(String lpath) {
        String p = lpath.length() > 1 && lpath.endsWith("/") ? lpath.substring(0, lpath.length() - 1) : lpath;
        Route r = exact.get(p);
        if (r != null) return r;
        String[] seg = p.replaceFirst("^/", "").split("/");
        for (int k = 0; k < seg.length; k++) {
            String key = String.join("/", Arrays.copyOfRange(seg, k, seg.length));
            if ((r = suffix.get(key)) != null) return r;
            if (seg.length - k >= 2) {
                String star = String.join("/", Arrays.copyOfRange(seg, k, seg.length - 1)) + "/*";
                if ((r = suffix.get(star)) != null) return r;
                if (k == 0 && (r = exact.get("/" + star)) != null) return r;
            }
        }
        return null;
    }

    public static boolean isRawPath(String lpath) {
        for (String pre : RAW_PREFIXES) if (lpath.startsWith(pre)) return true;
        return false;
    }

    // ---------------------------------------------------------------- generic store handlers

    /** Adds a PascalCase twin for every lower-case key (fastjson beans and SNS read PascalCase). */
    public static Map<String, Object> dual(Map<String, Object> rec) {
        Map<String, Object> out = new LinkedHashMap<>(rec);
        out.remove("owner");
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            String k = e.getKey();
            if (!k.isEmpty() && !k.equals("owner") && Character.isLowerCase(k.charAt(0))) out.putIfAbsent(Character.toUpperCase(k.charAt(0)) + k.substring(1), e.getValue());
        }
        if (rec.containsKey("userid")) out.putIfAbsent("UserId", rec.get("userid"));
        if (rec.containsKey("createdate")) out.putIfAbsent("CreateDate", rec.get("createdate"));
        return out;
    }

    /** Creates or updates a record of coll from all request fields; ids "" and "null" mean create. */
    public static Map<String, Object> saveFields(Ctx c, String coll) {
        String uid = c.uid();
        String id = c.any("id", "Id");
        Map<String, Object> rec = id == null ? null : Store.get(coll, id);
        boolean created = rec == null;
        if (rec == null) rec = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : c.fields().entrySet()) {
            String k = e.getKey();
            if (k.equalsIgnoreCase("uid") || k.equalsIgnoreCase("id")) continue;
            Object v = e.getValue();
            if (v instanceof String && (((String) v).startsWith("{") || ((String) v).startsWith("["))) {
                Object parsed = Json.tryParse((String) v);
                if (parsed != null) v = parsed;
            }
            rec.put(k, v);
        }
        for (Ctx.Part f : c.files.values()) {
            Map<String, Object> b = Store.putBlob(f.data, f.filename, f.contentType, uid);
            rec.put(f.name, b.get("id"));
            rec.put(f.name + "_name", f.filename);
        }
        if (created) {
            rec.put("id", id == null ? Store.newId() : id.toUpperCase());
            rec.put("owner", uid);
            rec.put("creator", uid);
            rec.put("userid", uid);
            String now = Store.now();
            rec.putIfAbsent("createdate", now);
            rec.putIfAbsent("date", now);
            rec.putIfAbsent("createtime", now);
        }
        rec.put("updatetime", Store.now());
        return Store.put(coll, rec);
    }

    /** Records of coll visible to the caller (own or ownerless), newest first, keyword-filtered. */
    public static List<Map<String, Object>> visible(Ctx c, String coll) {
        String uid = c.uid();
        String kw = c.any("keyword", "key", "keyWord", "word", "name");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : Store.all(coll)) {
            Object owner = r.get("owner");
            if (owner != null && !owner.equals(uid) && !Boolean.TRUE.equals(r.get("shared"))) continue;
            if (kw != null && !matches(r, kw)) continue;
            out.add(r);
        }
        Collections.reverse(out);
        return out;
    }

    static boolean matches(Map<String, Object> r, String kw) {
        String k = kw.toLowerCase();
        for (Object v : r.values()) if (v instanceof String && ((String) v).toLowerCase().contains(k)) return true;
        return false;
    }

    public static Object shaped(Ctx c, List<Map<String, Object>> all, Shape shape) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> r : c.page(all)) items.add(dual(r));
        switch (shape) {
            case ARRAY: return items;
            case PASCAL_PAGE: return Json.map("Items", items, "Max", all.size());
            case ONE: return items.isEmpty() ? new LinkedHashMap<>() : items.get(0);
            default: return Json.map("list", items, "max", all.size());
        }
    }

    /** Save; answer the id (asText/asString callers). */
    public static Handler saveId(String coll) { return c -> saveFields(c, coll).get("id"); }

    /** Save; answer the record. */
    public static Handler saveObj(String coll) { return c -> dual(saveFields(c, coll)); }

    /** Save; answer true. */
    public static Handler saveTrue(String coll) { return c -> { saveFields(c, coll); return true; }; }

    public static Handler list(String coll, Shape shape) { return c -> shaped(c, visible(c, coll), shape); }

    /** Get by "id" (or the first *id parameter); an unknown id is an error envelope. */
    public static Handler get(String coll) {
        return c -> {
            String id = idParam(c);
            if (id == null) {
                List<Map<String, Object>> mine = visible(c, coll);
                return mine.isEmpty() ? new LinkedHashMap<>() : dual(mine.get(0));
            }
            Map<String, Object> r = Store.get(coll, id);
            if (r == null) throw new Ctx.Fail("记录不存在: " + id);
            return dual(r);
        };
    }

    /** Delete by id / ids; answers true. */
    public static Handler del(String coll) {
        return c -> {
            List<String> ids = Ctx.split(c.any("ids", "id", "Id"));
            if (ids.isEmpty()) { String id = idParam(c); if (id != null) ids.add(id); }
            for (String id : ids) Store.remove(coll, id);
            return true;
        };
    }

    public static Handler value(Object v) { return c -> v; }

    static String idParam(Ctx c) {
        String id = c.any("id", "Id");
        if (id != null) return id;
        for (String k : c.params.keySet()) if (k.toLowerCase().endsWith("id") && !k.equalsIgnoreCase("uid") && !k.equalsIgnoreCase("deviceid") && c.p(k) != null) return c.p(k);
        return null;
    }

    // ---------------------------------------------------------------- fallback for unknown paths

    /**
     * Unknown path: the collection is named from the path ("Invoice_store" -> invoice; "/lbpecase/newcase"
     * -> lbpecase) and the verb picks store / get / list / delete. Raw services get PascalCase pages.
     */
    public static Object generic(Ctx c) throws Exception {
        String[] seg = c.lpath.replaceFirst("^/", "").split("/");
        String last = seg[seg.length - 1];
        String coll, action;
        int us = last.indexOf('_');
        if (us > 0) { coll = last.substring(0, us); action = last.substring(us + 1); }
        else { coll = seg.length > 1 ? seg[seg.length - 2] : "misc"; action = last; }
        if (coll.equals("client") || coll.equals("api")) coll = last;
        coll = "g_" + coll;
        boolean raw = isRawPath(c.lpath);
        String a = action.toLowerCase();
        if (a.matches(".*(delete|remove|del|unfollow|uninvite).*")) return del(coll).handle(c);
        if (a.matches(".*(list|search|getall|gets|records|query|find|getfiles|comments|top\\d*|parts|joiners|members|fans|follws|ups).*")
                || (a.startsWith("get") && a.endsWith("s") && !a.endsWith("ss") && !a.endsWith("status")))
            return shaped(c, visible(c, coll), raw ? Shape.PASCAL_PAGE : Shape.PAGE);
        if (a.matches(".*(store|save|add|submit|new|create|post|upload|set|update|send|publish|do|pay|accept|invite|change|apply|share|record|reply|follow|up|down|notice|copy|begin|cancel|export|join).*"))
            return raw ? dual(saveFields(c, coll)) : saveFields(c, coll).get("id");
        if (a.startsWith("is") || a.startsWith("check") || a.startsWith("validate")) return true;
        return get(coll).handle(c);
    }
}
