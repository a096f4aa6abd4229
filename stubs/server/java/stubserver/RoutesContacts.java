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
    }
}
