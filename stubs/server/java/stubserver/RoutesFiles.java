// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubserver.Auth.s;

/**
 * Files: the legacy Storage_* API (envelope, lower-case keys), the cloud storage and notes
 * services (RequestBuilder, raw PascalCase, mounted by suffix: File/*, Note/*, Byte/Get), avatars
 * and qun heads, legacy /notes. Every download answers the stored bytes with Content-Length.
 */
public final class RoutesFiles implements Routes {
    @Override public int order() { return 30; }

    static byte[] placeholderPng;

    static synchronized byte[] placeholder() {
        if (placeholderPng == null) {
            try {
                BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, (x - 24) * (x - 24) + (y - 18) * (y - 18) < 80 || (y > 32 && Math.abs(x - 24) < 16) ? 0xFFFFFF : 0x9AB0C4);
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                ImageIO.write(img, "png", o);
                placeholderPng = o.toByteArray();
            } catch (Exception | Error e) {
                placeholderPng = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
            }
        }
        return placeholderPng;
    }

    /** The bytes of a blob, or of the blob behind a storage/file/note-file record. */
    public static Ctx.Reply download(String id) {
        if (id == null) throw new Ctx.Fail("缺少文件id");
        String blobId = id;
        for (String coll : new String[]{"storage", "files", "notefiles"}) {
            Map<String, Object> r = Store.get(coll, id);
            if (r != null) { blobId = r.get("blob") != null ? s(r, "blob") : s(r, "Blob"); break; }
        }
        byte[] b = Store.blob(blobId);
        if (b == null) return Ctx.Reply.status(404, "no such file: " + id);
        Map<String, Object> meta = Store.get("blobs", blobId);
        String name = meta == null ? "file" : s(meta, "name");
        return Ctx.Reply.bytes(b, meta == null ? "application/octet-stream" : s(meta, "contenttype"))
                .header("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    static Ctx.Part needFile(Ctx c) {
        Ctx.Part f = c.file();
        if (f == null) throw new Ctx.Fail("没有上传文件");
        return f;
    }

    static String ext(String name) { return name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ""; }

    /** Cloud storage file object (PascalCase keys the client reads). */
    static Map<String, Object> cloudView(Map<String, Object> f) {
        Map<String, Object> v = new LinkedHashMap<>(f);
        v.remove("owner"); v.remove("Blob");
        return v;
    }

    static Map<String, Object> newCloudFile(String owner, String folder, String name, String type, Ctx.Part part, String uploader) {
        Map<String, Object> f = new LinkedHashMap<>();
        String now = Store.nowIso();
        f.put("Id", Store.newId());
        f.put("Name", name);
        // a file's type is its bare extension, as group files carry it: the cloud list gives "File" no check box
        f.put("Type", "Folder".equals(type) ? type : ext(name).replace(".", ""));
        f.put("Ext", "Folder".equals(type) ? "" : ext(name));
        f.put("UpdateTime", now);
        f.put("Date", now);
        f.put("Uploader", uploader == null ? owner : uploader);
        f.put("UserId", owner);
        f.put("Size", 0L);
        f.put("Visible", true);
        f.put("FolderId", folder == null ? "" : folder.toUpperCase());
        f.put("owner", owner);
        if (part != null) {
            Map<String, Object> b = Store.putBlob(part.data, name, part.contentType, owner);
            f.put("Blob", b.get("id"));
            f.put("Size", (long) part.data.length);
        }
        f.put("id", f.get("Id"));
        return Store.put("files", f);
    }

    static String owner(Ctx c) {
        String u = c.any("uid", "userId");
        if (u != null) return u.toUpperCase();
        return c.needUid();
    }

    static Map<String, Object> needCloud(String id) {
        Map<String, Object> f = id == null ? null : Store.get("files", id);
        if (f == null) throw new Ctx.Fail("文件不存在");
        return f;
    }

    static void deleteCloud(String id) {
        for (Map<String, Object> child : Store.find("files", x -> id.equalsIgnoreCase(s(x, "FolderId")))) deleteCloud(s(child, "Id"));
        Store.remove("files", id);
    }

    static Map<String, Object> copyCloud(Map<String, Object> f, String owner, String folder) {
        Map<String, Object> n = new LinkedHashMap<>(f);
        n.put("Id", Store.newId()); n.put("id", n.get("Id"));
        n.put("owner", owner); n.put("UserId", owner); n.put("FolderId", folder == null ? "" : folder.toUpperCase());
        n.put("Date", Store.nowIso()); n.put("UpdateTime", n.get("Date"));
        return Store.put("files", n);
    }

    /** The document-converted callback: pushes handleTransDocComplete (id at the top level) to the uploader and the target. */
    static void transDocComplete(String id, String uploader, String toId, String toType) {
        List<String> to = new ArrayList<>();
        if (uploader != null) to.add(uploader);
        if (toId != null && !toId.isEmpty()) {
            if ("qun".equalsIgnoreCase(toType) && Im.qun(toId) != null) to.addAll(Im.members(Im.qun(toId)));
            else to.add(toId.toUpperCase());
        }
        String payload = Json.write(Json.map("cmd", "handleTransDocComplete", "id", id, "content", Json.map("id", id)));
        for (String u : new LinkedHashSet<>(to)) for (Mqtt.Conn c : Mqtt.connsOf(u)) c.send("lyy/p2p/" + u, payload);
    }

    static Map<String, String> query(String url) {
        Map<String, String> m = new HashMap<>();
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) return m;
        for (String kv : url.substring(q + 1).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(kv.substring(0, eq).toLowerCase(), java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    @Override
    public void register(Router r) {
        // ------------------------------------------------------------ downloads (any host)
        r.add("/client/Storage_getBytes", c -> download(c.any("id", "fileId")));
        r.raw("Byte/Get", c -> download(c.any("fileId", "id")));
        r.add("/stub/file", c -> download(c.any("id", "fileId")));

        // ------------------------------------------------------------ legacy storage API
        Handler upload = c -> {
            Ctx.Part f = needFile(c);
            String name = c.p(f.name + "_name", f.filename);
            Map<String, Object> b = Store.putBlob(f.data, name, f.contentType, c.uid());
            Map<String, Object> rec = Store.put("storage", Json.map("id", b.get("id"), "name", name, "filename", name, "path", c.p("path", "/"),
                    "size", (long) f.data.length, "type", ext(name).replace(".", ""), "ext", ext(name), "date", Store.now(),
                    "createdate", Store.now(), "owner", c.uid(), "blob", b.get("id"), "isfolder", false));
            return rec.get("id");
        };
        r.add(upload, "/client/Storage_upload", "/Client/minutes_storage_upload");
        r.add(c -> {
            String me = c.needUid(), path = c.p("path"), key = c.p("key");
            List<Map<String, Object>> l = Store.find("storage", x -> me.equals(x.get("owner"))
                    && (key != null ? s(x, "name").toLowerCase().contains(key.toLowerCase()) : path == null || path.equalsIgnoreCase(s(x, "path"))));
            Collections.reverse(l);
            return Router.shaped(c, l, Router.Shape.PAGE);
        }, "/client/Storage_files");
        r.add("/client/Storage_delete", c -> {
            String id = c.need("storageid");
            Map<String, Object> rec = Store.get("storage", id);
            if (rec == null) throw new Ctx.Fail("文件不存在");
            Store.remove("storage", id);
            return id.toUpperCase();
        });
        r.add("/client/Storage_folder_count", c -> {
            String me = c.needUid();
            List<Object> out = new ArrayList<>();
            for (String t : c.p("typestr", "").split(","))
                if (!t.isBlank()) out.add(Store.find("storage", x -> me.equals(x.get("owner")) && t.trim().equalsIgnoreCase(s(x, "type"))).size());
            return out;
        });
        r.add("/client/Storage_template", Router.list("templates", Router.Shape.PAGE));

        // ------------------------------------------------------------ avatars
        r.add("/client/Person_getHead", c -> {
            Map<String, Object> u = Im.user(c.any("userid", "id"));
            String blob = u == null ? null : s(u, "big".equalsIgnoreCase(c.p("type")) ? "headbig" : "headsmall");
            byte[] b = blob == null || blob.isEmpty() ? null : Store.blob(blob);
            if (b == null && u != null && !s(u, "headsmall").isEmpty()) b = Store.blob(s(u, "headsmall"));
            return b == null ? Ctx.Reply.bytes(placeholder(), "image/png") : Ctx.Reply.bytes(b, s(Store.get("blobs", blob), "contenttype"));
        });
        r.add("/client/Person_uploadHead", c -> {
            Map<String, Object> u = c.needUser();
            Ctx.Part small = c.files.get("small"), big = c.files.get("big");
            if (small == null && big == null) small = needFile(c);
            if (small != null) u.put("headsmall", Store.putBlob(small.data, small.filename, small.contentType, (String) u.get("id")).get("id"));
            if (big != null) u.put("headbig", Store.putBlob(big.data, big.filename, big.contentType, (String) u.get("id")).get("id"));
            u.put("headdate", Store.now());
            Store.touch();
            return true;
        });
        r.add("/client/Person_isHeadChange", c -> {
            Map<String, Object> u = Im.user(c.p("userid"));
            return u != null && s(u, "headdate").compareTo(c.p("date", "")) > 0;
        });

        // ------------------------------------------------------------ cloud storage service (raw)
        r.raw("File/GetFiles", c -> {
            String owner = owner(c), folder = c.p("folderId", ""), key = c.p("key");
            List<Map<String, Object>> l = Store.find("files", x -> owner.equals(x.get("owner"))
                    && (key != null ? s(x, "Name").toLowerCase().contains(key.toLowerCase()) : folder.equalsIgnoreCase(s(x, "FolderId"))));
            l.sort(Comparator.comparing((Map<String, Object> x) -> "Folder".equals(x.get("Type")) ? 0 : 1).thenComparing(x -> s(x, "Name")));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> x : c.page(l)) items.add(cloudView(x));
            Map<String, Object> page = Json.map("Items", items, "Max", l.size());
            Map<String, Object> out = new LinkedHashMap<>(page);
            out.put("rtnval", "success"); out.put("msg", ""); out.put("data", page);   // also readable through the envelope (ApiClient.getQunProjectfiles)
            return out;
        });
        r.raw("File/NewFolder", c -> cloudView(newCloudFile(owner(c), c.p("folderId", ""), c.need("name"), "Folder", null, c.uid())));
        r.raw("File/Rename", c -> {
            Map<String, Object> f = needCloud(c.need("fileId"));
            f.put("Name", c.need("name"));
            if (!"Folder".equals(f.get("Type"))) { f.put("Ext", ext(c.need("name"))); f.put("Type", ext(c.need("name")).replace(".", "")); }
            f.put("UpdateTime", Store.nowIso());
            Store.touch();
            return cloudView(f);
        });
        r.raw("File/Move", c -> {
            for (String id : c.ids("fileIds")) { needCloud(id).put("FolderId", c.p("folderId", "").toUpperCase()); }
            Store.touch();
            return Json.map("Success", true);
        });
        r.raw("File/Delete", c -> { for (String id : c.ids("fileIds")) deleteCloud(id); return Json.map("Success", true); });
        r.raw("File/SendFileToUser", c -> Json.map("Id", copyCloud(needCloud(c.need("fileId")), c.need("receiveUid").toUpperCase(), "").get("Id")));
        r.raw("File/SendFileToFolder", c -> {
            // a group's id as the receiving folder means that group's files (kept under the group, at the top)
            String to = c.need("receiveFolderId").toUpperCase();
            Map<String, Object> folder = Im.qun(to) != null ? null : needCloud(to);
            return Json.map("Id", copyCloud(needCloud(c.need("fileId")), folder == null ? to : s(folder, "owner"), folder == null ? "" : s(folder, "Id")).get("Id"));
        });
        r.raw("File/NewFileByUploader", c -> {
            Ctx.Part f = needFile(c);
            return cloudView(newCloudFile(owner(c), c.p("folderId", ""), c.p("name", f.filename), "File", f, c.p("uploader")));
        });
        r.raw("File/UploadPublicFile", c -> {
            Ctx.Part f = needFile(c);
            Map<String, Object> x = newCloudFile("PUBLIC", "", c.p("name", f.filename), "File", f, c.uid());
            return Json.map("Id", x.get("Id"));
        });
        r.raw("File/UploadShareFile", c -> {
            Ctx.Part f = needFile(c);
            Map<String, Object> x = newCloudFile(owner(c), "SHARE", c.p("name", f.filename), "File", f, c.uid());
            Map<String, String> notice = query(c.p("noticeUrl"));
            if (!notice.isEmpty())
                transDocComplete(notice.getOrDefault("id", s(x, "Id")), Auth.uidForClient(notice.get("clientid")) != null ? Auth.uidForClient(notice.get("clientid")) : owner(c),
                        notice.get("toid"), notice.get("totype"));
            return Json.map("Id", x.get("Id"));
        });
        r.add(c -> {
            transDocComplete(c.need("id"), Auth.uidForClient(c.p("clientId")), c.p("toId"), c.p("toType"));
            return true;
        }, "/Client/GateHandler");
        r.raw("gate/transdoc", c -> {
            transDocComplete(c.need("id"), Auth.uidForClient(c.p("clientId")), c.p("toId"), c.p("toType"));
            return Json.map("Success", true);
        });
        r.raw("File/GetDocumentHtml5", c -> {
            Map<String, Object> f = needCloud(c.need("fileId"));
            String id = s(f, "Id");
            return Json.map("Status", 2, "WebUrl", "http://api.example/storage/doc/" + id, "PdfUrl", "http://api.example/storage/Byte/Get?fileId=" + id,
                    "Pic", "http://api.example/client/Storage_getBytes?id=" + id, "CreateDate", f.get("Date"), "FileMd5", Auth.md5(id),
                    "FileId", id, "FileExt", f.get("Ext"));
        });
        r.raw("storage/doc/*", c -> {
            String id = c.path.substring(c.path.lastIndexOf('/') + 1);
            Map<String, Object> f = Store.get("files", id);
            return StubServer.page("document " + (f == null ? id : s(f, "Name")));
        });

        // ------------------------------------------------------------ notes service (raw)
        r.raw("Note/DownloadNotes", c -> {
            String owner = owner(c), since = c.p("date", "");
            List<Map<String, Object>> l = Store.find("notes", n -> owner.equals(n.get("owner")) && s(n, "UpdateTime").compareTo(since) >= 0);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> n : c.page(l)) items.add(noteView(n));
            return Json.map("Items", items, "Max", l.size());
        });
        r.raw("Note/GetNote", c -> {
            Map<String, Object> n = Store.get("notes", c.need("noteId"));
            if (n == null) throw new Ctx.Fail("笔记不存在");
            return noteView(n);
        });
        r.raw("Note/UploadNote", c -> {
            String id = c.p("noteId");
            Map<String, Object> n = id == null ? null : Store.get("notes", id);
            if (n == null) n = Json.map("id", id == null ? Store.newId() : id.toUpperCase(), "owner", owner(c), "Files", new ArrayList<>(), "CreateTime", c.p("createTime", Store.nowIso()));
            n.put("Id", n.get("id"));
            n.put("Title", c.p("title", ""));
            Object text = Json.tryParse(c.p("text", ""));
            n.put("Text", text instanceof Map ? text : c.p("text", ""));
            n.put("UpdateTime", c.p("updateTime", Store.nowIso()));
            n.put("Date", n.get("UpdateTime"));
            return Store.put("notes", n).get("id");
        });
        r.raw("Note/DeleteNote", c -> { Store.remove("notes", c.need("noteId")); return Json.map("Success", true); });
        r.raw("Note/DeleteFile", c -> {
            Map<String, Object> n = Store.get("notes", c.need("noteId"));
            String fid = c.need("fileId");
            if (n != null) Json.list(n.get("Files")).removeIf(x -> fid.equalsIgnoreCase(s(Json.obj(x), "Id")));
            Store.remove("notefiles", fid);
            return Json.map("Success", true);
        });
        r.raw("Note/UploadFile", c -> {
            Ctx.Part f = needFile(c);
            String fid = c.p("fileId", Store.newId()).toUpperCase(), name = c.p("name", f.filename);
            Map<String, Object> b = Store.putBlob(f.data, name, f.contentType, owner(c));
            Store.put("notefiles", Json.map("id", fid, "blob", b.get("id"), "name", name));
            Map<String, Object> n = Store.get("notes", c.p("noteId"));
            if (n != null) {
                List<Object> files = Json.list(n.get("Files"));
                files.add(Json.map("Id", fid, "Name", name, "Size", (long) f.data.length));
                n.put("Files", files);
                Store.touch();
            }
            return fid;
        });
        r.raw("Note/RecordQuickPass", c -> Store.put("quickpass", Json.map("owner", owner(c), "toUid", c.p("toUid", ""),
                "fileName", c.p("fileName", ""), "fileSize", c.p("fileSize", ""), "date", Store.now())).get("id"));

        // ------------------------------------------------------------ legacy /notes (Memo)
        r.add("/notes/getbyuserid", c -> Json.map("list", Store.find("memos", m -> c.needUid().equals(m.get("userid")))));
        r.add("/notes/delete", c -> { Store.remove("memos", c.need("id")); return true; });
        r.add("/notes/store", c -> {
            String id = c.p("id");
            Map<String, Object> m = id == null ? null : Store.get("memos", id);
            if (m == null) m = Json.map("id", id, "userid", c.needUid());
            String note = c.p("note", "");
            m.put("note", note);
            m.put("title", note.length() > 20 ? note.substring(0, 20) : note);
            m.put("date", Store.now());
            return Store.put("memos", m);
        });
    }

    static Map<String, Object> noteView(Map<String, Object> n) {
        Map<String, Object> v = new LinkedHashMap<>(n);
        v.remove("owner");
        return v;
    }
}
