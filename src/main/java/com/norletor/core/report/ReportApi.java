/*
 * Sends a content report for the logged-in user as one request that carries the user id, the
 * reported object's id and type and the report type, with the reply going to the callback.
 */
package com.norletor.core.report;

import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.BaseModel;
import com.rd.base.AppContext;

public class ReportApi extends BaseModel {
	
	public static void submitReport(AppContext ac, String objectId, String objectType, String type, JsonCallback callback){
		getRequest("Report","Record")
		.addParam("uid", LoginUtil.getUserId())
		.addParam("objectId", objectId)
		.addParam("objectType", objectType)
		.addParam("type", type)
		.execute(callback);
	}
}
