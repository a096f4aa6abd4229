// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * Stand-in-only paths under /stub/ for tests and a person: verify codes, state, version setting,
 * server pushes, reset. Not part of the app's contract.
 */
public final class RoutesStub implements Routes {
    @Override public int order() { return 90; }

    @Override
    public void register(Router r) {
        r.raw("/stub/health", c -> Json.map("ok", true, "http", StubServer.httpPort(), "https", StubServer.httpsPort(), "mqtt", StubServer.mqttPort()));
        r.raw("/stub/lastcode", c -> {
            String to = c.p("to");
            Map<String, Object> code = to == null ? null : Store.get("codes", to.trim().toLowerCase());
            if (code == null) { Ctx.Reply none = Ctx.Reply.json(Json.map("error", "no code for " + to)); none.status = 404; return none; }
            return Json.map("to", code.get("to"), "code", code.get("code"), "purpose", code.get("purpose"), "date", code.get("date"));
        });
        r.raw("/stub/codes", c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : Store.all("codes")) out.add(Json.map("to", x.get("to"), "code", x.get("code"), "purpose", x.get("purpose"), "date", x.get("date")));
            return out;
        });
        r.raw("/stub/activate", c -> {
            Map<String, Object> code = Auth.findCode(c.need("code"), "register");
            if (code == null) throw new Ctx.Fail("验证码错误或已过期");
            Map<String, Object> u = RoutesAuth.activate(code);
            return StubServer.page("账号 " + s(u, "account") + " 已激活");
        });
        r.raw("/stub/state", c -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String n : Store.names()) out.put(n, Store.coll(n).size());
            List<Object> conns = new ArrayList<>();
            for (Mqtt.Conn m : Mqtt.conns()) conns.add(Json.map("clientid", m.clientId, "uid", m.uid, "subs", new ArrayList<>(m.subs)));
            return Json.map("collections", out, "mqtt", conns);
        });
        r.raw("/stub/collection", c -> {
            String name = c.need("name");
            return c.p("id") != null ? Store.get(name, c.p("id")) : Store.all(name);
        });
        r.raw("/stub/version", c -> {
            if (c.p("versionCode") != null) {
                Map<String, Object> v = Json.map("versionName", c.p("versionName", c.p("versionCode")), "versionCode", c.i("versionCode", 0),
                        "downloadUrl", c.p("downloadUrl", ""), "updateLog", c.p("updateLog", ""), "size", (long) c.i("size", 0));
                Ctx.Part f = c.file();
                if (f != null) {
                    Map<String, Object> b = Store.putBlob(f.data, f.filename, "application/vnd.android.package-archive", null);
                    v.put("downloadUrl", "http://api.example/client/Storage_getBytes?id=" + b.get("id"));
                    v.put("size", (long) f.data.length);
                }
                Store.setting("appversion", v);
            } else if (c.p("clear") != null) Store.remove("settings", "appversion");
            Object v = Store.setting("appversion");
            return v == null ? Json.map("versionCode", 0) : v;
        });
        r.raw("/stub/push", c -> {
            String uid = c.need("uid").toUpperCase(), cmd = c.need("cmd");
            Map<String, Object> content = Json.obj(Json.tryParse(c.p("content", "{}")));
            return Json.map("delivered", Push.toUser(uid, "lyy/p2p/" + uid, cmd, content, null, "true".equals(c.p("queue"))));
        });
        r.raw("/stub/reset", c -> {
            Store.clear();
            Auth.seed();
            return Json.map("ok", true);
        });
    }
}
