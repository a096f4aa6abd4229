/*
 * Starts the contact sync with the server. syncCompanyGroups fetches the current user's company
 * groups with a BusinessListCallback, which calls syncGroupUsers for each group; the
 * PartnerListCallback then stores that group's members. The fetch and check methods only build and
 * send requests, and results arrive through the given callback.
 */
package com.norletor.core.businesscontacts;

import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.BaseModel;
import com.rd.base.AppContext;
import com.rd.widget.contactor.Contactor;

public class GroupSync extends BaseModel {

    /**
     * Does nothing when the logged-in user has no contactor record; lookup and request errors are
     * printed, not thrown.
     */
    public static void syncCompanyGroups(AppContext appContext) {
        try {
            Contactor currentContactor = Contactor.queryByUid(appContext, LoginUtil.getLoginUid2());
            if (currentContactor != null) {
                JsonCallback callback = new BusinessListCallback(appContext);
                fetchGroupsByCompany(currentContactor.getCompanyId(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncGroupUsers(AppContext appContext, String groupId) {
        JsonCallback callback = new PartnerListCallback(groupId, appContext);
        fetchGroupUsers(groupId, callback);
    }

    /**
     * Asks whether the company's groups changed since changeTime; the answer is handled by the
     * callback.
     */
    public static void checkGroupSync(String companyId, String changeTime, JsonCallback callback) {
        getuserRequest("Sync", "NeedSyncGroup").addParam("companyId", companyId).addParam("time", changeTime).send(callback);
    }

    public static void fetchGroupsByCompany(String companyId, JsonCallback callback) {
        getuserRequest("Group", "GetByCompany").addParam("companyId", companyId).send(callback);
    }

    public static void fetchGroupUsers(String groupId, JsonCallback callback) {
        getuserRequest("Group", "GetGroupUsers").addParam("groupId", groupId).send(callback);
    }

}
