// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * Contacts area (contacts, friends, groups, company members): answers in the shapes the contacts screens read,
 * replacing earlier registrations of the same paths.
 */
public final class RoutesContacts implements Routes {
    @Override public int order() { return 60; }

    @Override
    public void register(Router r) {
        // AddContactorActivity, SearchYunContactorActivity and ContactorInviteFromListActivity read one
        // user {id, name, companyname}: the account with this phone, mail or account name; id "" when none.
        r.add("/Client/contactor_search", c -> {
            String kw = c.p("keyword", "").trim(), me = c.uid();
            Map<String, Object> u = null;
            for (Map<String, Object> x : Store.all("users"))
                if (!kw.isEmpty() && !"guest".equals(x.get("role")) && !Boolean.FALSE.equals(x.get("active"))
                        && (kw.equalsIgnoreCase(s(x, "account")) || kw.equals(s(x, "phone")) || kw.equalsIgnoreCase(s(x, "mail")))) u = x;
            if (u == null) return Json.map("id", "", "name", kw, "companyname", "", "addfrom", "");
            Map<String, Object> v = Im.contactor(u, me);
            v.put("addfrom", me != null && Im.isContact(me, (String) u.get("id")) ? "contactor" : "search");
            return v;
        });
        // A friend request: the invitee comes back WAITING (NORMAL only when already a contact), so
        // MyPageActivity keeps it out of the contacts until the request is accepted.
        r.add("/Client/contactor_invite1", c -> {
            String me = c.needUid();
            Map<String, Object> u = RoutesIm.needUserById(c.need("userid"));
            if (!Im.isContact(me, (String) u.get("id"))) RoutesIm.friendRequest(me, (String) u.get("id"), c.p("text", ""));
            return Json.map("contactor", contactor(u, me));
        });
        // The user (the app leaves the login user out of its lists, and the company directory reads
        // the user's own company from that entry), the contacts, then the users I asked who have not
        // answered yet (WAITING).
        r.add("/Client/contactors_get", c -> {
            String me = c.needUid();
            List<Object> out = new ArrayList<>();
            out.add(Im.contactor(c.needUser(), null));
            out.addAll(RoutesIm.contactorList(Im.contacts(me), me));
            for (Map<String, Object> a : Store.find("assistants", x -> "contact".equals(x.get("kind")) && me.equals(x.get("creator")) && "Applying".equals(x.get("status")))) {
                Map<String, Object> u = Im.user(s(a, "userid"));
                if (u != null && !Im.isContact(me, (String) u.get("id"))) out.add(contactor(u, me));
            }
            return Json.map("list", out);
        });
        // People you may know: users who are not my contacts but are contacts of my contacts; "from"
        // lists those mutual contacts (ContactorRelativesAdapter names them, and builds a group with them).
        r.add("/Client/contactor_getrelativeusers", c -> {
            String me = c.needUid();
            Map<String, List<String>> known = new LinkedHashMap<>();
            for (String friend : Im.contacts(me))
                for (String u : Im.contacts(friend))
                    if (!u.equals(me) && !Im.isContact(me, u)) known.computeIfAbsent(u, k -> new ArrayList<>()).add(friend);
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : known.entrySet()) {
                Map<String, Object> u = Im.user(e.getKey());
                if (u != null) out.add(Json.map("id", u.get("id"), "name", s(u, "name"), "companyId", s(u, "companyid"),
                        "companyName", s(u, "companyname"), "phone", s(u, "phone"), "from", String.join(",", e.getValue())));
            }
            return Json.map("list", out);
        });
        // Public quns (QunPublicActivity): every qun that is not secret (isinvisible, "保密群"); the app
        // never sends ispublic=true, its normal quns are the public ones.
        r.add("/Client/imqun_search", c -> {
            String kw = c.p("keyword", "").toLowerCase();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : Store.all("quns"))
                if (!Boolean.TRUE.equals(q.get("isinvisible")) && !Boolean.TRUE.equals(q.get("dismissed"))
                        && (s(q, "name").toLowerCase().contains(kw) || s(q, "no").contains(kw))) out.add(Im.qunView(q));
            return RoutesIm.page(c, out);
        });
        // Naming a company that already has other members asks to join it: the user waits among its
        // joiners (Company_joiners) until a member accepts; any other name makes that company the user's.
        r.add("/client/Person_changeCompanyName", c -> {
            String name = c.need("newCompanyName").trim();
            Map<String, Object> u = c.needUser();
            Map<String, Object> co = Store.first("companies", x -> name.equals(x.get("name")));
            if (co != null && !co.get("id").equals(u.get("companyid"))
                    && Store.first("users", x -> co.get("id").equals(x.get("companyid")) && !x.get("id").equals(u.get("id"))) != null) {
                u.put("pendingcompany", co.get("id"));
            } else {
                u.put("companyname", name); u.put("companyid", RoutesAuth.companyId(name)); u.put("usertype", "company");
                u.remove("pendingcompany");
            }
            Store.touch();
            return name;
        });
        // A group's avatar (HeadSculptureActivity) is read back as data.headportrait and shown as a picture
        // address: the stored file's address in the app's own form (ApiClient's Storage_getBytes), kept on the qun.
        r.add("/Client/imqun_headportraitupload", c -> {
            Map<String, Object> q = RoutesIm.needQun(c.need("qunid"));
            Ctx.Part f = RoutesFiles.needFile(c);
            Map<String, Object> b = Store.putBlob(f.data, c.p("name", f.filename), f.contentType, c.uid());
            q.put("headportrait", "http://api.example/client/Storage_getBytes?id=" + b.get("id"));
            Store.touch();
            return Json.map("headportrait", q.get("headportrait"));
        });
        // The phone-book sync (RoutesIm) also gives back, among "contactors", the people whose number has no
        // account: the uploader's NOACCOUNT contactors (Contactor.parse keys), each under a uid kept per
        // uploader and number, which the contacts tab lists and opens the share screen for.
        Handler sync = r.find("/client/contactor_syncphonecontacts").h;
        r.add("/Client/contactor_syncphonecontacts", c -> {
            @SuppressWarnings("unchecked") Map<String, Object> out = (Map<String, Object>) sync.handle(c);
            List<Object> contactors = Json.list(out.get("contactors"));
            for (Object o : Json.list(out.get("phonecontacts"))) {
                @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) o;
                if (!"NOACCOUNT".equals(p.get("status")) || s(p, "phone").isEmpty()) continue;
                String key = c.uid() + "|" + s(p, "phone");
                Map<String, Object> pb = Store.get("phonebook", key);
                if (pb == null) pb = Store.put("phonebook", Json.map("id", key, "owner", c.uid(), "uid", Store.newId(), "phone", s(p, "phone")));
                pb.put("name", s(p, "name"));
                Store.touch();
                contactors.add(Json.map("uid", pb.get("uid"), "id", pb.get("uid"), "account", "", "name", s(p, "name"), "signing", "",
                        "sex", "", "companyId", "", "companyname", "", "source", "phone", "phone", s(p, "phone"),
                        "pinyin", s(p, "name").toLowerCase(), "conversationid", pb.get("uid"), "status", "NOACCOUNT"));
            }
            out.put("contactors", contactors);
            return out;
        });
        // ContactorView deletes all the selected contacts in one call: "contactoruserid" = "A;B;".
        r.add("/Client/contactor_delete", c -> {
            Map<String, Object> me = c.needUser();
            List<Object> gone = Json.list(me.get("unfriended"));
            for (String other : c.ids("contactoruserid")) {
                Im.unfriend((String) me.get("id"), other);
                gone.add(other);
            }
            me.put("unfriended", gone);
            Store.touch();
            return true;
        });
    }

    /** Im.contactor with the status the owner sees: NORMAL for a contact, WAITING for anyone else. */
    static Map<String, Object> contactor(Map<String, Object> u, String owner) {
        Map<String, Object> v = Im.contactor(u, owner);
        if (owner != null && !Im.isContact(owner, (String) u.get("id"))) v.put("status", "WAITING");
        return v;
    }
}
