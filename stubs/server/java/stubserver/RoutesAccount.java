// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * Account area: the customer-service account that receives feedback, the feedback list, the
 * recommender number and the QR login of a web session. Replaces the simpler answers of RoutesAuth
 * and RoutesIm for these paths (registered later).
 */
public final class RoutesAccount implements Routes {
    /** The service account the app sends feedback to (FeedbackEmailActivity.FEEDBACKID). */
    public static final String SERVICE_ID = "0B6057CC-4CF3-4786-94A8-057D37456C3D";

    @Override
    public void register(Router r) {
        synchronized (Store.LOCK) { service(); }

        // ---- feedback: the chat messages between the user and the service account, oldest first
        r.add("/Client/feedbackmessages_get", c -> {
            String me = c.needUid();
            service();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : Store.find("messages", m -> "p2p".equals(m.get("conversationtype"))
                    && (me.equals(m.get("creator")) && SERVICE_ID.equals(m.get("toid"))
                    || SERVICE_ID.equals(m.get("creator")) && me.equals(m.get("toid"))
                    || SERVICE_ID.equals(me) && (SERVICE_ID.equals(m.get("toid")) || SERVICE_ID.equals(m.get("creator"))))))
                out.add(Im.msgView(m));
            for (Map<String, Object> m : Store.find("feedbackmessages", m -> me.equals(m.get("creator")) || me.equals(m.get("toid"))))
                out.add(m);
            return Json.map("list", out);
        });

        // ---- recommender: the number (account, phone, mail or invite number) of the user who recommended me
        r.add("/client/GetInviteUserNo", c -> {
            Map<String, Object> u = c.uid() != null ? c.user() : Im.user(c.p("uid"));
            return u == null ? "" : s(u, "invitedby");
        });
        r.add("/client/SetInviteUserNo", c -> {
            Map<String, Object> me = c.needUser();
            String no = c.need("no").trim();
            if (!s(me, "invitedby").isEmpty()) throw new Ctx.Fail("您已设置过推荐人");
            Map<String, Object> who = Store.first("users", u -> no.equals(u.get("inviteno")));
            if (who == null) who = Auth.findAccount(no);
            if (who == null || "guest".equals(who.get("role"))) throw new Ctx.Fail("该理约号不存在");
            if (who.get("id").equals(me.get("id"))) throw new Ctx.Fail("不能填写自己的理约号");
            me.put("invitedby", no);
            me.put("invitedbyuid", who.get("id"));
            Store.touch();
            return true;
        });

        // ---- QR login: the scanned address carries the web session's id; the logged-in phone user confirms it
        r.add("/client/QrcodeLogin", c -> {
            String id = c.need("id");
            Store.put("qrlogins", Json.map("id", id, "uid", c.needUid(), "date", Store.now()));
            return true;
        });
    }

    /** Creates the service account once (also after /stub/reset). */
    static Map<String, Object> service() {
        Map<String, Object> u = Store.get("users", SERVICE_ID);
        if (u == null) {
            u = Auth.newUser("feedback", "意见反馈", UUID.randomUUID().toString());
            Store.remove("users", (String) u.get("id"));
            u.put("id", SERVICE_ID);
            u.put("role", "service");
            Store.put("users", u);
        }
        return u;
    }
}
