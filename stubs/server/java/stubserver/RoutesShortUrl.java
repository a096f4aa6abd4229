// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

/**
 * The outside URL shortener the share dialog asks before it opens (UrlShortener: POST
 * http://dwz.cn/create.php, multipart field "url"; answer {status:0, tinyurl} or {status, err_msg}),
 * reached through the hosts file. Each long URL is stored once under a code; GET /s/{code} sends the
 * browser on to the stored URL.
 */
public final class RoutesShortUrl implements Routes {
    @Override
    public void register(Router r) {
        r.raw("/create.php", c -> {
            String url = c.p("url");
            if (url == null || url.trim().isEmpty()) return Json.map("status", -1, "err_msg", "网址不能为空");
            List<Map<String, Object>> known = Store.find("shorturls", u -> url.equals(u.get("url")));
            Map<String, Object> rec = known.isEmpty() ? Store.put("shorturls", Json.map("url", url, "date", Store.now())) : known.get(0);
            return Json.map("status", 0, "tinyurl", "http://dwz.cn/s/" + rec.get("id"));
        });
        r.raw("/s/*", c -> {
            Map<String, Object> rec = Store.get("shorturls", c.path.substring(c.path.lastIndexOf('/') + 1));
            return rec == null ? Ctx.Reply.status(404, "unknown short url") : Ctx.Reply.redirect(String.valueOf(rec.get("url")));
        });
    }
}
