// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.util.*;

import static stubserver.Auth.s;

/**
 * Contacts area (jobs 1.7, 1.8, 1.9, 1.30): answers in the shapes the contacts screens read,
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
        // The contacts, then the users I asked who have not answered yet (WAITING).
        r.add("/Client/contactors_get", c -> {
            String me = c.needUid();
            List<Object> out = new ArrayList<>(RoutesIm.contactorList(Im.contacts(me), me));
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
    }

    /** Im.contactor with the status the owner sees: NORMAL for a contact, WAITING for anyone else. */
    static Map<String, Object> contactor(Map<String, Object> u, String owner) {
        Map<String, Object> v = Im.contactor(u, owner);
        if (owner != null && !Im.isContact(owner, (String) u.get("id"))) v.put("status", "WAITING");
        return v;
    }
}
