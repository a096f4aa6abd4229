package com.rd.yun2win;

import com.norletor.util.JsonNode;
import com.rd.common.MessageUtils;
import com.rd.common.ResultCallback;

/**
 * Callback for a server call. A null result shows a load error. Otherwise the JSON ReturnValue
 * decides between quitting and showing the server's ReturnMsg.
 */
class ContractQaActivity$9 extends ResultCallback {
	final ContractQaActivity activity;

    ContractQaActivity$9(ContractQaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object callbackObj) {
        // A null result means no data came back, so the page stays open.
        if(null == callbackObj) {
            MessageUtils.showToast(activity.mActivity.getApplicationContext(), "载入数据失败，请稍后再试");
        }  else {
            final JsonNode json = (JsonNode)callbackObj;
            
            final boolean boolReturnValue = json.get("ReturnValue").asBoolean();
            if(boolReturnValue){
                activity.doQuit();
            } else {
                MessageUtils.showToast(activity.mActivity.getApplicationContext(), json.get("ReturnMsg").asString());
            }
        }
    }
}
