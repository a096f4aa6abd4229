// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

/**
 * In-memory state: named collections of JSON-like records (each keyed by its "id") and file blobs.
 * Optionally persisted to the folder named by -Dstub.data (store.json plus blobs/<id>).
 * Every caller holds {@link #LOCK} (the HTTP dispatcher and the MQTT processor take it per request).
 */
public final class Store {
    public static final Object LOCK = new Object();
    private static final Map<String, LinkedHashMap<String, Map<String, Object>>> colls = new LinkedHashMap<>();
    private static final Map<String, byte[]> blobs = new HashMap<>();
    private static Path dir;
    private static volatile boolean dirty;
    private static final Set<String> dirtyBlobs = new HashSet<>();
    private static Thread saver;

    private Store() {}

    public static String newId() { return UUID.randomUUID().toString().toUpperCase(); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** SNS / storage style timestamp, at least 19 chars. */
    public static String nowIso() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()); }

    public static LinkedHashMap<String, Map<String, Object>> coll(String name) {
        return colls.computeIfAbsent(name.toLowerCase(), k -> new LinkedHashMap<>());
    }

    public static Map<String, Object> get(String coll, String id) {
        return id == null ? null : coll(coll).get(id.toUpperCase());
    }

    /** Inserts or replaces; assigns an upper-case id if the record has none. */
    public static Map<String, Object> put(String coll, Map<String, Object> rec) {
        Object id = rec.get("id");
        if (id == null || String.valueOf(id).isBlank() || "null".equals(id)) rec.put("id", newId());
        String key = String.valueOf(rec.get("id")).toUpperCase();
        rec.put("id", key);
        coll(coll).put(key, rec);
        touch();
        return rec;
    }

    public static Map<String, Object> remove(String coll, String id) {
        if (id == null) return null;
        Map<String, Object> r = coll(coll).remove(id.toUpperCase());
        touch();
        return r;
    }

    public static List<Map<String, Object>> all(String coll) { return new ArrayList<>(coll(coll).values()); }

    public static List<Map<String, Object>> find(String coll, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : coll(coll).values()) if (p.test(r)) out.add(r);
        return out;
    }

    public static Map<String, Object> first(String coll, Predicate<Map<String, Object>> p) {
        for (Map<String, Object> r : coll(coll).values()) if (p.test(r)) return r;
        return null;
    }

    public static Set<String> names() { return new TreeSet<>(colls.keySet()); }

    /** Settings live in the "settings" collection, one record per key with a "value". */
    public static Object setting(String key) {
        Map<String, Object> r = get("settings", key);
        return r == null ? null : r.get("value");
    }

    public static void setting(String key, Object value) { put("settings", Json.map("id", key, "value", value)); }

    /** Next number of a named counter (persisted). */
    public static long next(String counter) {
        Object v = setting("counter." + counter);
        long n = v instanceof Number ? ((Number) v).longValue() + 1 : 1;
        setting("counter." + counter, n);
        return n;
    }

    // ---- blobs ----

    public static Map<String, Object> putBlob(byte[] data, String name, String contentType, String owner) {
        Map<String, Object> meta = Json.map("id", newId(), "name", name == null ? "file" : name,
                "size", (long) data.length, "contenttype", contentType == null ? guessType(name) : contentType,
                "owner", owner, "date", now());
        put("blobs", meta);
        blobs.put((String) meta.get("id"), data);
        dirtyBlobs.add((String) meta.get("id"));
        return meta;
    }

    public static void replaceBlob(String id, byte[] data) {
        blobs.put(id.toUpperCase(), data);
        dirtyBlobs.add(id.toUpperCase());
        Map<String, Object> m = get("blobs", id);
        if (m != null) m.put("size", (long) data.length);
        touch();
    }

    public static byte[] blob(String id) {
        if (id == null) return null;
        String k = id.toUpperCase();
        byte[] b = blobs.get(k);
        if (b == null && dir != null) {
            try {
                Path p = dir.resolve("blobs").resolve(k);
                if (Files.exists(p)) { b = Files.readAllBytes(p); blobs.put(k, b); }
            } catch (IOException ignored) { }
        }
        return b;
    }

    public static String guessType(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ---- persistence ----

    public static void touch() { dirty = true; }

    public static void clear() {
        synchronized (LOCK) { colls.clear(); blobs.clear(); dirtyBlobs.clear(); }
    }

    static void open(String folder) {
        if (folder == null || folder.isBlank()) return;
        dir = Paths.get(folder).toAbsolutePath();
        try {
            Files.createDirectories(dir.resolve("blobs"));
            Path f = dir.resolve("store.json");
            if (Files.exists(f)) {
                Map<String, Object> all = Json.obj(Json.parse(Files.readString(f, StandardCharsets.UTF_8)));
                for (Map.Entry<String, Object> e : all.entrySet()) {
                    LinkedHashMap<String, Map<String, Object>> c = coll(e.getKey());
                    for (Object r : Json.list(e.getValue())) {
                        Map<String, Object> rec = Json.obj(r);
                        c.put(String.valueOf(rec.get("id")), rec);
                    }
                }
                System.out.println("[stub] loaded state from " + f);
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot open data folder " + dir, e);
        }
        saver = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try { Thread.sleep(1000); } catch (InterruptedException e) { break; }
                flush();
            }
        }, "stub-store-saver");
        saver.setDaemon(true);
        saver.start();
    }

    static void flush() {
        if (dir == null || (!dirty && dirtyBlobs.isEmpty())) return;
        String text;
        Map<String, byte[]> pending = new HashMap<>();
        synchronized (LOCK) {
            Map<String, Object> all = new LinkedHashMap<>();
            for (Map.Entry<String, LinkedHashMap<String, Map<String, Object>>> e : colls.entrySet())
                all.put(e.getKey(), new ArrayList<>(e.getValue().values()));
            text = Json.write(all);
            for (String id : dirtyBlobs) if (blobs.containsKey(id)) pending.put(id, blobs.get(id));
            dirtyBlobs.clear();
            dirty = false;
        }
        try {
            Path tmp = dir.resolve("store.json.tmp");
            Files.writeString(tmp, text, StandardCharsets.UTF_8);
            Files.move(tmp, dir.resolve("store.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            for (Map.Entry<String, byte[]> e : pending.entrySet()) Files.write(dir.resolve("blobs").resolve(e.getKey()), e.getValue());
        } catch (IOException e) {
            System.err.println("[stub] could not save state: " + e);
        }
    }

    static void close() {
        if (saver != null) { saver.interrupt(); saver = null; }
        flush();
        dir = null;
    }
}
