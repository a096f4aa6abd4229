// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * Login, session, registration (phone and mail, with verify codes) and password reset.
 * Codes are printed to stdout and readable at /stub/lastcode?to=<phone or mail>.
 */
public final class RoutesAuth implements Routes {
    @Override public int order() { return 10; }

    @Override
    public void register(Router r) {
        r.add("/client/login_validate", c -> {
            String name = c.need("username"), pwd = c.p("pwd", "");
            Map<String, Object> u = Auth.findAccount(name);
            if (u == null || !pwd.equals(s(u, "pwd"))) throw new Ctx.Fail("用户名或密码错误");
            if (Boolean.FALSE.equals(u.get("active"))) throw new Ctx.Fail("账号尚未激活，请点击邮件中的链接激活");
            return Auth.login(c, u);
        });
        r.add("/client/LoginWithOpenId", c -> {
            String openid = c.need("openid"), platform = c.p("platfrom", c.p("platform", ""));
            Map<String, Object> u = Store.first("users", x -> openid.equals(x.get("openid")) && platform.equals(s(x, "platform")));
            if (u == null) {
                u = Auth.newUser(platform + "_" + openid, c.p("name", "用户"), UUID.randomUUID().toString());
                u.put("openid", openid); u.put("platform", platform); u.put("sex", c.p("sex", ""));
                u.put("headpic", c.p("headpic", "")); u.put("city", c.p("city", ""));
            }
            return Auth.login(c, u);
        });
        r.add("/client/Login_check", c -> c.uid() != null && Auth.sessionUid(c.token) != null);
        r.add(c -> { Auth.logout(c); c.addSetCookie(Ctx.COOKIE + "=; Path=/; Max-Age=0"); return true; },
                "/client/Logout", "/client/LoginOut", "/client/login_out");
        r.add("/client/UpLoadUserLog", c -> { Store.put("userlogs", Json.map("owner", c.uid(), "logs", c.p("logs", ""), "date", Store.now())); return true; });

        // ---- registration by phone: Register sends a code, Register2 checks it and logs in
        r.add("/client/Register", c -> {
            String phone = c.need("phone").trim(), pwd = c.need("password");
            if (!phone.matches("\\+?\\d{5,20}")) throw new Ctx.Fail("手机号格式不正确");
            if (Auth.findAccount(phone) != null) throw new Ctx.Fail("该手机号已注册");
            Auth.issueCode(phone, "register", Json.map("account", phone, "phone", phone, "name", c.p("userName", phone),
                    "password", pwd, "mail", c.p("mail", ""), "companyName", c.p("companyName", ""), "inviteUserNo", c.p("inviteUserNo", "")));
            return true;
        });
        // ---- registration by mail: an inactive account and a code to the address; Register2 or the
        //      stand-in link /stub/activate?code= activates it
        r.add("/client/RegisterByMail", c -> {
            String mail = c.need("mail").trim(), pwd = c.need("password");
            if (!mail.contains("@")) throw new Ctx.Fail("邮箱格式不正确");
            Map<String, Object> u = Auth.findAccount(mail);
            if (u != null && !Boolean.FALSE.equals(u.get("active"))) throw new Ctx.Fail("该邮箱已注册");
            if (u == null) { u = Auth.newUser(mail, c.p("name", mail), pwd); u.put("active", false); }
            u.put("pwd", pwd);
            Auth.issueCode(mail, "register", Json.map("uid", u.get("id"), "account", mail));
            return true;
        });
        r.add("/client/Register2", c -> {
            Map<String, Object> code = Auth.findCode(c.need("code"), "register");
            if (code == null) throw new Ctx.Fail("验证码错误或已过期");
            Map<String, Object> u = activate(code);
            String qunno = c.p("qunno");
            if (qunno != null) {
                Map<String, Object> q = Store.first("quns", x -> qunno.equals(s(x, "no")));
                if (q != null) Im.addMember(q, (String) u.get("id"));
            }
            return Auth.login(c, u);
        });
        r.add("/client/Register3", c -> {
            String account = c.need("userName").trim(), pwd = c.need("password");
            if (Auth.findAccount(account) != null) throw new Ctx.Fail("该账号已注册");
            return Auth.login(c, Auth.newUser(account, account.contains("@") ? account.substring(0, account.indexOf('@')) : account, pwd));
        });

        // ---- password reset: findBack sends a code, findBack2 checks it and logs in, storePassword sets the new one
        r.add("/client/Password_findBack", c -> {
            String to = c.any("phone", "mail");
            if (to == null) throw new Ctx.Fail("请输入手机号或邮箱");
            Map<String, Object> u = Auth.findAccount(to);
            if (u == null) throw new Ctx.Fail("该账号不存在");
            Auth.issueCode(to, "reset", Json.map("uid", u.get("id")));
            return true;
        });
        r.add("/client/Password_findBack2", c -> {
            Map<String, Object> code = Auth.findCode(c.need("code"), "reset");
            if (code == null) throw new Ctx.Fail("验证码错误或已过期");
            Map<String, Object> u = Im.user(s(Json.obj(code.get("data")), "uid"));
            if (u == null) throw new Ctx.Fail("该账号不存在");
            return Auth.login(c, u);
        });
        // The app calls ApiPersonalCenter.Person_storePassword(ctx, code, newPwd), which is missing; this is the path it should use.
        r.add(c -> {
            String pwd = c.any("password", "pwd", "newpwd", "newPassword", "newpassword", "new_password");
            if (pwd == null) throw new Ctx.Fail("新密码不能为空");
            Map<String, Object> u = null;
            Map<String, Object> code = Auth.findCode(c.p("code"), "reset");
            if (code != null) u = Im.user(s(Json.obj(code.get("data")), "uid"));
            else if (c.p("code") == null && c.user() != null && (c.any("oldpwd", "oldpassword", "oldPassword") == null || c.any("oldpwd", "oldpassword", "oldPassword").equals(s(c.user(), "pwd")))) u = c.user();
            if (u == null) throw new Ctx.Fail(c.p("code") != null ? "验证码错误或已过期" : "原密码错误");
            u.put("pwd", pwd);
            if (code != null) Store.remove("codes", (String) code.get("id"));
            Store.touch();
            return true;
        }, "/client/Person_storePassword", "/client/Password_store", "/client/Person_changePassword");

        // ---- web views that need a login hand-over: registerview gives a key, redirectview consumes it
        r.add("/Client/registerview", c -> {
            Map<String, Object> k = Store.put("viewkeys", Json.map("uid", c.uid(), "date", Store.now()));
            return k.get("id");
        });
        r.add("/Client/redirectview", c -> {
            Map<String, Object> k = Store.get("viewkeys", c.p("viewkey"));
            if (k != null && Store.get("users", s(k, "uid")) != null) { // the page is logged in as the key's user
                String token = Store.newId().replace("-", "");
                Store.put("sessions", Json.map("id", token, "uid", k.get("uid"), "clienttype", "web", "date", Store.now()));
                Store.remove("viewkeys", s(k, "id"));
                c.addSetCookie(Ctx.COOKIE + "=" + token + "; Path=/");
            }
            String to = c.p("redirecturl");
            return to == null ? StubServer.page(c.path) : Ctx.Reply.redirect(to);
        });
        r.add("/Client/viewattachment", c -> {
            Map<String, Object> k = Store.get("viewkeys", c.p("viewkey"));
            byte[] b = k == null ? null : Store.blob(s(k, "fileno"));
            if (b != null) {
                Map<String, Object> meta = Store.get("blobs", s(k, "fileno"));
                return Ctx.Reply.bytes(b, s(meta, "contenttype"));
            }
            return StubServer.page("attachment " + (k == null ? "" : s(k, "filename")));
        });
    }

    /** Turns a register code into an active account (creating it for phone registration). */
    static Map<String, Object> activate(Map<String, Object> code) {
        Map<String, Object> d = Json.obj(code.get("data"));
        Map<String, Object> u = Im.user(s(d, "uid"));
        if (u == null) {
            if (Auth.findAccount(s(d, "account")) != null) throw new Ctx.Fail("该账号已注册");
            u = Auth.newUser(s(d, "account"), s(d, "name"), s(d, "password"));
            if (!s(d, "mail").isEmpty()) u.put("mail", s(d, "mail"));
            if (!s(d, "companyName").isEmpty()) { u.put("companyname", s(d, "companyName")); u.put("companyid", companyId(s(d, "companyName"))); u.put("usertype", "company"); }
        }
        u.put("active", true);
        Store.remove("codes", (String) code.get("id"));
        return u;
    }

    /** One id per company name. */
    static String companyId(String name) {
        Map<String, Object> co = Store.first("companies", x -> name.equals(x.get("name")));
        if (co == null) co = Store.put("companies", Json.map("name", name, "date", Store.now()));
        return (String) co.get("id");
    }
}
