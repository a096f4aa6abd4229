// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * One HTTP request: path, parameters from the query string, a urlencoded body and a
 * multipart/form-data body alike, uploaded file parts, the session cookie and the user.
 */
public final class Ctx {
    /** An uploaded part. */
    public static final class Part {
        public final String name, filename, contentType;
        public final byte[] data;
        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name; this.filename = filename; this.contentType = contentType; this.data = data;
        }
    }

    /** Thrown by handlers for a user-facing error (error envelope). */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public Fail(String msg) { super(msg); }
    }

    /** A finished response. Handlers may return one; anything else is wrapped in the envelope. */
    public static final class Reply {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply json(Object o) { return text(Json.write(o), "application/json; charset=utf-8"); }
        public static Reply text(String s, String type) {
            Reply r = new Reply(); r.body = s.getBytes(StandardCharsets.UTF_8); r.contentType = type; return r;
        }
        public static Reply bytes(byte[] b, String type) { Reply r = new Reply(); r.body = b; r.contentType = type; return r; }
        public static Reply status(int code, String msg) { Reply r = text(msg, "text/plain; charset=utf-8"); r.status = code; return r; }
        public static Reply redirect(String url) { Reply r = new Reply(); r.status = 302; r.headers.put("Location", url); return r; }
        public Reply header(String k, String v) { headers.put(k, v); return this; }
    }

    public static final String COOKIE = "LYYAUTH";

    public final String method, path, lpath, query;
    public final HttpExchange ex;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    public final String token;
    private final List<String> setCookies = new ArrayList<>();

    Ctx(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getRawPath() == null ? "/" : URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8);
        this.lpath = path.toLowerCase();
        this.query = ex.getRequestURI().getRawQuery();
        parseUrlencoded(query);
        byte[] body = readAll(ex.getRequestBody());
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct);
        else if (body.length > 0 && (ct.isEmpty() || ct.toLowerCase().contains("urlencoded")))
            parseUrlencoded(new String(body, StandardCharsets.UTF_8));
        else if (body.length > 0 && ct.toLowerCase().contains("json")) {
            for (Map.Entry<String, Object> e : Json.obj(Json.tryParse(new String(body, StandardCharsets.UTF_8))).entrySet())
                add(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : Json.write(e.getValue()));
        }
        this.token = cookie(COOKIE);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        in.transferTo(o);
        return o.toByteArray();
    }

    private void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

    private void parseUrlencoded(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try { add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)); }
            catch (IllegalArgumentException e) { add(k, v); }
        }
    }

    /** Small multipart/form-data parser: part headers, a name, an optional filename. */
    private void parseMultipart(byte[] body, String ct) {
        String boundary = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd >= 0 && hdrEnd <= end) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
                String name = null, filename = null, type = null, charset = null;
                for (String line : headers.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) {
                        name = headerParam(line, "name");
                        filename = headerParam(line, "filename");
                    } else if (l.startsWith("content-type:")) {
                        type = line.substring(13).trim();
                        String cs = headerParam(line, "charset");
                        if (cs != null) charset = cs;
                    }
                }
                if (name != null) {
                    if (filename != null) files.put(name, new Part(name, filename, type, data));
                    else {
                        java.nio.charset.Charset c = StandardCharsets.UTF_8;
                        try { if (charset != null) c = java.nio.charset.Charset.forName(charset); } catch (Exception ignored) { }
                        add(name, new String(data, c));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    public String cookie(String name) {
        List<String> all = ex.getRequestHeaders().get("Cookie");
        if (all == null) return null;
        for (String h : all)
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equalsIgnoreCase(name)) return c.substring(eq + 1).trim();
            }
        return null;
    }

    void addSetCookie(String v) { setCookies.add(v); }
    List<String> setCookies() { return setCookies; }

    // ---- parameters ("" and "null" both mean absent) ----

    /** Case-insensitive lookup; null when absent, empty or the text "null". */
    public String p(String name) {
        List<String> v = params.get(name);
        if (v == null) for (Map.Entry<String, List<String>> e : params.entrySet()) if (e.getKey().equalsIgnoreCase(name)) { v = e.getValue(); break; }
        if (v == null || v.isEmpty()) return null;
        String s = v.get(0);
        return s == null || s.isEmpty() || "null".equals(s) || "undefined".equals(s) ? null : s;
    }

    public String p(String name, String def) { String v = p(name); return v == null ? def : v; }

    /** First present of several parameter names. */
    public String any(String... names) { for (String n : names) { String v = p(n); if (v != null) return v; } return null; }

    public int i(String name, int def) {
        try { String v = p(name); return v == null ? def : (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Long.parseLong(v.trim()))); }
        catch (NumberFormatException e) { return def; }
    }

    public String need(String name) {
        String v = p(name);
        if (v == null) throw new Fail("缺少参数 " + name);
        return v;
    }

    /** Comma list parameter, blanks dropped, upper-cased when ids. */
    public List<String> ids(String name) { return split(p(name)); }

    public static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String x : s.split("[,;|]")) if (!x.isBlank() && !"null".equals(x.trim())) out.add(x.trim().toUpperCase());
        return out;
    }

    /** All plain parameters, first value each (except the session/uid noise). */
    public Map<String, Object> fields() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) if (!e.getValue().isEmpty()) m.put(e.getKey(), e.getValue().get(0));
        return m;
    }

    public Part file() { return files.isEmpty() ? null : files.values().iterator().next(); }

    // ---- session ----

    /** The logged-in user's uid: the session cookie first, then an explicit uid parameter that names a user. */
    public String uid() {
        String u = Auth.sessionUid(token);
        if (u != null) return u;
        String q = any("uid", "userId", "myid");
        if (q != null && Store.get("users", q) != null) return q.toUpperCase();
        if (Boolean.getBoolean("stub.lenient")) {
            Map<String, Object> g = Auth.findAccount("guest");
            return g == null ? null : (String) g.get("id");
        }
        return null;
    }

    public Map<String, Object> user() { String u = uid(); return u == null ? null : Store.get("users", u); }

    public String needUid() {
        String u = uid();
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    public Map<String, Object> needUser() { return Store.get("users", needUid()); }

    /** Paging from begin/end, beginIndex/endIndex, pageindex/pagesize (0-based) or pageIndex/pageSize. */
    public <T> List<T> page(List<T> all) {
        int from = 0, to = all.size();
        if (p("begin") != null || p("end") != null) { from = i("begin", 0); to = i("end", all.size()); }
        else if (p("beginIndex") != null || p("endIndex") != null) { from = i("beginIndex", 0); to = i("endIndex", all.size()); }
        else if (p("pageSize") != null || p("pageIndex") != null) {
            int size = Math.max(1, i("pageSize", 20));
            from = Math.max(0, i("pageIndex", 0)) * size; to = from + size;
        }
        from = Math.max(0, Math.min(from, all.size()));
        to = Math.max(from, Math.min(to, all.size()));
        return new ArrayList<>(all.subList(from, to));
    }

    public String describe() {
        StringBuilder b = new StringBuilder(method).append(' ').append(path);
        Map<String, Object> f = fields();
        f.keySet().removeIf(k -> k.toLowerCase().contains("pwd") || k.toLowerCase().contains("password"));
        if (!f.isEmpty()) b.append(' ').append(Json.write(f));
        if (!files.isEmpty()) b.append(" files=").append(files.keySet());
        return b.length() > 600 ? b.substring(0, 600) + "..." : b.toString();
    }
}
