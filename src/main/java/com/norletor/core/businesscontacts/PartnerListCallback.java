/*
 * Handles one group's member response by storing the listed members under that group's id.
 */
package com.norletor.core.businesscontacts;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;

import java.util.List;

class PartnerListCallback implements JsonCallback {
    private final AppContext appContext;
    /**
     * Group id given to every parsed member as its parentid.
     */
    private final String parentId;

    PartnerListCallback(String parentId, AppContext appContext) {
        this.parentId = parentId;
        this.appContext = appContext;
    }

    @Override
    public void exec(String method, JsonNode json) {
        if (json != null) {
            List<JsonNode> nodes = json.getList("result");
            List<Partner> partners = Partner.fromMapList(nodes, parentId);
            // Save errors are printed and not passed back to the caller.
            try {
                Partner.saveAll(appContext, partners);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
