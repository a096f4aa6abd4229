/*
 * Handles the company groups response: stores each listed group, then asks the server for that
 * group's members.
 */
package com.norletor.core.businesscontacts;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;

import java.util.List;

class BusinessListCallback implements JsonCallback {
    private final AppContext appContext;

    BusinessListCallback(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void exec(String method, JsonNode json) {
        if (json != null) {
            List<JsonNode> nodes = json.getList("result");
            List<Business> businesses = Business.fromMapList(appContext, nodes);
            // Groups are saved before any member request goes out, and the 50 ms pause spaces
            // those requests. Any exception, including an interrupted sleep, is printed and ends
            // the remaining member syncs.
            try {
                Business.saveAll(appContext, businesses);
                for (Business business : businesses) {
                    GroupSync.syncGroupUsers(appContext, business.getId());
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
